/*
 * Draws the control overlay for a short video player: a seek bar with elapsed and total time, a
 * play/pause button, a definition picker list, and status tips shown through MessageTips. Build it
 * with newInstance, which inflates the layout and runs initView; the host then registers an
 * OnStatusListener and pushes times through setSeekTotalTime and setSeekCurrentTime, while user
 * actions flow back out as listener calls. One Handler and delayRunnable hide the control bar 3000
 * ms after it is shown or playback resumes, and dragging, pausing and opening the definition list
 * cancel that pending hide. isSeeking, isPause and isError decide how incoming updates and taps
 * are handled.
 */
package com.tencent.slugsdk.shortvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.slugsdk.R;
import com.tencent.slugsdk.SlugWebActivity;
import com.tencent.slugsdk.shortvideo.adapter.DefinitionItemAdapter;
import com.tencent.slugsdk.shortvideo.bean.VideoInfo;
import com.tencent.slugsdk.util.AnimationUtil;
import com.tencent.slugsdk.util.NoDoubleClickUtils;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNotchScreen;
import com.tencent.slugsdk.util.SlugUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoController extends RelativeLayout {
    private final String TAG = "ShortVideoController";
    private final String TIME_FORMAT_WITHOUT_HOUR = "%02d:%02d";
    /**
     * Delay in milliseconds before delayRunnable hides controllerLayout.
     */
    private final int delayDismissTime = 3000; // 3秒后消失
    /**
     * Definition names shown in the picker; replaced by the caller's list in initDefine.
     */
    public List<String> defnInfos = new ArrayList<>();
    public TextView totalTime;
    public TextView currentPlayTime;
    public TextView definition;
    public SeekBar progressBar = null;
    private FrameLayout playerDefinition = null;
    private DefinitionItemAdapter definitionItemAdapter = null;
    private ListView definitionList = null;
    /**
     * Index in defnInfos of the definition shown as current; it is applied to the adapter again
     * each time the list opens.
     */
    private int selectedPosition = 0;
    /**
     * Last position in seconds picked by dragging; it is sent through seekTo when the drag ends.
     */
    private int currentPosition = 0;
    /**
     * True from drag start to drag end; while it is set, setSeekCurrentTime ignores playback
     * updates.
     */
    private boolean isSeeking = false;
    private Handler handler;
    private OnStatusListener listener;
    private Runnable delayRunnable;
    private RelativeLayout controllerLayout;
    private ImageView bottomPauseImg;
    private RelativeLayout videoLayout;

    private MessageTips messageTips;

    private boolean isError = false; // 视频播放/加载失败
    /**
     * Tracks which icon bottomPauseImg shows: true means paused, with the play icon visible.
     */
    private boolean isPause;

    public ShortVideoController(Context context) {
        super(context);
    }

    public ShortVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ShortVideoController newInstance(Context context, VideoInfo videoInfo) {
        // The layout's root is cast to this class, and initView runs right after inflation so the
        // child views it looks up already exist.
        ShortVideoController shortVideoController = (ShortVideoController) LayoutInflater.from(context).inflate(R.layout.slugsdk_svideo_player_controller, null);
        shortVideoController.initView(videoInfo);
        return shortVideoController;
    }

    private void initView(VideoInfo videoInfo) {
        totalTime = (TextView) findViewById(R.id.sVideoTotalTime);
        currentPlayTime = (TextView) findViewById(R.id.sVideoCurrentPlayTime);
        definition = (TextView) findViewById(R.id.sVideoDefinition);
        progressBar = (SeekBar) findViewById(R.id.sVideoProgressBar);
        progressBar.setThumb(getResources().getDrawable(R.drawable.slugsdk_svideo_player_seekbar_thumb));
        definitionList = (ListView) findViewById(R.id.sVideoDefinitionList);
        playerDefinition = (FrameLayout) findViewById(R.id.sVideoDefinitionLayout);
        controllerLayout = (RelativeLayout) findViewById(R.id.sVideoControllerLayout);
        bottomPauseImg = (ImageView) findViewById(R.id.sVideoStartPauseBtn);
        videoLayout = (RelativeLayout) findViewById(R.id.sVideoLayout);

        int notchHeight = 0;
        // notchHeight stays 0 unless the activity held by SlugWebActivity.weakReference is still
        // alive and has a notch.
        if (SlugWebActivity.weakReference.get() != null && SlugNotchScreen.isNotchScreen(SlugWebActivity.weakReference.get())) {
            notchHeight = SlugNotchScreen.getNotchHeight(getContext());
        }

        // 留出全面屏右边应留位置
        RelativeLayout.LayoutParams voiceLP = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        // Example: an 80 px notch adds 80 px to this right margin and 160 px to the picker width
        // below.
        voiceLP.rightMargin = getResources().getDimensionPixelSize(R.dimen.slugsdk_main_right_width) + notchHeight;
        videoLayout.setLayoutParams(voiceLP);

        // 设置清晰度列表宽度
        RelativeLayout.LayoutParams defineLP = (RelativeLayout.LayoutParams) playerDefinition.getLayoutParams();
        defineLP.width = getResources().getDimensionPixelSize(R.dimen.slugsdk_svideo_define_width) + 2 * notchHeight;
        playerDefinition.setLayoutParams(defineLP);

        // Order matters: MessageTips must exist before setData calls updatePlayStatus on it.
        initMediaPlayerPauseView();
        initListener();
        setData(videoInfo);

        // The Handler binds to the looper of the thread calling newInstance; the listeners set
        // above read handler and delayRunnable only when events fire, after this point.
        handler = new Handler();
        delayRunnable = new Runnable() {

            @Override
            public void run() {
                controllerLayout.setVisibility(INVISIBLE);
            }
        };
    }

    /**
     * 初始化播放、暂停、加载等界面
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initMediaPlayerPauseView() {
        try {
            SlugLog.i(TAG, "start initMediaPlayerPauseView");
            // The tips' ok button resumes playback through showPlayView; any exception while
            // building it is logged and messageTips stays null.
            messageTips = new MessageTips(getContext(), this);
            messageTips.setButtonCallback(new MessageTips.TipsButtonCallback() {
                @Override
                public void okCallback() {
                    showPlayView();
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public void setData(VideoInfo model) {
        // 进度条左右留白，使其与视频画面对齐
        float ratio = 16.0f / 9.0f;
        // Pads the seek row so it lines up with the letterboxed picture: the picture width is
        // ratio times screen height, capped at screen width, and half of the remaining width goes
        // to each side on top of a 26 dp base.
        if (model.width > 0 && model.height > 0) ratio = (float) model.width / (float) model.height;
        int w = SlugUtil.dpToPx(getContext(), 26);
        int w3 = getResources().getDisplayMetrics().widthPixels;
        int h3 = getResources().getDisplayMetrics().heightPixels;
        // Example: a 4:3 video on a 1920x1080 screen gives w2 = 1440 and offset 240, so each side
        // gets 26 dp plus 240 px; the 16:9 default on that screen gives offset 0.
        int w2 = (int) (ratio * h3);
        if (w2 > w3) w2 = w3;
        int offset = (w3 - w2) / 2;
        if (offset < 0) offset = 0;
        w += offset;
        ((LinearLayout) findViewById(R.id.sVideoControllerSeek)).setPadding(w, 0, w, 0);
        // Status 1 with an empty message is sent to MessageTips every time data is set.
        messageTips.updatePlayStatus(1, "");
    }

    public void updatePlayStatus(int status) {
        String msg = "";
        // Status 2 is the only value that sets isError, which makes taps on videoLayout ignored
        // until another status clears it; other values pass through with an empty message.
        if (status == 2) {
            msg = "播放失败，请重试";
            isError = true;
        } else {
            isError = false;
        }

        messageTips.updatePlayStatus(status, msg);
    }

    private void initListener() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update currentPosition and the label; setProgress from
                // setSeekCurrentTime is ignored here. Progress is in seconds, so 125 shows
                // "02:05". Minutes do not wrap at 60: 3700 shows "61:40".
                if (fromUser) {
                    try {
                        // 移动进度条到新的某个地方
                        currentPosition = progress;
                        currentPlayTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR, progress / 60, progress % 60));
                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                SlugLog.d(TAG, "onStartTrackingTouch");
                // 开始移动进度条
                isSeeking = true;
                // Cancel the pending auto-hide so the bar stays up while the finger is down.
                handler.removeCallbacks(delayRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SlugLog.d(TAG, "onStopTrackingTouch");
                // 停止移动进度条
                try {
                    // Ending a drag sends status 3, seeks to the dragged second, shows the pause
                    // icon and arms auto-hide again, so a drag made while paused also returns the
                    // button to the playing state; isSeeking is cleared last, so playback updates
                    // stay blocked until the seek has gone out.
                    updatePlayStatus(3);
                    listener.seekTo(currentPosition);
                    bottomPauseImg.setImageDrawable(getResources().getDrawable(R.drawable.slugsdk_svideo_controller_btn_pause));
                    handler.postDelayed(delayRunnable, delayDismissTime);
                    isPause = false;
                    isSeeking = false;
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }
        });

        definition.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playerDefinition != null && definitionList != null) {
                    SlugLog.i(TAG, "addPlayerDefinition notifyDataSetChanged" + defnInfos.toString()
                            + ";selectedPosition:" + selectedPosition);
                    // The adapter is null until initDefine runs. Reapply selectedPosition before
                    // showing the list.
                    if (definitionItemAdapter != null) {
                        definitionItemAdapter.notifyDataSetChanged();
                        definitionItemAdapter.setSelectedItem(selectedPosition);
                    }
                    setDefineView(View.VISIBLE);
                    // 点击切换清晰度后控制条消失
                    controllerLayout.setVisibility(View.INVISIBLE);
                    handler.removeCallbacks(delayRunnable);
                }
            }
        });

        videoLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isError) {
                    return;
                }
                // When NoDoubleClickUtils.isDoubleClick() reports true the tap pauses; otherwise a
                // tap first closes an open definition list, and only when the list is closed does
                // it toggle the control bar.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    showPauseView();
                }else if (playerDefinition.getVisibility() == View.VISIBLE) {
                    setDefineView(View.INVISIBLE);
                } else {
                    setVisibilityAnim(controllerLayout.getVisibility());
                }
            }
        });

        bottomPauseImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isPause decides the toggle, so it must stay in step with the icon set in
                // showPauseView and showPlayView.
                if (isPause) {
                    showPlayView();
                } else {
                    showPauseView();
                }
            }
        });
    }

    private void showPauseView() {
        // An auto-hide still pending from showing or playing is dropped.
        handler.removeCallbacks(delayRunnable);
        messageTips.updatePlayStatus(0, "");
        if (listener != null) listener.pauseClick();
        isPause = true;
        setDefineView(View.INVISIBLE);
        bottomPauseImg.setImageDrawable(getResources().getDrawable(R.drawable.slugsdk_svideo_controller_btn_play));
    }

    private void showPlayView() {
        // Unlike showPauseView, this leaves the definition list and the MessageTips status as they
        // are.
        if (listener != null) listener.playClick();
        handler.postDelayed(delayRunnable, delayDismissTime);
        isPause = false;
        bottomPauseImg.setImageDrawable(getResources().getDrawable(R.drawable.slugsdk_svideo_controller_btn_pause));
    }

    private void setVisibilityAnim(final int visibility) {
        // Takes the bar's current visibility: hidden or gone slides it in, sets VISIBLE only when
        // the animation ends and arms auto-hide; visible slides it out and cancels auto-hide.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            controllerLayout.startAnimation(AnimationUtil.bottomIn(getContext(), new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controllerLayout.setVisibility(View.VISIBLE);
                }
            }));

            handler.postDelayed(delayRunnable, delayDismissTime);
        } else {
            controllerLayout.startAnimation(AnimationUtil.bottomOut(getContext(), new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    controllerLayout.setVisibility(View.INVISIBLE);

                }
            }));
            handler.removeCallbacks(delayRunnable);
        }
    }

    public void setOnStatusListener(OnStatusListener listener) {
        this.listener = listener;
    }

    public void setSeekTotalTime(long time) {
        // The maximum is the total in whole seconds, the same units the seek listener uses; 95
        // shows "01:35".
        progressBar.setMax((int) time);
        totalTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR, time / 60, time % 60));
    }

    public void setSeekCurrentTime(long time) {
        if (isSeeking) {
            // 手动拖动的时候播放的时候不更新时间
            return;
        }
        currentPlayTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR, time / 60, time % 60));
        progressBar.setProgress((int) time);
    }

    /**
     * selectedPosition is -1 when name is not in infos. The list is kept by reference in defnInfos,
     * and clicks index into it.
     */
    public void initDefine(List<String> infos, String name) {
        // Logs the previous list before it is replaced.
        SlugLog.i(TAG, "addPlayerDefinition defnInfos" + defnInfos.toString());
        defnInfos = infos;
        definition.setText(name);
        selectedPosition = defnInfos.indexOf(name);
        definitionItemAdapter = new DefinitionItemAdapter(getContext(), selectedPosition, defnInfos);
        definitionList.setAdapter(definitionItemAdapter);
        definitionItemAdapter.setSelectedItem(selectedPosition);
        // The adapter's select callback only updates the label; the switch itself is requested by
        // the item click below.
        definitionItemAdapter.setListener(new DefinitionItemAdapter.OnSelectListener() {

            @Override
            public void onSelect(@NonNull String defnName) {
                definition.setText(defnName);
            }
        });

        definitionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A failure at any step, such as a position outside defnInfos or no listener
                    // registered, is logged and the later steps are skipped, so the label and
                    // selection change only after switchDefinition returns.
                    String curDefn = defnInfos.get(position);
                    SlugLog.i(TAG, "getDefName:" + curDefn + ";position:" + position);
                    listener.switchDefinition(curDefn);
                    definition.setText(curDefn);
                    selectedPosition = position;
                    definitionItemAdapter.setSelectedItem(position);
                    setDefineView(View.INVISIBLE);
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }

        });
    }

    public void show() {
        // Only a hidden bar is shown and arms auto-hide, so repeated calls while it is visible
        // queue no further hides.
        if (controllerLayout.getVisibility() != VISIBLE) {
            controllerLayout.setVisibility(VISIBLE);
            handler.postDelayed(delayRunnable, delayDismissTime);
        }
    }

    public void resetStatus() {
        // Returns to the playing state with the bar and definition list hidden, without calling
        // playClick or pauseClick.
        isPause = false;
        setDefineView(View.INVISIBLE);
        controllerLayout.setVisibility(View.INVISIBLE);
        bottomPauseImg.setImageDrawable(getResources().getDrawable(R.drawable.slugsdk_svideo_controller_btn_pause));
    }

    public void destroy() {
        try {
            // Releases MessageTips once; later calls find null and skip it.
            if (messageTips != null) {
                messageTips.destroy();
                messageTips = null;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    private void setDefineView(int visible) {
        // The picker is shown and hidden through here, so the listener hears onDefineChange with
        // the same visibility value.
        playerDefinition.setVisibility(visible);
        if (listener != null) {
            listener.onDefineChange(visible);
        }
    }


    /**
     * Callbacks from the controller to the host player; seekTo receives a position in seconds.
     */
    interface OnStatusListener {
        void playClick();

        void seekTo(int currentPosition);

        void pauseClick();

        void addDanmu(String content);

        void setDanmuSwitch(boolean danmuSwitch);

        void switchDefinition(String curDefn);

        void onDefineChange(int visible);
    }
}
