/*
 * Runs EventCalendarTool's static create, query and delete calls against a stub calendar content
 * provider. The test reads the provider's SQLite database directly and the game's "ttaxc_calendar"
 * preferences, where each identifier maps to its event id. Native callbacks are asserted right
 * after each call with no looper idling, so they are expected before the call returns. Without
 * calendar permission, the request is expected to wait until onRequestPermissionsResult reports a
 * grant.
 */
package com.tencent.peng.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.peng.GameHost;
import com.tencent.peng.RedGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nativegame.NativeGame;
import systemstubs.CalendarProvider;

/** J10: EventCalendarTool as RedGame.onStart initialises it, against the calendar stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventCalendarToolTest {
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase calendar;
    private RedGame game;

    @Before
    public void launch() {
        // Registers the stub provider under its authority and keeps its database, so that tables
        // can be counted and queried with plain SQL.
        calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY).database();
        game = GameHost.launch();
        NativeGame.clear();
    }

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(calendar, table);
    }

    private long storedId(String identifier) {
        // The identifier's stored event id, or 0 when the preferences hold none.
        return game.getSharedPreferences("ttaxc_calendar", 0).getLong(identifier, 0);
    }

    @Test
    public void createAddsTheEventAndItsReminder() {
        shadowOf(app).grantPermissions(CALENDAR);
        // Times are passed in seconds and the reminder offset in seconds: 1900000000 becomes
        // dtstart 1900000000000 ms, and 600 becomes a 10-minute reminder.
        EventCalendarTool.createEventByIdentifierAsync("daily", "Daily gift", "Come back", 1900000000, 1900003600, 600);

        assertEquals("[onCreateEventCallback(true, )]", NativeGame.calls().toString());
        // The first create also adds one calendar to hold the event.
        assertEquals(1, count("calendars"));
        try (Cursor event = calendar.rawQuery("SELECT _id, title, description, dtstart, dtend FROM events", null)) {
            assertTrue(event.moveToFirst());
            assertEquals(storedId("daily"), event.getLong(0));
            assertEquals("Daily gift", event.getString(1));
            assertEquals("Come back", event.getString(2));
            assertEquals(1900000000000L, event.getLong(3));
            assertEquals(1900003600000L, event.getLong(4));
        }
        assertEquals(10, DatabaseUtils.longForQuery(calendar, "SELECT minutes FROM reminders", null));

        EventCalendarTool.createEventByIdentifierAsync("daily", "Daily gift", "Come back", 1900000000, 1900003600, 600);
        // Creating again with the same identifier must not add a second event or a second
        // calendar.
        assertEquals(1, count("events"));
        assertEquals(1, count("calendars"));
    }

    @Test
    public void queryAndDeleteFollowTheStoredEvent() {
        shadowOf(app).grantPermissions(CALENDAR);
        EventCalendarTool.createEventByIdentifierAsync("weekly", "Weekly", "", 1900000000, 1900003600, 60);
        NativeGame.clear();

        EventCalendarTool.queryEventByIdentifierAsync("weekly");
        EventCalendarTool.deleteEventByIdentifierAsync("weekly");
        EventCalendarTool.queryEventByIdentifierAsync("weekly");
        EventCalendarTool.deleteEventByIdentifierAsync("unknown");

        // Query and delete succeed while the event is stored; after the delete, both the query and
        // a delete of an unknown identifier report false.
        assertEquals("[onQueryEventByIdentifier(true, ), onDeleteEventByIdentifier(true, ),"
                + " onQueryEventByIdentifier(false, ), onDeleteEventByIdentifier(false, )]", NativeGame.calls().toString());
        assertEquals(0, count("events"));
        // Deleting also removes the identifier's stored id.
        assertEquals(0, storedId("weekly"));
    }

    @Test
    public void withoutPermissionTheRequestWaitsForTheGrant() {
        EventCalendarTool.createEventByIdentifierAsync("daily", "Daily gift", "", 1900000000, 1900003600, 600);
        assertEquals("[onCreateEventShowHint()]", NativeGame.calls().toString());
        // The request asks for both calendar permissions together.
        assertArrayEquals(CALENDAR, shadowOf(game).getLastRequestedPermission().requestedPermissions);

        // Request code 10086 with both denied must create nothing; the callback then reports
        // false.
        game.onRequestPermissionsResult(10086, CALENDAR, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, count("events"));

        shadowOf(app).grantPermissions(CALENDAR);
        game.onRequestPermissionsResult(10086, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The pending create survives the denial and runs once the grant arrives, so false and
        // then true follow the hint.
        assertEquals("[onCreateEventShowHint(), onCreateEventCallback(false, ), onCreateEventCallback(true, )]", NativeGame.calls().toString());
        assertEquals(1, count("events"));
        assertFalse(storedId("daily") == 0);
    }
}
