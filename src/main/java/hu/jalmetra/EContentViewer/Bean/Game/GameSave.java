package hu.jalmetra.EContentViewer.Bean.Game;

import java.util.ArrayList;
import java.util.List;

/** The local results of one level of a game. */
public class GameSave {
	public int gameId;
	public String gameName;
	public int gameLevelId;
	public String levelName;
	public List<GameSaveItem> items = new ArrayList<>();

	public static class GameSaveItem {
		public int score;
		/** When the result was reached, in milliseconds. */
		public long time;

		public GameSaveItem(int score, long time) {
			this.score = score;
			this.time = time;
		}
	}

	public int getGameId() { return gameId; }
	public String getGameName() { return gameName; }
	public int getGameLevelId() { return gameLevelId; }
	public String getLevelName() { return levelName; }
	public List<GameSaveItem> getItems() { return items; }
}
