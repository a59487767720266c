/*
 * Checks Home with a saved alice account on SIP domain sip.localhost and the provisioning server
 * that AppTest starts. The tests cover the tabs and first registration, the services Home starts,
 * the status dialogs for codes 2, 5, 7 and 0, the exit question that holds back while a call is
 * up, registering again after a login in Settings, the account tab, the notification's text and
 * tap, and the cleanup when the task leaves recents.
 */
package com.vx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.vx.AppTest;
import com.vx.AppTestSupport;
import com.vx.db.OpxmlDatabase;
import com.vx.ui.dialpad.DialerActivity;
import com.vx.ui.incall.InCallCardActivity;
import com.vx.utils.LoginHelper;
import com.vx.utils.NotificationService;
import com.vx.utils.RecentCloseService;
import com.vx.utils.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

public class HomeTest extends AppTest {

    /**
     * One error holder serves every engine call in these tests; none of them reads it.
     */
    private static final SWIGTYPE_p__VX_ERROR ERROR = new SWIGTYPE_p__VX_ERROR();

    @Before
    public void savedAccount() {
        OpxmlDatabase db = new OpxmlDatabase(app);
        // addAccount's returned row id becomes AccountID, the same keys LoginHelper.selectAccount
        // writes.
        prefs.putInt("AccountID", db.addAccount("alice", "alice123"));
        db.close();
        prefs.putString("AccountUserName", "alice");
        // AppTest resets sipServer to null and no login answer runs here, so the test sets the
        // domain itself.
        ServerConfig.sipServer = "sip.localhost";
    }

