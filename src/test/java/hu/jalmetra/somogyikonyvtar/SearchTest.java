/*
 * Types into the search box of SightSearchPage and checks that the result list filters offers by
 * their title text as it changes, with no submit step. Clicking a result opens that offer in
 * MyContentViewActivity, which records it as seen.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SightSearchPage;

import org.junit.Test;

public class SearchTest extends AppTestBase {

	@Test
	public void typedTextFindsOffersAndAResultOpensTheOfferPage() {
		launch();
		SightSearchPage search = start(SightSearchPage.class, new Intent());
		EditText text = search.findViewById(R.id.search_text);
		ListView results = search.findViewById(R.id.search_results);
		text.setText("xyz");
		// The list updates on every setText, so the count can be read right after typing; text
		// that matches nothing leaves the list empty.
		assertEquals(0, results.getAdapter().getCount());

		text.setText("csill");
		assertEquals(1, results.getAdapter().getCount());
		// Adapter items are the offer titles as plain strings.
		assertEquals("Egri csillagok", results.getAdapter().getItem(0));
		shadowOf(results).performItemClick(0);
		Intent offer = shadowOf(search).getNextStartedActivity();
		assertEquals(MyContentViewActivity.class.getName(), offer.getComponent().getClassName());
		MyContentViewActivity view = start(MyContentViewActivity.class, offer);
		assertTrue(html(view).contains("<h1>Egri csillagok</h1>"));
		// Opening an offer from search records it in pages just as direct navigation does.
		assertEquals("[101]", view.getSharedPreferences("econtent", Context.MODE_PRIVATE).getString("pages", ""));
	}
}
