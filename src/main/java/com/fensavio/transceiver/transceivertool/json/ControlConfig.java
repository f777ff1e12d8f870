/*
 * Holds the cloud-control switches and reads them from a JSON object. parseJson accepts either a
 * wrapped reply (ret, then data with switch and config inside it) or a bare object that has switch
 * and config at the top level. The getters then report a feature as available only when the master
 * transceiver switch and that feature's own switch are both true. Until a successful parse, every
 * switch is false and the storage time is 0.
 */
package com.fensavio.transceiver.transceivertool.json;

import com.fensavio.transceiver.transceivertool.constant.ConfigConsts;
import com.fensavio.transceiver.transceivertool.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控开关
 */
public class ControlConfig {
    private boolean transceiver = false;//receiver总开关
    private boolean transceiverTask = false;//远程任务开关
    private boolean transceiverSignalpipe = false;//信令通道开关
    private boolean transceiverLocalTask = false;//本地任务开关
    private boolean transceiverLocalMonitor = false;//本地监控开关
    private boolean transceiverNetChange  = false;//网络切换上报开关
    private boolean transceiverLocation  = false;//基站定位信息收集开关
    private boolean transceiverStation  = false;//基站信息收集开关
    private boolean transceiverDbm = false;//信号强度收集开关
    private boolean transceiverWifi = false;//wifi信息收集开关
    private boolean transceiverTaskCache = false;//任务上报缓存开关
    private long taskStorageTime = 0;//任务上报缓存时间

    /**
     * Returns true when the object had one of the two accepted shapes and no JSONException
     * occurred. Keys absent from switch keep their current values, so calling this again on a
     * smaller object merges into the earlier state instead of resetting it.
     */
    public boolean parseJson(JSONObject jobj) {
        try {
            JSONObject switchJson = null;
            JSONObject configJson = null;
            if (jobj.has("ret")) {
                int ret = jobj.getInt("ret");
                // A nonzero ret, for example 1, returns false before any field is touched.
                if (ret != 0)
                    return false;
                // getJSONObject throws if data, switch or config is missing, and the catch below
                // turns that into false.
                JSONObject dataJson = jobj.getJSONObject("data");
                switchJson = dataJson.getJSONObject("switch");
                configJson = dataJson.getJSONObject("config");
            } else if(jobj.has("switch")&&jobj.has("config")){
                switchJson = jobj.getJSONObject("switch");
                configJson = jobj.getJSONObject("config");
            }else {
                LogUtil.e(ConfigConsts.LOG_TAG, "tgpacloud has no ret or switch,parse error");
                return false;
            }
            // Assignments happen one key at a time. If a later key holds a non-boolean and
            // getBoolean throws, the switches set before it stay changed even though the method
            // returns false.
            if(switchJson.has("transceiver")){
                transceiver = switchJson.getBoolean("transceiver");
            }
            if(switchJson.has("transceiverTask")){
                transceiverTask = switchJson.getBoolean("transceiverTask");
            }
            if(switchJson.has("transceiverSignalpipe")){
                transceiverSignalpipe = switchJson.getBoolean("transceiverSignalpipe");
            }
            if(switchJson.has("transceiverLocalTask")){
                transceiverLocalTask = switchJson.getBoolean("transceiverLocalTask");
            }
            if(switchJson.has("transceiverLocalMonitor")){
                transceiverLocalMonitor = switchJson.getBoolean("transceiverLocalMonitor");
            }
            if(switchJson.has("transceiverNetChange")){
                transceiverNetChange = switchJson.getBoolean("transceiverNetChange");
            }
            if(switchJson.has("transceiverLocation")){
                transceiverLocation = switchJson.getBoolean("transceiverLocation");
            }
            if(switchJson.has("transceiverStation")){
                transceiverStation = switchJson.getBoolean("transceiverStation");
            }
            if(switchJson.has("transceiverDbm")){
                transceiverDbm = switchJson.getBoolean("transceiverDbm");
            }
            if(switchJson.has("transceiverWifi")){
                transceiverWifi = switchJson.getBoolean("transceiverWifi");
            }
            // The cache switch is applied only when config also has taskCacheConfig. The storage
            // time is read first, so if getLong throws, both the time and the switch keep their
            // old values.
            if(switchJson.has("transceiverTaskCache") && configJson.has("taskCacheConfig")){
                JSONObject jObjCache = configJson.getJSONObject("taskCacheConfig");
                taskStorageTime = jObjCache.getLong("taskStorageTime");
                transceiverTaskCache = switchJson.getBoolean("transceiverTaskCache");
            }
        }catch (JSONException e){
            // Only JSONException is caught. Other runtime exceptions, such as one from a null
            // jobj, reach the caller.
            LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
            return false;
        }
        return true;
    }

    public boolean getTaskAvailable(){
        // Every getter below follows this pattern: master switch and feature switch. With
        // transceiver false, all of them return false whatever the feature switches hold.
        return transceiver && transceiverTask;
    }
    public boolean getSignalpipeAvailable(){
        return transceiver && transceiverSignalpipe;
    }
    public boolean getLocalTaskAvailable(){
        return transceiver && transceiverLocalTask;
    }
    public boolean getLocalMonitorAvailable(){
        return transceiver && transceiverLocalMonitor;
    }
    public boolean getNetChangeAvailable(){
        return transceiver && transceiverNetChange;
    }
    public boolean getLocationAvailable(){
        return transceiver && transceiverLocation;
    }
    public boolean getStationAvailable(){
        return transceiver && transceiverStation;
    }
    public boolean getDbmAvailable(){
        return transceiver && transceiverDbm;
    }
    public boolean getWifiAvailable(){
        return transceiver && transceiverWifi;
    }
    public boolean getTaskCacheAvailable(){
        return transceiver && transceiverTaskCache;
    }
    /**
     * Unlike the switch getters, this is not gated by the master switch and may be nonzero while
     * getTaskCacheAvailable is false.
     */
    public long getTaskStorageTime() {
        return taskStorageTime;
    }

}
