/*
 * At application start, fills the framework's screen-class fields and page factory with this app's
 * own activities and factory.
 */
package hu.jalmetra.somogyikonyvtar;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SettingsActivity;
import hu.jalmetra.somogyikonyvtar.Activity.SightSearchPage;
import hu.jalmetra.somogyikonyvtar.Activity.SplashActivity;
import hu.jalmetra.somogyikonyvtar.Activity.WebActivity;
import hu.jalmetra.somogyikonyvtar.Pages.PageFactory;

/** Registers the app's own screens and page factory with the framework. */
public class MyApplicationContext extends ApplicationContext {

	@Override
	public void onCreate() {
		// The assignments come after super.onCreate, so these fields hold the app's classes only
		// once this method returns.
		super.onCreate();
		splashActivityClass = SplashActivity.class;
		contentViewActivityClass = MyContentViewActivity.class;
		settingsActivityClass = SettingsActivity.class;
		sightSearchActivityClass = SightSearchPage.class;
		webActivityClass = WebActivity.class;
		pageFactory = new PageFactory(this);
	}
}
