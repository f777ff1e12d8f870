/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

import java.util.ArrayList;
import java.util.List;

public class APMidasPayAPI {
    private static String sEnv = "release";
    private static APMidasBaseRequest sInitRequest;
    private static final List<APMidasBaseRequest> sLaunched = new ArrayList<>();

    public static void setEnv(String env) {
        sEnv = env;
    }

    public static String getEnv() {
        return sEnv;
    }

    /** The service's own logging; the stand-in writes none. */
    public static void setLogEnable(boolean enable) {
    }

    public static void init(Context context, APMidasBaseRequest request) {
        sInitRequest = request;
    }

    public static APMidasBaseRequest getInitRequest() {
        return sInitRequest;
    }

    /** The requests launched so far, oldest first. */
    public static List<APMidasBaseRequest> getLaunched() {
        return sLaunched;
    }

    /** The pay window closes unpaid; its answer arrives after this call returns. */
    public static void launchPay(Activity activity, APMidasBaseRequest request, final IAPMidasPayCallBack callback) {
        sLaunched.add(request);
        new Handler(Looper.getMainLooper()).post(() -> {
            APMidasResponse response = new APMidasResponse();
            response.resultMsg = "unpaid";
            callback.MidasPayCallBack(response);
        });
    }

    /** Nothing has been bought, so the query answers with a non-zero ret and no goods. */
    public static void launchNet(Activity activity, final APMidasNetRequest request, final IAPMidasNetCallBack callback) {
        sLaunched.add(request);
        new Handler(Looper.getMainLooper()).post(() ->
                callback.MidasNetFinish(request.reqType, "{\"ret\":1,\"msg\":\"unpaid\",\"err_code\":\"\"}"));
    }
}
