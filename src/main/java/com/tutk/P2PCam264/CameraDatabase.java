/*
 * Keeps three tables. Device rows are keyed by an autoincrement _id but mostly addressed by
 * dev_uid. Snapshot-file rows and search-history rows are linked to a camera only through dev_uid.
 * Writes open the database and close it straight after. Reads copy the rows into plain lists of
 * DeviceInfo or long[] before closing, so no cursor leaves this class. Column names are literal
 * strings repeated across methods, so renaming one means changing onCreate and every method that
 * uses it.
 */
package com.tutk.P2PCam264;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: the saved cameras (with their list thumbnail and alarm choice), the
 * snapshot files taken of them and the saved event searches. Every method opens the database and
 * closes it again.
 */
public final class CameraDatabase extends SQLiteOpenHelper
{
	/**
	 * 0 while no screen of the app runs, so an alarm push becomes a notification; MainActivity sets
	 * it to 1 while it lives, so a push becomes a badge on its list instead.
	 */
	public static int mode = 0;

	/**
	 * loadDevices reads these columns by position 0 to 8, so the order must stay as it is;
	 * dev_name and dev_pwd are stored but not read back.
	 */
	private static final String DEVICE_COLUMNS = "_id, dev_nickname, dev_uid, view_acc, view_pwd, event_notification, camera_channel, snapshot, alarm_on";

	public CameraDatabase(Context context)
	{
		// Version 1 with an empty onUpgrade: a schema change needs a higher version and code
		// there, or existing installs keep the old tables.
		super(context, "IOTCamViewer.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Notification flag, channel and alarm_on default to 0, so rows from insertCamera start
		// with them off and on channel 0.
		db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT, dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_notification INTEGER DEFAULT 0, camera_channel INTEGER DEFAULT 0, snapshot BLOB, alarm_on INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE snapshot (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT, file_path TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT, search_event_type INTEGER, search_start_time INTEGER, search_stop_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** The open database; the caller closes it. */
	public SQLiteDatabase getDatabase()
	{
		// Unlike the other methods, this leaves closing the database to the caller.
		return getWritableDatabase();
	}

	/**
	 * Shared by insert and update so both write the same six text columns; a null argument is
	 * stored as SQL NULL.
	 */
	private static ContentValues device(String nickname, String uid, String devName, String devPwd, String viewAcc, String viewPwd)
	{
		ContentValues values = new ContentValues();
		values.put("dev_nickname", nickname);
		values.put("dev_uid", uid);
		values.put("dev_name", devName);
		values.put("dev_pwd", devPwd);
		values.put("view_acc", viewAcc);
		values.put("view_pwd", viewPwd);
		return values;
	}

	public long insertCamera(String nickname, String uid, String devName, String devPwd, String viewAcc, String viewPwd)
	{
		SQLiteDatabase db = getWritableDatabase();
		// insert returns the new _id, or -1 when the insert fails, and that value is passed back
		// unchanged.
		long id = db.insert("device", null, device(nickname, uid, devName, devPwd, viewAcc, viewPwd));
		db.close();
		return id;
	}

	public void updateDevice(long dbId, String uid, String nickname, String devName, String devPwd, String viewAcc, String viewPwd, int eventNotification, int channel)
	{
		ContentValues values = device(nickname, uid, devName, devPwd, viewAcc, viewPwd);
		values.put("event_notification", eventNotification);
		values.put("camera_channel", channel);
		// Rewrites the editable columns of the one row with that _id; snapshot and alarm_on are
		// left as they are.
		update(values, "_id = ?", String.valueOf(dbId));
	}

	/**
	 * Updates every row matching the single bound argument, then closes; if no row matches,
	 * nothing changes.
	 */
	private void update(ContentValues values, String where, String arg)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.update("device", values, where, new String[] { arg });
		db.close();
	}

	public void deleteCamera(String uid)
	{
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row with that UID, duplicates included; snapshot rows go separately
		// through deleteSnapshots, and no method here deletes search_history rows.
		db.delete("device", "dev_uid = ?", new String[] { uid });
		db.close();
	}

	public void setAlarmEnabled(String uid, boolean enabled)
	{
		ContentValues values = new ContentValues();
		values.put("alarm_on", enabled ? 1 : 0);
		// Like the other UID-based updates, this changes every row with that UID.
		update(values, "dev_uid = ?", uid);
	}

	/** Remembers the channel the camera was last viewed on. */
	public void registerSnapshot(String uid, int channel)
	{
		ContentValues values = new ContentValues();
		values.put("camera_channel", channel);
		update(values, "dev_uid = ?", uid);
	}

	/** Stores a JPEG as the camera's list thumbnail. */
	public void saveSnapshot(String uid, byte[] jpeg)
	{
		ContentValues values = new ContentValues();
		values.put("snapshot", jpeg);
		update(values, "dev_uid = ?", uid);
	}

	public static byte[] toJpegBytes(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; loadDevices turns such bytes back into a Bitmap with BitmapFactory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public void addSnapshot(String uid, String filePath, long time)
	{
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		values.put("file_path", filePath);
		values.put("time", time);
		SQLiteDatabase db = getWritableDatabase();
		// Each call adds a row, so saving the same path twice gives two rows.
		db.insert("snapshot", null, values);
		db.close();
	}

	public void deleteSnapshots(String uid)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete("snapshot", "dev_uid = ?", new String[] { uid });
		db.close();
	}

	/** Every saved camera in the order it was added, with a new uuid for this run of the app. */
	public List<DeviceInfo> loadDevices()
	{
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordering by _id keeps insertion order, because AUTOINCREMENT ids only grow.
		Cursor cursor = db.rawQuery("SELECT " + DEVICE_COLUMNS + " FROM device ORDER BY _id", null);
		while (cursor.moveToNext())
		{
			// Positions follow DEVICE_COLUMNS, from 1 nickname to 6 channel; the uuid is new on
			// every load, so it only identifies a camera within one run, as
			// AdvancedSettingActivity's dev_uuid lookup relies on.
			DeviceInfo device = new DeviceInfo(cursor.getLong(0), java.util.UUID.randomUUID().toString(), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6));
			byte[] jpeg = cursor.getBlob(7);
			// A row with no stored thumbnail skips decoding entirely.
			if (jpeg != null)
				device.snapshot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
			// Any nonzero value reads as on.
			device.alarmOn = cursor.getInt(8) != 0;
			devices.add(device);
		}
		cursor.close();
		db.close();
		return devices;
	}

	public void saveEvent(String uid, int eventType, long startTime, long stopTime)
	{
		ContentValues values = new ContentValues();
		values.put("dev_uid", uid);
		values.put("search_event_type", eventType);
		values.put("search_start_time", startTime);
		values.put("search_stop_time", stopTime);
		SQLiteDatabase db = getWritableDatabase();
		db.insert("search_history", null, values);
		db.close();
	}

	/** The saved searches of a camera, newest first: {event type, start ms, stop ms} each. */
	public List<long[]> loadEvents(String uid)
	{
		List<long[]> searches = new ArrayList<long[]>();
		SQLiteDatabase db = getReadableDatabase();
		// _id DESC gives newest first, because ids grow with each insert.
		Cursor cursor = db.query("search_history", new String[] { "search_event_type", "search_start_time", "search_stop_time" }, "dev_uid = ?", new String[] { uid }, null, null, "_id DESC");
		while (cursor.moveToNext())
			searches.add(new long[] { cursor.getInt(0), cursor.getLong(1), cursor.getLong(2) });
		cursor.close();
		db.close();
		return searches;
	}
}
