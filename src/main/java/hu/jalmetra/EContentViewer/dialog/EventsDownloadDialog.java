/*
 * Shows an indeterminate, non-cancelable progress dialog driven by broadcasts with the action
 * "receiver". The extra "action" picks the step: show displays it, message replaces its text, and
 * anything else closes it and ends listening.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** A progress dialog that follows the "receiver" broadcasts: show, message, close. */
public class EventsDownloadDialog extends ProgressDialog {

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			if ("show".equals(action)) {
				show();
			} else if ("message".equals(action)) {
				setMessage(intent.getStringExtra("message"));
			} else {
				dismiss();
				// Any other action, including a missing one, closes the dialog and unregisters, so
				// each instance follows one download and ignores later broadcasts; unregistering
				// uses the application context because the receiver was registered on it.
				context.getApplicationContext().unregisterReceiver(this);
			}
		}
	};

	public EventsDownloadDialog(Activity activity) {
		super(activity);
		setCancelable(false);
		setIndeterminate(true);
		// Registering on the application context keeps the receiver alive independently of the
		// activity, so the dialog can still be closed by broadcast after the activity is gone.
		activity.getApplicationContext().registerReceiver(receiver, new IntentFilter("receiver"), Context.RECEIVER_EXPORTED);
	}
}
