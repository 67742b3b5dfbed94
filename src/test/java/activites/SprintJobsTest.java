package activites;

import static activites.ObjectiveJobsTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;


import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import activites.projects.TeamDetailsFirstScreenFragment;

/** Sprints (key points) of a project: list, add, edit, their measures. */
@RunWith(RobolectricTestRunner.class)
public class SprintJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = signIn(app);
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        app.stop();
        resetRecurrence();
    }

    /** The recurrence screen and its forms keep their choices in statics: leave none behind. */
    static void resetRecurrence() {
        KeyPointRecurrenceFragment.view = null;
        KeyPointRecurrenceFragment.adapter = null;
        KeyPointRecurrenceTimeFragment.view = null;
        adapters.KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate = null;
        adapters.KeyPointRecurrenceAdapter.parentType = 0;
        activites.checkPoints.AddCheckPointFragment.isFromCheckPoint = false;
    }

    /** The toolbar's back arrow. */
    static void back(HomeActivity home) {
        android.view.ViewGroup toolbar = home.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            android.view.View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == home.getToolbar().getNavigationIcon()) {
                child.performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no back arrow");
    }

    /**
     * On the recurrence screen: the option in this row ticked; once the screen shows this many rows (all on the
     * screen), row 7's value is tapped.
     */
    static void tickRecurrenceAndTapRow7(HomeActivity home, int option, int rowCount) {
        await(home, () -> current(home) instanceof KeyPointRecurrenceFragment);
        androidx.recyclerview.widget.RecyclerView rows = KeyPointRecurrenceFragment.keyPointRecurrenceRecyclerView;
        android.widget.CheckBox box = UserStoryJobsTest.rowAt(rows, option).itemView.findViewById(R.id.key_point_recurrence_container_check_box);
        box.setPressed(true);
        box.performClick();
        await(home, () -> rows.getAdapter().getItemCount() == rowCount);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        UserStoryJobsTest.rowAt(rows, 7).itemView.findViewById(R.id.key_point_recurrence_right_text_view).performClick();
    }

    /** On the recurrence screen: "Daily", every day until the day picked, then back to the form. */
    static void repeatDailyUntil(HomeActivity home, java.time.LocalDate until) {
        // the "until" row comes after the empty and interval rows, the summary after it
        tickRecurrenceAndTapRow7(home, 1, 9);
        AppDriver.idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) lastDialog();
        picker.updateDate(until.getYear(), until.getMonthValue() - 1, until.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        back(home);
    }

    /**
     * AppDriver's sign-in, with the data the sprint and task screens need added to the server first.
     */
    static HomeActivity signIn(AppDriver app) {
        // HomeActivity needs a profile picture url (the seed user has none; without one the drawer header
        // wants a shape background its layout lacks)
        JsonObject picture = new JsonObject();
        picture.addProperty("UserProfilePictureUrl", app.server.baseUrl() + "files/avatar.png");
        app.server.store().update("user", 1, picture);
        for (String name : new String[] {"Create", "Edit", "Delete"}) {
            JsonObject a = new JsonObject();
            a.addProperty("ActionID", 100 + app.server.store().list("allowedaction").size());
            a.addProperty("ActionName", name);
            a.addProperty("Role", 0);
            app.server.store().add("allowedaction", a);
        }
        LoginActivity login = app.openLogin();
        app.typeAndSignIn(login, app.seedUserEmail(), app.seedUserPassword());
        HomeActivity home = org.robolectric.Robolectric.buildActivity(HomeActivity.class, app.waitForStartedActivity(login)).setup().get();
        // the projects chart opens once the labels are in; screens are opened over it
        await(home, () -> current(home) instanceof OrganizationChartFragment);
        return home;
    }


    /** Opens the project's home screen the way a project row of the projects chart does. */
    static void openProject(HomeActivity home, int teamId) {
        Bundle params = new Bundle();
        params.putInt("IdTeam", teamId);
        home.ReplaceFragmentWithBundleOnBackStack(new TeamDetailsFirstScreenFragment(), params);
        await(home, () -> current(home) instanceof TeamDetailsFirstScreenFragment
                && AppDriver.texts(current(home).getView()).contains("Apollo"));
    }

    /** Picks an item of the list dialog shown last (platform or AppCompat AlertDialog). */
    static void pickItem(int position) {
        android.widget.ListView list = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.ListView l = !d.isShowing() ? null : d instanceof android.app.AlertDialog
                    ? ((android.app.AlertDialog) d).getListView()
                    : d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView() : null;
            list = l != null ? l : list;
        }
        list.performItemClick(null, position, position);
        AppDriver.idle();
    }

    /** AppDriver.waitFor, telling on a timeout what the screen and the last dialog show. */
    static void await(HomeActivity home, java.util.function.BooleanSupplier condition) {
        try {
            // frames (a list's rows) and posted work need the clock to move on
            AppDriver.waitFor(() -> {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError("timed out on " + current(home) + ":\n" + (current(home) == null ? "" : AppDriver.texts(current(home).getView()))
                    + "dialog: " + (d == null ? "" : AppDriver.texts(d.getWindow().getDecorView())));
        }
    }


    static List<String> titles(AppDriver app, String coll, String key) {
        return app.server.store().list(coll).stream().map(x -> x.get(key).getAsString()).collect(Collectors.toList());
    }

    @Test
    public void addedSprintIsStoredAndListed() {
        openProject(home, teamId);
        current(home).getView().findViewById(R.id.key_points_relative_layout).performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && ((AllKeyPointsFragment) current(home)).canAddKeyPoint);

        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AddKeyPointFragment);
        // no title: the form asks to fill it and sends nothing
        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("");
        home.getToolbarRightImageView().performClick();
        await(home, () -> AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.please_fill)));
        assertTrue(app.server.store().list("keypoint").isEmpty());

        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("Sprint one");
        home.getToolbarRightImageView().performClick();

        await(home, () -> current(home) instanceof AllKeyPointsFragment
                && AppDriver.texts(current(home).getView()).contains("Sprint one"));
        assertEquals(List.of("Sprint one"), titles(app, "keypoint", "Title"));
        assertEquals(teamId, app.server.store().list("keypoint").get(0).get("Team_TeamId").getAsInt());
        assertTrue(AppDriver.texts(current(home).getView()).contains("Sprint one"));
    }

    /** The project's sprints → add → the form's recurrence row. */
    void openSprintRecurrence() {
        openProject(home, teamId);
        current(home).getView().findViewById(R.id.key_points_relative_layout).performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && ((AllKeyPointsFragment) current(home)).canAddKeyPoint);
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AddKeyPointFragment);
        current(home).getView().findViewById(R.id.key_point_recurrence_relative_layout).performClick();
    }

    /** The project's sprints → add: the form repeats daily until the given day and its tick is tapped. */
    void addDailySprintsUntil(java.time.LocalDate until) {
        openSprintRecurrence();
        repeatDailyUntil(home, until);
        await(home, () -> current(home) instanceof AddKeyPointFragment);
        home.getToolbarRightImageView().performClick();
    }

    /** A daily series of sprints from the form's due date: the days it falls on are confirmed, stored and listed. */
    @Test
    public void recurringSprintsAreStoredAndListed() {
        // the form's due date is the month's last day
        java.time.LocalDate due = java.time.LocalDate.now().withDayOfMonth(java.time.LocalDate.now().lengthOfMonth());
        addDailySprintsUntil(due.plusDays(2));
        await(home, () -> current(home) instanceof ConfirmKeyPointsFragment);
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && AppDriver.texts(current(home).getView()).contains("Sprint - "
                + due.format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH))));
        assertEquals(List.of(due.toString(), due.plusDays(1).toString(), due.plusDays(2).toString()), app.server.store().list("keypoint")
                .stream().map(k -> k.get("DueDate").getAsString().substring(0, 10)).collect(Collectors.toList()));
        assertTrue(app.server.store().list("keypoint").stream().allMatch(k -> k.get("Team_TeamId").getAsInt() == teamId));
    }

    /** A weekly series' days, open when the screen turns: the system recreates the screen. */
    @Test
    public void weekDaysScreenIsRecreated() {
        openSprintRecurrence();
        // "Weekly": row 7 opens its days
        tickRecurrenceAndTapRow7(home, 2, 10);
        await(home, () -> current(home) instanceof KeyPointRecurrenceTimeFragment);
        home.recreate();
        AppDriver.idle();
    }

    /** The screen turns on the recurrence screen: the next sprint's recurrence rows open the weekly days on the new screen. */
    @Test
    public void recurrenceAfterTheScreenTurned() {
        openSprintRecurrence();
        await(home, () -> current(home) instanceof KeyPointRecurrenceFragment);
        home.recreate();
        AppDriver.idle();
        home = (HomeActivity) androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).stream().filter(a -> a instanceof HomeActivity).findFirst().get();
        await(home, () -> current(home) instanceof OrganizationChartFragment);
        openSprintRecurrence();
        tickRecurrenceAndTapRow7(home, 2, 10);
        await(home, () -> current(home) instanceof KeyPointRecurrenceTimeFragment);
    }

    /** The confirm screen opened while offline sends its sprints once the connection is back. */
    @Test
    public void sprintsConfirmedAfterGoingOfflineAreStored() {
        addDailySprintsUntil(java.time.LocalDate.now().withDayOfMonth(java.time.LocalDate.now().lengthOfMonth()).plusDays(1));
        // the connection drops before the confirm screen opens, and is back when the tick is tapped
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) utils.Global.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(null);
        await(home, () -> current(home) instanceof ConfirmKeyPointsFragment);
        org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(online);
        if (lastDialog() != null) lastDialog().dismiss();
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && app.server.store().list("keypoint").size() == 2);
    }

    /** A sprint of the project as the add form stores it; the signed-in user may also read sprints (action 99). */
    static int addSprint(AppDriver app, int teamId, String title) {
        JsonObject read = new JsonObject();
        read.addProperty("ActionID", 99);
        read.addProperty("ActionName", "Read");
        read.addProperty("Role", 0);
        app.server.store().add("allowedaction", read);
        JsonObject sprint = new JsonObject();
        sprint.addProperty("Title", title);
        sprint.addProperty("Team_TeamId", teamId);
        sprint.addProperty("Owner_UserId", 1);
        sprint.addProperty("StartDate", "2026-02-01T00:00:00");
        sprint.addProperty("DueDate", "2026-02-28T00:00:00");
        sprint.addProperty("GroupingBoard", false);
        sprint.addProperty("IsSigned", false);
        sprint.addProperty("Status", 1);
        sprint.addProperty("KeyPointPlannedCompletion", 0);
        return app.server.store().add("keypoint", sprint).get("Id").getAsInt();
    }

    /** The project's sprints list, showing the sprint titled title. */
    void openSprints(String title) {
        openProject(home, teamId);
        current(home).getView().findViewById(R.id.key_points_relative_layout).performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && AppDriver.texts(current(home).getView()).contains(title));
    }

    /** Opens the actions popup of the sprint row titled title and picks the item with this id. */
    void rowAction(String title, int itemId) {
        androidx.recyclerview.widget.RecyclerView list = findRecycler(current(home).getView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).findViewById(R.id.ic_show_edit_popup).performClick();
            }
        }
        AppDriver.idle();
        popupItem(itemId);
    }

    static void popupItem(int itemId) {
        android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = CustomerJobsTest.findList(window.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
            }
        }
        AppDriver.idle();
    }

    static androidx.recyclerview.widget.RecyclerView findRecycler(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView found = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static android.app.Dialog lastDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * A sprint signed from its row stays signed, not offered for signing again, once the list is reloaded; a release made
     * through the form lists only the sprints added in it, and the project's list not those.
     */
    @Test
    public void signedSprintAndReleaseKeepTheirPlaceInTheLists() {
        int one = addSprint(app, teamId, "Sprint one");
        openSprints("Sprint one");
        rowAction("Sprint one", R.id.action_approve_palnning);
        await(home, () -> app.server.store().has("signature"));
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AddKeyPointFragment);
        ((androidx.appcompat.widget.SwitchCompat) current(home).getView().findViewById(R.id.key_point_switch)).setChecked(true);
        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("Release one");
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && listed().contains("Release one"));
        assertEquals(4, app.server.store().get("keypoint", one).get("State").getAsInt());
        UserStoryJobsTest.rowWith(findRecycler(current(home).getView()), "Sprint one").itemView.findViewById(R.id.ic_show_edit_popup).performClick();
        AppDriver.idle();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = CustomerJobsTest.findList(menu.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            assertTrue(((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() != R.id.action_approve_palnning);
        }
        menu.dismiss();

        androidx.fragment.app.Fragment projectList = current(home);
        UserStoryJobsTest.rowWith(findRecycler(current(home).getView()), "Release one").itemView.performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && current(home) != projectList && ((AllKeyPointsFragment) current(home)).canAddKeyPoint);
        assertTrue(!listed().contains("Sprint one"));
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AddKeyPointFragment);
        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("Sprint two");
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && listed().contains("Sprint two"));
        assertTrue(!listed().contains("Sprint one"));
        openSprints("Sprint one");
        await(home, () -> listed().contains("Release one"));
        assertTrue(!listed().contains("Sprint two"));
    }

    /** The texts of the shown list's rows. */
    String listed() {
        androidx.recyclerview.widget.RecyclerView list = findRecycler(current(home).getView());
        return list == null ? "" : UserStoryJobsTest.listed(list);
    }

    /** A sprint's details, its logged actual value, and its deletion. */
    @Test
    public void sprintDetailsLogActualAndDelete() {
        int id = addSprint(app, teamId, "Sprint one");
        openSprints("Sprint one");
        rowAction("Sprint one", R.id.view_key_point);
        await(home, () -> current(home) instanceof KeyPointsDetailsContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Sprint one"));

        // an actual typed as a word is not logged, and the details stay open
        logActual("forty");
        AppDriver.settle();
        assertTrue(current(home) instanceof KeyPointsDetailsContainerFragment && !app.server.store().get("keypoint", id).has("KeyPointActualCompletion"));
        logActual("40");
        await(home, () -> app.server.store().get("keypoint", id).has("KeyPointActualCompletion"));
        assertEquals(40, app.server.store().get("keypoint", id).get("KeyPointActualCompletion").getAsInt());
        await(home, () -> AppDriver.texts(current(home).getView()).contains("40 %"));

        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        popupItem(R.id.delete_key_result_menu);
        await(home, () -> lastDialog() instanceof androidx.appcompat.app.AlertDialog || lastDialog() instanceof android.app.AlertDialog);
        confirmLast();
        await(home, () -> app.server.store().list("keypoint").isEmpty() && current(home) instanceof AllKeyPointsFragment);
        assertTrue(!AppDriver.texts(current(home).getView()).contains("Sprint one"));
    }

    /** The open sprint's log-actual dialog, given this value and confirmed. */
    private void logActual(String value) {
        current(home).getView().findViewById(R.id.linear_log_actual).performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing() && lastDialog().findViewById(R.id.actual_value) != null);
        ((EditText) lastDialog().findViewById(R.id.actual_value)).setText(value);
        ((android.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Renaming a sprint that the add form made, with all of the project left to plan; an empty title is refused. */
    @Test
    public void editedSprintIsStoredAndListed() {
        openProject(home, teamId);
        current(home).getView().findViewById(R.id.key_points_relative_layout).performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && ((AllKeyPointsFragment) current(home)).canAddKeyPoint);
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AddKeyPointFragment);
        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("Sprint one");
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && AppDriver.texts(current(home).getView()).contains("Sprint one"));
        int id = app.server.store().list("keypoint").get(0).get("Id").getAsInt();
        rowAction("Sprint one", R.id.edit_key_point);
        await(home, () -> current(home) instanceof EditKeyPointFragment);
        assertTrue(AppDriver.texts(current(home).getView()).contains("Planned Contribution 0 - 100"));

        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("");
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertTrue(current(home) instanceof EditKeyPointFragment);
        assertEquals("Sprint one", app.server.store().get("keypoint", id).get("Title").getAsString());

        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("Sprint renamed");
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment
                && AppDriver.texts(current(home).getView()).contains("Sprint renamed"));
        assertEquals("Sprint renamed", app.server.store().get("keypoint", id).get("Title").getAsString());
    }

    /** A sprint edit that the server refuses, or that can't reach it, is told, though the form closes on its own. */
    @Test
    public void unsavedSprintEditIsTold() {
        addSprint(app, teamId, "Sprint one");
        openSprints("Sprint one");
        String token = home.getIntent().getStringExtra("accessToken");
        home.getIntent().putExtra("accessToken", "Bearer expired");
        renameSprint("Sprint one", "Sprint renamed");
        await(home, () -> home.getString(R.string.something_went_wrong_please_try_again_later).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && current(home) instanceof AllKeyPointsFragment);
        home.getIntent().putExtra("accessToken", token);
        openSprints("Sprint one");
        app.server.stop();
        renameSprint("Sprint one", "Sprint renamed");
        await(home, () -> home.getString(R.string.please_connect_to_the_internet).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** A sprint saved and its form left at once, before the form's 300 ms pop: the sprint list shows again. */
    @Test
    public void sprintSavedAndFormLeftAtOnce() {
        int id = addSprint(app, teamId, "Sprint one");
        openSprints("Sprint one");
        renameSprint("Sprint one", "Sprint renamed");
        home.onBackPressed();
        await(home, () -> "Sprint renamed".equals(app.server.store().get("keypoint", id).get("Title").getAsString()));
        AppDriver.settle();
        assertTrue(current(home) instanceof AllKeyPointsFragment);
    }

    /** The sprint row's edit form, given a new title and saved. */
    private void renameSprint(String title, String renamed) {
        rowAction(title, R.id.edit_key_point);
        await(home, () -> current(home) instanceof EditKeyPointFragment);
        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText(renamed);
        home.getToolbarRightImageView().performClick();
    }

    /** The sprint board lists the sprint's measures; the sprint's satisfaction is logged from it. */
    @Test
    public void sprintBoardListsMeasuresAndLogsSatisfaction() {
        int id = addSprint(app, teamId, "Sprint one");
        addMeasure(id, "Checkout story");
        openSprints("Sprint one");
        findRecycler(current(home).getView()).getChildAt(0).performClick();
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Checkout story"));

        current(home).getView().findViewById(R.id.linear_log_satisfaction).performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing() && lastDialog().findViewById(R.id.actual_value) != null);
        ((EditText) lastDialog().findViewById(R.id.actual_value)).setText("75");
        ((android.app.AlertDialog) lastDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(home, () -> app.server.store().get("keypoint", id).has("KeyPointCustomerSatisfaction"));
        assertEquals(75, app.server.store().get("keypoint", id).get("KeyPointCustomerSatisfaction").getAsInt());

        // opened again, the board's header shows the logged satisfaction
        home.onBackPressed();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && findRecycler(current(home).getView()).getChildCount() > 0);
        findRecycler(current(home).getView()).getChildAt(0).performClick();
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment && "75%".equals(String.valueOf(
                ((android.widget.TextView) current(home).getView().findViewById(R.id.tv_customer_satisfaction)).getText())));
    }

    /** Rejecting a sprint's close from its board, with a comment. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void rejectedSprintCloseIsStored() {
        int id = addSprint(app, teamId, "Sprint one");
        openSprints("Sprint one");
        findRecycler(current(home).getView()).getChildAt(0).performClick();
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment);
        current(home).getView().findViewById(R.id.linear_reject).performClick();
        await(home, () -> current(home) instanceof activites.keypoint.ApproveRejectSprintFragment);

        ((EditText) current(home).getView().findViewById(R.id.ed_approve_reject_comments)).setText("Not done yet");
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment);
        assertEquals(-1, app.server.store().get("keypoint", id).get("State").getAsInt());
        JsonObject decision = app.server.store().list("closesprint").get(0);
        assertEquals("Not done yet", decision.get("Comments").getAsString());
        assertEquals(id, decision.get("SprintId").getAsInt());
        assertEquals("Rejected", decision.get("Description").getAsString());
    }

    /** The sprint's history lists the decisions on its close. */
    @Test
    public void sprintHistoryListsCloseDecisions() {
        int id = addSprint(app, teamId, "Sprint one");
        JsonObject decision = new JsonObject();
        decision.addProperty("SprintId", id);
        decision.addProperty("Description", "Rejected");
        decision.addProperty("ProcessedById", 1);
        decision.addProperty("ProcessedByName", "Amal Haddad");
        decision.addProperty("ProcessedOn", "2026-02-20T10:00:00");
        app.server.store().add("closesprint", decision);
        openSprints("Sprint one");
        rowAction("Sprint one", R.id.view_key_point);
        await(home, () -> current(home) instanceof KeyPointsDetailsContainerFragment
                && findHistoryButton() != null && "1".equals(UserStoryJobsTest.header(current(home).getView(), R.id.key_point_history_count_value)));
        findHistoryButton().performClick();
        await(home, () -> current(home) instanceof activites.keypoint.KeypointHistoryFragment
                && AppDriver.texts(current(home).getView()).contains("Rejected by Amal Haddad"));
    }

    android.view.View findHistoryButton() {
        android.view.View pager = current(home).getView().findViewById(R.id.detail_view_pager);
        return pager == null ? null : pager.findViewById(R.id.key_point_history);
    }

    /** A measure of the sprint for a new user story, through the request that picking stories for a sprint sends. */
    int addMeasure(int sprintId, String storyTitle) {
        JsonObject story = new JsonObject();
        story.addProperty("Title", storyTitle);
        story.addProperty("TeamId", teamId);
        int storyId = app.server.store().add("keyresult", story, "KeyResultId").get("Id").getAsInt();
        try {
            rest.RestClient.getClient().CreateMeasuresFromKeyResults(home.getIntent().getExtras().getString("accessToken"),
                    new java.util.ArrayList<>(List.of(storyId)), new java.util.ArrayList<>(List.of(java.math.BigDecimal.TEN)), sprintId).execute();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        List<JsonObject> measures = app.server.store().list("measure");
        return measures.get(measures.size() - 1).get("Id").getAsInt();
    }

    /** A measure's details from the sprint board, and its target edited; a target of 0 is refused; one past the maximum, corrected or cleared, is saved. */
    @Test
    public void measureDetailsAndEditedTarget() {
        int measureId = addMeasure(addSprint(app, teamId, "Sprint one"), "Checkout story");
        openMeasureForm("Checkout story");
        EditText target = current(home).getView().findViewById(R.id.measure_target_value_edit_text);
        target.setText("");
        home.getToolbarRightImageView().performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing()
                && AppDriver.texts(lastDialog().getWindow().getDecorView()).contains("Please enter target value more than 0"));
        assertEquals(10, app.server.store().get("measure", measureId).get("TargetValue").getAsInt());
        lastDialog().dismiss();

        target.setText("99999999999");
        target.setText("20");
        EditText actual = current(home).getView().findViewById(R.id.measure_actual_value_edit_text);
        actual.setText("99999999999");
        actual.setText("");
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment
                && app.server.store().get("measure", measureId).get("TargetValue").getAsInt() == 20);
        // the measure keeps its user story
        assertEquals(app.server.store().list("keyresult").get(0).get("Id").getAsInt(),
                app.server.store().get("measure", measureId).get("KeyResultId").getAsInt());
    }

    /** A measure saved with its status unchanged and refused (an expired session) after the form has closed: the user is told. */
    @Test
    public void measureSaveRefusedAfterTheFormClosedIsTold() {
        addMeasure(addSprint(app, teamId, "Sprint one"), "Checkout story");
        openMeasureForm("Checkout story");
        AppDriver.settle();
        home.getIntent().putExtra("accessToken", "Bearer expired");
        home.getToolbarRightImageView().performClick();
        // the answer comes after the form's 300 ms pop
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(400));
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment
                && String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("was not found"));
    }

    /** A measure saved and its form left at once, before the form's 300 ms pop: the details show again. */
    @Test
    public void measureSavedAndFormLeftAtOnce() {
        int measureId = addMeasure(addSprint(app, teamId, "Sprint one"), "Checkout story");
        openMeasureForm("Checkout story");
        ((EditText) current(home).getView().findViewById(R.id.measure_target_value_edit_text)).setText("20");
        home.getToolbarRightImageView().performClick();
        // the first back hides the form's story list, the second leaves
        home.onBackPressed();
        home.onBackPressed();
        await(home, () -> app.server.store().get("measure", measureId).get("TargetValue").getAsInt() == 20);
        AppDriver.settle();
        assertTrue(current(home) instanceof MeasureDetailsContainerFragment);
    }

    /** Sprint one's measure of this story opened from the sprint board, and its edit form shown. */
    void openMeasureForm(String story) {
        openSprints("Sprint one");
        findRecycler(current(home).getView()).getChildAt(0).performClick();
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment
                && AppDriver.texts(current(home).getView()).contains(story));
        measureRow(current(home).getView(), story).performClick();
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment
                && AppDriver.texts(current(home).getView()).contains(story));
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        popupItem(R.id.edit_team);
        await(home, () -> current(home) instanceof EditMeasureFragment);
    }

    /** A roll-up type picked on the measure form while the session has expired: the refused answer leaves the form up. */
    @Test
    public void measureRollUpPickedWithAnExpiredSession() {
        addMeasure(addSprint(app, teamId, "Sprint one"), "Checkout story");
        openMeasureForm("Checkout story");
        current(home).getView().findViewById(R.id.measure_roll_up_label).performClick();
        await(home, () -> current(home) instanceof RollUpMeasureSelectionFragment);
        home.getIntent().putExtra("accessToken", "Bearer expired");
        CustomerJobsTest.clickRow(current(home).getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        await(home, () -> current(home) instanceof EditMeasureFragment);
        AppDriver.settle();
        assertTrue(current(home) instanceof EditMeasureFragment);
    }

    /** A measure closed from its details' footer, as done and then as not done. */
    @Test
    public void measureClosedAsDoneThenNotDone() {
        int measureId = addMeasure(addSprint(app, teamId, "Sprint one"), "Checkout story");
        openSprints("Sprint one");
        rowOf("Sprint one").performClick();
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Checkout story"));
        measureRow(current(home).getView(), "Checkout story").performClick();
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment
                && current(home).getView().findViewById(R.id.linear_close) != null);
        assertEquals("Close", ((android.widget.TextView) current(home).getView().findViewById(R.id.tv_close_lable)).getText().toString());
        for (int[] close : new int[][] {{R.id.close_as_done, 2}, {R.id.close_as_not_done, 3}}) {
            current(home).getView().findViewById(R.id.linear_close).performClick();
            AppDriver.idle();
            popupItem(close[0]);
            await(home, () -> app.server.store().get("measure", measureId).has("SubStatus")
                    && app.server.store().get("measure", measureId).get("SubStatus").getAsInt() == close[1]);
        }
        assertTrue(AppDriver.texts(current(home).getView()).contains("Closed As Not Done"));
    }

    /** The middle one of a sprint's three measures moved to another sprint; the board keeps the other two after a measure is opened again. */
    @Test
    public void middleMeasureMovedLeavesTheOthersOnTheBoard() {
        int id = addSprint(app, teamId, "Sprint one");
        int other = addSprint(app, teamId, "Sprint two");
        addMeasure(id, "Checkout story");
        int measureId = addMeasure(id, "Refund story");
        addMeasure(id, "Invoice story");
        openSprints("Sprint one");
        rowOf("Sprint one").performClick();
        java.util.function.Supplier<uicomponents.draglistview.BoardView> board = () -> ((AllMeasuresContainerFragment) current(home)).mBoardView;
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment && board.get().getAdapter(0).getItemCount() == 3);
        board.get().getRecyclerView(0).scrollToPosition(1);
        AppDriver.settle();
        measureRow(board.get().getRecyclerView(0), "Refund story").performClick();
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment);
        moveOpenMeasure("Sprint one", "Sprint two");
        await(home, () -> app.server.store().get("measure", measureId).get("KeyPointId").getAsInt() == other
                && current(home) instanceof AllMeasuresContainerFragment && board.get().getAdapter(0).getItemCount() == 2);
        AppDriver.settle();

        board.get().getRecyclerView(0).scrollToPosition(0);
        AppDriver.settle();
        measureRow(board.get().getRecyclerView(0), "Checkout story").performClick();
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment);
        back(home);
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment && AppDriver.texts(current(home).getView()).contains("Checkout story"));
        AppDriver.settle();
        assertEquals(2, board.get().getAdapter(0).getItemCount());
    }

    /** Moving a measure to another sprint of the project. */
    @Test
    public void measureMovedToAnotherSprint() {
        int id = addSprint(app, teamId, "Sprint one");
        int other = addSprint(app, teamId, "Sprint two");
        int measureId = addMeasure(id, "Checkout story");
        openSprints("Sprint one");
        rowOf("Sprint one").performClick();
        await(home, () -> current(home) instanceof AllMeasuresContainerFragment
                && AppDriver.texts(current(home).getView()).contains("Checkout story"));
        measureRow(current(home).getView(), "Checkout story").performClick();
        await(home, () -> current(home) instanceof MeasureDetailsContainerFragment);

        moveOpenMeasure("Sprint one", "Sprint two");
        await(home, () -> app.server.store().get("measure", measureId).get("KeyPointId").getAsInt() == other);
        await(home, () -> !(current(home) instanceof KeyPointSelectionFragment));
    }

    /** From the open measure's details: Move, the other sprint picked (its own is not offered), and confirmed. */
    private void moveOpenMeasure(String from, String to) {
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        popupItem(R.id.move_team);
        await(home, () -> current(home) instanceof KeyPointSelectionFragment
                && AppDriver.texts(current(home).getView()).contains(to));
        assertTrue(!AppDriver.texts(current(home).getView()).contains(from));
        measureRow(current(home).getView(), to).performClick();
        await(home, () -> lastDialog() != null && lastDialog().isShowing());
        confirmLast();
    }

    /** The last dialog's positive button tapped, whichever AlertDialog class shows it. */
    private static void confirmLast() {
        android.app.Dialog confirm = lastDialog();
        (confirm instanceof android.app.AlertDialog ? ((android.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    android.view.View rowOf(String title) {
        return measureRow(current(home).getView(), title);
    }

    /** The row of a board column (a RecyclerView's child) showing text. */
    static android.view.View measureRow(android.view.View v, String text) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = measureRow(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
