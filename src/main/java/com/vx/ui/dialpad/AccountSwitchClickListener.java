/*
 * Handles a tap on an account row's checkbox in the picker. Tapping the account that is already
 * saved only re-ticks its box. Tapping another account unregisters the activity's registered
 * account from the voice engine, registers the chosen one through Home, and saves its id and user
 * name to prefs. It then shows the name on the dialer, refreshes the list and closes the dialog.
 */
package com.vx.ui.dialpad;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.vx.model.Account;
import com.vx.ui.Home;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

class AccountSwitchClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    private final Account account;
    /**
     * The saved account id as read when the row was drawn; it is compared with this row's own id
     * on each tap.
     */
    private final int accountId;
    private final CheckBox checkBox;
    private final Dialog dialog;

    AccountSwitchClickListener(final AccountListAdapter adapter, final Account account, final int accountId, final CheckBox checkBox, final Dialog dialog) {
        this.adapter = adapter;
        this.account = account;
        this.accountId = accountId;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    public void onClick(final View v) {
        Log.v("current user: ", "" + account.getUserName());
        if (accountId == account.getId()) {
            checkBox.setChecked(true);
        } else {
            try {
                final SWIGTYPE_p__VX_ERROR error = new SWIGTYPE_p__VX_ERROR();
                if (VoxEngine.JNI_VX_IsAppInitialized(error)) {
                    // Unregistering uses the id last reported by RegistrationStatusReceiver, which
                    // need not equal the saved id. Failures here are only logged, so registering
                    // the new account is still attempted.
                    VoxEngine.JNI_VX_UnRegisterAccount(adapter.listener.activity.registeredAccountId, error);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            try {
                Home.registerAccount(account.getId());
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Prefs, the label and the list are updated even if either engine call threw.
            checkBox.setChecked(true);
            adapter.listener.activity.prefs.putInt("AccountID", account.getId());
            adapter.listener.activity.prefs.putString("AccountUserName", account.getUserName());
            adapter.listener.activity.accountNameText.setText("" + account.getUserName());
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }
}
