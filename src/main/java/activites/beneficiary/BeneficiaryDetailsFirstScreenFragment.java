package activites.beneficiary;

import activites.AddKeyPointFragment;
import activites.AddObjectiveFragment;
import activites.AllFunctionParentsFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.checkPoints.AddCheckPointFragment;
import activites.expectation.AddExpectationFragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import animations.FloatingActionButtonLinear;
import animations.FloatingActionsMenuLinear;
import com.google.android.material.navigation.NavigationView;
import com.garnorix.engpro.R;
import java.util.ArrayList;
import pojo.Beneficiary;

import retrofit2.Call;
import uicomponents.CustomTextView;
import utils.ConstantsUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Beneficiary details screen. It also receives the delete dialog's choice, because it passes
 * itself as the callback to DeleteDialogFragment.
 */
public class BeneficiaryDetailsFirstScreenFragment extends Fragment implements View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {


    Bundle argsReceived;
    int beneficiaryId;
    int labelGroupId;
    String beneficiaryLabel, beneficiaryVPLabel, functionLabel, functionOwnerLabel, functionsLabel, journeyLable, journeysLable, checkPointLabel, checkPointsLabel, personaLable, personasLable, objectiveLabel, keyPointLabel, measureLabel, keyResultLabel, tacticLabel, indicatorLabel, indicatorsLabel, objectiveLabels, keyPointsLabel, measuresLabel, keyResultsLabel, tacticsLabel, expectationLabel, expectationsLabel, benefecaryObjectives, benefecaryObjective;
    View view;
    ImageView beneficiaryImageView;
    CustomTextView beneficiaryNameTextView, beneficiaryPositionTextView, beneficiaryCountryTextView, objectivesCountTextView, expectationsCountTextView, checkPointsCountTextView, keyPointsCountTextView, objectivesCountLabelTextView, tacticsCountTextView, tacticsCountLabelTextView, teamsCountTextView, teamsCountLabelTextView, expectationsCountLabelTextView, checkPointsCountLabelTextView, keyPointsCountLabelTextView, expectationBadgeCountTextView;
    Beneficiary beneficiary = null;
    RelativeLayout checkPointRelativeLayout, keyPointRelativeLayout, teamsRelativeLayout;
    FloatingActionsMenuLinear fab_linear;
    FloatingActionButtonLinear checkPointView, keyPointView, tacticView, teamView, objectiveView, expectationView;
    NavigationView navigationView;
    ViewGroup parent;
    LinearLayout expectationsLinearLayout,functionTypeLinearLayout;
    CharSequence addFunctionOptions[], addTacticOptions[];
    AlertDialog.Builder addFunctionOptionsDialog, addTacticOptionsDialog;
    View overlayView;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    LinearLayout progressBarBackground, tacticsLinearLayout, objectivesLinearLayout;
    public CustomTextView lineProgress;
    public CustomTextView beneficiaryScore;
    private Boolean canEditBeneficiary = false, canDeleteBeneficiary = false;
    /**
     * All flags start false, so each add button shows the not-authorized dialog until its flag is
     * set true.
     */
    public Boolean canAddBeneficiaryExpectation = false, canAddBeneficiaryObjective = false, canAddBeneficiaryTactic = false, canAddBeneficiaryTeam = false, canAddBeneficiaryKeyPoint = false, canAddBeneficiaryCheckPoint = false;
    private CustomTextView headertitle;
    Activity parentActivity;
    Call<Beneficiary> getBeneficiaryDetailsCall;
    private ArrayList<String> longestStringArrayList = new ArrayList<>();
    private long mLastClickTime = 0;

    public BeneficiaryDetailsFirstScreenFragment() {
    }

