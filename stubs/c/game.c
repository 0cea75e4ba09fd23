/*
 * Stand-in for the game's native code (libgame.so). It receives the two callbacks that
 * lorlalin.exts.ExtraSupport hands to the game and writes each as one line to the Android log
 * (android.util.Log.i, tag "game"), so that what the game received can be read.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

static const char *chars(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

JNIEXPORT void JNICALL Java_lorlalin_exts_ExtraSupport_smsSendCallback(JNIEnv *env, jclass c, jint innerId, jstring smsId, jint result)
{
	char line[1024];
	const char *id = chars(env, smsId);
	snprintf(line, sizeof line, "smsSendCallback %d %s %d", innerId, id, result);
	if (smsId) (*env)->ReleaseStringUTFChars(env, smsId, id);
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_lorlalin_exts_ExtraSupport_egameSmsFeeCallback(JNIEnv *env, jclass c, jint type, jint goodsId, jstring goodsKey, jint result)
{
	char line[1024];
	const char *key = chars(env, goodsKey);
	snprintf(line, sizeof line, "egameSmsFeeCallback %d %d %s %d", type, goodsId, key, result);
	if (goodsKey) (*env)->ReleaseStringUTFChars(env, goodsKey, key);
	logLine(env, line);
}
