package hu.jalmetra.EContentViewer.Bean;

import java.util.ArrayList;
import java.util.List;

public class Url {
	public String url;
	public String label;
	public int type;

	public Url(String url, String label, int type) {
		this.url = url;
		this.label = label;
		this.type = type;
	}

	/** The URLs of the given type in list order; empty, never null. */
	public static List<Url> getUrlsByType(List<Url> urls, int type) {
		List<Url> result = new ArrayList<>();
		if (urls != null)
			for (Url u : urls)
				if (u.type == type)
					result.add(u);
		return result;
	}
}
