/*
 * Drives the customer screens against the stub server: the add form, the details screen, the chart
 * grouped by customer, and editing and deleting behind a password. setUp seeds a territory before
 * signing in, so the territory picker has a row to choose, and waits for the organization chart.
 * The static helpers take the HomeActivity as an argument and are also called from other test
 * classes. addThroughForm needs the add form to be showing and leaves the details screen of the
 * new customer up. tearDown resets the chart's static grouping before stopping the driver.
 */
package activites;

import static org.junit.Assert.assertEquals;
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
import activites.beneficiary.EditBeneficiaryFragment;

/** Customers: add, details and delete, edit. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

    private AppDriver app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        JsonObject territory = new JsonObject();
        territory.addProperty("Name", "North");
        territory.addProperty("OrganizationId", 1);
        // Seeded before sign-in so the picker opened from the form lists it as its first row.
        app.server.store().add("territory", territory, "TerritoryId");
        home = app.signIn();
        // Tests begin once the chart is the container's fragment.
        AppDriver.waitFor(() -> current() instanceof OrganizationChartFragment);
    }

    @After
    public void tearDown() {
        // the chart's grouping is static: leave the default behind for the next test
        OrganizationChartFragment.filtrationModel = new pojo.OrgFiltration();
        app.stop();
    }

    Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    /** AppDriver.waitFor with the clock moving, for the screens' delayed posts (search debounce, pops). */
    static void waitFor(BooleanSupplier condition) {
        // Each poll first moves the looper clock by 100 ms, on top of the 20 ms that
        // AppDriver.waitFor idles per turn. At 120 ms per poll, a post delayed by 300 ms runs by
        // the third poll.
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Measures and lays the list out on every poll, because rows exist only after a layout. It
     * waits until there are more children than the position (position 0 needs one) before tapping
     * that row.
     */
    static void clickRow(RecyclerView list, int position) {
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > position;
        });
        list.getChildAt(position).performClick();
        // pickers hand the choice back 500 ms after popping
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Through the form: projects chart menu add, title, owner and territory picked, done. */
    void addThroughForm(String title) {
        addThroughForm(home, title);
    }

    /**
     * Fills the add form that must already be current: title, first user as owner, first
     * territory, then done. It returns once the details screen shows the title.
     */
    static void addThroughForm(HomeActivity home, String title) {
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.beneficiary_or_team_title)).setText(title);
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.beneficiary_vice_president_or_team_team_lead).performClick();
        waitFor(() -> ObjectiveJobsTest.current(home) instanceof UserSelectionFragment);
        clickRow(ObjectiveJobsTest.current(home).getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        // The form is back when it shows the picked owner's name, which proves the choice arrived
        // from the picker.
        waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddBeneficiaryFragment && AppDriver.texts(ObjectiveJobsTest.current(home).getView()).contains("Amal Haddad"));

        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_project_toritory).performClick();
        AppDriver.idle();
        // The territory picker is a dialog fragment found by its tag, and its rows load
        // asynchronously, hence the wait on the adapter count.
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER");
        ListView territories = picker.getDialog().findViewById(R.id.country_code_picker_listview);
        waitFor(() -> territories.getAdapter().getCount() > 0);
        // The click is given a freshly made row view for position 0, since the dialog's list need
        // not have laid out any child.
        territories.performItemClick(territories.getAdapter().getView(0, null, territories), 0, 0);
        AppDriver.idle();

        home.getToolbarRightImageView().performClick();
        waitFor(() -> ObjectiveJobsTest.current(home) instanceof BeneficiaryDetailsSecondScreenFragment
                && AppDriver.texts(ObjectiveJobsTest.current(home).getView()).contains(title));
    }

    void openAddForm() {
        // Picks the add item of the activity's options menu, which opens the add form.
        shadowOf(home).clickMenuItem(R.id.action_add);
        waitFor(() -> current() instanceof AddBeneficiaryFragment);
    }

    /** Opens the toolbar's overflow popup (an androidx PopupMenu) and picks the item with this id. */
    void clickPopupItem(int id) {
        clickPopupItem(home, id);
    }

    /**
     * Opens the overflow popup and clicks every entry whose id matches. When no entry matches,
     * nothing is clicked and the test goes on unchanged.
     */
    static void clickPopupItem(HomeActivity home, int id) {
        home.getFunctionOverflowImageButton().performClick();
        AppDriver.idle();
        android.widget.PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view wraps its list, so the first ListView found in it is taken.
        ListView items = findList(window.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                items.performItemClick(null, i, 0);
            }
        }
        AppDriver.idle();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Covers two rejected submits, then a real one, then the chart row for the new customer.
     */
    @Test
    public void addedCustomerIsStoredAndShown() {
        openAddForm();
        ProjectJobsTest.assertTileShows(current().getView(), R.id.linear_project_toritory, "Territory");
        // the harmless mistake: done without a title stores nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // The store stays empty after done without a title.
        assertTrue(app.server.store().list("beneficiary").isEmpty());
        // an owner picked on a form left by back is not taken by the next form: done without one stores nothing
        current().getView().findViewById(R.id.beneficiary_vice_president_or_team_team_lead).performClick();
        waitFor(() -> current() instanceof UserSelectionFragment);
        clickRow(current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        waitFor(() -> current() instanceof AddBeneficiaryFragment && AppDriver.texts(current().getView()).contains("Amal Haddad"));
        // Leaving by back must drop the owner picked on this form.
        home.onBackPressed();
        waitFor(() -> !(current() instanceof AddBeneficiaryFragment));
        openAddForm();
        ((EditText) current().getView().findViewById(R.id.beneficiary_or_team_title)).setText("Contoso");
        current().getView().findViewById(R.id.linear_project_toritory).performClick();
        AppDriver.idle();
        ListView territories = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER"))
                .getDialog().findViewById(R.id.country_code_picker_listview);
        waitFor(() -> territories.getAdapter().getCount() > 0);
        territories.performItemClick(territories.getAdapter().getView(0, null, territories), 0, 0);
        AppDriver.idle();
        home.getToolbarRightImageView().performClick();
        // Waits for any call the done button started to finish, so the empty-store check is not
        // made too early.
        AppDriver.quiet();
        assertTrue(app.server.store().list("beneficiary").isEmpty());

        // Runs on the form still open from the second attempt; the title and territory are set
        // again along with the owner.
        addThroughForm("Contoso");
        JsonObject stored = app.server.store().list("beneficiary").get(0);
        assertEquals("Contoso", stored.get("Name").getAsString());
        // Both the owner and the territory are expected to be stored under id 1.
        assertEquals(1, stored.get("VPUser_UserId").getAsInt());
        assertEquals(1, stored.get("TerritoryId").getAsInt());
        // The details show the owner
        assertTrue(AppDriver.texts(current().getView()).contains("Amal Haddad"));

        // The chart grouped by customer names its owner and territory
        home.getSupportFragmentManager().popBackStackImmediate(home.getSupportFragmentManager().getBackStackEntryAt(0).getId(), 0);
        // Popping to the first back stack entry returns to the chart.
        waitFor(() -> current() instanceof OrganizationChartFragment);
        home.findViewById(R.id.relative_groupby_layout).performClick();
        AppDriver.idle();
        // Groups the chart by customer through its grouping popup.
        SprintJobsTest.popupItem(OrganizationChartFragment.FILTER_BY_CUSTOMER);
        waitFor(() -> AppDriver.texts(current().getView()).contains("Contoso"));
        // Only the row holding the customer's name is measured and read, so the owner and
        // territory must appear in that row.
        String row = AppDriver.texts(SprintJobsTest.measureRow(current().getView(), "Contoso"));
        assertTrue(row, row.contains("Amal Haddad") && row.contains("North"));
    }

    /**
     * Adds a customer, renames it from the details popup menu, then deletes it after the password
     * check.
     */
    @Test
    public void customerIsEditedThenDeletedWithThePassword() {
        openAddForm();
        addThroughForm("Contoso");

        // Edit the title from the details menu
        clickPopupItem(R.id.edit_beneficiary);
        // The edit form must load before it shows the territory tile and takes the new title.
        waitFor(() -> current() instanceof EditBeneficiaryFragment);
        AppDriver.settle();
        ProjectJobsTest.assertTileShows(current().getView(), R.id.linear_project_toritory, "Territory");
        ((EditText) current().getView().findViewById(R.id.beneficiary_or_team_title)).setText("Contoso Retail");
        home.getToolbarRightImageView().performClick();
        waitFor(() -> current() instanceof BeneficiaryDetailsSecondScreenFragment
                && AppDriver.texts(current().getView()).contains("Contoso Retail"));
        assertEquals("Contoso Retail", app.server.store().list("beneficiary").get(0).get("Name").getAsString());

        // Delete, confirmed, then signed again with the password
        clickPopupItem(R.id.delete_beneficiary);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the password dialog that follows the confirmation appear before it is looked up by
        // tag.
        AppDriver.idle();
        DialogFragment password = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_delete_dialog");
        ((EditText) password.getDialog().findViewById(R.id.password)).setText(app.seedUserPassword());
        ((android.app.AlertDialog) password.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion counts as done only when the store no longer holds the customer.
        waitFor(() -> app.server.store().list("beneficiary").isEmpty());
    }
}
