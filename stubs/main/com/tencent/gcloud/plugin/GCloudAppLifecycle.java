/*
 * Stand-in for the GCloud SDK's lifecycle dispatcher (a sign-in and platform SDK that is not
 * here). It keeps the observer names it is given and the lifecycle events it receives, in order.
 */
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GCloudAppLifecycle {
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    public final List<String> observers = new ArrayList<>();
    public final List<String> events = new ArrayList<>();

    public void addObserverByName(String className) {
        observers.add(className);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        events.add("onCreate");
    }

    public void onStart() {
        events.add("onStart");
    }

    public void onRestart() {
        events.add("onRestart");
    }

    public void onResume() {
        events.add("onResume");
    }

    public void onPause() {
        events.add("onPause");
    }

    public void onStop() {
        events.add("onStop");
    }

    public void onDestroy() {
        events.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        events.add("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        events.add("onActivityResult");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        events.add("onRequestPermissionsResult");
    }
}
