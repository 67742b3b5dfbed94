package activites;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import activites.projects.TeamDetailsSecondScreenFragment;

/** Members of a project: list and invite (jobs S1, S2). The invite button is text drawn on a bitmap, which needs real graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;

    @Before
    public void setUp() throws Exception {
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
        int guestId = app.server.store().add("user", guest, "UserId").get("Id").getAsInt();

        UserStoryJobsTest.openTile(home, teamId, R.id.ib_beneficiary_or_team_detail);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof TeamDetailsSecondScreenFragment);
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_stack_holder).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignExternalUserFragment
                && home.getToolbar().getMenu().findItem(R.id.action_add) != null
                && home.getToolbar().getMenu().findItem(R.id.action_add).isVisible());
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof InviteExternalUserFragment);

        // without a role the invite button does nothing
        android.view.View form = ObjectiveJobsTest.current(home).getView();
        ((EditText) form.findViewById(R.id.ac_user_name)).setText("guest@example.org");
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertEquals(0, app.server.store().list("projectmember").size());

        ((EditText) form.findViewById(R.id.et_role)).setText("Reviewer");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignExternalUserFragment
                && ObjectiveJobsTest.shown(home).contains("Gil Guest"));
        JsonObject member = app.server.store().list("projectmember").get(0);
        assertEquals(teamId, member.get("ProjectId").getAsInt());
        assertEquals(guestId, member.get("UserId").getAsInt());
    }
}
