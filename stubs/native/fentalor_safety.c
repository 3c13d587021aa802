/*
 * Stand-in for libfentalor_safety, the native library of com.zaldavex.safety.Safety (not in the
 * tree). Built for the machine the build runs on by stubs/native/build.sh. The signature check is
 * done here: the package's signing-certificate SHA-1 must equal the digest given to
 * initSignatureConfig, so it fails wherever the app is not signed with that certificate (under
 * Robolectric it has none). The crypto calls back into stubs.safety.SafetyCrypto.
 */
#include <jni.h>
#include <string.h>
#include <strings.h>

#define CRYPTO "stubs/safety/SafetyCrypto"

static char g_digest[128];

static jmethodID crypto_method(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, CRYPTO);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

JNIEXPORT void JNICALL Java_com_zaldavex_safety_Safety_initSignatureConfig(JNIEnv *env, jclass clazz, jstring digest) {
    g_digest[0] = '\0';
    if (digest == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, digest, NULL);
    strncpy(g_digest, chars, sizeof(g_digest) - 1);
    g_digest[sizeof(g_digest) - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, digest, chars);
}

JNIEXPORT jboolean JNICALL Java_com_zaldavex_safety_Safety_checkSignature(JNIEnv *env, jclass clazz, jobject context, jint release) {
    jclass cls;
    jmethodID m = crypto_method(env, &cls, "certificateSha1", "(Landroid/content/Context;)Ljava/lang/String;");
    if (m == NULL || g_digest[0] == '\0') return JNI_FALSE;
    jstring sha1 = (jstring) (*env)->CallStaticObjectMethod(env, cls, m, context);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    if (sha1 == NULL) return JNI_FALSE;
    const char *chars = (*env)->GetStringUTFChars(env, sha1, NULL);
    jboolean same = strcasecmp(chars, g_digest) == 0 ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, sha1, chars);
    return same;
}

static jbyteArray aes(JNIEnv *env, jboolean encrypt, jbyteArray key, jbyteArray data) {
    jclass cls;
    jmethodID m = crypto_method(env, &cls, "aes", "(Z[B[B)[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, encrypt, key, data) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_zaldavex_safety_Safety_aesEncrypt(JNIEnv *env, jclass clazz, jobject context, jbyteArray key, jbyteArray data) {
    return aes(env, JNI_TRUE, key, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_zaldavex_safety_Safety_aesDecrypt(JNIEnv *env, jclass clazz, jobject context, jbyteArray key, jbyteArray data) {
    return aes(env, JNI_FALSE, key, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_zaldavex_safety_Safety_getKey(JNIEnv *env, jclass clazz, jint index) {
    jclass cls;
    jmethodID m = crypto_method(env, &cls, "publicKey", "()[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_zaldavex_safety_Safety_rsaEncrypt(JNIEnv *env, jclass clazz, jobject context, jint release, jbyteArray data) {
    jclass cls;
    jmethodID m = crypto_method(env, &cls, "rsaEncrypt", "([B)[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, data) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_zaldavex_safety_Safety_httpSign(JNIEnv *env, jclass clazz, jobject context,
        jint release, jint appType, jint langType, jlong xUid, jbyteArray userToken, jbyteArray appVersion,
        jbyteArray devType, jbyteArray devId, jbyteArray devInfo, jbyteArray netType, jbyteArray transId,
        jlong requestId, jlong timestamp) {
    jclass cls;
    jmethodID m = crypto_method(env, &cls, "httpSign", "(IIIJ[B[B[B[B[B[B[BJJ)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, release, appType, langType, xUid, userToken,
            appVersion, devType, devId, devInfo, netType, transId, requestId, timestamp) : NULL;
}
