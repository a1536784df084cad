/*
 * Searches offers as the user types and opens the chosen one. Each text change queries OfferDAO on
 * the UI thread and replaces both the results list and the adapter's names. A click uses its
 * position to index results, so both must stay in the same order and length.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;

import java.util.ArrayList;
import java.util.List;

/** Lists the offers whose name holds the typed text; a result opens that offer's page. */
public class SightSearchPage extends NativePageBase {

	/**
	 * Kept parallel to the adapter: entry i of the list shows results.get(i).getName().
	 */
	private List<Offer> results = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPage(R.layout.activity_search);
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		ListView list = findViewById(R.id.search_results);
		list.setAdapter(adapter);
		((EditText) findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including one that empties the field, in which case "" is
				// searched.
				results = OfferDAO.getInstance(SightSearchPage.this).searchByName(ApplicationContext.getAppLang(), s.toString());
				// Cleared first; otherwise the names of earlier searches would pile up.
				adapter.clear();
				for (Offer offer : results)
					adapter.add(offer.getName());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ContentID is the offer page from the metadata and ItemID is the offer's id,
				// which ContentViewActivity reads into mSightId.
				startActivity(new Intent(SightSearchPage.this, ApplicationContext.getContentViewActivityClass())
						.putExtra("ContentID", ApplicationContext.getOfferPage()).putExtra("ItemID", results.get(position).getId()));
			}
		});
	}
}
