/*
 * Creates the chart_table SQLite table through SQLiteOpenHelper, which calls onCreate for a new
 * database and onUpgrade when the version passed to the constructor is higher than the stored one.
 */
package app.chart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ChartDbHelper extends SQLiteOpenHelper {
	public ChartDbHelper(final Context context, final String dbName, final SQLiteDatabase.CursorFactory factory, final int dbVersion) {
		super(context, dbName, factory, dbVersion);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		db.execSQL("create table chart_table (_id integer primary key autoincrement, kind int,saveddate text,title text,memo text);");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// An upgrade drops the table with all its saved rows and rebuilds it with the same
		// columns, so no chart survives a version change.
		db.execSQL("drop table chart_table");
		db.execSQL("create table chart_table (_id integer primary key autoincrement, kind int,saveddate text,title text,memo text);");
	}
}
