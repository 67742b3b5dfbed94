/*
 * Robolectric tests that drive a project's risks, issues and change requests through the app's
 * real screens, against an in-process server whose store the tests seed and then inspect. setUp
 * seeds one customer project and signs in. Most tests then walk from the projects chart to the
 * project home and into one kind's list with openFromProjectHome, work the list, the add or edit
 * form, the details menu or the attachments, and assert both the screen texts and the records left
 * in the store. Every helper reads the fragment in the home activity's container through current()
 * and shares the fields app, home and projectId, so helpers only make sense after setUp and while
 * the screen they expect is on top. Screen changes and server answers are awaited with
 * CustomerJobsTest.waitFor rather than asserted right after a tap.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowDialog;

import activites.projectextras.AddEditProjectChangeSetFragment;
import activites.projectextras.AddEditProjectIssueFragment;
import activites.projectextras.AddEditProjectRiskFragment;
import activites.projectextras.DetailChangeSetFragment;
import activites.projectextras.DetailProjectAttachmentsFragment;
import activites.projectextras.DetailProjectIssueFragment;
import activites.projectextras.DetailProjectRiskFragment;
import activites.projectextras.ProjectAllInOneChangeRequestFragment;
import activites.projectextras.ProjectAllInOneIssuesFragment;
import activites.projectextras.GeneralSelectionFragment;
import activites.projectextras.ProjectAllInOneRiskFragment;
import activites.projects.TeamDetailsFirstScreenFragment;

/** Project extras: risks, issues, change requests, their attachments and pick lists. */
@RunWith(RobolectricTestRunner.class)
public class RiskIssueChangeRequestJobsTest {

    /**
     * Driver holding the server and its store; tests seed records through app.server.store() and
     * later read back what the screens saved.
     */
    private AppDriver app;
    private HomeActivity home;
    /**
     * Id of the project seeded in setUp; addRecord stores it as each record's TeamId, and tests
     * compare saved TeamIds against it.
     */
    private int projectId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The project is stored before signing in, so the projects chart shown after sign-in
        // already lists it.
        projectId = ProjectJobsTest.addCustomerProject(app, "{}");
        home = app.signIn();
        // Helpers start from current(), so setUp only returns once the projects chart is the
        // fragment in the container.
        CustomerJobsTest.waitFor(() -> current() instanceof OrganizationChartFragment);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    Fragment current() {
        // Every helper goes through this lookup, so its result follows navigation; it is the
        // fragment on top of the container at the moment of the call.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
    }

    String shown() {
        // All texts of the current screen joined by AppDriver.texts; waits test them with
        // contains, so a match may be part of a longer text.
        return AppDriver.texts(current().getView());
    }

    /** A record as the add forms store it (each sends its text fields, empty or not, and its times). */
    int addRecord(String coll, String title, String statusKey, int status) {
        // The record is built the way the forms send it, so list, details and edit screens read
        // the same fields they would after a real save.
        JsonObject x = new JsonObject();
        x.addProperty("Title", title);
        x.addProperty("Description", title + " in detail");
        x.addProperty("TeamId", projectId);
        x.addProperty(statusKey, status);
        // Category is a string holding a JSON list; every record starts in one category, so a
        // filter on another category keeps none of them unless a test changes it.
        x.addProperty("Category", "[{\"id\":2,\"name\":\"Schedule\"}]");
        x.addProperty("OrganizationId", 1);
        x.addProperty("RiskResponseDescription", "");
        x.addProperty("Resolution", "");
        x.addProperty("Escalation", "");
        x.addProperty("CreationDate", "2026-03-01T10:00:00");
        x.addProperty("IssueDate", "2026-03-01T10:00:00");
        x.addProperty("RequestedDate", "2026-03-01T10:00:00");
        x.addProperty("CreatedOnTime", "2026-03-01T10:00:00");
        // The Id key follows the collection: "projectrisk" gives ProjectRiskId, "projectissue"
        // gives ProjectIssueId, and anything else, such as "projectchangerequest", gives
        // ProjectChangeRequestId.
        String idKey = coll.equals("projectrisk") ? "ProjectRiskId"
                : coll.equals("projectissue") ? "ProjectIssueId" : "ProjectChangeRequestId";
        // Returns the Id the store gave the record; tests pass it to addAttachment as RecordId so
        // the attachment belongs to that record.
        return app.server.store().add(coll, x, idKey).get("Id").getAsInt();
    }

