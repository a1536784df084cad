/*
 * Checks how MyContentViewActivity turns offer data into the HTML it loads: a single offer page,
 * the offer list and the about page. It also checks how the page's JavaScript plugin calls start
 * further activities. Each test reads the HTML back with html(view) and asserts on fragments of
 * it, so the expected strings depend on both the seeded data and the page templates. Plugin
 * methods are called directly on plugin(view), and their effect is read from the next started
 * intent. That intent is then started again to check the page it leads to.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.DbHelper;
import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;
import hu.jalmetra.somogyikonyvtar.Activity.WebActivity;

import org.junit.Test;

public class OfferPagesTest extends AppTestBase {

	@Test
	public void offerPageFillsTheTemplateAndSavesTheSight() {
		// Content 7 with item 101 gives the page of offer 101, whose image is expected as 101.png
		// under the offer images directory.
		MyContentViewActivity view = page(7, 101);
		String dir = ApplicationContext.getOfferImagesDir();
		// The whole HTML is passed as the assertion message, so a failing run prints what was
		// actually rendered.
		assertTrue(html(view), html(view).contains("<body><img src=\"" + dir + "/101.png\" /><h1>Egri csillagok</h1><p>Gárdonyi Géza regénye</p>"
				+ "<div>Eger ostroma 1552-ben.</div><div class=\"round opac button\"><a href=\"https://katalogus.example/egri-csillagok\">"));
		// The gallery button calls back into native code through linkNative instead of following a
		// link; the linkNative call further down triggers the same action.
		assertTrue(html(view).contains("<a onClick=\"linkNative('show_gallery')\">"));
		assertTrue(html(view).contains("<div class=\"prize simple text block\"><a href=\"https://konyvtar.example/nyeremeny\"><div class=\"icon\"></div><div class=\"content\"><div class=\"description\">Nyereményjáték</div>"));
		assertTrue(html(view).contains("<div class=\"homepage simple white text block\"><a href=\"https://konyvtar.example\"><div class=\"icon\"></div><div class=\"content\">Honlap"));
		// Just viewing the offer records its id in the econtent preferences under pages, so no
		// separate save step is needed.
		assertEquals("[101]", view.getSharedPreferences("econtent", Context.MODE_PRIVATE).getString("pages", ""));
		plugin(view).linkNative("show_gallery");
		// The gallery opens as a WebActivity whose URL extra carries a whole encoded HTML
		// document, with one full-width img per gallery image. Uri.decode restores it before the
		// suffix is compared.
		assertTrue(Uri.decode(shadowOf(view).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL)).endsWith("<body><img src=\"https://konyvtar.example/kep1.jpg\" style=\"width:100%\"/>"
				+ "<img src=\"https://konyvtar.example/kep2.jpg\" style=\"width:100%\"/></body></html>"));
	}

	@Test
	public void urlBlocksFollowTheirTypes() {
		// The rows are inserted after launch() and before the activity starts, so the page for
		// offer 102 is built from them.
		launch();
		addUrl(15, "https://prize.example", "");
		addUrl(20, "https://facebook.example/a", "A");
		addUrl(20, "https://facebook.example/b", "B");
		String html = html(start(MyContentViewActivity.class, new Intent().putExtra("ContentID", 7).putExtra("ItemID", 102)));
		// The catalogue button of offer 102 is expected as an anchor with class disabled and no
		// href.
		assertTrue(html.contains("<div class=\"round opac button\"><a class=\"disabled\">"));
		// The gallery and prize placeholders are expected to stay in the page as HTML comments,
		// even though a type 15 row with an empty label was added.
		assertTrue(html.contains("<!-- PH_BUTTONS_GALLERY_PH --><!-- PH_BLOCK_PRIZE_PH -->"));
		// Both type 20 rows become facebook blocks, in the order they were inserted, each showing
		// its own label.
		assertTrue(html.contains("https://facebook.example/a\"><div class=\"icon\"></div><div class=\"content\">A<div class=\"plain text action button\"></div></div></a></div>"
				+ "<div class=\"facebook simple white text block\"><a href=\"https://facebook.example/b\""));
		// The page must close right after the second facebook block, so no other block may follow
		// it.
		assertTrue(html.endsWith("</div></div></a></div></body></html>"));
	}

	/**
	 * Writes one offer_url row for offer 102 straight into the app database; type decides which
	 * kind of block the page builds from the row.
	 */
	private static void addUrl(int type, String url, String label) {
		ContentValues row = new ContentValues();
		row.put("offer_id", 102);
		row.put("type", type);
		row.put("url", url);
		row.put("label", label);
		DbHelper.db().insert("offer_url", null, row);
	}

	@Test
	public void offersListRendersEveryOfferThroughTheListItemTemplate() throws Exception {
		// Content 4 with item 0 is the offer list, and offer 102 is expected to be listed before
		// offer 101.
		MyContentViewActivity view = page(4, 0);
		String dir = ApplicationContext.getOfferImagesDir();
		assertTrue(html(view), html(view).contains("<body><div class=\"abc-sorrend-gomb_aktiv\"></div><ul>"
				+ "<li offer_id='102' content_id='7' ><div class=\"image\"><img src=\"" + dir + "/102.png\" alt=\"\" /></div><h2>Édes Anna</h2><span>Egy cselédlány története.</span></li>"
				+ "<li offer_id='101' content_id='7' >"));
		assertTrue(html(view).contains("<script src=\"jquery.min.js\"></script>"));
		// Each li carries offer_id and content_id attributes, and clicking passes them to
		// MyPlugin.navigateOfferContent, the same call the plugin test makes directly.
		assertTrue(html(view).contains("$('li').click(function(){MyPlugin.navigateOfferContent($(this).closest('li').attr('offer_id')"));
		// The page loads jquery.min.js by a relative path, so the asset must exist and be
		// non-empty for the click handler to run.
		assertTrue(view.getAssets().open("jquery.min.js").available() > 0);
	}

	@Test
	public void aboutPageShowsTheAppVersion() {
		// The version text is compared literally, so changing the app version means changing this
		// expectation.
		assertTrue(html(page(3, 0)).contains("<body><h1>Névjegy</h1><p>Verzió: 1.0.1</p></body>"));
	}

	@Test
	public void pluginCallsOpenTheOfferAndContentPages() {
		MyContentViewActivity view = page(2, 0);
		// The offer id comes first and the content id second, both as strings, just as the li
		// attributes supply them.
		plugin(view).navigateOfferContent("101", "7");
		Intent offer = shadowOf(view).getNextStartedActivity();
		assertTrue(html(start(MyContentViewActivity.class, offer)).contains("<h1>Egri csillagok</h1>"));
		// linkMe takes only a content id; 3 opens the about page.
		plugin(view).linkMe("3");
		assertTrue(html(start(MyContentViewActivity.class, shadowOf(view).getNextStartedActivity())).contains("<h1>Névjegy</h1>"));
	}
}
