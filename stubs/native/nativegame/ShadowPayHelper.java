/*
 * Native-game stand-in for PayHelper's `native` callbacks: each call is recorded in NativeGame.
 */
package nativegame;

import com.pay.api.APPayResponseInfo;
import com.pay.network.model.APMpAns;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.peng.pay.MidasNetAns;
import com.tencent.peng.pay.PayHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PayHelper.class)
public class ShadowPayHelper {
    @Implementation
    protected void nativePayGameNeedLogin() {
        NativeGame.record("nativePayGameNeedLogin");
    }

    @Implementation
    protected void nativePayGameServiceCallBack(APPayResponseInfo response) {
        // Only the response's resultCode is recorded; the real native method is handed the whole
        // response object.
        NativeGame.record("nativePayGameServiceCallBack", response.resultCode);
    }

    @Implementation
    protected void nativeMpGetSuccess(APMpAns ans) {
        NativeGame.record("nativeMpGetSuccess", ans);
    }

    @Implementation
    protected void nativeMpGetSuccess(MidasNetAns ans) {
        NativeGame.record("nativeMpGetSuccess", ans);
    }

    @Implementation
    protected void nativeMpGetFailed(int ret) {
        NativeGame.record("nativeMpGetFailed", ret);
    }

    @Implementation
    protected void nativePrintMidasLog(String str) {
        NativeGame.record("nativePrintMidasLog", str);
    }

    @Implementation
    protected void nativeMidasPayCallBack(APMidasResponse response, String curPayInfo) {
        NativeGame.record("nativeMidasPayCallBack", response.resultCode, curPayInfo);
    }
}
