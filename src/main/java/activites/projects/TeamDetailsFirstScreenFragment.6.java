package activites.projects;
import activites.AddTacticFragment;
import activites.AllDeliverablesFragment;
import activites.AllTeamsFragment;
import activites.CascadeIndicatorSelectionFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.projectextras.ProjectAllInOneChangeRequestFragment;
import activites.projectextras.ProjectAllInOneIssuesFragment;
import activites.projectextras.ProjectAllInOneRiskFragment;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import animations.FloatingActionButtonLinear;
import animations.FloatingActionsMenuLinear;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garnorix.engpro.R;
import pojo.Team;
import pojo.User;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.ToolBarHelper;

/**
 * Dashboard for a single team. getAllTeamDetailsWebApi fetches the team and resolves the label
 * texts for its label group and layout direction. It then fills the count cards and wires the rows
 * and the add-tactic dialog.
 */
public class TeamDetailsFirstScreenFragment extends Fragment implements View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {
    CustomTextView ChangeRequestCount;
    CustomTextView IssueCount;
    CustomTextView RiskCount;
    AlertDialog.Builder addObjectiveOptionsDialog;
    CharSequence[] addTacticOptions;
    AlertDialog.Builder addTacticOptionsDialog;
    /**
     * Arguments this fragment was opened with. The cascade path reads "teamId" from them, so they
     * must be non-null.
     */
    Bundle argsReceived;
    private String beneficiariesLabel;
    private String beneficiaryLabel;
    LinearLayout changeset_row;
    private String checkPointLabel;
    FloatingActionButtonLinear checkPointView;
    CustomTextView checkPointsCountLabelTextView;
    CustomTextView checkPointsCountTextView;
    private String checkPointsLabel;
    LinearLayout deliverables_row;
    private CustomTextView endDateTv;
    CustomTextView expectationBadgeCountTextView;
    private String expectationLabel;
    FloatingActionButtonLinear expectationView;
    CustomTextView expectationsCountLabelTextView;
    CustomTextView expectationsCountTextView;
    private String expectationsLabel;
    LinearLayout external_project_options;
    FloatingActionsMenuLinear fab_linear;
    private String functionLabel;
    private String functionOwnerLabel;
    private String functionsLabel;
    Call<Team> getTeamDetails;
    private String indicatorLabel;
    private String indicatorsLabel;
    LinearLayout issues_row;
    private String journeysLabe;
    private String journyLable;
    private String keyPointLabel;
    FloatingActionButtonLinear keyPointView;
    CustomTextView keyPointsCountLabelTextView;
    CustomTextView keyPointsCountTextView;
    private String keyPointsLabel;
    private String keyResultLabel;
    private String keyResultsLabel;
    /**
     * Parsed from the label group response and passed on as "id" to AllTeamsFragment for
     * navigation-type teams.
     */
    private int labelGroupId;
    private String measureLabel;
    private String measuresLabel;
    LinearLayout milestones_row;
    private String objectiveLabel;
    FloatingActionButtonLinear objectiveView;
    CustomTextView objectivesCountLabelTextView;
    CustomTextView objectivesCountTextView;
    private String objectivesLabel;
    Activity parentActivity;
    private String personaLable;
    private String personasLable;
    CustomTextView personasTextView;
    LinearLayout project_detail;
    LinearLayout risk_row;
    private CustomTextView startDateTv;
    private String tacticLabel;
    FloatingActionButtonLinear tacticView;
    CustomTextView tacticsCountLabelTextView;
    CustomTextView tacticsCountTextView;
    private String tacticsLabel;
    /**
     * Set by a successful load with a body. The row listeners and dialog actions read it at click
     * time.
     */
    Team team;
    private String teamObjectiveLabel;
    private String teamObjectivesLable;
    FloatingActionButtonLinear teamView;
    CustomTextView teamsCountLabelTextView;
    CustomTextView teamsCountTextView;
    View view;
    /**
     * Filled from the loaded team: parentTeamId when it has a parent team, otherwise
     * parentBeneficiaryId. Neither is reset between loads.
     */
    int parentTeamId;
    int parentBeneficiaryId;
    /**
     * Read and unboxed when an add-tactic option is picked, so it must be non-null by then.
     */
    public Boolean canAddTeamTactic;

