/*
 * Defines the actions table schema and opens actions.db through SQLiteOpenHelper. The helper calls
 * onCreate when the file is new and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package team.eventing.nsw.elapsedtimeapp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	  public static final String TABLE_ACTIONS = "actions";
	  public static final String COLUMN_ID = "_id";
	  public static final String COLUMN_CREATEDDATE = "createddate";
	  public static final String COLUMN_STARTTIME = "starttime";
	  public static final String COLUMN_ENDTIME = "endtime";
	  public static final String COLUMN_ELAPSEDTIME = "elapsedtime";
	  public static final String COLUMN_TIMEZONE = "timezone";
	  public static final String COLUMN_HORSENUMBER = "horsenumber";
	  
	  private static final String DATABASE_NAME = "actions.db";
	  /**
	   * Raising this number makes the next open call onUpgrade, which here drops all stored rows.
	   */
	  private static final int DATABASE_VERSION = 4;

	  // Database creation sql statement
	  public static final String DATABASE_CREATE = "create table "
	      + TABLE_ACTIONS + "(" + COLUMN_ID
	      + " integer primary key autoincrement, " + COLUMN_CREATEDDATE 
	      + " long not null, " + COLUMN_STARTTIME 
	      + " text not null, " + COLUMN_ENDTIME
	      + " text not null, " + COLUMN_ELAPSEDTIME
	      + " text not null, " + COLUMN_TIMEZONE
	      + " int not null, " + COLUMN_HORSENUMBER
		  + " text null" 
	      		      + ");";

	  /**
	   * Nothing is opened here; the database is created or upgraded lazily, on the first
	   * getWritableDatabase call.
	   */
	  public MySQLiteHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  // The upgrade discards every existing row instead of migrating it, then rebuilds the
		  // table with the current schema.
		  db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIONS);
		  onCreate(db);
	  }

	}
