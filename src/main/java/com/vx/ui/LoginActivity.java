package com.vx.ui;

/** The login screen that the app opens without a saved login: the same form as Settings_Activity. */
public class LoginActivity extends Settings_Activity {
}
