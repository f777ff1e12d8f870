/*
 * Events that ADReward raises for one ad, each carrying the id given to ADReward.Init so a single
 * receiver can serve many ads.
 */
package com.tencent.game.helper.ADSDK;

import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.TangramRewardADData;

public interface ADRewardListener {
    //广告加载
    void onADLoad(int id);

    void onADCached(int id);

    //广告转入前台
    void onADShow(int id);

    //广告展示
    void onADExpose(int id);

    //发放奖励
    void onReward(int id);

    /**
     * Raised instead of onReward when the reward passthrough sets isAgainReward to true.
     */
    void onAgainReward(int id);

    //广告点击
    void onADClick(int id);

    //视频播放完成
    void onADComplete(int id);

    //广告关闭
    void onADClose(int id);

    //错误
    void onError(int id, AdError error);

    //广告开始播放
    void onADPlay(int id, TangramRewardADData advertisement);

    void onExtraReward(int id,int extraFlag);
}
