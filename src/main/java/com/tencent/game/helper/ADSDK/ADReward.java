/*
 * Wraps one Tangram reward ad under a numeric id and forwards every SDK callback to an
 * ADRewardListener, tagged with that id. The calls must come in order: Init, SetListener, LoadAD,
 * then PlayAD. LoadAD builds the ad, attaches the login and experiment parameters and starts
 * loading. PlayAD shows the ad once, and only while it has not expired. RemoveAD drops the ad and
 * listener, so the next LoadAD builds a fresh ad. onReward reads the passthrough JSON to tell a
 * repeat reward from a first one.
 */
package com.tencent.game.helper.ADSDK;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.RewardResult;
import com.qq.e.tg.rewardAD.TangramRewardAD;
import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.qq.e.tg.rewardAD.TangramRewardADListenerV2;

import org.json.JSONObject;

public class ADReward implements TangramRewardADListenerV2 {
    /**
     * Null until LoadAD and again after RemoveAD; while it is non-null, LoadAD returns without
     * doing anything.
     */
    private TangramRewardAD rewardAD;
    private int adID;
    /**
     * Kept after LoadAD so that ReloadAD can apply the same login and experiment settings to a new
     * ad.
     */
    private LoadAdParams params;
    private ADRewardListener listener;
    private String App_ID;
    private String Pos_ID;
    private Context mContext;
    private String APPID_QQ = "YOUR_QQ_APP_ID";
    private String APPID_WX = "YOUR_WX_APP_ID";

    public void Init(Context context, int id) {
        mContext = context;
        adID = id;
    }

