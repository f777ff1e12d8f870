/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.tg.rewardAD;

public class TangramRewardADData {
    private final String posId;

    public TangramRewardADData(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }
}
