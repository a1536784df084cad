package hu.jalmetra.EContentViewer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.SparseArray;

import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Pages.PageFactory;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DbHelper;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * The framework's application. The app's subclass registers its own activity classes and page
 * factory in onCreate.
 */
public class ApplicationContext extends Application {

	private static ApplicationContext instance;
	public static Typeface typeface;

	public static Class<?> splashActivityClass;
	public static Class<?> contentViewActivityClass;
	public static Class<?> settingsActivityClass;
	public static Class<?> sightSearchActivityClass;
	/** Shows a web address given as extra "url_". */
	public static Class<?> webActivityClass;
	public static PageFactory pageFactory;

	/** The list-item template page and the offer page, from the metadata. */
	public static int contentListItemPage;
	public static int contentFullPage;
	/** The next pages of the listed children, by parent page id. */
	public static SparseArray<ArrayList<Integer>> parentNextPages = new SparseArray<>();

	private static Game selectedGame;
	private Activity activeActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-M.ttf");
		Conn.serverUrl = getString(R.string.server_url);
		Conn.session = getSharedPreferences("econtent", MODE_PRIVATE).getString("session", null);
		DbHelper.init(this);
		readConfig();
	}

	public static ApplicationContext getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	/** Reads the page settings from the metadata; called again after each data download. */
	public static void readConfig() {
		contentListItemPage = metadataInt("Application.ListItemPage");
		contentFullPage = metadataInt("Application.OfferPage");
	}

	private static int metadataInt(String key) {
		String value = MetadataDAO.getInstance(getAppContext()).selectByPriKey(key);
		return value == null ? 0 : Integer.parseInt(value);
	}

	public static String getAppLang() {
		return "hu";
	}

	public static int getFirstPageId(String lang) {
		return metadataInt("Application.FirstPage." + lang);
	}

	public static int getOfferPage() {
		return contentFullPage;
	}

	public static Class<?> getSplashActivityClass() {
		return splashActivityClass;
	}

	public static Class<?> getContentViewActivityClass() {
		return contentViewActivityClass;
	}

	public void setActiveActivity(Activity activity) {
		activeActivity = activity;
	}

	/**
	 * Runs the task when there is a usable network; otherwise a dialog says there is none, and
	 * afterNoNetDialog (may be null) runs when it is closed.
	 */
	public static void doWithCheckNetDialog(Activity activity, AsyncTask<Void, ?, ?> task, final Runnable afterNoNetDialog) {
		if (Conn.isOnline() != 0) {
			task.execute();
			return;
		}
		BaseDialog dialog = new BaseDialog(activity, null, activity.getString(R.string.ok), null) {
			@Override
			public void onSend() {
				if (afterNoNetDialog != null)
					afterNoNetDialog.run();
			}

			@Override
			public void onNegativeButtonClicked() {
			}
		};
		dialog.setQuestion(activity.getString(R.string.no_network));
		dialog.show();
	}

	public static void setUseMobileData(boolean use) {
		MetadataDAO.getInstance(getAppContext()).save("Application.YesForMobileData", use ? "1" : "0");
	}

	/** The steps of a data download, and one more for the project check after it. */
	public static int getUpdateMaxSteps(boolean withProjectCheck) {
		return (Conn.OFFERS_DOWNLOAD_THUMBNAILS ? 2 : 1) + (withProjectCheck ? 1 : 0);
	}

	public static String getFWVersion() {
		return "1";
	}

	public static void setSelectedGame(Game game) {
		selectedGame = game;
	}

	/** The first level of the selected game, 0 without one. */
	public static int getSelectedGameLevel() {
		return selectedGame == null || selectedGame.getLevels().isEmpty() ? 0 : selectedGame.getLevels().get(0).getId();
	}

	public static String getGamesDir() {
		return getAppContext().getFilesDir() + "/games";
	}

	public static boolean isGameExists(int id) {
		return new File(getGamesDir(), String.valueOf(id)).exists();
	}

	public static String getOfferImagesDir() {
		return getAppContext().getFilesDir() + "/offers";
	}
}
