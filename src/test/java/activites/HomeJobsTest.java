/*
 * Robolectric tests of the home screen after sign-in, against AppDriver's fake server: the chart
 * grouped by state, search with a match, without one and offline, My Space, the dashboard's
 * drill-down to a story's measures, and the notifications drawer and bell count. setUp seeds one
 * state and one project led by user 1, and turns on real spinner selection through a system
 * property that tearDown clears. The static helpers (record, shown, laidOut, drawer, mySpace,
 * assertNotified and the rest) are package-visible; other test classes here use record and shown
 * to seed the store and read the shown fragment. Tests poll the screen's texts with
 * AppDriver.waitFor before asserting, since the screens fill from the server's answers after
 * sign-in returns.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Projects list, search, My Space, dashboard, notifications: from sign-in through the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Driver owning the fake server; fresh per test, stopped in tearDown.
     */
    private AppDriver app;
    /**
     * Store id of the project seeded in setUp; tests link features, sprints, customers and
     * notifications to it.
     */
    private int teamId;

    @Before
    public void setUp() throws Exception {
        // a spinner reports its selection after layout, as on a device (not from setSelection itself)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The driver is created only after the property is set, so the app under test starts with
        // real spinner selection.
        app = new AppDriver();
        JsonObject state = record("{\"Name\": \"Planning\", \"OrganizationId\": 1}");
        app.server.store().add("state", state);
        // The project is led by user 1 and sits in the Planning state just added, which is why
        // most tests wait for "Planning" on screen after sign-in.
        teamId = app.server.store().add("team", record("{\"Name\": \"Apollo launch\", \"OrganizationId\": 1, "
                + "\"Leader_UserId\": 1, \"StateId\": " + state.get("Id") + "}")).get("Id").getAsInt();
    }

    @After
    public void tearDown() {
        // Cleared so other test classes in the same JVM run with the default spinner behavior.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        app.stop();
    }

    /** The server holds a notification for the user, of the kind (type) that the list opens, on the record. */
    static void assertNotified(AppDriver app, int to, int type, int objectId) {
        // Passes when any one stored notification matches all three of recipient, notificationType
        // and ObjectId at once.
        assertTrue(app.server.store().list("notification").stream().anyMatch(n -> n.get("ToUserId").getAsInt() == to
                && n.get("notificationType").getAsInt() == type && n.get("ObjectId").getAsInt() == objectId));
    }

    static JsonObject record(String json) {
        // Parses JSON text into an object for the store's add and update; Gson throws on malformed
        // text or on text that is not a JSON object.
        return new com.google.gson.JsonParser().parse(json).getAsJsonObject();
    }

    static String screen(HomeActivity home) {
        // Texts of the whole window, so drawers and the toolbar count as well as the shown
        // fragment.
        return AppDriver.texts(home.getWindow().getDecorView());
    }

    static androidx.fragment.app.Fragment shown(HomeActivity home) {
        // Null until a fragment has been put into the container.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    /** The texts of a list's rows, all laid out. */
    static String laidOut(RecyclerView list) {
        // measure(0, 0) passes an unspecified spec of size 0, and layout then gives a 1000 by 4000
        // area so the rows are bound as child views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return AppDriver.texts(list);
    }

    static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view_left)).getMenu().performIdentifierAction(item, 0);
        AppDriver.idle();
    }

    /**
     * Opens My Space and, once its first loads have answered, views it as the toolbar menu's item picks (projects or
     * weekly tasks): it starts both lists at once, and the one that answers last is the one shown.
     */
    static void mySpace(HomeActivity home, int viewAs) {
        drawer(home, R.id.nav_myspace);
        CustomerJobsTest.waitFor(() -> shown(home) instanceof MySpaceFragment);
        // Settling first lets both of My Space's first loads answer, so the one the menu picks is
        // not replaced by a late answer.
        AppDriver.settle();
        SharedServicesJobsTest.popupItem(home.getToolbarRightImageView(), viewAs);
    }

    @Test
    public void projectsListGroupsTheProjectsByState() {
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        // After sign-in the container shows the chart, which groups projects under state names
        // such as Planning.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer)
                instanceof OrganizationChartFragment);
    }

    @Test
    public void searchFindsAProjectByName() {
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        ((OrganizationChartFragment) shown(home)).searchView.findViewById(R.id.search_button).performClick();
        AppDriver.waitFor(() -> shown(home) instanceof OrganizationItemSelectionFragment
                && ((OrganizationItemSelectionFragment) shown(home)).searchView != null);
        // before anything is typed, a note says what can be searched
        assertTrue(AppDriver.texts(shown(home).getView()).contains("Search by name for a project"));
        ((OrganizationItemSelectionFragment) shown(home)).searchView.setQuery("apollo", true);
        ProfileJobsTest.later();
        AppDriver.waitFor(() -> AppDriver.texts(shown(home).getView()).contains("Apollo launch"));
    }

    @Test
    public void searchWithoutAMatchSaysSo() {
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        ((OrganizationChartFragment) shown(home)).searchView.findViewById(R.id.search_button).performClick();
        AppDriver.waitFor(() -> shown(home) instanceof OrganizationItemSelectionFragment
                && ((OrganizationItemSelectionFragment) shown(home)).searchView != null);
        ((OrganizationItemSelectionFragment) shown(home)).searchView.setQuery("zeppelin", true);
        ProfileJobsTest.later();
        AppDriver.waitFor(() -> AppDriver.texts(shown(home).getView()).contains("No matches found"));
    }

    /** Offline, the search says so and searches nothing; back online, retry finds the project. */
    @Test
    public void searchOfflineSaysSoThenRetries() {
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        ((OrganizationChartFragment) shown(home)).searchView.findViewById(R.id.search_button).performClick();
        AppDriver.waitFor(() -> shown(home) instanceof OrganizationItemSelectionFragment
                && ((OrganizationItemSelectionFragment) shown(home)).searchView != null);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the retry; setting the active
        // one to null makes the app see no connection.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(null);
        ((OrganizationItemSelectionFragment) shown(home)).searchView.setQuery("apollo", true);
        ProfileJobsTest.later();
        AppDriver.waitFor(() -> AppDriver.texts(shown(home).getView()).contains("Please connect to the internet"));
        // While offline no result row is shown, only the message.
        assertTrue(!AppDriver.texts(shown(home).getView()).contains("Apollo launch"));

        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(online);
        // The retry button reruns the search without the query being typed again.
        shown(home).getView().findViewById(R.id.retryButton).performClick();
        ProfileJobsTest.later();
        AppDriver.waitFor(() -> AppDriver.texts(shown(home).getView()).contains("Apollo launch"));
        assertTrue(!AppDriver.texts(shown(home).getView()).contains("Please connect to the internet"));
    }

    /** What I head, each row with its head and what it sits under (a customer its organization, a project its customer). */
    @Test
    public void mySpaceListsTheProjectsIManage() {
        int customer = app.server.store().add("beneficiary", record("{\"Name\": \"Contoso\", \"VPUser_UserId\": 1, "
                + "\"OrganizationId\": 1}"), "BeneficiaryId").get("Id").getAsInt();
        app.server.store().update("team", teamId, record("{\"Beneficiary_BeneficiaryId\": " + customer + "}"));
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        mySpace(home, R.id.action_projects);
        RecyclerView rows = home.findViewById(R.id.recycler_view_teams);
        AppDriver.waitFor(() -> laidOut(rows).contains("Apollo launch"));
        assertTrue(shown(home) instanceof MySpaceFragment);
        laidOut(rows); // a second answer may have set the list again after the wait
        // The project row carries its leader's name after a dash and its customer; the customer
        // row carries the organization's name.
        String project = AppDriver.texts(SprintJobsTest.measureRow(rows, "Apollo launch"));
        assertTrue(project, project.contains("- Amal Haddad") && project.contains("Contoso"));
        assertTrue(AppDriver.texts(SprintJobsTest.measureRow(rows, "Contoso")).contains("Northwind Projects"));
    }

    /** The dashboard's project → feature → user story, each with its score: its measures, charted in the year their sprint is due. */
    @Test
    public void dashboardDrillsDownToAStorysMeasures() {
        // Feature, user story and sprint are chained by ids onto the seeded project; the sprint is
        // stored as a keypoint.
        int goob = UserStoryJobsTest.addFeature(app, teamId, "Reach orbit");
        int story = UserStoryJobsTest.addStory(app, goob, "Pay by card");
        int sprint = SprintJobsTest.addSprint(app, teamId, "Sprint one");
        // The sprint's dates fix the year the measures screen opens on.
        app.server.store().update("keypoint", sprint, record("{\"StartDate\": \"2025-03-01T00:00:00\", \"DueDate\": \"2025-03-31T00:00:00\"}"));
        // Target 10 and actual 4 on the story, within the sprint: the score 40 the asserts expect
        // at feature and story levels.
        app.server.store().add("measure", record("{\"KeyPointId\": " + sprint + ", \"KeyResultId\": " + story
                + ", \"TargetValue\": 10, \"ActualValue\": 4, \"Owner_UserId\": 1, \"OrganizationId\": 1}"));
        // A project with no leader, listed on the first tab but not on the second, which shows the
        // tab switch took effect.
        app.server.store().add("team", record("{\"Name\": \"Unled\", \"OrganizationId\": 1}"), "TeamId");
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        drawer(home, R.id.nav_dashboard);
        RecyclerView list = home.findViewById(R.id.recycler_view_dashboard_functions);
        // Waits for both rows, so the first tab has loaded before the second is chosen.
        AppDriver.waitFor(() -> list.getAdapter() != null && laidOut(list).contains("Apollo launch") && laidOut(list).contains("Unled"));
        laidOut(list);
        // A row names its project's lead; the second tab (GetMyTeams) keeps the projects I lead
        assertTrue(AppDriver.texts(SprintJobsTest.measureRow(list, "Apollo launch")).contains("Amal Haddad"));
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout_filter_my_fucntions)).getTabAt(1).select();
        AppDriver.waitFor(() -> laidOut(list).contains("Apollo launch") && !laidOut(list).contains("Unled"));
        laidOut(list);
        // After the tab switch only Apollo is left, so the first child is its row.
        list.getChildAt(0).performClick();
        AppDriver.waitFor(() -> shown(home) instanceof DashboardObjectivesFragment && screen(home).contains("Reach orbit"));
        assertTrue(AppDriver.texts(SprintJobsTest.measureRow(shown(home).getView(), "Reach orbit")).contains("40"));
        SprintJobsTest.measureRow(shown(home).getView(), "Reach orbit").findViewById(R.id.dashboard_objectives_row_card_view).performClick();
        AppDriver.waitFor(() -> shown(home) instanceof DashboardKeyResultsFragment && screen(home).contains("Pay by card"));
        assertTrue(AppDriver.texts(SprintJobsTest.measureRow(shown(home).getView(), "Pay by card")).contains("40"));
        SprintJobsTest.measureRow(shown(home).getView(), "Pay by card").findViewById(R.id.dashboard_objectives_row_card_view).performClick();
        AppDriver.waitFor(() -> shown(home) instanceof DashboardMeasuresFragment);
        TextView year = home.findViewById(R.id.dashboard_measures_year_text_view);
        // The year shown matches the sprint's dates.
        AppDriver.waitFor(() -> year.getText().toString().equals("2025"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.dashboard_measures_card_view).getVisibility());
        // once the month strip has scrolled to the window's months, the March measure is drawn
        AppDriver.settle();
        lecho.lib.hellocharts.view.LineChartView chart = home.findViewById(R.id.chart);
        // One point, the single measure, plotted at 40.
        assertEquals(1, chart.getLineChartData().getLines().get(0).getValues().size());
        assertEquals(40, chart.getLineChartData().getLines().get(0).getValues().get(0).getY(), 0);
    }

    @Test
    public void notificationOpensItsSprint() {
        // The notification below points at this sprint by ObjectId, with type 4, the kind that
        // opens a sprint.
        int sprint = app.server.store().add("keypoint", record("{\"Name\": \"Sprint one\", \"OrganizationId\": 1, \"TeamId\": "
                + teamId + ", \"StartDate\": \"2024-05-01T00:00:00\", \"DueDate\": \"2024-05-14T00:00:00\"}"), "KeyPointId").get("Id").getAsInt();
        app.server.store().add("notification", record("{\"OrganizationId\": 1, \"ToUserId\": 1, \"UserId\": 1, "
                + "\"Text\": \"Sprint one was created\", \"ObjectId\": " + sprint + ", \"notificationType\": 4, "
                + "\"notificationActionType\": 0, \"IsRead\": false, \"CreationDate\": \"2024-05-01T10:00:00\"}"));
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened at the end side without animation, so the list is on screen at once.
        drawer.openDrawer(GravityCompat.END, false);
        RecyclerView list = home.findViewById(R.id.recycler_view_notifications);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // the container a person taps is drawn and holds the notification's text
        View tapped = list.getChildAt(0).findViewById(R.id.notification_container_relative_layout);
        // A height above 0 shows the container was laid out, not only present.
        assertTrue(tapped.getHeight() > 0 && AppDriver.texts(tapped).contains("Sprint one was created"));
        tapped.performClick();
        AppDriver.waitFor(() -> shown(home) instanceof KeyPointsDetailsContainerFragment && screen(home).contains("Sprint one"));
    }

    /** A push while the app is open puts its count on the bell; a push of zero, once all are read, takes it off. */
    @Test
    public void pushedCountOfZeroHidesTheBellCount() {
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        for (String count : new String[] {"3", "0"}) {
            // Each push starts the messaging service with a "count" extra: "3" must show the
            // bell's count and "0" hide it.
            org.robolectric.Robolectric.buildService(services.FCMCallbackService.class,
                    new android.content.Intent().putExtra("count", count)).create().startCommand(0, 1);
            AppDriver.settle();
            // The count view is a static field of the chart fragment, read directly.
            assertEquals(count.equals("0") ? View.GONE : View.VISIBLE, OrganizationChartFragment.notificationsCountTextView.getVisibility());
        }
    }

    @Test
    public void eachNotificationIsListedOnce() {
        for (String text : new String[] {"Sprint one was created", "Sprint two was created"}) {
            // Two unread notifications of the same type and time for user 1.
            app.server.store().add("notification", record("{\"OrganizationId\": 1, \"ToUserId\": 1, \"UserId\": 1, \"Text\": \""
                    + text + "\", \"notificationType\": 4, \"notificationActionType\": 0, \"IsRead\": false, "
                    + "\"CreationDate\": \"2024-05-01T10:00:00\"}"));
        }
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        RecyclerView list = home.findViewById(R.id.recycler_view_notifications);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // laid out, the short list asks for the next page
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Waiting for the load-more bar to hide lets the next-page request answer; the count must
        // still be 2, with no row listed twice.
        AppDriver.waitFor(() -> !home.findViewById(R.id.progressbarLoadMore).isShown());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
