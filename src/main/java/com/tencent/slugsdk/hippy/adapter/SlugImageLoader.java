/*
 * Loads images for Hippy by first looking in the local cache directory for a file named from the
 * URL, and falls back to the original URL when none is found. The chosen source goes to Glide.
 * When Glide delivers a GIF or bitmap drawable, its data is copied into a HippyDrawable on a
 * daemon Timer thread, and the success callback is posted back to the main looper through a shared
 * Handler. Glide failures go straight to the callback's failure method. An exception thrown while
 * the load is being set up is only logged, so the callback is not called at all.
 */
package com.tencent.slugsdk.hippy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.slugsdk.config.SlugConfigService;
import com.tencent.slugsdk.util.SlugFile;
import com.tencent.slugsdk.util.SlugLog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:图片自定义加载器
 */
public class SlugImageLoader extends HippyImageLoader {
    
    private final String TAG = "SlugImageLoader";
    /**
     * The Timer is a daemon, so its background thread does not keep the process alive; each loader
     * owns one, and all of its conversion tasks run in turn on that one thread.
     */
    private Timer mTimer = new Timer("SlugImageLoader", true);
    /**
     * Only the Context constructor sets this field. fetchImage passes it to both the cache path
     * lookup and Glide.with, so a loader built with the no-argument constructor passes null there.
     */
    private Context appContext;
    /**
     * Bound to the main looper so that onRequestSuccess runs on the UI thread, not on the Timer
     * thread that filled the drawable.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SlugImageLoader() {
        super();
    }
    
    public SlugImageLoader(Context context) {
        super();
        this.appContext = context;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void fetchImage(String url, final Callback requestCallback, Object extData) {
        try {
            SlugLog.i(TAG, "start fetchImage");
            // The cache name is derived from the URL with null as the second argument, then joined
            // to the cache directory with the platform separator.
            String localFile = SlugFile.getMd5FileName(url, null);
            String localCacheConfigPath = SlugConfigService.getLocalCacheConfigPath(appContext);
            String filePath = new StringBuilder(localCacheConfigPath).append(File.separator).append(localFile).toString();
            File file = new File(filePath);
            SlugLog.i(TAG, "localFile filePath:" + filePath);
            // Only a regular file at that path counts as a cache hit; the URL is then replaced by
            // the local path, so Glide reads from disk instead of the network.
            if (file.isFile() && file.exists()) {
                SlugLog.i(TAG, "fetchImage from local, localFile:" + url);
                url = filePath;
            }else {
                SlugLog.i(TAG, "fetchImage from network, url:" + url);
            }
            // The raw SimpleTarget receives the resource as a plain Object, so the instanceof
            // checks below choose how its data is extracted.
            Glide.with(appContext)
                    .load(url)
                    .into(new SimpleTarget(){
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            try {
                                SlugLog.i(TAG, "start onResourceReady");
                                // A new HippyDrawable is made for each result. The success
                                // callback is posted from inside the same Timer task, so setData
                                // has always run before the callback sees the drawable.
                                HippyDrawable hippyTarget = new HippyDrawable();
                                // GIF resources hand over their raw data from getData.
                                if (resource instanceof GifDrawable) {
                                    mTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            hippyTarget.setData(((GifDrawable) resource).getData());
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestCallback.onRequestSuccess(hippyTarget);
                                                }
                                            });
                                        }
                                    }, 0);
                                } else if (resource instanceof GlideBitmapDrawable) {
                                    mTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            hippyTarget.setData(((GlideBitmapDrawable) resource).getBitmap());
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestCallback.onRequestSuccess(hippyTarget);
                                                }
                                            });
                                        }
                                    }, 0);
                                }
                            } catch (Exception e) {
                                SlugLog.e(TAG, e);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The failure is forwarded with null as the second argument.
                            requestCallback.onRequestFail(e, null);
                        }
                    });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
