package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.Bean.Content;

import java.util.ArrayList;
import java.util.List;

/** A list page; when it shows offers, their cards replace the highlighted-offers placeholder. */
public abstract class CPListWithHighlightedItems extends CPContent {

	/** Set by MyLocation on a location fix: the next render sorts by distance. */
	public static boolean locationReady = false;

	private final boolean showOffers;

	public CPListWithHighlightedItems(int contentId, String lang, boolean showEvents, boolean showOffers) {
		super(contentId, lang);
		this.showOffers = showOffers;
	}

	public abstract ArrayList<Content> getListItems();

	protected abstract List<Offer> getOffers();

	protected abstract String buildOfferCards(List<Offer> items);

	@Override
	protected void renderParts() {
		super.renderParts();
		if (showOffers)
			setContentPart(Enums.PagePartName.ptnBody, getContentPart(Enums.PagePartName.ptnBody)
					.replace("<!-- PH_HIGHLIGHTED_OFFERS_PH -->", buildOfferCards(getOffers())));
	}
}
