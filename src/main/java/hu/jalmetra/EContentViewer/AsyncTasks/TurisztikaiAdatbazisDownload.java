package hu.jalmetra.EContentViewer.AsyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

import java.io.File;

/**
 * Downloads the data of the app language from the server into the database, then the offers'
 * thumbnails, each step announced through Conn.sendMessage; then onFinish runs, also when the
 * server could not be reached.
 */
public abstract class TurisztikaiAdatbazisDownload extends AsyncTask<Void, Void, Void> {

	private final Activity activity;
	private final boolean withProjectCheck;
	private boolean downloadData;
	private boolean downloadThumbnails;

	/** withProjectCheck: a project check follows, counted in the steps shown. */
	public TurisztikaiAdatbazisDownload(Activity activity, boolean withProjectCheck) {
		this.activity = activity;
		this.withProjectCheck = withProjectCheck;
	}

	/** Marks the steps the configuration asks for. */
	public TurisztikaiAdatbazisDownload setAllStatusByConfig() {
		downloadData = true;
		downloadThumbnails = Conn.OFFERS_DOWNLOAD_THUMBNAILS;
		return this;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String message = activity.getString(R.string.msg_download_data) + " ";
		int steps = ApplicationContext.getUpdateMaxSteps(withProjectCheck);
		String lang = ApplicationContext.getAppLang();
		try {
			if (downloadData) {
				Conn.sendMessage(message + "1/" + steps);
				Conn.downloadData(lang, withProjectCheck);
			}
			if (downloadThumbnails) {
				Conn.sendMessage(message + "2/" + steps);
				Conn.downloadThumbnails(OfferDAO.getInstance(activity).selectIdsByLang(lang, false), new File(ApplicationContext.getOfferImagesDir()));
			}
		} catch (Exception e) {
			Log.e("TurisztikaiADownl", "download failed", e);
		}
		ApplicationContext.readConfig();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onFinish();
	}

	public abstract void onFinish();
}
