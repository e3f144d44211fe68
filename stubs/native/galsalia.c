/*
 * Stand-in for libgalsalia, the native library of com.tv.galsalia.utils.NativeUtils
 * (System.loadLibrary("galsalia")). It holds no merchant key and no key of the product:
 * - the Alipay getters (seller, partner, RSA private key) answer "": this build has no merchant
 *   account, so an order can't be signed and ends unpaid;
 * - the keys of the app's transport encoding are a setting that the backend stand-in shares:
 *   get3DESKey() answers the Java system property "galsalia.key", get3DESKeyForGet()
 *   "galsalia.key.get" ("" when unset).
 * Only the native methods the app calls are here.
 */
#include <jni.h>

static jstring empty(JNIEnv *env)
{
	return (*env)->NewStringUTF(env, "");
}

/* System.getProperty(name, "") */
static jstring property(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
			(*env)->NewStringUTF(env, name), empty(env));
}

JNIEXPORT jstring JNICALL Java_com_tv_galsalia_utils_NativeUtils_getZFBSELLER(JNIEnv *env, jclass cls)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_tv_galsalia_utils_NativeUtils_getZFBPARTNER(JNIEnv *env, jclass cls)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_tv_galsalia_utils_NativeUtils_getZFBRSAPRIVATE(JNIEnv *env, jclass cls)
{
	return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_tv_galsalia_utils_NativeUtils_get3DESKey(JNIEnv *env, jclass cls)
{
	return property(env, "galsalia.key");
}

JNIEXPORT jstring JNICALL Java_com_tv_galsalia_utils_NativeUtils_get3DESKeyForGet(JNIEnv *env, jclass cls)
{
	return property(env, "galsalia.key.get");
}
