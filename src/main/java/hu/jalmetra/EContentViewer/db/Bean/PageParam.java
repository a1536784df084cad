/*
 * One page parameter as a string; PageFactory parses it as needed.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class PageParam {
	private String value;

	public PageParam(String value) {
		this.value = value;
	}

	public String getValue() { return value; }
}
