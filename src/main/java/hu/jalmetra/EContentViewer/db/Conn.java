package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.GameSave;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The calls to the server: form-encoded POSTs answered with JSON. A failed call gives null or
 * false to its caller.
 */
public class Conn {
	private static final String TAG = "Conn";

	/** Base address of the server, ending in "/"; the application sets it from R.string.server_url. */
	public static String serverUrl;
	public static final boolean PUSH_MEMBER_LIST = true;
	/** The download saves each offer's thumbnail as <offer images dir>/<id>.png. */
	public static final boolean OFFERS_DOWNLOAD_THUMBNAILS = true;
	/** Set when the shown page was opened from a push notification. */
	public static boolean mPush_message = false;

	/**
	 * The session of the last login, sent with the calls that need the user. Prefs keeps it with
	 * the stored user; the application reads it back at start.
	 */
	public static String session;

	private static byte[] call(String path, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2)
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		HttpURLConnection con = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		try {
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(path + ": HTTP " + con.getResponseCode());
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				copy(in, bytes);
				return bytes.toByteArray();
			}
		} finally {
			con.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
	}

	private static String callText(String path, String... params) throws IOException {
		return new String(call(path, params), "UTF-8");
	}

	/** The answer, or null when the call failed. */
	private static String callTextOrNull(String path, String... params) {
		try {
			return callText(path, params);
		} catch (IOException e) {
			Log.w(TAG, path, e);
			return null;
		}
	}

	/** True when the server accepted the call. */
	private static boolean callOk(String path, String... params) {
		try {
			call(path, params);
			return true;
		} catch (IOException e) {
			Log.w(TAG, path, e);
			return false;
		}
	}

	/**
	 * Downloads the data of the language into the database. keepProjects leaves the local project
	 * versions for the project check; the next start stores the new ones.
	 */
	public static void downloadData(String lang, boolean keepProjects) throws Exception {
		JSONObject tables = new JSONObject(callText("data", "lang", lang)).getJSONObject("tables");
		if (keepProjects)
			tables.remove("project");
		DbHelper.importTables(tables);
	}

	/** Saves the thumbnail of each offer as <dir>/<id>.png. */
	public static void downloadThumbnails(List<Integer> offerIds, File dir) throws IOException {
		dir.mkdirs();
		for (Integer id : offerIds) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, id + ".png"))) {
				out.write(call("thumb", "id", String.valueOf(id)));
			}
		}
	}

	/**
	 * Unpacks the game's zip into the games folder: its files under <id>/, its picture as <id>.jpg.
	 * False when the server refuses it or cannot be reached.
	 */
	public static boolean downloadGame(int gameId) {
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(call("game/download", "id", String.valueOf(gameId))))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				File file = new File(ApplicationContext.getGamesDir(), entry.getName());
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					copy(zip, out);
				}
			}
			return true;
		} catch (IOException e) {
			Log.w(TAG, "game", e);
			return false;
		}
	}

	/** The user on success, null when the server refuses the login or cannot be reached. */
	public static User loginUser(String email, String password) {
		try {
			JSONObject o = new JSONObject(callText("login", "email", email, "password", password));
			session = o.getString("session");
			return new User(o.getString("email"), o.getString("nickname"), null);
		} catch (Exception e) {
			Log.w(TAG, "login", e);
			return null;
		}
	}

	public static boolean registerUser(String email, String nickname, String password) {
		return callOk("register", "email", email, "nickname", nickname, "password", password);
	}

	public static boolean mobiluserNewPassword(String email) {
		return callOk("newpassword", "email", email);
	}

	/** The logged in user's own ratings as JSON, null on failure. */
	public static String getOwnRatings() {
		return callTextOrNull("ratings", "session", session);
	}

	/** The user's subscription as JSON, null on failure. */
	public static String checkSubscription(User user) {
		return callTextOrNull("subscription", "session", session, "email", user.getEmail());
	}

	public static boolean regPushMember(User user) {
		return callOk("push/member/register", "session", session, "token", Prefs.getGCMToken(ApplicationContext.getAppContext()));
	}

	public static boolean unregPushMember() {
		return callOk("push/member/unregister", "session", session);
	}

	/** Null when the list cannot be had. */
	public static List<PushChannel> getAllPushChannels() {
		try {
			JSONArray a = new JSONArray(callText("push/channels"));
			ArrayList<PushChannel> channels = new ArrayList<>();
			for (int i = 0; i < a.length(); i++)
				channels.add(new PushChannel(a.getJSONObject(i).getInt("id"), a.getJSONObject(i).getString("name")));
			return channels;
		} catch (Exception e) {
			Log.w(TAG, "channels", e);
			return null;
		}
	}

	public static boolean registerToChannel(PushChannel channel, String lang) {
		return callOk("push/channel/register", "id", String.valueOf(channel.getId()), "lang", lang,
				"token", Prefs.getGCMToken(ApplicationContext.getAppContext()));
	}

	/** The address of the server's ranking page of a game level. */
	public static String getGameResultUrl(int gameId, int levelId) {
		return serverUrl + "game/ranking?game=" + gameId + "&level=" + levelId;
	}

	public static boolean sendGameScore(User user, GameSave save, GameSave.GameSaveItem item) {
		return callOk("game/score", "game", String.valueOf(save.getGameId()), "level", String.valueOf(save.getGameLevelId()),
				"score", String.valueOf(item.score), "time", String.valueOf(item.time), "email", user == null ? null : user.getEmail());
	}

	public static boolean sendclearProfil(User user) {
		return callOk("clearprofile", "email", user == null ? null : user.getEmail());
	}

	/** Asks the server which of the local projects (id to version) have newer content. */
	public static ArrayList<ProjectUpdateData> checkProjectsUpdate(Map<Integer, Integer> projects) throws Exceptions.ApplicationException {
		try {
			JSONObject local = new JSONObject();
			for (Map.Entry<Integer, Integer> project : projects.entrySet())
				local.put(String.valueOf(project.getKey()), project.getValue());
			JSONArray a = new JSONArray(callText("projects/check", "projects", local.toString()));
			ArrayList<ProjectUpdateData> result = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				result.add(new ProjectUpdateData(o.getInt("id"), o.getBoolean("updateable"), o.getInt("max_framework_on_market")));
			}
			return result;
		} catch (Exception e) {
			throw new Exceptions.ApplicationException(e);
		}
	}

	/**
	 * 0 without a usable network, else the network type + 1. A mobile network counts only while
	 * mobile data is allowed; an absent setting allows it.
	 */
	public static int isOnline() {
		Context context = ApplicationContext.getAppContext();
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && "0".equals(MetadataDAO.getInstance(context).selectByPriKey("Application.YesForMobileData")))
			return 0;
		return info.getType() + 1;
	}

	/** Progress broadcasts of action "receiver", shown by the splash screen and EventsDownloadDialog. */
	public static void sendShow() {
		broadcast("show", null);
	}

	public static void sendMessage(String message) {
		broadcast("message", message);
	}

	public static void sendClose() {
		broadcast("close", null);
	}

	private static void broadcast(String action, String message) {
		Context context = ApplicationContext.getAppContext();
		context.sendBroadcast(new Intent("receiver").setPackage(context.getPackageName()).putExtra("action", action).putExtra("message", message));
	}
}
