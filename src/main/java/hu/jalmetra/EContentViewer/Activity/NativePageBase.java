/*
 * Gives native screens a shared frame: the native_page_base layout with a hidden menu button, a
 * back button that finishes, and a home button that opens the first page. Subclasses call addPage
 * after super.onCreate, because layout_2 is only set there.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.R;

/** A native screen under the header; its own views go into layout_2. */
public class NativePageBase extends Activity {

	protected ViewGroup layout_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_page_base);
		layout_2 = findViewById(R.id.layout_2);
		findViewById(R.id.btnMenu).setVisibility(View.GONE);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFirstPage(NativePageBase.this);
			}
		});
	}

	/** Inflates the layout into layout_2. */
	protected void addPage(int layout) {
		// Inflating with attachToRoot false applies layout_2's layout parameters to the view,
		// which addView then attaches.
		layout_2.addView(getLayoutInflater().inflate(layout, layout_2, false));
	}

	/** Opens the first page of the app language on a cleared task. */
	static void openFirstPage(Activity activity) {
		Intent intent = new Intent(activity, ApplicationContext.getContentViewActivityClass());
		// The first page id is passed explicitly, so the new content view sees mFirstPage as true
		// and builds its menu.
		intent.putExtra("ContentID", ApplicationContext.getFirstPageId(ApplicationContext.getAppLang()));
		intent.putExtra("PageType", Enums.PageType.ptContent);
		// NEW_TASK together with CLEAR_TASK removes the whole back stack, so the first page is
		// left as the only activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
