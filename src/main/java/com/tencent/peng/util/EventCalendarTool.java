/*
 * Creates, queries and deletes system calendar events that are keyed by a caller-chosen
 * identifier, and reports each result to native code through the native callbacks. The
 * identifier-to-event-id mapping is stored in SharedPreferences, so these calls depend on that
 * record and not on the event's title. A create request made without calendar permission is
 * cached, a permission request is started, and the request is replayed from
 * onRequestPermissionsResult. init must run first, because every method reads the static _context.
 */
package com.tencent.peng.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.tencent.peng.RedGame;

import java.util.Calendar;
import java.util.TimeZone;

public class EventCalendarTool {
	private static final String SP_NAME = "ttaxc_calendar";
	private static final String CALENDARS_NAME = "TTAXC";
	private static final String CALENDARS_ACCOUNT_NAME = "ANAME";
	private static final String CALENDARS_ACCOUNT_TYPE = "ATYPE";
	private static final String CALENDARS_DISPLAY_NAME = "DNAME";

	/**
	 * Shared by all static methods and used for content resolver, preferences and permission
	 * calls, so it is null until init is called.
	 */
	public static RedGame _context;

	public static void init(RedGame context) {
		_context = context;
	}

	public native static void onCreateEventShowHint();
	public native static void onCreateEventCallback(boolean success, String errMsg);
	public native static void onDeleteEventByIdentifier(boolean success, String errMsg);
	public native static void onQueryEventByIdentifier(boolean success, String errMsg);
	
	private static boolean checkCalendarPermission() {
		String permissions[] = {
			Manifest.permission.READ_CALENDAR,
			Manifest.permission.WRITE_CALENDAR
		};
		// Both the read and the write permission must be held; every create, delete and query path
		// checks this first.
		if (_context.IsGetPermissions(permissions)) {
			// 用户已经授权日历读写权限
			return true;
		}
		// 未开启日历权限
		return false;
	}

	/**
	 * Holds the arguments of one create request that is waiting for the permission dialog to
	 * finish.
	 */
	static class CacheCreateInfo {
		public String identifier = null;
		public String title = null;
		public String description = null;
		public long begintime = 0;
		public long endtime = 0;
		public int second = 0;
	}
	/**
	 * Only one pending request is kept, so a second create made before the dialog is answered
	 * replaces the first.
	 */
	public static CacheCreateInfo _cacheCreateInfo = null;

