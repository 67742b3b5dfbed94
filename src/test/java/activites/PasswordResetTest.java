/*
 * Robolectric tests of the password reset in ForgotPasswordActivity, whose steps replace one
 * another in a single fragment container: email, then code, then new password. openReset opens the
 * login screen, taps "forgot password", and builds the started activity from the login's next
 * intent, keeping its controller so a test can recreate it. The server store holds the reset code
 * and the password, and the tests read both back. The first test walks the whole flow and then
 * signs in with the new password; the second recreates the screen while the password request is
 * still pending.
 */
package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Request a reset code, enter it, set the new password; then sign in with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A fresh driver and server for each test; tearDown stops it.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The reset screen as the system runs it, to turn it. */
    private ActivityController<ForgotPasswordActivity> resetScreen;

    /**
     * The reset activity is built from the intent the login screen started, and setup takes it
     * through create, start and resume.
     */
    private ForgotPasswordActivity openReset() {
        LoginActivity login = app.openLogin();
        login.findViewById(R.id.tv_forgot_password).performClick();
        resetScreen = Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        return resetScreen.get();
    }

    private static Fragment step(ForgotPasswordActivity reset) {
        // The current step is whichever fragment is in the container.
        return reset.getSupportFragmentManager().findFragmentById(R.id.fragment_container_forgot_password_activity);
    }

    /** Each field says what it takes. */
    private static void assertHint(View screen, int field, String hint) {
        // getHint returns a CharSequence, so String.valueOf turns it into a String that
        // assertEquals can compare; a missing hint becomes "null".
        assertEquals(hint, String.valueOf(((EditText) screen.findViewById(field)).getHint()));
    }

    @Test
    public void resetByCodeSetsTheNewPassword() {
        ForgotPasswordActivity reset = openReset();
        assertHint(step(reset).getView(), R.id.provide_email_edit_text, reset.getString(R.string.esp_lib_text_login_email_label));
        ((EditText) reset.findViewById(R.id.provide_email_edit_text)).setText("not-an-email");
        reset.findViewById(R.id.send_email_button).performClick();
        // A malformed address is rejected with a toast, and the step does not change.
        assertEquals(reset.getString(R.string.not_a_valid_email), ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.provide_email_edit_text)).setText(app.seedUserEmail());
        reset.findViewById(R.id.send_email_button).performClick();
        AppDriver.waitFor(() -> step(reset) instanceof ProvideCodeForResetPasswordFragment);
        // The same store record is read again later, after the server has written the reset code
        // and the new password to it.
        JsonObject user = app.server.store().list("user").get(0);

        // the resend link is drawn with its text; tapped, it sends a new code, which is the one taken
        assertHint(step(reset).getView(), R.id.provide_email_edit_text, reset.getString(R.string.reset_code));
        TextView resend = step(reset).getView().findViewById(R.id.resend_code_text_view);
        assertEquals(reset.getString(R.string.resend), resend.getText().toString());
        // A height above 1 means the link was actually laid out with its text, not drawn
        // collapsed.
        assertTrue(resend.isShown() && resend.getHeight() > 1);
        resend.performClick();
        AppDriver.waitFor(() -> reset.getString(R.string.reset_code_sent_check_your_email).equals(ShadowToast.getTextOfLatestToast()));
        // The code is read after the resend, so it is the latest one the server stored.
        String code = user.get("ResetCode").getAsString();

        ((EditText) step(reset).getView().findViewById(R.id.provide_email_edit_text)).setText(code);
        step(reset).getView().findViewById(R.id.send_code_button).performClick();
        AppDriver.waitFor(() -> step(reset) instanceof ProvidePasswordForResetPasswordFragment);
        assertHint(step(reset).getView(), R.id.password_edit_text, reset.getString(R.string.new_password));
        assertHint(step(reset).getView(), R.id.repeat_password_edit_text, reset.getString(R.string.repeat_new_password));

        ((EditText) step(reset).getView().findViewById(R.id.password_edit_text)).setText("NewSecret#1");
        ((EditText) step(reset).getView().findViewById(R.id.repeat_password_edit_text)).setText("NewSecret#1");
        step(reset).getView().findViewById(R.id.send_password_button).performClick();
        // After the password is accepted, the activity finishes itself.
        AppDriver.waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.password_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("NewSecret#1", user.get("Password").getAsString());
        // the device keeps no copy of the new password
        assertFalse(reset.getSharedPreferences("GarnoRix", Context.MODE_PRIVATE).contains("password"));

        LoginActivity login = app.openLogin();
        app.typeAndSignIn(login, app.seedUserEmail(), "NewSecret#1");
        // Signing in with the new password starts HomeActivity.
        assertTrue(app.waitForStartedActivity(login).getComponent().getClassName().endsWith("HomeActivity"));
    }

    /** The device turns while the new password is sent: the answer reaches the step left behind without a crash. */
    @Test
    public void newPasswordAnsweredAfterTheScreenTurned() {
        ForgotPasswordActivity reset = openReset();
        ((EditText) reset.findViewById(R.id.provide_email_edit_text)).setText(app.seedUserEmail());
        reset.findViewById(R.id.send_email_button).performClick();
        AppDriver.waitFor(() -> step(reset) instanceof ProvideCodeForResetPasswordFragment);
        JsonObject user = app.server.store().list("user").get(0);
        ((EditText) step(reset).getView().findViewById(R.id.provide_email_edit_text)).setText(user.get("ResetCode").getAsString());
        step(reset).getView().findViewById(R.id.send_code_button).performClick();
        AppDriver.waitFor(() -> step(reset) instanceof ProvidePasswordForResetPasswordFragment);
        ((EditText) step(reset).getView().findViewById(R.id.password_edit_text)).setText("NewSecret#1");
        ((EditText) step(reset).getView().findViewById(R.id.repeat_password_edit_text)).setText("NewSecret#1");
        // The click and recreate happen inside the store's monitor, so the server's reply cannot
        // arrive until the activity has been destroyed and rebuilt; the reply then reaches the old
        // step.
        synchronized (app.server.store()) { // the server answers only once the screen has turned
            step(reset).getView().findViewById(R.id.send_password_button).performClick();
            resetScreen.recreate();
        }
        // The test passes if the password is stored and nothing crashed along the way.
        AppDriver.waitFor(() -> "NewSecret#1".equals(user.get("Password").getAsString()));
    }
}
