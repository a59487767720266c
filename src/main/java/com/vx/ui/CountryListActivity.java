/*
 * Builds the country list from a string-array resource, shows it through a CountryAdapter and
 * narrows it by the search box's text as the user types. The clear and back buttons get their own
 * listeners.
 */
package com.vx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.vx.utils.Country;

import java.util.ArrayList;

/** The calling codes of the world's countries, with a search box. */
public class CountryListActivity extends Activity {

    EditText searchBox;
    ArrayList allCountries = new ArrayList();
    TextView emptyView;
    CountryAdapter adapter;
    ListView listView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_list);
        // Each item is the code, a space and the name.
        for (String item : getResources().getStringArray(R.array.countries)) {
            // Splits at the first space, so for "93 Afghanistan" the code is "93" and the name
            // "Afghanistan". Each item must contain a space, since with none indexOf gives -1 and
            // substring(0, -1) throws.
            int space = item.indexOf(' ');
            allCountries.add(new Country(item.substring(space + 1), item.substring(0, space)));
        }
        searchBox = findViewById(R.id.search_box);
        emptyView = findViewById(R.id.empty_view);
        listView = findViewById(R.id.country_list);
        // The adapter is handed a copy, not allCountries itself.
        adapter = new CountryAdapter(this, new ArrayList(allCountries));
        listView.setAdapter(adapter);
        searchBox.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters again with the whole current text; Android's Filter runs
                // the work off the UI thread and then publishes the results to the adapter.
                adapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.clear_button).setOnClickListener(new ClearSearchClickListener(this));
        findViewById(R.id.back_button).setOnClickListener(new FinishClickListener(this));
    }
}
