/*
 * Holds the presenter's view through a weak reference, so the presenter never keeps the view
 * alive; getView returns null once the view has been collected.
 */
package com.tencent.slugsdk.newest.webview.presenter;

import java.lang.ref.WeakReference;

/**
 * 业务层基类
 *
 */
abstract class BasePresenter<T>
{

    private WeakReference<T> weakReference = null;

    protected BasePresenter(T view)
    {
        weakReference = new WeakReference<T>(view);
    }

    protected T getView()
    {
        if (weakReference == null)
        {
            return null;
        }
        return weakReference.get();
    }
}
