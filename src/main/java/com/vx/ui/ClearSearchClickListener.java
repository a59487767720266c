/*
 * Click handler for CountryListActivity that empties the search box and then hides the soft
 * keyboard, using the search box's window token so the keyboard attached to that field closes.
 */
package com.vx.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ClearSearchClickListener
    implements android.view.View.OnClickListener
{

    final CountryListActivity mAct;

    ClearSearchClickListener(CountryListActivity countrylistactivity)
    {
        mAct = countrylistactivity;
    }

    public void onClick(View view)
    {
        mAct.searchBox.getText().clear();
        InputMethodManager inputmethodmanager = (InputMethodManager)mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputmethodmanager != null)
            inputmethodmanager.hideSoftInputFromWindow(mAct.searchBox.getWindowToken(), 0);
    }
}
