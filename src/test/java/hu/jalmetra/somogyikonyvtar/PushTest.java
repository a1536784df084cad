/*
 * Drives MyFirebaseMessagingService by calling its callbacks directly. It checks how a new token
 * is stored and registered, and which notifications incoming data messages produce. Token tests
 * read back the server's state and the econtent preferences. Message tests take the notification's
 * content intent and follow it through SplashActivity to the page it opens.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SplashActivity;
import hu.jalmetra.somogyikonyvtar.Receiver.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

	/**
	 * JUnit 4 makes a new test instance for each test method, so every test gets a freshly created
	 * service.
	 */
	private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

	@Test
	public void newTokenIsStoredAndRegisteredOnEveryChannel() throws Exception {
		launch();
		service.onNewToken("token-1");
		assertEquals("token-1", Prefs.getGCMToken(service));
		// The token is registered once on each channel the server lists, with language hu. Every
		// channel is then stored locally as registered.
		assertEquals("[{\"id\":1,\"lang\":\"hu\",\"token\":\"token-1\"},{\"id\":2,\"lang\":\"hu\",\"token\":\"token-1\"}]",
				server.state.getJSONArray("channel_registrations").toString());
		assertEquals("[{\"id\":1,\"name\":\"Hírek\",\"registered\":true},{\"id\":2,\"name\":\"Események\",\"registered\":true}]",
				service.getSharedPreferences("econtent", Context.MODE_PRIVATE).getString("push_channels", ""));
		// Receiving the same token again must not register it again: the server still holds
		// exactly two registrations.
		service.onNewToken("token-1");
		assertEquals(2, server.state.getJSONArray("channel_registrations").length());
	}

	/** Receives the data and returns the notification it posts under the id. */
	private Notification receive(int id, String... data) {
		Bundle bundle = new Bundle();
		// data alternates key and value; an odd count makes data[i + 1] run past the end and
		// throw.
		for (int i = 0; i < data.length; i += 2)
			bundle.putString(data[i], data[i + 1]);
		service.onMessageReceived(new RemoteMessage(bundle));
		// In these tests the notification id is the numeric value carried in the data, or 0 when
		// none is present.
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static Intent opens(Notification notification) {
		// The saved intent is the one that tapping the notification would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void messageNotificationOpensTheOfferPageThroughTheSplash() {
		launch();
		Notification notification = receive(101, "message", "Új könyv érkezett", "offer", "101");
		assertEquals("Új könyv érkezett", shadowOf(notification).getContentText().toString());
		Intent tap = opens(notification);
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		SplashActivity splash = start(SplashActivity.class, tap);
		MyContentViewActivity view = start(MyContentViewActivity.class, shadowOf(splash).getNextStartedActivity());
		assertTrue(html(view).contains("<h1>Egri csillagok</h1>"));
		// A page opened from a notification hides the back button, and the push flag in Conn is
		// expected to be cleared by then.
		assertEquals(View.GONE, visibility(view, R.id.btnBack));
		assertFalse(Conn.mPush_message);
	}

	@Test
	public void idAndTypeFollowTheDataKeys() {
		launch();
		// event and rss keys alone give no ContentID, and neither does a message with no key at
		// all.
		Intent tap = opens(receive(5, "message", "x", "event", "5", "rss", "9"));
		assertFalse(tap.hasExtra("ContentID") || opens(receive(0, "message", "x")).hasExtra("ContentID"));
		// A content key alone becomes the ContentID directly.
		assertEquals(3, opens(receive(3, "message", "x", "content", "3")).getIntExtra("ContentID", 0));
		// A sight key overrides content: the intent gets ContentID 7 with the sight number as
		// ItemID.
		tap = opens(receive(8, "message", "x", "sight", "8", "content", "3"));
		assertEquals(7, tap.getIntExtra("ContentID", 0));
		assertEquals(8, tap.getIntExtra("ItemID", 0));
		// A non-numeric tour value does not stop the content key from setting ContentID.
		assertEquals(4, opens(receive(4, "message", "x", "tour", "abc", "content", "4")).getIntExtra("ContentID", 0));
		// With gcm.n.e set and no message key, the notification text is taken from gcm.n.body.
		Notification notification = receive(6, "content", "6", "gcm.n.e", "1", "gcm.n.title", "Cím", "gcm.n.body", "Törzs");
		assertEquals("Törzs", shadowOf(notification).getContentText().toString());
	}
}