    /**
     * No arguments are set here. The caller must add a bundle with "beneficiaryId" before the view
     * is created, or onCreateView fails on the null arguments.
     */
    public static BeneficiaryDetailsFirstScreenFragment newInstance() {
        BeneficiaryDetailsFirstScreenFragment fragment = new BeneficiaryDetailsFirstScreenFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false);
        // Everything below needs parentActivity. When it is null, nothing is inflated, no
        // listeners are set and this method returns a null view.
        if (parentActivity != null) {
            view = inflater.inflate(R.layout.fragment_beneficiary_or_team_details, container, false);

            // The view starts both invisible and fully transparent. It stays hidden until its
            // visibility and its alpha are both restored.
            view.setVisibility(View.INVISIBLE);
            view.setAlpha(0.0f);
            parent = container;

            headertitle = (CustomTextView) view.findViewById(R.id.header_title);
            headertitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

            // The overlay, FAB and navigation views are looked up in the activity, not in this
            // fragment's view. They are shared with other screens, and the listeners set below
            // replace any set there.
            overlayView = parentActivity.findViewById(R.id.overlay);

            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
            functionTypeLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_function_type);
            functionTypeLinearLayout.setVisibility(View.GONE);
            checkPointView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_check_point);
            keyPointView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_key_point);
            teamView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_team);
            tacticView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_tactic);
            objectiveView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_objective);
            expectationView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_expectation);

            //        Setting titles of the add buttons
            checkPointView.setTitle(ConstantsUtil.getInstance().CheckPoint);
            keyPointView.setTitle(ConstantsUtil.getInstance().KeyPoint);
            teamView.setTitle(ConstantsUtil.getInstance().Function);
            tacticView.setTitle(ConstantsUtil.getInstance().Tactic);
            objectiveView.setTitle("Objective");
            expectationView.setTitle(ConstantsUtil.getInstance().Expectation);

             /*       Listeners definitions for corresponding add icons*/
            checkPointView.setOnClickListener(addNewCheckPointListener);
            keyPointView.setOnClickListener(addNewKeyPointListener);
            teamView.setOnClickListener(addNewTeamListener);
            tacticView.setOnClickListener(addNewTacticListener);
            objectiveView.setOnClickListener(addNewObjectiveListener);
            expectationView.setOnClickListener(addNewExpectationListener);

            navigationView = (NavigationView) parentActivity.findViewById(R.id.nav_view_left);

         /*
         * Setting listener for three dots click
         * */
            ImageButton menu = (ImageButton) view.findViewById(R.id.ib_beneficiary_or_team_detail);
            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Guards against clicks that arrive after the fragment is detached from its
                    // activity.
                    if (isAdded()) {
                        openEditBeneficiaryView();
                    }
                }
            });


            argsReceived = this.getArguments();
            // getInt returns 0 when the key is missing, so a missing id still requests beneficiary
            // 0.
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            // When offline, no progress dialog is shown and no request is sent, so beneficiary
            // stays null.
            if (NetworkReceiver.getInstance().isOnline()) {

                // The host activity must be a HomeActivity, because the cast is unchecked.
                if (isAdded())
                    ((HomeActivity) getActivity()).showDialog();

                getBeneficiaryDetailsWebApi(beneficiaryId);
            }
        }

        // Runs whether or not parentActivity is set and whether or not the device is online.
        getOrganizationDetailsWebApi();

        return view;
    }

