/*
 * Builds a vertical panel that starts hidden, with a search entry and a settings entry. The caller
 * places getMenuLayout() in its views and calls toggle to show or hide it. Clicking an entry hides
 * the panel and starts that entry's activity.
 */
package hu.jalmetra.EContentViewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** The hidden menu panel with the search and settings entries. */
public class Menu {
	private final LinearLayout layout;

	public Menu(final Activity activity, String lang) {
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.color.header);
		layout.setVisibility(View.GONE);
		// The target classes are read from ApplicationContext's statics when the Menu is built, so
		// they must be registered by then.
		addEntry(activity, R.string.menu_search, ApplicationContext.sightSearchActivityClass);
		addEntry(activity, R.string.menu_settings, ApplicationContext.settingsActivityClass);
	}

	private void addEntry(final Activity activity, int label, final Class<?> target) {
		Button entry = new Button(activity);
		entry.setText(label);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
				activity.startActivity(new Intent(activity, target));
			}
		});
		layout.addView(entry);
	}

	public View getMenuLayout() {
		return layout;
	}

	public void toggle() {
		// Any state other than VISIBLE, whether GONE or INVISIBLE, becomes VISIBLE; VISIBLE
		// becomes GONE.
		layout.setVisibility(layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
