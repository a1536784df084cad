package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

/** The page of one offer: the page's start part is the template the offer fills. */
public abstract class CPOffer extends CPContent {

	protected Offer offer;

	public CPOffer(int contentId, String lang, int offerId) {
		super(contentId, lang);
		offer = OfferDAO.getInstance(getContext()).selectByIdAndLang(offerId, lang);
	}

	protected abstract String buildOfferHtml(String html);

	@Override
	protected void renderBody() {
		setContentPart(Enums.PagePartName.ptnBody, buildOfferHtml(text(getContent().getContent_start())) + text(getContent().getContent_end()));
	}
}
