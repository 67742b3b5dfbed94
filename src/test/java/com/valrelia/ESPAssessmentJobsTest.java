/*
 * Robolectric tests that sign in to the ESP drawer and then drive the library's screens against
 * the stub server's store. They check both what the screens show and the records the store keeps.
 * openForm picks "Equipment request" from the add listing and waits for the form's inputs.
 * openStage builds on it: it submits a request, opens it from the main list and reaches the
 * "Manager review" stage, and it sets the shared detail field that stageMark and the reload wait
 * read later. The attachment and lookup tests first append a field to the stored definition with
 * id 1, so the form opened afterwards includes it, and then search the submitted application's
 * sectionValues text.
 */
package com.valrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valrelia.activities.ESP_LIB_ActivityStageDetails;
import com.valrelia.activities.ESP_LIB_AddApplicationListing;
import com.valrelia.activities.ESP_LIB_ChooseLookUpOption;
import com.valrelia.activities.ESP_LIB_FeedbackForm;
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Main_Detail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import activites.AppDriver;
import activites.ESPActivityDrawer;
import activites.EspEntryTest;

/** The ESP assessment jobs: an assessor's stage criteria, entered from the app's drawer against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ESPAssessmentJobsTest {

    /**
     * The driver owns the stub server, and every store read in these tests goes through
     * app.server.
     */
    private AppDriver app;
    private ESPActivityDrawer esp;
    /**
     * Only openStage sets this, so stageMark and the reload wait in the assessment test need
     * openStage to have run first.
     */
    private ESP_LIB_Main_Detail detail;

    @Before
    public void setUp() throws Exception {
        // The process is reset before the driver is built, and signing in uses the drawer screen
        // that enterEsp returns.
        EspEntryTest.freshProcess();
        app = new AppDriver();
        esp = EspEntryTest.enterEsp(app);
        EspEntryTest.signInToEsp(app, esp);
    }

    @After
    public void tearDown() {
        // Open screens are closed before the entered activity is torn down and the driver stops.
        ESPScreensJobsTest.closeAll();
        EspEntryTest.entered.pause().stop().destroy();
        app.stop();
    }

    /**
     * The owner of the submitted application's active criterion rejects or accepts it on the feedback form: without a comment
     * nothing is sent; with one the assessment is kept, and the stage opened again shows it. The details mark the stage while
     * the user must act on it.
     */
    @Test
    public void assessorAcceptsOrRejectsCriterion() {
        // The stage comes from a request submitted just now with the item "Monitor", and the
        // details row must carry the mark while it awaits this user.
        ESP_LIB_ActivityStageDetails stages = openStage("Monitor");
        assertEquals(View.VISIBLE, stageMark());
        View row = ESPScreensJobsTest.waitForRow(stages, stages.findViewById(R.id.recyclerView), "Budget check");
        View accept = row.findViewById(R.id.btapprove);
        View reject = row.findViewById(R.id.btreject);
        assertTrue("the owner of an active criterion may assess it", accept.isShown() && reject.isShown());

        // First pass: reject with the comment left empty, which must show a toast, keep the form
        // open and leave the stored status at "pending".
        reject.performClick();
        ESP_LIB_FeedbackForm feedback = ESPScreensJobsTest.open(stages, ESP_LIB_FeedbackForm.class);
        assertEquals("Reject", ((TextView) feedback.findViewById(R.id.txtmessage)).getText().toString());
        feedback.findViewById(R.id.btsubmit).performClick();
        AppDriver.idle();
        assertEquals("Please enter a comment.", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals("pending", criterion().get("assessmentStatus").getAsString());
        // Leaving by the toolbar back button sends nothing, so the same row's accept button is
        // still used next.
        feedback.findViewById(R.id.ibToolbarBack).performClick();

        accept.performClick();
        feedback = ESPScreensJobsTest.open(stages, ESP_LIB_FeedbackForm.class);
        ESPScreensJobsTest.behind(stages);
        assertEquals("Budget check", ((TextView) feedback.findViewById(R.id.headingtext)).getText().toString());
        assertEquals("Accept", ((TextView) feedback.findViewById(R.id.txtmessage)).getText().toString());
        ((EditText) feedback.findViewById(R.id.etxtinput)).setText("Within budget");
        // With a comment the form finishes, and the store then holds "Accepted" plus the comment
        // as the first entry of the criterion's comments.
        feedback.findViewById(R.id.btsubmit).performClick();
        AppDriver.waitFor(feedback::isFinishing);
        assertEquals("Accepted", criterion().get("assessmentStatus").getAsString());
        assertEquals("Within budget", criterion().getAsJsonArray("comments").get(0).getAsJsonObject().get("comment").getAsString());

        // the details behind reload; the stage screen, back in front, closes and the details open the stage again with the assessment
        AppDriver.waitFor(() -> detail.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        // Once the details have reloaded, the user has nothing left to do, so the mark on the
        // stage row is gone.
        assertEquals(View.GONE, stageMark());
        // Back in front, the old stage screen finishes, so the details start a fresh one, which
        // shows the stored status and comment.
        ESPScreensJobsTest.returnTo(stages);
        assertTrue(stages.isFinishing());
        stages = ESPScreensJobsTest.open(detail, ESP_LIB_ActivityStageDetails.class);
        row = ESPScreensJobsTest.waitForRow(stages, stages.findViewById(R.id.recyclerView), "Budget check");
        assertEquals("Accepted", ((TextView) row.findViewById(R.id.txtstatus)).getText().toString());
        assertTrue(AppDriver.texts(row).contains("Within budget"));
        // An assessed criterion no longer offers the accept button.
        assertFalse(row.findViewById(R.id.btapprove).isShown());
    }

    /** The visibility of the mark on the details' stage row (an action of the user's is required). */
    private int stageMark() {
        // Rows are found by their visible text, waiting until the "Manager review" row is bound
        // before reading its mark.
        return ESPScreensJobsTest.waitForRow(detail, detail.findViewById(R.id.rvStagesRecycler), "Manager review").findViewById(R.id.ivcircledot).getVisibility();
    }

    /** The first stage's criterion of the (only) application, as the server keeps it. */
    private JsonObject criterion() {
        // Every index is 0: the first application, its first stage and that stage's first
        // criterion, which holds while openStage has submitted the only application.
        return app.server.store().list("espapplication").get(0).getAsJsonArray("stages").get(0).getAsJsonObject()
                .getAsJsonArray("criteriaList").get(0).getAsJsonObject();
    }

    /** A file picked for the form's attachment field comes back to the form, is uploaded, shown and submitted with it. */
    @Test
    public void attachmentIsPickedUploadedAndSubmitted() throws Exception {
        // After picking, the store's first file record carries the picked name.
        ESP_LIB_Main_Detail form = pickAttachment("quote.pdf", "%PDF-1.4 quote");
        assertEquals("quote.pdf", app.server.store().list("espfile").get(0).get("name").getAsString());
        submitWithTheFile(form);
    }

    /** A picked file whose name has no extension is shown on the form and submitted with it. */
    @Test
    public void attachmentWithoutExtensionIsShown() throws Exception {
        // The name has no extension, while the field's allowed criteria is ".pdf"; the test
        // expects the file to be shown and sent anyway.
        submitWithTheFile(pickAttachment("README", "notes"));
    }

    /** Adds a file field to the form, opens it and picks the file: it is uploaded and shown on the form. */
    ESP_LIB_Main_Detail pickAttachment(String name, String content) throws Exception {
        // The stored definition is changed before the form opens, so the form built from it
        // includes the new field.
        JsonObject definition = app.server.store().get("espdefinition", 1);
        JsonObject field = new JsonObject();
        field.addProperty("id", 3);
        field.addProperty("sectionCustomFieldId", 3);
        field.addProperty("label", "Quote");
        // Type 7 is the same type that submitWithTheFile looks for in the submitted value.
        field.addProperty("type", 7);
        field.addProperty("isVisible", true);
        field.addProperty("order", 3);
        field.addProperty("allowedValuesCriteria", ".pdf");
        definition.getAsJsonObject("form").getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("fields").add(field);
        // Registers Files under the authority "test.files", so a display-name query on the picked
        // Uri returns its last segment, such as "quote.pdf".
        Robolectric.setupContentProvider(Files.class, "test.files");
        Uri picked = Uri.parse("content://test.files/" + name);
        // The shadow resolver hands these bytes to whoever opens the picked Uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(content.getBytes()));

        ESP_LIB_Main_Detail form = openForm();
        // The first input is filled before picking, as in every other form these tests submit.
        formInputs(form).get(0).setText("Printer");
        AppDriver.idle();
        form.findViewById(R.id.llattachment).performClick();
        AppDriver.idle();
        // The attachment click starts a chooser for a result; no picker runs, and the test answers
        // the chooser itself with the picked Uri.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits first for the upload to reach the store, then for the name to appear, laying the
        // form out on each pass so rebound rows are seen.
        AppDriver.waitFor(() -> !app.server.store().list("espfile").isEmpty());
        AppDriver.waitFor(() -> {
            ESPScreensJobsTest.layout(form);
            return AppDriver.texts(form.getWindow().getDecorView()).contains(name);
        });
        return form;
    }

    /** Submits the form: the attachment field's value is the uploaded file. */
    void submitWithTheFile(ESP_LIB_Main_Detail form) {
        form.findViewById(R.id.submit_btn).performClick();
        AppDriver.waitFor(form::isFinishing);
        // The file's "Id" is matched inside quotes in the JSON text, so an Id of 5 must appear as
        // "value":"5" right after "sectionCustomFieldId":3,"type":7.
        String fileId = app.server.store().list("espfile").get(0).get("Id").getAsString();
        assertTrue("the field's value is the uploaded file", app.server.store().list("espapplication").get(0).get("sectionValues")
                .toString().contains("\"sectionCustomFieldId\":3,\"type\":7,\"value\":\"" + fileId + "\""));
    }

    /** Lookup picker: the form's lookup field opens the options, the one tapped fills the field and is submitted. */
    @Test
    public void lookupOptionIsChosen() {
        // A lookup field of type 13, the type searched for in the submitted value at the end.
        JsonObject field = new JsonObject();
        field.addProperty("id", 3);
        field.addProperty("sectionCustomFieldId", 3);
        field.addProperty("label", "Floor");
        field.addProperty("type", 13);
        field.addProperty("isVisible", true);
        field.addProperty("order", 3);
        com.google.gson.JsonArray options = new com.google.gson.JsonArray();
        for (String name : new String[] {"Ground", "First"}) {
            JsonObject o = new JsonObject();
            // The id is taken from the size before adding, so "Ground" gets 1 and "First" gets 2.
            o.addProperty("id", options.size() + 1);
            o.addProperty("label", name);
            options.add(o);
        }
        field.add("lookupValues", options);
        app.server.store().get("espdefinition", 1).getAsJsonObject("form").getAsJsonArray("sections").get(0)
                .getAsJsonObject().getAsJsonArray("fields").add(field);

        ESP_LIB_Main_Detail form = openForm();
        formInputs(form).get(0).setText("Desk");
        AppDriver.idle();
        // The input at index 2 is clicked as the lookup field's input.
        formInputs(form).get(2).performClick();
        // Peek, not get, leaves the intent queued for ESPScreensJobsTest.open and keeps it to pass
        // back in receiveResult.
        Intent started = shadowOf(form).peekNextStartedActivityForResult().intent;
        ESP_LIB_ChooseLookUpOption chooser = ESPScreensJobsTest.open(form, ESP_LIB_ChooseLookUpOption.class);
        ESPScreensJobsTest.waitForRow(chooser, chooser.findViewById(R.id.recyclerView), "First").performClick();
        // Tapping an option finishes the chooser, and its result code and intent are then handed
        // to the form by hand through receiveResult.
        assertTrue(chooser.isFinishing());
        shadowOf(form).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppDriver.idle();
        // The field shows the option's label, while the value sent is its id, "2" for "First".
        assertEquals("First", formInputs(form).get(2).getText().toString());

        form.findViewById(R.id.submit_btn).performClick();
        AppDriver.waitFor(form::isFinishing);
        assertTrue("the chosen option's id is sent", app.server.store().list("espapplication").get(0).get("sectionValues")
                .toString().contains("\"sectionCustomFieldId\":3,\"type\":13,\"value\":\"2\""));
    }

    /** A picked document, as a file manager hands it on. */
    public static class Files extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single-column cursor, so a caller asking for DISPLAY_NAME finds the name in the
            // first row.
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {uri.getLastPathSegment()});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ESP_LIB_Main_Detail openForm() {
        // The add button is looked up by an id from the com.garnorix.engpro R class, not the
        // library's.
        esp.findViewById(com.garnorix.engpro.R.id.add_fields).performClick();
        ESP_LIB_AddApplicationListing listing = ESPScreensJobsTest.open(esp, ESP_LIB_AddApplicationListing.class);
        ESPScreensJobsTest.waitForRow(listing, listing.findViewById(R.id.recyclerView), "Equipment request").performClick();
        ESP_LIB_Main_Detail form = ESPScreensJobsTest.open(listing, ESP_LIB_Main_Detail.class);
        // Callers index into the inputs right away, so the form's input list must be non-empty
        // first.
        AppDriver.waitFor(() -> !formInputs(form).isEmpty());
        return form;
    }

    /** Submits a new equipment request and opens its first stage from the list's card. */
    private ESP_LIB_ActivityStageDetails openStage(String item) {
        ESP_LIB_Main_Detail form = openForm();
        formInputs(form).get(0).setText(item);
        AppDriver.idle();
        form.findViewById(R.id.submit_btn).performClick();
        // The submitted item then shows as a row of the drawer's main list, which opens the
        // details.
        AppDriver.waitFor(form::isFinishing);

        ESPScreensJobsTest.waitForRow(esp, esp.findViewById(R.id.rvMainList), item).performClick();
        detail = ESPScreensJobsTest.open(esp, ESP_LIB_Main_Detail.class);
        ESPScreensJobsTest.waitForRow(detail, detail.findViewById(R.id.rvStagesRecycler), "Manager review").performClick();
        ESP_LIB_ActivityStageDetails stages = ESPScreensJobsTest.open(detail, ESP_LIB_ActivityStageDetails.class);
        // the screen asks for its permissions first (no screen of the app)
        while (shadowOf(stages).peekNextStartedActivity() != null && shadowOf(stages).peekNextStartedActivity().getComponent() == null) {
            shadowOf(stages).getNextStartedActivity();
        }
        return stages;
    }

    private static List<EditText> formInputs(android.app.Activity a) {
        // Laying out first makes the recycler bind its rows before their inputs are collected.
        ESPScreensJobsTest.layout(a);
        return ESPScreensJobsTest.inputs(a.findViewById(R.id.recyclerViewFormdata));
    }
}
