/*
 * Robolectric tests that drive the home activity through a project's wishlist screens and then
 * check the records held in the driver's server store. Each test starts from the signed-in session
 * and the "Apollo" project made in setUp. It seeds records either straight into the store or
 * through the app's REST client, then clicks views and waits for the current fragment and the
 * store contents to change. The helpers chain: openFirstOf seeds items and calls openDetails,
 * which opens the wishlist tile and then a row, and openEdit carries on from the details screen
 * into the edit form. tearDown stops the driver and resets the static filter model, so filter
 * choices made in one test do not reach the next.
 */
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
import org.robolectric.annotation.GraphicsMode;

import activites.expectation.AddExpectationFragment;
import activites.expectation.AllExpectationsFragment;
import activites.expectation.EditExpectationFragment;
import activites.expectation.ExpectationDetailsContainerFragment;
import activites.userStories.SelectUserStoryFeatureFragment;
import activites.wishlistFiltration.FilterWishlistByJourneysFragment;
import activites.wishlistFiltration.FilterWishlistByTagsFragment;
import activites.wishlistFiltration.WishlistFilterationFragment;

/** The wishlist of a project: list, add, edit, filter, convert to a user story, delete. */
@RunWith(RobolectricTestRunner.class)
public class WishlistJobsTest {

    /**
     * Driver for the app under test; its server store is where every assertion reads the saved
     * records.
     */
    private AppDriver app;
    /**
     * Activity returned by the sign-in helper; tests read the current fragment, the toolbar and
     * the launch extras from it.
     */
    private HomeActivity home;
    /**
     * Id of the project made in setUp; seeded wishes, tags and features all point at it.
     */
    private int teamId;

    /**
     * Runs before each test, so every test has a fresh driver, a fresh sign-in and its own
     * project.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = ObjectiveJobsTest.signIn(app);
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        // Stops the driver before the static filter is reset, so no live screen can read the
        // filter while it is being cleared.
        app.stop();
        // the wishlist's filter lives as long as the process
        AllExpectationsFragment.filtrationModel.reset();
    }

    /** Presses the toolbar's back arrow. */
    void back() {
        // Scans the toolbar's children in order and clicks the first visible ImageButton, which
        // these screens show as the navigation arrow.
        for (int i = 0; i < home.getToolbar().getChildCount(); i++) {
            android.view.View v = home.getToolbar().getChildAt(i);
            if (v instanceof android.widget.ImageButton && v.getVisibility() == android.view.View.VISIBLE) {
                v.performClick();
                // Idling lets the back navigation finish before the caller waits on the next
                // fragment.
                AppDriver.idle();
                return;
            }
        }
        // Reached only if no visible ImageButton was found; the AssertionError fails the calling
        // test.
        throw new AssertionError("no back arrow");
    }

