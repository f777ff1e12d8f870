/*
 * Stand-in for the rewarded-video ad service (com.qq.e), which is not rebuilt here: it holds what
 * the game sets and reads, and plays a loaded ad through at once.
 */
package com.qq.e.tg.rewardAD;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.constants.LoadAdParams;

/**
 * Ignores the context and appId; loadAD reports loaded and cached at once, and showAD runs the
 * whole show, play, expose, reward, complete and close sequence synchronously within one call.
 */
public class TangramRewardAD {
    /** How long a loaded ad may wait to be shown. */
    public static final long EXPIRE_MS = 30 * 60 * 1000;

    private final String posId;
    private final TangramRewardADListenerV2 listener;
    private LoadAdParams loadAdParams;
    private String customExtraRewardInfo;
    private String customDynamicData;
    private boolean videoVolumeOn = true;
    private long expireTimestamp = 0;
    private boolean shown = false;

    public TangramRewardAD(Context context, String appId, String posId, TangramRewardADListenerV2 listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoVolumeOn(boolean on) {
        videoVolumeOn = on;
    }

    public boolean isVideoVolumeOn() {
        return videoVolumeOn;
    }

    public void setLoadAdParams(LoadAdParams params) {
        loadAdParams = params;
    }

    public LoadAdParams getLoadAdParams() {
        return loadAdParams;
    }

    public void setCustomExtraRewardInfo(String info) {
        customExtraRewardInfo = info;
    }

    public String getCustomExtraRewardInfo() {
        return customExtraRewardInfo;
    }

    public void setCustomDynamicData(String data) {
        customDynamicData = data;
    }

    public String getCustomDynamicData() {
        return customDynamicData;
    }

    public void loadAD() {
        shown = false;
        expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
        listener.onADLoad();
        listener.onADCached();
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADPlay(new TangramRewardADData(posId));
        listener.onADExpose();
        listener.onReward(new RewardResult(0, null));
        listener.onADComplete();
        listener.onADClose();
    }
}
