/*
 * Stand-in for the player's audio/video output library (libyfsdl), which can't be had.
 * YfNativePlayer loads it before libyfplayer; it holds nothing, since the stand-in in yfplayer.c
 * renders nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
