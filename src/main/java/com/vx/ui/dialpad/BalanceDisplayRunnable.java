/*
 * Makes the balance label visible and fills it from LoginHelper's balance with a dollar prefix, or
 * blanks it when that balance is empty.
 */
package com.vx.ui.dialpad;

import android.view.View;

import com.vx.utils.LoginHelper;

class BalanceDisplayRunnable implements Runnable {
    final DialerActivity activity;

    BalanceDisplayRunnable(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    public void run() {
        DialerActivity.balanceLabel.setVisibility(View.VISIBLE);
        if (LoginHelper.balance.length() > 0) {
            DialerActivity.balanceLabel.setText("Balance: $" + LoginHelper.balance);
        } else {
            DialerActivity.balanceLabel.setText("");
        }

    }
}
