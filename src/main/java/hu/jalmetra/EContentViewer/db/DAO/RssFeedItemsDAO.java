/*
 * Counts the RSS items stored locally for one feed.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.DatabaseUtils;

import hu.jalmetra.EContentViewer.db.DbHelper;

public class RssFeedItemsDAO {

	public static RssFeedItemsDAO getInstance(Context context) {
		return new RssFeedItemsDAO();
	}

	public long countRSSfeeditem(String feed) {
		// queryNumEntries runs a count query with the feed name bound as an argument; an unknown
		// feed gives 0.
		return DatabaseUtils.queryNumEntries(DbHelper.db(), "rss_feed_item", "feed = ?", new String[]{feed});
	}
}
