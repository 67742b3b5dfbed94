/*
 * Shows the dashboard for one team, whose id comes from the "IdTeam" argument. The view opens
 * hidden while three requests start: team details, a progress score and organization details. A
 * successful details load fills the bars, dates, persona avatars and count cards. It also resolves
 * label texts for the team's label group, turns allowed-action ids into add permissions, and then
 * sets up the host activity's floating add menu and toolbar. Card taps, menu items and dialog
 * choices read the shared team, label strings and permission flags at click time. They build
 * argument bundles and navigate through the HomeActivity host, usually only when the network is
 * reported online. Deleting a team runs in order: a popup entry, a confirmation dialog, a password
 * dialog, a credential check, and then either a delete request or a rebuilt team list.
 */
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
import activites.AddObjectiveFragment;
import activites.AddTacticFragment;
import activites.AllCheckPointsFragment;
import activites.AllDeliverablesFragment;
import activites.AllKeyPointsFragment;
import activites.AllObjectivesFragment;
import activites.AllTacticsFragment;
import activites.AllTeamsFragment;
import activites.AssignExternalUserFragment;
import activites.CascadeIndicatorSelectionFragment;
import activites.ESPActivityDrawer;
import activites.LoginActivity;
import activites.OrganizationItemSelectionFragment;
import activites.RollUpTypeListFragment;
import activites.personas.AllPersonaFragment;
import activites.projectextras.ProjectAllInOneChangeRequestFragment;
import activites.projectextras.ProjectAllInOneIssuesFragment;
import activites.projectextras.ProjectAllInOneRiskFragment;
import activites.userStories.AllUserStoriesFragment;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garnorix.engpro.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java8.util.stream.StreamSupport;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import pojo.DashboardProgress;
import pojo.Definitions;
import pojo.DummyTeam;
import pojo.EspDefinationDAO;
import pojo.EspResponseDAO;
import pojo.EspSetttingDAO;
import pojo.EspextraInfo1DAO;
import pojo.EspextraInfo2DAO;
import pojo.ExternalUser;
import pojo.GetOrganizationalDetailsModel;
import pojo.Login;
import pojo.SearchableFields;
import pojo.SearchableValues;
import pojo.TeamDoAction;
import pojo.User;
import rest.RestClient;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CircleTransform;
import uicomponents.CustomToast;
import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.DimentionUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * This is the team detail screen. It handles view clicks itself and receives the result of the
 * delete dialog through DeleteDialogFragment.DialogOnOptionsSelect.
 *
 * Team summary screen. It shows counts per section, opens the add-function and add-objective
 * flows, and runs the move, edit and delete actions allowed for the team.
 *
 * Team details screen. It assumes its host is always a HomeActivity, because every navigation and
 * dialog call casts getActivity() to it. Network-dependent actions show the host's offline dialog
 * instead of navigating.
 *
 * The first screen shown when a team is opened. Lets the user drill into the
 * team's sub-resources: objectives, tactics, key points, personas,
 * check-points and teams.
 *
 * Dashboard for a single team. getAllTeamDetailsWebApi fetches the team and resolves the label
 * texts for its label group and layout direction. It then fills the count cards and wires the rows
 * and the add-tactic dialog.
 *
 * Shows a team's progress, overall and satisfaction bars, its persona avatars, and handles team
 * deletion from the dashboard.
 *
 * Team details screen. It handles the password dialog's buttons and can delete the team, then
 * return to the previous screen.
 */
public class TeamDetailsFirstScreenFragment extends Fragment implements View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {

    /**
     * Arguments read once in onCreateView. "IdTeam" selects the team to load. "teamId",
     * "beneficiaryId", "beneficiaryName", "teamName" and "teamPosition" are read later, when
     * opening the edit screen, adding a cascaded tactic or rebuilding the team list after a
     * verified delete. It is assigned only inside the attached-host branch of onCreateView, so it
     * stays null if that branch is skipped.
     */
    Bundle argsReceived;
    View view;
    /**
     * Host activity captured in onAttach and cleared in onDetach. Many asynchronous callbacks test
     * it for null before touching the host, so a response that arrives after detach skips the host
     * work. Every place that casts it to HomeActivity relies on the host being that class.
     */
    Activity parentActivity;
    /**
     * Marker image that setThumbLocation moves along the overall bar to the elapsed-time point.
     * setUpDashboardData switches its GradientDrawable fill between transparent and white.
     */
    ImageView thumb;
    /**
     * Animated dots shown inside loadingProgressLayout while the progress score request is in
     * flight. They are started just before that call and stopped in its response handler.
     */
    private DotsTextView dots;
    CustomTextView lineProgress;
    TextView progressValue;
    TextView satisfactionValue;
    /**
     * Overlay view that belongs to the host layout, not to this fragment's view. It fades in
     * behind the expanded floating menu and, while shown, collapses the menu on any touch.
     * onDestroyView hides it and drops the reference.
     */
    View overlayView;
    LinearLayout changeset_row;
    private LinearLayout request_row;
    /**
     * Container for the deliverables, milestones and project-detail rows. It is shown only when
     * the loaded team has a non-empty external project id.
     */
    LinearLayout external_project_options;
    /**
     * Three display-only bars. progress shows the score from the progress endpoint. overall shows
     * the team's overall value, with elapsed project time as its secondary progress. satisfaction
     * shows the team's satisfaction value. onCreateView gives each one a touch listener that
     * consumes every event.
     */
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
    /**
     * Add buttons that live in the host activity's floating menu. Their titles start from
     * ConstantsUtil defaults and are replaced with label-group texts once the team loads.
     * AddFloatingActionButtonOptions sets each one's visibility from the matching permission flag.
     */
    FloatingActionButtonLinear teamView;
    FloatingActionButtonLinear objectiveView;
    FloatingActionButtonLinear tacticView;
    FloatingActionButtonLinear expectationView;
    FloatingActionButtonLinear keyPointView;
    FloatingActionButtonLinear checkPointView;
    /**
     * The host's floating add menu. It is looked up only in AddFloatingActionButtonOptions, so it
     * is null until a team has loaded and null again after onDestroyView. Most listeners check it
     * for null before toggling or collapsing it.
     */
    FloatingActionsMenuLinear fab_linear;
    CustomTextView teamsCountTextView;
    RelativeLayout teamsRelativeLayout;
    CustomTextView teamsCountLabelTextView;
    LinearLayout expectationsLinearLayout;
    CustomTextView expectationsCountLabelTextView;
    CustomTextView expectationsCountTextView;
    /**
     * Builders for the three add dialogs. The tactic one is rebuilt after each successful load,
     * the function one by setupAddTeam, and the objective one by AddContentPart. The floating menu
     * becomes visible in the same load callback that creates them, so its buttons are only
     * reachable once the builders exist.
     */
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

    /**
     * The team whose details are being displayed.
     *
     * Set by a successful load with a body. The row listeners and dialog actions read it at click
     * time.
     */
    Team team;
    CustomTextView teamNameTextView;
    private CustomTextView startDateTv;
    private CustomTextView endDateTv;
    private CustomTextView headertitle;
    /**
     * Team id from the "IdTeam" argument. It drives the details and progress requests and is sent
     * as "teamId" in the move, link-function and user-stories bundles, and as the parent-id extra
     * of the edit screen. It is 0 when the argument is absent, because Bundle.getInt defaults to
     * 0.
     */
    int teamParentId;
    CustomTextView teamScore;
    CustomTextView teamCountry;
    /**
     * SystemClock.elapsedRealtime value of the last accepted add-function choice. Any choice made
     * within 1000 ms of it is dropped. It starts at 0, so the first tap always passes.
     */
    private long mLastClickTime = 0;
    /**
     * Permission flags for the popup's edit/move and delete entries. Both start false and are set
     * true when the team's allowed actions contain the matching id. Nothing in this class sets
     * them back to false.
     */
    private Boolean canEditTeam = false;
    private Boolean canDeleteTeam = false;
    TextView overallValue;

    NavigationView navigationView;
    TextView request_label;
    /**
     * Bundle built by OpenKeyResultFragment for the user-stories screen. It is replaced with a
     * fresh Bundle on each call.
     */
    private Bundle argsToBeSentToKeyResult;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    Snackbar snackbar;
    /**
     * Label texts for the team's label group, all null until a successful details load resolves
     * them through the host's updateStringResources. Bundles, dialog titles and toolbar text built
     * later read whatever values these hold at that moment.
     */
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
    //data
    /**
     * Forwarded as "idLabel" to personas and as "id" to teams.
     *
     * Parsed from the label group response and passed on as "id" to AllTeamsFragment for
     * navigation-type teams.
     */
    private int labelGroupId;
    /**
     * Allowed actions taken from the loaded team by checkChildAllowedActions, which casts the
     * body's list to ArrayList.
     */
    private ArrayList<AllowedAction> teamAllowedActions;

    /**
     * Kept so onDestroyView can cancel the details request if the view goes away before it
     * answers.
     */
    Call<Team> getTeamDetails;
    /**
     * A value of 0 is the default when no parent team or beneficiary id has been assigned.
     *
     * Filled from the loaded team: parentTeamId when it has a parent team, otherwise
     * parentBeneficiaryId. Neither is reset between loads.
     */
    int parentTeamId = 0;
    int parentBeneficiaryId = 0;
    /**
     * Add permissions set by checkChildAllowedActions from allowed-action ids: 8 expectation, 9
     * tactic, 10 objective, 11 sub-team, 14 key point, 15 check-point, 26 persona. They gate the
     * add listeners and the visibility of the floating menu and its buttons. Once set true, a flag
     * stays true for this instance.
     */
    public Boolean canAddTeamExpectation = false;
    public Boolean canAddTeamObjective = false;
    public Boolean canAddTeamTactic = false;
    public Boolean canAddTeamSubTeam = false;
    public Boolean canAddTeamKeyPoint = false;
    public Boolean canAddTeamCheckPoint = false;
    public Boolean canAddTeamPersona = false;
    /**
     * Holds the six singular labels so that the longest one can size the floating menu's right
     * margin. It is recreated on every AddFloatingActionButtonOptions call.
     */
    private ArrayList<String> longestStringArrayList = new ArrayList<>();
    /**
     * Row holding the dots loader, visible while the progress request runs. The progress
     * percentage text is hidden during that time and shown again when the response arrives.
     */
    private LinearLayout loadingProgressLayout;


    public TeamDetailsFirstScreenFragment() {
        // Required empty public constructor
    }

