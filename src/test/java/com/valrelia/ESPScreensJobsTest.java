/*
 * Drives the ESP screens end to end under Robolectric: each test starts from the signed-in ESP
 * screen, clicks views, and then checks both what the screens show and what the server's store
 * holds under "espapplication". Screens are never launched directly. open takes the intent that
 * the previous screen started, checks its target class, builds that activity with a Robolectric
 * controller, and records the controller in CONTROLLERS. returnTo uses that record to bring a
 * screen back, and tearDown uses it to destroy every screen. Lists are read through waitForRow and
 * layout, which lay the window out at a fixed 1080 by 20000 pixels so that RecyclerViews bind
 * their rows. submitNew and openNewForm chain these helpers: the add button, then the definitions
 * listing, then a definition row, then the form.
 */
package com.valrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valrelia.activities.ESP_LIB_ActivityStageDetails;
import com.valrelia.activities.ESP_LIB_AddApplicationListing;
import com.valrelia.activities.ESP_LIB_SeeAllApplications;
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_Main_Detail;
import com.valrelia.filters.ESP_LIB_Add_Application_List_Filter;
import com.valrelia.filters.ESP_LIB_FilterScreenActivity;
import com.valrelia.tindercard.CardStackLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import activites.AppDriver;
import activites.ESPActivityDrawer;
import activites.EspEntryTest;

