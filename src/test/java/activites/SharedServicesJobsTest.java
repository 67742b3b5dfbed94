package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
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

import activites.projects.TeamDetailsFirstScreenFragment;
import activites.projects.TeamDetailsSecondScreenFragment;

/** Shared services reached from a project's details: categories, labels, relations, signatures, fields, attachments, user picker. */
@RunWith(RobolectricTestRunner.class)
public class SharedServicesJobsTest {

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
            throw new AssertionError("timed out on " + current() + ": " + shown() + " / store " + app.server.store().names(), e);
        }
    }

    /** sign-in → projects chart → project home → details panel. */
    void openProjectDetails() {
        CustomerJobsTest.clickRow((RecyclerView) find(R.id.organization_chart_recycler_view), 0);
        waitFor(() -> current() instanceof AllTeamsFragment && shown().contains("Apollo"));
        CustomerJobsTest.clickRow((RecyclerView) find(R.id.recycler_view_teams), 0);
        waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment && shown().contains("Apollo"));
        find(R.id.ib_beneficiary_or_team_detail).performClick();
        waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment && shown().contains("Launch"));
        AppDriver.settle();
    }

    /** A finger on a check box: pressed, clicked, released. */
    static void tap(CompoundButton box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    void done() {
        home.getToolbarRightImageView().performClick();
    }

    /** Back on the record's details (of this class), the row shows this count. */
    void countedBack(Class<?> details, int row, String count) {
        home.onBackPressed();
        waitFor(() -> details.isInstance(current()) && find(row) != null && count.equals(UserStoryJobsTest.header(current().getView(), row).trim()));
    }

    /** A category is added from the project's category list, then ticked for the project. */
    @Test
    public void categoriesAreAddedAndAssigned() {
        openProjectDetails();
        find(R.id.linear_layout_project_category).performClick();
        waitFor(() -> current() instanceof AllCategoriesFragment);
        AppDriver.settle();
        done();
        waitFor(() -> current() instanceof AddEditCategoryFragment);
        AppDriver.settle();
        // the harmless mistake: a name of blanks only, nothing is stored
        ((EditText) find(R.id.category_name)).setText("   ");
        done();
        AppDriver.settle();
        assertTrue(current() instanceof AddEditCategoryFragment);
        assertEquals(0, app.server.store().list("category").size());
        ((EditText) find(R.id.category_name)).setText("Hardware");
        done();
        waitFor(() -> current() instanceof AllCategoriesFragment && shown().contains("Hardware"));
        assertEquals("Hardware", app.server.store().list("category").get(0).get("Text").getAsString());

        RecyclerView list = (RecyclerView) find(R.id.recycler_view_categories);
        CompoundButton box = list.getChildAt(0).findViewById(R.id.categories_container_check_box);
        tap(box);
        AppDriver.settle();
        int categoryId = app.server.store().list("category").get(0).get("Id").getAsInt();
        assertEquals(categoryId, app.server.store().get("team", projectId).get("CategoryId").getAsInt());
        home.onBackPressed();
        waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment);
        AppDriver.settle();
        assertTrue(shown().contains("Hardware"));

        // unticked (the app sends no CategoryId), the project is in no category again
        find(R.id.linear_layout_project_category).performClick();
        waitFor(() -> current() instanceof AllCategoriesFragment && shown().contains("Hardware"));
        tap(((RecyclerView) find(R.id.recycler_view_categories)).getChildAt(0).findViewById(R.id.categories_container_check_box));
        AppDriver.settle();
        com.google.gson.JsonElement stored = app.server.store().get("team", projectId).get("CategoryId");
        assertTrue(stored == null || stored.isJsonNull());
        home.onBackPressed();
        waitFor(() -> current() instanceof TeamDetailsSecondScreenFragment);
        AppDriver.settle();
        assertTrue(!shown().contains("Hardware"));
    }

    /** The organization's system labels are ticked on and off for the project. */
    @Test
    public void systemLabelsAreTickedForTheProject() {
        JsonObject label = new JsonObject();
        label.addProperty("Title", "Regulated");
        label.addProperty("OrganizationId", 1);
        app.server.store().add("systemlabel", label, "SystemLabelId");
        openProjectDetails();
        find(R.id.linear_layout_labels_team).performClick();
        waitFor(() -> current() instanceof AllLabelsFragment && shown().contains("Regulated"));
        RecyclerView list = find(R.id.recycler_view_tags);
        CompoundButton box = list.getChildAt(0).findViewById(R.id.tag_container_check_box);
        tap(box);
        waitFor(() -> app.server.store().list("teamsystemlabel").size() == 1 && box.isChecked());
        assertEquals(projectId, app.server.store().list("teamsystemlabel").get(0).get("TeamID").getAsInt());

        CompoundButton again = list.getChildAt(0).findViewById(R.id.tag_container_check_box);
        tap(again);
        waitFor(() -> app.server.store().list("teamsystemlabel").isEmpty());
        assertTrue(!again.isChecked());
    }

    /** The project is signed from its signatures list, then the signature is revoked. */
    @Test
    public void projectIsSignedAndRevoked() {
        openProjectDetails();
        find(R.id.linear_team_signatures).performClick();
        waitFor(() -> current() instanceof AllSignaturesFragment);
        AppDriver.settle();
        done();
        waitFor(() -> shown().contains("Amal Haddad"));
        assertEquals(1, app.server.store().list("signature").size());
        assertEquals(projectId, app.server.store().list("signature").get(0).get("RecordId").getAsInt());
        countedBack(TeamDetailsSecondScreenFragment.class, R.id.team_signature_count_value, "1");
        find(R.id.linear_team_signatures).performClick();
        waitFor(() -> current() instanceof AllSignaturesFragment && shown().contains("Amal Haddad"));
        AppDriver.settle();

        // signed: the same button now revokes, after a confirmation
        done();
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.server.store().list("signature").isEmpty());
    }

    /** The row of a list dialog (AlertDialog.setItems) that a user taps. */
    static void pickItem(int which) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        AppDriver.idle();
    }

    /** A feature found by search is related to the project, listed, then the relation is deleted. */
    @Test
    public void relationsAreAddedListedAndDeleted() {
        UserStoryJobsTest.addFeature(app, projectId, "Heat shield");
        openProjectDetails();
        find(R.id.linear_layout_relations_function).performClick();
        waitFor(() -> current() instanceof AllRelationsFragment);
        AppDriver.settle();
        done();
        AppDriver.idle();
        pickItem(0);
        waitFor(() -> current() instanceof activites.expectation.ExpectationSelectionForRelationFragment);
        ((EditText) find(R.id.search_view)).setText("heat");
        waitFor(() -> shown().contains("Heat shield"));
        CustomerJobsTest.clickRow(find(R.id.select_expectation_for_relation_recycler_view), 0);
        waitFor(() -> current() instanceof AllRelationsFragment && shown().contains("Heat shield"));
        assertEquals(1, app.server.store().list("relation").size());
        // the row counts the feature's comments and tags: none yet
        assertTrue(shown(), !shown().contains("null"));
        countedBack(TeamDetailsSecondScreenFragment.class, R.id.function_relation_value, "1");
        find(R.id.linear_layout_relations_function).performClick();
        waitFor(() -> current() instanceof AllRelationsFragment && shown().contains("Heat shield"));
        AppDriver.settle();

        CustomerJobsTest.clickRow(find(R.id.recycler_view_teams), 0);
        AppDriver.idle();
        pickItem(1);
        waitFor(() -> app.server.store().list("relation").isEmpty());
        waitFor(() -> !shown().contains("Heat shield"));
    }

    /**
     * Records made through the app carry no wording of their own and use the organization's:
     * the user story's details name its journeys, and a resource's add-relation dialog names what it may relate to.
     */
    @Test
    public void detailsUseTheOrganizationsWording() {
        UserStoryJobsTest.addStory(app, UserStoryJobsTest.addFeature(app, projectId, "Checkout"), "Pay by card");
        openStory("Pay by card");
        waitFor(() -> "Journeys".equals(String.valueOf(((android.widget.TextView) find(R.id.tv_journey_lable)).getText())));

        TaskJobsTest.addResource(app, projectId, "Crane");
        SprintJobsTest.openProject(home, projectId);
        find(R.id.tactics_linear_layout).performClick();
        waitFor(() -> current() instanceof AllTacticsFragment && shown().contains("Crane"));
        TaskJobsTest.clickFirstRow(home, R.id.recycler_view_tactics);
        waitFor(() -> current() instanceof TacticsDetailContainerFragment && find(R.id.tactic_relations) != null);
        AppDriver.settle();
        find(R.id.tactic_relations).performClick();
        waitFor(() -> current() instanceof AllRelationsFragment);
        AppDriver.settle();
        done();
        AppDriver.idle();
        String options = AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(options, options.contains("Wishlist item") && options.contains("Resource"));
    }

    /** A folder is added to the project's attachments and listed there. */
    @Test
    public void attachmentFolderIsAddedToTheProject() {
        openProjectAttachments();
        done();
        AppDriver.idle();
        pickItem(0);
        waitFor(() -> current() instanceof AddFolderFormFragment);
        AppDriver.settle();
        // the harmless mistake: no folder name, a message and nothing stored
        done();
        AppDriver.settle();
        assertTrue(current() instanceof AddFolderFormFragment);
        assertTrue(app.server.store().list("attachmentfolder").isEmpty());
        ((EditText) find(R.id.tactic_title_shared)).setText("Drawings");
        done();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment && shown().contains("Drawings"));
        JsonObject folder = app.server.store().list("attachmentfolder").get(0);
        assertEquals("Drawings", folder.get("FolderTitle").getAsString());
        assertEquals(projectId, folder.get("RecordId").getAsInt());
    }

    /** The person has let the app use storage, the microphone and the camera. */
    static void grant(HomeActivity home) {
        org.robolectric.Shadows.shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
    }

    /** The system picker the screen started hands back a file of the phone, as a file:// Uri. */
    static void pickFile(HomeActivity home, String name, String content) throws Exception {
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        org.robolectric.shadows.ShadowActivity activity = org.robolectric.Shadows.shadowOf(home);
        android.content.Intent asked = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(asked, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
    }

    /** What the server serves at a stored attachment's address. */
    static String download(JsonObject attachment) throws Exception {
        try (java.io.InputStream in = new java.net.URL(attachment.get("Url").getAsString()).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A row's menu button, then the item with this id in the menu it opens. */
    static void rowMenu(View row, int item) {
        popupItem(row.findViewById(R.id.ic_show), item);
    }

    /** A button that opens a popup menu, then the item with this id in it. */
    static void popupItem(View button, int item) {
        android.widget.ListView items = popup(button);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == item) {
                items.performItemClick(null, i, 0);
            }
        }
        AppDriver.idle();
    }

    /** A button that opens a popup menu: the menu's list. */
    static android.widget.ListView popup(View button) {
        button.performClick();
        AppDriver.idle();
        android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return CustomerJobsTest.findList(window.getContentView());
    }

    /** An attachment's row tapped: the file the viewer the app starts is handed (the chooser's intent). */
    static android.content.Intent opened(AppDriver app, HomeActivity home, View row) {
        org.robolectric.Shadows.shadowOf(home).clearNextStartedActivities();
        row.findViewById(R.id.card_view_attachments_all).performClick();
        return app.waitForStartedActivity(home).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
    }

    /** The ids of the items a row's menu offers; the menu is closed again. */
    static java.util.List<Integer> menuOf(View row) {
        android.widget.ListView items = popup(row.findViewById(R.id.ic_show));
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            ids.add(((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId());
        }
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        AppDriver.idle();
        return ids;
    }

    /** The positive button of the confirmation on screen. */
    static void confirm() {
        AppDriver.idle();
        androidx.appcompat.app.AlertDialog shown = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
                shown = (androidx.appcompat.app.AlertDialog) d;
            }
        }
        shown.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Backlog → the feature's row → the story's row: the user story's details. */
    void openStory(String title) {
        UserStoryJobsTest.openBacklog(home, projectId);
        RecyclerView rows = find(R.id.recycler_view_key_results);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        UserStoryJobsTest.rowAt(rows, 0).itemView.performClick();
        waitFor(() -> shown().contains(title));
        UserStoryJobsTest.rowAt(rows, 0).itemView.findViewById(R.id.card_view).performClick();
        waitFor(() -> current() instanceof activites.userStories.KeyResultsDetailsContainerFragment
                && find(R.id.linear_layout_key_resul_attachments) != null);
        AppDriver.settle();
    }

    /** A document picked on the phone is uploaded to a user story, listed, kept by the server, then deleted. */
    @Test
    public void documentIsAttachedToAUserStoryAndDeleted() throws Exception {
        int storyId = UserStoryJobsTest.addStory(app, UserStoryJobsTest.addFeature(app, projectId, "Checkout"), "Pay by card");
        // a task (entity type 7) with the story's id has a document of its own, which the story's list leaves out
        app.server.store().add("attachment", com.google.gson.JsonParser.parseString("{\"EntityId\": " + storyId
                + ", \"EntityType\": 7, \"FolderId\": 0, \"Name\": \"wiring.txt\", \"FileName\": \"wiring\"}").getAsJsonObject());
        openStory("Pay by card");
        find(R.id.linear_layout_key_resul_attachments).performClick();
        waitFor(() -> current() instanceof AllAttachmentsFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
        AppDriver.settle();
        grant(home);
        done();
        AppDriver.idle();
        pickItem(0);
        pickFile(home, "plan.txt", "launch plan");
        waitFor(() -> shown().contains("plan"));
        assertFalse(shown().contains("wiring"));
        JsonObject stored = app.server.store().list("attachment").get(1);
        assertEquals(storyId, stored.get("EntityId").getAsInt());
        assertEquals("launch plan", download(stored));

        RecyclerView files = find(R.id.recycler_view_files);
        rowMenu(files.getChildAt(0), com.valrelia.R.id.action_delete);
        confirm();
        waitFor(() -> app.server.store().list("attachment").size() == 1);
        waitFor(() -> !shown().contains("plan"));
    }

    /** Project details → attachments. */
    void openProjectAttachments() {
        openProjectDetails();
        find(R.id.linear_layout_project_attachments).performClick();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment);
        AppDriver.settle();
        grant(home);
    }

    /** A document uploaded at the top of the project's attachments, through the add menu's upload entry. */
    void uploadToProject(String name, String content) throws Exception {
        done();
        AppDriver.idle();
        pickItem(1);
        pickFile(home, name, content);
        waitFor(() -> app.server.store().list("attachment").size() == 1 && current() instanceof AllProjectAttachmentsFragment
                && shown().contains(name.substring(0, name.indexOf('.'))));
        AppDriver.settle();
    }
    /** An uploaded document's name and version are edited; an empty name is refused. */
    @Test
    public void attachmentMetadataIsEdited() throws Exception {
        openProjectAttachments();
        uploadToProject("budget.txt", "100");

        rowMenu(((RecyclerView) find(R.id.recycler_view_files)).getChildAt(0), com.valrelia.R.id.action_edit);
        waitFor(() -> current() instanceof AddAttachementFormFragment);
        AppDriver.settle();
        // the harmless mistake: no file name, a message and nothing changed
        ((EditText) find(R.id.tactic_title_shared)).setText("");
        done();
        AppDriver.idle();
        assertTrue(current() instanceof AddAttachementFormFragment);
        ((EditText) find(R.id.tactic_title_shared)).setText("Budget 2027");
        ((EditText) find(R.id.version_attachment)).setText("2.0.0");
        done();
        // the list shows the edited name
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment && shown().contains("Budget 2027"));
        JsonObject edited = app.server.store().list("attachment").get(0);
        assertEquals("Budget 2027", edited.get("FileName").getAsString());
        assertEquals("2.0.0", edited.get("Version").getAsString());
        // the form opened again shows what was saved
        AppDriver.settle();
        rowMenu(((RecyclerView) find(R.id.recycler_view_files)).getChildAt(0), com.valrelia.R.id.action_edit);
        waitFor(() -> current() instanceof AddAttachementFormFragment);
        assertEquals("Budget 2027", ((EditText) find(R.id.tactic_title_shared)).getText().toString());
        assertEquals("2.0.0", ((EditText) find(R.id.version_attachment)).getText().toString());
    }

    /** A document picked again on the edit form is uploaded to the project under the name typed there. */
    @Test
    public void documentReattachedOnTheEditFormIsUploaded() throws Exception {
        openProjectAttachments();
        uploadToProject("budget.txt", "100");
        rowMenu(((RecyclerView) find(R.id.recycler_view_files)).getChildAt(0), com.valrelia.R.id.action_edit);
        waitFor(() -> current() instanceof AddAttachementFormFragment);
        AppDriver.settle();
        find(R.id.attachment).performClick();
        AppDriver.idle();
        pickItem(0);
        pickFile(home, "budget2.txt", "200");
        ((EditText) find(R.id.tactic_title_shared)).setText("Budget 2027");
        done();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment && app.server.store().list("attachment").size() == 2);
        JsonObject uploaded = app.server.store().list("attachment").get(1);
        assertEquals(projectId, uploaded.get("EntityId").getAsInt());
        assertEquals("Budget 2027", uploaded.get("FileName").getAsString());
        assertEquals("200", download(uploaded));
    }

    /** A voice note is recorded from the project's attachments and uploaded there. */
    @Test
    public void voiceNoteIsRecordedAndUploaded() throws Exception {
        openProjectAttachments();
        done();
        AppDriver.idle();
        pickItem(4);
        waitFor(() -> current() instanceof VoiceNoteFragment);
        AppDriver.settle();
        find(R.id.record).performClick();
        waitFor(() -> ((android.widget.TextView) find(R.id.timer)).getText().toString().equals("00:00:01"));
        find(R.id.record).performClick();
        AppDriver.idle();
        done();
        waitFor(() -> current() instanceof AllProjectAttachmentsFragment && app.server.store().list("attachment").size() == 1);
        JsonObject voice = app.server.store().list("attachment").get(0);
        assertEquals(projectId, voice.get("EntityId").getAsInt());
        assertTrue(download(voice).startsWith("RIFF"));
        waitFor(() -> shown().contains("voice"));
        countedBack(TeamDetailsSecondScreenFragment.class, R.id.project_attachments_value, "1");
    }

    /** The project's wishlist, then its add form, with a document of this path staged on it. */
    private void stageOnANewWish(String path) throws Exception {
        UserStoryJobsTest.openTile(home, projectId, R.id.expectations_linear_layout);
        waitFor(() -> current() instanceof activites.expectation.AllExpectationsFragment
                && ((activites.expectation.AllExpectationsFragment) current()).canAddExpectation);
        find(R.id.fab_add).performClick();
        stageOnTheAddForm(path);
    }

    /** The wish add form, once it shows, with a document of this path staged on it. */
    private void stageOnTheAddForm(String path) throws Exception {
        waitFor(() -> current() instanceof activites.expectation.AddExpectationFragment && find(R.id.linear_add_new_attachement) != null);
        AppDriver.settle();
        grant(home);
        find(R.id.linear_add_new_attachement).performClick();
        AppDriver.idle();
        pickItem(0);
        pickFile(home, path, "dark screens");
    }

    /** Once the staged document is listed, the wish gets a priority and a title and is sent. */
    private void sendStagedWish() {
        waitFor(() -> GeneralAttachmentsFragment.attachmentViewModels.size() == 1);
        ((android.widget.Spinner) find(R.id.expectation_priority)).setSelection(1);
        AppDriver.idle();
        ((EditText) find(R.id.expectation_title)).setText("Dark mode");
        done();
    }

    /** A document picked from the app's own storage folder while adding a wishlist item is uploaded whole. */
    @Test
    public void stagedDocumentFromTheAppFolderIsUploadedWhole() throws Exception {
        stageOnANewWish("SimpleStrata-Storage/mockup.txt");
        sendStagedWish();
        waitFor(() -> app.server.store().list("attachment").stream().anyMatch(a -> a.has("FileType")));
        assertEquals("dark screens", download(app.server.store().list("attachment").get(0)));
    }

    /** A wish added with a document through the project home's add button opens the wishlist, which stays open. */
    @Test
    public void wishWithADocumentAddedFromTheProjectHomeOpensTheWishlist() throws Exception {
        SprintJobsTest.openProject(home, projectId);
        waitFor(() -> ((TeamDetailsFirstScreenFragment) current()).canAddTeamExpectation);
        try {
            home.findViewById(R.id.fab_expectation).performClick();
            stageOnTheAddForm("mockup.txt");
            sendStagedWish();
            waitFor(() -> app.server.store().list("attachment").stream().anyMatch(a -> a.has("FileType"))
                    && current() instanceof activites.expectation.AllExpectationsFragment && shown().contains("Dark mode"));
            AppDriver.settle();
            assertTrue(current() instanceof activites.expectation.AllExpectationsFragment);
        } finally {
            // the add button's flag is static
            HomeActivity.isExpectationAddedFromFAB = false;
        }
    }

    /** A text field "Budget code" of the organization's custom fields. */
    static void addField(AppDriver app) {
        JsonObject field = new JsonObject();
        field.addProperty("EnName", "Budget code");
        field.addProperty("FieldTypeId", 2);
        field.addProperty("OrganizationId", 1);
        app.server.store().add("field", field, "FieldId");
    }

    /** A custom field of the organization is given a value on a user story, then the value is changed. */
    @Test
    public void customFieldIsSetAndChangedOnAUserStory() {
        addField(app);
        int storyId = UserStoryJobsTest.addStory(app, UserStoryJobsTest.addFeature(app, projectId, "Checkout"), "Pay by card");
        openStory("Pay by card");
        find(R.id.key_result_additional_fields).performClick();
        waitFor(() -> current() instanceof AllAdditionalFieldsFragment && home.getToolbarRightImageView().getVisibility() == View.VISIBLE);
        AppDriver.settle();
        done();
        waitFor(() -> current() instanceof FieldSelectionFragment && shown().contains("Budget code"));
        CustomerJobsTest.clickRow(find(R.id.beneficiary_or_team_user_search_recycler_view), 0);
        waitFor(() -> current() instanceof AddEditFieldFragment);
        AppDriver.settle();
        // the harmless mistake: no value, a message and nothing stored
        done();
        AppDriver.idle();
        assertTrue(current() instanceof AddEditFieldFragment);
        assertTrue(app.server.store().list("fieldvalue").isEmpty());
        ((EditText) find(R.id.field_text_box)).setText("BC-42");
        done();
        waitFor(() -> current() instanceof AllAdditionalFieldsFragment && shown().contains("BC-42"));
        JsonObject value = app.server.store().list("fieldvalue").get(0);
        assertEquals("BC-42", value.get("Value").getAsString());
        assertEquals(storyId, value.get("EntityId").getAsInt());

        ((RecyclerView) find(R.id.recycler_view_tags)).getChildAt(0).findViewById(R.id.relative_layout_additional_field).performClick();
        waitFor(() -> current() instanceof AddEditFieldFragment);
        AppDriver.settle();
        ((EditText) find(R.id.field_text_box)).setText("BC-43");
        done();
        waitFor(() -> current() instanceof AllAdditionalFieldsFragment && shown().contains("BC-43"));
        assertEquals("BC-43", app.server.store().list("fieldvalue").get(0).get("Value").getAsString());
        countedBack(activites.userStories.KeyResultsDetailsContainerFragment.class, R.id.key_result_additional_field_value, "1");
    }

    /** A document staged while adding a wishlist item is uploaded to the item once it is saved; its edit form fetches a tapped one. */
    @Test
    public void stagedDocumentIsUploadedWithTheNewWish() throws Exception {
        stageOnANewWish("mockup.txt");
        waitFor(() -> shown().contains("mockup"));
        find(R.id.linear_add_new_attachement).performClick();
        AppDriver.idle();
        pickItem(0);
        pickFile(home, "palette.pdf", "colours");
        waitFor(() -> GeneralAttachmentsFragment.attachmentViewModels.size() == 2);
        assertTrue(app.server.store().list("attachment").isEmpty());

        ((android.widget.Spinner) find(R.id.expectation_priority)).setSelection(1);
        AppDriver.idle();
        ((EditText) find(R.id.expectation_title)).setText("Dark mode");
        done();
        // both uploaded at once, each keeps its own name and type
        waitFor(() -> app.server.store().list("attachment").stream().filter(a -> a.has("FileType")).count() == 2);
        int wishId = app.server.store().list("expectation").get(0).get("Id").getAsInt();
        for (JsonObject stored : app.server.store().list("attachment")) {
            assertEquals(wishId, stored.get("EntityId").getAsInt());
            assertEquals(download(stored).equals("colours") ? "palette" : "mockup", stored.get("FileName").getAsString());
        }
        waitFor(() -> current() instanceof activites.expectation.AllExpectationsFragment && shown().contains("Dark mode"));
        // the item's details count the documents
        CustomerJobsTest.clickRow(find(R.id.recycler_view_expectations), 0);
        waitFor(() -> current() instanceof activites.expectation.ExpectationDetailsContainerFragment
                && "2".equals(UserStoryJobsTest.header(current().getView(), R.id.expectation_attachments_value)));
        // its edit form lists the documents; a tapped one not on the phone is fetched from the server
        home.getToolbarRightImageView().performClick();
        ObjectiveJobsTest.pickFromPopup("Edit");
        waitFor(() -> current() instanceof activites.expectation.EditExpectationFragment && GeneralAttachmentsFragment.attachmentViewModels.size() == 2);
        AppDriver.settle();
        JsonObject palette = app.server.store().list("attachment").stream().filter(a -> "palette".equals(a.get("FileName").getAsString())).findFirst().get();
        java.io.File copy = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "SimpleStrata-Storage/" + palette.get("Name").getAsString());
        // the staged copy kept in the storage folder is removed, so the tap fetches it
        assertTrue(copy.delete());
        RecyclerView files = current().getChildFragmentManager().findFragmentByTag("GeneralAttachements").getView().findViewById(R.id.recycler_view_tags);
        UserStoryJobsTest.rowWith(files, "palette").itemView.findViewById(R.id.card_view_attachments_all).performClick();
        waitFor(copy::exists);
        AppDriver.settle();
        assertEquals("colours", new String(java.nio.file.Files.readAllBytes(copy.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A related resource that has no due date is listed with the project's relations. */
    @Test
    public void relatedResourceWithoutADueDateIsListed() {
        JsonObject crane = app.server.store().get("tactic", TaskJobsTest.addResource(app, projectId, "Crane"));
        crane.remove("TacticDueDate");
        app.server.store().add("relation", HomeJobsTest.record("{\"EntityOneId\": " + projectId + ", \"EntityOneType\": 10, "
                + "\"EntityTwoId\": " + crane.get("Id").getAsInt() + ", \"EntityTwoType\": 2}"));
        openProjectDetails();
        find(R.id.linear_layout_relations_function).performClick();
        waitFor(() -> current() instanceof AllRelationsFragment && shown().contains("Crane"));
    }
}
