/*
 * Holds the details of one recorded video and turns them into a JSONObject, the form in which
 * ScreenRecordAssistant reports a saved video to its listener.
 */
package com.rallaria.pandora.srp;

import com.rallaria.pandora.srp.sdk.Timestamp;
import com.rallaria.pandora.srp.util.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInfo {

    /**
     * 视频类型
     */
    public int type;

    public String albumVideoPath;

    public String localVideoPath;
    /**
     * 视频文件的md5
     */
    public String md5;

    /**
     * 封面图片的cache路径
     */
    public String cover;

    /**
     * 视频时长
     */
    public double duration;
    /**
     * 视频大小
     */
    public long size;

    /**
     * 视频宽
     */
    public int videoWidth;

    /**
     * 视频高
     */
    public int videoHeight;
    /**
     * 修改后的时间戳
     */
    public Timestamp[] trueTimeStamp;

    /**
     * 原始的时间戳，客户端所标识的时间戳
     */
    public Timestamp[] originalTimeStamp;

    /**
     * 额外的json字段
     */
    public String extraJson;

    /**
     * Writes every field under its own name. The two timestamp arrays are written only when
     * trueTimeStamp is non-null. On an exception the error is logged and the fields written so far
     * are still returned.
     */
    public JSONObject toJsonObject(){
        JSONObject videoObject = new JSONObject();
        try {
            videoObject.put("type", type);
            videoObject.put("albumVideoPath", albumVideoPath);
            videoObject.put("localVideoPath", localVideoPath);
            videoObject.put("md5", md5);
            videoObject.put("cover", cover);
            videoObject.put("duration", duration);
            videoObject.put("size", size);
            videoObject.put("videoWidth", videoWidth);
            videoObject.put("videoHeight", videoHeight);
            JSONArray trueStampsJson = new JSONArray();
            JSONArray originStampsJson = new JSONArray();
            if(trueTimeStamp != null){
                // originalTimeStamp is read at the same indexes, so it must be non-null and at
                // least as long as trueTimeStamp.
                for(int i = 0; i < trueTimeStamp.length; i++){
                    trueStampsJson.put(trueTimeStamp[i].toJsonObject());
                    originStampsJson.put(originalTimeStamp[i].toJsonObject());
                }
                videoObject.put("trueTimeStamp", trueStampsJson);
                videoObject.put("originalTimeStamp", originStampsJson);
            }
        } catch (Exception e) {
            LogUtil.e("VideoInfo", e.getMessage());
        }
        return videoObject;
    }
}
