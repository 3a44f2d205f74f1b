/*
 * Stand-in for ObjectBox's JNI library (libobjectbox-jni-linux-x64.so), which is served for x86_64
 * only; on x86_64 the real one in io.objectbox:objectbox-linux is found first. ObjectBox 2.8.0 loads
 * this name on other Linux machines too. Each native method the app reaches forwards to a static
 * method of io.objectbox.standin.NativeStore (stubs/java), which does the work.
 */
#include <jni.h>

static jclass engine(JNIEnv *env) {
    return (*env)->FindClass(env, "io/objectbox/standin/NativeStore");
}

/* Looks up NativeStore.name(sig); on failure a Java exception is pending and the caller returns. */
#define METHOD(name, sig) \
    jclass c = engine(env); \
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL
#define CALL(Type, name, sig, ...) \
    METHOD(name, sig); \
    return m ? (*env)->CallStatic##Type##Method(env, c, m, __VA_ARGS__) : 0
#define CALL_VOID(name, sig, ...) \
    METHOD(name, sig); \
    if (m) (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__)

/* io.objectbox.BoxStore */

JNIEXPORT jlong JNICALL Java_io_objectbox_BoxStore_nativeCreateWithFlatOptions(
        JNIEnv *env, jclass self, jbyteArray options, jbyteArray model) {
    CALL(Long, "createStore", "([B[B)J", options, model);
}

