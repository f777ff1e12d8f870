/*
 * Builds a full-size overlay with a right-hand panel listing four share targets stacked
 * vertically. Tapping the overlay outside the panel hides it. Tapping a target checks that its app
 * is installed, notifies the OnShareListener and builds a share link from the current VideoInfo.
 * It then asks ShortVideoRequest for an extra tag before handing the payload to SlugShare, and
 * separately reports the share. The videoInfo field is read at click time, so show() changes which
 * video every target shares.
 */
package com.tencent.slugsdk.shortvideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.R;
import com.tencent.slugsdk.SlugWebActivity;
import com.tencent.slugsdk.gameAdapter.GameAdapterManager;
import com.tencent.slugsdk.shortvideo.bean.VideoInfo;
import com.tencent.slugsdk.shortvideo.http.ShortVideoRequest;
import com.tencent.slugsdk.shortvideo.view.ShortVideoToast;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNotchScreen;
import com.tencent.slugsdk.util.SlugShare;
import com.tencent.slugsdk.util.SlugUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ShareFnView extends RelativeLayout {
    private static final String TAG = "ShareFnView";

    /**
     * Scratch params, reassigned before each view is added; its value between uses has no meaning.
     */
    private RelativeLayout.LayoutParams relativeWrapLayoutParams;

    private Context context;
    private Activity act;
    private VideoInfo videoInfo;

    private final String shareUrl;
    private final String shareIconUrl;
    private RelativeLayout shareViewWrap;
    private RelativeLayout shareInnerWrap;

    /**
     * The last item added. The next one is placed below it, so the call order of addShareItem is
     * the top-to-bottom order.
     */
    private RelativeLayout addedShareItem;

    private OnShareListener listener;

    /**
     * One share target: a label, an icon drawable id and an itemType key that selects the app
     * check, the scene in shareToQQWX and the report code.
     */
    private class ShareItemInfo {
        public String title;
        public int res;
        public String shareUrl;
        public String itemType;

        public ShareItemInfo(String title, int res, String shareUrl, String itemType) {
            this.title = title;
            this.res = res;
            this.shareUrl = shareUrl;
            this.itemType = itemType;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public ShareFnView(final Context context, Activity act, VideoInfo videoInfo,  final ViewGroup attachView, OnShareListener listener) {
        super(context);
        // These two calls sit outside the try, so an exception from the adapter escapes the
        // constructor instead of being logged.
        shareUrl = GameAdapterManager.getInstance().getAdapter().getShareUrl();
        shareIconUrl = GameAdapterManager.getInstance().getAdapter().getShareIconUrl();
        try {
            SlugLog.i(TAG, "start ShareFnView");
            this.context = context;
            this.act = act;
            this.videoInfo = videoInfo;
            this.listener = listener;

            // Clicks on this outer layout hide the whole view.
            bindOverLayEvent();

            shareViewWrap = new RelativeLayout(context);
            int paddingRightMain = SlugUtil.dpToPx(context, 12);
            // When the activity behind SlugWebActivity's weak reference has a notch, the right
            // padding grows from 12 dp by the notch height so the items clear the cutout.
            if (SlugWebActivity.weakReference.get() != null && SlugNotchScreen.isNotchScreen(SlugWebActivity.weakReference.get())) {
                paddingRightMain += SlugNotchScreen.getNotchHeight(context);
            }
            shareViewWrap.setPadding(SlugUtil.dpToPx(context, 12), 0, paddingRightMain, 0);
            relativeWrapLayoutParams = SlugUtil.getRelativeWrapLayoutParams();
            relativeWrapLayoutParams.width = LayoutParams.WRAP_CONTENT;
            relativeWrapLayoutParams.height = LayoutParams.MATCH_PARENT;
            relativeWrapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeWrapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            shareViewWrap.setBackgroundColor(SlugUtil.HextoColor("#FF000000"));
            addView(shareViewWrap, relativeWrapLayoutParams);
            // The listener only logs, but making the panel clickable consumes its taps so they
            // don't fall through to the overlay's hide listener.
            shareViewWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlugLog.i(TAG, "start shareViewWrap click ");
                }
            });

            shareInnerWrap = new RelativeLayout(context);
            relativeWrapLayoutParams = SlugUtil.getRelativeWrapLayoutParams();
            // The inner wrapper has a fixed height of 588 density units and is centred vertically
            // in the full-height panel; the four items stack inside it.
            relativeWrapLayoutParams.height = SlugUtil.densityPx(context, 588);
            relativeWrapLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            shareViewWrap.addView(shareInnerWrap, relativeWrapLayoutParams);

            // The order of these calls sets the display order from top to bottom: wx, wxFriend,
            // qq, qzone.
            addShareItem(new ShareItemInfo("微信", R.drawable.slugsdk_svideo_share_wechat, "", "wx"));
            addShareItem(new ShareItemInfo("朋友圈", R.drawable.slugsdk_svideo_share_friends, "", "wxFriend"));
            addShareItem(new ShareItemInfo("QQ", R.drawable.slugsdk_svideo_share_qq, "", "qq"));
            addShareItem(new ShareItemInfo("QQ空间", R.drawable.slugsdk_svideo_share_qzone, "", "qzone"));
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    //result@表示分享到的平台
    private void shareToQQWX(JSONObject json, String result) {
        // Sets "scene" on the payload, then routes it: wx and qq get scene 2, wxFriend and qzone
        // get scene 1. The first two go to sendToWeixin and the last two to sendToQQ. An unknown
        // type matches no case, so nothing is sent.
        try {
            SlugLog.i(TAG, "start shareToQQWX，json：" + json.toString());
            switch (result) {
                case "wx":
                    json.put("scene", 2);
                    SlugShare.sendToWeixin(json, act);
                    break;

                case "wxFriend":
                    json.put("scene", 1);
                    SlugShare.sendToWeixin(json, act);
                    break;

                case "qq":
                    json.put("scene", 2);
                    SlugShare.sendToQQ(json, act);
                    break;

                case "qzone":
                    json.put("scene", 1);
                    SlugShare.sendToQQ(json, act);
                    break;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * generateViewId, which needs API 17, gives each item and icon an id that the BELOW rules can
     * refer to.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addShareItem(final ShareItemInfo itemInfo) {
        try {
            SlugLog.i(TAG, "start addShareItem");
            RelativeLayout shareItemWrap = new RelativeLayout(context);
            relativeWrapLayoutParams = SlugUtil.getRelativeWrapLayoutParams();
            relativeWrapLayoutParams.width = SlugUtil.densityPx(context, 130);
            relativeWrapLayoutParams.height = SlugUtil.densityPx(context, 136);
            relativeWrapLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The first item has no anchor and sits at the inner wrapper's top; each later one
            // goes 20 raw pixels below the previous one.
            if (addedShareItem != null) {
                relativeWrapLayoutParams.addRule(RelativeLayout.BELOW, addedShareItem.getId());
                relativeWrapLayoutParams.topMargin = 20;
            }
            // Updated here so the next call anchors to this item; its id is set on the next line,
            // before any later call reads it.
            addedShareItem = shareItemWrap;
            shareItemWrap.setId(generateViewId());
            shareItemWrap.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        SlugLog.i(TAG, "start share icon click， count:" + videoInfo.shareCount);

                        // A missing app shows a toast and returns before the listener, the link or
                        // the reports, so nothing is recorded for that tap.
                        if (("wxFriend".equals(itemInfo.itemType) || "wx".equals(itemInfo.itemType))
                                && !SlugUtil.appInstalled(context, "com.tencent.mm")) {
                            ShortVideoToast.getInstance().show("未安装微信，请安装最新版微信");
                            return;
                        }

                        if (("qq".equals(itemInfo.itemType) || "qzone".equals(itemInfo.itemType))
                                && !SlugUtil.appInstalled(context, "com.tencent.mobileqq")) {
                            ShortVideoToast.getInstance().show("未安装QQ，请安装最新版QQ");
                            return;
                        }

                        // The listener fires once the app check passes, before the tag request or
                        // the actual share.
                        if (listener != null) {
                            listener.onSuccess();
                        }

                        final JSONObject json = new JSONObject();
                        // Example: videoId 42, vid v9, mode 1 and title "a b" give
                        // <shareUrl>?content_id=42&vid=v9&type=1&title=a+b&cover=…&author=…; any
                        // mode other than 1 gives type=11. Title, cover and author pass through
                        // URLEncoder, which turns spaces into '+', while videoId and vid are
                        // appended as they are.
                        final String targetUrl = shareUrl +
                            "?content_id=" + videoInfo.videoId +
                            "&vid=" + videoInfo.vid +
                            "&type=" + (videoInfo.mode == 1 ? 1 : 11) +
                            "&title=" + URLEncoder.encode(videoInfo.title) +
                            "&cover=" + URLEncoder.encode(videoInfo.coverUrl) +
                            "&author=" + URLEncoder.encode(videoInfo.userName);
                        json.put("title", videoInfo.title);
                        json.put("desc", "");
                        json.put("url", targetUrl);
                        // imgUrl is the adapter's share icon, not the video cover.
                        json.put("imgUrl", shareIconUrl);
                        SlugLog.i(TAG, itemInfo.title + ", shareCount:" + videoInfo.shareCount + " videoid:" + videoInfo.videoId);

                        // The share opens only when this request returns. On success with a "stag"
                        // it is appended to the url as "&stag="; otherwise the share goes out
                        // without it.
                        ShortVideoRequest.shareSTAGGet(videoInfo.videoId, new ShortVideoRequest.RequestCallback() {
                            @Override
                            public void successCallback(JSONObject obj) {
                                try {
                                    SlugLog.i(TAG, "report share success，data:" + obj);
                                    if (obj != null && obj.has("stag")) {
                                        String stag = obj.getString("stag");
                                        json.put("url", targetUrl + "&stag=" + stag);
                                    }
                                    shareToQQWX(json, itemInfo.itemType);
                                } catch (Exception e) {
                                    SlugLog.e(TAG, e);
                                }
                            }

                            @Override
                            public void failedCallback(String errMsg) {
                                try {
                                    SlugLog.e(TAG, "report share failed");
                                    shareToQQWX(json, itemInfo.itemType);
                                } catch (Exception e) {
                                    SlugLog.e(TAG, e);
                                }
                            }
                        });

                        // Sent right after the tag request starts, without waiting for it, so the
                        // report goes out even if the share never opens; the null means no
                        // callback is given.
                        ShortVideoRequest.userReportGet("share", getReportItemType(itemInfo.itemType), videoInfo.videoId, "", "", null);
                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });
            shareInnerWrap.addView(shareItemWrap, relativeWrapLayoutParams);

            ImageView img = new ImageView(context);
            relativeWrapLayoutParams = SlugUtil.getRelativeWrapLayoutParams();
            // The icon is a 76-unit square centred at the top of the 130 by 136 item; the title
            // sits below it at full width with centred text.
            relativeWrapLayoutParams.width = SlugUtil.densityPx(context, 76);
            relativeWrapLayoutParams.height = SlugUtil.densityPx(context, 76);
            relativeWrapLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            img.setImageResource(itemInfo.res);
            img.setId(generateViewId());
            shareItemWrap.addView(img, relativeWrapLayoutParams);

            TextView title = new TextView(context);
            relativeWrapLayoutParams = SlugUtil.getRelativeWrapLayoutParams();
            relativeWrapLayoutParams.width = LayoutParams.MATCH_PARENT;
            // 8 raw pixels, not converted from dp.
            relativeWrapLayoutParams.topMargin = 8;
            relativeWrapLayoutParams.addRule(RelativeLayout.BELOW, img.getId());
            title.setText(itemInfo.title);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(12);
            title.setTextColor(SlugUtil.HextoColor("#FF8C9094"));
            shareItemWrap.addView(title, relativeWrapLayoutParams);
        } catch (Exception e) {
            SlugLog.i(TAG, "addShareItem error"+e.getMessage());
            SlugLog.e(TAG, e);
        }

    }

    /**
     * Maps itemType to a report code: wx to "1", wxFriend to "2", qq to "3", qzone to "4";
     * anything else keeps "-1".
     */
    private String getReportItemType(String type) {
        String reportType = "-1";

        switch (type) {
            case "wx": reportType = "1"; break;//微信
            case "wxFriend":  reportType = "2"; break;//朋友圈
            case "qq":  reportType = "3"; break;//qq
            case "qzone":  reportType = "4"; break;//qq空间
        }

        return reportType;
    }

    public void show(VideoInfo videoInfo) {
        // Replaces the video the click handlers read, so the listeners built in the constructor
        // use it on the next tap.
        this.videoInfo = videoInfo;
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        try {
            SlugLog.i(TAG, "start SlugSVideoShare hide ");
            // INVISIBLE keeps the view's layout space but stops drawing it and delivering taps to
            // it.
            setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    private void bindOverLayEvent() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Package-private callback. onSuccess means a target whose app is installed was tapped, not
     * that the share completed.
     */
    interface OnShareListener {
        void onSuccess();
    }
}
