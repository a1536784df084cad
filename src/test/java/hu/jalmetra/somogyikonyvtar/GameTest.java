/*
 * Robolectric tests of the game pages, the score list and the web screen. They call the content
 * view's JavaScript plugin directly, reread the rendered HTML, and check files in the games
 * directory, stored preferences, started Intents and pages fetched from the stub server. Game
 * states and saves are written straight into preferences to set up each case.
 */
package hu.jalmetra.somogyikonyvtar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.GameSave;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DbHelper;
import hu.jalmetra.somogyikonyvtar.Activity.GameScoresActivity;
import hu.jalmetra.somogyikonyvtar.Activity.MyContentViewActivity;
import hu.jalmetra.somogyikonyvtar.Activity.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;

public class GameTest extends AppTestBase {

	/** Calls the page's plugin as the page's buttons do; returns the page shown then. */
	private static String call(MyContentViewActivity view, Consumer<ContentViewActivity.MyPlugin> button) {
		// Idling before reading the HTML lets the page reload posted by the plugin call finish.
		button.accept(plugin(view));
		shadowOf(Looper.getMainLooper()).idle();
		return html(view);
	}

	@Test
	public void gameButtonsDownloadLaunchRestartAndDeleteTheGame() {
		// Page 5 with item 201 shows game 201's detail page.
		MyContentViewActivity view = page(5, 201);
		// Downloading another id, 202, leaves game 201 with only its download button.
		String html = call(view, plugin -> plugin.downloadGame("202"));
		assertTrue(html.contains("<a onClick=\"downloadGame(201)\">"));
		assertFalse(html.contains("launchGame(201") || html.contains("deleteGame('201"));

		html = call(view, plugin -> plugin.downloadGame("201"));
		// The download stores the thumbnail 201.jpg in the games directory.
		assertTrue(new File(ApplicationContext.getGamesDir(), "201.jpg").length() > 0);
		// Once downloaded, each level gets a launch button, Könnyű being level 1, and the page
		// offers a score board and delete but no download, new game or update.
		assertTrue(html, html.contains("<h1 class=\"title\">Könnyű</h1><div class=\"action\"><a onClick=\"launchGame(201,1)\"><div class=\"start-difficulty basic text button\">"));
		assertTrue(html.contains("launchGame(201,2)") && html.contains("showScoreBoard(201,1)") && html.contains("deleteGame('201')"));
		assertFalse(html.contains("downloadGame(201") || html.contains("newGame(201") || html.contains("updateGame('201"));
		plugin(view).launchGame("201", "2");
		String game = shadowOf(view).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL);
		assertEquals("file://" + ApplicationContext.getGamesDir() + "/201/index.html?level=2", game);
		assertTrue(new File(game.substring(7, game.indexOf('?'))).length() > 0);

