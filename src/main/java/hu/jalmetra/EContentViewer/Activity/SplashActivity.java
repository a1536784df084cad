package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.TurisztikaiAdatbazisDownload;
import hu.jalmetra.EContentViewer.R;

/**
 * Downloads the data, then opens the content view with the extras it got (by default the first
 * page of the app language) and closes.
 */
public class SplashActivity extends Activity {

	protected boolean isVisible;

	/** Shows the download's step messages; the subclass registers it while visible. */
	protected BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("message".equals(intent.getStringExtra("action")))
				((TextView) findViewById(R.id.splash_message)).setText(intent.getStringExtra("message"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new TurisztikaiAdatbazisDownload(this, false) {
			@Override
			public void onFinish() {
				Intent intent = new Intent(SplashActivity.this, ApplicationContext.getContentViewActivityClass());
				intent.putExtras(getIntent());
				startActivity(intent);
				finish();
			}
		}.setAllStatusByConfig().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
		getApplicationContext().unregisterReceiver(progressReceiver);
	}
}
