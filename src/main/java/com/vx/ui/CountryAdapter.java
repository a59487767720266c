/*
 * List adapter for CountryListActivity that shows each Country as "(+code)" beside its name. It
 * reads from its own countries list rather than the ArrayAdapter's copy, so getCount and getView
 * follow whatever list CountryFilter puts there. The filter also installs a fresh adapter on the
 * activity's list view. Rows reuse recycled views and keep a CountryViewHolder in each view's tag.
 */
package com.vx.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.haramaintel.app.R;
import com.vx.utils.Country;

import java.util.ArrayList;

class CountryAdapter extends ArrayAdapter
{

    final CountryListActivity mAct;
    ArrayList countries;

    public CountryFilter createFilter()
    {
        return new CountryFilter(this);
    }

    public int getCount()
    {
        // This counts the field, not the superclass list, so a filtered list of 3 countries
        // reports 3 rows.
        return countries.size();
    }

    public Filter getFilter()
    {
        return createFilter();
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        CountryViewHolder countryviewholder;
        View view1;
        if(view == null)
            view1 = mAct.getLayoutInflater().inflate(R.layout.country_list_item, viewgroup, false);
        else
            view1 = view;
        // A recycled view already carries its holder, so the findViewById lookups run only once
        // per row view.
        countryviewholder = (CountryViewHolder)view1.getTag();
        if(countryviewholder == null)
        {
            countryviewholder = new CountryViewHolder(this);
            countryviewholder.codeView = view1.findViewById(R.id.countrycode_tv);
            countryviewholder.nameView = view1.findViewById(R.id.countryname_tv);
        }
        // For example, a code of 91 is shown as "(+91)".
        countryviewholder.codeView.setText("(+" + ((Country)countries.get(i)).code + ")");
        countryviewholder.nameView.setText(((Country)countries.get(i)).name);
        view1.setTag(countryviewholder);
        return view1;
    }

    public CountryAdapter(CountryListActivity countrylistactivity, ArrayList arraylist)
    {
        super(countrylistactivity, R.layout.country_list_item, arraylist);
        mAct = countrylistactivity;
        countries = arraylist;
    }
}
