/* Stand-in for the game's native engine (libcgame.so): implements every native method the Java
 * side declares with plain work. Each call writes one line "engine: <method> <args>" to stderr and
 * keeps it in memory (read back through engine.EngineLog); it keeps what it is given and never
 * calls into Java by itself. */

#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char **lines;
static int line_count, line_cap;

/* What the engine was given. */
static char *files_dir, *external_files_dir;
static int display_dpi;
static int touch_id, touch_action;
static float touch_x, touch_y, accel_x, accel_y, accel_z;
static int surface_w, surface_h;
static jobject render_view;

/* Buffers handed out by nativeAllocateByteBuffer, one per engine object address. */
struct buffer { jlong adr; void *mem; jint size; struct buffer *next; };
static struct buffer *buffers;

static void logf_(const char *fmt, ...)
{
	char line[1024];
	va_list ap;
	strcpy(line, "engine: ");
	va_start(ap, fmt);
	vsnprintf(line + 8, sizeof line - 8, fmt, ap);
	va_end(ap);
	fprintf(stderr, "%s\n", line);
	pthread_mutex_lock(&lock);
	if (line_count == line_cap) {
		line_cap = line_cap ? line_cap * 2 : 64;
		lines = realloc(lines, line_cap * sizeof *lines);
	}
	lines[line_count++] = strdup(line);
	pthread_mutex_unlock(&lock);
}

/* Shortest form that reads back as the same float, always with a decimal part (12.0, 0.5). */
static const char *fmt_float(char *out, float f)
{
	int p;
	for (p = 1; p < 9; p++) {
		snprintf(out, 32, "%.*g", p, f);
		if (strtof(out, NULL) == f)
			break;
	}
	if (p == 9)
		snprintf(out, 32, "%.9g", f);
	if (!strpbrk(out, ".eni"))
		strcat(out, ".0");
	return out;
}

/* Copies a Java string (or "null"). */
static char *dup_string(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;
	if (s == NULL)
		return strdup("null");
	c = (*env)->GetStringUTFChars(env, s, NULL);
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static void log_string(JNIEnv *env, const char *method, jstring s)
{
	char *c = dup_string(env, s);
	logf_("%s %s", method, c);
	free(c);
}

static void mkdirs(const char *path)
{
	char *p = strdup(path), *s;
	for (s = p + 1; *s; s++) {
		if (*s == '/') {
			*s = 0;
			mkdir(p, 0777);
			*s = '/';
		}
	}
	mkdir(p, 0777);
	free(p);
}

/* ---- net.evrabex.artemis.MobiActivity ---- */

#define MOBI(name) Java_net_evrabex_artemis_MobiActivity_##name

JNIEXPORT void JNICALL MOBI(nativeRestoreNonConsumable)(JNIEnv *env, jclass c, jstring id)
{
	log_string(env, "nativeRestoreNonConsumable", id);
}

JNIEXPORT void JNICALL MOBI(nativeOnPurchaseFailed)(JNIEnv *env, jclass c, jstring id)
{
	log_string(env, "nativeOnPurchaseFailed", id);
}

JNIEXPORT void JNICALL MOBI(nativeOnPurchaseFinished)(JNIEnv *env, jclass c, jstring id)
{
	log_string(env, "nativeOnPurchaseFinished", id);
}

JNIEXPORT void JNICALL MOBI(nativeTapjoyOfferWallClosed)(JNIEnv *env, jclass c)
{
	logf_("nativeTapjoyOfferWallClosed");
}

JNIEXPORT void JNICALL MOBI(nativeTapjoyRewardPlayer)(JNIEnv *env, jclass c, jint money)
{
	logf_("nativeTapjoyRewardPlayer %d", money);
}

JNIEXPORT void JNICALL MOBI(nativeSetAcceleration)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
	char a[32], b[32], d[32];
	accel_x = x;
	accel_y = y;
	accel_z = z;
	logf_("nativeSetAcceleration %s %s %s", fmt_float(a, x), fmt_float(b, y), fmt_float(d, z));
}

JNIEXPORT void JNICALL MOBI(nativeOnResume)(JNIEnv *env, jclass c)
{
	logf_("nativeOnResume");
}

