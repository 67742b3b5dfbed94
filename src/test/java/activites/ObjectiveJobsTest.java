package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Features (objectives) of a project: list, add, edit. */
@RunWith(RobolectricTestRunner.class)
public class ObjectiveJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = signIn(app);
        teamId = addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Signs in and waits for the projects chart, the start screen, so that later screens are not replaced by it. */
    static HomeActivity signIn(AppDriver app) {
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> current(home) instanceof OrganizationChartFragment);
        return home;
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

    /** Taps the entry with this title in the pop-up menu that is showing (a window of its own). */
    static void pickFromPopup(String title) {
        AppDriver.idle();
        for (View root : rootViews()) {
            ListView list = findList(root);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                    list.performItemClick(null, i, i);
                    AppDriver.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no pop-up entry " + title);
    }

    /** The root views of all windows, through the window manager's hidden accessors. */
    static java.util.List<View> rootViews() {
        java.util.List<View> out = new java.util.ArrayList<>();
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            for (String name : (String[]) wmg.getMethod("getViewRootNames").invoke(global)) {
                out.add((View) wmg.getMethod("getRootView", String.class).invoke(global, name));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    static ListView findList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0
                && ((ListView) v).getAdapter().getItem(0) instanceof android.view.MenuItem) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Presses the positive button of the confirmation that is showing. */
    static void confirm() {
        AppDriver.idle();
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof androidx.appcompat.app.AlertDialog && shown.get(i).isShowing()) {
                ((androidx.appcompat.app.AlertDialog) shown.get(i)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no confirmation showing");
    }

    /** Confirms a delete, then types the password into the password check that follows and presses OK. */
    static void confirmDeleteWithPassword(HomeActivity home, String password) {
        confirm();
        AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_delete_dialog") != null);
        androidx.fragment.app.DialogFragment check = (androidx.fragment.app.DialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("fragment_delete_dialog");
        ((EditText) check.getDialog().findViewById(R.id.password)).setText(password);
        ((android.app.AlertDialog) check.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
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

        // the row opens the feature; its menu's edit saves a new title, and its status switch turns the new (active) feature off
        RecyclerView rows = current(home).getView().findViewById(R.id.recycler_view_objectives);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> current(home) instanceof ObjectiveDetailContainerFragment
                && shown(home).contains("Checkout"));
        openEdit();
        ((EditText) current(home).getView().findViewById(R.id.objective_title)).setText("Checkout v2");
        android.widget.CompoundButton status = current(home).getView().findViewById(R.id.objective_status_value);
        assertTrue(status.isChecked() && status.isClickable());
        status.performClick();
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> "Checkout v2".equals(app.server.store().list("goob").get(0).get("GOOBName").getAsString())
                && app.server.store().list("goob").get(0).get("GOOBStatus").getAsInt() == 0
                && !(current(home) instanceof EditObjectiveFragment));
    }

    /** A new feature of the project, opened from the project's feature list. */
    void openNewFeature(String title) {
        UserStoryJobsTest.addFeature(app, teamId, title);
        openFeatures(home, teamId);
        AppDriver.waitFor(() -> shown(home).contains(title));
        RecyclerView rows = current(home).getView().findViewById(R.id.recycler_view_objectives);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> current(home) instanceof ObjectiveDetailContainerFragment && shown(home).contains(title)
                && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
    }

    /** The edit form of the feature whose details are shown, through their menu. */
    void openEdit() {
        home.getToolbarRightImageView().performClick();
        pickFromPopup("Edit");
        AppDriver.waitFor(() -> current(home) instanceof EditObjectiveFragment);
    }

    /** An edit that the server refuses, or that cannot reach it, is told, though the form closes at once. */
    @Test
    public void featureEditNotSavedIsTold() {
        openNewFeature("Checkout");
        openEdit();
        saveRefusedThenOffline(app, home, () -> {
            AppDriver.waitFor(() -> current(home) instanceof ObjectiveDetailContainerFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
            openEdit();
        });
    }

    /** The open edit form saved with an expired session, then reopened by reopen and saved with the server out of reach: a toast tells of each. */
    static void saveRefusedThenOffline(AppDriver app, HomeActivity home, Runnable reopen) {
        String token = home.getIntent().getStringExtra("accessToken");
        home.getIntent().putExtra("accessToken", "Bearer expired");
        home.getToolbarRightImageView().performClick();
        home.getIntent().putExtra("accessToken", token);
        AppDriver.waitFor(() -> home.getString(R.string.something_went_wrong_please_try_again_later).equals(ShadowToast.getTextOfLatestToast()));
        reopen.run();
        app.server.stop();
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> home.getString(R.string.please_connect_to_the_internet).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A feature whose allowed actions list both deactivate (4) and activate (5) has a usable status switch. */
    @Test
    public void featureAllowedBothStatusActionsCanBeSwitched() {
        openNewFeature("Checkout");
        // the stand-in server lists only the action the status allows; a server may list both
        ((ObjectiveDetailContainerFragment) current(home)).goob.getAllowedActions().add(new pojo.AllowedAction(5, "Activate"));
        openEdit();
        assertTrue(current(home).getView().findViewById(R.id.objective_status_value).isClickable());
    }

    /**
     * An edit whose due date is picked before its start is not sent, though the description is typed after; sent once
     * the dates are in order, it keeps the feature's colour.
     */
    @Test
    public void featureEditWithItsDueDateBeforeItsStartIsNotSent() {
        UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        // a colour given on the web, outside the form's eight
        app.server.store().list("goob").get(0).addProperty("GoobColor", "6A1B9A");
        openFeatures(home, teamId);
        AppDriver.waitFor(() -> shown(home).contains("Checkout"));
        ((RecyclerView) current(home).getView().findViewById(R.id.recycler_view_objectives)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> current(home) instanceof ObjectiveDetailContainerFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
        openEdit();
        pickDate(R.id.objective_creation_date, 5);
        pickDate(R.id.objective_due_date, 4);
        ((EditText) current(home).getView().findViewById(R.id.objective_description)).setText("Card and cash");
        home.getToolbarRightImageView().performClick();
        AppDriver.settle();
        assertTrue(current(home) instanceof EditObjectiveFragment);
        assertFalse(app.server.store().list("goob").get(0).has("GOOBDescription"));
        confirm();
        pickDate(R.id.objective_due_date, 6);
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> app.server.store().list("goob").get(0).has("GOOBDescription"));
        assertEquals("6A1B9A", app.server.store().list("goob").get(0).get("GoobColor").getAsString());
    }

    /** Picks the first of this month of 2026 in the date picker that this field opens. */
    void pickDate(int field, int month) {
        current(home).getView().findViewById(field).performClick();
        AppDriver.idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) SprintJobsTest.lastDialog();
        picker.updateDate(2026, month, 1);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** A feature dragged to the top stays there when the list is opened again. */
    @Test
    public void draggedFeatureKeepsItsPlace() {
        UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        int payments = UserStoryJobsTest.addFeature(app, teamId, "Payments");
        openFeatures(home, teamId);
        AppDriver.waitFor(() -> shown(home).indexOf("Checkout") < shown(home).indexOf("Payments"));
        // a drag is ended by the drag manager calling the adapter's onMoveItem(from, to)
        ((AllObjectivesFragment) current(home)).adapter.onMoveItem(1, 0);
        AppDriver.waitFor(() -> app.server.store().list("goob").get(0).get("Id").getAsInt() == payments);
        home.onBackPressed();
        openFeatures(home, teamId);
        AppDriver.waitFor(() -> shown(home).contains("Checkout") && shown(home).indexOf("Payments") < shown(home).indexOf("Checkout"));
    }

    /** A search typed and sent on a project's features list that has none yet leaves its empty view up. */
    @Test
    public void searchSentOnAnEmptyFeaturesList() {
        openFeatures(home, teamId);
        AppDriver.waitFor(() -> ((AllObjectivesFragment) current(home)).searchView != null);
        ((AllObjectivesFragment) current(home)).searchView.setQuery("Checkout", true);
        AppDriver.idle();
        assertEquals(android.view.View.VISIBLE, current(home).getView().findViewById(R.id.add_new_objective_demo_view).getVisibility());
    }

    /** A tag ticked on a feature is stored and shown on the feature's details. */
    @Test
    public void tagTickedOnAFeatureIsShownOnIt() throws Exception {
        UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        String token = home.getIntent().getExtras().getString("accessToken");
        rest.RestClient.getClient().CreateTag(token, new pojo.TagModel("Urgent", "e53935", teamId)).execute();
        openFeatures(home, teamId);
        AppDriver.waitFor(() -> shown(home).contains("Checkout"));
        RecyclerView rows = current(home).getView().findViewById(R.id.recycler_view_objectives);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> current(home) instanceof ObjectiveDetailContainerFragment
                && home.findViewById(R.id.linear_layout_tags_objectives) != null);
        AppDriver.settle();
        assertFalse(shown(home).contains("Urgent"));
        home.findViewById(R.id.linear_layout_tags_objectives).performClick();
        AppDriver.waitFor(() -> current(home) instanceof AllTagsFragment && shown(home).contains("Urgent"));
        RecyclerView tags = current(home).getView().findViewById(R.id.recycler_view_tags);
        SharedServicesJobsTest.tap(UserStoryJobsTest.rowWith(tags, "Urgent").itemView.findViewById(R.id.tag_container_check_box));
        AppDriver.waitFor(() -> app.server.store().has("taggoob") && app.server.store().list("taggoob").size() == 1);
        home.onBackPressed();
        AppDriver.waitFor(() -> current(home) instanceof ObjectiveDetailContainerFragment && shown(home).contains("Urgent"));
    }

    @Test
    public void featureIsDeletedAfterThePasswordCheck() {
        openNewFeature("Checkout");
        home.getToolbarRightImageView().performClick();
        pickFromPopup("Delete");

        confirmDeleteWithPassword(home, app.seedUserPassword());
        AppDriver.waitFor(() -> app.server.store().list("goob").isEmpty() && !(current(home) instanceof ObjectiveDetailContainerFragment));
    }

    /** A customer's features are its own, and a project's backlog holds the project's. */
    @Test
    public void customerAndProjectFeaturesAreListedApart() {
        int customerId = app.server.store().add("beneficiary", HomeJobsTest.record("{\"Name\": \"Contoso\", "
                + "\"VPUser_UserId\": 1, \"BeneficiaryEnabled\": true, \"OrganizationId\": 1}"), "BeneficiaryId").get("Id").getAsInt();
        // what the customer's feature form sends (createBeneficaryObjective)
        app.server.store().add("goob", HomeJobsTest.record("{\"GOOBName\": \"Loyalty card\", \"GOOBDescription\": \"\", "
                + "\"GOOBBeneficiary_BeneficiaryId\": " + customerId + ", \"GOOBWeight\": 1, \"Owner_UserId\": 1, "
                + "\"OrganizationId\": 1}"), "GoobId");
        UserStoryJobsTest.addFeature(app, teamId, "Checkout");

        Bundle args = new Bundle();
        args.putInt("beneficiaryId", customerId);
        home.ReplaceFragmentWithBundleOnBackStack(new activites.beneficiary.BeneficiaryDetailsFirstScreenFragment(), args);
        AppDriver.waitFor(() -> current(home) instanceof activites.beneficiary.BeneficiaryDetailsFirstScreenFragment
                && shown(home).contains("Contoso"));
        current(home).getView().findViewById(R.id.objectives_linear_layout).performClick();
        AppDriver.waitFor(() -> current(home) instanceof AllObjectivesFragment && shown(home).contains("Loyalty card"));
        assertEquals(false, shown(home).contains("Checkout"));

        UserStoryJobsTest.openBacklog(home, teamId);
        AppDriver.waitFor(() -> shown(home).contains("Checkout"));
        assertEquals(false, shown(home).contains("Loyalty card"));
    }

    @Test
    public void featuresListShowsNoEmptyLabelBesideItsRows() {
        UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        openFeatures(home, teamId);
        AppDriver.waitFor(() -> shown(home).contains("Checkout"));
        assertFalse(shown(home).contains("No Features"));
    }

    /** A feature that a pull-to-refresh lists is found by the search. */
    @Test
    public void featureListedByARefreshIsFoundBySearch() {
        UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        openFeatures(home, teamId);
        AllObjectivesFragment features = (AllObjectivesFragment) current(home);
        AppDriver.waitFor(() -> shown(home).contains("Checkout") && features.searchView != null);
        UserStoryJobsTest.addFeature(app, teamId, "Payments");
        features.swipeRefreshLayout.setRefreshing(true);
        features.onRefresh();
        AppDriver.waitFor(() -> shown(home).contains("Payments"));
        features.searchView.setQuery("Pay", true);
        AppDriver.idle();
        assertTrue(shown(home).contains("Payments"));
    }
}
