package activites;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.projects.TeamDetailsFirstScreenFragment;
import activites.userStories.AllUserStoriesFragment;

/** User stories of a project: the backlog and adding one (jobs K1, K5). */
@RunWith(RobolectricTestRunner.class)
public class UserStoryJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;
    private int featureId;

    @Before
    public void setUp() throws Exception {
        // Retrofit delivers answers on the main looper only on a VM that calls itself Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        app = new AppDriver();
        // a user without a picture has an empty picture address
        app.server.store().list("user").get(0).addProperty("UserProfilePictureUrl", "");
        app.server.store().list("user").get(0).remove("UserLastName"); // TEMP: nav header avatar background
        home = app.signIn();
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
        featureId = addFeature(app, teamId, "Checkout");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A feature of the project, made the project's default one, as the feature form stores it. */
    static int addFeature(AppDriver app, int teamId, String name) {
        JsonObject goob = new JsonObject();
        goob.addProperty("GOOBName", name);
        goob.addProperty("GOOBTeam_TeamId", teamId);
        goob.addProperty("Owner_UserId", 1);
        goob.addProperty("OrganizationId", 1);
        int id = app.server.store().add("goob", goob, "GoobId").get("Id").getAsInt();
        JsonObject change = new JsonObject();
        change.addProperty("DefaultGoobId", id);
        app.server.store().update("team", teamId, change);
        return id;
    }

    /** Opens the project's home the way a project row of the projects chart does, then taps one of its tiles. */
    static void openTile(HomeActivity home, int teamId, int tile) {
        Bundle params = new Bundle();
        params.putInt("IdTeam", teamId);
        home.ReplaceFragmentWithBundleOnBackStack(new TeamDetailsFirstScreenFragment(), params);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof TeamDetailsFirstScreenFragment
                && ObjectiveJobsTest.shown(home).contains("Apollo"));
        ObjectiveJobsTest.current(home).getView().findViewById(tile).performClick();
    }

    static void openBacklog(HomeActivity home, int teamId) {
        openTile(home, teamId, R.id.objectives_linear_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment
                && home.getToolbar().getMenu().findItem(R.id.action_add) != null
                && home.getToolbar().getMenu().findItem(R.id.action_add).isVisible());
    }

    @Test
    public void addedUserStoryIsStoredAndInTheBacklog() {
        openBacklog(home, teamId);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddKeyResultFragment);

        // without a title the tick does nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertEquals(0, app.server.store().list("keyresult").size());

        android.view.View form = ObjectiveJobsTest.current(home).getView();
        ((EditText) form.findViewById(R.id.key_result_title)).setText("Pay by card");
        ((EditText) form.findViewById(R.id.key_result_result_value)).setText("5");
        ((Spinner) form.findViewById(R.id.unit_type)).setSelection(1);
        AppDriver.idle();
        home.getToolbarRightImageView().performClick();

        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment
                && ObjectiveJobsTest.shown(home).contains("Pay by card"));
        JsonObject stored = app.server.store().list("keyresult").get(0);
        assertEquals("Pay by card", stored.get("Title").getAsString());
        assertEquals(featureId, stored.get("GOOB_GOOBId").getAsInt());
    }
}
