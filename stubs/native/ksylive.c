/*
 * Stand-in for the Kingsoft streamer SDK's native library (libksylive; no registry serves it),
 * loaded by com.ksyun.media.streamer.util.LibraryLoader.
 *
 * AuthInfoParser: the SDK's licence check. This stand-in always refuses: _check_auth denies
 * (0) whatever it is given and _get_auth_feature grants no feature bits.
 *
 * AVDemuxParser: the key frame table parser belongs to the demuxer, which is not rebuilt here;
 * it finds no key frames.
 */
#include <jni.h>

static int handle_token;

JNIEXPORT jlong JNICALL
Java_com_ksyun_media_streamer_util_AuthInfoParser__1init(JNIEnv *env, jobject thiz) {
    return (jlong) (size_t) &handle_token;
}

JNIEXPORT jint JNICALL
Java_com_ksyun_media_streamer_util_AuthInfoParser__1check_1auth(JNIEnv *env, jobject thiz,
        jlong handle, jstring auth_info, jobject context) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_ksyun_media_streamer_util_AuthInfoParser__1get_1auth_1feature(JNIEnv *env, jobject thiz,
        jlong handle) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_ksyun_media_streamer_util_AuthInfoParser__1release(JNIEnv *env, jobject thiz,
        jlong handle) {
    return 0;
}

JNIEXPORT jlong JNICALL
Java_com_ksyun_media_streamer_demuxer_AVDemuxParser__1init(JNIEnv *env, jobject thiz) {
    return (jlong) (size_t) &handle_token;
}

JNIEXPORT void JNICALL
Java_com_ksyun_media_streamer_demuxer_AVDemuxParser__1release(JNIEnv *env, jobject thiz,
        jlong handle) {
}

JNIEXPORT void JNICALL
Java_com_ksyun_media_streamer_demuxer_AVDemuxParser__1parse_1keyframe_1table(JNIEnv *env,
        jobject thiz, jlong handle, jstring uri) {
}
