/*
 * Sets up each test from scratch: starts the provisioning server once, makes AsyncTasks run on the
 * calling thread, resets the static flags and server settings of the splash, login and dialer
 * code, and releases calls and accounts the engine still holds. Subclasses then use the helpers to
 * seed the saved login and the opxml1 table, cut the network and pick out broadcasts by action.
 */
package com.vx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.haramaintel.app.R;
import com.vx.db.OpxmlDatabase;
import com.vx.ui.SplashActivity;
import com.vx.ui.dialpad.DialerActivity;
import com.vx.utils.LoginHelper;
import com.vx.utils.PreferenceProvider;
import com.vx.utils.ServerConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

/**
 * Base of the app's tests: the provisioning server of stubs/ runs on this machine, AsyncTasks run
 * their background part at once, and the app's static state starts as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected PreferenceProvider prefs;

    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Before
    public void freshApp() throws Exception {
        // startServer returns at once while a server runs, so calling it before every test starts
        // it only once; stopServer after the class frees the port.
        AppTestSupport.startServer();
        // Running the executor's work inline finishes each AsyncTask's background part within the
        // call that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceProvider(app);
        SplashActivity.needsLogin = SplashActivity.registering = SplashActivity.navigateHome = SplashActivity.homeReady = false;
        // What the launcher reads from the settings before any other screen runs.
        ServerConfig.serverUrl = app.getString(R.string.server_url);
        ServerConfig.serverPath = app.getString(R.string.server_path);
        SplashActivity.serverList = new ArrayList(Arrays.asList(app.getResources().getStringArray(R.array.server_list)));
        ServerConfig.sipServer = null;
        LoginHelper.balance = "";
        DialerActivity.balance = "";
        // The engine stand-in lives as long as the test JVM: drop what earlier tests left.
        for (int id = 0; id < 16; id++) {
            // Ids 0 to 15 are swept, releasing the call before unregistering the account at each
            // id.
            VoxEngine.JNI_VX_ReleaseCall(id, new SWIGTYPE_p__VX_ERROR());
            VoxEngine.JNI_VX_UnRegisterAccount(id, new SWIGTYPE_p__VX_ERROR());
        }
    }

    protected void saveLogin(String user, String password, String brandPin) {
        prefs.putString("login_username", user);
        prefs.putString("login_password", password);
        prefs.putString("login_brandpin", brandPin);
        // LoginHelper.login reads login_username and login_password from these same keys.
        prefs.putBoolean("islogin", true);
    }

    protected int opxmlRows() {
        OpxmlDatabase db = new OpxmlDatabase(app);
        // Counts the rows of the opxml1 table, which LoginHelper.syncOpxmlUser fills.
        int rows = db.select("opxml1").size();
        db.close();
        return rows;
    }

    protected void saveOpxml(Map<String, String> pairs) {
        OpxmlDatabase db = new OpxmlDatabase(app);
        db.saveOpxml(pairs);
        db.close();
    }

    protected void disconnect() {
        // With no active network NetworkUtils.isConnected returns false, so the code under test
        // sees the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected List<Intent> broadcasts(String action) {
        // Reads every broadcast the application has sent in this test and keeps those whose action
        // matches exactly.
        return shadowOf(app).getBroadcastIntents().stream().filter(intent -> action.equals(intent.getAction())).collect(Collectors.toList());
    }
}
