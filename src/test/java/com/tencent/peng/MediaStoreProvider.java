package com.tencent.peng;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's media store for tests: one newest row to answer with, and the images inserted. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Keyed by column name; query copies whichever projected columns are present and leaves null
     * for the rest.
     */
    public static final Map<String, Object> newest = new HashMap<>();
    /**
     * Each insert appends a copy of its values, so later changes by the caller do not alter what a
     * test reads.
     */
    public static final List<ContentValues> inserted = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // as the media store does from Android 11 on
        if (sortOrder != null && sortOrder.toUpperCase().contains(" LIMIT ")) {
            throw new IllegalArgumentException("Invalid token LIMIT");
        }
        // Always exactly one row, even when newest is empty, in which case every cell is null.
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = newest.get(projection[i]);
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(new ContentValues(values));
        // The id is the 1-based insert count: the first insert returns uri/1, the second uri/2.
        return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An id URI such as .../1 maps to cacheDir/media-1; parseMode turns "w", "r" or "rw" into
        // open flags.
        File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever it points at.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // delete reports no rows and update reports one row; neither touches newest or inserted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }
}
