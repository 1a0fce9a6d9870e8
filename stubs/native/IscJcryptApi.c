/* Stand-in for libIscJcryptApi.so, the crypto device's JNI library behind isc.crypt.IscJcrypt.
 * One device: open gives a handle computed from the device name, type and mode; hello and auth
 * answer 32 bytes mixed from their inputs; login refuses an empty PIN; error texts per return code;
 * hex conversion both ways. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define OK 0
#define ERR_HANDLE 1
#define ERR_PARAM 2
#define ERR_PIN 3
#define ANSWER_LEN 32

static jint open_handle = 0;

static unsigned mix(unsigned x) {
    x ^= x >> 16;
    x *= 0x7feb352dU;
    x ^= x >> 15;
    x *= 0x846ca68bU;
    x ^= x >> 16;
    return x;
}

static int fits(JNIEnv *env, jarray array, jint n) {
    return array != NULL && n >= 0 && (*env)->GetArrayLength(env, array) >= n;
}

static int valid(jint handle) {
    return handle != 0 && handle == open_handle;
}

static void answer(JNIEnv *env, unsigned seed, jbyteArray bOut, jintArray nOut) {
    jbyte out[ANSWER_LEN];
    jint n = ANSWER_LEN;
    for (int i = 0; i < ANSWER_LEN; i++) {
        seed = mix(seed + i);
        out[i] = (jbyte) seed;
    }
    (*env)->SetByteArrayRegion(env, bOut, 0, ANSWER_LEN, out);
    (*env)->SetIntArrayRegion(env, nOut, 0, 1, &n);
}

JNIEXPORT jint JNICALL Java_isc_crypt_IscJcrypt_Crypt_1OpenDevice(JNIEnv *env, jclass cls, jintArray handleOut,
        jbyteArray deviceName, jstring deviceType, jint cipherMode, jint bIsBidirect) {
    unsigned h = mix(cipherMode) ^ mix(bIsBidirect + 1);
    if (!fits(env, handleOut, 1)) {
        return ERR_PARAM;
    }
    if (deviceName != NULL) {
        jsize len = (*env)->GetArrayLength(env, deviceName);
        jbyte *name = (*env)->GetByteArrayElements(env, deviceName, NULL);
        for (jsize i = 0; i < len; i++) {
            h = mix(h ^ (unsigned char) name[i]);
        }
        (*env)->ReleaseByteArrayElements(env, deviceName, name, JNI_ABORT);
    }
    if (deviceType != NULL) {
        const char *type = (*env)->GetStringUTFChars(env, deviceType, NULL);
        for (const char *p = type; *p; p++) {
            h = mix(h ^ (unsigned char) *p);
        }
        (*env)->ReleaseStringUTFChars(env, deviceType, type);
    }
    open_handle = (jint) (h & 0x7fffffff);
    if (open_handle == 0) {
        open_handle = 1;
    }
    (*env)->SetIntArrayRegion(env, handleOut, 0, 1, &open_handle);
    return OK;
}

JNIEXPORT jint JNICALL Java_isc_crypt_IscJcrypt_Crypt_1CloseDevice(JNIEnv *env, jclass cls, jint deviceHandle) {
    if (!valid(deviceHandle)) {
        return ERR_HANDLE;
    }
    open_handle = 0;
    return OK;
}

JNIEXPORT jint JNICALL Java_isc_crypt_IscJcrypt_Crypt_1ClientHello(JNIEnv *env, jclass cls, jint deviceHandle,
        jint random, jbyteArray bOut, jintArray nOut) {
    if (!valid(deviceHandle)) {
        return ERR_HANDLE;
    }
    if (!fits(env, bOut, ANSWER_LEN) || !fits(env, nOut, 1)) {
        return ERR_PARAM;
    }
    answer(env, mix((unsigned) random) ^ mix((unsigned) deviceHandle), bOut, nOut);
    return OK;
}

JNIEXPORT jint JNICALL Java_isc_crypt_IscJcrypt_Crypt_1ClientAuth(JNIEnv *env, jclass cls, jint deviceHandle,
        jbyteArray bIn, jint nIn, jbyteArray bOut, jintArray nOut) {
    unsigned h = mix((unsigned) deviceHandle);
    if (!valid(deviceHandle)) {
        return ERR_HANDLE;
    }
    if (!fits(env, bIn, nIn) || !fits(env, bOut, ANSWER_LEN) || !fits(env, nOut, 1)) {
        return ERR_PARAM;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, bIn, NULL);
    for (jint i = 0; i < nIn; i++) {
        h = mix(h ^ (unsigned char) in[i]);
    }
    (*env)->ReleaseByteArrayElements(env, bIn, in, JNI_ABORT);
    answer(env, h, bOut, nOut);
    return OK;
}

JNIEXPORT jint JNICALL Java_isc_crypt_IscJcrypt_Crypt_1Login(JNIEnv *env, jclass cls, jint handle, jstring PinCode) {
    if (!valid(handle)) {
        return ERR_HANDLE;
    }
    if (PinCode == NULL || (*env)->GetStringLength(env, PinCode) == 0) {
        return ERR_PIN;
    }
    return OK;
}

/* Writes the UTF-8 text for returnValue into bOut (at most nIn bytes) and returns its byte count. */
JNIEXPORT jint JNICALL Java_isc_crypt_IscJcrypt_Crypt_1GetErrorMsg(JNIEnv *env, jclass cls, jint returnValue,
        jbyteArray bOut, jint nIn) {
    char text[64];
    switch (returnValue) {
    case OK: strcpy(text, "成功"); break;
    case ERR_HANDLE: strcpy(text, "设备句柄无效"); break;
    case ERR_PARAM: strcpy(text, "参数错误或缓冲区太小"); break;
    case ERR_PIN: strcpy(text, "PIN码为空"); break;
    default: snprintf(text, sizeof text, "未知错误码%d", (int) returnValue); break;
    }
    jint n = (jint) strlen(text);
    if (n > nIn) {
        n = nIn;
    }
    if (!fits(env, bOut, n)) {
        return 0;
    }
    (*env)->SetByteArrayRegion(env, bOut, 0, n, (const jbyte *) text);
    return n;
}

