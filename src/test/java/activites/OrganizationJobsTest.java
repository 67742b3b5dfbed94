/*
 * Robolectric tests that drive the signed-in app through an organization's screens against a fake
 * server, then check what the server's store holds. setUp seeds two enabled customers, Contoso and
 * Fabrikam, under organization 1 and signs in. Each test then waits on the organization chart and
 * usually reaches the organization overview through openOrganization. The helpers current, until
 * and screen read whatever fragment HomeActivity shows, so each step waits for a fragment type and
 * some screen text before it touches views. tearDown clears a system property and the static
 * rollupModels so that no state carries over into the next test.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.beneficiary.AllBeneficiariesFragment;
import activites.beneficiary.BeneficiaryDetailsFirstScreenFragment;

/** Organization overview and details, edit, hierarchy, customers list, customer home, roll-up. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationJobsTest {

    /**
     * Built fresh for each test in setUp and stopped in tearDown; it owns the fake server whose
     * store the tests seed and read back.
     */
    private AppDriver app;
    /**
     * The activity that signIn returns; every fragment lookup and toolbar click goes through it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Set before the driver starts and cleared in tearDown, so it covers only these tests; the
        // rank check in the first test reads the spinner's selected position.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        app = new AppDriver();
        // Seeding order matters: the lists show Contoso as row 0 and Fabrikam as row 1, and the
        // customers tile is expected to count 2.
        for (String name : new String[] {"Contoso", "Fabrikam"}) {
            app.server.store().add("beneficiary", HomeJobsTest.record("{\"Name\": \"" + name + "\", \"OrganizationId\": 1, "
                    + "\"BeneficiaryEnabled\": true, \"BeneficiaryVPUser_UserId\": 1}"), "BeneficiaryId");
        }
        // Waiting for the chart here means every test starts from the same screen.
        home = app.signIn();
        AppDriver.waitFor(() -> current() instanceof OrganizationChartFragment);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // The field is static, so without this reset a list loaded in one test would still be
        // there in the next test run in the same JVM.
        RollUpTypeListFragment.rollupModels = null;
        app.stop();
    }

    /**
     * Looked up again on each call, because navigation replaces the shown fragment.
     */
    Fragment current() {
        return HomeJobsTest.shown(home);
    }

    /**
     * Same wait as CustomerJobsTest.waitFor, but on timeout the error also carries the shown
     * fragment and its screen text.
     */
    void until(java.util.function.BooleanSupplier c) {
        try {
            CustomerJobsTest.waitFor(c);
        } catch (AssertionError e) {
            // The original AssertionError is kept as the cause.
            throw new AssertionError("on " + current() + ":\n" + screen(), e);
        }
    }

    /**
     * All the visible text of the home screen, which the tests check with contains.
     */
    String screen() {
        return HomeJobsTest.screen(home);
    }

    /** Through the projects chart's search: the organization's row opens its overview. */
    void openOrganization() {
        ((OrganizationChartFragment) current()).searchView.findViewById(R.id.search_button).performClick();
        // The selection fragment's searchView is only used once it is non-null, so the wait checks
        // both the type and the field.
        AppDriver.waitFor(() -> current() instanceof OrganizationItemSelectionFragment
                && ((OrganizationItemSelectionFragment) current()).searchView != null);
        ((OrganizationItemSelectionFragment) current()).searchView.setQuery("northwind", true);
        ProfileJobsTest.later();
        // Results of the "northwind" query; row 0 is expected to be the organization.
        RecyclerView found = current().getView().findViewById(R.id.organization_chart_search_recycler_view);
        CustomerJobsTest.clickRow(found, 0);
        // The overview counts as open only once the president's name is drawn, which means its
        // data has loaded.
        CustomerJobsTest.waitFor(() -> current() instanceof OrganizationFragment && screen().contains("Amal Haddad"));
    }

    @Test
    public void organizationOverviewListsItsCustomersAndOpensOne() {
        // my location, as the profile form stores it: the president's and the customers' owner's country
        int jordan = app.server.store().add("country", HomeJobsTest.record("{\"Name\": \"Jordan\", \"NameAr\": \"الأردن\", \"PhoneCode\": 962}")).get("Id").getAsInt();
        // The user record is changed in place before the overview opens, so the overview reads the
        // new country id.
        app.server.store().list("user").get(0).addProperty("UserLocation_CountryID", jordan);
        openOrganization();
        assertTrue(screen().contains("Northwind Projects") && screen().contains("Jordan"));
        // the president, handed on through a Parcel, keeps its country in both languages
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing and then reading the president back from a Parcel checks that its country
        // survives being parcelled, in both languages.
        parcel.writeParcelable(((OrganizationFragment) current()).president, 0);
        // Rewinding to position 0 is required, because readParcelable reads from the current
        // position, which sits at the end after the write.
        parcel.setDataPosition(0);
        pojo.PresidentCountry country = parcel.<pojo.President>readParcelable(getClass().getClassLoader()).getCountry();
        assertEquals("Jordan|الأردن", country.getCountryName() + "|" + country.getCountryNameAr());
        // the hierarchy screen's Serializable extras can be saved with the screen's state
        parcel.writeSerializable(((OrganizationFragment) current()).organization);
        // writeSerializable throws if the object or anything it holds is not Serializable, so
        // these two writes are the check itself.
        parcel.writeSerializable(((OrganizationFragment) current()).president);
        // The customers tile counts and lists the organization's customers
        until(() -> "2".equals(((android.widget.TextView) current().getView()
                .findViewById(R.id.beneficiaries_count_text_view)).getText().toString()));
        // The tile's label must read "Customers".
        ProjectJobsTest.assertTileShows(current().getView(), R.id.beneficiaries_relative_layout, "Customers");
        current().getView().findViewById(R.id.beneficiaries_relative_layout).performClick();
        until(() -> current() instanceof AllBeneficiariesFragment && screen().contains("Contoso"));
        // Under Robolectric the RecyclerView creates its child rows only after it is measured and
        // laid out, so the loop does both within a 1000×2000 box before it counts children.
        RecyclerView list = current().getView().findViewById(R.id.recycler_view);
        until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 2;
        });
        assertTrue(AppDriver.texts(list).contains("Fabrikam"));
        // a pull-to-refresh reloads the list in place: each customer is listed once
        ((AllBeneficiariesFragment) current()).onRefresh();
        // quiet lets the reload finish before the count; a refresh that appended to the existing
        // rows would give 4 instead of 2.
        AppDriver.quiet();
        assertEquals(2, list.getAdapter().getItemCount());
        // A row opens the customer's home, whose tiles show their labels
        CustomerJobsTest.clickRow(list, 1);
        until(() -> current() instanceof BeneficiaryDetailsFirstScreenFragment && screen().contains("Fabrikam") && screen().contains("Jordan"));
        // tiles and labels pair up by index, and the loop runs over tiles.length, so both arrays
        // must stay the same length.
        int[] tiles = {R.id.objectives_linear_layout, R.id.expectations_linear_layout, R.id.tactics_linear_layout,
                R.id.teams_relative_layout, R.id.key_points_relative_layout, R.id.check_point_relative_layout};
        String[] labels = {"Features", "Wishlist", "Resources", "Projects", "Sprints", "Utilizations"};
        for (int i = 0; i < tiles.length; i++) {
            ProjectJobsTest.assertTileShows(current().getView(), tiles[i], labels[i]);
        }
        // its details, then their edit form, with the customer ranked last of the two: the last rank row is selected
        app.server.store().list("beneficiary").stream().filter(c -> c.get("Name").getAsString().equals("Fabrikam"))
                .forEach(c -> c.addProperty("BeneficiaryRank", 2));
        // The rank was written to the store before the details open, so the edit form reached from
        // here loads rank 2.
        current().getView().findViewById(R.id.ib_beneficiary_or_team_detail).performClick();
        until(() -> current() instanceof activites.beneficiary.BeneficiaryDetailsSecondScreenFragment && screen().contains("Fabrikam"));
        CustomerJobsTest.clickPopupItem(home, R.id.edit_beneficiary);
        until(() -> current() instanceof activites.beneficiary.EditBeneficiaryFragment);
        AppDriver.quiet();
        // Rank 2 is expected at spinner position 2, the last row.
        assertEquals(2, ((android.widget.Spinner) current().getView().findViewById(R.id.beneficiary_rank)).getSelectedItemPosition());
    }

    @Test
    public void organizationDetailsAreEditedWithATitle() {
        // The organization's stored name starts as "Northwind Projects"; the first save below must
        // leave it unchanged.
        openOrganization();
        // The details show the summary and the president
        current().getView().findViewById(R.id.ib_organization_detail).performClick();
        until(() -> current() instanceof OrganizationDetailsFragment && screen().contains("Seeded organization"));
        assertTrue(screen().contains("Amal Haddad"));
        ProjectJobsTest.assertRowsShow(current().getView(), new int[] {R.id.linear_layout_owner_organization,
                R.id.linear_layout_created_by_organization, R.id.linear_layout_roll_up_organization}, "Owner", "Label group", "Roll up");

        // Edit from the details menu; an empty title is not sent
        CustomerJobsTest.clickPopupItem(home, R.id.edit_beneficiary);
        until(() -> current() instanceof EditOrganizationFragment);
        EditText title = current().getView().findViewById(R.id.beneficiary_or_team_title);
        // Saving with the title blank and letting the app settle must leave the stored name as it
        // was.
        title.setText("");
        home.getToolbarRightImageView().performClick();
        AppDriver.settle();
        assertEquals("Northwind Projects", organization().get("OrganizationName").getAsString());

        title.setText("Northwind Portfolio");
        ((EditText) current().getView().findViewById(R.id.beneficiary_or_team_purpose)).setText("Projects of the north");
        // a save the server refuses (an expired session) says so, and the form stays
        String token = home.getIntent().getStringExtra("accessToken");
        // The form reads the access token from the intent extras; an expired bearer makes the
        // server refuse the save.
        home.getIntent().putExtra("accessToken", "Bearer expired");
        home.getToolbarRightImageView().performClick();
        until(() -> "Unable to update organization".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // After the refusal the form must still be shown, with the typed values kept for the
        // retry.
        assertTrue(current() instanceof EditOrganizationFragment);
        // Putting the saved token back lets the next save succeed.
        home.getIntent().putExtra("accessToken", token);
        home.getToolbarRightImageView().performClick();
        until(() -> current() instanceof OrganizationDetailsFragment && screen().contains("Projects of the north"));
        assertEquals("Northwind Portfolio", organization().get("OrganizationName").getAsString());
        // The edit must keep the president id at 1.
        assertEquals(1, organization().get("PresidentId").getAsInt());
    }

    @Test
    public void hierarchyOfACustomerShowsItsOrganization() {
        openOrganization();
        current().getView().findViewById(R.id.beneficiaries_relative_layout).performClick();
        until(() -> current() instanceof AllBeneficiariesFragment && screen().contains("Contoso"));
        // Row 0 is Contoso.
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.recycler_view), 0);
        until(() -> current() instanceof BeneficiaryDetailsFirstScreenFragment && screen().contains("Contoso"));
        // The hierarchy button lists the path from the organization down to the customer
        home.getFunctionHierarchyImageButton().performClick();
        // The parents list must name both ends of the path: the organization and the customer.
        until(() -> current() instanceof AllFunctionParentsFragment
                && screen().contains("Northwind Projects") && screen().contains("Contoso"));
    }

    /**
     * The store holds the one organization that the search opens; saved edits are read from it.
     */
    JsonObject organization() {
        return app.server.store().list("organization").get(0);
    }

    @Test
    public void organizationRollsUpItsChildLists() {
        // The roll-up row offers child lists or a selected list; child lists shows the customers
        openRollUp(0);
        // Roll-up type 0, the child lists, shows the seeded customers.
        until(() -> screen().contains("Contoso"));
        // Two pops leave the list and then the type selection, returning to the edit form.
        home.getSupportFragmentManager().popBackStack();
        home.getSupportFragmentManager().popBackStack();
        until(() -> current() instanceof EditOrganizationFragment);
        // Saving the form stores the chosen type; choosing position 0 stores rollupType 1.
        home.getToolbarRightImageView().performClick();
        until(() -> current() instanceof OrganizationDetailsFragment);
        assertEquals(1, organization().get("rollupType").getAsInt());
    }

    /** Organization overview → details → edit → roll-up: the roll-up type at this position opens its list. */
    void openRollUp(int type) {
        openOrganization();
        current().getView().findViewById(R.id.ib_organization_detail).performClick();
        until(() -> current() instanceof OrganizationDetailsFragment && screen().contains("Seeded organization"));
        CustomerJobsTest.clickPopupItem(home, R.id.edit_beneficiary);
        until(() -> current() instanceof EditOrganizationFragment);
        current().getView().findViewById(R.id.roll_up).performClick();
        until(() -> current() instanceof RollUpBeneficiaryFunctionOrganizationSelectionFragment);
        RecyclerView types = current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        // clickRow selects the type row; the click on its inner layout then opens that type's
        // list.
        CustomerJobsTest.clickRow(types, type);
        types.getChildAt(type).findViewById(R.id.roll_up_type_relative_layout).performClick();
        until(() -> current() instanceof RollUpTypeListFragment);
        // settle lets the list load before the caller reads it.
        AppDriver.settle();
    }

    /** With a customer and its project made through their forms: child lists show the customer with its owner, the selected list takes the project. */
    @Test
    public void rollUpShowsACustomerAndProjectMadeThroughTheForms() {
        // Seeds a territory in organization 1 before the customer form is filled in.
        app.server.store().add("territory", HomeJobsTest.record("{\"Name\": \"North\", \"OrganizationId\": 1}"), "TerritoryId");
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(R.id.action_add);
        until(() -> current() instanceof activites.beneficiary.AddBeneficiaryFragment);
        CustomerJobsTest.addThroughForm(home, "Litware");
        // popBackStackImmediate with the first entry's id and flag 0 pops everything above that
        // entry and keeps the entry, bringing back the chart.
        home.getSupportFragmentManager().popBackStackImmediate(home.getSupportFragmentManager().getBackStackEntryAt(0).getId(), 0);
        until(() -> current() instanceof OrganizationChartFragment);
        openOrganization();
        current().getView().findViewById(R.id.beneficiaries_relative_layout).performClick();
        until(() -> current() instanceof AllBeneficiariesFragment && screen().contains("Contoso"));
        // Row 2 is the third customer, Litware, added through the form; its row opens the
        // customer's project list.
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.recycler_view), 2);
        until(() -> current() instanceof AllTeamsFragment && screen().contains("Litware"));
        AppDriver.settle();
        ProjectJobsTest.addThroughForm(app, home, "Apollo");
        // Returns to the chart the same way as after the customer was added.
        home.getSupportFragmentManager().popBackStackImmediate(home.getSupportFragmentManager().getBackStackEntryAt(0).getId(), 0);
        until(() -> current() instanceof OrganizationChartFragment);

        openRollUp(0);
        until(() -> screen().contains("Litware"));
        RecyclerView rows = current().getView().findViewById(R.id.recycler_view);
        // In the child lists, the Litware row (row 2) also shows the owner's name.
        assertTrue(AppDriver.texts(rows.getChildAt(2)).contains("Amal Haddad"));
        // One pop returns to the type selection.
        home.getSupportFragmentManager().popBackStack();
        until(() -> current() instanceof RollUpBeneficiaryFunctionOrganizationSelectionFragment);
        RecyclerView types = current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        // Position 1 is the selected-list type.
        types.getChildAt(1).findViewById(R.id.roll_up_type_relative_layout).performClick();
        until(() -> current() instanceof RollUpTypeListFragment);
        AppDriver.settle();
        // The toolbar's right button opens the candidates that can be added to the selected list.
        home.getToolbarRightImageView().performClick();
        until(() -> current() instanceof OrganizationItemSelectionFragment && screen().contains("Apollo"));
        AppDriver.settle();
        // Apollo, the project made above, is expected at row 3 of the candidates.
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.organization_chart_search_recycler_view), 3);
        // (an organization's list names the person of customers only)
        until(() -> current() instanceof RollUpTypeListFragment && screen().contains("Apollo"));
    }

    /** A selected-list row's options: set weight, the weight typed, OK. */
    void setWeight(String value) {
        // Row 1 is the second entry in the selected list.
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.recycler_view), 1);
        // The options menu is an androidx AlertDialog and the weight prompt is a framework one, so
        // each wait is met only by its own dialog and not by the one before it.
        AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog weight = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) weight.findViewById(R.id.weight)).setText(value);
        weight.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the weight's handling run before the caller checks the toast or the list.
        AppDriver.idle();
    }

    /**
     * Returns the store id of the first customer with this name; a missing name fails the test
     * instead of returning a default.
     */
    int customer(String name) {
        for (JsonObject b : app.server.store().list("beneficiary")) {
            if (name.equals(b.get("Name").getAsString())) {
                return b.get("Id").getAsInt();
            }
        }
        throw new AssertionError("no customer " + name);
    }

    @Test
    public void organizationRollsUpASelectedListWithWeights() {
        // the organization already sums up a selected list holding Contoso
        JsonObject chosen = new JsonObject();
        // One roll-up entity: Contoso, with EntityType 1 and weight 1.
        chosen.addProperty("EntityId", customer("Contoso"));
        chosen.addProperty("EntityType", 1);
        chosen.addProperty("Weight", 1);
        com.google.gson.JsonArray entities = new com.google.gson.JsonArray();
        entities.add(chosen);
        // the organization is seeded with the selected list as its roll-up type
        organization().add("rollupEntities", entities);
        openOrganization();
        current().getView().findViewById(R.id.ib_organization_detail).performClick();
        until(() -> current() instanceof OrganizationDetailsFragment && screen().contains("Seeded organization"));
        CustomerJobsTest.clickPopupItem(home, R.id.edit_beneficiary);
        until(() -> current() instanceof EditOrganizationFragment);
        current().getView().findViewById(R.id.roll_up).performClick();
        until(() -> current() instanceof RollUpBeneficiaryFunctionOrganizationSelectionFragment);
        RecyclerView types = current().getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        // Position 1, the selected list, as in openRollUp.
        CustomerJobsTest.clickRow(types, 1);
        types.getChildAt(1).findViewById(R.id.roll_up_type_relative_layout).performClick();
        until(() -> current() instanceof RollUpTypeListFragment && screen().contains("Contoso"));
        AppDriver.settle();

        // Add Fabrikam from the entities to select
        home.getToolbarRightImageView().performClick();
        until(() -> current() instanceof OrganizationItemSelectionFragment && screen().contains("Fabrikam"));
        AppDriver.settle();
        RecyclerView candidates = current().getView().findViewById(R.id.organization_chart_search_recycler_view);
        // Row 1 of the candidates is Fabrikam.
        CustomerJobsTest.clickRow(candidates, 1);
        until(() -> current() instanceof RollUpTypeListFragment && screen().contains("Fabrikam"));
        AppDriver.settle();

        // its weight is set through the row's options; more than 10 is refused
        setWeight("12");
        // A weight of 12 is refused with this toast; 7 is then accepted.
        assertEquals("Weight cannot be more than 10", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        setWeight("7");
        RecyclerView selected = current().getView().findViewById(R.id.recycler_view);
        // Same hand layout as the customers list, so that row 1 exists and can be read.
        until(() -> {
            selected.measure(0, 0);
            selected.layout(0, 0, 1000, 2000);
            return AppDriver.texts(selected.getChildAt(1)).contains("7");
        });

        // Two pops return to the edit form, whose save sends the list.
        home.getSupportFragmentManager().popBackStack();
        home.getSupportFragmentManager().popBackStack();
        until(() -> current() instanceof EditOrganizationFragment);
        home.getToolbarRightImageView().performClick();
        until(() -> current() instanceof OrganizationDetailsFragment);
        com.google.gson.JsonArray saved = organization().getAsJsonArray("rollupEntities");
        // The saved list keeps Contoso first and appends Fabrikam, with weight 7; choosing the
        // selected list stores rollupType 3.
        assertEquals(2, saved.size());
        assertEquals(customer("Fabrikam"), saved.get(1).getAsJsonObject().get("EntityId").getAsInt());
        assertEquals(7, saved.get(1).getAsJsonObject().get("Weight").getAsInt());
        assertEquals(3, organization().get("rollupType").getAsInt());
    }
}
