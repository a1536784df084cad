package hu.jalmetra.EContentViewer.Pages;

/** The template page whose start part each item of a list is made from. */
public class CPListItem extends CPContent {

	public CPListItem(int contentId, String lang) {
		super(contentId, lang);
	}
}
