/*
 * Robolectric tests that drive the app's persona and journey screens and check the records held in
 * the driver's server store. Each test gets a fresh AppDriver, a signed-in HomeActivity and a new
 * project named "Apollo" from setUp. The static helpers addPersona, addJourney, addWish and link
 * seed the store directly, so a test can begin deep in the flow. openJourneys and openJourney walk
 * the UI from the project tile down to a journey. Every step waits with AppDriver.waitFor on the
 * current fragment or its shown text, because screens and server answers arrive asynchronously.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.expectation.AllExpectationsFragment;
import activites.journey.AddJournyFragment;
import activites.journey.AllJourneysFragment;
import activites.journey.AssignedJourneyExpectationFragment;
import activites.journey.AssignedJourneyUserStoriesFragment;
import activites.journey.EditJourneyFragment;
import activites.journey.JourneyDetailsFragment;
import activites.journey.SelectTeamKeyResultFagment;
import activites.personas.AddPersonaFragment;
import activites.personas.AllPersonaFragment;
import activites.personas.EditPersonaFragment;
import activites.personas.PersonaDetailsFragment;

/** Personas of a project: list, add, details, edit, and their journeys with their user stories and wishlist items. */
@RunWith(RobolectricTestRunner.class)
public class PersonaJobsTest {

    /**
     * Driver built anew for each test and stopped in tearDown; its server store is where the seed
     * helpers write and the assertions read.
     */
    private AppDriver app;
    /**
     * Signed-in activity whose toolbar buttons and fragment container every step of the tests goes
     * through.
     */
    private HomeActivity home;
    /**
     * Id of the "Apollo" project; personas are stored with it as ProjectID and wishlist items as
     * ExpectationTeam_TeamId.
     */
    private int teamId;

    /**
     * Signs in first and then adds the project, so every test starts on a signed-in home with
     * exactly one project.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = ObjectiveJobsTest.signIn(app);
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so one test's driver never serves the next.
        app.stop();
    }

    @Test
    public void addedPersonaIsStoredAndListed() {
        // The persona tile of the project opens the persona list; the toolbar's right image there
        // opens the add form.
        UserStoryJobsTest.openTile(home, teamId, R.id.persona_relative_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllPersonaFragment);
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddPersonaFragment);

        // The form view is kept so that the avatar list and title field are looked up on the add
        // screen itself.
        android.view.View form = ObjectiveJobsTest.current(home).getView();
        // without a title the tick does nothing
        home.getToolbarRightImageView().performClick();
        // Lets any save the blank tap might have started run to the end; a waitFor cannot prove
        // that nothing happened, so the empty store is checked after idling.
        AppDriver.idle();
        assertEquals(0, app.server.store().list("persona").size());

        RecyclerView avatars = form.findViewById(R.id.rc_persona);
        // Picks the first avatar; the record a form save produces carries an Avatar field, as
        // addPersona mirrors.
        avatars.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) form.findViewById(R.id.edit_person_title)).setText("Shopper Sam");
        home.getToolbarRightImageView().performClick();

        // Waits for both the return to the list and the new title on it, since the save answers
        // asynchronously.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllPersonaFragment
                && ObjectiveJobsTest.shown(home).contains("Shopper Sam"));
        // Only one persona exists in this test, so index 0 is the one just saved.
        JsonObject stored = app.server.store().list("persona").get(0);
        assertEquals("Shopper Sam", stored.get("Title").getAsString());
        // The form tags the persona with the project whose tile opened it.
        assertEquals(teamId, stored.get("ProjectID").getAsInt());

        // the row opens the persona; its menu's edit saves a new title
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_personas);
        // Row 0 is the only persona, "Shopper Sam".
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The overflow button is clicked only once it is visible; tapping earlier would find no
        // menu to open.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof PersonaDetailsFragment
                && home.getFunctionOverflowImageButton().getVisibility() == android.view.View.VISIBLE);
        // the characteristics row is drawn with its label; a tap says it is coming soon
        ProjectJobsTest.assertTileShows(ObjectiveJobsTest.current(home).getView(), R.id.linear_layout_charastaristics, "Characteristics");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_charastaristics).performClick();
        // ShadowToast keeps the text of the last toast, so the tap's message is read back without
        // waiting.
        assertEquals("Coming soon", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        home.getFunctionOverflowImageButton().performClick();
        // Chooses the popup entry by its label.
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditPersonaFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.edit_person_title)).setText("Shopper Sue");
        home.getToolbarRightImageView().performClick();
        // Checks the stored title rather than the screen, so the edit is known to have reached the
        // server.
        AppDriver.waitFor(() -> "Shopper Sue".equals(app.server.store().list("persona").get(0).get("Title").getAsString()));
    }

    /** A persona of the project, as the persona form stores it. */
    static int addPersona(AppDriver app, int teamId) {
        // Seeds a persona with the same fields the add form stores, named "Shopper Sam" so that
        // openJourneys can find its row.
        JsonObject persona = new JsonObject();
        persona.addProperty("Title", "Shopper Sam");
        persona.addProperty("Avatar", "ic_persona_img_1");
        persona.addProperty("ProjectID", teamId);
        persona.addProperty("OrganizationId", 1);
        // Returns the "Id" field of the record the store hands back from add.
        return app.server.store().add("persona", persona, "personaId").get("Id").getAsInt();
    }