    @Test
    public void addedWishIsStoredAndListed() {
        // Opens the project's wishlist tile.
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        // The add button is clicked only once the list fragment reports canAddExpectation, so the
        // click is not lost before the list allows adding.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ((AllExpectationsFragment) ObjectiveJobsTest.current(home)).canAddExpectation);
        // The floating add button opens the add form.
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.fab_add).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddExpectationFragment);

        // without a title the tick does nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // An empty "expectation" collection shows that tapping the tick without a title sent
        // nothing to the server.
        assertEquals(0, app.server.store().list("expectation").size());

        android.view.View form = ObjectiveJobsTest.current(home).getView();
        ((Spinner) form.findViewById(R.id.expectation_priority)).setSelection(1);
        AppDriver.idle();
        ((EditText) form.findViewById(R.id.expectation_title)).setText("Dark mode");
        home.getToolbarRightImageView().performClick();

        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Dark mode"));
        // The stored record must carry the typed title and the project's id, which ties it to
        // "Apollo".
        JsonObject stored = app.server.store().list("expectation").get(0);
        assertEquals("Dark mode", stored.get("ExpectationName").getAsString());
        assertEquals(teamId, stored.get("ExpectationTeam_TeamId").getAsInt());

        // the row opens the item; its menu's edit saves a new title
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_expectations);
        // Position 0 is the only row, the item just added.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        openEdit();
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.expectation_title)).setText("Dark mode everywhere");
        home.getToolbarRightImageView().performClick();
        // Passes only once the first stored record's ExpectationName has changed to the edited
        // title.
        AppDriver.waitFor(() -> "Dark mode everywhere".equals(app.server.store().list("expectation").get(0).get("ExpectationName").getAsString()));
    }

    /** The items (as the add form stores them), the project's wishlist listing them, then the first item's details. */
    void openFirstOf(String... names) {
        // Seeds each name through the persona helper, which stores wishes the way the add form
        // does, before any screen is opened.
        for (String name : names) {
            PersonaJobsTest.addWish(app, teamId, name);
        }
        openDetails(names);
    }

    /** The project's wishlist, once it lists the last of these items, then the first one's details. */
    void openDetails(String... names) {
        // Needs at least one name: names[names.length - 1] and names[0] are read with no length
        // check.
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment);
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_expectations);
        // Waits for the last name because the list may show some seeded rows before others, and
        // clicking too early could miss a row.
        AppDriver.waitFor(() -> UserStoryJobsTest.listed(rows).contains(names[names.length - 1]));
        // Clicks the row whose text matches the first name, not the row at position 0.
        UserStoryJobsTest.rowWith(rows, names[0]).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ExpectationDetailsContainerFragment);
    }

    /** The edit form of the item whose details are shown, through their menu, with a priority picked (stored items have none). */
    void openEdit() {
        // The toolbar's right icon is the details menu; the wait makes sure it is visible before
        // it is clicked.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ExpectationDetailsContainerFragment
                && home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE);
        home.getToolbarRightImageView().performClick();
        // Picks the popup entry titled "Edit".
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditExpectationFragment);
        ((Spinner) ObjectiveJobsTest.current(home).getView().findViewById(R.id.expectation_priority)).setSelection(1);
        AppDriver.idle();
    }

    /** An owner picked for an item added without one is saved with the item's edit. */
    @Test
    public void ownerPickedForAWishWithoutOneIsSaved() {
        // The local addWish stores no owner field, so this item starts with no owner.
        int id = addWish("Dark mode");
        openDetails("Dark mode");
        openEdit();
        // Tapping the owner name opens the user picker.
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.owner_name).performClick();
        CustomerJobsTest.waitFor(() -> ObjectiveJobsTest.current(home) instanceof UserSelectionFragment);
        // Picks the first user in the list; the test expects that user to have id 1.
        CustomerJobsTest.clickRow(ObjectiveJobsTest.current(home).getView().findViewById(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditExpectationFragment);
        // the form is built again on its return: the priority is picked again
        ((Spinner) ObjectiveJobsTest.current(home).getView().findViewById(R.id.expectation_priority)).setSelection(1);
        AppDriver.idle();
        home.getToolbarRightImageView().performClick();
        // Waits until the field appears in the store, then checks its value.
        AppDriver.waitFor(() -> app.server.store().get("expectation", id).has("Owner_UserId"));
        assertEquals(1, app.server.store().get("expectation", id).get("Owner_UserId").getAsInt());
    }

    /** An edit that the server refuses, or that cannot reach it, is told, though the form closes at once. */
    @Test
    public void wishEditNotSavedIsTold() {
        // One seeded item, its details, then its edit form.
        openFirstOf("Dark mode");
        openEdit();
        // openEdit is passed in so the helper can reopen the form for its second, offline attempt
        // after the first save is refused.
        ObjectiveJobsTest.saveRefusedThenOffline(app, home, this::openEdit);
    }

    /** The project home badges the wishlist items (made by others) whose details its user has not opened (nor paged past). */
    @Test
    public void projectHomeBadgesTheItemsNotOpened() {
        // Three items are seeded, and only the first one's details are opened.
        openFirstOf("Dark mode", "Offline mode", "Voice search");
        // Waits until the opened item's read list is stored, so the badge is counted after the
        // read is recorded.
        AppDriver.waitFor(() -> app.server.store().list("expectation").get(0).has("ReadByIds"));
        home.onBackPressed();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment);
        home.onBackPressed();
        // The project home must show the badge text "1" for the wishlist.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof activites.projects.TeamDetailsFirstScreenFragment
                && "1".equals(UserStoryJobsTest.header(ObjectiveJobsTest.current(home).getView(), R.id.expectations_badge_count_text_view)));
    }

    /** A wish dragged to the top stays there when the wishlist is opened again. */
    @Test
    public void draggedWishKeepsItsPlace() {
        addWish("Dark mode");
        // The id of the second wish is kept so the new order can be checked in the store.
        int maps = addWish("Offline maps");
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        // Waits for the starting order, "Dark mode" above "Offline maps", before moving anything.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).indexOf("Dark mode") < ObjectiveJobsTest.shown(home).indexOf("Offline maps"));
        // a drag is ended by the drag manager calling the adapter's onMoveItem(from, to)
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_expectations);
        // The adapter is wrapped for drag support, so findWrappedAdapter digs through the wrappers
        // to the AllExpectationsAdapter; onMoveItem(1, 0) moves "Offline maps" from second place
        // to first.
        com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.findWrappedAdapter(rows.getAdapter(),
                adapters.AllExpectationsAdapter.class).onMoveItem(1, 0);
        // Passes once the store lists the moved wish first, which shows the new order was saved on
        // the server.
        AppDriver.waitFor(() -> app.server.store().list("expectation").get(0).get("Id").getAsInt() == maps);
        // Reopening the tile reloads the list from the store, so the order below comes from the
        // server and not from the adapter's memory.
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment && ObjectiveJobsTest.shown(home).contains("Dark mode")
                && ObjectiveJobsTest.shown(home).indexOf("Offline maps") < ObjectiveJobsTest.shown(home).indexOf("Dark mode"));
    }

    /** A wish of the project, as the wish form stores it. */
    int addWish(String name) {
        // Builds the record with the fields the wish form sends: the name, the project,
        // organisation 1, priority 1 and an empty category object.
        JsonObject wish = new JsonObject();
        wish.addProperty("ExpectationName", name);
        wish.addProperty("ExpectationTeam_TeamId", teamId);
        wish.addProperty("OrganizationId", 1);
        wish.addProperty("Priority", 1);
        wish.add("SelectedCategory", new JsonObject());
        // add stores the record in the "expectation" collection and returns the stored object,
        // whose "Id" becomes the wish's id.
        return app.server.store().add("expectation", wish, "ExpectationId").get("Id").getAsInt();
    }

    @Test
    public void wishIsDeleted() {
        addWish("Dark mode");
        openDetails("Dark mode");
        // The delete entry lives in the details menu, so the toolbar icon must be visible before
        // it is clicked.
        AppDriver.waitFor(() -> home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE);
        home.getToolbarRightImageView().performClick();
        ObjectiveJobsTest.pickFromPopup("Delete");
        // Accepts the confirmation dialog; the test passes only once the collection is empty and
        // the list is shown again.
        ObjectiveJobsTest.confirm();
        AppDriver.waitFor(() -> app.server.store().list("expectation").isEmpty()
                && ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment);
    }

    /** A customer's wishlist, pulled to reload, still lists its items. */
    @Test
    public void customerWishlistKeepsItsItemsWhenPulled() throws Exception {
        // Adds a customer record owned by user 1 and enabled, and keeps its id.
        int customerId = app.server.store().add("beneficiary", HomeJobsTest.record("{\"Name\": \"Contoso\", "
                + "\"VPUser_UserId\": 1, \"BeneficiaryEnabled\": true, \"OrganizationId\": 1}"), "BeneficiaryId").get("Id").getAsInt();
        // as the customer's wish form sends it
        rest.RestClient.getClient().createBeneficaryExpectation(home.getIntent().getExtras().getString("accessToken"),
                "Dark mode", "", customerId, 1, 1).execute();
        // The customer's details screen is opened directly, with its id passed in the bundle under
        // "beneficiaryId".
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("beneficiaryId", customerId);
        home.ReplaceFragmentWithBundleOnBackStack(new activites.beneficiary.BeneficiaryDetailsFirstScreenFragment(), args);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof activites.beneficiary.BeneficiaryDetailsFirstScreenFragment
                && ObjectiveJobsTest.shown(home).contains("Contoso"));
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.expectations_linear_layout).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Dark mode"));
        AllExpectationsFragment list = (AllExpectationsFragment) ObjectiveJobsTest.current(home);
        // Sets the spinner first, as a pull gesture would, then calls onRefresh by hand.
        list.swipeRefreshLayout.setRefreshing(true);
        list.onRefresh();
        // Waits until the refresh clears the spinner, and settle lets the adapter update before
        // its rows are counted.
        AppDriver.waitFor(() -> !list.swipeRefreshLayout.isRefreshing());
        AppDriver.settle();
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view_expectations);
        // Exactly one row means the reload neither dropped the item nor added it twice.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the filter screen's reset button is text drawn on a bitmap
    public void wishlistIsFilteredByJourney() {
        // One persona with two journeys; only "First purchase" is linked to a wish.
        int personaId = PersonaJobsTest.addPersona(app, teamId);
        int journeyId = PersonaJobsTest.addJourney(app, personaId, "First purchase");
        PersonaJobsTest.addJourney(app, personaId, "Returns");
        // Links "Dark mode" to the "First purchase" journey; "Voice search" stays unlinked, so a
        // filter on that journey should hide it.
        PersonaJobsTest.link(app, journeyId, 0, PersonaJobsTest.addWish(app, teamId, "Dark mode"));
        PersonaJobsTest.addWish(app, teamId, "Voice search");
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Voice search"));
        // Tapping the filter bar opens the filter menu.
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.relative_filtration_layout).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof WishlistFilterationFragment);
        RecyclerView options = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_filtration);
        // The "Journeys" entry opens the journey filter; its wait for "Returns" makes sure both
        // journeys are listed.
        UserStoryJobsTest.rowWith(options, "Journeys").itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof FilterWishlistByJourneysFragment
                && ObjectiveJobsTest.shown(home).contains("Returns"));
        // all journeys start checked: uncheck all, check one
        RecyclerView journeys = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_journeys_recycle);
        // The first row is tapped to clear every check before "First purchase" is checked again.
        UserStoryJobsTest.rowAt(journeys, 0).itemView.performClick();
        UserStoryJobsTest.rowWith(journeys, "First purchase").itemView.performClick();
        // Two backs: the journey filter back to the filter menu, then the menu back to the list,
        // which now applies the filter.
        back();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof WishlistFilterationFragment);
        back();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Dark mode") && !ObjectiveJobsTest.shown(home).contains("Voice search"));
    }

    @Test
    public void wishIsConvertedToAUserStory() {
        // A feature is needed so the conversion screen has something to pick.
        int featureId = UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        int wishId = PersonaJobsTest.addWish(app, teamId, "Dark mode");
        UserStoryJobsTest.openTile(home, teamId, R.id.expectations_linear_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Dark mode"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_expectations);
        // Opens the row's own popup through its menu icon, not through the details screen.
        UserStoryJobsTest.rowWith(rows, "Dark mode").itemView.findViewById(R.id.iv_show_expectation_popup).performClick();
        ObjectiveJobsTest.pickFromPopup("Convert");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof SelectUserStoryFeatureFragment
                && ObjectiveJobsTest.shown(home).contains("Checkout"));
        // the user may add features: the screen offers to add one
        assertEquals(android.view.View.VISIBLE, ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_add_new_feature).getVisibility());
        RecyclerView features = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_features);
        UserStoryJobsTest.rowWith(features, "Checkout").itemView.performClick();
        // Picking the feature saves the story and returns to the list; the wait also needs exactly
        // one "keyresult" record.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && app.server.store().list("keyresult").size() == 1);
        JsonObject story = app.server.store().list("keyresult").get(0);
        assertEquals("Dark mode", story.get("Title").getAsString());
        assertEquals(featureId, story.get("GOOB_GOOBId").getAsInt());
        // The story takes the wish's title and the feature's id, and the wish is flagged
        // IsConverted.
        assertEquals(true, app.server.store().get("expectation", wishId).get("IsConverted").getAsBoolean());
    }

    /** An item carries the tags ticked for it, and the tag filter keeps the items tagged so. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the filter screen's reset button is text drawn on a bitmap
    public void wishTaggedThroughItsDetailsIsFilteredByTag() throws Exception {
        // project tags, as the tag form sends them
        String token = home.getIntent().getExtras().getString("accessToken");
        // Tags are created through the app's REST client with the session's access token, each
        // given a six-digit hex colour.
        rest.RestClient.getClient().CreateTag(token, new pojo.TagModel("Urgent", "e53935", teamId)).execute();
        rest.RestClient.getClient().CreateTag(token, new pojo.TagModel("Later", "1e88e5", teamId)).execute();
        openFirstOf("Dark mode", "Voice search");
        // Waits for the details screen's tags area to exist; settle lets it finish before it is
        // tapped.
        AppDriver.waitFor(() -> home.findViewById(R.id.linear_layout_tags_expectation) != null);
        AppDriver.settle();
        home.findViewById(R.id.linear_layout_tags_expectation).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllTagsFragment && ObjectiveJobsTest.shown(home).contains("Urgent"));
        RecyclerView tags = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_tags);
        // Ticks the "Urgent" box; the store must then hold one link between a tag and this item.
        SharedServicesJobsTest.tap(UserStoryJobsTest.rowWith(tags, "Urgent").itemView.findViewById(R.id.tag_container_check_box));
        // Checks that the "tagexpectation" collection exists before counting it.
        AppDriver.waitFor(() -> app.server.store().has("tagexpectation") && app.server.store().list("tagexpectation").size() == 1);
        // A second tick adds a second link, so the item ends up carrying both tags.
        SharedServicesJobsTest.tap(UserStoryJobsTest.rowWith(tags, "Later").itemView.findViewById(R.id.tag_container_check_box));
        AppDriver.waitFor(() -> app.server.store().list("tagexpectation").size() == 2);
        back();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof ExpectationDetailsContainerFragment);
        back();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Voice search"));

        ObjectiveJobsTest.current(home).getView().findViewById(R.id.relative_filtration_layout).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof WishlistFilterationFragment);
        RecyclerView options = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_filtration);
        UserStoryJobsTest.rowWith(options, "Tags").itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof FilterWishlistByTagsFragment
                && ObjectiveJobsTest.shown(home).contains("Later"));
        // all tags start checked: uncheck all, check one
        RecyclerView byTag = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_filter_by_tag);
        // Clears every tag check, then checks only "Urgent", which only "Dark mode" carries.
        UserStoryJobsTest.rowAt(byTag, 0).itemView.performClick();
        UserStoryJobsTest.rowWith(byTag, "Urgent").itemView.performClick();
        back();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof WishlistFilterationFragment);
        back();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Dark mode") && !ObjectiveJobsTest.shown(home).contains("Voice search"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_expectations);
        // Measures and lays the list out by hand so the RecyclerView attaches child views and
        // getChildAt(0) returns the "Dark mode" row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(android.view.View.VISIBLE, rows.getChildAt(0).findViewById(R.id.view_tag_container_1).getVisibility());
        // each marker is drawn in its own tag's colour
        assertEquals(0xffe53935, stroke(rows.getChildAt(0).findViewById(R.id.view_tag_container_1)));
        assertEquals(0xff1e88e5, stroke(rows.getChildAt(0).findViewById(R.id.view_tag_container_2)));
    }

    /** The colour of a tag marker's ring. */
    static int stroke(android.view.View marker) throws Exception {
        // The marker's background is a LayerDrawable; the layer with id stroke is taken and its
        // constant state read.
        Object state = ((android.graphics.drawable.LayerDrawable) marker.getBackground()).findDrawableByLayerId(R.id.stroke).getConstantState();
        // The stroke colours are kept in the state's mStrokeColors field, which is read by
        // reflection because the state offers no public getter for it.
        java.lang.reflect.Field colors = state.getClass().getDeclaredField("mStrokeColors");
        colors.setAccessible(true);
        // The ring's colour is the default colour of that ColorStateList.
        return ((android.content.res.ColorStateList) colors.get(state)).getDefaultColor();
    }
}
