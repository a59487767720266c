/*
 * Runs on the UI thread after BalanceFetchThread stores a balance: it shows the label with
 * "Balance: $" and the value, or with empty text when no balance came back.
 */
package com.vx.ui.dialpad;

import android.view.View;

class BalanceLabelRunnable implements Runnable {
    final BalanceFetchThread thread;

    BalanceLabelRunnable(final BalanceFetchThread balanceFetchThread) {
        thread = balanceFetchThread;
    }

    public void run() {
        DialerActivity.balanceLabel.setVisibility(View.VISIBLE);
        if (DialerActivity.balance.length() > 0) {
            DialerActivity.balanceLabel.setText("Balance: $" + DialerActivity.balance);
        } else {
            DialerActivity.balanceLabel.setText("");
        }

    }
}
