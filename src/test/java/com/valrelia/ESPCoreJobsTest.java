/*
 * Robolectric tests of the library's own screens, built directly with the library's base URL saved
 * as the stub server's. setUp starts the server from the seed file and saves its ESP URL before
 * any screen exists, and tearDown stops it. waitFor runs the main looper and polls a condition
 * every 20 ms for up to 15 seconds. waitForStarted uses it to take the next intent a screen
 * starts. findRecord searches every collection of the store, to check what the server kept.
 */
package com.valrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrelia.activities.ESP_LIB_ForgotPassword;
import com.valrelia.activities.ESP_LIB_LoginActivity;
import com.valrelia.activities.ESP_LIB_NavigationDrawerActivity;
import com.valrelia.activities.ESP_LIB_SplashScreenActivity;
import com.valrelia.common.ESP_LIB_SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The ESP library's own jobs against stubs/server, with the library pointed at it. */
@RunWith(RobolectricTestRunner.class)
public class ESPCoreJobsTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The seed file can be set with the stub.seed system property, and defaults to the
        // repository's stubs/server/seed.json.
        server = StubServer.start(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
        context = RuntimeEnvironment.getApplication();
        // Saved before any activity is built, so screens created in a test send their requests to
        // this server.
        new ESP_LIB_SharedPreference(context).saveBaseUrl(server.espBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The splash loads the settings and routes to the login, or to the home drawer when signed in. */
    @Test
    public void splashRoutesToLoginOrHome() {
        ESP_LIB_SplashScreenActivity splash = Robolectric.buildActivity(ESP_LIB_SplashScreenActivity.class).setup().get();
        // Taking the intent removes it from the queue, and the splash is expected to route to the
        // login when nobody is signed in.
        Intent next = waitForStarted(splash);
        assertEquals(ESP_LIB_LoginActivity.class.getName(), next.getComponent().getClassName());

        // With the logged-in flag saved, a new splash routes to the drawer instead.
        new ESP_LIB_SharedPreference(context).saveLoggedIn(true);
        ESP_LIB_SplashScreenActivity again = Robolectric.buildActivity(ESP_LIB_SplashScreenActivity.class).setup().get();
        next = waitForStarted(again);
        assertEquals(ESP_LIB_NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A valid address sends the reset request, which the server keeps; an invalid one keeps the button off. */
    @Test
    public void forgotPasswordSendsResetRequest() {
        ESP_LIB_ForgotPassword screen = Robolectric.buildActivity(ESP_LIB_ForgotPassword.class).setup().get();
        EditText email = screen.findViewById(R.id.etxtemail);
        email.setText("not-an-address");
        // An invalid address keeps the recover button disabled.
        assertFalse(screen.findViewById(R.id.btrecover).isEnabled());

        email.setText("applicant@example.org");
        assertTrue(screen.findViewById(R.id.btrecover).isEnabled());
        screen.findViewById(R.id.btrecover).performClick();
        // The confirmation dialog appears only after the request has been answered, so the test
        // polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.esp_lib_text_recovery_email_sent), message.getText().toString());
        // No collection is named; any record in the store with this address passes.
        assertNotNull("the server keeps the reset request", findRecord("emailAddress", "applicant@example.org"));
    }

    /** Online over a link that is neither Wi-Fi nor mobile data (Ethernet), the reset request is sent. */
    @Test
    public void forgotPasswordSendsOverEthernet() {
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is set disconnected and the active network becomes a connected Ethernet link, so
        // the only link up is neither Wi-Fi nor mobile.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        ESP_LIB_ForgotPassword screen = Robolectric.buildActivity(ESP_LIB_ForgotPassword.class).setup().get();
        ((EditText) screen.findViewById(R.id.etxtemail)).setText("applicant@example.org");
        screen.findViewById(R.id.btrecover).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.esp_lib_text_recovery_email_sent), message.getText().toString());
    }

    private JsonObject findRecord(String key, String value) {
        for (String name : server.store().names()) {
            for (JsonObject record : server.store().list(name)) {
                JsonElement v = record.get(key);
                // Only primitive values are compared, as strings, and objects or arrays are
                // skipped; the first match in collection order is returned, or null when none
                // matches.
                if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                    return record;
                }
            }
        }
        return null;
    }

    private static Intent waitForStarted(android.app.Activity from) {
        // A one-element array lets the lambda keep the intent it took, since the lambda cannot
        // assign a local.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes what it returns, so each intent is seen once.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 15 seconds from now.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the main looper's pending work before each check, so posted callbacks and
            // server answers land.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Ending here means the condition never held within the deadline.
        throw new AssertionError("timed out waiting");
    }
}
