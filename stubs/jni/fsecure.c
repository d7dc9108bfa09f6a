/*
 * Stand-in for the app's native library fsecure-lib, whose source is not available here.
 * It only gives MainApplication.getSecureKey() its JNI entry point; it holds no key and decodes nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_zennora_home_MainApplication_getSecureKey(JNIEnv *env, jobject thiz) {
}
