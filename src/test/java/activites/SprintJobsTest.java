package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import activites.projects.TeamDetailsFirstScreenFragment;

/** Sprints (key points) of a project: list and add (jobs M1, M2). */
@RunWith(RobolectricTestRunner.class)
public class SprintJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int teamId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        home = signIn(app);
        teamId = addProject(app, "Apollo");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * AppDriver.signIn, with the service-domain dialog's button found on the platform AlertDialog
     * that ChangeServiceDomainDialogFragment builds.
     */
    static HomeActivity signIn(AppDriver app) {
        // Retrofit delivers answers on the main looper only on a VM that calls itself Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        // HomeActivity needs a profile picture url (the seed user has none; without one the drawer header
        // wants a shape background its layout lacks)
        JsonObject picture = new JsonObject();
        picture.addProperty("UserProfilePictureUrl", app.server.baseUrl() + "files/avatar.png");
        app.server.store().update("user", 1, picture);
        // the app compares ActionName on every allowed action (the seed's rows have ids only)
        for (JsonObject a : app.server.store().list("allowedaction")) {
            a.addProperty("ActionName", "Action" + a.get("ActionID").getAsInt());
        }
        for (String name : new String[] {"CreateChildKeyPoint", "CreateChildCheckPoint", "Create", "Edit", "Delete"}) {
            JsonObject a = new JsonObject();
            a.addProperty("ActionID", 100 + app.server.store().list("allowedaction").size());
            a.addProperty("ActionName", name);
            a.addProperty("Role", 0);
            app.server.store().add("allowedaction", a);
        }
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_change_domain).performClick();
        AppDriver.idle();
        android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("ChangeServiceDomain")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_domain)).setText(app.server.baseUrl());
        android.widget.Button ok = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        AppDriver.idle();
        app.typeAndSignIn(login, app.seedUserEmail(), app.seedUserPassword());
        HomeActivity home = org.robolectric.Robolectric.buildActivity(HomeActivity.class, app.waitForStartedActivity(login)).setup().get();
        // the projects chart opens once the labels are in; screens are opened over it
        await(home, () -> current(home) instanceof OrganizationChartFragment);
        return home;
    }

    /** A project the signed-in user leads, as the project form stores it. */
    static int addProject(AppDriver app, String name) {
        JsonObject team = new JsonObject();
        team.addProperty("TeamName", name);
        team.addProperty("OrganizationId", 1);
        team.addProperty("TeamLeader_UserId", 1);
        team.addProperty("StartDate", "2026-01-01T00:00:00");
        team.addProperty("DueDate", "2026-12-31T00:00:00");
        return app.server.store().add("team", team, "TeamId").get("Id").getAsInt();
    }

    /** Opens the project's home screen the way a project row of the projects chart does. */
    static void openProject(HomeActivity home, int teamId) {
        Bundle params = new Bundle();
        params.putInt("IdTeam", teamId);
        home.ReplaceFragmentWithBundleOnBackStack(new TeamDetailsFirstScreenFragment(), params);
        await(home, () -> current(home) instanceof TeamDetailsFirstScreenFragment
                && AppDriver.texts(current(home).getView()).contains("Apollo"));
    }

    /** Picks an item of the list dialog shown last (platform or AppCompat AlertDialog). */
    static void pickItem(int position) {
        android.widget.ListView list = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.ListView l = !d.isShowing() ? null : d instanceof android.app.AlertDialog
                    ? ((android.app.AlertDialog) d).getListView()
                    : d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView() : null;
            list = l != null ? l : list;
        }
        list.performItemClick(null, position, position);
        AppDriver.idle();
    }

    /** AppDriver.waitFor, telling on a timeout what the screen and the last dialog show. */
    static void await(HomeActivity home, java.util.function.BooleanSupplier condition) {
        try {
            // frames (a list's rows) and posted work need the clock to move on
            AppDriver.waitFor(() -> {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError("timed out on " + current(home) + ":\n" + (current(home) == null ? "" : AppDriver.texts(current(home).getView()))
                    + "dialog: " + (d == null ? "" : AppDriver.texts(d.getWindow().getDecorView())));
        }
    }

    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    static List<String> titles(AppDriver app, String coll, String key) {
        return app.server.store().list(coll).stream().map(x -> x.get(key).getAsString()).collect(Collectors.toList());
    }

    @Test
    public void addedSprintIsStoredAndListed() {
        openProject(home, teamId);
        current(home).getView().findViewById(R.id.key_points_relative_layout).performClick();
        await(home, () -> current(home) instanceof AllKeyPointsFragment && ((AllKeyPointsFragment) current(home)).canAddKeyPoint);

        home.getToolbarRightImageView().performClick();
        await(home, () -> current(home) instanceof AddKeyPointFragment);
        // no title: the form asks to fill it and sends nothing
        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("");
        home.getToolbarRightImageView().performClick();
        await(home, () -> AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.please_fill)));
        assertTrue(app.server.store().list("keypoint").isEmpty());

        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((EditText) current(home).getView().findViewById(R.id.key_point_title)).setText("Sprint one");
        home.getToolbarRightImageView().performClick();

        await(home, () -> current(home) instanceof AllKeyPointsFragment
                && AppDriver.texts(current(home).getView()).contains("Sprint one"));
        assertEquals(List.of("Sprint one"), titles(app, "keypoint", "Title"));
        assertEquals(teamId, app.server.store().list("keypoint").get(0).get("Team_TeamId").getAsInt());
        assertTrue(AppDriver.texts(current(home).getView()).contains("Sprint one"));
    }
}
