/*
 * Stand-in for the player's native library (libyfplayer; the decoder and renderer can't be had).
 * It implements the native methods of com.dravilix.player.core.YfNativePlayer that its Java side
 * calls, and decodes nothing: it keeps the data source, the play/pause/seek state and a position
 * that advances with the wall clock while playing, and posts the player's events through
 * postEventFromNative; the timed ones (prepared, completion) come from one worker thread per
 * player, attached to the JVM.
 *
 * prepareAsync: a local file (a path or file:// URL) gets a duration of its size at 800 kbit/s
 * (100 bytes per millisecond), a video size of 1280x720, then "prepared"; anything else that is
 * not a regular file gets error -1004 (I/O). The first start after prepare posts info 3 (video
 * rendering start); reaching the duration while playing posts completion.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define MEDIA_PREPARED 1
#define MEDIA_PLAYBACK_COMPLETE 2
#define MEDIA_SEEK_COMPLETE 4
#define MEDIA_SET_VIDEO_SIZE 5
#define MEDIA_ERROR 100
#define MEDIA_INFO 200
#define INFO_VIDEO_RENDERING_START 3
#define ERROR_IO (-1004)
#define BYTES_PER_MS 100
#define VIDEO_WIDTH 1280
#define VIDEO_HEIGHT 720

typedef struct Player {
    pthread_mutex_t lock;
    pthread_cond_t cond;
    pthread_t thread;
    jobject weak_this;  /* the Java WeakReference to the YfNativePlayer */
    char *path;
    int quit, prepare_pending, prepared, play_req, rendered;
    jlong duration, pos, since;  /* ms; pos was the position at time since */
} Player;

static JavaVM *g_vm;
static jclass g_class;
static jmethodID g_post_event;
static jfieldID g_native_player;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static jlong now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static jlong position(Player *p) {
    jlong pos;
    if (!p->prepared || !p->play_req)
        return p->pos;
    pos = p->pos + now_ms() - p->since;
    return pos < p->duration ? pos : p->duration;
}

/* Fixes the position at now, before the playing state changes. */
static void rebase(Player *p) {
    p->pos = position(p);
    p->since = now_ms();
}

/* Called with the lock held, so that a reset cannot slip between the check and the post. */
static void post(JNIEnv *env, Player *p, int what, int arg1, int arg2) {
    (*env)->CallStaticVoidMethod(env, g_class, g_post_event, p->weak_this, what, arg1, arg2, NULL);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void rendering_start(JNIEnv *env, Player *p) {
    if (!p->rendered) {
        p->rendered = 1;
        post(env, p, MEDIA_INFO, INFO_VIDEO_RENDERING_START, 0);
    }
}

static void prepare(JNIEnv *env, Player *p) {
    struct stat st;
    const char *path = p->path;
    if (path != NULL && strncmp(path, "file://", 7) == 0)
        path += 7;
    if (path == NULL || stat(path, &st) != 0 || !S_ISREG(st.st_mode)) {
        post(env, p, MEDIA_ERROR, ERROR_IO, 0);
        return;
    }
    p->duration = (jlong) st.st_size / BYTES_PER_MS;
    p->prepared = 1;
    p->pos = 0;
    p->since = now_ms();
    post(env, p, MEDIA_SET_VIDEO_SIZE, VIDEO_WIDTH, VIDEO_HEIGHT);
    post(env, p, MEDIA_PREPARED, 0, 0);
    if (p->play_req)
        rendering_start(env, p);
}

static void *worker(void *arg) {
    Player *p = arg;
    JNIEnv *env;
    JavaVMAttachArgs attach = {JNI_VERSION_1_6, "YfNativePlayer", NULL};
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, &attach) != JNI_OK)
        return NULL;
    pthread_mutex_lock(&p->lock);
    while (!p->quit) {
        if (p->prepare_pending) {
            p->prepare_pending = 0;
            prepare(env, p);
        } else if (p->prepared && p->play_req) {
            jlong left = p->duration - position(p);
            if (left <= 0) {
                rebase(p);
                p->play_req = 0;
                post(env, p, MEDIA_PLAYBACK_COMPLETE, 0, 0);
            } else {
                struct timespec deadline;
                clock_gettime(CLOCK_MONOTONIC, &deadline);
                deadline.tv_sec += left / 1000;
                deadline.tv_nsec += (left % 1000) * 1000000;
                if (deadline.tv_nsec >= 1000000000) {
                    deadline.tv_sec++;
                    deadline.tv_nsec -= 1000000000;
                }
                pthread_cond_timedwait(&p->cond, &p->lock, &deadline);
            }
        } else {
            pthread_cond_wait(&p->cond, &p->lock);
        }
    }
    pthread_mutex_unlock(&p->lock);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static Player *get_player(JNIEnv *env, jobject thiz) {
    return (Player *) (intptr_t) (*env)->GetLongField(env, thiz, g_native_player);
}

