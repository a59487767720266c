package com.vx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.haramaintel.app.R;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import provisioning.ProvisioningServer;

/** What the tests and the start command share: the provisioning server, a contacts provider, waiting, reading screens. */
public class AppTestSupport {

    private static HttpServer server;

    /** Starts the provisioning server of stubs/ at the address the app's settings name, unless it runs. */
    public static void startServer() throws Exception {
        if (server != null)
            return;
        URI address = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server = ProvisioningServer.start(address.getPort(), RuntimeEnvironment.getApplication().getString(R.string.server_path),
                Paths.get(ProvisioningServer.DATA));
    }

    /** A second provisioning server, on a free port, with SIP domain sip.second: it knows alice and, alone, carol/carol123 (brand pin 1234). */
    public static HttpServer startSecondServer() throws Exception {
        Path data = Files.createTempFile("second", ".properties");
        Files.write(data, Arrays.asList("user.alice=alice123", "user.carol=carol123", "brandpin.1234=active", "sipserver=sip.second"));
        return ProvisioningServer.start(0, RuntimeEnvironment.getApplication().getString(R.string.server_path), data);
    }

    public static String address(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public static void stopServer() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** The phone's contacts, as Robolectric's host hands a provider to the app. */
    public static void installContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"Ann", "+441234567"});
            cursor.addRow(new Object[] {"Bo", "15550100"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper, clock moving, until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) {
        return await(condition, 200);
    }

    /** Runs the main looper and the app's threads for about a second. */
    public static void settle() {
        await(() -> false, 20);
    }

    private static boolean await(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the activity to start another one: its intent, or null. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to start another one and builds that one, resumed. */
    public static Activity follow(Activity from) {
        Intent next = nextStarted(from);
        if (next == null)
            return null;
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the activity and on its latest dialog, one line each. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append(":\n");
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append(" [dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof EditText)
            text.append("  [").append(((EditText) view).getHint() == null ? "" : ((EditText) view).getHint() + ": ").append(((EditText) view).getText()).append("]\n");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }
}
