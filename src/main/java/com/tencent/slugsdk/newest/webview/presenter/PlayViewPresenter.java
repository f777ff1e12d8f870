/*
 * Drives a PlayVideo model for a VideoPlayerView. init reads the video key, platform and source
 * from SlugConfig and builds the model, and play, reload and release then act on it. Call init
 * first: until a model exists, and whenever the view has been collected, the other methods return
 * without doing anything.
 */
package com.tencent.slugsdk.newest.webview.presenter;

import android.content.Context;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.model.PlayVideo;
import com.tencent.slugsdk.model.VideoParam;
import com.tencent.slugsdk.newest.webview.VideoPlayerView;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

/**
 * 视频播放控件逻辑类
 */

public class PlayViewPresenter extends BasePresenter<VideoPlayerView>{

    private String TAG = "PlayViewPresenter";

    private PlayVideo model = null;
    private String appKey = null;
    private int platform = 0;
    private String stdFrom = null;
    /**
     * Definition string sent with every play request; nothing shown changes it.
     */
    private String videoDefine = "shd";

    protected PlayViewPresenter(VideoPlayerView view) {
        super(view);
    }

    public void init(Context context)
    {
        try
        {
            SlugLog.i(TAG,"start initSupperPlayer");
            appKey = SlugConfig.getInstance().getVideoKey();
            platform= SlugConfig.getInstance().getVideoPlatForm();
            stdFrom = SlugConfig.getInstance().getVideoStdForm();
            SlugLog.i(TAG,"start initSupperPlayer，PLAT_FORM："+platform);
            // If the key or source is empty, no model is built, so later play, reload and release
            // calls do nothing.
            if (SlugUtil.strIsEmpty(appKey) || SlugUtil.strIsEmpty(stdFrom))
            {
                SlugLog.e(TAG,"video APP_KEY or STDFROM is empty");
                return;
            }
            model = new PlayVideo();
            model.init(context, platform,stdFrom ,appKey);
        }catch (Exception exception)
        {
            SlugLog.e(TAG,exception);
        }
    }

    void play(String vid)
    {
        if(model == null||getView()==null)
        {
            return;
        }
        VideoParam param = new VideoParam();
        param.vid = vid;
        param.platform = platform;
        param.videoDefine = videoDefine;
        model.play(getView().getContext(),param);
    }

    void reload(String vid)
    {
        if(model == null||getView()==null)
        {
            return;
        }
        // The model is reset before playing again, so reload starts a fresh request even for the
        // same vid.
        model.reset();
        play(vid);
    }

    void release()
    {
        if(model == null||getView()==null)
        {
            return;
        }
        // The model is released first, then the view is told to release.
        model.release();
        getView().release();
    }
}
