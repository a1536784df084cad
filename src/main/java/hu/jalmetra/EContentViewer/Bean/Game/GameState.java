/*
 * Holds a game id and a level id, both fixed when the object is created.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

public class GameState {
	private int gameId;
	private int gameLevelId;

	public GameState(int gameId, int gameLevelId) {
		this.gameId = gameId;
		this.gameLevelId = gameLevelId;
	}

	public int getGameId() { return gameId; }
	public int getGameLevelId() { return gameLevelId; }
}
