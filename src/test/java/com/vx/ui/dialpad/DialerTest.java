/*
 * Tests the dial pad: key entry with tones and deletion, sizing of the number text, rate lookups,
 * placing and ending calls, registration status display and the account picker. Before each test,
 * setup stores two accounts with alice as current, plus her credentials and SIP server, then
 * builds DialerActivity. The number field and the status and balance labels are static members of
 * DialerActivity, so tests read and reset them through the class. Registration results reach the
 * screen as broadcasts; the helpers send them and then settle pending work before anything is
 * asserted.
 */
package com.vx.ui.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.haramaintel.app.R;
import com.sun.net.httpserver.HttpServer;
import com.vx.AppTest;
import com.vx.AppTestSupport;
import com.vx.db.OpxmlDatabase;
import com.vx.ui.Home;
import com.vx.ui.incall.InCallCardActivity;
import com.vx.utils.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.net.InetSocketAddress;
import java.util.stream.Collectors;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

public class DialerTest extends AppTest {

    /**
     * One error holder passed to every engine call in these tests. Its contents are never
     * inspected.
     */
    private static final SWIGTYPE_p__VX_ERROR ERROR = new SWIGTYPE_p__VX_ERROR();
    private DialerActivity dialer;
    /**
     * Row id of the second account, used to check the picker's switch.
     */
    private int bob;

    @Before
    public void keypadOnHome() {
        OpxmlDatabase db = new OpxmlDatabase(app);
        // addAccount returns the new row id, and alice's id becomes the current AccountID.
        prefs.putInt("AccountID", db.addAccount("alice", "alice123"));
        bob = db.addAccount("bob", "bob123");
        db.close();
        prefs.putString("AccountUserName", "alice");
        prefs.putString("login_username", "alice");
        prefs.putString("login_password", "alice123");
        ServerConfig.sipServer = "sip.localhost";
        // The keypad is Home's tab: Home has set its settings and started the engine.
        Home.settings = prefs;
        VoxEngine.JNI_VX_Init(ERROR);
        dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
    }

    private View key(int number) {
        // Keys are found by their tag, which is the key number as text. The tests show that 10 and
        // 11 type * and #, 13 calls, 14 adds a contact and 15 deletes.
        return dialer.findViewById(R.id.keypad).findViewWithTag(String.valueOf(number));
    }

    private String number() {
        return DialerActivity.numberField.getText().toString();
    }

    private void register() {
        // Registers the current account with the engine, then settles so its result reaches the
        // screen.
        Home.registerAccount(prefs.getInt("AccountID"));
        AppTestSupport.settle();
    }

    private void registrationStatus(int status) {
        // Sends a registration result for account 0, then settles so the screen's receiver runs.
        app.sendBroadcast(new Intent(Home.actionPrefix + ".RegistrationStatus").putExtra("RegStatus", status).putExtra("AccountID", 0));
        AppTestSupport.settle();
    }

    @Test
    public void keysTypeWithTonesAndEdit() {
        for (int k : new int[] {1, 2, 10, 11})
            key(k).performClick();
        // A long press on 0 types + instead of 0.
        key(0).performLongClick();
        AppTestSupport.settle();
        assertEquals("12*#+", number());
        // The four clicked keys each played a tone; the long press on 0 added none, so exactly
        // four tone types are recorded.
        assertEquals("[1, 2, 13, 12]", ShadowToneGenerator.getPlayedTones().stream().map(tone -> String.valueOf(tone.type())).collect(Collectors.toList()).toString());

        DialerActivity.numberField.setText("1234");
        DialerActivity.numberField.setSelection(2);
        // Delete removes the character before the cursor. With 1234 and the cursor at 2, the 2
        // goes and the cursor moves to 1. At position 0 nothing precedes the cursor, so the text
        // stays; a long press clears it all.
        key(15).performClick();
        assertEquals("134", number());
        assertEquals(1, DialerActivity.numberField.getSelectionStart());
        DialerActivity.numberField.setSelection(0);
        key(15).performClick();
        assertEquals("134", number());
        key(15).performLongClick();
        assertEquals("", number());
    }

