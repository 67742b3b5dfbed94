package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activites.projects.TeamDetailsFirstScreenFragment;
import activites.projects.TeamDetailsSecondScreenFragment;

/** Attachments of a project and of a user story: moved into a folder, downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {

    private AppDriver app;
    private HomeActivity home;
    private int projectId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        projectId = ProjectJobsTest.addCustomerProject(app, "{\"Parent_TeamId\": 0}");
        home = app.signIn();
    }

    @After
    public void tearDown() {
        app.stop();
        AllAttachmentsFragment.isPermissionShowed = false;
        AllProjectAttachmentsFragment.isPermissionShowed = false;
    }

    Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    String shown() {
        return AppDriver.texts(current().getView());
    }

    <T extends View> T find(int id) {
        return current().getView().findViewById(id);
    }

    void waitFor(java.util.function.BooleanSupplier c) {
        try {
            CustomerJobsTest.waitFor(c);
        } catch (AssertionError e) {
            throw new AssertionError("timed out on " + current() + ": " + shown(), e);
        }
    }

    /** The person has let the app use storage, the microphone and the camera; the add menu's entry is picked. */
    void addMenu(int entry) {
        SharedServicesJobsTest.grant(home);
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        SharedServicesJobsTest.pickItem(entry);
    }

    /** Projects chart → project → details → attachments. */
    void openProjectAttachments() {
        CustomerJobsTest.clickRow(find(R.id.organization_chart_recycler_view), 0);
        waitFor(() -> current() instanceof AllTeamsFragment && shown().contains("Apollo"));
        AppDriver.settle();
        CustomerJobsTest.clickRow(find(R.id.recycler_view_teams), 0);
        waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment && shown().contains("Apollo"));
        AppDriver.settle();
        find(R.id.ib_beneficiary_or_team_detail).performClick();
        waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Launch"));
        AppDriver.settle();
        find(R.id.linear_layout_project_attachments).performClick();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
        AppDriver.settle();
    }

    /** The folder form (the add menu's first entry, or a folder's edit) takes the title; done sends it. */
    void submitFolder(String title) {
        waitFor(() -> current() instanceof AddFolderFormFragment);
        ((android.widget.EditText) find(R.id.tactic_title_shared)).setText(title);
        home.getToolbarRightImageView().performClick();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment && shown().contains(title));
        AppDriver.settle();
    }

    /** A folder made through the form is renamed, then deleted. */
    @Test
    public void folderIsRenamedThenDeleted() {
        openProjectAttachments();
        addMenu(0);
        submitFolder("Drawings");
        SharedServicesJobsTest.rowMenu(((RecyclerView) find(R.id.recycler_view_folders)).getChildAt(0), com.valrelia.R.id.action_edit);
        submitFolder("Plans");
        assertEquals("Plans", app.server.store().list("attachmentfolder").get(0).get("FolderTitle").getAsString());

        SharedServicesJobsTest.rowMenu(((RecyclerView) find(R.id.recycler_view_folders)).getChildAt(0), com.valrelia.R.id.action_delete);
        SharedServicesJobsTest.confirm();
        waitFor(() -> app.server.store().list("attachmentfolder").isEmpty() && !shown().contains("Plans"));
    }

    /** A document uploaded to the project is moved into a folder made through the form, where it opens. */
    @Test
    public void attachmentIsMovedToAFolder() throws Exception {
        openProjectAttachments();
        addMenu(0);
        submitFolder("Drawings");
        int folderId = app.server.store().list("attachmentfolder").get(0).get("Id").getAsInt();
        addMenu(1);
        SharedServicesJobsTest.pickFile(home, "wiring.pdf", "red to red");
        waitFor(() -> app.server.store().list("attachment").size() == 1 && shown().contains("wiring"));
        AppDriver.settle();

        SharedServicesJobsTest.rowMenu(((RecyclerView) find(R.id.recycler_view_files)).getChildAt(0), R.id.action_move);
        waitFor(() -> current() instanceof MovelAttachmentsFragment && shown().contains("Drawings"));
        AppDriver.settle();
        ((RecyclerView) find(R.id.recycler_view_folders)).getChildAt(0).findViewById(R.id.attachmentCardView).performClick();
        SharedServicesJobsTest.confirm();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment);
        AppDriver.settle();
        assertEquals(folderId, app.server.store().list("attachment").get(0).get("FolderId").getAsInt());
        // the document has left the top of the list; the folder counts it and lists it
        assertEquals(View.GONE, find(R.id.recycler_view_files).getVisibility());
        assertTrue(shown().contains("(1)"));
        ((RecyclerView) find(R.id.recycler_view_folders)).getChildAt(0).findViewById(R.id.attachmentCardView).performClick();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment && shown().contains("wiring"));
        AppDriver.settle();
        // the folder's list opens a tapped document and its row menu offers every action
        View row = ((RecyclerView) find(R.id.recycler_view_files)).getChildAt(0);
        android.content.Intent view = SharedServicesJobsTest.opened(app, home, row);
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals(java.util.List.of(com.valrelia.R.id.action_edit, R.id.action_move, com.valrelia.R.id.action_delete), SharedServicesJobsTest.menuOf(row));
    }

    /** A photo taken by the camera app, which writes it where the app's intent says, is uploaded to the project. */
    @Test
    public void photoTakenWithTheCameraIsUploaded() throws Exception {
        openProjectAttachments();
        addMenu(2);
        org.robolectric.shadows.ShadowActivity activity = org.robolectric.Shadows.shadowOf(home);
        android.content.Intent camera = activity.getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // another app can be handed only a content:// address (a file:// one throws on Android 7 and later)
        assertEquals("content", output.getScheme());
        // the camera writes the photo into the file the address names (the app's provider maps the storage root)
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), output.getLastPathSegment()).toPath(),
                "photo".getBytes());
        activity.receiveResult(camera, android.app.Activity.RESULT_OK, new android.content.Intent());
        waitFor(() -> app.server.store().list("attachment").size() == 1 && shown().contains("IMG_"));
    }

    /** A document picked from the folder where the app keeps its copies is uploaded whole and stays whole on the phone. */
    @Test
    public void documentPickedFromTheAppsFolderIsUploadedWhole() throws Exception {
        openStoryAttachments();
        addMenu(0);
        SharedServicesJobsTest.pickFile(home, "SimpleStrata-Storage/plan.pdf", "launch plan");
        waitFor(() -> app.server.store().list("attachment").size() == 1 && shown().contains("plan"));
        assertEquals("launch plan", SharedServicesJobsTest.download(app.server.store().list("attachment").get(0)));
        java.io.File kept = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "SimpleStrata-Storage/plan.pdf");
        assertEquals("launch plan", new String(java.nio.file.Files.readAllBytes(kept.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A user story of a new feature, opened from the backlog, then its attachments. */
    private void openStoryAttachments() {
        UserStoryJobsTest.addStory(app, UserStoryJobsTest.addFeature(app, projectId, "Checkout"), "Pay by card");
        // backlog → the feature's row → the story's row → attachments
        UserStoryJobsTest.openBacklog(home, projectId);
        AppDriver.settle();
        UserStoryJobsTest.rowAt(find(R.id.recycler_view_key_results), 0).itemView.performClick();
        waitFor(() -> shown().contains("Pay by card"));
        AppDriver.settle();
        UserStoryJobsTest.rowAt(find(R.id.recycler_view_key_results), 0).itemView.findViewById(R.id.card_view).performClick();
        waitFor(() -> current() instanceof activites.userStories.KeyResultsDetailsContainerFragment
                && find(R.id.linear_layout_key_resul_attachments) != null);
        AppDriver.settle();
        find(R.id.linear_layout_key_resul_attachments).performClick();
        waitFor(() -> current() instanceof AllAttachmentsFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
        AppDriver.settle();
    }

    /** A document of a user story is tapped: it is downloaded to the phone and handed to a viewer. */
    @Test
    public void documentIsDownloadedAndOpened() throws Exception {
        openStoryAttachments();
        downloadAndOpen(0);
    }

    /** A document of a project is tapped: it is downloaded to the phone and handed to a viewer. */
    @Test
    public void projectDocumentIsDownloadedAndOpened() throws Exception {
        openProjectAttachments();
        downloadAndOpen(1);
    }

    /** A document uploaded through the add menu's entry is tapped once its kept copy is gone; the viewer is let read what was downloaded. */
    private void downloadAndOpen(int fileEntry) throws Exception {
        addMenu(fileEntry);
        SharedServicesJobsTest.pickFile(home, "plan.pdf", "launch plan");
        waitFor(() -> app.server.store().list("attachment").size() == 1 && shown().contains("plan"));
        AppDriver.settle();
        // the copy the upload kept on the phone is gone (as on another phone): a tap downloads the file
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "SimpleStrata-Storage/plan.pdf").delete());

        android.content.Intent view = SharedServicesJobsTest.opened(app, home, ((RecyclerView) find(R.id.recycler_view_files)).getChildAt(0));
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "ProjectsAttachments/plan.pdf");
        assertEquals("launch plan", new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // another app can be handed only a content:// address it may read (a file:// one throws on Android 7 and later)
        assertEquals("content", view.getData().getScheme());
        assertEquals(androidx.core.content.FileProvider.getUriForFile(home, home.getPackageName() + ".provider", saved), view.getData());
        assertTrue((view.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
