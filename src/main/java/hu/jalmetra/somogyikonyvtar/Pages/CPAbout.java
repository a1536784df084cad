/*
 * Builds the about page's version line from the installed package's versionName and versionCode,
 * placed under the localized app-version label.
 */
package hu.jalmetra.somogyikonyvtar.Pages;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import hu.jalmetra.somogyikonyvtar.R;

public class CPAbout extends hu.jalmetra.EContentViewer.Pages.CPAbout {

    private static final String TAG = "CPAbout";

    public CPAbout(int contentId, String lang) {
        super(contentId, lang);
    }

    @Override
    protected String getVersion() {
        String versionName = "";
        String versionCode = "";

        try {
            // Flag 0 asks only for basic package info. For versionName 2.1 and versionCode 37 the
            // line reads label: 2.1.37. If the lookup fails, both parts stay empty and only
            // "label: " remains.
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = "." + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "", e);
        }

        return getContext().getString(R.string.lbl_app_version) + ": " + versionName +  versionCode;
    }

}