/* Locks the player and wakes its worker after the change the caller makes. */
#define LOCKED(env, thiz, ...) do { \
        Player *p = get_player(env, thiz); \
        if (p == NULL) break; \
        pthread_mutex_lock(&p->lock); \
        __VA_ARGS__; \
        pthread_cond_signal(&p->cond); \
        pthread_mutex_unlock(&p->lock); \
    } while (0)

static void destroy(JNIEnv *env, jobject thiz) {
    Player *p = get_player(env, thiz);
    if (p == NULL)
        return;
    (*env)->SetLongField(env, thiz, g_native_player, 0);
    pthread_mutex_lock(&p->lock);
    p->quit = 1;
    pthread_cond_signal(&p->cond);
    pthread_mutex_unlock(&p->lock);
    pthread_join(p->thread, NULL);
    (*env)->DeleteGlobalRef(env, p->weak_this);
    pthread_cond_destroy(&p->cond);
    pthread_mutex_destroy(&p->lock);
    free(p->path);
    free(p);
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_dravilix_player_core_YfNativePlayer_##name

NATIVE(void, native_1init)(JNIEnv *env, jclass clazz) {
    g_class = (*env)->NewGlobalRef(env, clazz);
    g_post_event = (*env)->GetStaticMethodID(env, clazz, "postEventFromNative",
                                             "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    g_native_player = (*env)->GetFieldID(env, clazz, "mNativeMediaPlayer", "J");
}

NATIVE(void, native_1setup)(JNIEnv *env, jobject thiz, jobject weak_this) {
    pthread_condattr_t attr;
    Player *p = calloc(1, sizeof(Player));
    if (p == NULL)
        return;
    pthread_mutex_init(&p->lock, NULL);
    pthread_condattr_init(&attr);
    pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
    pthread_cond_init(&p->cond, &attr);
    pthread_condattr_destroy(&attr);
    p->weak_this = (*env)->NewGlobalRef(env, weak_this);
    if (pthread_create(&p->thread, NULL, worker, p) != 0) {
        (*env)->DeleteGlobalRef(env, p->weak_this);
        free(p);
        return;
    }
    (*env)->SetLongField(env, thiz, g_native_player, (jlong) (intptr_t) p);
}

NATIVE(void, native_1finalize)(JNIEnv *env, jobject thiz) {
    destroy(env, thiz);
}

NATIVE(void, _1release)(JNIEnv *env, jobject thiz) {
    destroy(env, thiz);
}

NATIVE(void, _1setDataSource__Ljava_lang_String_2_3Ljava_lang_String_2_3Ljava_lang_String_2)(
        JNIEnv *env, jobject thiz, jstring path, jobjectArray keys, jobjectArray values) {
    LOCKED(env, thiz, {
        const char *chars = path != NULL ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
        free(p->path);
        p->path = chars != NULL ? strdup(chars) : NULL;
        if (chars != NULL)
            (*env)->ReleaseStringUTFChars(env, path, chars);
    });
}

NATIVE(void, _1prepareAsync)(JNIEnv *env, jobject thiz) {
    LOCKED(env, thiz, p->prepare_pending = 1);
}

NATIVE(void, _1start)(JNIEnv *env, jobject thiz) {
    LOCKED(env, thiz, {
        rebase(p);
        if (p->prepared && p->pos >= p->duration)
            p->pos = 0;
        p->play_req = 1;
        if (p->prepared)
            rendering_start(env, p);
    });
}

NATIVE(void, _1pause)(JNIEnv *env, jobject thiz) {
    LOCKED(env, thiz, {
        rebase(p);
        p->play_req = 0;
    });
}

NATIVE(void, _1stop)(JNIEnv *env, jobject thiz) {
    LOCKED(env, thiz, {
        p->play_req = p->prepared = p->rendered = 0;
        p->pos = 0;
    });
}

NATIVE(void, _1seekTo)(JNIEnv *env, jobject thiz, jlong msec) {
    LOCKED(env, thiz, {
        p->pos = msec < 0 ? 0 : (p->prepared && msec > p->duration ? p->duration : msec);
        p->since = now_ms();
        post(env, p, MEDIA_SEEK_COMPLETE, 0, 0);
    });
}

NATIVE(void, _1reset)(JNIEnv *env, jobject thiz) {
    LOCKED(env, thiz, {
        free(p->path);
        p->path = NULL;
        p->prepare_pending = p->prepared = p->play_req = p->rendered = 0;
        p->duration = p->pos = 0;
    });
}

NATIVE(jlong, getCurrentPosition)(JNIEnv *env, jobject thiz) {
    jlong pos = 0;
    LOCKED(env, thiz, pos = position(p));
    return pos;
}

NATIVE(jlong, getDuration)(JNIEnv *env, jobject thiz) {
    jlong duration = 0;
    LOCKED(env, thiz, duration = p->duration);
    return duration;
}

NATIVE(jboolean, isPlaying)(JNIEnv *env, jobject thiz) {
    jboolean playing = JNI_FALSE;
    LOCKED(env, thiz, playing = p->prepared && p->play_req);
    return playing;
}

/* Settings and queries of the decoder, renderer and audio output, which the stand-in has not. */

NATIVE(jint, native_1setLogLevel)(JNIEnv *env, jclass clazz, jint level) { return -1; }
NATIVE(jstring, _1getVersion)(JNIEnv *env, jobject thiz) { return (*env)->NewStringUTF(env, "stand-in"); }
NATIVE(void, _1setOption__ILjava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject thiz, jint category, jstring name, jstring value) {}
NATIVE(void, _1setOption__ILjava_lang_String_2J)(JNIEnv *env, jobject thiz, jint category, jstring name, jlong value) {}
NATIVE(void, _1setVideoSurface)(JNIEnv *env, jobject thiz, jobject surface) {}
NATIVE(jint, getAudioSessionId)(JNIEnv *env, jobject thiz) { return 0; }
NATIVE(void, setVolume)(JNIEnv *env, jobject thiz, jfloat left, jfloat right) {}
NATIVE(jobject, _1getMediaMeta)(JNIEnv *env, jobject thiz) { return NULL; }
NATIVE(jstring, _1getVideoCodecInfo)(JNIEnv *env, jobject thiz) { return NULL; }
NATIVE(jstring, _1getAudioCodecInfo)(JNIEnv *env, jobject thiz) { return NULL; }
NATIVE(jstring, _1getColorFormatName)(JNIEnv *env, jclass clazz, jint format) { return NULL; }
NATIVE(void, _1selectAudio)(JNIEnv *env, jobject thiz, jint index) {}
NATIVE(void, _1setPropertyFloat)(JNIEnv *env, jobject thiz, jint property, jfloat value) {}
NATIVE(jfloat, _1getPropertyFloat)(JNIEnv *env, jobject thiz, jint property, jfloat def) { return def; }
NATIVE(void, _1setPropertyLong)(JNIEnv *env, jobject thiz, jint property, jlong value) {}
NATIVE(jlong, _1getPropertyLong)(JNIEnv *env, jobject thiz, jint property, jlong def) { return def; }
NATIVE(void, _1setVideoSlow)(JNIEnv *env, jobject thiz, jdouble start, jdouble end, jdouble speed) {}
NATIVE(void, _1setVideoRepeat)(JNIEnv *env, jobject thiz, jdouble start, jdouble end, jint count) {}
NATIVE(void, _1getScreenshot)(JNIEnv *env, jobject thiz) {}
NATIVE(void, _1setFrameCallback)(JNIEnv *env, jobject thiz) {}
NATIVE(void, _1setPcmCallback)(JNIEnv *env, jobject thiz) {}
NATIVE(void, _1initPcmByteBuffer)(JNIEnv *env, jobject thiz, jobject buffer) {}
NATIVE(jint, _1getPcmData)(JNIEnv *env, jobject thiz) { return 0; }
NATIVE(void, _1initAVIO)(JNIEnv *env, jobject thiz, jobject buffer) {}
NATIVE(void, dropRtmpVideo)(JNIEnv *env, jobject thiz, jint option) {}
