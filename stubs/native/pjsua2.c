/* Stand-in for libpjsua2, the SIP stack that libfsip is built on: here libfsip needs nothing of
 * it, so it only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) { return JNI_VERSION_1_6; }
