/*
 * Robolectric tests that drive the signed-in home activity through a project's task (indicator)
 * screens, then check both what the screens show and what the fake server's store holds. Each test
 * seeds records straight into the store with the add helpers, which read teamId when they are
 * called. A test that points teamId at another project must point it back before opening screens.
 * The navigation helpers click through the project home, wait with await until the expected
 * fragment and text appear, and settle before the next tap. Static flags of the app's screens and
 * one Robolectric system property outlive a test, so tearDown resets them after each one.
 */
package activites;

import static activites.SprintJobsTest.await;
import static activites.ObjectiveJobsTest.current;
import static activites.SprintJobsTest.lastDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A task's (indicator's) details screen and what its menu leads to. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailJobsTest {

    /**
     * Harness holding the running app and its fake server, whose store the tests seed and read
     * back; stopped in tearDown.
     */
    private AppDriver app;
    /**
     * The activity returned by signing in; every screen is reached and checked as its current
     * fragment.
     */
    private HomeActivity home;
    /**
     * The project that the seeding helpers stamp and the navigation helpers open. It is set in
     * setUp, but some tests point it at another project for a while, because addUtilization and
     * addResource read it at call time.
     */
    private int teamId;

    @Before
    public void setUp() throws Exception {
        // Signing in comes first, then one project named Apollo is added, and its id becomes the
        // default teamId for every seeding helper.
        app = new AppDriver();
        home = SprintJobsTest.signIn(app);
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        // The running app and server are stopped before the static state below is reset.
        app.stop();
        // Only assertScores sets this property; clearing it keeps later tests on Robolectric's
        // default spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // flags of the app's screens that these jobs set
        HomeActivity.isNotificationCall = false;
        // Each flag goes back to the value the next test's screens start from; for this one that
        // value is true, unlike the others.
        HomeActivity.isUtiliztions = true;
        HomeActivity.isTasksMySpace = false;
        HomeActivity.isTacticAddedFromFAB = false;
        HomeActivity.isTacticsUpdated = false;
        AllTeamsFragment.isTeamModified = false;
        AddSharedTacticFragment.isTacticAdded = false;
        EditIndicatorFragment.isIndicatorEdited = false;
        activites.userStories.AddUsMeasureTaskFragment.isIndicatorEdited = false;
        activites.tasks.AddMultipleTaskForAllFragment.isIndicatorEdited = false;
        // The resource task list's date strings and the due-date filter's dates are set by
        // resourceTasksFilteredByDueDate's filter screen, and could otherwise still apply to the
        // next test's lists.
        AllTasksForResourceFragment.StartDate = "";
        AllTasksForResourceFragment.DueDate = "";
        FilterByActivityDueDateFragment.startDate = null;
        FilterByActivityDueDateFragment.dueDate = null;
    }

    /** A utilization of the project, as the utilization form stores it. */
    private int addUtilization(String title) {
        // Stores a utilization record for the current teamId, owned by user 1 and spanning one
        // month; the object the store's add returns carries the new record's id under Id.
        JsonObject week = new JsonObject();
        week.addProperty("Title", title);
        week.addProperty("Team_TeamId", teamId);
        week.addProperty("Owner_UserId", 1);
        week.addProperty("IsSigned", false);
        week.addProperty("StartDate", "2026-12-01T00:00:00");
        week.addProperty("DueDate", "2026-12-31T00:00:00");
        return app.server.store().add("checkpoint", week, "CheckPointId").get("Id").getAsInt();
    }

    /** A resource (tactic) of the project, as the resource form stores it. */
    private int addResource(String title) {
        // Target 10 tons at a unit price of 40: these numbers drive the cost and score checks,
        // such as 5 tons estimated costing 200, 3 tons logged costing 120, and 8 of 10 tons
        // showing as 80%.
        JsonObject crane = new JsonObject();
        crane.addProperty("TacticTitle", title);
        crane.addProperty("TacticTeam_TeamId", teamId);
        crane.addProperty("TacticStatus", 1);
        crane.addProperty("TacticType", 1);
        crane.addProperty("Owner_UserId", 1);
        crane.addProperty("OrganizationId", 1);
        crane.addProperty("Unit", "tons");
        crane.addProperty("TargetValue", 10);
        crane.addProperty("UnitPrice", 40);
        crane.addProperty("TacticStartDate", "2026-12-01T00:00:00");
        crane.addProperty("TacticDueDate", "2026-12-31T00:00:00");
        return app.server.store().add("tactic", crane, "TacticId").get("Id").getAsInt();
    }

    /** A task of the utilization, as the task form stores it, with a resource of its own. */
    private int addTask(int checkPointId, String description) {
        // Each call makes a new resource named Crane, so two tasks added this way belong to two
        // different resources; tests that need a shared resource call the three-argument form
        // instead.
        return addTask(checkPointId, addResource("Crane"), description);
    }

    private int addTask(int checkPointId, int tacticId, String description) {
        // The task targets 5 tons with an actual of 0, so logging 3 shows as 60% and logging 5 as
        // 100%; the effort sums in the weekly view add these targets.
        JsonObject task = new JsonObject();
        task.addProperty("Tactic_TacticId", tacticId);
        task.addProperty("Description", description);
        task.addProperty("CheckPoint_CheckPointId", checkPointId);
        task.addProperty("Owner_UserId", 1);
        task.addProperty("OrganizationId", 1);
        task.addProperty("State", 1);
        task.addProperty("Unit", "tons");
        task.addProperty("TargetValue", 5);
        task.addProperty("ActualValue", 0);
        task.addProperty("StartDate", "2026-12-01T00:00:00");
        task.addProperty("DueDate", "2026-12-31T00:00:00");
        task.addProperty("CreationDate", "2026-12-01T00:00:00");
        return app.server.store().add("indicator", task, "IndicatorId").get("Id").getAsInt();
    }

    /** The project's utilizations list, its first row's tasks, then the first task's details. */
    private void openTaskDetails(String description) {
        // Always clicks the first utilization row and then the first task row, so the wanted task
        // must come first in both lists; the description only guards the waits.
        SprintJobsTest.openProject(home, teamId);
        current(home).getView().findViewById(R.id.check_point_relative_layout).performClick();
        // canAddCheckPoint serves as the sign that the utilizations list has loaded before its
        // first row is clicked.
        await(home, () -> current(home) instanceof AllCheckPointsFragment && ((AllCheckPointsFragment) current(home)).canAddCheckPoint);
        AppDriver.settle();
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_check_points);
        // The task list counts as ready only once it shows the description, so the row click below
        // cannot land on an empty list.
        await(home, () -> current(home) instanceof AllIndicatorsFragment && AppDriver.texts(current(home).getView()).contains(description));
        AppDriver.settle();
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_indicators);
        await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment
                && AppDriver.texts(current(home).getView()).contains(description));
        AppDriver.settle();
    }

    /** Picks an item of the details screen's menu. */
    private void menu(int itemId) {
        // The right toolbar image opens the details popup. idle runs the pending main-looper work
        // so the popup exists before popupItem looks for the item, and idle runs again so the
        // item's action has started before the caller waits on its result.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        SprintJobsTest.popupItem(itemId);
        AppDriver.idle();
    }

    private JsonObject task(int id) {
        // The stored indicator record for the id, as the app last saved it through the fake
        // server; a field missing from it was never set.
        return app.server.store().get("indicator", id);
    }

    /** The actual value logged (none typed, or typed with its unit: the dialog asks again), then the task completed with a reason. */
    @Test
    public void taskActualLoggedThenCompleted() {
        // The task gets its own new Crane resource, target 5 at unit price 40, in a new
        // utilization.
        int id = addTask(addUtilization("Week 1"), "Pour concrete");
        openTaskDetails("Pour concrete");

        // An empty value is refused with a message first; the dialog stays open for the next
        // entry.
        menu(R.id.update_actual);
        // Waits until the dialog has its actual_value field, because the menu item shows the
        // dialog asynchronously.
        await(home, () -> lastDialog() != null && lastDialog().isShowing() && lastDialog().findViewById(R.id.actual_value) != null);
        ((EditText) lastDialog().findViewById(R.id.actual_value)).setText("");
        lastDialog().findViewById(R.id.ok_btn).performClick();
        AppDriver.idle();
        // The refusal text is read from the dialog's own window, not the fragment's view.
        assertTrue(AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("Please provide actual"));
        // typed with its unit it is not a number: the dialog says so and stays, nothing is logged
        ((EditText) lastDialog().findViewById(R.id.actual_value)).setText("3 tons");
        lastDialog().findViewById(R.id.ok_btn).performClick();
        AppDriver.settle();
        assertTrue(lastDialog().isShowing() && AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("Please provide a valid actual"));
        // Checked before the valid entry is typed, so a refused entry that still reached the store
        // fails here.
        assertEquals(0, task(id).get("ActualValue").getAsInt());
        ((EditText) lastDialog().findViewById(R.id.actual_value)).setText("3");
        lastDialog().findViewById(R.id.ok_btn).performClick();
        // The wait is on the store rather than the screen, because saving goes through the fake
        // server.
        await(home, () -> task(id).get("ActualValue").getAsInt() == 3);
        AppDriver.settle();
        // The resource sums its tasks: 3 tons done, costing 3 x 40 of the 5 x 40 estimated
        openResource();
        String resource = AppDriver.texts(current(home).getView());
        // The message argument is the whole screen text, so a failure prints what was shown.
        assertTrue(resource, resource.contains("3 tons") && resource.contains("200") && resource.contains("120"));
        // openResource left the task screen, so the details are opened again before completing.
        openTaskDetails("Pour concrete");

        // The completion dialog asks for the final actual and a reason together.
        menu(R.id.action_complete);
        await(home, () -> lastDialog() != null && lastDialog().isShowing() && lastDialog().findViewById(R.id.actual_value) != null);
        ((EditText) lastDialog().findViewById(R.id.actual_value)).setText("5");
        ((EditText) lastDialog().findViewById(R.id.reason)).setText("Poured early");
        lastDialog().findViewById(R.id.ok_btn).performClick();
        // Completion shows as the stored State reaching 3, and the actual typed in the same
        // dialog, 5, must be stored with it.
        await(home, () -> task(id).get("State").getAsInt() == 3);
        assertEquals(5, task(id).get("ActualValue").getAsInt());
        // the closing reason is kept as the task's comment too
        await(home, () -> app.server.store().list("comment").size() == 1);
        assertEquals("Poured early", app.server.store().list("comment").get(0).get("Text").getAsString());
        assertEquals(id, app.server.store().list("comment").get(0).get("Indicator_IndicatorId").getAsInt());
        // The details screen must then show the task as Completed.
        await(home, () -> AppDriver.texts(current(home).getView()).contains("Completed"));
    }

    /** The values of the score rings (CircleProgressView) of the screen's list (laid out), in order. */
    private java.util.List<Integer> rings(int listId) {
        // Called for its side effect: it lays the list out at 1000 by 2000, so rows exist even on
        // a screen without height. The empty text always matches.
        listShows(listId, "");
        java.util.List<Integer> out = new java.util.ArrayList<>();
        // Depth-first walk from the list itself, with the deque used as a stack.
        java.util.Deque<View> views = new java.util.ArrayDeque<>(java.util.List.of(current(home).getView().findViewById(listId)));
        while (!views.isEmpty()) {
            View v = views.removeFirst();
            if (v instanceof uicomponents.CircleProgressView) {
                // Each ring's target value is cast to int, which drops any fraction.
                out.add((int) ((uicomponents.CircleProgressView) v).getmValueTo());
            }
            // Children are pushed to the front from last to first, so the first child comes out
            // next and the rings are gathered in on-screen order. For example, a row with children
            // A then B pushes B and then A, leaving A at the front. For a view that is not a
            // ViewGroup, the index starts at -1 and the loop does nothing.
            for (int i = v instanceof android.view.ViewGroup ? ((android.view.ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
                views.addFirst(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return out;
    }

    /** The project home's tile, until the list it opens shows the text. */
    private void openTile(int tile, int listId, String shown) {
        // Opens the project home from scratch, so the tile can be reached from any screen.
        SprintJobsTest.openProject(home, teamId);
        current(home).getView().findViewById(tile).performClick();
        // The wait is on the list's text, not only the fragment, because the tile's screen can
        // appear before its rows load; the text may be a name or a percentage.
        await(home, () -> listShows(listId, shown));
        AppDriver.settle();
    }

    /**
     * Scores: actuals logged on two tasks and two measures (from the sprint board) move the task list, the
     * resource, the sprint, the project home (with the satisfaction logged on the sprint), the customer, the dashboard,
     * the hierarchy (organization, customer) and My Space, as the project's roll-up type says: its own features',
     * then (child lists) its sub-project's.
     */
    @Test
    public void loggedActualsMoveTheScoresAbove() {
        // The Apollo project from setUp is set aside. teamId now names a customer project with a
        // reference, and every later seeding helper and navigation uses it.
        teamId = ProjectJobsTest.addCustomerProject(app, "{\"CreatedById\": 1, \"TeamReference\": \"APL-1\"}");
        // The Landing sub-project, whose parent is the customer project, holds the feature and
        // story that the second task is tied to.
        int landing = app.server.store().add("team", HomeJobsTest.record("{\"Name\": \"Landing\", \"Parent_TeamId\": " + teamId
                + ", \"Leader_UserId\": 1, \"TeamEnabled\": true, \"OrganizationId\": 1}"), "TeamId").get("Id").getAsInt();
        // the organization rolls up its child lists, as its edit stores them
        app.server.store().update("organization", 1, HomeJobsTest.record("{\"rollupType\": 1}"));
        // Both tasks share this utilization and this Crane resource, so the resource sums them: 3
        // + 5 of its target 10 is 80%.
        int week = addUtilization("Week 1");
        int crane = addResource("Crane");
        addTask(week, crane, "Pour concrete");
        // the second task is one of the sub-project's user story (as a story's tasks screen adds it)
        task(addTask(week, crane, "Lay bricks")).addProperty("KeyResultId",
                UserStoryJobsTest.addStory(app, UserStoryJobsTest.addFeature(app, landing, "Land"), "Touch down"));
        // The second task, Lay bricks, is tied to a story of Landing's feature, which is what lets
        // it count for the sub-project once the project rolls up its child lists.
        int sprint = SprintJobsTest.addSprint(app, teamId, "Sprint one");
        String[] stories = {"Pay by card", "Pay by cash"};
        int feature = UserStoryJobsTest.addFeature(app, teamId, "Reach orbit");
        // Ids of the two measures, each targeting 10 and linked to the sprint and to its own
        // story, kept for the store checks in the loop below.
        int[] measures = new int[2];
        for (int i = 0; i < 2; i++) {
            // a measure of the sprint, as the measure form stores it (user input)
            measures[i] = app.server.store().add("measure", HomeJobsTest.record("{\"KeyPointId\": " + sprint + ", \"KeyResultId\": "
                    + UserStoryJobsTest.addStory(app, feature, stories[i]) + ", \"TargetValue\": 10, \"ActualValue\": 0, "
                    + "\"rollupType\": 0, \"Owner_UserId\": 1, \"OrganizationId\": 1}"), "MeasureId").get("Id").getAsInt();
        }

        // 3 of 5 and 5 of 5 logged from the tasks' details
        openTile(R.id.check_point_relative_layout, R.id.recycler_view_check_points, "Week 1");
        // Opens the first utilization, Week 1, which lists both tasks.
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_check_points);
        // Each pair is a task description and the actual to type: 3 of 5 shows as 60% and 5 of 5
        // as 100%.
        for (String[] log : new String[][] {{"Pour concrete", "3"}, {"Lay bricks", "5"}}) {
            // log is a fresh variable on each pass, so the lambdas can capture it.
            await(home, () -> current(home) instanceof AllIndicatorsFragment && listShows(R.id.recycler_view_indicators, log[0]));
            AppDriver.settle();
            // Rows are found by their text, so the order of the two tasks does not matter.
            SprintJobsTest.measureRow(current(home).getView(), log[0]).performClick();
            await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment && AppDriver.texts(current(home).getView()).contains(log[0]));
            AppDriver.settle();
            menu(R.id.update_actual);
            await(home, () -> lastDialog() != null && lastDialog().isShowing() && lastDialog().findViewById(R.id.actual_value) != null);
            ((EditText) lastDialog().findViewById(R.id.actual_value)).setText(log[1]);
            lastDialog().findViewById(R.id.ok_btn).performClick();
            // The wait passes once any indicator holds the typed value as text; because the two
            // values differ, each pass waits for its own save.
            await(home, () -> app.server.store().list("indicator").stream().anyMatch(t -> t.get("ActualValue").getAsString().equals(log[1])));
            // Back to the task list for the next row.
            home.onBackPressed();
        }
        // Both tasks' percentages must show at once in the reloaded list.
        await(home, () -> listShows(R.id.recycler_view_indicators, "60%") && listShows(R.id.recycler_view_indicators, "100%"));
        // The resource list must show 80%, that is (3 + 5) / 10.
        openTile(R.id.tactics_linear_layout, R.id.recycler_view_tactics, "80%");

        // 3 of 10 and 8 of 10 typed on the measures' edit forms
        openTile(R.id.key_points_relative_layout, R.id.recycler_view_key_points, "Sprint one");
        // Opens the sprint's measures board.
        SprintJobsTest.measureRow(current(home).getView(), "Sprint one").performClick();
        // Each measure's actual is typed on its edit form: 3 of 10 and 8 of 10 give 30% and 80%.
        for (int i = 0; i < 2; i++) {
            // story, measure and actual are copied into locals because the lambdas below can only
            // capture effectively final variables, and i changes.
            String story = stories[i];
            int measure = measures[i];
            int actual = i == 0 ? 3 : 8;
            await(home, () -> current(home) instanceof AllMeasuresContainerFragment && shownIn(SprintJobsTest.findRecycler(current(home).getView()), story));
            AppDriver.settle();
            SprintJobsTest.measureRow(current(home).getView(), story).performClick();
            await(home, () -> current(home) instanceof MeasureDetailsContainerFragment);
            AppDriver.settle();
            menu(R.id.edit_team);
            await(home, () -> current(home) instanceof EditMeasureFragment);
            ((EditText) current(home).getView().findViewById(R.id.measure_actual_value_edit_text)).setText(String.valueOf(actual));
            // The right toolbar image saves the edit form.
            home.getToolbarRightImageView().performClick();
            await(home, () -> current(home) instanceof MeasureDetailsContainerFragment
                    && app.server.store().get("measure", measure).get("ActualValue").getAsInt() == actual);
            // Back to the board for the next measure.
            home.onBackPressed();
        }
        // the measure form's roll-up pick (user input) shows the actual logged
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment && shownIn(SprintJobsTest.findRecycler(current(home).getView()), stories[0]));
        AppDriver.settle();
        // The first measure is opened again so its roll-up can be picked on the edit form.
        SprintJobsTest.measureRow(current(home).getView(), stories[0]).performClick();
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment);
        AppDriver.settle();
        menu(R.id.edit_team);
        await(home, () -> current(home) instanceof EditMeasureFragment);
        current(home).getView().findViewById(R.id.measure_roll_up_label).performClick();
        await(home, () -> current(home) instanceof RollUpMeasureSelectionFragment);
        // The first roll-up row is picked; the form must then show 3, the actual this measure
        // already holds, and saving keeps it.
        CustomerJobsTest.clickRow(current(home).getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        await(home, () -> current(home) instanceof EditMeasureFragment
                && "3".equals(shownText(R.id.measure_actual_value_edit_text)));
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment);
        home.onBackPressed();
        // and the customer's satisfaction logged on the board
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment);
        // The board's satisfaction row opens a dialog asking for a value; 75 is confirmed with its
        // positive button.
        current(home).getView().findViewById(R.id.linear_log_satisfaction).performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing() && lastDialog().findViewById(R.id.actual_value) != null);
        ((EditText) lastDialog().findViewById(R.id.actual_value)).setText("75");
        ((android.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the sprint record gains a satisfaction field.
        await(home, () -> app.server.store().get("keypoint", sprint).has("KeyPointCustomerSatisfaction"));
        // 55% is the mean of the two measures' 30% and 80%.
        openTile(R.id.key_points_relative_layout, R.id.recycler_view_key_points, "55%");
        // The overall 65 is the mean of 55 and the satisfaction 75.
        assertScores(55, 65);

        // child lists: the project takes its sub-project's score
        SprintJobsTest.openProject(home, teamId);
        // The project's details screen is opened from the home's info button; its popup leads to
        // the edit form.
        current(home).getView().findViewById(R.id.ib_beneficiary_or_team_detail).performClick();
        await(home, () -> current(home) instanceof activites.projects.TeamDetailsSecondScreenFragment);
        CustomerJobsTest.clickPopupItem(home, R.id.edit_team);
        await(home, () -> current(home) instanceof EditTeamFragment);
        // The roll-up row opens the roll-up type picker.
        current(home).getView().findViewById(R.id.roll_up).performClick();
        await(home, () -> current(home) instanceof RollUpBeneficiaryFunctionOrganizationSelectionFragment);
        androidx.recyclerview.widget.RecyclerView types = current(home).getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        // The second row, index 1, is picked as child lists; its own type row is then tapped to
        // open the type list.
        CustomerJobsTest.clickRow(types, 1);
        types.getChildAt(1).findViewById(R.id.roll_up_type_relative_layout).performClick();
        await(home, () -> current(home) instanceof RollUpTypeListFragment);
        // Two pops leave the type list and the roll-up picker, back to the edit form that holds
        // the pick made by the row click.
        home.getSupportFragmentManager().popBackStack();
        home.getSupportFragmentManager().popBackStack();
        await(home, () -> current(home) instanceof EditTeamFragment);
        home.getToolbarRightImageView().performClick();
        // Waits until the saved team record has a rollupType.
        await(home, () -> app.server.store().get("team", teamId).has("rollupType"));
        // The sub-project's only task, Lay bricks, stands at 5 of 5, hence 100. The overall 88 is
        // the mean of 100 and 75, which is 87.5 rounded up.
        assertScores(100, 88);
    }

    /**
     * The project home's progress (and overall, with the satisfaction 75), the customer home's score, the hierarchy's
     * rings (organization, customer), the dashboard's project row and My Space's ring show the score.
     */
    private void assertScores(int ring, int overall) {
        // ring is the expected project score, shown with a percent sign on most screens.
        String score = ring + "%";
        SprintJobsTest.openProject(home, teamId);
        // The progress, overall and satisfaction values must all show at once; satisfaction is 75
        // in both calls.
        await(home, () -> score.equals(shownText(R.id.tv_sb_progress_value)) && (overall + "%").equals(shownText(R.id.tv_sb_overall_value))
                && "75%".equals(shownText(R.id.tv_sb_satisfication_value)));
        android.os.Bundle args = new android.os.Bundle();
        // The customer is read from the project's Beneficiary_BeneficiaryId in the store and
        // opened directly through the activity, with that id as the fragment's argument.
        args.putInt("beneficiaryId", app.server.store().get("team", teamId).get("Beneficiary_BeneficiaryId").getAsInt());
        home.ReplaceFragmentWithBundleOnBackStack(new activites.beneficiary.BeneficiaryDetailsFirstScreenFragment(), args);
        await(home, () -> current(home) instanceof activites.beneficiary.BeneficiaryDetailsFirstScreenFragment
                && score.equals(shownText(R.id.score_text_view)));
        // The hierarchy button opens the function parents list, whose two rings, the
        // organization's and the customer's, must both equal the score.
        home.getFunctionHierarchyImageButton().performClick();
        await(home, () -> current(home) instanceof AllFunctionParentsFragment
                && rings(R.id.recycler_view_function_parents).equals(java.util.List.of(ring, ring)));
        HomeJobsTest.drawer(home, R.id.nav_dashboard);
        // The dashboard row's text is matched line by line: project name, feature count, owner,
        // then the bare score without a percent sign.
        await(home, () -> current(home) instanceof DashBoardFunctionsFragment && listShows(R.id.recycler_view_dashboard_functions, "Apollo")
                && AppDriver.texts(current(home).getView()).contains("Apollo\n1 Project feature\nAmal Haddad\n" + ring + "\n"));
        // My Space's filter reports its selection after layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is set just before My Space opens; tearDown clears it.
        HomeJobsTest.mySpace(home, R.id.action_projects);
        // My Space passes when any of its rings equals the score.
        await(home, () -> current(home) instanceof MySpaceFragment && rings(R.id.recycler_view_teams).contains(ring));
    }

    /** The task signed, then its signature revoked. */
    @Test
    public void taskSignedThenRevoked() {
        int id = addTask(addUtilization("Week 1"), "Pour concrete");
        openTaskDetails("Pour concrete");

        // Signing stores signer id 1, the id the seeding helpers use as owner throughout.
        menu(R.id.action_sign);
        await(home, () -> task(id).has("SignedById"));
        assertEquals(1, task(id).get("SignedById").getAsInt());
        // Lets the details reload after signing, so the revoke item is picked from a fresh menu.
        AppDriver.settle();

        menu(R.id.action_revoke);
        // Revoking removes the signer and the signed date from the record.
        await(home, () -> !task(id).has("SignedById"));
        assertFalse(task(id).has("SignedDate"));
    }

    /**
     * Two documents uploaded to the task and a custom field given a value; its details count 2 and 1.
     * The documents' list opened again opens one and deletes it.
     */
    @Test
    public void taskCountsItsDocumentsAndFields() throws Exception {
        // Seeds a custom field named Budget code, which the field picker lists later.
        SharedServicesJobsTest.addField(app);
        addTask(addUtilization("Week 1"), "Pour concrete");
        openTaskDetails("Pour concrete");
        SharedServicesJobsTest.grant(home);
        current(home).getView().findViewById(R.id.indicator_attachments).performClick();
        // The add button in the toolbar turning visible marks the attachments list as ready.
        await(home, () -> current(home) instanceof AllAttachmentsFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
        // Each file is uploaded in turn through the add button, the picker's first option, then
        // the file picker with a title.
        for (String name : new String[] {"plan.txt", "wiring.pdf"}) {
            AppDriver.settle();
            home.getToolbarRightImageView().performClick();
            AppDriver.idle();
            SharedServicesJobsTest.pickItem(0);
            SharedServicesJobsTest.pickFile(home, name, "site " + name);
            // Files are listed without their extension: plan.txt shows as plan, the text before
            // the first dot.
            await(home, () -> AppDriver.texts(current(home).getView()).contains(name.substring(0, name.indexOf('.'))));
        }
        // Back on the details, the attachments row counts 2.
        countedBack(R.id.indicator_attachment_value, "2");
        // opened again, the list opens a tapped document and its row menu edits or deletes one
        current(home).getView().findViewById(R.id.indicator_attachments).performClick();
        await(home, () -> current(home) instanceof AllAttachmentsFragment && AppDriver.texts(current(home).getView()).contains("wiring"));
        AppDriver.settle();
        View wiring = UserStoryJobsTest.rowWith(current(home).getView().findViewById(R.id.recycler_view_files), "wiring").itemView;
        // Tapping the pdf row must open it with a pdf content type.
        assertEquals("application/pdf", SharedServicesJobsTest.opened(app, home, wiring).getType());
        // The row menu holds edit then delete, in that order.
        assertEquals(java.util.List.of(com.valrelia.R.id.action_edit, com.valrelia.R.id.action_delete), SharedServicesJobsTest.menuOf(wiring));
        SharedServicesJobsTest.rowMenu(wiring, com.valrelia.R.id.action_delete);
        SharedServicesJobsTest.confirm();
        // One attachment must remain in the store and wiring must be gone from the list.
        await(home, () -> app.server.store().list("attachment").size() == 1 && !AppDriver.texts(current(home).getView()).contains("wiring"));
        // The attachments count drops to 1.
        countedBack(R.id.indicator_attachment_value, "1");

        current(home).getView().findViewById(R.id.indicator_additional_fields).performClick();
        await(home, () -> current(home) instanceof AllAdditionalFieldsFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
        AppDriver.settle();
        home.getToolbarRightImageView().performClick();
        // The field picker must list the seeded Budget code field.
        await(home, () -> current(home) instanceof FieldSelectionFragment && AppDriver.texts(current(home).getView()).contains("Budget code"));
        // Picks the first field row, which opens the value form.
        CustomerJobsTest.clickRow(current(home).getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        await(home, () -> current(home) instanceof AddEditFieldFragment);
        AppDriver.settle();
        ((EditText) current(home).getView().findViewById(R.id.field_text_box)).setText("BC-42");
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllAdditionalFieldsFragment && AppDriver.texts(current(home).getView()).contains("BC-42"));
        // Back on the details, the additional fields row counts 1.
        countedBack(R.id.indicator_additional_field_value, "1");
    }

    /** Back on the task's details, the row shows this count. */
    private void countedBack(int row, String count) {
        // Back from a list to the task's details, which reload their counts.
        home.onBackPressed();
        // Waits until the row exists again and its header, trimmed of spaces, equals the count.
        await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment && current(home).getView().findViewById(row) != null
                && count.equals(UserStoryJobsTest.header(current(home).getView(), row).trim()));
    }

    /** The utilizations list's weekly view counts the project's tasks and sums their effort; the all-tasks mode lists them, no other project's, and each once when pulled to reload. */
    @Test
    public void weeklyViewCountsTheProjectsTasks() {
        int week = addUtilization("Week 1");
        addTask(week, "Pour concrete");
        addTask(week, "Lay bricks");
        // Apollo's id is kept so teamId can point at Gemini while its utilization and task are
        // seeded, then point back before any screen opens.
        int apollo = teamId;
        teamId = ObjectiveJobsTest.addProject(app, "Gemini");
        addTask(addUtilization("Week 9"), "Paint walls");
        teamId = apollo;
        openUtilizations();
        groupBy(R.id.action_weekly);
        // Two tasks and an effort of 10, the targets 5 + 5; Gemini's Paint walls is not counted.
        await(home, () -> "2".equals(shownText(R.id.task_dashboard_text_view)) && "10".equals(shownText(R.id.effort_dashboard_text_view)));

        // The all-tasks mode must list Apollo's two tasks.
        androidx.recyclerview.widget.RecyclerView tasks = allTasks(2);
        assertTrue(AppDriver.texts(tasks).contains("Pour concrete"));
        // pulled to reload, it lists each task once
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = current(home).getView().findViewById(R.id.swipe_refresh_layout_check_point);
        // The refresh flag is set by hand as a swipe would set it, then the handler is called
        // directly; the wait ends once the fragment clears the flag.
        pull.setRefreshing(true);
        ((AllCheckPointsFragment) current(home)).onRefresh();
        await(home, () -> !pull.isRefreshing());
        AppDriver.settle();
        // Still 2 rows after the reload: the reload must not add the tasks a second time.
        assertEquals(2, tasks.getAdapter().getItemCount());
    }

    /** Opens the project's utilizations. */
    private void openUtilizations() {
        SprintJobsTest.openProject(home, teamId);
        current(home).getView().findViewById(R.id.check_point_relative_layout).performClick();
        await(home, () -> current(home) instanceof AllCheckPointsFragment && ((AllCheckPointsFragment) current(home)).canAddCheckPoint);
        AppDriver.settle();
    }

    /** Picks a mode from the utilizations' grouping menu. */
    private void groupBy(int mode) {
        // The grouping menu item opens a popup, whose item is picked after the looper runs.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_group, 0);
        AppDriver.idle();
        SprintJobsTest.popupItem(mode);
    }

    /** The all-tasks mode's list, once it shows count tasks. */
    private androidx.recyclerview.widget.RecyclerView allTasks(int count) {
        groupBy(R.id.action_tasks);
        androidx.recyclerview.widget.RecyclerView tasks = current(home).getView().findViewById(R.id.recycler_view_check_points);
        // Waits for the all-tasks adapter, because the same list view serves the other modes with
        // other adapters.
        await(home, () -> tasks.getAdapter() instanceof adapters.MyCheckPointTasksAdapter && tasks.getAdapter().getItemCount() == count);
        AppDriver.settle();
        return tasks;
    }

    private String shownText(int id) {
        // String.valueOf turns a null text into "null" rather than throwing.
        return String.valueOf(((android.widget.TextView) current(home).getView().findViewById(id)).getText());
    }

    /** The task deactivated from its menu. */
    @Test
    public void taskDeactivated() {
        int id = addTask(addUtilization("Week 1"), "Pour concrete");
        openTaskDetails("Pour concrete");
        // Deactivating stores status 0 on the task.
        menu(R.id.deaction_active);
        await(home, () -> task(id).has("status"));
        assertEquals(0, task(id).get("status").getAsInt());
    }

    /** The task moved to another utilization of the project (its own one cannot be picked). */
    @Test
    public void taskMovedToAnotherUtilization() {
        int week1 = addUtilization("Week 1");
        int week2 = addUtilization("Week 2");
        int id = addTask(week1, "Pour concrete");
        openTaskDetails("Pour concrete");

        // The move item opens a utilization picker, which must list Week 2.
        menu(R.id.move_team);
        await(home, () -> current(home) instanceof CheckPointSelectionFragment
                && AppDriver.texts(current(home).getView()).contains("Week 2"));
        AppDriver.settle();
        androidx.recyclerview.widget.RecyclerView list = SprintJobsTest.findRecycler(current(home).getView());
        // Picking Week 2 brings up a confirmation dialog, accepted with its positive button.
        SprintJobsTest.measureRow(list, "Week 2").performClick();
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The task must point at Week 2 and the screen must return to the utilization's task list.
        await(home, () -> task(id).get("CheckPoint_CheckPointId").getAsInt() == week2
                && current(home) instanceof AllIndicatorsFragment);
    }

    /** The task's job picked (none picked: the form asks for one) and its description edited. */
    @Test
    public void editedTaskIsStoredAndShown() {
        // A job record for the picker to list; its stored id is checked after saving.
        JsonObject job = new JsonObject();
        job.addProperty("Title", "Site work");
        job.addProperty("OrganizationId", 1);
        int jobId = app.server.store().add("job", job, "JobId").get("Id").getAsInt();
        int id = addTask(addUtilization("Week 1"), "Pour concrete");
        task(id).addProperty("JobTypeId", 1);
        openTaskDetails("Pour concrete");

        menu(R.id.edit_team);
        await(home, () -> current(home) instanceof EditIndicatorFragment);
        AppDriver.settle();
        // The edit form's rows must carry these labels, in this order.
        ProjectJobsTest.assertRowsShow(current(home).getView(), new int[] {R.id.select_jobs_div, R.id.linear_send_to,
                R.id.linear_cc, R.id.owner_cc, R.id.linear_start_date, R.id.linear_due_date},
                "Job", "Utilization", "Resource", "Owner", "Start date", "Due date");
        // Saving with no job picked shows a prompt to pick one.
        home.getToolbarRightImageView().performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing()
                && AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("Please select job"));
        lastDialog().dismiss();

        // offline, the job picker's search overlay covers the list; a tap on it closes the search
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) utils.Global.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        // Setting no active network makes the app see itself as offline.
        org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(null);
        current(home).getView().findViewById(R.id.select_jobs_div).performClick();
        await(home, () -> current(home) instanceof JobSelectionFragment);
        View overlay = current(home).getView().findViewById(R.id.overlay_linear_layout);
        // While offline, the job picker's overlay is shown and carries no text.
        ProjectJobsTest.assertTileShows(current(home).getView(), R.id.overlay_linear_layout, "");
        // A tap on the overlay must hide it.
        overlay.performClick();
        assertFalse(overlay.isShown());
        org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(online);
        // Closes any dialog the offline picker may have left open.
        if (lastDialog() != null) lastDialog().dismiss();
        // Back to the edit form, then the picker is opened again while online.
        home.onBackPressed();
        await(home, () -> current(home) instanceof EditIndicatorFragment);
        current(home).getView().findViewById(R.id.select_jobs_div).performClick();
        await(home, () -> current(home) instanceof JobSelectionFragment && AppDriver.texts(current(home).getView()).contains("Site work"));
        AppDriver.settle();
        SprintJobsTest.measureRow(current(home).getView(), "Site work").performClick();
        await(home, () -> current(home) instanceof EditIndicatorFragment
                && AppDriver.texts(current(home).getView()).contains("Site work"));
        ((EditText) current(home).getView().findViewById(R.id.indicator_description)).setText("Pour slab");
        home.getToolbarRightImageView().performClick();
        await(home, () -> "Pour slab".equals(task(id).get("Description").getAsString()));
        // The picked job's id is stored on the task.
        assertEquals(jobId, task(id).get("JobId").getAsInt());
        await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Pour slab"));
    }

    /** The task's resource row lists the utilization's resources; the one picked is stored. */
    @Test
    public void editedTaskTakesAnotherResource() {
        // A second resource of the same project, for the task to switch to.
        int hoist = addResource("Hoist");
        JsonObject job = new JsonObject();
        job.addProperty("Title", "Site work");
        job.addProperty("OrganizationId", 1);
        int id = addTask(addUtilization("Week 1"), "Pour concrete");
        task(id).addProperty("JobTypeId", 1);
        // The task gets job type 1 and a stored job before the form opens.
        task(id).addProperty("JobId", app.server.store().add("job", job, "JobId").get("Id").getAsInt());
        openTaskDetails("Pour concrete");

        menu(R.id.edit_team);
        await(home, () -> current(home) instanceof EditIndicatorFragment);
        AppDriver.settle();
        // The Resource row opens the utilization's resource picker, which must list Hoist.
        current(home).getView().findViewById(R.id.linear_cc).performClick();
        await(home, () -> current(home) instanceof activites.userStories.SelectUsMeasureIndicatorFragment
                && AppDriver.texts(current(home).getView()).contains("Hoist"));
        AppDriver.settle();
        View row = SprintJobsTest.measureRow(current(home).getView(), "Hoist");
        // The row must be laid out with a height, not merely present.
        assertTrue(row.getHeight() > 0);
        row.performClick();
        await(home, () -> current(home) instanceof EditIndicatorFragment
                && AppDriver.texts(current(home).getView()).contains("Hoist"));
        home.getToolbarRightImageView().performClick();
        // The saved task must point at Hoist.
        await(home, () -> task(id).get("Tactic_TacticId").getAsInt() == hoist);
        // saved again and refused (an expired session) after the form's 400 ms pop: the user is told
        editTaskAgain();
        // The real token is kept so it can be put back after the refused save.
        String token = home.getIntent().getStringExtra("accessToken");
        // The activity's token is replaced by an expired one, so the next save is refused.
        home.getIntent().putExtra("accessToken", "Bearer expired");
        home.getToolbarRightImageView().performClick();
        // The clock moves 500 ms, past the form's 400 ms delay, so the form closes before the
        // refusal is shown.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
        await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment
                && String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("was not found"));
        // The real token goes back for the next save.
        home.getIntent().putExtra("accessToken", token);
        // saved again with the server out of reach: the user is told
        editTaskAgain();
        // The server is stopped for good here; this is the test's last step.
        app.server.stop();
        home.getToolbarRightImageView().performClick();
        // The toast must carry the app's connect-to-the-internet text.
        await(home, () -> home.getString(R.string.please_connect_to_the_internet).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Back on the task's details, its edit form opened again. */
    private void editTaskAgain() {
        await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment);
        menu(R.id.edit_team);
        await(home, () -> current(home) instanceof EditIndicatorFragment);
        AppDriver.settle();
    }

    /** The project's resources list, then the first resource's details and its tasks. */
    private void openResourceTasks(String shown) {
        // With shown as null, the wait only checks the fragment, for a resource that has no tasks
        // yet.
        openResource();
        current(home).getView().findViewById(R.id.tactic_indicators).performClick();
        await(home, () -> current(home) instanceof AllTasksForResourceFragment
                && (shown == null || AppDriver.texts(current(home).getView()).contains(shown)));
        AppDriver.settle();
    }

    /** The project's resources list, then the first resource's details. */
    private void openResource() {
        SprintJobsTest.openProject(home, teamId);
        current(home).getView().findViewById(R.id.tactics_linear_layout).performClick();
        // The list must show a resource titled Crane; its first row is opened.
        await(home, () -> current(home) instanceof AllTacticsFragment && AppDriver.texts(current(home).getView()).contains("Crane"));
        AppDriver.settle();
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_tactics);
        await(home, () -> current(home) instanceof TacticsDetailContainerFragment && AppDriver.texts(current(home).getView()).contains("Crane"));
        AppDriver.settle();
    }

    /** A resource's tasks listed and signed together (none ticked: nothing can be signed). */
    @Test
    public void resourceTasksSignedTogether() {
        int week = addUtilization("Week 1");
        int crane = addResource("Crane");
        // Both tasks share one Crane resource, so its task list shows two rows.
        int pour = addTask(week, crane, "Pour concrete");
        int lift = addTask(week, crane, "Lift beams");
        openResourceTasks("Pour concrete");

        // The commit menu's first option, index 0, switches the list to signing mode with an
        // action button.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_commit, 0);
        AppDriver.idle();
        SprintJobsTest.pickItem(0);
        await(home, () -> current(home).getView().findViewById(R.id.action_button).isShown());
        // With nothing ticked, the button only shows a message saying the task cannot be signed.
        current(home).getView().findViewById(R.id.action_button).performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing()
                && AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("You can not sign task!"));
        lastDialog().dismiss();

        androidx.recyclerview.widget.RecyclerView list = current(home).getView().findViewById(R.id.recycler_view_indicators);
        // The list is measured and laid out by hand, so both rows exist as children before they
        // are ticked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        assertTrue(AppDriver.texts(list).contains("Lift beams"));
        // Every row's checkbox is ticked.
        for (int i = 0; i < list.getChildCount(); i++) {
            ((android.widget.CompoundButton) list.getChildAt(i).findViewById(R.id.ch_select_userstory)).setChecked(true);
        }
        current(home).getView().findViewById(R.id.action_button).performClick();
        // Both tasks must gain a signer in the store.
        await(home, () -> task(pour).has("SignedById") && task(lift).has("SignedById"));
        // reloaded, each row names its signer; revoked together, none does
        await(home, () -> signers(list) == 2);
        // Once both reloaded rows show Me as their signer, the commit menu's second option, index
        // 1, turns the button into Revoke.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_commit, 0);
        AppDriver.idle();
        SprintJobsTest.pickItem(1);
        await(home, () -> "Revoke".equals(shownText(R.id.action_button)));
        // Laid out again after the reload, then every row is ticked once more.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ((android.widget.CompoundButton) list.getChildAt(i).findViewById(R.id.ch_select_userstory)).setChecked(true);
        }
        current(home).getView().findViewById(R.id.action_button).performClick();
        await(home, () -> !task(pour).has("SignedById") && !task(lift).has("SignedById"));
        AppDriver.settle();
        // After revoking, no row shows a signer.
        assertEquals(0, signers(list));
    }

    /** How many of the list's rows show "Me" as their signer. */
    private static int signers(androidx.recyclerview.widget.RecyclerView list) {
        // The list is laid out at a fixed size, so every row exists as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView signer = list.getChildAt(i).findViewById(R.id.sign_value);
            // A row counts only if its signer text is visible and reads Me; contentEquals compares
            // the CharSequence directly.
            shown += signer.isShown() && "Me".contentEquals(signer.getText()) ? 1 : 0;
        }
        return shown;
    }

    /** A task added to a resource on the generic task form (no user story: the form asks for one). */
    @Test
    public void taskAddedOnTheGenericForm() {
        addUtilization("Week 1");
        addResource("Crane");
        JsonObject feature = new JsonObject();
        feature.addProperty("GOOBName", "Delivery");
        feature.addProperty("GOOBTeam_TeamId", teamId);
        feature.addProperty("Owner_UserId", 1);
        feature.addProperty("OrganizationId", 1);
        // A feature of the project holds the story that the form must be given.
        int featureId = app.server.store().add("goob", feature, "GOOBId").get("Id").getAsInt();
        JsonObject story = new JsonObject();
        story.addProperty("Title", "Pay by card");
        story.addProperty("GOOB_GOOBId", featureId);
        story.addProperty("status", 1);
        story.addProperty("OrganizationId", 1);
        // The story is stored with status 1, and its id is checked on the saved task.
        int storyId = app.server.store().add("keyresult", story, "KeyResultId").get("Id").getAsInt();
        // null, since the resource has no tasks whose text could be waited for.
        openResourceTasks(null);

        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        await(home, () -> current(home) instanceof activites.tasks.AddTaskForAllFragment);
        AppDriver.settle();
        // The generic form's rows must carry these labels, in this order.
        ProjectJobsTest.assertRowsShow(current(home).getView(), new int[] {R.id.select_user_story_div, R.id.linear_send_to,
                R.id.linear_cc, R.id.owner_cc, R.id.description_div}, "User story", "Utilization", "Resource", "Owner", "Description");
        // Saving with no story picked shows a prompt to pick one.
        home.getToolbarRightImageView().performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing()
                && AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("Please select user story"));
        lastDialog().dismiss();

        // The story picker must list Pay by card; the form then shows the pick.
        current(home).getView().findViewById(R.id.select_user_story_div).performClick();
        await(home, () -> current(home) instanceof USSelectionFragment && AppDriver.texts(current(home).getView()).contains("Pay by card"));
        AppDriver.settle();
        SprintJobsTest.measureRow(current(home).getView(), "Pay by card").performClick();
        await(home, () -> current(home) instanceof activites.tasks.AddTaskForAllFragment
                && AppDriver.texts(current(home).getView()).contains("Pay by card"));
        AppDriver.settle();

        // The utilization row opens a searchable picker.
        current(home).getView().findViewById(R.id.linear_send_to).performClick();
        await(home, () -> current(home) instanceof activites.userStories.SelectUtilizationFragment
                && AppDriver.texts(current(home).getView()).contains("Week 1"));
        AppDriver.settle();
        // a search that matches nothing, then cleared: the utilizations are listed again
        EditText search = current(home).getView().findViewById(R.id.search_view);
        // A search matching nothing empties the list; clearing it must list Week 1 again.
        search.setText("zzz");
        await(home, () -> !AppDriver.texts(current(home).getView()).contains("Week 1"));
        search.setText("");
        await(home, () -> AppDriver.texts(current(home).getView()).contains("Week 1"));
        // The first row, Week 1, is picked.
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_key_results);
        await(home, () -> current(home) instanceof activites.tasks.AddTaskForAllFragment
                && AppDriver.texts(current(home).getView()).contains("Week 1"));
        AppDriver.settle();

        ((EditText) current(home).getView().findViewById(R.id.et_description)).setText("Lay cables");
        // Each date row opens a date picker whose positive button accepts the date it offers.
        for (int dates : new int[] {R.id.tv_start_date, R.id.tv_due_date}) {
            current(home).getView().findViewById(dates).performClick();
            AppDriver.idle();
            ((android.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        home.getToolbarRightImageView().performClick();
        // Waits until the store holds the new task.
        await(home, () -> !app.server.store().list("indicator").isEmpty());
        // The first stored indicator is the only one, since the resource had none before.
        JsonObject added = app.server.store().list("indicator").get(0);
        assertEquals("Lay cables", added.get("Description").getAsString());
        assertEquals(storyId, added.get("KeyResultId").getAsInt());
        await(home, () -> current(home) instanceof AllTasksForResourceFragment
                && AppDriver.texts(current(home).getView()).contains("Lay cables"));
    }

    /** A completion document issued for a resource's signed task, then opened from the resource and deleted. */
    @Test
    public void completionDocumentIssuedShownAndDeleted() {
        // The task is seeded as already signed by user 1 before the screens open.
        int pour = addTask(addUtilization("Week 1"), addResource("Crane"), "Pour concrete");
        task(pour).addProperty("SignedById", 1);
        openResourceTasks("Pour concrete");

        home.getToolbar().getMenu().performIdentifierAction(R.id.action_commit, 0);
        AppDriver.idle();
        // The commit menu's third option, index 2, sets the button to issue a completion document.
        SprintJobsTest.pickItem(2);
        await(home, () -> "Issue Completion Document".equals(((android.widget.TextView) current(home).getView().findViewById(R.id.action_button)).getText().toString()));
        androidx.recyclerview.widget.RecyclerView list = current(home).getView().findViewById(R.id.recycler_view_indicators);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((android.widget.CompoundButton) list.getChildAt(0).findViewById(R.id.ch_select_userstory)).setChecked(true);
        // The first tap on the button moves it to a Confirm step; the second tap issues the
        // document.
        current(home).getView().findViewById(R.id.action_button).performClick();
        await(home, () -> "Confirm".equals(((android.widget.TextView) current(home).getView().findViewById(R.id.action_button)).getText().toString()));
        current(home).getView().findViewById(R.id.action_button).performClick();
        await(home, () -> app.server.store().list("completiondocument").size() == 1);
        // The document code is read from the stored document and must also be stored on the task.
        String code = app.server.store().list("completiondocument").get(0).get("DocumentCode").getAsString();
        assertEquals(code, task(pour).get("CompletionDocumentCode").getAsString());
        AppDriver.settle();

        // Back to the resource's details, whose completion documents tile must count 1.
        home.onBackPressed();
        await(home, () -> current(home) instanceof TacticsDetailContainerFragment);
        AppDriver.settle();
        ProjectJobsTest.assertTileShows(current(home).getView(), R.id.completion_doc_div, "Completion documents");
        await(home, () -> "1".equals(UserStoryJobsTest.header(current(home).getView(), R.id.comp_doc_value)));
        current(home).getView().findViewById(R.id.completion_doc_div).performClick();
        await(home, () -> current(home) instanceof AllCompletedDocumentsFragment && AppDriver.texts(current(home).getView()).contains(code));
        AppDriver.settle();
        // The document row's item layout, not the row itself, takes the tap that opens its
        // details.
        SprintJobsTest.measureRow(current(home).getView(), code).findViewById(R.id.item_layout).performClick();
        await(home, () -> current(home) instanceof CompletedDocumentsDetailFragment
                && AppDriver.texts(current(home).getView()).contains(code) && AppDriver.texts(current(home).getView()).contains("Pour concrete"));
        AppDriver.settle();

        // The details' toolbar popup offers delete, and a dialog confirms it.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        SprintJobsTest.popupItem(com.valrelia.R.id.action_delete);
        ((androidx.appcompat.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The document must leave the store and its details screen must close.
        await(home, () -> app.server.store().list("completiondocument").isEmpty() && !(current(home) instanceof CompletedDocumentsDetailFragment));
        // The task's document code is emptied to an empty string, not removed.
        assertEquals("", task(pour).get("CompletionDocumentCode").getAsString());
    }

    /** Whether the list (looked up again, laid out whatever its container's height) shows the text. */
    private boolean listShows(int listId, String text) {
        // Returns false while the fragment or its view is still being switched.
        if (current(home) == null || current(home).getView() == null) {
            return false;
        }
        return shownIn(current(home).getView().findViewById(listId), text);
    }

    /** Whether the list (if any), laid out whatever its container's height, shows the text. */
    private static boolean shownIn(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Returns false when the current screen has no list with that id.
        if (list == null) {
            return false;
        }
        // measure(0, 0) passes unspecified sizes; laying out at a fixed size creates rows even
        // when the container has no height.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return AppDriver.texts(list).contains(text);
    }

    /** The project's backlog, its feature's first story, and the story's tasks. */
    private void openStoryTasks() {
        openStory();
        current(home).getView().findViewById(R.id.key_result_tasks_layout).performClick();
        await(home, () -> current(home) instanceof activites.userStories.AllUsMeasuresTasks
                && listShows(R.id.rc_tasks, "Pour concrete"));
        AppDriver.settle();
    }

    /** The project's backlog, its feature's first story: its details. */
    private void openStory() {
        // Opens the project's backlog.
        UserStoryJobsTest.openBacklog(home, teamId);
        AppDriver.settle();
        // Clicks the first row, the feature, and waits until the list shows its story.
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_key_results);
        await(home, () -> listShows(R.id.recycler_view_key_results, "Pay by card"));
        AppDriver.settle();
        androidx.recyclerview.widget.RecyclerView rows = current(home).getView().findViewById(R.id.recycler_view_key_results);
        // Lays the list out again so that measureRow can find the story's row.
        listShows(R.id.recycler_view_key_results, "Pay by card");
        SprintJobsTest.measureRow(rows, "Pay by card").findViewById(R.id.card_view).performClick();
        await(home, () -> current(home) instanceof activites.userStories.KeyResultsDetailsContainerFragment
                && current(home).getView().findViewById(R.id.key_result_tasks_layout) != null);
        AppDriver.settle();
    }

    /** A user story's tasks listed from its details and signed together (none ticked: nothing can be signed). */
    @Test
    public void userStoryTasksSigned() {
        int story = UserStoryJobsTest.addStory(app, UserStoryJobsTest.addFeature(app, teamId, "Delivery"), "Pay by card");
        int pour = addTask(addUtilization("Week 1"), "Pour concrete");
        // Links the task to the story so that it shows under the story's tasks.
        task(pour).addProperty("KeyResultId", story);
        openStoryTasks();

        // The commit menu enables the sign action; signing with nothing ticked only shows the
        // message.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_commit, 0);
        AppDriver.idle();
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_sign, 0);
        await(home, () -> lastDialog() != null && lastDialog().isShowing()
                && AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("You can not sign task!"));
        lastDialog().dismiss();
        // Nothing was signed.
        assertFalse(task(pour).has("SignedById"));

        androidx.recyclerview.widget.RecyclerView list = current(home).getView().findViewById(R.id.rc_tasks);
        list.measure(0, 0);
        // Laid out so that the first row exists before it is ticked.
        list.layout(0, 0, 1000, 2000);
        ((android.widget.CompoundButton) list.getChildAt(0).findViewById(R.id.ch_select_userstory)).setChecked(true);
        // With one row ticked, signing stores a signer.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_sign, 0);
        await(home, () -> task(pour).has("SignedById"));
    }

    /** Cascading of a task allowed from its details, then the task cascaded into a project under its own. */
    @Test
    public void taskCascadingAllowedThenChildPicked() {
        int id = addTask(addUtilization("Week 1"), "Pour concrete");
        int child = ObjectiveJobsTest.addProject(app, "Apollo East");
        JsonObject under = new JsonObject();
        under.addProperty("Parent_TeamId", teamId);
        // Apollo East becomes a child project of Apollo, so the cascade list can offer it.
        app.server.store().update("team", child, under);
        openTaskDetails("Pour concrete");
        // The cascading row opens the cascade screen.
        current(home).getView().findViewById(R.id.cascading_tactics).performClick();
        await(home, () -> current(home) instanceof CascadeTacticSelectionFragment);
        AppDriver.settle();
        ((android.widget.CompoundButton) current(home).getView().findViewById(R.id.indicator_cascade_tactic)).setChecked(true);
        // Ticking the box stores the cascading flag and lists the child project.
        await(home, () -> task(id).has("IndicatorIsCascading") && task(id).get("IndicatorIsCascading").getAsBoolean()
                && listShows(R.id.beneficiary_or_team_user_search_recycler_view, "Apollo East"));
        AppDriver.settle();

        // Robolectric's activity reports its focused view only when told
        org.robolectric.Shadows.shadowOf(home).setCurrentFocus(current(home).getView().findViewById(R.id.indicator_cascade_tactic));
        // The list is laid out again before the child's row is looked up.
        listShows(R.id.beneficiary_or_team_user_search_recycler_view, "Apollo East");
        // Picking the child brings up two dialogs in a row, each accepted with its positive
        // button.
        SprintJobsTest.measureRow(current(home).getView(), "Apollo East").performClick();
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The task must gain a cascade resource id and the cascade screen must close.
        await(home, () -> task(id).has("CascadeTacticId") && !(current(home) instanceof CascadeTacticSelectionFragment));
        // The new resource belongs to the child project and takes the task's description as its
        // title.
        JsonObject added = app.server.store().get("tactic", task(id).get("CascadeTacticId").getAsInt());
        assertEquals(child, added.get("TacticTeam_TeamId").getAsInt());
        assertEquals("Pour concrete", added.get("TacticTitle").getAsString());
    }

    /** A user story's task edited on the user-story task form (description emptied: the form asks for one); its actual costs the story. */
    @Test
    public void userStoryTaskEdited() {
        int story = UserStoryJobsTest.addStory(app, UserStoryJobsTest.addFeature(app, teamId, "Delivery"), "Pay by card");
        int pour = addTask(addUtilization("Week 1"), "Pour concrete");
        task(pour).addProperty("KeyResultId", story);
        openStoryTasks();
        // Opens the story's first task, then its edit menu item, which leads to the user-story
        // task form.
        TaskJobsTest.clickFirstRow(home, R.id.rc_tasks);
        await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Pour concrete"));
        AppDriver.settle();
        menu(R.id.edit_team);
        await(home, () -> current(home) instanceof activites.userStories.AddUsMeasureTaskFragment);
        AppDriver.settle();
        // This form shows a User story row and a Resource row.
        ProjectJobsTest.assertRowsShow(current(home).getView(), new int[] {R.id.select_user_story_div, R.id.linear_cc}, "User story", "Resource");

        ((EditText) current(home).getView().findViewById(R.id.et_description)).setText("");
        // Saving with an empty description shows a message naming the Description field.
        home.getToolbarRightImageView().performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing()
                && AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("Description"));
        lastDialog().dismiss();
        // The stored description is unchanged by the refused save.
        assertEquals("Pour concrete", task(pour).get("Description").getAsString());

        ((EditText) current(home).getView().findViewById(R.id.et_description)).setText("Pour slab");
        ((EditText) current(home).getView().findViewById(R.id.et_actual_value)).setText("3");
        // The new description and an actual of 3 are saved together.
        home.getToolbarRightImageView().performClick();
        await(home, () -> "Pour slab".equals(task(pour).get("Description").getAsString()));
        // The task keeps its link to the story.
        assertEquals(story, task(pour).get("KeyResultId").getAsInt());

        // the story's cost: 3 tons at the resource's unit price of 40
        openStory();
        // The story's cost is 3 tons at the resource's unit price of 40, that is 120, followed by
        // a space and further text.
        await(home, () -> String.valueOf(((android.widget.TextView) current(home).getView().findViewById(R.id.cost_value)).getText()).startsWith("120 "));
    }

    /** A task of another project that may cascade, cascaded into this project as a new resource. */
    @Test
    public void taskCascadedIntoTheProject() {
        // other keeps Apollo's id while the task is seeded into a new project, Hermes.
        int other = teamId;
        teamId = ObjectiveJobsTest.addProject(app, "Hermes");
        int id = addTask(addUtilization("Week 1"), "Pour concrete");
        // The task is marked as cascading so that other projects can take it.
        task(id).addProperty("IndicatorIsCascading", true);
        // teamId points back to Apollo before any screen opens.
        teamId = other;

        // opened as a My Space or search row opens a project (its id under both keys)
        android.os.Bundle params = new android.os.Bundle();
        // The project id is stored under both keys, as a My Space or search row passes it.
        params.putInt("IdTeam", teamId);
        params.putInt("teamId", teamId);
        params.putString("teamName", "Apollo");
        home.ReplaceFragmentWithBundleOnBackStack(new activites.projects.TeamDetailsFirstScreenFragment(), params);
        await(home, () -> current(home) instanceof activites.projects.TeamDetailsFirstScreenFragment
                && AppDriver.texts(current(home).getView()).contains("Apollo"));
        AppDriver.settle();
        // The tactic button, then its second option, index 1, opens the cascade list, whose rows
        // name each task's resource.
        home.findViewById(R.id.fab_tactic).performClick();
        SprintJobsTest.pickItem(1);
        // the row shows the task's resource
        await(home, () -> current(home) instanceof CascadeIndicatorSelectionFragment
                && AppDriver.texts(current(home).getView()).contains("Crane"));
        AppDriver.settle();
        // the user searches the list for the resource
        EditText search = current(home).getView().findViewById(R.id.search_view);
        // The search box takes focus before the text is typed, as a user's tap would give it.
        search.requestFocus();
        search.setText("Crane");
        AppDriver.idle();
        // Robolectric's activity reports its focused view only when told (a device's reports the search box)
        org.robolectric.Shadows.shadowOf(home).setCurrentFocus(search);
        // Picking the row brings up a dialog, accepted with its positive button.
        SprintJobsTest.measureRow(current(home).getView(), "Crane").performClick();
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The task must gain a cascade resource id and the list screen must close.
        await(home, () -> task(id).has("CascadeTacticId") && !(current(home) instanceof CascadeIndicatorSelectionFragment));
        JsonObject added = app.server.store().get("tactic", task(id).get("CascadeTacticId").getAsInt());
        assertEquals("Pour concrete", added.get("TacticTitle").getAsString());
        // The new resource is Apollo's and takes the task's description as its title.
        assertEquals(teamId, added.get("TacticTeam_TeamId").getAsInt());
    }

    /** A shared resource added from a resource pool (no pool picked: the form asks for one). */
    @Test
    public void sharedResourceAddedFromAPool() {
        // A resource pool record with a named, coded resource, for the pool picker to list.
        JsonObject pool = new JsonObject();
        pool.addProperty("ResourcePoolName", "Cranes");
        pool.addProperty("ResourceName", "Tower crane");
        pool.addProperty("ResourceCode", "TC-1");
        pool.addProperty("ResourceTypeId", 1);
        pool.addProperty("Unit", "hours");
        pool.addProperty("PricePerUnit", 40);
        pool.addProperty("ResourceStatus", 1);
        pool.addProperty("OrganizationId", 1);
        int poolId = app.server.store().add("resourcepool", pool, "ResourcePoolId").get("Id").getAsInt();
        SprintJobsTest.openProject(home, teamId);
        current(home).getView().findViewById(R.id.tactics_linear_layout).performClick();
        // Waits until the add menu item exists before using it.
        await(home, () -> current(home) instanceof AllTacticsFragment && home.getToolbar().getMenu().findItem(R.id.action_add) != null);
        AppDriver.settle();
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        await(home, () -> current(home) instanceof AddSharedTacticFragment);
        AppDriver.settle();

        ((EditText) current(home).getView().findViewById(R.id.tactic_title_shared)).setText("Crane");
        // Saving with only a title typed shows a prompt to pick a pool.
        home.getToolbarRightImageView().performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing()
                && AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("Please select Resource pool"));
        lastDialog().dismiss();
        // The refused save stored no resource.
        assertTrue(app.server.store().list("tactic").isEmpty());

        current(home).getView().findViewById(R.id.resource_pool).performClick();
        await(home, () -> current(home) instanceof ReourcePoolSelectionFragment && AppDriver.texts(current(home).getView()).contains("Tower crane"));
        AppDriver.settle();
        SprintJobsTest.measureRow(current(home).getView(), "Tower crane").performClick();
        // The picked pool shows as its resource name and code joined by a dash.
        await(home, () -> current(home) instanceof AddSharedTacticFragment
                && AppDriver.texts(current(home).getView()).contains("Tower crane - TC-1"));
        AppDriver.settle();
        ((EditText) current(home).getView().findViewById(R.id.tactic_target_value_edit_text_shared)).setText("12");
        // Saved with a target of 12.
        home.getToolbarRightImageView().performClick();
        await(home, () -> !app.server.store().list("tactic").isEmpty());
        JsonObject added = app.server.store().list("tactic").get(0);
        // The stored title is the pool's resource name, not the Crane typed earlier.
        assertEquals("Tower crane", added.get("TacticTitle").getAsString());
        assertEquals(poolId, added.get("ResourcePoolId").getAsInt());
        await(home, () -> current(home) instanceof AllTacticsFragment && AppDriver.texts(current(home).getView()).contains("Tower crane"));
        // its details and its edit form name its pool by name and code
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_tactics);
        // The new resource's details must name its pool by name and code.
        await(home, () -> current(home) instanceof TacticsDetailContainerFragment && AppDriver.texts(current(home).getView()).contains("Tower crane - TC-1"));
        AppDriver.settle();
        // The edit form, opened from the toolbar popup, must name the pool too.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        SprintJobsTest.popupItem(R.id.edit_tactic_menu);
        await(home, () -> current(home) instanceof EditTacticFragment && AppDriver.texts(current(home).getView()).contains("Tower crane - TC-1"));
    }

    /** A resource's tasks filtered by due date (due on or after the day picked, today). */
    @Test
    public void resourceTasksFilteredByDueDate() {
        int week = addUtilization("Week 1");
        int crane = addResource("Crane");
        // One task is due long ago and the other far ahead, so a start of today keeps only the
        // second.
        task(addTask(week, crane, "Pour concrete")).addProperty("DueDate", "2020-01-10T00:00:00");
        task(addTask(week, crane, "Lift beams")).addProperty("DueDate", "2099-12-31T00:00:00");
        openResourceTasks("Pour concrete");

        // The filter menu item leads to the filter choices, then to the due-date filter.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_filter, 0);
        await(home, () -> current(home) instanceof ActivityFilterSelectionFragment);
        AppDriver.settle();
        current(home).getView().findViewById(R.id.due_date_filter).performClick();
        await(home, () -> current(home) instanceof FilterByActivityDueDateFragment);
        AppDriver.settle();
        // Ticking the date selection enables the start date row; its picker's positive button
        // accepts the date it offers.
        current(home).getView().findViewById(R.id.ch_selectdates).performClick();
        current(home).getView().findViewById(R.id.row_start_date).performClick();
        AppDriver.idle();
        ((android.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Two toolbar back taps leave the date filter and then the filter choices; each waits for
        // the screen to change, so the second tap lands on the next screen.
        for (int back = 0; back < 2; back++) {
            androidx.fragment.app.Fragment screen = current(home);
            clickNavigation();
            await(home, () -> current(home) != screen);
        }
        // Only the task due far ahead must remain listed.
        await(home, () -> current(home) instanceof AllTasksForResourceFragment
                && AppDriver.texts(current(home).getView()).contains("Lift beams")
                && !AppDriver.texts(current(home).getView()).contains("Pour concrete"));
    }

    /** Taps the toolbar's navigation (back) button. */
    private void clickNavigation() {
        androidx.appcompat.widget.Toolbar bar = home.getToolbar();
        // The navigation button is the toolbar's ImageButton whose drawable is the same object as
        // the navigation icon.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton
                    && ((android.widget.ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        // Failing to find the button fails the test.
        throw new AssertionError("no navigation button");
    }

    /** The all-tasks mode lists a task whose actual value has a fraction, and its long description, tapped, shows in full. */
    @Test
    public void allTasksShowAFractionalActualAndTheFullDescription() {
        String description = "Pour concrete for the north wing and the loading ramp";
        int id = addTask(addUtilization("Week 1"), description);
        // The stored actual is changed to 2.5 before the list loads.
        JsonObject actual = new JsonObject();
        actual.addProperty("ActualValue", 2.5);
        app.server.store().update("indicator", id, actual);
        openUtilizations();
        // Waits for the all-tasks list with its one task.
        androidx.recyclerview.widget.RecyclerView tasks = allTasks(1);
        MyWeekJobsTest.layout(tasks, 1);
        // The row's text must include 2 tons for the fractional actual.
        assertTrue(AppDriver.texts(tasks).contains("2 tons"));
        android.widget.TextView shown = tasks.getChildAt(0).findViewById(R.id.Description);
        // Tapping the description must show it in full.
        shown.performClick();
        assertEquals(description, String.valueOf(shown.getText()));
    }
}
