/*
 * Handles registration status broadcasts whose action is Home.actionPrefix followed by
 * ".RegistrationStatus", reading the status code from the "RegStatus" extra and the account id
 * from "AccountID". It records the registered account id on the activity and in prefs. It maps the
 * code to a status message, saves that message under "Registration" and shows it in the status
 * label. On any code other than 200 it hides the balance and cancels the notification. On 200 it
 * reloads the selected account's name from the database and, when the one-shot "isbalancehit" flag
 * is set, clears it, refreshes the notification and starts a BalanceFetchThread.
 */
package com.vx.ui.dialpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vx.ui.Home;
import com.vx.utils.NotificationService;

class RegistrationStatusReceiver extends BroadcastReceiver {
    final DialerActivity activity;

    RegistrationStatusReceiver(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // A missing RegStatus extra reads as 0, which is shown as "Registering...".
        final int regStatus = intent.getIntExtra("RegStatus", 0);
        System.out.println("OnRegStateCb=" + regStatus);
        System.out.println("Onrecieve : " + regStatus);
        if (action.equals(Home.actionPrefix + ".RegistrationStatus")) {
            // A missing AccountID becomes -1, and AccountSwitchClickListener later unregisters
            // whichever id is stored here.
            activity.registeredAccountId = intent.getIntExtra("AccountID", -1);
            activity.prefs.putInt("AccID", activity.registeredAccountId);
            // Any code other than 200, including the in-progress codes 0 and -1, hides and clears
            // the balance.
            if (regStatus != 200) {
                DialerActivity.balanceLabel.setVisibility(View.INVISIBLE);
                DialerActivity.balanceLabel.setText("");
                final NotificationService notificationSrv = NotificationService.getInstance();
                if (notificationSrv != null) {
                    System.out.println("notificationcanceling");
                    notificationSrv.cancelNotification();
                }
            }
            // For example, 403 shows the credential message, -2 clears the rate label and asks for
            // a connection check, and an unlisted code such as 500 falls through to "Registration
            // Failed".
            switch (regStatus) {
            case 401:
            case 403:
                activity.prefs.putString("Registration", "Wrong Username or Password");
                DialerActivity.statusLabel.setText("Wrong Username or Password");
                break;
            case 404:
                activity.prefs.putString("Registration", "Wrong Username or Password");
                DialerActivity.statusLabel.setText("Wrong Username or Password");
                break;
            case 503:
            case -2:
                activity.rateLabel.setText("");
                activity.prefs.putString("Registration", "Please check your internet connection");
                DialerActivity.statusLabel.setText("Please check your internet connection");
                break;
            case 200:
                activity.prefs.putString("Registration", "Ready to Call");
                DialerActivity.statusLabel.setText("Ready to Call");
                // The rate that RateLookupTask saved under "rates" is shown again only when a
                // number has been typed.
                if (DialerActivity.numberField.getText().toString().trim().length() > 0) activity.rateLabel.setText("Total " + DialerActivity.sharedPrefs.getString("rates") + " min");

                // The selected account is read from the database by the id saved under
                // "AccountID", with the database opened just for that read.
                activity.selectedAccountId = activity.prefs.getInt("AccountID");
                activity.accountDb.open();
                activity.selectedAccount = activity.accountDb.getAccount(activity.selectedAccountId);
                activity.accountDb.close();
                if (activity.selectedAccount.getUserName() != null) activity.accountNameText.setText("" + activity.selectedAccount.getUserName());

                // isbalancehit acts as a one-shot flag: it is cleared before the fetch starts, so
                // later 200 broadcasts skip the balance fetch until something sets the flag again.
                final boolean isBalanceHit = activity.prefs.getBoolean("isbalancehit");
                System.out.println("Bal  hit isbalancehit" + isBalanceHit);
                if (isBalanceHit) {
                    activity.prefs.putBoolean("isbalancehit", false);
                    final NotificationService notificationService = NotificationService.getInstance();
                    if (notificationService != null) notificationService.refreshNotification();
                    new BalanceFetchThread(this).start();
                } else {
                    System.out.println("Bal not hit isbalancehit" + isBalanceHit);
                }
                break;
            case 408:
                activity.prefs.putString("Registration", "Request Time out");
                DialerActivity.statusLabel.setText("Request Time out");
                break;
            case 0:
            case -1:
                activity.prefs.putString("Registration", "Registering...");
                DialerActivity.statusLabel.setText("Registering...");
                break;
            default:
                activity.prefs.putString("Registration", "Registration Failed");
                DialerActivity.statusLabel.setText("Registration Failed");
                break;
            }
        }
    }
}
