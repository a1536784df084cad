/*
 * Reads offers from the local database into Offer beans, each filled with its links and gallery
 * images from two child tables. Every public query goes through select, which appends a caller's
 * WHERE fragment to one SELECT and then runs two more queries per found offer. Ordering by name is
 * done in memory with a Hungarian collator after the rows are read, while id ordering is done by
 * SQLite.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;

import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Bean.Url;
import hu.jalmetra.EContentViewer.db.DbHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OfferDAO {

	/**
	 * Returns a new instance on each call and ignores the context; all queries go to the shared
	 * database of DbHelper, so DbHelper.init must have run before any query here.
	 */
	public static OfferDAO getInstance(Context context) {
		return new OfferDAO();
	}

	public List<Offer> selectCategoryHighlightedOffers(String lang) {
		// The ORDER BY rides inside the WHERE fragment because select appends the fragment last;
		// highlighted counts as set only when above zero, so rows holding 0 or null are left out.
		return select("lang = ? AND highlighted > 0 ORDER BY id", lang);
	}

	/** Null when the offer is not there in that language. */
	public Offer selectByIdAndLang(int id, String lang) {
		// The offer table's primary key is (id, lang), so at most one row can match and the first
		// element is the whole answer.
		List<Offer> offers = select("id = ? AND lang = ?", String.valueOf(id), lang);
		return offers.isEmpty() ? null : offers.get(0);
	}

	/** The ids of every offer of the language, by name or else by id. */
	public List<Integer> selectIdsByLang(String lang, boolean byName) {
		List<Offer> offers = select("lang = ? ORDER BY id", lang);
		List<Integer> ids = new ArrayList<>();
		// sortByName reorders the fetched list in place; with byName false the ids keep the
		// ascending id order of the query.
		for (Offer offer : byName ? sortByName(offers) : offers)
			ids.add(offer.getId());
		return ids;
	}

	/** The offers of the language whose name contains the text, by name. */
	public List<Offer> searchByName(String lang, String text) {
		// The text is bound as an argument wrapped in % wildcards, so an empty text matches every
		// offer of the language with a non-null name, and a % or _ typed into the text still acts
		// as a LIKE wildcard.
		return sortByName(select("lang = ? AND name LIKE ?", lang, "%" + text + "%"));
	}

	/** In Hungarian alphabetical order: accented vowels go with their letter. */
	private static List<Offer> sortByName(List<Offer> offers) {
		// A collator is built on each call; its comparison puts an accented vowel next to its
		// plain letter instead of after z as a plain string comparison would.
		Collator collator = Collator.getInstance(new Locale("hu"));
		// List.sort works in place, so the caller's list is reordered and the same object is
		// returned.
		offers.sort((a, b) -> collator.compare(a.getName(), b.getName()));
		return offers;
	}

	/**
	 * The where fragment is concatenated into the SQL while values go as ? bindings, filled from
	 * args in order; e.g. "id = ? AND lang = ?" takes the id first, then the language.
	 */
	private List<Offer> select(String where, String... args) {
		List<Offer> offers = new ArrayList<>();
		// The column indices used below follow this column order; a column added to the SELECT
		// must be read by its new position.
		try (Cursor c = DbHelper.db().rawQuery("SELECT id, name, short_description, long_description, thumbnail FROM offer WHERE " + where, args)) {
			while (c.moveToNext()) {
				Offer offer = new Offer();
				offer.id = c.getInt(0);
				offer.name = c.getString(1);
				offer.shortDescription = c.getString(2);
				offer.longDescription = c.getString(3);
				offer.thumbnail = c.getString(4);
				offers.add(offer);
			}
		}
		// Child rows are read only after the offer cursor is closed; each offer costs two more
		// queries, so three offers mean seven queries in all.
		for (Offer offer : offers) {
			String[] id = {String.valueOf(offer.id)};
			// ORDER BY rowid returns links in the order their rows were inserted, which for a
			// fresh import is the order of the downloaded array.
			try (Cursor c = DbHelper.db().rawQuery("SELECT url, label, type FROM offer_url WHERE offer_id = ? ORDER BY rowid", id)) {
				while (c.moveToNext())
					offer.additionalUrls.add(new Url(c.getString(0), c.getString(1), c.getInt(2)));
			}
			try (Cursor c = DbHelper.db().rawQuery("SELECT url FROM offer_gallery WHERE offer_id = ? ORDER BY rowid", id)) {
				while (c.moveToNext())
					offer.galleries.add(c.getString(0));
			}
		}
		return offers;
	}
}
