/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.tg.rewardAD;

import com.qq.e.comm.util.AdError;

public interface TangramRewardADListenerV2 {
    void onADLoad();

    void onADPlay(TangramRewardADData advertisement);

    void onADCached();

    void onADShow();

    void onADExpose();

    void onADClick();

    void onADComplete();

    void onADClose();

    void onError(AdError error);

    void onReward(RewardResult result);

    void onReward();

    void onExtraReward(String extraRewardInfo);
}
