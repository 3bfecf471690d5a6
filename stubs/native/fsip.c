/* Stand-in for libfsip, the SIP client (EngineNative's FSip* natives): a plain SIP service. An
 * account is registered at once (status 200) and told through FSipAccountStateCallback; a call
 * steps through connecting, calling and on call, and a hang-up ends it back to ready, each step
 * told through FSipStateCallback(new state, old state). */
#include <jni.h>

#define EN(name) Java_net_syravan_android_engine_EngineNative_##name
enum { NO_INIT, ERROR, READY, CONNECTING, CALLING, ON_CALL };

static int state = NO_INIT, accountStatus;

static void callback(JNIEnv *env, const char *method, int a, int b) {
    jclass cls = (*env)->FindClass(env, "net/syravan/android/engine/EngineNative");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, method, "(II)V");
    (*env)->CallStaticVoidMethod(env, cls, m, a, b);
}

static void moveTo(JNIEnv *env, int newState) {
    int old = state;
    state = newState;
    callback(env, "FSipStateCallback", newState, old);
}

JNIEXPORT void JNICALL EN(FSipInit)(JNIEnv *env, jclass c, jint rate) { if (state == NO_INIT) state = READY; }
JNIEXPORT void JNICALL EN(FSipEnableInternalLogs)(JNIEnv *env, jclass c, jboolean enabled) {}

JNIEXPORT jint JNICALL EN(FSipModifyAccount)(JNIEnv *env, jclass c, jstring id, jstring user, jstring password,
        jstring domain, jboolean tls) {
    accountStatus = (user && domain) ? 200 : 403;
    callback(env, "FSipAccountStateCallback", 0, accountStatus);
    return accountStatus;
}

JNIEXPORT jint JNICALL EN(FSipGetAccountStatus)(JNIEnv *env, jclass c, jint accountId) { return accountStatus; }

JNIEXPORT void JNICALL EN(FSipCall)(JNIEnv *env, jclass c, jstring destination) {
    if (state != READY || accountStatus != 200) {
        moveTo(env, ERROR);
        state = READY;
        return;
    }
    moveTo(env, CONNECTING);
    moveTo(env, CALLING);
    moveTo(env, ON_CALL);
}

JNIEXPORT void JNICALL EN(FSipHang)(JNIEnv *env, jclass c) {
    if (state == CONNECTING || state == CALLING || state == ON_CALL) moveTo(env, READY);
}
