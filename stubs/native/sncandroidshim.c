/*
 * Stand-in for the game's native shim over Android's fdsan (file descriptor sanitizer), which only
 * exists on a device. It prints the error level that FDSANController asks for.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_com_callalin_dominations_FDSANController_setFileDescriptorErrorLevel(JNIEnv *env, jobject self, jint level)
{
    fprintf(stderr, "sncandroidshim: fdsan error level set to %d\n", (int) level);
    fflush(stderr);
}
