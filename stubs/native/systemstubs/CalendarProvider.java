/*
 * Stand-in for Android's calendar provider (authority com.android.calendar), which Robolectric
 * does not have: calendars, events and reminders in SQLite, with only what EventCalendarTool
 * uses. Tests and the start register it as the system would; it is not in the app's manifest.
 */
package systemstubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.List;

public class CalendarProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With a null name the store is an in-memory database, so its rows are lost when the
        // provider is recreated, unlike the system provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " account_name TEXT, account_type TEXT, calendar_displayName TEXT, visible INTEGER,"
                        + " calendar_color INTEGER, calendar_access_level INTEGER, sync_events INTEGER,"
                        + " calendar_timezone TEXT, ownerAccount TEXT, canOrganizerRespond INTEGER)");
                // Only these columns exist, so values naming any other column make insert return
                // null, where the system provider accepts the full CalendarContract set.
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                        + " dtstart INTEGER, dtend INTEGER, title TEXT, description TEXT, eventTimezone TEXT,"
                        + " hasAlarm INTEGER)");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The provider's store, for tests to read what was written. */
    public SQLiteDatabase database() {
        return helper.getReadableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 1 && path.get(0).equals("calendars")) {
            // Selection and its arguments are ignored, so every calendar comes back; the system
            // provider filters by them.
            return helper.getReadableDatabase().query("calendars", projection, null, null, null, null, sortOrder);
        }
        if (path.size() == 4 && path.get(0).equals("instances") && path.get(1).equals("when")) {
            // Events that overlap the window [begin, end), one instance each.
            String columns = projection == null ? "*" : TextUtils.join(", ", projection);
            return helper.getReadableDatabase().rawQuery("SELECT " + columns
                            + " FROM (SELECT _id AS event_id, dtstart AS begin, dtend AS end, title FROM events)"
                            + " WHERE begin < ? AND end > ? ORDER BY begin",
                    new String[]{path.get(3), path.get(2)});
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        if (table.equals("calendars")
                && !"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))) {
            throw new IllegalArgumentException("Only sync adapters may add calendars");
        }
        if (!table.equals("calendars") && !table.equals("events") && !table.equals("reminders")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = helper.getWritableDatabase().insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() != 2 || !path.get(0).equals("events")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("reminders", "event_id = ?", new String[]{path.get(1)});
        return db.delete("events", "_id = ?", new String[]{path.get(1)});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates throw here; the system provider applies them.
        throw new UnsupportedOperationException("Not used by the game");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
