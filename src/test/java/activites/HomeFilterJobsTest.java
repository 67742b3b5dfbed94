/*
 * Drives the home screen's project chart through its filter screens against the fake server of
 * AppDriver. Each test seeds the store, signs in, opens the filter bar, picks a filter row by its
 * position, ticks rows, and backs out with the toolbar arrow, then reads the result off the chart.
 * setUp seeds two projects in different states, worth 300 and 40, so the open total shows which
 * filter applies: 340 unfiltered, 300 or 40 after. The chart's filter model is a static field, so
 * tearDown resets it between tests.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Filter the projects list (by state, by project manager), filter it by category and by tag: chart → filters → choice → back to the chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFilterJobsTest {

    /**
     * A fresh driver per test, owning the fake server; tearDown stops it.
     */
    private AppDriver app;
    /**
     * Set only by startOnTheChart, so every helper that reads views must run after it.
     */
    private HomeActivity home;
    /**
     * Store ids of the two seeded projects, kept so a test can change their leader, state or
     * category.
     */
    private int apollo;
    private int gemini;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Both states belong to organization 1; the Id the store assigns is what project() stores
        // as StateId.
        JsonObject planning = app.server.store().add("state", HomeJobsTest.record("{\"StateText\": \"Planning\", \"OrganizationId\": 1}"));
        JsonObject done = app.server.store().add("state", HomeJobsTest.record("{\"StateText\": \"Delivered\", \"OrganizationId\": 1}"));
        // Apollo sits in Planning with 300, Gemini in Delivered with 40; a filter that drops one
        // leaves the other's value as the open total.
        apollo = project("Apollo", planning.get("Id").getAsInt(), 300);
        gemini = project("Gemini", done.get("Id").getAsInt(), 40);
    }

    @After
    public void tearDown() {
        // the chart's filter is static: leave none behind for the next test
        OrganizationChartFragment.filtrationModel = new pojo.OrgFiltration();
        // Runs after the static filter reset, so the next test's chart starts with no filter.
        app.stop();
    }

    /** A project of the state, as the add form stores it, with its total value. */
    int project(String name, int state, int value) {
        // The project is led by user 1 and counts toward the open total by its TeamTotalValue; the
        // store's assigned Id is returned.
        return app.server.store().add("team", HomeJobsTest.record("{\"Name\": \"" + name + "\", \"OrganizationId\": 1, "
                + "\"Leader_UserId\": 1, \"StateId\": " + state + ", \"TeamTotalValue\": " + value + "}"), "TeamId").get("Id").getAsInt();
    }

    Fragment shown() {
        // The fragment currently in the home screen's container, which every wait below checks the
        // type of.
        return HomeJobsTest.shown(home);
    }

    String openProjects() {
        // The open total above the chart, e.g. "340 AED" with both seeded projects open.
        return ((TextView) home.findViewById(R.id.tv_opened_projects)).getText().toString();
    }

    /** The chart's group rows. */
    String chart() {
        // Measured and laid out by hand on a 1000 by 4000 area, so the adapter's rows exist as
        // child views before their texts are read.
        RecyclerView rows = home.findViewById(R.id.organization_chart_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return AppDriver.texts(rows);
    }

    /** The chart, whose open total sums the open projects' values (300 and 40). */
    void startOnTheChart() {
        home = app.signIn();
        // Waits for both the Delivered group and the 300 + 40 = 340 total, so the chart has its
        // data before any filter is touched.
        AppDriver.waitFor(() -> chart().contains("Delivered") && openProjects().equals("340 AED"));
    }

    /** The filter bar above the chart, then the filter's row on the filters screen. */
    void openFilter(int row, Class<? extends Fragment> screen) {
        // The row is a position in the filters list: the tests use 6 for state, 1 for project
        // managers, 8 for category and 9 for tag.
        home.findViewById(R.id.relative_filtration_layout).performClick();
        AppDriver.waitFor(() -> shown() instanceof OrganizationFilterationFragment);
        CustomerJobsTest.clickRow(shown().getView().findViewById(R.id.rc_filtration), row);
        AppDriver.waitFor(() -> screen.isInstance(shown()));
    }

    /** The row of a filter list that shows this text. */
    void tick(int list, String text) {
        RecyclerView rows = shown().getView().findViewById(list);
        // Laid out again on each poll, since the list may fill only after its fragment is shown.
        AppDriver.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            return AppDriver.texts(rows).contains(text);
        });
        // Taps the first row whose texts contain the text, so the match is by substring, not exact
        // text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
                // Lets the tap's handlers run before the caller backs out or taps again.
                AppDriver.idle();
                return;
            }
        }
    }

    /** The toolbar's back arrow. */
    void back() {
        ViewGroup toolbar = home.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The arrow is found among the toolbar's children by the identity of its drawable with
            // the toolbar's navigation icon.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == home.getToolbar().getNavigationIcon()) {
                child.performClick();
                AppDriver.idle();
                return;
            }
        }
        // Reached when no child holds the navigation icon, so a test fails here instead of
        // silently staying on the same screen.
        throw new AssertionError("no back arrow");
    }

    String filterRows() {
        // The filters list, whose rows show summaries such as "1 State" or "1 Category" once a
        // filter is set.
        RecyclerView rows = shown().getView().findViewById(R.id.rc_filtration);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return AppDriver.texts(rows);
    }

    @Test
    public void stateFilterLeavesTheChosenStatesProjects() {
        startOnTheChart();
        assertTrue(chart().contains("300 AED") && chart().contains("40 AED"));
        // Ticking Delivered removes that state's project: the total drops from 340 to 300 and only
        // the Planning group stays.
        openFilter(6, FilterByStatesFragment.class);
        tick(R.id.rc_states, "Delivered");
        back();
        // The first back lands on the filters list, whose state row then counts one; the second
        // returns to the chart.
        AppDriver.waitFor(() -> shown() instanceof OrganizationFilterationFragment && filterRows().contains("1 State"));
        back();
        AppDriver.waitFor(() -> shown() instanceof OrganizationChartFragment && openProjects().equals("300 AED"));
        assertFalse(chart().contains("Delivered"));
        assertTrue(chart().contains("Planning"));
        // The badge beside the filter bar counts the active filters.
        assertEquals("(1)", ((TextView) home.findViewById(R.id.tv_filter_count)).getText().toString());
    }

    @Test
    public void projectManagerFilterLeavesTheTickedManagersProjects() {
        int sami = app.server.store().add("user", HomeJobsTest.record("{\"UserFirstName\": \"Sami\", \"UserLastName\": \"Nasr\", "
                + "\"UserEmailAddress\": \"sami@example.org\", \"OrganizationId\": 1}"), "UserId").get("Id").getAsInt();
        // both in Planning: that group's list shows only the projects the filter leaves
        app.server.store().update("team", gemini, HomeJobsTest.record("{\"Leader_UserId\": " + sami + ", \"StateId\": "
                + app.server.store().get("team", apollo).get("StateId") + "}"));
        // Both projects are now in Planning, so the total alone would not show the filter: the
        // group's list is opened below.
        startOnTheChart();
        openFilter(1, FilterByProjectManagersFragment.class);
        // every manager starts ticked: unticking Sami leaves Amal's projects
        tick(R.id.rc_project_managers, "Sami Nasr");
        back();
        AppDriver.waitFor(() -> shown() instanceof OrganizationFilterationFragment);
        back();
        AppDriver.waitFor(() -> shown() instanceof OrganizationChartFragment && openProjects().equals("300 AED"));
        // Tapping the Planning group on the chart opens its project list, where only the projects
        // the filter leaves should appear.
        tick(R.id.organization_chart_recycler_view, "Planning");
        AppDriver.waitFor(() -> shown() instanceof AllTeamsFragment && AppDriver.texts(shown().getView()).contains("Apollo"));
        assertFalse(AppDriver.texts(shown().getView()).contains("Gemini"));
    }

    @Test
    public void categoryThenTagFilterTheProjects() {
        // Apollo gets Hardware and Gemini Software, so unticking one category leaves exactly one
        // project's value.
        int hardware = app.server.store().add("category", HomeJobsTest.record("{\"Text\": \"Hardware\", \"OrganizationId\": 1}")).get("Id").getAsInt();
        int software = app.server.store().add("category", HomeJobsTest.record("{\"Text\": \"Software\", \"OrganizationId\": 1}")).get("Id").getAsInt();
        app.server.store().update("team", apollo, HomeJobsTest.record("{\"CategoryId\": " + hardware + "}"));
        app.server.store().update("team", gemini, HomeJobsTest.record("{\"CategoryId\": " + software + "}"));
        int urgent = app.server.store().add("tag", HomeJobsTest.record("{\"Text\": \"urgent\", \"OrganizationId\": 1}")).get("Id").getAsInt();
        // The "later" tag is linked to no project, and "urgent" only to Gemini through the tagteam
        // record.
        app.server.store().add("tag", HomeJobsTest.record("{\"Text\": \"later\", \"OrganizationId\": 1}"));
        app.server.store().add("tagteam", HomeJobsTest.record("{\"TagId\": " + urgent + ", \"TeamId\": " + gemini + ", \"OrganizationId\": 1}"));
        startOnTheChart();

        // By category: Software unticked leaves Apollo (Hardware)
        openFilter(8, FilterByCategoryFragment.class);
        tick(R.id.rc_filter_by_category, "Software");
        back();
        AppDriver.waitFor(() -> shown() instanceof OrganizationFilterationFragment && filterRows().contains("1 Category"));
        back();
        AppDriver.waitFor(() -> shown() instanceof OrganizationChartFragment && openProjects().equals("300 AED"));

        // By tag, after Reset: only "urgent" ticked leaves Gemini
        home.findViewById(R.id.relative_filtration_layout).performClick();
        AppDriver.waitFor(() -> shown() instanceof OrganizationFilterationFragment && filterRows().contains("1 Category"));
        // The toolbar's right image on the filters screen is the Reset; reading the rows straight
        // after shows the category summary cleared.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertFalse(filterRows().contains("1 Category"));
        CustomerJobsTest.clickRow(shown().getView().findViewById(R.id.rc_filtration), 9);
        AppDriver.waitFor(() -> shown() instanceof FilterByTagFragment);
        // "All" is tapped before "urgent", so urgent ends as the tag the filter keeps.
        tick(R.id.rc_filter_by_tag, "All");
        tick(R.id.rc_filter_by_tag, "urgent");
        back();
        AppDriver.waitFor(() -> shown() instanceof OrganizationFilterationFragment && filterRows().contains("1 Tag"));
        back();
        // 40 is Gemini's value alone, which shows the category filter was cleared by the reset and
        // only the tag filter applies.
        AppDriver.waitFor(() -> shown() instanceof OrganizationChartFragment && openProjects().equals("40 AED"));
    }

    /** By category: a second row tapped right after the first, before the list is laid out again, leaves the first tap's filter. */
    @Test
    public void categoryRowsTappedInQuickSuccession() {
        // These categories are linked to no project: the test checks only the filters list's
        // count.
        app.server.store().add("category", HomeJobsTest.record("{\"Text\": \"Hardware\", \"OrganizationId\": 1}"));
        app.server.store().add("category", HomeJobsTest.record("{\"Text\": \"Software\", \"OrganizationId\": 1}"));
        startOnTheChart();
        openFilter(8, FilterByCategoryFragment.class);
        RecyclerView rows = shown().getView().findViewById(R.id.rc_filter_by_category);
        AppDriver.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            return AppDriver.texts(rows).contains("Software");
        });
        // One pass finds both rows; if a text matched several rows, the last match would be kept.
        View software = null, hardware = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = AppDriver.texts(rows.getChildAt(i));
            software = text.contains("Software") ? rows.getChildAt(i) : software;
            hardware = text.contains("Hardware") ? rows.getChildAt(i) : hardware;
        }
        // Both taps come with no idle or layout between them, the quick succession the test is
        // named for.
        software.performClick();
        hardware.performClick();
        AppDriver.idle();
        back();
        // One category counted means the second tap did not add a second filter.
        AppDriver.waitFor(() -> shown() instanceof OrganizationFilterationFragment && filterRows().contains("1 Category"));
    }
}
