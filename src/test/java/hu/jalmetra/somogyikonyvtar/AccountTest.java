/*
 * Robolectric tests of the login, registration and password-reset screens against the stub server.
 * Each test types into form fields, presses a form button by its position, then checks the alert
 * text, the stub server's state and what was stored locally. Async tasks run inline as set up by
 * AppTestBase, so most results are visible right after the click.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.somogyikonyvtar.Activity.LoginActivity;
import hu.jalmetra.somogyikonyvtar.Activity.NewPasswordActivity;
import hu.jalmetra.somogyikonyvtar.Activity.RegistrationActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AccountTest extends AppTestBase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the button of the form that calls the named method. */
	private static void press(Activity activity, int index) {
		// The form is the first child of layout_2 and index is the button's position in it, e.g. 2
		// logs in, 3 and 4 open registration and password reset on the login form.
		ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_2)).getChildAt(0);
		click(form.getChildAt(index));
	}

	private static String said() {
		// Reads the most recent alert dialog, so each check must follow the click that opened the
		// dialog it expects.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void ok() {
		// Goes through click, so the main looper is idled and the screen's reaction to OK, such as
		// finishing, has run before the next assert.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private LoginActivity login(String email, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.email, email);
		type(login, R.id.password, password);
		press(login, 2);
		return login;
	}

	@Test
	public void loginStoresTheUserAndRestartsOnTheFirstPage() throws Exception {
		launch();
		LoginActivity login = login("anna@example.hu", "titok");
		assertEquals("Sikeres bejelentkezés.", said());
		// The push registration may reach the server after the login result, so this polls up to
		// 100 times with 50 ms pauses, about 5 seconds, before the assert prints the server state.
		for (int i = 0; i < 100 && !server.state.toString().contains("\"push_members\":[\"anna@example.hu\"]"); i++)
			Thread.sleep(50);
		assertTrue(server.state.toString(), server.state.toString().contains("\"push_members\":[\"anna@example.hu\"]"));
		User user = Prefs.getUserData(login);
		assertEquals("anna@example.hu", user.getmembership_card_number());
		String prefs = login.getSharedPreferences("econtent", Context.MODE_PRIVATE).getAll().toString();
		assertTrue(prefs, prefs.contains("\"rating\":5") && prefs.contains("2027-06-30"));

		ok();
		assertTrue(login.isFinishing());
		// Getting 1 back with a default of 0 proves the splash Intent really carries ContentID 1
		// and not a missing extra.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent splash = shadowOf(login).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(1, splash.getIntExtra("ContentID", 0));

		// The other form buttons still start the registration and password-reset screens from the
		// same activity.
		press(login, 3);
		assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		press(login, 4);
		assertEquals(NewPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswords() {
		launch();
		login("anna@example.hu", "");
		assertEquals("Az e-mail cím és a jelszó megadása kötelező.", said());
		// No session appears on the server, so the empty-field check stops the login before any
		// request.
		assertFalse(server.state.has("sessions"));

		LoginActivity login = login("anna@example.hu", "rossz");
		assertEquals("Sikertelen bejelentkezés.", said());
		ok();
		// After a failed login, OK leaves the screen open and no user is stored.
		assertFalse(login.isFinishing());
		assertNull(Prefs.getUserData(login));
	}

	@Test
	public void mobileNetworkCountsOnlyWhileMobileDataIsAllowed() {
		launch();
		// With mobile data disallowed and only a mobile network active, login is refused with the
		// no-connection message and no session; switching the active network to Wi-Fi lets the
		// same login through.
		ApplicationContext.setUseMobileData(false);
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		login("anna@example.hu", "titok");
		assertEquals("Nincs internetkapcsolat.", said());
		assertFalse(server.state.has("sessions"));

		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		login("anna@example.hu", "titok");
		assertEquals("Sikeres bejelentkezés.", said());
	}

	@Test
	public void registrationRegistersNewEmailsOnly() {
		launch();
		RegistrationActivity registration = start(RegistrationActivity.class, new Intent());
		// Opened without a caller page, the registration screen hides back and shows home.
		assertEquals(View.GONE, visibility(registration, R.id.btnBack));
		assertEquals(View.VISIBLE, visibility(registration, R.id.btnHome));
		type(registration, R.id.email, "bela@example.hu");
		type(registration, R.id.nickname, "Béla");
		type(registration, R.id.password, "jelszo");
		press(registration, 3);
		assertEquals("Sikeres regisztráció.", said());
		ok();
		assertTrue(registration.isFinishing());
		// The new account accepts a direct login call against the stub server.
		assertNotNull(Conn.loginUser("bela@example.hu", "jelszo"));

		registration = start(RegistrationActivity.class, new Intent());
		type(registration, R.id.email, "anna@example.hu");
		type(registration, R.id.nickname, "Anna2");
		type(registration, R.id.password, "x");
		press(registration, 3);
		// Registering again with an already seeded e-mail gets the refusal message.
		assertEquals("Sikertelen regisztráció, ez az e-mail cím már foglalt lehet.", said());
	}

	@Test
	public void newPasswordIsSentOnlyToKnownValidAddresses() {
		launch();
		NewPasswordActivity activity = start(NewPasswordActivity.class, new Intent());
		// Three cases in turn: a malformed address, an unknown one that leaves the screen open
		// after OK, and a known one that closes it.
		type(activity, R.id.email, "nem-email");
		press(activity, 1);
		assertEquals("Érvénytelen e-mail cím.", said());

		type(activity, R.id.email, "senki@example.hu");
		press(activity, 1);
		assertEquals("Ezzel az e-mail címmel nincs regisztrált felhasználó.", said());
		ok();
		assertFalse(activity.isFinishing());

		type(activity, R.id.email, "anna@example.hu");
		press(activity, 1);
		assertEquals("Az új jelszót elküldtük a megadott e-mail címre.", said());
		ok();
		assertTrue(activity.isFinishing());
		// The reset changes the password on the stub server, so the seeded password no longer logs
		// in.
		assertNull(Conn.loginUser("anna@example.hu", "titok"));
	}
}
