/*
 * Stands in for the app's backend server. It keeps its state in memory, seeded
 * from a JSON file (or object), and computes every answer from that state and
 * the request; there are no canned answers.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	record Reply(int code, String type, byte[] body) {}

	public final JSONObject state;
	private HttpServer server;

	public StubServer(JSONObject seed) {
		state = seed;
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		JSONObject seed = new JSONObject(Files.readString(Path.of(args[1]), UTF_8));
		int port = new StubServer(seed).start(Integer.parseInt(args[0]));
		System.out.println("http://127.0.0.1:" + port + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			if (ex.getRequestMethod().equals("POST"))
				parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
			synchronized (state) {
				r = answer(ex.getRequestURI().getPath().substring(1), p);
			}
		} catch (Exception e) {
			r = err(400);
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.body().length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(r.body());
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
	}

	private Reply answer(String path, Map<String, String> p) throws Exception {
		JSONObject u;
		switch (path) {
			case "data" -> {
				JSONObject tables = state.optJSONObject("tables"), out = new JSONObject();
				if (tables != null) for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
					String name = it.next();
					JSONArray rows = tables.optJSONArray(name), kept = new JSONArray();
					for (int i = 0; rows != null && i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						if (!row.has("lang") || row.optString("lang").equals(p.get("lang"))) kept.put(row);
					}
					out.put(name, kept);
				}
				return json(new JSONObject().put("tables", out));
			}
			case "thumb" -> {
				if (find(table("offer"), "id", p.get("id")) == null) return err(404);
				return new Reply(200, "image/png", image(p.get("id"), "png"));
			}
			case "game/download" -> {
				String id = p.get("id");
				JSONObject files = obj("game_files").optJSONObject(id);
				if (files == null) return err(404);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					for (Iterator<String> it = files.keys(); it.hasNext(); ) {
						String name = it.next();
						zip.putNextEntry(new ZipEntry(id + "/" + name));
						zip.write(files.getString(name).getBytes(UTF_8));
					}
					zip.putNextEntry(new ZipEntry(id + ".jpg"));
					zip.write(image(id, "jpg"));
				}
				return new Reply(200, "application/zip", bytes.toByteArray());
			}
			case "login" -> {
				u = user(p.get("email"));
				if (u == null || !u.optString("password").equals(p.get("password"))) return err(401);
				String session = UUID.randomUUID().toString();
				obj("sessions").put(session, u.getString("email"));
				return json(new JSONObject().put("session", session).put("email", u.getString("email"))
						.put("nickname", u.optString("nickname")));
			}
			case "register" -> {
				String email = p.get("email"), nickname = p.get("nickname"), password = p.get("password");
				if (empty(email) || empty(nickname) || empty(password)) return err(400);
				if (user(email) != null) return err(409);
				arr("users").put(new JSONObject().put("email", email).put("nickname", nickname).put("password", password));
				return ok();
			}
			case "newpassword" -> {
				u = user(p.get("email"));
				if (u == null) return err(404);
				u.put("password", UUID.randomUUID().toString().substring(0, 8));
				return ok();
			}
			case "ratings" -> {
				if ((u = sessionUser(p)) == null) return err(401);
				JSONArray ratings = u.optJSONArray("ratings");
				return json(ratings != null ? ratings : new JSONArray());
			}
			case "subscription" -> {
				if ((u = sessionUser(p)) == null) return err(401);
				JSONObject sub = u.optJSONObject("subscription");
				return json(sub != null ? sub : new JSONObject());
			}
			case "push/member/register" -> {
				if ((u = sessionUser(p)) == null) return err(401);
				drop("push_members", u.getString("email"));
				arr("push_members").put(u.getString("email"));
				return ok();
			}
			case "push/member/unregister" -> {
				if ((u = sessionUser(p)) == null) return err(401);
				drop("push_members", u.getString("email"));
				return ok();
			}
			case "push/channels" -> { return json(arr("push_channels")); }
			case "push/channel/register" -> {
				JSONObject channel = find(arr("push_channels"), "id", p.get("id"));
				if (channel == null) return err(404);
				arr("channel_registrations").put(new JSONObject().put("id", channel.get("id"))
						.put("lang", p.get("lang")).put("token", p.get("token")));
				return ok();
			}
			case "game/score" -> {
				u = user(p.get("email"));
				if (u == null) return err(403);
				arr("scores").put(new JSONObject().put("game", p.get("game"))
						.put("level", Integer.parseInt(p.get("level"))).put("email", u.getString("email"))
						.put("nickname", u.optString("nickname")).put("score", Long.parseLong(p.get("score")))
						.put("time", Long.parseLong(p.get("time"))));
				return ok();
			}
			case "game/ranking" -> {
				JSONArray scores = arr("scores");
				List<JSONObject> list = new ArrayList<>();
				for (int i = 0; i < scores.length(); i++) {
					JSONObject s = scores.getJSONObject(i);
					if (s.optString("game").equals(p.get("game")) && s.optString("level").equals(p.get("level"))) list.add(s);
				}
				list.sort((a, b) -> Long.compare(b.optLong("score"), a.optLong("score")));
				StringBuilder html = new StringBuilder("<html><body><h1>Ranglista</h1><ol>");
				for (JSONObject s : list) {
					String nick = s.optString("nickname").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
					html.append("<li>").append(nick).append(": ").append(s.optLong("score")).append("</li>");
				}
				html.append("</ol></body></html>");
				return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(UTF_8));
			}
			case "projects/check" -> {
				JSONObject local = new JSONObject(p.get("projects"));
				JSONArray out = new JSONArray();
				for (Iterator<String> it = local.keys(); it.hasNext(); ) {
					String id = it.next();
					JSONObject project = find(table("project"), "id", id);
					if (project == null) continue;
					out.put(new JSONObject().put("id", project.get("id"))
							.put("updateable", project.optInt("version") > local.optInt(id))
							.put("max_framework_on_market", state.optInt("max_framework_on_market")));
				}
				return json(out);
			}
			case "clearprofile" -> {
				String email = p.get("email");
				if (user(email) == null) return err(404);
				drop("users", email);
				drop("push_members", email);
				JSONObject sessions = obj("sessions"), kept = new JSONObject();
				for (Iterator<String> it = sessions.keys(); it.hasNext(); ) {
					String id = it.next();
					if (!sessions.getString(id).equals(email)) kept.put(id, sessions.getString(id));
				}
				state.put("sessions", kept);
				return ok();
			}
		}
		return err(404);
	}

	/** A plain image of one solid colour, which the id picks. */
	private static byte[] image(String id, String format) throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor(Integer.parseInt(id) * 0.37f, 0.6f, 0.9f));
		g.fillRect(0, 0, 16, 16);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	private JSONObject sessionUser(Map<String, String> p) throws JSONException {
		String email = obj("sessions").optString(p.get("session"), null);
		return email == null ? null : user(email);
	}

	private JSONObject user(String email) throws JSONException {
		return find(arr("users"), "email", email);
	}

	/** First object in rows whose field, read as a string, equals value. */
	private static JSONObject find(JSONArray rows, String field, String value) throws JSONException {
		for (int i = 0; rows != null && i < rows.length(); i++)
			if (rows.getJSONObject(i).optString(field).equals(value)) return rows.getJSONObject(i);
		return null;
	}

	/** Replaces the named array by a copy without the email (a string or an object's "email"). */
	private void drop(String name, String email) throws JSONException {
		JSONArray old = arr(name), kept = new JSONArray();
		for (int i = 0; i < old.length(); i++) {
			Object v = old.get(i);
			if (!(v instanceof JSONObject o ? o.optString("email") : String.valueOf(v)).equals(email)) kept.put(v);
		}
		state.put(name, kept);
	}

	private JSONArray table(String name) {
		return state.optJSONObject("tables").optJSONArray(name);
	}

	private JSONArray arr(String name) throws JSONException {
		JSONArray a = state.optJSONArray(name);
		if (a == null) state.put(name, a = new JSONArray());
		return a;
	}

	private JSONObject obj(String name) throws JSONException {
		JSONObject o = state.optJSONObject(name);
		if (o == null) state.put(name, o = new JSONObject());
		return o;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static Reply ok() throws JSONException {
		return json(new JSONObject().put("ok", true));
	}

	private static Reply json(Object o) {
		return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(UTF_8));
	}

	private static Reply err(int code) {
		return new Reply(code, "text/plain; charset=utf-8", ("error " + code).getBytes(UTF_8));
	}
}
