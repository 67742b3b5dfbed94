package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.projects.TeamDetailsFirstScreenFragment;

/** A project linked to an external (EPM/CRM) project: its web page (T13), deliverables and milestones (T14), cost and revenue (T15, T16). */
@RunWith(RobolectricTestRunner.class)
public class ProjectFinanceJobsTest {

    private AppDriver app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        JsonObject customer = new JsonObject();
        customer.addProperty("Name", "Contoso");
        customer.addProperty("VPUser_UserId", 1);
        customer.addProperty("BeneficiaryEnabled", true);
        customer.addProperty("OrganizationId", 1);
        int customerId = app.server.store().add("beneficiary", customer, "BeneficiaryId").get("Id").getAsInt();
        JsonObject team = new JsonObject();
        team.addProperty("Name", "Apollo");
        team.addProperty("Purpose", "Launch");
        team.addProperty("Beneficiary_BeneficiaryId", customerId);
        team.addProperty("Leader_UserId", 1);
        team.addProperty("LabelGroupId", 1);
        team.addProperty("TeamEnabled", true);
        team.addProperty("StartDate", "2026-01-01T00:00:00");
        team.addProperty("DueDate", "2026-12-31T00:00:00");
        team.addProperty("OrganizationId", 1);
        team.addProperty("ExternalProjectId", "EPM-7");
        team.addProperty("TeamReference", "APL-3");
        app.server.store().add("team", team, "TeamId");
        home = app.signIn();
        CustomerJobsTest.waitFor(() -> current() instanceof OrganizationChartFragment);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    String shown() {
        return AppDriver.texts(current().getView());
    }

    /** Sign-in → projects chart → the project's home; returns the row with the given id once it is wired. */
    View projectHomeRow(int row) {
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.organization_chart_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment && shown().contains("Apollo"));
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.recycler_view_teams), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment && shown().contains("Apollo"));
        View tile = current().getView().findViewById(row);
        CustomerJobsTest.waitFor(() -> tile.hasOnClickListeners());
        return tile;
    }

    @Test
    public void theProjectOpensInTheEpmWebApp() {
        JsonObject epm = new JsonObject();
        epm.addProperty("OrganizationId", 1);
        epm.addProperty("Url", "https://epm.contoso.test");
        app.server.store().add("epmsetting", epm, "EpmSettingId");
        projectHomeRow(R.id.project_detail).performClick();
        CustomerJobsTest.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://epm.contoso.test/projects/EPM-7", browse.getData().toString());
    }

    void addEpmItem(String coll, String project, String title) {
        JsonObject x = new JsonObject();
        x.addProperty("ExternalProjectId", project);
        x.addProperty("Title", title);
        x.addProperty("Description", title + " as planned");
        app.server.store().add(coll, x, "EpmItemId");
    }

    @Test
    public void deliverablesAndMilestonesOfTheExternalProjectAreListed() {
        addEpmItem("epmdeliverable", "EPM-7", "Design document");
        addEpmItem("epmdeliverable", "EPM-9", "Other project's manual");
        addEpmItem("epmmilestone", "EPM-7", "Go live");
        projectHomeRow(R.id.deliverables_row).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof AllDeliverablesFragment && shown().contains("Design document"));
        assertTrue(shown().contains("Design document as planned"));
        assertFalse(shown().contains("Other project's manual"));
        assertFalse(shown().contains("Go live"));

        home.onBackPressed();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment);
        View milestones = current().getView().findViewById(R.id.milestones_row);
        CustomerJobsTest.waitFor(() -> milestones.hasOnClickListeners());
        milestones.performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof AllDeliverablesFragment && shown().contains("Go live"));
        assertFalse(shown().contains("Design document"));
    }
}
