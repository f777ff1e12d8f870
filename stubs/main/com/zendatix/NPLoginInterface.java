/*
 * Stand-in for the sign-in bridge: it keeps the activity it is given. Sign-in itself is a service
 * that is not here.
 */
package com.zendatix;

import android.app.Activity;

public class NPLoginInterface {
    private static Activity sActivity;

    public static void Init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
