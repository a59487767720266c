/*
 * Holds the code and name text views of one country row, cached in the row's tag by
 * CountryAdapter.
 */
package com.vx.ui;

import android.widget.TextView;

class CountryViewHolder
{

    TextView codeView;
    TextView nameView;
    final CountryAdapter adapter;

    CountryViewHolder(CountryAdapter countryAdapter)
    {
        adapter = countryAdapter;
    }
}
