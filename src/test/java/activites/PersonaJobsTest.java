package activites;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.personas.AddPersonaFragment;
import activites.personas.AllPersonaFragment;

/** Personas of a project: list and add (jobs J1, J2). */
@RunWith(RobolectricTestRunner.class)
public class PersonaJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = ObjectiveJobsTest.signIn(app);
        teamId = ObjectiveJobsTest.addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void addedPersonaIsStoredAndListed() {
        UserStoryJobsTest.openTile(home, teamId, R.id.persona_relative_layout);
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllPersonaFragment);
        home.getToolbarRightImageView().performClick();
        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AddPersonaFragment);

        android.view.View form = ObjectiveJobsTest.current(home).getView();
        // a title without an avatar leaves the tick off
        ((EditText) form.findViewById(R.id.edit_person_title)).setText("Shopper");
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertEquals(0, app.server.store().list("persona").size());

        RecyclerView avatars = form.findViewById(R.id.rc_persona);
        avatars.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) form.findViewById(R.id.edit_person_title)).setText("Shopper Sam");
        home.getToolbarRightImageView().performClick();

        AppDriver.waitFor(() -> ObjectiveJobsTest.current(home) instanceof AllPersonaFragment
                && ObjectiveJobsTest.shown(home).contains("Shopper Sam"));
        JsonObject stored = app.server.store().list("persona").get(0);
        assertEquals("Shopper Sam", stored.get("Title").getAsString());
        assertEquals(teamId, stored.get("ProjectID").getAsInt());
    }
}
