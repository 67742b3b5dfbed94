package activites;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.expectation.AddExpectationFragment;
import activites.expectation.AllExpectationsFragment;

/** The wishlist of a project: list and add (jobs W1, W3). */
@RunWith(RobolectricTestRunner.class)
public class WishlistJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;

    @Before
    public void setUp() throws Exception {
        // Retrofit delivers answers on the main looper only on a VM that calls itself Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        app = new AppDriver();
        // a user without a picture has an empty picture address
        app.server.store().list("user").get(0).addProperty("UserProfilePictureUrl", "");
        app.server.store().list("user").get(0).remove("UserLastName"); // TEMP: nav header avatar background
        home = app.signIn();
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
                && home.getToolbar().getMenu().findItem(R.id.action_add) != null);
        home.getToolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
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
    }
}