    /**
     * Returns an instance with no arguments. The caller must set a bundle with "IdTeam" before the
     * fragment is shown, because onCreateView reads it from getArguments().
     */
    public static TeamDetailsFirstScreenFragment newInstance() {
        return new TeamDetailsFirstScreenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Click handler for the host's function overflow button, attached in AddToolBarPart. It opens
     * the team context popup built by showPopup.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            showPopup(v);

        }
    };

    /**
     * Attached to the host's hierarchy button in AddToolBarPart. It opens
     * AllFunctionParentsFragment with the loaded team's id, so it needs the team field to be set.
     */
    View.OnClickListener listenerFunctionHierarchy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("teamId", team.getTeamId());
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), bundle);
        }
    };

    /**
     * Floating-menu expectation add. Without canAddTeamExpectation it only shows the host's
     * not-authorized dialog. With it, it toggles the menu, raises
     * HomeActivity.isExpectationAddedFromFAB and clears
     * AllExpectationsFragment.isFromAllExpectationsScreen. It then opens AddExpectationFragment
     * under tag "AddExpectation", passing the team id, name, lead and expectation labels.
     */
    View.OnClickListener addNewTeamExpectationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamExpectation) {
                if(fab_linear!=null){
                    fab_linear.toggle();
                }
                HomeActivity.isExpectationAddedFromFAB = true;
                AllExpectationsFragment.isFromAllExpectationsScreen = false;
                // The navigation is posted 500 ms after the menu toggle. isAdded is checked again
                // inside because the fragment can be detached during that delay. The bundle reads
                // team and the labels when the runnable fires, not when the button was tapped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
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
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };

    /**
     * Shows the tactic dialog without a permission check here. Each choice inside that dialog
     * tests canAddTeamTactic itself and shows the not-authorized dialog when it is false.
     */
    View.OnClickListener addNewTacticListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addTacticOptionsDialog.show();
        }
    };

    /**
     * Floating-menu objective add. It collapses the menu if expanded, clears
     * HomeActivity.isObjectiveAddedFromFAB, and opens the user-stories screen through
     * OpenKeyResultFragment, the same path as tapping the objectives card.
     */
    View.OnClickListener addNewObjectiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamObjective) {
                if (fab_linear != null && fab_linear.isExpanded()) {
                    fab_linear.collapseFunction();
                }

                HomeActivity.isObjectiveAddedFromFAB = false;
                OpenKeyResultFragment();
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }


    };

    /**
     * Floating-menu sub-team add. It shows the function dialog built by setupAddTeam when
     * canAddTeamSubTeam is set, and the host's not-authorized dialog otherwise.
     */
    View.OnClickListener addNewTeamSubTeamListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamSubTeam)
                addFunctionOptionsDialog.show();
            else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }


        }
    };

    /**
     * Key point add. It follows the same toggle, static flag and 500 ms delay pattern as the
     * expectation add. AddKeyPointFragment, under tag "AddKeyPoint", receives the key point,
     * measure, key result and objective labels plus the team lead's name and id.
     */
    View.OnClickListener addNewKeyPointListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamKeyPoint) {
                if(fab_linear!=null){
                    fab_linear.toggle();
                }
                HomeActivity.isKeyPointAddedFromFAB = true;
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

    /**
     * Check-point add, using the same pattern. AddCheckPointFragment, under tag "AddCheckPoint",
     * receives the check-point labels, functionLabel and the team lead.
     */
    View.OnClickListener addNewCheckPointListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (canAddTeamCheckPoint) {
                if(fab_linear!=null){
                    fab_linear.toggle();
                }
                HomeActivity.isCheckPointAddedFromFAB = true;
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
     * Runs from the first delete confirmation created in DeleteTeam. It opens DeleteDialogFragment
     * with this fragment as its DialogOnOptionsSelect callback, which is how the dialog's buttons
     * reach onDialogPositiveClick and onDialogNegativeClick below. functionLabel is passed as the
     * third argument.
     */
    DialogInterface.OnClickListener deleteTeamListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int i) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DeleteDialogFragment dialogFragment = DeleteDialogFragment.newInstance("delete Dialog", TeamDetailsFirstScreenFragment.this, functionLabel);
            dialogFragment.show(fm, "fragment_delete_dialog");
        }
    };

    /**
     * Inflates the dashboard, wires the display-only bars and the host's floating buttons, and
     * starts three requests: team details (only when online and attached), progress and
     * organization details. The root is kept invisible with alpha 0 until the details response
     * reveals it, so partly filled content is not seen.
     */
    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_team_dashboard, container, false);
        // Only the non-navigation branch of the details response sets the view to VISIBLE and
        // alpha 1. A navigation-type team or a failed load leaves it hidden.
        view.setVisibility(view.INVISIBLE);
        view.setAlpha(0);

        personasTextView = (CustomTextView) view.findViewById(R.id.persona_count_label_text_view);

        RiskCount = (CustomTextView) view.findViewById(R.id.RiskCount);
        IssueCount = (CustomTextView) view.findViewById(R.id.IssueCount);
        startDateTv = (CustomTextView) view.findViewById(R.id.tv_start_date);
        endDateTv = (CustomTextView) view.findViewById(R.id.tv_end_date);
        ChangeRequestCount = (CustomTextView) view.findViewById(R.id.ChangeRequestCount);

        personasAvatarLayout = (LinearLayout) view
                .findViewById(R.id.relative_layout_personas);

        loadingProgressLayout = (LinearLayout) view.findViewById(R.id.linear_loading_layout);

        request_row = (LinearLayout) view.findViewById(R.id.request_row);
        request_label = (TextView) view.findViewById(R.id.request_label);
        deliverables_row = (LinearLayout) view.findViewById(R.id.deliverables_row);
        risk_row = (LinearLayout) view.findViewById(R.id.risk_row);
        changeset_row = (LinearLayout) view.findViewById(R.id.changeset_row);
        issues_row = (LinearLayout) view.findViewById(R.id.issues_row);
        project_detail = (LinearLayout) view.findViewById(R.id.project_detail);
        milestones_row = (LinearLayout) view.findViewById(R.id.milestones_row);
        external_project_options = (LinearLayout) view.findViewById(R.id.external_project_options);
        thumb = (ImageView) view.findViewById(R.id.iv_loc_thumb);
        dots = (DotsTextView) view.findViewById(R.id.dots);
        progress = (SeekBar) view.findViewById(R.id.sb_progress);

        progressValue = (TextView) view.findViewById(R.id.tv_sb_progress_value);
        // The seek bars only display values; swallow touches so the user can't drag them.
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        overall = (SeekBar) view.findViewById(R.id.sb_overall);
        overallValue = (TextView) view.findViewById(R.id.tv_sb_overall_value);
        overall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        satisfaction = (SeekBar) view.findViewById(R.id.sb_satisfaction);

        satisfactionValue = (TextView) view.findViewById(R.id.tv_sb_satisfication_value);
        satisfaction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        headertitle = (CustomTextView) view.findViewById(R.id.header_title);

        // parentActivity is set in onAttach, which runs before onCreateView, so this block
        // normally runs. The floating buttons and the overlay are found on the host because they
        // belong to its layout rather than to this fragment's view.
        if (parentActivity != null) {
            overlayView = parentActivity.findViewById(R.id.overlay);
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
            checkPointView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_check_point);
            keyPointView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_key_point);
            teamView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_team);
            tacticView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_tactic);
            objectiveView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_objective);
            expectationView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_expectation);

            // Default titles from ConstantsUtil. The details response overwrites them with texts
            // for the team's label group.
            checkPointView.setTitle(ConstantsUtil.getInstance().CheckPoint);
            keyPointView.setTitle(ConstantsUtil.getInstance().KeyPoint);
            teamView.setTitle(ConstantsUtil.getInstance().Function);
            tacticView.setTitle(ConstantsUtil.getInstance().Tactic);
            objectiveView.setTitle(ConstantsUtil.getInstance().TeamObjective);
            expectationView.setTitle(ConstantsUtil.getInstance().Expectation);

            checkPointView.setOnClickListener(addNewCheckPointListener);
            keyPointView.setOnClickListener(addNewKeyPointListener);
            teamView.setOnClickListener(addNewTeamSubTeamListener);
            tacticView.setOnClickListener(addNewTacticListener);
            objectiveView.setOnClickListener(addNewObjectiveListener);
            expectationView.setOnClickListener(addNewTeamExpectationListener);

            navigationView = (NavigationView) parentActivity.findViewById(R.id.nav_view_left);

            // When offline, the details request is skipped and the view stays invisible. The
            // progress and organization requests below still run, because they sit outside this
            // check.
            argsReceived = getArguments();
            teamParentId = argsReceived.getInt("IdTeam");

            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                // getting all teams corresponding teamId.
                getAllTeamDetailsWebApi(teamParentId);
            }
        }
        getTeamProgressWebApi(teamParentId);

        getOrganizationDetailsWebApi();

        // The ESP request row is shown only when ConstantsUtil.IsESP is set and the stored user
        // role is 0. Both the row and its label open ESPActivityDrawer with a DummyTeam that
        // carries only the loaded team's id under "teamclass", so a tap needs the team to be
        // loaded.
        if (ConstantsUtil.IsESP && garnoRixSharedPreferencesManager.getUserRole() == 0) {
            request_row.setVisibility(View.VISIBLE);
            request_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ESPActivityDrawer.class);
                    Bundle bundle = new Bundle();
                    DummyTeam team = new DummyTeam();
                    team.setTeamId(TeamDetailsFirstScreenFragment.this.team.getTeamId());
                    bundle.putSerializable("teamclass", team);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            request_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ESPActivityDrawer.class);
                    Bundle bundle = new Bundle();
                    DummyTeam team = new DummyTeam();
                    team.setTeamId(TeamDetailsFirstScreenFragment.this.team.getTeamId());
                    bundle.putSerializable("teamclass", team);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else {
            request_row.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Fetches the default ESP option, passing 3 to APIHelper.enqueueWithRetry, and does nothing
     * when offline. The valueTitle, extraFields1 and extraFields2 strings are each parsed with
     * Gson in their own try block, so one malformed field leaves only that part null. The
     * assembled EspDefinationDAO is stored on the ConstantsUtil singleton.
     */
    public void LoadEspSettigs() {
        if (NetworkReceiver.getInstance().isOnline()) {
            Call<EspResponseDAO> espresponse = RestClient.getClient().GetDefaultEspOption(parentActivity.getIntent().getExtras().getString("accessToken"));
            APIHelper.enqueueWithRetry(espresponse, 3,new Callback<EspResponseDAO>() {
                @Override
                public void onResponse(Call<EspResponseDAO> call, Response<EspResponseDAO> response) {
                    if (response.isSuccessful() && response != null && response.body() != null && response.body() != null) {
                        EspSetttingDAO espSetttingDAO = null;
                        try {
                            espSetttingDAO = new Gson().fromJson(response.body().getValueTitle(), EspSetttingDAO.class);
                        } catch (Exception ex) {
                        }
                        EspextraInfo1DAO info1DAO = null;
                        try {
                            info1DAO = new Gson().fromJson(response.body().getExtraFields1(), EspextraInfo1DAO.class);
                        } catch (Exception ex) {
                        }
                        List<EspextraInfo2DAO> info2daoList = null;
                        try {
                            // A TypeToken supplies the generic List<EspextraInfo2DAO> type, so
                            // Gson builds typed elements instead of plain maps.
                            info2daoList = new Gson().fromJson(response.body().getExtraFields2(), new TypeToken<List<EspextraInfo2DAO>>() {
                            }.getType());
                        } catch (Exception ex) {

                        }
                        try {
                            EspDefinationDAO espDefinationDAO = new EspDefinationDAO();
                            espDefinationDAO.setSettingId(response.body().getSettingId());
                            espDefinationDAO.setSettings(espSetttingDAO);
                            espDefinationDAO.setInfo1DAO(info1DAO);
                            espDefinationDAO.setInfo2DAO(info2daoList);

                            List<Definitions> definitionsList = new ArrayList<>();
                            // Builds one Definitions per extraFields2 entry, each with a single
                            // searchable field keyed "teamid" whose path is that entry's field
                            // key. For example, entries with definition ids 5 and 7 give two
                            // Definitions, both searchable by "teamid". A null or empty list, or a
                            // null first element, gives an empty definitions list.
                            if (info2daoList != null && info2daoList.size() > 0 && info2daoList.get(0) != null) {
                                if (info2daoList.get(0) != null && info2daoList.size() > 0) {
                                    for (EspextraInfo2DAO dao : info2daoList) {
                                        Definitions definitions = new Definitions();
                                        List<SearchableFields> searchableFieldsList = new ArrayList<>();
                                        definitions.setId(dao.getDefinitionID());
                                        SearchableFields searchableFields = new SearchableFields();
                                        searchableFields.setKey("teamid");

                                        searchableFields.setFieldPath(dao.getFieldKey());

                                        searchableFieldsList.add(searchableFields);
                                        definitions.setSearchableFields(searchableFieldsList);

                                        definitionsList.add(definitions);
                                    }
                                }
                            }
                            // One value keyed "teamid" pairs with every field built above. The key
                            // must stay equal to the one at line 263. It reads the team field, which
                            // the team details loaded before this call was made.
                            List<SearchableValues> searchableValuesList = new ArrayList<>();
                            SearchableValues searchableValues = new SearchableValues();
                            searchableValues.setKey("teamid");
                            searchableValues.setValue(team.getTeamId());
                            searchableValuesList.add(searchableValues);

                            espDefinationDAO.setDefinitions(definitionsList);
                            espDefinationDAO.setSearchableValues(searchableValuesList);

                            ConstantsUtil.getInstance().setEspDefinationDAO(espDefinationDAO);

                        } catch (Exception ex) {
                            Log.e("TAG", ex.getMessage().toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<EspResponseDAO> call, Throwable t) {
                    Log.e("TAG", t.getMessage().toString());
                }
            });
        }
    }

    /**
     * Sets the overall bar's secondary progress to the share of the project's start-to-due span
     * that has elapsed, counted in whole days. Example: a start 10 days ago and a due date 40 days
     * after the start give 10 / 40 * 100 = 25. Past the due date it is 100, and on or before the
     * start day it is 0. Both dates must be non-null.
     */
    private void calculateOverAll(Team team) {
        Date projectStartDate = team.getProjectStartDate();
        Date currentDate = new Date();
        Date projectDueDate = team.getProjectDueDate();

        long StartNdCurrentDiff = currentDate.getTime() - projectStartDate.getTime();
        // TimeUnit.toDays truncates, so a start 23 hours ago still counts as 0 days and falls to
        // the 0 branch.
        long diffInDaysStartNdCurrentDate = TimeUnit.MILLISECONDS.toDays(StartNdCurrentDiff);

        long StartNdEndDiff = projectDueDate.getTime() - projectStartDate.getTime();
        long diffInDaysStartNdEndDate = TimeUnit.MILLISECONDS.toDays(StartNdEndDiff);

        if (diffInDaysStartNdCurrentDate > 0 && diffInDaysStartNdCurrentDate <= diffInDaysStartNdEndDate) {
            // The float cast comes before the division. Integer division would give 0 for every
            // point inside the span, for example 10 / 40. The int cast at the setter drops the
            // fraction, so 33.3 becomes 33.
            float percentage = (float) diffInDaysStartNdCurrentDate / diffInDaysStartNdEndDate * 100;
            overall.setSecondaryProgress((int) percentage);
        } else if (diffInDaysStartNdCurrentDate > 0) {
            overall.setSecondaryProgress(100);
        } else {
            overall.setSecondaryProgress(0);
        }
        Log.v("def start and current", "" + diffInDaysStartNdCurrentDate);
        Log.v("def start and end", "" + diffInDaysStartNdEndDate);
    }

    /**
     * Binds the count cards, makes this fragment the click handler of every card, builds the
     * add-objective dialog and tints the edit button by the team's enabled state. The details
     * response calls it after team is set but before labels are resolved, so the captions here
     * come from ConstantsUtil defaults and are overwritten right after.
     */
    public void AddContentPart(View myView) {

        teamCountry = (CustomTextView) myView.findViewById(R.id.country_text_view);
        teamScore = (CustomTextView) myView.findViewById(R.id.score_text_view);
        expectationBadgeCountTextView = (CustomTextView) myView.findViewById(R.id.expectations_badge_count_text_view);
        expectationBadgeCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        expectationsCountTextView = (CustomTextView) myView.findViewById(R.id.expectations_count_text_view);
        objectivesCountTextView = (CustomTextView) myView.findViewById(R.id.objectives_count_text_view);
        tacticsCountTextView = (CustomTextView) myView.findViewById(R.id.tactics_count_text_view);
        teamsCountTextView = (CustomTextView) myView.findViewById(R.id.teams_count_text_view);
        teamsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        keyPointsCountTextView = (CustomTextView) myView.findViewById(R.id.key_points_count_text_view);
        keyPointsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        checkPointsCountTextView = (CustomTextView) myView.findViewById(R.id.check_points_count_text_view);
        checkPointsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
        expectationsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.expectations_count_label_text_view);
        objectivesCountLabelTextView = (CustomTextView) myView.findViewById(R.id.objectives_count_label_text_view);
        tacticsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.tactics_count_label_text_view);
        teamsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.functions_count_label_text_view);
        keyPointsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.key_points_count_label_text_view);
        checkPointsCountLabelTextView = (CustomTextView) myView.findViewById(R.id.check_points_count_label_text_view);
        expectationsCountLabelTextView.setText((ConstantsUtil.getInstance().Expectations));
        // The spaces around the objective and tactic captions are part of the displayed text.
        objectivesCountLabelTextView.setText(" " + ConstantsUtil.getInstance().TeamObjectives + " ");
        tacticsCountLabelTextView.setText("    " + ConstantsUtil.getInstance().Tactics + "    ");
        teamsCountLabelTextView.setText((ConstantsUtil.getInstance().Functions));
        keyPointsCountLabelTextView.setText((ConstantsUtil.getInstance().Sprints));
        checkPointsCountLabelTextView.setText((ConstantsUtil.getInstance().CheckPoints));

        functionTypeLinearLayout = (LinearLayout) myView.findViewById(R.id.linear_layout_function_type);

        // The header shows the team name, or " - " when there is no team, and the action bar title
        // is cleared. When offline, only a snackbar on the host drawer layout appears and the
        // header keeps its previous text.
        if (parentActivity != null) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (team != null) {
                    if (((HomeActivity) parentActivity).getSupportActionBar() != null) {
                        headertitle.setText(team.getTeamName());
                        ((HomeActivity) parentActivity).getSupportActionBar().setTitle(null);
                    }
                } else {
                    if (((HomeActivity) parentActivity).getSupportActionBar() != null) {
                        headertitle.setText(" - ");
                        ((HomeActivity) parentActivity).getSupportActionBar().setTitle(null);

                    }
                }
            } else
                Snackbar.make(parentActivity.findViewById(R.id.drawer_layout), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
        }

        teamsRelativeLayout = (RelativeLayout) myView.findViewById(R.id.teams_relative_layout);
        expectationsLinearLayout = (LinearLayout) myView.findViewById(R.id.expectations_linear_layout);
        objectivesLinearLayout = (LinearLayout) myView.findViewById(R.id.objectives_linear_layout);
        keyPointsRelativeLayout = (RelativeLayout) myView.findViewById(R.id.key_points_relative_layout);
        checkPointsRelativeLayout = (RelativeLayout) myView.findViewById(R.id.check_point_relative_layout);
        personaRelativeLayout = (RelativeLayout) myView.findViewById(R.id.persona_relative_layout);
        tacticsLinearLayout = (LinearLayout) myView.findViewById(R.id.tactics_linear_layout);

        // All seven cards share onClick below, which dispatches on the view id.
        teamsRelativeLayout.setOnClickListener(this);
        expectationsLinearLayout.setOnClickListener(this);
        objectivesLinearLayout.setOnClickListener(this);
        keyPointsRelativeLayout.setOnClickListener(this);
        checkPointsRelativeLayout.setOnClickListener(this);
        tacticsLinearLayout.setOnClickListener(this);
        personaRelativeLayout.setOnClickListener(this);

        // role 4 does not see the teams section
        if (garnoRixSharedPreferencesManager.getUser().getUserRole() == 4) {
            teamsRelativeLayout.setVisibility(View.GONE);
        }

        // setupAddTeam runs here with whatever functionLabel holds at this point. The details
        // response calls it again once the labels are resolved, which replaces this dialog
        // builder.
        if (isAdded()) {
            setupAddTeam();
            /*create an add item dialog*/
            addObjectivesOptions = new CharSequence[]{getString(R.string.create_new_function), getString(R.string.inherit_objective)};
            addObjectiveOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            addObjectiveOptionsDialog.setItems(addObjectivesOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int item) {
                    // Item 0 creates a new objective: it toggles the menu, raises
                    // isObjectiveAddedFromFAB and opens AddObjectiveFragment 500 ms later under
                    // tag "AddObjective". Item 1 opens AllObjectivesFragment at once with
                    // KEY_INHERITED_OBJECTIVE true and "User" -1. Both choices send the
                    // team-objective labels as "objectiveLabel" and "objectivesLabel".
                    if (item != 1) {
                        if (fab_linear != null)
                            fab_linear.toggle();
                        HomeActivity.isObjectiveAddedFromFAB = true;

                        /*delay fragment transaction*/
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("teamId", team.getTeamId());
                                bundle.putString("teamName", team.getTeamName());
                                bundle.putString("OwnerName", team.getTeamLeadName());
                                bundle.putString("teamOwnerName", team.getTeamLeadName());
                                bundle.putInt("teamOwnerId", team.getTeamLeaderUserId());
                                bundle.putString("objectiveLabel", teamObjectiveLabel);
                                bundle.putString("objectivesLabel", teamObjectivesLable);

                                if (isAdded()) {
                                    Fragment fragment = new AddObjectiveFragment();
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(fragment, bundle, "AddObjective");
                                }

                            }
                        };
                        handler.postDelayed(r, 500);

                    } else {
                        Bundle b = new Bundle();
                        b.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                        b.putInt("teamId", team.getTeamId());
                        b.putString("teamName", team.getTeamName());
                        b.putString("teamOwnerName", team.getTeamLeadName());
                        b.putInt("teamOwnerId", team.getTeamLeaderUserId());
                        b.putInt("User", -1);
                        b.putString("objectiveLabel", teamObjectiveLabel);
                        b.putString("objectivesLabel", teamObjectivesLable);
                        b.putString("keyResultLabel", keyResultLabel);
                        b.putString("keyResultsLabel", keyResultsLabel);
                        Fragment fragment = new AllObjectivesFragment();
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(fragment, b);
                    }
                }
            });
        }

        ImageButton beneficiaryOrTeamDetailImageButton = (ImageButton) myView.findViewById(R.id.ib_beneficiary_or_team_detail);
        // The edit button is tinted with the primary colour for an enabled team and with
        // R.color.black40 otherwise. Tapping it opens the edit screen through openEditTeamView.
        if (team.isTeamEnabled()) {
            beneficiaryOrTeamDetailImageButton.setColorFilter(ContextCompat.getColor(getActivity(), com.valrelia.R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            beneficiaryOrTeamDetailImageButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black40), android.graphics.PorterDuff.Mode.SRC_IN);

        }
        beneficiaryOrTeamDetailImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAdded())
                    openEditTeamView();
            }
        });

    }

    private void showProjectOptionsPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        popup.getMenuInflater().inflate(R.menu.project_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        MenuItem menuItem = null;

        for (int i = 0; i < menu.size(); i++) {
            menuItem = menu.getItem(i);
            ((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
        }

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_view_details:
                        openEditTeamView();
                        break;
                    case R.id.action_share_project:
                        Fragment frag = new AssignExternalUserFragment();
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(frag, null);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    //function for inserting functions
    private void setupAddTeam() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                addFunctionOptions = new CharSequence[]{getString(R.string.create_new_function_1) + " " + functionLabel + " " + getString(R.string.create_new_function_2), getString(R.string.link_to_existing_function_1) + " " + functionLabel + " " + getString(R.string.link_to_existing_function_2)};
            } else {
                addFunctionOptions = new CharSequence[]{getString(R.string.create_new_function) + " " + functionLabel, getString(R.string.link_to_existing_function) + " " + functionLabel};

            }
        } else {
            addFunctionOptions = new CharSequence[]{getString(R.string.create_new_function) + " " + functionLabel, getString(R.string.link_to_existing_function) + " " + functionLabel};
        }

        addFunctionOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        addFunctionOptionsDialog.setTitle(getString(R.string.add_function) + " " + functionLabel);
        addFunctionOptionsDialog.setItems(addFunctionOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Debounce for the dialog choices. With accepted taps at 5000 ms, a tap at 5600 ms
                // is dropped (600 < 1000). A tap at 6100 ms is accepted and becomes the new
                // reference, because the timestamp moves only on accepted taps.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    // Not enough time has passed, ignore the click.
                    return;
                }
                // Update the timestamp
                mLastClickTime = SystemClock.elapsedRealtime();
                // Item 1 opens OrganizationItemSelectionFragment in "isSearchForLinkFunction" mode
                // for teamParentId. Item 0 raises isTeamAddedFromFAB, toggles the menu and, 500 ms
                // later, clears RollUpTypeListFragment.rollupModels. It then opens AddTeamFragment
                // with the team, function labels and labelGroupId.
                if (item == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ItemType", "isSearchForLinkFunction");
                    bundle.putInt("teamId", teamParentId);
                    Fragment fragment = new OrganizationItemSelectionFragment();
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(fragment, bundle);
                } else  {
                    HomeActivity.isTeamAddedFromFAB = true;

                    if (fab_linear != null) {
                        fab_linear.toggle();
                    }
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("teamId", team.getTeamId());
                            bundle.putString("teamName", team.getTeamName());
                            bundle.putString("functionOwnerLabel", functionOwnerLabel);
                            bundle.putString("functionLabel", functionLabel);
                            bundle.putInt("id", labelGroupId);
                            RollUpTypeListFragment.rollupModels = null;
                            Fragment fragment = AddTeamFragment.newInstance();
                            fragment.setArguments(bundle);
                            // Uses parentActivity's fragment manager directly. It replaces the
                            // container with tag "AddTeam", adds the entry to the back stack, and
                            // uses the same enter, exit and pop animations as the other
                            // transactions here.
                            FragmentManager fragmentManager = ((HomeActivity) parentActivity).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                            fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, fragment, "AddTeam");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    };
                    handler.postDelayed(r, 500);

                }
            }
        });
    }

    /**
     * Sets the host toolbar for this screen: empty title and subtitle, centre text showing
     * functionLabel, start drawer unlocked, end drawer locked closed, and right image hidden. The
     * overflow and hierarchy buttons are hidden but still get their listeners. The back arrow runs
     * onBackButtonPressed. It is called after labels are resolved, so the centre text uses the
     * group's label.
     */
    public void AddToolBarPart() {
        if (parentActivity != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle("");
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("");
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(functionLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setOnClickListener(listenerFunctionHierarchy);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }

    }

    /**
     * Inflates the team context menu and applies the host's font to each item. Move, edit and
     * delete each scan the loaded team's allowed actions at click time, and return true so the
     * click counts as handled. Other ids return false.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.TOP);

        popup.getMenuInflater().inflate(R.menu.team_details_context_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        MenuItem menuItem = null;

        for (int i = 0; i < menu.size(); i++) {
            menuItem = menu.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
            }
        }

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Move uses the same permission flag as edit. The flag is tested after the
                    // whole loop, so one matching action anywhere in the list is enough.
                    case R.id.move_team:
                        /*move team*/
                        // action id 2 allows editing
                        for (AllowedAction allowedAction : team.getAllowedActions()) {
                            if (allowedAction.getActionID() == 2) {
                                canEditTeam = true;
                            }
                        }

                        if (canEditTeam)
                            moveTeam();
                        else if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        return true;
                    case R.id.edit_team:
                        for (AllowedAction allowedAction : team.getAllowedActions()) {
                            if (allowedAction.getActionID() == 2) {
                                canEditTeam = true;
                            }
                        }

                        if (canEditTeam)
                            openEditTeamView();
                        else if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        return true;
                    case R.id.delete_team:
                        // action id 3 allows deleting
                        for (AllowedAction allowedAction : team.getAllowedActions()) {
                            if (allowedAction.getActionID() == 3) {
                                canDeleteTeam = true;
                            }
                        }

                        if (canDeleteTeam)
                            DeleteTeam();
                        else if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        return true;
                    default:
                        return false;
                }

            }
        });
    }
    /**
     * When offline, only the host's network dialog appears. When online, the move picker opens.
     */
    private void moveTeam()
    {

        if(!NetworkReceiver.getInstance().isOnline())
        {
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
        }
        else
        {
            openMoveTeamView();
        }
    }
    /**
     * Opens OrganizationItemSelectionFragment in "isSearchForMoveFunction" mode along with the
     * current parent. Example: a team under parent team 12 sends parentTeamId 12, while a team
     * whose parentTeamId is 0 sends parentBeneficiaryId instead. Both values come from the latest
     * details load.
     */
    private void openMoveTeamView()
    {
        Bundle args = new Bundle();
        args.putString("ItemType","isSearchForMoveFunction");
        args.putInt("teamId",teamParentId);

        if(parentTeamId!=0)
        {
            args.putInt("parentTeamId",parentTeamId);
        }
        else
        {
            args.putInt("parentBeneficiaryId",parentBeneficiaryId);
        }
        args.putString("beneficiaryLabel",beneficiaryLabel);
        args.putString("functionLabel",functionLabel);

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new OrganizationItemSelectionFragment(), args);
    }

    /**
     * When offline, the back arrow only shows the network dialog and does not navigate. When
     * online, it first restores the toolbar colour. A press with the floating menu expanded just
     * collapses it, and only a press with the menu closed leaves through refreshPreviousScreens.
     */
    public void onBackButtonPressed()
    {
        if(!NetworkReceiver.getInstance().isOnline())
        {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();

        }
        else
        {
            ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(),true);
            if(fab_linear!=null&&fab_linear.isExpanded()){

                fab_linear.collapseFunction();
            }
            else {
                refreshPreviousScreens();
            }
        }
    }

    /**
     * Configures the host's floating add menu after a load: the right margin from the longest
     * label, a collapsed start, and per-item visibility from the permission flags. The details
     * response calls it after checkChildAllowedActions, so the flags already reflect the loaded
     * team.
     */
    public void AddFloatingActionButtonOptions() {

        if (parentActivity != null) {
            longestStringArrayList=new ArrayList<String> ();
            longestStringArrayList.add(checkPointLabel);
            longestStringArrayList.add(keyPointLabel);
            longestStringArrayList.add(functionLabel);
            longestStringArrayList.add(tacticLabel);
            longestStringArrayList.add(objectiveLabel);
            longestStringArrayList.add(expectationLabel);
            String longestString=StringCustomFunctions.getInstance().getLongestString(longestStringArrayList);
            fab_linear=(FloatingActionsMenuLinear)parentActivity.findViewById(R.id.fab_linear);

            float padding_length;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                int Direction=  getActivity().getResources().getConfiguration().getLayoutDirection();

                // Direction 1 is View.LAYOUT_DIRECTION_RTL and makes the margin negative. The
                // right margin is the character count × 5.5 dp converted to pixels, and the bottom
                // margin is 16 dp. Example: a longest label of 10 characters gives a 55 dp right
                // margin, or −55 dp in right-to-left layouts.
                if(Direction==1)
                {
                    padding_length= -longestString.length();
                }
                else
                {
                    padding_length= longestString.length();
                }
            }
            else
            {
                padding_length= longestString.length();
            }
            ViewGroup.LayoutParams params = fab_linear.getLayoutParams();

            ((CoordinatorLayout.LayoutParams) params).setMargins(0,0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_length * 5.5f, getActivity().getResources().getDisplayMetrics())),Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getActivity().getResources().getDisplayMetrics())));
            fab_linear.setLayoutParams(params);
            fab_linear.setVisibility(View.VISIBLE);

            //check if menu is expanded then collapse it
            if (fab_linear.isExpanded()) {

                fab_linear.collapseFunction();
            }

            //check if user has add permission
            if(!canAddTeamObjective&&!canAddTeamTactic&&!canAddTeamSubTeam&&!canAddTeamKeyPoint&&!canAddTeamCheckPoint) {

                fab_linear.setVisibility(View.INVISIBLE);
            } else {
                fab_linear.setVisibility(View.VISIBLE);
            }

