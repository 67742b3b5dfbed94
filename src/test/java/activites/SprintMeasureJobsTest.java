/*
 * Drives the app under Robolectric through its sprint and measure screens. Each test writes
 * records straight into the server's store, walks the screens, then checks what they show and what
 * the store received. Every test starts signed in with one project, whose id is kept in teamId.
 * Helpers such as openStory, openBoard and openCloseRequest each walk to one screen and wait for
 * it, so tests call them only after seeding the data that screen loads. Several screens keep state
 * in static fields, which tearDown resets so one test's grouping, filter or flags cannot leak into
 * the next.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.userStories.KeyResultsDetailsContainerFragment;

/** Measures of user stories and sprints listed and added, a sprint board grouped, a sprint's close requested and accepted, the tasks wizard. */
@RunWith(RobolectricTestRunner.class)
// the screens' toolbars draw their words into bitmaps, which need real text measuring
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SprintMeasureJobsTest {

    /**
     * Owns the server and its store; every seeded record goes through it, and tearDown stops it.
     */
    private AppDriver app;
    private HomeActivity home;
    /**
     * Id of the project made in setUp; every seeded feature, sprint, member and utilization points
     * at it.
     */
    private int teamId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The home activity returned here is the one every navigation helper and wait in this
        // class acts on.
        home = SprintJobsTest.signIn(app);
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        app.stop();
        // the board's grouping and filter, and the add screen's flags, are the app's statics
        AllMeasuresContainerFragment.groupingType = null;
        AllMeasuresContainerFragment.groupingEntityId = 0;
        AllMeasuresContainerFragment.filterByGoobsIds = new java.util.ArrayList<>();
        AllMeasuresContainerFragment.requireReload = false;
        AddMeasureFragment.isMeasureAdded = false;
        AddMeasureFragment.isMeasureIncremented = false;
        AllMeasuresFragment.isFromAllMeasuresScreen = false;
        // Another static flag, reset with the others so a screen opened from a notification in one
        // test does not change how the next test starts.
        HomeActivity.isNotificationCall = false;
    }

    /**
     * Every wait condition calls this again on each poll, so it always sees the fragment now on
     * screen rather than one captured earlier.
     */
    static androidx.fragment.app.Fragment current(HomeActivity home) {
        return ObjectiveJobsTest.current(home);
    }

    /** A measure of the sprint for the user story, as the server stores a new one. */
    int addMeasure(int sprintId, int storyId, int target) {
        JsonObject measure = new JsonObject();
        measure.addProperty("KeyPointId", sprintId);
        measure.addProperty("KeyResultId", storyId);
        measure.addProperty("TargetValue", target);
        measure.addProperty("Owner_UserId", 1);
        measure.addProperty("CreationDate", "2026-02-02T09:00:00");
        // The store's add returns the stored record with its assigned "Id" field, which is read
        // back here.
        return app.server.store().add("measure", measure).get("Id").getAsInt();
    }

    /** Backlog → the feature's row → the story's row: the story's details. */
    void openStory(String title) {
        UserStoryJobsTest.openBacklog(home, teamId);
        RecyclerView rows = current(home).getView().findViewById(R.id.recycler_view_key_results);
        UserStoryJobsTest.rowAt(rows, 0).itemView.performClick();
        // The second click reuses row 0 of the same list, so it must wait until the list has been
        // rebuilt and shows the story's title.
        SprintJobsTest.await(home, () -> AppDriver.texts(current(home).getView()).contains(title));
        UserStoryJobsTest.rowAt(rows, 0).itemView.findViewById(R.id.card_view).performClick();
        // The container can be current before its view holds the measures button, so both are
        // awaited before the caller clicks that button.
        SprintJobsTest.await(home, () -> current(home) instanceof KeyResultsDetailsContainerFragment
                && current(home).getView().findViewById(R.id.key_results_measures) != null);
        AppDriver.settle();
    }

    /** A user story's measures, one a sprint, from the story's details. */
    @Test
    public void userStoryMeasuresAreListed() {
        int featureId = UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        int storyId = UserStoryJobsTest.addStory(app, featureId, "Pay by card");
        addMeasure(SprintJobsTest.addSprint(app, teamId, "Sprint one"), storyId, 10);
        addMeasure(SprintJobsTest.addSprint(app, teamId, "Sprint two"), storyId, 20);
        // and one in no sprint, which the list titles as a resource's
        addMeasure(0, storyId, 30);
        openStory("Pay by card");
        current(home).getView().findViewById(R.id.key_results_measures).performClick();
        // Waiting for the second sprint's title makes sure the list has loaded, after which the
        // first sprint's title is checked separately.
        SprintJobsTest.await(home, () -> current(home) instanceof AllMeasuresFragment
                && AppDriver.texts(current(home).getView()).contains("Sprint two"));
        String shown = AppDriver.texts(current(home).getView());
        assertTrue(shown, shown.contains("Sprint one"));

        // the one in no sprint opens its details too
        RecyclerView rows = current(home).getView().findViewById(R.id.recycler_view_measures);
        // Clicks each laid-out row whose text lacks "Sprint"; with two sprint measures and one
        // without a sprint, only the sprintless row matches.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (!AppDriver.texts(rows.getChildAt(i)).contains("Sprint")) {
                rows.getChildAt(i).performClick();
            }
        }
        SprintJobsTest.await(home, () -> current(home) instanceof MeasureDetailsContainerFragment);
    }

    /** The project's sprints list → the sprint's row: its board. */
    void openBoard(String title) {
        UserStoryJobsTest.openTile(home, teamId, R.id.key_points_relative_layout);
        SprintJobsTest.await(home, () -> current(home) instanceof AllKeyPointsFragment && AppDriver.texts(current(home).getView()).contains(title));
        AppDriver.settle();
        SprintJobsTest.measureRow(current(home).getView(), title).performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AllMeasuresContainerFragment);
        AppDriver.settle();
    }

    /** User stories of the project picked on the board's add screen become the sprint's measures; none picked sends nothing. */
    @Test
    public void pickedUserStoryBecomesSprintMeasure() {
        int featureId = UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        int storyId = UserStoryJobsTest.addStory(app, featureId, "Pay by card");
        int sprintId = SprintJobsTest.addSprint(app, teamId, "Sprint one");
        openBoard("Sprint one");
        // On the board the overflow button works as the add button, so its visibility is checked
        // before it is clicked.
        android.view.View add = home.getFunctionOverflowImageButton();
        assertEquals(android.view.View.VISIBLE, add.getVisibility());
        add.performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AddMeasureFragment
                && AppDriver.texts(current(home).getView()).contains("Pay by card"));
        AppDriver.settle();

        // nothing picked: nothing is sent
        home.getToolbarRightImageView().performClick();
        AppDriver.settle();
        // Both checks together show that pressing send with no row picked neither wrote a measure
        // nor left the picker.
        assertTrue(app.server.store().list("measure").isEmpty());
        assertTrue(current(home) instanceof AddMeasureFragment);

        // Ticking the row's check box picks the story without opening the form; tapping the row
        // itself opens the form instead, as the next test shows.
        RecyclerView rows = current(home).getView().findViewById(R.id.recycler_view_key_result);
        ((android.widget.CheckBox) SprintJobsTest.measureRow(rows, "Pay by card").findViewById(R.id.ch_select_keyresult)).setChecked(true);
        AppDriver.settle();
        home.getToolbarRightImageView().performClick();
        // Waits for the board again with the new story listed, which shows the add screen closed
        // and the board reloaded.
        SprintJobsTest.await(home, () -> current(home) instanceof AllMeasuresContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Pay by card"));
        // With one story picked there is exactly one stored measure, so index 0 is it.
        JsonObject measure = app.server.store().list("measure").get(0);
        assertEquals(sprintId, measure.get("KeyPointId").getAsInt());
        assertEquals(storyId, measure.get("KeyResultId").getAsInt());
        // the story is not incremental: its value is what it commits
        assertEquals(app.server.store().get("keyresult", storyId).get("Value").getAsInt(), measure.get("TargetValue").getAsInt());
    }

    /** A user story's row tapped on the board's add screen opens the measure form; its target is what the measure commits. */
    @Test
    public void tappedUserStoryOpensMeasureForm() {
        int featureId = UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        int storyId = UserStoryJobsTest.addStory(app, featureId, "Pay by card");
        int sprintId = SprintJobsTest.addSprint(app, teamId, "Sprint one");
        openBoard("Sprint one");
        home.getFunctionOverflowImageButton().performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AddMeasureFragment
                && AppDriver.texts(current(home).getView()).contains("Pay by card"));
        AppDriver.settle();

        // The tap lands on the row, not its check box, which opens the form inside the same
        // fragment rather than a new screen.
        SprintJobsTest.measureRow(current(home).getView().findViewById(R.id.recycler_view_key_result), "Pay by card").performClick();
        AppDriver.idle();
        // Both checks confirm that the form is visible and already names the tapped story.
        assertEquals(android.view.View.VISIBLE, current(home).getView().findViewById(R.id.add_new_measure_scroll_view).getVisibility());
        assertEquals("Pay by card", ((android.widget.TextView) current(home).getView().findViewById(R.id.measure_key_result_title)).getText().toString());
        ((android.widget.EditText) current(home).getView().findViewById(R.id.measure_target_value_edit_text)).setText("7");
        home.getToolbarRightImageView().performClick();
        // Only stored values are checked afterwards, so the wait is on the store gaining a
        // measure, not on any screen change.
        SprintJobsTest.await(home, () -> !app.server.store().list("measure").isEmpty());
        JsonObject measure = app.server.store().list("measure").get(0);
        assertEquals(sprintId, measure.get("KeyPointId").getAsInt());
        assertEquals(storyId, measure.get("KeyResultId").getAsInt());
        // The typed 7 is stored as the target, not the story's own value as in
        // pickedUserStoryBecomesSprintMeasure.
        assertEquals(7, measure.get("TargetValue").getAsInt());
    }

    /** The toolbar's back arrow. */
    void back() {
        SprintJobsTest.back(home);
    }

    /** The project's sprints list → the sprint's menu → Close: the close request form, with the project's members in. */
    void openCloseRequest() {
        UserStoryJobsTest.openTile(home, teamId, R.id.key_points_relative_layout);
        SprintJobsTest.await(home, () -> current(home) instanceof AllKeyPointsFragment && AppDriver.texts(current(home).getView()).contains("Sprint one"));
        AppDriver.settle();
        // The row's popup icon opens the sprint's menu, and idle lets the popup show before
        // popupItem picks Close.
        SprintJobsTest.measureRow(current(home).getView(), "Sprint one").findViewById(R.id.ic_show_edit_popup).performClick();
        AppDriver.idle();
        SprintJobsTest.popupItem(R.id.action_close);
        SprintJobsTest.await(home, () -> current(home) instanceof activites.keypoint.RequestCloseSprintFragment);
        // the project's members arrive; the one signatory is who the request goes to
        AppDriver.settle();
    }

    /** On the close request form: the contribution typed and sent; the sprint then waits (state 2). */
    void sendCloseRequest(int id, String contribution) {
        ((android.widget.EditText) current(home).getView().findViewById(R.id.et_sprintContribution)).setText(contribution);
        home.getToolbarRightImageView().performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AllKeyPointsFragment
                && app.server.store().get("keypoint", id).has("State"));
        assertEquals(2, app.server.store().get("keypoint", id).get("State").getAsInt());
    }

    /**
     * Accepting a sprint's close, asked of the user as the project's signatory, from its board with a satisfaction rate
     * closes it; the request and the decision are in the user's notifications, whose row opens the sprint, closed by the user.
     */
    @Test
    public void acceptedSprintCloseIsStoredWithSatisfaction() {
        int id = SprintJobsTest.addSprint(app, teamId, "Sprint one");
        // User 1 joins the project with status 3, the same status the close-request test gives the
        // member the request is sent to. This lets the signed-in user accept the request.
        JsonObject member = new JsonObject();
        member.addProperty("ProjectId", teamId);
        member.addProperty("UserId", 1);
        member.addProperty("UserFullName", "Amal Haddad");
        member.addProperty("UserStatus", 3);
        app.server.store().add("projectmember", member);
        openCloseRequest();
        sendCloseRequest(id, "25");
        openBoard("Sprint one");
        // The accept control shows on the board because the sprint is now waiting for its close
        // decision.
        current(home).getView().findViewById(R.id.linear_accept).performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof activites.keypoint.ApproveRejectSprintFragment);
        current(home).getView().findViewById(R.id.linear_satisfaction).performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof activites.keypoint.SelectLogSatisfactionFragment
                && SprintJobsTest.measureRow(current(home).getView(), "Satisfied") != null);
        RecyclerView rates = current(home).getView().findViewById(R.id.rc_satisfaction_list);
        // Picking this rate is what makes the stored satisfaction 100, which is asserted below.
        SprintJobsTest.measureRow(rates, "Extremely Satisfied").performClick();
        AppDriver.idle();
        // Going back must land on the approve form showing the picked rate, so the choice is
        // carried back and not lost.
        back();
        SprintJobsTest.await(home, () -> current(home) instanceof activites.keypoint.ApproveRejectSprintFragment
                && AppDriver.texts(current(home).getView()).contains("Extremely Satisfied"));

        ((android.widget.EditText) current(home).getView().findViewById(R.id.ed_approve_reject_comments)).setText("All done");
        home.getToolbarRightImageView().performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AllMeasuresContainerFragment);
        JsonObject sprint = app.server.store().get("keypoint", id);
        // State 3 is the approved close; the request left it at 2.
        assertEquals(3, sprint.get("State").getAsInt());
        assertEquals(100, sprint.get("KeyPointCustomerSatisfaction").getAsInt());
        // The store keeps both close steps in order: index 0 is the request, and index 1 is this
        // approval.
        JsonObject decision = app.server.store().list("closesprint").get(1);
        assertEquals("Approved", decision.get("Description").getAsString());
        assertEquals("All done", decision.get("Comments").getAsString());

        androidx.drawerlayout.widget.DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opens the notifications drawer on the end side with no animation, so nothing needs to
        // run before the list is read.
        drawer.openDrawer(androidx.core.view.GravityCompat.END, false);
        RecyclerView notices = home.findViewById(R.id.recycler_view_notifications);
        // Exactly two notifications are expected, one for the request and one for the approval.
        SprintJobsTest.await(home, () -> notices.getAdapter() != null && notices.getAdapter().getItemCount() == 2);
        String listed = UserStoryJobsTest.listed(notices);
        assertTrue(listed, listed.contains("Close approved for Sprint one") && listed.contains("Close requested for Sprint one"));
        // Tapping the first notification opens the sprint's details, which must name the accepting
        // member as the one who closed it.
        UserStoryJobsTest.rowAt(notices, 0).itemView.findViewById(R.id.notification_container_relative_layout).performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof KeyPointsDetailsContainerFragment
                && "Amal Haddad".equals(String.valueOf(((android.widget.TextView) current(home).getView().findViewById(R.id.closed_by)).getText())));
    }

    /** The board grouped by feature, then by persona, shows the sprint's measures of the picked feature or persona only. */
    @Test
    public void boardGroupedByFeatureAndPersona() throws Exception {
        int sprintId = SprintJobsTest.addSprint(app, teamId, "Sprint one");
        int checkout = UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        int delivery = UserStoryJobsTest.addFeature(app, teamId, "Delivery");
        addMeasure(sprintId, UserStoryJobsTest.addStory(app, checkout, "Pay by card"), 10);
        int post = UserStoryJobsTest.addStory(app, delivery, "Ship by post");
        addMeasure(sprintId, post, 20);
        // A persona with a journey; the grouping below lists this persona by the name addPersona
        // gives it.
        int journey = PersonaJobsTest.addJourney(app, PersonaJobsTest.addPersona(app, teamId), "First purchase");
        // Links the journey to the "Ship by post" story through the app's REST client, using the
        // access token from the home intent. execute() is called here so the link is already
        // stored before the board opens.
        rest.RestClient.getClient().generalAssignment(home.getIntent().getExtras().getString("accessToken"), journey, 11, post, 5, 1).execute();
        openBoard("Sprint one");
        SprintJobsTest.await(home, () -> AppDriver.texts(current(home).getView()).contains("Ship by post"));

        // Grouped by feature, the list must show "Delivery"; opening "Checkout" must show its one
        // story and hide the other feature's story.
        boardGroup(R.id.action_features, "Delivery", "Checkout", "Pay by card", "Ship by post");
        // Grouped by persona, only "Ship by post" is linked to the journey, so it shows and "Pay
        // by card" is hidden.
        boardGroup(R.id.action_persona, "Shopper Sam", "Shopper Sam", "Ship by post", "Pay by card");
    }

    /** The board grouped by the menu's item (its list showing listed), one group's row opened: its measures show, the other's don't. */
    void boardGroup(int item, String listed, String group, String shows, String hides) {
        // The hierarchy button opens the grouping menu, and idle lets the popup show before the
        // item is picked.
        home.getFunctionHierarchyImageButton().performClick();
        AppDriver.idle();
        SprintJobsTest.popupItem(item);
        SprintJobsTest.await(home, () -> current(home) instanceof activites.measuresFiltration.MeasuresGroupingFragment
                && AppDriver.texts(current(home).getView()).contains(listed));
        AppDriver.settle();
        // the group's row counts its measures: one each
        assertEquals("1", UserStoryJobsTest.header(SprintJobsTest.measureRow(current(home).getView(), group), R.id.feature_keyresult_count));
        // Opening the group returns to the board filtered to it, which the static grouping fields
        // reset in tearDown record.
        SprintJobsTest.measureRow(current(home).getView(), group).performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AllMeasuresContainerFragment
                && AppDriver.texts(current(home).getView()).contains(shows));
        AppDriver.settle();
        String shown = AppDriver.texts(current(home).getView());
        assertTrue(shown, !shown.contains(hides));
    }

    /** A sprint's close is requested from its row and sent to the project's signatory; no contribution is refused. */
    @Test
    public void sprintCloseRequestIsSentToSignatory() {
        int id = SprintJobsTest.addSprint(app, teamId, "Sprint one");
        JsonObject planned = new JsonObject();
        // Sets a planned completion on the stored sprint before the close request form reads it.
        planned.addProperty("KeyPointPlannedCompletion", 40);
        app.server.store().update("keypoint", id, planned);
        JsonObject signer = new JsonObject();
        signer.addProperty("UserFirstName", "Sara");
        signer.addProperty("UserLastName", "Nasser");
        // A separate user, so the request is shown to go to the signatory rather than the
        // signed-in user.
        int signerId = app.server.store().add("user", signer).get("Id").getAsInt();
        JsonObject member = new JsonObject();
        member.addProperty("ProjectId", teamId);
        member.addProperty("UserId", signerId);
        member.addProperty("UserFullName", "Sara Nasser");
        // Status 3 makes this member the project's signatory, the one the request goes to.
        member.addProperty("UserStatus", 3);
        app.server.store().add("projectmember", member);

        openCloseRequest();

        // no contribution: refused, nothing sent
        home.getToolbarRightImageView().performClick();
        // Waits for the refusal dialog with its message, then checks that no close record was
        // written.
        SprintJobsTest.await(home, () -> SprintJobsTest.lastDialog() != null && SprintJobsTest.lastDialog().isShowing()
                && AppDriver.texts(SprintJobsTest.lastDialog().getWindow().getDecorView()).contains("Please provide Sprint Contribution"));
        assertTrue(app.server.store().list("closesprint").isEmpty());
        SprintJobsTest.lastDialog().dismiss();

        sendCloseRequest(id, "25");
        JsonObject request = app.server.store().list("closesprint").get(0);
        assertEquals(signerId, request.get("SendToUserId").getAsInt());
        assertEquals(25, request.get("SprintContribution").getAsInt());
        assertEquals("Requested", request.get("Description").getAsString());
        // the row says whom the close waits for and the contribution asked; the signatory has a notification that opens the sprint
        SprintJobsTest.await(home, () -> AppDriver.texts(current(home).getView()).contains("Sara Nasser"));
        assertTrue(AppDriver.texts(current(home).getView()).contains("25%"));
        // The signatory receives a notification pointing at this sprint; the 4 is the value
        // assertNotified is given for this case.
        HomeJobsTest.assertNotified(app, signerId, 4, id);

        // cancelled from the sprint's menu, with a comment: the sprint is open again, its history keeps the step
        AppDriver.settle();
        SprintJobsTest.measureRow(current(home).getView(), "Sprint one").findViewById(R.id.ic_show_edit_popup).performClick();
        AppDriver.idle();
        // Cancel reuses the close request screen, now showing a comments field, which is awaited
        // before typing.
        SprintJobsTest.popupItem(R.id.action_cancel_close_request);
        SprintJobsTest.await(home, () -> current(home) instanceof activites.keypoint.RequestCloseSprintFragment
                && current(home).getView().findViewById(R.id.et_close_comments) != null);
        ((android.widget.EditText) current(home).getView().findViewById(R.id.et_close_comments)).setText("Not yet");
        home.getToolbarRightImageView().performClick();
        // State returns to 1, the open sprint, once the cancel is stored.
        SprintJobsTest.await(home, () -> app.server.store().get("keypoint", id).get("State").getAsInt() == 1);
        // The cancel is the second close record, after the request at index 0.
        JsonObject cancel = app.server.store().list("closesprint").get(1);
        assertEquals("Cancelled", cancel.get("Description").getAsString());
        assertEquals("Not yet", cancel.get("Comments").getAsString());
    }

    /** A utilization of the project, as the utilization form stores it. */
    int addUtilization(String title) {
        JsonObject week = new JsonObject();
        week.addProperty("Title", title);
        week.addProperty("Team_TeamId", teamId);
        week.addProperty("Owner_UserId", 1);
        week.addProperty("IsSigned", false);
        week.addProperty("StartDate", "2026-12-01T00:00:00");
        week.addProperty("DueDate", "2026-12-31T00:00:00");
        return app.server.store().add("checkpoint", week, "CheckPointId").get("Id").getAsInt();
    }

    /** The row of the list showing text, its check box pressed as a finger does. */
    void tick(String text) {
        android.widget.CheckBox box = SprintJobsTest.measureRow(current(home).getView(), text).findViewById(R.id.container_check_box);
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        AppDriver.idle();
    }

    /** The resource's tasks wizard spreads a target over the picked utilizations; none picked is refused. */
    @Test
    public void wizardCreatesTasksInPickedUtilizations() {
        int week1 = addUtilization("Week 1");
        int week2 = addUtilization("Week 2");
        JsonObject crane = new JsonObject();
        crane.addProperty("TacticTitle", "Crane");
        crane.addProperty("TacticTeam_TeamId", teamId);
        crane.addProperty("TacticStatus", 1);
        crane.addProperty("TacticType", 1);
        crane.addProperty("Owner_UserId", 1);
        crane.addProperty("OrganizationId", 1);
        crane.addProperty("Unit", "tons");
        // The resource's target of 10 is what the wizard spreads over the picked utilizations.
        crane.addProperty("TargetValue", 10);
        crane.addProperty("TacticStartDate", "2026-12-01T00:00:00");
        crane.addProperty("TacticDueDate", "2026-12-31T00:00:00");
        int craneId = app.server.store().add("tactic", crane, "TacticId").get("Id").getAsInt();

        SprintJobsTest.openProject(home, teamId);
        current(home).getView().findViewById(R.id.tactics_linear_layout).performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AllTacticsFragment && AppDriver.texts(current(home).getView()).contains("Crane"));
        AppDriver.settle();
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_tactics);
        SprintJobsTest.await(home, () -> current(home) instanceof TacticsDetailContainerFragment && AppDriver.texts(current(home).getView()).contains("Crane"));
        AppDriver.settle();
        current(home).getView().findViewById(R.id.tactic_indicators).performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AllTasksForResourceFragment);
        AppDriver.settle();

        // On the resource's tasks list the toolbar's right button starts the wizard, whose first
        // step picks utilizations.
        home.getToolbarRightImageView().performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof SelectKeyPointsFragment
                && AppDriver.texts(current(home).getView()).contains("Week 2"));
        AppDriver.settle();
        // none picked: refused
        home.getToolbarRightImageView().performClick();
        // With nothing ticked, send shows a dialog and the picker stays on screen.
        SprintJobsTest.await(home, () -> SprintJobsTest.lastDialog() != null && SprintJobsTest.lastDialog().isShowing());
        assertTrue(current(home) instanceof SelectKeyPointsFragment);
        SprintJobsTest.lastDialog().dismiss();

        tick("Week 1");
        tick("Week 2");
        home.getToolbarRightImageView().performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof CreateMeasuresFragment);
        AppDriver.settle();
        android.view.View form = current(home).getView();
        ((android.widget.EditText) form.findViewById(R.id.indicator_description)).setText("Lift beams");
        ((android.widget.Spinner) form.findViewById(R.id.measures_distribution)).setSelection(1);
        AppDriver.idle();
        ((android.widget.EditText) form.findViewById(R.id.measures_result_value)).setText("10");
        home.getToolbarRightImageView().performClick();
        // A confirm screen lists the planned tasks before anything is stored, so a second press of
        // send is needed.
        SprintJobsTest.await(home, () -> current(home) instanceof ConfirmMeasuresFragment
                && AppDriver.texts(current(home).getView()).contains("Week 2"));
        AppDriver.settle();
        home.getToolbarRightImageView().performClick();
        SprintJobsTest.await(home, () -> current(home) instanceof AllTasksForResourceFragment
                && app.server.store().list("indicator").size() == 2);
        for (JsonObject task : app.server.store().list("indicator")) {
            assertEquals(craneId, task.get("Tactic_TacticId").getAsInt());
            // 10 spread over the two picked weeks gives 10 / 2 = 5 per task.
            assertEquals(5, task.get("TargetValue").getAsInt());
            assertEquals("Lift beams", task.get("Description").getAsString());
        }
        // Each picked week gets exactly one task: the set of utilization ids equals both weeks.
        assertEquals(java.util.Set.of(week1, week2), app.server.store().list("indicator").stream()
                .map(t -> t.get("CheckPoint_CheckPointId").getAsInt()).collect(java.util.stream.Collectors.toSet()));
    }
}
