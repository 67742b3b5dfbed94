/*
 * First step of the password reset: takes an email address, checks its form and asks the server to
 * send a reset code to it. The send button and the keyboard action both validate the field and,
 * when online, show the host dialog and call sendRestPasswordWebApi. On success that call opens
 * ProvideCodeForResetPasswordFragment with the address under "Email". The host must be a
 * ForgotPasswordActivity, whose intent extras supply "accessToken". Touching the field raises the
 * layout by a fifth of its height, and isViewAnimated makes sure the slide back runs only after a
 * slide up.
 */
package activites;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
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
public class ProvideEmailForRestPasswordFragment extends Fragment implements View.OnClickListener {

    TextView signUpTextView;
    CustomButton sendEmailButton;

    LinearLayout linearLayout;

    /**
     * True while the layout is raised. Only the touch listener sets it and every slide back clears
     * it, which keeps the up and down animations paired.
     */
    private boolean isViewAnimated = false;

    CustomEditText provideEmailEditText;

    /**
     * Handle for the latest reset request; each send replaces it.
     */
    Call<ResponseBody> requestPasswordUpdate;

    public ProvideEmailForRestPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

        View parent = inflater.inflate(
                R.layout.fragment_provide_email_for_rest_password, container,
                false);

        linearLayout = (LinearLayout) parent.findViewById(R.id.root_linear_layout);
        linearLayout.setOnClickListener(this);
        provideEmailEditText = (CustomEditText) parent.findViewById(R.id.provide_email_edit_text);

