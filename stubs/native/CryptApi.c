/* Stand-in for libCryptApi.so, a native library of the crypto device that isc.crypt.IscJcrypt loads.
 * The JNI functions live in IscJcryptApi.c; this library only has to be there to be loaded. */
