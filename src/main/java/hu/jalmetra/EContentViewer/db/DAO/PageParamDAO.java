/*
 * Looks up one value from the key/value parameters stored for a page in the page_param table.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.Bean.PageParam;
import hu.jalmetra.EContentViewer.db.DbHelper;

public class PageParamDAO {

	public static PageParamDAO getInstance(Context context) {
		return new PageParamDAO();
	}

	/** Null when the page has no such parameter. */
	public PageParam selectByKey(int contentId, String key) {
		// With no ORDER BY, if several rows share the content id and key, moveToFirst takes
		// whichever row SQLite returns first.
		try (Cursor c = DbHelper.db().rawQuery("SELECT value FROM page_param WHERE content_id = ? AND key = ?",
				new String[]{String.valueOf(contentId), key})) {
			return c.moveToFirst() ? new PageParam(c.getString(0)) : null;
		}
	}
}
