/*
 * Gives read access to a prebuilt SQLite file of countries and their states, copied from the app's
 * assets into the databases directory. Callers run createDataBase, then openDataBase, then
 * getStates as often as needed, and close at the end, since getStates reads the db field that
 * openDataBase sets.
 */
package com.melverio.my.toxinlevel;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// The app's prebuilt database of countries and their states, shipped in the assets
public class DbHelperCommon extends SQLiteOpenHelper {
	private static final String DB_NAME = "common.db";
	private final Context context;
	private SQLiteDatabase db;

	public DbHelperCommon(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	// Copies the database from the assets on first run
	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		if (file.exists())
			return;
		// Files.copy creates no parent directories, and the databases directory may not exist yet
		// on first run.
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		try {
			Files.copy(in, file.toPath());
		} finally {
			in.close();
		}
	}

	public void openDataBase() throws SQLException {
		db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public List<String> getStates(String country) {
		List<String> states = new ArrayList<String>();
		// An unknown country yields an empty list, and rows come back sorted by state name.
		Cursor c = db.rawQuery("SELECT state FROM states WHERE country = ? ORDER BY state", new String[] { country });
		while (c.moveToNext())
			states.add(c.getString(0));
		c.close();
		return states;
	}

	@Override
	public synchronized void close() {
		if (db != null)
			db.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
