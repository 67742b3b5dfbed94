/*
 * Runs the password-reset flow. It sets up a full-screen window, identifies the user to Mixpanel
 * with a stored tracking id and profile fields from shared preferences, then shows
 * ProvideEmailForRestPasswordFragment in the fragment container. Fragments move to later steps
 * through the two replace methods, and each step is pushed onto the back stack. onBackPressed
 * checks which step is showing to decide whether to finish the activity or hand the press to that
 * step. A ring progress dialog is available through showDialog and hideDialog, and pause and
 * resume toggle the shared HomeActivity.mIsInForegroundMode flag.
 */
package activites;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.garnorix.engpro.R;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import rest.RestClient;

import uicomponents.RingProgressDialog;

import utils.AlertDialogUtil;
import utils.GarnoRixSharedPreferencesManager;

public class ForgotPasswordActivity extends AppCompatActivity {
    MixpanelAPI mixpanel;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    public static boolean isNotificationCall = false;

    public MixpanelAPI getMixpanel() {
        return mixpanel;
    }

    public void setMixpanel(MixpanelAPI mixpanel) {
        this.mixpanel = mixpanel;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set. Calling it after
        // setContentView throws, so this has to stay ahead of the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window flags are applied before super.onCreate and before any content exists, so the
        // first layout pass already uses the full-screen, no-limits window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        // Production token only for the "online" server, the test token for everything else
        String token = RestClient.baseUrl.startsWith("http://qa") ? "YOUR_MIXPANEL_TEST_TOKEN" : RestClient.baseUrl.startsWith("http://online") ? "YOUR_MIXPANEL_PRODUCTION_TOKEN" : "YOUR_MIXPANEL_TEST_TOKEN";
        mixpanel = MixpanelAPI.getInstance(this, token);
        this.garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(this);
        // The distinct id must exist before identify is called. getTrackingDistinctId reuses the
        // stored id or creates and saves a new one, so later launches that read the stored value
        // keep the same Mixpanel identity.
        String distinctId = this.getTrackingDistinctId();
        mixpanel.identify(distinctId);
        mixpanel.getPeople().identify(distinctId);
        mixpanel.getPeople().set("Email", this.garnoRixSharedPreferencesManager.getUserName());
        // Username is the first and last name joined by one space, so "A" and "B" give "A B". If
        // either getter returns null, String.format writes the word null in its place.
        mixpanel.getPeople().set("Username", String.format("%s %s", this.garnoRixSharedPreferencesManager.getFirstName(), this.garnoRixSharedPreferencesManager.getLastName()));
        mixpanel.getPeople().set("first name", this.garnoRixSharedPreferencesManager.getFirstName());
        mixpanel.getPeople().set("last name", this.garnoRixSharedPreferencesManager.getLastName());


        setContentView(R.layout.activity_forgot_password);

        // The dialog is not cancelable, so back or an outside tap cannot dismiss it while a
        // request runs; only hideDialog closes it.
        ringProgressDialog = new RingProgressDialog(this);
        ProgressBar progressBarCircle = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        progressBarCircle.getIndeterminateDrawable().setColorFilter(Color.parseColor("#d9853b"),
                PorterDuff.Mode.MULTIPLY);
        ringProgressDialog.setContentView(new ProgressBar(this));
        ringProgressDialog.setCancelable(false);

        // Even this first step goes on the back stack, so popping it would leave the container
        // empty. onBackPressed therefore finishes the activity when this fragment is on top.
        ReplaceFragmentWithBundleOnBackStack(new ProvideEmailForRestPasswordFragment(), null);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private RingProgressDialog ringProgressDialog;

    /**
     * Attaches the bundle, where null means no arguments, then replaces whatever is in the
     * container. The change is recorded on the back stack, so a pop restores the previous step.
     */
    public void ReplaceFragmentWithBundleOnBackStack(Fragment frgmentFragmentToReplace, Bundle bndleFragmentArguments) {
        frgmentFragmentToReplace.setArguments(bndleFragmentArguments);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container_forgot_password_activity, frgmentFragmentToReplace).addToBackStack(null).commit();

    }

    /**
     * Works like ReplaceFragmentWithBundleOnBackStack, but plays enter/exit animations on the
     * forward move and pop_enter/pop_exit when the entry is popped.
     */
    public void ReplaceFragmentWithBundleOnBackStackWithAnimations(Fragment frgmentFragmentToReplace, Bundle bndleFragmentArguments) {
        frgmentFragmentToReplace.setArguments(bndleFragmentArguments);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit,
                        R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.fragment_container_forgot_password_activity, frgmentFragmentToReplace).addToBackStack(null).commit();
    }

    /**
     * ringProgressDialog is assigned only in onCreate, so the null checks here and in hideDialog
     * turn earlier calls into no-ops.
     */
    public void showDialog() {
        if (ringProgressDialog != null)
            ringProgressDialog.show();
    }

    public void hideDialog() {
        if (ringProgressDialog != null)
            ringProgressDialog.dismiss();
    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so the system never pops the back stack here. The
        // email step finishes the activity, and the code and password steps handle back
        // themselves. Any other content, including an empty container, makes back do nothing.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_forgot_password_activity);

        if (currentFragment instanceof ProvideEmailForRestPasswordFragment)
            finish();

        else if (currentFragment instanceof ProvideCodeForResetPasswordFragment)
            ((ProvideCodeForResetPasswordFragment) currentFragment).onBackButtonPressed();

        else if (currentFragment instanceof ProvidePasswordForResetPasswordFragment)
            ((ProvidePasswordForResetPasswordFragment) currentFragment).onBackButtonPressed();
    }

    /**
     * Fills 32 random bytes and Base64-encodes them with no padding and no line breaks. That is
     * 256 bits at 6 bits per character, which gives a 43-character id.
     */
    private String generateDistinctId() {
        Random random = new Random();
        byte stream[] = new byte[32];
        random.nextBytes(stream);
        return Base64.encodeToString(stream, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * A null stored id is the only case that creates a new one. The new id is saved immediately,
     * so the next call returns it unchanged.
     */
    private String getTrackingDistinctId() {
        String trackingId = this.garnoRixSharedPreferencesManager.getMixPanelId();
        if (trackingId == null) {
            trackingId = this.generateDistinctId();
            this.garnoRixSharedPreferencesManager.setMixPanelId(trackingId);
        }
        return trackingId;
    }

    /**
     * Shows the connection-error alert through the shared AlertDialogUtil instance, with OK as the
     * only button label supplied.
     */
    public void NetworkUnavailableDialog() {
        AlertDialogUtil alertDialogUtil = AlertDialogUtil.getInstance();
        alertDialogUtil.showMessage(this, getString(R.string.connection_error), getString(R.string.network_unavailable), getString(R.string.ok), null, null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // HomeActivity.mIsInForegroundMode is a static flag shared across activities. This screen
        // clears it on pause and sets it on resume.
        HomeActivity.mIsInForegroundMode = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the launcher icon badge count to zero.
        ShortcutBadger.applyCount(ForgotPasswordActivity.this, 0);
        HomeActivity.mIsInForegroundMode = true;
    }


}
