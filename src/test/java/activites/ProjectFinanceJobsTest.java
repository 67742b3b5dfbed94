/*
 * Robolectric tests of a project linked to an external project through ExternalProjectId "EPM-7"
 * and TeamReference "APL-3". setUp stores such a project and signs in, and projectHomeRow walks
 * from the projects chart to the project's home. Seed helpers write EPM items, CRM records,
 * periods and recognized records into the driver's server store. CRM data reaches the app only
 * when runStartedServices runs the load service that the app asked for. The static
 * TeamDetailsSecondScreenFragment.projectCRMFinantial holds the loaded CRM data, and it is cleared
 * before and after each test.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.projects.CostRevenueFragment;
import activites.projects.RecognizedCostRevenueFragment;
import activites.projects.SelectPeriodsFragment;
import activites.projects.TeamDetailsFirstScreenFragment;
import activites.projects.TeamDetailsSecondScreenFragment;

/** A project linked to an external (EPM/CRM) project: its web page, deliverables and milestones, cost and revenue. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFinanceJobsTest {

    /**
     * Driver made per test; its server store is both seeded and checked.
     */
    private AppDriver app;
    /**
     * Signed-in activity whose fragment container current() reads.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // EPM-7 is what the web link and EPM items match on; APL-3 is the ProjectId the CRM
        // records match on.
        ProjectJobsTest.addCustomerProject(app, "{\"ExternalProjectId\": \"EPM-7\", \"TeamReference\": \"APL-3\"}");
        // Cleared before sign-in, so the wait in openCostRevenue is met only by data loaded in
        // this test.
        TeamDetailsSecondScreenFragment.projectCRMFinantial = null;
        home = app.signIn();
        // The projects chart is the first screen after sign-in.
        CustomerJobsTest.waitFor(() -> current() instanceof OrganizationChartFragment);
    }

    @After
    public void tearDown() {
        app.stop();
        // the app keeps the project's CRM data in a static until its details screen is left
        TeamDetailsSecondScreenFragment.projectCRMFinantial = null;
    }

    /**
     * The fragment now shown in the activity's main container.
     */
    Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    /**
     * All the text of the current fragment's views, used for content checks.
     */
    String shown() {
        return AppDriver.texts(current().getView());
    }

    /** Sign-in → projects chart → the project's home; returns the row with the given id once it is wired. */
    View projectHomeRow(int row) {
        // Row 0 of the chart and row 0 of the teams list are the only organization and the
        // "Apollo" project.
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.organization_chart_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment && shown().contains("Apollo"));
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.recycler_view_teams), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment && shown().contains("Apollo"));
        View tile = current().getView().findViewById(row);
        // The row is returned only after a click listener is set, which happens once the project's
        // data has loaded.
        CustomerJobsTest.waitFor(() -> tile.hasOnClickListeners());
        return tile;
    }

    @Test
    public void theProjectOpensInTheEpmWebApp() {
        // An EPM setting for organization 1 gives the base URL of the external web app.
        JsonObject epm = new JsonObject();
        epm.addProperty("OrganizationId", 1);
        epm.addProperty("Url", "https://epm.contoso.test");
        app.server.store().add("epmsetting", epm, "EpmSettingId");
        View row = projectHomeRow(R.id.project_detail);
        ProjectJobsTest.assertTileShows(current().getView(), R.id.project_detail, "Project Details");
        row.performClick();
        // Peeks first so the wait does not consume the started intent.
        CustomerJobsTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started activity is a chooser; the browse intent it wraps is under EXTRA_INTENT.
        Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The address is the setting's Url with "/projects/" and the project's ExternalProjectId
        // added.
        assertEquals("https://epm.contoso.test/projects/EPM-7", browse.getData().toString());
    }

    /**
     * The description is the title plus " as planned", which the list is checked to show.
     */
    void addEpmItem(String coll, String project, String title) {
        JsonObject x = new JsonObject();
        x.addProperty("ExternalProjectId", project);
        x.addProperty("Title", title);
        x.addProperty("Description", title + " as planned");
        app.server.store().add(coll, x, "EpmItemId");
    }

    @Test
    public void deliverablesAndMilestonesOfTheExternalProjectAreListed() {
        // One deliverable matches EPM-7, one belongs to EPM-9, and one milestone matches EPM-7.
        addEpmItem("epmdeliverable", "EPM-7", "Design document");
        addEpmItem("epmdeliverable", "EPM-9", "Other project's manual");
        addEpmItem("epmmilestone", "EPM-7", "Go live");
        View row = projectHomeRow(R.id.deliverables_row);
        ProjectJobsTest.assertTileShows(current().getView(), R.id.deliverables_row, "Deliverables");
        row.performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof AllDeliverablesFragment && shown().contains("Design document"));
        assertTrue(shown().contains("Design document as planned"));
        assertFalse(shown().contains("Other project's manual"));
        // Milestones are kept out of the deliverables list.
        assertFalse(shown().contains("Go live"));

        home.onBackPressed();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment);
        View milestones = current().getView().findViewById(R.id.milestones_row);
        // The home screen is shown anew after going back, so the milestones row's listener is
        // waited for again.
        CustomerJobsTest.waitFor(() -> milestones.hasOnClickListeners());
        ProjectJobsTest.assertTileShows(current().getView(), R.id.milestones_row, "Milestones");
        milestones.performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof AllDeliverablesFragment && shown().contains("Go live"));
        // The milestones list leaves out deliverables.
        assertFalse(shown().contains("Design document"));
    }

    /**
     * Seeds a CRM record; RecordId is the OPS id plus "-rec", which recognized records name as
     * ParentRecordId.
     */
    void addCrmRecord(String project, int type, String ops, String desc, double amount) {
        JsonObject x = new JsonObject();
        x.addProperty("ProjectId", project);
        x.addProperty("Type", type);
        x.addProperty("RecordId", ops + "-rec");
        x.addProperty("OPSID", ops);
        x.addProperty("Title", desc);
        x.addProperty("Description", desc);
        x.addProperty("Currency", "EUR");
        x.addProperty("AllocatedAmount", amount);
        app.server.store().add("crmrecord", x, "CrmRecordId");
    }

    /** Runs the CRM loads the app started, as the system would (the app starts other services too). */
    void runStartedServices() {
        // Drains every started-service intent; only the CRM loader is built and run, and the
        // others are dropped.
        Intent started;
        while ((started = shadowOf(home.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(services.LoadDataFromCRMService.class.getName())) {
                // Creates the service and delivers the start command with flags 0 and start id 1.
                org.robolectric.Robolectric.buildService(services.LoadDataFromCRMService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Measures and lays the list out at 1000 by 4000, so its rows become child views and
     * getChildCount counts them.
     */
    RecyclerView list(int id) {
        RecyclerView list = current().getView().findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Sign-in → project home → details panel → its cost (or revenue) row, once the CRM data is in. */
    void openCostRevenue(int row) {
        // The details button on the project's home opens the second details screen; "Launch" marks
        // it as loaded.
        projectHomeRow(R.id.ib_beneficiary_or_team_detail).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Launch"));
        // Runs started services on each poll, since the app may start the CRM load after the
        // screen appears.
        CustomerJobsTest.waitFor(() -> {
            runStartedServices();
            return TeamDetailsSecondScreenFragment.projectCRMFinantial != null;
        });
        // Settles the screen after the CRM data arrives.
        AppDriver.settle();
        // the details view is rebuilt as the project's answers arrive: the row is looked up now
        current().getView().findViewById(row).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof CostRevenueFragment);
        AppDriver.settle();
    }

    @Test
    public void costAndRevenueRecordsComeFromTheCrm() {
        // One cost (type 2) and one revenue (type 1) for APL-3, and one cost for another project.
        addCrmRecord("APL-3", 2, "OPS-1", "Servers", 1000);
        addCrmRecord("APL-3", 1, "OPS-2", "Licences", 5000);
        addCrmRecord("OTHER", 2, "OPS-9", "Elsewhere", 10);
        openCostRevenue(R.id.linear_project_cost);
        // Exactly one row: the APL-3 cost, with the revenue and the other project's record left
        // out.
        CustomerJobsTest.waitFor(() -> list(R.id.rc_all_cost_revenue).getChildCount() == 1);
        assertTrue(shown().contains("OPS-1\nServers"));
        // An amount of 1000 is shown as "1,000.00".
        assertTrue(shown().contains("1,000.00"));
        assertFalse(shown().contains("Licences"));
        assertFalse(shown().contains("Elsewhere"));
    }

    @Test
    public void refreshedCostsKeepTheRevenue() throws Exception {
        addCrmRecord("APL-3", 2, "OPS-1", "Servers", 1000);
        addCrmRecord("APL-3", 1, "OPS-2", "Licences", 5000);
        openCostRevenue(R.id.linear_project_cost);
        // pulled to reload: the CRM answers with the cost records alone
        Object before = TeamDetailsSecondScreenFragment.projectCRMFinantial.getCostRecords();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = current().getView().findViewById(R.id.swipe_reload_cost_revenue);
        AppDriver.pullToRefresh(pull);
        CustomerJobsTest.waitFor(() -> {
            runStartedServices();
            // Compares by reference: the reload is done once the static holds a different cost
            // list object.
            return TeamDetailsSecondScreenFragment.projectCRMFinantial.getCostRecords() != before;
        });
        home.onBackPressed();
        // Back on the details screen, the revenue row is looked up afresh.
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Launch"));
        AppDriver.settle();
        current().getView().findViewById(R.id.linear_project_revenue).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof CostRevenueFragment);
        AppDriver.settle();
        // The revenue record loaded before the refresh still shows.
        assertTrue(shown().contains("OPS-2\nLicences"));
    }

    /**
     * Seeds a CRM period with its start and end times.
     */
    void addPeriod(String start, String end) {
        JsonObject p = new JsonObject();
        p.addProperty("StartDate", start);
        p.addProperty("EndDate", end);
        app.server.store().add("crmperiod", p, "PeriodId");
    }

    /**
     * Lists every stored target amount as a double, in store order and separated by spaces;
     * targets 100 and 400 give "100.0 400.0".
     */
    String recognizedTargets() {
        StringBuilder out = new StringBuilder();
        for (JsonObject e : app.server.store().list("recognizedrecord")) {
            out.append(e.get("TargetAmount").getAsDouble()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Idles after the tap so the screen it opens, or the dialog it shows, is in place.
     */
    void tapToolbarRight() {
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
    }

    /** Taps the row's action sheet option (Edit / Delete). */
    void rowAction(int row, String option) {
        // A row tap opens a sheet dialog; its first view with the option's text is clicked.
        CustomerJobsTest.clickRow(list(R.id.rc_all_recognized_cost_revenue), row);
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        sheet.findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        AppDriver.idle();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void recognizedCostIsAddedEditedAndDeleted() {
        addCrmRecord("APL-3", 2, "OPS-1", "Servers", 1000);
        // Two periods, January then February.
        addPeriod("2026-01-01T00:00:00", "2026-01-31T00:00:00");
        addPeriod("2026-02-01T00:00:00", "2026-02-28T00:00:00");
        JsonObject january = new JsonObject();
        january.addProperty("ParentRecordId", "OPS-1-rec");
        january.addProperty("Type", 2);
        // The seeded entry is January's: it names PeriodId "1" and the parent cost "OPS-1-rec".
        january.addProperty("PeriodId", "1");
        january.addProperty("TargetAmount", 100);
        january.addProperty("Currency", "EUR");
        app.server.store().add("recognizedrecord", january, "RecognizedRecordId");
        openCostRevenue(R.id.linear_project_cost);
        // Opening the cost row shows its recognized entries.
        CustomerJobsTest.clickRow(list(R.id.rc_all_cost_revenue), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof RecognizedCostRevenueFragment);
        // Only the seeded January entry is listed at first.
        CustomerJobsTest.waitFor(() -> list(R.id.rc_all_recognized_cost_revenue).getChildCount() == 1);

        // add: the menu's add, a period, the amounts
        assertTrue(home.getToolbar().getMenu().findItem(R.id.action_add).isVisible());
        // Triggers the toolbar menu's add item directly.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        CustomerJobsTest.waitFor(() -> current() instanceof SelectPeriodsFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
        AppDriver.settle();
        // Row 1 is the second period, February, as the "Feb 01, 2026" check below shows.
        CustomerJobsTest.clickRow(list(R.id.rc_periods), 1);
        tapToolbarRight();
        CustomerJobsTest.waitFor(() -> current() instanceof adapters.project.AddAmountFragment);
        // Tapping with no target typed shows an error dialog, which is checked and then dismissed.
        tapToolbarRight();
        assertTrue(AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please provide target value"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((EditText) current().getView().findViewById(R.id.et_target_value)).setText("400");
        ((EditText) current().getView().findViewById(R.id.et_actual_value)).setText("350");
        // Saves a target of 400 and an actual of 350.
        tapToolbarRight();
        CustomerJobsTest.waitFor(() -> current() instanceof RecognizedCostRevenueFragment);
        CustomerJobsTest.waitFor(() -> list(R.id.rc_all_recognized_cost_revenue).getChildCount() == 2);
        assertTrue(shown().contains("400\n"));
        assertTrue(shown().contains("Feb 01, 2026"));
        // The store now holds January's 100 and the new 400, in that order.
        assertEquals("100.0 400.0", recognizedTargets());

        // edit the new (February) entry
        rowAction(1, "Edit");
        CustomerJobsTest.waitFor(() -> current() instanceof adapters.project.AddAmountFragment);
        EditText target = current().getView().findViewById(R.id.et_target_value);
        // The edit form opens with the stored target, 400.
        assertEquals("400", target.getText().toString());
        target.setText("600");
        tapToolbarRight();
        CustomerJobsTest.waitFor(() -> current() instanceof RecognizedCostRevenueFragment && shown().contains("600"));
        // Only the February entry changed: 400 became 600.
        assertEquals("100.0 600.0", recognizedTargets());

        // delete January's entry: the edited one stays
        rowAction(0, "Delete");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete only the edited target, 600, is left.
        CustomerJobsTest.waitFor(() -> "600.0".equals(recognizedTargets()));
        CustomerJobsTest.waitFor(() -> list(R.id.rc_all_recognized_cost_revenue).getChildCount() == 1);
        assertTrue(shown().contains("Feb 01, 2026"));
        // The remaining row is February's, and January's date is gone.
        assertFalse(shown().contains("Jan 01, 2026"));
    }
}