    /**
     * Loads one team by id and fills the dashboard from it. The access token is read from the host
     * activity's intent extras under "accessToken", so parentActivity must be set and its intent
     * must carry extras before this is called. The call is kept in getTeamDetails and handed to
     * APIHelper.enqueueWithRetry with 3.
     */
    public void getAllTeamDetailsWebApi(final int teamId) {


        getTeamDetails =
                RestClient.getClient(). getTeamDetails
                        (parentActivity.getIntent().getExtras().getString("accessToken") , teamId);
        APIHelper.enqueueWithRetry(getTeamDetails , 3 , new Callback<Team>() {
            @Override
            public void onResponse(Call<Team> call, Response<Team> response) {
                // A response that is not successful only hides the progress dialog. The dashboard
                // and team keep their previous state.
                if (response.isSuccessful()) {
                    // A successful response with no body only puts the add icon on the toolbar's
                    // right image before the dialog is hidden.
                    if (response.body() != null) {
                        // The response can arrive after the fragment is detached, when getActivity
                        // is null. Tracking is skipped then, but the rest of this branch still
                        // runs.
                        if (isAdded())
                            ((HomeActivity)getActivity()).getMixPanelAPI().track("View Team",null);
                        // The field is set before the row listeners are attached. Those listeners
                        // read it at click time, so a reload changes what they open.
                        team = response.body();
                        // This global flag is overwritten on every successful load, so it reflects
                        // the most recently loaded team.
                        ConstantsUtil.getInstance().IS_COSTING_ENABLED = team.isCostingOptionIsMandatory();
                        // The user is read before any team fields change. Its picture, name and
                        // email are copied onto the team further down, so the response is expected
                        // to include it.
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
                        // Risks, issues and change requests each replace the main container and go
                        // on the back stack, so Back returns to this dashboard. Every target gets
                        // both the team id and the parcelled team, read from the field when
                        // clicked.
                        risk_row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // isAdded guards getActivity, which returns null once the fragment
                                // is detached.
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
                        // The deliverables, milestones and project-detail rows are shown and wired
                        // only when the team has a non-empty external project id. Otherwise the
                        // whole block is hidden.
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

                            project_detail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Checked again at click time because the listener reads the
                                    // team field, which a later load can replace. The project link
                                    // is requested only when the user's organization id is also
                                    // known.
                                    if (team.getExternalProjectId() != null && team.getExternalProjectId().length() > 0) {
                                        if (team.getUser() != null && team.getUser().getUserOrganization_OrganizationId() != null) {
                                            getProjectURL( team.getExternalProjectId() , team.getUser().getUserOrganization_OrganizationId());
                                        }
                                    }
                                }
                            });
                            // Milestones reuse AllDeliverablesFragment with "is_mileston" set
                            // true. They share the "AllUserDeliverables" back-stack tag with the
                            // deliverables row.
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

                        // Start and end dates are formatted in separate try blocks, so a bad or
                        // missing start date does not stop the end date from showing. On failure
                        // the text view keeps its previous text. The formatted result is
                        // upper-cased.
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
                        // These lead fields are overwritten from the response user before
                        // checkChildAllowedActions and AddContentPart run, so both see them. The
                        // add-tactic bundle later reads teamLeadName too. The lead name is first
                        // and last name joined by one space.
                        team.setTeamProfilePictureUrl(user.getUserProfilePictureUrl());
                        team.setTeamLeadName(user.getUserFirstName() + " " + user.getUserLastName());
                        team.setTeamLeadEmailId(user.getUserEmailAddress());
                        // The whole Response is passed, not just the team.
                        checkChildAllowedActions(response);
                        AddContentPart(view);
                        if (isAdded()) {
                            if (isAdded()) {
                                // The label group id comes back as a string and is parsed here. A
                                // non-numeric value throws NumberFormatException, which nothing in
                                // this callback catches. The parsed value is passed on as "id"
                                // when a navigation-type team redirects to AllTeamsFragment.
                                labelGroupId = Integer.parseInt(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().labelGroupId));
                                // Configuration.getLayoutDirection exists only from API 17. Older
                                // devices skip the direction check and get the plain label keys in
                                // the else branch below.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    // The direction is read from the application context, not from
                                    // this fragment's activity. Right-to-left resolves every label
                                    // from the "Ar" keys and left-to-right from the plain keys.
                                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                        // teamObjectiveLabel feeds the add-objective dialog title
                                        // further down. In this branch it is resolved from the
                                        // indicator keys; the other two branches use the
                                        // TeamObjective keys.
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
                                        objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr));
                                        tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().TacticAr));
                                        expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr));
                                        keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr));
                                        checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources(team.getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr));
                                        // teamView and teamsCountLabelTextView reuse functionLabel
                                        // and functionsLabel, so both must be assigned above
                                        // before these calls. The same order holds in every
                                        // branch.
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
                                        // Later assignments win here. objectiveLabel and
                                        // objectivesLabel end up from the Objective keys,
                                        // replacing the TeamObjective values set a few lines
                                        // above. In the right-to-left and pre-17 branches they
                                        // stay on the TeamObjective keys.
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
                                // Runs after the label branches, so the personas text and the
                                // add-objective dialog title above use resolved labels.
                                // addObjectiveOptionsDialog is not built in this method and must
                                // already exist.
                                personasTextView.setText(personasLable);
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary",null);
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            /*setting up add team*/
                            setupAddTeam();

                            // A navigation-type team never shows this dashboard and swaps straight
                            // to AllTeamsFragment. This must run after the label branches because
                            // the bundle carries the resolved function labels and labelGroupId.
                            // The static isNavigationFunction flag is set even when the fragment
                            // is no longer added and the replace is skipped.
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
                                // The root view is made visible and fully opaque only on the
                                // non-navigation path, after the labels are in place.
                                view.setVisibility(View.VISIBLE);
                                view.setAlpha(1);
                                AddFloatingActionButtonOptions();
                                /*setting up toolbar*/
                                AddToolBarPart();
                                // Each count is turned into a string before setText, because an
                                // int passed to setText is taken as a string resource id.
                                RiskCount.setText(team.getRiskCount() + "");
                                IssueCount.setText(team.getIssueCount() + "");
                                ChangeRequestCount.setText(team.getChangeRequestCount() + "");
                                /*setting up dashboard counts and labels of all cards*/
                                if (isAdded()) {
                                    // Each count card gets the same 1500 ms drop-out animation,
                                    // started just before its text is replaced.
                                    YoYo.with(Techniques.DropOut).duration(1500).playOn(expectationsCountTextView);

                                    // Counts are formatted with the activity's configured locale,
                                    // so digits follow the device language. They carry a trailing
                                    // space: a count of 7 shows as "7 ". The unread badge below
                                    // has no trailing space.
                                    expectationsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d ", team.getExpectationCount()));
                                    // The badge is shown only for a non-zero unread count. Zero
                                    // sets it GONE, so it takes no layout space instead of leaving
                                    // a gap.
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
                            // Option 0 creates a tactic and option 1 cascades from an indicator;
                            // the click handler below depends on that order. The array is rebuilt
                            // only while the fragment is added, otherwise the builder below
                            // receives the previous array.
                            addTacticOptions = new CharSequence[]{getString(R.string.create), String.format(getString(R.string.cascade_from), indicatorLabel)};
                        }
                        // A new builder is made on every successful load with the current tactic
                        // label. Its items are the addTacticOptions array from just above.
                        addTacticOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        addTacticOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), tacticLabel));
                        addTacticOptionsDialog.setItems(addTacticOptions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any index other than 0 is treated as the cascade option.
                                if (which == 0) {
                                    // canAddTeamTactic is a Boolean and is unboxed here, so it
                                    // must be non-null whenever the dialog is used. A false value
                                    // on either option only shows the not-authorized dialog.
                                    if (canAddTeamTactic) {
                                        // The floating menu is collapsed first and the navigation
                                        // waits 500 ms behind it.
                                        // HomeActivity.isTacticAddedFromFAB is set before the
                                        // delayed navigation on both the create and the cascade
                                        // paths.
                                        if (fab_linear != null)
                                            fab_linear.toggle();
                                        HomeActivity.isTacticAddedFromFAB = true;
                                        // The no-argument Handler binds to the calling thread's
                                        // Looper. Dialog clicks arrive on the main thread, so the
                                        // runnable runs there 500 ms later. isAdded is checked
                                        // again inside because the fragment can be detached during
                                        // the delay. team and the labels are read when the
                                        // runnable runs, not when the option was clicked.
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
                                                // getInt returns 0 when the key is absent, so
                                                // parentId and parentType are added only when this
                                                // fragment was opened with a non-zero "teamId"
                                                // argument. The parentId written is the teamId
                                                // passed to getAllTeamDetailsWebApi, not that
                                                // argument's value. argsReceived must be non-null
                                                // when this runs.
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
                    // Hides the progress dialog for every successful response, including one with
                    // an empty body. The label block above also hides it when the fragment is
                    // added.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Team> call, Throwable t) {
                // A network failure only hides the progress dialog. Nothing is shown to the user,
                // and team keeps its last value.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

            }
        });
    }


}
