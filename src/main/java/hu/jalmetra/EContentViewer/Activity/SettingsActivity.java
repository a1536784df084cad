package hu.jalmetra.EContentViewer.Activity;

import android.os.Bundle;

import hu.jalmetra.EContentViewer.R;

/** The settings screen; the app's subclass handles its buttons. */
public class SettingsActivity extends NativePageBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPage(R.layout.activity_settings);
	}
}
