package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Bean.Offer;

/** The list of offers; each offer renders as one list item. */
public abstract class CPOffers extends CPContent {

	public CPOffers(int aId, String aLang) {
		super(aId, aLang);
	}

	protected abstract String buildListItem(Offer aOffer);
}