    /** Sign-in → projects chart → project home → the risks, issues or change requests row. */
    void openFromProjectHome(int row, Class<?> screen) {
        // Row 0 of the chart is taken as the seeded customer; its projects page must list the
        // seeded project before its first row is tapped.
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.organization_chart_recycler_view), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof AllTeamsFragment && shown().contains("Apollo"));
        CustomerJobsTest.clickRow(current().getView().findViewById(R.id.recycler_view_teams), 0);
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment && shown().contains("Apollo"));
        // The tile is looked up once and then polled: it can be on screen before its click
        // listener is set, and a click before that would do nothing.
        View tile = current().getView().findViewById(row);
        CustomerJobsTest.waitFor(() -> tile.hasOnClickListeners());
        tile.performClick();
        // The wait passes as soon as the expected kind of fragment is on top; its rows may still
        // be loading, so callers wait again for texts.
        CustomerJobsTest.waitFor(() -> screen.isInstance(current()));
    }

    /** The list page on screen in the pager of the risks, issues or change requests screen. */
    View page() {
        return page(0);
    }

    /** The list page of the given tab (0 All, 1 Active, ...). */
    View page(int position) {
        // The current fragment is the pager screen; its child fragments include pages off screen
        // or being rebuilt, which the view, resumed and argument checks skip.
        Fragment pager = current();
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // A page is matched by the "position" int in its arguments, so page(1) is the Active
            // tab's page even while tab 0 is shown.
            if (f.getView() != null && f.isResumed() && f.getArguments() != null && f.getArguments().getInt("position") == position) {
                return f.getView();
            }
        }
        // Reached when no child page is resumed with that position, for instance while the pager
        // is still building it.
        throw new AssertionError("no list page");
    }

    String pageText() {
        return AppDriver.texts(page());
    }

    /** The toolbar's menu item (add, filter) as the user taps it. */
    void tapMenu(int id) {
        // The menu is fetched once and polled after the refresh, since items only appear once the
        // activity rebuilds its options menu for the screen on top.
        android.view.Menu menu = home.getToolbar().getMenu();
        home.invalidateOptionsMenu();
        CustomerJobsTest.waitFor(() -> menu.findItem(id) != null && menu.findItem(id).isVisible());
        // performIdentifierAction runs the same handler a tap on the item would.
        menu.performIdentifierAction(id, 0);
    }

    /**
     * Sets the text directly; no key events are sent, so only listeners that react to text changes
     * see it.
     */
    void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
    }

    /** The category pick list; ticks the rows at the given positions and presses done. */
    void pickCategories(int... positions) {
        // The pick list replaces the form or list on screen, so nothing is ticked until it is the
        // current fragment.
        CustomerJobsTest.waitFor(() -> current() instanceof GeneralSelectionFragment);
        RecyclerView list = current().getView().findViewById(R.id.general_list);
        for (int p : positions) {
            // The row is clicked first and its checkbox then set, so the row ends ticked whether
            // or not the click toggled it.
            CustomerJobsTest.clickRow(list, p);
            ((CheckBox) list.getChildAt(p).findViewById(R.id.ch_select_userstory)).setChecked(true);
        }
        // The toolbar's right image acts as done, returning to the screen that opened the pick
        // list.
        home.getToolbarRightImageView().performClick();
    }

    @Test
    public void risksAreAddedThroughTheFormAndListed() {
        // One risk is stored first, so the list has a row to wait on and the risk saved through
        // the form becomes the store's second record, index 1.
        addRecord("projectrisk", "Late supplier", "RiskStatusId", 2);
        openFromProjectHome(R.id.risk_row, ProjectAllInOneRiskFragment.class);
        CustomerJobsTest.waitFor(() -> pageText().contains("Late supplier"));

        tapMenu(R.id.action_add);
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectRiskFragment);
        // the harmless mistake: no title, done stores nothing
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        // The dialog's description is the failure message, so a missing or hidden dialog shows up
        // in the report.
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The store still holds only the seeded risk, so the refused save sent nothing.
        assertEquals(1, app.server.store().list("projectrisk").size());

        type(R.id.title, "Budget cut");
        type(R.id.tactic_description_shared, "The sponsor may cut the budget");
        current().getView().findViewById(R.id.cat_selection).performClick();
        // Row 2 of the pick list is the Cost category, which the assertion on the stored Category
        // below relies on.
        pickCategories(2);
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectRiskFragment);
        home.getToolbarRightImageView().performClick();

        CustomerJobsTest.waitFor(() -> current() instanceof ProjectAllInOneRiskFragment && pageText().contains("Budget cut"));
        // Index 1 is the form's record, because the store keeps records in insertion order after
        // the seeded one.
        JsonObject stored = app.server.store().list("projectrisk").get(1);
        assertEquals("Budget cut", stored.get("Title").getAsString());
        assertEquals(projectId, stored.get("TeamId").getAsInt());
        assertTrue(stored.get("Category").getAsString().contains("Cost"));
        // Seeded plus saved risk make the project home's risk count read 2.
        countedOnHome(R.id.RiskCount, "2");
    }

    /** Back on the project home, the row counts the project's records of the kind. */
    void countedOnHome(int count, String expected) {
        // Back goes from the list to the project home, whose count row must then show the expected
        // text.
        home.onBackPressed();
        CustomerJobsTest.waitFor(() -> current() instanceof TeamDetailsFirstScreenFragment
                && expected.equals(UserStoryJobsTest.header(current().getView(), count)));
    }

    /** The add form's title, description and one category typed and picked, then done. */
    void fillAndSave(Class<?> form, String title) {
        // Title and description are typed directly; the form keeps them while the pick list is on
        // top.
        type(R.id.title, title);
        type(R.id.tactic_description_shared, title + " in detail");
        current().getView().findViewById(R.id.cat_selection).performClick();
        // Row 0 of the pick list is ticked; unlike the risk test, these callers only assert the
        // title and project of the saved record.
        pickCategories(0);
        // The pick list hands control back to the form, which must be on top again before done is
        // tapped.
        CustomerJobsTest.waitFor(() -> form.isInstance(current()));
        home.getToolbarRightImageView().performClick();
    }

    RecyclerView rows() {
        // The rows of the list page shown now, so it changes with the pager's tab.
        return page().findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
    }

    /** Taps the entry of the popup menu on screen (the row's three dots) whose title is given. */
    @SuppressWarnings("unchecked")
    void tapPopupEntry(String title) throws Exception {
        // Popup menus live in windows of their own, outside the fragment's views, so every window
        // root is read from WindowManagerGlobal's private mViews list by reflection.
        AppDriver.idle();
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // The search runs over a copy of the root list, so windows opened or closed by the click
        // do not change the list being walked.
        for (View root : new java.util.ArrayList<>((java.util.List<View>) views.get(global))) {
            android.widget.ListView list = find(root, android.widget.ListView.class);
            if (list != null && list.getAdapter() != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Entries are matched by their toString against the title; the first match is
                    // clicked with its position as id, and the method returns.
                    if (String.valueOf(list.getAdapter().getItem(i)).equals(title)) {
                        list.performItemClick(null, i, i);
                        AppDriver.idle();
                        return;
                    }
                }
            }
        }
        // No window holds a list entry with that title, for instance when the popup never opened.
        throw new AssertionError("no popup entry " + title);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when no view of that type is found.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void aRiskIsDeletedFromItsRowMenu() throws Exception {
        addRecord("projectrisk", "Late supplier", "RiskStatusId", 1);
        addRecord("projectrisk", "Budget cut", "RiskStatusId", 1);
        openFromProjectHome(R.id.risk_row, ProjectAllInOneRiskFragment.class);
        // Row 1 is clicked first; the three dots of row 0, the first seeded risk, then open that
        // row's popup.
        CustomerJobsTest.clickRow(rows(), 1);
        rows().getChildAt(0).findViewById(R.id.three_dots).performClick();
        tapPopupEntry("Delete");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The store drops to one record, the second risk, before the list is checked.
        CustomerJobsTest.waitFor(() -> app.server.store().list("projectrisk").size() == 1);
        CustomerJobsTest.waitFor(() -> !pageText().contains("Late supplier"));
        assertTrue(pageText().contains("Budget cut"));
    }

    /** A tap on a row's card opens its details. */
    void openRow(int position, int card) {
        // clickRow runs first so the row is laid out before its card is looked up by position.
        CustomerJobsTest.clickRow(rows(), position);
        View tapped = rows().getChildAt(position).findViewById(card);
        // the card a person taps is drawn and holds the row's texts
        assertTrue(tapped.getHeight() > 0 && AppDriver.texts(tapped).length() > 0);
        // A click on the card, not on the row view, is what opens the details.
        tapped.performClick();
    }

    @Test
    public void aRiskOpensInItsDetails() {
        addRecord("projectrisk", "Late supplier", "RiskStatusId", 1);
        // The test edits the object the store's list returns and expects the screens to see the
        // change, so records are adjusted after addRecord instead of being built differently.
        JsonObject risk = app.server.store().list("projectrisk").get(0);
        // a risk stored without a response description, of impact 2 (the edit form's Moderate)
        risk.remove("RiskResponseDescription");
        risk.addProperty("Impact", 2);
        openFromProjectHome(R.id.risk_row, ProjectAllInOneRiskFragment.class);
        openRow(0, R.id.card_view);
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectRiskFragment && shown().contains("Late supplier"));
        assertTrue(shown().contains("Late supplier in detail"));
        // The stored impact 2 appears as the word Moderate on the details screen.
        assertEquals("Moderate", ((android.widget.TextView) current().getView().findViewById(R.id.impact_value)).getText().toString());
        // Each listed row id must show its label: categories, response description and
        // attachments.
        ProjectJobsTest.assertRowsShow(current().getView(), new int[] {R.id.categories_row, R.id.response_desc_row, R.id.attachments_list},
                "Categories", "Response description", "Attachments");
    }

    @Test
    public void aRiskAttachmentDeletionRefusedOnLeavingSaysSoAndStays() throws Exception {
        int riskId = addRecord("projectrisk", "Late supplier", "RiskStatusId", 1);
        // The attachment names the component "Risk" and the risk's Id, which ties it to the risk's
        // details.
        addAttachment("Risk", riskId, "plan.pdf");
        openFromProjectHome(R.id.risk_row, ProjectAllInOneRiskFragment.class);
        openRow(0, R.id.card_view);
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectRiskFragment && files().contains("plan"));
        // Only a deletion is marked here; the server is asked when the screen is left.
        deleteFile(0);
        // the server refuses the deletion (an expired session): the screen says so and stays
        home.getIntent().putExtra("accessToken", "Bearer expired");
        leave("Unable to delete attachments");
        assertTrue(current() instanceof DetailProjectRiskFragment);
        // offline: the screen says so, hides the loading dialog and stays
        app.server.stop();
        leave("Please connect to the internet");
        // The loading dialog shown while leaving must be closed again when the request fails.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current() instanceof DetailProjectRiskFragment);
    }

    /** The toolbar's back arrow, until a toast says the given text. */
    void leave(String toast) {
        // SprintJobsTest.back presses the toolbar's back arrow; the wait passes only once the
        // latest toast has exactly this text.
        SprintJobsTest.back(home);
        CustomerJobsTest.waitFor(() -> toast.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void issuesAreAddedThroughTheFormAndListed() {
        addRecord("projectissue", "Server down", "IssueStatus", 1);
        openFromProjectHome(R.id.issues_row, ProjectAllInOneIssuesFragment.class);
        CustomerJobsTest.waitFor(() -> pageText().contains("Server down"));
        tapMenu(R.id.action_add);
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectIssueFragment);
        // Done on an empty form shows a dialog and stays, as the risk form does.
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        fillAndSave(AddEditProjectIssueFragment.class, "Login broken");
        CustomerJobsTest.waitFor(() -> current() instanceof ProjectAllInOneIssuesFragment && pageText().contains("Login broken"));
        // Index 1 is the issue saved through the form, after the seeded one.
        JsonObject stored = app.server.store().list("projectissue").get(1);
        assertEquals("Login broken", stored.get("Title").getAsString());
        assertEquals(projectId, stored.get("TeamId").getAsInt());
        countedOnHome(R.id.IssueCount, "2");
    }

    @Test
    public void issuesSearchedAfterAFilterThatKeepsNoneShowNone() {
        addRecord("projectissue", "Server down", "IssueStatus", 1);
        openFromProjectHome(R.id.issues_row, ProjectAllInOneIssuesFragment.class);
        CustomerJobsTest.waitFor(() -> pageText().contains("Server down"));
        // Settling lets the list finish loading before the filter opens, so a late answer does not
        // refill it.
        AppDriver.settle();
        // no issue is in the Cost category
        tapMenu(R.id.action_filter);
        pickCategories(2);
        CustomerJobsTest.waitFor(() -> current() instanceof ProjectAllInOneIssuesFragment && !pageText().contains("Server down"));
        AppDriver.settle();
        ((EditText) page().findViewById(R.id.search_view)).setText("Server");
        AppDriver.settle();
        // The page text is the failure message, so the report shows what was still listed.
        assertTrue(pageText(), !pageText().contains("Server down"));
    }

    @Test
    public void anIssueOpensInItsDetails() {
        addRecord("projectissue", "Server down", "IssueStatus", 1);
        openFromProjectHome(R.id.issues_row, ProjectAllInOneIssuesFragment.class);
        // Issue and change request rows use card_view_teams, risk rows card_view.
        openRow(0, R.id.card_view_teams);
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectIssueFragment && shown().contains("Server down"));
        // The issue details show escalation and resolution rows that the risk details do not.
        ProjectJobsTest.assertRowsShow(current().getView(), new int[] {R.id.categories_row, R.id.esclation_row, R.id.resolution_row,
                R.id.attachments_list}, "Categories", "Escalation", "Resolution description", "Attachments");
    }

    @Test
    public void anIssueLeftBeforeItsDetailsAnswerKeepsTheListShown() {
        addRecord("projectissue", "Server down", "IssueStatus", 1);
        openFromProjectHome(R.id.issues_row, ProjectAllInOneIssuesFragment.class);
        openRow(0, R.id.card_view_teams);
        // back at once: the server, kept from its store meanwhile, answers the issue and the user search after the details are gone
        synchronized (app.server.store()) {
            // Pending transactions run so the details fragment is the current fragment when it is
            // captured.
            home.getSupportFragmentManager().executePendingTransactions();
            Fragment details = current();
            assertTrue(details instanceof DetailProjectIssueFragment);
            home.onBackPressed();
            // One second of main looper time lets the back transaction finish while the server is
            // still held.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // A null activity shows the details fragment is detached before the server's answers
            // arrive.
            assertTrue(details.getActivity() == null);
        }
        // After the lock is released, the held answers reach the gone details; the list must still
        // be on top.
        AppDriver.settle();
        assertTrue(current() instanceof ProjectAllInOneIssuesFragment);
    }

    @Test
    public void anIssueAttachmentDeletionRefusedOnLeavingSaysSo() throws Exception {
        int issueId = addRecord("projectissue", "Server down", "IssueStatus", 1);
        addAttachment("Issue", issueId, "plan.pdf");
        openFromProjectHome(R.id.issues_row, ProjectAllInOneIssuesFragment.class);
        openRow(0, R.id.card_view_teams);
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectIssueFragment && files().contains("plan"));
        deleteFile(0);
        // The refused deletion, as in the risk test.
        home.getIntent().putExtra("accessToken", "Bearer expired");
        leave("Unable to delete attachments");
        // The refused deletion leaves the attachment in the store.
        assertEquals(1, app.server.store().list("genericattachment").size());
    }

    @Test
    public void changeRequestsAreAddedThroughTheFormAndListed() {
        // The seeded change request is record 0, so the form's is record 1.
        addRecord("projectchangerequest", "More seats", "ProjectChangeStatusId", 1);
        openFromProjectHome(R.id.changeset_row, ProjectAllInOneChangeRequestFragment.class);
        CustomerJobsTest.waitFor(() -> pageText().contains("More seats"));
        tapMenu(R.id.action_add);
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectChangeSetFragment);
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Done on the empty form first shows a dialog, as for risks and issues.
        ShadowDialog.getLatestDialog().dismiss();
        // a grouped cost is refused with a message; the form stays and stores nothing
        type(R.id.risk_response_desc, "1,500");
        // fillAndSave also taps done, which is refused because of the grouped cost.
        fillAndSave(AddEditProjectChangeSetFragment.class, "New module");
        AppDriver.idle();
        // A second dialog shows the cost refusal while the form stays on top.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Still only the seeded change request: nothing was sent.
        assertEquals(1, app.server.store().list("projectchangerequest").size());
        // Digits alone are accepted, and the next done saves the change request.
        type(R.id.risk_response_desc, "1500");
        home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof ProjectAllInOneChangeRequestFragment && pageText().contains("New module"));
        JsonObject stored = app.server.store().list("projectchangerequest").get(1);
        assertEquals("New module", stored.get("Title").getAsString());
        assertEquals(projectId, stored.get("TeamId").getAsInt());
        // The project home's change request count then reads 2.
        countedOnHome(R.id.ChangeRequestCount, "2");
    }

    @Test
    public void aChangeRequestOpensInItsDetails() {
        addRecord("projectchangerequest", "More seats", "ProjectChangeStatusId", 1);
        openFromProjectHome(R.id.changeset_row, ProjectAllInOneChangeRequestFragment.class);
        openRow(0, R.id.card_view_teams);
        CustomerJobsTest.waitFor(() -> current() instanceof DetailChangeSetFragment && shown().contains("More seats"));
        // Change request details show only categories and attachments rows from these labels.
        ProjectJobsTest.assertRowsShow(current().getView(), new int[] {R.id.categories_row, R.id.attachments_list}, "Categories", "Attachments");
    }

    @Test
    public void aRiskIsEditedFromItsDetailsMenu() throws Exception {
        addRecord("projectrisk", "Late supplier", "RiskStatusId", 1);
        JsonObject risk = app.server.store().list("projectrisk").get(0);
        // the add form always stores its spinners' picks (position 1 and up)
        for (String k : new String[] {"Impact", "Probability", "RiskResponseId", "Priority"}) {
            risk.addProperty(k, 1);
        }
        // the signed-in user (1) created the risk and made another user (2) its owner
        risk.addProperty("CreatedById", 1);
        risk.addProperty("RiskOwnerId", 2);
        risk.addProperty("RiskOwnerName", "Dana Ode");
        openFromProjectHome(R.id.risk_row, ProjectAllInOneRiskFragment.class);
        openRow(0, R.id.card_view);
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectRiskFragment && shown().contains("Late supplier"));
        home.getToolbarRightImageView().performClick();
        tapPopupEntry("Edit");
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectRiskFragment && shown().contains("Late supplier"));
        // The edit form shows the owner stored in RiskOwnerName.
        assertTrue(shown().contains("Dana Ode"));
        type(R.id.title, "Late supplier again");
        home.getToolbarRightImageView().performClick();
        // Edits change the stored record in place: its title changes, the count stays 1 and the
        // owner set beforehand is kept.
        CustomerJobsTest.waitFor(() -> app.server.store().list("projectrisk").get(0).get("Title").getAsString().equals("Late supplier again"));
        assertEquals(1, app.server.store().list("projectrisk").size());
        assertEquals(2, app.server.store().list("projectrisk").get(0).get("RiskOwnerId").getAsInt());
    }

    @Test
    public void aRiskIsConvertedToAnIssueFromItsDetailsMenu() throws Exception {
        int riskId = addRecord("projectrisk", "Late supplier", "RiskStatusId", 1);
        openFromProjectHome(R.id.risk_row, ProjectAllInOneRiskFragment.class);
        openRow(0, R.id.card_view);
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectRiskFragment && shown().contains("Late supplier"));
        home.getToolbarRightImageView().performClick();
        // The risk's own details menu offers converting it into an issue.
        tapPopupEntry("Convert to issue");
        // The issue form opens prefilled with the risk's title.
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectIssueFragment && shown().contains("Late supplier"));
        // Done saves at once, without typing anything.
        home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> app.server.store().list("projectissue").size() == 1);
        JsonObject issue = app.server.store().list("projectissue").get(0);
        assertEquals("Late supplier", issue.get("Title").getAsString());
        // The new issue points back to the risk through ConvertedFromRiskId and keeps the risk's
        // project.
        assertEquals(riskId, issue.get("ConvertedFromRiskId").getAsInt());
        assertEquals(projectId, issue.get("TeamId").getAsInt());
        // After the save, the app returns to the risk list, not the issue list.
        CustomerJobsTest.waitFor(() -> current() instanceof ProjectAllInOneRiskFragment);
    }

    /** A record's details opened from its list, and an entry of the details' toolbar menu tapped. */
    void detailsMenu(int row, Class<?> list, int card, Class<?> details, String title, String entry) throws Exception {
        // Always opens row 0, so callers pass the title of the first record they seeded.
        openFromProjectHome(row, list);
        openRow(0, card);
        CustomerJobsTest.waitFor(() -> details.isInstance(current()) && shown().contains(title));
        home.getToolbarRightImageView().performClick();
        tapPopupEntry(entry);
    }

    /**
     * The cast fails if the latest dialog is not an AppCompat AlertDialog; callers only use this
     * right after a Delete entry opens one.
     */
    void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The entries of the popup menu shown last, one a line. */
    String popupEntries() {
        // Idle first so a popup opened by the last click is attached before windows are read.
        AppDriver.idle();
        StringBuilder entries = new StringBuilder();
        for (View root : ObjectiveJobsTest.rootViews()) {
            android.widget.ListView list = find(root, android.widget.ListView.class);
            if (list != null && list.getAdapter() != null) {
                // The builder is cleared at each window holding a list, so the result is the
                // entries of the last such window, or the empty string when none is open.
                entries.setLength(0);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    entries.append(list.getAdapter().getItem(i)).append('\n');
                }
            }
        }
        return entries.toString();
    }

    /**
     * The signed-in user (1) holds no right on the project; the first record is owned (and created) by another
     * user (2), the second by the signed-in user. Returns the entries of each one's details menu.
     */
    String[] ownersMenus(String coll, String ownerKey, String statusKey, int row, Class<?> list, int card, Class<?> details)
            throws Exception {
        // Titles are indexed by 2 - user: user 2 gets index 0, "Of another", and user 1 gets index
        // 1, "Of mine", matching the order the loop adds them.
        String[] titles = {"Of another", "Of mine"};
        for (int user = 2; user >= 1; user--) {
            addRecord(coll, titles[2 - user], statusKey, 1);
            // The store's index equals the title's index only if the collection starts empty,
            // which holds because setUp seeds no records of these kinds.
            JsonObject x = app.server.store().list(coll).get(2 - user);
            x.addProperty("CreatedById", user);
            x.addProperty(ownerKey, user);
        }
        // Moving the rights to another role leaves ownership as the only reason the signed-in user
        // could see Edit.
        for (JsonObject action : app.server.store().list("allowedaction")) {
            // the rights to create risks (39), issues (40) and change requests (41) go to another role
            if (action.get("ActionID").getAsInt() >= 39 && action.get("ActionID").getAsInt() <= 41) {
                action.addProperty("Role", 1);
            }
        }
        openFromProjectHome(row, list);
        String[] menus = new String[2];
        // Row 0 is the other user's record and row 1 the signed-in user's, in the order they were
        // added.
        for (int i = 0; i < 2; i++) {
            openRow(i, card);
            String title = titles[i];
            CustomerJobsTest.waitFor(() -> details.isInstance(current()) && shown().contains(title));
            home.getToolbarRightImageView().performClick();
            // The toolbar's right image opens the details menu, whose entries are read without
            // tapping any.
            menus[i] = popupEntries();
            home.onBackPressed();
            // Back to the list, waiting for the second title so both rows are present before the
            // next openRow.
            CustomerJobsTest.waitFor(() -> list.isInstance(current()) && pageText().contains(titles[1]));
        }
        return menus;
    }

    @Test
    public void aRiskDetailsMenuOffersEditOnlyToItsOwnerWithoutTheRight() throws Exception {
        String[] menus = ownersMenus("projectrisk", "RiskOwnerId", "RiskStatusId", R.id.risk_row,
                ProjectAllInOneRiskFragment.class, R.id.card_view, DetailProjectRiskFragment.class);
        // An empty string means no menu entry was shown for the other user's record.
        assertEquals("", menus[0]);
        // The risk owner gets Edit, Convert to issue and Delete, in that order.
        assertEquals("Edit\nConvert to issue\nDelete\n", menus[1]);
    }

    @Test
    public void anIssueDetailsMenuOffersEditOnlyToItsOwnerWithoutTheRight() throws Exception {
        String[] menus = ownersMenus("projectissue", "IssueOwnerId", "IssueStatus", R.id.issues_row,
                ProjectAllInOneIssuesFragment.class, R.id.card_view_teams, DetailProjectIssueFragment.class);
        assertEquals("", menus[0]);
        assertEquals("Edit\nDelete\n", menus[1]);
    }

    @Test
    public void aChangeRequestDetailsMenuOffersEditOnlyToItsCreatorWithoutTheRight() throws Exception {
        String[] menus = ownersMenus("projectchangerequest", "CreatedById", "ProjectChangeStatusId", R.id.changeset_row,
                ProjectAllInOneChangeRequestFragment.class, R.id.card_view_teams, DetailChangeSetFragment.class);
        assertEquals("", menus[0]);
        assertEquals("Edit\nDelete\n", menus[1]);
    }

    @Test
    public void anIssueIsEditedFromItsDetailsMenu() throws Exception {
        addRecord("projectissue", "Server down", "IssueStatus", 1);
        // The issue edit form needs a stored priority pick, like the spinner picks given to risks.
        app.server.store().list("projectissue").get(0).addProperty("IssuePriority", 1);
        detailsMenu(R.id.issues_row, ProjectAllInOneIssuesFragment.class, R.id.card_view_teams,
                DetailProjectIssueFragment.class, "Server down", "Edit");
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectIssueFragment && shown().contains("Server down"));
        type(R.id.title, "Server down twice");
        home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> app.server.store().list("projectissue").get(0).get("Title").getAsString().equals("Server down twice"));
        assertEquals(1, app.server.store().list("projectissue").size());
    }

    @Test
    public void anIssueIsDeletedFromItsDetailsMenu() throws Exception {
        addRecord("projectissue", "Server down", "IssueStatus", 1);
        addRecord("projectissue", "Login broken", "IssueStatus", 1);
        detailsMenu(R.id.issues_row, ProjectAllInOneIssuesFragment.class, R.id.card_view_teams,
                DetailProjectIssueFragment.class, "Server down", "Delete");
        confirm();
        CustomerJobsTest.waitFor(() -> app.server.store().list("projectissue").size() == 1);
        assertEquals("Login broken", app.server.store().list("projectissue").get(0).get("Title").getAsString());
    }

    @Test
    public void anIssueEditedFromItsDetailsListsItsAttachmentOnceOnReturn() throws Exception {
        int issueId = addRecord("projectissue", "Server down", "IssueStatus", 1);
        app.server.store().list("projectissue").get(0).addProperty("IssuePriority", 1);
        addAttachment("Issue", issueId, "plan.pdf");
        detailsMenu(R.id.issues_row, ProjectAllInOneIssuesFragment.class, R.id.card_view_teams,
                DetailProjectIssueFragment.class, "Server down", "Edit");
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectIssueFragment && shown().contains("Server down"));
        type(R.id.title, "Server down twice");
        home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectIssueFragment && shown().contains("Server down twice"));
        AppDriver.settle();
        // Counting by split with limit -1: "plan.pdf" splits into 2 parts, one occurrence, while a
        // list showing the file twice splits into 3 parts, two occurrences.
        assertEquals(files(), 1, files().split("plan", -1).length - 1);
    }

    @Test
    public void aChangeRequestIsEditedFromItsDetailsMenu() throws Exception {
        addRecord("projectchangerequest", "More seats", "ProjectChangeStatusId", 1);
        // Priority and change category stand for the edit form's picks.
        app.server.store().list("projectchangerequest").get(0).addProperty("Priority", 1);
        app.server.store().list("projectchangerequest").get(0).addProperty("ChangeCategory", 1);
        detailsMenu(R.id.changeset_row, ProjectAllInOneChangeRequestFragment.class, R.id.card_view_teams,
                DetailChangeSetFragment.class, "More seats", "Edit");
        CustomerJobsTest.waitFor(() -> current() instanceof AddEditProjectChangeSetFragment && shown().contains("More seats"));
        type(R.id.title, "Fewer seats");
        home.getToolbarRightImageView().performClick();
        CustomerJobsTest.waitFor(() -> app.server.store().list("projectchangerequest").get(0).get("Title").getAsString().equals("Fewer seats"));
        assertEquals(1, app.server.store().list("projectchangerequest").size());
    }

    @Test
    public void aChangeRequestIsDeletedFromItsDetailsMenu() throws Exception {
        addRecord("projectchangerequest", "More seats", "ProjectChangeStatusId", 1);
        addRecord("projectchangerequest", "New module", "ProjectChangeStatusId", 1);
        detailsMenu(R.id.changeset_row, ProjectAllInOneChangeRequestFragment.class, R.id.card_view_teams,
                DetailChangeSetFragment.class, "More seats", "Delete");
        confirm();
        CustomerJobsTest.waitFor(() -> app.server.store().list("projectchangerequest").size() == 1);
        assertEquals("New module", app.server.store().list("projectchangerequest").get(0).get("Title").getAsString());
    }

    @Test
    public void risksAreListedByStatusTabAndFilteredByCategory() {
        addRecord("projectrisk", "Late supplier", "RiskStatusId", 1);
        addRecord("projectrisk", "Budget cut", "RiskStatusId", 2);
        addRecord("projectrisk", "Old vendor", "RiskStatusId", 3);
        // The third risk is moved to Cost, so the Cost filter keeps it alone.
        app.server.store().list("projectrisk").get(2).addProperty("Category", "[{\"id\":3,\"name\":\"Cost\"}]");
        openFromProjectHome(R.id.risk_row, ProjectAllInOneRiskFragment.class);
        CustomerJobsTest.waitFor(() -> pageText().contains("Late supplier") && pageText().contains("Budget cut")
                && pageText().contains("Old vendor"));
        // Settling first so late list answers do not undo the filter's result.
        AppDriver.settle();

        // the category filter on the All tab keeps the Cost risk only
        tapMenu(R.id.action_filter);
        pickCategories(2);
        CustomerJobsTest.waitFor(() -> current() instanceof ProjectAllInOneRiskFragment
                && pageText().contains("Old vendor") && !pageText().contains("Late supplier"));
        AppDriver.settle();
        // Checked again after settling, so a late refresh has not brought back the Schedule risk.
        assertTrue(!pageText().contains("Budget cut"));

        // the tab strip's next title opens the Active tab: status 1 only
        View strip = find(current().getView(), androidx.viewpager.widget.PagerTabStrip.class);
        assertTrue(AppDriver.texts(strip).contains("Active"));
        ((android.view.ViewGroup) strip).getChildAt(2).performClick();
        // page(1) is the Active page, which holds only risks of status 1.
        CustomerJobsTest.waitFor(() -> AppDriver.texts(page(1)).contains("Late supplier"));
        AppDriver.settle();
        assertTrue(!AppDriver.texts(page(1)).contains("Budget cut"));
        assertTrue(!AppDriver.texts(page(1)).contains("Old vendor"));

        // to the Postponed tab and back to All: the All page is built again, and the filter reaches it
        androidx.viewpager.widget.ViewPager pager = find(current().getView(), androidx.viewpager.widget.ViewPager.class);
        // From tab 1: 2 is beyond the current tab so child 2 is clicked, then 1 and 0 are below it
        // so child 0 is clicked each time.
        for (int tab : new int[] {2, 1, 0}) {
            ((android.view.ViewGroup) strip).getChildAt(tab > pager.getCurrentItem() ? 2 : 0).performClick();
            CustomerJobsTest.waitFor(() -> pager.getCurrentItem() == tab);
            AppDriver.settle();
        }
        // The rebuilt All page lists the unfiltered risks again, so the earlier filter is gone.
        CustomerJobsTest.waitFor(() -> pageText().contains("Late supplier") && pageText().contains("Budget cut"));
        tapMenu(R.id.action_filter);
        // The same Cost pick again must reach the rebuilt All page.
        pickCategories(2);
        CustomerJobsTest.waitFor(() -> current() instanceof ProjectAllInOneRiskFragment && pageText().contains("Old vendor"));
        AppDriver.settle();
        assertTrue(pageText(), !pageText().contains("Late supplier"));
    }

    /** An attachment of a record as the upload stores it. */
    void addAttachment(String component, int recordId, String fileName) {
        // The attachment record as the upload would store it, tied to a record by ComponentName
        // and RecordId.
        JsonObject a = new JsonObject();
        a.addProperty("ComponentName", component);
        a.addProperty("RecordId", recordId);
        a.addProperty("FileName", fileName);
        a.addProperty("CreatedOn", "2026-03-02T09:00:00");
        app.server.store().add("genericattachment", a, "GenericAttachmentId");
    }

    /** The texts of the attachments list, laid out tall enough for every row. */
    String files() {
        RecyclerView files = current().getView().findViewById(R.id.attachment_list);
        // Measured with unspecified specs and laid out 1000 by 4000 so every row is bound, not
        // only those fitting the list's current size.
        files.measure(0, 0);
        files.layout(0, 0, 1000, 4000);
        return AppDriver.texts(files);
    }

    /** The file at the position deleted from its menu (Delete, then YES). */
    void deleteFile(int position) throws Exception {
        RecyclerView files = current().getView().findViewById(R.id.attachment_list);
        // clickRow lays out the row before its menu icon is looked up.
        CustomerJobsTest.clickRow(files, position);
        // The ic_show icon opens the file's popup menu; Delete then asks for confirmation.
        files.getChildAt(position).findViewById(R.id.ic_show).performClick();
        tapPopupEntry("Delete");
        confirm();
        AppDriver.idle();
    }

    @Test
    public void aRiskAttachmentIsUploadedListedAndDeleted() throws Exception {
        int riskId = addRecord("projectrisk", "Late supplier", "RiskStatusId", 1);
        addAttachment("Risk", riskId, "plan.pdf");
        addAttachment("Risk", riskId, "budget.xlsx");
        // Same record Id but the Issue component, so this file must not be listed for the risk.
        addAttachment("Issue", riskId, "other.pdf");
        openFromProjectHome(R.id.risk_row, ProjectAllInOneRiskFragment.class);
        openRow(0, R.id.card_view);
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectRiskFragment && shown().contains("Late supplier"));
        AppDriver.settle();
        // The attachments row lists the risk's files
        current().getView().findViewById(R.id.attachments_list).performClick();
        CustomerJobsTest.waitFor(() -> current() instanceof DetailProjectAttachmentsFragment
                && files().contains("plan") && files().contains("budget"));
        AppDriver.settle();
        assertTrue(!files().contains("other"));

        // a document picked through the toolbar's add is uploaded and listed
        java.io.File doc = new java.io.File(home.getCacheDir(), "minutes.pdf");
        java.nio.file.Files.write(doc.toPath(), "risk review minutes".getBytes());
        // The pdf extension is mapped so the file's type resolves during upload.
        org.robolectric.Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // Permissions are granted up front so the upload flow does not stop to ask.
        org.robolectric.Shadows.shadowOf(home.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        assertEquals(View.VISIBLE, home.getToolbarRightImageView().getVisibility());
        home.getToolbarRightImageView().performClick();
        AppDriver.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppDriver.idle();
        // The picker's intent is answered with the file's URI, as the system picker would.
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(home).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(doc)));
        CustomerJobsTest.waitFor(() -> files().contains("minutes"));
        AppDriver.settle();
        // Three seeded attachments plus the upload make four; the upload is the last, index 3.
        assertEquals(4, app.server.store().list("genericattachment").size());
        JsonObject uploaded = app.server.store().list("genericattachment").get(3);
        assertEquals("minutes.pdf", uploaded.get("FileName").getAsString());
        assertEquals("Risk", uploaded.get("ComponentName").getAsString());

        // the first file is deleted from its menu
        deleteFile(0);
        CustomerJobsTest.waitFor(() -> app.server.store().list("genericattachment").size() == 3);
        CustomerJobsTest.waitFor(() -> !files().contains("plan"));
        assertTrue(files().contains("budget") && files().contains("minutes"));
        // With plan.pdf removed, budget.xlsx becomes the store's first attachment.
        assertEquals("budget.xlsx", app.server.store().list("genericattachment").get(0).get("FileName").getAsString());
    }
}
