/*
 * Drives the country list as the dialer opens it: setup clicks the dialer's countries button and
 * builds CountryListActivity from the intent that click started. The tests check the full list
 * against the countries array, search by name and by code, the empty view on no match, the clear
 * button and back.
 */
package com.vx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.vx.AppTest;
import com.vx.AppTestSupport;
import com.vx.ui.dialpad.DialerActivity;
import com.vx.utils.Country;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CountryListTest extends AppTest {

    private CountryListActivity countries;

    @Before
    public void openFromTheDialer() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        dialer.findViewById(R.id.countries_button).performClick();
        Intent open = shadowOf(dialer).getNextStartedActivity();
        countries = Robolectric.buildActivity(CountryListActivity.class, open).setup().get();
    }

    /**
     * Settling the looper after setting the text lets the filtering finish before the adapter
     * count is read.
     */
    private int search(String text) {
        countries.searchBox.setText(text);
        AppTestSupport.settle();
        return countries.listView.getAdapter().getCount();
    }

    @Test
    public void listsEveryCountryWithItsCode() {
        int all = countries.getResources().getStringArray(R.array.countries).length;
        assertEquals(all, countries.allCountries.size());
        assertEquals(all, countries.listView.getAdapter().getCount());
        View row = countries.listView.getAdapter().getView(0, null, countries.listView);
        assertEquals("(+93)", ((TextView) row.findViewById(R.id.countrycode_tv)).getText().toString());
        assertEquals("Afghanistan", ((TextView) row.findViewById(R.id.countryname_tv)).getText().toString());
    }

    @Test
    public void searchFiltersByNameOrCodeAndClearShowsAll() {
        // Uppercase KINGDOM still matches United Kingdom alone, so name search ignores case.
        assertEquals(1, search("KINGDOM"));
        assertEquals("United Kingdom", ((Country) countries.listView.getAdapter().getItem(0)).name);
        // More than one country has 44 in its code, and each row returned must contain it.
        int byCode = search("44");
        assertTrue(byCode > 1);
        for (int i = 0; i < byCode; i++)
            assertTrue(((Country) countries.listView.getAdapter().getItem(i)).code.contains("44"));

        // A term no name or code contains empties the list and shows the empty view.
        assertEquals(0, search("zzz"));
        assertEquals(View.VISIBLE, countries.emptyView.getVisibility());

        countries.findViewById(R.id.clear_button).performClick();
        AppTestSupport.settle();
        assertEquals("", countries.searchBox.getText().toString());
        assertEquals(countries.allCountries.size(), countries.listView.getAdapter().getCount());
        // Clearing hides the empty view again as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, countries.emptyView.getVisibility());
    }

    @Test
    public void backClosesTheList() {
        countries.findViewById(R.id.back_button).performClick();
        assertTrue(countries.isFinishing());
    }
}
