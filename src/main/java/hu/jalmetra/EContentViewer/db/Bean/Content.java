/*
 * Plain holder for one content row, filled field by field by ContentDAO.read in the column order
 * of ContentDAO.COLUMNS.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A row of the content table. */
public class Content {
	public int id;
	/**
	 * The page kind that PageFactory.loadPage switches on.
	 */
	public int type;
	public int categoryGroup;
	public int nextPage;
	public String content_start;
	public String content_end;

	public int getId() { return id; }
	public int getType() { return type; }
	public int getCategoryGroup() { return categoryGroup; }
	public int getNextPage() { return nextPage; }
	public String getContent_start() { return content_start; }
	public void setContent_start(String content_start) { this.content_start = content_start; }
	public String getContent_end() { return content_end; }
}
