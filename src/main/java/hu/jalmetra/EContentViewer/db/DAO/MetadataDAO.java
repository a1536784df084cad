/*
 * Key-value access to the metadata table; Conn.isOnline reads Application.YesForMobileData through
 * it.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.DbHelper;

public class MetadataDAO {

	public static MetadataDAO getInstance(Context context) {
		return new MetadataDAO();
	}

	/** The value stored under the key, null when absent. */
	public String selectByPriKey(String key) {
		try (Cursor c = DbHelper.db().rawQuery("SELECT value FROM metadata WHERE key = ?", new String[]{key})) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	public void save(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		// CONFLICT_REPLACE replaces the conflicting row instead of failing, so saving an existing
		// key updates it wherever key is unique in the table.
		DbHelper.db().insertWithOnConflict("metadata", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
