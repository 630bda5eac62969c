/*
 * Loads the native engine libraries and declares the native entry points that run, end and edit
 * live wallpapers and their external packages.
 */
package com.telrara.livewallpaper;

import com.ixdetro.util.CrashlyticsUtil;

public class AwpNative {
    /**
     * Loads the libraries one by one in the listed order and returns true only if all of them
     * loaded. The first failure skips the rest, is logged through CrashlyticsUtil and yields
     * false. Error is caught too because a missing or broken library raises UnsatisfiedLinkError,
     * which is not an Exception.
     */
    public static boolean loadLibraries() {
        boolean success = false;
        try {
            System.loadLibrary("ezbase");
            System.loadLibrary("wiskia");
            System.loadLibrary("wiengine");
            System.loadLibrary("wisound");
            System.loadLibrary("box2d");
            System.loadLibrary("ezinterpolator");
            System.loadLibrary("ezpathiterator");
            System.loadLibrary("ezaction");
            System.loadLibrary("ezparticle");
            System.loadLibrary("eztransition");
            System.loadLibrary("ezphysics");
            System.loadLibrary("ezrt");
            System.loadLibrary("ezlwp");
            System.loadLibrary("adklwp");
            success = true;
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
        } catch (Error er) {
            CrashlyticsUtil.logException(er);
        }
        return success;
    }
    
    /**
     * Each native method needs its library loaded first; calling one before loadLibraries has
     * succeeded throws UnsatisfiedLinkError.
     */
    public static native void decodeLwp(byte[] buffer, int offset, int size);
    
    public static native void encodeLwp(byte[] buffer, int offset, int size);
    
    public static native void forceRunLwp(String assetPath, String name, boolean fromLwpHost);
    
    public static native void runLwp(String assetPath, String name, boolean fromLwpHost);
    
    public static native void endLwp();
    
    public static native void selectExtLwp(String assetPath, int index);
    
    public static native void runDefaultLwp();
    
    public static native void registerTexture(String name, String assetPath, boolean on);
    
    public static native boolean hasExtLwp(String assetPath);
    
    public static native void addExtLwp(String assetPath, boolean clear, boolean selected);
    
    public static native void replaceExtLwp(String assetPath, boolean ok, boolean cancelled, boolean showAd);
    
    public static native boolean replaceExtText(String text);
    
    public static native void removeExtLwp(String assetPath, int index);
    
}
