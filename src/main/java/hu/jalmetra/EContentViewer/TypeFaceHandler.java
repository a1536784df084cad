package hu.jalmetra.EContentViewer;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypeFaceHandler {
	/** Sets the typeface on every TextView inside the group; null changes nothing. */
	public static void setFont(ViewGroup group, Typeface typeface) {
		if (typeface == null)
			return;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView)
				((TextView) child).setTypeface(typeface);
			else if (child instanceof ViewGroup)
				setFont((ViewGroup) child, typeface);
		}
	}
}
