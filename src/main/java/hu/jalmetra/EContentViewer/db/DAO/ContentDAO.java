/*
 * Reads content rows from the local database. COLUMNS and read are shared with ContentToContentDAO
 * so that both queries map the columns the same way.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DbHelper;

public class ContentDAO {

	/**
	 * This order fixes the column indices that read uses, so adding or moving a column means
	 * changing read too.
	 */
	static final String COLUMNS = "c.id, c.type, c.category_group, c.next_page, c.content_start, c.content_end";

	public static ContentDAO getInstance(Context context) {
		return new ContentDAO();
	}

	/** Null when the page is not in the database. */
	public Content selectByIdAndLang(int id, String lang) {
		try (Cursor c = DbHelper.db().rawQuery("SELECT " + COLUMNS + " FROM content c WHERE c.id = ? AND c.lang = ?",
				new String[]{String.valueOf(id), lang})) {
			// If several rows match the id and language, only the first one the cursor returns is
			// used.
			return c.moveToFirst() ? read(c) : null;
		}
	}

	/** Reads a row selected with COLUMNS. */
	static Content read(Cursor c) {
		Content content = new Content();
		content.id = c.getInt(0);
		content.type = c.getInt(1);
		content.categoryGroup = c.getInt(2);
		content.nextPage = c.getInt(3);
		content.content_start = c.getString(4);
		content.content_end = c.getString(5);
		return content;
	}
}
