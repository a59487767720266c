/*
 * Builds the keypad tab: key views tagged 0 to 15 share one click listener, with long clicks on 0
 * and 15, and edits to the number go through DialpadTextWatcher. Registration broadcasts from Home
 * arrive through RegistrationStatusReceiver. The number field, two labels and the preferences are
 * also put in static fields, which each new instance overwrites. placeCall saves the number as
 * lastcallnumber, which Home reads when opened from the notification, and starts the call on the
 * UI thread. fetchRate asks the server for a number's rate, and setupListView sizes a list to its
 * rows for use in a dialog.
 */
package com.vx.ui.dialpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.vx.db.OpxmlDatabase;
import com.vx.model.Account;
import com.vx.ui.CountryListActivity;
import com.vx.ui.Home;
import com.vx.utils.LoginHelper;
import com.vx.utils.PreferenceProvider;
import com.vx.utils.ServerConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/** The keypad tab: number field, keys, rate, registration state, balance and account picker. */
public class DialerActivity extends Activity {

    public static EditText numberField;
    public static TextView balanceLabel;
    public static TextView statusLabel;
    public static PreferenceProvider sharedPrefs;
    public static String balance = "";

    PreferenceProvider prefs;
    List accounts;
    OpxmlDatabase accountDb;
    AccountListAdapter accountAdapter;
    int registeredAccountId;
    TextView accountNameText;
    TextView rateLabel;
    String rateNumber;
    String ratePrefix;
    boolean prefixChanged;
    boolean callInProgress;
    TonePlayer tonePlayer;
    int screenWidth;
    int screenHeight;
    int selectedAccountId;
    Account selectedAccount;
    private RegistrationStatusReceiver registrationReceiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer);
        prefs = new PreferenceProvider(this);
        // sharedPrefs refers to the same provider as prefs and can be reached without an instance.
        sharedPrefs = prefs;
        accountDb = new OpxmlDatabase(this);
        tonePlayer = new TonePlayer();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // The width and height are those at creation.
        screenHeight = metrics.heightPixels;

        numberField = findViewById(R.id.number_field);
        balanceLabel = findViewById(R.id.balance_label);
        statusLabel = findViewById(R.id.status_label);
        rateLabel = findViewById(R.id.rate_label);
        accountNameText = findViewById(R.id.account_name);
        numberField.addTextChangedListener(new DialpadTextWatcher(this));
        numberField.setOnTouchListener(new HideKeyboardTouchListener(this));

        View keypad = findViewById(R.id.keypad);
        DialpadKeyClickListener keyListener = new DialpadKeyClickListener(this);
        DialpadLongClickListener longClickListener = new DialpadLongClickListener(this);
        // Tags are looked up as the text "0" to "15"; a missing tag is skipped, so a layout may
        // have fewer keys.
        for (int key = 0; key <= 15; key++) {
            View keyView = keypad.findViewWithTag(String.valueOf(key));
            if (keyView == null)
                continue;
            keyView.setOnClickListener(keyListener);
            // Only keys 0 and 15 take long clicks, and they share one listener.
            if (key == 0 || key == 15)
                keyView.setOnLongClickListener(longClickListener);
        }

        accountNameText.setText(prefs.getString("AccountUserName"));
        accountNameText.setOnClickListener(new AccountListClickListener(this));
        findViewById(R.id.countries_button).setOnClickListener(view -> startActivity(new Intent(this, CountryListActivity.class)));
        registrationReceiver = new RegistrationStatusReceiver(this);
        // Not exported, so only this app's broadcasts, such as the one from Home.registerAccount,
        // reach it.
        registerReceiver(registrationReceiver, new IntentFilter(Home.actionPrefix + ".RegistrationStatus"), Context.RECEIVER_NOT_EXPORTED);
    }

    protected void onResume() {
        super.onResume();
        // Shows the stored Registration text on each resume.
        statusLabel.setText(prefs.getString("Registration"));
        // Posted, so the balance is shown on the UI thread after onResume returns.
        balanceLabel.post(new BalanceDisplayRunnable(this));
    }

    protected void onDestroy() {
        unregisterReceiver(registrationReceiver);
        super.onDestroy();
    }

    void appendDigit(String digit) {
        // The digit always goes at the end, wherever the cursor is: "12" plus "3" gives "123".
        String number = numberField.getText().toString() + digit;
        numberField.setText(number);
        // The cursor is placed by a runnable posted after setText, which receives the final
        // number.
        numberField.post(new CursorToEndRunnable(this, number));
    }

    void placeCall() {
        callInProgress = true;
        String number = numberField.getText().toString().trim();
        // Saved before the call starts, so Home can reopen the call screen with it when opened
        // from the notification.
        prefs.putString("lastcallnumber", number);
        runOnUiThread(new StartOutgoingCallRunnable(this, number));
    }

    /** The provisioning server's rate answer for a number, "" when it can't be had. */
    String fetchRate(String number) throws UnsupportedEncodingException {
        // Both values are URL-encoded, so the number "0044 20" is sent as "0044+20".
        String address = ServerConfig.serverUrl + "/rate?username=" + URLEncoder.encode(prefs.getString("login_username"), "UTF-8")
                + "&number=" + URLEncoder.encode(number, "UTF-8");
        try {
            // Any IOException, from connecting or from reading, gives "" instead, so "" can mean
            // either a failure or an empty reply.
            return LoginHelper.get(address, new PlatformHostnameVerifier(this), new PlatformTrustManager(this)).trim();
        } catch (IOException e) {
            return "";
        }
    }

    /** Makes a list as tall as its rows, so that it shows them all inside a dialog. */
    static void setupListView(ListView listView) {
        // The list needs an adapter first; without one, getAdapter returns null and the loop
        // throws.
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            // UNSPECIFIED for both dimensions lets each row take its natural size.
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, so three rows of 50 with dividers of 2 give
        // 150 + 2*2 = 154. Math.max keeps an empty list at 0 rather than minus one divider.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
