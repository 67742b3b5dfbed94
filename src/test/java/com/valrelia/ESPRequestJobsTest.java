/*
 * Robolectric tests that enter ESP from the host app's drawer, sign in, and run the request jobs:
 * linked-submission cards, close requests and attachment fields. Each test first edits the stub
 * server's store, adding a link stage, permissions or a form field to definition 1, and only then
 * opens the screens that load it. ESPScreensJobsTest helpers open activities from started intents,
 * lay them out and find rows by text. AppDriver helpers idle and poll until a condition holds.
 * Results are checked on screen and in the store's espapplication and espfile records.
 */
package com.valrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.valrelia.activities.ESP_LIB_AddApplicationListing;
import com.valrelia.activities.ESP_LIB_CloseRequest;
import com.valrelia.activities.ESP_LIB_SeeAllApplications;
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Main_Detail;
import com.valrelia.common.CommonMethods;
import com.valrelia.submissions.ESP_LIB_SubmissionCardDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import activites.AppDriver;
import activites.ESPActivityDrawer;
import activites.EspEntryTest;

/** The ESP request jobs: linked submissions, close request and attachment fields, entered from the app's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ESPRequestJobsTest {

    /**
     * Drives the host app; its stub server is reached as app.server. It is stopped in tearDown.
     */
    private AppDriver app;
    /**
     * The ESP drawer screen returned by enterEsp; each journey starts from it.
     */
    private ESPActivityDrawer esp;

    @Before
    public void setUp() throws Exception {
        // a spinner tells its listener of a selection once laid out, with the chosen row, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // freshProcess runs before the driver is built. The ESP screen is entered first and signed
        // in to after that.
        EspEntryTest.freshProcess();
        app = new AppDriver();
        esp = EspEntryTest.enterEsp(app);
        EspEntryTest.signInToEsp(app, esp);
    }

    @After
    public void tearDown() {
        // Order: close every opened screen, destroy the entered activity, stop the app, and
        // finally clear the spinner property so other classes get the default behaviour.
        ESPScreensJobsTest.closeAll();
        EspEntryTest.entered.pause().stop().destroy();
        app.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Submission card: the card of an application with a link stage counts its linked applications and opens their summary. */
    @Test
    public void submissionCardCountsLinkedApplications() {
        // openLinkedApplication links one application with status 2 and one with status 3; these
        // show as one pending and one accepted.
        ESP_LIB_Main_Detail detail = openLinkedApplication("Printer");
        assertEquals("1", text(detail, R.id.txtpendingvalue));
        assertEquals("1", text(detail, R.id.txtacceptedvalue));
        assertEquals("0", text(detail, R.id.txtrejectedvalue));

        detail.findViewById(R.id.lllinkcarddetail).performClick();
        ESP_LIB_SubmissionCardDetails card = ESPScreensJobsTest.open(detail, ESP_LIB_SubmissionCardDetails.class);
        assertEquals("Equipment request", text(card, R.id.headingtext));
        assertEquals("Pending: 1, accepted: 1, rejected: 0\nMore submissions are allowed.", text(card, R.id.txtmessage));

        // See all's Feed tab lists it as taking submissions; its card opens the submissions, a submission's card
        // is drawn with its texts and opens its details
        esp.findViewById(R.id.txtseeall).performClick();
        ESP_LIB_SeeAllApplications all = ESPScreensJobsTest.open(esp, ESP_LIB_SeeAllApplications.class);
        ((TabLayout) all.findViewById(R.id.tabs)).getTabAt(1).select();
        View feedCard = ESPScreensJobsTest.waitForRow(all, ((ViewGroup) all.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.rvMainList), "Printer");
        feedCard.performClick();
        ESP_LIB_Main_Detail feed = ESPScreensJobsTest.open(all, ESP_LIB_Main_Detail.class);
        View row = ESPScreensJobsTest.waitForRow(feed, feed.findViewById(R.id.submission_app_list), "Trip approval").findViewById(R.id.cards);
        assertTrue(row.getHeight() > 0 && AppDriver.texts(row).contains("Trip approval"));
        row.performClick();
        // Peeked rather than taken, so the intent stays queued for ESPScreensJobsTest.open while
        // its extras are checked afterwards.
        Intent started = shadowOf(feed).peekNextStartedActivity();
        ESP_LIB_Main_Detail submission = ESPScreensJobsTest.open(feed, ESP_LIB_Main_Detail.class);
        assertTrue(started.getBooleanExtra("isSubApplications", false));
        assertEquals(submission.getString(R.string.esp_lib_text_submissiondetails), text(submission, R.id.toolbarheading));
        // dismissed from the feed
        feedCard.findViewById(R.id.btdismiss).performClick();
        // Dismissing the feed card marks the first stored application with feedDismissedBy.
        AppDriver.waitFor(() -> app.server.store().list("espapplication").get(0).has("feedDismissedBy"));
    }

    /** Close request: "Close" stops the linked submissions once confirmed; "Cancel" cancels the application with a reason. */
    @Test
    public void closeRequestStopsSubmissionsOrOpensCancel() {
        ESP_LIB_Main_Detail detail = openLinkedApplication("Scanner");
        // The first stored application, the same record openLinkedApplication used as the parent.
        int id = app.server.store().list("espapplication").get(0).get("Id").getAsInt();

        choose(detail, "Close");
        // Confirms the close in the dialog; the server then stores isSubmissionAllowed as false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btaction).performClick();
        AppDriver.waitFor(() -> app.server.store().get("espapplication", id).has("isSubmissionAllowed"));
        assertFalse(app.server.store().get("espapplication", id).get("isSubmissionAllowed").getAsBoolean());
        // the screen reloads (twice: after the answer and on the refresh event it posts)
        AppDriver.waitFor(() -> "Submissions have been stopped".equals(text(detail, R.id.submissionallowedtext))
                && ((Spinner) detail.findViewById(R.id.spcloserequest)).getAdapter().getCount() == 2);
        // The settle and the loading-view wait keep the reloads from racing the next spinner
        // selection.
        AppDriver.settle();
        AppDriver.waitFor(() -> detail.findViewById(R.id.loadingView).getVisibility() == View.GONE);

        // Drains any queued started intents, so the peek below sees only the screen opened by
        // "Cancel".
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // earlier screens started from here (none expected)
        }
        choose(detail, "Cancel");
        Intent started = shadowOf(detail).peekNextStartedActivity();
        ESP_LIB_CloseRequest close = ESPScreensJobsTest.open(detail, ESP_LIB_CloseRequest.class);
        // The cancel screen receives the application id as the "applicationId" extra.
        assertEquals(id, started.getIntExtra("applicationId", 0));
        assertEquals("Cancel", text(close, R.id.headingtext));

        // Submitting an empty reason shows a toast and leaves the status at 2.
        close.findViewById(R.id.btsubmit).performClick();
        AppDriver.idle();
        assertEquals("Please enter the reason.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.server.store().get("espapplication", id).get("statusId").getAsInt());
        ((EditText) close.findViewById(R.id.etxtinput)).setText("Bought elsewhere");
        close.findViewById(R.id.btsubmit).performClick();
        AppDriver.waitFor(close::isFinishing);
        JsonObject cancelled = app.server.store().get("espapplication", id);
        // With a reason, the status becomes 5 and the reason is stored in comments.
        assertEquals(5, cancelled.get("statusId").getAsInt());
        assertTrue(cancelled.get("comments").toString().contains("Bought elsewhere"));
        // the details and the lists reload: no more close request; it leaves the open list, the list of all shows it cancelled
        AppDriver.waitFor(() -> !detail.findViewById(R.id.llcloserequestspinner).isShown());
        View open = esp.findViewById(R.id.rvMainList);
        AppDriver.waitFor(() -> !AppDriver.texts(open).contains("Scanner"));
        ((TabLayout) esp.findViewById(R.id.tabs)).getTabAt(1).select();
        ViewGroup pages = esp.findViewById(R.id.viewpager);
        // Keeps the list from the last viewpager page whose list is not the open list; if there is
        // none, the value stays null.
        View all = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            all = pages.getChildAt(i).findViewById(R.id.rvMainList) != open ? pages.getChildAt(i).findViewById(R.id.rvMainList) : all;
        }
        assertTrue(AppDriver.texts(ESPScreensJobsTest.waitForRow(esp, all, "Scanner")).contains("Cancelled"));
    }

    /** An uploaded attachment is fetched from the server and shown in a viewer when tapped, then removed from the form. */
    @Test
    public void attachmentIsDownloadedPreviewedAndRemoved() throws Exception {
        // Adds field 3, labelled Quote and limited to .pdf by its criteria, to the first section
        // of definition 1. This is done before the form opens, so the form shows it.
        JsonObject field = new JsonObject();
        field.addProperty("id", 3);
        field.addProperty("sectionCustomFieldId", 3);
        field.addProperty("label", "Quote");
        field.addProperty("type", 7);
        field.addProperty("isVisible", true);
        field.addProperty("order", 3);
        field.addProperty("allowedValuesCriteria", ".pdf");
        app.server.store().get("espdefinition", 1).getAsJsonObject("form").getAsJsonArray("sections").get(0)
                .getAsJsonObject().getAsJsonArray("fields").add(field);
        // Registers a content provider under the authority test.files and gives the resolver fixed
        // bytes for the picked URI, so the upload has real content.
        Robolectric.setupContentProvider(ESPAssessmentJobsTest.Files.class, "test.files");
        Uri picked = Uri.parse("content://test.files/quote.pdf");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream("%PDF-1.4 quote".getBytes()));

        ESP_LIB_Main_Detail form = openForm();
        // The first input is the item name; submit needs it filled.
        formInputs(form).get(0).setText("Printer");
        AppDriver.idle();
        form.findViewById(R.id.llattachment).performClick();
        AppDriver.idle();
        // The attachment tap starts a chooser for a result, which is answered with RESULT_OK and
        // the picked URI.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Lays the form out on each poll so the attachment row is bound before its file name is
        // searched for.
        AppDriver.waitFor(() -> {
            ESPScreensJobsTest.layout(form);
            return AppDriver.texts(form.getWindow().getDecorView()).contains("quote.pdf");
        });
        // The server's id for the uploaded file. It is used at the end to show the removed file is
        // not sent.
        String fileId = app.server.store().list("espfile").get(0).get("Id").getAsString();

        // not on the device yet: a tap fetches it from the server and hands it to a viewer
        File local = new CommonMethods().getOutputMediaFile("quote.pdf");
        local.delete();
        // Drains the chooser intent, so the next started activity is the viewer.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the file chooser
        }
        form.findViewById(R.id.rlattachmentdetails).performClick();
        Intent[] viewer = new Intent[1];
        AppDriver.waitFor(() -> (viewer[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertTrue(viewer[0].getData().toString().endsWith("quote.pdf"));
        // The downloaded bytes match the bytes uploaded from the content resolver.
        assertEquals("%PDF-1.4 quote", new String(Files.readAllBytes(local.toPath())));

        ESPScreensJobsTest.layout(form);
        form.findViewById(R.id.ivdots).performClick();
        AppDriver.idle();
        // Removing the file through the dots menu shows the attach button again and drops the file
        // name.
        ESPScreensJobsTest.chooseMenuItem(R.id.action_remove);
        ESPScreensJobsTest.layout(form);
        assertFalse(AppDriver.texts(form.getWindow().getDecorView()).contains("quote.pdf"));
        assertTrue(form.findViewById(R.id.llattachment).isShown());

        form.findViewById(R.id.submit_btn).performClick();
        AppDriver.waitFor(form::isFinishing);
        String values = app.server.store().list("espapplication").get(0).get("sectionValues").toString();
        assertTrue(values.contains("Printer"));
        // Matches the file id as a JSON "value" entry in sectionValues.
        assertFalse("the removed file is not sent", values.contains("\"value\":\"" + fileId + "\""));
    }

    /**
     * Gives the equipment requests a link stage (their owners may cancel and close them), submits one, links a pending and an accepted application
     * to it and opens its details from the list, once its link card is filled.
     */
    private ESP_LIB_Main_Detail openLinkedApplication(String item) {
        // A link stage pointing at definition 2, the definition the linked applications below
        // belong to.
        JsonObject stage = new JsonObject();
        stage.addProperty("id", 2);
        stage.addProperty("name", "Quotes");
        stage.addProperty("type", "link");
        stage.addProperty("isEnabled", true);
        stage.addProperty("linkDefinitionId", 2);
        stage.addProperty("order", 2);
        stage.addProperty("status", "pending");
        JsonObject definition = app.server.store().get("espdefinition", 1);
        definition.getAsJsonArray("stages").add(stage);
        // The Cancel and Close permissions make the close-request spinner appear on the details
        // screen.
        com.google.gson.JsonArray permissions = new com.google.gson.JsonArray();
        permissions.add("Cancel");
        permissions.add("Close");
        definition.add("permissions", permissions);

        ESP_LIB_Main_Detail form = openForm();
        formInputs(form).get(0).setText(item);
        AppDriver.idle();
        form.findViewById(R.id.submit_btn).performClick();
        AppDriver.waitFor(form::isFinishing);
        // The just-submitted application becomes the parent of the two linked ones.
        int parent = app.server.store().list("espapplication").get(0).get("Id").getAsInt();
        // Status 2 then 3 gives one pending and one accepted linked application, both owned by
        // user 2.
        for (int status : new int[] {2, 3}) {
            JsonObject linked = new JsonObject();
            linked.addProperty("definitionId", 2);
            linked.addProperty("definitionName", "Trip approval");
            linked.addProperty("userId", 2);
            linked.addProperty("statusId", status);
            linked.addProperty("parentApplicationId", parent);
            app.server.store().add("espapplication", linked);
        }

        ESPScreensJobsTest.waitForRow(esp, esp.findViewById(R.id.rvMainList), item).performClick();
        ESP_LIB_Main_Detail detail = ESPScreensJobsTest.open(esp, ESP_LIB_Main_Detail.class);
        // Waits until the link card shows a total of 2, meaning both linked applications have been
        // loaded.
        AppDriver.waitFor(() -> "2".equals(text(detail, R.id.txtallvalue)));
        AppDriver.settle();
        return detail;
    }

    /** Picks the close-request option with this text, as a user would from the spinner. */
    private static void choose(Activity detail, String option) {
        Spinner spinner = detail.findViewById(R.id.spcloserequest);
        assertTrue(spinner.isShown());
        // Finds the option by exact text, selects it, then lays out the screen. With the
        // real-spinner property set, the layout delivers the selection to the listener. An unknown
        // option throws AssertionError.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (option.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                ESPScreensJobsTest.layout(detail);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ESP_LIB_Main_Detail openForm() {
        // The add button's id belongs to the host app's R class, not to the library's.
        esp.findViewById(com.garnorix.engpro.R.id.add_fields).performClick();
        ESP_LIB_AddApplicationListing listing = ESPScreensJobsTest.open(esp, ESP_LIB_AddApplicationListing.class);
        ESPScreensJobsTest.waitForRow(listing, listing.findViewById(R.id.recyclerView), "Equipment request").performClick();
        ESP_LIB_Main_Detail form = ESPScreensJobsTest.open(listing, ESP_LIB_Main_Detail.class);
        AppDriver.waitFor(() -> !formInputs(form).isEmpty());
        return form;
    }

    private static List<EditText> formInputs(Activity a) {
        // Lays the screen out first so the form's RecyclerView has bound rows whose inputs can be
        // collected.
        ESPScreensJobsTest.layout(a);
        return ESPScreensJobsTest.inputs(a.findViewById(R.id.recyclerViewFormdata));
    }
}
