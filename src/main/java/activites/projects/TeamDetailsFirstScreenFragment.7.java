package activites.projects;
import activites.AllTeamsFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;

import java8.util.stream.StreamSupport;

import pojo.AllowedAction;
import pojo.DashboardProgress;
import pojo.ExternalUser;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleTransform;
import uicomponents.DotsLoader.DotsTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.DimentionUtil;
import utils.NetworkReceiver;

/**
 * Shows a team's progress, overall and satisfaction bars, its persona avatars, and handles team
 * deletion from the dashboard.
 */
public class TeamDetailsFirstScreenFragment extends Fragment implements View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {

    private SeekBar progress, overall, satisfaction;

    TextView progressValue, overallValue, satisfactionValue;

    View view;

    Team team;

    //data

    private int labelGroupId;
    private String functionLabel;
    private String functionsLabel;
    private String functionOwnerLabel;

    /**
     * Boxed flags start as null, not false, and only become true through checkChildAllowedActions.
     */
    public Boolean canAddTeamExpectation;
    public Boolean canAddTeamObjective;
    public Boolean canAddTeamTactic;
    public Boolean canAddTeamSubTeam;
    public Boolean canAddTeamKeyPoint;
    public Boolean canAddTeamCheckPoint;
    public Boolean canAddTeamPersona;

    private LinearLayout loadingProgressLayout;
    private DotsTextView dots;
    ImageView thumb;

    LinearLayout personasAvatarLayout;

    Activity parentActivity;

    private ArrayList<AllowedAction> teamAllowedActions;

    DialogInterface.OnClickListener deleteTeamListener;

    Bundle argsReceived;

    /**
     * True when at least one external user is an authorized signatory. A null or empty list gives
     * false.
     */
    private boolean checkProjectHasSignitury(ArrayList<ExternalUser> externalUsers) {
        boolean checkas = false;

        if (externalUsers != null) {
            if (StreamSupport.stream(externalUsers).filter(externalUser -> externalUser.isAuthorizedSignatory()).count() > 0)
                checkas = true;
        }

        return checkas;
    }

