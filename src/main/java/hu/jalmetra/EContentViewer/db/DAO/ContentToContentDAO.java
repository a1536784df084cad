/*
 * Lists a page's child pages by joining the link table with content, reusing ContentDAO's column
 * list and row reader.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DbHelper;

import java.util.ArrayList;

public class ContentToContentDAO {

	public static ContentToContentDAO getInstance(Context context) {
		return new ContentToContentDAO();
	}

	/** The children of a page in the given language, in their stored order. */
	public ArrayList<Content> getChildren(int parentId, String lang) {
		ArrayList<Content> children = new ArrayList<>();
		// The join drops children without a content row in the given language, and an unknown
		// parent gives an empty list.
		try (Cursor c = DbHelper.db().rawQuery("SELECT " + ContentDAO.COLUMNS + " FROM content_to_content cc JOIN content c ON c.id = cc.child_id"
				+ " WHERE cc.parent_id = ? AND c.lang = ? ORDER BY cc.ord", new String[]{String.valueOf(parentId), lang})) {
			while (c.moveToNext())
				children.add(ContentDAO.read(c));
		}
		return children;
	}
}
