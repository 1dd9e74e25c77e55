/*
 * Engine stand-in (see stub.h): the game's lifecycle, rendering, HUD, settings, features and mods.
 * start() reports the engine started (EngineStart id 0, STARTED) through GameNative.onEngineStarted;
 * wakeForTasks() runs the tasks queued for the game's thread through GameNative.runTasks().
 */
#include "stub.h"

#define GAME "com/soldenex/android/port/game/GameNative"

JNI(port_game_GameNative, start)(JNIEnv *env, jobject self, jstring first, jstring second, jobject activity) {
    char a[512], b[512];
    say(env, "GameNative.start %s %s", text_of(env, first, a, sizeof a), text_of(env, second, b, sizeof b));
    call_static(env, GAME, "onEngineStarted", "(I)V", (jint) 0);
}
JNI(port_game_GameNative, wakeForTasks)(JNIEnv *env, jobject self) {
    call_static(env, GAME, "runTasks", "()V");
}
JNI(port_game_GameNative, pauseForBackground)(JNIEnv *env, jobject self) { say(env, "GameNative.pauseForBackground"); }
JNI(port_game_GameNative, pauseForOverlay)(JNIEnv *env, jobject self) { say(env, "GameNative.pauseForOverlay"); }
JNI(port_game_GameNative, resume)(JNIEnv *env, jobject self) { say(env, "GameNative.resume"); }
JNI(port_game_GameNative, setFrameCapFps)(JNIEnv *env, jobject self, jint fps) { say(env, "GameNative.setFrameCapFps %d", fps); }
JNI(port_game_GameNative, setFrameCapUncapped)(JNIEnv *env, jobject self) { say(env, "GameNative.setFrameCapUncapped"); }
JNI(port_game_GameNative, shutdown)(JNIEnv *env, jobject self) { say(env, "GameNative.shutdown"); }
JNI(port_game_GameNative, surfaceChanged)(JNIEnv *env, jobject self, jint w, jint h) { say(env, "GameNative.surfaceChanged %d %d", w, h); }
JNI(port_game_GameNative, surfaceCreated)(JNIEnv *env, jobject self, jobject surface) { say(env, "GameNative.surfaceCreated"); }
JNI(port_game_GameNative, surfaceDestroyed)(JNIEnv *env, jobject self) { say(env, "GameNative.surfaceDestroyed"); }

JNI(port_rendering_RenderingNative, setCameraZoom)(JNIEnv *env, jobject self, jfloat zoom) { say(env, "RenderingNative.setCameraZoom %g", zoom); }
JNI(port_rendering_RenderingNative, setViewWidth)(JNIEnv *env, jobject self, jint width) { say(env, "RenderingNative.setViewWidth %d", width); }
JNI(port_hud_HudNative, setHudScale)(JNIEnv *env, jobject self, jfloat scale) { say(env, "HudNative.setHudScale %g", scale); }

JNI(port_settings_SettingsNative, applyGameOptions)(JNIEnv *env, jobject self, jboolean explodingScores,
        jboolean maxFrameRate, jboolean showPlayerNames, jint textSpeed, jint gamma, jint sfxVolume,
        jint musicVolume, jboolean do3dSound) {
    say(env, "SettingsNative.applyGameOptions explodingScores=%s maxFrameRate=%s showPlayerNames=%s textSpeed=%d gamma=%d sfxVolume=%d musicVolume=%d do3dSound=%s",
        B(explodingScores), B(maxFrameRate), B(showPlayerNames), textSpeed, gamma, sfxVolume, musicVolume, B(do3dSound));
}

JNI(features_interpolation_InterpolationNative, setInterpolation)(JNIEnv *env, jobject self, jboolean on) { say(env, "InterpolationNative.setInterpolation %s", B(on)); }
JNI(features_sound3d_Sound3dNative, setSpatialized)(JNIEnv *env, jobject self, jboolean on) { say(env, "Sound3dNative.setSpatialized %s", B(on)); }
JNI(features_dualscreen_DualScreenNative, setEnabled)(JNIEnv *env, jobject self, jboolean on) { say(env, "DualScreenNative.setEnabled %s", B(on)); }
JNI(features_dualscreen_DualScreenNative, setTopInset)(JNIEnv *env, jobject self, jfloat inset) { say(env, "DualScreenNative.setTopInset %g", inset); }
JNI(features_dualscreen_DualScreenNative, setViewportHudScale)(JNIEnv *env, jobject self, jfloat scale) { say(env, "DualScreenNative.setViewportHudScale %g", scale); }
JNI(features_dualscreen_DualScreenNative, setPanels)(JNIEnv *env, jobject self, jfloat l1, jfloat t1, jfloat r1,
        jfloat b1, jfloat l2, jfloat t2, jfloat r2, jfloat b2) {
    say(env, "DualScreenNative.setPanels %g %g %g %g %g %g %g %g", l1, t1, r1, b1, l2, t2, r2, b2);
}

JNI(mods_lighting_LightingNative, setFancyLighting)(JNIEnv *env, jobject self, jboolean on) { say(env, "LightingNative.setFancyLighting %s", B(on)); }
JNI(mods_birdseyecamera_BirdsEyeCameraNative, setCameraHeight)(JNIEnv *env, jobject self, jint v) { say(env, "BirdsEyeCameraNative.setCameraHeight %d", v); }
JNI(mods_churcharrow_ChurchArrowNative, setChurchArrow)(JNIEnv *env, jobject self, jint v) { say(env, "ChurchArrowNative.setChurchArrow %d", v); }
JNI(mods_radar_RadarNative, setRadar)(JNIEnv *env, jobject self, jint v) { say(env, "RadarNative.setRadar %d", v); }
JNI(mods_radar_RadarNative, setRadarSize)(JNIEnv *env, jobject self, jfloat v) { say(env, "RadarNative.setRadarSize %g", v); }
JNI(mods_radar_RadarNative, setHudArrows)(JNIEnv *env, jobject self, jint v) { say(env, "RadarNative.setHudArrows %d", v); }
JNI(mods_radar_map_PauseMapNative, panPauseMap)(JNIEnv *env, jobject self, jfloat dx, jfloat dy) { say(env, "PauseMapNative.panPauseMap %g %g", dx, dy); }
JNI(mods_radar_map_PauseMapNative, recentrePauseMap)(JNIEnv *env, jobject self) { say(env, "PauseMapNative.recentrePauseMap"); }
JNI(mods_radar_map_PauseMapNative, zoomPauseMap)(JNIEnv *env, jobject self, jfloat ratio, jfloat x, jfloat y) { say(env, "PauseMapNative.zoomPauseMap %g %g %g", ratio, x, y); }
