package activites;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.projects.TeamDetailsFirstScreenFragment;
import activites.acceptanceCriteria.AddAcceptanceCriteriaFragment;
import activites.acceptanceCriteria.AllAcceptanceFragment;
import activites.definitionOfDone.AddDefinitionOfDoneFragment;
import activites.definitionOfDone.AllDefinitionFragment;
import activites.userStories.AllUserStoriesFragment;
import activites.userStories.KeyResultsDetailsContainerFragment;

/** User stories of a project: the backlog, adding one, its acceptance criteria (jobs K1, K5, K7, K10, K12). */
@RunWith(RobolectricTestRunner.class)
public class UserStoryJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;
    private int featureId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = ObjectiveJobsTest.signIn(app);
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
        goob.addProperty("IsDefault", true);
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
        ((EditText) form.findViewById(R.id.key_result_description)).setText("As a shopper I pay by card");
        ((EditText) form.findViewById(R.id.key_result_result_value)).setText("5");
        ((Spinner) form.findViewById(R.id.unit_type)).setSelection(1);
        AppDriver.idle();
        home.getToolbarRightImageView().performClick();

        // the backlog lists the project's features; a feature's row lists its user stories
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment
                && ObjectiveJobsTest.shown(home).contains("Checkout"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).contains("Pay by card"));
        JsonObject stored = app.server.store().list("keyresult").get(0);
        assertEquals("Pay by card", stored.get("Title").getAsString());
        assertEquals(featureId, stored.get("GOOB_GOOBId").getAsInt());
    }

    /** A user story of the feature, with what the story form sends. */
    static int addStory(AppDriver app, int featureId, String title) {
        JsonObject story = new JsonObject();
        story.addProperty("Title", title);
        story.addProperty("Description", "As a shopper I pay by card");
        story.addProperty("GOOB_GOOBId", featureId);
        story.addProperty("OrganizationId", 1);
        story.addProperty("Value", 5);
        story.addProperty("definition", 3);
        story.addProperty("condition", 2);
        story.addProperty("EffortUnit", "Days");
        story.addProperty("EstimatedEffort", 2);
        story.addProperty("Revenue", 0);
        story.addProperty("CurrencyTitle", "USD");
        story.add("SelectedCategory", new JsonObject());
        return app.server.store().add("keyresult", story, "KeyResultId").get("Id").getAsInt();
    }

    /** Backlog → the feature's row → the story's row: the story's details. */
    void openStory(String title) {
        openBacklog(home, teamId);
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        AppDriver.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).contains(title));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof KeyResultsDetailsContainerFragment
                && home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE
                && ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_accptance_criteria) != null);
    }

    @Test
    public void editedUserStoryIsStored() {
        addStory(app, featureId, "Pay by card");
        openStory("Pay by card");
        home.getToolbarRightImageView().performClick();
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditKeyResultFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.key_result_title)).setText("Pay by card or phone");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> "Pay by card or phone".equals(app.server.store().list("keyresult").get(0).get("Title").getAsString()));
    }

    @Test
    public void acceptanceCriterionOfAStoryIsStoredAndListed() {
        int storyId = addStory(app, featureId, "Pay by card");
        openStory("Pay by card");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_accptance_criteria).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllAcceptanceFragment);
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddAcceptanceCriteriaFragment);

        // without a title the tick does nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertEquals(0, app.server.store().list("acceptancecriteria").size());

        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.edit_title)).setText("Card declined shows a message");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllAcceptanceFragment
                && ObjectiveJobsTest.shown(home).contains("Card declined shows a message"));
        assertEquals(storyId, app.server.store().list("acceptancecriteria").get(0).get("KeyResultID").getAsInt());
    }

    @Test
    public void definitionOfDoneOfAStoryIsStoredAndListed() {
        int storyId = addStory(app, featureId, "Pay by card");
        openStory("Pay by card");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_definition_of_done).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllDefinitionFragment);
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddDefinitionOfDoneFragment);

        // without a title the tick does nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertEquals(0, app.server.store().list("definitionofdone").size());

        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.edit_title)).setText("Code reviewed");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllDefinitionFragment
                && ObjectiveJobsTest.shown(home).contains("Code reviewed"));
        assertEquals(storyId, app.server.store().list("definitionofdone").get(0).get("KeyResultID").getAsInt());
    }
}
