/*
 * Copies the server address, path and server list from resources into static fields, registers two
 * receivers and takes one of three routes. Without islogin it opens LoginActivity; with a
 * connection it runs ConnectionCheckRunnable a second later; offline it runs
 * ContactsThenNavigateTask. Its static flags are read by other screens, such as registering, which
 * Home.onResume clears, and needsLogin, which Settings_Activity checks. showMessageDialog is the
 * two-button dialog that those screens also use.
 */
package com.vx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.vx.utils.NetworkChangeReceiver;
import com.vx.utils.NetworkUtils;
import com.vx.utils.PreferenceProvider;
import com.vx.utils.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: opens the login screen without a saved login, else syncs with the provisioning
 * server (or, offline, loads the contacts) and opens Home.
 */
public class SplashActivity extends Activity {

    public static boolean needsLogin;
    public static boolean registering;
    public static boolean navigateHome;
    public static boolean homeReady;
    public static ArrayList serverList = new ArrayList();

    ArrayList contactList = new ArrayList();
    PreferenceProvider settings;
    Dialog dialog;
    boolean statusReceived;
    boolean isPaused;
    private NetworkStatusReceiver networkStatusReceiver;
    private NetworkChangeReceiver networkChangeReceiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        settings = new PreferenceProvider(this);
        // Set on every launch before any route below runs, because the login code, the service and
        // the dialer build their requests from these statics.
        ServerConfig.serverUrl = getString(R.string.server_url);
        ServerConfig.serverPath = getString(R.string.server_path);
        serverList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.server_list)));

        networkStatusReceiver = new NetworkStatusReceiver(this);
        registerReceiver(networkStatusReceiver, new IntentFilter(Home.actionPrefix + ".NetworkStatus"), Context.RECEIVER_NOT_EXPORTED);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);

        if (!settings.getBoolean("islogin")) {
            settings.putBoolean("settingslogin", false);
            startActivity(new Intent(this, LoginActivity.class));
            // finish removes the splash, so going back from the login screen does not return here.
            finish();
        } else if (NetworkUtils.isConnected(this)) {
            // The check is posted to the main thread to run after 1000 ms rather than at once.
            new Handler(Looper.getMainLooper()).postDelayed(new ConnectionCheckRunnable(this), 1000);
        } else {
            new ContactsThenNavigateTask(this).execute(new Void[0]);
        }
    }

    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    protected void onDestroy() {
        // Both receivers are unregistered even on the login route, because both were registered
        // before the branch.
        unregisterReceiver(networkStatusReceiver);
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    /** Tells why the sync did not get through, with Settings and Exit. */
    void showStatus(int status) {
        // statusReceived records that a status came in, whatever the message turns out to be.
        statusReceived = true;
        String message = "Server Error";
        // Status 2 takes precedence over the connection check. Any other status reads Server Error
        // when online and asks for a connection when offline, so status 3 offline shows the
        // connection text.
        if (status == 2)
            message = "Inactive dialer";
        else if (!NetworkUtils.isConnected(this))
            message = "Please check your internet connection";
        // An earlier dialog is dismissed first, so two status dialogs never stack.
        if (dialog != null)
            dialog.dismiss();
        dialog = showMessageDialog(this, message, "Settings", new OpenSettingsClickListener(this), "Exit", new ExitSplashClickListener(this));
    }

    /** The app's two-button message dialog, shown. */
    static Dialog showMessageDialog(Activity activity, String message, String ok, View.OnClickListener onOk, String cancel, View.OnClickListener onCancel) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);
        // Back cannot close it, and the buttons do not dismiss it on their own, so each listener
        // must call dismiss.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        Button okButton = dialog.findViewById(R.id.dialog_ok);
        okButton.setText(ok);
        okButton.setOnClickListener(onOk);
        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(onCancel);
        dialog.show();
        // Returned so the caller can keep it, as showStatus and Home do in their dialog fields,
        // and dismiss it later.
        return dialog;
    }
}