        // Focuses the field and raises the layout on the first touch. Returning false keeps the
        // field's own touch handling.
        provideEmailEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                provideEmailEditText.requestFocus();
                if (!isViewAnimated) {
                    ProvideEmailForRestPasswordFragment.this.animate(linearLayout);
                    isViewAnimated = true;
                }
                return false;
            }
        });

        // Releasing the back key while typing lowers a raised layout after 150 ms.
        provideEmailEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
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

        // The keyboard action repeats the send button's checks after 150 ms. Returning false
        // leaves the editor's default handling in place.
        provideEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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

                        // An empty field ends here silently, after the layout has been lowered but
                        // with the keyboard still open.
                        if (provideEmailEditText.getText().toString().isEmpty()) {
                            return;
                        }

                        // Only a well-formed address closes the keyboard and goes on. A string
                        // with no @ fails the pattern and only shows the invalid-email toast.
                        if (isEmailValid(provideEmailEditText.getText().toString())) {

                            if (isAdded()) {
                                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            }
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
                        } else {
                            if(isAdded())
                            {
                                CustomToast.showToast(Global.getContext(), getString(R.string.not_a_valid_email));
                            }
                        }
                    }
                }, 150);
                return false;
            }
        });



        signUpTextView = (TextView) parent.findViewById(R.id.forgetPasswordTextView);
        sendEmailButton = (CustomButton) parent.findViewById(R.id.send_email_button);
        sendEmailButton.setOnClickListener(this);
        signUpTextView.setOnClickListener(this);
        return parent;
    }


    /**
     * Uses the platform EMAIL_ADDRESS pattern. matches() requires the whole string to fit, so an
     * address with trailing text fails.
     */
    private boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The sign-up text only shows a "coming soon" toast.
            case R.id.forgetPasswordTextView:
                if (isAdded()) {
                    CustomToast.showToast(getActivity(), getString(R.string.coming_soon));
                }
                break;

            // Same checks as the keyboard action but with no delay. An empty field returns from
            // onClick at once.
            case R.id.send_email_button:
                if (isViewAnimated) {
                    undoAnimateView(linearLayout);
                    isViewAnimated = false;
                }
                if (provideEmailEditText.getText().toString().isEmpty()) {
                    return;
                }
                if (isEmailValid(provideEmailEditText.getText().toString())) {

                    if (isAdded()) {
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    }
                    if (NetworkReceiver.getInstance().isOnline()) {

                        ((ForgotPasswordActivity)getActivity()).showDialog();
                        sendRestPasswordWebApi();
                    } else {
                        if(isAdded()) {
                            ((ForgotPasswordActivity) getActivity()).NetworkUnavailableDialog();
                        }
                    }
                } else {
                    if(isAdded()){
                        CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_email));
                    }
                }
                break;

            // Tapping the background lowers a raised layout and closes the keyboard after 150 ms.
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
     * Sends the field's current text and the "accessToken" extra to ResetPasswordForMobile,
     * through APIHelper.enqueueWithRetry with 3 as its count argument. A successful status records
     * an analytics event and replaces this fragment with the code step. An error status shows the
     * server's message, and onFailure shows a connection message. In every outcome the dialog is
     * hidden while the fragment is attached.
     */
    private void sendRestPasswordWebApi() {
        ForgotPasswordActivity.isNotificationCall = true;

        requestPasswordUpdate = RestClient.getClient().ResetPasswordForMobile(
                getActivity().getIntent().getExtras().getString("accessToken"), provideEmailEditText.getText().toString());

        APIHelper.enqueueWithRetry(requestPasswordUpdate, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    if(isAdded())
                    {
                        ((ForgotPasswordActivity)getActivity()).getMixpanel().track("Reset Password", null);
                    }

                    // The address is read from the field again when the response arrives, and it
                    // becomes the code step's email.
                    Bundle args = new Bundle();
                    args.putString("Email", provideEmailEditText.getText().toString());


                    if (isAdded()) {
                        ((ForgotPasswordActivity)getActivity()).ReplaceFragmentWithBundleOnBackStackWithAnimations(new ProvideCodeForResetPasswordFragment()
                                , args);
                    }

                    // The dialog is hidden only after the fragment replacement has been requested.
                    if(isAdded())
                    {
                        ((ForgotPasswordActivity)getActivity()).hideDialog();
                    }
                } else {

                    if(isAdded())
                    {
                        // If reading the body throws, or the fallback parse throws too, this outer
                        // catch drops the error and no message is shown. The dialog is still
                        // hidden below.
                        try {
                            // The error body can only be read once; parse it as an error object, else as a plain string
                            String errorMessageString = response.errorBody().string();
                            try {
                                Gson gsonJSON = new Gson();
                                pojo.Error error = gsonJSON.fromJson(errorMessageString, pojo.Error.class);
                                final String errorMsg = error.getErrorDescription();
                                CustomToast.showToast(Global.getAppContext(), errorMsg);
                            } catch (Exception e) {
                                // Fallback for bodies that are a JSON string rather than an
                                // object, such as a quoted message, which Gson unwraps to its
                                // plain text.
                                Gson gsonJSON = new Gson();
                                final String error = gsonJSON.fromJson(errorMessageString, String.class);
                                CustomToast.showToast(Global.getAppContext(), error);
                            }
                        } catch (Exception ex) {
                        }
                    }


                    if(isAdded())
                    {
                        ((ForgotPasswordActivity)getActivity()).hideDialog();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // getString resolves through the fragment, so this toast also needs it attached.
                if(isAdded()) {
                    CustomToast.showToast(Global.getAppContext(), getString(R.string.please_connect_to_the_internet));

                }

                if(isAdded())
                {
                    ((ForgotPasswordActivity)getActivity()).hideDialog();
                }
            }
        });
    }



    /**
     * Slides the view up by a fifth of its height over 150 ms. A 1000 px layout moves from 0 to
     * -200.
     */
    private void animate(View viewToSlide){

        ObjectAnimator slideUp = ObjectAnimator.ofFloat(viewToSlide,
                "translationY", 0, -(viewToSlide.getHeight() * 0.2F));

        slideUp.setInterpolator(new LinearInterpolator());
        slideUp.setDuration(150);
        slideUp.start();
    }

    /**
     * Moves back from that offset, recomputed from the current height, to 0 over the same 150 ms.
     */
    private void undoAnimateView(View viewToSlide){
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(viewToSlide,
                "translationY", -(viewToSlide.getHeight() * 0.2F), 0);
        slideUp.setInterpolator(new LinearInterpolator());
        slideUp.setDuration(150);
        slideUp.start();
    }


    /**
     * The host calls this for back. It lowers a raised layout and then finishes the host activity,
     * so back from this first step closes ForgotPasswordActivity.
     */
    public void onBackButtonPressed() {
        if (isViewAnimated) {
            undoAnimateView(linearLayout);
            isViewAnimated = false;
        }

        ((ForgotPasswordActivity)getActivity()).finish();
    }


}
