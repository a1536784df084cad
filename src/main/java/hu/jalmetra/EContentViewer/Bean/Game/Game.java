/*
 * Holds one game's data as public fields with plain getters. levels starts as an empty list.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import java.util.ArrayList;
import java.util.List;

public class Game {
	public int id;
	public String name;
	public String longDescription;
	public int saveResults;
	public boolean update;
	/**
	 * ApplicationContext.getSelectedGameLevel takes the id of the first entry, or 0 when the list
	 * is empty.
	 */
	public List<GameLevel> levels = new ArrayList<>();

	public int getId() { return id; }
	public String getName() { return name; }
	public String getLongDescription() { return longDescription; }
	public int getSaveResults() { return saveResults; }
	public List<GameLevel> getLevels() { return levels; }
	public boolean hasUpdate() { return update; }
}
