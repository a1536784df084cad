/*
 * Holds one level of a game; its id and name are fixed at construction.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

public class GameLevel {
	private int id;
	private String name;

	public GameLevel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }
}
