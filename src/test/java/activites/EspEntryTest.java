package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.valrelia.ESPScreensJobsTest;
import com.valrelia.activities.ESP_LIB_AddApplicationListing;
import com.valrelia.activities.ESP_LIB_LoginActivity;
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Main_Detail;
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Tabs_Fragment;
import com.valrelia.common.ESP_LIB_SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import services.ESPSettingsService;

/** The ESP item of the home drawer opens the ESP module, pointed at this server's ESP address. */
@RunWith(RobolectricTestRunner.class)
public class EspEntryTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        ESPScreensJobsTest.closeAll();
        entered.pause().stop().destroy();
        app.stop();
    }

    /**
     * What a new process starts with: the library's application object empty, no screen of an
     * earlier test left on the event bus, no dialog of one marked as showing.
     */
    @SuppressWarnings("unchecked")
    public static void freshProcess() throws Exception {
        com.valrelia.ESP_LIB_ESPApplication.Companion.setApplication(null);
        java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new java.util.ArrayList<>(((java.util.Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(s);
        }
        com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_ListFragment.Companion.setIspopUpDialogShowing(false);
    }

    /** The ESP screen last entered (its test closes it, so it leaves the event bus). */
    public static ActivityController<ESPActivityDrawer> entered;

    /** Signs in, lets the home screen find the organization ESP-integrated and opens the ESP item. */
    public static ESPActivityDrawer enterEsp(AppDriver app) {
        JsonObject integrated = new JsonObject();
        integrated.addProperty("IsESPIntegrated", true);
        app.server.store().update("organization", 1, integrated);
        HomeActivity home = app.signIn();
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view_left)).getMenu();
        AppDriver.waitFor(() -> menu.findItem(R.id.nav_esp).isVisible());
        // the settings service that the home screen starts (a device runs it on its own)
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(ESPSettingsService.class.getName(), service.getComponent().getClassName());
        utils.ConstantsUtil.getInstance().setEspDefinationDAO(null);
        Robolectric.buildIntentService(ESPSettingsService.class, service).handleIntent();
        AppDriver.waitFor(() -> utils.ConstantsUtil.getInstance().getEspDefinationDAO() != null);
        menu.performIdentifierAction(R.id.nav_esp, 0);
        Intent next = app.waitForStartedActivity(home);
        assertEquals(ESPActivityDrawer.class.getName(), next.getComponent().getClassName());
        entered = Robolectric.buildActivity(ESPActivityDrawer.class, next).setup();
        return entered.get();
    }

    /** Signs in to ESP on the login screen the module opens; the module then shows its tabs. */
    public static void signInToEsp(AppDriver app, ESPActivityDrawer esp) {
        Intent login = app.waitForStartedActivity(esp);
        assertEquals(ESP_LIB_LoginActivity.class.getName(), login.getComponent().getClassName());
        ESP_LIB_LoginActivity screen = Robolectric.buildActivity(ESP_LIB_LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(com.valrelia.R.id.email_input)).setText(app.seedUserEmail());
        ((EditText) screen.findViewById(com.valrelia.R.id.password_input)).setText(app.seedUserPassword());
        screen.findViewById(com.valrelia.R.id.login_btn).performClick();
        AppDriver.waitFor(() -> esp.getSupportFragmentManager().findFragmentById(R.id.request_fragment) instanceof ESP_LIB_Tabs_Fragment);
    }

    @Test
    public void espItemOpensTheModuleAtThisServer() {
        ESPActivityDrawer esp = enterEsp(app);
        ESP_LIB_SharedPreference pref = new ESP_LIB_SharedPreference(esp);
        assertEquals(app.server.espBaseUrl(), pref.getBaseUrl());
        // not signed in to ESP yet: the module asks for it, the add button stays hidden
        assertFalse(esp.findViewById(R.id.add_fields).isShown());
        signInToEsp(app, esp);
        assertTrue(esp.findViewById(R.id.add_fields).isShown());
        assertTrue(pref.getAccessToken().length() > 0);
    }

    /** A project's Requests row opens the module for that project: a request added there carries it, its list shows only its own. */
    @Test
    public void projectRequestsRowOpensTheModule() {
        int teamId = ObjectiveJobsTest.addProject(app, "Apollo");
        JsonObject integrated = new JsonObject();
        integrated.addProperty("IsESPIntegrated", true);
        app.server.store().update("organization", 1, integrated);
        // another project's trip, as the form stores it
        app.server.store().add("espapplication", HomeJobsTest.record("{\"definitionId\": 2, \"userId\": 1, \"statusId\": 2, \"form\": "
                + app.server.store().get("espdefinition", 2).get("form") + ", \"sectionValues\": [{\"id\": 3, \"instances\": [{\"values\": ["
                + "{\"sectionCustomFieldId\": 4, \"value\": \"Rome\"}, {\"sectionCustomFieldId\": 5, \"value\": \"" + (teamId + 1) + "\"}]}]}]}"));
        HomeActivity home = ObjectiveJobsTest.signIn(app);
        AppDriver.waitFor(() -> ((NavigationView) home.findViewById(R.id.nav_view_left)).getMenu().findItem(R.id.nav_esp).isVisible());
        utils.ConstantsUtil.getInstance().setEspDefinationDAO(null);
        UserStoryJobsTest.openTile(home, teamId, R.id.request_row);
        assertTrue(AppDriver.texts(home.findViewById(R.id.request_row)).contains("Requests"));
        Intent next = app.waitForStartedActivity(home);
        assertEquals(ESPActivityDrawer.class.getName(), next.getComponent().getClassName());
        assertEquals(teamId, ((pojo.DummyTeam) next.getSerializableExtra("teamclass")).getTeamId());
        AppDriver.waitFor(() -> utils.ConstantsUtil.getInstance().getEspDefinationDAO() != null);
        entered = Robolectric.buildActivity(ESPActivityDrawer.class, next).setup();
        ESPActivityDrawer esp = entered.get();
        signInToEsp(app, esp);
        // no request of this project yet: the list says so, with its image
        android.view.View none = esp.findViewById(com.valrelia.R.id.inclnorecord);
        AppDriver.waitFor(none::isShown);
        assertTrue(AppDriver.texts(none).contains("No records"));
        assertTrue(((android.widget.ImageView) none.findViewById(com.valrelia.R.id.ivnorecord)).getDrawable() != null);

        esp.findViewById(R.id.add_fields).performClick();
        ESP_LIB_AddApplicationListing listing = ESPScreensJobsTest.open(esp, ESP_LIB_AddApplicationListing.class);
        ESPScreensJobsTest.waitForRow(listing, listing.findViewById(com.valrelia.R.id.recyclerView), "Trip approval").performClick();
        ESP_LIB_Main_Detail form = ESPScreensJobsTest.open(listing, ESP_LIB_Main_Detail.class);
        List<EditText> fields = new java.util.ArrayList<>();
        AppDriver.waitFor(() -> {
            ESPScreensJobsTest.layout(form);
            fields.clear();
            fields.addAll(ESPScreensJobsTest.inputs(form.findViewById(com.valrelia.R.id.recyclerViewFormdata)));
            return fields.size() == 2;
        });
        assertEquals(String.valueOf(teamId), fields.get(1).getText().toString());
        fields.get(0).setText("Paris");
        AppDriver.idle();
        form.findViewById(com.valrelia.R.id.submit_btn).performClick();
        AppDriver.waitFor(form::isFinishing);
        RecyclerView list = esp.findViewById(com.valrelia.R.id.rvMainList);
        ESPScreensJobsTest.waitForRow(esp, list, "Paris");
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(none.isShown());
    }

    /** From the drawer: the module's login screen offers Idenedi, whose page is this server's. */
    @Test
    public void idenediSignInOpensThisServersPage() {
        ESPActivityDrawer esp = enterEsp(app);
        Intent login = app.waitForStartedActivity(esp);
        ESP_LIB_LoginActivity screen = Robolectric.buildActivity(ESP_LIB_LoginActivity.class, login).setup().get();
        android.view.View button = screen.findViewById(com.valrelia.R.id.idenedi_login_btn);
        assertTrue(button.isShown());
        button.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.valrelia.activities.ESP_LIB_WebViewScreenActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(app.server.espBaseUrl()
                + "idenedi/authorization/?response_type=code&client_id=esp-mobile&"));
    }
}