JNIEXPORT void JNICALL MOBI(nativeOnPause)(JNIEnv *env, jclass c)
{
	logf_("nativeOnPause");
}

JNIEXPORT jboolean JNICALL MOBI(nativeOnBackPressed)(JNIEnv *env, jclass c)
{
	logf_("nativeOnBackPressed");
	return JNI_FALSE;
}

JNIEXPORT void JNICALL MOBI(nativeMakeFilesDirIfNeeded)(JNIEnv *env, jclass c)
{
	logf_("nativeMakeFilesDirIfNeeded");
	if (files_dir != NULL)
		mkdirs(files_dir);
}

JNIEXPORT void JNICALL MOBI(nativeOnButton1Pressed)(JNIEnv *env, jclass c)
{
	logf_("nativeOnButton1Pressed");
}

JNIEXPORT void JNICALL MOBI(nativeOnButton2Pressed)(JNIEnv *env, jclass c)
{
	logf_("nativeOnButton2Pressed");
}

JNIEXPORT void JNICALL MOBI(nativeOnButton3Pressed)(JNIEnv *env, jclass c)
{
	logf_("nativeOnButton3Pressed");
}

JNIEXPORT void JNICALL MOBI(nativeSetFilesDir)(JNIEnv *env, jclass c, jstring dir)
{
	free(files_dir);
	files_dir = dir ? dup_string(env, dir) : NULL;
	log_string(env, "nativeSetFilesDir", dir);
}

JNIEXPORT void JNICALL MOBI(nativeSetExternalFilesDir)(JNIEnv *env, jclass c, jstring dir)
{
	free(external_files_dir);
	external_files_dir = dir ? dup_string(env, dir) : NULL;
	log_string(env, "nativeSetExternalFilesDir", dir);
}

JNIEXPORT void JNICALL MOBI(nativeExit)(JNIEnv *env, jclass c)
{
	logf_("nativeExit");
}

JNIEXPORT void JNICALL MOBI(nativeSetDisplayDpi)(JNIEnv *env, jclass c, jint dpi)
{
	display_dpi = dpi;
	logf_("nativeSetDisplayDpi %d", dpi);
}

/* ---- net.evrabex.artemis.GameGLSurfaceView ---- */

#define VIEW(name) Java_net_evrabex_artemis_GameGLSurfaceView_##name

JNIEXPORT void JNICALL VIEW(nativeTouch)(JNIEnv *env, jclass c, jint id, jint action, jfloat x, jfloat y)
{
	char a[32], b[32];
	touch_id = id;
	touch_action = action;
	touch_x = x;
	touch_y = y;
	logf_("nativeTouch %d %d %s %s", id, action, fmt_float(a, x), fmt_float(b, y));
}

JNIEXPORT void JNICALL VIEW(nativePause)(JNIEnv *env, jclass c)
{
	logf_("nativePause");
}

JNIEXPORT void JNICALL VIEW(nativeGetOpenGLVersion)(JNIEnv *env, jclass c)
{
	logf_("nativeGetOpenGLVersion");
}

JNIEXPORT void JNICALL VIEW(nativeSetRequestRenderCallback)(JNIEnv *env, jclass c, jobject ref)
{
	if (render_view != NULL)
		(*env)->DeleteGlobalRef(env, render_view);
	render_view = ref ? (*env)->NewGlobalRef(env, ref) : NULL;
	logf_("nativeSetRequestRenderCallback %s", ref ? "set" : "null");
}

/* ---- net.evrabex.artemis.GameViewRenderer ---- */

#define RENDERER(name) Java_net_evrabex_artemis_GameViewRenderer_##name

JNIEXPORT void JNICALL RENDERER(nativeInit)(JNIEnv *env, jclass c, jobject assets, jint w, jint h)
{
	surface_w = w;
	surface_h = h;
	logf_("nativeInit %s %d %d", assets ? "set" : "null", w, h);
}

