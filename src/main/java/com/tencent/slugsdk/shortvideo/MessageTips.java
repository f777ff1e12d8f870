/*
 * Lays a central tip button, a message line under it and a spinner over a RelativeLayout, and
 * switches between them by play status. The constructor adds all three: the button and message
 * start hidden, and the spinner starts spinning at once. updatePlayStatus sets the visibility of
 * all three for each code it handles, so the result doesn't depend on the previous status. Taps on
 * the button go to the TipsButtonCallback set at the time of the tap. destroy tears the views
 * down, and no other method may be called after it.
 */
package com.tencent.slugsdk.shortvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.R;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

public class MessageTips {

    private final String TAG = "MessageTips";

    private Context context;

    private RelativeLayout parentView;

    private TextView messageView;

    private TextView toast;

    private Loading playerLoading;

    private TipsButtonCallback callback;

    private ImageView tipsButton;

    public MessageTips(Context context, RelativeLayout parentView) {
        try {
            SlugLog.i(TAG, "start MessageTips");
            this.context = context;
            this.parentView = parentView;
            initMessageView();

        } catch (Exception exception) {
            SlugLog.e(TAG, exception);
        }
    }

    /**
     * View.generateViewId below needs API level 17, which is JELLY_BEAN_MR1.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initMessageView() {
        try {
            SlugLog.i(TAG, "start initMessageView");

            tipsButton = new ImageView(context);
            tipsButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams messageParams = SlugUtil.getRelativeWrapLayoutParams();
            // 152 is passed through SlugUtil.densityPx for both sides, so the button is square.
            messageParams.width = SlugUtil.densityPx(context, 152);
            messageParams.height = SlugUtil.densityPx(context, 152);
            messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tipsButton.setImageResource(R.drawable.slugsdk_svideo_btn_pause);
            // The button needs an id so the message can be placed below it with a BELOW rule.
            tipsButton.setId(View.generateViewId());
            tipsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read when the tap happens, so setButtonCallback may be
                    // called after construction.
                    if (callback != null) {
                        callback.okCallback();
                    }
                }
            });
            parentView.addView(tipsButton, messageParams);

            messageView = new TextView(context);
            messageView.setVisibility(View.INVISIBLE);
            // The first text is a warning that viewing on a non-WiFi network uses mobile data;
            // updatePlayStatus replaces it for codes 0 and 2.
            messageView.setText("当前非WiFi网络，继续观看将产生流量费用");
            messageView.setTextColor(SlugUtil.HextoColor("#ffffffff"));
            messageView.setTextSize(16);
            RelativeLayout.LayoutParams messageParamsBelow = SlugUtil.getRelativeWrapLayoutParams();
            messageParamsBelow.addRule(RelativeLayout.CENTER_HORIZONTAL);
            messageParamsBelow.addRule(RelativeLayout.BELOW, tipsButton.getId());
            // This margin is in raw pixels; unlike the button size, it isn't passed through
            // densityPx.
            messageParamsBelow.topMargin = 10;
            parentView.addView(messageView, messageParamsBelow);

            //播放配置loading
            playerLoading = addLoading(parentView);

        } catch (Exception exception) {
            SlugLog.e(TAG, exception);
        }
    }

    /**
     * Codes other than 0 to 3 change nothing. msg is shown only for code 2. Calling this after
     * destroy, or after setup failed, hits null fields and throws, since there is no catch here.
     */
    public void updatePlayStatus(int playStatus, String msg) {

        switch (playStatus) {
            // Code 3 hides the button and message and starts the spinner again.
            case 3:
                tipsButton.setVisibility(View.INVISIBLE);
                messageView.setVisibility(View.INVISIBLE);
                playerLoading.show();
                break;
            case 0:
                //弹出开始按钮
                tipsButton.setVisibility(View.VISIBLE);
                // The image is set again each time because code 2 swaps in the retry image.
                tipsButton.setImageResource(R.drawable.slugsdk_svideo_btn_pause);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("视频已暂停，点击开始");
                playerLoading.hide();
                break;
            case 1:
                //隐藏开始按钮
                tipsButton.setVisibility(View.INVISIBLE);
                messageView.setVisibility(View.INVISIBLE);
                playerLoading.hide();
                break;
            case 2:
                //弹出刷新按钮
                tipsButton.setVisibility(View.VISIBLE);
                tipsButton.setImageResource(R.drawable.slugsdk_svideo_error_retry);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(msg);
                playerLoading.hide();
                break;
        }
    }

    public void setButtonCallback(TipsButtonCallback c) {
        try {
            SlugLog.i(TAG, "start setCallback");
            this.callback = c;

        } catch (Exception exception) {
            SlugLog.e(TAG, exception);
        }
    }

    /**
     * The spinner is shown as soon as it is made, so a new overlay spins until the first status
     * update. null is returned only if this throws.
     */
    private Loading addLoading(RelativeLayout parentView) {
        try {
            SlugLog.i(TAG, "start addLoading");
            Loading l = new Loading(context, parentView);
            l.show();
            return l;

        } catch (Exception exception) {
            SlugLog.e(TAG, exception);
        }
        return null;
    }

    public interface TipsButtonCallback {
        public void okCallback();
    }


    public void destroy() {
        // The spinner is torn down first, through its own destroy, which removes its image from
        // the same parent.
        if(playerLoading != null) {
            playerLoading.destroy();
            playerLoading = null;
        }
        if(parentView != null) {
            if(toast != null) {
                parentView.removeView(toast);
                toast = null;
            }
            if(messageView != null) {
                parentView.removeView(messageView);
                messageView = null;
            }
            if(tipsButton != null) {
                // Clearing the drawable before removing the button drops its reference to the
                // image.
                tipsButton.setImageDrawable(null);
                parentView.removeView(tipsButton);
                tipsButton = null;
            }
            parentView = null;
        }
    }
}
