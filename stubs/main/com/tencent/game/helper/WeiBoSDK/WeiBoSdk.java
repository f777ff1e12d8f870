/*
 * Stand-in for the Weibo sign-in bridge: it keeps the activity it is given and the results handed
 * on to it. Sign-in itself is a service that is not here.
 */
package com.tencent.game.helper.WeiBoSDK;

import android.app.Activity;
import android.content.Intent;

public class WeiBoSdk {
    private Activity mActivity;
    private int mResultCount = 0;

    public void Init(Activity activity) {
        mActivity = activity;
    }

    public boolean isInited() {
        return mActivity != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mResultCount++;
    }

    public int getResultCount() {
        return mResultCount;
    }
}
