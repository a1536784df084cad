/*
 * Robolectric tests of list pages rendered into the content view's WebView. They compare the HTML
 * body with expected markup for the offer cards and child items, follow how login state, RSS items
 * and a location fix change the list, and check header buttons and the pages recorded in
 * preferences.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.Pages.CPListWithHighlightedItems;
import hu.jalmetra.EContentViewer.Pages.SearchPage;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DbHelper;
import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

public class ListPageTest extends AppTestBase {

	/**
	 * Keeps only the text between the body tags; adding 6 skips the length of "<body>".
	 */
	private static String body(MyContentViewActivity view) {
		String html = html(view);
		return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
	}

	@Test
	public void listPageShowsChildrenInOrderWithHighlightedOfferCards() {
		// Page 2 renders its title, highlighted offer 101 as a card with its downloaded image,
		// then its children in order with hidden distance placeholders.
		MyContentViewActivity view = page(2, 0);
		String cards = "<div class=\"cards\"><a class=\"item\" onclick=\"navigateOfferContent(101, 7)\"><div class=\"image\"><img src=\""
				+ ApplicationContext.getOfferImagesDir() + "/101.png\"/></div><div class=\"content\"><div class=\"title\">Egri csillagok</div></div></a></div>";
		assertEquals("<h1>Könyvtáraink</h1>" + cards + "<ul><li>Központi könyvtár <span class=\"distance_hide\">@DISTANCE@</span></li>"
				+ "<li>Fiókkönyvtár <span class=\"distance_hide\">@DISTANCE@</span></li><li>Regisztrálj!</li></ul>", body(view));
		assertTrue(new File(ApplicationContext.getOfferImagesDir(), "101.png").length() > 0);
		// The child ids 21, 22 and 25 are recorded as the next pages of page 2.
		assertEquals(Arrays.asList(21, 22, 25), ApplicationContext.parentNextPages.get(2));
	}

	@Test
	public void loginItemsFollowTheLoginStateAndTheRssFeed() {
		launch();
		// With a user logged in, the registration item gives way to the loans and reader news
		// items.
		Prefs.saveUserData(RuntimeEnvironment.getApplication(), new User("anna@example.hu", "Anna", null));
		String body = body(page(2, 0));
		assertTrue(body.contains("Kölcsönzéseim") && body.contains("Olvasói hírek") && body.contains("Központi"));
		assertFalse(body.contains("Regisztrálj!"));

		// With no RSS items stored, the news item disappears while the loans item stays.
		DbHelper.db().delete("rss_feed_item", null, null);
		body = body(start(MyContentViewActivity.class, new Intent().putExtra("ContentID", 2)));
		assertTrue(body.contains("Kölcsönzéseim"));
		assertFalse(body.contains("Olvasói hírek"));
	}

	@Test
	public void afterALocationFixOnlyChildrenWithCoordinatesShowNearestFirst() {
		Application app = RuntimeEnvironment.getApplication();
		MyContentViewActivity view = page(2, 0);
		// The page asks for fine location; the test grants it and answers with 0, the
		// PackageManager.PERMISSION_GRANTED value.
		ShadowActivity.PermissionsRequest asked = shadowOf(view).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		view.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(46.3700);
		here.setLongitude(17.7805);
		here.setTime(System.currentTimeMillis());
		// A simulated GPS fix, after the looper runs, sets locationReady on both the list and the
		// search pages.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CPListWithHighlightedItems.locationReady && SearchPage.locationReady);

		// Content 15 gets coordinates and its content_start is cleared before the page is
		// reopened.
		DbHelper.db().execSQL("update content set content_start = null where id = ?", new Object[]{15});
		DbHelper.db().execSQL("insert into gps_coordinates (content_id, gps_lat, gps_lng) values (?, ?, ?)", new Object[]{15, 46.38, 17.78});
		String body = body(start(MyContentViewActivity.class, new Intent().putExtra("ContentID", 2)));
		// After the fix, only children with coordinates are listed, nearest first, with distances
		// in m or km; [.,] accepts either decimal separator of the locale.
		assertTrue(body, body.matches(".*<ul><li>Fiókkönyvtár <span class=\"distance\">38 m</span></li>"
				+ "<li>Központi könyvtár <span class=\"distance\">1[.,]7 km</span></li></ul>"));
		// Rendering the list after the fix resets both locationReady flags.
		assertFalse(CPListWithHighlightedItems.locationReady || SearchPage.locationReady);
	}

	@Test
	public void contentViewSavesGroupedPagesAndShowsHeaderButtonsByPage() {
		MyContentViewActivity first = launch();
		// The first launch stores 1 under Application.YesForMobileData in metadata.
		assertEquals("1", MetadataDAO.getInstance(first).selectByPriKey("Application.YesForMobileData"));

		MyContentViewActivity child = page(11, 0);
		String prefs = child.getSharedPreferences("econtent", Context.MODE_PRIVATE).getAll().toString();
		// Opening page 11 records it in preferences under both pages and
		// pages_with_category_group.
		assertTrue(prefs, prefs.contains("pages_with_category_group=[11]") && prefs.contains("pages=[11]"));
		assertEquals(View.VISIBLE, visibility(child, R.id.btnBack));
		assertEquals(View.VISIBLE, visibility(child, R.id.btnHome));
		// A child page shows back and home but not the menu; home opens content 1 and back
		// finishes the page.
		assertEquals(View.GONE, visibility(child, R.id.btnMenu));
		child.findViewById(R.id.btnHome).performClick();
		assertEquals(1, shadowOf(child).getNextStartedActivity().getIntExtra("ContentID", 0));
		child.findViewById(R.id.btnBack).performClick();
		assertTrue(child.isFinishing());

		page(12, 0);
		// Opening page 12 does not add it to the stored pages.
		assertFalse(child.getSharedPreferences("econtent", Context.MODE_PRIVATE).getString("pages", "").contains("12"));
	}
}
