/*
 * Robolectric tests that run the ESP library's own sign-in screens against a local stub HTTP
 * server seeded from a JSON file. Each test starts a fresh server and saves its ESP base URL
 * before any screen is built. It then walks from screen to screen by catching the intent each
 * activity starts and building the next activity from that intent. Assertions check both what the
 * screens show and what the server's store recorded, such as refresh tokens, failed attempts and
 * used-up codes. Because replies come back asynchronously, the helpers poll the main looper
 * against a deadline instead of asserting at once.
 */
package com.valrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrelia.activities.ESP_LIB_LoginActivity;
import com.valrelia.activities.ESP_LIB_NavigationDrawerActivity;
import com.valrelia.activities.ESP_LIB_SplashScreenActivity;
import com.valrelia.activities.ESP_LIB_WebViewScreenActivity;
import com.valrelia.common.ESP_LIB_SharedPreference;
import com.valrelia.fragments.ESP_LIB_SelectOrganizationWindow;
import com.valrelia.lookup.ESP_LIB_LoopUpItemDetailList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/** The ESP library's sign-in jobs, standalone from its splash screen, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ESPLoginJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown; tests read and change its store directly to
     * arrange data and to check results.
     */
    private StubServer server;
    private Context context;
    private ESP_LIB_SharedPreference pref;

    @Before
    public void setUp() throws Exception {
        // The seed file can be overridden with the stub.seed system property; otherwise
        // stubs/server/seed.json is used.
        server = StubServer.start(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
        context = RuntimeEnvironment.getApplication();
        pref = new ESP_LIB_SharedPreference(context);
        // Saved before any activity exists, so the splash and login screens call the stub. The
        // base-URL editor test expects to find this value prefilled.
        pref.saveBaseUrl(server.espBaseUrl());
        // Runs the library in standalone mode, as the class comment describes, so the splash
        // screen goes on to the login screen.
        ESP_LIB_ESPApplication.Companion.getInstance().setLibraryComponent(false);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test starts over from the seed file.
        server.stop();
    }

    /** A person with personas in two organizations signs in, picks one and reaches the home drawer. */
    @Test
    public void passwordSignInPicksTheOrganizationAndOpensTheDrawer() {
        // A second persona in organization 2 gives the picker its two rows; pick asserts exactly
        // two.
        addPersona("Southwind Labs", "user");
        ActivityController<ESP_LIB_LoginActivity> login = openLogin();
        signIn(login.get(), email(), password());
        // Row 1 is the added persona. The scope id "2" checked below is its orgId.
        pick(login.get(), 1, "Southwind Labs");

        openDrawer(login);
        assertEquals("2", pref.getScopeId());
        assertEquals("Southwind Labs", pref.getOrganizationName());
        assertEquals("assessor", pref.getSelectedUserRole());
        assertEquals("Applications", pref.getlabels().getApplications());
        // The stored refresh token must be one the server issued and kept in its esprefreshtoken
        // collection.
        assertTrue(server.store().list("esprefreshtoken").stream().anyMatch(t -> t.get("token").getAsString().equals(pref.getRefreshToken())));
    }

    /** An empty e-mail is refused on the screen; wrong passwords count down the attempts the server allows. */
    @Test
    public void wrongPasswordShowsTheRemainingAttempts() {
        ESP_LIB_LoginActivity login = openLogin().get();
        // The empty e-mail is refused on the screen. alertMessage reads the message of the
        // AlertDialog that is showing.
        signIn(login, "", password());
        assertEquals(login.getString(R.string.esp_lib_text_login_email_error), alertMessage());

        signIn(login, email(), "wrong-password");
        // The first wrong password shows the general error, and the second shows the
        // remaining-attempts text. By then the server has counted two failures for user 1.
        waitFor(() -> login.getString(R.string.esp_lib_text_login_error).equals(alertMessage()));
        signIn(login, email(), "wrong-password");
        waitFor(() -> login.getString(R.string.esp_lib_text_login_error_remaining3).equals(alertMessage()));
        assertEquals(2, server.store().get("user", 1).get("EspFailedAttempts").getAsInt());
        // Null is mapped to "", so the check passes whether the token was never stored or was
        // stored empty.
        assertEquals("", pref.getAccessToken() == null ? "" : pref.getAccessToken());
    }

    /** The Idenedi page hands back a code that the login screen exchanges for a token. */
    @Test
    public void idenediSignInExchangesTheCode() throws Exception {
        ActivityController<ESP_LIB_LoginActivity> login = openLogin();
        View button = login.get().findViewById(R.id.idenedi_login_btn);
        assertTrue(button.isShown());
        button.performClick();
        // The Idenedi button starts the web-view screen. Its intent is kept so that screen can be
        // built from it.
        Intent started = waitForStarted(login.get());
        assertEquals(ESP_LIB_WebViewScreenActivity.class.getName(), started.getComponent().getClassName());
        // The login screen is paused and stopped, as if covered by the web page. It is restarted
        // further down so it can pick up the code.
        login.pause().stop();

        ESP_LIB_WebViewScreenActivity page = Robolectric.buildActivity(ESP_LIB_WebViewScreenActivity.class, started).setup().get();
        // The WebView is taken as the first child of the content root.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // the sign-in page sends the browser back to the app's redirect address with a code
        String html = fetch(shadowOf(web).getLastLoadedUrl());
        // Captures the text between "url=" and the next double quote. For example, url=ABC" yields
        // ABC, the redirect address that carries the code.
        Matcher target = Pattern.compile("url=([^\"]+)\"").matcher(html);
        // The page HTML is the failure message, so a mismatch shows what was served.
        assertTrue(html, target.find());
        // A true return means the app handles the redirect itself; the page then finishes instead
        // of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target.group(1)));
        assertTrue(page.isFinishing());

        // Bringing the login screen back lets it exchange the code. openDrawer then waits for the
        // drawer it starts.
        login.restart().start().resume();
        openDrawer(login);
        assertTrue(pref.getAccessToken().length() > 0);
        // After the exchange, the server no longer holds any entry in espidenedicode.
        assertTrue("the code is used up", server.store().list("espidenedicode").isEmpty());
    }

    /** Six taps on the logo open the base-URL editor; an empty or invalid address is refused. */
    @Test
    public void developerChangesTheBaseUrl() {
        ESP_LIB_LoginActivity login = openLogin().get();
        View editor = login.findViewById(R.id.url_view);
        // Five taps leave the editor hidden; the sixth tap shows it.
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.logo).performClick();
        }
        assertFalse(editor.isShown());
        login.findViewById(R.id.logo).performClick();
        assertTrue(editor.isShown());
        EditText url = login.findViewById(R.id.url_text);
        // The editor is prefilled with the base URL saved in setUp.
        assertEquals(server.espBaseUrl(), url.getText().toString());

        url.setText("");
        login.findViewById(R.id.url_ok).performClick();
        assertEquals(login.getString(R.string.esp_lib_text_enterbaseurl), ShadowToast.getTextOfLatestToast());
        url.setText("not a url");
        login.findViewById(R.id.url_ok).performClick();
        assertEquals(login.getString(R.string.esp_lib_text_entervalidurl), ShadowToast.getTextOfLatestToast());

        // A second valid address on the same stub, so the restarted splash screen can still load
        // its settings.
        String other = server.baseUrl() + "esp/webapi";
        url.setText(other);
        login.findViewById(R.id.url_ok).performClick();
        assertEquals(other, pref.getBaseUrl());
        // Saving the address restarts the app at the splash screen, which must lead to login again
        // with the new URL.
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(ESP_LIB_SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        ESP_LIB_SplashScreenActivity splash = Robolectric.buildActivity(ESP_LIB_SplashScreenActivity.class, restart).setup().get();
        assertEquals(ESP_LIB_LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    /** The drawer lists the lookups shown to applicants, switches organization and signs out. */
    @Test
    public void homeDrawerListsLookupsSwitchesOrganizationAndSignsOut() {
        // The flags mark the lookup as visible and shown to applicants. The Id checked later is
        // read back from this same object after store().add.
        JsonObject lookup = JsonParser.parseString(
                "{\"name\": \"Cost centres\", \"isShowToApplicant\": true, \"isVisible\": true, \"isVariable\": true}").getAsJsonObject();
        server.store().add("esplookup", lookup);
        addPersona("Southwind Labs", "user");
        ActivityController<ESP_LIB_LoginActivity> login = openLogin();
        signIn(login.get(), email(), password());
        // Row 0 is the organization from the seed; row 1 is the added persona.
        pick(login.get(), 0, "Northwind Projects");
        ESP_LIB_NavigationDrawerActivity drawer = openDrawer(login);

        RecyclerView list = drawer.findViewById(R.id.recyclerView);
        // the seeded lookup, then this one
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Row 4 is the last of five, the lookup added above.
        View row = row(list, 4);
        assertTrue(texts(list), texts(row).contains("Cost centres"));
        row.performClick();
        Intent detail = shadowOf(drawer).getNextStartedActivity();
        assertEquals(ESP_LIB_LoopUpItemDetailList.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the lookup's store Id as the "lookupid" extra. The default 0
        // would mean the extra is missing.
        assertEquals(lookup.get("Id").getAsInt(), detail.getIntExtra("lookupid", 0));

        // the organization row answers once the screen has settled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The organization switch opens the same picker inside the drawer. Choosing Southwind Labs
        // restarts the drawer with scope 2.
        drawer.findViewById(R.id.llorgswitch).performClick();
        pick(drawer, 1, "Southwind Labs");
        Intent again = waitForStarted(drawer);
        assertEquals(ESP_LIB_NavigationDrawerActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2", pref.getScopeId());
        assertEquals("Southwind Labs", pref.getOrganizationName());

        // Signing out returns to login and clears the login flag and access token, but keeps the
        // base URL.
        drawer.findViewById(R.id.btsignout).performClick();
        assertEquals(ESP_LIB_LoginActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pref.isLoggedIn());
        assertTrue(pref.getAccessToken() == null || pref.getAccessToken().isEmpty());
        assertEquals(server.espBaseUrl(), pref.getBaseUrl());
    }

    /**
     * Credentials come from user 1 in the store, so the tests follow whatever the seed file holds.
     */
    private String email() {
        return server.store().get("user", 1).get("UserEmailAddress").getAsString();
    }

    private String password() {
        return server.store().get("user", 1).get("Password").getAsString();
    }

    /** The seeded person also holds a persona of this type in another organization. */
    private void addPersona(String organization, String type) {
        // A persona of user 1 in organization 2. The organization is written under both orgName
        // and organizationName.
        JsonObject p = JsonParser.parseString("{\"userId\": 1, \"orgId\": 2, \"locales\": \"en\", \"name\": \"Amal Haddad\"}").getAsJsonObject();
        p.addProperty("orgName", organization);
        p.addProperty("organizationName", organization);
        p.addProperty("type", type);
        server.store().add("esppersona", p);
    }

    /** The standalone start: the splash loads the settings and opens the login screen. */
    private ActivityController<ESP_LIB_LoginActivity> openLogin() {
        // Built without an intent, like an app launch.
        ESP_LIB_SplashScreenActivity splash = Robolectric.buildActivity(ESP_LIB_SplashScreenActivity.class).setup().get();
        Intent next = waitForStarted(splash);
        assertEquals(ESP_LIB_LoginActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume. The controller is returned so callers can pause,
        // stop or restart the screen.
        return Robolectric.buildActivity(ESP_LIB_LoginActivity.class, next).setup();
    }

    private static void signIn(ESP_LIB_LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_input)).setText(email);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // A single idle only runs work already posted. Server replies that come later need
        // waitFor.
        idle();
    }

    /** Waits for the organization picker and taps the row of that organization. */
    private static void pick(androidx.fragment.app.FragmentActivity on, int index, String organization) {
        // The picker fragment is tagged with the alert string, so that string finds it.
        String tag = on.getString(R.string.esp_lib_text_alert);
        // Waits until the fragment is attached and its view exists; before that, findViewById on
        // it would fail.
        waitFor(() -> on.getSupportFragmentManager().findFragmentByTag(tag) instanceof ESP_LIB_SelectOrganizationWindow
                && ((ESP_LIB_SelectOrganizationWindow) on.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        RecyclerView rows = ((ESP_LIB_SelectOrganizationWindow) on.getSupportFragmentManager().findFragmentByTag(tag))
                .getView().findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = row(rows, index);
        assertTrue(texts(row), texts(row).contains(organization));
        row.performClick();
    }

    /** Follows the login screen to the home drawer it starts, and opens that. */
    private static ESP_LIB_NavigationDrawerActivity openDrawer(ActivityController<ESP_LIB_LoginActivity> login) {
        // The login screen is destroyed before the drawer is built from the intent it started.
        Intent home = waitForStarted(login.get());
        assertEquals(ESP_LIB_NavigationDrawerActivity.class.getName(), home.getComponent().getClassName());
        login.pause().stop().destroy();
        return Robolectric.buildActivity(ESP_LIB_NavigationDrawerActivity.class, home).setup().get();
    }

    private static View row(RecyclerView list, int index) {
        // Measures the list at exactly 1000 wide and at most 3000 high, then lays it out so rows
        // are bound. getChildAt only reaches rows that fit inside that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(index);
    }

    /**
     * Joins the text of every TextView in the tree, depth first, one per line. EditTexts are
     * TextViews, so typed input is included.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String alertMessage() {
        // Returns null unless the latest dialog is an AlertDialog that is still showing, so
        // waitFor keeps polling.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            return null;
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * A real HTTP GET of the page the WebView was told to load. Any status other than 200 fails
     * the test.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Intent waitForStarted(Activity from) {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes it
        // from the queue, so it is returned only once.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Waits up to 15 seconds. Each round advances the main looper by 20 ms, checks the
        // condition, then sleeps 20 ms of real time. On timeout it throws AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