JNIEXPORT jint JNICALL Java_io_objectbox_BoxStore_nativeRegisterEntityClass(
        JNIEnv *env, jclass self, jlong store, jstring name, jclass type) {
    CALL(Int, "registerEntityClass", "(JLjava/lang/String;Ljava/lang/Class;)I", store, name, type);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_BoxStore_nativeBeginTx(JNIEnv *env, jclass self, jlong store) {
    CALL(Long, "beginTx", "(JZ)J", store, JNI_FALSE);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_BoxStore_nativeBeginReadTx(JNIEnv *env, jclass self, jlong store) {
    CALL(Long, "beginTx", "(JZ)J", store, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_io_objectbox_BoxStore_nativeDelete(JNIEnv *env, jclass self, jlong store) {
    CALL_VOID("closeHandle", "(J)V", store);
}

/* io.objectbox.Transaction */

JNIEXPORT void JNICALL Java_io_objectbox_Transaction_nativeDestroy(JNIEnv *env, jobject self, jlong tx) {
    CALL_VOID("closeHandle", "(J)V", tx);
}

JNIEXPORT jintArray JNICALL Java_io_objectbox_Transaction_nativeCommit(JNIEnv *env, jobject self, jlong tx) {
    CALL(Object, "commit", "(J)[I", tx);
}

JNIEXPORT void JNICALL Java_io_objectbox_Transaction_nativeAbort(JNIEnv *env, jobject self, jlong tx) {
    CALL_VOID("abort", "(J)V", tx);
}

JNIEXPORT void JNICALL Java_io_objectbox_Transaction_nativeRecycle(JNIEnv *env, jobject self, jlong tx) {
    CALL_VOID("recycle", "(J)V", tx);
}

JNIEXPORT void JNICALL Java_io_objectbox_Transaction_nativeRenew(JNIEnv *env, jobject self, jlong tx) {
    CALL_VOID("renew", "(J)V", tx);
}

JNIEXPORT jboolean JNICALL Java_io_objectbox_Transaction_nativeIsActive(JNIEnv *env, jobject self, jlong tx) {
    CALL(Boolean, "isActive", "(J)Z", tx);
}

JNIEXPORT jboolean JNICALL Java_io_objectbox_Transaction_nativeIsRecycled(JNIEnv *env, jobject self, jlong tx) {
    CALL(Boolean, "isRecycled", "(J)Z", tx);
}

JNIEXPORT jboolean JNICALL Java_io_objectbox_Transaction_nativeIsReadOnly(JNIEnv *env, jobject self, jlong tx) {
    CALL(Boolean, "isReadOnly", "(J)Z", tx);
}

JNIEXPORT jboolean JNICALL Java_io_objectbox_Transaction_nativeIsOwnerThread(JNIEnv *env, jobject self, jlong tx) {
    CALL(Boolean, "isOwnerThread", "(J)Z", tx);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_Transaction_nativeCreateCursor(
        JNIEnv *env, jobject self, jlong tx, jstring name, jclass type) {
    CALL(Long, "createCursor", "(JLjava/lang/String;)J", tx, name);
}

/* io.objectbox.Cursor */

JNIEXPORT void JNICALL Java_io_objectbox_Cursor_nativeDestroy(JNIEnv *env, jobject self, jlong cursor) {
    CALL_VOID("closeHandle", "(J)V", cursor);
}

JNIEXPORT jint JNICALL Java_io_objectbox_Cursor_nativePropertyId(JNIEnv *env, jobject self, jlong cursor, jstring name) {
    CALL(Int, "propertyId", "(JLjava/lang/String;)I", cursor, name);
}

/* Entities here have no relations, so they need no BoxStore. */
JNIEXPORT void JNICALL Java_io_objectbox_Cursor_nativeSetBoxStoreForEntities(
        JNIEnv *env, jobject self, jlong cursor, jobject store) {
}

/* The cursor reads through its transaction, which is renewed on its own. */
JNIEXPORT jlong JNICALL Java_io_objectbox_Cursor_nativeRenew(JNIEnv *env, jobject self, jlong cursor) {
    return cursor;
}

JNIEXPORT jobject JNICALL Java_io_objectbox_Cursor_nativeFirstEntity(JNIEnv *env, jclass self, jlong cursor) {
    CALL(Object, "first", "(J)Ljava/lang/Object;", cursor);
}

JNIEXPORT jobject JNICALL Java_io_objectbox_Cursor_nativeNextEntity(JNIEnv *env, jclass self, jlong cursor) {
    CALL(Object, "next", "(J)Ljava/lang/Object;", cursor);
}

JNIEXPORT void JNICALL Java_io_objectbox_Cursor_nativeDeleteAll(JNIEnv *env, jobject self, jlong cursor) {
    CALL_VOID("deleteAll", "(J)V", cursor);
}

JNIEXPORT jboolean JNICALL Java_io_objectbox_Cursor_nativeDeleteEntity(JNIEnv *env, jclass self, jlong cursor, jlong key) {
    CALL(Boolean, "deleteEntity", "(JJ)Z", cursor, key);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_Cursor_collect400000(
        JNIEnv *env, jclass self, jlong cursor, jlong id, jint flags,
        jint id1, jstring v1, jint id2, jstring v2, jint id3, jstring v3, jint id4, jstring v4) {
    CALL(Long, "collect400000", "(JJIILjava/lang/String;ILjava/lang/String;ILjava/lang/String;ILjava/lang/String;)J",
         cursor, id, flags, id1, v1, id2, v2, id3, v3, id4, v4);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_Cursor_collect004000(
        JNIEnv *env, jclass self, jlong cursor, jlong id, jint flags,
        jint id1, jlong v1, jint id2, jlong v2, jint id3, jlong v3, jint id4, jlong v4) {
    CALL(Long, "collect004000", "(JJIIJIJIJIJ)J", cursor, id, flags, id1, v1, id2, v2, id3, v3, id4, v4);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_Cursor_collect313311(
        JNIEnv *env, jclass self, jlong cursor, jlong id, jint flags,
        jint idS1, jstring s1, jint idS2, jstring s2, jint idS3, jstring s3, jint idB, jbyteArray b,
        jint idL1, jlong l1, jint idL2, jlong l2, jint idL3, jlong l3,
        jint idI1, jint i1, jint idI2, jint i2, jint idI3, jint i3, jint idF, jfloat f, jint idD, jdouble d) {
    CALL(Long, "collect313311",
         "(JJIILjava/lang/String;ILjava/lang/String;ILjava/lang/String;I[BIJIJIJIIIIIIIFID)J",
         cursor, id, flags, idS1, s1, idS2, s2, idS3, s3, idB, b, idL1, l1, idL2, l2, idL3, l3,
         idI1, i1, idI2, i2, idI3, i3, idF, (jdouble) f, idD, d);
}

/* io.objectbox.query.QueryBuilder */

JNIEXPORT jlong JNICALL Java_io_objectbox_query_QueryBuilder_nativeCreate(
        JNIEnv *env, jobject self, jlong store, jstring name) {
    CALL(Long, "createQueryBuilder", "(JLjava/lang/String;)J", store, name);
}

JNIEXPORT void JNICALL Java_io_objectbox_query_QueryBuilder_nativeDestroy(JNIEnv *env, jobject self, jlong builder) {
    CALL_VOID("closeHandle", "(J)V", builder);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_query_QueryBuilder_nativeEqual__JIJ(
        JNIEnv *env, jobject self, jlong builder, jint property, jlong value) {
    CALL(Long, "equal", "(JIJ)J", builder, property, value);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_query_QueryBuilder_nativeBuild(JNIEnv *env, jobject self, jlong builder) {
    CALL(Long, "build", "(J)J", builder);
}

/* io.objectbox.query.Query */

JNIEXPORT void JNICALL Java_io_objectbox_query_Query_nativeDestroy(JNIEnv *env, jobject self, jlong query) {
    CALL_VOID("closeHandle", "(J)V", query);
}

JNIEXPORT jobject JNICALL Java_io_objectbox_query_Query_nativeFind(
        JNIEnv *env, jobject self, jlong query, jlong cursor, jlong offset, jlong limit) {
    CALL(Object, "find", "(JJJJ)Ljava/util/List;", query, cursor, offset, limit);
}

JNIEXPORT jobject JNICALL Java_io_objectbox_query_Query_nativeFindFirst(JNIEnv *env, jobject self, jlong query, jlong cursor) {
    CALL(Object, "findFirst", "(JJ)Ljava/lang/Object;", query, cursor);
}

JNIEXPORT jlong JNICALL Java_io_objectbox_query_Query_nativeCount(JNIEnv *env, jobject self, jlong query, jlong cursor) {
    CALL(Long, "count", "(JJ)J", query, cursor);
}
