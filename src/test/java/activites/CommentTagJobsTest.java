/*
 * Tests comments and tags on a project resource (a tactic), driving the app's screens against the
 * stub server. setUp signs in, seeds a project and a tactic in the server store, opens the project
 * and its tactics list, and enters the first tactic's details, waiting until the add-comment row
 * exists. Each test then starts from those details. One test posts a comment through the form and
 * checks that it is stored against the tactic and that another resource's comment is not listed.
 * The other creates a coloured tag through the tag form and checks that it is stored and listed.
 */
package activites;

import static activites.SprintJobsTest.await;
import static activites.ObjectiveJobsTest.current;
import static activites.SprintJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import activites.comments.AddCommentFragment;

/** Comments and tags on a resource of a project. */
@RunWith(RobolectricTestRunner.class)
public class CommentTagJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int tacticId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = SprintJobsTest.signIn(app);
        int teamId = ObjectiveJobsTest.addProject(app, "Apollo");
        JsonObject crane = new JsonObject();
        crane.addProperty("TacticTitle", "Crane");
        crane.addProperty("TacticTeam_TeamId", teamId);
        crane.addProperty("TacticStatus", 1);
        crane.addProperty("TacticType", 1);
        crane.addProperty("Owner_UserId", 1);
        crane.addProperty("Unit", "tons");
        crane.addProperty("TargetValue", 10);
        crane.addProperty("TacticStartDate", "2026-12-01T00:00:00");
        crane.addProperty("TacticDueDate", "2026-12-31T00:00:00");
        // The store's id for the tactic is kept so the posted comment's link to it can be checked.
        tacticId = app.server.store().add("tactic", crane, "TacticId").get("Id").getAsInt();
        SprintJobsTest.openProject(home, teamId);
        // The tactics row opens the list, which is awaited until the seeded tactic's title shows
        // before its first row is tapped.
        current(home).getView().findViewById(R.id.tactics_linear_layout).performClick();
        await(home, () -> AppDriver.texts(current(home).getView()).contains("Crane"));
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_tactics);
        await(home, () -> home.findViewById(R.id.linear_layout_add_comment) != null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void commentOnAResourceIsStoredAndShown() {
        // a feature's comment, stored as the comment form sends it, is not the resource's
        JsonObject other = new JsonObject();
        other.addProperty("Text", "On the feature");
        other.addProperty("GOOB_GOOBId", 7);
        // This seeded comment is first in the store, so the one the form posts is expected at
        // index 1.
        app.server.store().add("comment", other, "CommentId");
        home.findViewById(R.id.linear_layout_add_comment).performClick();
        await(home, () -> current(home) instanceof AddCommentFragment);
        ((EditText) current(home).getView().findViewById(R.id.comment_edit_text)).setText("Needs a driver");
        home.getToolbarRightImageView().performClick();

        // The form must have been left and the details must show the new text, so the assertions
        // run against the refreshed list.
        await(home, () -> !(current(home) instanceof AddCommentFragment)
                && AppDriver.texts(current(home).getView()).contains("Needs a driver"));
        assertFalse(AppDriver.texts(current(home).getView()).contains("On the feature"));
        assertEquals(tacticId, app.server.store().list("comment").get(1).get("Tactic_TacticId").getAsInt());
    }

    @Test
    public void tagCreatedFromAResourceIsStoredAndListed() {
        home.findViewById(R.id.linear_layout_tags_tactics).performClick();
        // the add button shows once the allowed actions are in
        await(home, () -> current(home) instanceof AllTagsFragment && home.getToolbarRightImageView().isShown());
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AddEditTagFragment);

        androidx.recyclerview.widget.RecyclerView colours = current(home).getView().findViewById(R.id.add_tag_color_selection_recycler_view);
        // Robolectric lays nothing out by itself, so without this measure and a 1000 by 200 layout
        // there would be no view holder at position 0 to tap.
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 200);
        colours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_tag_color_selection_view).performClick();
        ((EditText) current(home).getView().findViewById(R.id.tag_name)).setText("Urgent");
        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AllTagsFragment
                && AppDriver.texts(current(home).getView()).contains("Urgent"));
        // Exactly one tag, named Urgent, must be stored; a duplicate save would show up as a
        // second title.
        assertEquals(List.of("Urgent"), titles(app, "tag", "Text"));
    }
}
