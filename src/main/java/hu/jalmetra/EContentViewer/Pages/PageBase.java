package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;

import java.util.EnumMap;

/**
 * A page rendered into one HTML document: its parts are rendered first, then put into the
 * document, whose head loads jQuery and runs the device-ready script when the document is ready.
 */
public abstract class PageBase {

	private final EnumMap<Enums.PagePartName, String> parts = new EnumMap<>(Enums.PagePartName.class);

	public Context getContext() {
		return ApplicationContext.getAppContext();
	}

	protected void setContentPart(Enums.PagePartName name, String html) {
		parts.put(name, html);
	}

	protected String getContentPart(Enums.PagePartName name) {
		String html = parts.get(name);
		return html == null ? "" : html;
	}

	protected abstract void renderBody();

	/** The script run when the document is ready; none unless a page sets one. */
	protected void renderDeviceReadyScript() {
	}

	protected void renderParts() {
		renderBody();
		renderDeviceReadyScript();
	}

	/** The whole document; the global functions are the ones the pages' HTML calls. */
	public String render() {
		renderParts();
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<script src=\"jquery.min.js\"></script><script>"
				+ "function linkMe(c){MyPlugin.linkMe(c);}"
				+ "function navigateOfferContent(o,c){MyPlugin.navigateOfferContent(o,c);}"
				+ "function showScoreBoard(g,l){MyPlugin.showScoreBoard(g,l);}"
				+ "function downloadGame(g){MyPlugin.downloadGame(g);}function updateGame(g){MyPlugin.downloadGame(g);}"
				+ "function launchGame(g,l){MyPlugin.launchGame(g,l);}function newGame(g){MyPlugin.newGame(g);}"
				+ "function deleteGame(g){MyPlugin.deleteGame(g);}function linkNative(a){MyPlugin.linkNative(a);}"
				+ "$(function(){" + getContentPart(Enums.PagePartName.ptnDeviceReadyScript) + "});</script></head><body>"
				+ getContentPart(Enums.PagePartName.ptnBody) + "</body></html>";
	}
}
