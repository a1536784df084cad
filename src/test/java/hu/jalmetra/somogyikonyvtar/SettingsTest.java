/*
 * Exercises SettingsActivity against the running server. It checks the user controls before and
 * after a login result, the update check and its dialogs, logout, and profile deletion. The stored
 * user is written directly with Prefs.saveUserData instead of going through LoginActivity.
 * Activity results are injected, and dialogs are read, through Robolectric shadows. The checked
 * field hands the activity from checkUpdates to the test, so the market intent can be read from
 * it.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.somogyikonyvtar.Activity.LoginActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SettingsActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestBase {

	/**
	 * The login with this email and password further down succeeds, so the server's seeded users
	 * are expected to include this email.
	 */
	private static final User ANNA = new User("anna@example.hu", "Anna", "anna@example.hu");

	private SettingsActivity settings() {
		return start(SettingsActivity.class, new Intent());
	}

	@Test
	public void userButtonsFollowTheStoredUserAndTheLoginResult() {
		launch();
		SettingsActivity settings = settings();
		// With no stored user, only the login control and home are shown, and back is hidden.
		assertEquals(View.VISIBLE, visibility(settings, R.id.btnHome));
		assertEquals(View.GONE, visibility(settings, R.id.btnBack));
		assertEquals(View.VISIBLE, visibility(settings, R.id.btnLogin));
		for (int id : new int[]{R.id.btnLogout, R.id.txtProfile, R.id.txtClearProfil, R.id.btnClearProfil})
			assertEquals(View.GONE, visibility(settings, id));

		click(settings.findViewById(R.id.btnLogin));
		Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The user is saved before any result arrives, so only the result code decides whether the
		// activity picks it up.
		Prefs.saveUserData(settings, ANNA);
		// A cancelled result must leave the logged-out layout unchanged even though a user is
		// already stored.
		shadowOf(settings).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, visibility(settings, R.id.btnLogout));
		shadowOf(settings).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(View.GONE, visibility(settings, R.id.btnLogin));
		for (int id : new int[]{R.id.btnLogout, R.id.txtProfile, R.id.txtClearProfil, R.id.btnClearProfil})
			assertEquals(View.VISIBLE, visibility(settings, id));
		// The profile line combines the nickname with the email in parentheses.
		assertEquals("Bejelentkezve: Anna (anna@example.hu)", ((TextView) settings.findViewById(R.id.txtProfile)).getText().toString());
	}

	/** Publishes the project version and market framework on the server, then runs the update check. */
	private SettingsActivity checked;

	/**
	 * Replaces the project row with id 1 in the server tables with the given version, and sets the
	 * market framework at the top level of the state. It then returns the latest dialog, whichever
	 * step of the check produced it.
	 */
	private AlertDialog checkUpdates(int serverVersion, int marketFramework) throws Exception {
		server.state.put("max_framework_on_market", marketFramework);
		server.state.getJSONObject("tables").getJSONArray("project").put(0, new JSONObject().put("id", 1).put("version", serverVersion));
		click((checked = settings()).findViewById(R.id.btnCheckUpdates));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateCheckSaysWhatTheServerHasNewer() throws Exception {
		launch();
		AlertDialog dialog = checkUpdates(3, 1);
		// Version 3 with framework 1 leads to a data download: the progress dialog ends on its
		// last step, dismisses itself and flags content pages to reload on resume.
		assertEquals("Adatok letöltése 3/3", shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.isShowing());
		assertTrue(ContentViewActivity.shouldReloadOnResume);

		// Version 4 with framework 1 only asks for a restart.
		assertEquals("Új tartalom érhető el, indítsd újra az alkalmazást.", shadowOf(checkUpdates(4, 1)).getMessage().toString());
		// Framework 2 with version 3 asks for an app update first.
		assertEquals("Az alkalmazás új verziója elérhető, előbb frissítsd az alkalmazást.", shadowOf(checkUpdates(3, 2)).getMessage().toString());

		// When both are newer, the dialog is titled, and its positive button opens the store page
		// of this package.
		dialog = checkUpdates(5, 2);
		assertEquals("Új verzió", shadowOf(dialog).getTitle().toString());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent market = shadowOf(checked).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=hu.jalmetra.somogyikonyvtar", market.getDataString());

		// With the server stopped the check never finishes, so the latest dialog is still the
		// progress dialog.
		server.stop();
		assertTrue(checkUpdates(3, 1) instanceof ProgressDialog);
	}

	@Test
	public void logoutForgetsTheUserAndUnregistersThePushMember() throws Exception {
		launch();
		// Logs in and registers the push member through Conn, so the server has one member for
		// logout to remove.
		Conn.regPushMember(Conn.loginUser("anna@example.hu", "titok"));
		assertEquals("[\"anna@example.hu\"]", server.state.getJSONArray("push_members").toString());
		SettingsActivity settings = settings();
		Prefs.saveUserData(settings, ANNA);
		String url = Conn.serverUrl;
		// The session is cleared and Application.onCreate runs again with the stored user, so
		// logout must still reach the server. serverUrl is restored afterwards so that later calls
		// keep going to the test server.
		Conn.session = null;
		settings.getApplication().onCreate();
		Conn.serverUrl = url;
		settings.logout(null);
		assertNull(Prefs.getUserData(settings));
		assertEquals("[]", server.state.getJSONArray("push_members").toString());
		assertTrue(settings.isFinishing());
		Intent splash = shadowOf(settings).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// After logout the app restarts at the splash screen with ContentID 1.
		assertEquals(1, splash.getIntExtra("ContentID", 0));
	}

	@Test
	public void clearProfileDeletesTheUserOnTheServerAfterConfirming() {
		launch();
		SettingsActivity settings = settings();
		// Deleting this user is expected to fail: the failure message is shown, and both the
		// stored user and the activity remain.
		Prefs.saveUserData(settings, new User("senki@example.hu", "Senki", null));
		settings.clearprofil(null);
		assertEquals("Biztosan törlöd a profilodat?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("A profil törlése nem sikerült.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(Prefs.getUserData(settings) == null || settings.isFinishing());

		Prefs.saveUserData(settings, ANNA);
		settings.clearprofil(null);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("A profilodat töröltük.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(Prefs.getUserData(settings));
		// It is dismissing the success dialog, not the deletion itself, that finishes the
		// activity.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(settings.isFinishing());
		// Deletion must remove the email from all server state, including users, push members and
		// sessions.
		assertFalse(server.state.toString().contains("anna@example.hu"));
	}
}
