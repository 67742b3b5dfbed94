/*
 * Loads one beneficiary and builds its detail screen. onCreateView wires the activity's shared
 * floating add buttons and the three-dots button, then requests the details. The response callback
 * binds the header, resolves every display label for the beneficiary's label group and layout
 * direction, and builds the add-function and add-tactic choice dialogs. It then either forwards
 * navigation-type beneficiaries to the teams list or reveals the view with animated counts and
 * score. The allowed actions in the response switch on the add flags that each add listener reads
 * at tap time. Deleting runs through a confirmation alert, then DeleteDialogFragment, then a
 * password re-login, and the beneficiary and label fields it needs are filled only by a successful
 * details load.
 */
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
import activites.AddTacticFragment;
import activites.AllCheckPointsFragment;
import activites.AllKeyPointsFragment;
import activites.AllObjectivesFragment;
import activites.AllTacticsFragment;
import activites.AllTeamsFragment;
import activites.CascadeIndicatorSelectionFragment;
import activites.LoginActivity;
import activites.OrganizationItemSelectionFragment;
import activites.RollUpTypeListFragment;
import activites.expectation.AllExpectationsFragment;
import activites.projects.AddTeamFragment;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import pojo.AllowedAction;
import pojo.DoActionBeneficiaryModel;
import pojo.GetOrganizationalDetailsModel;
import pojo.Login;
import rest.RestClient;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomToast;
import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

/**
 * Beneficiary details screen. It also receives the delete dialog's choice, because it passes
 * itself as the callback to DeleteDialogFragment.
 *
 * Beneficiary detail screen. It loads one beneficiary, resolves its label texts for the current
 * layout direction, builds the add-function and add-tactic option dialogs, and then either shows
 * counts and score or forwards navigation-type beneficiaries to AllTeamsFragment.
 *
 * First beneficiary details screen: header, profile photo, section counts, toolbar, the floating
 * add menu, and a popup whose edit and delete actions are gated by the beneficiary's allowed
 * actions.
 *
 * Beneficiary detail screen whose tiles open the list screens for that beneficiary's teams,
 * objectives, key points, tactics, check points and expectations. It also handles the delete
 * dialog callback and releases the shared FAB and overlay when its view goes.
 *
 * Score screen for one beneficiary: animates the score bar, handles delete confirmation and
 * password re-entry, then deletes on the server or returns to the beneficiary list.
 */
public class BeneficiaryDetailsFirstScreenFragment extends Fragment implements View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {


    /**
     * Arguments the fragment was created with. onCreateView reads beneficiaryId from them,
     * openEditBeneficiaryView and updateBeneficiaryList read BeneficiaryPosition, and the
     * cascade-tactic branch checks beneficiaryId again. Since newInstance sets no arguments, the
     * caller must attach a Bundle before the fragment's view is created.
     */
    Bundle argsReceived;
    /**
     * Id from the "beneficiaryId" argument. It is used for the details request, for the
     * link-function search under the key beneficaryId, and as parentId when a tactic is cascaded.
     */
    int beneficiaryId;
    /**
     * Parsed from the label group text in getBeneficiaryDetailsWebApi. It is passed on as "id" to
     * AddTeamFragment and AllTeamsFragment.
     *
     * Sent to the teams screen as "id".
     */
    int labelGroupId;
    /**
     * Display labels, all null until getBeneficiaryDetailsWebApi succeeds and resolves them from
     * the beneficiary's label group, using Ar keys in right-to-left layouts. They are copied into
     * the bundles of every add and list screen opened from here. journeyLable, personaLable and
     * their plurals are only passed to the expectations list.
     */
    String beneficiaryLabel, beneficiaryVPLabel, functionLabel, functionOwnerLabel, functionsLabel, journeyLable, journeysLable, checkPointLabel, checkPointsLabel, personaLable, personasLable, objectiveLabel, keyPointLabel, measureLabel, keyResultLabel, tacticLabel, indicatorLabel, indicatorsLabel, objectiveLabels, keyPointsLabel, measuresLabel, keyResultsLabel, tacticsLabel, expectationLabel, expectationsLabel, benefecaryObjectives, benefecaryObjective;
    /**
     * Root view inflated in onCreateView. It stays null if parentActivity was not set at that
     * point, and the details callback hands it to AddContentPart.
     */
    View view;
    ImageView beneficiaryImageView;
    CustomTextView beneficiaryNameTextView, beneficiaryPositionTextView, beneficiaryCountryTextView, objectivesCountTextView, expectationsCountTextView, checkPointsCountTextView, keyPointsCountTextView, objectivesCountLabelTextView, tacticsCountTextView, tacticsCountLabelTextView, teamsCountTextView, teamsCountLabelTextView, expectationsCountLabelTextView, checkPointsCountLabelTextView, keyPointsCountLabelTextView, expectationBadgeCountTextView;
    /**
     * Set only by a successful details response. The add listeners, popup items, tile handlers and
     * edit screen all dereference it, so they depend on that load having finished. The three-dots
     * button checks it for null first.
     */
    Beneficiary beneficiary = null;
    RelativeLayout checkPointRelativeLayout, keyPointRelativeLayout, teamsRelativeLayout;
    /**
     * The activity's shared FAB menu, looked up in AddFloatingActionButtonOptions. It is null
     * before the details load and again after onDestroyView, which is why every toggle and
     * collapse in this class checks it for null.
     */
    FloatingActionsMenuLinear fab_linear;
    /**
     * Six add buttons owned by the activity, not by this layout. onCreateView gives them generic
     * titles from ConstantsUtil and fixed click listeners, and the details callback later retitles
     * them with the label group's texts.
     */
    FloatingActionButtonLinear checkPointView, keyPointView, tacticView, teamView, objectiveView, expectationView;
    NavigationView navigationView;
    /**
     * Container passed to onCreateView, kept so the details callback can hand it to
     * AddFloatingActionButtonOptions.
     */
    ViewGroup parent;
    LinearLayout expectationsLinearLayout,functionTypeLinearLayout;
    /**
     * Item texts of the two choice dialogs. In addFunctionOptions index 0 is create and 1 is link.
     * In addTacticOptions index 0 is create and 1 is cascade. These indexes must match the which
     * checks in the dialogs' listeners.
     */
    CharSequence addFunctionOptions[], addTacticOptions[];
    /**
     * Builders rather than built dialogs, so each tap on the team or tactic button calls show()
     * and gets a fresh dialog from the same settings. Both are null until the details response
     * builds them.
     */
    AlertDialog.Builder addFunctionOptionsDialog, addTacticOptionsDialog;
    /**
     * The activity's dimming view, shown behind the expanded FAB menu. onDestroyView hides it and
     * drops the reference so the next screen starts undimmed.
     */
    View overlayView;
    /**
     * Created in onCreateView from parentActivity. It supplies the stored user name for the
     * password re-login in onDialogPositiveClick.
     */
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    /**
     * Score bar pieces. progressBarBackground is the track, recoloured per score band. The two
     * tile layouts receive this fragment as their click listener in AddContentPart.
     */
    LinearLayout progressBarBackground, tacticsLinearLayout, objectivesLinearLayout;
    /**
     * Filled part of the score bar. animateCount sets its width to 0 and its LinearLayout weight
     * to the animated score, and recolours its GradientDrawable background per band.
     */
    public CustomTextView lineProgress;
    /**
     * Score text. It shows the animated percentage, or the New string in grey bold when the
     * beneficiary has no score.
     */
    public CustomTextView beneficiaryScore;
    /**
     * Turned true the first time showPopup finds action ID 2 or 3 among the beneficiary's allowed
     * actions, and never reset, so the check only decides until it first passes for this fragment
     * instance.
     */
    private Boolean canEditBeneficiary = false, canDeleteBeneficiary = false;
    /**
     * All flags start false, so each add button shows the not-authorized dialog until its flag is
     * set true.
     *
     * Read when a tactic option is tapped, not when the dialog is built, so a later change still
     * applies to an already built dialog.
     */
    public Boolean canAddBeneficiaryExpectation = false, canAddBeneficiaryObjective = false, canAddBeneficiaryTactic = false, canAddBeneficiaryTeam = false, canAddBeneficiaryKeyPoint = false, canAddBeneficiaryCheckPoint = false;
    /**
     * Header title inside this fragment's layout. onCreateView sets its typeface, and both
     * AddContentPart and AddToolBarPart write the beneficiary name into it.
     */
    private CustomTextView headertitle;
    /**
     * Stored by onAttach(Activity) and cleared in onDetach. Many methods test it for null before
     * touching the activity, so code running after detach, such as delayed callbacks, skips its
     * work.
     */
    Activity parentActivity;
    /**
     * The call is kept in a field, so the in-flight request can be reached outside this method.
     *
     * Held so onDestroyView can cancel it if it is still pending.
     */
    Call<Beneficiary> getBeneficiaryDetailsCall;
    /**
     * Labels of the six add buttons. AddFloatingActionButtonOptions rebuilds this list on each
     * call to find the longest one, which sets the FAB menu's right margin.
     */
    private ArrayList<String> longestStringArrayList = new ArrayList<>();
    /**
     * Time of the last accepted tap in the add-function dialog, taken from
     * SystemClock.elapsedRealtime, so the one-second debounce is not affected by wall-clock
     * changes.
     */
    private long mLastClickTime = 0;

