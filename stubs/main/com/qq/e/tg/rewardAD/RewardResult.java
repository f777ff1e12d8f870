/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.tg.rewardAD;

public class RewardResult {
    private final int errorCode;
    private final String passthrough;

    public RewardResult(int errorCode, String passthrough) {
        this.errorCode = errorCode;
        this.passthrough = passthrough;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPassthrough() {
        return passthrough;
    }
}
