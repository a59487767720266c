package com.vx.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

class HomeTabChangeListener implements TabHost.OnTabChangeListener {

    final Home mAct;

    HomeTabChangeListener(Home home) {
        mAct = home;
    }

    public void onTabChanged(String s) {

        // Uses the current index, not the tag s: tab 1 is refreshed, tab 2 shows the account's
        // status, and tab 0 hides the keyboard.
        if (Home.tabHost.getCurrentTab() == 1) {
            mAct.refreshTab();
        }

        if (Home.tabHost.getCurrentTab() == 2) {
            mAct.showAccount();
        }

        if (Home.tabHost.getCurrentTab() == 0) {
            try {

                // hide the keyboard if a view has focus
                View view = mAct.getCurrentFocus();
                if (view != null) {
                    ((InputMethodManager) mAct.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Throwable throwable) {
                // Keyboard errors are only logged, so the tab switch still completes.
                throwable.printStackTrace();
            }

        }
    }
}
