package activites.beneficiary;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.LoginActivity;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.garnorix.engpro.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import pojo.Beneficiary;
import pojo.DoActionBeneficiaryModel;
import pojo.GetOrganizationalDetailsModel;
import pojo.Login;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

/**
 * Score screen for one beneficiary: animates the score bar, handles delete confirmation and
 * password re-entry, then deletes on the server or returns to the beneficiary list.
 */
public class BeneficiaryDetailsFirstScreenFragment extends Fragment implements View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {

    public CustomTextView lineProgress, beneficiaryScore;
    LinearLayout progressBarBackground;
    ImageView beneficiaryImageView;
    Bundle argsReceived;
    Activity parentActivity;
    String beneficiaryLabel, functionsLabel;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    Beneficiary beneficiary = null;



    /**
     * Runs two animators over the same 1500 ms so the bar length and the number move in step. The
     * float one drives the bar width and the integer one drives the label and colour band.
     */
    public void animateCount(int percentage) {

        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, percentage);

        ValueAnimator animator1 = new ValueAnimator();
        // The float value is used directly as the bar's layout weight, so the percentage itself
        // sets the share of the row. For example, 40 fills 40 of the weight the layout gives the
        // row.
        animator1.setFloatValues(0.00f, percentage);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Width 0 with a weight lets LinearLayout size the bar from the weight alone. The
                // height is kept from the current params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, lineProgress.getLayoutParams().height, (Float) valueAnimator.getAnimatedValue());
                lineProgress.setLayoutParams(params);
                lineProgress.requestLayout();
            }
        });

        animator1.setEvaluator(new TypeEvaluator<Float>() {
            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                float startf = startValue;
                // Rounds each frame to a whole number, so the bar grows in whole-percent steps. At
                // fraction 0.5 of 75, 37.5 becomes 38.
                return (float) Math.round(startf + (fraction * (endValue - startf)));
            }
        });
        animator1.setDuration(1500);
        animator1.start();


        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator aniamtion) {
                GradientDrawable shapeDrawable, progressBont;
                // Colour bands: 0 through 50 is red, 51 through 70 is orange, and everything else
                // falls through to green.
                if ((Integer) animator.getAnimatedValue() == 0) {

                    // At exactly 0 the text and colours change only while the fragment is
                    // attached, because getActivity() is used here.
                    if (isAdded()) {
                        shapeDrawable = (GradientDrawable) progressBarBackground.getBackground();
                        progressBont = (GradientDrawable) lineProgress.getBackground();

                        beneficiaryScore.setText(String.format(getActivity().getResources().getConfiguration().locale,
                                "%d%s", animator.getAnimatedValue(),getActivity().getResources().getString(R.string.percent)));
                        progressBont.setColor(parentActivity.getResources().getColor(R.color.Red));
                        shapeDrawable.setColor(parentActivity.getResources().getColor(R.color.RedWithOpacity));
                        beneficiaryScore.setTextColor(parentActivity.getResources().getColor(R.color.Red));
                    }

                } else if ((Integer) animator.getAnimatedValue() > 0 && (Integer) animator.getAnimatedValue() <= 50) {

                    if (isAdded()) {
                        beneficiaryScore.setText(String.format(getActivity().getResources().getConfiguration().locale,
                                "%d%s", animator.getAnimatedValue(),getActivity().getResources().getString(R.string.percent)));
                    }

                    // This band gates its colours on parentActivity rather than isAdded(). The
                    // text above still needs isAdded() because it reads getActivity().
                    if (parentActivity != null) {
                        shapeDrawable = (GradientDrawable) progressBarBackground.getBackground();
                        progressBont = (GradientDrawable) lineProgress.getBackground();
                        progressBont.setColor(parentActivity.getResources().getColor(R.color.Red));
                        shapeDrawable.setColor(parentActivity.getResources().getColor(R.color.RedWithOpacity));
                        beneficiaryScore.setTextColor(parentActivity.getResources().getColor(R.color.Red));
                    }


                } else if ((Integer) animator.getAnimatedValue() > 50 && (Integer) animator.getAnimatedValue() <= 70) {

                    if (isAdded()) {
                        shapeDrawable = (GradientDrawable) progressBarBackground.getBackground();
                        progressBont = (GradientDrawable) lineProgress.getBackground();

                        progressBont.setColor(parentActivity.getResources().getColor(R.color.Orange));
                        beneficiaryScore.setTextColor(parentActivity.getResources().getColor(R.color.Orange));
                        shapeDrawable.setColor(parentActivity.getResources().getColor(R.color.OrangeWithOpacity));

                        beneficiaryScore.setText(String.format(getActivity().getResources().getConfiguration().locale,
                                "%d%s", animator.getAnimatedValue(),getActivity().getResources().getString(R.string.percent)));
                    }
                } else {

                    if (isAdded()) {
                        shapeDrawable = (GradientDrawable) progressBarBackground.getBackground();
                        progressBont = (GradientDrawable) lineProgress.getBackground();

                        shapeDrawable.setColor(parentActivity.getResources().getColor(R.color.GreenWithOpacity));
                        progressBont.setColor(parentActivity.getResources().getColor(R.color.Green));
                        beneficiaryScore.setTextColor(parentActivity.getResources().getColor(R.color.Green));

                        beneficiaryScore.setText(String.format(getActivity().getResources().getConfiguration().locale,
                                "%d%s", aniamtion.getAnimatedValue(),getActivity().getResources().getString(R.string.percent)));
                    }
                }
            }
        });
        // Same rounding as the bar evaluator. It yields Integer objects so the casts in the
        // listener hold.
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int startInt = startValue;
                return Math.round(startInt + (fraction * (endValue - startInt)));
            }
        });
        animator.setDuration(1500);
        animator.start();
    }

    /**
     * Clears the toolbar title and the right icon and its listener before popping, so the previous
     * screen does not inherit them.
     */
    public void refreshPreviousScreens() {
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(null);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        }

        if (parentActivity != null) {
            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * When offline, only the network dialog is shown. Otherwise deleteBeneficiaryListener runs if
     * the user confirms.
     */
    public void DeleteBeneficiary() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (parentActivity != null) {
                AlertDialogUtil.getInstance().showMessage(parentActivity, parentActivity.getResources().getString(R.string.delete_space) + beneficiaryLabel,
                        String.format(getString(R.string.delete_message), functionsLabel),
                        parentActivity.getResources().getString(R.string.ok), deleteBeneficiaryListener, parentActivity.getResources().getString(R.string.CANCEL), null);
            }
        }
    }

    DialogInterface.OnClickListener deleteBeneficiaryListener;

    private void showAvatarBackground() {
        GradientDrawable imagePlaceholderBackground;
        // The colour comes from the name's initials, so the same name always gets the same avatar
        // colour. With no name, the background is left as it is.
        if (beneficiary.getBeneficaryVPName() != null) {
            imagePlaceholderBackground = (GradientDrawable) beneficiaryImageView.getBackground();
            imagePlaceholderBackground.setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(beneficiary.getBeneficaryVPName())));
        }
    }

    public void deleteBeneficiaryWebApi(int beneficiaryAction,Beneficiary b) {
        DoActionBeneficiaryModel doActionBeneficiaryModel = new DoActionBeneficiaryModel();
        doActionBeneficiaryModel.setBeneficiaryAction(beneficiaryAction);
        doActionBeneficiaryModel.setBeneficiary(b);

        if (parentActivity != null) {
            // The access token is read from the host activity's launch intent extras.
            APIHelper.enqueueWithRetry(RestClient.getClient().deleteBeneficiary(parentActivity.getIntent().getExtras().getString("accessToken"), doActionBeneficiaryModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Set on every response, including unsuccessful ones, so the org chart reloads
                    // either way.
                    HomeActivity.isOrgChartUpdated = true;

                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Beneficiary", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (getView() != null)
                            CustomSnackBar.showToast(getView(), beneficiaryLabel + getString(R.string._deleted));

                        // The pop is posted 300 ms later rather than done inside this callback. It
                        // uses parentActivity, not isAdded().
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                                // A deletion reached from organisation search is one screen
                                // deeper, so a second pop is needed. The flag is reset so later
                                // deletions pop only once.
                                if (HomeActivity.isFromSearchOrganization) {
                                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                                    HomeActivity.isFromSearchOrganization = false;
                                }
                            }
                        }, 300);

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
    }

    /**
     * From the org chart, the deletion goes to the server with action 3. Otherwise it is handled
     * locally: two screens are popped and the list is reopened with the beneficiary and its
     * position.
     */
    public void updateBeneficiaryList() {
        if (HomeActivity.isFromOrgChart) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) ((HomeActivity) getActivity()).showDialog();
                deleteBeneficiaryWebApi(3,beneficiary);
            } else {
                if (getView() != null)
                    CustomSnackBar.showToast(getView(), getString(R.string.please_connect_to_the_internet));
            }
        } else {
            if (parentActivity != null) {
                // Pops this screen and the one beneath it before the list is pushed again.
                for (int i=0;i<2;i++){
                    ((HomeActivity)parentActivity).getSupportFragmentManager().popBackStack();
                }
                // Lets the list screen know it is receiving a deleted beneficiary.
                HomeActivity.isBeneficiaryDeleted = true;
                Bundle bundle = new Bundle();
                bundle.putParcelable("Beneficiary", beneficiary);
                // The position travels under the key "User", and the list fragment reads it from
                // there.
                bundle.putInt("User", argsReceived.getInt("BeneficiaryPosition"));
                if (isAdded())((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllBeneficiariesFragment(), bundle);
            }
        }
    }

    /**
     * Lifts the view by 5% of its height over 100 ms. For example, a 200 px view moves up 10 px.
     * undoAnimateView reverses this.
     */
    private void animate(View view) {
        if (view != null) {
            float endY = 0.05f * view.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -endY);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(100);
            animator.start();
        }
    }

    private void undoAnimateView(View view) {
        if (view != null) {
            // Starts at the same offset animate() ends at, so the reversal does not jump as long
            // as the height is unchanged between calls.
            float endY = -0.05f * view.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", endY, 0f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(100);
            animator.start();
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (isAdded())  KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        CustomEditText passwordEditText = (CustomEditText) dialog.getDialog().findViewById(R.id.password);
        // A blank or too-short password is rejected locally with no network call.
        if (!TextUtils.isEmpty(passwordEditText.getText().toString()) && isPasswordValid(passwordEditText.getText().toString())) {
            if (isAdded()) ((HomeActivity)getActivity()).showDialog();
            // Set before the login call is sent.
            HomeActivity.isNotificationCall = true;
            Call<Login> getUserDetailsCall = RestClient.getClient().getUserDetails("password", garnoRixSharedPreferencesManager.getUserName(),
                    passwordEditText.getText().toString(), getResources().getString(R.string.client_id), getResources().getString(R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1");
            getUserDetailsCall.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) ((HomeActivity)getActivity()).hideDialog();
                        // The delete path runs only after the server accepts the password.
                        updateBeneficiaryList();
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            // The error body is read as JSON. If it cannot be read or parsed,
                            // jsonObject stays null and no message is shown, only the progress
                            // dialog is hidden.
                            jsonObject = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            try {
                                // Shows the server's error_description text as is.
                                CustomToast.showToast(Global.getAppContext(), jsonObject.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (isAdded()) ((HomeActivity)getActivity()).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // A transport failure is reported as an incorrect password.
                    if (isAdded()) CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                    if (isAdded()) ((HomeActivity)getActivity()).hideDialog();
                }
            });
        } else {
            CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));
        }
    }

    private boolean isPasswordValid(String password) {
        // Requires at least 7 characters. A 6-character password is rejected.
        return password.length() > 6;
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if (isAdded())  KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }

    public void getOrganizationDetailsWebApi() {// refreshes the EPM integration flag from the organization details
        APIHelper.enqueueWithRetry(RestClient.getClient().getOrganizationalDetails(getActivity().getIntent().getExtras().getString("accessToken")), 3, new Callback<GetOrganizationalDetailsModel>() {
            @Override
            public void onResponse(Call<GetOrganizationalDetailsModel> call, Response<GetOrganizationalDetailsModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getOrganization() != null) {
                        // The flag changes only on a successful response that has an organisation.
                        // A failure or empty body leaves the previous value.
                        ConstantsUtil.IsEMP = response.body().getOrganization().isEPMIntegrated();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetOrganizationalDetailsModel> call, Throwable t) {
            }
        });
    }


}
