package com.vx.ui;

import android.view.View;
import android.widget.Filter;

import com.vx.utils.Country;

import java.util.ArrayList;

public class CountryFilter extends Filter
{
	final CountryAdapter mAct;

	protected FilterResults performFiltering(CharSequence charsequence)
	{
		FilterResults filterresults = new FilterResults();
		// Names are compared in lower case, but codes are matched as stored. An empty query keeps
		// every country.
		String s = charsequence.toString().toLowerCase();
		ArrayList arraylist = new ArrayList();
		for (int i = 0; i < mAct.mAct.allCountries.size(); i++) {
			Country country = (Country) mAct.mAct.allCountries
					.get(i);
			if (!country.name.toString().toLowerCase().contains(s)
					&& !country.code
							.contains(s)) {
				continue;
			}
			arraylist.add(country);
		}

		filterresults.count = arraylist.size();
		filterresults.values = arraylist;
		return filterresults;
	}

	protected void publishResults(CharSequence charsequence, FilterResults filterresults)
	{
		// Empty results show emptyView. A new adapter is built for the filtered list rather than
		// updating the current one.
		mAct.countries = (ArrayList) filterresults.values;
		if (mAct.countries.size() == 0)
			mAct.mAct.emptyView.setVisibility(View.VISIBLE);
		else
			mAct.mAct.emptyView.setVisibility(View.INVISIBLE);
		mAct.mAct.adapter = new CountryAdapter(mAct.mAct,
				mAct.countries);
		mAct.mAct.listView.setAdapter(mAct.mAct.adapter);
	}

	public CountryFilter(CountryAdapter country)
	{
		super();
		mAct = country;
	}
}
