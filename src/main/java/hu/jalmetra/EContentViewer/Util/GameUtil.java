/*
 * Reads and prunes the saved game states kept as a JSON array under "game_states" in the same
 * "econtent" preferences file that Prefs uses. getStatesOfGame filters that array by game id into
 * GameState objects. deleteStatesOfGame writes back a copy without that game's entries. Both reach
 * the file through the application context, so neither needs an Activity.
 */
package hu.jalmetra.EContentViewer.Util;

import android.content.Context;
import android.content.SharedPreferences;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GameUtil {
	private static final GameUtil instance = new GameUtil();

	public static GameUtil getInstance() {
		return instance;
	}

	private static SharedPreferences prefs() {
		return ApplicationContext.getAppContext().getSharedPreferences("econtent", Context.MODE_PRIVATE);
	}

	/** The saved states of the game, from the JSON list the games store under "game_states". */
	public List<GameState> getStatesOfGame(int gameId) {
		List<GameState> states = new ArrayList<>();
		String json = prefs().getString("game_states", "[]");
		try {
			JSONArray a = new JSONArray(json);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				// Entries of other games are skipped; a matching entry without gameLevelId fails
				// the whole read with IllegalStateException.
				if (o.getInt("gameId") == gameId)
					states.add(new GameState(gameId, o.getInt("gameLevelId")));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return states;
	}

	/** Drops the saved states of the game: it starts anew. */
	public void deleteStatesOfGame(int gameId) {
		try {
			// Kept entries are copied unchanged, so other games' states keep all their fields; an
			// absent key writes back "[]".
			JSONArray a = new JSONArray(prefs().getString("game_states", "[]")), kept = new JSONArray();
			for (int i = 0; i < a.length(); i++)
				if (a.getJSONObject(i).getInt("gameId") != gameId)
					kept.put(a.get(i));
			prefs().edit().putString("game_states", kept.toString()).apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
