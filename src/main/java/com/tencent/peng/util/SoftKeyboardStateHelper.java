/*
 * Tracks whether the soft keyboard is shown by comparing the root view's height with its visible
 * frame on each global layout pass. It reports changes to registered listeners as a fraction of
 * the window height. The constructor registers the helper with the view tree itself, and the code
 * casts Cocos2dxActivity.getContext() to an activity, so it assumes it runs inside a Cocos2d-x
 * activity.
 */
package com.tencent.peng.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.LinkedList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 软键盘弹出状态监听
 * 1.监听调起软键盘的状态回调
 * 2.监听隐藏软键盘的状态回调
 * 3.提供手动设置软键盘默认状态的接口(部分场景需要)
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    /**
     * This starting state decides which crossing of the threshold is reported first, so pass true
     * when the keyboard is already up.
     */
    private boolean isSoftKeyboardOpened; // 默认情况下收起软键盘
    private int lastSoftKeyboardHeightInPx;
    /**
     * The last measured hidden height, used to skip layout passes in which nothing changed.
     */
    private int lastHeightDiff; // 记录上一次差值

    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        lastHeightDiff = 0; // 默认为0
    }

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        activityRootView.getWindowVisibleDisplayFrame(r);

        // 窗口装饰视图的可见区域
        Window window = ((Cocos2dxActivity) Cocos2dxActivity.getContext()).getWindow();
        Rect rect = new Rect();
        //取得整个视图部分,注意，如果你已经调用了setContentView，这里得到的就是对应的视图
        if (window.getDecorView() != null) {
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
        }

        // The part of the root view not visible is taken as the keyboard height; for example, a
        // root of 1920 px with a visible frame of 1200 px gives 720.
        int softinputHeight = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        if (lastHeightDiff == softinputHeight) {//高度未变,则什么都不做
            return;
        }
        lastHeightDiff = softinputHeight;   // 保存最后变化的差值

        Cocos2dxGLSurfaceView glSurfaceView = null;
        if (this.activityRootView instanceof Cocos2dxGLSurfaceView) {
            glSurfaceView = (Cocos2dxGLSurfaceView) this.activityRootView;
        }

        // A gap of at least 100 px counts as open. State changes only on a crossing, so a keyboard
        // that resizes while open is not reported again. In the example, listeners get 720 / 1920
        // = 0.375.
        if (softinputHeight >= 100f && !isSoftKeyboardOpened) { // 100是判断软键盘弹出和隐藏的高度差阈值
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(softinputHeight, activityRootView.getRootView().getHeight());
        } else if (softinputHeight < 100f && isSoftKeyboardOpened) {
            isSoftKeyboardOpened = false;
            // Only when the gap drops to exactly 0 and a multiline Cocos2d-x edit box has focus is
            // focus handed back to the GL view.
            if (glSurfaceView != null && softinputHeight == 0) {
                View focusView = ((Activity) Cocos2dxActivity.getContext()).getCurrentFocus();
                if (focusView instanceof Cocos2dxEditBox) {
                    Cocos2dxEditBox focusEdit = (Cocos2dxEditBox) focusView;
                    if (focusEdit.getMultilineEnable()) {
                        glSurfaceView.requestFocus();
                    }
                }
            }
            notifyOnSoftKeyboardClosed();
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // Listeners are called on the layout thread in the order they were added. null entries are
        // allowed and skipped when notifying.
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened(int height, int windowHeight) {
        lastSoftKeyboardHeightInPx = height;

        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                // 计算键盘高度占总窗口高度的百分比
                float h = (float) height / windowHeight;
                listener.onSoftKeyboardOpened(h);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(float percentage);

        void onSoftKeyboardClosed();
    }
}
