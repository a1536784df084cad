/*
 * Turns a content id and language into a page object. loadPage reads the content row, switches on
 * its type, and hands off to one of the abstract load methods that the subclass implements. Where
 * a type needs them, it first reads page parameters through PageParamDAO. Any type without its own
 * case falls back to a plain CPContent, so only a missing row gives null.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.PageParam;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.PageParamDAO;

import java.util.List;

/** Makes the page of a content by its type; the app's factory supplies the page classes. */
public abstract class PageFactory {

	private final Context context;

	public PageFactory(Context aContext) {
		context = aContext;
	}

	/** Null when the page is not in the database. aItemId is the offer or game the page shows. */
	public PageBase loadPage(int aPageId, String aLang, int aItemId) {
		Content content = ContentDAO.getInstance(context).selectByIdAndLang(aPageId, aLang);
		if (content == null)
			return null;
		// Type 2 reads two flag parameters, type 4 reads an ordering and the offer ids, and types
		// 5 and 27 pass the item id through unchanged.
		switch (content.getType()) {
			case 2:
				return loadListWithHighlightedItemsPage(aPageId, aLang, isSet(aPageId, "show_events"), isSet(aPageId, "show_offers"));
			case 3:
				return loadAboutPage(aPageId, aLang);
			case 4:
				PageParam param = PageParamDAO.getInstance(context).selectByKey(aPageId, "ordering");
				// A missing "ordering" parameter means 0, and a non-numeric value throws
				// NumberFormatException out of loadPage. For example, "-3" gives ordering -3, so
				// the id query gets true as its second argument; every other value gives false.
				int ordering = param == null ? 0 : Integer.parseInt(param.getValue());
				return loadOffersPage(aPageId, aLang, OfferDAO.getInstance(context).selectIdsByLang(aLang, ordering == -3), ordering);
			case 5:
				return loadGamePage(aPageId, aLang, aItemId);
			case 27:
				return loadOfferPage(aPageId, aLang, aItemId);
			default:
				return new CPContent(aPageId, aLang);
		}
	}

	private boolean isSet(int aPageId, String key) {
		PageParam param = PageParamDAO.getInstance(context).selectByKey(aPageId, key);
		// Only the exact string "1" counts as set, so a missing parameter, "true" or " 1" all give
		// false.
		return param != null && param.getValue().equals("1");
	}

	public abstract PageBase loadAboutPage(int aPageId, String aLang);

	public abstract PageBase loadListWithHighlightedItemsPage(int aPageId, String aLang, boolean aShowEvents, boolean aShowOffers);

	public abstract PageBase loadOfferPage(int aPageId, String aLang, int aOfferId);

	public abstract PageBase loadGamePage(int aPageId, String aLang, int aGameId);

	public abstract PageBase loadOffersPage(int aPageId, String aLang, List<Integer> aOfferIds, int aOrdering);
}
