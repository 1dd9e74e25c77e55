/*
 * Engine stand-in (see stub.h), part for the mods that engine.c does not cover: time of day and
 * spawn distance. Each call prints one line and does nothing else.
 */
#include "stub.h"

JNI(mods_timeofday_TimeOfDayNative, setTimeOfDay)(JNIEnv *env, jobject self, jint v) { say(env, "TimeOfDayNative.setTimeOfDay %d", v); }
JNI(mods_spawndistance_SpawnDistanceNative, setSpawnDistance)(JNIEnv *env, jobject self, jfloat v) { say(env, "SpawnDistanceNative.setSpawnDistance %g", v); }
