/*
 * Drives the projects screens of the signed-in app under Robolectric. setUp stores one customer
 * and one top-level project in the fake server's store, signs in, and waits for the organization
 * chart. Each test then moves through the app by clicking rows, menu items and toolbar buttons,
 * and checks either the rendered text or the records the store ends up holding. Helpers such as
 * openProjectFromChart, listed and shown read the fragment in the home activity's main container,
 * so each step first waits for that fragment's type before touching its views. Several helpers are
 * static or package-visible so that ProjectManagementJobsTest can reuse them; it runs this class's
 * setUp and tearDown itself.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import activites.projects.AddTeamFragment;
import activites.projects.TeamDetailsFirstScreenFragment;
import activites.projects.TeamDetailsSecondScreenFragment;

/** Projects: the chart's group list and the project home, its details, sub-projects and adding one. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    /**
     * Set in setUp and read directly by ProjectManagementJobsTest through its instance of this
     * class; app gives access to the fake server's store, and home is the activity returned by
     * signIn.
     */
    AppDriver app;
    HomeActivity home;
    /**
     * Store ids of the seeded customer and project; tests compare stored foreign keys such as
     * Parent_TeamId and Beneficiary_BeneficiaryId against them.
     */
    int customerId;
    int projectId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        JsonObject customer = new JsonObject();
        customer.addProperty("Name", "Contoso");
        customer.addProperty("VPUser_UserId", 1);
        customer.addProperty("BeneficiaryEnabled", true);
        customer.addProperty("OrganizationId", 1);
        // The store call takes the collection, the record and its id key, and returns a record
        // whose Id field holds the assigned id.
        customerId = app.server.store().add("beneficiary", customer, "BeneficiaryId").get("Id").getAsInt();
        // Parent 0 makes this a top-level project under the customer rather than a sub-project.
        projectId = addProject("Apollo", customerId, 0);
        // Seeding comes before signIn, and the wait then holds every test until the organization
        // chart is the current fragment, the screen each test starts from.
        home = app.signIn();
        CustomerJobsTest.waitFor(() -> current() instanceof OrganizationChartFragment);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A project as the add form stores it (createTeamV3): under a customer, or under a parent project. */
    int addProject(String name, int customer, int parent) {
        JsonObject team = new JsonObject();
        team.addProperty("Name", name);
        team.addProperty("Purpose", "Launch");
        // The reference is built from the name's length, so names of different lengths get
        // different references; a six-letter name gives APL-6.
        team.addProperty("TeamReference", "APL-" + name.length());
        team.addProperty("Beneficiary_BeneficiaryId", customer);
        // Zero means no parent project; passing a project id with customer 0 stores a sub-project
        // instead, as subProjectsAreListedAndAddedThroughTheForm does.
        team.addProperty("Parent_TeamId", parent);
        team.addProperty("Leader_UserId", 1);
        team.addProperty("LabelGroupId", 1);
        team.addProperty("TeamEnabled", true);
        team.addProperty("StartDate", "2026-01-01T00:00:00");
        team.addProperty("DueDate", "2026-12-31T00:00:00");
        team.addProperty("OrganizationId", 1);
        return app.server.store().add("team", team, "TeamId").get("Id").getAsInt();
    }

    /**
     * Adds the customer Contoso and its project Apollo, led by the seeded user; the extra fields join
     * the project's record. Returns the project's id.
     */
    static int addCustomerProject(AppDriver app, String extraFields) {
        // Unlike addProject, this record carries no TeamReference or Parent_TeamId unless
        // extraFields supplies them.
        JsonObject customer = HomeJobsTest.record("{\"Name\": \"Contoso\", \"VPUser_UserId\": 1, \"BeneficiaryEnabled\": true, "
                + "\"OrganizationId\": 1}");
        int customerId = app.server.store().add("beneficiary", customer, "BeneficiaryId").get("Id").getAsInt();
        JsonObject team = HomeJobsTest.record("{\"Name\": \"Apollo\", \"Purpose\": \"Launch\", \"Beneficiary_BeneficiaryId\": "
                + customerId + ", \"Leader_UserId\": 1, \"LabelGroupId\": 1, \"TeamEnabled\": true, "
                + "\"StartDate\": \"2026-01-01T00:00:00\", \"DueDate\": \"2026-12-31T00:00:00\", \"OrganizationId\": 1}");
        // JsonObject.add replaces an existing member, so an extra field with a base key such as
        // Name overrides the default instead of adding a second one.
        HomeJobsTest.record(extraFields).entrySet().forEach(e -> team.add(e.getKey(), e.getValue()));
        return app.server.store().add("team", team, "TeamId").get("Id").getAsInt();
    }

    Fragment current() {
        // Each screen is a fragment placed in this container, so the wait conditions check the
        // returned fragment's class to know which screen is up.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    /** From a projects list: add → "create new" → title, the seeded lead, a project id, done. Returns the new project's id. */
    static int addThroughForm(AppDriver app, HomeActivity home, String name) {
        // The count taken before submitting has three uses: it builds the project id typed into
        // the form, it lets the final wait detect the new record, and it is the index the new
        // record is read back from. With two stored teams, the id typed is APL-2 and the result is
        // list entry 2.
        int before = app.server.store().list("team").size();
        shadowOf(home).clickMenuItem(R.id.action_add);
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        CustomerJobsTest.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddTeamFragment);
        android.view.View form = ObjectiveJobsTest.current(home).getView();
        ((EditText) form.findViewById(R.id.beneficiary_or_team_title)).setText(name);
        // The lead row opens a user picker; clicking its first row returns to the form with that
        // user as lead.
        form.findViewById(R.id.beneficiary_vice_president_or_team_team_lead).performClick();
        CustomerJobsTest.waitFor(() -> ObjectiveJobsTest.current(home) instanceof UserSelectionFragment);
        CustomerJobsTest.clickRow(ObjectiveJobsTest.current(home).getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddTeamFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.et_project_id)).setText("APL-" + before);
        // The toolbar's right image acts as done. The wait requires both the projects list and a
        // larger team count, so it cannot pass on the list alone before the save lands.
        home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllTeamsFragment
                && app.server.store().list("team").size() > before);
        // Settling lets pending work finish before the store is read back.
        AppDriver.settle();
        return app.server.store().list("team").get(before).get("Id").getAsInt();
    }

    /** The rows of the projects list, all laid out. */
    String listed() {
        RecyclerView list = current().getView().findViewById(R.id.recycler_view_teams);
        // measure(0, 0) passes an unspecified spec. Laying out at 1000 by 4000 then gives the list
        // room to bind more rows than a phone screen would before their texts are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return AppDriver.texts(list);
    }

    String shown() {
        return AppDriver.texts(current().getView());
    }

    /** The chart's group row lists its projects; a project row opens the project home. */
    void openProjectFromChart() {
        // Row 0 of the chart is the group holding the seeded project, and row 0 of its list is
        // that project. Each click is followed by a wait for both the fragment type and the
        // project's name, since the fragment can be current before its data is shown.
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.organization_chart_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment && shown().contains("Apollo"));
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.recycler_view_teams), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment && shown().contains("Apollo"));
    }

    /**
     * The tile a person taps is drawn (laid out at a phone's width it has a height, its parents
     * shown) and holds the label they read.
     */
    static void assertTileShows(View screen, int tile, String label) {
        // Exact 1080 by 1920 specs give the screen a phone's size. A tile hidden by a parent or
        // laid out with zero height fails the first assertion even if its text exists.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View v = screen.findViewById(tile);
        assertTrue(label + " is not drawn", v.isShown() && v.getHeight() > 0);
        assertTrue(label + " is not on its tile", AppDriver.texts(v).contains(label));
    }

    /** Each row is drawn holding its label: rows[i] with labels[i]. */
    static void assertRowsShow(View screen, int[] rows, String... labels) {
        // rows and labels are paired by index, so labels needs at least as many entries as rows.
        for (int i = 0; i < rows.length; i++) {
            assertTileShows(screen, rows[i], labels[i]);
        }
    }

    /** Each tile and row of the project home shows its label, in the wording of the organization's labels. */
    @Test
    public void projectHomeOpensFromTheChartWithItsTilesLabelled() {
        openProjectFromChart();
        assertTrue(shown().contains("Apollo"));
        // tiles and labels are parallel arrays: the tile at index i must show labels[i].
        int[] tiles = {R.id.objectives_linear_layout, R.id.expectations_linear_layout, R.id.tactics_linear_layout,
                R.id.teams_relative_layout, R.id.key_points_relative_layout, R.id.check_point_relative_layout,
                R.id.persona_relative_layout, R.id.risk_row, R.id.issues_row, R.id.changeset_row};
        String[] labels = {"User stories", "Wishlist", "Resources", "Projects", "Sprints", "Utilizations",
                "Personas", "Risks", "Issues", "Change Requests"};
        for (int i = 0; i < tiles.length; i++) {
            assertTileShows(current().getView(), tiles[i], labels[i]);
        }
    }

    @Test
    public void projectDetailsShowItsCustomerAndLead() {
        openProjectFromChart();
        // The detail button on the project home opens the second details screen; waiting for the
        // purpose text ensures its data has loaded.
        current().getView().findViewById(R.id.ib_beneficiary_or_team_detail).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Launch"));
        assertTrue(shown().contains("Apollo"));
        // The lead is user 1, and that user's full name is expected on the details screen.
        assertTrue(shown().contains("Amal Haddad"));
    }

    /** A project with no lead is listed with the others. */
    @Test
    public void projectWithoutALeadIsListed() {
        // The lead field is removed after the record is stored, so the list must handle a project
        // record with no Leader_UserId member at all.
        app.server.store().get("team", addProject("Gemini", customerId, 0)).remove("Leader_UserId");
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.organization_chart_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment && listed().contains("Gemini"));
        assertTrue(listed().contains("Apollo"));
    }

    /** A projects list's add → "create new" → the project form. */
    void openAddForm() {
        // Same menu and dialog steps as in addThroughForm, without filling anything in.
        shadowOf(home).clickMenuItem(R.id.action_add);
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AddTeamFragment);
    }

    @Test
    public void subProjectsAreListedAndAddedThroughTheForm() {
        // Customer 0 with the seeded project as parent makes this a sub-project, which must appear
        // in the project's own projects list.
        addProject("Apollo landing", 0, projectId);
        openProjectFromChart();
        current().getView().findViewById(R.id.teams_relative_layout).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment && shown().contains("Apollo landing"));
        // A project's row names its lead
        assertTrue(AppDriver.texts(SprintJobsTest.measureRow(current().getView(), "Apollo landing")).contains("- Amal Haddad"));

        // Add → "create new" → the project form
        shadowOf(home).clickMenuItem(R.id.action_add);
        AppDriver.idle();
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AddTeamFragment);
        // The new-project form must draw its three date rows with their labels.
        assertRowsShow(current().getView(), new int[] {R.id.linear_start_date, R.id.linear_due_date, R.id.linear_close_date},
                "Start date", "Due date", "Close date");
        ((EditText) current().getView().findViewById(R.id.beneficiary_or_team_title)).setText("Apollo orbit");
        current().getView().findViewById(R.id.beneficiary_vice_president_or_team_team_lead).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof UserSelectionFragment);
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AddTeamFragment);
        // The roll-up row opens the roll-up types; child lists is taken
        current().getView().findViewById(R.id.roll_up).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof RollUpBeneficiaryFunctionOrganizationSelectionFragment);
        RecyclerView types = current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        // Clicking row 1 and then its type layout picks the second roll-up type, which the stored
        // record later shows as rollupType 1. One pop of the back stack returns to the form.
        CustomerJobsTest.clickRow(types, 1);
        types.getChildAt(1).findViewById(R.id.roll_up_type_relative_layout).performClick();
        home.getSupportFragmentManager().popBackStack();
        CustomerJobsTest.waitFor(() -> current() instanceof AddTeamFragment);
        // the harmless mistake: no project id, done stores nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // The count must stay at 2, the seeded project and the sub-project added at the start.
        assertEquals(2, app.server.store().list("team").size());
        ((EditText) current().getView().findViewById(R.id.et_project_id)).setText("APL-3");
        home.getToolbarRightImageView().performClick();

        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment && listed().contains("Apollo orbit"));
        // Index 2 is the third record, the one just added through the form.
        JsonObject stored = app.server.store().list("team").get(2);
        assertEquals("Apollo orbit", stored.get("Name").getAsString());
        assertEquals(projectId, stored.get("Parent_TeamId").getAsInt());
        assertEquals("APL-3", stored.get("TeamReference").getAsString());
        assertEquals(1, stored.get("Leader_UserId").getAsInt());
        assertEquals(1, stored.get("rollupType").getAsInt());
        // a lead picked on a form that is then closed does not count on the next one: no lead, done stores nothing
        openAddForm();
        // A lead is picked and the form is then left with back, so the next form opened must start
        // without a lead.
        current().getView().findViewById(R.id.beneficiary_vice_president_or_team_team_lead).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof UserSelectionFragment);
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AddTeamFragment);
        home.onBackPressed();
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment);
        openAddForm();
        ((EditText) current().getView().findViewById(R.id.beneficiary_or_team_title)).setText("Apollo relay");
        ((EditText) current().getView().findViewById(R.id.et_project_id)).setText("APL-4");
        home.getToolbarRightImageView().performClick();
        AppDriver.settle();
        // Three records existed before this form, so a count still at 3 shows that the form
        // without a lead stored nothing.
        assertEquals(3, app.server.store().list("team").size());
        // One back leaves the form; the second back below leaves the sub-project list for the
        // project home.
        home.onBackPressed();
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment);
        // the project home counts its two sub-projects, not itself
        home.onBackPressed();
        // The count header must read 2, the two sub-projects stored with this project as parent,
        // and not 3, which would include the project itself.
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment
                && "2".equals(UserStoryJobsTest.header(current().getView(), R.id.teams_count_text_view).trim()));
    }
}
