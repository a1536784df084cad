/*
 * Follows the app from SplashActivity to the first content page, then checks the header buttons
 * and the menu that opens from the menu button. Background AsyncTask work is held in a list, so
 * each download runs at a point the test chooses. A second test shows that the first page still
 * opens from stored data while the server is down.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SettingsActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SightSearchPage;
import hu.jalmetra.somogyikonyvtar.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {

	@Test
	public void launcherDownloadsDataAndOpensFirstPageWithMenu() {
		List<Runnable> background = new ArrayList<>();
		// Tasks are queued instead of run. Each remove(0).run() runs the oldest one, and idling
		// the main looper then delivers its result on the UI thread.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash asks for the notification permission as soon as it starts.
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
		background.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// After the download finishes, the splash message is expected to show its final progress
		// step.
		assertEquals("Adatok letöltése 2/2", ((TextView) splash.findViewById(R.id.splash_message)).getText().toString());

		MyContentViewActivity view = start(MyContentViewActivity.class, shadowOf(splash).getNextStartedActivity());
		// The content page queues a background task of its own, which must run before its HTML is
		// complete.
		background.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(html(view), html(view).contains("<body><h1>Somogyi Könyvtár</h1>"));
		assertTrue(html(view).contains("</ul><p>Üdvözöljük!</p></body>"));
		// The first page shows only the menu button, with back and home hidden.
		assertEquals(View.GONE, visibility(view, R.id.btnBack));
		assertEquals(View.GONE, visibility(view, R.id.btnHome));
		assertEquals(View.VISIBLE, visibility(view, R.id.btnMenu));

		ViewGroup base = view.findViewById(R.id.baseLayout);
		// The menu is the last child of baseLayout and stays hidden until the menu button is
		// clicked. Its first entry opens search and its second opens settings.
		ViewGroup menu = (ViewGroup) base.getChildAt(base.getChildCount() - 1);
		assertEquals(View.GONE, menu.getVisibility());
		view.findViewById(R.id.btnMenu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.getChildAt(0).performClick();
		assertEquals(SightSearchPage.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		// The menu is opened again before the second entry is clicked.
		view.findViewById(R.id.btnMenu).performClick();
		menu.getChildAt(1).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withServerDownTheStoredFirstPageOpens() {
		// The first launch stores the data, so the second launch, made after the server is
		// stopped, must render from it.
		launch();
		server.stop();
		MyContentViewActivity view = launch();
		assertTrue(html(view).contains("<h1>Somogyi Könyvtár</h1>"));
	}
}
