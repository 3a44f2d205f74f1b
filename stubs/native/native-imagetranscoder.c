/*
 * Stand-in for Fresco's native JPEG transcoder (libnative-imagetranscoder): the one served is built
 * for Android only, and a codec is not rebuilt here. Fresco loads it whenever it looks at an
 * encoded JPEG; images that need no resizing or rotation pass through untouched, and a transcode
 * that is asked for fails with an IOException, which the pipeline reports as a failed request.
 */
#include <jni.h>

#define TRANSCODER(name) Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_##name

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

static void refuse(JNIEnv *env) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "JPEG transcoding is not available here");
}

JNIEXPORT void JNICALL TRANSCODER(nativeTranscodeJpeg)(JNIEnv *env, jclass cls, jobject in, jobject out,
        jint rotation, jint scale, jint quality) {
    refuse(env);
}

JNIEXPORT void JNICALL TRANSCODER(nativeTranscodeJpegWithExifOrientation)(JNIEnv *env, jclass cls, jobject in,
        jobject out, jint orientation, jint scale, jint quality) {
    refuse(env);
}
