/*
 * Robolectric tests of a project's member list, driving the real HomeActivity against AppDriver's
 * test server and checking outcomes in that server's store. Each test starts signed in with one
 * project, "Apollo". The helpers open the member list, seed a member record straight into the
 * store, or tap a member row and pick an entry from the sheet it opens. Each test follows the UI
 * through fragment changes with AppDriver.waitFor, then reads member rows, granted permissions,
 * UserStatus and notifications from the store.
 */
package activites;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import activites.projects.SendInvitationFragment;
import activites.projects.TeamDetailsSecondScreenFragment;

/** Members of a project: list, invite, privileges, signatories. The invite button is text drawn on a bitmap, which needs real graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingJobsTest {

    private AppDriver app;
    private HomeActivity home;
    /**
     * Id of the "Apollo" project made in setUp; member records and notifications are checked
     * against it.
     */
    private int teamId;

    @Before
    public void setUp() throws Exception {
        // A new driver per test, which tearDown stops; every check below goes through its server's
        // store.
        app = new AppDriver();
        home = ObjectiveJobsTest.signIn(app);
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void invitedUserIsAMemberOfTheProject() {
        JsonObject guest = new JsonObject();
        guest.addProperty("UserEmailAddress", "guest@example.org");
        guest.addProperty("UserFirstName", "Gil");
        guest.addProperty("UserLastName", "Guest");
        guest.addProperty("OrganizationId", 1);
        // Only the store record's Id is kept: the new member row and the notification must both
        // point at this user.
        int guestId = app.server.store().add("user", guest, "UserId").get("Id").getAsInt();

        openMembers();
        // Fires the toolbar's add item directly, which is why openMembers waits for that item to
        // exist and be visible.
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof InviteExternalUserFragment);

        // without a role the invite button does nothing
        android.view.View form = ObjectiveJobsTest.current(home).getView();
        ((EditText) form.findViewById(R.id.ac_user_name)).setText("guest@example.org");
        home.getToolbarRightImageView().performClick();
        // Posted work runs before the store is read, so an empty member list means the tap sent
        // nothing.
        AppDriver.idle();
        assertEquals(0, app.server.store().list("projectmember").size());

        ((EditText) form.findViewById(R.id.et_role)).setText("Reviewer");
        home.getToolbarRightImageView().performClick();
        // Waits for the member list to show the guest's full name, matching the UserFirstName and
        // UserLastName stored above.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignExternalUserFragment
                && ObjectiveJobsTest.shown(home).contains("Gil Guest"));
        // The store held no members before, so the first one is the invited guest.
        JsonObject member = app.server.store().list("projectmember").get(0);
        assertEquals(teamId, member.get("ProjectId").getAsInt());
        assertEquals(guestId, member.get("UserId").getAsInt());
        // The guest must have a notification with the values 11 and teamId, as
        // HomeJobsTest.assertNotified checks them.
        HomeJobsTest.assertNotified(app, guestId, 11, teamId);
    }

    /** Project → details → stakeholders: the project's members. */
    void openMembers() {
        UserStoryJobsTest.openTile(home, teamId, R.id.ib_beneficiary_or_team_detail);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof TeamDetailsSecondScreenFragment);
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_stack_holder).performClick();
        // performIdentifierAction on a missing or hidden add item would not open the invite form,
        // so the wait lasts until the menu holds a visible add item, not just until the fragment
        // is current.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignExternalUserFragment
                && home.getToolbar().getMenu().findItem(R.id.action_add) != null
                && home.getToolbar().getMenu().findItem(R.id.action_add).isVisible());
    }

    /** A member of the project with two privileges, the first one not granted. */
    int addMember() {
        JsonObject member = new JsonObject();
        member.addProperty("ProjectId", teamId);
        // 7 is the UserId that memberIsInvitedToSignAndRevoked later expects the notification for.
        member.addProperty("UserId", 7);
        member.addProperty("UserFullName", "Gil Guest");
        member.addProperty("MemberRole", "Reviewer");
        member.addProperty("UserEmail", "guest@example.org");
        // UserStatus starts at 1; the signatory test waits for 2 after the invitation and for 1
        // again after the revoke.
        member.addProperty("UserStatus", 1);
        member.addProperty("OrganizationId", 1);
        com.google.gson.JsonArray permissions = new com.google.gson.JsonArray();
        for (String name : new String[] {"View the backlog", "Comment"}) {
            JsonObject p = new JsonObject();
            // Ids follow the array order: 1 for "View the backlog", 2 for "Comment".
            p.addProperty("PermissionId", permissions.size() + 1);
            p.addProperty("PermissionName", name);
            // The size is read before add: the first pass sees 0, giving false, and the second
            // sees 1, giving true, so only "Comment" starts granted.
            p.addProperty("IsChecked", permissions.size() == 1);
            permissions.add(p);
        }
        member.add("Permissions", permissions);
        return app.server.store().add("projectmember", member).get("Id").getAsInt();
    }

    /** Taps the member's row, then the entry with this title in the sheet of actions. */
    void memberAction(String title) {
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignExternalUserFragment
                && ObjectiveJobsTest.shown(home).contains("Gil Guest"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_assigned_users);
        UserStoryJobsTest.rowAt(rows, 1).itemView.performClick();
        AppDriver.idle();
        // The sheet of actions is taken to be the dialog shown last.
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains title; with no match, get(0)
        // throws and the test fails there.
        sheet.findViewsWithText(found, title, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        AppDriver.idle();
    }

    @Test
    public void privilegeOfAMemberIsGrantedAndTheMemberRemoved() {
        int id = addMember();
        openMembers();
        memberAction("View access");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ExternalUserPrevilageFragment
                && ObjectiveJobsTest.shown(home).contains("View the backlog"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_user_privalage);
        // Row 2 is tapped, and after saving Permissions[0] ("View the backlog") must be granted.
        UserStoryJobsTest.rowAt(rows, 2).itemView.performClick();
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignExternalUserFragment);
        JsonObject granted = app.server.store().get("projectmember", id).getAsJsonArray("Permissions").get(0).getAsJsonObject();
        // addMember stored this permission as false, so true shows the save reached the server.
        assertEquals(true, granted.get("IsChecked").getAsBoolean());

        memberAction("View access");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ExternalUserPrevilageFragment);
        RecyclerView again = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_user_privalage);
        // Row 4, followed by a confirmation, removes the member; the wait needs the store empty
        // and the name gone from the list.
        UserStoryJobsTest.rowAt(again, 4).itemView.performClick();
        ObjectiveJobsTest.confirm();
        AppDriver.waitFor(() -> app.server.store().list("projectmember").isEmpty()
                && ObjectiveJobsTest.current(home) instanceof AssignExternalUserFragment
                && !ObjectiveJobsTest.shown(home).contains("Gil Guest"));
    }

    @Test
    public void memberIsInvitedToSignAndRevoked() {
        int id = addMember();
        openMembers();
        memberAction("Make signatory");
        // The invitation text names the project from setUp and the member's UserEmail.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof SendInvitationFragment
                && ObjectiveJobsTest.shown(home).contains("Authorized signatory of Apollo")
                && ObjectiveJobsTest.shown(home).contains("guest@example.org"));
        home.getToolbarRightImageView().performClick();
        // UserStatus moves from the 1 set in addMember to 2 once the invitation is sent.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignExternalUserFragment
                && app.server.store().get("projectmember", id).get("UserStatus").getAsInt() == 2);
        // 7 is the UserId that addMember stored, not the store Id it returned.
        HomeJobsTest.assertNotified(app, 7, 11, teamId);

        // an invited member's sheet offers the revoke instead
        memberAction("Revoke signatory");
        ObjectiveJobsTest.confirm();
        AppDriver.waitFor(() -> app.server.store().get("projectmember", id).get("UserStatus").getAsInt() == 1);
    }
}
