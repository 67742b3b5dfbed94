/*
 * Lets the user type the password reset code that was emailed to them, check it with the server,
 * or ask for another code. onCreateView reads the email from the fragment arguments and wires up
 * the code field, the root layout and three clickable views. The send button and the keyboard
 * action both lead to validateCodeWebApi, and the resend link leads to sendRestPasswordWebApi.
 * Each request shows the host's progress dialog first and hides it in its callbacks. Every host
 * call casts getActivity() to ForgotPasswordActivity, so that must be the host. The isViewAnimated
 * flag keeps the slide-up and slide-back animations paired.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class ProvideCodeForResetPasswordFragment extends Fragment implements View.OnClickListener {

    TextView signUpTextView;
    CustomButton sendResetCodeButton;

    LinearLayout linearLayout;

    /**
     * True while animate has shifted the root layout up. Every call to undoAnimateView is guarded
     * by this flag and clears it, so the layout never slides up twice or slides back without first
     * going up.
     */
    private boolean isViewAnimated = false;

    CustomEditText provideRestCodeEditText;
    /**
     * Arguments from whoever opened this fragment. When they are null, email stays null and is
     * sent as such.
     */
    Bundle argsReceived;

    /**
     * Address the code was sent to, taken from the "Email" argument. It is passed with both the
     * validation and the resend requests.
     */
    String email;
    TextView sendMeAnotherCode;


    /**
     * Handles for the latest resend and validation calls; each new request overwrites the previous
     * one.
     */
    Call<ResponseBody> requestPasswordUpdate;
    Call<ResponseBody> validateCodeSent;

    public ProvideCodeForResetPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

        View parent = inflater.inflate(
                R.layout.fragment_reset_code, container,
                false);

        argsReceived = getArguments();
        if (argsReceived !=null) {
            email = getArguments().getString("Email");
        }

        linearLayout = (LinearLayout) parent.findViewById(R.id.root_linear_layout);
        linearLayout.setOnClickListener(this);
        provideRestCodeEditText = (CustomEditText) parent.findViewById(R.id.provide_email_edit_text);

        // Touching the field focuses it and raises the layout once. Returning false leaves the
        // touch unconsumed, so the field's own touch handling still runs.
        provideRestCodeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                provideRestCodeEditText.requestFocus();
                if (!isViewAnimated) {
                    ProvideCodeForResetPasswordFragment.this.animate(linearLayout);
                    isViewAnimated = true;
                }
                return false;
            }
        });

        // When the keyboard is dismissed with the back key, the layout slides back after 150 ms,
        // the same length as the slide animations. Only the key-up of back is handled, so one
        // press is not acted on twice.
        provideRestCodeEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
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

        // The keyboard action key does what the send button does, but after a 150 ms delay.
        // Returning false lets the editor's default action handling run as well.
        provideRestCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAnimated) {
                            undoAnimateView(linearLayout);
                            isViewAnimated = false;
                        }
                        if (isAdded()) {
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        }

                        // With an empty field the action does nothing beyond lowering the layout
                        // and closing the keyboard.
                        if (!provideRestCodeEditText.getText().toString().isEmpty()) {

                            if (NetworkReceiver.getInstance().isOnline()) {
                                if(isAdded())
                                {
                                    ((ForgotPasswordActivity)getActivity()).showDialog();
                                }

                                HomeActivity.isNotificationCall = true;
                                validateCodeWebApi();
                            } else {
                                if(isAdded())
                                {
                                    ((ForgotPasswordActivity)getActivity()).NetworkUnavailableDialog();
                                }
                            }


                        }
                    }
                },150);
                return false;
            }
        });



        signUpTextView = (TextView) parent.findViewById(R.id.forgetPasswordTextView);
        sendResetCodeButton = (CustomButton) parent.findViewById(R.id.send_code_button);
        sendMeAnotherCode = (TextView) parent.findViewById(R.id.resend_code_text_view);
        sendMeAnotherCode.setOnClickListener(this);
        sendResetCodeButton.setOnClickListener(this);
        signUpTextView.setOnClickListener(this);
        return parent;
    }



    /**
     * Dispatches on the clicked view's id. The sign-up text only shows a "coming soon" toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.forgetPasswordTextView:
                CustomToast.showToast(getActivity(), getString(R.string.coming_soon));
                break;

            // Asks the server to email a new code to the same address. When offline, only the
            // host's network dialog is shown.
            case R.id.resend_code_text_view:
                if (NetworkReceiver.getInstance().isOnline()) {
                    ((ForgotPasswordActivity)getActivity()).showDialog();
                    HomeActivity.isNotificationCall = true;
                    sendRestPasswordWebApi();
                } else {
                    if(isAdded())
                    {
                        ((ForgotPasswordActivity)getActivity()).NetworkUnavailableDialog();
                    }
                }
                break;


            // Same steps as the keyboard action but without its delay: lower the layout, hide the
            // keyboard, then validate a non-empty code if online.
            case R.id.send_code_button:

                if (isViewAnimated) {
                    undoAnimateView(linearLayout);
                    isViewAnimated = false;
                }
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                if (!provideRestCodeEditText.getText().toString().isEmpty()) {
                    if (NetworkReceiver.getInstance().isOnline()) {
                        if(isAdded())
                        {
                            ((ForgotPasswordActivity)getActivity()).showDialog();
                        }
                        validateCodeWebApi();
                    } else {
                        if(isAdded())
                        {
                            ((ForgotPasswordActivity)getActivity()).NetworkUnavailableDialog();
                        }
                    }
                }
                break;

            // Tapping outside the field lowers the layout and closes the keyboard after 150 ms,
            // but only if the layout is currently raised.
            case R.id.root_linear_layout:
                Handler handler = new Handler();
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
                },150);

                break;

            default:
                break;
        }
    }

    /**
     * Sends the entered code, the email and the "accessToken" extra from the host's launch intent
     * to ValidateResetCode, through APIHelper.enqueueWithRetry with 3 as its count argument. A
     * successful status records an analytics event, hides the dialog and opens
     * ProvidePasswordForResetPasswordFragment. Any other status is reported as an expired code,
     * and onFailure is reported as an invalid code.
     */
    private void validateCodeWebApi() {
        HomeActivity.isNotificationCall = true;

        // getExtras() is dereferenced directly, so the host activity must have been started with
        // an extras bundle.
        validateCodeSent = RestClient.getClient().ValidateResetCode(
                getActivity().getIntent().getExtras().getString("accessToken"), provideRestCodeEditText.getText().toString(), email);

        APIHelper.enqueueWithRetry(validateCodeSent, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    if(isAdded())
                    {
                        ((ForgotPasswordActivity)getActivity()).getMixpanel().track("Validate Password Code", null);
                        ((ForgotPasswordActivity)getActivity()).hideDialog();
                    }

                    // The next step receives the email and the code. The code is read from the
                    // field again here, when the response arrives.
                    Bundle args = new Bundle();
                    args.putString("Email", email);
                    args.putString("ResetCode", provideRestCodeEditText.getText().toString());

                    if (isAdded()) {
                        ((ForgotPasswordActivity)getActivity()).ReplaceFragmentWithBundleOnBackStackWithAnimations(new ProvidePasswordForResetPasswordFragment()
                                , args);
                    }



                } else {
                    // The toast uses Global.getAppContext() rather than getActivity(), so it does
                    // not depend on the fragment still being attached; only the dialog call needs
                    // isAdded.
                    if(isAdded())
                    {
                        ((ForgotPasswordActivity)getActivity()).hideDialog();
                    }
                    CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.reset_code_expired));

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Here both the dialog and the toast go through the activity, so nothing is shown
                // once the fragment is detached.
                if(isAdded())
                {
                    ((ForgotPasswordActivity)getActivity()).hideDialog();
                    CustomToast.showToast(getActivity(), getString(R.string.not_a_valid_code));

                }
            }
        });
    }


    /**
     * Requests a new reset code for the stored email with the same "accessToken" extra. Every
     * outcome only hides the dialog and shows a toast, and this fragment stays on screen.
     */
    private void sendRestPasswordWebApi() {
        requestPasswordUpdate = RestClient.getClient().ResetPasswordForMobile(
                getActivity().getIntent().getExtras().getString("accessToken"), email);

        APIHelper.enqueueWithRetry(requestPasswordUpdate, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if(isAdded())
                    {
                        ((ForgotPasswordActivity)getActivity()).getMixpanel().track("Reset Password", null);

                        ((ForgotPasswordActivity)getActivity()).hideDialog();
                    }


                    CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.reset_code_sent_check_your_email));


                } else {
                    if(isAdded())
                    {
                        ((ForgotPasswordActivity)getActivity()).hideDialog();
                    }

                    CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.not_a_valid_email));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if(isAdded())
                {
                    ((ForgotPasswordActivity)getActivity()).hideDialog();
                }
                CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.please_connect_to_the_internet));
            }
        });
    }



    /**
     * Slides the view up by a fifth of its height over 150 ms. For a 1000 px tall layout,
     * translationY goes from 0 to -200.
     */
    private void animate(View viewToSlide){

        ObjectAnimator slideUp = ObjectAnimator.ofFloat(viewToSlide,
                "translationY", 0, -(viewToSlide.getHeight() * 0.2F));

        slideUp.setInterpolator(new LinearInterpolator());
        slideUp.setDuration(150);
        slideUp.start();
    }

    /**
     * Reverses animate, running from the same offset back to 0. The start offset is recomputed
     * from the current height, so a 1000 px layout runs from -200 to 0.
     */
    private void undoAnimateView(View viewToSlide){
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(viewToSlide,
                "translationY", -(viewToSlide.getHeight() * 0.2F), 0);
        slideUp.setInterpolator(new LinearInterpolator());
        slideUp.setDuration(150);
        slideUp.start();
    }

    /**
     * The host calls this for the back key. It lowers a raised layout, then pops the activity's
     * fragment back stack while the fragment is attached.
     */
    public void onBackButtonPressed() {
        if (isViewAnimated) {
            undoAnimateView(linearLayout);
            isViewAnimated = false;
        }
        if(isAdded())
        {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

}