    /**
     * Public no-argument constructor, which the fragment framework needs in order to recreate the
     * fragment after process death or a configuration change.
     */
    public BeneficiaryDetailsFirstScreenFragment() {
    }

    /**
     * Returns a fragment with no arguments. The caller must set a Bundle holding beneficiaryId,
     * and optionally BeneficiaryPosition, before it is shown, because onCreateView reads
     * getArguments without a null check.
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

    /**
     * Builds the screen only when parentActivity is set. Otherwise it returns a null view but
     * still starts the organization-details request. The view starts invisible and fully
     * transparent, and only the details callback reveals it for regular beneficiaries, so a
     * navigation-type beneficiary never flashes this screen before the teams list replaces it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // No options menu. The toolbar is set up by hand in AddToolBarPart once the details
        // arrive.
        setHasOptionsMenu(false);
        if (parentActivity != null) {
            view = inflater.inflate(R.layout.fragment_beneficiary_or_team_details, container, false);

            // Kept hidden until getBeneficiaryDetailsWebApi decides between showing this screen
            // and forwarding to the teams list.
            view.setVisibility(View.INVISIBLE);
            view.setAlpha(0.0f);
            parent = container;

            headertitle = (CustomTextView) view.findViewById(R.id.header_title);
            headertitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

            // The overlay belongs to the activity layout, so it is looked up on parentActivity
            // rather than on the inflated view.
            overlayView = parentActivity.findViewById(R.id.overlay);

            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
            functionTypeLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_function_type);
            // The shared details layout has a function-type row that is hidden for a beneficiary.
            functionTypeLinearLayout.setVisibility(View.GONE);
            // The add buttons live in the activity and are reused across screens. Looking them up
            // again and resetting their listeners here replaces whatever listeners another screen
            // had set.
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
            // Fixed text until the details callback replaces it with the label group's objective
            // label.
            objectiveView.setTitle("Objective");
            expectationView.setTitle(ConstantsUtil.getInstance().Expectation);

             /*       Listeners definitions for corresponding add icons*/
            checkPointView.setOnClickListener(addNewCheckPointListener);
            keyPointView.setOnClickListener(addNewKeyPointListener);
            teamView.setOnClickListener(addNewTeamListener);
            tacticView.setOnClickListener(addNewTacticListener);
            objectiveView.setOnClickListener(addNewObjectiveListener);
            expectationView.setOnClickListener(addNewExpectationListener);

            // Left navigation drawer of the activity, looked up on parentActivity like the other
            // shared views.
            navigationView = (NavigationView) parentActivity.findViewById(R.id.nav_view_left);

         /*
         * Setting listener for three dots click
         * */
            ImageButton menu = (ImageButton) view.findViewById(R.id.ib_beneficiary_or_team_detail);
            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Guards against clicks that arrive after the fragment is detached from its
                    // activity, or before the beneficiary has loaded.
                    if (isAdded() && beneficiary != null) {
                        openEditBeneficiaryView();
                    }
                }
            });


            // getArguments must return a Bundle here. A missing beneficiaryId reads as 0, which is
            // then sent to the details request.
            argsReceived = this.getArguments();
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            // When offline nothing is requested, so the view stays invisible and no message is
            // shown by this method.
            if (NetworkReceiver.getInstance().isOnline()) {

                // Progress dialog shown before the request. Every outcome of the details callback
                // hides it, and so does onDestroyView.
                if (isAdded())
                    ((HomeActivity) getActivity()).showDialog();

                getBeneficiaryDetailsWebApi(beneficiaryId);
            }
        }

        // Runs whether or not the view was built and whatever the network state. Its only effect
        // is refreshing ConstantsUtil.IsEMP.
        getOrganizationDetailsWebApi();

        return view;
    }

