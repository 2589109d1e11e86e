/*
 * Stand-in for NonStop's native libemslogger and its EMS collector, for building and
 * testing off NonStop. A collector is a file named as EmsLogger passes it (e.g. $0) in
 * the folder that the environment variable EMS_COLLECTORS names; it runs when the file
 * exists. Each message or event is appended to that file as one line.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

JNIEXPORT jshort JNICALL Java_com_calralix_logging_ems_EmsLogger_nskOpenCollector
		(JNIEnv *env, jobject obj, jstring collector) {
	const char *dir = getenv("EMS_COLLECTORS");
	const char *name;
	char path[4096];
	if (dir == NULL)
		return -1;
	name = (*env)->GetStringUTFChars(env, collector, NULL);
	snprintf(path, sizeof(path), "%s/%s", dir, name);
	(*env)->ReleaseStringUTFChars(env, collector, name);
	return (jshort) open(path, O_WRONLY | O_APPEND);
}

JNIEXPORT jshort JNICALL Java_com_calralix_logging_ems_EmsLogger_nskCloseCollector
		(JNIEnv *env, jobject obj, jshort emsfd) {
	return close(emsfd) == 0 ? 0 : errno;
}

JNIEXPORT jshort JNICALL Java_com_calralix_logging_ems_EmsLogger_nskSendTextMessage
		(JNIEnv *env, jobject obj, jshort emsfd, jbyteArray message) {
	jsize len = (*env)->GetArrayLength(env, message);
	jbyte *bytes = (*env)->GetByteArrayElements(env, message, NULL);
	int rc = dprintf(emsfd, "%.*s\n", (int) len, (char *) bytes);
	(*env)->ReleaseByteArrayElements(env, message, bytes, JNI_ABORT);
	return rc < 0 ? errno : 0;
}

/* Appends one event line, after the prefix, then the stack trace when there is one. */
static jshort sendEvent(JNIEnv *env, jshort emsfd, const char *prefix, jint levelValue,
		jstring levelName, jstring utility, jstring loggerName, jbyteArray message,
		jlong seqNumber, jstring className, jstring methodName, jint threadID, jstring stackTrace) {
	const char *level = (*env)->GetStringUTFChars(env, levelName, NULL);
	const char *util = (*env)->GetStringUTFChars(env, utility, NULL);
	const char *logger = (*env)->GetStringUTFChars(env, loggerName, NULL);
	const char *cls = (*env)->GetStringUTFChars(env, className, NULL);
	const char *method = (*env)->GetStringUTFChars(env, methodName, NULL);
	const char *trace = stackTrace == NULL ? NULL : (*env)->GetStringUTFChars(env, stackTrace, NULL);
	jsize len = (*env)->GetArrayLength(env, message);
	jbyte *bytes = (*env)->GetByteArrayElements(env, message, NULL);
	int rc = dprintf(emsfd, "%slevel=%d %s utility=%s logger=%s seq=%lld class=%s method=%s thread=%d text=%.*s\n",
			prefix, (int) levelValue, level, util,
			logger, (long long) seqNumber, cls, method, (int) threadID, (int) len, (char *) bytes);
	if (rc >= 0 && trace != NULL)
		rc = dprintf(emsfd, "%s%s", trace, trace[0] != 0 && strchr(trace, 0)[-1] == '\n' ? "" : "\n");
	rc = rc < 0 ? errno : 0;
	(*env)->ReleaseByteArrayElements(env, message, bytes, JNI_ABORT);
	(*env)->ReleaseStringUTFChars(env, levelName, level);
	(*env)->ReleaseStringUTFChars(env, utility, util);
	(*env)->ReleaseStringUTFChars(env, loggerName, logger);
	(*env)->ReleaseStringUTFChars(env, className, cls);
	(*env)->ReleaseStringUTFChars(env, methodName, method);
	if (trace != NULL)
		(*env)->ReleaseStringUTFChars(env, stackTrace, trace);
	return (jshort) rc;
}

JNIEXPORT jshort JNICALL Java_com_calralix_logging_ems_EmsLogger_nskSendEms
		(JNIEnv *env, jobject obj, jshort emsfd, jint levelValue, jstring levelName, jstring utility,
		jstring loggerName, jbyteArray message, jlong seqNumber, jstring className, jstring methodName,
		jint threadID, jstring stackTrace) {
	return sendEvent(env, emsfd, "", levelValue, levelName, utility, loggerName, message,
			seqNumber, className, methodName, threadID, stackTrace);
}

JNIEXPORT jshort JNICALL Java_com_calralix_logging_ems_EmsLogger_nskSendEmsEventId
		(JNIEnv *env, jobject obj, jshort emsfd, jint levelValue, jstring levelName, jstring utility,
		jstring loggerName, jbyteArray message, jlong seqNumber, jstring className, jstring methodName,
		jint threadID, jstring stackTrace) {
	char prefix[24];
	snprintf(prefix, sizeof(prefix), "event=%d ", (int) levelValue);
	return sendEvent(env, emsfd, prefix, levelValue, levelName, utility, loggerName, message,
			seqNumber, className, methodName, threadID, stackTrace);
}