    public void SetListener(ADRewardListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if an ad already exists, so calling it twice for the same id loads nothing new
     * until RemoveAD clears the ad. cpType true picks LoginType.QQ with APPID_QQ; false picks
     * LoginType.WeiXin with APPID_WX. extraRewardInfo is passed as both the custom extra reward
     * info and the dynamic data.
     */
    public void LoadAD(String appid, String pos_id, String openid, boolean cpType, int experimentID, String extraRewardInfo) {
        if (rewardAD != null)
            return;
        App_ID = appid;
        Pos_ID = pos_id;

        rewardAD = new TangramRewardAD(mContext, App_ID, Pos_ID, this);
        rewardAD.setVideoVolumeOn(false);

        params = new LoadAdParams();
        if (cpType)
        {
            params.setLoginType(LoginType.QQ);
            params.setLoginAppId(APPID_QQ);
        }
        else {
            params.setLoginType(LoginType.WeiXin);
            params.setLoginAppId(APPID_WX);
        }
        params.setLoginOpenid(openid);
        // Only a positive experimentID is sent, as a one-element array; for example 12 becomes
        // {"wepang_12"}.
        if (experimentID > 0){
            String[] experimentIDs = {"wepang_"+experimentID};
            params.setExperimentId(experimentIDs);
            params.setExperimentType(7);

        }
        rewardAD.setLoadAdParams(params);
        rewardAD.setCustomExtraRewardInfo(extraRewardInfo);
        rewardAD.setCustomDynamicData(extraRewardInfo);
        rewardAD.loadAD();
    }

    /**
     * Builds a new ad from the saved App_ID, Pos_ID and params without the existing-ad guard, so
     * LoadAD must have run first to set them; only params is applied here.
     */
    public void ReloadAD() {
        rewardAD = new TangramRewardAD(mContext, App_ID, Pos_ID, this);
        rewardAD.setLoadAdParams(params);
        rewardAD.loadAD();
    }

    /**
     * Does nothing when there is no ad. Otherwise it shows the ad only if it has not been shown
     * and has not reached its expiry margin; in every other case it reports error -2020 to the
     * listener.
     */
    public void PlayAD() {
        if (rewardAD != null) {
            
            if (!rewardAD.hasShown()) {
                long currentTime = SystemClock.elapsedRealtime();
                // The 1000 ms margin rejects an ad with under a second left: with an expiry of
                // 50000, a time of 48999 shows the ad but 49000 reports the error.
                if (currentTime < rewardAD.getExpireTimestamp() - 1000) {

                    rewardAD.showAD();
                    Log.d("AD", "AD load Success!");
                } else {
                    Log.d("AD", "激励广告已过期，请再次请求广告后进行广告展示！");
                    AdError adError = new AdError(-2020, "激励广告已过期，请再次请求广告后进行广告展示！");
                    listener.onError(adID,adError);
                }
            } else {
                Log.d("AD", "此条广告已经展示过，请再次请求广告后进行广告展示！");
                AdError adError = new AdError(-2020, "此条广告已经展示过，请再次请求广告后进行广告展示！");
                listener.onError(adID,adError);
            }
            
        }
    }


    /**
     * After this, ShowAD does nothing and SDK callbacks are dropped by the null checks below;
     * CreateAD sets the listener again.
     */
    public void RemoveAD() {
        rewardAD = null;
        params = null;
        listener = null;
    }

    /**
     * Each callback forwards to the listener with adID and is skipped while RemoveAD has cleared
     * the listener.
     */
    @Override
    public void onADLoad() {
        if (listener != null)
            listener.onADLoad(adID);
    }

    @Override
    public void onADPlay(TangramRewardADData advertisement) {
        
         if (listener != null)
             listener.onADPlay(adID, advertisement);
    }

    @Override
    public void onADCached() {
        if (listener != null)
            listener.onADCached(adID);
    }

    @Override
    public void onADShow() {
        if (listener != null)
            listener.onADShow(adID);
    }

    @Override
    public void onADExpose() {
        if (listener != null)
            listener.onADExpose(adID);
    }

    @Override
    public void onADClick() {
        if (listener != null)
            listener.onADClick(adID);
    }

    @Override
    public void onADComplete() {
        if (listener != null)
            listener.onADComplete(adID);
    }

    @Override
    public void onADClose() {
        if (listener != null)
            listener.onADClose(adID);
    }

    @Override
    public void onError(AdError error) {

        // A null error is only logged and never forwarded.
        if (error == null)
        {
            Log.e("ADERROR","ADERROR is NULL");
            return;
        }
        Log.e("ADERROR",error.getErrorMsg() + error.getErrorCode());

        if (listener != null)
            listener.onError(adID, error);
    }

    /**
     * With no passthrough the reward counts as a first reward. Otherwise isAgainReward in the
     * passthrough JSON, false when absent, chooses onAgainReward or onReward. Invalid JSON or a
     * non-boolean value is logged and no reward is forwarded.
     */
    @Override
    public void onReward(RewardResult result) {
        if (result == null) {
            Log.e("RewardResult","RewardResult is NULL");
            return;
        }

        Log.e("RewardResult",Integer.toString(result.getErrorCode()));

        if (result.getPassthrough() == null)
        {
            if (listener != null)
                listener.onReward(adID);
            return;
        }
        try {
            JSONObject extraRewardInfo = new JSONObject(result.getPassthrough());
            boolean isAgainReward = false;
            if (extraRewardInfo.has("isAgainReward")) {
                isAgainReward = extraRewardInfo.getBoolean("isAgainReward");
            }
            if (listener != null) {
                if(isAgainReward){
                    listener.onAgainReward(adID);
                }
                else{
                    listener.onReward(adID);
                }
            }

        }catch (Exception e){
            Log.e("ADERROR",e.toString());
        }

    }

    /**
     * Left empty; rewards reach the listener only through onReward(RewardResult).
     */
    @Override
    public void onReward() {
        
        
    }

    /**
     * Forwards extraRewardFlag only when the JSON has that key; invalid JSON or a value getInt
     * cannot read is logged and dropped.
     */
    @Override
    public void onExtraReward(String s) {
        Log.e("onExtraReward",s);
        try {
            JSONObject json = new JSONObject(s);
            if (json.has("extraRewardFlag")) {
                int extraRewardFlag = json.getInt("extraRewardFlag");
                if(listener != null){
                    listener.onExtraReward(adID,extraRewardFlag);
                }
            }
        } catch (Exception e){
            Log.e("ADERROR",e.toString());
        }
    }
}
