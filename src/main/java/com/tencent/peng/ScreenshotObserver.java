/*
 * Watches a media content URI and reports new screenshots to a callback. Each change notification
 * makes handleItem query the watched URI for its newest image. checkScreenshot accepts that
 * image's file path if it differs from the previous path and contains a screenshot keyword.
 * lastChangePath is the only state kept between notifications, so the same newest image is not
 * reported twice in a row.
 */
package com.tencent.peng;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

public class ScreenshotObserver extends ContentObserver
{
    public interface IScreenshotCallback {
        void onScreenShotTaken(String path);
    }

    private Uri mUri;
    private IScreenshotCallback mListener;
    private ContentResolver mContentResolver;
    /**
     * DATA holds the file path that checkScreenshot matches.
     */
    private final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    /**
     * Matched as substrings of the lowercased path, so the entries are written in lowercase; the
     * last entry has no case and matches as it is.
     */
    private final String[] KEYWORDS = new String[]{
            "screenshot",
            "screenshots",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen-cap",
            "screen_cap",
            "screen cap",
            "截屏",
    };

    /**
     * Path from the previous check, whether or not it matched; it starts empty.
     */
    private String lastChangePath = "";


    /**
     * The handler decides which thread onChange, and so the listener, runs on; uri is the
     * collection queried on every change.
     */
    public ScreenshotObserver(Handler handler, Uri uri, ContentResolver contentResolver, IScreenshotCallback listener){
        super(handler);
        this.mContentResolver = contentResolver;
        this.mListener = listener;
        mUri = uri;
    }

    public boolean deliverSelfNotifications()
    {
        return super.deliverSelfNotifications();
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Log.d("RedHttpHelper", "RedGame screenshot onChange : without uri , selfChange: " + (selfChange?"true":"false"));
        handleItem(mUri);
    }

    /**
     * The framework default for this overload forwards to onChange(boolean) above, so the super
     * call still triggers the query, on mUri rather than on the given uri.
     */
    public void onChange(boolean selfChange, Uri uri)
    {
        super.onChange(selfChange, uri);
        Log.i("RedHttpHelper", "RedGame screenshot onchange: " + uri.toString());

        // nothing to do for the real multi changes uri
    }

    private void handleItem(Uri uri) {
        Cursor cursor = null;
        try {
            // Only the newest row by DATE_ADDED is asked for. Media providers from Android 11 on
            // reject a LIMIT inside the sort clause, so from Android 8 the limit goes as a query
            // argument.
            String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = mContentResolver.query(uri, PROJECTION, queryArgs, null);
            } else {
                cursor = mContentResolver.query(uri,PROJECTION, null, null, orderBy + " LIMIT 1");
            }
            if (cursor != null) {
                // An empty result leaves the listener uncalled.
                if (cursor.moveToFirst()) {
                    int dtColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                    long dateTaken = cursor.getLong(dtColumn);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    String imagePath = cursor.getString(dataColumn);

                    if (checkScreenshot(imagePath)) {
                        mListener.onScreenShotTaken(imagePath);
                    }
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Example: "/sdcard/Pictures/Screenshots/Shot_1.png" lowercases to contain "screenshot" and
     * returns true, and the same path on the next call returns false.
     */
    private boolean checkScreenshot(String path) {
        if(path == null) return false;

        Log.d("m3e","checkScreenshot: screenshot path : " + path + " ,lastChangePath: " + lastChangePath);
        if(path.equals(lastChangePath)) {
            // avoid get the same path multi times
            return false;
        }

        // Recorded before the keyword test, so a non-matching path is also remembered and compared
        // against next time.
        lastChangePath = path;

        String lowPath = path.toLowerCase();
        // keyword judge
        for (String keyword : KEYWORDS) {
            if (lowPath.contains(keyword)) {
                return true;
            }
        }

        return false;
    }
}