JNIEXPORT void JNICALL RENDERER(nativeResize)(JNIEnv *env, jclass c, jint w, jint h)
{
	surface_w = w;
	surface_h = h;
	logf_("nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL RENDERER(nativeRender)(JNIEnv *env, jclass c)
{
	logf_("nativeRender");
}

JNIEXPORT void JNICALL RENDERER(nativeDone)(JNIEnv *env, jclass c)
{
	logf_("nativeDone");
}

JNIEXPORT jfloat JNICALL RENDERER(nativeGetDesiredFps)(JNIEnv *env, jclass c)
{
	logf_("nativeGetDesiredFps");
	return 60.0f;
}

JNIEXPORT jobject JNICALL RENDERER(nativeAllocateByteBuffer)(JNIEnv *env, jclass c, jlong adr, jint size)
{
	struct buffer *b;
	logf_("nativeAllocateByteBuffer %lld %d", (long long) adr, size);
	pthread_mutex_lock(&lock);
	for (b = buffers; b != NULL && b->adr != adr; b = b->next)
		;
	if (b == NULL) {
		b = calloc(1, sizeof *b);
		b->adr = adr;
		b->next = buffers;
		buffers = b;
	}
	free(b->mem);
	b->mem = calloc(size > 0 ? size : 1, 1);
	b->size = b->mem ? size : 0;
	pthread_mutex_unlock(&lock);
	if (b->mem == NULL)
		return NULL;
	return (*env)->NewDirectByteBuffer(env, b->mem, size);
}

/* ---- net.evrabex.artemis.MobiFacebook ---- */

#define FB(name) Java_net_evrabex_artemis_MobiFacebook_##name

JNIEXPORT void JNICALL FB(nativePostOpenGraphActionDoneNotification)(JNIEnv *env, jclass c, jint result, jstring message)
{
	char *m = dup_string(env, message);
	logf_("nativePostOpenGraphActionDoneNotification %d %s", result, m);
	free(m);
}

static void log_request(JNIEnv *env, const char *method, jlong friend_id, jstring data)
{
	char *d = dup_string(env, data);
	logf_("%s %lld %s", method, (long long) friend_id, d);
	free(d);
}

JNIEXPORT void JNICALL FB(nativeSendRequestDone)(JNIEnv *env, jclass c, jlong friend_id, jstring data)
{
	log_request(env, "nativeSendRequestDone", friend_id, data);
}

JNIEXPORT void JNICALL FB(nativeSendRequestCancelled)(JNIEnv *env, jclass c, jlong friend_id, jstring data)
{
	log_request(env, "nativeSendRequestCancelled", friend_id, data);
}

JNIEXPORT void JNICALL FB(nativeSendRequestDoneWithError)(JNIEnv *env, jclass c, jlong friend_id, jstring data)
{
	log_request(env, "nativeSendRequestDoneWithError", friend_id, data);
}

JNIEXPORT void JNICALL FB(nativeSuggestAppToFriendsDoneNotification)(JNIEnv *env, jclass c)
{
	logf_("nativeSuggestAppToFriendsDoneNotification");
}

/* ---- engine.EngineLog: what reached the engine, for tests ---- */

JNIEXPORT jobjectArray JNICALL Java_engine_EngineLog_lines(JNIEnv *env, jclass c)
{
	jobjectArray r;
	int i;
	pthread_mutex_lock(&lock);
	r = (*env)->NewObjectArray(env, line_count, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; r != NULL && i < line_count; i++) {
		jstring s = (*env)->NewStringUTF(env, lines[i]);
		(*env)->SetObjectArrayElement(env, r, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT void JNICALL Java_engine_EngineLog_clear(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&lock);
	while (line_count > 0)
		free(lines[--line_count]);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jbyteArray JNICALL Java_engine_EngineLog_buffer(JNIEnv *env, jclass c, jlong adr)
{
	struct buffer *b;
	jbyteArray r = NULL;
	pthread_mutex_lock(&lock);
	for (b = buffers; b != NULL && b->adr != adr; b = b->next)
		;
	if (b != NULL && (r = (*env)->NewByteArray(env, b->size)) != NULL)
		(*env)->SetByteArrayRegion(env, r, 0, b->size, b->mem);
	pthread_mutex_unlock(&lock);
	return r;
}
