package com.vx;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.haramaintel.app.R;
import com.vx.ui.Home;
import com.vx.ui.SplashActivity;
import com.vx.ui.dialpad.DialerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app from its launcher under Robolectric, with the
 * provisioning server of stubs/ on this machine, and prints each screen it reaches. With
 * -Duser=, -Dpassword= and -Dbrandpin= it logs in on the login screen as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.installContacts();
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println(AppTestSupport.screen(screen));
            screen = AppTestSupport.follow(screen);
            assertNotNull("the splash opened no screen", screen);
            System.out.println(AppTestSupport.screen(screen));
            if (System.getProperty("user") != null) {
                ((EditText) screen.findViewById(R.id.username_field)).setText(System.getProperty("user"));
                ((EditText) screen.findViewById(R.id.password_field)).setText(System.getProperty("password", ""));
                ((EditText) screen.findViewById(R.id.brandpin_field)).setText(System.getProperty("brandpin", ""));
                screen.findViewById(R.id.submit_button).performClick();
                Activity next = AppTestSupport.follow(screen);
                System.out.println(AppTestSupport.screen(next == null ? screen : next));
                screen = next == null ? screen : next;
            }
            if (screen instanceof Home) {
                // Robolectric's TabHost starts no tab activity: the keypad tab's is built from its
                // intent, and Home registers again now that the keypad listens, as it had on a device.
                Intent keypad = shadowOf(shadowOf(Home.tabHost).getSpecByTag("keypad")).getContentAsIntent();
                Activity dialer = Robolectric.buildActivity(DialerActivity.class, keypad).setup().get();
                Home.registerAccount(Home.settings.getInt("AccountID"));
                AppTestSupport.await(() -> DialerActivity.statusLabel.getText().toString().equals("Ready to Call")
                        && DialerActivity.balanceLabel.getText().length() > 0);
                System.out.println("Home, tab keypad: " + AppTestSupport.screen(dialer));
            }
        } finally {
            AppTestSupport.stopServer();
        }
    }
}