/*
     * View.onClick function definitions
     */

    View.OnClickListener listenerFunctionHierarchy = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // Set on the toolbar's function hierarchy button in AddToolBarPart. It passes the
            // whole beneficiary as a Serializable under the key "Beneficary", exactly as spelled,
            // so AllFunctionParentsFragment must read that same key.
            Bundle args = new Bundle();

            args.putSerializable("Beneficary", beneficiary);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), args);
        }
    };
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Shows the edit and delete popup anchored to the tapped view. Permissions are checked
            // only when an item is chosen.
            showPopup(view);

        }
    };
    View.OnClickListener addNewTeamListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // With the team permission, shows the create-or-link dialog built in the details
            // callback. The FAB is toggled only inside that dialog's create branch, so choosing
            // link leaves the menu as it is.
            if (canAddBeneficiaryTeam) {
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
            // With the expectation permission, the FAB menu is toggled closed and the static
            // from-FAB flag is set before the add screen opens. The tile handler in onClick sets
            // the same flag back to false.
            if (canAddBeneficiaryExpectation) {
                if (fab_linear != null)
                    fab_linear.toggle();
                HomeActivity.isExpectationAddedFromFAB = true;
                // Open the add screen after the FAB menu has collapsed
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The bundle is built inside the delayed runnable, so the beneficiary and
                        // labels are read 500 ms after the tap, not at the moment of the tap.
                        Bundle args;
                        args = new Bundle();
                        args.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        args.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                        args.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
                        args.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
                        args.putString("expectationLabel",expectationLabel);
                        args.putString("expectationsLabel",expectationsLabel);
                        // isAdded covers the fragment leaving during the 500 ms delay, in which
                        // case nothing opens.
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
            // Always shows the tactic dialog. The tactic permission is checked only when one of
            // its two options is chosen.
            addTacticOptionsDialog.show();
        }
    };
    View.OnClickListener addNewObjectiveListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Same pattern as the expectation button: permission check, FAB toggle, static flag,
            // then the add screen 500 ms later with the beneficiary and owner data.
            if (canAddBeneficiaryObjective) {
                if (fab_linear != null)
                    fab_linear.toggle();
                HomeActivity.isObjectiveAddedFromFAB = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bundle args;
                        args = new Bundle();
                        args.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        args.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                        args.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
                        args.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());

                        // The plural is sent under objectivesLabel from the field objectiveLabels.
                        // The receiving screen reads the key, not the field name.
                        args.putString("objectiveLabel",objectiveLabel);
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
            // Key point adds carry the most labels of the add screens: key point, measure, key
            // result and objective, each as singular and plural.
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
            // Check point adds carry the function label as well as the check point labels, and add
            // the owner fields after them.
            if (canAddBeneficiaryCheckPoint) {
                if (fab_linear != null)
                    fab_linear.toggle();
                HomeActivity.isCheckPointAddedFromFAB = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bundle args;
                        args = new Bundle();
                        args.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        args.putString("beneficiaryName", beneficiary.getBeneficiaryName());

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
     * Positive button of the first confirmation alert from DeleteBeneficiary. It opens
     * DeleteDialogFragment with this fragment as its callback, so the user's choice returns
     * through onDialogPositiveClick or onDialogNegativeClick.
     */
    DialogInterface.OnClickListener deleteBeneficiaryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            FragmentManager fm = getActivity().getSupportFragmentManager();
            DeleteDialogFragment deleteDialogFragment = DeleteDialogFragment.newInstance("delete Dialog", BeneficiaryDetailsFirstScreenFragment.this,beneficiaryLabel);
            deleteDialogFragment.show(fm, "fragment_delete_dialog");

        }
    };

    /**
     * Fetches the beneficiary with the access token from the activity's launch intent, through
     * APIHelper.enqueueWithRetry with a count of 3. The call is stored first so onDestroyView can
     * cancel it. On success, the callback runs everything that needs the data in a fixed order:
     * owner name, permission flags, view binding, labels, dialogs, then the navigation-type
     * branch. A non-successful response or a failure only hides the progress dialog, which leaves
     * the view invisible.
     */
    public void getBeneficiaryDetailsWebApi(final int beneficiaryId) {
        getBeneficiaryDetailsCall = RestClient.getClient().getBeneficiaryDetails(getActivity().getIntent().getExtras().getString("accessToken"), beneficiaryId);
        APIHelper.enqueueWithRetry(getBeneficiaryDetailsCall, 3, new Callback<Beneficiary>() {
            @Override
            public void onResponse(Call<Beneficiary> call, Response<Beneficiary> response) {
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                    // Replaces the beneficiary field. The code below reads the body and its VPUser
                    // without null checks, so a successful response must carry both.
                    beneficiary = response.body();
                    // The owner's full name and photo URL are copied onto the beneficiary only
                    // when both name parts exist. Otherwise these two fields keep whatever the
                    // response contained. With first name "A" and last name "B", the stored name
                    // becomes "A B".
                    if (beneficiary.getVPUser().getUserFirstName() != null &&
                            beneficiary.getVPUser().getUserLastName() != null) {
                        beneficiary.setBeneficaryVPName(beneficiary.getVPUser().getUserFirstName() + " " + beneficiary.getVPUser().getUserLastName());
                        beneficiary.setBeneficiaryProfilePictureUrl(beneficiary.getVPUser().getUserProfilePictureUrl());
                    }
                    // Permission flags are set before anything is shown, so the add listeners see
                    // them as soon as the view appears. They can only be switched on, never off.
                    checkChildAllowedActions(response);
                    // Must run before the label block below, because that block writes to text
                    // views that AddContentPart looks up. AddContentPart puts the generic VP
                    // constant into the position text, and the label block then overwrites it with
                    // the label group's own text.
                    AddContentPart(view, beneficiary);
                    // The label group id is resolved through updateStringResources as text and
                    // parsed, so for this key it must be an integer string or Integer.parseInt
                    // throws NumberFormatException.
                    if (isAdded()) {
                        labelGroupId = Integer.parseInt(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().labelGroupId));
                        // getLayoutDirection exists only from API 17, so older devices always take
                        // the left-to-right branch. Here the direction comes from the application
                        // context's configuration, while the dialog block below reads the
                        // activity's configuration.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            int layoutDirection = Global.getAppContext().getResources().getConfiguration().getLayoutDirection();
                            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                                // Right-to-left branch. Every label is looked up with the Ar
                                // variant key from ConstantsUtil in the beneficiary's label group,
                                // and the button titles and tile captions are set from the same
                                // lookups.
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().BeneficiaryAr);
                                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResultAr);
                                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResultsAr);
                                journeyLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().JourneyAr);
                                journeysLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().JourneysAr);
                                personaLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().PersonaAr);
                                personasLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().PersonasAr);
                                measureLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().MeasureAr);
                                measuresLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().MeasuresAr);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ObjectiveAr);
                                objectiveLabels = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ObjectivesAr);
                                expectationLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ExpectationAr);
                                expectationsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ExpectationsAr);
                                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionOwnerAr);
                                beneficiaryVPLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VPAr);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionAr);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionsAr);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().TacticAr);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().TacticsAr);
                                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().IndicatorAr);
                                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().IndicatorsAr);
                                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPointAr);
                                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPointsAr);
                                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPointAr);
                                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPointsAr);
                                beneficiaryPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VPAr));
                                objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ObjectiveAr));
                                tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().TacticAr));
                                expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ExpectationAr));
                                keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPointAr));
                                checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPointAr));
                                teamView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionAr));
                                // Spaces pad the tactics caption with four on each side and the
                                // objectives caption with one on each side, so "Tactics" is shown
                                // as four spaces, Tactics, four spaces.
                                tacticsCountLabelTextView.setText(String.format("    %s    ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().TacticsAr)));
                                expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ExpectationsAr));
                                objectivesCountLabelTextView.setText( String.format(" %s ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ObjectivesAr)));
                                teamsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionsAr));
                                keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPointsAr));
                                checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPointsAr));
                            }

                            else {
                                // The left-to-right branch and the pre-API-17 branch below resolve
                                // the same keys and set the same views, so a change to one must
                                // also be made in the other.
                                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionOwner);
                                beneficiaryVPLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VP);
                                journeyLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Journey);
                                journeysLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Journeys);
                                personaLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Persona);
                                personasLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Personas);
                                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResult);
                                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResults);
                                measureLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Measure);
                                measuresLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Measures);
                                expectationLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectation);
                                expectationsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectations);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objective);
                                objectiveLabels = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objectives);
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Beneficiary);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Function);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Functions);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactic);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactics);
                                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Indicator);
                                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Indicators);
                                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoint);
                                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoints);
                                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoint);
                                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoints);
                                beneficiaryPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VP));
                                objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objective));
                                tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactic));
                                expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectation));
                                keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoint));
                                checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoint));
                                teamView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Function));
                                tacticsCountLabelTextView.setText(String.format("    %s    ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactics)));
                                expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectations));
                                objectivesCountLabelTextView.setText( String.format(" %s ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objectives)));
                                teamsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Functions));
                                keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoints));
                                checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoints));
                            }
                        } else {

                            functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionOwner);
                            beneficiaryVPLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VP);
                            journeyLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Journey);
                            journeysLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Journeys);
                            personaLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Persona);
                            personasLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Personas);
                            keyResultLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResult);
                            keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResults);
                            measureLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Measure);
                            measuresLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Measures);
                            expectationLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectation);
                            expectationsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectations);
                            objectiveLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objective);
                            objectiveLabels = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objectives);
                            beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Beneficiary);
                            functionLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Function);
                            functionsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Functions);
                            tacticLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactic);
                            tacticsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactics);
                            indicatorLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Indicator);
                            indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Indicators);
                            checkPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoint);
                            checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoints);
                            keyPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoint);
                            keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoints);
                            beneficiaryPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VP));
                            objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objective));
                            tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactic));
                            expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectation));
                            keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoint));
                            checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoint));
                            teamView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Function));
                            tacticsCountLabelTextView.setText(String.format("    %s    ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactics)));
                            expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectations));
                            objectivesCountLabelTextView.setText( String.format(" %s ", ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Objectives)));
                            teamsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Functions));
                            keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoints));
                            checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoints));
                        }
                    ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary", null);
                    if (isAdded()) {
                        // In right-to-left layouts each function option is two strings with the
                        // function label between them, so the label can sit inside the translated
                        // phrase. Otherwise the label follows a single prefix string, for example
                        // the create_new_function text, a space, then the label.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            int layoutDirection = getActivity().getResources().getConfiguration().getLayoutDirection();
                            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {

                                addFunctionOptions = new CharSequence[]{
                                        String.format("%s %s %s", getString(R.string.create_new_function_1), functionLabel, getString(R.string.create_new_function_2)),
                                        String.format("%s %s %s", getString(R.string.link_to_existing_function_1), functionLabel, getString(R.string.link_to_existing_function_2))
                                };

                            } else {
                                addFunctionOptions = new CharSequence[]{String.format("%s %s", getString(R.string.create_new_function), functionLabel), String.format("%s %s", getString(R.string.link_to_existing_function), functionLabel)};
                            }
                        } else {
                            addFunctionOptions = new CharSequence[]{String.format("%s %s", getString(R.string.create_new_function), functionLabel), String.format("%s %s", getString(R.string.link_to_existing_function), functionLabel)};

                        }
                        // Rebuilt on each successful response. Its title is the add_function
                        // string, a space, and the function label.
                        addFunctionOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        addFunctionOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), functionLabel));
                        addFunctionOptionsDialog.setItems(addFunctionOptions, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Ignore repeated taps within one second
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // which 1 is the link option. It opens the organization search in
                                // link-function mode with the id under the key beneficaryId, as
                                // spelled, and does not touch the FAB menu or the from-FAB flag.
                                if (which == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ItemType", "isSearchForLinkFunction");
                                    bundle.putInt("beneficaryId", beneficiaryId);
                                    bundle.putString("functionLabel", functionLabel);
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new OrganizationItemSelectionFragment(), bundle);
                                } else {
                                    // Create option: closes the FAB menu, marks the team add as
                                    // started from the FAB, and opens AddTeamFragment 500 ms
                                    // later.
                                    if (fab_linear != null){
                                        fab_linear.toggle();}
                                    HomeActivity.isTeamAddedFromFAB = true;
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Set Arguments to pass to AddTeamFragment
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                                            bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                                            bundle.putString("functionLabel", functionLabel);
                                            bundle.putString("functionsLabel", functionsLabel);
                                            bundle.putString("functionOwnerLabel",functionOwnerLabel);
                                            bundle.putInt("id", labelGroupId);
                                            // RollUpTypeListFragment.rollupModels is static, so it
                                            // is cleared here to stop roll-up data from an earlier
                                            // screen reaching the new team form.
                                            RollUpTypeListFragment.rollupModels = null;
                                            Fragment fragment = AddTeamFragment.newInstance();
                                            fragment.setArguments(bundle);
                                            // The transaction is built directly here with the
                                            // enter, exit, pop-enter and pop-exit animations, the
                                            // tag AddTeam, and an unnamed back-stack entry so Back
                                            // returns to this screen.
                                            if (isAdded())
                                                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "AddTeam").addToBackStack(null).commit();
                                        }
                                    }, 500L);

                                }
                            }
                        });
                    }

                    // Tactic
                    if (isAdded())
                        addTacticOptions = new CharSequence[]{getString(R.string.create), String.format(getString(R.string.cascade_from), indicatorLabel)};
                    // Select Add Tactic Source
                    addTacticOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    // The title reuses the add_function string, followed by the tactic label. The
                    // cascade item is built by using cascade_from as a format string with the
                    // indicator label as its single argument.
                    addTacticOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), tacticLabel));
                    addTacticOptionsDialog.setItems(addTacticOptions, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Option 0 creates a tactic directly, and any other index cascades one
                            // from an indicator. Both branches check canAddBeneficiaryTactic at
                            // the time of the tap and show the not-authorized dialog when it is
                            // false.
                            if (which == 0) {
                                if (canAddBeneficiaryTactic) {
                                    if (fab_linear != null){
                                        fab_linear.toggle();}
                                    HomeActivity.isTacticAddedFromFAB = true;
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Set Arguments to pass to AddTacticFragment
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                                            bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                                            bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
                                            bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
                                            bundle.putString("tacticLabel", tacticLabel);
                                            bundle.putString("tacticsLabel",tacticsLabel);
                                            if (isAdded())
                                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddTacticFragment(), bundle, "AddTactic");
                                        }
                                    }, 500L);
                                } else {
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                    }
                                }

                            } else {
                                if (canAddBeneficiaryTactic) {
                                    if (fab_linear != null){
                                        fab_linear.toggle();}
                                    HomeActivity.isTacticAddedFromFAB = true;
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Set Arguments to pass to CascadeIndicatorSelectionFragment
                                            Bundle bundle = new Bundle();
                                            // parentId and parentType 1 are added only when this
                                            // screen's own arguments hold a nonzero beneficiaryId.
                                            // Otherwise the cascade screen receives only the
                                            // tactic and indicator labels.
                                            if (argsReceived.getInt("beneficiaryId") != 0) {
                                                bundle.putInt("parentId", beneficiaryId);
                                                bundle.putInt("parentType", 1);
                                            }
                                            bundle.putString("tacticLabel", tacticLabel);
                                            bundle.putString("indicatorLabel", indicatorLabel);
                                            if (isAdded())
                                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new CascadeIndicatorSelectionFragment(), bundle);
                                        }
                                    }, 500L);
                                } else {
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                    }
                                }
                            }
                        }
                    });
                    // A navigation-type beneficiary never shows this screen. The teams list
                    // replaces it without animation, tagged AllProjects, while this view stays
                    // invisible. The static isNavigationBeneficiary flag records which path was
                    // taken.
                    if (beneficiary.isNavigationType()) {
                        HomeActivity.isNavigationBeneficiary = true;
                        Bundle bundle = new Bundle();
                        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                        // User -1 is the same value the tile-opened list screens receive.
                        bundle.putInt("User", -1);
                        bundle.putString("functionLabel", functionLabel);
                        bundle.putString("functionsLabel", functionsLabel);
                        bundle.putString("functionOwnerLabel", functionOwnerLabel);
                        bundle.putInt("id", labelGroupId);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new AllTeamsFragment(), bundle, "AllProjects");

                        }
                    } else {
                        // Regular beneficiary: reveal the view, then set up the toolbar and FAB
                        // menu. Both need the labels resolved above, which is why they run after
                        // the label block.
                        HomeActivity.isNavigationBeneficiary = false;
                        view.setVisibility(View.VISIBLE);
                        view.setAlpha(1f);
                        AddToolBarPart(beneficiary);
                        AddFloatingActionButtonOptions(view, parent);
                        if (isAdded()) {
                            // Animate the counts and show the unread expectations badge
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(expectationsCountTextView);
                            // Each count is formatted with the configuration's locale and a
                            // trailing space, and drops in with a 1.5 s animation. For 4
                            // expectations the text is "4 ".
                            expectationsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getExpectationCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(objectivesCountTextView);
                            objectivesCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getGOOBCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(teamsCountTextView);
                            teamsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getTeamCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(tacticsCountTextView);
                            tacticsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getTacticCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(keyPointsCountTextView);
                            keyPointsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getKeyPointCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(checkPointsCountTextView);
                            checkPointsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getCheckPointCount()));
                            // The badge is shown only for a nonzero unread count and bounces in
                            // over 1.2 s. A count of 0 hides it completely.
                            if (beneficiary.getUnReadExpectationCount() != 0) {
                                expectationBadgeCountTextView.setVisibility(View.VISIBLE);
                                expectationBadgeCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d", beneficiary.getUnReadExpectationCount()));
                                YoYo.with(Techniques.BounceIn)
                                        .duration(1200)
                                        .playOn(expectationBadgeCountTextView);
                            } else {
                                expectationBadgeCountTextView.setVisibility(View.GONE);
                            }
                            // A null score means no score yet: the track and bar turn light grey
                            // and the text shows the New string in bold. Any number, 0 included,
                            // goes to animateCount instead.
                            if (beneficiary.getBeneficiaryScore() == null) {
                                GradientDrawable drawable = (GradientDrawable) progressBarBackground.getBackground();
                                GradientDrawable drawable2 = (GradientDrawable) lineProgress.getBackground();
                                drawable2.setColor(getActivity().getResources().getColor(R.color.LightGrey));
                                drawable.setColor(getActivity().getResources().getColor(R.color.LightGrey));
                                beneficiaryScore.setTextColor(Color.parseColor("#616161"));
                                beneficiaryScore.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                                beneficiaryScore.setText(R.string.New);
                            } else
                                animateCount(beneficiary.getBeneficiaryScore());
                        }
                    }
                    }
                } else {
                    // A non-successful response only hides the progress dialog. The view stays
                    // invisible and no message is shown.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                }
            }

            @Override
            public void onFailure(Call<Beneficiary> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

            }


        });
    }

    // Enables the "add" permissions granted by the beneficiary's allowed action IDs
    private void checkChildAllowedActions(Response<Beneficiary> response) {
        // Walks every allowed action in the response. IDs outside the six cases, and repeated IDs,
        // change nothing. Because flags are never cleared, a later response can grant a permission
        // but cannot take one back.
        for (AllowedAction action : response.body().getAllowedActions()) {
            switch (action.getActionID()) {
                case 8:
                    canAddBeneficiaryExpectation = true;
                    break;
                case 9:
                    canAddBeneficiaryTactic = true;
                    break;
                case 10:
                    canAddBeneficiaryObjective = true;
                    break;
                case 11:
                    canAddBeneficiaryTeam = true;
                    break;
                case 14:
                    canAddBeneficiaryKeyPoint = true;
                    break;
                case 15:
                    canAddBeneficiaryCheckPoint = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up and styles the header, score and count views, then fills photo, name, position,
     * country and header title, but only when attached and online. The six tile layouts are looked
     * up and given this fragment as click listener outside those checks, so tiles work even when
     * the text was skipped.
     */
    public void AddContentPart(View rootView, final Beneficiary beneficiary) {


        if (rootView != null) {
            beneficiaryNameTextView = rootView.findViewById(R.id.name_text_view);
            beneficiaryImageView = rootView.findViewById(R.id.image_view);
            beneficiaryPositionTextView = rootView.findViewById(R.id.position_text_view);

            beneficiaryScore=rootView.findViewById(R.id.score_text_view);
            progressBarBackground= rootView.findViewById(R.id.line_progress_background);
            lineProgress= rootView.findViewById(R.id.lineProgress);

            expectationBadgeCountTextView = rootView.findViewById(R.id.expectations_badge_count_text_view);
            expectationBadgeCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            expectationsCountTextView = rootView.findViewById(R.id.expectations_count_text_view);
            expectationsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            objectivesCountTextView = rootView.findViewById(R.id.objectives_count_text_view);
            objectivesCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            tacticsCountTextView = rootView.findViewById(R.id.tactics_count_text_view);
            tacticsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            teamsCountTextView = rootView.findViewById(R.id.teams_count_text_view);
            teamsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            keyPointsCountTextView = rootView.findViewById(R.id.key_points_count_text_view);
            keyPointsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            checkPointsCountTextView = rootView.findViewById(R.id.check_points_count_text_view);
            checkPointsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            expectationsCountLabelTextView = rootView.findViewById(R.id.expectations_count_label_text_view);
            expectationsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            objectivesCountLabelTextView = rootView.findViewById(R.id.objectives_count_label_text_view);
            objectivesCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            tacticsCountLabelTextView = rootView.findViewById(R.id.tactics_count_label_text_view);
            tacticsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            teamsCountLabelTextView = rootView.findViewById(R.id.functions_count_label_text_view);
            teamsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            keyPointsCountLabelTextView = rootView.findViewById(R.id.key_points_count_label_text_view);
            keyPointsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            checkPointsCountLabelTextView = rootView.findViewById(R.id.check_points_count_label_text_view);
            checkPointsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            beneficiaryCountryTextView = rootView.findViewById(R.id.country_text_view);




            // When offline, only a snackbar about the connection is shown. The looked-up views
            // keep their layout defaults, and the label block in the caller still fills the
            // captions.
            if (isAdded()) {
                if (NetworkReceiver.getInstance().isOnline()) {

                    // A null URL skips the photo and the initials colour entirely. An empty URL
                    // goes straight to the initials colour.
                    if (beneficiary.getBeneficiaryProfilePictureUrl() != null) {
                        if (!beneficiary.getBeneficiaryProfilePictureUrl().isEmpty()) {

                            // The image view's background is a GradientDrawable. It is made
                            // transparent before loading, so the round photo is not framed by a
                            // colour.
                            GradientDrawable shape = (GradientDrawable) beneficiaryImageView.getBackground();
                            shape.setColor(Color.TRANSPARENT);


                            // Try the cached image first, then fall back to loading it from the network
                            Picasso.with(getActivity())
                                    .load(beneficiary.getBeneficiaryProfilePictureUrl())
                                    .placeholder(R.drawable.ic_avatar)
                                    .networkPolicy(NetworkPolicy.OFFLINE)
                                    .resize(getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                                    .transform(new CircleTransform())
                                    .into(beneficiaryImageView, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            // The first attempt used NetworkPolicy.OFFLINE, which
                                            // only reads Picasso's caches. This retry drops that
                                            // policy so the image is fetched over the network, and
                                            // only if it also fails are the initials colours
                                            // shown.
                                            Picasso.with(getActivity())
                                                    .load(beneficiary.getBeneficiaryProfilePictureUrl())
                                                    .placeholder(R.drawable.ic_avatar)
                                                    .resize(getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                                                    .transform(new CircleTransform())
                                                    .into(beneficiaryImageView, new com.squareup.picasso.Callback() {
                                                        @Override
                                                        public void onSuccess() {

                                                        }

                                                        @Override
                                                        public void onError() {
                                                            showAvatarBackground();
                                                        }
                                                    });
                                        }
                                    });


                        } else {
                            showAvatarBackground();
                        }
                    }

                    // The name line shows the owner's name built in the details callback, or an
                    // empty string when it was not built.
                    if (beneficiary.getBeneficaryVPName() != null) {
                        beneficiaryNameTextView.setText(beneficiary.getBeneficaryVPName());
                    } else {
                        beneficiaryNameTextView.setText("");
                    }

                    // The position gets the generic VP constant only when an owner name exists.
                    // The caller then replaces it with the label group's VP text in every branch.
                    if (beneficiary.getBeneficaryVPName() != null) {
                        beneficiaryPositionTextView.setText(ConstantsUtil.getInstance().VP);
                    } else {
                        beneficiaryPositionTextView.setText("");
                    }

                    // The country row is made visible only when both the country and its name
                    // exist. Otherwise its visibility is left as the layout sets it.
                    if (beneficiary.getVPUser().getCountry() != null && beneficiary.getVPUser().getCountry().getCountryName() != null) {
                        beneficiaryCountryTextView.setText(beneficiary.getVPUser().getCountry().getCountryName());
                        beneficiaryCountryTextView.setVisibility(View.VISIBLE);
                    }


                    // The action bar's own title is cleared in both cases, so only the header
                    // title is visible. A missing beneficiary name shows " - " instead.
                    if(beneficiary.getBeneficiaryName() != null) {
                        getActionBar().setTitle(null);
                        headertitle.setText(beneficiary.getBeneficiaryName());
                    }else {
                        getActionBar().setTitle(null);
                        headertitle.setText(" - ");

                    }
                } else {
                    CustomSnackBar.showToast(getActivity().findViewById(R.id.drawer_layout), getString(R.string.please_connect_to_the_internet));

                }


            }


        }

        teamsRelativeLayout = rootView.findViewById(R.id.teams_relative_layout);
        expectationsLinearLayout = rootView.findViewById(R.id.expectations_linear_layout);
        objectivesLinearLayout = rootView.findViewById(R.id.objectives_linear_layout);
        keyPointRelativeLayout = rootView.findViewById(R.id.key_points_relative_layout);
        checkPointRelativeLayout = rootView.findViewById(R.id.check_point_relative_layout);
        tacticsLinearLayout = rootView.findViewById(R.id.tactics_linear_layout);

        // All six tiles share this fragment as their listener. onClick tells them apart by view
        // id.
        teamsRelativeLayout.setOnClickListener(this);
        expectationsLinearLayout.setOnClickListener(this);
        objectivesLinearLayout.setOnClickListener(this);
        keyPointRelativeLayout.setOnClickListener(this);
        checkPointRelativeLayout.setOnClickListener(this);
        tacticsLinearLayout.setOnClickListener(this);


    }

    /**
     * Casts parentActivity, so the host must be a HomeActivity and the fragment must still be
     * attached when this is called.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Sets up the activity's shared toolbar for this screen. The left drawer is usable and the
     * right drawer locked shut. The centre title is the beneficiary label, the right image is
     * hidden, and the hierarchy button is shown with its listener while the overflow button is
     * hidden. The back icon calls onBackButtonPressed. Screens shown after this one must reset any
     * of these they need differently.
     */
    public void AddToolBarPart(Beneficiary beneficiary) {
        if (parentActivity != null) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            headertitle.setText(beneficiary.getBeneficiaryName());
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(beneficiaryLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setOnClickListener(listenerFunctionHierarchy);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackButtonPressed();
                        }
                    }
            );
        }

    }

    /**
     * Inflates beneficiary_details_context_menu over the tapped view. Edit and delete permissions
     * are checked when an item is picked, against the loaded beneficiary's allowed actions.
     */
    public void showPopup(View v) {

        if (parentActivity != null) {
            PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.TOP);

            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.beneficiary_details_context_menu, popup.getMenu());
            // The menu is shown before its listener is set. Both happen within this one call on
            // the main thread, so a tap cannot be handled in between.
            popup.show();

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {

                        case R.id.edit_beneficiary:
                            for (AllowedAction action : beneficiary.getAllowedActions()) {
                                // action ID 2: edit beneficiary
                                if (action.getActionID() == 2) {
                                    canEditBeneficiary = true;
                                }
                            }
                            if (canEditBeneficiary) {
                                openEditBeneficiaryView();
                            } else {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                }
                            }
                            // Returns true whether or not the user was authorized, so the menu
                            // treats the item as handled either way.
                            return true;
                        case R.id.delete_beneficiary:
                            for (AllowedAction action : beneficiary.getAllowedActions()) {
                                // action ID 3: delete beneficiary
                                if (action.getActionID() == 3) {
                                    canDeleteBeneficiary = true;
                                }
                            }
                            if (canDeleteBeneficiary) {
                                // Only starts the first confirmation step. Nothing is deleted
                                // until the password step in onDialogPositiveClick succeeds.
                                DeleteBeneficiary();

                            } else {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                }
                            }
                            return true;

                        default:
                            // Items other than edit and delete return false, leaving them to the
                            // menu's default handling.
                            return false;
                    }
                }
            });
        }
    }


    /**
     * Opens BeneficiaryDetailsSecondScreenFragment, tagged EditBeneficiary, on the back stack with
     * custom animations. beneficiaryVPLabel is sent under the key functionOwnerLabel.
     * BeneficiaryPosition is copied from this screen's arguments and is 0 when they lack it.
     */
    private void openEditBeneficiaryView() {

        if (parentActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
            bundle.putString("beneficiaryLabel", beneficiaryLabel);
            bundle.putString("functionsLabel", functionsLabel);
            bundle.putString("objectiveLabel", objectiveLabel);
            bundle.putString("objectivesLabel", objectiveLabels);
            bundle.putString("tacticLabel", tacticLabel);
            bundle.putString("tacticsLabel", tacticsLabel);
            bundle.putString("functionOwnerLabel", beneficiaryVPLabel);

            bundle.putInt("BeneficiaryPosition", argsReceived.getInt("BeneficiaryPosition"));

            FragmentManager fragmentManager = ((HomeActivity) parentActivity).getSupportFragmentManager();
            Fragment fragment = BeneficiaryDetailsSecondScreenFragment.newInstance();
            // Same reset of the static roll-up models as before opening the add-team screen.
            RollUpTypeListFragment.rollupModels = null;
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment, "EditBeneficiary").
                    addToBackStack(null).commit();
        }
    }

    /**
     * Toolbar back. When offline it shows the network dialog and stays on this screen. With an
     * expanded FAB menu, the first press only collapses it. Otherwise refreshPreviousScreens pops
     * one back-stack entry.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        if ((fab_linear != null) && fab_linear.isExpanded()) {
            fab_linear.collapseFunction();
        } else {
            refreshPreviousScreens();
        }
    }

    /**
     * Positions and shows the activity's FAB menu and ties its expand and collapse events to the
     * dim overlay. The right margin grows with the longest add-button label, and is negative in
     * right-to-left layouts.
     */
    public void AddFloatingActionButtonOptions( View rootView, ViewGroup container) {
        if (parentActivity != null) {
            // Rebuilt on each call, so labels changed by a later details load are measured again.
            longestStringArrayList = new ArrayList<String>();
            longestStringArrayList.add(checkPointLabel);
            longestStringArrayList.add(keyPointLabel);
            longestStringArrayList.add(functionLabel);
            longestStringArrayList.add(tacticLabel);
            longestStringArrayList.add(objectiveLabel);
            longestStringArrayList.add(expectationLabel);

            // Only the length of the longest label is used below.
            String longestString = StringCustomFunctions.getInstance().getLongestString(longestStringArrayList);

            fab_linear = (FloatingActionsMenuLinear) parentActivity.findViewById(R.id.fab_linear);

            float translationX;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // 5.5 dp per character of the longest label. A 12-character label gives 12 ×
                    // 5.5 = 66, which becomes -66 in right-to-left layouts.
                    translationX = -longestString.length() * 5.5f;
                } else {
                    translationX = longestString.length() * 5.5f;
                }
            } else {
                translationX = longestString.length() * 5.5f;
            }

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab_linear.getLayoutParams();
            // Left and top margins are 0 dp and the bottom margin is 16 dp. Each value is
            // converted from dp to pixels with the display metrics and rounded, so at a density of
            // 2.0 a right margin of 66 dp becomes 132 px.
            int dps = 0;
            int top_margin_dps = 0;
            int bottom_margin_dps = 16;
            int marginLeft = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getActivity().getResources().getDisplayMetrics()));
            int marginTop = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_margin_dps, getActivity().getResources().getDisplayMetrics()));
            int marginRight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, translationX, getActivity().getResources().getDisplayMetrics()));
            int marginBottom = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom_margin_dps, getActivity().getResources().getDisplayMetrics()));
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            fab_linear.setLayoutParams(params);
            fab_linear.setVisibility(View.VISIBLE);
            // The menu starts collapsed even if another screen left it expanded.
            if (fab_linear.isExpanded()) {
                fab_linear.collapseFunction();
            }
            // Setting the listener replaces the previous one, so only the screen that called this
            // last reacts to expand and collapse.
            fab_linear.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenuLinear.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    if (isAdded()) {
                        // Expanding the menu closes the left drawer if it is open.
                        if (((HomeActivity) getActivity()).drawer.isDrawerOpen(GravityCompat.START)) {
                            ((HomeActivity) getActivity()).drawer.closeDrawer(GravityCompat.START);
                        }
                    }


                    if (overlayView != null) {
                        overlayView.setVisibility(View.VISIBLE);
                        // Fades the overlay in from fully transparent to 75% opacity over 300 ms.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(overlayView, "alpha", 0f, 0.75f);
                        anim.setDuration(300);
                        anim.start();
                        // Any touch on the overlay collapses the menu and is consumed by returning
                        // true, so views under the overlay never receive it.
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
                    if (isAdded()) {
                        if (((HomeActivity) getActivity()).drawer.isDrawerOpen(GravityCompat.START)) {
                            ((HomeActivity) getActivity()).drawer.closeDrawer(GravityCompat.START);
                        }
                    }

                    if (overlayView != null) {
                        // Collapsing hides the overlay at once, without a fade, and removes its
                        // touch listener so later touches pass through.
                        overlayView.setVisibility(View.INVISIBLE);
                        overlayView.setOnTouchListener(null);
                    }
                }
            });

        }

    }

    @Override
    public void onClick(View view) {
        // Each tile collapses an expanded FAB menu and sets the matching static from-FAB flag back
        // to false, since only the add buttons set it true. It then opens that list screen.
        switch (view.getId()){

            case R.id.teams_relative_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isTeamAddedFromFAB = false;
                openTeamsView();
                break;
            case R.id.objectives_linear_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isObjectiveAddedFromFAB = false;
                openObjectivesView();
                break;
            case R.id.key_points_relative_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isKeyPointAddedFromFAB = false;
                openKeyPointsView();
                break;
            case R.id.tactics_linear_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isTacticAddedFromFAB = false;
                openTacticsView();
                break;
            case R.id.check_point_relative_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isCheckPointAddedFromFAB = false;
                openCheckPointsView();
                break;
            case R.id.expectations_linear_layout:
                //collapsing FAB if expanded
                if(fab_linear != null && fab_linear.isExpanded())
                    fab_linear.collapseFunction();
                HomeActivity.isExpectationAddedFromFAB = false;
                openExpectationsView();
                break;

        }
    }

    /**
     * When offline, shows the network dialog and opens nothing. Otherwise it sends the beneficiary
     * id, name, owner, User -1 and the full label set to AllExpectationsFragment, tagged
     * AllExpectations. This is the only list screen that also receives the journey and persona
     * labels.
     */
    private void openExpectationsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        bundle.putInt("User", -1);
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        bundle.putString("journeyLable", journeyLable);
        bundle.putString("journeysLable", journeysLable);
        bundle.putString("personaLable", personaLable);
        bundle.putString("personasLable", personasLable);

        if(isAdded())
            ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), bundle, "AllExpectations");
    }

    /**
     * Same bundle as the other list screens, without the journey and persona labels, and opened
     * without a tag.
     */
    private void openObjectivesView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName()) ;
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        bundle.putInt("User", -1);
        if(isAdded())
        ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllObjectivesFragment(), bundle);
    }

    /**
     * The tactics list gets the same bundle as the objectives list.
     */
    private void openTacticsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName()) ;
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        bundle.putInt("User", -1);
        if(isAdded())
        ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(), bundle);
    }
    /**
     * Same fields as the other list screens, only put in a different order.
     */
    private void openKeyPointsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName()) ;
        bundle.putInt("User", -1);
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        if(isAdded())
        ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllKeyPointsFragment(), bundle);
    }
    /**
     * The check points list also receives the function label, which the other list screens do not.
     */
    private void openCheckPointsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
        bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName()) ;
        bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
        bundle.putInt("User", -1);
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("indicatorLabel", indicatorLabel);
        bundle.putString("indicatorsLabel", indicatorsLabel);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("checkPointLabel", checkPointLabel);
        bundle.putString("checkPointsLabel", checkPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectiveLabels);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putString("expectationsLabel", expectationsLabel);
        bundle.putString("functionLabel", functionLabel);
        if(isAdded())
        ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCheckPointsFragment(), bundle);
    }

    /**
     * The teams list gets no owner fields, only the function labels and labelGroupId under "id",
     * and is tagged AllProjects, the same tag the navigation-type forward uses.
     */
    private void openTeamsView() {
        //network check
        if(!NetworkReceiver.getInstance().isOnline()){
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());

        bundle.putInt("User", -1);
        bundle.putString("functionLabel", functionLabel);
        bundle.putString("functionsLabel", functionsLabel);
        bundle.putString("functionOwnerLabel", functionOwnerLabel);
        bundle.putInt("id", labelGroupId);
        if(isAdded())
            ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTeamsFragment(), bundle, "AllProjects");
    }


    /**
     * androidx's onAttach(Context), which the override above forwards to through super, calls this
     * overload when the host is an activity, so parentActivity is set before onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so delayed runnables and late network callbacks that check parentActivity skip
        // their work after detach.
        parentActivity = null;
    }

    /**
     * Releases what this screen took from the activity. It hides the progress dialog and cancels a
     * pending details call, which then reports to onFailure and only hides the dialog. It resets
     * and hides the shared FAB menu, and hides the overlay.
     */
    @Override
    public void onDestroyView() {

        //dismissing progress dialog
        if(isAdded())
        ((HomeActivity)getActivity()).hideDialog();

        //cancelling pending API call
        if(getBeneficiaryDetailsCall != null)
            getBeneficiaryDetailsCall.cancel();

        //reset FAB value
        if(fab_linear != null){
            // Clears any vertical offset left on the shared FAB menu, so the next screen starts
            // from its layout position.
            fab_linear.setTranslationY(0f);
            fab_linear.setVisibility(View.GONE);
            fab_linear = null;
        }

        //un-dimming home activity view
        if(overlayView != null){
            overlayView.setVisibility(View.GONE);
            overlayView = null;
        }

        super.onDestroyView();
    }



    /**
     * Runs two 1.5 s animations from 0 to the score: one grows the bar's weight, the other counts
     * the text up and recolours text, bar and track by band. The bands are 0 to 50 red, 51 to 70
     * orange, and above 70 green. A score of 65 therefore shows red first and ends orange.
     */
    public void animateCount(int percentage) {

        ValueAnimator animator = new ValueAnimator();
        // setObjectValues with Integer values needs the custom evaluator set below, because
        // ValueAnimator has no default way to interpolate between objects.
        animator.setObjectValues(0, percentage);

        ValueAnimator barAnimator = new ValueAnimator();
        barAnimator.setFloatValues(0.00f, percentage);
        barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame gives a new width of 0 and a weight equal to the animated value,
                // keeping the current height. The bar's width then comes from this weight inside
                // its LinearLayout parent.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, lineProgress.getLayoutParams().height, (Float) valueAnimator.getAnimatedValue());
                lineProgress.setLayoutParams(params);
                lineProgress.requestLayout();
            }
        });

        // Rounds each frame to a whole number, so the bar grows in whole steps. At fraction 0.5
        // toward 65 the value is 32.5, which rounds to 33.
        barAnimator.setEvaluator(new TypeEvaluator<Float>() {
            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                float startf = startValue;
                return (float) Math.round(startf + (fraction * (endValue - startf)));
            }
        });
        barAnimator.setDuration(1500);
        barAnimator.start();


        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator aniamtion) {
                GradientDrawable shapeDrawable, progressBont;
                // The value is read from the captured animator, which is the same object the
                // callback receives. Zero is kept as its own case but uses the same red colours as
                // 1 to 50.
                if ((Integer) animator.getAnimatedValue() == 0) {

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

                    // In this band the text update is guarded by isAdded and the colours by
                    // parentActivity. Both hold while the fragment is attached.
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

                        // Every value above 70 lands here. The text is the number followed by the
                        // percent string from resources.
                        beneficiaryScore.setText(String.format(getActivity().getResources().getConfiguration().locale,
                                "%d%s", aniamtion.getAnimatedValue(),getActivity().getResources().getString(R.string.percent)));
                    }
                }
            }
        });
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int startInt = startValue;
                // Same rounding as the bar evaluator, but it returns an Integer so the casts in
                // the listener hold. At fraction 0.1 toward 65 the value is 6.5, which rounds to
                // 7.
                return Math.round(startInt + (fraction * (endValue - startInt)));
            }
        });
        animator.setDuration(1500);
        animator.start();
    }

    /**
     * Clears the toolbar title and the right image's click listener and drawable, which this
     * screen left in place, then pops one back-stack entry to return to the previous screen.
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
     * First of three delete steps: this alert, then DeleteDialogFragment, then the password
     * re-login in onDialogPositiveClick. When offline it shows the network dialog instead.
     */
    public void DeleteBeneficiary() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (parentActivity != null) {
                // The title is the delete_space string followed directly by the beneficiary label.
                // The message uses delete_message as a format string with the functions label as
                // its argument.
                AlertDialogUtil.getInstance().showMessage(parentActivity, parentActivity.getResources().getString(R.string.delete_space) + beneficiaryLabel,
                        String.format(getString(R.string.delete_message), functionsLabel),
                        parentActivity.getResources().getString(R.string.ok), deleteBeneficiaryListener, parentActivity.getResources().getString(R.string.CANCEL), null);
            }
        }
    }

    /**
     * Colours the avatar background from the initials of the owner's name. With no owner name, the
     * background is left as it is.
     */
    private void showAvatarBackground() {
        GradientDrawable imagePlaceholderBackground;
        if (beneficiary.getBeneficaryVPName() != null) {
            imagePlaceholderBackground = (GradientDrawable) beneficiaryImageView.getBackground();
            imagePlaceholderBackground.setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(beneficiary.getBeneficaryVPName())));
        }
    }

    /**
     * Wraps the action code and the beneficiary in DoActionBeneficiaryModel and sends them with
     * the access token from the launch intent, through the retry helper with a count of 3.
     */
    public void deleteBeneficiaryWebApi(int beneficiaryAction,Beneficiary b) {
        DoActionBeneficiaryModel doActionBeneficiaryModel = new DoActionBeneficiaryModel();
        doActionBeneficiaryModel.setBeneficiaryAction(beneficiaryAction);
        doActionBeneficiaryModel.setBeneficiary(b);

        if (parentActivity != null) {
            APIHelper.enqueueWithRetry(RestClient.getClient().deleteBeneficiary(parentActivity.getIntent().getExtras().getString("accessToken"), doActionBeneficiaryModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Set on any response, successful or not, but not when the request fails
                    // outright.
                    HomeActivity.isOrgChartUpdated = true;

                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Beneficiary", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (getView() != null)
                            CustomSnackBar.showToast(getView(), beneficiaryLabel + getString(R.string._deleted));

                        // After 300 ms it pops once to leave this screen, and once more when the
                        // flow began from the organization search, then clears that flag.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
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
     * Runs after the password is accepted. When the screen was reached from the org chart, it
     * deletes on the server with action 3, provided the device is online. Otherwise it makes no
     * request here: it pops two entries, sets isBeneficiaryDeleted, and opens
     * AllBeneficiariesFragment with the beneficiary as a Parcelable and its position under "User".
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
                // popBackStack only queues the pop, so both pops are queued here and the fragment
                // manager runs them later.
                for (int i=0;i<2;i++){
                    ((HomeActivity)parentActivity).getSupportFragmentManager().popBackStack();
                }
                HomeActivity.isBeneficiaryDeleted = true;
                Bundle bundle = new Bundle();
                bundle.putParcelable("Beneficiary", beneficiary);
                bundle.putInt("User", argsReceived.getInt("BeneficiaryPosition"));
                if (isAdded())((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllBeneficiariesFragment(), bundle);
            }
        }
    }

    /**
     * Lifts the view by 5% of its height over 100 ms at a constant speed. A 200 px view moves 10
     * px up.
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
            // The inverse of animate. It starts from the -5% offset that animate leaves and
            // returns to 0 over 100 ms.
            float endY = -0.05f * view.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", endY, 0f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(100);
            animator.start();
        }
    }

    /**
     * Callback for DeleteDialogFragment's positive button. It re-authenticates the current user
     * with the typed password through a password-grant login request before going on. Success
     * leads to updateBeneficiaryList. An error response shows the server's error_description, and
     * a failed request shows the incorrect-password message.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (isAdded())  KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        // The dialog's view must contain a CustomEditText with the id password.
        CustomEditText passwordEditText = (CustomEditText) dialog.getDialog().findViewById(R.id.password);
        // Empty input, or input of six characters or fewer, shows the invalid-password toast
        // without sending a request. A seven-character password is sent.
        if (!TextUtils.isEmpty(passwordEditText.getText().toString()) && isPasswordValid(passwordEditText.getText().toString())) {
            if (isAdded()) ((HomeActivity)getActivity()).showDialog();
            HomeActivity.isNotificationCall = true;
            // Sends the stored user name, the typed password, the client id and secret from
            // resources, and the device token from LoginActivity's static preferences manager.
            Call<Login> getUserDetailsCall = RestClient.getClient().getUserDetails("password", garnoRixSharedPreferencesManager.getUserName(),
                    passwordEditText.getText().toString(), getResources().getString(R.string.client_id), getResources().getString(R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1");
            // Plain enqueue, without the retry helper the other requests in this class use.
            getUserDetailsCall.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) ((HomeActivity)getActivity()).hideDialog();
                        updateBeneficiaryList();
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            // Reads the error body as JSON. A read or parse error leaves
                            // jsonObject null, so no server message is shown and only the dialog
                            // is hidden.
                            jsonObject = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            try {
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
                    if (isAdded()) CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                    if (isAdded()) ((HomeActivity)getActivity()).hideDialog();
                }
            });
        } else {
            CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));
        }
    }

    /**
     * Only the length counts: more than six characters. "abcdefg" passes and "abcdef" fails.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 6;
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Cancelling only closes the keyboard, so the delete is abandoned and the screen stays as
        // it was.
        if (isAdded())  KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }

    /**
     * Only a successful response that includes an organization updates ConstantsUtil.IsEMP. Errors
     * and failures leave the previous value.
     */
    public void getOrganizationDetailsWebApi() {// refreshes the EPM integration flag from the organization details
        APIHelper.enqueueWithRetry(RestClient.getClient().getOrganizationalDetails(getActivity().getIntent().getExtras().getString("accessToken")), 3, new Callback<GetOrganizationalDetailsModel>() {
            @Override
            public void onResponse(Call<GetOrganizationalDetailsModel> call, Response<GetOrganizationalDetailsModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getOrganization() != null) {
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
