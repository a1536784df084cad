/*
 * Owns the app's single SQLite database: it creates a fixed schema, rebuilds it from nothing when
 * the version changes, and loads a downloaded JSON snapshot into it. init keeps one helper in a
 * static field and every DAO reaches the database through db(), so init must run before the first
 * query. importTables treats each table present in the JSON as a full replacement, except
 * metadata, which is merged key by key.
 */
package hu.jalmetra.EContentViewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The local database: the tables the server's data download fills, and metadata, which also holds
 * the app's own settings.
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * importTables walks the tables in this order and onUpgrade drops exactly these; a table added
	 * to SCHEMA but not listed here would be neither imported nor dropped.
	 */
	private static final String[] TABLES = {"content", "content_to_content", "page_param", "rss_feed_item",
			"gps_coordinates", "offer", "offer_url", "offer_gallery", "game", "game_level", "metadata", "project"};

	/**
	 * Only the tables declared with a primary key can have a row replaced on conflict; in the
	 * others, such as offer_url or project, every downloaded row is kept even when two are
	 * identical.
	 */
	private static final String[] SCHEMA = {
			"CREATE TABLE content (id INTEGER, lang TEXT, type INTEGER, category_group INTEGER, next_page INTEGER, content_start TEXT, content_end TEXT, PRIMARY KEY (id, lang))",
			"CREATE TABLE content_to_content (parent_id INTEGER, child_id INTEGER, ord INTEGER)",
			"CREATE TABLE page_param (content_id INTEGER, key TEXT, value TEXT)",
			"CREATE TABLE rss_feed_item (id INTEGER PRIMARY KEY, feed TEXT, title TEXT)",
			"CREATE TABLE gps_coordinates (id INTEGER PRIMARY KEY, content_id INTEGER, gps_lat REAL, gps_lng REAL)",
			"CREATE TABLE offer (id INTEGER, lang TEXT, name TEXT, short_description TEXT, long_description TEXT, thumbnail TEXT, highlighted INTEGER, PRIMARY KEY (id, lang))",
			"CREATE TABLE offer_url (offer_id INTEGER, type INTEGER, url TEXT, label TEXT)",
			"CREATE TABLE offer_gallery (offer_id INTEGER, url TEXT)",
			"CREATE TABLE game (id INTEGER, lang TEXT, name TEXT, long_description TEXT, save_results INTEGER, has_update INTEGER, PRIMARY KEY (id, lang))",
			"CREATE TABLE game_level (id INTEGER, game_id INTEGER, lang TEXT, name TEXT, ord INTEGER)",
			"CREATE TABLE metadata (key TEXT PRIMARY KEY, value TEXT)",
			"CREATE TABLE project (id INTEGER, version INTEGER)"};

	private static DbHelper instance;

	private DbHelper(Context context) {
		// Database version 1; raising it makes onUpgrade drop and recreate every table, losing all
		// stored data, including the settings kept in metadata.
		super(context, "econtent.db", null, 1);
	}

	/** Called once by the application when it starts. */
	public static void init(Context context) {
		instance = new DbHelper(context);
	}

	/**
	 * getWritableDatabase opens the file on first use, running onCreate if it is new, and later
	 * calls return the same open database; with init not yet called, instance is null and this
	 * throws.
	 */
	public static SQLiteDatabase db() {
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : SCHEMA)
			db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the loop run even when a listed table was never created.
		for (String table : TABLES)
			db.execSQL("DROP TABLE IF EXISTS " + table);
		onCreate(db);
	}

	/**
	 * Replaces the rows of every table the download holds with the downloaded ones, in one
	 * transaction. Metadata rows are replaced key by key, so the app's own settings stay.
	 */
	public static void importTables(JSONObject tables) throws JSONException {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (String table : TABLES) {
				// A table absent from the JSON is left untouched, while a present but empty array
				// still empties it, because the delete below runs before the zero inserts.
				JSONArray rows = tables.optJSONArray(table);
				if (rows == null)
					continue;
				// Metadata is not cleared, so local keys absent from the download keep their
				// values, while a downloaded key with the same name overwrites the stored row.
				if (!table.equals("metadata"))
					db.delete(table, null, null);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					ContentValues cv = new ContentValues();
					// Each JSON key is used as a column name; a key naming no column of the table
					// makes the insert throw, which rolls back the whole import.
					for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
						String key = keys.next();
						// Non-null values are stored as text; SQLite's column affinity turns
						// numeric text back into numbers for INTEGER and REAL columns, so 5 and
						// "5" end up alike.
						Object value = row.get(key);
						if (value == JSONObject.NULL)
							cv.putNull(key);
						else
							cv.put(key, value.toString());
					}
					// CONFLICT_REPLACE lets a row with an existing primary key, such as a metadata
					// key or an (id, lang) pair repeated in the array, overwrite the earlier row
					// instead of failing.
					db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			// Reached only when every table has been written; any exception before it, such as a
			// JSONException for a row that is not an object, makes endTransaction roll back and
			// keeps the previous data.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
