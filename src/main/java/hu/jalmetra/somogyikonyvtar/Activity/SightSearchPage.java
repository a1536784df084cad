/*
 * Reuses the shared sight search page unchanged, and onCreate only delegates to the parent.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.os.Bundle;

public class SightSearchPage extends hu.jalmetra.EContentViewer.Activity.SightSearchPage {

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
    }
}
