package hu.jalmetra.EContentViewer;

import android.app.Activity;
import android.content.Intent;

public class SendMessage {
	/** Offers the text to any app that sends plain text. */
	public static void sendOther(Activity activity, String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
