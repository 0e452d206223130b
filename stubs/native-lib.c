/*
 * Stand-in for the game's native library (libnative-lib.so), which is not part of this project.
 * registerCallBack keeps the object it is given; both calls print what they are told to standard
 * error (through System.err), e.g. "callCppReward(true, coin_100)".
 */
#include <jni.h>
#include <stdio.h>

static jobject callback;

static void say(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
    jobject err = (*env)->GetStaticObjectField(env, system, errField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_android_boot_MainActivity_registerCallBack(JNIEnv *env, jobject self, jobject obj) {
    if (callback != NULL) {
        (*env)->DeleteGlobalRef(env, callback);
    }
    callback = (*env)->NewGlobalRef(env, obj);
    say(env, "registerCallBack");
}

JNIEXPORT void JNICALL Java_com_android_boot_MainActivity_callCppReward(JNIEnv *env, jclass cls, jboolean success, jstring videoStr) {
    char text[512];
    const char *block = (*env)->GetStringUTFChars(env, videoStr, NULL);
    snprintf(text, sizeof text, "callCppReward(%s, %s)", success ? "true" : "false", block);
    (*env)->ReleaseStringUTFChars(env, videoStr, block);
    say(env, text);
}
