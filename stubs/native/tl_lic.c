/*
 * STAND-IN for the licence-server client library tl_lic (see README.md), which can't be had
 * here. It implements the native methods of com.torlavex.licensing.FLEXLicenseControl over JNI
 * and refuses every request, as no licence server is available: no licence is ever checked
 * out, checked in, validated or version-approved. It holds no key and grants nothing.
 */
#include <jni.h>

/* FLEXLicenseControl's TELEM_LIC error codes. */
#define TL_ERRBASE 500
#define TL_FAILED (TL_ERRBASE + 1)
#define TL_NOLICENSEAVAILABLE (TL_ERRBASE + 3)
#define TL_NOSERVER (TL_ERRBASE + 5)
#define TL_WRONGSERVERVERSION (TL_ERRBASE + 8)

#define NATIVE(name) JNIEXPORT JNICALL Java_com_torlavex_licensing_FLEXLicenseControl_##name

static const char *const ERROR_TEXT =
    "No license server is available: the licence-server stand-in refuses every request.";

/* A checkout's answer: the return code, then the days to expiry. */
static jintArray refusedCheckout(JNIEnv *env)
{
    jint values[2] = { TL_NOLICENSEAVAILABLE, 0 };
    jintArray result = (*env)->NewIntArray(env, 2);
    if (result != NULL) {
        (*env)->SetIntArrayRegion(env, result, 0, 2, values);
    }
    return result;
}

jint NATIVE(initialize)(JNIEnv *env, jclass cls, jstring licensePath, jintArray versionDate)
{
    return TL_NOSERVER;
}

jint NATIVE(checkServerVersionNative)(JNIEnv *env, jclass cls, jintArray feature)
{
    return TL_WRONGSERVERVERSION;
}

/* Nothing is ever checked out, so no heartbeat has a licence to report on. */
void NATIVE(setHeartbeatListenerNative)(JNIEnv *env, jclass cls, jobject listener)
{
}

void NATIVE(useManualHeartbeatsNative)(JNIEnv *env, jclass cls)
{
}

/* The server is never reached again. */
jint NATIVE(doHeartbeatNative)(JNIEnv *env, jclass cls)
{
    return TL_NOSERVER;
}

/* Support credentials come from the server: supportId and supportPw stay null. */
jint NATIVE(getSupportIdAndPassword)(JNIEnv *env, jclass cls)
{
    return TL_NOSERVER;
}

jintArray NATIVE(Out)(JNIEnv *env, jclass cls, jintArray feature, jstring key, jint dupGrouping,
                      jint numberOfLicenses, jint lingerTime)
{
    return refusedCheckout(env);
}

jintArray NATIVE(Out_1Name)(JNIEnv *env, jclass cls, jstring featureName, jstring key, jint dupGrouping,
                            jint numberOfLicenses, jint lingerTime)
{
    return refusedCheckout(env);
}

jint NATIVE(In)(JNIEnv *env, jclass cls, jintArray feature, jstring key, jint dupGrouping)
{
    return TL_FAILED;
}

jint NATIVE(In_1Name)(JNIEnv *env, jclass cls, jstring featureName, jstring key)
{
    return TL_FAILED;
}

/* 1 would mean valid. */
jint NATIVE(Validate_1License)(JNIEnv *env, jclass cls, jstring path, jstring featureName)
{
    return 0;
}

void NATIVE(SetNoLicenseWizard)(JNIEnv *env, jclass cls)
{
}

jstring NATIVE(getErrorStringNative)(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, ERROR_TEXT);
}
