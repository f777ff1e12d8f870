/*
 * Runs a custom pipe local task: it checks the parameters, POSTs a request built from them to the
 * custompipe path on the base host, and passes the server's reply back. exceuteLocalTask validates
 * on the caller's thread and hands an AsyncTask to the cached thread pool. The runnable does the
 * HTTP work and, in a finally block, always sends a localTaskApi JSON to the callback and a report
 * to TDM. So the immediate return code covers only validation, and the request's own outcome
 * arrives later through the callback and the report.
 */
package com.fensavio.transceiver.transceivertool.local;

import com.fensavio.transceiver.TransceiverManager;
import com.fensavio.transceiver.VmpCallback;
import com.fensavio.transceiver.transceivertool.constant.ConfigConsts;
import com.fensavio.transceiver.transceivertool.constant.ErrorCode;
import com.fensavio.transceiver.transceivertool.json.CustomPipeReq;
import com.fensavio.transceiver.transceivertool.json.LocalTaskParam;
import com.fensavio.transceiver.transceivertool.report.ReportBase;
import com.fensavio.transceiver.transceivertool.util.HttpUtil;
import com.fensavio.transceiver.transceivertool.util.LogUtil;
import com.fensavio.transceiver.transceivertool.util.ThreadPoolManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds no state of its own. Each call carries everything it needs into a new AsyncTask.
 */
public class CustomPipe implements ILocalTask {

    /**
     * Returns SUCCESS once the task is queued, before any network I/O. A validation failure
     * returns its error code right away, and then no callback or report is sent.
     */
    @Override
    public int exceuteLocalTask(LocalTaskParam rawData, String uuid, VmpCallback customPipeCallback) {
        // rawData must be non-null with a non-null param map, or this line throws
        // NullPointerException on the caller's thread.
        int checkCode = checkParam(rawData.param);
        if(checkCode != ErrorCode.SUCCESS.getKey()){
            return checkCode;
        }

        String urlPath = String.format("https://%s/%s", TransceiverManager.getInstance().baseUrl, ConfigConsts.CUSTOMPIPE_LOCATION);
        AsyncTask asyncTask = new AsyncTask(urlPath, rawData, uuid, customPipeCallback);
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(asyncTask);
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Init must have set an app context, and cmdId must be present with at least two characters.
     */
    @Override
    public int checkParam(HashMap<String, String> param){
        if((TransceiverManager.getInstance().getAppContext())==null){
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        // The null test runs first, so length() is never called on a missing value. A cmdId of "7"
        // is rejected, and "12" passes.
        if(param.get("cmdId") == null || !param.containsKey("cmdId") || param.get("cmdId").length()<2){
            LogUtil.e(ConfigConsts.LOG_TAG, "no cmdId");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Static, so it keeps no reference to the enclosing CustomPipe. It carries the URL, the task
     * data, the uuid and the optional callback to the pool thread.
     */
    private static class AsyncTask implements Runnable{
        private String urlPath;
        private LocalTaskParam rawData;
        private String uuid;
        private VmpCallback customPipeCallback;

        AsyncTask(String urlPath, LocalTaskParam rawData, String uuid, VmpCallback customPipeCallback){
            this.urlPath = urlPath;
            this.rawData = rawData;
            this.uuid = uuid;
            this.customPipeCallback = customPipeCallback;
        }

        @Override
        public void run() {
            String respData;
            HttpUtil postHttp;
            String errMsg = "";
            long executeTime;
            long startTime;
            int executeCode;
            int code = ErrorCode.SUCCESS.getKey();
            JSONObject respJsonObj = new JSONObject();
            JSONObject localTaskApi = new JSONObject();
            JSONObject data = new JSONObject();
            startTime = System.currentTimeMillis();
            try {
                TransceiverManager.getInstance().refreshNetworkInfo();
                // Builds the POST body from the task's param map. A null body is treated as
                // invalid parameters, not as an exception.
                CustomPipeReq custPipeReqData = new CustomPipeReq(rawData.param);
                String requestData = custPipeReqData.generatePostParam();
                if(requestData == null){
                    LogUtil.e(ConfigConsts.LOG_TAG,"generate requestData failed");
                    code = ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
                    errMsg = "generate requestData failed";
                    // The finally block still runs and reports ERROR_PARAM_REQ_INVALID with an
                    // empty data object and no result key.
                    return;
                }
                postHttp = new HttpUtil();
                postHttp.setmConnectTimeout(ConfigConsts.MAX_HTTPSTIME);
                postHttp.setmReadTimeout(ConfigConsts.MAX_HTTPTIME);
                respData = postHttp.post(urlPath, requestData);
                if(respData == null){
                    LogUtil.i(ConfigConsts.LOG_TAG,"response:null");
                    errMsg = "no response from remote svr";
                    code = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    // A null response still yields a result key, set to an empty string, so
                    // callers see result present but blank.
                    data.put("result", "");
                }else{
                    data.put("result", respData);
                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("response:%s", respData));
                }
            } catch (Exception e) {
                errMsg = e.toString();
                code = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                LogUtil.e(ConfigConsts.LOG_TAG,String.format("Exception:%s", e.toString()));
            } finally {
                // notify the callback and report the result however the request ended
                try {
                    // Copies the code that the try or catch path left in place, for the report
                    // below.
                    executeCode = code;
                    localTaskApi.put("code", code);
                    localTaskApi.put("msg", errMsg);
                    localTaskApi.put("param", LocalTaskParam.generateJsonStr(rawData));
                    localTaskApi.put("data", data);
                    localTaskApi.put("cmd", rawData.cmd);
                    respJsonObj.put("localTaskApi", localTaskApi);
                    // The callback is optional. Without it, only the report is sent.
                    if(customPipeCallback!=null){
                        customPipeCallback.notifySystemInfo(respJsonObj.toString());
                    }
                    // Measured after the callback returns, so a slow callback lengthens the
                    // reported executeTime.
                    executeTime = System.currentTimeMillis() - startTime;
                    HashMap<String, String> rptMap = new HashMap<>();
                    rptMap.put("type", rawData.type);
                    rptMap.put("cmd", rawData.cmd);
                    rptMap.put("name", rawData.name);
                    rptMap.put("param", LocalTaskParam.generateJsonStr(rawData));
                    rptMap.put("taskUuid", uuid);
                    // Left empty for this task type.
                    rptMap.put("invokeCode", "");
                    rptMap.put("executeCode", String.valueOf(executeCode));
                    rptMap.put("executeTime", String.valueOf(executeTime));
                    // The serialized data object: either {"result":...} or {} when the request was
                    // never built.
                    rptMap.put("executeResult", data.toString());
                    ReportBase.getInstance().report2Tdm("localTaskApi", rptMap);
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG,String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }

}
