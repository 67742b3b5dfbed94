/*
 * Robolectric tests that drive the app's home activity through one project's user-story screens
 * and then check both what is shown and what the store of app.server holds. Each test starts from
 * setUp, which signs in and makes a project with a default feature, and tearDown stops the driver.
 * Records are often seeded straight into the store by addFeature and addStory and then reached
 * through the UI by openTile, openBacklog, openStory and openCriterion. Each of these clicks one
 * screen and waits for the next fragment before it returns. rowAt, rowWith and listed read
 * RecyclerView rows by scrolling them into view first, and header reads a count TextView.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import activites.acceptanceCriteria.AcceptanceDetailsFragment;
import activites.acceptanceCriteria.AddAcceptanceCriteriaFragment;
import activites.acceptanceCriteria.EditAcceptanceFragment;
import activites.acceptanceCriteria.AllAcceptanceFragment;
import activites.definitionOfDone.AddDefinitionOfDoneFragment;
import activites.definitionOfDone.AllDefinitionFragment;
import activites.definitionOfDone.DefinitionOfDoneDetailsFragment;
import activites.definitionOfDone.EditDefinitionFragment;
import activites.journey.AssignedJourneysFragment;
import activites.journey.SelectJourneyForAssignFragment;
import activites.userStories.AllProjectSprintsFragment;
import activites.userStories.AllUserStoriesFragment;
import activites.userStories.KeyResultsDetailsContainerFragment;
import activites.userStories.UserStoryHistoryFragment;

/** User stories of a project: the backlog, add, edit, delete, move and history, acceptance criteria, definition of done. */
@RunWith(RobolectricTestRunner.class)
public class UserStoryJobsTest {

    /**
     * Driver for the app and its server. Each test gets a fresh one from setUp, and tearDown stops
     * it.
     */
    private AppDriver app;
    /**
     * Activity returned by the sign-in helper. The screens these tests drive are fragments hosted
     * in it and are read back through ObjectiveJobsTest.current.
     */
    private HomeActivity home;
    /**
     * Id of the project made in setUp. The navigation and seeding helpers use it to pick whose
     * backlog, features and sprints are shown or stored.
     */
    private int teamId;
    /**
     * Id of the Checkout feature made in setUp, which is also stored as the project's default.
     * Stories seeded by addStory hang off it unless a test passes another feature id.
     */
    private int featureId;

    /**
     * The steps must run in this order: addFeature needs the id that addProject returns, both to
     * link the feature to the project and to set the project's DefaultGoobId.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = ObjectiveJobsTest.signIn(app);
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
        featureId = addFeature(app, teamId, "Checkout");
    }

    @After
    public void tearDown() {
        // Stops the driver, so the next test's setUp starts from a new one.
        app.stop();
    }

    /** A feature of the project, made the project's default one, as the feature form stores it. */
    static int addFeature(AppDriver app, int teamId, String name) {
        // The fields mirror what the feature form stores. GOOBTeam_TeamId ties the feature to the
        // project, and IsDefault marks it as the project's default feature.
        JsonObject goob = new JsonObject();
        goob.addProperty("GOOBName", name);
        goob.addProperty("GOOBTeam_TeamId", teamId);
        goob.addProperty("Owner_UserId", 1);
        goob.addProperty("OrganizationId", 1);
        goob.addProperty("IsDefault", true);
        // The store's add returns the stored record, and its generated Id is what the project must
        // point at. The update below therefore has to come after this call.
        int id = app.server.store().add("goob", goob, "GoobId").get("Id").getAsInt();
        JsonObject change = new JsonObject();
        change.addProperty("DefaultGoobId", id);
        // Points the project's DefaultGoobId at the new feature. A second call repoints it: in
        // selectedStoriesAreDeletedTogether, adding Delivery after setUp's Checkout leaves
        // Delivery as the stored default.
        app.server.store().update("team", teamId, change);
        return id;
    }