/** The ESP screens' jobs, entered from the app's drawer and signed in to ESP against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ESPScreensJobsTest {

    private AppDriver app;
    private ESPActivityDrawer esp;

    @Before
    public void setUp() throws Exception {
        EspEntryTest.freshProcess();
        app = new AppDriver();
        // signInToEsp needs the ESP screen that enterEsp returns, and every test starts from that
        // screen through esp.
        esp = EspEntryTest.enterEsp(app);
        EspEntryTest.signInToEsp(app, esp);
    }

    @After
    public void tearDown() {
        // closed screens leave the event bus, as on a device
        closeAll();
        // This screen is torn down only after closeAll, so the screens started from it are
        // destroyed first.
        EspEntryTest.entered.pause().stop().destroy();
        app.stop();
    }

    /** The add button lists the definitions; one opens its form, which submits once its required field is filled. */
    @Test
    public void addApplicationThroughItsForm() {
        ESP_LIB_Main_Detail form = openNewForm();
        View submit = form.findViewById(R.id.submit_btn);
        assertFalse("the required field is empty", submit.isEnabled());

        // Index 0 is the first EditText with id tilFieldValue in the form's view tree, taken in
        // pre-order.
        fieldInputs(form).get(0).setText("Laptop");
        AppDriver.idle();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Submitting does not finish the form at once; the test goes on once the form is
        // finishing.
        AppDriver.waitFor(form::isFinishing);
        JsonObject stored = app.server.store().list("espapplication").get(0);
        // A submitted application stores statusId 2, while a draft saved with back stores 1 (see
        // draftIsSavedListedAndDeleted).
        assertEquals(2, stored.get("statusId").getAsInt());
        assertTrue(stored.get("sectionValues").toString().contains("Laptop"));
    }

    /** The submitted application shows in the Open list; its card opens the detail, its stage the criteria. */
    @Test
    public void applicationsListDetailAndStages() {
        submitNew("Monitor");
        RecyclerView list = esp.findViewById(R.id.rvMainList);
        View row = waitForRow(esp, list, "Monitor");
        assertTrue(AppDriver.texts(row).contains("Equipment request"));
        row.performClick();
        ESP_LIB_Main_Detail detail = open(esp, ESP_LIB_Main_Detail.class);
        View stage = waitForRow(detail, detail.findViewById(R.id.rvStagesRecycler), "Manager review");
        // the details row is drawn with its title; tapped, it opens the form with the application's values
        View detailRow = detail.findViewById(R.id.rldetailrow);
        assertTrue(detailRow.getHeight() > 0 && AppDriver.texts(detailRow).contains("Details"));
        detailRow.performClick();
        // The form rows bind only on layout, so the screen is laid out before their texts are
        // read.
        layout(detail);
        assertTrue(AppDriver.texts(detail.findViewById(R.id.recyclerViewFormdata)).contains("Monitor"));
        stage.performClick();
        ESP_LIB_ActivityStageDetails stages = open(detail, ESP_LIB_ActivityStageDetails.class);
        layout(stages);
        assertTrue(AppDriver.texts(stages.getWindow().getDecorView()).contains("Budget check"));
    }

    /** The definitions list is searched by name and filtered by the categories chosen on the filter screen. */
    @Test
    public void definitionsSearchAndCategoryFilter() {
        // add_fields comes from the com.garnorix.engpro R class, unlike the other ids here, which
        // come from com.valrelia.R.
        esp.findViewById(com.garnorix.engpro.R.id.add_fields).performClick();
        ESP_LIB_AddApplicationListing listing = open(esp, ESP_LIB_AddApplicationListing.class);
        RecyclerView definitions = listing.findViewById(R.id.recyclerView);
        waitForRow(listing, definitions, "Trip approval");
        // Two definitions are listed; the search "trip" keeps only "Trip approval", so matching
        // ignores case, and clearing the search brings back both.
        assertEquals(2, definitions.getAdapter().getItemCount());
        EditText search = listing.findViewById(R.id.etxtsearch);
        search.setText("trip");
        // Here the list narrows as the text is set, without any search action; compare the Open
        // list in applicationsSearchedAndFiltered.
        AppDriver.waitFor(() -> definitions.getAdapter().getItemCount() == 1);
        search.setText("");
        AppDriver.waitFor(() -> definitions.getAdapter().getItemCount() == 2);

        listing.findViewById(R.id.ivfilter).performClick();
        ESP_LIB_Add_Application_List_Filter filter = open(listing, ESP_LIB_Add_Application_List_Filter.class);
        waitForRow(filter, filter.findViewById(R.id.category_list), "Facilities").findViewById(R.id.checkfilter).performClick();
        filter.findViewById(R.id.btapplyfilter).performClick();
        assertTrue(filter.isFinishing());
        // returnTo only pauses and resumes the listing; no result intent is handed back to it, so
        // the listing must pick up the applied filter on resume.
        returnTo(listing);
        layout(listing);
        assertEquals(1, definitions.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(definitions).contains("Equipment request"));
        // reopened and left with back, the filter screen keeps the applied filter
        listing.findViewById(R.id.ivfilter).performClick();
        filter = open(listing, ESP_LIB_Add_Application_List_Filter.class);
        waitForRow(filter, filter.findViewById(R.id.category_list), "Facilities");
        // Back is pressed without applying anything, and the count stays at 1.
        filter.onBackPressed();
        returnTo(listing);
        layout(listing);
        assertEquals(1, definitions.getAdapter().getItemCount());
    }

    /** Draft, then delete draft: back on a filled form saves a draft, which the Open list shows and its menu deletes. */
    @Test
    public void draftIsSavedListedAndDeleted() {
        ESP_LIB_Main_Detail form = openNewForm();
        fieldInputs(form).get(0).setText("Chair");
        AppDriver.idle();
        form.onBackPressed();
        // Back on a filled form shows a dialog, and its btaction button saves the draft and
        // finishes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btaction).performClick();
        AppDriver.waitFor(form::isFinishing);
        assertEquals(1, app.server.store().list("espapplication").get(0).get("statusId").getAsInt());

        View row = waitForRow(esp, esp.findViewById(R.id.rvMainList), "Chair");
        // The card's remove button shows a popup menu, which chooseMenuItem reads from the
        // application's latest popup window.
        row.findViewById(R.id.ibRemoveCard).performClick();
        AppDriver.idle();
        chooseMenuItem(R.id.action_delete_request);
        // In this dialog the btcancel button is the one that goes ahead: after it, the test waits
        // for the store to empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btcancel).performClick();
        AppDriver.waitFor(() -> app.server.store().list("espapplication").isEmpty());
        AppDriver.waitFor(() -> esp.findViewById(R.id.inclnorecord).isShown());
    }

    /** The Open list draws every application, each row as tall as its content. */
    @Test
    public void openListDrawsEveryApplication() {
        submitNew("Monitor");
        submitNew("Chair");
        RecyclerView list = esp.findViewById(R.id.rvMainList);
        // The adapter can still be null before the first load, so it is checked before its count.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The 20000-pixel layout leaves room for both rows, so texts(list) includes them both.
        layout(esp);
        String shown = AppDriver.texts(list);
        assertTrue(shown, shown.contains("Monitor") && shown.contains("Chair"));
    }

    /** Search and filter: the Open list is searched on the server, and the filter screen narrows it to the definitions chosen. */
    @Test
    public void applicationsSearchedAndFiltered() {
        submitNew("Monitor");
        submitNew("Trip approval", "Paris");
        RecyclerView list = esp.findViewById(R.id.rvMainList);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        EditText search = esp.findViewById(R.id.etxtsearch);
        search.setText("monitor");
        // The Open list searches only on the IME search action, unlike the definitions listing,
        // which filters as the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        waitForRow(esp, list, "Monitor");
        esp.findViewById(R.id.ibClear).performClick();
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);

        esp.findViewById(R.id.ivfilter).performClick();
        ESP_LIB_FilterScreenActivity filter = open(esp, ESP_LIB_FilterScreenActivity.class);
        LinearLayout definitions = filter.findViewById(R.id.lldefinitions);
        // The cast below assumes that every child of lldefinitions is a CheckBox, one for each
        // definition, so two children means both definitions are loaded.
        AppDriver.waitFor(() -> definitions.getChildCount() == 2);
        for (int i = 0; i < definitions.getChildCount(); i++) {
            if (((CheckBox) definitions.getChildAt(i)).getText().toString().equals("Trip approval")) {
                definitions.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.btapplyfilter).performClick();
        // The Open list is not resumed by hand here; the test only waits for it to narrow to the
        // one "Trip approval" application, whose row shows "Paris".
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        waitForRow(esp, list, "Paris");
    }

    /** Open-card stack and see all: an application whose stage criterion the user owns shows as a card; see all lists it as assigned. */
    @Test
    public void assignedCardsAndSeeAll() {
        submitNew("Monitor");
        TextView seeAll = esp.findViewById(R.id.txtseeall);
        // The count in brackets is read from the link text: "(1)" for the single application.
        AppDriver.waitFor(() -> seeAll.isShown() && seeAll.getText().toString().endsWith("(1)"));
        seeAll.performClick();
        ESP_LIB_SeeAllApplications all = open(esp, ESP_LIB_SeeAllApplications.class);
        waitForRow(all, all.findViewById(R.id.rvMainList), "Monitor");
    }

    /** Dismiss: the card's dismiss button tells the server and swipes the card off the stack, and off the stack only. */
    @Test
    public void cardIsDismissed() throws Exception {
        submitNew("Monitor");
        RecyclerView cards = esp.findViewById(R.id.card_stack_view);
        View card = waitForRow(esp, cards, "Monitor");
        card.findViewById(R.id.btdismiss).performClick();
        AppDriver.waitFor(() -> app.server.store().list("espapplication").get(0).has("dismissedBy"));
        AppDriver.waitFor(() -> {
            // Each check advances the main looper by 300 ms so the swipe-off animation can run;
            // the test takes top position 1 as the first card having left the stack.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return ((CardStackLayoutManager) cards.getLayoutManager()).getTopPosition() == 1;
        });
        // The stored dismissedBy is a JSON array, and its text is compared as a whole.
        assertEquals("[1]", app.server.store().list("espapplication").get(0).get("dismissedBy").toString());
        // pulled to reload, the Open list still shows the owner's own application
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = esp.findViewById(R.id.swipeRefreshLayout);
        AppDriver.pullToRefresh(pull);
        AppDriver.waitFor(() -> !pull.isRefreshing());
        // The owner's application must still show after a reload, so the no-record view stays
        // hidden.
        assertFalse(esp.findViewById(R.id.inclnorecord).isShown());
        waitForRow(esp, esp.findViewById(R.id.rvMainList), "Monitor");
    }

    private void submitNew(String item) {
        submitNew("Equipment request", item);
    }

    /**
     * Fills only the first input and then submits, waiting until the form is finishing, as
     * addApplicationThroughItsForm does.
     */
    private void submitNew(String definition, String item) {
        ESP_LIB_Main_Detail form = openNewForm(definition);
        fieldInputs(form).get(0).setText(item);
        AppDriver.idle();
        form.findViewById(R.id.submit_btn).performClick();
        AppDriver.waitFor(form::isFinishing);
    }

    private ESP_LIB_Main_Detail openNewForm() {
        return openNewForm("Equipment request");
    }

    private ESP_LIB_Main_Detail openNewForm(String name) {
        esp.findViewById(com.garnorix.engpro.R.id.add_fields).performClick();
        ESP_LIB_AddApplicationListing listing = open(esp, ESP_LIB_AddApplicationListing.class);
        View definition = waitForRow(listing, listing.findViewById(R.id.recyclerView), name);
        definition.performClick();
        ESP_LIB_Main_Detail form = open(listing, ESP_LIB_Main_Detail.class);
        // The form's fields are bound after it opens, so the form is returned only once at least
        // one input exists.
        AppDriver.waitFor(() -> !fieldInputs(form).isEmpty());
        return form;
    }

    /**
     * Shared by every test and keyed by the activity instance, so that returnTo and behind can
     * find a screen's controller; closeAll empties it in tearDown.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // A one-element array lets the lambda hand the found intent out.
        Intent[] next = new Intent[1];
        // ShadowActivity.getNextStartedActivity removes the intent it returns, so each started
        // screen is consumed once, in start order.
        AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // The class is cast through Class<?> to fit buildActivity's parameter; setup then takes
        // the screen through create, start and resume with the started intent, so the screen sees
        // the caller's extras.
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity((Class<AppCompatActivity>) (Class<?>) type, next[0]).setup();
        CONTROLLERS.put(c.get(), c);
        return (T) c.get();
    }

    public static void closeAll() {
        for (ActivityController<?> c : CONTROLLERS.values()) {
            // Each controller is paused, then stopped, then destroyed, which is the order of
            // Android's lifecycle.
            c.pause().stop().destroy();
        }
        CONTROLLERS.clear();
    }

    /** The screen goes behind the one started from it. */
    static void behind(Activity a) {
        // a must have been opened through open; for any other screen, get gives null and the call
        // throws.
        CONTROLLERS.get(a).pause();
    }

    /** The screen comes back to the front (the one started from it has finished). */
    static void returnTo(Activity a) {
        // The pause comes first so that resume follows a paused state, as it would on a device.
        CONTROLLERS.get(a).pause().resume();
        AppDriver.idle();
    }

    /** Taps the item of the popup menu that is showing. */
    static void chooseMenuItem(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first ListView found by a depth-first search of the popup's content is taken as the
        // menu's list.
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                // Items are matched by id, not by position; the click is given no row view.
                list.performItemClick(null, i, 0);
                AppDriver.idle();
                return;
            }
        }
        // Reached only when no item of the showing popup has the id.
        throw new AssertionError("no such menu item");
    }

    /**
     * Searches the tree in pre-order and returns the first view of the type, v itself included, or
     * null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the whole screen out, tall enough for every row (nested lists bind their rows on layout). */
    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Three passes, because rows bound during one layout can hold nested lists that bind their
        // own rows only on the next pass.
        for (int i = 0; i < 3; i++) {
            AppDriver.idle();
            // The width is fixed at 1080, and the height of 20000 leaves room for every row, so
            // none is left unbound off screen.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 20000);
        }
    }

    /** The row of the list that shows the text (scrolled to, as a user would), once it is there. */
    public static View waitForRow(Activity a, View list, String text) {
        // Holds the row the lambda finds; it stays null only if the wait ends without a match.
        View[] row = new View[1];
        RecyclerView rv = (RecyclerView) list;
        AppDriver.waitFor(() -> {
            layout(a);
            // A list without an adapter yet counts as empty, so the check fails and is tried again
            // rather than throwing.
            int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            for (int i = 0; i < n; i++) {
                // Each position is scrolled to first so that its holder exists;
                // findViewHolderForAdapterPosition gives null for rows that are not laid out.
                rv.scrollToPosition(i);
                layout(a);
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                // This is a substring match on all the row's texts, and the first row that matches
                // wins: "Monitor" matches a row showing "Monitor" as well as one that also shows
                // "Equipment request".
                if (holder != null && AppDriver.texts(holder.itemView).contains(text)) {
                    row[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** The form's text inputs in order. */
    private static List<EditText> fieldInputs(Activity a) {
        // The form is laid out first so that its field rows are bound before the inputs are
        // collected.
        layout(a);
        return inputs(a.findViewById(R.id.recyclerViewFormdata));
    }

    public static List<EditText> inputs(View form) {
        List<EditText> out = new ArrayList<>();
        collect(form, out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        // Only EditTexts with id tilFieldValue are kept, in pre-order, so the list follows the
        // order of the fields on the form.
        if (v instanceof EditText && v.getId() == R.id.tilFieldValue) {
            out.add((EditText) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
