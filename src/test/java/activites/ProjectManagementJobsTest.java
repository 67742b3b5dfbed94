/*
 * Exercises the actions offered from a project's details screen. It reuses a ProjectJobsTest
 * instance for the seeded customer and project, the signed-in activity and the navigation helpers.
 * Each test seeds extra records through add, opens the details panel with openDetails, triggers an
 * action from the popup menu or a row, and then checks both the store's records and the text on
 * screen. Several tests first try a wrong input and assert that the store is unchanged before
 * doing the valid step.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import activites.keypoint.SelectUsersFragment;
import activites.projects.AddProjectStateFragment;
import activites.projects.ProjectHistoryFragment;
import activites.projects.RequestCloseProjectFragment;
import activites.projects.TeamDetailsSecondScreenFragment;
import com.garnorix.engpro.dev.CancelCloseProjectFragment;

/** Managing a project from its details panel: edit, state, close requests, history, move, stakeholders, CRM figures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectManagementJobsTest {

    private final ProjectJobsTest p = new ProjectJobsTest();

    @Before
    public void setUp() throws Exception {
        // Runs the shared seeding and sign-in, so every test here starts on the organization chart
        // with one customer and one project.
        p.setUp();
    }

    @After
    public void tearDown() {
        p.tearDown();
    }

    Fragment current() {
        return p.current();
    }

    String shown() {
        return p.shown();
    }

    JsonObject project() {
        // Read from the store on every call, so each assertion sees the record as it stands after
        // the last save.
        return p.app.server.store().get("team", p.projectId);
    }

    /** Projects chart → group row → project home → details panel. */
    void openDetails() {
        p.openProjectFromChart();
        current().getView().findViewById(R.id.ib_beneficiary_or_team_detail).performClick();
        // Waiting for the purpose text as well as the fragment type ensures the panel shows loaded
        // data.
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Launch"));
    }

    @Test
    public void editedProjectIsStoredAndShown() {
        openDetails();
        CustomerJobsTest.clickPopupItem(p.home, R.id.edit_team);
        CustomerJobsTest.waitFor(() -> current() instanceof EditTeamFragment);
        // The roll-up row opens the roll-up types; child lists is taken and opens its list
        current().getView().findViewById(R.id.roll_up).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof RollUpBeneficiaryFunctionOrganizationSelectionFragment);
        androidx.recyclerview.widget.RecyclerView types = current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        // As on the add form, row 1 picks the second type. Here the pick also opens a type list,
        // so two pops are needed to get back to the edit form.
        CustomerJobsTest.clickRow(types, 1);
        types.getChildAt(1).findViewById(R.id.roll_up_type_relative_layout).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof RollUpTypeListFragment);
        p.home.getSupportFragmentManager().popBackStack();
        p.home.getSupportFragmentManager().popBackStack();
        CustomerJobsTest.waitFor(() -> current() instanceof EditTeamFragment);
        EditText title = current().getView().findViewById(R.id.beneficiary_or_team_title);
        // the harmless mistake: an empty title stores nothing
        title.setText("");
        // With an empty title, done must leave the stored name unchanged.
        p.home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertEquals("Apollo", project().get("Name").getAsString());
        // The same EditText is reused after the refused save, because the edit form stayed
        // current.
        title.setText("Apollo II");
        ((EditText) current().getView().findViewById(R.id.beneficiary_or_team_purpose)).setText("Return");
        p.home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Apollo II"));
        assertTrue(shown().contains("Return"));
        assertEquals("Apollo II", project().get("Name").getAsString());
        assertEquals("Return", project().get("Purpose").getAsString());
        // The roll-up type picked earlier is saved together with the title and purpose edits.
        assertEquals(1, project().get("rollupType").getAsInt());
    }

    /** A project switched to inactive on its edit screen is kept, marked inactive. */
    @Test
    public void projectSwitchedInactiveIsKept() {
        openDetails();
        CustomerJobsTest.clickPopupItem(p.home, R.id.edit_team);
        CustomerJobsTest.waitFor(() -> current() instanceof EditTeamFragment);
        ((androidx.appcompat.widget.SwitchCompat) current().getView().findViewById(R.id.expectation_status_value)).setChecked(false);
        // The switch was turned off; the wait checks both that the record still exists and that
        // its TeamEnabled is now false.
        p.home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Apollo")
                && project() != null && !project().get("TeamEnabled").getAsBoolean());
    }

    /** The rows of a list on the current screen, all laid out. */
    String rows(int list) {
        android.view.View rows = current().getView().findViewById(list);
        // An unspecified measure and a 4000-pixel-tall layout let the list bind its rows before
        // their texts are read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return AppDriver.texts(rows);
    }

    JsonObject add(String coll, String json, String idKey) {
        // A null id key selects the store's two-argument add. It is used for projectmember and
        // projectclose records, whose tests never read back a named id.
        return idKey == null ? p.app.server.store().add(coll, HomeJobsTest.record(json))
                : p.app.server.store().add(coll, HomeJobsTest.record(json), idKey);
    }

    void back() {
        // Idling after the pop makes the previous screen current before the next check.
        p.home.getSupportFragmentManager().popBackStack();
        AppDriver.idle();
    }

    @Test
    public void pickedStateIsAssignedToTheProject() {
        // The second state stored becomes row 1 of the picker, and its id is the one the project's
        // StateId must take.
        add("state", "{\"StateText\": \"On track\", \"StateValue\": 1, \"Color\": \"#2E7D32\", \"OrganizationId\": 1}", "StateId");
        int late = add("state", "{\"StateText\": \"Late\", \"StateValue\": 2, \"Color\": \"#C62828\", \"OrganizationId\": 1}", "StateId")
                .get("Id").getAsInt();
        openDetails();
        current().getView().findViewById(R.id.linear_project_state).performClick();
        // Waiting for the second state's text confirms the picker has listed both seeded states.
        CustomerJobsTest.waitFor(() -> current() instanceof AddProjectStateFragment && shown().contains("Late"));
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.rc_project_state), 1);
        // The state is written by the tap itself, before the picker is left, so the store is
        // polled for it right away.
        AppDriver.waitFor(() -> project().has("StateId") && project().get("StateId").getAsInt() == late);
        back();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Late"));
    }

    /** Two signatories share the project: none is picked for the user, who picks one. */
    @Test
    public void closeRequestIsSentToThePickedSignatoryAndResent() {
        // A second user is stored; its id is the recipient the close request must name.
        int sami = add("user", "{\"UserFirstName\": \"Sami\", \"UserLastName\": \"Nasr\", \"UserEmailAddress\": \"sami@example.org\", "
                + "\"OrganizationId\": 1, \"userRole\": 0}", "UserId").get("Id").getAsInt();
        // User 1 is first made a member who may not sign, and the close action must refuse this
        // with a message.
        JsonObject amal = add("projectmember", "{\"ProjectId\": " + p.projectId + ", \"UserId\": 1, \"UserFullName\": \"Amal Haddad\", \"AuthorizedSignatory\": false}", null);
        openDetails();
        // a shared member who may not sign: the close is refused with a message
        CustomerJobsTest.clickPopupItem(p.home, R.id.close_project);
        CustomerJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("no authorized signatory"));
        ShadowDialog.getLatestDialog().dismiss();
        // The member record returned by add is changed in place to allow signing, and a second
        // signatory is added. Two members may then sign, so neither is picked for the user.
        amal.addProperty("AuthorizedSignatory", true);
        add("projectmember", "{\"ProjectId\": " + p.projectId + ", \"UserId\": " + sami + ", \"UserFullName\": \"Sami Nasr\", \"AuthorizedSignatory\": true}", null);
        CustomerJobsTest.clickPopupItem(p.home, R.id.close_project);
        CustomerJobsTest.waitFor(() -> current() instanceof RequestCloseProjectFragment);
        ProjectJobsTest.assertTileShows(current().getView(), R.id.linear_cc, "Status");
        // the harmless mistake: no signatory picked, nothing is sent
        p.home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // With no signatory picked, done must leave the projectclose collection empty.
        assertTrue(p.app.server.store().list("projectclose").isEmpty());

        ((ViewGroup) ((ViewGroup) current().getView()).getChildAt(0)).getChildAt(0).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof SelectUsersFragment && shown().contains("Sami Nasr"));
        // The first child of the screen's first child opens the signatory picker. Row 1 there is
        // the second signatory, and done returns that pick to the request form.
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.rc_user_list), 1);
        p.home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof RequestCloseProjectFragment && shown().contains("Sami Nasr"));
        ((EditText) current().getView().findViewById(R.id.et_note)).setText("All delivered");
        p.home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Close request was sent on"));
        JsonObject request = p.app.server.store().list("projectclose").get(0);
        assertEquals(sami, request.get("SendToUserId").getAsInt());
        assertEquals("All delivered", request.get("Notes").getAsString());
        // CloseState 2 follows a sent request; the cancel test below starts from that state and
        // expects 1 after cancelling.
        assertEquals(2, project().get("CloseState").getAsInt());
        // The recipient must also be notified, which HomeJobsTest.assertNotified checks using the
        // recipient's id and the project id.
        HomeJobsTest.assertNotified(p.app, sami, 10, p.projectId);

        // Resend: the request is shown read-only and sent again
        CustomerJobsTest.clickPopupItem(p.home, R.id.resend_close_project);
        CustomerJobsTest.waitFor(() -> current() instanceof RequestCloseProjectFragment && shown().contains("Sami Nasr"));
        p.home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment);
        // Resending keeps a single stored request and sets its ResendCount to 1.
        assertEquals(1, p.app.server.store().list("projectclose").get(0).get("ResendCount").getAsInt());
    }

    /** A cancelled close request reopens the project and shows in its close history. */
    @Test
    public void cancelledCloseRequestShowsInTheHistory() {
        // The seeded request and CloseState 2 set up the state a sent request leaves, so cancel
        // can be tested without going through the send flow.
        add("projectclose", "{\"ProjectId\": " + p.projectId + ", \"SendToUserId\": 1, \"Status\": 1, \"Notes\": \"Done\", "
                + "\"CloseDate\": \"2026-06-01T00:00:00\", \"OrganizationId\": 1}", null);
        p.app.server.store().update("team", p.projectId, HomeJobsTest.record("{\"CloseState\": 2, \"CloseDate\": \"2026-06-01T00:00:00\"}"));
        openDetails();
        CustomerJobsTest.clickPopupItem(p.home, R.id.cancel_close_project);
        CustomerJobsTest.waitFor(() -> current() instanceof CancelCloseProjectFragment);
        ((EditText) current().getView().findViewById(R.id.et_close_comments)).setText("Scope grew");
        p.home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && !shown().contains("Close request was sent on"));
        // Cancelling sets the state back to 1 and saves the typed comment on the first stored
        // request.
        assertEquals(1, project().get("CloseState").getAsInt());
        assertEquals("Scope grew", p.app.server.store().list("projectclose").get(0).get("Comments").getAsString());

        current().getView().findViewById(R.id.team_history).performClick();
        // The history list's rows are laid out and checked for the lead's attribution.
        CustomerJobsTest.waitFor(() -> current() instanceof ProjectHistoryFragment && rows(R.id.rc_histories).contains("by Amal Haddad"));
    }

    /** Taps the row of the current screen's list that shows the text. */
    void tapRow(int list, String text) {
        androidx.recyclerview.widget.RecyclerView rows = current().getView().findViewById(list);
        // Waiting on rows(list) also lays the list out, so its children exist when they are
        // scanned; only the first matching row is clicked.
        CustomerJobsTest.waitFor(() -> rows(list).contains(text));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
                AppDriver.idle();
                return;
            }
        }
    }

    @Test
    public void projectMovesUnderAnotherCustomer() {
        // A second customer gives the move a valid target.
        int globex = add("beneficiary", "{\"Name\": \"Globex\", \"VPUser_UserId\": 1, \"BeneficiaryEnabled\": true, \"OrganizationId\": 1}",
                "BeneficiaryId").get("Id").getAsInt();
        openDetails();
        CustomerJobsTest.clickPopupItem(p.home, R.id.move_team);
        CustomerJobsTest.waitFor(() -> current() instanceof OrganizationItemSelectionFragment);
        // the harmless mistake: its own customer is refused
        tapRow(R.id.organization_chart_search_recycler_view, "Contoso");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // Confirming a move to the project's current customer must change nothing, so the stored
        // customer id is still the seeded one.
        assertEquals(p.customerId, project().get("Beneficiary_BeneficiaryId").getAsInt());

        tapRow(R.id.organization_chart_search_recycler_view, "Globex");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker closing shows the move went through; the project must then point at the
        // second customer.
        CustomerJobsTest.waitFor(() -> !(current() instanceof OrganizationItemSelectionFragment));
        assertEquals(globex, project().get("Beneficiary_BeneficiaryId").getAsInt());
    }

    @Test
    public void existingProjectIsLinkedUnderAProject() {
        // A second top-level project under the same customer is the one to be linked.
        int hermes = p.addProject("Hermes", p.customerId, 0);
        p.openProjectFromChart();
        current().getView().findViewById(R.id.teams_relative_layout).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment);
        // the add menu waits for the project's allowed actions
        AppDriver.settle();
        org.robolectric.Shadows.shadowOf(p.home).clickMenuItem(R.id.action_add);
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        CustomerJobsTest.waitFor(() -> current() instanceof OrganizationItemSelectionFragment);
        tapRow(R.id.organization_chart_search_recycler_view, "Hermes");
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment && p.listed().contains("Hermes"));
        // Linking stores a shortcut record whose For_TeamId is the linked project and whose
        // Parent_TeamId is the project it is now listed under.
        JsonObject shortcut = p.app.server.store().list("shortcut").get(0);
        assertEquals(hermes, shortcut.get("For_TeamId").getAsInt());
        assertEquals(p.projectId, shortcut.get("Parent_TeamId").getAsInt());
    }
}
