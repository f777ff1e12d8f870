/*
 * Hosts a surface view of scrolling right-to-left bullet comments that sit over video playback.
 * newInstance inflates the layout and runs initView, which binds the surface view, creates the
 * handler and configures the danmaku context. It then prepares the view with an empty parser, so
 * all content arrives through addDanmaku. updateDanma runs on a pool thread and walks
 * info.chatMsgList, which it treats as ordered by time, from the cursor danmaPosition under lock.
 * It posts due messages to MyHandler with staggered delays, and MyHandler builds and adds each
 * item. The pause, resume, clear and visibility methods act only while the surface view exists,
 * and danmaDestroy releases it.
 */
package com.tencent.slugsdk.danmu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.R;
import com.tencent.slugsdk.danmaku.controller.DrawHandler;
import com.tencent.slugsdk.danmaku.danmaku.loader.ILoader;
import com.tencent.slugsdk.danmaku.danmaku.loader.IllegalDataException;
import com.tencent.slugsdk.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import com.tencent.slugsdk.danmaku.danmaku.model.BaseDanmaku;
import com.tencent.slugsdk.danmaku.danmaku.model.DanmakuTimer;
import com.tencent.slugsdk.danmaku.danmaku.model.Duration;
import com.tencent.slugsdk.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.tencent.slugsdk.danmaku.danmaku.model.android.DanmakuContext;
import com.tencent.slugsdk.danmaku.danmaku.model.android.Danmakus;
import com.tencent.slugsdk.danmaku.danmaku.parser.BaseDanmakuParser;
import com.tencent.slugsdk.danmaku.ui.widget.DanmakuSurfaceView;
import com.tencent.slugsdk.danmu.bean.ChatMsg;
import com.tencent.slugsdk.shortvideo.bean.VideoInfo;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.ThreadPoolManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PlayerStateView extends RelativeLayout {

    private final String TAG = "PlayerStateView";
    /**
     * Set to null by danmaDestroy, after which the null checks in the other methods turn them into
     * no-ops.
     */
    public DanmakuSurfaceView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    /**
     * Passed alongside BackgroundCacheStuffer in initDanmu's setCacheStuffer call.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }

    };
    /**
     * Created with the no-argument Handler constructor, so it delivers messages on the looper of
     * the thread that ran initView.
     */
    private MyHandler myHandler;
    /**
     * Index into info.chatMsgList of the next message to examine; 0 means unset and makes the next
     * updateDanma search for a start with findDanmaPosition.
     */
    private int danmaPosition;
    private Object lock = new Object();

    public PlayerStateView(Context context) {
        super(context);
    }

    public PlayerStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflation passes a null root, so the layout's root element must be a PlayerStateView or the
     * cast fails. The constructors don't call initView, which needs the inflated children for
     * findViewById.
     */
    public static PlayerStateView newInstance(Context context) {
        PlayerStateView playerStateView = (PlayerStateView) LayoutInflater.from(context).inflate(R.layout.slugsdk_svideo_play_status_view, null);
        playerStateView.initView();
        return playerStateView;
    }

    private void initView() {
        SlugLog.d(TAG, "initView");
        mDanmakuView = (DanmakuSurfaceView) findViewById(R.id.sv_danmaku);
        myHandler = new MyHandler();
        initDanmu();
    }

    private void initDanmu() {
        // Scrolling comments are capped at 20 lines, and overlap prevention is enabled for the
        // same type.
        int maxLine = 20;
        Map<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, maxLine); // 滚动弹幕最大显示20行

        Map<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

        mDanmakuContext = DanmakuContext.create();
        // Bottom alignment applies only during preparation; the posted runnable below switches it
        // off.
        mDanmakuContext.alignBottom(true);
        // 描边样式
        mDanmakuContext.setDanmakuStyle(2, 5).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.0f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        // Without sv_danmaku in the layout, no parser, callback or preparation is set up.
        if (mDanmakuView != null) {
            // A null stream yields a parser that returns an empty Danmakus.
            mParser = createParser(null);

            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                    SlugLog.d(TAG, "updateTimer");
                }

                @Override
                public void drawingFinished() {
                    SlugLog.d(TAG, "drawingFinished");
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                    SlugLog.d(TAG, "danmakuShown");
                }

                @Override
                public void prepared() {
                    SlugLog.d(TAG, "prepared");
                    // Starts drawing only once asynchronous preparation reports ready.
                    mDanmakuView.start();
                }
            });

            mDanmakuView.prepare(mParser, mDanmakuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
            // Runs later from the view's message queue, re-applying the 20-line cap and turning
            // bottom alignment off after setup.
            mDanmakuView.post(new Runnable() {
                @Override
                public void run() {
                    int maxLine = 20;
                    Map<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
                    maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, maxLine); // 滚动弹幕最大显示20行
                    mDanmakuContext.setMaximumLines(maxLinesPair);
                    mDanmakuContext.alignBottom(false);
                }
            });
            // Draws the surface above other windows with a translucent format, so comments overlay
            // the video with a transparent background.
            mDanmakuView.setZOrderOnTop(true);
            mDanmakuView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    /**
     * Defers the add: MyHandler calls addDanmaku(ChatMsg) after timeDelay ms. updateDanma passes
     * i*200, spreading one batch over 0 to 800 ms.
     */
    public void addDanmaku(ChatMsg chatMsg, long timeDelay) {
        Message message = Message.obtain();
        message.obj = chatMsg;
        myHandler.sendMessageDelayed(message, timeDelay);
    }

    public void addDanmaku(ChatMsg chatMsg) {
        // Returns early if the factory yields no item or the view was destroyed.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        // Each comment stays on screen for 9500 ms, and type 1 messages get a yellow border.
        danmaku.duration = new Duration(9500);
        danmaku.priority = 1;
        danmaku.text = chatMsg.message.trim();
        danmaku.textColor = Color.WHITE;
        if (chatMsg.type == 1) {
            danmaku.borderColor = 0xFFFCFF00;
        }
        // Scheduled 100 ms past the view's current time, so the item starts just ahead of the
        // timer.
        danmaku.time = mDanmakuView.getCurrentTime() + 100;
        danmaku.textSize = 42;
        mDanmakuView.addDanmaku(danmaku);
    }

    public void danmaPause() {
        SlugLog.d(TAG, "danmaPause,,,,");
        // Pausing requires a prepared view. Resuming also requires that the view is paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void danmaClear() {
        SlugLog.d(TAG, "danmaClear,,,,");
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.clear();
        }
    }

    public void danmaResume() {
        SlugLog.d(TAG, "danmaResume,,,,");
        // The view is shown even when it cannot be resumed.
        setDanmuVisible(View.VISIBLE);
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * Any exception from release is printed and swallowed, and the field is cleared only if
     * release returns.
     */
    public void danmaDestroy() {
        try {
            SlugLog.d(TAG, "danmaDestroy,,,,");
            if (mDanmakuView != null) {
                // dont forget release!
                mDanmakuView.release();
                mDanmakuView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any value other than VISIBLE, such as INVISIBLE or GONE, hides the view.
     */
    public void setDanmuVisible(int visibility) {
        if (mDanmakuView == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            mDanmakuView.show();
        } else {
            mDanmakuView.hide();
        }
    }

    /**
     * Resetting the cursor to 0 makes the next updateDanma search again from the playback
     * position. The removal itself runs outside the lock.
     */
    public void clearDanma() {
        synchronized (lock) {
            danmaPosition = 0;
        }
        mDanmakuView.removeAllDanmakus(true);

    }

    /**
     * Each run examines at most five messages. For example, at position 10000 with message times
     * 8500, 9000, 9900 and 10500, the first three are scheduled at 0, 200 and 400 ms, and 10500
     * stops the loop.
     */
    public void updateDanma(final VideoInfo info) {
        ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    int currentPosition = info.shortVideoPlayer.getCurrentPosition();
                    if (danmaPosition == 0) {
                        findDanmaPosition(info, currentPosition);
                    }
                    // Stays true only if all five iterations found earlier messages, or the list
                    // ran out; then the while loop skips the remaining overdue messages without
                    // showing them.
                    boolean doubleCheck = true;
                    for (int i = 0; i < 5; i++) {
                        if (info.chatMsgList.size() <= danmaPosition) {
                            break;
                        }
                        ChatMsg chatMessageTLV = info.chatMsgList.get(danmaPosition);
                        if (chatMessageTLV.time < currentPosition) {
                            danmaPosition++;
                            SlugLog.i(TAG, "findDanmaPosition  time: " + (currentPosition - chatMessageTLV.time));
                            // Messages 2000 ms or more behind still advance the cursor but are not
                            // shown.
                            if ((currentPosition - chatMessageTLV.time) < 2000) {
                                addDanmaku(chatMessageTLV, i * 200);
                            }
                        } else {
                            doubleCheck = false;
                            break;
                        }
                    }

                    if (doubleCheck) {
                        //跳过当前播放时间点前剩余的、未及时显示的弹幕
                        int danmaPositionTest = danmaPosition;
                        while (info.chatMsgList.size() > danmaPosition && info.chatMsgList.get(danmaPosition).time < currentPosition) {
                            danmaPosition++;
                        }
                        SlugLog.i(TAG, "lost danmu : " + (danmaPosition - danmaPositionTest));
                    }
                }
            }
        });
    }

    /**
     * Counts the leading messages earlier than currentTime, then steps back one, so updateDanma
     * re-examines the last earlier message. For times 1000, 3000 and 6000 at 4000, the count is 2
     * and the position becomes 1. An empty list leaves danmaPosition unchanged.
     */
    private void findDanmaPosition(VideoInfo info, int currentTime) {
        if (info.chatMsgList.size() == 0) {
            return;
        }

        int findDanmaPosition = 0;
        for (ChatMsg msg : info.chatMsgList) {
            if (msg.time < currentTime) {
                findDanmaPosition += 1;
            } else {
                break;
            }
        }
        if (findDanmaPosition > 0) {
            findDanmaPosition -= 1;
            danmaPosition = findDanmaPosition;
        } else {
            danmaPosition = 0;
        }
        SlugLog.i(TAG, "findDanmaPosition : " + danmaPosition);
    }

    /**
     * A non-null stream is loaded through the factory loader; IllegalDataException is printed and
     * a parser is still returned, loaded only when a loader exists.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        if (loader != null) {
            try {
                loader.load(stream);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        if (loader != null) {
            parser.load(loader.getDataSource());
        }

        return parser;
    }

    /**
     * Only addDanmaku(ChatMsg, long) posts here, so msg.obj is always a ChatMsg.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            addDanmaku((ChatMsg) msg.obj);
        }
    }
}
