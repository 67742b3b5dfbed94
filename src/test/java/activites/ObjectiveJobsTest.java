package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Features (objectives) of a project: list, add, edit (jobs B1, B2, B4). */
@RunWith(RobolectricTestRunner.class)
public class ObjectiveJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;

    @Before
    public void setUp() throws Exception {
        // Retrofit delivers answers on the main looper only on a VM that calls itself Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        app = new AppDriver();
        // a user without a picture has an empty picture address
        app.server.store().list("user").get(0).addProperty("UserProfilePictureUrl", "");
        app.server.store().list("user").get(0).remove("UserLastName"); // TEMP: nav header avatar background
        home = app.signIn();
        teamId = addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A project the signed-in user leads, as the project form stores it. */
    static int addProject(AppDriver app, String name) {
        JsonObject team = new JsonObject();
        team.addProperty("TeamName", name);
        team.addProperty("OrganizationId", 1);
        team.addProperty("TeamLeader_UserId", 1);
        team.addProperty("StartDate", "2026-01-01T00:00:00");
        team.addProperty("DueDate", "2026-12-31T00:00:00");
        return app.server.store().add("team", team, "TeamId").get("Id").getAsInt();
    }

    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    static String shown(HomeActivity home) {
        return AppDriver.texts(current(home).getView());
    }

    static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Opens a project's features the way the objectives button of a projects-list row does. */
    static void openFeatures(HomeActivity home, int teamId) {
        Bundle args = new Bundle();
        args.putInt("teamId", teamId);
        args.putString("teamName", "Apollo");
        args.putInt("User", -1);
        args.putInt("teamOwnerId", 1);
        args.putString("teamOwnerName", "Amal Haddad");
        args.putString("objectiveLabel", "Feature");
        args.putString("objectivesLabel", "Features");
        home.ReplaceFragmentWithBundleOnBackStack(new AllObjectivesFragment(), args);
        AppDriver.waitFor(() -> current(home) instanceof AllObjectivesFragment && ((AllObjectivesFragment) current(home)).canAddObjective);
    }

    @Test
    public void addedFeatureIsStoredListedAndEdited() {
        openFeatures(home, teamId);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppDriver.waitFor(() -> current(home) instanceof AddObjectiveFragment);

        // the tick does nothing while the title is empty
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertEquals(0, app.server.store().list("goob").size());

        ((EditText) current(home).getView().findViewById(R.id.objective_title)).setText("Checkout");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> current(home) instanceof AllObjectivesFragment && shown(home).contains("Checkout"));
        JsonObject stored = app.server.store().list("goob").get(0);
        assertEquals("Checkout", stored.get("GOOBName").getAsString());
        assertEquals(teamId, stored.get("GOOBTeam_TeamId").getAsInt());

        // the row opens the feature; its menu's edit saves a new title
        RecyclerView rows = current(home).getView().findViewById(R.id.objectives_recycler_view);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> current(home) instanceof ObjectiveDetailContainerFragment
                && ((ObjectiveDetailContainerFragment) current(home)).canEditObjective);
        home.getToolbarRightImageView().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit_objective_menu));
        AppDriver.waitFor(() -> current(home) instanceof EditObjectiveFragment);
        ((EditText) current(home).getView().findViewById(R.id.objective_title)).setText("Checkout v2");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> "Checkout v2".equals(app.server.store().list("goob").get(0).get("GOOBName").getAsString())
                && !(current(home) instanceof EditObjectiveFragment));
    }
}
