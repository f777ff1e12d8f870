/*
 * Stand-in for the Midas billing service, which is not rebuilt here: it keeps what the game hands
 * it and always answers unpaid, as a closed pay window would.
 */
package com.pay.api;

import android.os.Handler;
import android.os.Looper;

public class APPayGameService {
    private static IAPPayGameServiceCallBack sDelegate;

    public static void SetDelegate(IAPPayGameServiceCallBack delegate) {
        sDelegate = delegate;
    }

    /** The goods window closes unpaid; its answer arrives after this call returns. */
    public static void LaunchSaveGoodsView(String userId, String userKey, String sessionId, String sessionType,
                                           String zoneId, String pf, String pfKey, String tokenUrl, int resId) {
        final IAPPayGameServiceCallBack delegate = sDelegate;
        if (delegate == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            APPayResponseInfo info = new APPayResponseInfo();
            info.resultMsg = "unpaid";
            delegate.PayGameServiceCallBack(info);
        });
    }
}
