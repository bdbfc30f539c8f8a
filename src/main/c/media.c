/* The native library "media": AppController.getCode(), the API code sent as "token". */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_teltelin_sadvideostatus_utility_AppController_getCode(JNIEnv *env, jclass type) {
    return (*env)->NewStringUTF(env, "c0de-5ad-v1de0-5tatu5");
}
