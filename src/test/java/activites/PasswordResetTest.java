package activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** P1 request a reset code, P2 enter it, P3 set the new password; then sign in with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private ForgotPasswordActivity openReset() {
        LoginActivity login = app.openLogin();
        login.findViewById(R.id.tv_forgot_password).performClick();
        return Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static Fragment step(ForgotPasswordActivity reset) {
        return reset.getSupportFragmentManager().findFragmentById(R.id.fragment_container_forgot_password_activity);
    }

    @Test
    public void resetByCodeSetsTheNewPassword() {
        ForgotPasswordActivity reset = openReset();
        ((EditText) reset.findViewById(R.id.provide_email_edit_text)).setText("not-an-email");
        reset.findViewById(R.id.send_email_button).performClick();
        assertEquals(reset.getString(R.string.not_a_valid_email), ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.provide_email_edit_text)).setText(app.seedUserEmail());
        reset.findViewById(R.id.send_email_button).performClick();
        AppDriver.waitFor(() -> step(reset) instanceof ProvideCodeForResetPasswordFragment);
        JsonObject user = app.server.store().list("user").get(0);
        String code = user.get("ResetCode").getAsString();

        ((EditText) step(reset).getView().findViewById(R.id.provide_email_edit_text)).setText(code);
        step(reset).getView().findViewById(R.id.send_code_button).performClick();
        AppDriver.waitFor(() -> step(reset) instanceof ProvidePasswordForResetPasswordFragment);

        ((EditText) step(reset).getView().findViewById(R.id.password_edit_text)).setText("NewSecret#1");
        ((EditText) step(reset).getView().findViewById(R.id.repeat_password_edit_text)).setText("NewSecret#1");
        step(reset).getView().findViewById(R.id.send_password_button).performClick();
        AppDriver.waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.password_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("NewSecret#1", user.get("Password").getAsString());

        LoginActivity login = app.openLogin();
        app.typeAndSignIn(login, app.seedUserEmail(), "NewSecret#1");
        assertTrue(app.waitForStartedActivity(login).getComponent().getClassName().endsWith("HomeActivity"));
    }
}
