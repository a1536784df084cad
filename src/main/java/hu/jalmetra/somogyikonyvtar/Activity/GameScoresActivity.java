/*
 * Shows the scores stored on the device for one game, grouped by level, and lets the user delete,
 * upload or share each score. onCreate calls getSaves, which reads the intent extras and builds
 * the game and the filtered saves list. It then calls initUI, which binds the views and calls
 * fillUI to build one title, an optional ranking link and one row per score. Each row's buttons
 * work on the same saves list. A delete writes the list back to Prefs and calls fillUI again. An
 * upload runs an AsyncTask and reports the result in a dialog.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameSave;
import hu.jalmetra.EContentViewer.Bean.Game.GameSave.GameSaveItem;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.SendMessage;
import hu.jalmetra.EContentViewer.Util.DateUtil;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;
import hu.jalmetra.somogyikonyvtar.R;

import java.util.ArrayList;
import java.util.List;

public class GameScoresActivity extends Activity {
	
	private ImageView ivBack;
	private TextView tvSwitchOnline;
	private LinearLayout llContainer;
	
	/**
	 * Read from the launching intent's "game_id" and "level_id" int extras, so a missing extra
	 * gives 0.
	 */
	private int gameId;
	private int levelId;
	private String lang;
	
	/**
	 * Only this game's saves, picked from everything in Prefs. fillUI draws from this list, and
	 * deleteSaveItem edits it before storing it.
	 */
	private List<GameSave> saves;
	/**
	 * Its getSaveResults() value drives the online features: 0 hides the ranking link and the
	 * upload buttons, and any positive value shows them.
	 */
	private Game game;
	
	private TextView tvSubheader;
	private TextView tvOnlineUrl;
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or the framework throws, so it
		// stays ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_gamescores);
		// getSaves must come first, because initUI ends in fillUI, which reads both saves and
		// game.
		getSaves();
		initUI();
	}
	
	private void getSaves(){
		this.gameId = getIntent().getIntExtra("game_id", 0);
		this.levelId = getIntent().getIntExtra("level_id", 0);
		this.lang = getIntent().getStringExtra("lang");
		this.game = GameDAO.getInstance(GameScoresActivity.this).selectByIdAndLang(gameId, lang);
		
		List<GameSave> localSaves = Prefs.getGameSaves(GameScoresActivity.this);
		saves = new ArrayList<GameSave>();
		
		// Keeps entries whose game id equals gameId. With a missing "game_id" extra, gameId is 0,
		// so only saves with game id 0 are shown.
		for (GameSave gs : localSaves){
			if (gs.getGameId() == this.gameId){
				saves.add(gs);
			}
		}
	}
	
	private void initUI(){
		ivBack = (ImageView) findViewById(R.id.bt_back);
		tvSwitchOnline = (TextView) findViewById(R.id.tv_switch_online);
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		tvSubheader = (TextView) findViewById(R.id.subtitle);
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameScoresActivity.this.finish();
			}
		});
		
		fillUI();
	}
	
	private void fillUI(){
		// Clearing the container first means a redraw after a delete doesn't duplicate views. The
		// subheader is shown again only when no save is left.
		llContainer.removeAllViews();
		tvSubheader.setVisibility(View.GONE);
		if (saves.size() > 0) {
			for (int i = 0; i < saves.size(); i++) {
				final GameSave save = saves.get(i);
				llContainer.addView(getTitleTextView(save.getLevelName()));
				// The ranking URL is built at click time from this save's own game and level ids
				// and is opened in WebActivity.
				if (game.getSaveResults() > 0) {
					tvOnlineUrl = getUrlTextView(getString(R.string.online_ranking));
					tvOnlineUrl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String rankingUrl = Conn.getGameResultUrl(save.getGameId(), save.getGameLevelId());
							Intent intent = new Intent(GameScoresActivity.this, WebActivity.class);
							intent.putExtra(WebActivity.EXTRA_URL, rankingUrl);
							startActivity(intent);
						}
					});
					llContainer.addView(tvOnlineUrl);
				}
				// Adds one row per stored result of this level, in list order.
				for (int j = 0; j < save.getItems().size(); j++) {
					final GameSave.GameSaveItem item = save.getItems().get(j);
					llContainer.addView(getRow(save, item));
				}
			}
		} else {
			tvSubheader.setVisibility(View.VISIBLE);
		}
	}
	
	private View getRow(final GameSave save, final GameSave.GameSaveItem item){
		// Passing llContainer with attachToRoot false gives the row the container's layout params
		// without attaching it. fillUI adds it itself.
		View row = getInflater().inflate(R.layout.row_ranking_local, llContainer, false);
		TextView tvScore = (TextView) row.findViewById(R.id.tv_score);
		TextView tvDate = (TextView) row.findViewById(R.id.tv_date);
		ImageView ivDelete = (ImageView) row.findViewById(R.id.iv_delete);
		ImageView ivUpload = (ImageView) row.findViewById(R.id.iv_upload);
		ImageView ivShare = (ImageView) row.findViewById(R.id.iv_share);
		if (game.getSaveResults() == 0) {
			ivUpload.setVisibility(View.GONE);
		} else {
			ivUpload.setVisibility(View.VISIBLE);
			ivUpload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadItem(save, item);
				}
			});
		}
		
		// Appending "" turns the score into a string before it goes to setText.
		tvScore.setText(item.score + "");
		tvDate.setText(DateUtil.getInstance().formatDateAndTime(item.time));
		
		ivDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSaveItem(save, item);
			}
		});
		
		ivShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareItem(save, item);
			}
		});
		
		return row;
	}
	
	private TextView getTitleTextView(String title){
		TextView tvTitle = new TextView(GameScoresActivity.this);
		// The font is loaded from assets again on every call, so each title builds its own
		// Typeface.
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Ubuntu-M.ttf");
		
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
		tvTitle.setTextColor(getResources().getColor(R.color.primary_dark));
		tvTitle.setTypeface(type, Typeface.BOLD);
		tvTitle.setText(title);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, while the text size above is in dip.
		llp.topMargin = 10;	
		llp.bottomMargin = 10;
		tvTitle.setLayoutParams(llp);
		return tvTitle;
	}
	
	private TextView getUrlTextView(String title){
		TextView tvTitle = new TextView(GameScoresActivity.this);
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Ubuntu-M.ttf");
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		tvTitle.setTextColor(getResources().getColor(R.color.primary_dark));
		tvTitle.setBackgroundColor(getResources().getColor(R.color.header));
		tvTitle.setTypeface(type, Typeface.BOLD);
		tvTitle.setText(title);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.topMargin = 20;	
		llp.bottomMargin = 20;
		llp.rightMargin = 20;
		// Right gravity inside the vertical container puts the ranking link at the right edge.
		llp.gravity = Gravity.RIGHT;
		tvTitle.setLayoutParams(llp);
		return tvTitle;
	}
	
	private LayoutInflater getInflater() {
		// Created on first use and reused for every row after that.
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		return inflater;
	}
	
	private void deleteSaveItem(GameSave save, GameSaveItem saveItem){
		// Taking out the last item also drops the whole save, so an emptied level vanishes from
		// both the screen and storage.
		save.getItems().remove(saveItem);
		if (save.getItems().isEmpty()) {
			saves.remove(save);
		}
		// The other games' saves are stored again with this game's.
		List<GameSave> allSaves = Prefs.getGameSaves(GameScoresActivity.this);
		// Dropping this game's stored entries before appending the edited list keeps them from
		// being stored twice. Example: two stored saves for this game with one left in saves means
		// one is written back.
		allSaves.removeIf(gs -> gs.getGameId() == gameId);
		allSaves.addAll(saves);
		Prefs.saveGameSaves(GameScoresActivity.this, allSaves);
		fillUI();
	}
	
	private void uploadItem(final GameSave save, final GameSave.GameSaveItem item){
		// The spinner can't be cancelled, so the user waits until onPostExecute dismisses it and
		// shows the success or failure text.
		ApplicationContext.doWithCheckNetDialog(this, new AsyncTask<Void, Void, Boolean>() {
			
			SpinnerDialog sd;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				sd = new SpinnerDialog(GameScoresActivity.this);
				sd.setCancelable(false);
				sd.show();
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread. It sends the stored user data together with the chosen
				// save and item, and the returned boolean picks the message.
				return Conn.sendGameScore(Prefs.getUserData(getApplicationContext()), save, item);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				sd.dismiss();
				String rtn = null;
				if (result) {
					rtn = GameScoresActivity.this.getString(R.string.send_gamescore_success);
				} else {
					rtn = GameScoresActivity.this.getString(R.string.send_gamescore_failed);
				}
				String btnOk = GameScoresActivity.this.getString(R.string.btn_ok);
				// The dialog only shows the message with an OK button. Both callbacks are empty,
				// so closing it changes nothing on this screen.
				BaseDialog tattDialog = new BaseDialog(GameScoresActivity.this, null, btnOk , null) {
					
					@Override
					public void onSend() {
					}
					
					@Override
					public void onNegativeButtonClicked() {
					}
				};
				tattDialog.setQuestion(rtn);
				tattDialog.show();
			}
		}, null);
	}
	
	private void shareItem(GameSave save, GameSaveItem item){
		// The Hungarian share text combines the app name, the game and level names, the formatted
		// time and the score.
		String text = getString(R.string.app_name) + " mobil applikációban" + 
			"\n\na(z) " + save.getGameName() + "/" + save.getLevelName() + " megnevezésű játékban" +
			"\n\n" + DateUtil.getInstance().formatDateAndTime(item.time)  + " időpontban" +
			"\n" + item.score + " pontot értél el." + "\n";
		
		User u = Prefs.getUserData(GameScoresActivity.this);
		// The nickname sentence is added only when user data is stored, and the closing lines
		// follow in either case.
		if (null != u) {
			text += "A játékban " + u.getNickname() + " néven vettél részt.\n";
		}
		text += "Gratulálunk az eredményedhez!" +
			"\n\n Töltsd le az ingyenes applikációnkat!";
		SendMessage.sendOther(this, text);
	}
}
