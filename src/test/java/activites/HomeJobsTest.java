package activites;

import static org.junit.Assert.assertTrue;

import android.view.View;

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

import activites.projects.TeamDetailsFirstScreenFragment;

/** H1 projects list, H5 My Space, H9 notifications: from sign-in through the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private AppDriver app;
    private int teamId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        JsonObject state = record("{\"Name\": \"Planning\", \"OrganizationId\": 1}");
        app.server.store().add("state", state);
        teamId = app.server.store().add("team", record("{\"Name\": \"Apollo launch\", \"OrganizationId\": 1, "
                + "\"ProjectManagerId\": 1, \"StateId\": " + state.get("Id") + "}")).get("Id").getAsInt();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    static JsonObject record(String json) {
        return new com.google.gson.JsonParser().parse(json).getAsJsonObject();
    }

    static String screen(HomeActivity home) {
        return AppDriver.texts(home.getWindow().getDecorView());
    }

    static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view_left)).getMenu().performIdentifierAction(item, 0);
        AppDriver.idle();
    }

    @Test
    public void projectsListGroupsTheProjectsByState() {
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer)
                instanceof OrganizationChartFragment);
    }

    @Test
    public void mySpaceListsTheProjectsIManage() {
        HomeActivity home = app.signIn();
        drawer(home, R.id.nav_myspace);
        AppDriver.waitFor(() -> screen(home).contains("Apollo launch"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer)
                instanceof MySpaceFragment);
    }

    @Test
    public void dashboardOpensAProjectsFeatures() {
        app.server.store().add("goob", record("{\"Title\": \"Reach orbit\", \"OrganizationId\": 1, \"TeamId\": " + teamId + "}"));
        HomeActivity home = app.signIn();
        drawer(home, R.id.nav_dashboard);
        RecyclerView list = home.findViewById(R.id.recycler_view_dashboard_functions);
        AppDriver.waitFor(() -> list.getAdapter() != null && screen(home).contains("Apollo launch"));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer)
                instanceof DashboardObjectivesFragment && screen(home).contains("Reach orbit"));
    }

    @Test
    public void notificationOpensItsProject() {
        app.server.store().add("notification", record("{\"OrganizationId\": 1, \"ToUserId\": 1, \"UserId\": 1, "
                + "\"Text\": \"Apollo launch was created\", \"ObjectId\": " + teamId + ", \"notificationType\": 10, "
                + "\"notificationActionType\": 0, \"IsRead\": false, \"CreationDate\": \"2024-05-01T10:00:00\"}"));
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> screen(home).contains("Planning"));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.END, false);
        RecyclerView list = home.findViewById(R.id.recycler_view_notifications);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertTrue(AppDriver.texts(row).contains("Apollo launch was created"));
        row.findViewById(R.id.notification_container_relative_layout).performClick();
        AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer)
                instanceof TeamDetailsFirstScreenFragment);
    }
}
