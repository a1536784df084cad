/*
 * Shows one content page of the framework in a WebView and handles what the page's JavaScript asks
 * for. onCreate reads the page id and item id from the intent and wires the header buttons. It
 * then sets up the WebView, exposes MyPlugin to its scripts, and calls loadPage, which builds the
 * page off the main thread and shows its HTML. MyPlugin's methods open further instances of the
 * same activity class or the web activity, or change game files and then rebuild the page. The
 * static shouldReloadOnResume flag is shared by every instance: the first one to resume clears it
 * and rebuilds its page.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Pages.ContentPage;
import hu.jalmetra.EContentViewer.Pages.PageBase;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

import java.io.File;

/**
 * Shows a content page (extra ContentID, by default the first page; ItemID the offer or game it
 * shows) in a WebView. The page is made by the registered page factory off the main thread.
 */
public abstract class ContentViewActivity extends Activity {

	/** Set when the data changed: the page is made again when this view comes back. */
	public static boolean shouldReloadOnResume = false;

	/**
	 * Set only in onPostExecute, so it stays null until the first page has loaded.
	 */
	protected Content mContent;
	protected int mContentId;
	/**
	 * Taken from the ItemID extra, 0 when absent; it goes to the page factory, and linkNative uses
	 * it to pick the offer.
	 */
	protected int mSightId;
	protected int categoryGroup;
	protected boolean mFirstPage;
	protected String mLang;
	protected View btnBack;
	protected View btnHome;
	protected View btnMenu;
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_view);
		mLang = ApplicationContext.getAppLang();
		int firstPage = ApplicationContext.getFirstPageId(mLang);
		mContentId = getIntent().getIntExtra("ContentID", firstPage);
		mSightId = getIntent().getIntExtra("ItemID", 0);
		// True when ContentID is missing, because it then defaults to firstPage, or when it equals
		// that id; only then is setMenu called.
		mFirstPage = mContentId == firstPage;
		// Conn.mPush_message is static and is only ever set here, never reset.
		if (getIntent().getBooleanExtra("push", false))
			Conn.mPush_message = true;

		btnBack = findViewById(R.id.btnBack);
		btnHome = findViewById(R.id.btnHome);
		btnMenu = findViewById(R.id.btnMenu);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NativePageBase.openFirstPage(ContentViewActivity.this);
			}
		});
		if (mFirstPage)
			setMenu();

		webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// The name "MyPlugin" is the object that the global functions written by PageBase.render
		// call.
		webView.addJavascriptInterface(new MyPlugin(), "MyPlugin");
		MyLocation.start(this);
		// MyLocation is started before the answer to the permission request and again in
		// onRequestPermissionsResult.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		loadPage();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Runs for any request code and whatever the grant result.
		MyLocation.start(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shouldReloadOnResume) {
			// Cleared before the reload, so only the first instance to resume rebuilds its page.
			shouldReloadOnResume = false;
			loadPage();
		}
	}

	private void loadPage() {
		new AsyncTask<Void, Void, PageBase>() {
			// doInBackground can return only the page, so the rendered HTML is handed to
			// onPostExecute through this field.
			String html;

			@Override
			protected PageBase doInBackground(Void... params) {
				PageBase page = ApplicationContext.pageFactory.loadPage(mContentId, mLang, mSightId);
				if (page != null)
					html = page.render();
				return page;
			}

			@Override
			protected void onPostExecute(PageBase page) {
				// A page the factory cannot make closes the activity instead of showing an empty
				// view.
				if (page == null) {
					finish();
					return;
				}
				// This cast requires the factory to return a ContentPage subclass.
				mContent = ((ContentPage) page).getContent();
				categoryGroup = mContent.getCategoryGroup();
				// With this base URL, relative paths in the HTML, such as jquery.min.js, resolve
				// from the app's assets.
				webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
				myPostExecute();
			}
		}.execute();
	}

	/** Runs after each page is shown. */
	public void myPostExecute() {
	}

	/** Sets up the menu of the first page. */
	protected abstract void setMenu();

	public abstract void showScoreBoard(int gameId, int levelId);

	/**
	 * getClass() starts the concrete subclass, so nested pages keep the app's own activity. A
	 * contentId that is not numeric throws NumberFormatException.
	 */
	private void open(String contentId, int itemId) {
		startActivity(new Intent(this, getClass()).putExtra("ContentID", Integer.parseInt(contentId)).putExtra("ItemID", itemId));
	}

	private void openWeb(String url) {
		startActivity(new Intent(this, ApplicationContext.webActivityClass).putExtra("url_", url));
	}

	private void reloadPage() {
		// JavascriptInterface calls arrive off the main thread, and the AsyncTask in loadPage must
		// be started on the UI thread, so the call is posted there.
		runOnUiThread(this::loadPage);
	}

	/**
	 * Depth-first: children go first because a directory that still has entries cannot be deleted.
	 * listFiles gives null for a plain file or a missing path, so files are handled too. Delete
	 * failures are ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/**
	 * What the pages' JavaScript calls. The WebView passes a JavaScript string to an int parameter
	 * as 0, so the ids the pages pass as strings come as String.
	 */
	public class MyPlugin {
		@JavascriptInterface
		public void linkMe(String contentId) {
			open(contentId, 0);
		}

		@JavascriptInterface
		public void navigateOfferContent(String offerId, String contentId) {
			open(contentId, Integer.parseInt(offerId));
		}

		/** Downloads the game into the games folder; the page shows it when the server has it. */
		@JavascriptInterface
		public void downloadGame(String gameId) {
			// The page is rebuilt only when the download reports success.
			if (Conn.downloadGame(Integer.parseInt(gameId)))
				reloadPage();
		}

		@JavascriptInterface
		public void launchGame(String gameId, String levelId) {
			openWeb("file://" + ApplicationContext.getGamesDir() + "/" + gameId + "/index.html?level=" + levelId);
		}

		@JavascriptInterface
		public void newGame(String gameId) {
			GameUtil.getInstance().deleteStatesOfGame(Integer.parseInt(gameId));
			reloadPage();
		}

		@JavascriptInterface
		public void deleteGame(String gameId) {
			// Removes the game's folder games/<id> and then its image games/<id>.jpg.
			delete(new File(ApplicationContext.getGamesDir(), gameId));
			delete(new File(ApplicationContext.getGamesDir(), gameId + ".jpg"));
			reloadPage();
		}

		/** show_gallery: the gallery images of the shown offer on one page. */
		@JavascriptInterface
		public void linkNative(String action) {
			// Any other action is ignored.
			if (!action.equals("show_gallery"))
				return;
			StringBuilder html = new StringBuilder("<html><body>");
			// Each gallery entry becomes an img src as it stands. The offer is looked up by the
			// current mSightId and language.
			for (String image : OfferDAO.getInstance(ContentViewActivity.this).selectByIdAndLang(mSightId, mLang).getGalleries())
				html.append("<img src=\"").append(image).append("\" style=\"width:100%\"/>");
			// Uri.encode percent-encodes the whole document so it fits into a data: URL.
			openWeb("data:text/html;charset=utf-8," + Uri.encode(html.append("</body></html>").toString()));
		}

		@JavascriptInterface
		public void showScoreBoard(int gameId, int levelId) {
			// Delegates to the subclass's showScoreBoard.
			ContentViewActivity.this.showScoreBoard(gameId, levelId);
		}
	}
}
