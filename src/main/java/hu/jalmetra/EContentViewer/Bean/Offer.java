/*
 * Holds one offer's data as public fields with plain getters. Both lists start empty rather than
 * null.
 */
package hu.jalmetra.EContentViewer.Bean;

import java.util.ArrayList;
import java.util.List;

public class Offer {
	public int id;
	public String name;
	public String shortDescription;
	public String longDescription;
	public String thumbnail;
	public List<Url> additionalUrls = new ArrayList<>();
	/**
	 * Image addresses that ContentViewActivity.linkNative writes unchanged into img src
	 * attributes.
	 */
	public List<String> galleries = new ArrayList<>();

	public int getId() { return id; }
	public String getName() { return name; }
	public String getShortDescription() { return shortDescription; }
	public String getLongDescription() { return longDescription; }
	public String getThumbnail() { return thumbnail; }
	public List<Url> getAdditionalUrls() { return additionalUrls; }
	public List<String> getGalleries() { return galleries; }
}
