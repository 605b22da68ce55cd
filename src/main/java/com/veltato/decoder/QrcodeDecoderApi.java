/*
 * Loads the native library "decoder" when the class initializes and exposes its decoder call.
 */
package com.veltato.decoder;

public class QrcodeDecoderApi { 
    static   
    {  
         System. loadLibrary("decoder");  
    }

    public native int decoder(int w, int h, int orientation, byte[] data, byte[] result);
}
