/*
 * Shows a settings screen for the user passed in through fragment arguments: app version, stored
 * user name, an email-notification switch, a language entry and sign-out. Turning the switch sends
 * the whole profile with the new flag to the server, using the access token from the host
 * activity's intent. The isLocal flag tells setup-time changes to the switch apart from user taps,
 * so that loading the saved state sends no request. Sign-out clears the stored session, finishes
 * the host and opens LoginActivity. The code casts the host to HomeActivity throughout for
 * toolbar, loading dialog and analytics.
 */
package activites;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import okhttp3.ResponseBody;

import pojo.User;
import pojo.UserUpdateViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

public class SettingsFragment extends Fragment {
    LinearLayout languageSelectedLinearLayout;
    CharSequence[] languages;
    SwitchCompat receiveEmailNotificationsSwitchCompat;
    /**
     * Must be supplied under the "User" argument; onCreateView reads its notification flag with no
     * null check.
     */
    User profileUser;
    LinearLayout signOutLinearLayout;
    private Bundle argsReceived;
    CustomTextView userEmail;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    private Call<ResponseBody> callProfile;
    CustomTextView selectedLanguageTextView;
    /**
     * Request body for the profile update; rebuilt from profileUser on every request, so values
     * set in the switch listener are replaced.
     */
    private UserUpdateViewModel doUpdateUserModelModel;
    CustomTextView appVersion;
    /**
     * Time of the last accepted touch on the switch, from SystemClock.elapsedRealtime, used for a
     * one-second debounce.
     */
    private long mLastClickTime = 0;
    /**
     * False while the switch is being set from saved data; the first checked-change callback with
     * it false only sets it to true and sends nothing.
     */
    private boolean isLocal = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        argsReceived = getArguments();
        if (argsReceived != null) {
            // The same key is read again on the next line; only a present User creates the update
            // model.
            if (argsReceived.getParcelable("User") != null) {

                profileUser = argsReceived.getParcelable("User");
                doUpdateUserModelModel = new UserUpdateViewModel();
            }
        }

        // The toolbar belongs to the host activity, so it is set up only while attached.
        if (isAdded()) {
            AddToolbar();
        }

        languageSelectedLinearLayout = v.findViewById(R.id.language_selection_linear_layout);
        signOutLinearLayout = v.findViewById(R.id.sign_out_linear_layout);
        receiveEmailNotificationsSwitchCompat = v.findViewById(R.id.receive_email_notification_switch_compat);
        appVersion = v.findViewById(R.id.latest_build);

