/*
 * Bridges game code to the Midas payment SDK: static entry points post work to the activity's UI
 * thread, where one shared PayHelper stores the caller's credentials and opens a game-currency
 * window, a subscription view, a goods purchase or an MP data query. InitLocal must run before
 * RegisterPay, which creates the shared instance and initialises the SDK; each other static
 * launcher does nothing while that instance is null. The m_curPayInfo tag stops most launchers
 * from opening a second pay window while one is pending, and tells native code which kind of
 * launch a MidasPayCallBack answers. SDK results, MP query outcomes and login requests are all
 * forwarded to native methods.
 */
package com.tencent.peng.pay;

import android.app.Activity;
import android.util.Log;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.pay.api.IAPPayOpenServiceCallBack;
import com.pay.http.APBaseHttpAns;
import com.pay.http.IAPHttpAnsObserver;
import com.pay.network.model.APMpAns;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.peng.R;

public class PayHelper implements IAPPayGameServiceCallBack, IAPHttpAnsObserver, IAPPayOpenServiceCallBack,
        IAPMidasPayCallBack, IAPMidasNetCallBack {

    private static final String TAG = "PayHelper";

    /**
     * Offer id used for the game, subscription and MP requests; the goods purchase in
     * LaunchPokemonView takes its offer id from the caller instead.
     */
    private static String sAppID = "";
    /**
     * Activity for runOnUiThread and every SDK call; it is dereferenced by RegisterPay and each
     * launcher, so InitLocal has to run first.
     */
    private static Activity sContext;
    private static PayHelper sInstance = null;
    /**
     * Chooses the SDK environment at init and turns on the nativePrintMidasLog traces throughout
     * the class.
     */
    private static boolean sIsDev = false;

    /**
     * Values passed to APMidasPayAPI.setEnv: PAY_TEST when sIsDev is true, PAY_ENV otherwise.
     */
    private static String PAY_ENV = "release";
    private static String PAY_TEST = "test";

    /**
     * Session fields are filled by setSkeyParams from the platform number, not from the caller's
     * strings.
     */
    private String mSessionId = "";
    private String mSessionType = "";
    private String mPayPf = "";
    /**
     * Zone id for game, subscription and MP requests; no shown code reassigns it, so those
     * requests always send "1".
     */
    private String mZoneId = "1";

    private String mActType = "common";
    private boolean mCanChange = false;
    private String mUserId = "";
    private String mUserKey = "";
    private String mSaveValue = "";
    private String mPfKey = "";
    /**
     * Empty means no pay launch is pending. Each launch sets a tag before calling launchPay.
     * MidasPayCallBack hands the tag to native code and then resets it. MidasPayNeedLogin also
     * resets it; the MidasNet* callbacks of the MP query leave it alone.
     */
    private String m_curPayInfo = "";

    /**
     * Only stores its arguments; nothing here touches the SDK, so the values take effect at the
     * next RegisterPay.
     */
    public static void InitLocal(Activity context, String appId, boolean isDev) {
        sContext = context;
        sAppID = appId;
        sIsDev = isDev;
    }

    /**
     * Runs once per instance: while sInstance is set, further calls are ignored, even with new
     * credentials, until hide clears it.
     */
    public static void RegisterPay(int platform, final String openId, final String openKey, final String payPf, final String payPfKey) {
        if (sInstance == null) {
            final PayHelper helper = new PayHelper();
            // The instance is published before init runs on the UI thread, so a launcher called
            // right after this finds it and posts its own runnable behind the init one.
            sInstance = helper;
            // Credentials are stored synchronously so the posted init reads them from the helper's
            // fields; saveValue "0" is just a placeholder for init.
            helper.setSkeyParams(platform, openId, openKey, payPf, payPfKey, "0");
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    APMidasGameRequest midasRequest = new APMidasGameRequest();
                    midasRequest.offerId = sAppID;
                    midasRequest.openId = helper.mUserId;
                    midasRequest.openKey = helper.mUserKey;
                    midasRequest.sessionId = helper.mSessionId;
                    midasRequest.sessionType = helper.mSessionType;
                    midasRequest.pf = helper.mPayPf;
                    midasRequest.pfKey = helper.mPfKey;

                    // The environment is set before init so init works against the chosen one.
                    if (sIsDev) {
                        APMidasPayAPI.setEnv(PAY_TEST);
                    } else {
                        APMidasPayAPI.setEnv(PAY_ENV);
                    }
                    APMidasPayAPI.setLogEnable(false);
                    APMidasPayAPI.init(sContext, midasRequest);
                    // Makes this helper the delegate of the older APPayGameService API, whose
                    // results arrive through PayGameServiceCallBack and PayGameNeedLogin.
                    APPayGameService.SetDelegate(helper);

                    Log.w(TAG, "RegisterPay APMidasPayAPI.init offerId:" + midasRequest.offerId
                            + ",openId:" + midasRequest.openId + ",sessionId:" + midasRequest.sessionId
                            + ",sessionType:" + midasRequest.sessionType + ",pf:" + midasRequest.pf);
                }
            });
        }
    }

    /**
     * Like the other static launchers, it captures sInstance now and runs both credential storage
     * and the launch on the UI thread, so fields and the pending tag are only touched there.
     */
    public static void staticLaunchOpenServiceView(final int account, final String openId, final String openKey, final String pf, final String pfKey, final int serviceType, final String serviceCode, final String serviceName) {
        Log.w(TAG, "staticLaunchOpenServiceView start");
        if (sInstance != null) {
            final PayHelper helper = sInstance;
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "staticLaunchOpenServiceView runOnUiThread");
                    helper.setSkeyParams(account, openId, openKey, pf, pfKey, "0");
                    helper.LaunchOpenServiceView(serviceType, serviceCode, serviceName, R.drawable.vipicon);
                }
            });
        }
    }

    /**
     * Returns without launching while another launch's tag is pending; the tag is cleared only by
     * MidasPayCallBack or MidasPayNeedLogin.
     */
    private void LaunchOpenServiceView(int serviceType, String serviceCode, String serviceName, int iconRid) {
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper LaunchOpenServiceView:  m_curPayInfo = " + m_curPayInfo);
        Log.w(TAG, "LaunchOpenServiceView start");
        if (!m_curPayInfo.equals(""))
            return;

        // Unlike the game requests, this subscription request sets no acctType and uses a fixed
        // saveValue of "1", so the stored mSaveValue is not sent.
        APMidasMonthRequest midasRequest = new APMidasMonthRequest();
        midasRequest.offerId = sAppID;
        midasRequest.openId = mUserId;
        midasRequest.openKey = mUserKey;
        midasRequest.sessionId = mSessionId;
        midasRequest.sessionType = mSessionType;
        midasRequest.zoneId = mZoneId;
        midasRequest.pf = mPayPf;
        midasRequest.pfKey = mPfKey;
        midasRequest.serviceCode = serviceCode;
        midasRequest.serviceName = serviceName;
        midasRequest.remark = "aid=mvip.youxi.inside.ttxc_100689805";

        midasRequest.serviceType = serviceType;
        midasRequest.autoPay = false;
        midasRequest.saveValue = "1";
        midasRequest.resId = iconRid;
        midasRequest.reserv = "";

        // Remember which subscription is in progress for the pay callback
        if (serviceCode.equals("CJCLUBT")) {
            // Only CJCLUBT with serviceType 1 or 3, or LTMCLUB, sets a tag; for example CJCLUBT
            // with serviceType 3 gives "7". Any other combination leaves the tag empty, so
            // launchPay still runs and a later MidasPayCallBack hands native code an empty tag.
            if (serviceType == 1) {
                m_curPayInfo = "6";
            } else if (serviceType == 3) {
                m_curPayInfo = "7";
            }
        } else if (serviceCode.equals("LTMCLUB")) {
            m_curPayInfo = "4";
        }

        APMidasPayAPI.launchPay(sContext, midasRequest, this);
        Log.w(TAG, "LaunchOpenServiceView APPayOpenService.LaunchOpenServiceView"
                + " mUserId: " + mUserId + ",mSessionId:" + mSessionId + ",mSessionType:" + mSessionType
                + ",mZoneId:" + mZoneId + ",mPayPf:" + mPayPf
                + ",mRemark:" + "aid=mvip.youxi.inside.ttxc_100689805");
    }

    /**
     * Passes saveValue "1", the only launcher that does; LaunchPokemonView sends it as the
     * request's saveValue.
     */
    public static void staticLaunchDirectBuyView(final int account, final int zoneId, final String openId, final String openKey, final
    String pf, final String pfKey, final String offer, final String token, final String tokenUrl) {
        if (sInstance != null) {
            final PayHelper helper = sInstance;
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.setSkeyParams(account, openId, openKey, pf, pfKey, "1");
                    helper.LaunchPokemonView(zoneId, offer, token, tokenUrl);
                }
            });
        }
    }

    /**
     * Goods purchase that marks itself with tag "1" before launching.
     */
    private void LaunchPokemonView(int zoneId, String offerId, String token, String goodsTokenUrl) {
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper LaunchPokemonView:  m_curPayInfo = " + m_curPayInfo);
        if (!m_curPayInfo.equals(""))
            return;
        m_curPayInfo = "1";

        APMidasGoodsRequest midasRequest = new APMidasGoodsRequest();
        // The offer comes from the caller, and the zone id from the int argument, so mZoneId is
        // not used in this request even though the log prints it.
        midasRequest.offerId = offerId;
        midasRequest.openId = mUserId;
        midasRequest.openKey = mUserKey;
        midasRequest.sessionId = mSessionId;
        midasRequest.sessionType = mSessionType;
        midasRequest.resId = R.drawable.money_icon;
        midasRequest.zoneId = String.valueOf(zoneId);
        midasRequest.pf = mPayPf;
        midasRequest.pfKey = mPfKey;
        midasRequest.acctType = "common";
        // Token type 1 together with goodsTokenUrl tells the request where to obtain the goods
        // token; the URL is passed through from the caller unchanged.
        midasRequest.tokenType = 1;
        midasRequest.goodsTokenUrl = goodsTokenUrl;
        midasRequest.saveValue = mSaveValue;
        midasRequest.reserv = "";
        midasRequest.isCanChange = false;
        midasRequest.extendInfo.isShowNum = false;
        midasRequest.extendInfo.isShowListOtherNum = false;

        APMidasPayAPI.launchPay(sContext, midasRequest, this);
        Log.w(TAG, "LaunchPokemonView launchPay. zoneId:" + zoneId + ", offer:" + offerId + ",mUserId:" + mUserId + ",mSessionId:" + mSessionId + ",mSessionType:" + mSessionType
                + ",mZoneId:" + mZoneId + ",mPayPf:" + mPayPf + ",mSaveValue:" + mSaveValue);
    }

    /**
     * Opens the currency window without a preset amount; saveValue is stored but LaunchPayWindow
     * does not send it.
     */
    public static void launchView(final int account, final String openId, final String openKey, final String pf, final String pfKey, final String saveValue) {
        if (sInstance != null) {
            final PayHelper helper = sInstance;
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.setSkeyParams(account, openId, openKey, pf, pfKey, saveValue);
                    helper.LaunchPayWindow();
                }
            });
        }
    }

    /**
     * Same flow as launchView, except LaunchBuyDiamond also sends the stored saveValue as the
     * amount.
     */
    public static void buyDiamond(final int account, final String openId, final String openKey, final String pf, final String pfKey, final String saveValue) {
        if (sInstance != null) {
            final PayHelper helper = sInstance;
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.setSkeyParams(account, openId, openKey, pf, pfKey, saveValue);
                    helper.LaunchBuyDiamond();
                }
            });
        }
    }


    /**
     * Drops the shared instance, so every static launcher called afterwards becomes a no-op; a
     * launch or init already posted goes on with the instance it was called on. The next
     * RegisterPay creates a new instance and runs SDK init again.
     */
    public static void hide() {
        if (sInstance != null) {
            sInstance = null;
        }
    }

    /**
     * Returns null before the first RegisterPay and after hide.
     */
    public static PayHelper GetHelper() {
        return sInstance;
    }

    /**
     * Overwrites all credential fields on each call, so the latest launcher's values apply to
     * every later request, including the MP query.
     */
    private void setSkeyParams(int platform, String openId, String openKey, String payPf, String payPfKey, String saveValue) {
        mUserId = openId;
        mUserKey = openKey;
        mPayPf = payPf;
        mPfKey = payPfKey;
        mSaveValue = saveValue;

        // Platform 1 picks the hy_gameid / wc_actoken session pair; any other number, for example
        // 2, picks openid / kp_actoken.
        if (platform == 1) {
            mSessionId = "hy_gameid";
            mSessionType = "wc_actoken";
        } else {
            mSessionId = "openid";
            mSessionType = "kp_actoken";
        }
    }

    /**
     * Login requests from this delegate, the subscription service and the Midas pay callback all
     * reach the same native method.
     */
    @Override
    public void PayGameNeedLogin() {
        nativePayGameNeedLogin();
    }

    @Override
    public void PayGameServiceCallBack(APPayResponseInfo arg0) {
        nativePayGameServiceCallBack(arg0);
    }

    /**
     * Tag "0" is shared with LaunchBuyDiamond, so native code cannot tell these two launches apart
     * from the tag alone.
     */
    private void LaunchPayWindow() {
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper LaunchPayWindow:  m_curPayInfo = " + m_curPayInfo);
        if (!m_curPayInfo.equals(""))
            return;

        // The tag is set before launchPay so that a callback arriving at any time afterwards sees
        // it.
        m_curPayInfo = "0";

        APMidasGameRequest midasRequest = new APMidasGameRequest();
        midasRequest.offerId = sAppID;
        midasRequest.acctType = mActType;
        midasRequest.isCanChange = false;
        midasRequest.openId = mUserId;
        midasRequest.openKey = mUserKey;
        midasRequest.pf = mPayPf;
        midasRequest.pfKey = mPfKey;
        midasRequest.resId = R.drawable.money_icon;
        midasRequest.sessionId = mSessionId;
        midasRequest.sessionType = mSessionType;
        midasRequest.zoneId = mZoneId;

        APMidasPayAPI.launchPay(sContext, midasRequest, this);
        Log.w(TAG, "LaunchSaveCurrencyView APPayGameService.LaunchSaveCurrencyView"
                + " mUserId:" + mUserId + ",mSessionId:" + mSessionId + ",mSessionType:" + mSessionType
                + ",mZoneId:" + mZoneId + ",mPayPf:" + mPayPf + ",mActType:" + mActType);
    }

    private void LaunchBuyDiamond() {
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper LaunchBuyDiamond:  m_curPayInfo = " + m_curPayInfo);
        if (!m_curPayInfo.equals(""))
            return;

        // Same request as LaunchPayWindow plus saveValue, which asks the window for the amount in
        // mSaveValue.
        m_curPayInfo = "0";

        APMidasGameRequest midasRequest = new APMidasGameRequest();
        midasRequest.offerId = sAppID;
        midasRequest.acctType = mActType;
        midasRequest.isCanChange = false;
        midasRequest.openId = mUserId;
        midasRequest.openKey = mUserKey;
        midasRequest.pf = mPayPf;
        midasRequest.pfKey = mPfKey;
        midasRequest.resId = R.drawable.money_icon;
        midasRequest.sessionId = mSessionId;
        midasRequest.sessionType = mSessionType;
        midasRequest.zoneId = mZoneId;
        midasRequest.saveValue = mSaveValue;

        APMidasPayAPI.launchPay(sContext, midasRequest, this);
        Log.w(TAG, "LaunchBuyDiamond APPayGameService.LaunchBuyDiamond"
                + " mUserId:" + mUserId + ",mSessionId:" + mSessionId + ",mSessionType:" + mSessionType
                + ",mZoneId:" + mZoneId + ",mPayPf:" + mPayPf
                + ",mActType:" + mActType + ",saveValue:" + mSaveValue);
    }

    /**
     * Starts the MP data query; the query neither checks nor sets m_curPayInfo, so it can run
     * while a pay window is pending.
     */
    public static void launchMp(final int account, final String openId, final String openKey, final String pf, final String pfKey) {
        if (sInstance != null) {
            final PayHelper helper = sInstance;
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.setSkeyParams(account, openId, openKey, pf, pfKey, "0");
                    helper.GetMpData();
                }
            });
        }
    }

    public static void LaunchMPSaveCurrencyView(final int account, final String openId, final String openKey, final String pf, final String pfKey, final String saveValue, final int payChannel, final String discountType,
                                                final String discountUrl) {
        if (sInstance != null) {
            final PayHelper helper = sInstance;
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.setSkeyParams(account, openId, openKey, pf, pfKey, saveValue);
                    helper.LaunchAndroidMPSaveCurrencyView(saveValue, payChannel, discountType, discountUrl);
                }
            });
        }
    }

    /**
     * Maps the channel number before tagging: 1 gives "wechat", 3 gives "bank", and any other
     * value sends an empty channel.
     */
    private void LaunchAndroidMPSaveCurrencyView(String saveValue, int payChannel, String discountType, String discountUrl) {
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper LaunchAndroidMPSaveCurrencyView:  m_curPayInfo = " + m_curPayInfo);
        if (!m_curPayInfo.equals(""))
            return;

        String androidPayChannel = "";
        if (payChannel == 1) {
            androidPayChannel = "wechat";
        } else if (payChannel == 3) {
            androidPayChannel = "bank";
        }

        m_curPayInfo = "2";

        APMidasGameRequest midasRequest = new APMidasGameRequest();
        midasRequest.acctType = mActType;
        midasRequest.offerId = sAppID;
        midasRequest.openId = mUserId;
        midasRequest.openKey = mUserKey;
        midasRequest.pf = mPayPf;
        midasRequest.pfKey = mPfKey;
        midasRequest.resId = R.drawable.money_icon;
        midasRequest.sessionId = mSessionId;
        midasRequest.sessionType = mSessionType;
        midasRequest.zoneId = mZoneId;
        // This is the same value setSkeyParams just stored in mSaveValue, since
        // LaunchMPSaveCurrencyView passes saveValue to both.
        midasRequest.saveValue = saveValue;
        midasRequest.mpInfo.payChannel = androidPayChannel;
        midasRequest.mpInfo.discountType = discountType;
        midasRequest.mpInfo.discountUrl = discountUrl;

        APMidasPayAPI.launchPay(sContext, midasRequest, this);
        Log.w(TAG, "LaunchMPSaveCurrencyView APPayGameService.LaunchMPSaveCurrencyView"
                + " mUserId:" + mUserId + ",mSessionId:" + mSessionId + ",mSessionType:" + mSessionType
                + ",mZoneId:" + mZoneId + ",mPayPf:" + mPayPf + ",mActType:" + mActType + ",saveValue:" + saveValue
                + ",androidPayChannel:" + androidPayChannel + ",discountType:" + discountType + ",discountUrl:" + discountUrl);
    }

    /**
     * The answer arrives asynchronously through MidasNetFinish, MidasNetError or MidasNetStop,
     * which report success or a failure code to native code.
     */
    private void GetMpData() {
        APMidasNetRequest request = new APMidasNetRequest();

        request.offerId = sAppID;
        request.openKey = mUserKey;
        request.openId = mUserId;
        request.pf = mPayPf;
        request.pfKey = mPfKey;
        request.sessionId = mSessionId;
        request.sessionType = mSessionType;
        request.zoneId = mZoneId;
        request.reqType = APMidasNetRequest.NET_REQ_MP;

        APMidasPayAPI.launchNet(sContext, request, this);
        Log.w(TAG, "LaunchMpData APPayGameService.launchMp"
                + " mUserId:" + mUserId + ",mSessionId:" + mSessionId + ",mSessionType:" + mSessionType
                + ",mZoneId:" + mZoneId + ",mPayPf:" + mPayPf);
    }

    /**
     * Observer callbacks of the HTTP layer report to the same native methods as the MidasNet
     * callbacks: -1 for a stopped request, -2 for an error.
     */
    @Override
    public void onStop(APBaseHttpAns arg0) {
        nativeMpGetFailed(-1);
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper onStop");
    }

    @Override
    public void onError(APBaseHttpAns arg0) {
        nativeMpGetFailed(-2);
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper onError");
    }

    @Override
    public void onFinish(APBaseHttpAns arg0) {
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper onFinish");
        // The cast assumes every answer reaching this observer is an APMpAns; any other type would
        // throw ClassCastException here.
        APMpAns currentAns = (APMpAns) arg0;
        // Result code 0 counts as success; any other code is reported as the generic failure -2,
        // the same code as a network error.
        if (currentAns.getResultCode() == 0) {
            nativeMpGetSuccess(currentAns);
        } else {
            nativeMpGetFailed(-2);
        }
    }

    public static void launchSaveGoodsView(final int account, final String userId, final String openKey, final String pf, final String pfKey, final String offerId, final String tokenUrl) {
        if (sInstance != null) {
            final PayHelper helper = sInstance;
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.setSkeyParams(account, userId, openKey, pf, pfKey, "0");
                    helper.LaunchPayPropWindow(offerId, tokenUrl);
                }
            });
        }
    }

    /**
     * Uses the older AndroidPay / APPayGameService path: unlike the other launchers it neither
     * checks nor sets m_curPayInfo and passes no callback object, so MidasPayCallBack is not tied
     * to this launch.
     */
    private void LaunchPayPropWindow(String offerId, String tokenUrl) {
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper LaunchPayPropWindow");

        AndroidPay.singleton();
        // The offer id goes to AndroidPay before the view is opened, because LaunchSaveGoodsView
        // takes no offer id argument.
        AndroidPay.setOfferId(offerId);
        Log.d("m3e", "AndroidPay.setOfferId(" + offerId +")");

        Log.w("m3e", "APPayGameService.LaunchPayPropWindow"
                + " mUserId:" + mUserId + ",mSessionId:" + mSessionId + ",mSessionType:" + mSessionType
                + ",mZoneId:" + mZoneId + ",mPayPf:" + mPayPf + ",tokenUrl:" + tokenUrl);
        APPayGameService.LaunchSaveGoodsView(mUserId, mUserKey, mSessionId, mSessionType, mZoneId, mPayPf, mPfKey, tokenUrl, R.drawable.money_icon);
    }

    @Override
    public void PayOpenServiceCallBack(APPayResponseInfo arg0) {
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper PayOpenServiceCallBack");
    }

    @Override
    public void PayOpenServiceNeedLogin() {
        nativePayGameNeedLogin();
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper PayOpenServiceNeedLogin");
    }

    @Override
    public void MidasPayNeedLogin() {
        nativePayGameNeedLogin();
        // Clearing the tag lets the next launcher open a window after the user has logged in
        // again.
        m_curPayInfo = "";
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper MidasPayNeedLogin");
    }

    @Override
    public void MidasPayCallBack(APMidasResponse response) {
        Log.w(TAG, "MidasPayCallBack."
                + " resultCode:" + response.resultCode + ",realSaveNum:" + response.realSaveNum + ",resultMsg:" + response.resultMsg);
        // Native code gets the tag before it is cleared, so it can match the response to the
        // launch that caused it; reversing these two lines would always pass an empty tag.
        nativeMidasPayCallBack(response, m_curPayInfo);
        m_curPayInfo = "";
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper MidasPayCallBack");
    }

    @Override
    public void MidasNetError(String nRequestID, int errorCode, String errorMsg) {
        nativeMpGetFailed(-2);
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper MidasNetError");
    }

    @Override
    public void MidasNetFinish(String nRequestID, String sData) {
        // The raw response string is parsed into MidasNetAns, and its result code decides success
        // or failure as in onFinish.
        MidasNetAns mpAns = new MidasNetAns();
        mpAns.parse(sData);
        if (mpAns.getResultCode() == 0) {
            nativeMpGetSuccess(mpAns);
        } else {
            nativeMpGetFailed(-2);
        }
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper MidasNetFinish");
    }

    @Override
    public void MidasNetStop(String nRequestID) {
        // A stopped query reports -1, distinct from the -2 used for errors and non-zero result
        // codes.
        nativeMpGetFailed(-1);
        if (sIsDev)
            this.nativePrintMidasLog("PayHelper MidasNetStop");
    }

    /**
     * Implemented in native code loaded elsewhere; each callback above funnels into one of these
     * methods.
     */
    public native void nativePayGameNeedLogin();

    public native void nativePayGameServiceCallBack(APPayResponseInfo response);

    /**
     * Two overloads exist because the MP answer arrives as APMpAns from the HTTP observer and as
     * MidasNetAns from the MidasNet callback.
     */
    public native void nativeMpGetSuccess(APMpAns ans);

    public native void nativeMpGetSuccess(MidasNetAns ans);

    public native void nativeMpGetFailed(int ret);

    /**
     * Called only when sIsDev is true.
     */
    public native void nativePrintMidasLog(String str);

    /**
     * curPayInfo is the m_curPayInfo tag at callback time, which can be empty if no launcher set
     * one.
     */
    public native void nativeMidasPayCallBack(APMidasResponse response, String curPayInfo);
}
