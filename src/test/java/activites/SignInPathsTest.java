/*
 * Robolectric tests of the ways into and out of a session, each on its own AppDriver with no one
 * signed in at the start. The Idenedi test posts the seed user's credentials to the test server's
 * authorize page and hands the link it returns to the sign-in activity's WebViewClient. Other
 * tests sign in through app.signIn, then pick between two organizations, hit an expired token, or
 * sign out from the drawer. One starts from a sprint-approval link and checks the ids it passes on
 * to LoginActivity.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sign in with Idenedi, choose the organization, session expiry, sign out from the drawer, sprint-approval link. */
@RunWith(RobolectricTestRunner.class)
public class SignInPathsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // There is no sign-in here, because some tests start from the login screen or from a link.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void idenediSignInOpensHome() throws Exception {
        LoginActivity login = app.openLogin();
        login.findViewById(R.id.btn_login_idenedi).performClick();
        // getNextStartedActivity hands over the intent the login button started, and setup() takes
        // the activity through create, start and resume.
        AuthinicateWithIdendeActivity idenedi = Robolectric.buildActivity(AuthinicateWithIdendeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        WebView web = idenedi.findViewById(R.id.webview);
        // in the web view the person signs in on the (stand-in) sign-in page and is sent back with a code
        HttpURLConnection form = (HttpURLConnection) new URL(app.server.baseUrl() + "idenedi/oauth/authorize").openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write(("username=" + app.seedUserEmail() + "&password=" + app.seedUserPassword()
                + "&redirect_uri=https://app-dev.example/blank.html").getBytes(StandardCharsets.UTF_8));
        String page = new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // (?s) lets . match line ends, so the whole page is replaced by the first group. Because
        // the leading .* is greedy, that group is the value of the last href on the page. A page
        // with no href is left unchanged.
        String back = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // Calls the activity's WebViewClient as if the web view had started loading the returned
        // link.
        shadowOf(web).getWebViewClient().onPageStarted(web, back, null);
        assertEquals(HomeActivity.class.getName(), app.waitForStartedActivity(idenedi).getComponent().getClassName());
        assertTrue(app.server.store().list("idenedicode").isEmpty());
    }

    @Test
    public void userOfTwoOrganizationsPicksOne() {
        JsonObject org = HomeJobsTest.record("{\"OrganizationName\": \"Southwind Labs\", \"LabelGroupId\": 1}");
        app.server.store().add("organization", org, "OrganizationId");
        JsonArray both = new JsonArray();
        both.add(1);
        // The seed user now belongs to organization 1 and the one just added, so the organization
        // chooser appears.
        both.add(org.get("Id"));
        app.server.store().list("user").get(0).add("OrganizationIds", both);
        // Only the new organization has this state, so seeing it on the chart shows the pick
        // loaded that organization.
        app.server.store().add("state", HomeJobsTest.record("{\"Name\": \"Discovery\", \"OrganizationId\": " + org.get("Id") + "}"));

        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof MultipleOrganizationsFragment);
        RecyclerView list = home.findViewById(R.id.multiple_organization_recycler_view);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Without a measure and layout pass the list has no child views, and getChildAt(1) would
        // be null.
        list.layout(0, 0, 1000, 2000);
        View second = list.getChildAt(1);
        assertTrue(AppDriver.texts(second).contains("Southwind Labs"));
        second.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof OrganizationChartFragment
                && HomeJobsTest.screen(home).contains("Discovery"));
    }

    @Test
    public void expiredSessionLeadsBackToTheLoginScreen() {
        HomeActivity home = app.signIn();
        // Swaps the token in the intent extras; opening the profile is then expected to show an
        // alert whose positive button ends the session.
        home.getIntent().putExtra("accessToken", "Bearer expired");
        HomeJobsTest.drawer(home, R.id.nav_profile);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sprintApprovalLinkCarriesItsIdsThroughTheLoginScreen() {
        // The test expects the third path segment, 1, to become organizationId and the sixth, 34,
        // the key point id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/a/b/1/c/d/34"));
        ApproveRejectSprintActivity approve = Robolectric.buildActivity(ApproveRejectSprintActivity.class, link).setup().get();
        assertTrue(AppDriver.texts(approve.getWindow().getDecorView()).contains("sign in"));
        approve.findViewById(R.id.tv_hint).performClick();
        Intent login = shadowOf(approve).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(34, login.getIntExtra(utils.ConstantsUtil.getInstance().KEY_KEY_POINT_ID, 0));
        assertEquals(1, login.getIntExtra("organizationId", 0));
    }

    @Test
    public void signOutInTheDrawerClosesHome() {
        HomeActivity home = app.signIn();
        assertTrue(AppDriver.texts(home.findViewById(R.id.sign_out_linear_layout)).contains("Sign out"));
        home.findViewById(R.id.sign_out_linear_layout).performClick();
        // This is checked with no idle in between, so the click must finish home right away.
        assertTrue(home.isFinishing());
    }
}
