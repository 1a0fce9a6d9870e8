#!/usr/bin/env bash
# Builds the crypto device stand-in (stubs/native) with gcc into $1/native: libIscJcryptApi.so with the
# JNI functions of isc.crypt.IscJcrypt, and the empty libCryptApi.so and libmsskf.so it also loads.
# $2 is the JDK home (for jni.h).
set -euo pipefail
out=$1/native; jdk=$2
cd "$(dirname "$0")/.."
mkdir -p "$out"
for lib in IscJcryptApi CryptApi msskf; do
    gcc -fPIC -shared -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "stubs/native/$lib.c"
done
