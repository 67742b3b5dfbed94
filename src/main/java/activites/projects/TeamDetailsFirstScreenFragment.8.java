package activites.projects;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.LoginActivity;
import activites.RollUpTypeListFragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import pojo.GetOrganizationalDetailsModel;
import pojo.Login;
import pojo.Team;
import pojo.TeamDoAction;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Team details screen. It handles the password dialog's buttons and can delete the team, then
 * return to the previous screen.
 */
public class TeamDetailsFirstScreenFragment extends Fragment implements View.OnClickListener ,  DeleteDialogFragment.DialogOnOptionsSelect {
    Bundle argsReceived;
    Team team ;
    Activity parentActivity;
    private String functionLabel;
    private String functionsLabel;
    private String beneficiaryLabel;
    private String functionOwnerLabel;
    private String objectiveLabel;
    private String objectivesLabel;
    private String tacticLabel;
    private String tacticsLabel;
    int teamParentId;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    /**
     * Sends only the team id and the action, with the team body set to null. Nothing is sent when
     * parentActivity is null. The call goes through enqueueWithRetry with a count of 3.
     */
    public void deleteTeamWebApi(int teamAction,Team edittedTeam){
        TeamDoAction model = new TeamDoAction();
        model.setTeamId(edittedTeam.getTeamId());
        model.setTeamAction(teamAction);
        model.setTeam(null);
        if(parentActivity!=null)
        APIHelper.enqueueWithRetry(RestClient.getClient().editTeam(parentActivity.getIntent().getExtras().getString("accessToken"),model), 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    // Set before the isAdded checks, so the org chart is marked changed even if
                    // the fragment has already been detached.
                    HomeActivity.isOrgChartUpdated = true;
                    if(isAdded())
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Edit Team", null);
                    if(isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                    if(getView()!=null)
                        Snackbar.make(getView(),TeamDetailsFirstScreenFragment.this.functionLabel+getString(R.string._deleted), Snackbar.LENGTH_SHORT).show();
                    // Waits 300 ms so the snackbar and dialog dismissal show before the screen is
                    // popped. This uses parentActivity rather than getActivity, because the
                    // fragment may be detached by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                ((HomeActivity)parentActivity).getSupportFragmentManager().popBackStack();
                                // When opened from organization search, a second pop leaves the
                                // search screen too. The flag is cleared so later deletes pop only
                                // once.
                                if(HomeActivity.isFromSearchOrganization){
                                    ((HomeActivity)parentActivity).getSupportFragmentManager().popBackStack();
                                    HomeActivity.isFromSearchOrganization = false;
                                }
                        }
                    },300);

                }
                else {
                    if(isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
            }
        });
    }

    private void animate(final View view) {
        if(view != null) {
            // Lifts the view by 5% of its height. For example, a 200 px tall view moves from 0 to
            // -10 px over 100 ms.
            ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", new float[] { 0, -(view.getHeight() * 0.05f) });
            translate.setInterpolator(new LinearInterpolator());
            translate.setDuration(100);
            translate.start();
        }
    }

    private void undoAnimateView(final View view) {
        if(view != null) {
            // Reverses animate: moves from -5% of the height back to 0 over the same 100 ms.
            ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", new float[] { -(view.getHeight()*0.05f), 0 });
            translate.setInterpolator(new LinearInterpolator());
            translate.setDuration(100);
            translate.start();
        }
    }




    @Override
    public void onDialogPositiveClick(final DialogFragment dialog) {
        if(isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        // The password field is looked up in the dialog's own layout, so the dialog must still be
        // showing here.
        EditText passwordEditText = (EditText) dialog.getDialog().findViewById(R.id.password);
        // A password needs at least 7 characters, because isPasswordValid requires a length over
        // 6.
        if (!TextUtils.isEmpty(passwordEditText.getText().toString()) && isPasswordValid(passwordEditText.getText().toString())) {
            HomeActivity.isNotificationCall = true;

            if(isAdded())
                ((HomeActivity)getActivity()).showDialog();
            // Re-authenticates with the stored user name and the typed password. Only a successful
            // login goes on to updateTeamList.
            RestClient.getClient().getUserDetails("password", garnoRixSharedPreferencesManager.getUserName(), passwordEditText.getText().toString(), getResources().getString(R.string.client_id), getResources().getString(R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1").enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        if(isAdded())
                            ((HomeActivity)getActivity()).hideDialog();
                        updateTeamList();
                    } else {
                        // If the error body cannot be read or parsed, jsonObject stays null and no
                        // toast is shown. The progress dialog is still hidden.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (jsonObject != null)
                                CustomToast.showToast(Global.getAppContext(), jsonObject.getString("error_description"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(isAdded())
                            ((HomeActivity)getActivity()).hideDialog();

                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // Any transport failure is reported with the same incorrect-password message.
                    CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                    if(isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                }
            });
        } else {
            // Show an error message
            if(isAdded())
                CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if(isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }

    private void openEditTeamView() {
        if (parentActivity != null) {
            Bundle teamProjectArgs = new Bundle();
            teamProjectArgs.putInt("teamId", team.getTeamId());
            teamProjectArgs.putString("beneficiaryLabel", beneficiaryLabel);
            teamProjectArgs.putString("functionsLabel", functionsLabel);
            teamProjectArgs.putString("functionLabel", functionLabel);
            teamProjectArgs.putString("functionOwnerLabel", functionOwnerLabel);
            teamProjectArgs.putString("objectiveLabel", objectiveLabel);
            teamProjectArgs.putString("objectivesLabel", objectivesLabel);
            teamProjectArgs.putString("tacticLabel", tacticLabel);
            teamProjectArgs.putString("tacticsLabel", tacticsLabel);
            teamProjectArgs.putParcelable("team", team);
            teamProjectArgs.putInt(ConstantsUtil.getInstance().KEY_TEAM_PARENT_ID,teamParentId);

            // teamId is already set above. When the received arguments carry no teamId (0),
            // beneficiaryId is added as well, read under the key beneficaryId.
            if (argsReceived.getInt("teamId") != 0) {
                teamProjectArgs.putInt("teamId", team.getTeamId());
            } else {
                teamProjectArgs.putInt("beneficiaryId", argsReceived.getInt("beneficaryId"));
            }
            teamProjectArgs.putInt("teamPosition",argsReceived.getInt("teamPosition"));
            teamProjectArgs.putBoolean("hasSignitury",checkProjectHasSignitury(team.getTeamMembers()));

            FragmentManager fragmentManager = ((HomeActivity) parentActivity).getSupportFragmentManager();
            Fragment teamDetailFragment = TeamDetailsSecondScreenFragment.newInstance();
            // Clears the shared static roll-up list before the edit screen opens.
            RollUpTypeListFragment.rollupModels = null;
            teamDetailFragment.setArguments(teamProjectArgs);
            // Added to the back stack so that back, or popBackStack, returns to this screen.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, teamDetailFragment, "EditTeam").addToBackStack(null).commit();
        }
    }


    /**
     * Length must exceed 6, so "abcdef" fails and "abcdefg" passes.
     */
    private boolean isPasswordValid(String password) {
        return (password.length() > 6);
    }


    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    private int getImageIdByName(String resourceName) {
        return getActivity().getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName());
    }

    /**
     * Opens the project URL returned by the server in a browser chooser. An empty or null body
     * does nothing.
     */
    public void getProjectURL(String projectName,int projectId){

        if(isAdded())
            ((HomeActivity)getActivity()).showDialog();
        RestClient.getClient().GetEPMProjectUrl(((HomeActivity)getActivity()).getIntent().getExtras().getString("accessToken"),projectName,projectId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ((HomeActivity)getActivity()).hideDialog();
                if(response.isSuccessful()){
                    String url = response.body();
                    if(response.body() != null && response.body().length() > 0){
                        try {
                            // The body arrives with double quotes around it, so "abc" becomes abc
                            // before parsing.
                            String unquotedUrl = url.replace("\"", "");
                            Log.e("URL",url);
                            Intent viewIntent =
                                    new Intent("android.intent.action.VIEW",
                                            Uri.parse(unquotedUrl));
                            // Any exception while building or starting the intent is swallowed, so
                            // the screen stays as it is.
                            getActivity().startActivity(Intent.createChooser(viewIntent, "Browse with"));
                        } catch (Exception ex) {

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ((HomeActivity)getActivity()).hideDialog();
            }
        });
    }

    public void getOrganizationDetailsWebApi() {
        APIHelper.enqueueWithRetry(RestClient.getClient().getOrganizationalDetails(getActivity().getIntent().getExtras().getString("accessToken")), 3, new Callback<GetOrganizationalDetailsModel>() {
            @Override
            public void onResponse(Call<GetOrganizationalDetailsModel> call, Response<GetOrganizationalDetailsModel> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getOrganization() != null) {
                    // Stored in a static field shared by other screens. A failed or empty response
                    // leaves the previous value unchanged.
                    ConstantsUtil.IsEMP = response.body().getOrganization().isEPMIntegrated();

                }
            }

            @Override
            public void onFailure(Call<GetOrganizationalDetailsModel> call, Throwable t) {

            }
        });
    }

}
