/*
 * Stand-in for the app's native library "helloc" (the real one is not part of this source).
 * The real library returns the key from which ActivityProcess derives the key of its hidden
 * strings. This stand-in holds no key: it returns an empty string, so ActivityProcess loads and
 * decrypt() returns "" for every hidden string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_app_imps_ActivityProcess_getMsgFromJni(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}
