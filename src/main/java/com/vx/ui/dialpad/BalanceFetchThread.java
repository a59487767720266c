/*
 * Fetches the account balance off the UI thread using the saved login user name and password, and
 * stores it in DialerActivity.balance. It then posts BalanceLabelRunnable to the balance label, so
 * the label is updated on the UI thread.
 */
package com.vx.ui.dialpad;

import com.vx.utils.LoginHelper;

class BalanceFetchThread extends Thread {
    final RegistrationStatusReceiver receiver;

    BalanceFetchThread(final RegistrationStatusReceiver registrationStatusReceiver) {
        receiver = registrationStatusReceiver;
    }

    @Override
    public void run() {
        final String userName = receiver.activity.prefs.getString("login_username");
        // The password comes from the static shared prefs, while the user name comes from the
        // activity's prefs.
        final String password = DialerActivity.sharedPrefs.getString("login_password");
        DialerActivity.balance = LoginHelper.fetchBalance(receiver.activity.getApplicationContext(), userName, password);
        DialerActivity.balanceLabel.post(new BalanceLabelRunnable(this));
    }
}