		// A saved state on level 2 plus has_update set to 1 make the reopened page offer only
		// continue on Nehéz, a new game and an update; commit writes synchronously, before the
		// activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("econtent", Context.MODE_PRIVATE).edit()
				.putString("game_states", "[{\"gameId\":201,\"gameLevelId\":2}]").commit();
		DbHelper.db().execSQL("UPDATE game SET has_update = ? WHERE id = ?", new Object[]{1, 201});
		view = start(MyContentViewActivity.class, new Intent().putExtra("ContentID", 5).putExtra("ItemID", 201));
		html = html(view);
		assertTrue(html.contains("<h1 class=\"title\">Nehéz</h1><div class=\"action\"><a onClick=\"launchGame(201,2)\"><div class=\"start-difficulty basic text button continue\">"));
		assertFalse(html.contains("launchGame(201,1)"));
		assertTrue(html.contains("newGame(201)") && html.contains("showScoreBoard(201,1)") && html.contains("updateGame('201')"));
		// newGame drops the saved state, so level 1 is offered again without continue.
		html = call(view, plugin -> plugin.newGame("201"));
		assertTrue(html.contains("launchGame(201,1)") && !html.contains("continue"));
		// deleteGame removes the game's files and thumbnail and the page goes back to the download
		// button.
		html = call(view, plugin -> plugin.deleteGame("201"));
		assertTrue(html.contains("downloadGame(201)") && !html.contains("launchGame(201"));
		assertFalse(new File(ApplicationContext.getGamesDir(), "201.jpg").exists());
	}

	@Test
	public void scoreBoardCallOpensTheScoresOfTheGame() {
		MyContentViewActivity view = page(5, 201);
		// The game and level go as extras, and the language hu is passed along from the page.
		plugin(view).showScoreBoard(201, 2);
		Intent scores = shadowOf(view).getNextStartedActivity();
		assertEquals(GameScoresActivity.class.getName(), scores.getComponent().getClassName());
		assertEquals(201, scores.getIntExtra("game_id", 0));
		assertEquals(2, scores.getIntExtra("level_id", 0));
		assertEquals("hu", scores.getStringExtra("lang"));
	}

	/**
	 * Each timestamp is a fixed millisecond base plus the score, e.g. 50 gives 1700000000050, in
	 * mid-November 2023, which the date regex below expects.
	 */
	private static GameSave save(int gameId, int levelId, String levelName, int... scores) {
		GameSave save = new GameSave();
		save.gameId = gameId;
		save.gameName = "Könyvtári kvíz";
		save.gameLevelId = levelId;
		save.levelName = levelName;
		for (int score : scores)
			save.items.add(new GameSave.GameSaveItem(score, 1700000000000L + score));
		return save;
	}

	private GameScoresActivity scores() {
		return start(GameScoresActivity.class, new Intent().putExtra("game_id", 201).putExtra("level_id", 1).putExtra("lang", "hu"));
	}

	@Test
	public void scoresListTheGamesSavesByLevelAndDeleteDropsEmptyLevels() {
		launch();
		Context app = RuntimeEnvironment.getApplication();
		// With no saves stored, the subtitle is visible; it hides once the game has saves.
		assertEquals(View.VISIBLE, visibility(scores(), R.id.subtitle));

		// Saves of game 999 are stored too, to show that only game 201's appear.
		Prefs.saveGameSaves(app, Arrays.asList(save(201, 1, "Könnyű", 50, 80), save(201, 2, "Nehéz", 30), save(999, 1, "Más", 1)));
		GameScoresActivity activity = scores();
		ViewGroup list = activity.findViewById(R.id.ll_container);
		assertEquals(View.GONE, visibility(activity, R.id.subtitle));
		// Per level a title, a ranking link and one row per score: level 1 gives 4 children for
		// scores 50 and 80, level 2 gives 3 for its single score, 7 in all.
		assertEquals(7, list.getChildCount());
		assertEquals("Könnyű", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("Online ranglista", ((TextView) list.getChildAt(1)).getText().toString());
		assertEquals("50", ((TextView) list.getChildAt(2).findViewById(R.id.tv_score)).getText().toString());
		assertTrue(((TextView) list.getChildAt(2).findViewById(R.id.tv_date)).getText().toString().matches("2023\\.11\\.1\\d\\. \\d\\d:\\d\\d"));

		// Deleting level 2's only score, child 6, removes its whole group, leaving 4 children, and
		// its save is gone from preferences, where game 999's save now comes first.
		list.getChildAt(6).findViewById(R.id.iv_delete).performClick();
		assertEquals(4, list.getChildCount());
		assertEquals(999, Prefs.getGameSaves(app).get(0).getGameId());
		// Deleting score 50, child 2, leaves 80 as the only item of game 201's level 1 save,
		// stored second.
		list.getChildAt(2).findViewById(R.id.iv_delete).performClick();
		assertEquals(Arrays.asList(80), Arrays.asList(Prefs.getGameSaves(app).get(1).getItems().get(0).score));
	}

	@Test
	public void uploadedScoresAppearOnTheRankingPageBestFirst() throws Exception {
		launch();
		Context app = RuntimeEnvironment.getApplication();
		Prefs.saveGameSaves(app, Arrays.asList(save(201, 1, "Könnyű", 50, 80)));
		GameScoresActivity activity = scores();
		ViewGroup list = activity.findViewById(R.id.ll_container);
		// Uploading with no stored user fails and shows an error alert.
		click(list.getChildAt(2).findViewById(R.id.iv_upload));
		assertEquals("Az eredmény küldése nem sikerült.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// With a user stored, both score rows upload and the success alert shows.
		Prefs.saveUserData(app, new User("anna@example.hu", "Anna", "anna@example.hu"));
		click(list.getChildAt(2).findViewById(R.id.iv_upload));
		click(list.getChildAt(3).findViewById(R.id.iv_upload));
		assertEquals("Az eredményt elküldtük.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Child 1 is the ranking link; it opens a web screen with the game's result URL under
		// extra url_.
		list.getChildAt(1).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Conn.getGameResultUrl(201, 1), web.getStringExtra("url_"));
		// Fetching that URL from the stub server shows both uploaded scores, best first.
		try (InputStream in = new URL(web.getStringExtra("url_")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<ol><li>Anna: 80</li><li>Anna: 50</li></ol>"));
		}

		// Share wraps a text Intent in a chooser; its text names the game, the level, the score
		// and the user's nickname.
		list.getChildAt(2).findViewById(R.id.iv_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Könyvtár mobil applikációban\n\na(z) Könyvtári kvíz/Könnyű megnevezésű játékban"));
		assertTrue(text.contains("50 pontot értél el.\nA játékban Anna néven vettél részt."));
	}

	@Test
	public void webPageLoadsItsUrlAndGoesBackOrHome() {
		launch();
		// The web screen loads the given URL; home opens content 1 with a cleared task, and back
		// finishes the screen.
		WebActivity web = start(WebActivity.class, new Intent().putExtra(WebActivity.EXTRA_URL, "http://127.0.0.1/ranking"));
		assertEquals("http://127.0.0.1/ranking", shadowOf((WebView) web.findViewById(R.id.simple_webview)).getLastLoadedUrl());
		web.findViewById(R.id.btnHome).performClick();
		Intent home = shadowOf(web).getNextStartedActivity();
		assertEquals(1, home.getIntExtra("ContentID", 0));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		web.findViewById(R.id.btnBack).performClick();
		assertTrue(web.isFinishing());
	}
}
