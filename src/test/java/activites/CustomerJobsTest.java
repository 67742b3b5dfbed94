package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.beneficiary.AddBeneficiaryFragment;
import activites.beneficiary.BeneficiaryDetailsSecondScreenFragment;

/** Customers: add (O6), list (O5), home and details (O7, O8), edit (O9). */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

    private AppDriver app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Retrofit delivers answers on the main looper only on a VM that calls itself Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        app = new AppDriver();
        JsonObject territory = new JsonObject();
        territory.addProperty("Name", "North");
        territory.addProperty("OrganizationId", 1);
        app.server.store().add("territory", territory, "TerritoryId");
        home = app.signIn();
        AppDriver.waitFor(() -> current() instanceof OrganizationChartFragment);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    /** AppDriver.waitFor with the clock moving, for the screens' delayed posts (search debounce, pops). */
    static void waitFor(BooleanSupplier condition) {
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static void clickRow(RecyclerView list, int position) {
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > position;
        });
        list.getChildAt(position).performClick();
    }

    @Test
    public void addedCustomerIsStoredAndShown() {
        shadowOf(home).clickMenuItem(R.id.action_add);
        waitFor(() -> current() instanceof AddBeneficiaryFragment);
        View form = current().getView();

        // the harmless mistake: done without a title stores nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertTrue(app.server.store().list("beneficiary").isEmpty());

        ((EditText) form.findViewById(R.id.beneficiary_or_team_title)).setText("Contoso");
        form.findViewById(R.id.beneficiary_vice_president_or_team_team_lead).performClick();
        waitFor(() -> current() instanceof UserSelectionFragment);
        ((EditText) current().getView().findViewById(R.id.search_view)).setText("Amal");
        clickRow(current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        waitFor(() -> current() instanceof AddBeneficiaryFragment && AddBeneficiaryFragment.isVicePresidentEntered);

        current().getView().findViewById(R.id.linear_project_toritory).performClick();
        AppDriver.idle();
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER");
        ListView territories = picker.getDialog().findViewById(R.id.country_code_picker_listview);
        waitFor(() -> territories.getAdapter().getCount() > 0);
        territories.performItemClick(territories.getAdapter().getView(0, null, territories), 0, 0);
        AppDriver.idle();

        home.getToolbarRightImageView().performClick();
        waitFor(() -> current() instanceof BeneficiaryDetailsSecondScreenFragment
                && AppDriver.texts(current().getView()).contains("Contoso"));
        JsonObject stored = app.server.store().list("beneficiary").get(0);
        assertEquals("Contoso", stored.get("Name").getAsString());
        assertEquals(1, stored.get("VPUser_UserId").getAsInt());
        assertEquals(1, stored.get("TerritoryId").getAsInt());
        assertFalse(AppDriver.texts(current().getView()).isEmpty());
    }
}
