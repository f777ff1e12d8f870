/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
