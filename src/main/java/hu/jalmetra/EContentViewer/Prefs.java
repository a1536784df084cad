/*
 * Reads and writes the app's settings in the private SharedPreferences file "econtent". Plain
 * strings are stored as they are, while the user, game saves, push channels and id lists are
 * stored as JSON text built with org.json. Every write goes through apply, so it is asynchronous
 * and the last write to a key wins. Being logged in means only that a parsable "user" value is
 * present, and that value is saved together with Conn.session. Game saves round-trip through
 * getGameSaves and saveGameSaves, which must use the same keys.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.content.SharedPreferences;

import hu.jalmetra.EContentViewer.Bean.Game.GameSave;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.Conn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The app's stored settings and user data; beans are stored as JSON. */
public class Prefs {

	/**
	 * GameUtil opens the same file name, so keys used here must not clash with its "game_states".
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("econtent", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/** Null removes the user: logged out. */
	public static void saveUserData(Context context, User user) {
		if (user == null) {
			// Both keys are removed in one edit, so the user and the session disappear together.
			prefs(context).edit().remove("user").remove("session").apply();
			return;
		}
		try {
			// The card number may be null; JSONObject.put with a null value drops the key, and
			// getUserData then reads it back as null through optString.
			put(context, "user", new JSONObject().put("email", user.getEmail()).put("nickname", user.getNickname())
					.put("membership_card_number", user.getmembership_card_number()).toString());
			// The session is stored next to the user, so the login survives a restart.
			put(context, "session", Conn.session);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null when logged out. */
	public static User getUserData(Context context) {
		String json = prefs(context).getString("user", null);
		if (json == null)
			return null;
		try {
			JSONObject o = new JSONObject(json);
			// Email and nickname are required, so a stored object missing either throws
			// JSONException, which is returned as null and counts as logged out.
			return new User(o.getString("email"), o.getString("nickname"), o.optString("membership_card_number", null));
		} catch (JSONException e) {
			return null;
		}
	}

	public static boolean isLoggedIn(Context context) {
		return getUserData(context) != null;
	}

	public static void saveTARatings(Context context, String ratings) {
		put(context, "ta_ratings", ratings);
	}

	public static void saveSubscriptionData(Context context, String subscription) {
		put(context, "subscription", subscription);
	}

	public static List<GameSave> getGameSaves(Context context) {
		List<GameSave> saves = new ArrayList<>();
		try {
			// A missing key reads as an empty array, so a fresh install gives an empty list;
			// malformed JSON becomes IllegalStateException.
			JSONArray a = new JSONArray(prefs(context).getString("game_saves", "[]"));
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				GameSave save = new GameSave();
				save.gameId = o.getInt("gameId");
				save.gameName = o.getString("gameName");
				save.gameLevelId = o.getInt("gameLevelId");
				save.levelName = o.getString("levelName");
				JSONArray items = o.getJSONArray("items");
				for (int j = 0; j < items.length(); j++)
					save.items.add(new GameSave.GameSaveItem(items.getJSONObject(j).getInt("score"), items.getJSONObject(j).getLong("time")));
				saves.add(save);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return saves;
	}

	public static void saveGameSaves(Context context, List<GameSave> saves) {
		JSONArray a = new JSONArray();
		try {
			for (GameSave save : saves) {
				JSONArray items = new JSONArray();
				for (GameSave.GameSaveItem item : save.getItems())
					items.put(new JSONObject().put("score", item.score).put("time", item.time));
				// These keys must match the ones getGameSaves reads, or the next read throws
				// IllegalStateException.
				a.put(new JSONObject().put("gameId", save.getGameId()).put("gameName", save.getGameName())
						.put("gameLevelId", save.getGameLevelId()).put("levelName", save.getLevelName()).put("items", items));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		put(context, "game_saves", a.toString());
	}

	/** Appends the id to the list stored under the key. */
	private static void append(Context context, String key, int id) {
		try {
			// A missing key starts from an empty array, and duplicates are kept: saving page 7
			// twice stores [7,7].
			put(context, key, new JSONArray(prefs(context).getString(key, "[]")).put(id).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void savePage(Context context, int id) {
		append(context, "pages", id);
	}

	public static void savePageWithCategoryGroup(Context context, int id) {
		append(context, "pages_with_category_group", id);
	}

	/** "" when there is no token yet. */
	public static String getGCMToken(Context context) {
		return prefs(context).getString("gcm_token", "");
	}

	public static void saveGCMToken(Context context, String token) {
		put(context, "gcm_token", token);
	}

	public static boolean isPushSubscribed(Context context) {
		// Defaults to true, and nothing in this class writes "push_subscribed", so a fresh install
		// counts as subscribed.
		return prefs(context).getBoolean("push_subscribed", true);
	}

	public static void savePushChannels(Context context, List<PushChannel> channels) {
		JSONArray a = new JSONArray();
		try {
			// A null list stores an empty array rather than removing the key.
			if (channels != null)
				for (PushChannel channel : channels)
					a.put(new JSONObject().put("id", channel.getId()).put("name", channel.getName()).put("registered", channel.isRegistered()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		put(context, "push_channels", a.toString());
	}
}
