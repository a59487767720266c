/*
 * Sets up the three tabs, makes sure the native voice engine is initialized and registers the
 * account whose database id is saved under AccountID. Registration reads the account from the
 * database, hands its credentials to the engine with the configured SIP server and broadcasts the
 * outcome on the RegistrationStatus action. Background login results arrive on the Status action
 * through HomeStatusReceiver and go to handleStatusUpdate. settings and tabHost are static, so
 * registerAccount uses the last created Home's values and works only after onCreate has set
 * settings.
 */
package com.vx.ui;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.vx.contacts.ContactsLoader;
import com.vx.db.OpxmlDatabase;
import com.vx.model.Account;
import com.vx.ui.dialpad.DialerActivity;
import com.vx.utils.LoginHelper;
import com.vx.utils.NotificationService;
import com.vx.utils.PreferenceProvider;
import com.vx.utils.ServerConfig;

import java.util.ArrayList;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

/** The main screen: keypad, contacts and account tabs; registers the selected account. */
public class Home extends TabActivity {

    public static TabHost tabHost;
    public static PreferenceProvider settings;
    public static String actionPrefix = "com.haramaintel.app";

    Dialog dialog;
    String callNumber;
    private final ArrayList contactList = new ArrayList();
    private HomeStatusReceiver statusReceiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        settings = new PreferenceProvider(this);
        tabHost = getTabHost();
        // The keypad tab hosts a whole DialerActivity; the other two tabs show views from this
        // layout.
        tabHost.addTab(tabHost.newTabSpec("keypad").setIndicator("Keypad").setContent(new Intent(this, DialerActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("contacts").setIndicator("Contacts").setContent(R.id.contacts_list));
        tabHost.addTab(tabHost.newTabSpec("account").setIndicator("Account").setContent(R.id.account_tab));
        tabHost.setOnTabChangedListener(new HomeTabChangeListener(this));
        findViewById(R.id.settings_button).setOnClickListener(new OpenSettingsListener(this));
        statusReceiver = new HomeStatusReceiver(this);
        // Not exported, so only this app's own broadcasts, such as OpxmlService's status, reach
        // the receiver.
        registerReceiver(statusReceiver, new IntentFilter(actionPrefix + ".Status"), Context.RECEIVER_NOT_EXPORTED);

        SWIGTYPE_p__VX_ERROR error = new SWIGTYPE_p__VX_ERROR();
        // Init runs only when the engine reports it is not yet initialized, so creating Home again
        // does not initialize it twice.
        if (!VoxEngine.JNI_VX_IsAppInitialized(error))
            VoxEngine.JNI_VX_Init(error);
        // An id with no row makes registerAccount return without registering or broadcasting.
        registerAccount(settings.getInt("AccountID"));
        startService(new Intent(this, NotificationService.class));
        new RecentCloseThread(this, "RecentCloseThread").start();
        openFromNotification(getIntent());
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see the new intent.
        setIntent(intent);
        openFromNotification(intent);
    }

    /** From the notification: the call screen while a call is up, else the account tab. */
    private void openFromNotification(Intent intent) {
        // Only intents carrying notification=true act here; a plain launch is ignored.
        if (!intent.getBooleanExtra("notification", false))
            return;
        callNumber = settings.getString("lastcallnumber");
        // A call count above zero means a call is up, so the in-call screen opens.
        if (VoxEngine.JNI_VX_GetCallCount(new SWIGTYPE_p__VX_ERROR()) > 0)
            runOnUiThread(new InCallLaunchRunnable(this));
        else
            runOnUiThread(new NotificationTabRunnable(this));
    }

    protected void onResume() {
        super.onResume();
        if (SplashActivity.registering) {
            // The flag is cleared before the work, so this runs once each time it is set.
            SplashActivity.registering = false;
            // Registers the saved login, which the settings form may have changed.
            LoginHelper.selectAccount(settings.getString("login_username"), settings.getString("login_password"), settings);
            // AccountID is read only after selectAccount has run.
            registerAccount(settings.getInt("AccountID"));
        }
        showAccount();
    }

    /** Fills the account tab with the stored user name and registration text. */
    void showAccount() {
        ((TextView) findViewById(R.id.account_user)).setText(settings.getString("AccountUserName"));
        ((TextView) findViewById(R.id.account_status)).setText(settings.getString("Registration"));
    }

    protected void onDestroy() {
        // Matches the registration in onCreate; a receiver left registered would outlive the
        // activity.
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    public void onBackPressed() {
        dialog = SplashActivity.showMessageDialog(this, "Do you want to exit?", "Yes", new ExitIfNoCallListener(this), "No", new HomeDialogCloseListener(this));
    }

    /** Reloads the contacts tab. */
    void refreshTab() {
        // Loads on the caller's thread; a failure only sets ContactsLoader.errorMessage, which is
        // not read here.
        ContactsLoader.load(this, contactList);
        ((ListView) findViewById(R.id.contacts_list)).setAdapter(new SimpleAdapter(this, contactList, android.R.layout.simple_list_item_2,
                new String[] {"name", "number"}, new int[] {android.R.id.text1, android.R.id.text2}));
    }

    /**
     * Registers a stored account with the engine on the SIP server and broadcasts the result:
     * RegStatus 200 when the engine took it, and the engine's AccountID.
     */
    public static void registerAccount(int accountDbId) {
        OpxmlDatabase db = new OpxmlDatabase(settings.context);
        // The database is opened and closed around the one lookup.
        db.open();
        Account account = db.getAccount(accountDbId);
        db.close();
        if (account == null)
            return;
        // The engine returns its own account id, distinct from the database id passed in.
        int engineId = VoxEngine.JNI_VX_RegisterAccount(account.getUserName(), account.getPassword(), ServerConfig.sipServer, new SWIGTYPE_p__VX_ERROR());
        settings.putBoolean("isbalancehit", true);
        Intent intent = new Intent(actionPrefix + ".RegistrationStatus");
        // A negative id counts as failure, so -1 gives RegStatus 500 while 0 or 3 give 200.
        intent.putExtra("RegStatus", engineId >= 0 ? 200 : 500);
        intent.putExtra("AccountID", engineId);
        // Sent on failure too, with the negative id, so listeners learn every outcome once an
        // account row was found.
        settings.context.sendBroadcast(intent);
    }

    /** A background refresh's status: 5 with new data registers again, others are shown. */
    static void handleStatusUpdate(Home home, int status, boolean opxmlupdate) {
        // Status 5 registers again only when opxmlupdate is true; 5 without it does nothing.
        if (status == 5) {
            if (opxmlupdate)
                registerAccount(settings.getInt("AccountID"));
        } else if (status == 2) {
            home.dialog = SplashActivity.showMessageDialog(home, "Inactive dialer", "OK", new DismissAndFinishListener(home), "Cancel", new HomeDialogDismissListener(home));
        } else {
            home.dialog = SplashActivity.showMessageDialog(home, "Server Error", "OK", new DismissHomeDialogListener(home), "Cancel", new HomeDialogHideListener(home));
        }
    }
}
