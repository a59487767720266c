/*
 * Opens the account picker when its view is clicked, unless the voice engine reports an active
 * call. It reloads every account from the activity's account database and stores the list on the
 * activity, where AccountListAdapter reads it. The list is then shown in a borderless dialog whose
 * adapter is built with this listener and the dialog itself.
 */
package com.vx.ui.dialpad;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.haramaintel.app.R;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

class AccountListClickListener implements View.OnClickListener {
    final DialerActivity activity;

    AccountListClickListener(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    public void onClick(final View v) {
        try {
            final SWIGTYPE_p__VX_ERROR error = new SWIGTYPE_p__VX_ERROR();
            // The call count is asked for only once the engine says it is initialized; otherwise
            // zero calls are assumed, so the picker can open.
            final int noOfCalls = VoxEngine.JNI_VX_IsAppInitialized(error) ? VoxEngine.JNI_VX_GetCallCount(error) : 0;
            if (noOfCalls > 0) {
                Toast.makeText(activity.getApplicationContext(), "Call is in progress please try after ending the Call", 1000).show();
            } else {
                final Dialog accountDialog = new Dialog(activity);
                accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                accountDialog.setContentView(R.layout.multipleaccountlist_dialog);
                accountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final ListView accountList = accountDialog.findViewById(R.id.multipleaccounts_list);
                // The database is opened just for this read and closed again before the list is
                // used.
                activity.accountDb.open();
                activity.accounts = activity.accountDb.getAllAccounts();
                activity.accountDb.close();
                System.out.println("Accounts sizt: " + activity.accounts.size());
                // The adapter receives this listener so rows can reach the activity, and the
                // dialog so that choosing an account can dismiss it.
                activity.accountAdapter = new AccountListAdapter(this, activity.getApplication(), R.layout.multipleaccountlist_item, R.id.textView_remote, activity.accounts, accountDialog);
                accountList.setAdapter(activity.accountAdapter);
                DialerActivity.setupListView(accountList);
                accountDialog.show();
            }
        } catch (final Throwable th) {
        }
    }
}
