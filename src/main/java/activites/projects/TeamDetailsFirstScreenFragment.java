package activites.projects;

import activites.AddKeyPointFragment;
import activites.AllFunctionParentsFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.checkPoints.AddCheckPointFragment;
import activites.expectation.AddExpectationFragment;
import activites.expectation.AllExpectationsFragment;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import animations.FloatingActionButtonLinear;
import animations.FloatingActionsMenuLinear;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Team;

import retrofit2.Call;
import uicomponents.CustomTextView;
import uicomponents.DotsLoader.DotsTextView;
import utils.GarnoRixSharedPreferencesManager;

/**
 * This is the team detail screen. It handles view clicks itself and receives the result of the
 * delete dialog through DeleteDialogFragment.DialogOnOptionsSelect.
 */
public class TeamDetailsFirstScreenFragment extends Fragment implements View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {

    Bundle argsReceived;
    View view;
    Activity parentActivity;
    ImageView thumb;
    private DotsTextView dots;
    CustomTextView lineProgress;
    TextView progressValue;
    TextView satisfactionValue;
    View overlayView;
    LinearLayout changeset_row;
    private LinearLayout request_row;
    LinearLayout external_project_options;
    private SeekBar progress;
    private SeekBar overall;
    private SeekBar satisfaction;
    LinearLayout risk_row;
    LinearLayout project_detail;
    LinearLayout issues_row;
    LinearLayout milestones_row;
    LinearLayout deliverables_row;
    CustomTextView checkPointsCountLabelTextView;
    CustomTextView checkPointsCountTextView;
    RelativeLayout checkPointsRelativeLayout;
    CustomTextView tacticsCountTextView;
    CustomTextView tacticsCountLabelTextView;
    LinearLayout tacticsLinearLayout;
    CustomTextView personasTextView;
    LinearLayout personasAvatarLayout;
    RelativeLayout personaRelativeLayout;
    LinearLayout objectivesLinearLayout;
    CustomTextView objectivesCountTextView;
    CustomTextView objectivesCountLabelTextView;
    CustomTextView keyPointsCountTextView;
    CustomTextView keyPointsCountLabelTextView;
    RelativeLayout keyPointsRelativeLayout;
    CustomTextView expectationBadgeCountTextView;
    FloatingActionButtonLinear teamView;
    FloatingActionButtonLinear objectiveView;
    FloatingActionButtonLinear tacticView;
    FloatingActionButtonLinear expectationView;
    FloatingActionButtonLinear keyPointView;
    FloatingActionButtonLinear checkPointView;
    FloatingActionsMenuLinear fab_linear;
    CustomTextView teamsCountTextView;
    RelativeLayout teamsRelativeLayout;
    CustomTextView teamsCountLabelTextView;
    LinearLayout expectationsLinearLayout;
    CustomTextView expectationsCountLabelTextView;
    CustomTextView expectationsCountTextView;
    AlertDialog.Builder addTacticOptionsDialog;
    CharSequence[] addTacticOptions;
    AlertDialog.Builder addFunctionOptionsDialog;
    CharSequence[] addFunctionOptions;
    AlertDialog.Builder addObjectiveOptionsDialog;
    CharSequence[] addObjectivesOptions;
    CustomTextView functionTypeTextView;
    LinearLayout functionTypeLinearLayout;
    CustomTextView ChangeRequestCount;
    CustomTextView IssueCount;
    CustomTextView RiskCount;

    Team team;
    CustomTextView teamNameTextView;
    private CustomTextView startDateTv;
    private CustomTextView endDateTv;
    private CustomTextView headertitle;
    int teamParentId;
    CustomTextView teamScore;
    CustomTextView teamCountry;
    private long mLastClickTime = 0;
    /**
     * Edit and delete rights start as false, so both stay refused until the allowed actions set
     * them.
     */
    private Boolean canEditTeam = false;
    private Boolean canDeleteTeam = false;
    TextView overallValue;

    NavigationView navigationView;
    TextView request_label;
    private Bundle argsToBeSentToKeyResult;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    Snackbar snackbar;
    private String teamObjectivesLable;
    private String functionOwnerLabel;
    private String measuresLabel;
    private String functionsLabel;
    private String functionLabel;
    private String beneficiariesLabel;
    private String expectationLabel;
    private String objectiveLabel;
    private String journyLable;
    private String journeysLabe;
    private String beneficiaryLabel;
    private String measureLabel;
    private String keyPointsLabel;
    private String keyPointLabel;
    private String checkPointLabel;
    private String checkPointsLabel;
    private String tacticLabel;
    private String tacticsLabel;
    private String indicatorLabel;
    private String indicatorsLabel;
    private String personasLable;
    private String personaLable;
    private String keyResultLabel;
    private String keyResultsLabel;
    private String objectivesLabel;
    private String expectationsLabel;
    private String teamObjectiveLabel;
    private int labelGroupId;
    private ArrayList<AllowedAction> teamAllowedActions;

    Call<Team> getTeamDetails;
    /**
     * A value of 0 is the default when no parent team or beneficiary id has been assigned.
     */
    int parentTeamId = 0;
    int parentBeneficiaryId = 0;
    /**
     * Every add permission starts as false. Each add listener shows ActionNotAuthorizedDialog
     * instead of opening a screen until its flag becomes true.
     */
    public Boolean canAddTeamExpectation = false;
    public Boolean canAddTeamObjective = false;
    public Boolean canAddTeamTactic = false;
    public Boolean canAddTeamSubTeam = false;
    public Boolean canAddTeamKeyPoint = false;
    public Boolean canAddTeamCheckPoint = false;
    public Boolean canAddTeamPersona = false;
    private ArrayList<String> longestStringArrayList = new ArrayList<>();
    private LinearLayout loadingProgressLayout;


    public TeamDetailsFirstScreenFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments bundle is attached here, so argsReceived holds nothing from this factory.
     */
    public static TeamDetailsFirstScreenFragment newInstance() {
        TeamDetailsFirstScreenFragment teamDetailsFirstScreenFragment = new TeamDetailsFirstScreenFragment();
        return teamDetailsFirstScreenFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Every click handled here is passed on unchanged to showPopup with the clicked view.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            showPopup(v);

        }
    };

    View.OnClickListener listenerFunctionHierarchy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // team must already be loaded when this is clicked, because its id is read with no
            // null check.
            bundle.putInt("teamId", team.getTeamId());
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), bundle);
        }
    };

    View.OnClickListener addNewTeamExpectationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamExpectation) {
                if(fab_linear!=null){
                    fab_linear.toggle();
                }
                // These static flags on HomeActivity are set before the delayed replacement, so
                // they already hold these values when AddExpectationFragment is created.
                HomeActivity.isExpectationAddedFromFAB = true;
                AllExpectationsFragment.isFromAllExpectationsScreen = false;
                // The screen change is posted 500 ms after the menu toggle, so isAdded is checked
                // again inside the runnable because the fragment may have been detached in the
                // meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        // team must be non-null when the runnable fires, or getTeamId throws.
                        bundle.putInt("teamId", team.getTeamId());
                        bundle.putString("teamName", team.getTeamName());
                        bundle.putString("teamOwnerName", team.getTeamLeadName());
                        bundle.putInt("teamOwnerId", team.getTeamLeaderUserId());
                        bundle.putString("expectationLabel", expectationLabel);
                        bundle.putString("expectationsLabel", expectationsLabel);
                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddExpectationFragment(), bundle, "AddExpectation");
                    }
                }, 500);

            } else {
                // A refused add never navigates and only shows the not-authorized dialog, and only
                // while the fragment is attached.
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };

    View.OnClickListener addNewTacticListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // addTacticOptionsDialog must be built before this listener can fire. This click shows
            // the builder as it is and checks no permission flag.
            addTacticOptionsDialog.show();
        }
    };

    View.OnClickListener addNewObjectiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamObjective) {
                // The menu is collapsed only when it is expanded. A plain toggle, as used
                // elsewhere, would open a menu that is already closed.
                if (fab_linear != null && fab_linear.isExpanded()) {
                    fab_linear.collapseFunction();
                }

                // This flag is set to false here, while the other add listeners set theirs to
                // true, and OpenKeyResultFragment runs at once with no delay.
                HomeActivity.isObjectiveAddedFromFAB = false;
                OpenKeyResultFragment();
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }


    };

    View.OnClickListener addNewTeamSubTeamListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // addFunctionOptionsDialog must be built before an allowed click reaches this line.
            if (canAddTeamSubTeam)
                addFunctionOptionsDialog.show();
            else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }


        }
    };

    View.OnClickListener addNewKeyPointListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamKeyPoint) {
                if(fab_linear!=null){
                    fab_linear.toggle();
                }
                HomeActivity.isKeyPointAddedFromFAB = true;
                // The bundle is built inside the runnable, so it carries the team and label values
                // held 500 ms after the click, not at the moment of the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("teamId", team.getTeamId());
                        bundle.putString("teamName", team.getTeamName());
                        bundle.putString("keyPointLabel", keyPointLabel);
                        bundle.putString("keyPointsLabel", keyPointsLabel);
                        bundle.putString("measureLabel", measureLabel);
                        bundle.putString("measuresLabel", measuresLabel);
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("teamOwnerName", team.getTeamLeadName());
                        bundle.putInt("teamOwnerId", team.getTeamLeaderUserId());
                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddKeyPointFragment(), bundle, "AddKeyPoint");
                    }
                }, 500);

            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };

    View.OnClickListener addNewCheckPointListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamCheckPoint) {
                if(fab_linear!=null){
                    fab_linear.toggle();
                }
                HomeActivity.isCheckPointAddedFromFAB = true;
                // Same delayed pattern as the key point listener: the menu is toggled, the static
                // flag is set, and the fragment is replaced on the back stack only if still added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("teamId", team.getTeamId());
                        bundle.putString("teamName", team.getTeamName());
                        bundle.putString("checkPointLabel", checkPointLabel);
                        bundle.putString("checkPointsLabel", checkPointsLabel);
                        bundle.putString("functionLabel", functionLabel);
                        bundle.putString("teamOwnerName", team.getTeamLeadName());
                        bundle.putInt("teamOwnerId", team.getTeamLeaderUserId());
                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddCheckPointFragment(), bundle, "AddCheckPoint");
                    }
                }, 500);

            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };

    /**
     * The delete confirmation is shown as a DeleteDialogFragment under the tag
     * "fragment_delete_dialog". This fragment is passed as the DialogOnOptionsSelect callback, so
     * the chosen option comes back here.
     */
    DialogInterface.OnClickListener deleteTeamListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int i) {
            // getActivity() is dereferenced without an isAdded check, so this listener may run
            // only while the fragment is attached.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DeleteDialogFragment dialogFragment = DeleteDialogFragment.newInstance("delete Dialog", TeamDetailsFirstScreenFragment.this, functionLabel);
            dialogFragment.show(fm, "fragment_delete_dialog");
        }
    };


}
