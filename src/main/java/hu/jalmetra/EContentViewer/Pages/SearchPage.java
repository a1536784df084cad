package hu.jalmetra.EContentViewer.Pages;

public class SearchPage {
	/** Set by MyLocation on a location fix. */
	public static boolean locationReady = false;
}
