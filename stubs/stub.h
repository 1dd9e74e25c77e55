/*
 * Engine stand-in: the shared part of a plain stand-in for the game's native engine library
 * (the library that NativeLibrary loads), which cannot be had. It holds no game. Every native method that the app's
 * *Native classes declare is implemented in the .c files beside this header and prints one line, "engine: Class.method
 * args", on System.out, so tests and the start command can see what reached the engine.
 */
#ifndef STUB_H
#define STUB_H

#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

/* Prints one formatted line through java.lang.System.out. */
static inline void say(JNIEnv *env, const char *fmt, ...) {
    char line[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    char text[1100];
    snprintf(text, sizeof text, "engine: %s", line);
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

/* A Java string as C text, in buf; "null" for null. */
static inline const char *text_of(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

/* Calls a static void method of the app, as the engine does when it reports something. */
static inline void call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (m == NULL) return;
    va_list args;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, c, m, args);
    va_end(args);
}

#define B(v) ((v) ? "true" : "false")
#define JNI(cls, name) JNIEXPORT void JNICALL Java_com_soldenex_android_##cls##_##name

#endif