    /** A journey of the persona, as the journey form stores it. */
    static int addJourney(AppDriver app, int personaId, String name) {
        // Seeds a journey under the given persona; its name is what openJourney waits for.
        JsonObject journey = new JsonObject();
        journey.addProperty("Name", name);
        journey.addProperty("Description", "From search to receipt");
        journey.addProperty("PersonaID", personaId);
        journey.addProperty("OrganizationId", 1);
        // Returns the stored journey's "Id", which tests use to read it back and to link items to
        // it.
        return app.server.store().add("journey", journey, "JourneyID").get("Id").getAsInt();
    }

    /** Project → personas → the persona's row → its journeys. */
    void openJourneys() {
        // Needs a persona titled "Shopper Sam" in the store, as it waits for that text before
        // tapping row 0.
        UserStoryJobsTest.openTile(home, teamId, R.id.persona_relative_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllPersonaFragment
                && ObjectiveJobsTest.shown(home).contains("Shopper Sam"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_personas);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof PersonaDetailsFragment);
        // The journeys row of the persona's details opens the journey list.
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_journys_holder).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllJourneysFragment);
    }

    /** Journeys → the journey's row: its details. */
    void openJourney(String name) {
        // Always taps row 0; the name is only waited for, so the journey must be the first row, as
        // it is when it is the only one.
        openJourneys();
        AppDriver.waitFor(() -> ObjectiveJobsTest.shown(home).contains(name));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_journeys);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof JourneyDetailsFragment
                && ObjectiveJobsTest.shown(home).contains(name));
    }

    @Test
    public void journeyIsEditedAndDeleted() {
        // Seeds a persona and then one journey under it, keeping the journey's id for the store
        // checks.
        int id = addJourney(app, addPersona(app, teamId), "First purchase");
        openJourney("First purchase");
        // Waits until the details screen has shown its overflow menu button.
        AppDriver.waitFor(() -> home.getFunctionOverflowImageButton().getVisibility() == android.view.View.VISIBLE);
        home.getFunctionOverflowImageButton().performClick();
        ObjectiveJobsTest.pickFromPopup("Edit");
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof EditJourneyFragment);
        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.edit_journy_title)).setText("First order");
        home.getToolbarRightImageView().performClick();
        // Done once the stored name has changed and the app is back on the journey's details.
        AppDriver.waitFor(() -> "First order".equals(app.server.store().get("journey", id).get("Name").getAsString())
                && ObjectiveJobsTest.current(home) instanceof JourneyDetailsFragment);

        // The overflow button is waited for again, as the details screen is shown anew after the
        // edit.
        AppDriver.waitFor(() -> home.getFunctionOverflowImageButton().getVisibility() == android.view.View.VISIBLE);
        home.getFunctionOverflowImageButton().performClick();
        ObjectiveJobsTest.pickFromPopup("Delete");
        // Accepts the confirmation dialog that the delete option opens.
        ObjectiveJobsTest.confirm();
        // The store must hold no journey and the app must have left the deleted journey's details.
        AppDriver.waitFor(() -> app.server.store().list("journey").isEmpty()
                && !(ObjectiveJobsTest.current(home) instanceof JourneyDetailsFragment));
    }

    @Test
    public void journeyOfAPersonaIsStoredAndListed() {
        // The same path as openJourneys, written out because the test then needs the journey
        // list's add button.
        int personaId = addPersona(app, teamId);
        UserStoryJobsTest.openTile(home, teamId, R.id.persona_relative_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllPersonaFragment
                && ObjectiveJobsTest.shown(home).contains("Shopper Sam"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_personas);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof PersonaDetailsFragment);
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_journys_holder).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllJourneysFragment);
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddJournyFragment);

        // without a title the tick does nothing
        home.getToolbarRightImageView().performClick();
        // Idles before checking that the blank title stored nothing.
        AppDriver.idle();
        assertEquals(0, app.server.store().list("journey").size());

        ((EditText) ObjectiveJobsTest.current(home).getView().findViewById(R.id.edit_journy_title)).setText("First purchase");
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllJourneysFragment
                && ObjectiveJobsTest.shown(home).contains("First purchase"));
        // The saved journey carries the id of the persona it was added under.
        assertEquals(personaId, app.server.store().list("journey").get(0).get("PersonaID").getAsInt());
        // its details name the persona it belongs to
        ((RecyclerView) ObjectiveJobsTest.current(home).getView().findViewById(R.id.rc_journeys)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // tv_journey_parent must show the owning persona's title, "Shopper Sam".
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof JourneyDetailsFragment && "Shopper Sam".equals(
                ((android.widget.TextView) ObjectiveJobsTest.current(home).getView().findViewById(R.id.tv_journey_parent)).getText().toString()));
    }

    /** An active wishlist item of the project. */
    static int addWish(AppDriver app, int teamId, String name) {
        // Seeds a wishlist item of the project; ExpectationStatus 1 is the active status per the
        // doc comment, and the category is an empty object.
        JsonObject wish = new JsonObject();
        wish.addProperty("ExpectationName", name);
        wish.addProperty("ExpectationTeam_TeamId", teamId);
        wish.addProperty("ExpectationStatus", 1);
        wish.addProperty("Owner_UserId", 1);
        wish.addProperty("OrganizationId", 1);
        wish.add("SelectedCategory", new JsonObject());
        // Returns the stored item's "Id" for linking or for comparing with an assignment.
        return app.server.store().add("expectation", wish, "ExpectationId").get("Id").getAsInt();
    }

    /** The journey linked to an item of this type (0 wishlist item, 5 user story), as the assignment stores it. */
    static void link(AppDriver app, int journeyId, int type, int itemId) {
        // EntityOne is always the journey, with type 11; EntityTwo is the item with the caller's
        // type.
        JsonObject link = new JsonObject();
        link.addProperty("EntityOneID", journeyId);
        link.addProperty("EntityOneType", 11);
        link.addProperty("EntityTwoID", itemId);
        link.addProperty("EntityTwoType", type);
        link.addProperty("OrganizationId", 1);
        // Stored with the two-argument add, as nothing reads an id back from a link.
        app.server.store().add("assignment", link);
    }

    /** A journey's details count the user stories and wishlist items linked to it. */
    @Test
    public void journeyDetailsCountItsStoriesAndWishes() {
        // Three stories are added, two are linked and "Pay in cash" is not, and one wish is
        // linked: the header must read 2 stories and 1 wishlist item, which shows that only linked
        // items are counted.
        int journeyId = addJourney(app, addPersona(app, teamId), "First purchase");
        int featureId = UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        link(app, journeyId, 5, UserStoryJobsTest.addStory(app, featureId, "Pay by card"));
        link(app, journeyId, 5, UserStoryJobsTest.addStory(app, featureId, "Pay by phone"));
        UserStoryJobsTest.addStory(app, featureId, "Pay in cash");
        link(app, journeyId, 0, addWish(app, teamId, "Dark mode"));
        openJourney("First purchase");
        AppDriver.waitFor(() -> "2".equals(UserStoryJobsTest.header(ObjectiveJobsTest.current(home).getView(), R.id.tv_user_story_value))
                && "1".equals(UserStoryJobsTest.header(ObjectiveJobsTest.current(home).getView(), R.id.tv_expectations_value)));
    }

    @Test
    public void wishlistItemsOfAJourneyAreListedAndOneAssigned() {
        // "Dark mode" is linked to the journey; "Voice search" belongs to the project but not yet
        // to the journey.
        int journeyId = addJourney(app, addPersona(app, teamId), "First purchase");
        link(app, journeyId, 0, addWish(app, teamId, "Dark mode"));
        int voice = addWish(app, teamId, "Voice search");
        openJourney("First purchase");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_expectations).performClick();
        // Also waits for the add button, since the test taps it next.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignedJourneyExpectationFragment
                && ObjectiveJobsTest.shown(home).contains("Dark mode")
                && home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE);
        // The unlinked item is absent from the journey's own list.
        assertFalse(ObjectiveJobsTest.shown(home).contains("Voice search"));

        // the add lists the project's other items; a tap links one
        home.getToolbarRightImageView().performClick();
        // The picker lists the project's items that are not yet linked, so "Dark mode" is missing
        // there.
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllExpectationsFragment
                && ObjectiveJobsTest.shown(home).contains("Voice search"));
        assertFalse(ObjectiveJobsTest.shown(home).contains("Dark mode"));
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_expectations);
        // rowWith finds the row by its text rather than by position.
        UserStoryJobsTest.rowWith(rows, "Voice search").itemView.performClick();
        // Two assignments means the seeded link plus the new one, and the app returns to the
        // journey's list showing the new item.
        AppDriver.waitFor(() -> app.server.store().list("assignment").size() == 2
                && ObjectiveJobsTest.current(home) instanceof AssignedJourneyExpectationFragment
                && ObjectiveJobsTest.shown(home).contains("Voice search"));
        // Index 1 is the link just made, and it must point at "Voice search".
        assertEquals(voice, app.server.store().list("assignment").get(1).get("EntityTwoID").getAsInt());
    }

    @Test
    public void userStoryIsAssignedToAJourney() {
        // Two stories exist under one feature; only "Pay by card" will be picked.
        int journeyId = addJourney(app, addPersona(app, teamId), "First purchase");
        int featureId = UserStoryJobsTest.addFeature(app, teamId, "Checkout");
        int card = UserStoryJobsTest.addStory(app, featureId, "Pay by card");
        UserStoryJobsTest.addStory(app, featureId, "Pay by phone");
        openJourney("First purchase");
        ObjectiveJobsTest.current(home).getView().findViewById(R.id.linear_layout_user_story_holder).performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignedJourneyUserStoriesFragment
                && home.getToolbarRightImageView().getVisibility() == android.view.View.VISIBLE);
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof SelectTeamKeyResultFagment);
        RecyclerView rows = ObjectiveJobsTest.current(home).getView().findViewById(R.id.recycler_view_key_result);
        // Waits for the other story to be listed, so the picker is known to have loaded before a
        // row is chosen.
        AppDriver.waitFor(() -> UserStoryJobsTest.listed(rows).contains("Pay by phone"));
        UserStoryJobsTest.rowWith(rows, "Pay by card").itemView.performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AssignedJourneyUserStoriesFragment
                && ObjectiveJobsTest.shown(home).contains("Pay by card"));
        // The story that was not picked stays off the journey's list.
        assertFalse(ObjectiveJobsTest.shown(home).contains("Pay by phone"));
        JsonObject link = app.server.store().list("assignment").get(0);
        // The stored link has the journey as EntityOne and the picked story as EntityTwo.
        assertEquals(journeyId, link.get("EntityOneID").getAsInt());
        assertEquals(card, link.get("EntityTwoID").getAsInt());
        // the personas list counts the stories on the persona's journeys
        UserStoryJobsTest.openTile(home, teamId, R.id.persona_relative_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllPersonaFragment
                && "1".equals(UserStoryJobsTest.header(ObjectiveJobsTest.current(home).getView(), R.id.key_result_count)));
    }
}
