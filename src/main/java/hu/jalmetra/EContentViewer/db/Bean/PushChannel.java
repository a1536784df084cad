/*
 * A channel from the server's list; registered starts false, changes only through setRegistered,
 * and Prefs stores all three fields.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class PushChannel {
	private int id;
	private String name;
	private boolean registered;

	public PushChannel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public boolean isRegistered() { return registered; }
	public void setRegistered(boolean registered) { this.registered = registered; }
}
