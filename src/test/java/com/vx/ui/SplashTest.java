/*
 * Exercises the startup screen. With no saved login it routes to LoginActivity; otherwise it syncs
 * through SplashActivity.serverList, uses cached provisioning data or contacts when needed, and
 * shows a status dialog when the sync fails. Tests seed preferences with saveLogin and saveOpxml,
 * start the splash, then read the started intent, the dialog text and ServerConfig. The static
 * fields serverList, needsLogin, registering and ServerConfig.sipServer are shared state, so a
 * test can edit the server list on a splash that is already running. The helper runSplash waits
 * only until a status arrives or a screen is queued.
 */
package com.vx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.sun.net.httpserver.HttpServer;
import com.vx.AppTest;
import com.vx.AppTestSupport;
import com.vx.service.OpxmlService;
import com.vx.utils.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class SplashTest extends AppTest {

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Runs the splash until it shows a status or opens a screen. */
    private SplashActivity runSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so callers can still take it with
        // nextStarted afterwards.
        AppTestSupport.await(() -> splash.statusReceived || shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void withoutSavedLoginOpensLoginScreen() {
        // Set beforehand to show that the splash clears settingslogin when it routes to the login
        // screen.
        prefs.putBoolean("settingslogin", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
        assertFalse(prefs.getBoolean("settingslogin"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedLoginSyncsWithServerAndOpensHome() {
        saveLogin("alice", "alice123", "1234");
        SplashActivity splash = runSplash();
        Intent home = AppTestSupport.nextStarted(splash);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // The Home intent carries exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertEquals("sip.localhost", ServerConfig.sipServer);
        assertEquals("alice", prefs.getString("AccountUserName"));
        assertEquals(3, opxmlRows());
    }

    @Test
    public void loginFailsOverToTheNextServer() throws Exception {
        HttpServer second = AppTestSupport.startSecondServer();
        try {
            saveLogin("carol", "carol123", "1234");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The entry is appended after setup, while the sync is still under way. Carol ends on
            // the second server, as sip.second shows, so the splash moved past the first entry to
            // the appended one.
            SplashActivity.serverList.add(AppTestSupport.address(second));
            assertEquals(Home.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
            assertEquals("sip.second", ServerConfig.sipServer);
        } finally {
            // Stopped in finally so the second server does not outlive a failed assertion.
            second.stop(0);
        }
    }

    @Test
    public void cachedDataIsRestoredAndRefreshedInTheBackground() {
        saveLogin("alice", "alice123", "1234");
        // The cache holds status 5, a sipserver and a balance. The splash opens Home from these
        // values before any fresh answer arrives.
        Map<String, String> cached = new HashMap<>();
        cached.put("status", "5");
        cached.put("sipserver", "sip.cached");
        cached.put("balance", "1.00");
        saveOpxml(cached);
        SplashActivity splash = runSplash();
        assertEquals(Home.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
        assertEquals("sip.cached", ServerConfig.sipServer);

        // The refresh runs in OpxmlService, which Robolectric does not start by itself. The test
        // therefore builds the service from the captured intent and delivers one start command.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OpxmlService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(OpxmlService.class, service).create().startCommand(0, 1);
        // The Status broadcast reports status 5 with opxmlupdate set. By then ServerConfig holds
        // sip.localhost from the fresh answer instead of the cached sip.cached.
        assertTrue(AppTestSupport.await(() -> !broadcasts(Home.actionPrefix + ".Status").isEmpty()));
        Intent status = broadcasts(Home.actionPrefix + ".Status").get(0);
        assertEquals("5", status.getStringExtra("status"));
        assertTrue(status.getBooleanExtra("opxmlupdate", false));
        assertEquals("sip.localhost", ServerConfig.sipServer);
    }

    @Test
    public void failedSyncOffersSettingsAndExit() {
        // Brand pin 9999 makes the sync end in Server Error. OK opens the system settings and
        // keeps the splash open; Cancel on a later status dialog finishes it.
        saveLogin("alice", "alice123", "9999");
        SplashActivity splash = runSplash();
        assertEquals("Server Error", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("android.settings.SETTINGS", AppTestSupport.nextStarted(splash).getAction());
        assertFalse(splash.isFinishing());

        // showStatus can be called directly with a status code to raise the dialog again.
        splash.showStatus(7);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void statusMessagesFollowTheCause() throws Exception {
        saveLogin("alice", "alice123", "5555");
        // Pin 5555 gives the brand message. After a good pin is restored, stopping the server
        // turns the same start into Server Error.
        assertEquals("Inactive dialer", dialogText(runSplash()));

        prefs.putString("login_brandpin", "1234");
        AppTestSupport.stopServer();
        try {
            assertEquals("Server Error", dialogText(runSplash()));
            disconnect();
            // With the network down, the text comes from calling showStatus(3) on a splash that
            // has already received its status.
            runSplash().showStatus(3);
            assertEquals("Please check your internet connection", dialogText());
        } finally {
            // Restarted in finally because the other tests need the server running.
            AppTestSupport.startServer();
        }
    }

    private String dialogText(SplashActivity splash) {
        // Checked first so the text read belongs to this splash's status dialog rather than an
        // older one.
        assertTrue(splash.statusReceived);
        return dialogText();
    }

    @Test
    public void networkBackRetriesTheSyncOnce() {
        saveLogin("alice", "alice123", "9999");
        SplashActivity splash = runSplash();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        prefs.putString("login_brandpin", "1234");
        // Two connectivity broadcasts arrive while the failure dialog is showing, but only one
        // retry runs. A single Home start is queued, none follows after settling, and the dialog
        // is closed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Home.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
        AppTestSupport.settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineStartLoadsContactsThenOpensHome() {
        saveLogin("alice", "alice123", "1234");
        // Offline with contacts installed, the splash opens Home after loading the two contacts.
        disconnect();
        AppTestSupport.installContacts();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Home.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
        assertEquals(2, splash.contactList.size());
    }

    @Test
    public void offlineStartWithoutContactsOpensLoginScreen() {
        saveLogin("alice", "alice123", "1234");
        prefs.putBoolean("settingslogin", true);
        disconnect();
        // Offline without contacts, it falls back to the login screen and clears settingslogin.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
        assertFalse(prefs.getBoolean("settingslogin"));
    }

    @Test
    public void pausedOrAnsweredSplashDoesNotNavigate() {
        saveLogin("alice", "alice123", "1234");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // A splash paused before its sync completes does not navigate when the result comes in.
        controller.pause();
        AppTestSupport.settle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A splash that already has statusReceived set also ignores the sync result, though its
        // settings are still loaded.
        splash.statusReceived = true;
        AppTestSupport.settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNotNull(splash.settings);
    }
}
