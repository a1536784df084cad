package com.tinymission.rss;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Stand-in for the SpinnerDialog of an outside library that no registry serves: a dialog without
 * a title that shows an indeterminate progress bar.
 */
public class SpinnerDialog extends Dialog {

	public SpinnerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		setContentView(bar);
	}
}
