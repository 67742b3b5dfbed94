/*
 * Drives the app under Robolectric against an in-memory server store to check, end to end, the
 * project screens for resources, utilizations and tasks. Each test seeds records straight into the
 * store, then navigates through the activity's current fragment by clicking tiles, rows, toolbar
 * buttons and popup items. It awaits the fragment or text that should follow, then reads the store
 * back to confirm what each form sent, including that an incomplete form shows a dialog and stores
 * nothing. setUp builds the driver, signed-in activity and project id that every helper shares,
 * and tearDown releases them after each test.
 */
package activites;

import static activites.SprintJobsTest.await;
import static activites.ObjectiveJobsTest.current;
import static activites.SprintJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Resources (tactics), utilizations (check points) and tasks (indicators) of a project. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * Driver that owns the fake server and its store; a new one is built before each test and
     * stopped after it, so stored records never carry over between tests.
     */
    private AppDriver app;
    /**
     * Signed-in activity; every click, menu action and current(home) lookup in this class goes
     * through it.
     */
    private HomeActivity home;
    /**
     * Id of the project made in setUp; seeded records put it in their team field so they appear
     * under this project's tiles.
     */
    private int teamId;

    @Before
    public void setUp() throws Exception {
        // The driver must exist first, because both sign-in and project creation go through it.
        app = new AppDriver();
        home = SprintJobsTest.signIn(app);
        // The returned id is kept because the helpers below need it to seed records and to open
        // this project.
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, since JUnit calls @After methods either way.
        app.stop();
        // Clears recurrence state shared with SprintJobsTest, which the daily-series test sets
        // through SprintJobsTest.repeatDailyUntil.
        SprintJobsTest.resetRecurrence();
    }

    @Test
    public void addedResourceIsStoredAndListed() {
        // the organization's default pool for material resources
        JsonObject pool = new JsonObject();
        // Seeds a default pool for the organization, which the resource form depends on; the price
        // and type are plain test values.
        pool.addProperty("ResourcePoolName", "Material");
        pool.addProperty("ResourceName", "Material");
        pool.addProperty("ResourceTypeId", 1);
        pool.addProperty("IsDefaultResource", true);
        pool.addProperty("PricePerUnit", 5);
        pool.addProperty("OrganizationId", 1);
        // Stored under the "resourcepool" collection, with "ResourcePoolId" as its key name.
        app.server.store().add("resourcepool", pool, "ResourcePoolId");
        // the project home's add button, option "Create"
        SprintJobsTest.openProject(home, teamId);
        // The add button opens a chooser; pickItem(0) takes its first option, which the comment
        // above names "Create".
        home.findViewById(R.id.fab_tactic).performClick();
        SprintJobsTest.pickItem(0);
        // Waits for the add form before typing, because the fields only exist once that fragment's
        // view is shown.
        await(home, () -> current(home) instanceof AddTacticFragment);
        ((EditText) current(home).getView().findViewById(R.id.tactic_title)).setText("Crane");
        ((EditText) current(home).getView().findViewById(R.id.tactic_target_value_edit_text)).setText("10");
        // The toolbar's right image is the form's save action; the unit field is still empty at
        // this point.
        home.getToolbarRightImageView().performClick();
        // no unit: the form asks for one and sends nothing
        AppDriver.waitFor(() -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please provide unit."));
        // An empty tactic collection shows that the failed save sent nothing to the server.
        assertTrue(app.server.store().list("tactic").isEmpty());

        // Dismissed so that the later ShadowDialog.getLatestDialog() lookups do not find this
        // stale dialog.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) current(home).getView().findViewById(R.id.key_result_unit)).setText("tons");
        home.getToolbarRightImageView().performClick();
        // Passing validation returns to the resource list, which must now show the new title.
        await(home, () -> current(home) instanceof AllTacticsFragment
                && AppDriver.texts(current(home).getView()).contains("Crane"));
        // Exactly one stored tactic with this title, so the retry did not also store a duplicate.
        assertEquals(List.of("Crane"), titles(app, "tactic", "TacticTitle"));
    }

    /** Clicks the first row of the screen's list (RecyclerView with this id). */
    static void clickFirstRow(HomeActivity home, int listId) {
        // Measuring and laying out the list by hand makes it bind rows; without this,
        // findViewHolderForAdapterPosition(0) returns null and the click fails.
        androidx.recyclerview.widget.RecyclerView list = current(home).getView().findViewById(listId);
        list.measure(0, 0);
        // A 1000 by 2000 frame leaves room for at least the first row to be bound.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work the click posted, such as a fragment change, before the caller checks for
        // it.
        AppDriver.idle();
    }

    @Test
    public void addedTaskOfAUtilizationIsStoredAndListed() {
        // Seeds one utilization of this project, so the tasks screen has a row to open.
        JsonObject week = new JsonObject();
        week.addProperty("Title", "Week 1");
        week.addProperty("Team_TeamId", teamId);
        week.addProperty("Owner_UserId", 1);
        week.addProperty("IsSigned", false);
        week.addProperty("StartDate", "2026-12-01T00:00:00");
        week.addProperty("DueDate", "2026-12-31T00:00:00");
        app.server.store().add("checkpoint", week, "CheckPointId");
        // Seeds one resource of this project, because the task form starts by choosing the
        // resource the task uses.
        JsonObject crane = new JsonObject();
        crane.addProperty("TacticTitle", "Crane");
        crane.addProperty("TacticTeam_TeamId", teamId);
        crane.addProperty("TacticStatus", 1);
        crane.addProperty("TacticType", 1);
        crane.addProperty("Owner_UserId", 1);
        crane.addProperty("Unit", "tons");
        crane.addProperty("TacticStartDate", "2026-12-01T00:00:00");
        crane.addProperty("TacticDueDate", "2026-12-31T00:00:00");
        app.server.store().add("tactic", crane, "TacticId");

        SprintJobsTest.openProject(home, teamId);
        // The project home's utilizations tile opens their list.
        current(home).getView().findViewById(R.id.check_point_relative_layout).performClick();
        await(home, () -> AppDriver.texts(current(home).getView()).contains("Week 1"));
        // Tapping the utilization opens the list of its tasks.
        clickFirstRow(home, R.id.recycler_view_check_points);
        // Waits for the fragment's canAddIndicator flag before using the add action, since the
        // list must be ready to accept a new task first.
        await(home, () -> current(home) instanceof AllIndicatorsFragment && ((AllIndicatorsFragment) current(home)).canAddIndicator);
        // Triggers the menu's add item directly, without opening the menu.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        // The first screen of a new task lists the project's resources; the seeded one must appear
        // there.
        await(home, () -> current(home) instanceof AddIndicatorFragment && AppDriver.texts(current(home).getView()).contains("Crane"));
        // Picking the resource row opens the task form itself.
        clickFirstRow(home, R.id.recycler_view_tactic);
        await(home, () -> current(home) instanceof AddIndicator);

        // no description: the form asks for one and sends nothing
        ((EditText) current(home).getView().findViewById(R.id.indicator_target_value_edit_text)).setText("5");
        // Saving with a target value but no description must be refused.
        home.getToolbarRightImageView().performClick();
        // The refusal dialog names the missing field.
        await(home, () -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Description"));
        // The indicator collection stays empty because the refused save sent nothing.
        assertTrue(app.server.store().list("indicator").isEmpty());

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) current(home).getView().findViewById(R.id.indicator_description)).setText("Pour concrete");
        // Each date field opens a picker dialog; its positive button accepts the date it offers,
        // so both start and due dates get set without typing.
        for (int dates : new int[] {R.id.linear_start_date, R.id.linear_due_date}) {
            current(home).getView().findViewById(dates).performClick();
            // Lets the picker dialog appear before it is looked up as the latest dialog.
            AppDriver.idle();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        // Saves again, now with a description and both dates.
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllIndicatorsFragment
                && AppDriver.texts(current(home).getView()).contains("Pour concrete"));
        // One stored task, carrying the typed description.
        assertEquals(List.of("Pour concrete"), titles(app, "indicator", "Description"));

        // The new task is cancelled from its details, with a reason
        clickFirstRow(home, R.id.recycler_view_indicators);
        // Opens the new task's details by tapping its row in the task list.
        await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment && AppDriver.texts(current(home).getView()).contains("Pour concrete"));
        // Lets pending work on the details screen finish before its menu is used.
        AppDriver.settle();
        // The toolbar's right image opens the details screen's options popup.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // The cancel item asks for a reason before acting.
        SprintJobsTest.popupItem(R.id.action_cancel);
        // Waits until the reason dialog is showing and its field exists, since it appears after
        // the popup closes.
        await(home, () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.reason) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.reason)).setText("Rained off");
        // Confirms the cancellation with the typed reason.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Cancelling stores State 4 on the task, compared with the 1 that addTask seeds, and the
        // details screen shows the word Cancelled.
        await(home, () -> app.server.store().list("indicator").get(0).get("State").getAsInt() == 4
                && AppDriver.texts(current(home).getView()).contains("Cancelled"));
    }

    /** A utilization of the project, as the utilization form stores it. */
    private void addUtilization(String title) {
        // Carries the same fields as the inline seed in the task test; no Status is set, so the
        // app must cope without one.
        JsonObject week = new JsonObject();
        week.addProperty("Title", title);
        week.addProperty("Team_TeamId", teamId);
        week.addProperty("Owner_UserId", 1);
        week.addProperty("IsSigned", false);
        week.addProperty("StartDate", "2026-12-01T00:00:00");
        week.addProperty("DueDate", "2026-12-31T00:00:00");
        // The store gives each added record an "Id", which tests read back to link tasks to their
        // utilization.
        app.server.store().add("checkpoint", week, "CheckPointId");
    }

    /** Opens the project's utilizations list and waits for it to show the text. */
    private void openUtilizations(String shown) {
        // Starts from the project home every time, so it works from any screen.
        SprintJobsTest.openProject(home, teamId);
        current(home).getView().findViewById(R.id.check_point_relative_layout).performClick();
        // Waits for the canAddCheckPoint flag; shown may be null for an empty list, and then no
        // text is awaited.
        await(home, () -> current(home) instanceof AllCheckPointsFragment && ((AllCheckPointsFragment) current(home)).canAddCheckPoint
                && (shown == null || AppDriver.texts(current(home).getView()).contains(shown)));
    }

    /** Opens the options popup of the first utilization row and picks the item with this id. */
    private void utilizationRowAction(int itemId) {
        // Laid out by hand, as in clickFirstRow, so the first row is bound.
        androidx.recyclerview.widget.RecyclerView list = current(home).getView().findViewById(R.id.recycler_view_check_points);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Taps the row's option icon instead of the row itself, which opens the row's popup rather
        // than its tasks.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_option_menu).performClick();
        AppDriver.idle();
        // Picks the popup entry by its menu id.
        SprintJobsTest.popupItem(itemId);
    }

    @Test
    public void addedUtilizationIsStoredAndListed() {
        // Null, because no utilization is seeded and the list has no text to wait for.
        openUtilizations(null);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        // The menu's add action opens the utilization form.
        await(home, () -> current(home) instanceof activites.checkPoints.AddCheckPointFragment);
        // no title: the form asks to fill it and sends nothing
        ((EditText) current(home).getView().findViewById(R.id.check_point_title)).setText("");
        // Saves with the title cleared.
        home.getToolbarRightImageView().performClick();
        // The expected text is read from the app's string resources, so the check does not depend
        // on the exact wording.
        await(home, () -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.please_fill)));
        // Nothing stored after the refusal.
        assertTrue(app.server.store().list("checkpoint").isEmpty());

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) current(home).getView().findViewById(R.id.check_point_title)).setText("Week 2");
        // Saves again with a title.
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllCheckPointsFragment
                && AppDriver.texts(current(home).getView()).contains("Week 2"));
        assertEquals(List.of("Week 2"), titles(app, "checkpoint", "Title"));
        // The stored utilization belongs to this test's project.
        assertEquals(teamId, app.server.store().list("checkpoint").get(0).get("Team_TeamId").getAsInt());
        // active, as its details read it
        assertEquals(1, app.server.store().list("checkpoint").get(0).get("Status").getAsInt());
    }

    /** A daily series of utilizations from the form's due date: the days it falls on are confirmed, stored and listed. */
    @Test
    public void recurringUtilizationsAreStoredAndListed() {
        // Opens the empty list, then the add form.
        openUtilizations(null);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        await(home, () -> current(home) instanceof activites.checkPoints.AddCheckPointFragment);
        // Opens the recurrence settings of the new utilization.
        current(home).getView().findViewById(R.id.check_point_recurrence_relative_layout).performClick();
        // the form's due date is the month's last day
        java.time.LocalDate due = java.time.LocalDate.now().withDayOfMonth(java.time.LocalDate.now().lengthOfMonth());
        // A daily repeat ending the day after the due date gives two occurrences: the due date
        // itself and the next day.
        SprintJobsTest.repeatDailyUntil(home, due.plusDays(1));
        // The recurrence screen hands back to the form once the repeat is set.
        await(home, () -> current(home) instanceof activites.checkPoints.AddCheckPointFragment);
        home.getToolbarRightImageView().performClick();
        // With a repeat set, saving goes first to a screen that lists the generated occurrences.
        await(home, () -> current(home) instanceof ConfirmKeyPointsFragment);
        // Confirming that list stores the whole series.
        home.getToolbarRightImageView().performClick();
        // Generated utilizations are titled "Utilization - " plus the due date as day, short month
        // name and year, with English month names.
        await(home, () -> current(home) instanceof AllCheckPointsFragment && AppDriver.texts(current(home).getView()).contains("Utilization - "
                + due.format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH))));
        // The first ten characters of a stored due date are yyyy-MM-dd, which is the form
        // LocalDate.toString() gives, so exactly two records in store order are expected.
        assertEquals(List.of(due.toString(), due.plusDays(1).toString()), app.server.store().list("checkpoint").stream()
                .map(c -> c.get("DueDate").getAsString().substring(0, 10)).collect(java.util.stream.Collectors.toList()));
        // Every generated utilization belongs to this project and is stored as active.
        assertTrue(app.server.store().list("checkpoint").stream().allMatch(c -> c.get("Team_TeamId").getAsInt() == teamId
                && c.get("Status").getAsInt() == 1));
    }

    @Test
    public void editedUtilizationIsStoredAndListed() {
        // Seeds one utilization to edit.
        addUtilization("Week 1");
        openUtilizations("Week 1");
        // The row's popup offers the edit entry.
        utilizationRowAction(R.id.edit_checkpoint);
        // Edit opens a form with the current title filled in.
        await(home, () -> current(home) instanceof EditCheckPointFragment);
        // no title: the form asks to fill it and sends nothing
        ((EditText) current(home).getView().findViewById(R.id.check_point_title)).setText("");
        // Saving with the title cleared must be refused.
        home.getToolbarRightImageView().performClick();
        await(home, () -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.please_fill)));
        // The stored title is unchanged, showing that the refused save sent no update.
        assertEquals(List.of("Week 1"), titles(app, "checkpoint", "Title"));

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) current(home).getView().findViewById(R.id.check_point_title)).setText("Week 9");
        // Saves the new title.
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllCheckPointsFragment
                && AppDriver.texts(current(home).getView()).contains("Week 9"));
        // Still one stored utilization, now carrying the new title.
        assertEquals(List.of("Week 9"), titles(app, "checkpoint", "Title"));
    }

    @Test
    public void utilizationDetailsShownAndDeleted() {
        addUtilization("Week 1");
        openUtilizations("Week 1");
        // The popup's view entry opens the utilization's details.
        utilizationRowAction(R.id.view_checkpoint);
        await(home, () -> current(home) instanceof CheckPointsDetailsContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Week 1"));
        // Opens the details screen's options popup.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // The delete entry asks for confirmation, and the positive button on the next line
        // confirms it.
        SprintJobsTest.popupItem(R.id.delete_key_result_menu);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // opened from the list, the details screen and the list both close: the project's home shows
        await(home, () -> current(home) instanceof activites.projects.TeamDetailsFirstScreenFragment
                && app.server.store().list("checkpoint").isEmpty());
    }

    /** A resource of the project, as the resource form stores it. */
    static int addResource(AppDriver app, int teamId, String title) {
        // Fills the same fields the resource form stores, including target value and the
        // definition and condition codes, so detail and edit screens have values to show.
        JsonObject crane = new JsonObject();
        crane.addProperty("TacticTitle", title);
        crane.addProperty("TacticTeam_TeamId", teamId);
        crane.addProperty("TacticStatus", 1);
        crane.addProperty("TacticType", 1);
        crane.addProperty("Owner_UserId", 1);
        crane.addProperty("Unit", "tons");
        crane.addProperty("TargetValue", 10);
        crane.addProperty("definition", 1);
        crane.addProperty("condition", 1);
        crane.addProperty("TacticStartDate", "2026-12-01T00:00:00");
        crane.addProperty("TacticDueDate", "2026-12-31T00:00:00");
        // Returns the store-assigned id so callers can fetch and change the stored record.
        return app.server.store().add("tactic", crane, "TacticId").get("Id").getAsInt();
    }

    /** The project's home, then its resources tile, until the list shows the text. */
    private void openResources(String shown) {
        // Starts from the project home each time.
        SprintJobsTest.openProject(home, teamId);
        // The resources tile opens their list.
        current(home).getView().findViewById(R.id.tactics_linear_layout).performClick();
        // Waits for the given text; unlike openUtilizations, shown must not be null here, since
        // String.contains(null) throws.
        await(home, () -> current(home) instanceof AllTacticsFragment && AppDriver.texts(current(home).getView()).contains(shown));
    }

    /** Whether the screen's list (RecyclerView with this id), all laid out, shows the first text above the second. */
    private boolean above(int listId, String first, String second) {
        // Laid out taller than in clickFirstRow so that more rows are bound and their texts read.
        androidx.recyclerview.widget.RecyclerView list = current(home).getView().findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // All bound rows' texts joined into one string, in screen order.
        String shown = AppDriver.texts(list);
        // Both texts must appear and the first must come earlier; for "Crane" then "Truck", the
        // index of Crane is lower, so it returns true.
        return shown.contains(second) && shown.indexOf(first) >= 0 && shown.indexOf(first) < shown.indexOf(second);
    }

    /** A resource dragged to the top stays there when the list is opened again. */
    @Test
    public void reorderedResourcesKeepTheirOrder() {
        // Seeded in this order, so the list starts with Crane above Truck.
        addResource(app, teamId, "Crane");
        addResource(app, teamId, "Truck");
        openResources("Crane");
        // Confirms the starting order before anything is moved.
        assertTrue(above(R.id.recycler_view_tactics, "Crane", "Truck"));
        // a drag ends with the drag manager calling the adapter's onMoveItem(from, to)
        ((AllTacticsFragment) current(home)).adapter.onMoveItem(1, 0);
        // Lets the app send the new order before the list is reopened.
        AppDriver.settle();
        // Reopening reloads the list from the server.
        openResources("Truck");
        // Awaited rather than asserted, since the reopened list may still be filling.
        await(home, () -> above(R.id.recycler_view_tactics, "Truck", "Crane"));
    }

    @Test
    public void editedResourceIsStoredAndShown() {
        // Gives the seeded resource a fractional unit price that the edit form never touches; the
        // last assertion checks it comes back unchanged.
        app.server.store().get("tactic", addResource(app, teamId, "Crane")).addProperty("UnitPrice", 12.75);
        openResources("Crane");
        // Tapping the row opens the resource's details.
        clickFirstRow(home, R.id.recycler_view_tactics);
        await(home, () -> current(home) instanceof TacticsDetailContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Crane"));
        // Opens the details screen's options popup.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // Its edit entry opens the resource form.
        SprintJobsTest.popupItem(R.id.edit_tactic_menu);
        await(home, () -> current(home) instanceof EditTacticFragment);

        ((EditText) current(home).getView().findViewById(R.id.tactic_title)).setText("Tower crane");
        // Saving returns to the details screen.
        home.getToolbarRightImageView().performClick();
        // Waits for both the details screen and the stored title, since the save reaches the store
        // asynchronously.
        await(home, () -> current(home) instanceof TacticsDetailContainerFragment
                && "Tower crane".equals(titles(app, "tactic", "TacticTitle").get(0)));
        // The details screen then shows the new title.
        await(home, () -> AppDriver.texts(current(home).getView()).contains("Tower crane"));
        // the unit price goes back whole, fraction and all
        assertEquals(12.75, app.server.store().list("tactic").get(0).get("UnitPrice").getAsDouble(), 0);
    }

    /** A task of the utilization, as the task form stores it. */
    private void addTask(int week, String description) {
        // Fields as the task form stores them; State 1 is the starting state that cancelling later
        // changes.
        JsonObject task = new JsonObject();
        task.addProperty("Description", description);
        task.addProperty("CheckPoint_CheckPointId", week);
        task.addProperty("Owner_UserId", 1);
        task.addProperty("OrganizationId", 1);
        task.addProperty("State", 1);
        task.addProperty("Unit", "tons");
        task.addProperty("TargetValue", 5);
        task.addProperty("ActualValue", 0);
        task.addProperty("StartDate", "2026-12-01T00:00:00");
        task.addProperty("DueDate", "2026-12-31T00:00:00");
        task.addProperty("CreationDate", "2026-12-01T00:00:00");
        // Stored in the "indicator" collection, keyed by "IndicatorId".
        app.server.store().add("indicator", task, "IndicatorId");
    }

    /** The project's utilizations, then the first one's tasks, until they show the text. */
    private void openTasks(String shown) {
        // Needs a seeded utilization titled "Week 1", since it waits for that title before opening
        // the first row.
        openUtilizations("Week 1");
        clickFirstRow(home, R.id.recycler_view_check_points);
        // The task list of that utilization must show the given text.
        await(home, () -> current(home) instanceof AllIndicatorsFragment && AppDriver.texts(current(home).getView()).contains(shown));
    }

    /** A task dragged to the top of its utilization's tasks stays there when they are opened again. */
    @Test
    public void reorderedTasksKeepTheirOrder() {
        addUtilization("Week 1");
        // The utilization's store id links the seeded tasks to it.
        int week = app.server.store().list("checkpoint").get(0).get("Id").getAsInt();
        addTask(week, "Pour concrete");
        addTask(week, "Lay bricks");
        openTasks("Pour concrete");
        // Tasks start in seeded order.
        assertTrue(above(R.id.recycler_view_indicators, "Pour concrete", "Lay bricks"));
        ((AllIndicatorsFragment) current(home)).adapter.onMoveItem(1, 0);
        // Lets the new order reach the store before reopening.
        AppDriver.settle();
        openTasks("Lay bricks");
        // After reloading, the moved task stays on top.
        await(home, () -> above(R.id.recycler_view_indicators, "Lay bricks", "Pour concrete"));
    }

    /** In the list's select mode, its first row ticked, then the menu's sign or revoke. */
    private void firstRowSignedOrRevoked(androidx.recyclerview.widget.RecyclerView list, int action) {
        // The commit action switches the list into select mode, where rows show a tick box.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_commit, 0);
        AppDriver.idle();
        // Laid out by hand so that the first row exists as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.ch_select_userstory)).setChecked(true);
        // Signs or revokes the ticked rows, depending on the menu id passed in.
        home.getToolbar().getMenu().performIdentifierAction(action, 0);
        AppDriver.idle();
    }

    /** A task signed in its utilization's list (which lists that utilization's tasks only) is revoked in its user story's. */
    @Test
    public void taskSignedInItsUtilizationIsRevokedInItsUserStory() {
        // Seeds a feature with one user story, which the task is later linked to.
        int story = UserStoryJobsTest.addStory(app, UserStoryJobsTest.addFeature(app, teamId, "Checkout"), "Pay by card");
        addUtilization("Week 1");
        addUtilization("Week 2");
        // The two tasks belong to different utilizations.
        addTask(app.server.store().list("checkpoint").get(0).get("Id").getAsInt(), "Pour concrete");
        addTask(app.server.store().list("checkpoint").get(1).get("Id").getAsInt(), "Lay bricks");
        // Keeps the stored record itself, so the later waits can read the fields the app sets on
        // it.
        JsonObject task = app.server.store().list("indicator").get(0);
        // the task form sends the user story the task serves
        task.addProperty("KeyResultId", story);
        // The first utilization's task list opens.
        openTasks("Pour concrete");
        // The other utilization's task is not listed here.
        assertTrue(!AppDriver.texts(current(home).getView()).contains("Lay bricks"));
        androidx.recyclerview.widget.RecyclerView tasks = current(home).getView().findViewById(R.id.recycler_view_indicators);
        // Signs the only listed task.
        firstRowSignedOrRevoked(tasks, R.id.action_sign);
        // Signing stores a signer on the task, and the row shows "Me" as the signer.
        await(home, () -> task.has("SignedById") && UserStoryJobsTest.listed(tasks).contains("Me"));

        // Goes to the project's backlog of features.
        UserStoryJobsTest.openBacklog(home, teamId);
        androidx.recyclerview.widget.RecyclerView rows = current(home).getView().findViewById(R.id.recycler_view_key_results);
        // Tapping the feature row shows its user stories.
        UserStoryJobsTest.rowAt(rows, 0).itemView.performClick();
        await(home, () -> AppDriver.texts(current(home).getView()).contains("Pay by card"));
        // The story's card opens its details.
        UserStoryJobsTest.rowAt(rows, 0).itemView.findViewById(R.id.card_view).performClick();
        await(home, () -> current(home) instanceof activites.userStories.KeyResultsDetailsContainerFragment
                && current(home).getView().findViewById(R.id.key_result_tasks_layout) != null);
        // The tasks tile lists the tasks that serve this story, with their signers.
        current(home).getView().findViewById(R.id.key_result_tasks_layout).performClick();
        await(home, () -> current(home) instanceof activites.userStories.AllUsMeasuresTasks && AppDriver.texts(current(home).getView()).contains("Me"));
        // Revokes the signature from the story's task list.
        firstRowSignedOrRevoked(current(home).getView().findViewById(R.id.rc_tasks), R.id.action_revoke);
        // Revoking removes the signer field from the stored task.
        await(home, () -> !task.has("SignedById"));
    }

    /** Opens the details of the utilization's only task, seeded with its resource. */
    private int openTaskDetails() {
        // Seeds one utilization and one task in it.
        addUtilization("Week 1");
        addTask(app.server.store().list("checkpoint").get(0).get("Id").getAsInt(), "Pour concrete");
        openTasks("Pour concrete");
        // Tapping the task row opens its details.
        clickFirstRow(home, R.id.recycler_view_indicators);
        await(home, () -> current(home) instanceof IndicatorDetailsContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Pour concrete"));
        // Returns the task's store id.
        return app.server.store().list("indicator").get(0).get("Id").getAsInt();
    }

    @Test
    public void deletedTaskLeavesStoreAndList() {
        openTaskDetails();
        // Opens the details screen's options popup.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // The delete entry asks for confirmation before deleting.
        SprintJobsTest.popupItem(R.id.delete_team);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting returns to the task list and removes the task from the store.
        await(home, () -> current(home) instanceof AllIndicatorsFragment && app.server.store().list("indicator").isEmpty());
        // A separate wait, since the list may still show the old row right after returning.
        await(home, () -> !AppDriver.texts(current(home).getView()).contains("Pour concrete"));
    }

    /** The first row of the shown list, laid out: the view that a tap opens it through is drawn and holds the row's title. */
    private void firstRowOpensFromItsTitle(int containerId, String title) {
        // Finds the list within the current screen instead of by a fixed id, since each main list
        // uses its own id.
        androidx.recyclerview.widget.RecyclerView list = SprintJobsTest.findRecycler(current(home).getView());
        list.measure(0, 0);
        // Laid out tall enough that the first row is bound.
        list.layout(0, 0, 1000, 4000);
        // The view inside the row that the tap opens through.
        android.view.View card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(containerId);
        // A height above zero shows the view is drawn; the title in the message shows which list
        // failed.
        assertTrue(title + " row", card.getHeight() > 0 && AppDriver.texts(card).contains(title));
    }

    /** The rows of the lists of features, user stories, sprints, resources, utilizations, tasks and wishes: a person taps the card where the title is. */
    @Test
    public void rowsOfTheMainListsOpenFromTheirTitle() {
        // Seeds one record of each kind so that every list checked below has a first row.
        int feature = UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        UserStoryJobsTest.addStory(app, feature, "Pay by card");
        SprintJobsTest.addSprint(app, teamId, "Sprint one");
        addResource(app, teamId, "Crane");
        PersonaJobsTest.addWish(app, teamId, "Dark mode");
        addUtilization("Week 1");
        addTask(app.server.store().list("checkpoint").get(0).get("Id").getAsInt(), "Pour concrete");

        // Feature list first, then each other list in turn.
        ObjectiveJobsTest.openFeatures(home, teamId);
        await(home, () -> AppDriver.texts(current(home).getView()).contains("Checkout"));
        firstRowOpensFromItsTitle(R.id.card_view_objectives_all, "Checkout");
        UserStoryJobsTest.openBacklog(home, teamId);
        androidx.recyclerview.widget.RecyclerView backlog = current(home).getView().findViewById(R.id.recycler_view_key_results);
        // Tapping the feature shows its stories beneath it.
        UserStoryJobsTest.rowAt(backlog, 0).itemView.performClick();
        await(home, () -> AppDriver.texts(current(home).getView()).contains("Pay by card"));
        firstRowOpensFromItsTitle(R.id.card_view, "Pay by card");
        // Sprints come from the project home's key points tile.
        SprintJobsTest.openProject(home, teamId);
        // That tile opens the sprint list.
        current(home).getView().findViewById(R.id.key_points_relative_layout).performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && AppDriver.texts(current(home).getView()).contains("Sprint one"));
        firstRowOpensFromItsTitle(R.id.card_view, "Sprint one");
        // Resources, then tasks, then utilizations, each opened from the project home by its
        // helper.
        openResources("Crane");
        firstRowOpensFromItsTitle(R.id.card_view_tactics_all, "Crane");
        openTasks("Pour concrete");
        firstRowOpensFromItsTitle(R.id.item_layout, "Pour concrete");
        openUtilizations("Week 1");
        firstRowOpensFromItsTitle(R.id.card_view_check_points_all, "Week 1");
        // The wishes tile lists the seeded wish.
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        await(home, () -> current(home) instanceof activites.expectation.AllExpectationsFragment
                && AppDriver.texts(current(home).getView()).contains("Dark mode"));
        // The wish row opens through its card as well.
        firstRowOpensFromItsTitle(R.id.card_view_expectations_all, "Dark mode");
    }
}
