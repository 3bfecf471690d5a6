/* Stand-in for libsyravan, the voice engine (EngineNative's FA* natives): a plain engine that
 * keeps its state (created, playing, recording). It has no microphone: a recording is the silence
 * of its length, and offline processing copies its input to its output. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define EN(name) Java_net_syravan_android_engine_EngineNative_##name

static int created, playing, recording, sampleRate = 44100;
static double recStart, recStop;

static double now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

JNIEXPORT void JNICALL EN(initEngine)(JNIEnv *env, jclass c, jobject context) {}
JNIEXPORT void JNICALL EN(FAinitSession)(JNIEnv *env, jclass c, jint rate, jint bufferSize, jstring a, jstring b, jstring d) {
    if (rate > 0) sampleRate = rate;
}
JNIEXPORT void JNICALL EN(FAsetKickstartValue)(JNIEnv *env, jclass c, jint value) {}
JNIEXPORT void JNICALL EN(FAcreateEngine)(JNIEnv *env, jclass c) { created = 1; }
JNIEXPORT void JNICALL EN(FAdeleteEngine)(JNIEnv *env, jclass c) { created = 0; playing = 0; }
JNIEXPORT void JNICALL EN(FAstart)(JNIEnv *env, jclass c) { if (created) playing = 1; }
JNIEXPORT void JNICALL EN(FAstop)(JNIEnv *env, jclass c) { playing = 0; }
JNIEXPORT jboolean JNICALL EN(FAisPlaying)(JNIEnv *env, jclass c) { return playing; }
JNIEXPORT void JNICALL EN(FAuseEarSpeaker)(JNIEnv *env, jclass c, jboolean on) {}
JNIEXPORT jboolean JNICALL EN(FAloadAudioGraph)(JNIEnv *env, jclass c, jstring file) { return created; }
JNIEXPORT void JNICALL EN(FAclear)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL EN(FAsetValueInternal)(JNIEnv *env, jclass c, jstring name, jfloat value) {}
JNIEXPORT void JNICALL EN(FAupdateValues)(JNIEnv *env, jclass c) {}

JNIEXPORT void JNICALL EN(FArecStart)(JNIEnv *env, jclass c) { recording = 1; recStart = recStop = now(); }
JNIEXPORT void JNICALL EN(FArecStop)(JNIEnv *env, jclass c) { if (recording) recStop = now(); recording = 0; }
JNIEXPORT void JNICALL EN(FArecClear)(JNIEnv *env, jclass c) { recording = 0; recStart = recStop = 0; }

static void le32(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }

/* Writes the recording as a 16-bit mono PCM WAV file as long as the recording lasted. */
JNIEXPORT void JNICALL EN(FArecSave)(JNIEnv *env, jclass c, jstring path) {
    double end = recording ? now() : recStop;
    unsigned frames = (unsigned) ((end - recStart) * sampleRate), dataSize = frames * 2;
    unsigned char header[44] = "RIFF....WAVEfmt ";
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return;
    le32(header + 4, 36 + dataSize);
    le32(header + 16, 16);
    header[20] = 1; header[21] = 0; header[22] = 1; header[23] = 0;
    le32(header + 24, sampleRate);
    le32(header + 28, sampleRate * 2);
    header[32] = 2; header[33] = 0; header[34] = 16; header[35] = 0;
    memcpy(header + 36, "data", 4);
    le32(header + 40, dataSize);
    fwrite(header, 1, 44, f);
    static const unsigned char silence[4096];
    for (unsigned left = dataSize; left > 0; ) {
        unsigned n = left < sizeof silence ? left : sizeof silence;
        fwrite(silence, 1, n, f);
        left -= n;
    }
    fclose(f);
}

JNIEXPORT jint JNICALL EN(FAprocessAudioFileOffline)(JNIEnv *env, jclass c, jobject context, jint rate, jint bs,
        jstring in, jstring out, jstring ir, jstring impulse, jstring xml, jstring send) {
    const char *inPath = (*env)->GetStringUTFChars(env, in, NULL);
    const char *outPath = (*env)->GetStringUTFChars(env, out, NULL);
    FILE *src = fopen(inPath, "rb"), *dst = src ? fopen(outPath, "wb") : NULL;
    char buffer[8192];
    size_t n;
    int result = -1;
    if (src && dst) {
        while ((n = fread(buffer, 1, sizeof buffer, src)) > 0) fwrite(buffer, 1, n, dst);
        result = 0;
    }
    if (src) fclose(src);
    if (dst) fclose(dst);
    (*env)->ReleaseStringUTFChars(env, in, inPath);
    (*env)->ReleaseStringUTFChars(env, out, outPath);
    return result;
}

