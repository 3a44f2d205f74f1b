/*
 * Stand-in for the player's FFmpeg library (libffmpeg), which can't be had. YfNativePlayer loads it
 * before libyfplayer; it holds nothing, since the stand-in in yfplayer.c decodes nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
