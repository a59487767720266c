/*
 * Drives the login and settings screens through Robolectric and checks where each submission
 * leads. Most tests go through submit, which types credentials into a freshly built screen,
 * presses submit and waits for the screen to finish or raise a dialog. The outcome is then read
 * from the started intent, the preferences, ServerConfig and the account table. The last two tests
 * skip the network: they set a task's result field and call onPostExecute directly, so each branch
 * of the answer handling can be forced.
 */
package com.vx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.sun.net.httpserver.HttpServer;
import com.vx.AppTest;
import com.vx.AppTestSupport;
import com.vx.db.OpxmlDatabase;
import com.vx.model.Account;
import com.vx.utils.ServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class LoginTest extends AppTest {

    /**
     * Builds and resumes the given screen, fills the username, password and brand pin fields, then
     * clicks submit. The type bound lets one helper serve both LoginActivity and
     * Settings_Activity, since LoginActivity is passed as a Settings_Activity type.
     */
    private <T extends Settings_Activity> T submit(Class<T> screen, String user, String password, String brandPin) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.username_field)).setText(user);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        ((EditText) activity.findViewById(R.id.brandpin_field)).setText(brandPin);
        activity.submitButton.performClick();
        // Submission completes asynchronously, so returning right after the click would leave
        // nothing to assert. A finishing screen means success; a set dialog field means an error
        // dialog was shown.
        AppTestSupport.await(() -> activity.isFinishing() || activity.dialog != null);
        return activity;
    }

    /**
     * Reads the message of the most recent dialog, whichever screen showed it.
     */
    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private List<Account> accounts() {
        // Opens its own connection and closes it after reading, so each call sees the rows as they
        // stand at that moment.
        OpxmlDatabase db = new OpxmlDatabase(app);
        db.open();
        List<Account> accounts = db.getAllAccounts();
        db.close();
        return accounts;
    }

    @Test
    public void newUserLogsInAndOpensHome() {
        AppTestSupport.installContacts();
        LoginActivity login = submit(LoginActivity.class, "alice", "alice123", "1234");
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue(prefs.getBoolean("islogin"));
        // The two contacts are the ones installContacts put in place; login loads them into
        // contactList before opening Home.
        assertEquals(2, login.contactList.size());
        assertEquals("sip.localhost", ServerConfig.sipServer);
        Account account = accounts().get(0);
        assertEquals("alice", account.getUserName());
        assertEquals("alice123", account.getPassword());
        assertEquals(account.getId(), prefs.getInt("AccountID"));
        assertEquals(3, opxmlRows());
    }

    @Test
    public void loginGoesToTheListedServer() throws Exception {
        HttpServer second = AppTestSupport.startSecondServer();
        try {
            // Replacing the first entry of the shared static server list sends this login to the
            // second server, and the sip.second answer proves which server was used.
            SplashActivity.serverList.set(0, AppTestSupport.address(second));
            AppTestSupport.installContacts();
            LoginActivity login = submit(LoginActivity.class, "alice", "alice123", "1234");
            assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertEquals("sip.second", ServerConfig.sipServer);
        } finally {
            // Stopped with no delay in finally, so a failed assertion does not leave the server
            // running for later tests.
            second.stop(0);
        }
    }

    @Test
    public void loginErrorsAreShown() {
        AppTestSupport.installContacts();
        // An empty password is caught before any request, and the message names all three fields.
        LoginActivity login = submit(LoginActivity.class, "alice", "", "1234");
        assertEquals("Please enter username, password and brand pin", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Pressing OK closes the dialog and clears the dialog field, which submit relies on to
        // detect the next error.
        assertNull(login.dialog);

        login = submit(LoginActivity.class, "alice", "wrong", "1234");
        assertEquals("Authentication Failed", dialogText());
        // After a rejected password, the submit button is enabled again so the user can retry.
        assertTrue(login.submitButton.isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertNull(login.dialog);

        // Correct credentials with brand pin 5555 fail at the brand check. No account row is
        // written and the screen stays open.
        login = submit(LoginActivity.class, "alice", "alice123", "5555");
        assertEquals("Inactive dialer", dialogText());
        assertFalse(login.isFinishing());
        assertTrue(accounts().isEmpty());
    }

    @Test
    public void failedContactsStopTheLogin() {
        LoginActivity login = submit(LoginActivity.class, "alice", "alice123", "1234");
        // The contacts step fails after submit has already returned, so pending work is drained
        // before the toast is checked.
        AppTestSupport.settle();
        assertEquals("Contacts are not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.submitButton.isEnabled());
    }

    @Test
    public void settingsFromHomeTakesNewCredentialsAndGoesBack() {
        AppTestSupport.installContacts();
        // With settingslogin set, the settings screen takes the new credentials and finishes back
        // to its caller instead of opening Home. It also flags SplashActivity as registering and
        // clears needsLogin.
        prefs.putBoolean("settingslogin", true);
        Settings_Activity settings = submit(Settings_Activity.class, "bob", "bob123", "1234");
        assertTrue(settings.isFinishing());
        assertEquals("bob", prefs.getString("login_username"));
        assertEquals("Registering...", prefs.getString("Registration"));
        assertTrue(SplashActivity.registering);
        assertFalse(SplashActivity.needsLogin);
    }

    @Test
    public void twoLoginsLeaveTwoAccounts() {
        AppTestSupport.installContacts();
        submit(LoginActivity.class, "alice", "alice123", "1234");
        prefs.putBoolean("settingslogin", false);
        submit(LoginActivity.class, "bob", "bob123", "1234");
        // Each successful login adds its own row. The newest login's name and row id become the
        // current account.
        assertEquals(2, accounts().size());
        assertEquals("bob", prefs.getString("AccountUserName"));
        assertEquals(accounts().get(1).getId(), prefs.getInt("AccountID"));
    }

    @Test
    public void provisioningResultsBranch() {
        Settings_Activity settings = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        OpxmlLoginTask task = new OpxmlLoginTask(settings);
        // The status field is preset and onPostExecute runs on the test thread, so no request is
        // made. Status 3 produces the Server Error dialog.
        task.status = 3;
        task.onPostExecute(null);
        assertEquals("Server Error", dialogText());

        disconnect();
        // Status 2 with the network down shows the connection message and starts no screen.
        task.status = 2;
        task.onPostExecute(null);
        assertEquals("Please check your internet connection", dialogText());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Status 0 goes on with the data of the last good login.
        saveOpxml(Collections.singletonMap("sipserver", "sip.cached"));
        // needsLogin is set before status 0. The branch then applies the cached sipserver, marks
        // registering and opens Home.
        SplashActivity.needsLogin = true;
        task.status = 0;
        task.onPostExecute(null);
        assertEquals("sip.cached", ServerConfig.sipServer);
        assertTrue(SplashActivity.registering);
        assertEquals(Home.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void authenticationAnswerBranch() {
        Settings_Activity settings = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        AuthenticationTask task = new AuthenticationTask(settings);
        // A null answer counts as failed authentication. The literal TRUE moves on and shows a
        // LoadingDialog instead.
        task.authenticationResponse = null;
        task.onPostExecute(null);
        assertEquals("Authentication Failed", dialogText());

        task.authenticationResponse = "TRUE";
        task.onPostExecute(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }
}
