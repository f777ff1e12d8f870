/*
 * Requests a list of setting types from the server and passes the outcome to one callback, held
 * weakly. requestCfg wraps the types in a GetSettingsRequest and returns the id from sendRequest.
 * onFinished, called later on a sub thread, maps a GetSettingsResponse to succeed and anything
 * else to failed with the error code.
 */
package com.tencent.bs.network.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.bs.network.jce.GetSettingsRequest;
import com.tencent.bs.network.jce.GetSettingsResponse;
import com.tencent.bs.network.jce.SettingsCfg;
import com.tencent.bs.util.XLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GetSettingEngine extends BaseEngine {

    private static final String TAG = "GetSettingEngine_";

    private WeakReference<GetSettingCallback> mCallback;

    /**
     * A null callback is ignored and the previous one is kept; a new one replaces it, so only the
     * latest receives results.
     */
    public void registCallback(GetSettingCallback cb) {
        if (cb == null) {
            return;
        }
        this.mCallback = new WeakReference<>(cb);
    }

    public int requestCfg(ArrayList<Integer> types) {
        GetSettingsRequest request = new GetSettingsRequest();
        request.typeList = types;
        return sendRequest(request);
    }

    @Override
    protected void onFinished(int reqId, JceStruct request, JceStruct result, int errorCode) {

        // With no callback registered, or one already collected, the result is dropped after a log
        // line.
        if (mCallback == null) {
            XLog.d(TAG, ">onFinished mCallback == null");
            return;
        }

        GetSettingCallback cb = mCallback.get();
        if (cb == null) {
            XLog.d(TAG, ">onFinished cb == null");
            return;
        }

        XLog.d(TAG, ">onFinished cb = " + cb);

        if (result instanceof GetSettingsResponse) {
            GetSettingsResponse response = (GetSettingsResponse) result;
            cb.succeed(reqId, response.settings);
        } else {
            cb.failed(reqId, errorCode);
        }
    }

    public interface GetSettingCallback {
        void succeed(int reqId, List<SettingsCfg> settingsCfgs);

        void failed(int reqId, int ret);
    }
}