//check point
            if(canAddTeamCheckPoint)
            {
                checkPointView.setVisibility(View.VISIBLE);
            }
            else
            {
                checkPointView.setVisibility(View.GONE);

            }
//key point
            if(canAddTeamKeyPoint)
            {
                keyPointView.setVisibility(View.VISIBLE);
            }
            else
            {
                keyPointView.setVisibility(View.GONE);


            }

//sub team
            if(canAddTeamSubTeam)
            {
                teamView.setVisibility(View.VISIBLE);
            }
            else
            {
                teamView.setVisibility(View.GONE);


            }

//Tactic
            if(canAddTeamTactic)
            {
                tacticView.setVisibility(View.VISIBLE);
            }
            else
            {
                tacticView.setVisibility(View.GONE);


            }

//Obejctive
            if(canAddTeamObjective)
            {
                objectiveView.setVisibility(View.VISIBLE);
            }
            else
            {
                objectiveView.setVisibility(View.GONE);


            }

//Expectation
            if(canAddTeamExpectation)
            {
                expectationView.setVisibility(View.VISIBLE);
            }
            else
            {
                expectationView.setVisibility(View.GONE);


            }

            // Both callbacks close an open start drawer. Expanding fades the overlay from 0 to
            // 0.75 alpha over 300 ms and makes any touch on it collapse the menu. Collapsing hides
            // the overlay and removes that touch listener, so it stops consuming touches.
            fab_linear.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenuLinear.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    //close drawer gracefully
                    if (isAdded() &&((HomeActivity)getActivity()).drawer.isDrawerOpen(GravityCompat.START)) {

                        ((HomeActivity)getActivity()).drawer.closeDrawer(GravityCompat.START);
                    }

                    if(overlayView!=null) {
                        overlayView.setVisibility(View.VISIBLE);
                        ObjectAnimator fade = ObjectAnimator.ofFloat(overlayView, "alpha", 0.f, 0.75f);
                        fade.setDuration(300);
                        fade.start();
                        overlayView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                fab_linear.collapseFunction();
                                return true;
                            }
                        });
                    }
                }

                @Override
                public void onMenuCollapsed() {
                    //close drawer gracefully
                    if (isAdded() &&((HomeActivity)getActivity()).drawer.isDrawerOpen(GravityCompat.START)) {

                        ((HomeActivity)getActivity()).drawer.closeDrawer(GravityCompat.START);
                    }
                    if(overlayView!=null) {
                        overlayView.setVisibility(View.INVISIBLE);
                        overlayView.setOnTouchListener(null);
                    }
                }
            });
        }
    }

    /**
     * Shared handler for the seven dashboard cards. Each case first collapses an expanded floating
     * menu and clears the matching static "added from FAB" flag on HomeActivity; the persona case
     * has no flag. It then opens the list screen, which checks connectivity itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.check_point_relative_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }

                HomeActivity.isCheckPointAddedFromFAB =false;
                openCheckPointsView();

                break;
            case R.id.key_points_relative_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }

                HomeActivity.isKeyPointAddedFromFAB =false;
                openKeyPointsView();

                break;
            case R.id.objectives_linear_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                HomeActivity.isObjectiveAddedFromFAB =false;
                OpenKeyResultFragment();
                break;
            case R.id.persona_relative_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                openPersonaView();
                break;
            case R.id.tactics_linear_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                HomeActivity.isTacticAddedFromFAB =false;
                openTacticsView();
                break;
            case R.id.teams_relative_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                HomeActivity.isTeamAddedFromFAB =false;
                openTeamsView();
                break;
            case R.id.expectations_linear_layout:
                if(fab_linear!=null&&fab_linear.isExpanded()){

                    fab_linear.collapseFunction();
                }
                HomeActivity.isExpectationAddedFromFAB =false;
                openExpectationsView();
                break;
        }

    }

    /**
     * When offline, it shows the network dialog. When online, it builds a bundle with the team
     * parcelable, due date, lead, default goob and nearly every label, then replaces the container
     * with AllUserStoriesFragment under tag "AllUserStories" on the back stack. The objective keys
     * carry the team-objective labels.
     */
    private void OpenKeyResultFragment() {

        if(!NetworkReceiver.getInstance().isOnline())
        {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
        else
        {
            argsToBeSentToKeyResult = new Bundle();
            if(teamParentId!=0)
                argsToBeSentToKeyResult.putInt("teamId",teamParentId);

            argsToBeSentToKeyResult.putInt("teamId",team.getTeamId());
            argsToBeSentToKeyResult.putParcelable("team", team);
            argsToBeSentToKeyResult.putString("teamDueDate", team.getDueDate());
            argsToBeSentToKeyResult.putString("teamName", team.getTeamName());

            argsToBeSentToKeyResult.putString("teamOwnerName", team.getTeamLeadName());
            argsToBeSentToKeyResult.putInt("teamOwnerId", team.getTeamLeaderUserId());

            argsToBeSentToKeyResult.putInt("User",-1);

            argsToBeSentToKeyResult.putString("keyResultLabel", keyResultLabel);
            argsToBeSentToKeyResult.putString("headerTitle", team.getTeamName());
            argsToBeSentToKeyResult.putString("keyResultsLabel", keyResultsLabel);
            argsToBeSentToKeyResult.putString("measureLabel", measureLabel);
            argsToBeSentToKeyResult.putString("measuresLabel", measuresLabel);
            argsToBeSentToKeyResult.putString("objectiveLabel",teamObjectiveLabel);
            argsToBeSentToKeyResult.putString("objectivesLabel",teamObjectivesLable);
            argsToBeSentToKeyResult.putString("keyPointLabel",keyPointLabel);
            argsToBeSentToKeyResult.putString("keyPointsLabel",keyPointsLabel);
            argsToBeSentToKeyResult.putString("journeysLable",journeysLabe);
            argsToBeSentToKeyResult.putString("journeyLable",journyLable);
            argsToBeSentToKeyResult.putString("personasLable",personasLable);
            argsToBeSentToKeyResult.putString("personaLable",personaLable);
            argsToBeSentToKeyResult.putString("expectationLabel",expectationLabel);
            argsToBeSentToKeyResult.putString("expectationsLabel",expectationsLabel);
            argsToBeSentToKeyResult.putString("indicatorLabel",indicatorLabel);
            argsToBeSentToKeyResult.putString("indicatorsLabel",indicatorsLabel);
            argsToBeSentToKeyResult.putInt("User", -1);
            argsToBeSentToKeyResult.putParcelable("DEAFULT_GOOB", team.getDefaultGoob());


            if (isAdded()) {
                AllUserStoriesFragment allUserStoriesFragment=new AllUserStoriesFragment();
                allUserStoriesFragment.setArguments(argsToBeSentToKeyResult);

                getActivity().getSupportFragmentManager()
                        .beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, allUserStoriesFragment, "AllUserStories").addToBackStack(null).commit();
            }
        }
    }

    /**
     * Online only. It opens AllExpectationsFragment with the team id, name, lead and "User" -1,
     * plus the key result, tactic, indicator, measure, key point, check-point, objective,
     * expectation, journey and persona labels.
     */
    private void openExpectationsView()
    {

        if(!NetworkReceiver.getInstance().isOnline())
        {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
        else
        {
            Bundle args = new Bundle();
            args.putInt("teamId",team.getTeamId());
            args.putString("teamName", team.getTeamName());

            args.putString("teamOwnerName", team.getTeamLeadName());
            args.putInt("teamOwnerId", team.getTeamLeaderUserId());

            args.putInt("User",-1);

            args.putString("keyResultLabel", keyResultLabel);
            args.putString("keyResultsLabel", keyResultsLabel);
            args.putString("tacticLabel",tacticLabel);
            args.putString("tacticsLabel",tacticsLabel);
            args.putString("indicatorLabel",indicatorLabel);
            args.putString("indicatorsLabel",indicatorsLabel);
            args.putString("measureLabel", measureLabel);
            args.putString("measuresLabel", measuresLabel);
            args.putString("keyPointLabel",keyPointLabel);
            args.putString("keyPointsLabel",keyPointsLabel);
            args.putString("checkPointLabel",checkPointLabel);
            args.putString("checkPointsLabel",checkPointsLabel);
            args.putString("objectiveLabel", objectiveLabel);
            args.putString("objectivesLabel", objectivesLabel);
            args.putString("expectationLabel", expectationLabel);
            args.putString("expectationsLabel", expectationsLabel);
            args.putString("journeyLable",journyLable);
            args.putString("journeysLable",journeysLabe);
            args.putString("personasLable",personasLable);
            args.putString("personaLable",personaLable);

            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), args);


            }
        }
    }

	private void openObjectivesView()

	{
		if (NetworkReceiver.getInstance().isOnline()) {



			Bundle allObjectivesBundle = new Bundle();

			allObjectivesBundle.putInt("teamId",
					team.getTeamId());
			allObjectivesBundle.putString("teamName",
					team.getTeamName());
			allObjectivesBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allObjectivesBundle.putInt(
					"teamOwnerId",
					team.getTeamLeaderUserId());

			allObjectivesBundle.putInt("User", -1);
			allObjectivesBundle.putString(
					"keyResultLabel", keyResultLabel);
			allObjectivesBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allObjectivesBundle.putString(
					"tacticLabel", tacticLabel);
			allObjectivesBundle.putString(
					"tacticsLabel", tacticsLabel);
			allObjectivesBundle.putString(
					"indicatorLabel", indicatorLabel);
			allObjectivesBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allObjectivesBundle.putString(
					"measureLabel", measureLabel);
			allObjectivesBundle.putString(
					"measuresLabel", measuresLabel);
			allObjectivesBundle.putString(
					"keyPointLabel",
					keyPointLabel);
			allObjectivesBundle.putString(
					"keyPointsLabel",
					keyPointsLabel);
			allObjectivesBundle.putString(
					"checkPointLabel",
					checkPointLabel);
			allObjectivesBundle.putString(
					"checkPointsLabel",
					checkPointsLabel);
			allObjectivesBundle.putString(
					"objectiveLabel",
					objectiveLabel);
			allObjectivesBundle.putString(
					"objectivesLabel",
					objectivesLabel);
			allObjectivesBundle.putString(
					"expectationLabel",
					expectationLabel);
			allObjectivesBundle.putString(
					"expectationsLabel",
					expectationsLabel);

			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(
						new AllObjectivesFragment(), allObjectivesBundle);

			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	/**
	 * Online only. It opens AllTacticsFragment with the team parcelable, its start and due dates,
	 * the lead and "User" -1, plus the same label set used by the other list screens except
	 * journey and persona.
	 */
	private void openTacticsView() {
		if (NetworkReceiver.getInstance().isOnline()) {
			/**
			 * Open all team tactics.
			 *
			 */

			Bundle allTactisBundle = new Bundle();
			allTactisBundle.putString(
					"teamDueDate",
					team.getDueDate());
			allTactisBundle.putString(
					"teamStartDate",
					team.getStartDate());
			allTactisBundle.putInt("teamId",
					team.getTeamId());
			allTactisBundle.putParcelable(
					"team", team);
			allTactisBundle.putString("teamName",
					team.getTeamName());
			allTactisBundle.putInt("User", -1);

			allTactisBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allTactisBundle.putInt("teamOwnerId", team.getTeamLeaderUserId());

			allTactisBundle.putString(
					"keyResultLabel", keyResultLabel);
			allTactisBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allTactisBundle.putString(
					"tacticLabel", tacticLabel);
			allTactisBundle.putString(
					"tacticsLabel", tacticsLabel);
			allTactisBundle.putString(
					"indicatorLabel", indicatorLabel);
			allTactisBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allTactisBundle.putString(
					"measureLabel", measureLabel);
			allTactisBundle.putString(
					"measuresLabel", measuresLabel);
			allTactisBundle.putString(
					"keyPointLabel",keyPointLabel);
			allTactisBundle.putString(
					"keyPointsLabel",keyPointsLabel);
			allTactisBundle.putString(
					"checkPointLabel",checkPointLabel);
			allTactisBundle.putString(
					"checkPointsLabel",checkPointsLabel);
			allTactisBundle.putString(
					"objectiveLabel",objectiveLabel);
			allTactisBundle.putString(
					"objectivesLabel",objectivesLabel);
			allTactisBundle.putString(
					"expectationLabel",expectationLabel);
			allTactisBundle.putString(
					"expectationsLabel",expectationsLabel);
			allTactisBundle.putString(
					"teamStartDate",
					team.getStartDate());
			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(),
						allTactisBundle);
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	/**
	 * Online only. It opens AllKeyPointsFragment with the team parcelable and due date.
	 * "hasSignitury" is fixed to true here, whereas the edit screen gets a value computed from
	 * team members. The objective keys use the team-objective labels.
	 */
	private void openKeyPointsView() {
		if (NetworkReceiver.getInstance().isOnline()) {


			Bundle allKeyPointsBundle = new Bundle();

			allKeyPointsBundle.putString(
					"teamDueDate",
					team.getDueDate());
			allKeyPointsBundle.putParcelable(
					"team", team);
			allKeyPointsBundle.putInt("teamId",
					team.getTeamId());
			allKeyPointsBundle.putString("teamName",
					team.getTeamName());
			allKeyPointsBundle.putInt("User", -1);

			allKeyPointsBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allKeyPointsBundle.putInt(
					"teamOwnerId",
					team.getTeamLeaderUserId());

			allKeyPointsBundle.putString(
					"keyResultLabel", keyResultLabel);
			allKeyPointsBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allKeyPointsBundle.putString(
					"tacticLabel", tacticLabel);
			allKeyPointsBundle.putString(
					"tacticsLabel",
					tacticsLabel);
			allKeyPointsBundle.putString(
					"indicatorLabel", indicatorLabel);
			allKeyPointsBundle.putString(
					"indicatorsLabel", indicatorsLabel);
			allKeyPointsBundle.putString(
					"measureLabel",
					measureLabel);
			allKeyPointsBundle.putString(
					"measuresLabel",
					measuresLabel);
			allKeyPointsBundle.putString(
					"keyPointLabel",
					keyPointLabel);
			allKeyPointsBundle.putString(
					"keyPointsLabel",
					keyPointsLabel);
			allKeyPointsBundle.putString(
					"checkPointLabel",
					checkPointLabel);
			allKeyPointsBundle.putString(
					"checkPointsLabel",
					checkPointsLabel);
			allKeyPointsBundle.putString(
					"objectiveLabel",
					teamObjectiveLabel);
			allKeyPointsBundle.putString(
					"objectivesLabel",
					teamObjectivesLable);
			allKeyPointsBundle.putString(
					"expectationLabel",
					expectationLabel);
			allKeyPointsBundle.putString(
					"expectationsLabel",
					expectationsLabel);
			allKeyPointsBundle.putString(
					"indicatorLabel",
					indicatorLabel);
			allKeyPointsBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allKeyPointsBundle.putBoolean(
					"hasSignitury", true);

			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(
						new AllKeyPointsFragment(), allKeyPointsBundle);
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();

			}
		}
	}

	/**
	 * Online only. It sends two ids: "id" is the team's label group id as returned, and "idLabel"
	 * is the integer parsed during the load. canAddTeamPersona goes under the ConstantsUtil
	 * CAN_ADD_PERSONA key, along with the persona and journey labels.
	 */
	private void openPersonaView() {
		if (NetworkReceiver.getInstance().isOnline()) {


			Bundle allPersonasBundle = new Bundle();

			allPersonasBundle.putInt("teamId",
					team.getTeamId());
			allPersonasBundle.putInt("id",
					team.getLabelGroupId());
			allPersonasBundle.putString("teamName",
					team.getTeamName());
			allPersonasBundle.putInt("User", -1);
			allPersonasBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allPersonasBundle
					.putInt("teamOwnerId",
							team.getTeamLeaderUserId());

			allPersonasBundle.putInt("idLabel",
					labelGroupId);
			allPersonasBundle.putString(
					"keyResultLabel", keyResultLabel);
			allPersonasBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allPersonasBundle.putString(
					"tacticLabel", tacticLabel);
			allPersonasBundle.putString(
					"tacticsLabel", tacticsLabel);
			allPersonasBundle.putString(
					"indicatorLabel", indicatorLabel);
			allPersonasBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allPersonasBundle.putString(
					"measureLabel", measureLabel);
			allPersonasBundle.putString(
					"measuresLabel", measuresLabel);
			allPersonasBundle.putString(
					"keyPointLabel", keyPointLabel);
			allPersonasBundle.putString(
					"keyPointsLabel", keyPointsLabel);
			allPersonasBundle.putString(
					"checkPointLabel",
					checkPointLabel);
			allPersonasBundle.putString(
					"checkPointsLabel",
					checkPointsLabel);
			allPersonasBundle.putString(
					"objectiveLabel",
					teamObjectiveLabel);
			allPersonasBundle.putString(
					"objectivesLabel",
					teamObjectivesLable);
			allPersonasBundle.putString(
					"expectationLabel",
					expectationLabel);
			allPersonasBundle.putString(
					"expectationsLabel",
					expectationsLabel);
			allPersonasBundle.putString(
					"personasLable",
					personasLable);
			allPersonasBundle.putString(
					"personaLable",
					personaLable);
			allPersonasBundle.putString(
					"journeyLable",
					journyLable);
			allPersonasBundle.putString(
					"journeysLable",
					journeysLabe);
			allPersonasBundle.putBoolean(
					ConstantsUtil.getInstance().CAN_ADD_PERSONA,
					canAddTeamPersona);

			((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllPersonaFragment(),
					allPersonasBundle);

		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	/**
	 * Online only. It opens AllCheckPointsFragment with the team id, name, due date, lead and the
	 * full label set.
	 */
	private void openCheckPointsView() {
		if (NetworkReceiver.getInstance().isOnline()) {


			Bundle allCheckPointsBundle = new Bundle();

			allCheckPointsBundle.putInt("teamId",
					team.getTeamId());
			allCheckPointsBundle.putString(
					"teamDueDate",
					team.getDueDate());
			allCheckPointsBundle.putString("teamName",
					team.getTeamName());
			allCheckPointsBundle.putInt("User", -1);
			allCheckPointsBundle.putString(
					"teamOwnerName",
					team.getTeamLeadName());
			allCheckPointsBundle.putInt(
					"teamOwnerId", team.getTeamLeaderUserId());

			allCheckPointsBundle.putString(
					"keyResultLabel", keyResultLabel);
			allCheckPointsBundle.putString(
					"keyResultsLabel",
					keyResultsLabel);
			allCheckPointsBundle.putString(
					"tacticLabel", tacticLabel);
			allCheckPointsBundle.putString(
					"tacticsLabel",
					tacticsLabel);
			allCheckPointsBundle.putString(
					"indicatorLabel",
					indicatorLabel);
			allCheckPointsBundle.putString(
					"indicatorsLabel",
					indicatorsLabel);
			allCheckPointsBundle.putString(
					"measureLabel",
					measureLabel);
			allCheckPointsBundle.putString(
					"measuresLabel",
					measuresLabel);
			allCheckPointsBundle.putString(
					"keyPointLabel",
					keyPointLabel);
			allCheckPointsBundle.putString(
					"keyPointsLabel",
					keyPointsLabel);
			allCheckPointsBundle.putString(
					"checkPointLabel",
					checkPointLabel);
			allCheckPointsBundle.putString(
					"checkPointsLabel",
					checkPointsLabel);
			allCheckPointsBundle.putString(
					"objectiveLabel",
					objectiveLabel);
			allCheckPointsBundle.putString(
					"objectivesLabel",
					objectivesLabel);
			allCheckPointsBundle.putString(
					"expectationLabel",
					expectationLabel);
			allCheckPointsBundle.putString(
					"expectationsLabel",
					expectationsLabel);

			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(
						new AllCheckPointsFragment(), allCheckPointsBundle);
			}

		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	/**
	 * Online only. It opens AllTeamsFragment without animation under tag "AllProjects", with the
	 * function labels and labelGroupId as "id". This is the same bundle shape that the
	 * navigation-type redirect in the details response uses.
	 */
	private void openTeamsView() {
		if (NetworkReceiver.getInstance().isOnline()) {


			Bundle allTeamBundle = new Bundle();

			allTeamBundle.putInt("teamId",
					team.getTeamId());
			allTeamBundle.putString("teamName",
					team.getTeamName());
			allTeamBundle.putInt("User", -1);
			allTeamBundle.putString(
					"functionLabel", functionLabel);
			allTeamBundle.putString(
					"functionsLabel",
					functionsLabel);
			allTeamBundle.putString(
					"functionOwnerLabel",
					functionOwnerLabel);
			allTeamBundle
					.putInt("id", labelGroupId);
			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithoutAnimation(
						new AllTeamsFragment(), allTeamBundle,
						"AllProjects");
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		parentActivity = null;
	}

	/**
	 * Undoes the host changes this screen made: it hides the overflow and hierarchy buttons, shows
	 * the right toolbar image again, hides the progress dialog, cancels a pending details request
	 * and dismisses the snackbar field. It also hides and forgets the floating menu and the
	 * overlay, so the listeners' null checks skip them afterwards.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		((HomeActivity) getActivity()).getFunctionOverflowImageButton()
				.setVisibility(View.GONE);

		((HomeActivity) getActivity()).getFunctionHierarchyImageButton()
				.setVisibility(View.GONE);

		((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(
				View.VISIBLE);

		if (isAdded()) {

			((HomeActivity) getActivity()).hideDialog();
		}

		if (getTeamDetails != null) {

			getTeamDetails.cancel();
		}

		if (snackbar != null) {

			snackbar.dismiss();
		}

		// Remove action button view
		if (fab_linear != null) {

			// The translation is reset to 0 before hiding, so the menu is not left shifted when it
			// is found again later.
			fab_linear.setTranslationY(0F);
			fab_linear.setVisibility(View.GONE);
			fab_linear = null;
		}

		if (overlayView != null) {
			overlayView.setVisibility(View.GONE);
			overlayView = null;
		}

	}



	/**
	 * Clears the host's right toolbar image and, when attached, pops one entry from the host back
	 * stack.
	 */
	public void refreshPreviousScreens() {

		if (((HomeActivity) getActivity()).getToolbarRightImageView() != null) {
			((HomeActivity) getActivity()).getToolbarRightImageView()
					.setImageDrawable(null);
		}

		if (parentActivity != null) {
			((HomeActivity) parentActivity).getSupportFragmentManager()
					.popBackStack();
		}

	}

    /**
     * Loads the team and drives most of the screen, passing 3 to APIHelper.enqueueWithRetry. The
     * call is stored in getTeamDetails so onDestroyView can cancel it. A failure, or an
     * unsuccessful response, only hides the progress dialog, so the view stays invisible. A
     * successful response with a null body puts the add icon on the host's right toolbar image.
     */
    public void getAllTeamDetailsWebApi(final int teamId) {


        getTeamDetails =
                RestClient.getClient(). getTeamDetails
                        (parentActivity.getIntent().getExtras().getString("accessToken") , teamId);
        APIHelper.enqueueWithRetry(getTeamDetails , 3 , new Callback<Team>() {
            @Override
            public void onResponse(Call<Team> call, Response<Team> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (isAdded())
                            ((HomeActivity)getActivity()).getMixPanelAPI().track("View Team",null);
                        // team is assigned before anything else, because the ESP loader, the
                        // dashboard setup and every listener attached below read the field rather
                        // than the response.
                        team = response.body();
                        // the ESP settings pair the definitions with this team's id
                        if (ConstantsUtil.IsESP) {
                            LoadEspSettigs();
                        }
                        // The costing-mandatory flag is copied to the ConstantsUtil singleton for
                        // each loaded team.
                        ConstantsUtil.getInstance().IS_COSTING_ENABLED = team.isCostingOptionIsMandatory();
                        // The nested user is captured here and used further down to fill the team
                        // lead fields.
                        User user = team.getUser();
                        /*setting up dashboard counts and labels of all cards*/
                        setUpDashboardData(team);
                        /*check whether team is disabled or not and updating color of toolbar on the basis of it*/
                        if (!team.isTeamEnabled())
                            ToolBarHelper.setUpToolbarColor(((HomeActivity) getActivity()), false);
                        else
                            ToolBarHelper.setUpToolbarColor(((HomeActivity) getActivity()), true);
                        /*set up persona avatars*/
                        generatePersonaAvatars(team);
                        // The risk, issue and change-request rows each open their own list with
                        // the team id and parcelable, under tags "AllRisks", "AllIssues" and
                        // "AllChangeSet". The listeners are reattached on every load and read the
                        // team field when tapped.
                        risk_row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isAdded()) {
                                    ProjectAllInOneRiskFragment projectAllInOneRiskFragment = new ProjectAllInOneRiskFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("teamId", team.getTeamId());
                                    bundle.putParcelable("team", team);
                                    projectAllInOneRiskFragment.setArguments(bundle);
                                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer,
                                            projectAllInOneRiskFragment, "AllRisks").addToBackStack(null).commit();
                                }
                            }
                        });
                        issues_row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isAdded()) {
                                    ProjectAllInOneIssuesFragment projectAllInOneIssueFragment = new ProjectAllInOneIssuesFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("teamId", team.getTeamId());
                                    bundle.putParcelable("team", team);
                                    projectAllInOneIssueFragment.setArguments(bundle);
                                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer,
                                            projectAllInOneIssueFragment, "AllIssues").addToBackStack(null).commit();
                                }
                            }
                        });
                        changeset_row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isAdded()) {
                                    ProjectAllInOneChangeRequestFragment projectAllInOneChangeSetFragment = new ProjectAllInOneChangeRequestFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("teamId", team.getTeamId());
                                    bundle.putParcelable("team", team);
                                    projectAllInOneChangeSetFragment.setArguments(bundle);
                                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer,
                                            projectAllInOneChangeSetFragment, "AllChangeSet").addToBackStack(null).commit();
                                }
                            }
                        });
                        // External rows are wired only when the external project id is non-empty.
                        // Otherwise their container is hidden and its listeners are left as they
                        // were.
                        if (team != null && team.getExternalProjectId() != null && team.getExternalProjectId().length() > 0) {
                            external_project_options.setVisibility(View.VISIBLE);
                            deliverables_row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isAdded()) {

                                        AllDeliverablesFragment allDeliverablesFragment = new AllDeliverablesFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("teamId", team.getTeamId());
                                        bundle.putParcelable("team", team);
                                        allDeliverablesFragment.setArguments(bundle);
                                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer,
                                                allDeliverablesFragment, "AllUserDeliverables").addToBackStack(null).commit();
                                    }
                                }
                            });

                            // The project-detail row requests a URL only when the team has an
                            // external project id and its user has an organization id. Those two
                            // values are passed to getProjectURL as the project name and the id.
                            project_detail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (team.getExternalProjectId() != null && team.getExternalProjectId().length() > 0) {
                                        if (team.getUser() != null && team.getUser().getUserOrganization_OrganizationId() != null) {
                                            getProjectURL( team.getExternalProjectId() , team.getUser().getUserOrganization_OrganizationId());
                                        }
                                    }
                                }
                            });
                            // Milestones open the same AllDeliverablesFragment as deliverables,
                            // under the same tag, told apart by "is_mileston" true.
                            milestones_row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isAdded()) {
                                        AllDeliverablesFragment allDeliverablesFragment = new AllDeliverablesFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("teamId", team.getTeamId());
                                        bundle.putParcelable("team", team);
                                        bundle.putBoolean("is_mileston", true);
                                        allDeliverablesFragment.setArguments(bundle);
                                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer,
                                                allDeliverablesFragment, "AllUserDeliverables").addToBackStack(null).commit();
                                    }
                                }
                            });
                        } else {
                            external_project_options.setVisibility(View.GONE);
                        }

                        /* keep the parent team id, or the beneficiary id when there is no parent team */
                        if (team.getTeamParentTeamId() != null) {
                            parentTeamId = team.getTeamParentTeamId();
                        } else {
                            parentBeneficiaryId = team.getTeamBeneficiaryBeneficiaryId();
                        }

                        // Start and due dates are formatted and upper-cased. Any exception is
                        // printed and leaves that text view unchanged.
                        try {
                            String date = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(team.getProjectStartDate()).toUpperCase();
                            startDateTv.setText(date);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            String endDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(team.getProjectDueDate()).toUpperCase();
                            endDateTv.setText(endDate);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Copies the lead's picture, email and name ("first last", for example "A
                        // B") from the nested user onto team. Later bundles read them through
                        // getTeamLeadName and getTeamLeaderUserId.
                        team.setTeamProfilePictureUrl(user.getUserProfilePictureUrl());
                        team.setTeamLeadName(user.getUserFirstName() + " " + user.getUserLastName());
                        team.setTeamLeadEmailId(user.getUserEmailAddress());
                        // Permissions are derived before AddFloatingActionButtonOptions runs
                        // further down, since that method reads the resulting flags.
                        checkChildAllowedActions(response);
                        AddContentPart(view);
                        if (isAdded()) {
                            if (isAdded()) {
                                // labelGroupId is parsed with Integer.parseInt, so the text
                                // returned for the label-group key must be a decimal integer.
                                labelGroupId = Integer.parseInt(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().labelGroupId));
                                // Picks the label keys. On API 17+ with a right-to-left layout,
                                // every key uses its "Ar" variant. Left-to-right layouts and older
                                // APIs use the plain keys. Each label is the host's
                                // updateStringResources result for the team's label group id and
                                // that key.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                        teamObjectiveLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                                        teamObjectivesLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                                        indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                                        indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                                        measureLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                                        measuresLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                                        journyLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().JourneyAr);
                                        journeysLabe = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().JourneysAr);
                                        objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr);
                                        objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr);
                                        keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                                        keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                                        functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr);
                                        beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                                        beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiariesAr);
                                        functionLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                                        functionsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                                        tacticLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                                        tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                                        personaLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().PersonaAr);
                                        personasLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().PersonasAr);
                                        indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                                        indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                                        checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr);
                                        checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr);
                                        keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                                        keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);
                                        objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr);
                                        objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr);
                                        expectationLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                                        expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                                        // The floating buttons get group titles; the objective
                                        // button shows the key-result label and the sub-team
                                        // button shows functionLabel. The card captions are set
                                        // from the same keys, replacing the defaults
                                        // AddContentPart wrote.
                                        objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr));
                                        tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TacticAr));
                                        expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr));
                                        keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr));
                                        checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr));
                                        teamView.setTitle(functionLabel);
                                        tacticsCountLabelTextView.setText(String.format("%s", ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr)));
                                        expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr));
                                        objectivesCountLabelTextView.setText(String.format("%s", ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr)));
                                        teamsCountLabelTextView.setText(functionsLabel);
                                        keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr));
                                        checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr));
                                    } else {
                                        teamObjectiveLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                        teamObjectivesLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                                        functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                                        indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                        indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                                        journyLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Journey);
                                        journeysLabe = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Journeys);
                                        measureLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                                        measuresLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                                        objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                        objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                                        keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                                        keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                                        beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                        beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                        functionLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                        functionsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                        tacticLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                        tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                                        personaLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Persona);
                                        personasLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Personas);
                                        indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                        indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                                        checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                                        checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                                        keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                                        keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                                        objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Objective);
                                        objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Objectives);
                                        expectationLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                                        expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                        objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResult));
                                        tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                                        expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Expectation));
                                        keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint));
                                        checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint));
                                        teamView.setTitle(functionLabel);
                                        tacticsCountLabelTextView.setText(String.format("%s", ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Tactics)));
                                        expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Expectations));
                                        objectivesCountLabelTextView.setText(String.format("%s", ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResults)));
                                        teamsCountLabelTextView.setText(functionsLabel);
                                        keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints));
                                        checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints));
                                    }
                                } else {
                                    teamObjectiveLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                    teamObjectivesLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                                    indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                    indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                                    functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                                    journyLable = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Journey);
                                    journeysLabe = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Journeys);
                                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                                    measuresLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                                    beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                    beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                    functionLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                    functionsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                    tacticLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                    tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                                    indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                    indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                                    checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                                    checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                                    keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                                    objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                                    expectationLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                                    expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                                    objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResult));
                                    tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                                    expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Expectation));
                                    keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint));
                                    checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint));
                                    teamView.setTitle(functionLabel);
                                    tacticsCountLabelTextView.setText(String.format("%s", ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Tactics)));
                                    expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().Expectations));
                                    objectivesCountLabelTextView.setText(String.format("%s", ((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResults)));
                                    teamsCountLabelTextView.setText(functionsLabel);
                                    keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints));
                                    checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints));
                                }
                            /*setting up dialog options*/
                                addObjectiveOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), teamObjectiveLabel));
                                // The persona card caption gets the plural persona label. The
                                // setupAddTeam call after this block rebuilds the add-function
                                // dialog with the resolved functionLabel.
                                personasTextView.setText(personasLable);
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary",null);
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            /*setting up add team*/
                            setupAddTeam();

                            // A navigation-type team raises HomeActivity.isNavigationFunction and
                            // replaces this screen with AllTeamsFragment under tag "AllProjects",
                            // carrying the team, function labels and labelGroupId. The dashboard
                            // stays invisible, and the floating menu, toolbar and counts are not
                            // set up.
                            if (team.isNavigationType()) {
                                HomeActivity.isNavigationFunction = true;
                                Bundle bundle = new Bundle();
                                bundle.putInt("teamId", team.getTeamId());
                                bundle.putString("teamName", team.getTeamName());
                                bundle.putInt("User", -1);
                                bundle.putString("functionLabel", functionLabel);
                                bundle.putString("functionsLabel", functionsLabel);
                                bundle.putString("functionOwnerLabel", functionOwnerLabel);
                                bundle.putInt("id", labelGroupId);
                                if (isAdded())
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTeamsFragment(), bundle, "AllProjects");
                            } else {
                                if (!HomeActivity.isNavigationFunction) {
                                    HomeActivity.isNavigationFunction = false;
                                }
                                // For other teams, the root is revealed before the floating menu
                                // and toolbar are configured. Those steps need the flags and
                                // labels resolved above.
                                view.setVisibility(View.VISIBLE);
                                view.setAlpha(1);
                                AddFloatingActionButtonOptions();
                                /*setting up toolbar*/
                                AddToolBarPart();
                                // The risk, issue and change-request counts are shown through
                                // string concatenation, without locale formatting.
                                RiskCount.setText(team.getRiskCount() + "");
                                IssueCount.setText(team.getIssueCount() + "");
                                ChangeRequestCount.setText(team.getChangeRequestCount() + "");
                                /*setting up dashboard counts and labels of all cards*/
                                if (isAdded()) {
                                    // Each count gets a 1500 ms DropOut animation and is formatted
                                    // with the configuration locale. The unread badge is shown
                                    // with a 1200 ms BounceIn when its count is non-zero, and
                                    // hidden when it is 0.
                                    YoYo.with(Techniques.DropOut).duration(1500).playOn(expectationsCountTextView);

                                    expectationsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d ", team.getExpectationCount()));
                                    if (team.getUnReadExpectationCount() != 0) {

                                        expectationBadgeCountTextView.setVisibility(View.VISIBLE);
                                        expectationBadgeCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", team.getUnReadExpectationCount()));
                                        YoYo.with(Techniques.BounceIn).duration(1200).playOn(expectationBadgeCountTextView);

                                    } else {

                                        expectationBadgeCountTextView.setVisibility(View.GONE);
                                    }

                                    YoYo.with(Techniques.DropOut).duration(1500).playOn(objectivesCountTextView);
                                    objectivesCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d ", 0));
                                    objectivesCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d ", team.getKeyResultCount()));

                                    YoYo.with(Techniques.DropOut).duration(1500).playOn(teamsCountTextView);
                                    teamsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d ", team.getTeamCount()));

                                    YoYo.with(Techniques.DropOut).duration(1500).playOn(tacticsCountTextView);
                                    tacticsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d ", team.getTacticCount()));

                                    YoYo.with(Techniques.DropOut).duration(1500).playOn(keyPointsCountTextView);
                                    keyPointsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d ", team.getKeyPointCount()));

                                    YoYo.with(Techniques.DropOut).duration(1500).playOn(checkPointsCountTextView);
                                    checkPointsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d ", team.getCheckPointCount()));

                                }
                            }
                        }

                        if (isAdded()) {
                            // The tactic dialog is rebuilt after every load. Item 0 is "create",
                            // and item 1 is cascade_from formatted with indicatorLabel.
                            addTacticOptions = new CharSequence[]{getString(R.string.create), String.format(getString(R.string.cascade_from), indicatorLabel)};
                        }
                        addTacticOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        addTacticOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), tacticLabel));
                        addTacticOptionsDialog.setItems(addTacticOptions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 opens AddTacticFragment with the team, lead, tactic
                                // labels and start date. The other item opens
                                // CascadeIndicatorSelectionFragment with the tactic and indicator
                                // labels. It adds parentId (the id this load started with) and
                                // parentType 2 only when the received arguments carry a non-zero
                                // "teamId". Both choices toggle the menu and navigate 500 ms
                                // later.
                                if (which == 0) {
                                    if (canAddTeamTactic) {
                                        if (fab_linear != null)
                                            fab_linear.toggle();
                                        HomeActivity.isTacticAddedFromFAB = true;
                                        new android.os.Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("teamId", team.getTeamId());
                                                bundle.putString("teamName", team.getTeamName());
                                                bundle.putString("teamOwnerName", team.getTeamLeadName());
                                                bundle.putInt("teamOwnerId", team.getTeamLeaderUserId());
                                                bundle.putString("tacticLabel", tacticLabel);
                                                bundle.putString("tacticsLabel", tacticsLabel);
                                                bundle.putString("teamStartDate", team.getStartDate());
                                                if (isAdded())
                                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddTacticFragment(), bundle, "AddTactic");
                                            }
                                        }, 500L);
                                    } else {
                                        if (isAdded())
                                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                    }
                                } else {
                                    if (canAddTeamTactic) {
                                        if (fab_linear != null)
                                            fab_linear.toggle();
                                        HomeActivity.isTacticAddedFromFAB = true;
                                        new android.os.Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bundle bundle = new Bundle();
                                                if(argsReceived.getInt("teamId") != 0) {
                                                    bundle.putInt("parentId", teamId);
                                                    bundle.putInt("parentType", 2);
                                                }
                                                bundle.putString("tacticLabel", tacticLabel);
                                                bundle.putString("indicatorLabel", indicatorLabel);
                                                if (isAdded())
                                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new CascadeIndicatorSelectionFragment(), bundle);
                                            }
                                        }, 500L);
                                    } else {
                                        if (isAdded())
                                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                    }
                                }

                            }
                        });
                    } else {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                    }
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Team> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

            }
        });
    }

    /**
     * True when at least one external user is an authorized signatory. A null or empty list gives
     * false.
     */
    private boolean checkProjectHasSignitury(ArrayList<ExternalUser> externalUsers) {
        boolean hasSignatory = false;

        if (externalUsers != null) {
            if (StreamSupport.stream(externalUsers).filter(externalUser -> externalUser.isAuthorizedSignatory()).count() > 0)
                hasSignatory = true;
        }

        return hasSignatory;
    }

    private void setUpToolbarColor(boolean addingFromFactoryDisplayFX) {

        Window window = getActivity().getWindow();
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

    private int blendColors(int color1, int color2) {
        float r = Color.red(color2) + Color.red(color1);
        float g = Color.green(color2) + Color.green(color1);
        float b = Color.blue(color2) + Color.blue(color1);
        return Color.rgb((int) r, (int) g, (int) b);
    }


    /**
     * Requests the progress score, passing 1 to APIHelper.enqueueWithRetry, and shows the dots
     * loader meanwhile. Every response stops the loader and shows the value text, even after
     * detach. A score is applied only for a successful response while the fragment is attached.
     */
    public void getTeamProgressWebApi(int teamId) {

        dots.start();
        loadingProgressLayout.setVisibility(View.VISIBLE);
        progressValue.setVisibility(View.GONE);

        // Creating App Call
        Call<DashboardProgress> getTeamProgress = RestClient.getClient().getDashboardProgress(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);

        APIHelper.enqueueWithRetry(getTeamProgress, 1, new Callback<DashboardProgress>() {
            @Override
            public void onResponse(Call<DashboardProgress> call, Response<DashboardProgress> response) {

                dots.stop();
                loadingProgressLayout.setVisibility(View.GONE);
                progressValue.setVisibility(View.VISIBLE);

                if (response.isSuccessful() && isAdded()) {

                    // A null score shows 0 with the "New" text, and setUpProgressBar then applies
                    // the null styling. Example: a score of 72 sets the bar to 72 and the text to
                    // "72%".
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
     * calculateOverAll runs first, so the overall bar's secondary progress is already set when
     * setUpProgressBar compares against it and when the marker colour is chosen.
     */
    private void setUpDashboardData(Team team) {

        if (isAdded()) {

            //calculate overall score
            calculateOverAll(team);

            Log.v("Progress", " " + team.getTeamOverall());
            if (team.getTeamOverall() != null) {
                overall.setProgress(team.getTeamOverall());
                setUpProgressBar(team.getTeamOverall(), overall, overallValue);
                overallValue.setText(team.getTeamOverall() + "%");
            } else {
                overall.setProgress(0);
                setUpProgressBar(team.getTeamOverall(), overall, overallValue);
                overallValue.setText(getString(R.string.New));
            }

            // The marker turns transparent when the overall value equals the elapsed share, and
            // white otherwise. Example: overall 40 with 40% of the time elapsed gives a
            // transparent marker.
            if (overall.getProgress() == overall.getSecondaryProgress()) {
                ((GradientDrawable) thumb.getDrawable())
                        .setColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            } else
                ((GradientDrawable) thumb.getDrawable())
                        .setColor(ContextCompat.getColor(getActivity(), android.R.color.white));

            // The marker is placed at the elapsed-time point, not at the overall value.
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
     * Chooses the drawables and text colour for a bar from its score. A null score is treated as 0
     * for choosing the band, but the text keeps the dash_board_new colour. The null branch at the
     * end then replaces everything with the null drawables.
     */
    private void setUpProgressBar(Integer score, SeekBar seekBar, TextView progressValue) {

        Integer progress = score == null ? 0 : score;

        if (isAdded()) {

            // Bands: 0–59 uses the less-than-60 set, 60–80 inclusive the between-60-80 set, and
            // above 80 the over-80 set. Example: 80 falls in the middle band and 81 in the top
            // one. A negative score matches none of these bands and keeps the bar's current
            // drawables.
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
            // The overall bar is restyled against its elapsed-time secondary progress. Example:
            // overall 70 with 50% elapsed is ahead (70 > 50) and gets the over-80 set. Overall 70
            // with 90% elapsed falls to the below-80 case and gets the less-than-60 set. From 80
            // to 100 while not ahead, it gets the middle set.
            if (seekBar.getId() == R.id.sb_overall){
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
            // A missing score always ends with the null drawables and the dash_board_new text
            // colour, whatever the branches above chose.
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
     * Places the marker with pos = (barWidth − 2·offset) · ratio + offset − markerWidth / 2, where
     * ratio is the secondary progress divided by the bar's max. The offset is the thumb offset
     * plus 3 dp at 0, the plain thumb offset at 100 or more (which also sets a 4 dp right margin
     * on the bar), and the thumb offset plus 8 dp otherwise.
     */
    private void setThumbLocation(int secondaryProgresses) {
        //move the thumb according to seekbar progress percentage

        Log.v("SecondaryProgress", " " + secondaryProgresses);

        final int max = overall.getMax();
        final RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) overall.getLayoutParams());
        int offset = 0;

        int leftMargin = lp.leftMargin;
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

        // Example: a bar 500 px wide, offset 30 px, secondary 50 of max 100 and a marker 20 px
        // wide give (500 − 60) · 0.5 + 30 − 10 = 240 px. markerWidth / 2 uses integer division.
        float ratio = (float) secondaryProgresses / max;
        int pos = (int) ((overall.getWidth() - offset * 2) * ratio + offset - (thumb.getWidth() / 2));
        thumb.setX(pos);

    }


    /**
     * Rebuilds the persona strip from scratch on each load, so avatars from an earlier load do not
     * pile up. It shows at most three avatars followed by a "+N" count. Example: five personas
     * give three images and "+2", while exactly three give no count text.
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

                    try {

                        // Each avatar is the drawable named by the persona's avatar field, loaded
                        // through Picasso with the OFFLINE network policy, resized to a square of
                        // the _60sdp dimension and cut to a circle. It shows ic_avatar as the
                        // placeholder. Any exception is ignored, leaving the image empty.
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

                    // The −20 left margin makes neighbouring avatar circles overlap, and inserting
                    // at index i keeps them in persona order.
                    layoutParams.setMargins(-20, 10, 10, 10);

                    llPersonaImgContainer.setLayoutParams(layoutParams);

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
     * Walks the loaded team's allowed actions and sets the add flags for ids 8, 9, 10, 11, 14, 15
     * and 26. Other ids are ignored. A repeated id just sets the same flag again.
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
     * First step of deletion. When offline, it shows the network dialog. When online and attached,
     * it shows a confirmation titled delete_space followed by functionLabel, with delete_message
     * formatted with functionsLabel. deleteTeamListener is passed alongside the OK text, and the
     * cancel text gets no listener.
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
     * Runs after the password is accepted. When the host's isFromOrgChart is set, it sends the
     * delete request (action 3) if online, or shows a snackbar if offline. Otherwise it pops two
     * back-stack entries and opens a fresh AllTeamsFragment under tag "AllProjects", built from
     * the originally received arguments.
     */
    public void updateTeamList() {

        if (parentActivity != null) {
            if (HomeActivity.isFromOrgChart) {
                if (NetworkReceiver.getInstance().isOnline()) {

                    if (isAdded()) ((HomeActivity) getActivity()).showDialog();

                    deleteTeamWebApi(3, team);

                } else {
                    if (getView() != null)
                        Snackbar.make(getView(), getString(R.string.please_connect_to_the_internet), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                for (int i = 0; i < 2; i++) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                }

                Bundle bundle = new Bundle();

                // A non-zero "beneficiaryId" selects the beneficiary form of the bundle. Otherwise
                // the team form is used, with the function owner label and labelGroupId added.
                // Both forms send "teamPosition" as "User".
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

                bundle.putInt("User", argsReceived.getInt("teamPosition"));

                if (isAdded()) {
                    AllTeamsFragment allTeamsFragment = new AllTeamsFragment();
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(allTeamsFragment, bundle, "AllProjects");
                }
            }
        }
    }

    /**
     * Sends a TeamDoAction with the team's id, the given action code and a null team through the
     * editTeam endpoint, passing 3 to APIHelper.enqueueWithRetry. It does nothing when the host is
     * detached. On success it sets HomeActivity.isOrgChartUpdated, tracks an "Edit Team" event
     * through the host, hides the dialog and shows functionLabel followed by the _deleted text.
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
                    HomeActivity.isOrgChartUpdated = true;
                    if(isAdded())
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Edit Team", null);
                    if(isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                    if(getView()!=null)
                        Snackbar.make(getView(),TeamDetailsFirstScreenFragment.this.functionLabel+getString(R.string._deleted), Snackbar.LENGTH_SHORT).show();
                    // Waits 300 ms so the snackbar and dialog dismissal show before the screen is
                    // popped. Nothing is popped if onDetach has cleared parentActivity by
                    // then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                if (parentActivity == null) return;
                                ((HomeActivity)parentActivity).getSupportFragmentManager().popBackStack();
                                // A team reached from organization search pops one more entry, and
                                // the static flag is cleared at the same time.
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
            ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", new float[] { 0, -(view.getHeight() * 0.05f) });
            translate.setInterpolator(new LinearInterpolator());
            translate.setDuration(100);
            translate.start();
        }
    }

    private void undoAnimateView(final View view) {
        if(view != null) {
            ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", new float[] { -(view.getHeight()*0.05f), 0 });
            translate.setInterpolator(new LinearInterpolator());
            translate.setDuration(100);
            translate.start();
        }
    }




    /**
     * Second delete confirmation. The password comes from the dialog's R.id.password field and
     * must be non-empty and longer than 6 characters. A valid password raises
     * HomeActivity.isNotificationCall and requests a token using the "password" grant for the
     * stored user name, with the client id and secret resources and the device token. Success
     * continues to updateTeamList.
     */
    @Override
    public void onDialogPositiveClick(final DialogFragment dialog) {
        if(isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        EditText passwordEditText = (EditText) dialog.getDialog().findViewById(R.id.password);
        // Example: "abcdefg" (7 characters) is sent, while "abcdef" (6) only shows the
        // not_a_valid_password toast.
        if (!TextUtils.isEmpty(passwordEditText.getText().toString()) && isPasswordValid(passwordEditText.getText().toString())) {
            HomeActivity.isNotificationCall = true;

            if(isAdded())
                ((HomeActivity)getActivity()).showDialog();
            RestClient.getClient().getUserDetails("password", garnoRixSharedPreferencesManager.getUserName(), passwordEditText.getText().toString(), getResources().getString(R.string.client_id), getResources().getString(R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1").enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        if(isAdded())
                            ((HomeActivity)getActivity()).hideDialog();
                        updateTeamList();
                    } else {
                        // An unsuccessful credential check toasts the error body's
                        // "error_description". If the body cannot be read or parsed, only a stack
                        // trace is printed. The dialog is hidden in either case, and a network
                        // failure shows the incorrect-password toast.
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

    /**
     * Cancelling the password dialog only closes the keyboard. The team is not touched.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if(isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }

    /**
     * Opens TeamDetailsSecondScreenFragment under tag "EditTeam" on the back stack. It passes the
     * team parcelable, the beneficiary, function, objective and tactic labels, teamParentId under
     * KEY_TEAM_PARENT_ID, and "teamPosition". RollUpTypeListFragment.rollupModels is cleared
     * before the arguments are attached.
     */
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
            // beneficiaryId is added as well, read under the key beneficiaryId.
            if (argsReceived.getInt("teamId") != 0) {
                teamProjectArgs.putInt("teamId", team.getTeamId());
            } else {
                teamProjectArgs.putInt("beneficiaryId", argsReceived.getInt("beneficiaryId"));
            }
            teamProjectArgs.putInt("teamPosition",argsReceived.getInt("teamPosition"));
            // The signatory flag is computed from the team's members, so a team with no members or
            // no authorized signatory sends false.
            teamProjectArgs.putBoolean("hasSignitury",checkProjectHasSignitury(team.getTeamMembers()));

            FragmentManager fragmentManager = ((HomeActivity) parentActivity).getSupportFragmentManager();
            Fragment teamDetailFragment = TeamDetailsSecondScreenFragment.newInstance();
            RollUpTypeListFragment.rollupModels = null;
            teamDetailFragment.setArguments(teamProjectArgs);
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, teamDetailFragment, "EditTeam").addToBackStack(null).commit();
        }
    }


    /**
     * The rule is a strict length check with no other content rules: 7 characters is the shortest
     * length that passes.
     */
    private boolean isPasswordValid(String password) {
        return (password.length() > 6);
    }


    /**
     * Looks up a drawable by name in the app package. Resources.getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int getImageIdByName(String resourceName) {
        return getActivity().getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName());
    }

    /**
     * Shows the progress dialog and asks for the external project URL by project name and id. If
     * the fragment is detached when the reply arrives, it returns before touching the UI. A
     * non-empty body has its double quotes stripped, so the body "abc" wrapped in quotes becomes
     * abc. The result then opens through a "Browse with" chooser for a VIEW intent, and any
     * exception is ignored.
     */
    public void getProjectURL(String projectName,int projectId){

        if(isAdded())
            ((HomeActivity)getActivity()).showDialog();
        RestClient.getClient().GetEPMProjectUrl(((HomeActivity)getActivity()).getIntent().getExtras().getString("accessToken"),projectName,projectId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(!isAdded())
                    return;
                ((HomeActivity)getActivity()).hideDialog();
                if(response.isSuccessful()){
                    String url = response.body();
                    if(response.body() != null && response.body().length() > 0){
                        try {
                            String unquotedUrl = url.replace("\"", "");
                            Log.e("URL",url);
                            Intent viewIntent =
                                    new Intent("android.intent.action.VIEW",
                                            Uri.parse(unquotedUrl));
                            getActivity().startActivity(Intent.createChooser(viewIntent, "Browse with"));
                        } catch (Exception ex) {

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if(isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
            }
        });
    }

    /**
     * Copies the organization's isEPMIntegrated value into ConstantsUtil.IsEMP, passing 3 to
     * APIHelper.enqueueWithRetry. Failures and empty bodies leave the previous value in place. It
     * reads the access token through getActivity rather than parentActivity.
     */
    public void getOrganizationDetailsWebApi() {
        APIHelper.enqueueWithRetry(RestClient.getClient().getOrganizationalDetails(getActivity().getIntent().getExtras().getString("accessToken")), 3, new Callback<GetOrganizationalDetailsModel>() {
            @Override
            public void onResponse(Call<GetOrganizationalDetailsModel> call, Response<GetOrganizationalDetailsModel> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getOrganization() != null) {
                    ConstantsUtil.IsEMP = response.body().getOrganization().isEPMIntegrated();

                }
            }

            @Override
            public void onFailure(Call<GetOrganizationalDetailsModel> call, Throwable t) {

            }
        });
    }
}