        String versionName = getAppVersionName();
        appVersion.setText(String.format("%s %s", "ver", versionName));
        receiveEmailNotificationsSwitchCompat.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touches within 1000 ms of the last accepted one are ignored here but still reach
                // the switch, because every path returns false.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // A switch made not clickable still gets touches, so this is where the
                // not-authorized dialog is shown.
                if (!receiveEmailNotificationsSwitchCompat.isClickable()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                    return false;
                }
                return false;
            }
        });
        receiveEmailNotificationsSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Sends only when online and the change came from the user. Offline, the else
                // branch runs, so the switch moves but nothing is sent.
                if (NetworkReceiver.getInstance().isOnline() && isLocal) {
                    if (isChecked) {
                        doUpdateUserModelModel.setEnableEmailNotification(true);
                    } else {
                        doUpdateUserModelModel.setEnableEmailNotification(false);
                    }
                    updateUserProfileWebApi(isChecked);
                } else {
                    isLocal = true;
                }
            }
        });
        // Reset before the setChecked calls below so they go to the listener's else branch instead
        // of the server.
        isLocal = false;
        // setChecked fires the listener only when the state actually changes. In this branch, if
        // it does change, the listener sets isLocal to true.
        if (profileUser.isEmailNotificationEnabled()) {
            receiveEmailNotificationsSwitchCompat.setText(null);
            receiveEmailNotificationsSwitchCompat.setChecked(true);
        } else {
            receiveEmailNotificationsSwitchCompat.setText(null);
            receiveEmailNotificationsSwitchCompat.setChecked(false);
            // setChecked(false) may leave the state as it was, so no callback comes; isLocal is
            // set here so the next user tap is sent.
            isLocal = true;
        }

        selectedLanguageTextView = v.findViewById(R.id.language_selected_text_view);
        userEmail = v.findViewById(R.id.user_email);
        if (isAdded()) {
            // Created only when attached, but used unconditionally at the end of this method.
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        languageSelectedLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new LanguageFragment(), null);
            }
        });

        signOutLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button runs signOutUser; cancel passes a null listener.
                AlertDialogUtil.getInstance()
                        .showMessage(getActivity(), getString(R.string.sign_out), getString(R.string.are_you_sure_sign_out), getString(R.string.ok), signOutUser, getString(R.string.cancel), null);
            }
        });

        userEmail.setText(garnoRixSharedPreferencesManager.getUserName());

        return v;
    }

    /**
     * Order matters: the shared org-chart state and stored session are cleared before finish, so
     * the next login starts with default filters grouped by state.
     */
    DialogInterface.OnClickListener signOutUser = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            HomeActivity.isOrgChartUpdated = true;

            OrganizationChartFragment.filtrationModel.reset();
            OrganizationChartFragment.filtrationModel.setGroupBy(OrganizationChartFragment.FILTER_BY_STATE);
            garnoRixSharedPreferencesManager.clearAccessTokenPref();
            garnoRixSharedPreferencesManager.clearOrganizationSelect();
            garnoRixSharedPreferencesManager.removeExternalRole();
            if (isAdded()) {
                ((HomeActivity) getActivity()).getMixPanelAPI().track("User Logged out", null);
            }
            // getActivity is still used after finish, since the activity is not destroyed until
            // this callback returns.
            getActivity().finish();
            // Avoids a second LoginActivity when a running task already has it as its base
            // activity.
            if (!isRunningActivity(LoginActivity.class)) {
                Intent in = new Intent(getActivity(), LoginActivity.class);
                startActivity(in);
            }
        }
    };

    /**
     * Compares the class's canonical name, ignoring case, with the base activity of every task the
     * ActivityManager returns; true on the first match.
     */
    private boolean isRunningActivity(Class classType) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(Integer.MAX_VALUE)) {
            if (classType.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads versionName of this app's own package; falls back to an empty string if the package is
     * not found, so the label reads "ver " with nothing after it.
     */
    private String getAppVersionName() {
        String versionName;
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
            Log.v("Version", " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.printStackTrace();
        }

        return versionName;
    }


    /**
     * isChecked is the switch's new state; it is sent as the email-notification flag together with
     * the profile fields copied from profileUser.
     */
    public void updateUserProfileWebApi(final boolean isChecked) {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        doUpdateUserModelModel = new UserUpdateViewModel();
        doUpdateUserModelModel.setUserFirstName(profileUser.getUserFirstName());
        doUpdateUserModelModel.setUserLastName(profileUser.getUserLastName());
        doUpdateUserModelModel.setUserEmailAddress(profileUser.getUserEmailAddress());
        doUpdateUserModelModel.setUserBrief(profileUser.getUserBrief());
        doUpdateUserModelModel.setUserLocation_CountryID(profileUser.getUserLocation_CountryID());
        doUpdateUserModelModel.setUserPosition(profileUser.getUserPosition());
        doUpdateUserModelModel.setUserMobile(profileUser.getUserMobile());
        doUpdateUserModelModel.setUserPhoneCode(profileUser.getUserPhoneCode());
        if (isChecked) {
            doUpdateUserModelModel.setEnableEmailNotification(true);
        } else {
            doUpdateUserModelModel.setEnableEmailNotification(false);
        }
        // The token comes from the host activity's launch intent extras under "accessToken"; that
        // intent must carry extras, or getString is called on null.
        callProfile = RestClient.getClient().updateProfile(getActivity().getIntent().getExtras().getString("accessToken"), doUpdateUserModelModel);
        // APIHelper.enqueueWithRetry takes the call with the value 3. Every outcome hides the
        // loading dialog shown above, if the fragment is still added.
        APIHelper.enqueueWithRetry(callProfile, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    if (isAdded()) {
                        // The switch already holds isChecked, so this does not change its state
                        // and does not fire the listener again.
                        receiveEmailNotificationsSwitchCompat.setChecked(isChecked);
                        if (doUpdateUserModelModel.isEnableEmailNotification()) {
                            receiveEmailNotificationsSwitchCompat.setText(null);
                        } else {
                            receiveEmailNotificationsSwitchCompat.setText(null);
                        }
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Update Profile", null);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });

    }

    /**
     * Called from onCreateView only when added; it also hides any loading dialog the host left
     * open.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).hideDialog();
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.settings));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Pops the host's fragment back stack, returning to the previous screen; does nothing once
     * detached.
     */
    public void onBackButtonPressed() {
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

}
