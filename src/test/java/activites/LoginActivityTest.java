/*
 * Robolectric tests of the login flow, each run against a fresh AppDriver built before and stopped
 * after every test. A good sign-in must reach HomeActivity showing the seeded user's full name and
 * the organization chart. Opening the login screen must point RestClient at the test server. An
 * empty email or a wrong password must raise a toast and start no activity.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garnorix.engpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rest.RestClient;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void signInReachesHomeWithTheSeededOrganization() {
        HomeActivity home = app.signIn();
        // the drawer header shows the profile the server holds, the first screen is the projects list
        com.google.gson.JsonObject user = app.server.store().list("user").get(0);
        // The expected name is first and last name joined by one space, taken from the first user
        // record in the server's store.
        String name = user.get("UserFirstName").getAsString() + " " + user.get("UserLastName").getAsString();
        android.widget.TextView header = home.findViewById(R.id.current_user_name_text_view);
        // contentEquals compares against the CharSequence the TextView holds, which need not be a
        // String.
        AppDriver.waitFor(() -> name.contentEquals(header.getText()));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer) instanceof OrganizationChartFragment);
    }

    @Test
    public void serviceDomainPointsTheAppAtTheServer() {
        app.openLogin();
        assertEquals(app.server.baseUrl(), RestClient.baseUrl);
    }

    @Test
    public void wrongPasswordAndEmptyEmailStayOnTheLoginScreen() {
        LoginActivity login = app.openLogin();
        app.typeAndSignIn(login, "", "whatever");
        // The empty email is rejected with no wait, so this toast is read at once.
        assertEquals(login.getString(R.string.not_a_valid_email), ShadowToast.getTextOfLatestToast());

        app.typeAndSignIn(login, app.seedUserEmail(), "wrong-password");
        // The toast is read only once the login button is enabled again.
        AppDriver.waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        // the message is the server's error_description
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        // No started activity means the screen stays on login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
