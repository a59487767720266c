/*
 * Filter behind CountryAdapter's search. performFiltering builds a list of matching countries from
 * the activity's full allCountries list. publishResults swaps that list into the adapter, shows or
 * hides the empty view, and sets a new CountryAdapter on the list view.
 */
package com.vx.ui;

import android.view.View;
import android.widget.Filter;

import com.vx.utils.Country;

import java.util.ArrayList;

public class CountryFilter extends Filter
{
	final CountryAdapter adapter;

	protected FilterResults performFiltering(CharSequence constraint)
	{
		FilterResults filterresults = new FilterResults();
		// Each query starts from the full list, so an empty query returns every country. The name
		// match ignores case but the code match does not. The constraint must be non-null, because
		// toString is called on it.
		String query = constraint.toString().toLowerCase();
		ArrayList matches = new ArrayList();
		for (int i = 0; i < adapter.mAct.allCountries.size(); i++) {
			Country country = (Country) adapter.mAct.allCountries
					.get(i);
			if (!country.name.toLowerCase().contains(query)
					&& !country.code
							.contains(query)) {
				continue;
			}
			matches.add(country);
		}

		filterresults.count = matches.size();
		filterresults.values = matches;
		return filterresults;
	}

	protected void publishResults(CharSequence charsequence, FilterResults filterresults)
	{
		adapter.countries = (ArrayList) filterresults.values;
		if (adapter.countries.size() == 0)
			adapter.mAct.emptyView.setVisibility(View.VISIBLE);
		else
			adapter.mAct.emptyView.setVisibility(View.INVISIBLE);
		adapter.mAct.adapter = new CountryAdapter(adapter.mAct,
				adapter.countries);
		adapter.mAct.listView.setAdapter(adapter.mAct.adapter);
	}

	public CountryFilter(CountryAdapter countryAdapter)
	{
		adapter = countryAdapter;
	}
}
