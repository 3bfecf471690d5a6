/* Stand-in for libapa_jni, Samsung's professional audio service (SapaServiceInternal's natives):
 * a plain service that attaches and detaches, keeps its clients, and answers control commands in
 * the JSON the Java side parses: settings (latency level 2, USB control off), no USB device. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define SN(name) Java_com_samsung_android_sdk_professionalaudio_SapaServiceInternal_##name

static int attached, clients;

JNIEXPORT jint JNICALL SN(native_1isAPILevelAllowed)(JNIEnv *env, jclass c, jint level) { return level >= 1 && level <= 4 ? 0 : -1; }
JNIEXPORT jint JNICALL SN(native_1isServiceAttached)(JNIEnv *env, jclass c) { return attached ? 0 : 1; }
JNIEXPORT jint JNICALL SN(native_1attachService)(JNIEnv *env, jclass c, jstring scheme) { attached = 1; return 0; }
JNIEXPORT jint JNICALL SN(native_1detachService)(JNIEnv *env, jclass c, jstring pkg, jboolean force) {
    if (force || clients == 0) attached = 0;
    return 0;
}
JNIEXPORT jint JNICALL SN(native_1newClient)(JNIEnv *env, jclass c, jstring name) { clients++; return 0; }
JNIEXPORT jint JNICALL SN(native_1deleteClient)(JNIEnv *env, jclass c, jstring name) { if (clients > 0) clients--; return 0; }
JNIEXPORT jint JNICALL SN(native_1setup)(JNIEnv *env, jobject self, jobject ref, jstring name, jint id) { return attached ? 0 : -1; }
JNIEXPORT void JNICALL SN(native_1release)(JNIEnv *env, jobject self, jint id) {}
JNIEXPORT jint JNICALL SN(native_1sendCommand)(JNIEnv *env, jclass c, jint id, jstring command) { return attached ? 0 : -1; }

JNIEXPORT jstring JNICALL SN(native_1getJackClientName)(JNIEnv *env, jclass c, jstring device, jstring type, jint mode) {
    const char *d = (*env)->GetStringUTFChars(env, device, NULL);
    char name[256];
    snprintf(name, sizeof name, "%s:%d", d, mode);
    (*env)->ReleaseStringUTFChars(env, device, d);
    return (*env)->NewStringUTF(env, name);
}

JNIEXPORT jstring JNICALL SN(native_1sendControlCommand)(JNIEnv *env, jclass c, jstring json) {
    const char *s = (*env)->GetStringUTFChars(env, json, NULL);
    const char *reply = "[{\"result\":0}]";
    if (strstr(s, "\"getsettings\"")) reply = "[{\"result\":1},{\"defaultlatency\":2},{\"usbcontrol\":0}]";
    else if (strstr(s, "\"setpowersavingpermissionenabled\"")) reply = "[{\"result\":1}]";
    (*env)->ReleaseStringUTFChars(env, json, s);
    return (*env)->NewStringUTF(env, reply);
}
