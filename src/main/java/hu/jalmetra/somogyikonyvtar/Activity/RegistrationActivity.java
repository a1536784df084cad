/*
 * Reuses the shared registration screen and only changes the header, hiding the back and menu
 * buttons and showing the home button after the superclass has built the layout.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.os.Bundle;
import android.view.View;

import hu.jalmetra.somogyikonyvtar.R;

public class RegistrationActivity extends hu.jalmetra.EContentViewer.Activity.RegistrationActivity {
	
	protected View btnBack;
	protected View btnHome;
	protected View btnMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		btnBack = findViewById(R.id.btnBack);
		btnHome = findViewById(R.id.btnHome);
		btnMenu = findViewById(R.id.btnMenu);
		
		btnBack.setVisibility(View.GONE);
		btnHome.setVisibility(View.VISIBLE);
		btnMenu.setVisibility(View.GONE);
	}
	
}
