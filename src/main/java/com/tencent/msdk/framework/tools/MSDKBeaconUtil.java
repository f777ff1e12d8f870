/*
 * Wraps the Beacon reporting SDK for MSDK. It starts the reporter, forwards the user ID and device
 * fields, reports events and fetches two device IDs. Both ID lookups answer through MatIdCallback.
 * They check cheaper sources first, memory and SettingDBHelper, before asking BeaconReport, and
 * save what they find so later calls get it from the database. Events come as a map or as a JSON
 * string, and the string is turned into the map form. An instance exists only as the observer that
 * initBeacon registers with MSDKSensitive.
 */
package com.tencent.msdk.framework.tools;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MSDKSensitiveInterface;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKBeaconUtil implements MSDKSensitiveInterface {
    /**
     * Memory cache for getQimei36, where null means not loaded yet; once it is set, the method
     * answers from it without touching the database or Beacon.
     */
    private static String qimei36;
    /**
     * Last value reqMatid read from getQimeiOld; a later read that finds no Qimei does not clear
     * it, so the synchronous branch can still answer with this older value.
     */
    private static String mMatId = "";
    /**
     * With the 1000 ms sleep in reqMatid's poll loop, this allows about ten tries before
     * onTimeout.
     */
    private static long sMatIdTimeOut = 10000; // 异步超时时间，ms
    /**
     * Only the first reqMatid call starts the polling thread; every later call does one immediate
     * read instead.
     */
    private static boolean firstGetQIMEI = true;

    /**
     * Key names looked up in the JSON object given to setSensitiveInfo.
     */
    private static final String MASK_BEACON_MAC_ADDRESS_KEY = "WiFiMacAddress";
    private static final String MASK_BEACON_ANDROID_ID_KEY = "AndroidID";
    private static final String MASK_BEACON_IMEI_KEY = "Imei";

    private static final String KEY_QIMEI36 = "qimei36";
    private static final String KEY_BEACON_CC_ENABLE = "BEACON_CC_ENABLE";
    private static final String KEY_BEACON_SENSOR_ENABLE = "BEACON_SENSOR_ENABLE";
    private static final String KEY_BEACON_PAGE_PATH_ENABLE = "BEACON_PAGE_PATH_ENABLE";

    /**
     * Looks for qimei36 in order: memory, SettingDBHelper, Beacon's current Qimei, then Beacon's
     * async listener. The first three answer before this method returns, and the last answers
     * whenever Beacon dispatches.
     */
    public static void getQimei36(final MatIdCallback callback){
        if(callback == null){
            MLog.e("call back is empty, return!");
            return;
        }

        if(qimei36 != null) {
            //检查内存变量
            callback.onSuccess(qimei36);
            return;
        }

        //检查本地数据库
        qimei36 = SettingDBHelper.get(KEY_QIMEI36);
        if(!T.ckIsEmpty(qimei36)){
            //本地qimei36不为空
            MLog.i("Get qimei36 from Setting db:" + qimei36);
            callback.onSuccess(qimei36);
            return;
        }

        //通过Beacon的方法获取qimei36
        Qimei qimeiLocal = BeaconReport.getInstance().getQimei();
        // getQimeiNew is the value kept as qimei36; saving it lets later lookups find it in the
        // database even without the memory copy.
        if(qimeiLocal != null && qimeiLocal.getQimeiNew() != null){
            //qimeiLocal不为空
            qimei36 = qimeiLocal.getQimeiNew();
            MLog.i("Get qimei36 from qimeiLocal:" + qimeiLocal.getQimeiNew());
            SettingDBHelper.save(KEY_QIMEI36, qimei36);
            callback.onSuccess(qimei36);
            return;
        }

        //异步获取
        MLog.i("Getting qimei36 from qimei async");

        BeaconReport.getInstance().getQimei(new IAsyncQimeiListener() {
            @Override
            public void onQimeiDispatch(Qimei qimei) {
                MLog.i("qimei36 from onQimeiDispatch " + qimei);
                if(qimei != null && qimei.getQimeiNew() != null){
                    qimei36 = qimei.getQimeiNew();
                    SettingDBHelper.save(KEY_QIMEI36, qimei36);
                    callback.onSuccess(qimei36);
                }else{
                    // A missing Qimei arrives as onSuccess(null), because this path never uses
                    // onTimeout, so callers must check for null.
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Answers with the older QIMEI form from getQimeiOld as the mat ID, trying the "matId"
     * database entry first. onTimeout means either that ConfigManager has Beacon disabled or that
     * no non-empty ID was found.
     */
    public static void reqMatid(final MatIdCallback callback) {
        String matIdCache = SettingDBHelper.get("matId");
        if (!T.ckIsEmpty(matIdCache)) {
            callback.onSuccess(matIdCache);
            return;
        }

        if (!ConfigManager.needBeacon(MSDKEnv.getInstance().application)) {
            MLog.e("Beacon SDK has been closed!");
            callback.onTimeout();
            return;
        }
        // The first call polls on a new thread because the Qimei may not be ready yet, so the
        // callback then runs on that thread rather than the caller's.
        if (firstGetQIMEI) {
            firstGetQIMEI = false;
            Thread t = new Thread() {
                @Override
                public void run() {
                    this.setName(MSDKThreadTool.getThreadName("Beacon"));
                    long beginTime = System.currentTimeMillis();
                    // Example: started at time t, it tries at about t, t+1000 and so on up to
                    // t+9000 ms, stops once t+10000 has passed, then calls onTimeout.
                    while (System.currentTimeMillis() < beginTime + sMatIdTimeOut) {
                        try {
                            Qimei qimei = BeaconReport.getInstance().getQimei();
                            if (qimei != null) {
                                mMatId = qimei.getQimeiOld();
                                if (!T.ckIsEmpty(mMatId)) {
                                    MLog.i("Async Got QIMEI: " + mMatId);
                                    SettingDBHelper.save("matId", mMatId);
                                    callback.onSuccess(mMatId);
                                    return;
                                }

                            }
                            // Reached only when no non-empty ID was found, since a success has
                            // already returned.
                            sleep(1000);
                        } catch (InterruptedException e) {
                            MLog.e(e);
                            return;
                        } catch (Exception e) {
                            MLog.e(e);
                            return;
                        }
                    }
                    MLog.w("Async Get QIMEI timeout(getQIMEI)!");
                    callback.onTimeout();
                }
            };
            t.start();
        } else {
            // Later calls read once without waiting; if getQimei returns null, mMatId keeps its
            // earlier value and that value decides between success and timeout.
            Qimei qimei = BeaconReport.getInstance().getQimei();
            if (qimei != null) {
                mMatId = qimei.getQimeiOld();
            }
            MLog.i("Get QIMEI: " + mMatId);
            if (!T.ckIsEmpty(mMatId)) {
                SettingDBHelper.save("matId", mMatId);
                callback.onSuccess(mMatId);
            } else {
                callback.onTimeout();
            }
        }

    }

    public static String getBeaconVersion() {
        return "";
    }

    /**
     * Registers a new instance as MSDKSensitive's observer and pushes the current consent flag and
     * device fields to it before start. Logging follows ConfigManager.needStatLog. App version,
     * channel ID and openId as user ID are set before start() receives the application, appid and
     * a default-built config.
     */
    public static void initBeacon(String appid, String openId,
                                  String channelId) {
        MLog.i("Beacon init, appid:" + appid + " openId:" + openId + " channelId:" + channelId);
        MSDKBeaconUtil util = new MSDKBeaconUtil();
        MSDKSensitive.RegistSensitiveObserver(util);
        util.setCouldCollectSensitiveInfo(MSDKSensitive.getCouldCollectSensitiveInfo());
        util.setSensitiveInfo(MSDKSensitive.getSensitiveInfo());
        BeaconReport.getInstance().setLogAble(ConfigManager.needStatLog(MSDKEnv.getInstance().application));
        BeaconReport.getInstance().setCollectProcessInfo(false);
        BeaconConfig config = BeaconConfig.builder()
                .build();
        BeaconReport.getInstance().setAppVersion(MSDKEnv.getInstance().getAppVersion());
        BeaconReport.getInstance().setChannelID(channelId);
        BeaconReport.getInstance().setUserID(openId);
        BeaconReport.getInstance().start(MSDKEnv.getInstance().application, appid, config);
    }

    /**
     * Updates the Beacon user ID after login; initBeacon set the first one.
     */
    public static void setLoginStateToBeasonSDK(String openId) {
        MLog.i("Beacon set openid:" + openId);
        BeaconReport.getInstance().setUserID(openId);
    }

    /**
     * Reports the JSON-described event, always marked as succeeded.
     */
    public static void reportEvent(String eventName, String paramsJsonStr, boolean isRealTime) {
        reportEvent(true, eventName, paramsJsonStr, isRealTime);
    }

    /**
     * Builds one Beacon event with the name as its code, the map as params and REALTIME or NORMAL
     * type, then reports it. It then logs the params as key=value pairs, each ended by &, so a map
     * {a=1} logs params=a=1&.
     */
    public static void reportEvent(boolean isok, String eventName,
                                   Map<String, String> mapParams, boolean isRealTime) {
        // Beacon上报
        BeaconEvent.Builder builder = BeaconEvent.builder()
                .withCode(eventName)
                .withParams(mapParams)
                .withType(isRealTime ? EventType.REALTIME : EventType.NORMAL)
                .withIsSucceed(isok);
        BeaconEvent evt = builder.build();
        BeaconReport.getInstance().report(evt);
        StringBuilder params = new StringBuilder();
        if (mapParams != null) {
            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                params.append(entry.getKey());
                params.append("=");
                params.append(entry.getValue());
                params.append("&");
            }
        }
        MLog.i("EventName=" + eventName + "&isok=" + isok
                + "&params=" + params.toString());
    }

    /**
     * Expects JSON such as {"eventList":[{"key":"k","value":"v"}]}, where each item becomes one
     * map entry. A missing key or value becomes an empty string, and a repeated key keeps the
     * later value. Without eventList, or when parsing fails, only a warning is logged and nothing
     * is reported; an empty eventList reports the event with no params.
     */
    public static void reportEvent(boolean isok, String eventName, String paramsJsonStr,
                                   boolean isRealTime) {
        try {
            Map<String, String> mapParams = new HashMap<>();
            JSONObject obj = new JSONObject(paramsJsonStr);
            if (obj.has("eventList")) {
                JSONArray eventList = obj.getJSONArray("eventList");
                for (int i = 0; i < eventList.length(); ++i) {
                    JSONObject paramsObj = eventList.getJSONObject(i);
                    String key = "";
                    if (paramsObj.has("key")) {
                        key = paramsObj.getString("key");
                    }
                    String value = "";
                    if (paramsObj.has("value")) {
                        value = paramsObj.getString("value");
                    }
                    mapParams.put(key, value);
                }
                MSDKBeaconUtil.reportEvent(isok, eventName, mapParams, isRealTime);
            } else {
                MLog.w("Json has not key of eventList");
            }
        } catch (JSONException e) {
            MLog.w("reportEvent failed!eventName:" + eventName + " paramsJsonStr:" + paramsJsonStr);
        }
    }

    @Override
    public void setCouldCollectSensitiveInfo(boolean couldCollect) {
        MLog.i("BeaconUtil setCouldCollectSensitiveInfo:" + couldCollect);
        BeaconReport.getInstance().setCollectProcessInfo(couldCollect);
    }

    @Override
    public void setSensitiveInfo(String sensitiveInfo) {
        MLog.i("BeaconUtil setSensitiveInfo:" + sensitiveInfo);

        if (T.ckIsEmpty(sensitiveInfo))
            return;

        try {
            JSONObject dataJson = new JSONObject(sensitiveInfo);
            BeaconReport reporter = BeaconReport.getInstance();
            if (dataJson.has(MASK_BEACON_ANDROID_ID_KEY)) {
                String AndroidID = dataJson.getString(MASK_BEACON_ANDROID_ID_KEY);

                MLog.i("Set AndroidID to Beacon:" + AndroidID);
                reporter.setAndroidID(AndroidID);
            }
            if (dataJson.has(MASK_BEACON_MAC_ADDRESS_KEY)) {
                String macAdress = dataJson.getString(MASK_BEACON_MAC_ADDRESS_KEY);

                MLog.i("Set WiFiMacAddress to Beacon:" + macAdress);
                reporter.setMac(macAdress);
            }

            if (dataJson.has(MASK_BEACON_IMEI_KEY)) {
                String AndroidIMEI = dataJson.getString(MASK_BEACON_IMEI_KEY);

                MLog.i("Set Imei to Beacon:" + AndroidIMEI);
                reporter.setImei(AndroidIMEI);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Result channel for both ID lookups: getQimei36 uses only onSuccess, possibly with null,
     * while reqMatid uses onTimeout both when Beacon is disabled and when the poll expires.
     */
    public interface MatIdCallback {
        void onSuccess(String matid);

        void onTimeout();
    }
}
