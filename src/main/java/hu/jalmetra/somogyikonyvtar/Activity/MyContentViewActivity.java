/*
 * Extends the shared content page after its data loads. It records visited pages for certain
 * content types and categories and sets the header buttons for the first page versus the other
 * pages. It also builds the side menu and opens GameScoresActivity for a game's scoreboard. It
 * relies on fields the superclass fills in, such as mContent, categoryGroup, mFirstPage and mLang.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Menu;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.somogyikonyvtar.R;

public class MyContentViewActivity extends ContentViewActivity {
	public static final String TAG = "MyContentViewActivity";
	
	/**
	 * Numeric codes compared against categoryGroup when deciding which pages to store.
	 */
	public static class CategoryGroup {
		public static final int CG_Vendeglatohelyek = 1;
		public static final int CG_Latnivalok = 2;
		public static final int CG_Szallashelyek = 3;
		public static final int CG_Esemenyek = 4;
		public static final int CG_Kektura = 5;
		public static final int CG_Szabadido = 6;
	}
	
	protected View headerFull;
	
	@Override
	public void myPostExecute() {
		super.myPostExecute();
		
		setMobilData();
		
		// Type 1 pages are stored for groups 1, 2, 3, 4 and 6. Example: categoryGroup 5 matches
		// none of the checks, so that page is not stored.
		if ((mContent.getType() == 1) && ((categoryGroup == CategoryGroup.CG_Esemenyek) || (categoryGroup == CategoryGroup.CG_Latnivalok) ||
		 (categoryGroup == CategoryGroup.CG_Szabadido) || (categoryGroup == CategoryGroup.CG_Szallashelyek) || (categoryGroup == CategoryGroup.CG_Vendeglatohelyek))) {
				Prefs.savePageWithCategoryGroup(this, mContentId);
				Prefs.savePage(this , mContentId);
		}
		
		// Type 27 stores mSightId rather than mContentId.
		if ((mContent.getType() == 27)) {
			Prefs.savePage(this , mSightId);
		}
		
		headerFull = findViewById(R.id.rl_header);
		btnBack = findViewById(R.id.btnBack);
		btnHome = findViewById(R.id.btnHome);
		btnMenu = findViewById(R.id.btnMenu);
		// The first page offers only the menu, and every other page offers back and home instead.
		if(mFirstPage) {
			btnBack.setVisibility(View.GONE);
			btnHome.setVisibility(View.GONE);
			btnMenu.setVisibility(View.VISIBLE);
		} else {
			btnBack.setVisibility(View.VISIBLE);
			btnHome.setVisibility(View.VISIBLE);
			btnMenu.setVisibility(View.GONE);
		}
		
		// Back is hidden for a page opened from a push message. The flag is then cleared, so only
		// this one page is affected.
		if (Conn.mPush_message) {
			btnBack.setVisibility(View.GONE);
			Conn.mPush_message = false;
		}
	}
	
	@Override
	protected void setMenu() {
		RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
		// The menu layout is added on top of baseLayout, and the menu button toggles it.
		Menu menu = new Menu(this, mLang);
		baseLayout.addView(menu.getMenuLayout());
		btnHome.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		btnMenu.setVisibility(View.VISIBLE);
		btnMenu.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				menu.toggle();
			}
		});
	}
	
	private void setMobilData() {
			// Mobile data is allowed by default until the setting is stored
			if (null == MetadataDAO.getInstance(ApplicationContext.getAppContext()).selectByPriKey("Application.YesForMobileData"))
				ApplicationContext.setUseMobileData(true);
	}
	
	@Override
	public void showScoreBoard(int gameId, int levelId) {
		// These extra keys must match the ones GameScoresActivity reads in getSaves.
		Intent intent = new Intent(MyContentViewActivity.this, GameScoresActivity.class);
		intent.putExtra("game_id", gameId);
		intent.putExtra("level_id", levelId);
		intent.putExtra("lang", mLang);
		startActivity(intent);
	}
}
