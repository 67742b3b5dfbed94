package activites;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.garnorix.engpro.R;

import org.robolectric.Robolectric;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Drives the app as a person would: starts the stub server, points the login screen at it through
 * the service domain dialog, signs in and follows the activities that are started.
 */
public class AppDriver {

    public final StubServer server;

    public AppDriver() throws Exception {
        freshProcess();
        server = StubServer.start(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    /**
     * What a new process starts with (tests share one JVM): no screen of an earlier test left on the
     * event bus, the library's application object empty, no popup of it marked as showing, no storage
     * root of an earlier test known to the FileProvider.
     */
    @SuppressWarnings("unchecked")
    public static void freshProcess() throws Exception {
        java.lang.reflect.Field subscribers = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        for (Object s : new java.util.ArrayList<>(((java.util.Map<Object, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(s);
        }
        com.valrelia.ESP_LIB_ESPApplication.Companion.setApplication(null);
        com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_ListFragment.Companion.setIspopUpDialogShowing(false);
        // the app's FileProvider keeps the storage root it saw first, and each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    public void stop() {
        // the server goes first, so retried calls fail at once; calls still under way, and their
        // retries, end here, in this test, not in the next one's looper
        server.stop();
        if (rest.RestClient.okClient != null) {
            okhttp3.Dispatcher dispatcher = rest.RestClient.okClient.dispatcher();
            dispatcher.cancelAll();
            long end = System.currentTimeMillis() + 5000;
            int quiet = 0;
            while (quiet < 3 && System.currentTimeMillis() < end) {
                try {
                    idle();
                } catch (RuntimeException e) {
                    // a screen of this test failing on its late answer is not the next test's business
                }
                quiet = dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0 ? quiet + 1 : 0;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** A pull on the list, as the finger's gesture ends: the layout's refresh listener runs. */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull) throws Exception {
        java.lang.reflect.Field listener = pull.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /** The seeded user's e-mail, password and organization name, as the server holds them. */
    public String seedUserEmail() {
        return server.store().list("user").get(0).get("UserEmailAddress").getAsString();
    }

    public String seedUserPassword() {
        return server.store().list("user").get(0).get("Password").getAsString();
    }

    public String seedOrganizationName() {
        return server.store().list("organization").get(0).get("OrganizationName").getAsString();
    }

    /** Opens the launcher and sets the service domain to the stub server. */
    public LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_change_domain).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ChangeServiceDomain");
        ((EditText) dialog.getDialog().findViewById(R.id.et_domain)).setText(server.baseUrl());
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return login;
    }

    /** Types the e-mail and password on the login screen and presses the button. */
    public void typeAndSignIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Signs in with the seeded user and opens the HomeActivity that the login screen starts. */
    public HomeActivity signIn() {
        LoginActivity login = openLogin();
        typeAndSignIn(login, seedUserEmail(), seedUserPassword());
        Intent next = waitForStartedActivity(login);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // the first screen is up, and its list has arrived, before the test goes on
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer) != null);
        settle();
        return home;
    }

    public Intent waitForStartedActivity(AppCompatActivity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Lets pending network answers arrive and run: half a second, then until no call is under way. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the app has no call under way (at most five seconds). */
    static void quiet() {
        okhttp3.Dispatcher calls = rest.RestClient.okClient == null ? null : rest.RestClient.okClient.dispatcher();
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; calls != null && quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads); the
     * looper's clock moves on with the wait, so delayed work and animations run too. Once it
     * holds, the calls under way are let to answer.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                // what the screen asked for on its way there answers before the test acts on it
                quiet();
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

    /** All the texts shown in a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
