/*
 * Reports which projects are stored locally and at which version, read from the project table.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.DbHelper;

import java.util.HashMap;

public class ProjectDAO {

	public static ProjectDAO getInstance(Context context) {
		return new ProjectDAO();
	}

	/** The local project ids, each with its highest stored version. */
	public HashMap<Integer, Integer> getProjectIdsGrouped() {
		HashMap<Integer, Integer> projects = new HashMap<>();
		// GROUP BY with MAX gives one row per id even when a project was stored in several
		// versions, e.g. rows (3,1) and (3,2) map 3 to 2; an empty table gives an empty map.
		try (Cursor c = DbHelper.db().rawQuery("SELECT id, MAX(version) FROM project GROUP BY id", null)) {
			while (c.moveToNext())
				projects.put(c.getInt(0), c.getInt(1));
		}
		return projects;
	}
}
