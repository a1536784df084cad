/*
 * Fetches one coordinate pair for a page from the local database.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DbHelper;

public class GpsCoordinatesDAO {

	public static GpsCoordinatesDAO getInstance(Context context) {
		return new GpsCoordinatesDAO();
	}

	/** Null when the page has no coordinates. */
	public GpsCoordinates selectFirstByContentId(int contentId) {
		// When the content has several rows, the one with the lowest id wins, and language plays
		// no part in the choice.
		try (Cursor c = DbHelper.db().rawQuery("SELECT gps_lat, gps_lng FROM gps_coordinates WHERE content_id = ? ORDER BY id LIMIT 1",
				new String[]{String.valueOf(contentId)})) {
			return c.moveToFirst() ? new GpsCoordinates(c.getDouble(0), c.getDouble(1)) : null;
		}
	}
}
