/*
 * The login form checks that all three fields are filled, saves them to preferences, disables
 * submit and runs AuthenticationTask behind a loading dialog. On success onAuthenticated starts
 * ContactsLoadTask, and onLoginSuccess either starts OpxmlLoginTask when SplashActivity.needsLogin
 * is set or marks the login done and returns to Home. requestAuthentication reads the saved
 * preferences, not the fields, so the values must be saved before the task runs.
 */
package com.vx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.haramaintel.app.R;
import com.vx.utils.LoginHelper;
import com.vx.utils.PreferenceProvider;
import com.vx.utils.ServerConfig;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The login form: username, password and brand pin. Submit authenticates, loads the contacts,
 * then logs in to the provisioning server or goes back to Home.
 */
public class Settings_Activity extends Activity {

    PreferenceProvider settings;
    ArrayList contactList = new ArrayList();
    LoadingDialog progressDialog;
    Button submitButton;
    Dialog dialog;
    private EditText usernameField;
    private EditText passwordField;
    private EditText brandPinField;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        settings = new PreferenceProvider(this);
        usernameField = findViewById(R.id.username_field);
        passwordField = findViewById(R.id.password_field);
        brandPinField = findViewById(R.id.brandpin_field);
        submitButton = findViewById(R.id.submit_button);
        // Only the username and brand pin are restored; the password field starts empty.
        usernameField.setText(settings.getString("login_username"));
        brandPinField.setText(settings.getString("login_brandpin"));
        submitButton.setOnClickListener(view -> submit());
    }

    private void submit() {
        // Trimmed, so fields holding only spaces count as empty and surrounding spaces are never
        // saved.
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String brandPin = brandPinField.getText().toString().trim();
        if (username.length() == 0 || password.length() == 0 || brandPin.length() == 0) {
            showMessage(this, "Please enter username, password and brand pin");
            return;
        }
        settings.putString("login_username", username);
        settings.putString("login_password", password);
        settings.putString("login_brandpin", brandPin);
        // Disabled so that a second tap cannot start a second authentication while one is running.
        submitButton.setEnabled(false);
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        new AuthenticationTask(this).execute(new Void[0]);
    }

    /** Asks the server whether the saved username and password are good: "true" or "false". */
    String requestAuthentication() throws IOException {
        // Each value is URL-encoded as UTF-8, so a user name such as a&b travels as a%26b and
        // cannot split the query.
        return LoginHelper.get(ServerConfig.serverUrl + "/auth?username=" + URLEncoder.encode(settings.getString("login_username"), "UTF-8")
                + "&password=" + URLEncoder.encode(settings.getString("login_password"), "UTF-8"),
                new PlatformHostnameVerifier(this), null).trim();
    }

    void onAuthenticated() {
        // The null check covers a call made while no loading dialog exists.
        if (progressDialog != null)
            progressDialog.dismiss();
        new ContactsLoadTask(this).execute(new Void[0]);
    }

    void onLoginSuccess() {
        // With needsLogin set, OpxmlLoginTask takes over and islogin is not written here.
        if (SplashActivity.needsLogin) {
            new OpxmlLoginTask(this).execute(new Void[0]);
            return;
        }
        // islogin true sends the next SplashActivity start down the sync route instead of to the
        // login screen.
        settings.putBoolean("islogin", true);
        Intent intent = new Intent(this, Home.class);
        // CLEAR_TOP closes the activities above an existing Home in this task rather than stacking
        // another Home over them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    static void showMessage(Settings_Activity activity, String message) {
        activity.dialog = SplashActivity.showMessageDialog(activity, message, "OK", new SettingsDialogDismissListener(activity),
                "Cancel", new SettingsDialogCancelListener(activity));
    }
}