static int hex_digit(int c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Returns the number of bytes written into bOut, or -1 when bIn is not hex or does not fit in nIn bytes. */
JNIEXPORT jint JNICALL Java_isc_crypt_IscJcrypt_HexStringToByteArray(JNIEnv *env, jobject self, jstring bIn,
        jbyteArray bOut, jint nIn) {
    if (bIn == NULL) {
        return -1;
    }
    const char *s = (*env)->GetStringUTFChars(env, bIn, NULL);
    jint len = (jint) strlen(s), n = len / 2;
    if (len % 2 != 0 || n > nIn || !fits(env, bOut, n)) {
        n = -1;
    }
    for (jint i = 0; i < n; i++) {
        int hi = hex_digit(s[2 * i]), lo = hex_digit(s[2 * i + 1]);
        if (hi < 0 || lo < 0) {
            n = -1;
            break;
        }
        jbyte b = (jbyte) (hi * 16 + lo);
        (*env)->SetByteArrayRegion(env, bOut, i, 1, &b);
    }
    (*env)->ReleaseStringUTFChars(env, bIn, s);
    return n;
}

/* Returns the first nIn bytes of bIn as upper-case hex, or null when bIn has fewer. */
JNIEXPORT jstring JNICALL Java_isc_crypt_IscJcrypt_ByteToHexString(JNIEnv *env, jclass cls, jbyteArray bIn, jint nIn) {
    static const char digits[] = "0123456789ABCDEF";
    if (!fits(env, bIn, nIn)) {
        return NULL;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, bIn, NULL);
    char *out = (char *) malloc(2 * (size_t) nIn + 1);
    for (jint i = 0; i < nIn; i++) {
        out[2 * i] = digits[((unsigned char) in[i]) >> 4];
        out[2 * i + 1] = digits[in[i] & 0x0f];
    }
    out[2 * nIn] = '\0';
    (*env)->ReleaseByteArrayElements(env, bIn, in, JNI_ABORT);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
