/*
 * Robolectric tests of My Space's weekly-task view. Setup seeds one tactic and two indicators in
 * the same week, "Pour concrete" and "Lift beams", then signs in. Each test opens that week's task
 * list through openWeekTasks and then searches it, checks fractional values, or signs and revokes
 * tasks through toolbar menu actions. Helpers lay out RecyclerViews by hand so their rows exist to
 * inspect, and read each indicator's signed state from the server store. Teardown clears the
 * spinner property and the isTasksMySpace static so that no state carries into the next test.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Space's weekly tasks, one week's tasks, signing and revoking several at once. */
@RunWith(RobolectricTestRunner.class)
public class MyWeekJobsTest {

    private AppDriver app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Set before the AppDriver is built and cleared in tearDown, so it holds for this test's
        // activities only.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        app = new AppDriver();
        // The new tactic's Id is read from the stored record and links both indicators to it.
        int tactic = app.server.store().add("tactic", HomeJobsTest.record("{\"Name\": \"Crane crew\", \"OrganizationId\": 1, "
                + "\"Owner_UserId\": 1}"), "TacticId").get("Id").getAsInt();
        for (String task : new String[] {"Pour concrete", "Lift beams"}) {
            app.server.store().add("indicator", HomeJobsTest.record("{\"Description\": \"" + task + "\", \"OrganizationId\": 1, "
                    + "\"Tactic_TacticId\": " + tactic + ", \"TargetValue\": 4, \"StartDate\": \"2024-05-06T00:00:00\", "
                    + "\"DueDate\": \"2024-05-08T00:00:00\"}"), "IndicatorId");
        }
        // Signing in comes after seeding, so the first load already sees the tactic and its
        // indicators.
        home = app.signIn();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // My Space reopens on the list last shown (a static of the app); the next test starts afresh
        HomeActivity.isTasksMySpace = false;
        app.stop();
    }

    String screen() {
        return HomeJobsTest.screen(home);
    }

    /**
     * Measures and lays the list out in a 1000 by 2000 box so it creates row views, repeating
     * until exactly this many rows are attached.
     */
    static void layout(RecyclerView list, int rows) {
        CustomerJobsTest.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == rows;
        });
    }

    void menu(int id) {
        // Pending work is drained before and after the action so the menu exists and its effects
        // have run.
        AppDriver.idle();
        home.getToolbar().getMenu().performIdentifierAction(id, 0);
        AppDriver.idle();
    }

    boolean signed(int index) {
        // An indicator counts as signed when its stored record has a SignedById field; index
        // follows the store's order.
        return app.server.store().list("indicator").get(index).has("SignedById");
    }

    /** My Space viewed as weekly tasks (its one week counts 19), then that week's tasks, laid out. */
    private RecyclerView openWeekTasks() {
        // the view-as menu: weekly tasks
        HomeJobsTest.mySpace(home, R.id.action_weekly);
        RecyclerView weeks = HomeJobsTest.shown(home).getView().findViewById(R.id.recycler_view_teams);
        // The list must have its adapter and hold exactly one week before it is laid out.
        CustomerJobsTest.waitFor(() -> weeks.getAdapter() != null && weeks.getAdapter().getItemCount() == 1);
        layout(weeks, 1);
        assertTrue(AppDriver.texts(weeks).contains("19"));
        // Tapping the week's count opens that week's tasks.
        weeks.getChildAt(0).findViewById(R.id.linear_layout_measures_count).performClick();

        CustomerJobsTest.waitFor(() -> HomeJobsTest.shown(home) instanceof MySpaceMeasuresFragment);
        RecyclerView tasks = HomeJobsTest.shown(home).getView().findViewById(R.id.recycler_view_teams);
        layout(tasks, 2);
        return tasks;
    }

    /** A week's tasks searched, then the search cleared: all its tasks show again. */
    @Test
    public void weekTasksSearchedThenCleared() {
        RecyclerView tasks = openWeekTasks();
        MySpaceMeasuresFragment week = (MySpaceMeasuresFragment) HomeJobsTest.shown(home);
        AppDriver.idle();

        // Passing false filters the list as typed, with no submit.
        week.searchView.setQuery("Lift", false);
        layout(tasks, 1);
        assertTrue(tasks.getVisibility() == android.view.View.VISIBLE && AppDriver.texts(tasks).contains("Lift beams"));
        week.searchView.setQuery("", false);
        layout(tasks, 2);
        assertTrue(AppDriver.texts(tasks).contains("Pour concrete"));
    }

    /** A task's actual and target values with fractions show them on its row. */
    @Test
    public void weekTaskRowShowsFractions() {
        // The first indicator is changed before the list opens, so its rows load the new values.
        app.server.store().update("indicator", app.server.store().list("indicator").get(0).get("Id").getAsInt(),
                HomeJobsTest.record("{\"ActualValue\": 2.5, \"TargetValue\": 4.75}"));
        RecyclerView tasks = openWeekTasks();
        assertTrue(AppDriver.texts(tasks).contains("2.5") && AppDriver.texts(tasks).contains("4.75"));
    }

    @Test
    public void weekTasksAreSignedThenRevoked() {
        RecyclerView tasks = openWeekTasks();
        assertTrue(AppDriver.texts(tasks).contains("Pour concrete") && AppDriver.texts(tasks).contains("Lift beams"));

        // sign mode; signing with no task ticked sends nothing
        menu(R.id.action_commit);
        menu(R.id.action_sign);
        AppDriver.settle();
        assertFalse(signed(0) || signed(1));

        // Rows are laid out again after the menu actions so their checkboxes can be reached.
        layout(tasks, 2);
        ((CheckBox) tasks.getChildAt(0).findViewById(R.id.ch_select_userstory)).setChecked(true);
        ((CheckBox) tasks.getChildAt(1).findViewById(R.id.ch_select_userstory)).setChecked(true);
        menu(R.id.action_sign);
        CustomerJobsTest.waitFor(() -> signed(0) && signed(1));
        layout(tasks, 2);
        // "Me" appears once the rows show the signed-in user as signer; the stored signer id is
        // then 1.
        CustomerJobsTest.waitFor(() -> AppDriver.texts(tasks).contains("Me"));
        assertEquals(1, app.server.store().list("indicator").get(0).get("SignedById").getAsInt());

        // revoke the first one's signature
        menu(R.id.action_commit);
        // Sign mode is entered afresh, and only the first row is ticked for revoking.
        layout(tasks, 2);
        ((CheckBox) tasks.getChildAt(0).findViewById(R.id.ch_select_userstory)).setChecked(true);
        menu(R.id.action_revoke);
        // Only the first signature goes; the second must stay.
        CustomerJobsTest.waitFor(() -> !signed(0));
        assertTrue(signed(1));
    }
}
