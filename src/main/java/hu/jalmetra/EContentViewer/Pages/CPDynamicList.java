package hu.jalmetra.EContentViewer.Pages;

public class CPDynamicList {
	/** Set by MyLocation on a location fix. */
	public static boolean locationReady = false;
}