/*
     * View.onClick function definitions
     */

    View.OnClickListener listenerFunctionHierarchy = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            Bundle args = new Bundle();

            // The key is spelled "Beneficary", and the receiving fragment must read this exact
            // spelling.
            args.putSerializable("Beneficary", beneficiary);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), args);
        }
    };
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            showPopup(view);

        }
    };
    View.OnClickListener addNewTeamListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (canAddBeneficiaryTeam) {
                // The dialog must already be built when this is clicked, or the call throws
                // NullPointerException.
                addFunctionOptionsDialog.show();
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }

        }
    };
    View.OnClickListener addNewExpectationListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (canAddBeneficiaryExpectation) {
                if (fab_linear != null)
                    fab_linear.toggle();
                // The static flag is set before the delay. It stays set even if the fragment is
                // detached before the add screen opens.
                HomeActivity.isExpectationAddedFromFAB = true;
                // Open the add screen after the FAB menu has collapsed
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bundle args;
                        args = new Bundle();
                        // beneficiary is read when the runnable runs, 500 ms after the click, so
                        // it must be loaded by then.
                        args.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        args.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                        args.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
                        args.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
                        args.putString("expectationLabel",expectationLabel);
                        args.putString("expectationsLabel",expectationsLabel);
                        // The check runs inside the delayed runnable because the fragment may be
                        // detached during the 500 ms wait.
                        if(isAdded())
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddExpectationFragment(), args, "AddExpectation");
                    }
                }, 500);
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };
    View.OnClickListener addNewTacticListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Unlike the other add buttons, this one checks no permission flag and does not
            // collapse the FAB menu.
            addTacticOptionsDialog.show();
        }
    };
    View.OnClickListener addNewObjectiveListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (canAddBeneficiaryObjective) {
                if (fab_linear != null)
                    fab_linear.toggle();
                // The 500 ms delay gives the FAB menu time to collapse before the add screen
                // replaces this one.
                HomeActivity.isObjectiveAddedFromFAB = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bundle args;
                        args = new Bundle();
                        args.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        args.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                        args.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
                        args.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());

                        args.putString("objectiveLabel",objectiveLabel);
                        // The key "objectivesLabel" carries the objectiveLabels field. Receivers
                        // read this key, not the field's name.
                        args.putString("objectivesLabel",objectiveLabels);
                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddObjectiveFragment(), args, "AddObjective");
                    }
                }, 500);
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };
    View.OnClickListener addNewKeyPointListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (canAddBeneficiaryKeyPoint) {
                if (fab_linear != null)
                    fab_linear.toggle();
                HomeActivity.isKeyPointAddedFromFAB = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bundle args;
                        args = new Bundle();
                        args.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        args.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                        args.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
                        args.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());

                        // The key point screen receives the singular and plural labels for key
                        // points, measures, key results and objectives.
                        args.putString("keyPointLabel",keyPointLabel);
                        args.putString("keyPointsLabel",keyPointsLabel);
                        args.putString("measureLabel",measureLabel);
                        args.putString("measuresLabel",measuresLabel);


                        args.putString("keyResultLabel",keyResultLabel);
                        args.putString("keyResultsLabel",keyResultsLabel);

                        args.putString("objectiveLabel",objectiveLabel);
                        args.putString("objectivesLabel",objectiveLabels);
                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddKeyPointFragment(), args, "AddKeyPoint");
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
        public void onClick(View arg0) {
            if (canAddBeneficiaryCheckPoint) {
                if (fab_linear != null)
                    fab_linear.toggle();
                // The same flag, delay and isAdded pattern as the other add buttons is used here.
                HomeActivity.isCheckPointAddedFromFAB = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bundle args;
                        args = new Bundle();
                        args.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        args.putString("beneficiaryName", beneficiary.getBeneficiaryName());

                        // The check point screen also receives functionLabel, which the other add
                        // screens do not.
                        args.putString("checkPointLabel",checkPointLabel);
                        args.putString("checkPointsLabel",checkPointsLabel);
                        args.putString("functionLabel",functionLabel);
                        args.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
                        args.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddCheckPointFragment(), args, "AddCheckPoint");
                    }
                }, 500);
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };


    /**
     * Deleting takes two steps. This click only opens DeleteDialogFragment, and the user's choice
     * comes back through the DialogOnOptionsSelect callback.
     */
    DialogInterface.OnClickListener deleteBeneficiaryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            // getActivity() is called without an isAdded() check, so this must only run while the
            // fragment is attached.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // beneficiaryLabel is passed as the dialog's label. It is null until the labels have
            // been assigned.
            DeleteDialogFragment deleteDialogFragment = DeleteDialogFragment.newInstance("delete Dialog", BeneficiaryDetailsFirstScreenFragment.this,beneficiaryLabel);
            deleteDialogFragment.show(fm, "fragment_delete_dialog");

        }
    };

}