    @Test
    public void textSizeFollowsLength() {
        // The normal size depends on the screen: 35sp when it is wider than 480 and taller than
        // 800, otherwise 30sp. Up to 12 characters use it, 13 to 17 use 25sp and 18 uses 18sp.
        // Each sp value is converted with the display metrics before it is compared with the pixel
        // size.
        int normal = dialer.screenWidth > 480 && dialer.screenHeight > 800 ? 35 : 30;
        int[][] sizes = {{12, normal}, {13, 25}, {17, 25}, {18, 18}};
        for (int[] size : sizes) {
            DialerActivity.numberField.setText("123456789012345678".substring(0, size[0]));
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size[1], dialer.getResources().getDisplayMetrics()),
                    DialerActivity.numberField.getTextSize(), 0.01);
        }
    }

    @Test
    public void callKeyPlacesTheCallAndEndReleasesIt() {
        register();
        DialerActivity.numberField.setText("15550100");
        // The call key starts the in-call screen with ISCall set to outgoing, stores the number as
        // lastcallnumber and empties the field. The engine reports one call once the in-call
        // screen has been built.
        key(13).performClick();
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals("outgoing", call.getStringExtra("ISCall"));
        assertEquals("15550100", prefs.getString("lastcallnumber"));
        assertEquals("", number());
        assertFalse(dialer.callInProgress);

        InCallCardActivity screen = Robolectric.buildActivity(InCallCardActivity.class, call).setup().get();
        assertEquals(1, VoxEngine.JNI_VX_GetCallCount(ERROR));
        // End brings the engine's call count back to 0 and finishes the screen.
        screen.findViewById(R.id.end_button).performClick();
        assertEquals(0, VoxEngine.JNI_VX_GetCallCount(ERROR));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyCallKeyRecallsTheLastNumber() {
        // With an empty field and no stored lastcallnumber, the call key only shows a toast.
        key(13).performClick();
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast());

        prefs.putString("lastcallnumber", "15550100");
        // With a stored last number, the empty call key fills the field with it and triggers its
        // rate lookup, but places no call.
        key(13).performClick();
        AppTestSupport.settle();
        assertEquals("15550100", number());
        assertEquals("Total 625 min", dialer.rateLabel.getText().toString());
        assertEquals(0, VoxEngine.JNI_VX_GetCallCount(ERROR));
    }

    @Test
    public void addContactKeyOpensTheContactsApp() {
        key(14).performClick();
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast());
        DialerActivity.numberField.setText("15550100");
        key(14).performClick();
        Intent insert = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("15550100", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void ratesFollowTheFirstFiveDigits() {
        // Typing digits starts a rate lookup that completes asynchronously, hence the settle.
        // 44201 yields 125 minutes; 992019 yields an empty label and an emptied rates preference.
        DialerActivity.numberField.setText("44201");
        AppTestSupport.settle();
        assertEquals("Total 125 min", dialer.rateLabel.getText().toString());

        DialerActivity.numberField.setText("992019");
        AppTestSupport.settle();
        assertEquals("", dialer.rateLabel.getText().toString());
        assertEquals("", prefs.getString("rates"));
    }

    @Test
    public void shortRateAnswerShowsNoRate() throws Exception {
        HttpServer rates = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The local rate endpoint answers 200 with the 11-byte body Unavailable.
        rates.createContext("/rate", exchange -> {
            exchange.sendResponseHeaders(200, 11);
            exchange.getResponseBody().write("Unavailable".getBytes());
            exchange.close();
        });
        rates.start();
        try {
            ServerConfig.serverUrl = AppTestSupport.address(rates);
            // A rate of 625 is stored first, so the test shows that this answer clears the stored
            // value as well as the label.
            prefs.putString("rates", "625");
            DialerActivity.numberField.setText("44201");
            AppTestSupport.settle();
            assertEquals("", dialer.rateLabel.getText().toString());
            assertEquals("", prefs.getString("rates"));
        } finally {
            rates.stop(0);
        }
    }

    @Test
    public void readyRegistrationShowsAccountAndBalanceOnce() {
        register();
        assertEquals("Ready to Call", DialerActivity.statusLabel.getText().toString());
        assertEquals("alice", dialer.accountNameText.getText().toString());
        // The balance arrives after registration, so the test waits for the label to fill.
        // Afterwards isbalancehit reads false.
        AppTestSupport.await(() -> DialerActivity.balanceLabel.getText().length() > 0);
        assertEquals("Balance: $12.50", DialerActivity.balanceLabel.getText().toString());
        assertFalse(prefs.getBoolean("isbalancehit"));

        DialerActivity.balanceLabel.setText("");
        // A later 200 result does not fetch the balance again, so the cleared label stays empty.
        registrationStatus(200);
        assertEquals("", DialerActivity.balanceLabel.getText().toString());
    }

    @Test
    public void registrationStatusTexts() {
        // Each registration code maps to a status text that is also stored under Registration. 401
        // and 404 mean bad credentials, 503 and -2 mean no connection, 408 is a timeout, -1 is
        // still registering and 486 is a plain failure. Every one of them hides the balance.
        Object[][] texts = {{401, "Wrong Username or Password"}, {404, "Wrong Username or Password"},
                {503, "Please check your internet connection"}, {-2, "Please check your internet connection"},
                {408, "Request Time out"}, {-1, "Registering..."}, {486, "Registration Failed"}};
        for (Object[] text : texts) {
            // Made visible before each code so that every round checks the hiding afresh.
            DialerActivity.balanceLabel.setVisibility(View.VISIBLE);
            registrationStatus((Integer) text[0]);
            assertEquals(text[1], DialerActivity.statusLabel.getText().toString());
            assertEquals(text[1], prefs.getString("Registration"));
            assertEquals(View.INVISIBLE, DialerActivity.balanceLabel.getVisibility());
        }
    }

    @Test
    public void accountPickerSwitchesTheRegisteredAccount() {
        register();
        // AccID holds the engine's id for alice's registration, kept for comparison after the
        // switch.
        int aliceOnEngine = prefs.getInt("AccID");
        dialer.accountNameText.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(R.id.multipleaccounts_list);
        // Robolectric's list view creates its rows only when asked, so the rows are populated
        // before they are counted.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        CheckBox aliceBox = (CheckBox) list.getChildAt(0).findViewById(R.id.dontdistrub_check);
        CheckBox bobBox = (CheckBox) list.getChildAt(1).findViewById(R.id.dontdistrub_check);
        assertTrue(aliceBox.isChecked());
        assertFalse(bobBox.isChecked());

        // Ticking bob makes his row id the current account, shows his name and closes the picker.
        // Status reads Ready to Call again afterwards.
        bobBox.performClick();
        AppTestSupport.settle();
        assertEquals(bob, prefs.getInt("AccountID"));
        assertEquals("bob", dialer.accountNameText.getText().toString());
        assertFalse(picker.isShowing());
        // Alice's registration was dropped: registering her again gets another id.
        assertNotEquals(aliceOnEngine, VoxEngine.JNI_VX_RegisterAccount("alice", "alice123", "sip.localhost", ERROR));
        assertEquals("Ready to Call", DialerActivity.statusLabel.getText().toString());
    }

    @Test
    public void accountPickerIsRefusedDuringACall() {
        register();
        // A call on alice's engine account makes the picker refuse. Dialogs are reset first, so
        // the null check proves no picker opened.
        VoxEngine.JNI_VX_MakeCall(prefs.getInt("AccID"), "15550100", ERROR);
        ShadowDialog.reset();
        dialer.accountNameText.performClick();
        assertEquals("Call is in progress please try after ending the Call", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
