package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;

/** A page made from a row of the content table. */
public abstract class ContentPage extends PageBase {

	private final int id;
	protected String lang;
	private final Content content;

	public ContentPage(int contentId, String lang) {
		this.id = contentId;
		this.lang = lang;
		this.content = ContentDAO.getInstance(getContext()).selectByIdAndLang(contentId, lang);
	}

	public int getId() {
		return id;
	}

	/** Null when the page is not in the database. */
	public Content getContent() {
		return content;
	}

	public String getLang() {
		return lang;
	}
}
