/*
 * Stands in for the native QR decoder library "decoder" (libdecoder.so) that
 * com.veltato.decoder.QrcodeDecoderApi loads: the real one can't be had here.
 * It hands each call on to the Java method stubs.QrDecoder.decode, which reads the frame with
 * zxing's QR reader and writes the answer the way DecodeHandler reads it: four zero-padded ASCII
 * digits of length, then the UTF-8 text. A negative status means nothing was found.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_veltato_decoder_QrcodeDecoderApi_decoder(JNIEnv *env, jobject self,
		jint w, jint h, jint stride, jbyteArray data, jbyteArray out)
{
	jclass decoder;
	jmethodID decode;
	jint status;

	(void) self;
	/* FindClass in a native method uses the class loader of QrcodeDecoderApi */
	decoder = (*env)->FindClass(env, "stubs/QrDecoder");
	if (decoder == NULL) {
		(*env)->ExceptionClear(env);
		return -2;
	}
	decode = (*env)->GetStaticMethodID(env, decoder, "decode", "(III[B[B)I");
	if (decode == NULL) {
		(*env)->ExceptionClear(env);
		(*env)->DeleteLocalRef(env, decoder);
		return -2;
	}
	status = (*env)->CallStaticIntMethod(env, decoder, decode, w, h, stride, data, out);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		status = -1;
	}
	(*env)->DeleteLocalRef(env, decoder);
	return status;
}
