package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SplashActivity;
import hu.jalmetra.somogyikonyvtar.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): the stub server with stubs/seed.json, then the launcher under
 * Robolectric against it, as Android starts it; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)));
		Conn.serverUrl = "http://127.0.0.1:" + server.start(0) + "/";
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Activity view = Robolectric.buildActivity(MyContentViewActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
			String html = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
			System.out.println("== " + view.getString(R.string.app_name) + " (server " + Conn.serverUrl + ")");
			System.out.println("header: back " + shown(view, R.id.btnBack) + ", home " + shown(view, R.id.btnHome) + ", menu " + shown(view, R.id.btnMenu));
			System.out.println("page: " + html.substring(html.indexOf("<body>")).replaceAll("<[^>]*>", " ").replaceAll(" +", " ").trim());
		} finally {
			server.stop();
		}
	}

	private static String shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
