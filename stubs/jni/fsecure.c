/*
 * Stand-in for the app's native library fsecure-lib, which the first commit does not hold.
 * It only gives MainApplication.getSecureKey() its JNI entry point; it holds no key and decodes nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_zennora_home_MainApplication_getSecureKey(JNIEnv *env, jobject thiz) {
}
