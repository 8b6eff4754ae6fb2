/*
 * Wraps the actions SQLite table. open() gets a writable database from MySQLiteHelper, and every
 * other method uses that handle, so open() must run before any insert, query, delete or reset.
 * close() releases it. Rows go in through createAction, which stamps the creation time, and come
 * back as ActionObject instances through getAllActions.
 */
package team.eventing.nsw.elapsedtimeapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import team.eventing.nsw.elapsedtimeapp.objects.ActionObject;

public class ActionsDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * This column order fixes the indexes that cursorToAction reads, from 0 for the id to 6 for
	 * the horse number, so change the two together.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
							MySQLiteHelper.COLUMN_CREATEDDATE,
							MySQLiteHelper.COLUMN_STARTTIME,
							MySQLiteHelper.COLUMN_ENDTIME,
							MySQLiteHelper.COLUMN_ELAPSEDTIME,
							MySQLiteHelper.COLUMN_TIMEZONE,
							MySQLiteHelper.COLUMN_HORSENUMBER};

	public ActionsDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public long createAction(String startTime, String endTime, 
			String elapsedTime, int timezone, String horsenumber) {
		ContentValues values = new ContentValues();
		// The creation time is the wall clock in epoch milliseconds at the moment of insert, not
		// any time the caller passes.
		values.put(MySQLiteHelper.COLUMN_CREATEDDATE, System.currentTimeMillis());
		values.put(MySQLiteHelper.COLUMN_STARTTIME, startTime);
		values.put(MySQLiteHelper.COLUMN_ENDTIME, endTime);
		values.put(MySQLiteHelper.COLUMN_ELAPSEDTIME, elapsedTime);
		values.put(MySQLiteHelper.COLUMN_TIMEZONE, timezone);
		values.put(MySQLiteHelper.COLUMN_HORSENUMBER, horsenumber);
		
		// Returns the new row id, or -1 if the insert fails, for example on a null start, end or
		// elapsed time, which the not-null schema rejects; insert reports this through the return
		// value and does not throw.
		return database.insert(MySQLiteHelper.TABLE_ACTIONS, null, values);
	}

	public void resetTable()
	{
		// Drops the table and rebuilds it from the helper's own schema string, deleting every
		// stored row.
		database.execSQL("DROP TABLE IF EXISTS " + MySQLiteHelper.TABLE_ACTIONS);
		database.execSQL(MySQLiteHelper.DATABASE_CREATE);
	}
	
	public void deleteAction(ActionObject action) {
		long id = action.id;
		System.out.println("Action deleted with id: " + id);
		// Matches on id alone and ignores the object's other fields; an id with no matching row
		// deletes nothing.
		database.delete(MySQLiteHelper.TABLE_ACTIONS, MySQLiteHelper.COLUMN_ID
				+ " = " + id, null);
	}

	public List<ActionObject> getAllActions() {
		List<ActionObject> actions = new ArrayList<ActionObject>();

		// No selection or order clause, so every row comes back, in whatever order SQLite returns
		// them.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_ACTIONS,
				allColumns, null, null, null, null, null);

		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ActionObject act = cursorToAction(cursor);
			actions.add(act);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return actions;
	}

	private ActionObject cursorToAction(Cursor cursor) {
		ActionObject act = new ActionObject();
		act.id = cursor.getLong(0);
		act.createddate = cursor.getLong(1);
		act.starttime = cursor.getString(2);
		act.endtime = cursor.getString(3);
		act.elapsedtime = cursor.getString(4);
		act.timezone = cursor.getInt(5);
		act.horsenumber = cursor.getString(6);
		return act;
	}
}