	/**
	 * Returns true when permission is already held. Otherwise it shows the native hint, caches the
	 * arguments, starts the permission request and returns false, and the event is then created
	 * later from onRequestPermissionsResult.
	 */
	private static boolean checkAndAskCalendarPermission(String identifier, String title, String description, long begintime, long endtime, int second) {
		String permissions[] = {
			Manifest.permission.READ_CALENDAR,
			Manifest.permission.WRITE_CALENDAR
		};

		if (_context.IsGetPermissions(permissions)) {
			// 用户已经授权日历读写权限
			return true;
		}

		onCreateEventShowHint();

		_cacheCreateInfo = new CacheCreateInfo();
		_cacheCreateInfo.identifier = identifier;
		_cacheCreateInfo.title = title;
		_cacheCreateInfo.description = description;
		_cacheCreateInfo.begintime = begintime;
		_cacheCreateInfo.endtime = endtime;
		_cacheCreateInfo.second = second;

		_context.requestMultiPermission(permissions);

		// 未开启日历权限
		return false;
	}


	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// requestCode is not examined; the method only looks for the WRITE_CALENDAR entry and acts
		// on the first match.
		if (permissions == null || permissions.length == 0) return;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return; // < Build.VERSION_CODES.M 此模式下无动态权限申请
		for (int i = 0; i < permissions.length; i++) {
			if (permissions[i].equals(Manifest.permission.WRITE_CALENDAR)) {
				int result = grantResults[i]; // PackageManager.PERMISSION_GRANTED
				if (result == PackageManager.PERMISSION_GRANTED) {
					if (_cacheCreateInfo != null) {
						// The cached request is replayed through the same path as a direct create,
						// and the cache is cleared afterwards so the request runs once.
						final boolean bRet = createEventByIdentifier(_cacheCreateInfo.identifier, _cacheCreateInfo.title, _cacheCreateInfo.description, _cacheCreateInfo.begintime, _cacheCreateInfo.endtime, _cacheCreateInfo.second);
						onCreateEventCallback(bRet, "");
						_cacheCreateInfo = null; // clear
					}
				} else {
					onCreateEventCallback(false, "");
				}
				break;
			}
		}
	}

	private static int checkAndAddCalendarAccounts() {
		// Returns an existing calendar id when one exists. Otherwise it inserts the app's own
		// calendar account and queries again, so the id comes from the provider and not from the
		// insert's URI.
		int old = checkCalendarAccounts();
		if(old >= 0){
			return old;
		}else{
			long addNew = addCalendarAccount();
			if(addNew >= 0)
			{
				return checkCalendarAccounts();
			}
			else
			{
				return -1;
			}
		}
	}

	private static int checkCalendarAccounts() {
		// The rows are sorted by access level ascending, so moveToLast picks a calendar with the
		// highest access level.
		Cursor cursor = _context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
				null, null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");
		if(cursor == null) // 查询返回空值
		{
			return -1;
		}
		try {
			int count = cursor.getCount();
			if(count <= 0){ // 不存在账户
				return -1;
			}else{ // 存在现有账户，取最后一个账户的id返回
				cursor.moveToLast();
				@SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
				return id;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static long addCalendarAccount() {
		TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
		ContentValues value = new ContentValues();
		value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
		value.put(CalendarContract.Calendars.ACCOUNT_NAME,CALENDARS_ACCOUNT_NAME);
		value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
		value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,CALENDARS_DISPLAY_NAME);
		value.put(CalendarContract.Calendars.VISIBLE, 1);
		value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
		value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,CalendarContract.Calendars.CAL_ACCESS_OWNER);
		value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
		value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
		value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
		Uri calendarUrl = CalendarContract.Calendars.CONTENT_URI;
		// Marking the caller as a sync adapter for the given account lets the provider accept a
		// new local calendar row.
		calendarUrl = calendarUrl
				.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,CALENDARS_ACCOUNT_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,CALENDARS_ACCOUNT_TYPE)
				.build();
		try {
			Uri result = _context.getContentResolver().insert(calendarUrl, value);
			// A null URI and an IllegalArgumentException from the provider are both reported as
			// -1, which makes checkAndAddCalendarAccounts fail.
			return result == null ? -1 : ContentUris.parseId(result);
		} catch (IllegalArgumentException e) {
			return -1;
		}
	}
	
	public static void createEventByIdentifierAsync(String identifier, String title, String description, int begintime, int endtime, int second) {

		// The int seconds are widened to long here. When permission is missing, nothing is
		// reported yet, because the callback fires later from onRequestPermissionsResult.
		if (checkAndAskCalendarPermission(identifier, title, description, begintime, endtime, second))
		{
			final boolean bRet = createEventByIdentifier(identifier, title, description, begintime, endtime, second);
			onCreateEventCallback(bRet, "");
		}

	}
	
	public static void deleteEventByIdentifierAsync(String identifier) {

		final boolean bRet = deleteEventByIdentifier(identifier);
		onDeleteEventByIdentifier(bRet, "");

	}

	public static void queryEventByIdentifierAsync(String identifier) {
		long event_id = queryEventByIdentifier(identifier);
		// Only ids above zero count as found; 0 means no record, no permission, or no instance
		// found in the query window.
		boolean bRet = (event_id > 0);
		onQueryEventByIdentifier(bRet, "");
	}

	public static boolean createEventByIdentifier(String identifier, String title, String description, long begintime, long endtime, int second) {
		if (!checkCalendarPermission()) return false;

		long calId = checkAndAddCalendarAccounts();
		if(calId < 0){  //获取账户id失败直接返回，添加日历事件失败
			return false;
		}

		// Events and reminders are inserted through this one resolver.
		ContentResolver cr = _context.getContentResolver();

		// 查询之前是否已创建过该事件，没有则创建
		long event_id = queryEventByIdentifier(identifier);
		// An identifier that already has a live event skips creation but still gets a reminder row
		// added below.
		if (event_id <= 0) {
			// 创建日历事件
			{
				ContentValues values = new ContentValues();
				values.put(CalendarContract.Events.CALENDAR_ID, calId);  //日历事件所属账户的id
				// Times are in seconds and become milliseconds here; for example, begintime
				// 1700000000 is stored as 1700000000000.
				values.put(CalendarContract.Events.DTSTART, begintime * 1000);  //事件开始时间
				values.put(CalendarContract.Events.DTEND, endtime * 1000);   //事件结束时间
				values.put(CalendarContract.Events.TITLE, title);   //时间标题
				values.put(CalendarContract.Events.DESCRIPTION,description);  //时间描述
				values.put(CalendarContract.Events.EVENT_TIMEZONE,TimeZone.getTimeZone("GMT+08:00").getID());  //获取时区ID
				values.put(CalendarContract.Events.HAS_ALARM, 1);  //设置是否有闹钟，1是有闹钟0表示无闹钟
				Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
				// get the event ID that is the last element in the Uri
				if(uri != null){  //获取uri是否为空，如果不为空就插入提醒事件
					String uri_str = uri.getLastPathSegment();
					if (uri_str != null)
					{
						// The new event id is the last path segment of the returned URI, and it is
						// saved under the identifier for later query and delete calls.
						event_id = Long.parseLong(uri_str);
						if (event_id > 0)
						{
							// 记入持久化存储，key=identifier, value=event_id
							SharedPreferences sp = _context.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putLong(identifier, event_id);
							editor.apply();
						}
					}
				}
			}
		}

		// 如果创建失败，则直接返回
		if (event_id <= 0) return false;

		// insert
		{
			//事件提前second秒进行提醒
			ContentValues values = new ContentValues();
			// The lead time is in whole minutes before the event: second = 90 gives 1, and
			// second = 59 gives 0.
			values.put(CalendarContract.Reminders.MINUTES, (long) (second / 60));  // 将秒长度，转换为分钟
			values.put(CalendarContract.Reminders.EVENT_ID, event_id);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			Uri uri = cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
			if(uri == null){  //如果为空表示失败
				return false;
			}

			// Success means the reminder row was inserted; the event itself may be new or one that
			// already existed.
			return true;
		}
	}

	public static boolean deleteEventByIdentifier(String identifier) {
		if (!checkCalendarPermission()) return false;
		// 读取持久化记录
		// 如果找到，则执行删除日历事件，并删除持久化记录

		ContentResolver cr = _context.getContentResolver();

		SharedPreferences sp = _context.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		// 0 is both the default and the "no record" marker, so an identifier that was never stored
		// returns false at once.
		long old_event_id = sp.getLong(identifier, 0);
		if (old_event_id == 0) return false;

		Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, old_event_id);
		// The stored record is removed whatever the delete result is, so the identifier is
		// forgotten even when no row was deleted.
		int rows = cr.delete(deleteUri, null, null);

		// 删除相应的记录
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(identifier);
		editor.apply();

		if (rows == -1) {
			// Something went wrong.
			return false;
		}
		return true;
	}

	private static long queryEventByIdentifier(String identifier) {
		// The method returns 0 for every kind of miss, which the callers treat as "not found".
		if (!checkCalendarPermission()) return 0;

		// 读取持久化记录，保存起来的event_id
		SharedPreferences sp = _context.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		long old_event_id = sp.getLong(identifier, 0);
		if (old_event_id == 0) return 0;

		String[] INSTANCE_PROJECTION = new String[]
		{ CalendarContract.Instances.EVENT_ID,      // 事件id
			CalendarContract.Instances.BEGIN,         // 事件开始
			CalendarContract.Instances.TITLE          // 事件标题
		};

		// 指定日历体系的时间项索引
		final int PROJECTION_ID_INDEX = 0;

		// 创建特定时间的Calendar（月份从0开始计数）
		// 开始时间：2022-02-01 00:00
		Calendar beginTime = Calendar.getInstance();
		// Months in Calendar are zero-based, so 1 means February. Seconds and milliseconds keep
		// their current values because set does not reset them.
		beginTime.set(2022, 1, 1, 0, 0);
		long startMillis = beginTime.getTimeInMillis();

		// 结束时间：2050-02-01 00:00
		Calendar endTime = Calendar.getInstance();
		endTime.set(2050, 1, 1, 0, 0);
		long endMillis = endTime.getTimeInMillis();

		// 从开始到指定时间的所有事件
		Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
		// The Instances URI takes the window start and end as two appended path ids in
		// milliseconds.
		ContentUris.appendId(builder, startMillis);
		ContentUris.appendId(builder, endMillis);

		Cursor cursor = _context.getContentResolver().query(builder.build(), INSTANCE_PROJECTION, null, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 获得事件id
				long eventID = cursor.getLong(PROJECTION_ID_INDEX);
				// The stored id only counts as found when an instance of that event falls inside
				// the window. A deleted event or one outside the window gives 0.
				if (eventID == old_event_id) {
					cursor.close();
					return eventID;
				}
			}
			cursor.close();
		}

		return 0;
	}
}
