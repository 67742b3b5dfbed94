/*
 * Robolectric tests of the user profile screens, each checking the signed-in user's record in the
 * driver's server store. openProfile signs in, opens the profile from the drawer and waits until
 * the user's data is shown. Tests then go to basic information, contact details or settings, and
 * check the stored fields as they change. The profile screens drop a tap that follows another too
 * closely. So setUp clears the static UserProfileFragment.mLastClickTime, and later() moves the
 * main looper on a second before taps. NATIVE graphics mode lets the test draw and compress a real
 * bitmap for the picture upload.
 */
package activites;

import static activites.ObjectiveJobsTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Profile and picture, basic information, e-mail notifications setting, sign out from Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // a new process: no tap seen yet (the screens drop a tap that follows another too closely)
        UserProfileFragment.mLastClickTime = 0;
        // Created after the click time is cleared, so the first tap of the test is never dropped.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Stops the driver after every test.
        app.stop();
    }

    /**
     * Called inside each wait, so every check reads the store's current user list rather than an
     * earlier copy.
     */
    private JsonObject me() {
        return app.server.store().list("user").get(0);
    }

    /**
     * Done only when both the profile fragment and the stored position "Portfolio manager" are
     * shown, so the user's data has loaded.
     */
    private HomeActivity openProfile() {
        HomeActivity home = app.signIn();
        AppDriver.waitFor(() -> current(home) instanceof OrganizationChartFragment);
        HomeJobsTest.drawer(home, R.id.nav_profile);
        AppDriver.waitFor(() -> current(home) instanceof UserProfileFragment
                && AppDriver.texts(current(home).getView()).contains("Portfolio manager"));
        return home;
    }

    @Test
    public void profileShowsMeAndUploadsACroppedPicture() throws Exception {
        HomeActivity home = openProfile();
        assertTrue(AppDriver.texts(current(home).getView()).contains("Amal"));

        // Writes a 40 by 30 PNG to a temporary file to serve as the picked gallery image.
        File picture = File.createTempFile("profile", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery app answers the pick with the picture
        current(home).onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The toolbar's right image sends the picked picture.
        home.getToolbarRightImageView().performClick();
        // Passes once the user record holds a non-empty picture URL.
        AppDriver.waitFor(() -> me().has("UserProfilePictureUrl") && me().get("UserProfilePictureUrl").getAsString().length() > 0);
    }

    /**
     * A one second step is past the half-second window in which a second tap is ignored.
     */
    static void later() {
        // the screens ignore a second tap within half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** On my details: my position typed and saved, until the server holds it. */
    void savePosition(HomeActivity home, String position) {
        // Each tap is preceded by later(), because the previous one may be too recent.
        later();
        current(home).getView().findViewById(R.id.position_linear_layout).performClick();
        ((EditText) current(home).getView().findViewById(R.id.position_name_edit_text)).setText(position);
        later();
        home.getToolbarRightImageView().performClick();
        // Waits for the server's copy of the user, not the screen, to hold the typed position.
        AppDriver.waitFor(() -> position.equals(me().get("UserPosition").getAsString()));
    }

    /** My position typed, my location picked from the countries and kept by a later save; opened again, the details show the location's country. */
    @Test
    public void basicInformationChangesMyPosition() {
        // Seeds one country and keeps its id to compare with the stored location.
        int jordan = app.server.store().add("country", HomeJobsTest.record("{\"Name\": \"Jordan\", \"NameAr\": \"Al Urdun\", "
                + "\"ISO\": \"JO\", \"PhoneCode\": 962}")).get("Id").getAsInt();
        HomeActivity home = openProfile();
        later();
        ProjectJobsTest.assertTileShows(current(home).getView(), R.id.basic_information_linear_layout, "Basic information");
        current(home).getView().findViewById(R.id.basic_information_linear_layout).performClick();
        AppDriver.waitFor(() -> current(home) instanceof UserDetailedInformationFragment);
        savePosition(home, "Programme director");

        later();
        current(home).getView().findViewById(R.id.location_linear_layout).performClick();
        later();
        current(home).getView().findViewById(R.id.location_name_edit_text).performClick();
        // Idles so that the country picker dialog fragment is added before it is looked up by its
        // tag.
        AppDriver.idle();
        android.widget.ListView countries = ((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("COUNTRY_CODE_PICKER")).getDialog().findViewById(R.id.country_code_picker_listview);
        // Waits until the list holds exactly the single seeded country.
        AppDriver.waitFor(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 1);
        // Clicks the only row, position 0.
        countries.performItemClick(null, 0, 0);
        later();
        home.getToolbarRightImageView().performClick();
        // The save stores the picked country's id as the user's location.
        AppDriver.waitFor(() -> me().has("UserLocation_CountryID") && me().get("UserLocation_CountryID").getAsInt() == jordan);
        // a later save of another field keeps the location
        savePosition(home, "Portfolio director");
        // The location id is still the one stored before the position was saved.
        assertEquals(jordan, me().get("UserLocation_CountryID").getAsInt());
        // Reopens the profile, so the details screen is built again from the stored record.
        HomeJobsTest.drawer(home, R.id.nav_profile);
        AppDriver.waitFor(() -> current(home) instanceof UserProfileFragment);
        later();
        current(home).getView().findViewById(R.id.basic_information_linear_layout).performClick();
        AppDriver.waitFor(() -> current(home) instanceof UserDetailedInformationFragment
                && "Jordan".equals(((android.widget.TextView) current(home).getView().findViewById(R.id.location)).getText().toString()));
    }

    /** A mobile number sent with the keyboard's done key while the dial code is empty is not stored with an empty code. */
    @Test
    public void mobileNumberIsNotSavedWithAnEmptyDialCode() {
        HomeActivity home = openProfile();
        later();
        current(home).getView().findViewById(R.id.contact_information_linear_layout).performClick();
        AppDriver.waitFor(() -> current(home) instanceof UserDetailedInformationFragment);
        later();
        current(home).getView().findViewById(R.id.mobile_view).performClick();
        later();
        ((EditText) current(home).getView().findViewById(R.id.number)).setText("7700900123");
        ((EditText) current(home).getView().findViewById(R.id.country_code)).onEditorAction(R.id.done_code);
        ((EditText) current(home).getView().findViewById(R.id.number)).onEditorAction(R.id.done_number);
        // Lets any save started by the done keys finish before the user record is read.
        AppDriver.settle();
        // Passes when no dial code is stored, or when the stored one is not empty.
        assertFalse(me().has("UserPhoneCode") && me().get("UserPhoneCode").getAsString().isEmpty());
    }

    /** A stored dial code shows its country; a dial code typed shows its own country and is stored with the done key. */
    @Test
    public void dialCodeShowsItsCountryAndIsStored() {
        // Stores the dial code before the profile opens, so the screen loads it from the server.
        app.server.store().update("user", me().get("Id").getAsInt(), HomeJobsTest.record("{\"UserPhoneCode\": \"962\"}"));
        HomeActivity home = openProfile();
        later();
        current(home).getView().findViewById(R.id.contact_information_linear_layout).performClick();
        AppDriver.waitFor(() -> current(home) instanceof UserDetailedInformationFragment);
        later();
        android.widget.TextView country = current(home).getView().findViewById(R.id.country_name_edit_text);
        // The country name shown is derived from the stored dial code.
        AppDriver.waitFor(() -> "Jordan".equals(country.getText().toString()));
        current(home).getView().findViewById(R.id.mobile_view).performClick();
        later();
        EditText code = current(home).getView().findViewById(R.id.country_code);
        code.setText("44");
        // Typing the code changes the shown country at once, with no wait.
        assertEquals("United Kingdom", country.getText().toString());
        // The code's done key stores the typed code.
        code.onEditorAction(R.id.done_code);
        AppDriver.waitFor(() -> "44".equals(me().get("UserPhoneCode").getAsString()));
    }

    @Test
    public void settingsTurnOffEmailNotificationsAndSignOut() {
        HomeActivity home = openProfile();
        later();
        ProjectJobsTest.assertTileShows(current(home).getView(), R.id.settings_linear_layout, "Settings");
        current(home).getView().findViewById(R.id.settings_linear_layout).performClick();
        AppDriver.waitFor(() -> current(home) instanceof SettingsFragment);
        CompoundButton emails = current(home).getView().findViewById(R.id.receive_email_notification_switch_compat);
        // Email notifications start on for the seeded user.
        assertTrue(emails.isChecked());
        emails.performClick();
        // One tap turns the switch off and stores false.
        AppDriver.waitFor(() -> !me().get("EmailNotificationEnabled").getAsBoolean());

        ProjectJobsTest.assertTileShows(current(home).getView(), R.id.sign_out_linear_layout, "Sign out");
        current(home).getView().findViewById(R.id.sign_out_linear_layout).performClick();
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Sign-out finishes the home activity and starts the login screen.
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String token = new utils.GarnoRixSharedPreferencesManager(home).getAccessToken();
        // The stored access token is gone, either null or empty.
        assertTrue(token == null || token.isEmpty());
    }

    /** A user known by a last name only (no first name) opens the profile. */
    @Test
    public void profileShowsAUserWithOnlyALastName() {
        // Blanks the first name in the store before the profile opens.
        app.server.store().update("user", me().get("Id").getAsInt(), HomeJobsTest.record("{\"UserFirstName\": \"\"}"));
        HomeActivity home = openProfile();
        // The last name still shows when the first name is empty.
        assertTrue(AppDriver.texts(current(home).getView()).contains("Haddad"));
    }
}
