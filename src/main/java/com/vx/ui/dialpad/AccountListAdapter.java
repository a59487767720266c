/*
 * Binds each stored account to a row of the account picker dialog, showing its user name and
 * ticking the checkbox of the account whose id is saved under "AccountID". Rows read the account
 * list from the dialer activity through the click listener that created the adapter, not from the
 * adapter's own items. Each row's checkbox gets a new AccountSwitchClickListener that carries the
 * saved id and the dialog, so a tap can switch accounts and close the picker.
 */
package com.vx.ui.dialpad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.vx.model.Account;

import java.util.List;

class AccountListAdapter extends ArrayAdapter {
    /**
     * Gives access to the dialer activity, whose accounts list and prefs drive each row;
     * AccountSwitchClickListener also reaches the activity through it.
     */
    final AccountListClickListener listener;
    private final Dialog dialog;

    AccountListAdapter(final AccountListClickListener clickListener, final Context context, final int layoutResourceId, final int textViewResourceId, final List objects, final Dialog dialog) {
        super(context, layoutResourceId, textViewResourceId, objects);
        listener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The superclass inflates or reuses the row, and both views are looked up inside it, so
        // the row layout must contain both ids.
        final View v = super.getView(position, convertView, parent);
        final TextView userNameView = v.findViewById(R.id.textView_remote);
        final CheckBox selectBox = v.findViewById(R.id.dontdistrub_check);

        // With no accounts list, the row is returned as inflated, with no text set and no switch
        // listener attached.
        if (listener.activity.accounts != null) {
            final Account item = (Account) listener.activity.accounts.get(position);
            userNameView.setText("" + item.getUserName());
            final int accountId = listener.activity.prefs.getInt("AccountID");
            if (accountId == item.getId()) {
                selectBox.setChecked(true);
            } else {
                selectBox.setChecked(false);
            }
            // The saved id is captured here, so a tap compares against the id that was current
            // when the row was drawn.
            selectBox.setOnClickListener(new AccountSwitchClickListener(this, item, accountId, selectBox, dialog));
        }
        return v;
    }
}