    /** Opens the project's home the way a project row of the projects chart does, then taps one of its tiles. */
    static void openTile(HomeActivity home, int teamId, int tile) {
        // The project id goes into the bundle under IdTeam, the key that
        // TeamDetailsFirstScreenFragment is handed.
        Bundle params = new Bundle();
        params.putInt("IdTeam", teamId);
        home.ReplaceFragmentWithBundleOnBackStack(new TeamDetailsFirstScreenFragment(), params);
        // The condition needs both the fragment type and the project name in the shown text, so
        // the tile is not clicked before the project has loaded. Because the check is a contains,
        // a project named "Apollo orbit" also matches.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof TeamDetailsFirstScreenFragment
                && ObjectiveJobsTest.shown(home).contains("Apollo"));
        // tile is a view id on the project home: objectives_linear_layout leads to the backlog and
        // teams_relative_layout to the projects list.
        ObjectiveJobsTest.current(home).getView().findViewById(tile).performClick();
    }

    static void openBacklog(HomeActivity home, int teamId) {
        // The backlog is reached through the project home's objectives_linear_layout tile.
        openTile(home, teamId, R.id.objectives_linear_layout);
        // The add action's visibility is part of the condition because callers use
        // performIdentifierAction on action_add right after. The null check comes first, so a
        // missing menu item does not throw when isVisible is called.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment
                && home.getToolbar().getMenu().findItem(R.id.action_add) != null
                && home.getToolbar().getMenu().findItem(R.id.action_add).isVisible());
    }

    /**
     * Walks the full add flow: the story is stored under the default feature with a past due date,
     * counted on the project home, shown overdue with its US- code, and then given and cleared a
     * category.
     */
    @Test
    public void addedUserStoryIsStoredAndInTheBacklog() {
        openBacklog(home, teamId);
        // Opens the story form from the toolbar's add action, which openBacklog waited on until it
        // was visible.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddKeyResultFragment);

        // without a title the tick does nothing
        home.getToolbarRightImageView().performClick();
        // Running idle before the check gives any request from the tap time to reach the store, so
        // the zero count reflects a refusal and not a request still on its way.
        AppDriver.idle();
        assertEquals(0, app.server.store().list("keyresult").size());

        // its due date (TTL) picked in the past
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.key_result_ttl).performClick();
        AppDriver.idle();
        // The date picker is taken as the last dialog shown. updateDate takes a zero-based month
        // index, as the platform DatePicker does, and the chosen date lies in the past so the row
        // later shows the due date in red.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) SprintJobsTest.lastDialog();
        picker.updateDate(2024, 0, 15);
        // The positive button is what hands the picked date back to the form. idle then lets the
        // form take it before submitStory types the remaining fields.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Checkout is setUp's feature and the project's only one, so it is the first backlog row
        // that submitStory opens.
        submitStory("Checkout");
        // The project has no other stories, so the first stored keyresult is the one just added. A
        // GOOB_GOOBId equal to featureId shows it was filed under the default feature.
        JsonObject stored = app.server.store().list("keyresult").get(0);
        assertEquals("Pay by card", stored.get("Title").getAsString());
        assertEquals(featureId, stored.get("GOOB_GOOBId").getAsInt());
        // the project home counts its features' stories
        SprintJobsTest.openProject(home, teamId);
        // header reads the count TextView on the project home, and trim tolerates padding around
        // the number. The wait needs 1, the single story of the project's only feature.
        AppDriver.waitFor(() -> "1".equals(header(ObjectiveJobsTest.current(home).getView(), R.id.objectives_count_text_view).trim()));
        // Back from the project home must return to the backlog, which now has to list the new
        // story.
        home.onBackPressed();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment && ObjectiveJobsTest.shown(home).contains("Pay by card"));

        // its row shows its code, and its due date in red: it is overdue
        String code = "US-" + stored.get("Id").getAsInt();
        // After submitStory opened Checkout, this list shows that feature's stories instead of the
        // features, so position 0 is the new story. Its code is "US-" followed by its stored id,
        // for example US-7 for id 7.
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        android.widget.TextView due = rowAt(rows, 0).itemView.findViewById(R.id.tv_keyresult_due_date);
        assertTrue(AppDriver.texts(rowAt(rows, 0).itemView).contains(code));
        // The colour is compared with the resolved R.color.Red resource, so the check follows that
        // resource's value and fails on any other colour.
        assertEquals(androidx.core.content.ContextCompat.getColor(home, R.color.Red), due.getCurrentTextColor());

        // The new story is in no category; its category row opens the categories to pick from (its details show its code)
        rowAt(rows, 0).itemView.findViewById(R.id.card_view).performClick();
        // Clicking the row's card_view, and not the row itself, opens the details. The condition
        // also waits for the category row to exist, so the click below does not land on a null
        // view.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof KeyResultsDetailsContainerFragment
                && ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_key_result_category) != null
                && ObjectiveJobsTest.shown(home).contains(code));
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_key_result_category).performClick();
        // AllCategoriesFragment is where a category is picked. settle lets its list and toolbar
        // finish before the toolbar's right image is used on it.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllCategoriesFragment);
        AppDriver.settle();

        // a category made here and ticked: back in the details, the story shows it
        home.getToolbarRightImageView().performClick();
        // On the categories list the toolbar's right image opens AddEditCategoryFragment. The same
        // view then saves the form, because what it does depends on the fragment shown.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddEditCategoryFragment);
        AppDriver.settle();
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.category_name)).setText("Payments");
        // Saving returns to the categories list. The wait needs the new name there, so
        // tapFirstCategory finds a row to tick.
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllCategoriesFragment && ObjectiveJobsTest.shown(home).contains("Payments"));
        // Payments is the project's only category, so the first checkbox belongs to it.
        tapFirstCategory();
        // tapFirstCategory has already gone back to the details, so this text is the story's
        // category row.
        assertTrue(ObjectiveJobsTest.shown(home).contains("Payments"));
        // unticked, the story is in no category again
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_key_result_category).performClick();
        // Reopening the picker shows the same single category, now ticked for this story, and the
        // next tap unticks it.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllCategoriesFragment && ObjectiveJobsTest.shown(home).contains("Payments"));
        AppDriver.settle();
        tapFirstCategory();
        // Both halves are checked in one assertion: the details now say None, and the category
        // name has gone from the shown text.
        assertTrue(ObjectiveJobsTest.shown(home).contains("None") && !ObjectiveJobsTest.shown(home).contains("Payments"));
    }

    /** The first category's box tapped, then back in the story's details. */
    void tapFirstCategory() {
        // getChildAt counts the rows attached on screen, not adapter positions. The callers rely
        // on the wanted category being the only row, and so the first.
        RecyclerView categories = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_categories);
        // The tap goes to the checkbox inside the row, through SharedServicesJobsTest.tap, and not
        // to the row itself.
        SharedServicesJobsTest.tap(categories.getChildAt(0).findViewById(R.id.categories_container_check_box));
        AppDriver.settle();
        // Back leaves the picker for the story's details. The wait and settle let the details
        // redraw before the caller reads their text.
        home.onBackPressed();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof KeyResultsDetailsContainerFragment);
        AppDriver.settle();
    }

    /** The story form filled in and ticked. */
    void tickStory() {
        // Fills in the title, description and result value. The estimated effort field is left as
        // the caller set it, which lets storyWithAFractionalEffortIsRefused type 2.5 before
        // calling this.
        android.view.View form = ObjectiveJobsTest.current(home).getView();
        ((EditText) form.findViewById(R.id.key_result_title)).setText("Pay by card");
        ((EditText) form.findViewById(R.id.key_result_description)).setText("As a shopper I pay by card");
        ((EditText) form.findViewById(R.id.key_result_result_value)).setText("5");
        ((Spinner) form.findViewById(R.id.unit_type)).setSelection(1);
        // The spinner is set to position 1. idle runs the pending main-looper work that follows
        // the selection before the tick reads the form.
        AppDriver.idle();
        // The toolbar's right image is the form's tick. When the form is accepted, the app leaves
        // it for the backlog, which submitStory waits on.
        home.getToolbarRightImageView().performClick();
    }

    /** The story form filled in and ticked; back in the backlog, the first feature's row lists the story. */
    void submitStory(String firstFeature) {
        // The tick and the typing are shared with the fractional-effort test. This method adds
        // only the wait for the backlog and the opening of the first feature.
        tickStory();

        // the backlog lists the project's features; a feature's row lists its user stories
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment
                && ObjectiveJobsTest.shown(home).contains(firstFeature));
        // The first row is the first feature. The caller names it: Checkout for the setUp project,
        // or General for a project made through the form, whose default feature comes first.
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        // Clicking the feature's row swaps the features for that feature's stories in the same
        // list, so the wait then looks for the story's title.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).contains("Pay by card"));
    }

    /** On a project made through the form, with a feature added through the feature form: its default feature comes first and takes the story. */
    @Test
    public void projectMadeThroughTheFormHasABacklogToAddTo() {
        // The projects list is reached through the setUp project's home and its teams tile.
        // ProjectJobsTest.addThroughForm then makes a second project from there.
        openTile(home, teamId, R.id.teams_relative_layout);
        CustomerJobsTest.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllTeamsFragment);
        AppDriver.settle();
        // made is the id of the project the form created. From here on, the test works on it and
        // not on the setUp project.
        int made = ProjectJobsTest.addThroughForm(app, home, "Apollo orbit");
        ObjectiveJobsTest.openFeatures(home, made);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The first item of the add dialog leads to AddObjectiveFragment, the feature form, where
        // the feature gets the title Delivery.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddObjectiveFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.objective_title)).setText("Delivery");
        home.getToolbarRightImageView().performClick();
        // The wait needs the feature list showing Delivery, which means the save has come back
        // before the backlog is opened.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllObjectivesFragment && ObjectiveJobsTest.shown(home).contains("Delivery"));

        // openBacklog goes through openTile, whose name check passes for this project because its
        // name contains Apollo.
        openBacklog(home, made);
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        // Two rows are expected, the form-made project's default feature and Delivery. The default
        // comes first, so Delivery sits at position 1.
        AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertTrue(AppDriver.texts(rowAt(rows, 1).itemView).contains("Delivery"));
        // The second feature's row shows its menu too, and its "View" opens that feature
        android.view.View menu = rowAt(rows, 1).itemView.findViewById(R.id.iv_view_popup);
        // The popup icon must be shown on the second row too, and not only on the first.
        assertTrue(menu.isShown());
        menu.performClick();
        AppDriver.idle();
        // popupItem picks the View entry by its menu id. It must open the Delivery feature's
        // details, which the condition checks by fragment type and name.
        SprintJobsTest.popupItem(R.id.action_view);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ObjectiveDetailContainerFragment
                && ObjectiveJobsTest.shown(home).contains("Delivery"));

        // The feature's details replaced the backlog, so the backlog is opened again before the
        // add.
        openBacklog(home, made);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddKeyResultFragment);
        // General is the text the first row shows for the default feature of a project made
        // through the form.
        submitStory("General");
        // The default feature is read from the project record and not assumed. The story's feature
        // id must equal it, and that feature must carry IsDefault true.
        int defaultFeature = app.server.store().get("team", made).get("DefaultGoobId").getAsInt();
        assertEquals(defaultFeature, app.server.store().list("keyresult").get(0).get("GOOB_GOOBId").getAsInt());
        assertTrue(app.server.store().get("goob", defaultFeature).get("IsDefault").getAsBoolean());
    }

    /** An estimated effort that is no whole number is refused with a message, and nothing is sent. */
    @Test
    public void storyWithAFractionalEffortIsRefused() {
        openBacklog(home, teamId);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddKeyResultFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.key_result_estimated_effort_value)).setText("2.5");
        // tickStory leaves the effort field alone, so 2.5 is still in it when the tick is pressed.
        tickStory();
        // The refusal shows up as text in the last dialog containing the estimation_effort string.
        // The string is read from resources, so the check follows the app's wording.
        AppDriver.waitFor(() -> AppDriver.texts(SprintJobsTest.lastDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.estimation_effort)));
        // An empty keyresult list shows the refused form sent nothing.
        assertEquals(0, app.server.store().list("keyresult").size());
    }

    /** A user story of the feature, with what the story form sends. */
    static int addStory(AppDriver app, int featureId, String title) {
        // The fields mirror what the story form sends. Tests vary only the title and the feature,
        // and some change DueDate or IsIncremental afterwards through the store's update.
        JsonObject story = new JsonObject();
        story.addProperty("Title", title);
        story.addProperty("Description", "As a shopper I pay by card");
        story.addProperty("GOOB_GOOBId", featureId);
        story.addProperty("status", 1);
        story.addProperty("StartDate", "2026-01-01T00:00:00");
        // The due dates lie far ahead, so a seeded story is not overdue.
        // storyCommittedToASprintIsFilteredAsPlanned moves one story's DueDate into the past to
        // make it the overdue one.
        story.addProperty("DueDate", "2099-12-31T00:00:00");
        story.addProperty("DueDate2", "2099-12-31T00:00:00");
        story.addProperty("Owner_UserId", 1);
        story.addProperty("OrganizationId", 1);
        story.addProperty("Value", 5);
        story.addProperty("definition", 3);
        story.addProperty("condition", 2);
        story.addProperty("EffortUnit", "Days");
        story.addProperty("EstimatedEffort", 2);
        story.addProperty("Revenue", 0);
        story.addProperty("CurrencyTitle", "USD");
        story.add("SelectedCategory", new JsonObject());
        // Returns the story's generated Id. Tests compare it with the KeyResultID, EntityTwoID and
        // KeyResultId fields of the records linked to the story.
        return app.server.store().add("keyresult", story, "KeyResultId").get("Id").getAsInt();
    }

    /** Backlog → the feature's row → the story's row: the story's details. */
    void openStory(String title) {
        // Opens the setUp project's backlog and then its first feature row. This is Checkout
        // unless a test has stored other features that sort ahead of it.
        openBacklog(home, teamId);
        openStoryOfFeature(0, title);
    }

    /** In the backlog: the row of the feature at this position, then the story's row under it. */
    void openStoryOfFeature(int feature, String title) {
        // rows is kept across the click because the same RecyclerView shows the features first and
        // then the clicked feature's stories.
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        rowAt(rows, feature).itemView.performClick();
        // The wait for the title means the feature's stories have replaced the features in the
        // list.
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).contains(title));
        // the feature's stories replace the features in the list
        rowAt(rows, 0).itemView.findViewById(R.id.card_view).performClick();
        // The title is expected at position 0, which holds when the feature has one story. The
        // condition includes the toolbar's right image and the acceptance criteria row because
        // callers tap them next.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof KeyResultsDetailsContainerFragment
                && home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE
                && ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_accptance_criteria) != null);
    }

    @Test
    public void editedUserStoryIsStored() {
        addStory(app, featureId, "Pay by card");
        openStory("Pay by card");
        // On the story details, the toolbar's right image opens a popup of actions, and Edit is
        // picked from it.
        home.getToolbarRightImageView().performClick();
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditKeyResultFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.key_result_title)).setText("Pay by card or phone");
        // a start value past the maximum blocks the save; typed again within it, the save goes through
        EditText start = ObjectiveJobsTest.current(home).getView().findViewById(R.id.key_result_start_value_edit_text);
        // 30000000000 exceeds Java's int range of 2147483647. The second setText replaces it
        // before the tick, so 3 is the value that is saved.
        start.setText("30000000000");
        start.setText("3");
        home.getToolbarRightImageView().performClick();
        // The stored record is read until both the new Title and StartValue 3 are there, so the
        // test fails if either field is dropped.
        AppDriver.waitFor(() -> "Pay by card or phone".equals(app.server.store().list("keyresult").get(0).get("Title").getAsString())
                && app.server.store().list("keyresult").get(0).get("StartValue").getAsInt() == 3);
    }

    @Test
    public void acceptanceCriterionOfAStoryIsStoredAndListed() {
        int storyId = addStory(app, featureId, "Pay by card");
        openStory("Pay by card");
        // no comments yet: the comment list says so
        android.view.View comments = ((android.view.ViewGroup) ObjectiveJobsTest.current(home).getView()
                .findViewById(R.id.frameLayoutCommentListContainer)).getChildAt(0);
        // comments is the first child of the comment list container. Its no_comments layout must
        // be visible before its text is checked.
        AppDriver.waitFor(() -> comments.findViewById(R.id.no_comments_linear_layout).getVisibility() == android.view.View.VISIBLE);
        ProjectJobsTest.assertTileShows(comments, R.id.no_comments_linear_layout, "No comments");
        // The acceptance criteria row of the details opens the story's criteria list.
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_accptance_criteria).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllAcceptanceFragment);
        // On the criteria list, the toolbar's right image opens the add form. On the form, the
        // same view saves.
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
        // KeyResultID on the stored criterion must equal the story's id, which shows the criterion
        // is tied to the story whose details were open.
        assertEquals(storyId, app.server.store().list("acceptancecriteria").get(0).get("KeyResultID").getAsInt());
    }

    @Test
    public void definitionOfDoneOfAStoryIsStoredAndListed() {
        int storyId = addStory(app, featureId, "Pay by card");
        openStory("Pay by card");
        // The definition of done row leads to its list, where the toolbar's right image adds in
        // the same way as for criteria.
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
        // As with criteria, the stored record's KeyResultID must point at the story that was open.
        assertEquals(storyId, app.server.store().list("definitionofdone").get(0).get("KeyResultID").getAsInt());
    }

    @Test
    public void userStoryIsDeletedAfterThePasswordCheck() {
        addStory(app, featureId, "Pay by card");
        openStory("Pay by card");
        home.getToolbarRightImageView().performClick();
        ObjectiveJobsTest.pickFromPopup("Delete");
        // The password comes from app.seedUserPassword, the seeded user's password, which the
        // delete confirmation asks for.
        ObjectiveJobsTest.confirmDeleteWithPassword(home, app.seedUserPassword());
        // Both parts are required: the store must be empty and the details screen must have
        // closed, so the test fails if the record goes but the screen stays.
        AppDriver.waitFor(() -> app.server.store().list("keyresult").isEmpty()
                && !(ObjectiveJobsTest.current(home) instanceof KeyResultsDetailsContainerFragment));
    }

    @Test
    public void movedUserStoryIsUnderItsNewFeatureAndInItsHistory() {
        int storyId = addStory(app, featureId, "Pay by card");
        // Delivery is stored without IsDefault and without changing the project's DefaultGoobId,
        // so Checkout stays the project's default.
        JsonObject goob = new JsonObject();
        goob.addProperty("GOOBName", "Delivery");
        goob.addProperty("GOOBTeam_TeamId", teamId);
        goob.addProperty("Owner_UserId", 1);
        goob.addProperty("OrganizationId", 1);
        int deliveryId = app.server.store().add("goob", goob, "GoobId").get("Id").getAsInt();
        openStory("Pay by card");
        home.getToolbarRightImageView().performClick();
        ObjectiveJobsTest.pickFromPopup("Move");
        // The move picker has to show Delivery before tapFeature scans its rows.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof GoobSelectionFragment
                && ObjectiveJobsTest.shown(home).contains("Delivery"));
        // the story's own feature is refused with a message
        tapFeature("Checkout");
        // Picking the story's own feature brings up a message that confirm dismisses, and the
        // stored feature id must still be featureId.
        ObjectiveJobsTest.confirm();
        assertEquals(featureId, app.server.store().get("keyresult", storyId).get("GOOB_GOOBId").getAsInt());

        tapFeature("Delivery");
        // After the move the app returns to the backlog, and the store must show deliveryId as the
        // story's feature.
        AppDriver.waitFor(() -> app.server.store().get("keyresult", storyId).get("GOOB_GOOBId").getAsInt() == deliveryId
                && ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment);

        // the story's history tells of the move
        openBacklog(home, teamId);
        RecyclerView features = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        // The backlog now lists two features in an order the test does not assume. delivery is 0
        // if the first row's text contains Delivery, and 1 otherwise.
        AppDriver.waitFor(() -> features.getAdapter() != null && features.getAdapter().getItemCount() == 2);
        int delivery = AppDriver.texts(rowAt(features, 0).itemView).contains("Delivery") ? 0 : 1;
        openStoryOfFeature(delivery, "Pay by card");
        // tv_history_value counts the story's history entries, and the single move gives 1.
        AppDriver.waitFor(() -> "1".equals(header(ObjectiveJobsTest.current(home).getView(), R.id.tv_history_value)));
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_history).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof UserStoryHistoryFragment
                && ObjectiveJobsTest.shown(home).contains("Delivery"));
    }

    /** The row at this position, scrolled into the list's view as a person would. */
    static RecyclerView.ViewHolder rowAt(RecyclerView rows, int position) {
        // scrollToPosition is called inside the condition, so each check scrolls again until the
        // holder exists. A RecyclerView only binds holders for rows it has laid out.
        AppDriver.waitFor(() -> {
            rows.scrollToPosition(position);
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        // Read again after the wait, whose condition has already shown the holder is not null.
        return rows.findViewHolderForAdapterPosition(position);
    }

    /** Taps the row of the feature with this name in the list of features to move to. */
    void tapFeature(String name) {
        RecyclerView goobs = ObjectiveJobsTest.current(home).getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        // Rows are matched by text, so the order of features in the picker does not matter. A name
        // that matches no row ends in an AssertionError naming it.
        for (int i = 0; i < goobs.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns holders only for rows already laid out, so
            // this scan needs every feature of the picker on screen.
            if (AppDriver.texts(goobs.findViewHolderForAdapterPosition(i).itemView).contains(name)) {
                goobs.findViewHolderForAdapterPosition(i).itemView.performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no feature " + name);
    }

    /** A criterion of a new story, as the add form stores it, opened in its details; returns its id. */
    int openNewCriterion() {
        int storyId = addStory(app, featureId, "Pay by card");
        // The criterion is stored with Status 1. acceptanceCriterionIsPassedEditedAndDeleted
        // expects Status 2 after Pass.
        JsonObject criterion = new JsonObject();
        criterion.addProperty("Name", "Card declined shows a message");
        criterion.addProperty("KeyResultID", storyId);
        criterion.addProperty("Criticality", 2);
        criterion.addProperty("Status", 1);
        criterion.addProperty("OrganizationId", 1);
        int id = app.server.store().add("acceptancecriteria", criterion, "AcceptanceCriteriaID").get("Id").getAsInt();
        // Opens the criterion by its name through its story. The returned id lets callers read the
        // stored record afterwards.
        openCriterion("Card declined shows a message");
        return id;
    }

    /** Story → its acceptance criteria → the criterion's row: its details. */
    void openCriterion(String title) {
        // openStory looks for the story titled Pay by card, which is the title openNewCriterion
        // seeds.
        openStory("Pay by card");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_accptance_criteria).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllAcceptanceFragment
                && ObjectiveJobsTest.shown(home).contains(title));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_acceptances);
        // The criterion is taken at position 0, since it is the story's only criterion.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The function overflow button's visibility is part of the wait because callers tap that
        // button first.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AcceptanceDetailsFragment
                && home.getFunctionOverflowImageButton().getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void acceptanceCriterionIsPassedEditedAndDeleted() {
        int id = openNewCriterion();

        // On a criterion's details the actions sit behind the function overflow button, not behind
        // the toolbar's right image used on story details.
        home.getFunctionOverflowImageButton().performClick();
        ObjectiveJobsTest.pickFromPopup("Pass");
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).contains("Pass"));
        // Pass must change the stored Status from the seeded 1 to 2.
        assertEquals(2, app.server.store().get("acceptancecriteria", id).get("Status").getAsInt());

        home.getFunctionOverflowImageButton().performClick();
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditAcceptanceFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.edit_title)).setText("Declined card: message shown");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AcceptanceDetailsFragment
                && ObjectiveJobsTest.shown(home).contains("Declined card: message shown"));
        // The stored Name must match the edited title, so the edit reached the store as well as
        // the screen.
        assertEquals("Declined card: message shown", app.server.store().get("acceptancecriteria", id).get("Name").getAsString());

        home.getFunctionOverflowImageButton().performClick();
        ObjectiveJobsTest.pickFromPopup("Delete");
        // Deleting a criterion takes a plain confirm, while deleting a story asks for the
        // password.
        ObjectiveJobsTest.confirm();
        AppDriver.waitFor(() -> app.server.store().list("acceptancecriteria").isEmpty()
                && ObjectiveJobsTest.current(home) instanceof AllAcceptanceFragment);
    }

    /** An edit of a criterion that the server refuses (an expired session) hides the loading dialog and says so. */
    @Test
    public void refusedCriterionEditIsNotLeftLoading() {
        openNewCriterion();
        home.getFunctionOverflowImageButton().performClick();
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditAcceptanceFragment);
        // The accessToken extra on the activity's intent is replaced before the save is ticked.
        // The test relies on the save taking its token from this extra and being refused.
        home.getIntent().putExtra("accessToken", "Bearer expired");
        home.getToolbarRightImageView().performClick();
        // The failed save shows up as this toast text.
        AppDriver.waitFor(() -> "Unable to update acceptance criteria".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Every shown RingProgressDialog must be closed. Dialogs of other types pass the check
        // whatever their state.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof uicomponents.RingProgressDialog) || !d.isShowing());
        }
    }

    @Test
    public void definitionOfDoneIsShownEditedAndDeleted() {
        int storyId = addStory(app, featureId, "Pay by card");
        JsonObject done = new JsonObject();
        done.addProperty("Name", "Code reviewed");
        done.addProperty("Description", "Two reviewers approved");
        done.addProperty("KeyResultID", storyId);
        done.addProperty("OrganizationId", 1);
        // The store's generated id is kept so the edit and the delete can be checked on this exact
        // record.
        int id = app.server.store().add("definitionofdone", done, "DefinitionOfDoneID").get("Id").getAsInt();
        openStory("Pay by card");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_definition_of_done).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllDefinitionFragment
                && ObjectiveJobsTest.shown(home).contains("Code reviewed"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_definition);
        // The only definition of done is at position 0, and clicking it opens its details.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof DefinitionOfDoneDetailsFragment
                && ObjectiveJobsTest.shown(home).contains("Two reviewers approved")
                && home.getFunctionOverflowImageButton().getVisibility() == android.view.View.VISIBLE);

        home.getFunctionOverflowImageButton().performClick();
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditDefinitionFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.edit_title)).setText("Code reviewed twice");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof DefinitionOfDoneDetailsFragment
                && ObjectiveJobsTest.shown(home).contains("Code reviewed twice"));
        // The stored Name must carry the edit, not only the details screen.
        assertEquals("Code reviewed twice", app.server.store().get("definitionofdone", id).get("Name").getAsString());

        home.getFunctionOverflowImageButton().performClick();
        ObjectiveJobsTest.pickFromPopup("Delete");
        // Like a criterion, a definition of done is deleted after a plain confirm.
        ObjectiveJobsTest.confirm();
        AppDriver.waitFor(() -> app.server.store().list("definitionofdone").isEmpty()
                && ObjectiveJobsTest.current(home) instanceof AllDefinitionFragment);
    }

    @Test
    public void userStoriesOfOneFeatureAreListed() {
        addStory(app, featureId, "Pay by card");
        int phone = addStory(app, featureId, "Pay by phone");
        openStoriesOfFeature();
        // Seeded order puts Pay by card above Pay by phone. indexOf on the shown text compares
        // their positions.
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).indexOf("Pay by card") < ObjectiveJobsTest.shown(home).indexOf("Pay by phone"));

        // a story dragged to the top stays there when the list is opened again
        ((AllKeyResultsFragment) ObjectiveJobsTest.current(home)).adapter.onMoveItem(1, 0);
        // onMoveItem(1, 0) moves the second row to the top. The wait needs the store's first
        // keyresult to be the phone story, which shows the new order was saved and not only shown.
        AppDriver.waitFor(() -> app.server.store().list("keyresult").get(0).get("Id").getAsInt() == phone);
        home.onBackPressed();
        // The list is reopened from the features, so the order seen comes from the store and not
        // from the adapter already in memory.
        openStoriesOfFeature();
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).indexOf("Pay by phone") < ObjectiveJobsTest.shown(home).indexOf("Pay by card"));

        // the feature's details open them too, from their user stories row
        home.onBackPressed();
        // Back from the stories returns to the features list, where Checkout is the first row.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllObjectivesFragment && ObjectiveJobsTest.shown(home).contains("Checkout"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_objectives);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // objective_key_results is found on the activity and not on the fragment's view. settle
        // lets the details finish before the click.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ObjectiveDetailContainerFragment
                && home.findViewById(R.id.objective_key_results) != null);
        AppDriver.settle();
        home.findViewById(R.id.objective_key_results).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllKeyResultsFragment
                && ObjectiveJobsTest.shown(home).contains("Pay by phone"));
    }

    void openStoriesOfFeature() {
        // The features list's first row is Checkout. Its count field, and not the row itself,
        // opens the feature's stories.
        ObjectiveJobsTest.openFeatures(home, teamId);
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).contains("Checkout"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_objectives);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.objective_keyResult_count).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllKeyResultsFragment
                && ObjectiveJobsTest.shown(home).contains("Pay by phone"));
    }

    @Test
    public void journeyIsAssignedToAUserStory() {
        int storyId = addStory(app, featureId, "Pay by card");
        // A persona of the project and one of its journeys are seeded through PersonaJobsTest, so
        // the picker has a journey to offer.
        int journeyId = PersonaJobsTest.addJourney(app, PersonaJobsTest.addPersona(app, teamId), "First purchase");
        openStory("Pay by card");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_journey).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignedJourneysFragment
                && home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE);
        // On the assigned journeys screen, the toolbar's right image opens the list of journeys
        // that can be assigned.
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof SelectJourneyForAssignFragment
                && ObjectiveJobsTest.shown(home).contains("First purchase"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_journeys);
        // Clicking the journey's row assigns it and returns to the assigned list, which must now
        // show it.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignedJourneysFragment
                && ObjectiveJobsTest.shown(home).contains("First purchase"));
        // The assignment record links the journey, in EntityOneID, to the story, in EntityTwoID.
        JsonObject link = app.server.store().list("assignment").get(0);
        assertEquals(journeyId, link.get("EntityOneID").getAsInt());
        assertEquals(storyId, link.get("EntityTwoID").getAsInt());
        home.onBackPressed();
        // journey_value on the details must read 1, the single journey just assigned.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof KeyResultsDetailsContainerFragment
                && "1".equals(header(ObjectiveJobsTest.current(home).getView(), R.id.journey_value)));
    }

    /** The texts of all the list's rows, each scrolled into view in turn. */
    static String listed(RecyclerView rows) {
        StringBuilder out = new StringBuilder();
        // The adapter null check sits in the loop condition, so a list with no adapter gives an
        // empty string.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            // Idling the main looper for 20 ms after each scroll lets the RecyclerView lay out the
            // row before its holder is read.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            // A row that is still unbound adds nothing instead of failing, which is why callers
            // put listed inside a wait.
            out.append(row == null ? "" : AppDriver.texts(row.itemView));
        }
        return out.toString();
    }

    /** The row showing this text, scrolled into the list's view. */
    static RecyclerView.ViewHolder rowWith(RecyclerView rows, String text) {
        // Scans from position 0 with rowAt, so the first row whose text contains the given text
        // wins. Because it is a contains, Pay by card also matches a row titled Pay by card or
        // phone.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rowAt(rows, i);
            if (AppDriver.texts(row.itemView).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void storyCommittedToASprintIsFilteredAsPlanned() {
        int cardId = addStory(app, featureId, "Pay by card");
        // Moves the phone story's DueDate into the past, making it the overdue story of the two.
        JsonObject late = new JsonObject();
        late.addProperty("DueDate", "2020-01-31T00:00:00");
        app.server.store().update("keyresult", addStory(app, featureId, "Pay by phone"), late);
        int sprintId = SprintJobsTest.addSprint(app, teamId, "Sprint one");
        openBacklog(home, teamId);
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        // The first row is Checkout, and clicking it lists its two stories.
        rowAt(rows, 0).itemView.performClick();
        AppDriver.waitFor(() -> listed(rows).contains("Pay by phone"));
        // Each story row has its own popup icon, and Commit is picked from that row's menu.
        rowWith(rows, "Pay by card").itemView.findViewById(R.id.image_view_popup).performClick();
        ObjectiveJobsTest.pickFromPopup("Commit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllProjectSprintsFragment
                && ObjectiveJobsTest.shown(home).contains("Sprint one"));
        RecyclerView sprints = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_sprints);
        // Picking the sprint commits the story and returns to the backlog. The condition waits
        // until IsCommitted appears on the card story's record.
        rowAt(sprints, 0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment
                && app.server.store().get("keyresult", cardId).has("IsCommitted"));
        // A measure record ties the sprint, in KeyPointId, to the story, in KeyResultId.
        JsonObject measure = app.server.store().list("measure").get(0);
        assertEquals(sprintId, measure.get("KeyPointId").getAsInt());
        assertEquals(cardId, measure.get("KeyResultId").getAsInt());

        // the backlog's filter: planned stories are those committed to a sprint
        RecyclerView stories = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        // The wait needs the filter action visible as well as the stories listed, because the
        // filter is used next.
        AppDriver.waitFor(() -> listed(stories).contains("Pay by phone")
                && home.getToolbar().getMenu().findItem(R.id.action_filter) != null
                && home.getToolbar().getMenu().findItem(R.id.action_filter).isVisible());
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_filter, 0);
        ObjectiveJobsTest.pickFromPopup("Planned");
        // Planned keeps only the committed card story, and Unplanned below keeps the reverse.
        AppDriver.waitFor(() -> listed(stories).contains("Pay by card") && !listed(stories).contains("Pay by phone"));
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_filter, 0);
        ObjectiveJobsTest.pickFromPopup("Unplanned");
        AppDriver.waitFor(() -> !listed(stories).contains("Pay by card") && listed(stories).contains("Pay by phone"));

        // the feature's header counts its stories, the overdue one and the committed one
        openBacklog(home, teamId);
        // With the backlog reopened and Checkout clicked, the header must count 2 stories: 1
        // overdue, which is phone, and 1 committed, which is card.
        android.view.View backlog = ObjectiveJobsTest.current(home).getView();
        rowAt(backlog.findViewById(R.id.recycler_view_key_results), 0).itemView.performClick();
        AppDriver.waitFor(() -> "2".equals(header(backlog, R.id.tv_keyresult_count))
                && "1".equals(header(backlog, R.id.tv_keyresult_overdue)) && "1".equals(header(backlog, R.id.tv_keyresult_commited)));
    }

    /** The backlog's header counts a story closed as done from its row menu, and the open ones. */
    @Test
    public void storyClosedAsDoneIsCountedDone() {
        int cardId = addStory(app, featureId, "Pay by card");
        addStory(app, featureId, "Pay by phone");
        openBacklog(home, teamId);
        android.view.View backlog = ObjectiveJobsTest.current(home).getView();
        // Before any close, both seeded stories are counted open.
        AppDriver.waitFor(() -> "2".equals(header(backlog, R.id.tv_key_result_open)));
        RecyclerView rows = backlog.findViewById(R.id.recycler_view_key_results);
        rowAt(rows, 0).itemView.performClick();
        AppDriver.waitFor(() -> listed(rows).contains("Pay by phone"));
        rowWith(rows, "Pay by card").itemView.findViewById(R.id.image_view_popup).performClick();
        ObjectiveJobsTest.pickFromPopup("Close as Done");
        // The wait needs GoobValue to appear on the card story's record, and the assertion then
        // expects 4 there.
        AppDriver.waitFor(() -> app.server.store().get("keyresult", cardId).has("GoobValue"));
        assertEquals(4, app.server.store().get("keyresult", cardId).get("GoobValue").getAsInt());

        openBacklog(home, teamId);
        android.view.View again = ObjectiveJobsTest.current(home).getView();
        // With the backlog reopened, the same two stories split into 1 done and 1 open.
        AppDriver.waitFor(() -> "1".equals(header(again, R.id.tv_keyresult_done)) && "1".equals(header(again, R.id.tv_key_result_open)));
    }

    /** Stories picked in the backlog's selection mode are deleted together after the password check. */
    @Test
    public void selectedStoriesAreDeletedTogether() {
        addStory(app, featureId, "Pay by card");
        addStory(app, featureId, "Pay by phone");
        // A second feature with its own story. addFeature also makes it the project's default,
        // moving DefaultGoobId away from Checkout.
        int keptFeature = addFeature(app, teamId, "Delivery");
        int kept = addStory(app, keptFeature, "Track the parcel");
        openBacklog(home, teamId);
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Checkout is found by its text, since with two features its position is not fixed.
        rowWith(rows, "Checkout").itemView.performClick();
        AppDriver.waitFor(() -> listed(rows).contains("Pay by phone"));
        // The commit action is tapped first. After that, action_us_options carries the Select All
        // and delete entries used below.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_commit, 0);
        AppDriver.idle();
        home.getToolbar().getMenu().findItem(R.id.action_us_options).getActionView().performClick();
        ObjectiveJobsTest.pickFromPopup("Select All");
        home.getToolbar().getMenu().findItem(R.id.action_us_options).getActionView().performClick();
        // The delete entry is picked by the app's delete string, so the match follows the
        // resources.
        ObjectiveJobsTest.pickFromPopup(home.getString(R.string.delete));
        ObjectiveJobsTest.confirmDeleteWithPassword(home, app.seedUserPassword());
        AppDriver.waitFor(() -> app.server.store().list("keyresult").size() == 1);
        // Only the Delivery story stays, so Select All covered the open feature's stories and
        // nothing else.
        assertEquals(kept, app.server.store().list("keyresult").get(0).get("Id").getAsInt());
    }

    /** A tag ticked in a story's "Add Tags"; grouped by tag, persona or category, each group lists only its own stories. */
    @Test
    public void groupedBacklogListsEachGroupsStories() throws Exception {
        int card = addStory(app, featureId, "Pay by card");
        addStory(app, featureId, "Pay by phone");
        // The session token is read from the activity's intent. It is used for direct REST calls
        // that make a tag and a category for the project without the UI.
        String token = home.getIntent().getExtras().getString("accessToken");
        rest.RestClient.getClient().CreateTag(token, new pojo.TagModel("Urgent", "e53935", teamId)).execute();
        rest.RestClient.getClient().CreateCategory(token, new pojo.CategoryModel("Hardware", teamId)).execute();
        int journey = PersonaJobsTest.addJourney(app, PersonaJobsTest.addPersona(app, teamId), "First purchase");
        // generalAssignment links the seeded journey to the card story, which puts the card story
        // under the persona's group. The numeric arguments are passed as they stand.
        rest.RestClient.getClient().generalAssignment(token, journey, 11, card, 5, 1).execute();
        openStory("Pay by card");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_tags_key_result).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllTagsFragment && ObjectiveJobsTest.shown(home).contains("Urgent"));
        RecyclerView tags = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_tags);
        SharedServicesJobsTest.tap(rowWith(tags, "Urgent").itemView.findViewById(R.id.tag_container_check_box));
        // The wait needs a tagkeyresult record in the store, which shows the ticked tag was
        // stored.
        AppDriver.waitFor(() -> app.server.store().has("tagkeyresult"));

        openBacklog(home, teamId);
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        // Each entry holds a group menu id, the group's row text and whether the card story must
        // be listed in it. The card story is tagged and linked to the journey, but no story has
        // the Hardware category.
        for (Object[] group : new Object[][] {{R.id.action_tags, "Urgent", true}, {R.id.action_persona, "Shopper Sam", true},
                {R.id.action_categories, "Hardware", false}}) {
            // The group action is reopened on each pass, because picking a group row swapped what
            // the list shows.
            home.getToolbar().getMenu().performIdentifierAction(R.id.action_group, 0);
            AppDriver.idle();
            SprintJobsTest.popupItem((int) group[0]);
            AppDriver.waitFor(() -> listed(rows).contains((String) group[1]));
            rowWith(rows, (String) group[1]).itemView.performClick();
            // Once a group row is clicked, the list takes an AllUserStoriesAdapter holding that
            // group's stories.
            AppDriver.waitFor(() -> rows.getAdapter() instanceof adapters.customAdapters.AllUserStoriesAdapter);
            String shown = listed(rows);
            // shown is passed as the assertion message, so a failure prints what the group listed.
            assertEquals(shown, group[2], shown.contains("Pay by card"));
            // Pay by phone is in no group, so it must be absent from each one.
            assertTrue(shown, !shown.contains("Pay by phone"));
        }
    }

    /** The backlog grouped by category while the project has none: "no results", and the loading dialog is gone. */
    @Test
    public void backlogGroupedByCategoryWithoutCategoriesIsNotLeftLoading() {
        openBacklog(home, teamId);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_group, 0);
        AppDriver.idle();
        SprintJobsTest.popupItem(R.id.action_categories);
        // With no categories, the grouped list shows the tv_no_result view.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home).getView().findViewById(R.id.tv_no_result).getVisibility() == android.view.View.VISIBLE);
        // The last dialog shown must be closed once the empty result has arrived.
        assertTrue(!SprintJobsTest.lastDialog().isShowing());
    }

    static String header(android.view.View backlog, int id) {
        // String.valueOf turns the CharSequence into a String for the equals checks. The id must
        // name a TextView inside the given view.
        return String.valueOf(((android.widget.TextView) backlog.findViewById(id)).getText());
    }

    /** An incremental story's commit value that is not a number (a lone dot) commits nothing, and the backlog stays. */
    @Test
    public void incrementalStoryWithALoneDotAsCommitValueIsNotCommitted() {
        JsonObject incremental = new JsonObject();
        // IsIncremental makes Commit ask for a value in EnterActualValueDialogFragment before
        // committing.
        incremental.addProperty("IsIncremental", true);
        app.server.store().update("keyresult", addStory(app, featureId, "Pay by card"), incremental);
        openBacklog(home, teamId);
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_results);
        rowAt(rows, 0).itemView.performClick();
        AppDriver.waitFor(() -> listed(rows).contains("Pay by card"));
        rowWith(rows, "Pay by card").itemView.findViewById(R.id.image_view_popup).performClick();
        ObjectiveJobsTest.pickFromPopup("Commit");
        // The dialog is found by its fragment tag on the activity's support fragment manager.
        AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_enter_actual_value_dialog") instanceof EnterActualValueDialogFragment);
        EnterActualValueDialogFragment value = (EnterActualValueDialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_enter_actual_value_dialog");
        // A lone dot is typed into the value field, and the positive button is pressed next.
        value.etActualValue.setText(".");
        ((android.app.AlertDialog) value.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The app must still show the backlog, and the store must hold no measure, so nothing was
        // committed.
        assertTrue(ObjectiveJobsTest.current(home) instanceof AllUserStoriesFragment);
        assertEquals(0, app.server.store().list("measure").size());
    }
}
