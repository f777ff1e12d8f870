/*
 * Stand-in for the QQ sign-in SDK: it only keeps the privacy-permission flag the game sets.
 */
package com.tencent.tauth;

public class Tencent {
    private static boolean sPermissionGranted = false;

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public static boolean isPermissionGranted() {
        return sPermissionGranted;
    }
}
