/*
 * Robolectric tests of the screens reached from the library's navigation drawer. setUp saves the
 * driver's server URL as the library's base URL, signs in through the login screen with the seeded
 * user's credentials and opens the drawer at its start edge. openEntry taps a drawer row by its
 * visible text, and each test then checks what its screen shows or what the server store holds.
 * editFirstEntry opens a profile section in edit mode, and entries reads that section's stored
 * values back from the first applicant record.
 */
package com.valrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrelia.activities.ESP_LIB_LoginActivity;
import com.valrelia.activities.ESP_LIB_NavigationDrawerActivity;
import com.valrelia.activities.ui.profile.ESP_LIB_ProfileMainScreen;
import com.valrelia.activities.ui.profile.ESP_LIB_SectionDetailScreen;
import com.valrelia.activities.ui.settings.ESP_LIB_SettingMainScreen;
import com.valrelia.activities.ui.settings.signature.ESP_LIB_My_Signature;
import com.valrelia.common.ESP_LIB_SharedPreference;
import com.valrelia.lookup.ESP_LIB_LoopUpItemDetailList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import activites.AppDriver;
import activites.EspEntryTest;

/** The ESP screens reached from the library's own drawer, the library pointed at stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ESPLibraryDrawerJobsTest {

    private AppDriver app;
    private ESP_LIB_NavigationDrawerActivity drawer;

    @Before
    public void setUp() throws Exception {
        EspEntryTest.freshProcess();
        app = new AppDriver();
        Context context = RuntimeEnvironment.getApplication();
        // The URL must be saved before the login screen is built, so sign-in goes to the stub
        // server.
        new ESP_LIB_SharedPreference(context).saveBaseUrl(app.server.espBaseUrl());
        ESP_LIB_LoginActivity login = Robolectric.buildActivity(ESP_LIB_LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText(app.seedUserEmail());
        ((EditText) login.findViewById(R.id.password_input)).setText(app.seedUserPassword());
        login.findViewById(R.id.login_btn).performClick();
        // A successful sign-in starts the drawer screen from the login.
        drawer = ESPScreensJobsTest.open(login, ESP_LIB_NavigationDrawerActivity.class);
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Idling lets the drawer finish opening before its rows are looked up.
        AppDriver.idle();
    }

    @After
    public void tearDown() {
        ESPScreensJobsTest.closeAll();
        app.stop();
    }

    private void openEntry(String name) {
        // Waits until a row with this text is bound, then clicks it.
        ESPScreensJobsTest.waitForRow(drawer, drawer.findViewById(R.id.recyclerView), name).performClick();
    }

    /** A lookup of the drawer lists its items, and the search narrows them. */
    @Test
    public void lookupListsItsItems() {
        openEntry("Departments");
        ESP_LIB_LoopUpItemDetailList items = ESPScreensJobsTest.open(drawer, ESP_LIB_LoopUpItemDetailList.class);
        RecyclerView list = items.findViewById(R.id.recyclerView);
        ESPScreensJobsTest.waitForRow(items, list, "Finance");
        // The seeded lookup holds two items; after typing "eng" and laying out again, only one
        // remains.
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) items.findViewById(R.id.etxtsearch)).setText("eng");
        ESPScreensJobsTest.layout(items);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(list).contains("Engineering"));
    }

    /** An item of the seeded lookup opens its detail: the lookup's form with that item's values. */
    @Test
    public void lookupItemShowsItsValues() {
        openEntry("Departments");
        ESP_LIB_LoopUpItemDetailList items = ESPScreensJobsTest.open(drawer, ESP_LIB_LoopUpItemDetailList.class);
        ESPScreensJobsTest.waitForRow(items, items.findViewById(R.id.recyclerView), "Finance").performClick();
        com.valrelia.lookup.ESP_LIB_LookupItemDetail detail = ESPScreensJobsTest.open(items, com.valrelia.lookup.ESP_LIB_LookupItemDetail.class);
        AppDriver.waitFor(() -> {
            ESPScreensJobsTest.layout(detail);
            // Waits, laying out each pass, until the detail list shows the seeded person's value
            // for the item.
            return AppDriver.texts(detail.findViewById(R.id.recyclerView)).contains("Omar Nasser");
        });
        String shown = AppDriver.texts(detail.findViewById(R.id.recyclerView));
        // The shown text is the failure message; the detail must hold the item's own values and
        // none of the other item's.
        assertTrue(shown, shown.contains("Head") && shown.contains("Finance") && !shown.contains("Engineering"));
    }

    /** The profile shows the applicant the server holds for the signed-in user. */
    @Test
    public void profileShowsTheApplicant() {
        openEntry(drawer.getString(R.string.esp_lib_text_profile));
        ESP_LIB_ProfileMainScreen profile = ESPScreensJobsTest.open(drawer, ESP_LIB_ProfileMainScreen.class);
        JsonObject user = app.server.store().list("user").get(0);
        // The expected name is the stored first and last names joined by one space.
        String name = user.get("UserFirstName").getAsString() + " " + user.get("UserLastName").getAsString();
        AppDriver.waitFor(() -> name.contentEquals(((TextView) profile.findViewById(R.id.etxtusername)).getText()));
        assertEquals(app.seedUserEmail(), ((TextView) profile.findViewById(R.id.etxtemail)).getText().toString());
    }

    /** The basic section of the profile is edited through its card menu; an empty name can't be saved. */
    @Test
    public void profileSectionNameIsEdited() {
        ESP_LIB_SectionDetailScreen section = editFirstEntry("Basic information");
        EditText name = ESPScreensJobsTest.inputs(section.findViewById(R.id.recyclerView)).get(0);
        View save = section.findViewById(R.id.txtsave);
        name.setText("");
        AppDriver.idle();
        // Clearing the name must disable the save button.
        assertFalse("the name is required", save.isEnabled());

        name.setText("Amal H. Haddad");
        AppDriver.idle();
        save.performClick();
        // The save reaches the store asynchronously, so the test waits for the first applicant's
        // stored name to change.
        AppDriver.waitFor(() -> "Amal H. Haddad".equals(app.server.store().list("espapplicant").get(0).get("name").getAsString()));
    }

    /** Settings lead to my signature, which needs a name and then is sent to the server. */
    @Test
    public void settingsSaveMySignature() {
        openEntry(drawer.getString(R.string.esp_lib_text_settings));
        ESP_LIB_SettingMainScreen settings = ESPScreensJobsTest.open(drawer, ESP_LIB_SettingMainScreen.class);
        ESPScreensJobsTest.layout(settings);
        View row = settings.findViewById(R.id.rlclick);
        // A height above zero shows the row was laid out, not only present.
        assertTrue(row.getHeight() > 0 && AppDriver.texts(row).contains(settings.getString(R.string.esp_lib_text_my_signature)));
        row.performClick();
        ESP_LIB_My_Signature signature = ESPScreensJobsTest.open(settings, ESP_LIB_My_Signature.class);
        EditText name = signature.findViewById(R.id.etxtinput);
        signature.findViewById(R.id.btsubmit).performClick();
        // Submitting with no name sets an error on the input.
        assertFalse("a name is required", name.getError() == null);

        name.setText("Amal Haddad");
        signature.findViewById(R.id.btsubmit).performClick();
        String saved = signature.getString(R.string.esp_lib_text_signature_success);
        // Success is known from the toast, after which the store's first signature record holds
        // the name.
        AppDriver.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = app.server.store().list("espsignature").get(0);
        assertEquals("Amal Haddad", stored.get("signatoryName").getAsString());
    }

    /** The profile is left before the applicant arrives; the late answer doesn't crash the app. */
    @Test
    public void profileLeftBeforeTheApplicantArrives() {
        View row = ESPScreensJobsTest.waitForRow(drawer, drawer.findViewById(R.id.recyclerView), drawer.getString(R.string.esp_lib_text_profile));
        TextView username;
        // The synchronized block already explains the hold; the test then waits on a view kept
        // from the closed screen, and passes once the late answer fills it.
        synchronized (app.server.store()) { // the server answers only once the screen is gone
            row.performClick();
            username = ESPScreensJobsTest.open(drawer, ESP_LIB_ProfileMainScreen.class).findViewById(R.id.etxtusername);
            ESPScreensJobsTest.closeAll();
        }
        JsonObject user = app.server.store().list("user").get(0);
        String name = user.get("UserFirstName").getAsString() + " " + user.get("UserLastName").getAsString();
        AppDriver.waitFor(() -> name.contentEquals(username.getText()));
    }

    /** In a multi-entry section the edited entry is saved alone; add more after an edit adds an entry. */
    @Test
    public void profileEntryIsEditedAloneAndAddMoreAddsOne() {
        // Adds a multi-entry section to the store; the call returns the stored record, and its
        // "Id" is used. The field's sectionCustomFieldId 51 matches the sectionFieldId in the
        // entries below.
        int sectionId = app.server.store().add("espprofilesection", JsonParser.parseString("{\"defaultName\": \"Employment\","
                + " \"isDefault\": false, \"isMultipule\": true, \"fields\": [{\"id\": 1, \"sectionCustomFieldId\": 51, \"type\": 1,"
                + " \"label\": \"Employer\"}]}").getAsJsonObject(), "id").get("Id").getAsInt();
        // Template of one entry's JSON, with the value filled in by String.format.
        String entry = "{\"sectionId\": " + sectionId + ", \"values\": [{\"sectionFieldId\": 51, \"value\": \"%s\"}]}";
        // The applicant record must exist before entries are appended to its sections list.
        AppDriver.waitFor(() -> !app.server.store().list("espapplicant").isEmpty());
        JsonArray applicantSections = app.server.store().list("espapplicant").get(0).getAsJsonArray("applicantSections");
        // Two entries are appended straight into the stored applicant, so the section opens with
        // two.
        applicantSections.add(JsonParser.parseString(String.format(entry, "Acme")));
        applicantSections.add(JsonParser.parseString(String.format(entry, "Globex")));

        ESP_LIB_SectionDetailScreen section = editFirstEntry("Employment");
        ESPScreensJobsTest.inputs(section.findViewById(R.id.recyclerView)).get(0).setText("Initech");
        AppDriver.idle();
        section.findViewById(R.id.txtsave).performClick();
        // Editing the first entry replaces its value but keeps two entries.
        AppDriver.waitFor(() -> entries(sectionId).toString().contains("Initech"));
        assertEquals(2, entries(sectionId).size());
        // Splitting with limit -1 on text holding one "sectionFieldId" gives 2 parts, so each
        // entry must hold exactly one value.
        assertTrue(entries(sectionId).toString(), entries(sectionId).stream().allMatch(v -> v.split("sectionFieldId", -1).length == 2));

        // The second pass uses add_more; the new entry's first input is filled and must land as a
        // third entry, at index 2.
        section = editFirstEntry("Employment");
        section.findViewById(R.id.add_more).performClick();
        ESPScreensJobsTest.layout(section);
        ESPScreensJobsTest.inputs(section.findViewById(R.id.recyclerView)).get(0).setText("Umbrella");
        AppDriver.idle();
        section.findViewById(R.id.txtsave).performClick();
        AppDriver.waitFor(() -> entries(sectionId).size() == 3);
        assertTrue(entries(sectionId).toString(), entries(sectionId).toString().contains("Initech") && entries(sectionId).get(2).contains("Umbrella"));
    }

    /** Opens the profile section and chooses edit on its first entry. */
    private ESP_LIB_SectionDetailScreen editFirstEntry(String name) {
        // Opens the profile from the drawer, then the named section's row.
        openEntry(drawer.getString(R.string.esp_lib_text_profile));
        ESP_LIB_ProfileMainScreen profile = ESPScreensJobsTest.open(drawer, ESP_LIB_ProfileMainScreen.class);
        ESPScreensJobsTest.waitForRow(profile, profile.findViewById(R.id.recyclerView), name).performClick();
        ESP_LIB_SectionDetailScreen section = ESPScreensJobsTest.open(profile, ESP_LIB_SectionDetailScreen.class);
        ESPScreensJobsTest.layout(section);
        // The card's ibRemoveCard button opens its menu, and the action_remove item is chosen from
        // it; laying out afterwards binds the inputs callers read.
        section.findViewById(R.id.ibRemoveCard).performClick();
        AppDriver.idle();
        ESPScreensJobsTest.chooseMenuItem(R.id.action_remove);
        ESPScreensJobsTest.layout(section);
        return section;
    }

    /** The stored values of each entry of the section, as JSON text. */
    private List<String> entries(int sectionId) {
        List<String> out = new ArrayList<>();
        // Entries are kept in the order of applicantSections, keeping only those whose sectionId
        // equals the given one.
        app.server.store().list("espapplicant").get(0).getAsJsonArray("applicantSections").forEach(e -> {
            if (e.getAsJsonObject().get("sectionId").getAsInt() == sectionId) {
                out.add(e.getAsJsonObject().get("values").toString());
            }
        });
        return out;
    }
}
