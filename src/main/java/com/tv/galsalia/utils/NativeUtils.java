/*
 * Loads the native library named galsalia when the class is first used and exposes its functions
 * as static native methods, so every result comes from that library.
 */
package com.tv.galsalia.utils;

public class NativeUtils {

    static{
        System.loadLibrary("galsalia");
    }
    
    public static native String getZFBSELLER();
    
    public static native String getZFBPARTNER();
    
    public static native String getZFBRSAPRIVATE();

    public static native String get3DESKey();
    
    public static native String get3DESKeyForGet();
    
    public static native void releaseNewString(String rsa);
    
    public static native byte[] EncryptShiftLeft(byte[] p, int key);
    
    public static native byte[] EncryptShiftRight(byte[] p, int key);

}
