/*
 * Runs the last step of a password reset: the user types a new password twice, and on a submit
 * from the keyboard or the button the pair is checked and then sent to the server along with the
 * email and reset code taken from the fragment arguments. On success the new password and email
 * are saved to shared preferences and the host activity is closed; failures show a toast. The host
 * activity is cast to ForgotPasswordActivity for its progress dialog, offline dialog and Mixpanel
 * tracker, so it must be that type. While a field is being edited, the root layout is slid up by a
 * fifth of its height, and the boolean isViewAnimated pairs every slide-up with exactly one
 * slide-back.
 */
package activites;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import okhttp3.ResponseBody;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomButton;
import uicomponents.CustomEditText;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

public class ProvidePasswordForResetPasswordFragment extends Fragment implements View.OnClickListener {

    TextView signUpTextView;
    LinearLayout linearLayout;
    CustomEditText providePasswordEditText;
    CustomEditText provideConfirmPasswordEditText;
    CustomButton sendResetCodeButton;
    /**
     * True while the root layout sits shifted up; animate and undoAnimateView are only called
     * after checking it, so the translation stays at either 0 or minus 20 percent of the height.
     */
    private boolean isViewAnimated = false;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    String email;
    /**
     * Reset code from the arguments under "ResetCode", sent with the new password so the server
     * can match this request to the issued code.
     */
    String resetCode;
    Bundle argsReceived;
    /**
     * Holds the last password-update call built by updatePasswordWebApi.
     */
    Call<ResponseBody> updatePassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pvResetPassword = inflater.inflate(R.layout.fragment_provide_password_for_reset_password, container, false);
        // Email comes from the arguments under the key "Email" and stays null when no arguments
        // were given.
        argsReceived = getArguments();
        if (argsReceived != null) {
            email = getArguments().getString("Email");
        }
        resetCode = getArguments().getString("ResetCode");
        linearLayout = (LinearLayout) pvResetPassword.findViewById(R.id.root_linear_layout);
        linearLayout.setOnClickListener(this);
        providePasswordEditText = (CustomEditText) pvResetPassword.findViewById(R.id.password_edit_text);
        // The touch listener returns false so the edit text still handles the touch itself (cursor
        // placement, keyboard) after the layout is raised.
        providePasswordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                providePasswordEditText.requestFocus();
                if (!isViewAnimated) {
                    animate(linearLayout);
                    isViewAnimated = true;
                }
                return false;
            }
        });

        providePasswordEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {

            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // Only the release of the back key counts; the press and release both arrive here,
                // and reacting to both would fire the slide-back twice.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Handler handler = new Handler();
                    // Waits 150 ms, the same length as the slide animation, before sliding the
                    // layout back, and only if it is still raised.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAnimated) {
                                undoAnimateView(linearLayout);
                                isViewAnimated = false;
                            }
                        }
                    }, 150);

                }
            }
        });


        provideConfirmPasswordEditText = (CustomEditText) pvResetPassword.findViewById(R.id.repeat_password_edit_text);

        provideConfirmPasswordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                provideConfirmPasswordEditText.requestFocus();
                if (!isViewAnimated) {
                    animate(linearLayout);
                    isViewAnimated = true;
                }
                return false;
            }
        });

        provideConfirmPasswordEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {

            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAnimated) {
                                undoAnimateView(linearLayout);
                                isViewAnimated = false;
                            }
                        }
                    }, 150);

                }
            }
        });


        // The keyboard's action key on the confirm field submits the form using the same checks as
        // the send button, after a 150 ms delay.
        provideConfirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isViewAnimated) {
                            undoAnimateView(linearLayout);
                            isViewAnimated = false;
                        }
                        // Validation order: the first branch fires only when removeWhiteSpaces
                        // returns null for both fields. The second needs both fields to be at
                        // least 6 characters and identical, e.g. "abcdef" twice is submitted. The
                        // third needs both over 6 characters, e.g. "abcdefg" and "abcdefh" gives
                        // the did-not-match toast. Anything else, such as "abc" twice or "abcdef"
                        // and "abcdeg", falls to the incorrect-password toast.
                        if (StringCustomFunctions.getInstance().removeWhiteSpaces(providePasswordEditText.getText().toString()) == null
                                && StringCustomFunctions.getInstance().removeWhiteSpaces(provideConfirmPasswordEditText.getText().toString()) == null) {

                            if (isAdded()) {
                                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                                CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));
                                return;
                            }

                        }

                        else if(providePasswordEditText.getText().toString().length() >= 6 && provideConfirmPasswordEditText.getText().toString().length() >= 6
                                && providePasswordEditText.getText().toString().equals(provideConfirmPasswordEditText.getText().toString())) {
                            if (NetworkReceiver.getInstance().isOnline()) {
                                if (isAdded()) {
                                    ((ForgotPasswordActivity) getActivity()).showDialog();
                                }
                                // Only this keyboard path sets HomeActivity.isNotificationCall
                                // before the request; the button path does not.
                                HomeActivity.isNotificationCall = true;
                                updatePasswordWebApi();

                            } else {
                                if (isAdded()) {
                                    ((ForgotPasswordActivity) getActivity()).NetworkUnavailableDialog();
                                }
                            }
                        } else if(providePasswordEditText.getText().toString().length() > 6 && provideConfirmPasswordEditText.getText().toString().length() > 6) {
                            if (!providePasswordEditText.getText().toString().equals(provideConfirmPasswordEditText.getText().toString())) {
                                if (isAdded()) {
                                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                                    CustomToast.showToast(Global.getAppContext(), getString(R.string.password_did_not_match));
                                }
                            } else {
                                if (isAdded()) {
                                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                                    CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                                }
                            }
                        } else {
                            if (isAdded()) {
                                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                                CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                            }
                        }

                    }

                }, 150);
                // Returning false leaves the action unconsumed, so the default editor action still
                // runs as well.
                return false;
            }
        });


        signUpTextView = (TextView) pvResetPassword.findViewById(R.id.forgetPasswordTextView);
        sendResetCodeButton = (CustomButton) pvResetPassword.findViewById(R.id.send_password_button);
        sendResetCodeButton.setOnClickListener(this);
        signUpTextView.setOnClickListener(this);

        // The preferences manager is only built while the fragment is attached;
        // updatePasswordWebApi writes through it on success.
        if (isAdded()) {
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        return pvResetPassword;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the sign-up text, the root layout and the send button, told apart by
        // view id.
        switch (v.getId()) {

            case R.id.forgetPasswordTextView:

                if (isAdded()) {
                    CustomToast.showToast(getActivity(), getString(R.string.coming_soon));
                }
                break;

            // Tapping the empty background lowers the form after 150 ms and closes the keyboard,
            // but only if the form was raised.
            case R.id.root_linear_layout:
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAnimated) {
                            undoAnimateView(linearLayout);
                            isViewAnimated = false;
                            if (isAdded()) {
                                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            }
                        }
                    }
                }, 150);

                break;

            case R.id.send_password_button:

                // The layout is lowered right away, before validation, so any toast or dialog
                // appears over a form at its normal position.
                if (isViewAnimated) {
                    undoAnimateView(linearLayout);
                    isViewAnimated = false;
                }

                // Same validation chain as the keyboard action path, except the toasts use the
                // activity as context instead of Global.getAppContext().
                if (StringCustomFunctions.getInstance().removeWhiteSpaces(providePasswordEditText.getText().toString()) == null
                        && StringCustomFunctions.getInstance().removeWhiteSpaces(provideConfirmPasswordEditText.getText().toString()) == null) {

                    if (isAdded()) {
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        CustomToast.showToast(getActivity(), getString(R.string.not_a_valid_password));

                    }

                } else if(providePasswordEditText.getText().toString().length() >= 6 && provideConfirmPasswordEditText.getText().toString().length() >= 6
                        && providePasswordEditText.getText().toString().equals(provideConfirmPasswordEditText.getText().toString())) {
                    if (NetworkReceiver.getInstance().isOnline()) {
                        if (isAdded()) {
                            ((ForgotPasswordActivity) getActivity()).showDialog();
                        }
                        updatePasswordWebApi();
                    } else {
                        if (isAdded()) {
                            ((ForgotPasswordActivity) getActivity()).NetworkUnavailableDialog();
                        }
                    }
                } else if(providePasswordEditText.getText().toString().length() > 6 && provideConfirmPasswordEditText.getText().toString().length() > 6) {
                    if (!providePasswordEditText.getText().toString().equals(provideConfirmPasswordEditText.getText().toString())) {
                        if (isAdded()) {
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            CustomToast.showToast(getActivity(), getString(R.string.password_did_not_match));
                        }
                    } else {
                        if (isAdded()) {
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            CustomToast.showToast(getActivity(), getString(R.string.error_incorrect_password));
                        }
                    }
                } else {
                    if (isAdded()) {
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        CustomToast.showToast(getActivity(), getString(R.string.error_incorrect_password));
                    }

                }

                break;
        }
    }

    private void updatePasswordWebApi() {
        // The access token is read from the host activity's launch intent extras under
        // "accessToken"; getIntent().getExtras() must be non-null here.
        String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        // The confirm field's text is sent as the new password; callers only get here after both
        // fields matched.
        updatePassword = RestClient.getClient().ResetPasswordValue(accessToken, email, provideConfirmPasswordEditText.getText().toString(), resetCode);
        // The call is handed to APIHelper.enqueueWithRetry with the value 3 and a callback that
        // runs on the response or failure.
        APIHelper.enqueueWithRetry(updatePassword, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-2xx response is reported as a weak password; a transport failure lands
                // in onFailure and is reported as a lost connection.
                if (response.isSuccessful()) {
                    // Attachment is checked before each use of getActivity(), because the response
                    // can arrive after the fragment has been detached.
                    if (isAdded()) {
                        ((ForgotPasswordActivity) getActivity()).getMixpanel().track("Update Password", null);
                        ((ForgotPasswordActivity) getActivity()).hideDialog();
                    }

                    // Saving the password and the email as username lets a later sign-in use the
                    // new credentials.
                    garnoRixSharedPreferencesManager.setPassword(provideConfirmPasswordEditText.getText().toString());
                    garnoRixSharedPreferencesManager.setUserName(email);
                    if (isAdded()) {
                        CustomToast.showToast(Global.getAppContext(), getString(R.string.password_updated_successfully));
                    }

                    if (isAdded()) {
                        // Finishing the activity ends the whole reset flow rather than popping
                        // back to an earlier step.
                        getActivity().finish();
                    }
                }
                else {
                    if (isAdded()) {
                        ((ForgotPasswordActivity) getActivity()).hideDialog();
                        CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_strong_password));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((ForgotPasswordActivity) getActivity()).hideDialog();
                    CustomToast.showToast(Global.getAppContext(), getString(R.string.please_connect_to_the_internet));
                }

            }
        });

    }


    /**
     * Slides the view up by 20 percent of its current height over 150 ms; with a height of 500 px,
     * translationY goes from 0 to -100.
     */
    private void animate(final View view) {
        float fromY = 0;
        // The height is read when the animation starts, so a view that has not been laid out yet
        // (height 0) does not move.
        float toY = -view.getHeight() * 0.20f;

        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        translate.setInterpolator(new LinearInterpolator());
        translate.setDuration(150);
        translate.start();
    }

    /**
     * Reverses animate: starts from -20 percent of the current height and returns to 0. If the
     * height changed in between, the start jumps to the newly computed offset.
     */
    private void undoAnimateView(final View view) {
        float fromY = -view.getHeight() * 0.20f;
        float toY = 0;

        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        translate.setInterpolator(new LinearInterpolator());
        translate.setDuration(150);
        translate.start();
    }


    /**
     * Lowers the form if it is raised, then pops the host activity's fragment back stack to return
     * to the previous step.
     */
    public void onBackButtonPressed() {

        if (isViewAnimated) {
            undoAnimateView(linearLayout);
            isViewAnimated = false;
        }

        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
