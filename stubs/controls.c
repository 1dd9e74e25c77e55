/*
 * Engine stand-in (see stub.h): the touch and key controls (ControlsNative). Each call prints one
 * line; the engine's control-mode report (ControlsNative.onControlModeChanged) is not made here.
 */
#include "stub.h"

/* The enum constant's name, in buf. */
static const char *key_name(JNIEnv *env, jobject key, char *buf, size_t size) {
    if (key == NULL) return "null";
    jclass cls = (*env)->GetObjectClass(env, key);
    jmethodID name = (*env)->GetMethodID(env, cls, "name", "()Ljava/lang/String;");
    return text_of(env, (jstring) (*env)->CallObjectMethod(env, key, name), buf, size);
}

/* A packed Direction: bits 0-1 Steer (NONE, LEFT, RIGHT), bits 2-3 Throttle (NONE, UP, DOWN). */
static void direction_text(jint d, char *buf, size_t size) {
    static const char *steer[] = {"NONE", "LEFT", "RIGHT", "?"}, *throttle[] = {"NONE", "UP", "DOWN", "?"};
    snprintf(buf, size, "%s,%s", steer[d & 3], throttle[(d >> 2) & 3]);
}

JNI(port_controls_ControlsNative, tap)(JNIEnv *env, jobject self, jobject key) {
    char k[64];
    say(env, "ControlsNative.tap %s", key_name(env, key, k, sizeof k));
}
JNI(port_controls_ControlsNative, keyDown)(JNIEnv *env, jobject self, jobject key) {
    char k[64];
    say(env, "ControlsNative.keyDown %s", key_name(env, key, k, sizeof k));
}
JNI(port_controls_ControlsNative, keyUp)(JNIEnv *env, jobject self, jobject key) {
    char k[64];
    say(env, "ControlsNative.keyUp %s", key_name(env, key, k, sizeof k));
}
JNI(port_controls_ControlsNative, releaseAllKeys)(JNIEnv *env, jobject self) { say(env, "ControlsNative.releaseAllKeys"); }
JNI(port_controls_ControlsNative, setControlsPressed)(JNIEnv *env, jobject self, jint mask) { say(env, "ControlsNative.setControlsPressed %d", mask); }
JNI(port_controls_ControlsNative, changeDirection)(JNIEnv *env, jobject self, jint from, jint to) {
    char a[32], b[32];
    direction_text(from, a, sizeof a);
    direction_text(to, b, sizeof b);
    say(env, "ControlsNative.changeDirection %s -> %s", a, b);
}
JNI(port_controls_ControlsNative, stickAt)(JNIEnv *env, jobject self, jfloat x, jfloat y) { say(env, "ControlsNative.stickAt %.3f %.3f", x, y); }
JNI(port_controls_ControlsNative, stickReleased)(JNIEnv *env, jobject self) { say(env, "ControlsNative.stickReleased"); }
JNI(port_controls_ControlsNative, setControlsKnob)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat radius, jint argb) {
    say(env, "ControlsNative.setControlsKnob %.1f %.1f %.1f %08x", x, y, radius, (unsigned) argb);
}
JNI(port_controls_ControlsNative, hideControlsKnob)(JNIEnv *env, jobject self) { say(env, "ControlsNative.hideControlsKnob"); }
JNI(port_controls_ControlsNative, setControlsLayers)(JNIEnv *env, jobject self, jobject released, jint width, jint height,
        jobject pressed, jint left, jint top, jint pressedWidth, jint pressedHeight, jfloatArray boxes, jint count, jint mask) {
    if (pressed == NULL) {
        say(env, "ControlsNative.setControlsLayers %dx%d (%ld bytes) pressed none", width, height,
            (long) (*env)->GetDirectBufferCapacity(env, released));
    } else {
        say(env, "ControlsNative.setControlsLayers %dx%d (%ld bytes) pressed %d buttons at %d,%d %dx%d mask %d", width, height,
            (long) (*env)->GetDirectBufferCapacity(env, released), count, left, top, pressedWidth, pressedHeight, mask);
    }
}
