/*
 * Guards the TDataMaster singleton behind an init flag. onCreate initializes it once with the
 * given context, and every other method forwards to TDataMaster only after that. mIsInit is never
 * reset, including by onDestroy. Later calls therefore keep forwarding, and a second onCreate does
 * not initialize again.
 */
package com.tencent.peng;

import android.content.Context;

import com.tencent.tdm.TDataMaster;

import java.util.HashMap;

public class TDMInstance {
    private boolean mIsInit = false;

    public void onCreate(Context ctx) {
        if(mIsInit == true) return;
        TDataMaster.getInstance().initialize(ctx);
        mIsInit = true;
    }
    public void onPause() {
        if(mIsInit == false) return;
        TDataMaster.getInstance().onPause();
    }
    public void onResume() {
        if(mIsInit == false) return;
        TDataMaster.getInstance().onResume();
    }
    public void onDestroy() {
        if(mIsInit == false) return;
        TDataMaster.getInstance().onDestroy();
    }
    public void onStart() {
        if(mIsInit == false) return;
        TDataMaster.getInstance().onStart();
    }
    public void onStop() {
        if(mIsInit == false) return;
        TDataMaster.getInstance().onStop();
    }
    /**
     * Sends one custom event with the fixed number 15055 and the name UserInfo, passing the three
     * strings as the OpenID, Platform and Info properties.
     */
    public void TDMReportGameUserInfo(String openId,String platform,String info) {
        if(mIsInit == false) return;
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("OpenID", openId);
        properties.put("Platform", platform);
        properties.put("Info", info);
        TDataMaster.getInstance().reportEvent(15055, "UserInfo", properties);
    }
    /**
     * The argument order flips here: TDataMaster takes platform first, then openId.
     */
    public void TDMReportLogin(String openId,int platform) {
        if(mIsInit == false) return;
        TDataMaster.getInstance().reportLogin(platform, openId);
    }
    public void TDMSetLogLevel(int level) {
        if(mIsInit == false) return;
        TDataMaster.getInstance().setLogLevel(level);
    }
    public void TDMEnableReport(boolean enable) {
        if(mIsInit == false) return;
        TDataMaster.getInstance().enableReport(enable);
    }
    public void TDMEnableDeviceInfo(boolean enable) {
        if(mIsInit == false) return;
        TDataMaster.getInstance().enableDeviceInfo(enable);
    }
}
