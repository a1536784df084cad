/*
 * Wraps an AlertDialog.Builder so that subclasses only define what the two buttons do. The
 * constructor sets title and buttons, setQuestion adds the message, and show builds and displays a
 * dialog from the builder.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A question with an OK and a cancel button; a null text leaves that part out. */
public abstract class BaseDialog {

	private final AlertDialog.Builder builder;

	public BaseDialog(Context context, String title, String okText, String cancelText) {
		// The dialog cannot be cancelled by back or an outside tap, so with both button texts null
		// the user has no way to close it.
		builder = new AlertDialog.Builder(context).setCancelable(false).setTitle(title);
		if (okText != null)
			builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onSend();
				}
			});
		if (cancelText != null)
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onNegativeButtonClicked();
				}
			});
	}

	public abstract void onSend();

	public abstract void onNegativeButtonClicked();

	public void setQuestion(String question) {
		builder.setMessage(question);
	}

	/**
	 * Each call builds and shows a new dialog from the same builder, so a question set after show
	 * affects only later calls.
	 */
	public void show() {
		builder.show();
	}
}
