/*
 * Keeps reward ads by integer id and relays their events to native code. Init turns off the
 * test-environment flags, registers device identifiers in the SDK's global settings, stores the
 * context, empties the map and then signals native code. CreateAD reuses or creates the ADReward
 * for an id, makes this object its listener and loads it with generated extra-reward JSON. ShowAD
 * and StopAD act only on ids already in the map. Most events become a nativeOnDelegate call
 * carrying the event name; errors and extra rewards use their own native calls, and onADPlay is
 * only logged.
 */
package com.tencent.game.helper.ADSDK;

import android.content.Context;
import android.util.Log;

import com.zendatix.NPSystemInfo;
import com.qq.e.adnet.ProductConfig;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.DeviceInfoSetting;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.rewardAD.TangramRewardADData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADSdk implements ADRewardListener {
    /**
     * Holds one ADReward per id. Entries are never removed: StopAD only empties the ADReward, so a
     * later CreateAD with the same id reuses it and loads again.
     */
    private Map<Integer, ADReward> map = new HashMap<>();
    private Context mContext;

    public void Init(Context context) {

        initSpConfig(context);
        DeviceInfoSetting deviceInfoSetting = new DeviceInfoSetting();
        deviceInfoSetting.setDeviceInfoValue(101, NPSystemInfo.getInstance().getOnlyIMEI());
        deviceInfoSetting.setDeviceInfoValue(110, NPSystemInfo.getInstance().getTelDeviceId());
        deviceInfoSetting.setDeviceInfoValue(115, NPSystemInfo.getInstance().getAndroidID());
        deviceInfoSetting.setDeviceInfoValue(104, NPSystemInfo.getInstance().getIMSI());
        GlobalSetting.setDeviceInfoSetting(deviceInfoSetting);

        // Init must come before CreateAD, because each new ADReward takes mContext; clearing the
        // map drops ads created before a re-init.
        mContext = context;
        map.clear();
        nativeOnInited();
    }

    /**
     * The listener is set on every call because StopAD clears it.
     */
    public void CreateAD(int id, String appid, String pos_id, String openid, boolean cpType, int experimentID, boolean extraRewardOn, boolean againRewardOn) {
        ADReward reward;
        if (!map.containsKey(id)) {
            reward = new ADReward();
            reward.Init(mContext, id);

            map.put(id, reward);
        } else
            reward = map.get(id);

        reward.SetListener(this);

        reward.LoadAD(appid, pos_id, openid, cpType,experimentID,GeneratorExtraRewardInfo(extraRewardOn,againRewardOn));
    }

    public void ShowAD(int id) {
        if (map.containsKey(id)) {
            map.get(id).PlayAD();
        }
    }

    public void StopAD(int id) {
        if (map.containsKey(id)) {
            map.get(id).RemoveAD();
        }
    }
    
    /**
     * Builds the JSON given to LoadAD. extraRewardFlag is 7 when extraRewardOn is true and 0
     * otherwise, and it appears with the same gift text both at the top level and inside
     * extraRewardInfo. againRewardConfig holds the enabled flag and a config list. On a
     * JSONException the error is logged and whatever was built so far is returned.
     */
    private String GeneratorExtraRewardInfo(boolean extraRewardOn,boolean againRewardOn) {
        JSONObject rewardInfo = new JSONObject();
        int extraRewardFlag = extraRewardOn ? 7 : 0;
        try {
            //额外奖励标记
            rewardInfo.put("extraRewardFlag",extraRewardFlag);
            //加倍气泡展示文案
            rewardInfo.put("extraRewardLandingPageGift","局外加三步（1天）");
            JSONObject extraRewardInfo = new JSONObject();
            extraRewardInfo.put("extraRewardFlag",extraRewardFlag);
            extraRewardInfo.put("extraRewardLandingPageGift","局外加三步（1天）");
            //给奖励完成页传递奖励信息
            rewardInfo.put("extraRewardInfo",extraRewardInfo);
            //首个奖励已领取，再次领取奖励
            JSONObject againRewardConfig = new JSONObject();
            againRewardConfig.put("enabled",againRewardOn);
            JSONArray config = new JSONArray();
            // Adds ten identical entries, each worth one unit; the loop counter itself is not
            // written into them.
            for(int i = 1; i <= 10; i++){
                JSONObject time = new JSONObject();
                time.put("rewardUnit","局外加三步（1天）");
                time.put("rewardCount", 1);
                config.put(time);
            }
            againRewardConfig.put("config", config);
            rewardInfo.put("againRewardConfig",againRewardConfig);

        } catch (JSONException e) {
            Log.e("ADERROR",e.toString());
        }
        return rewardInfo.toString();
    }

    @Override
    public void onADLoad(int id) {
        nativeOnDelegate(id, "onADLoad");
    }

    @Override
    public void onADCached(int id) {
        nativeOnDelegate(id, "onADCached");
    }

    @Override
    public void onADShow(int id) {
        nativeOnDelegate(id, "onADShow");
    }

    @Override
    public void onADExpose(int id) {
        nativeOnDelegate(id, "onADExpose");
    }

    @Override
    public void onReward(int id) {
        nativeOnDelegate(id, "onReward");
    }

    @Override
    public void onAgainReward(int id) {
        nativeOnDelegate(id, "onAgainReward");
    }

    @Override
    public void onADClick(int id) {
        nativeOnDelegate(id, "onADClick");
    }

    @Override
    public void onADComplete(int id) {
        nativeOnDelegate(id, "onADComplete");
    }

    @Override
    public void onADClose(int id) {
        
        nativeOnDelegate(id, "onADClose");
    }

    @Override
    public void onExtraReward(int id,int extraFlag){
        nativeOnExtraReward(id,extraFlag);
    }

    /**
     * Logs the error, then passes its code and message on to native code.
     */
    @Override
    public void onError(int id, AdError error) {
        Log.e("ADError", error.getErrorMsg() + error.getErrorCode());
        nativeOnError(id, error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADPlay(int id, TangramRewardADData advertisement) {
        // Only logged; native code is not told about this event.
        Log.e("AD","onADPlay()");
    }

    /**
     * Declared native, so each call needs a native implementation registered for this class;
     * nativeOnInited is the last step of Init.
     */
    private native void nativeOnInited();

    private native void nativeOnDelegate(int id, String code);

    private native void nativeOnError(int id, int code, String msg);
    
    private native void nativeOnExtraReward(int id,int extraFlag);

    /**
     * Does nothing for a null context; otherwise it switches off four static ProductConfig test
     * flags, which affect every ad in the process.
     */
    private void initSpConfig(Context context) {
        if (context == null) {
            return;
        }
        //关闭广告ADCGI测试环境
        ProductConfig.testAdCgiOn = false;
        //关闭动态模板JS服务测试环境
        ProductConfig.testHippyJsBundleServerOn = false;
        //关闭动态模板测试环境
        ProductConfig.testHippyTemplateServerOn = false;
        //关闭动态模板测试动态组件包
        ProductConfig.dynamicWidgetTemplateTestEnvOn = false;

    }
}