    private void setUpToolbarColor(boolean addingFromFactoryDisplayFX) {

        Window window = getActivity().getWindow();
        // Translucent status must be cleared and system-bar drawing enabled for setStatusBarColor
        // to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int defaultStatusBarColor = getResources().getColor(R.color.BDBDBD);
        int white = getResources().getColor(R.color.white);
        int purple = getResources().getColor(R.color.colorPrimaryDark);
        int purpleBlack = getResources().getColor(R.color.colorPrimary);
        if (addingFromFactoryDisplayFX) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            }
            ((HomeActivity) getActivity()).getToolbar().setBackgroundResource(R.color.colorPrimary);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.BDBDBD));
            }
            ((HomeActivity) getActivity()).getToolbar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.itemsTint)));
        }
    }

    /**
     * Channels are added, not averaged. Example: (100, 20, 0) and (50, 30, 10) give (150, 50, 10).
     */
    private int blendColors(int color1, int color2) {
        float r = Color.red(color2) + Color.red(color1);
        float g = Color.green(color2) + Color.green(color1);
        float b = Color.blue(color2) + Color.blue(color1);
        return Color.rgb((int) r, (int) g, (int) b);
    }


    public void getTeamProgressWebApi(int teamId) {

        dots.start();
        loadingProgressLayout.setVisibility(View.VISIBLE);
        progressValue.setVisibility(View.GONE);

        // Creating App Call
        Call<DashboardProgress> getTeamProgress = RestClient.getClient().getDashboardProgress(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);

        // Retries once. The loading views are restored in onResponse before the isAdded check, so
        // they stop even for an unsuccessful response.
        APIHelper.enqueueWithRetry(getTeamProgress, 1, new Callback<DashboardProgress>() {
            @Override
            public void onResponse(Call<DashboardProgress> call, Response<DashboardProgress> response) {

                dots.stop();
                loadingProgressLayout.setVisibility(View.GONE);
                progressValue.setVisibility(View.VISIBLE);

                if (response.isSuccessful() && isAdded()) {

                    // A null score shows the bar at 0 with the text "New". Passing null on keeps
                    // the null styling in setUpProgressBar.
                    if (response.body().getTeamScore() != null){
                        progress.setProgress(response.body().getTeamScore());
                        progressValue.setText(response.body().getTeamScore() + "%");
                        setUpProgressBar(response.body().getTeamScore(), progress, progressValue);
                    }else {
                        progress.setProgress(0);
                        progressValue.setText(getString(R.string.New));
                        setUpProgressBar(response.body().getTeamScore(), progress, progressValue);
                    }
                }
            }

            @Override
            public void onFailure(Call<DashboardProgress> call, Throwable t) {

                if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }


    /**
     * Nothing is drawn once the fragment is detached.
     */
    private void setUpDashboardData(Team team) {

        if (isAdded()) {

            //calculate overall score
            calculateOverAll(team);

            Log.v("Progress", " " + team.getTeamOverall());
            // A null overall score shows 0 and "New", as with the other scores.
            if (team.getTeamOverall() != null) {
                overall.setProgress(team.getTeamOverall());
                setUpProgressBar(team.getTeamOverall(), overall, overallValue);
                overallValue.setText(team.getTeamOverall() + "%");
            } else {
                overall.setProgress(0);
                setUpProgressBar(team.getTeamOverall(), overall, overallValue);
                overallValue.setText(getString(R.string.New));
            }

            // The thumb marker is hidden when overall and secondary progress are equal and shown
            // in white otherwise. setThumbLocation then moves it to the secondary value.
            if (overall.getProgress() == overall.getSecondaryProgress()) {
                ((GradientDrawable) thumb.getDrawable())
                        .setColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            } else
                ((GradientDrawable) thumb.getDrawable())
                        .setColor(ContextCompat.getColor(getActivity(), android.R.color.white));

            setThumbLocation(overall.getSecondaryProgress());

            if (team.getTeamSatisfaction() != null) {
                satisfaction.setProgress(team.getTeamSatisfaction());
                satisfactionValue.setText(team.getTeamSatisfaction() + "%");
                setUpProgressBar(team.getTeamSatisfaction(), satisfaction, satisfactionValue);
            } else {
                satisfaction.setProgress(0);
                satisfactionValue.setText(getString(R.string.New));
                setUpProgressBar(team.getTeamSatisfaction(), satisfaction, satisfactionValue);
            }

        }

    }

    /**
     * Picks the thumb, track and label colour for a bar from its score. Null means no score yet
     * and gets the "new" styling.
     */
    private void setUpProgressBar(Integer score, SeekBar seekBar, TextView progressValue) {

        Integer progress = score == null ? 0 : score;

        if (isAdded()) {

            // Bands are 0–59, 60–80 inclusive, and above 80. A negative score matches no band, so
            // the bar keeps its previous drawables.
            if (progress >= 0
                    && progress < 60) {

                Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb_less_than60);
                Drawable progressbar = ContextCompat.getDrawable(getActivity(), R.drawable.progress_less_than60);
                seekBar.setThumb(thumb);
                seekBar.setProgressDrawable(progressbar);
                progressValue.setTextColor(
                        score != null ? ContextCompat.getColor(getActivity(), R.color.less_than_60) :
                                ContextCompat.getColor(getActivity(), R.color.dash_board_new));

            } else if (progress >= 60
                    && progress <= 80) {

                Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb_between_60_80);
                Drawable progressbar = ContextCompat.getDrawable(getActivity(), R.drawable.progress_between_60_80);
                seekBar.setThumb(thumb);
                seekBar.setProgressDrawable(progressbar);
                progressValue.setTextColor(
                        score != null ? ContextCompat.getColor(getActivity(), R.color.between_60_80) :
                                ContextCompat.getColor(getActivity(), R.color.dash_board_new));

            } else if (progress > 80) {

                Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb_over_80);
                Drawable progressbar = ContextCompat.getDrawable(getActivity(), R.drawable.progress_over_80);
                seekBar.setThumb(thumb);
                seekBar.setProgressDrawable(progressbar);
                progressValue.setTextColor(
                        score != null ? ContextCompat.getColor(getActivity(), R.color.more_than_80) :
                                ContextCompat.getColor(getActivity(), R.color.dash_board_new));

            }
            // For the overall bar this second pass overrides the band chosen above. It reads the
            // bar's own progress, so callers must call setProgress before this method. Example:
            // score 85 with secondary progress 90 is first styled as over 80, then restyled here
            // as between 60 and 80.
            if (seekBar.getId() == R.id.sb_overall){
                // When overall runs ahead of the secondary progress, the over-80 look is used
                // whatever the score, even for a score of 40.
                if (seekBar.getProgress() > seekBar.getSecondaryProgress()) {
                    int overalprogress = seekBar.getProgress();
                    int satisfactionProgress = seekBar.getSecondaryProgress();
                      Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb_over_80);
                      Drawable progressbar = ContextCompat.getDrawable(getActivity(), R.drawable.progress_over_80);
                    seekBar.setProgressDrawable(progressbar);
                    progressValue.setTextColor(
                                score != null ? ContextCompat.getColor(getActivity(), R.color.more_than_80) :
                                        ContextCompat.getColor(getActivity(), R.color.dash_board_new));
                    seekBar.setThumb(thumb);

                }
                else if (progress > 100){
                    seekBar.setProgress(100);
                    Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb_over_80);
                    Drawable progressbar = ContextCompat.getDrawable(getActivity(), R.drawable.progress_over_80);
                    seekBar.setThumb(thumb);
                    seekBar.setProgressDrawable(progressbar);
                    progressValue.setTextColor(
                            score != null ? ContextCompat.getColor(getActivity(), R.color.more_than_80) :
                                    ContextCompat.getColor(getActivity(), R.color.dash_board_new));

                }

                else if (progress >= 80 && progress <= 100){
                    Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb_between_60_80);
                    Drawable progressbar = ContextCompat.getDrawable(getActivity(), R.drawable.progress_between_60_80);
                    seekBar.setThumb(thumb);
                    seekBar.setProgressDrawable(progressbar);
                    progressValue.setTextColor(
                            score != null ? ContextCompat.getColor(getActivity(), R.color.between_60_80) :
                                    ContextCompat.getColor(getActivity(), R.color.dash_board_new));
                }
                else if (progress < 80){
                    Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb_less_than60);
                    Drawable progressbar = ContextCompat.getDrawable(getActivity(), R.drawable.progress_less_than60);
                    seekBar.setThumb(thumb);
                    seekBar.setProgressDrawable(progressbar);
                    progressValue.setTextColor(
                            score != null ? ContextCompat.getColor(getActivity(), R.color.less_than_60) :
                                    ContextCompat.getColor(getActivity(), R.color.dash_board_new));
                }
            }
            // Runs last, so a null score always ends with the null look, whatever the bands above
            // picked. Null is banded as 0 only so that the checks above have a number to compare.
            if (score == null) {
                Drawable thumb = ContextCompat.getDrawable(getActivity(), R.drawable.progress_thumb_null);
                Drawable progressbar = ContextCompat.getDrawable(getActivity(), R.drawable.progress_null);
                seekBar.setThumb(thumb);
                seekBar.setProgressDrawable(progressbar);
                progressValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.dash_board_new));
            }
        }

    }


    /**
     * Positions the separate thumb view over the overall bar at the given secondary progress.
     */
    private void setThumbLocation(int secondaryProgresses) {
        //move the thumb according to seekbar progress percentage

        Log.v("SecondaryProgress", " " + secondaryProgresses);

        final int max = overall.getMax();
        final RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) overall.getLayoutParams());
        int offset = 0;

        int leftMargin = lp.leftMargin;
        // The inset is widest (thumbOffset + 8dp) in the middle range. At 0 it is thumbOffset +
        // 3dp. At 100 or more it is thumbOffset alone, and a 4dp right margin is written back to
        // the bar.
        if (secondaryProgresses == 0) {
            offset = overall.getThumbOffset() + DimentionUtil.pxFromDp(3);
        }
        else if (secondaryProgresses >= 100) {
            offset = overall.getThumbOffset();
            lp.rightMargin = DimentionUtil.pxFromDp(4);
            overall.setLayoutParams(lp);

        } else {
            offset = overall.getThumbOffset() + DimentionUtil.pxFromDp(8);

        }

        float ratio = (float) secondaryProgresses / max;
        // Maps the secondary progress onto the bar's usable width, then centres the thumb on that
        // point. Example: width 400, offset 20, max 100, secondary 50 and a thumb 20 wide give 360
        // × 0.5 + 20 − 10 = 190. Both widths are measured sizes, so before layout this places the
        // thumb near the left edge.
        int pos = (int) ((overall.getWidth() - offset * 2) * ratio + offset - (thumb.getWidth() / 2));
        thumb.setX(pos);

    }


    /**
     * Shows at most three avatars, then a "+N" count for the rest. Example: five personas give
     * three images and "+2". A null list leaves the layout empty.
     */
    private void generatePersonaAvatars(Team team) {
        //clear personas avatar layout
        personasAvatarLayout.removeAllViews();

        if (team.getPersonas() != null) {

            int remainingCount = 0;

            if (team.getPersonas().size() > 3) {
                remainingCount = team.getPersonas().size() - 3;
            }

            //generate persona images, at most three
            for (int i = 0; i < team.getPersonas().size(); i++) {

                if (i < 3) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    LinearLayout llPersonaImgContainer = new LinearLayout(getActivity());
                    llPersonaImgContainer.setBackgroundResource(R.drawable.persona_circle);
                    llPersonaImgContainer.setPadding(5, 5, 5, 5);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimentionUtil.pxFromDp(28),
                            DimentionUtil.pxFromDp(28));

                    ImageView personaImage = new ImageView(getActivity());

                    // Any exception while starting the load is caught, so the container is still
                    // added below.
                    try {

                        // OFFLINE policy loads only from local cache or disk, never the network.
                        // Until an image arrives, ic_avatar shows.
                        Picasso.with(getActivity())
                                .load(getImageIdByName(team.getPersonas().get(i).getAvatar()))
                                .placeholder(R.drawable.ic_avatar)
                                .networkPolicy(NetworkPolicy.OFFLINE)
                                .resize(getActivity().getResources().getDimensionPixelSize(R.dimen._60sdp),
                                        getActivity().getResources().getDimensionPixelSize(R.dimen._60sdp))
                                .transform(new CircleTransform())
                                .into(personaImage, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });

                    } catch (Exception e) {

                    }

                    personaImage.setLayoutParams(layoutParams2);
                    llPersonaImgContainer.addView(personaImage);

                    // The negative left margin makes neighbouring circles overlap by 20 px.
                    layoutParams.setMargins(-20, 10, 10, 10);

                    llPersonaImgContainer.setLayoutParams(layoutParams);

                    // Inserting at index i keeps the avatars in persona order.
                    personasAvatarLayout.addView(llPersonaImgContainer, i);
                }
            }

            //generate remaining count text
            if (remainingCount > 0) {
                TextView textView = new TextView(getActivity());
                textView.setText("+" + remainingCount);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black40));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                personasAvatarLayout.addView(textView);

            }
        }
    }


    /**
     * The response body and its allowed actions must be non-null. Each known action ID sets one
     * flag to true, and unknown IDs are ignored. Flags are never reset here, so a grant from an
     * earlier response stays set.
     */
    private void checkChildAllowedActions(Response<Team> response) {

        teamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();

        for (AllowedAction action: teamAllowedActions) {
            switch (action.getActionID()) {
                case 8:
                    canAddTeamExpectation = true;
                    break;
                case 9:
                    canAddTeamTactic = true;
                    break;
                case 10:
                    canAddTeamObjective = true;
                    break;
                case 11:
                    canAddTeamSubTeam = true;
                    break;
                case 14:
                    canAddTeamKeyPoint = true;
                    break;
                case 15:
                    canAddTeamCheckPoint = true;
                    break;
                case 26:
                    canAddTeamPersona = true;
                    break;
            }

        }
    }


    /**
     * Offline shows the network dialog. Online shows a confirmation whose OK runs
     * deleteTeamListener. No dialog appears when parentActivity is null.
     */
    public void DeleteTeam() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            if (parentActivity != null) {
                AlertDialogUtil.getInstance().showMessage(parentActivity,
                        getString(R.string.delete_space) + functionLabel, String.format(getString(R.string.delete_message),functionsLabel),
                        getString(R.string.ok), deleteTeamListener, getString(R.string.CANCEL), null);
            }
        }
    }


    /**
     * Called after a delete is confirmed. Does nothing without parentActivity.
     */
    public void updateTeamList() {

        if (parentActivity != null) {
            // From the org chart the team is deleted through the API. Otherwise the back stack is
            // rewound and the team list is rebuilt from the arguments this screen received.
            if (HomeActivity.isFromOrgChart) {
                if (NetworkReceiver.getInstance().isOnline()) {

                    if (isAdded()) ((HomeActivity) getActivity()).showDialog();

                    deleteTeamWebApi(3, team);

                } else {
                    if (getView() != null)
                        Snackbar.make(getView(), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                // Two entries are popped before the list is pushed, so back from the list skips
                // this screen and the entry below it.
                for (int i = 0; i < 2; i++) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                }

                Bundle bundle = new Bundle();

                // A non-zero beneficiaryId selects the beneficiary-scoped list. Otherwise team and
                // label arguments are passed. argsReceived must be set before this runs.
                if (argsReceived.getInt("beneficiaryId") != 0) {
                    bundle.putInt("beneficiaryId", argsReceived.getInt("beneficiaryId"));
                    bundle.putString("beneficiaryName", argsReceived.getString("beneficiaryName"));
                    bundle.putString("functionLabel", functionLabel);
                    bundle.putString("functionsLabel", functionsLabel);
                } else {
                    bundle.putInt("teamId", argsReceived.getInt("teamId"));
                    bundle.putString("teamName", argsReceived.getString("teamName"));
                    bundle.putString("beneficiaryName", argsReceived.getString("beneficiaryName"));
                    bundle.putString("functionLabel", functionLabel);
                    bundle.putString("functionsLabel", functionsLabel);
                    bundle.putString("functionOwnerLabel",functionOwnerLabel);
                    bundle.putInt("id",labelGroupId);
                }

                // The team position travels under the key "User".
                bundle.putInt("User", argsReceived.getInt("teamPosition"));

                if (isAdded()) {
                    AllTeamsFragment allTeamsFragment = new AllTeamsFragment();
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(allTeamsFragment, bundle, "AllProjects");
                }
            }
        }
    }

}
