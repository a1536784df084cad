/*
 * Base for the app's Robolectric tests: before each test it starts a stub server seeded from
 * stubs/seed.json, points the client at it and resets static state. Helpers start activities the
 * way Android does, read the HTML and JavaScript plugin of the content view's WebView, and click
 * views while running what the click posts.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Pages.CPDynamicList;
import hu.jalmetra.EContentViewer.Pages.CPListWithHighlightedItems;
import hu.jalmetra.EContentViewer.Pages.SearchPage;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.StubServer;

/** Runs each test against a stub server seeded from stubs/seed.json; async tasks run at once. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Created anew for each test and stopped after it; tests read its state field to see what the
	 * app sent.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Each AsyncTask runs on the calling thread, so a task's background work ends before the
		// call that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The path is relative, so tests must run from the directory that holds stubs/seed.json.
		server = new StubServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)));
		// start is given 0 and returns the port it listens on, which becomes the base URL of every
		// request.
		Conn.serverUrl = "http://127.0.0.1:" + server.start(0) + "/";
		// Static fields survive between tests in one JVM, so each is reset here; otherwise one
		// test's location fix or page history would leak into the next.
		Conn.mPush_message = false;
		ContentViewActivity.shouldReloadOnResume = false;
		CPListWithHighlightedItems.locationReady = CPDynamicList.locationReady = SearchPage.locationReady = false;
		MyLocation.myLocation = null;
		ApplicationContext.parentNextPages.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the launcher as Android does; returns the content view the splash screen opens. */
	protected MyContentViewActivity launch() {
		// setup runs create, start and resume; the splash then starts the content view, and its
		// Intent is reused so the same extras reach it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return start(MyContentViewActivity.class, shadowOf(splash).getNextStartedActivity());
	}

	/** Opens the content view on a page after the data is downloaded. */
	protected MyContentViewActivity page(int contentId, int itemId) {
		// launch runs first so the splash's data download fills the database before the page
		// opens.
		launch();
		return start(MyContentViewActivity.class, new Intent().putExtra("ContentID", contentId).putExtra("ItemID", itemId));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String html(Activity contentView) {
		// Returns the HTML last passed to loadDataWithBaseURL, so a rendered page can be compared
		// as text.
		return shadowOf((WebView) contentView.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	protected static ContentViewActivity.MyPlugin plugin(Activity contentView) {
		// The object registered under the name MyPlugin is the one the page's script calls, so
		// tests call its methods directly as the page's buttons would.
		return (ContentViewActivity.MyPlugin) shadowOf((WebView) contentView.findViewById(R.id.webView)).getJavascriptInterface("MyPlugin");
	}

	/** Clicks the view and runs what that posts to the main thread. */
	protected static void click(View view) {
		view.performClick();
		// Without idling, handlers posted by the click would not run before the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static int visibility(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view.getVisibility();
	}
}
