package hu.jalmetra.EContentViewer.db.Bean;

/** The server's answer on one local project: whether newer content is there, and the newest framework on the market. */
public class ProjectUpdateData {
	private int id;
	private boolean updateable;
	private int maxFrameworkOnMarket;

	public ProjectUpdateData(int id, boolean updateable, int maxFrameworkOnMarket) {
		this.id = id;
		this.updateable = updateable;
		this.maxFrameworkOnMarket = maxFrameworkOnMarket;
	}

	public int getId() { return id; }
	public boolean isUpdateable() { return updateable; }
	public int getMaxFrameworkOnMarket() { return maxFrameworkOnMarket; }
}
