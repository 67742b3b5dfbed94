package activites;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.expectation.AddExpectationFragment;
import activites.expectation.AllExpectationsFragment;
import activites.expectation.EditExpectationFragment;
import activites.expectation.ExpectationDetailsContainerFragment;

/** The wishlist of a project: list, add, edit (jobs W1, W3, W5, and its delete). */
@RunWith(RobolectricTestRunner.class)
public class WishlistJobsTest {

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
    public void addedWishIsStoredAndListed() {
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ((AllExpectationsFragment) ObjectiveJobsTest.current(home)).canAddExpectation);
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.fab_add).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddExpectationFragment);

        // without a title the tick does nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertEquals(0, app.server.store().list("expectation").size());

        android.view.View form = ObjectiveJobsTest.current(home).getView();
        ((Spinner) form.findViewById(R.id.expectation_priority)).setSelection(1);
        AppDriver.idle();
        ((EditText) form.findViewById(R.id.expectation_title)).setText("Dark mode");
        home.getToolbarRightImageView().performClick();

        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Dark mode"));
        JsonObject stored = app.server.store().list("expectation").get(0);
        assertEquals("Dark mode", stored.get("ExpectationName").getAsString());
        assertEquals(teamId, stored.get("ExpectationTeam_TeamId").getAsInt());

        // the row opens the item; its menu's edit saves a new title
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_expectations);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ExpectationDetailsContainerFragment
                && home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE);
        home.getToolbarRightImageView().performClick();
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditExpectationFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.expectation_title)).setText("Dark mode everywhere");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> "Dark mode everywhere".equals(app.server.store().list("expectation").get(0).get("ExpectationName").getAsString()));
    }

    @Test
    public void wishIsDeleted() {
        JsonObject wish = new JsonObject();
        wish.addProperty("ExpectationName", "Dark mode");
        wish.addProperty("ExpectationTeam_TeamId", teamId);
        wish.addProperty("OrganizationId", 1);
        wish.addProperty("Priority", 1);
        wish.add("SelectedCategory", new JsonObject());
        app.server.store().add("expectation", wish, "ExpectationId");
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Dark mode"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_expectations);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ExpectationDetailsContainerFragment
                && home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE);
        home.getToolbarRightImageView().performClick();
        ObjectiveJobsTest.pickFromPopup("Delete");
        ObjectiveJobsTest.confirm();
        AppDriver.waitFor(() -> app.server.store().list("expectation").isEmpty()
                && ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment);
    }
}
