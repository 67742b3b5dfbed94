package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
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

import activites.projects.TeamDetailsFirstScreenFragment;
import activites.projects.TeamDetailsSecondScreenFragment;

/** Shared services reached from a project's details: categories, labels, relations, signatures, fields, attachments, user picker. */
@RunWith(RobolectricTestRunner.class)
public class SharedServicesJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int projectId;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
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
        team.addProperty("Parent_TeamId", 0);
        team.addProperty("Leader_UserId", 1);
        team.addProperty("LabelGroupId", 1);
        team.addProperty("TeamEnabled", true);
        team.addProperty("StartDate", "2026-01-01T00:00:00");
        team.addProperty("DueDate", "2026-12-31T00:00:00");
        team.addProperty("OrganizationId", 1);
        projectId = app.server.store().add("team", team, "TeamId").get("Id").getAsInt();
        home = app.signIn();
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

    <T extends View> T find(int id) {
        return current().getView().findViewById(id);
    }

    void waitFor(java.util.function.BooleanSupplier c) {
        try {
            CustomerJobsTest.waitFor(c);
        } catch (AssertionError e) {
            throw new AssertionError("timed out on " + current() + ": " + shown() + " / store " + app.server.store().names(), e);
        }
    }

    /** sign-in → projects chart → project home → details panel. */
    void openProjectDetails() {
        CustomerJobsTest.clickRow((RecyclerView) find(R.id.organization_chart_recycler_view), 0);
        waitFor(() -> current() instanceof AllTeamsFragment && shown().contains("Apollo"));
        CustomerJobsTest.clickRow((RecyclerView) find(R.id.recycler_view_teams), 0);
        waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment && shown().contains("Apollo"));
        find(R.id.ib_beneficiary_or_team_detail).performClick();
        waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Launch"));
        AppDriver.settle();
    }

    /** A finger on a check box: pressed, clicked, released. */
    static void tap(CompoundButton box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    void done() {
        home.getToolbarRightImageView().performClick();
    }

    /** G5, G6: a category is added from the project's category list, then ticked for the project. */
    @Test
    public void categoriesAreAddedAndAssigned() {
        openProjectDetails();
        find(R.id.linear_layout_project_category).performClick();
        waitFor(() -> current() instanceof AllCategoriesFragment);
        AppDriver.settle();
        done();
        waitFor(() -> current() instanceof AddEditCategoryFragment);
        AppDriver.settle();
        // the harmless mistake: a name of blanks only, nothing is stored
        ((EditText) find(R.id.category_name)).setText("   ");
        done();
        AppDriver.settle();
        assertTrue(current() instanceof AddEditCategoryFragment);
        assertEquals(0, app.server.store().list("category").size());
        ((EditText) find(R.id.category_name)).setText("Hardware");
        done();
        waitFor(() -> current() instanceof AllCategoriesFragment && shown().contains("Hardware"));
        assertEquals("Hardware", app.server.store().list("category").get(0).get("Text").getAsString());

        RecyclerView list = (RecyclerView) find(R.id.recycler_view_categories);
        CompoundButton box = list.getChildAt(0).findViewById(R.id.categories_container_check_box);
        tap(box);
        AppDriver.settle();
        int categoryId = app.server.store().list("category").get(0).get("Id").getAsInt();
        assertEquals(categoryId, app.server.store().get("team", projectId).get("CategoryId").getAsInt());
        home.onBackPressed();
        waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment);
        AppDriver.settle();
        assertTrue(shown().contains("Hardware"));
    }

    /** G7: the organization's system labels are ticked on and off for the project. */
    @Test
    public void systemLabelsAreTickedForTheProject() {
        JsonObject label = new JsonObject();
        label.addProperty("Title", "Regulated");
        label.addProperty("OrganizationId", 1);
        app.server.store().add("systemlabel", label, "SystemLabelId");
        openProjectDetails();
        find(R.id.linear_layout_labels_team).performClick();
        waitFor(() -> current() instanceof AllLabelsFragment && shown().contains("Regulated"));
        RecyclerView list = find(R.id.recycler_view_tags);
        CompoundButton box = list.getChildAt(0).findViewById(R.id.tag_container_check_box);
        tap(box);
        waitFor(() -> app.server.store().list("teamsystemlabel").size() == 1 && box.isChecked());
        assertEquals(projectId, app.server.store().list("teamsystemlabel").get(0).get("TeamID").getAsInt());

        CompoundButton again = list.getChildAt(0).findViewById(R.id.tag_container_check_box);
        tap(again);
        waitFor(() -> app.server.store().list("teamsystemlabel").isEmpty());
        assertTrue(!again.isChecked());
    }

    /** G10: the project is signed from its signatures list, then the signature is revoked. */
    @Test
    public void projectIsSignedAndRevoked() {
        openProjectDetails();
        find(R.id.linear_team_signatures).performClick();
        waitFor(() -> current() instanceof AllSignaturesFragment);
        AppDriver.settle();
        done();
        waitFor(() -> shown().contains("Amal Haddad"));
        assertEquals(1, app.server.store().list("signature").size());
        assertEquals(projectId, app.server.store().list("signature").get(0).get("RecordId").getAsInt());

        // signed: the same button now revokes, after a confirmation
        done();
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.server.store().list("signature").isEmpty());
    }

    /** The row of a list dialog (AlertDialog.setItems) that a user taps. */
    static void pickItem(int which) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        AppDriver.idle();
    }

    /** G8, G9: a feature found by search is related to the project, listed, then the relation is deleted. */
    @Test
    public void relationsAreAddedListedAndDeleted() {
        UserStoryJobsTest.addFeature(app, projectId, "Heat shield");
        openProjectDetails();
        find(R.id.linear_layout_relations_function).performClick();
        waitFor(() -> current() instanceof AllRelationsFragment);
        AppDriver.settle();
        done();
        AppDriver.idle();
        pickItem(0);
        waitFor(() -> current() instanceof activites.expectation.ExpectationSelectionForRelationFragment);
        ((EditText) find(R.id.search_view)).setText("heat");
        waitFor(() -> shown().contains("Heat shield"));
        CustomerJobsTest.clickRow(find(R.id.select_expectation_for_relation_recycler_view), 0);
        waitFor(() -> current() instanceof AllRelationsFragment && shown().contains("Heat shield"));
        assertEquals(1, app.server.store().list("relation").size());

        CustomerJobsTest.clickRow(find(R.id.recycler_view_teams), 0);
        AppDriver.idle();
        pickItem(1);
        waitFor(() -> app.server.store().list("relation").isEmpty());
        waitFor(() -> !shown().contains("Heat shield"));
    }

    /** G13, G14: a folder is added to the project's attachments and listed there. */
    @Test
    public void attachmentFolderIsAddedToTheProject() {
        openProjectDetails();
        find(R.id.linear_layout_project_attachments).performClick();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment);
        AppDriver.settle();
        // the person has let the app use storage, the microphone and the camera
        org.robolectric.Shadows.shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        done();
        AppDriver.idle();
        pickItem(0);
        waitFor(() -> current() instanceof AddFolderFormFragment);
        AppDriver.settle();
        // the harmless mistake: no folder name, a message and nothing stored
        done();
        AppDriver.settle();
        assertTrue(current() instanceof AddFolderFormFragment);
        assertTrue(app.server.store().list("attachmentfolder").isEmpty());
        ((EditText) find(R.id.tactic_title_shared)).setText("Drawings");
        done();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment && shown().contains("Drawings"));
        JsonObject folder = app.server.store().list("attachmentfolder").get(0);
        assertEquals("Drawings", folder.get("FolderTitle").getAsString());
        assertEquals(projectId, folder.get("RecordId").getAsInt());
    }
}
