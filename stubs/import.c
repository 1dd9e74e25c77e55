/*
 * Engine stand-in (see stub.h): the engine's own installer unpacker, for installers that are not
 * solid-LZMA NSIS. It unpacks nothing and reports 0 files.
 */
#include "stub.h"

JNIEXPORT jint JNICALL Java_com_soldenex_android_port_gamedataimport_GameDataImportNative_unpack(JNIEnv *env,
        jobject self, jstring installer, jstring target) {
    char a[512], b[512];
    say(env, "GameDataImportNative.unpack %s %s", text_of(env, installer, a, sizeof a), text_of(env, target, b, sizeof b));
    return 0;
}