    private Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private List<Intent> registrations() {
        // Tests compare the size of this list before and after a step to count new registrations.
        return broadcasts(Home.actionPrefix + ".RegistrationStatus");
    }

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private void click(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private List<String> startedServices() {
        List<String> services = new ArrayList<>();
        // Drains the queue of started services; a service started without a component is named by
        // its action and package.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            services.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " in " + intent.getPackage());
        return services;
    }

    @Test
    public void opensWithTabsRegistersAndNotifies() {
        AppTestSupport.installContacts();
        Home home = home();
        assertEquals(DialerActivity.class.getName(),
                shadowOf(shadowOf(Home.tabHost).getSpecByTag("keypad")).getContentAsIntent().getComponent().getClassName());
        assertNotNull(shadowOf(Home.tabHost).getSpecByTag("account"));
        assertTrue(VoxEngine.JNI_VX_IsAppInitialized(ERROR));
        // The first registration carries status 200 and the engine's account id; unregistering
        // that id returning 0 shows the engine holds it.
        Intent registration = registrations().get(0);
        assertEquals(200, registration.getIntExtra("RegStatus", 0));
        assertEquals(0, VoxEngine.JNI_VX_UnRegisterAccount(registration.getIntExtra("AccountID", -1), ERROR));
        assertTrue(prefs.getBoolean("isbalancehit"));
        // Settling first lets work Home queued on the looper run before the started services are
        // read.
        AppTestSupport.settle();
        List<String> services = startedServices();
        assertTrue(services.contains(NotificationService.class.getName()));
        assertTrue(services.contains("com.vx.utils.RecentCloseService in com.haramaintel.app"));

        ListView contacts = (ListView) home.findViewById(R.id.contacts_list);
        // Tab 1 holds the contact list, filled from the two rows the test contacts provider
        // returns.
        Home.tabHost.setCurrentTab(1);
        assertEquals(2, contacts.getAdapter().getCount());

        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(home).setCurrentFocus(contacts);
        keyboard.showSoftInput(contacts, 0);
        // Going back to tab 0 while the keyboard is up for the contact list must hide it.
        Home.tabHost.setCurrentTab(0);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void backgroundRefreshStatusIsShown() {
        Home home = home();
        // The status extra arrives as a string; "2" with opxmlupdate false brings up the Inactive
        // dialer dialog, whose OK closes Home.
        app.sendBroadcast(new Intent(Home.actionPrefix + ".Status").putExtra("status", "2").putExtra("opxmlupdate", false));
        AppTestSupport.settle();
        assertEquals("Inactive dialer", dialogText());
        click(R.id.dialog_ok);
        assertTrue(home.isFinishing());
    }

    @Test
    public void statusUpdatesBranch() {
        Home home = home();
        int registered = registrations().size();
        // Status 5 registers again only when opxmlupdate is true, and neither case opens a dialog.
        Home.handleStatusUpdate(home, 5, false);
        assertEquals(registered, registrations().size());
        Home.handleStatusUpdate(home, 5, true);
        assertEquals(registered + 1, registrations().size());
        assertNull(home.dialog);

        // Status 2 opens a dialog that Cancel dismisses without closing Home.
        Home.handleStatusUpdate(home, 2, false);
        click(R.id.dialog_cancel);
        assertNull(home.dialog);
        // Status 7 shows Server Error; both OK and Cancel dismiss it and leave Home open.
        for (int button : new int[] {R.id.dialog_ok, R.id.dialog_cancel}) {
            Home.handleStatusUpdate(home, 7, false);
            assertEquals("Server Error", dialogText());
            click(button);
            assertNull(home.dialog);
        }
        assertFalse(home.isFinishing());

        // A broadcast status of "0" opens no dialog.
        app.sendBroadcast(new Intent(Home.actionPrefix + ".Status").putExtra("status", "0"));
        AppTestSupport.settle();
        assertNull(home.dialog);
    }

    @Test
    public void backAsksAndExitsOnlyWithoutACall() {
        Home home = home();
        home.onBackPressed();
        assertEquals("Do you want to exit?", dialogText());
        click(R.id.dialog_cancel);
        assertNull(home.dialog);

        // With a call up on the registered account, OK on the exit question leaves Home open; once
        // the call is released the same OK closes it.
        int call = VoxEngine.JNI_VX_MakeCall(registrations().get(0).getIntExtra("AccountID", -1), "15550100", ERROR);
        home.onBackPressed();
        click(R.id.dialog_ok);
        AppTestSupport.settle();
        assertFalse(home.isFinishing());

        VoxEngine.JNI_VX_ReleaseCall(call, ERROR);
        home.onBackPressed();
        click(R.id.dialog_ok);
        AppTestSupport.settle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitWithoutDialogStillCloses() {
        Home home = home();
        // Clicked with no dialog shown and a null view, the listener still finishes Home.
        new ExitIfNoCallListener(home).onClick(null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsFromHomeRegistersTheNewLogin() {
        AppTestSupport.installContacts();
        saveLogin("alice", "alice123", "1234");
        prefs.putBoolean("settingslogin", true);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        home.findViewById(R.id.settings_button).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings_Activity.class.getName(), open.getComponent().getClassName());
        int registered = registrations().size();
        // Pausing and resuming before Settings finishes must not register again.
        controller.pause().resume();
        assertEquals(registered, registrations().size());

        Settings_Activity settings = Robolectric.buildActivity(Settings_Activity.class, open).setup().get();
        ((EditText) settings.findViewById(R.id.username_field)).setText("bob");
        ((EditText) settings.findViewById(R.id.password_field)).setText("bob123");
        // await keeps the looper running until Settings finishes, for up to 10 seconds.
        settings.submitButton.performClick();
        assertTrue(AppTestSupport.await(settings::isFinishing));
        // The next resume registers once more, clears SplashActivity.registering, and points
        // AccountID and the account tab at bob.
        controller.pause().resume();
        assertEquals(registered + 1, registrations().size());
        assertFalse(SplashActivity.registering);
        OpxmlDatabase db = new OpxmlDatabase(app);
        assertEquals("bob", db.getAccount(prefs.getInt("AccountID")).getUserName());
        db.close();
        assertEquals("bob", ((TextView) home.findViewById(R.id.account_user)).getText().toString());
    }

    @Test
    public void accountTabShowsTheCurrentStatus() {
        Home home = home();
        // Registration is saved only after Home is built, so the tab must pick it up by the time
        // tab 2 is shown.
        prefs.putString("Registration", "Ready to Call");
        Home.tabHost.setCurrentTab(2);
        assertEquals("Ready to Call", ((TextView) home.findViewById(R.id.account_status)).getText().toString());
        assertEquals("alice", ((TextView) home.findViewById(R.id.account_user)).getText().toString());
    }

    @Test
    public void notificationOpensAccountTabOrTheCall() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        LoginHelper.balance = "12.50";
        prefs.putString("Registration", "Ready to Call");
        Robolectric.buildService(NotificationService.class).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ready to Call  Balance: $12.50", shadowOf(notification).getContentText().toString());
        // The saved intent is the Home intent with the notification extra, delivered next to the
        // running Home as a new intent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // With no call up, the tap selects tab 2 and sets NotificationMsgHome.
        controller.newIntent(tap);
        assertEquals(2, Home.tabHost.getCurrentTab());
        assertTrue(prefs.getBoolean("NotificationMsgHome"));

        prefs.putString("lastcallnumber", "15550100");
        // With a call up, the same tap starts InCallCardActivity in notification mode for the
        // saved lastcallnumber.
        VoxEngine.JNI_VX_MakeCall(registrations().get(0).getIntExtra("AccountID", -1), "15550100", ERROR);
        controller.newIntent(tap);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallCardActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("notification", call.getStringExtra("ISCall"));
        assertEquals("15550100", call.getStringExtra("ContactNum"));
    }

    @Test
    public void removedFromRecentsCancelsNotificationAndUnregisters() {
        home();
        int engineId = registrations().get(0).getIntExtra("AccountID", -1);
        // RecentCloseService unregisters the id saved under AccID, so the test copies the engine's
        // id there.
        prefs.putInt("AccID", engineId);
        Robolectric.buildService(NotificationService.class).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        // After onTaskRemoved the notification is gone and the engine refuses a call on that
        // account, returning -1.
        Robolectric.buildService(RecentCloseService.class).create().get().onTaskRemoved(new Intent());
        assertEquals(0, shadowOf(manager).size());
        assertEquals(-1, VoxEngine.JNI_VX_MakeCall(engineId, "15550100", ERROR));
    }
}
