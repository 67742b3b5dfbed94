/*
 * Covers app-start behaviours in separate tests, each building its own state. They seed the
 * server's store, sign in through AppDriver or through the login screen, then check started
 * intents, stored records or settings. Waits poll the fragment on screen through shown(), because
 * screens load asynchronously and may be replaced while a test waits. confirmDeleteWith walks the
 * whole delete path, from the overflow menu through the confirmation to the password dialog.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import activites.projects.TeamDetailsFirstScreenFragment;
import utils.LanguageSetting;

/** Mandatory-update prompt, a sprint opened from the launch extras, a delete confirmed with the password, the language. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupJobsTest {

    private AppDriver app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // a spinner reports its selection after layout, as on a device (My Space's filter)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Clears the spinner property set in setUp, so it does not affect later test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        app.stop();
    }

    Fragment shown() {
        return HomeJobsTest.shown(home);
    }

    @Test
    public void newerVersionOnTheServerPromptsToUpdateFromTheStore() {
        // Sets the server's first listed app version, which the test treats as newer than the
        // installed app, so a prompt appears after sign-in.
        app.server.store().list("appversion").get(0).addProperty("Version", "1.26.0");
        home = app.signIn();
        // A one-element array lets the wait lambda hand the found dialog back out.
        AlertDialog[] prompt = new AlertDialog[1];
        // Scans every shown dialog on each poll and keeps the one whose positive button reads the
        // update string.
        AppDriver.waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && home.getString(R.string.update)
                        .equals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())) {
                    prompt[0] = (AlertDialog) d;
                }
            }
            return prompt[0] != null;
        });
        prompt[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button starts a view intent for the app's store page.
        assertEquals("market://details?id=com.garnorix.engpro", store.getDataString());
    }

    @Test
    public void sprintLinkOpensTheSprintBoardAfterSignIn() {
        int project = app.server.store().add("team", HomeJobsTest.record("{\"Name\": \"Apollo\", \"OrganizationId\": 1}"), "TeamId").get("Id").getAsInt();
        int sprint = app.server.store().add("keypoint", HomeJobsTest.record("{\"Name\": \"Sprint one\", \"OrganizationId\": 1, \"TeamId\": "
                + project + ", \"StartDate\": \"2024-05-01T00:00:00\", \"DueDate\": \"2024-05-14T00:00:00\"}"), "KeyPointId").get("Id").getAsInt();
        // Only the link's last path segment, the sprint's id, is checked at the end, through the
        // board's arguments.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/a/b/1/c/d/" + sprint));
        ApproveRejectSprintActivity approve = Robolectric.buildActivity(ApproveRejectSprintActivity.class, link).setup().get();
        approve.findViewById(R.id.tv_hint).performClick();
        // The approve screen's hint starts the login screen, which is built here from that started
        // intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(approve).getNextStartedActivity()).setup().get();
        // the service domain, as AppDriver.openLogin sets it
        login.findViewById(R.id.tv_change_domain).performClick();
        AppDriver.idle();
        DialogFragment domain = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ChangeServiceDomain");
        ((EditText) domain.getDialog().findViewById(R.id.et_domain)).setText(app.server.baseUrl());
        ((android.app.AlertDialog) domain.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // After sign-in the login screen starts home carrying the link's sprint, which opens its
        // board.
        app.typeAndSignIn(login, app.seedUserEmail(), app.seedUserPassword());
        home = Robolectric.buildActivity(HomeActivity.class, app.waitForStartedActivity(login)).setup().get();
        AppDriver.waitFor(() -> shown() instanceof AllMeasuresContainerFragment);
        assertEquals(sprint, ((pojo.KeyPoint) shown().getArguments().getParcelable("KeyPoint")).getId());
    }

    @Test
    public void projectIsDeletedOnlyWithTheRightPassword() {
        // A customer owned by user 1, which the project below refers to.
        JsonObject customer = app.server.store().add("beneficiary", HomeJobsTest.record(
                "{\"Name\": \"Contoso\", \"VPUser_UserId\": 1, \"BeneficiaryEnabled\": true, \"OrganizationId\": 1}"), "BeneficiaryId");
        app.server.store().add("team", HomeJobsTest.record("{\"Name\": \"Apollo\", \"Purpose\": \"Launch\", \"Beneficiary_BeneficiaryId\": "
                + customer.get("Id") + ", \"Leader_UserId\": 1, \"LabelGroupId\": 1, \"TeamEnabled\": true, \"OrganizationId\": 1, "
                + "\"StartDate\": \"2026-01-01T00:00:00\", \"DueDate\": \"2026-12-31T00:00:00\"}"), "TeamId");
        home = app.signIn();
        AppDriver.waitFor(() -> shown() instanceof OrganizationChartFragment);
        // the project from My Space (a delete from there goes to the server)
        HomeJobsTest.mySpace(home, R.id.action_projects);
        // Holds the list found on the latest poll, since a reload may replace the view between
        // polls.
        RecyclerView[] rows = new RecyclerView[1];
        AppDriver.waitFor(() -> {
            // the list now on screen (a reload may have rebuilt it)
            rows[0] = shown().getView().findViewById(R.id.recycler_view_teams);
            // The list is measured and laid out on each poll, so its rows exist as children to
            // read and click.
            rows[0].measure(0, 0);
            rows[0].layout(0, 0, 1000, 4000);
            return AppDriver.texts(rows[0]).contains("Apollo");
        });
        for (int i = 0; i < rows[0].getChildCount(); i++) {
            if (AppDriver.texts(rows[0].getChildAt(i)).contains("Apollo")) {
                rows[0].getChildAt(i).performClick();
            }
        }
        AppDriver.waitFor(() -> shown() instanceof TeamDetailsFirstScreenFragment && AppDriver.texts(shown().getView()).contains("Apollo"));

        // A wrong password leaves the project stored.
        confirmDeleteWith("Wrong#123");
        assertEquals(1, app.server.store().list("team").size());
        confirmDeleteWith(app.seedUserPassword());
        AppDriver.waitFor(() -> app.server.store().list("team").isEmpty());
    }

    /**
     * The delete item is picked by id from the popup's list, then the alert is confirmed, then the
     * password dialog found by its tag is filled and confirmed.
     */
    void confirmDeleteWith(String password) {
        home.getFunctionOverflowImageButton().performClick();
        AppDriver.idle();
        android.widget.PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = CustomerJobsTest.findList(window.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == R.id.delete_team) {
                items.performItemClick(null, i, 0);
            }
        }
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_delete_dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.password)).setText(password);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the password is checked by signing in again: let the answer arrive
        AppDriver.waitFor(() -> !home.isFinishing());
        // Runs work posted for later, so the answer from signing in again is handled before the
        // test checks the store.
        ProfileJobsTest.later();
        AppDriver.idle();
    }

    @Test
    public void draggingTheLanguageRowSwitchesToArabic() {
        home = app.signIn();
        AppDriver.waitFor(() -> shown() instanceof OrganizationChartFragment);
        HomeJobsTest.drawer(home, R.id.nav_profile);
        AppDriver.waitFor(() -> shown() instanceof UserProfileFragment);
        ProfileJobsTest.later();
        shown().getView().findViewById(R.id.settings_linear_layout).performClick();
        AppDriver.waitFor(() -> shown() instanceof SettingsFragment);
        // The settings screen shows a language tile, which opens the language list.
        ProjectJobsTest.assertTileShows(shown().getView(), R.id.language_selection_linear_layout, "Language");
        shown().getView().findViewById(R.id.language_selection_linear_layout).performClick();
        AppDriver.waitFor(() -> shown() instanceof LanguageFragment);
        RecyclerView rows = shown().getView().findViewById(R.id.recycler_view_languages);
        // Laid out so the language rows exist as children and their texts can be read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertTrue(AppDriver.texts(rows).contains(home.getString(R.string.english)));
        // The app starts in English before the drag.
        assertEquals("en", LanguageSetting.getLanguage(home));
        // a drag is ended by the drag manager calling the adapter's onMoveItem(from, to)
        ((LanguageFragment) shown()).adapter.onMoveItem(0, 0);
        AppDriver.idle();
        assertEquals("ar", LanguageSetting.getLanguage(home));
        // The language is checked in two places: LanguageSetting and the app's shared preferences
        // manager.
        assertEquals("arabic", new utils.GarnoRixSharedPreferencesManager(home).getCurrentLanguage());
        // The switch does not finish the home activity.
        assertFalse(home.isFinishing());
    }
}
