/*
 * Loads a game and then its levels with two queries that share the same id and language arguments.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameLevel;
import hu.jalmetra.EContentViewer.db.DbHelper;

public class GameDAO {

	public static GameDAO getInstance(Context context) {
		return new GameDAO();
	}

	/** The game with its levels in their stored order, null when absent. */
	public Game selectByIdAndLang(int id, String lang) {
		String[] args = {String.valueOf(id), lang};
		Game game = new Game();
		try (Cursor c = DbHelper.db().rawQuery("SELECT id, name, long_description, save_results, has_update FROM game WHERE id = ? AND lang = ?", args)) {
			if (!c.moveToFirst())
				return null;
			game.id = c.getInt(0);
			game.name = c.getString(1);
			game.longDescription = c.getString(2);
			game.saveResults = c.getInt(3);
			// Any positive has_update counts as an update; zero or a negative value does not.
			game.update = c.getInt(4) > 0;
		}
		// The levels query reuses args, so levels are filtered by the game's language too, and a
		// game without levels comes back with an empty list.
		try (Cursor c = DbHelper.db().rawQuery("SELECT id, name FROM game_level WHERE game_id = ? AND lang = ? ORDER BY ord", args)) {
			while (c.moveToNext())
				game.levels.add(new GameLevel(c.getInt(0), c.getString(1)));
		}
		return game;
	}
}
