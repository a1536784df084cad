package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;

/** A plain content page: its start and end parts. */
public class CPContent extends ContentPage {

	public CPContent(int contentId, String lang) {
		super(contentId, lang);
	}

	/** A null part counts as empty. */
	protected static String text(String part) {
		return part == null ? "" : part;
	}

	@Override
	protected void renderBody() {
		String body = getContent() == null ? "" : text(getContent().getContent_start()) + text(getContent().getContent_end());
		setContentPart(Enums.PagePartName.ptnBody, body);
	}
}
