package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;

/** The about page: its start part, the version text, then its end part. */
public abstract class CPAbout extends CPContent {

	public CPAbout(int contentId, String lang) {
		super(contentId, lang);
	}

	protected abstract String getVersion();

	@Override
	protected void renderBody() {
		setContentPart(Enums.PagePartName.ptnBody, text(getContent().getContent_start()) + getVersion() + text(getContent().getContent_end()));
	}
}
