/*
 * A side panel for one short video with a like button and a share button, each with its count.
 * newInstance inflates the panel from a layout, binds the child views, fills them through setData
 * and sets this view as the click handler for both buttons. A share tap only calls the callback. A
 * like tap switches the like state on the spot, updates the icon and count, and sends a vote
 * request and a report without waiting for a reply. Like taps less than 300 ms after the previous
 * one are dropped.
 */
package com.tencent.slugsdk.shortvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.R;
import com.tencent.slugsdk.shortvideo.http.ShortVideoRequest;
import com.tencent.slugsdk.util.SlugLog;

public class MainRightFnView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "MainRightFnView";
    private RelativeLayout rlVote;
    private RelativeLayout rlShare;
    private TextView tvVote;
    private TextView tvShare;
    private ImageView ivVote;

    private boolean isLike;
    private String videoId;
    /**
     * Local counts shown on the buttons; only this view changes them after setData.
     */
    private int likeCount, shareCount;

    private mainFunctionClick callback;

    public interface mainFunctionClick {
        public void shareButtonClick();
        public void showVoteAnimation(View view, int isLike);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MainRightFnView(Context context) {
        super(context);
    }

    public MainRightFnView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MainRightFnView(Context context, AttributeSet attr, int styleId) {
        super(context, attr, styleId);
    }

    public static MainRightFnView newInstance(Context context, String videoId, boolean isLike, int likeCount, int shareCount) {

        // The layout's root element must be MainRightFnView, or this cast fails. The null parent
        // means the caller must give layout parameters when adding the panel.
        MainRightFnView mainRightFnView =
                (MainRightFnView) LayoutInflater.from(context).inflate(R.layout.slugsdk_svideo_play_right_view, null);
        mainRightFnView.initView(videoId, isLike, likeCount, shareCount);
        return mainRightFnView;
    }

    private void initView(String videoId, boolean isLike, int likeCount, int shareCount) {
        // If binding fails, the error is logged and the fields stay null, so later calls to
        // setData or onClick will throw.
        try {
            SlugLog.i(TAG, "start MainRightFnView");
            rlVote = (RelativeLayout) findViewById(R.id.sVideoVote);
            rlShare = (RelativeLayout) findViewById(R.id.sVideoShare);
            tvVote = (TextView) findViewById(R.id.sVideoVoteText);
            tvShare = (TextView) findViewById(R.id.sVideoShareText);
            ivVote = (ImageView) findViewById(R.id.sVideoVoteImg);
            setData(videoId, isLike, likeCount, shareCount);
            rlShare.setOnClickListener(this);
            rlVote.setOnClickListener(this);
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }

    public void setCallback(mainFunctionClick callback) {
        this.callback = callback;
    }

    /**
     * Needs initView to have bound the views; a view built by one of the plain constructors has
     * null fields here.
     */
    public void setData(String videoId, boolean isLike, int likeCount, int shareCount) {
        this.videoId = videoId;
        this.isLike = isLike;
        this.likeCount = likeCount;
        this.shareCount = shareCount;
        // The icon is set as the background, matching the click path, so both paths show the same
        // look.
        int isLikeId = isLike ? R.drawable.slugsdk_svideo_vote_select : R.drawable.slugsdk_svideo_vote_unselect;
        ivVote.setBackgroundResource(isLikeId);
        tvVote.setText(ShortVideoUtil.countFormat(likeCount));
        tvShare.setText(ShortVideoUtil.countFormat(shareCount));
    }

    /**
     * Only the local count changes here; no request is sent.
     */
    public void shareSuccess() {
        shareCount++;
        tvShare.setText(ShortVideoUtil.countFormat(shareCount));
    }

    private long lastClickTime;
    /**
     * lastClickTime starts at 0 and uptime since boot is far more than 300 ms, so the first like
     * tap always passes.
     */
    private final long MAX_CLICK_DURATION = 300;

    @Override
    public void onClick(View v) {
        try {
            SlugLog.i(TAG, "start MainRightFnView button click");
            if (v.getId() == R.id.sVideoShare) {
                if(callback != null) callback.shareButtonClick();
            } else if (v.getId() == R.id.sVideoVote) {
                // Uptime isn't affected by wall-clock changes. The time is recorded even for
                // dropped taps, so taps at 1000, 1200 and 1450 ms keep only the first, because
                // each later gap (200, 250) is under 300.
                long now = SystemClock.uptimeMillis();
                long clickDuration = now - lastClickTime;
                lastClickTime = now;
                if (clickDuration < MAX_CLICK_DURATION) {
                    return;
                }
                isLike = !isLike;
                // The animation plays only when a like is turned on, and its second argument is 1.
                if (isLike && callback != null) {
                    callback.showVoteAnimation(v,1);
                }
                int isLikeId = isLike ? R.drawable.slugsdk_svideo_vote_select : R.drawable.slugsdk_svideo_vote_unselect;
                ivVote.setBackgroundResource(isLikeId);
                if (isLike) {
                    likeCount++;
                } else {
                    likeCount--;
                }
                // Keeps the count from going below zero; for example, a panel set up as liked with
                // a count of 0 shows 0 after an unlike, not -1.
                if (likeCount < 0) {
                    likeCount = 0;
                }
                tvVote.setText(ShortVideoUtil.countFormat(likeCount));
                // No callback is passed, so the icon and count stay as set here whatever the
                // server replies.
                ShortVideoRequest.videoVoteGet(videoId, isLike, null);
                if (!isLike) {
                    ShortVideoRequest.userReportGet("unlike", "", videoId, "","",null);
                } else {
                    ShortVideoRequest.userReportGet("like", "", videoId, "","",null);
                }
            }
        } catch (Exception ex) {
            SlugLog.e(TAG, ex);
        }
    }
}
