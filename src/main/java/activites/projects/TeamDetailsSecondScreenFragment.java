/*
 * Displays one team (project) record: it first fills views from the Team passed in the fragment
 * arguments, then replaces that Team with the server copy that getTeamDetailsWebApi fetches. Cost
 * and revenue come from LoadDataFromCRMService and arrive as a LoadCRMEvent, which is delivered
 * only while the fragment is registered on EventBus between onStart and onStop. The allowed
 * actions in each details response set permission flags, and those flags decide what AddToolBar
 * and showPopup expose. Deletion runs as a chain: a confirmation alert, a password dialog, a login
 * request, then deleteTeamWebApi. Closing or resending closure first loads the shared members
 * through getProjectSharedMembers.
 */
package activites.projects;

import activites.AllCategoriesFragment;
import activites.AllLabelsFragment;
import activites.AllProjectAttachmentsFragment;
import activites.AllRelationsFragment;
import activites.AllSignaturesFragment;
import activites.AllTagsFragment;
import activites.AllTeamsFragment;
import activites.AssignExternalUserFragment;
import activites.DeleteDialogFragment;
import activites.EditTeamFragment;
import activites.HomeActivity;
import activites.LoginActivity;
import activites.OrganizationItemSelectionFragment;
import activites.RollUpTypeListFragment;

import adapters.ItemDetailsTagsAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;
import com.garnorix.engpro.dev.CancelCloseProjectFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import eventbus.ForceReloadEvent;
import eventbus.LoadCRMEvent;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;

import java8.util.stream.StreamSupport;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.CloseProject;
import pojo.ExternalUser;
import pojo.LabelGroupViewModel;
import pojo.Login;
import pojo.ProjectCRMFinantial;
import pojo.Team;
import pojo.TeamDoAction;
import pojo.User;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Response;

import services.LoadDataFromCRMService;

import uicomponents.CircleTransform;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.ExpandableLayout;
import uicomponents.ExpandableTextView;
import uicomponents.RecyclerItemClickListener;

import utils.APIHelper;
import utils.ActionsUtil;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.DimentionUtil;
import utils.DrawableUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Acts as its own callback for four roles: expandable purpose text, pull-to-refresh, the password
 * dialog used before deletion, and gradient hints from the tags adapter.
 */
public class TeamDetailsSecondScreenFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener, SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, ItemDetailsTagsAdapter.ShowHideGradient {
    /**
     * Static, so every instance shares it and it outlives the fragment's view. A non-null value
     * means cost and revenue are already loaded, so onCreateView shows them without starting the
     * service again. onCRMdataLoaded fills it and onBackButtonPressed resets it to null, so the
     * next visit loads the figures again.
     */
    public static ProjectCRMFinantial projectCRMFinantial;
    @BindView(R.id.tv_project_states)
    CustomTextView statusLable;
    @BindView(R.id.project_close_value)
    CustomTextView projectCloseDatetValue;
    @BindView(R.id.linear_states_layout)
    LinearLayout statusLayout;
    @BindView(R.id.pb_costLoad)
    ProgressBar costLoader;
    @BindView(R.id.project_history_count_value)
    CustomTextView historyCount;
    @BindView(R.id.pb_revenueLoad)
    ProgressBar revenueLoader;
    @BindView(R.id.linear_team_signatures)
    LinearLayout teamSignature;
    @BindView(R.id.team_signature_count_value)
    CustomTextView teamSignatureCount;
    /**
     * Terminology strings resolved per label group and layout direction in the details response.
     * They stay null until the first successful response, except functionOwnerLabel, which is
     * seeded from the arguments. Delete prompts, toasts and child screens built before then
     * receive null.
     */
    private String beneficiaryLabel, functionLabel, functionsLabel, tacticLabel
            , tacticsLabel, objectiveLabel, objectivesLabel, stackholderLable
            , stackholdersLable, functionOwnerLabel;
    LinearLayout drawerToggleImage, drawerContainerLayout, linearLayoutRollUp;
    RecyclerView projectTagsRecyclerView;
    CustomTextView navigationTypeValue;
    ExpandableTextView expandableTextView;
    CustomTextView rollUpValueTextView, labelGroupTextView, functionOwnerValue;
    ArrayList<LabelGroupViewModel> labelGroupViewModels;
    ImageView more_image, costing;
    /**
     * Set from the stored user on each successful details response and sent with UpdateCosting
     * when the costing toggle is tapped.
     */
    int Userid = 0;
    /**
     * Recomputed by checkAllowedActions (action ID 30) and forwarded to CostRevenueFragment.
     */
    private boolean canAddRecognized = false;
    NestedScrollView nestedScrollView;
    ExpandableLayout expandableLayout;
    LinearLayout costing_row;
    CustomTextView team_labels_count_value;
    SwipeRefreshLayout swipeRefreshLayout;
    View view;
    CustomTextView relationsCount;
    LinearLayout linearLayoutBeneficiaryRelations;
    LinearLayout linearLayoutFunctionOwner, linearLayoutStackHolders;
    ImageView arrowRelationsImageView;
    /**
     * The fragment's own arguments bundle. The state-row click writes extra keys into this same
     * bundle and hands it to the next screen, so those keys remain in this fragment's arguments
     * afterwards.
     */
    Bundle argsReceived;
    CustomTextView stackholdersLableTextview, functionOwnerName;
    LinearLayout projectCategories, projectAttachments, projectTags, projectLabels
            , projectStateLayout, linearLayoutStackholdersImages, projectRevenueLayout, projectCostLayout;
    CustomTextView projectIdValue, projectStateValue, projectCostValue, projectRevenueValue;
    CustomTextView projectCategoryValue, projectAttachmentsCount, NoTagsTextView, projectTotalValue;
    CustomTextView currency_value;
    LinearLayout gradientLayoutContainer;
    /**
     * Read from the arguments under KEY_TEAM_PARENT_ID and sent to the move screen under the key
     * "teamId".
     */
    int teamParentId;
    private CustomTextView teamFunctionType, teamFunctionTypeHolder;
    private CustomTextView teamWeight;
    private CustomTextView headertitle;
    /**
     * Starts as the parcelable from the arguments and is replaced by each successful details
     * response. Click handlers read it when they fire, so they see the latest copy.
     */
    Team team;
    /**
     * Read from the arguments partway through onCreateView. Listeners registered earlier read it
     * only when clicked, so they still see the loaded value.
     */
    private int teamId;
    /**
     * Only one of these two parent fields is filled by each response. openMoveTeamView sends
     * parentTeamId when it is non-zero and parentBeneficiaryId otherwise.
     */
    int parentTeamId = 0;
    int parentBeneficiaryId = 0;
    /**
     * Permission flags derived from allowed actions. canEditTeam and canDeleteTeam are set to
     * false only in onCreateView, because checkAllowedActions can set them true but never back to
     * false.
     */
    private Boolean canEditTeam = false;
    private Boolean canDeleteTeam = false;
    private Boolean canBindState = false;
    private Boolean canCost = false;
    View leftGradientView, rightGradientView;
    Snackbar snackbar;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    String teamLabel;
    /**
     * Parsed as an integer from a label-group string resource in the details response.
     */
    private int labelGroupId;
    /**
     * Set by action IDs 33, 37 and 36 respectively. They decide whether the close, cancel-close
     * and resend items appear in the overflow menu.
     */
    private boolean canCloseProject;
    private boolean canCancelCloseProject;
    private boolean canResendCloseProject;
    /**
     * Result of the last shared-members check, meaning at least one member is an authorized
     * signatory.
     */
    private boolean isHasAuthrizedSignitury = false;

    public TeamDetailsSecondScreenFragment() {
        // Required empty public constructor
    }

    /**
     * Passes no arguments, so the caller must set at least the "team" parcelable and "teamId"
     * before the view is created, otherwise onCreateView fails reading the team.
     */
    public static TeamDetailsSecondScreenFragment newInstance() {
        return new TeamDetailsSecondScreenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Builds the screen in this order: inflate and bind, read the argument Team and show what it
     * already holds, decide how cost and revenue are obtained, wire the click listeners, then show
     * the progress dialog and request full details. Most fields are only final once that request
     * answers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_team_details_second_screen, container, false);
        ButterKnife.bind(this, view);

        argsReceived = getArguments();

        team = argsReceived.getParcelable("team");
        // Reset here because checkAllowedActions never clears these two flags. If the view is
        // recreated on the same instance, permissions from an earlier response would otherwise
        // linger until the next response.
        canDeleteTeam = canEditTeam = false;
        teamSignatureCount.setText(String.valueOf(team.getSignatureCount()));

        // Uses the argument copy so the status row is correct before the network answers. The
        // details response calls it again.
        setProjectStatus(team);

        arrowRelationsImageView = (ImageView) view.findViewById(R.id.image_view_relations);
        more_image = (ImageView) view.findViewById(R.id.more_image);


        costing = (ImageView) view.findViewById(R.id.costing);
        drawerToggleImage = (LinearLayout) view.findViewById(R.id.iv_drawer_toggle);
        costing_row = (LinearLayout) view.findViewById(R.id.costing_row);
        expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandable_layout);
        projectCategories = (LinearLayout) view.findViewById(R.id.linear_layout_project_category);
        projectAttachments = (LinearLayout) view.findViewById(R.id.linear_layout_project_attachments);
        projectTags = (LinearLayout) view.findViewById(R.id.linear_layout_tags_team);
        projectLabels = (LinearLayout) view.findViewById(R.id.linear_layout_labels_team);
        projectStateLayout = (LinearLayout) view.findViewById(R.id.linear_project_state);
        projectCategoryValue = (CustomTextView) view.findViewById(R.id.project_category_value);
        projectIdValue = (CustomTextView) view.findViewById(R.id.tv_project_id);
        projectStateValue = (CustomTextView) view.findViewById(R.id.tv_project_state_value);
        projectCostValue = (CustomTextView) view.findViewById(R.id.tv_project_cost_value);
        projectRevenueValue = (CustomTextView) view.findViewById(R.id.tv_project_revenue_value);
        team_labels_count_value = (CustomTextView) view.findViewById(R.id.team_labels_count_value);
        // Hands the state screen the team's states, the selected state and whether action 29
        // allows binding. These values are read at click time, so they reflect the most recent
        // response.
        projectStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                argsReceived.putParcelableArrayList("teamStates", team.getStates());
                argsReceived.putInt("teamId", TeamDetailsSecondScreenFragment.this.teamId);
                argsReceived.putParcelable("team", team);
                argsReceived.putParcelable("teamState", team.getSelectedState());
                argsReceived.putBoolean("bindState", canBindState);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddProjectStateFragment(), argsReceived);
            }
        });
        // Stays empty unless a default currency with a non-empty code is configured. The code is
        // trimmed and appended after a single space, as in "<formatted value> USD".
        String currencyCode = "";

        if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            currencyCode = ConstantsUtil.defaultCurrency.getCurrencyCode().trim();
        }

        // Three cases. With no team reference, both figures show "0 <code>". With a reference and
        // a cached static value, the cache is shown at once. With a reference and no cache, the
        // spinners show until a LoadCRMEvent arrives.
        if (team.getTeamReference() != null) {
            if (projectCRMFinantial == null) {
                getTeamCostRevenue(team);
            } else {
                costLoader.setVisibility(View.GONE);
                revenueLoader.setVisibility(View.GONE);

                projectCostValue.setVisibility(View.VISIBLE);
                projectRevenueValue.setVisibility(View.VISIBLE);
                projectCostValue.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(projectCRMFinantial.getCostCount())).concat(" ").concat(currencyCode));
                projectRevenueValue.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(projectCRMFinantial.getRevenueCount())).concat(" ").concat(currencyCode));
            }
        } else {
            projectCostValue.setVisibility(View.VISIBLE);
            projectRevenueValue.setVisibility(View.VISIBLE);
            projectCostValue.setText("0".concat(" ").concat(currencyCode));
            projectRevenueValue.setText("0".concat(" ").concat(currencyCode));
        }

        // Layout direction needs API 17 (JELLY_BEAN_MR1). In right-to-left layouts the relations
        // arrow is turned 180 degrees so it points toward the reading direction.
        if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            arrowRelationsImageView.setRotation(180);
        }
        functionOwnerLabel = argsReceived.getString("functionOwnerLabel");

        if (isAdded()) {

            // Created only while attached. showPopup reads it to decide whether the move item is
            // shown to external users.
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        projectCategoryValue = (CustomTextView) view.findViewById(R.id.project_category_value);

        projectAttachmentsCount = (CustomTextView) view.findViewById(R.id.project_attachments_value);
        NoTagsTextView = (CustomTextView) view.findViewById(R.id.no_tags_project_detail_text_view);
        projectTotalValue = (CustomTextView) view.findViewById(R.id.project_total_value);
        projectRevenueLayout = (LinearLayout) view.findViewById(R.id.linear_project_revenue);
        projectCostLayout = (LinearLayout) view.findViewById(R.id.linear_project_cost);
        // Cost and revenue share one screen; the boolean picks the tab, with false for cost and
        // true for revenue.
        projectCostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCostRevenueFragment(false);
            }
        });
        projectRevenueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCostRevenueFragment(true);
            }
        });

        // The empty-tags text, the tags row and any tag item all lead to the same tags screen
        // through OpenTagsFragment.
        NoTagsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTagsFragment();
            }
        });
        gradientLayoutContainer = (LinearLayout) view.findViewById(R.id.gradient_container_linear_layout);
        teamParentId = argsReceived.getInt(ConstantsUtil.getInstance().KEY_TEAM_PARENT_ID);
        teamFunctionType = (CustomTextView) view.findViewById(R.id.function_type_value);

        linearLayoutStackHolders = (LinearLayout) view.findViewById(R.id.linear_layout_stack_holder);

        teamFunctionTypeHolder = (CustomTextView) view.findViewById(R.id.function_type_holder);
        navigationTypeValue = (CustomTextView) view.findViewById(R.id.navigation_type_value);
        linearLayoutStackholdersImages = (LinearLayout) view.findViewById(R.id.linear_layout_stackholders);
        leftGradientView = view.findViewById(R.id.gradient_drawable_Start);
        rightGradientView = view.findViewById(R.id.gradient_drawable_End);
        teamWeight = (CustomTextView) view.findViewById(R.id.function_weight_value);


        // The close date string is parsed by CalendarUtil and shown day-month-year. With no date,
        // the "none" string is shown. The details response repeats this with server data.
        if (team.getCloseDate() != null) {
            String closeDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMY()
                    .format(CalendarUtil.obtainDateFromString(team.getCloseDate()));
            projectCloseDatetValue.setText(closeDate);
        } else {
            projectCloseDatetValue.setText(getString(R.string.none));
        }

        stackholdersLableTextview = (CustomTextView) view.findViewById(R.id.function_stack_holder);

        // Opens the external-user assignment screen under the back-stack tag
        // "AssignExternalFragment", passing the current team and its owner user.
        linearLayoutStackHolders.setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putInt("teamId", teamId);
            args.putString("teamName", team.getTeamName());
            args.putParcelable("organizationOwner", team.getUser());
            args.putParcelable("team", team);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AssignExternalUserFragment()
                    , args, "AssignExternalFragment");
        });

        // "IsTeam" and the extra "teamId" are added only when a non-zero teamId came from the
        // arguments. The team must have a selected category, since its id is read unconditionally.
        projectCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putInt("id", team.getTeamId());
                args.putString("type", "Team");
                if (teamId != 0) {
                    args.putBoolean("IsTeam", true);
                    args.putInt("teamId", team.getTeamId());
                }
                args.putInt("categoryId", team.getSelectedCategory().getId());
                args.putBoolean("isFromTeamDetails", true);
                args.putParcelable("team", team);

                if (isAdded()) {

                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCategoriesFragment(), args);
                }
            }
        });

        projectAttachments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putInt("id", team.getTeamId());
                args.putString("title", team.getTeamName());
                args.putString("type", "Team");
                if (isAdded()) {

                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllProjectAttachmentsFragment(), args);
                }
            }
        });

        projectTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenTagsFragment();
            }
        });

        projectLabels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenLabelsFragment();
            }
        });

        projectTagsRecyclerView = (RecyclerView) view.findViewById(R.id.project_tags_recycler_view);


        // Horizontal with reverseLayout true, so item 0 sits at the end edge (the right side in
        // left-to-right layouts) and later items extend toward the start.
        LinearLayoutManager layoutManager =


                new LinearLayoutManager(projectTagsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, true);
        projectTagsRecyclerView.setLayoutManager(layoutManager);
        projectTagsRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("HEEEEEEEEEEEEEE");
            }
        });

        // Any tap on any tag opens the full tags screen, whatever the position. Long presses do
        // nothing.
        projectTagsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(projectTagsRecyclerView.getContext(), projectTagsRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                OpenTagsFragment();
            }

            @Override
            public void onLongItemClick(View v, int position) {

            }
        }));
        relationsCount = (CustomTextView) view.findViewById(R.id.function_relation_value);

        headertitle = (CustomTextView) view.findViewById(R.id.header_title);

        headertitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

        // Every later use of teamId, including the details request and the click handlers, depends
        // on this value.
        teamId = argsReceived.getInt("teamId");

        teamFunctionTypeHolder = (CustomTextView) view.findViewById(R.id.function_type_holder);


        functionOwnerLabel = argsReceived.getString("functionOwnerLabel");
        functionOwnerName = (CustomTextView) view.findViewById(R.id.function_owner);
        functionOwnerValue = (CustomTextView) view.findViewById(R.id.function_owner_value);
        expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view_expectation);

        nestedScrollView = view.findViewById(R.id.nested_scroll_view_expectation_detail);
        // Scrolling or touching the detail area hides the soft keyboard. The touch handler returns
        // false so the scroll view still receives the gesture.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isAdded()) {

                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        });
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isAdded()) {

                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        linearLayoutRollUp = (LinearLayout) view.findViewById(R.id.linear_layout_roll_up_function);
        // Tapping the roll-up row or the owner row toggles the purpose text the same way as
        // tapping the text itself.
        linearLayoutRollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });

        linearLayoutFunctionOwner = (LinearLayout) view.findViewById(R.id.linear_layout_owner_function);
        linearLayoutFunctionOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableTextView.OnCollapseExpand(true);
            }
        });


        // Toggles the collapsible section and turns the indicator icon: 270 degrees while
        // expanded, 90 degrees while collapsed.
        drawerToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                    more_image.setRotation(90);
                } else {
                    expandableLayout.expand();
                    more_image.setRotation(270);
                }


            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_expectation);
        // This fragment's onRefresh reloads both the details and the cost and revenue figures.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
        linearLayoutBeneficiaryRelations = (LinearLayout) view.findViewById(R.id.linear_layout_relations_function);

        // Any dialog left by the previous screen is hidden, then the progress dialog is shown. The
        // details response or its failure callback hides it again.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (isAdded()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            getTeamDetailsWebApi(teamId);
        }


        // Left with its layout text when no default currency code is configured.
        currency_value = (CustomTextView) view.findViewById(R.id.currency_value);

        if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            currency_value.setText(ConstantsUtil.defaultCurrency.getCurrencyCode().trim());
        }
        return view;
    }

    /**
     * Only closeState 1 hides the status row. Any other value, for example 0, shows it with the
     * project state text.
     */
    private void setProjectStatus(Team project) {
        if (project.getCloseState() != 1) {
            statusLayout.setVisibility(View.VISIBLE);
            statusLable.setText(project.getProjectState());
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a team reference, which keeps onRefresh harmless for teams without one.
     * Otherwise it shows the spinners and starts the service with the activity's intent extras
     * plus "ProjectId". The result returns as a LoadCRMEvent, and the activity must have intent
     * extras.
     */
    private void getTeamCostRevenue(Team project) {
        if (project.getTeamReference() != null) {
            costLoader.setVisibility(View.VISIBLE);
            revenueLoader.setVisibility(View.VISIBLE);
            projectCostValue.setVisibility(View.GONE);
            projectRevenueValue.setVisibility(View.GONE);
            Intent mServiceIntent = new Intent(getActivity(), LoadDataFromCRMService.class);
            Bundle bundle = getActivity().getIntent().getExtras();
            bundle.putString("ProjectId", project.getTeamReference());
            mServiceIntent.putExtras(bundle);
            getActivity().startService(mServiceIntent);
        }
    }

    /**
     * A missing team reference shows an information alert instead of navigating. canAddRecognized
     * is the value from the last allowed-actions check.
     */
    private void openCostRevenueFragment(boolean isRevenue) {
        if (team != null) {
            if (team.getTeamReference() == null) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Info", "Project ID is required.", getString(R.string.ok), null, null, null);
            } else {
                Bundle args = new Bundle();
                args.putBoolean("isRevenue", isRevenue);
                args.putBoolean("canAddRecognized", this.canAddRecognized);
                args.putParcelable("team", team);

                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new CostRevenueFragment(), args, "CostRevenueFragment");
            }
        }
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        System.out.println("" + getActivity().getResources().getConfiguration().locale);
        if (isExpanded) {
            textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(team.getTeamPurpose()));
        } else {
            textView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%s...\n%s",
                    textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0)),
                    textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1))));
        }
    }

    /**
     * The guard avoids a second registration, which EventBus would reject with an exception.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * While stopped, LoadCRMEvents are not delivered here. If the service finishes during that
     * time the static cache stays null, and the next onCreateView starts the service again.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread so it can update views. When isDataLoadedFromCRM is false nothing
     * changes, and the spinners keep showing. A successful event also fills the shared static
     * cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCRMdataLoaded(LoadCRMEvent loadCRMEvent) {
        if (loadCRMEvent.isDataLoadedFromCRM()) {
            projectCRMFinantial = loadCRMEvent.getProjectCRMFinantial();
            costLoader.setVisibility(View.GONE);
            revenueLoader.setVisibility(View.GONE);
            projectCostValue.setVisibility(View.VISIBLE);
            projectRevenueValue.setVisibility(View.VISIBLE);
            String currencyCode = "";

            if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
                currencyCode = ConstantsUtil.defaultCurrency.getCurrencyCode().trim();
            }
            projectCostValue.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(projectCRMFinantial.getCostCount())).concat(" ").concat(currencyCode));
            projectRevenueValue.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(projectCRMFinantial.getRevenueCount())).concat(" ").concat(currencyCode));

        }
    }

    /**
     * Rebuilds the avatar strip from scratch: up to three circular member pictures, then a "+N"
     * text for the rest. For example, 5 members give 3 avatars and "+2", and exactly 3 give no
     * counter. When the member list is null the strip is left empty.
     */
    private void generateStackeholdersImages(Team team) {
        linearLayoutStackholdersImages.removeAllViews();

        int showMore = 0;
        if (team.getTeamMembers() != null) {
            if (team.getTeamMembers().size() > 3) {
                showMore = team.getTeamMembers().size() - 3;
            }
            for (int i = 0; i < team.getTeamMembers().size(); i++) {

                if (i < 3) {
                    LinearLayout.LayoutParams Linearparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setBackgroundResource(R.drawable.persona_circle);

                    linearLayout.setPadding(5, 5, 5, 5);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DimentionUtil.pxFromDp(28f),
                            DimentionUtil.pxFromDp(28f));

                    ImageView memberImageView = new ImageView(getActivity());
                    String profilePicUrl = team.getTeamMembers().get(i).getUserProfilePictureUrl() != null ?
                            team.getTeamMembers().get(i).getUserProfilePictureUrl() :
                            "https://";
                    Picasso.with(getActivity())
                            .load(profilePicUrl)
                            .placeholder(R.drawable.ic_avatar)
                            .resize(getActivity().getResources().getDimensionPixelSize(R.dimen._60sdp), getActivity().getResources().getDimensionPixelSize(R.dimen._60sdp))
                            .transform(new CircleTransform())
                            .into(memberImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                }
                            });
                    memberImageView.setLayoutParams(params);
                    linearLayout.addView(memberImageView);
                    // The negative left margin of -30 px makes each avatar overlap the one before
                    // it.
                    Linearparams.setMargins(-30, 10, 0, 10);

                    linearLayout.setLayoutParams(Linearparams);
                    linearLayoutStackholdersImages.addView(linearLayout, i);
                }
            }

            if (showMore > 0) {
                TextView showMoreTextView = new TextView(getActivity());

                showMoreTextView.setText("+" + showMore);
                showMoreTextView.setPadding(10, 10, 10, 10);
                showMoreTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black40));
                showMoreTextView.setTypeface(Typeface.DEFAULT_BOLD);
                linearLayoutStackholdersImages.addView(showMoreTextView);
            }
        }

    }

    /**
     * Shows the name of the label group whose id matches the team's labelGroupId. If several
     * match, the last one wins. If none matches, the group with id 1 is shown instead. It needs
     * labelGroupTextView to be assigned first and the activity's label view models to be non-null.
     */
    private void setupLabelGroup() {
        labelGroupViewModels = ((HomeActivity) getActivity()).getLabelViewModels();
        boolean isGroupNameFound = false;
        for (int i = 0; i < labelGroupViewModels.size(); i++) {
            if (team.getLabelGroupId() == labelGroupViewModels.get(i).getId()) {
                labelGroupTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(labelGroupViewModels.get(i).getName()));
                isGroupNameFound = true;
            }
        }
        if (!isGroupNameFound) {
            for (int j = 0; j < labelGroupViewModels.size(); j++) {
                if (labelGroupViewModels.get(j).getId() == 1) {
                    labelGroupTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(labelGroupViewModels.get(j).getName()));
                }
            }

        }
    }

    /**
     * The refresh spinner is stopped only inside the details response. Cost and revenue reload
     * only when the team has a reference.
     */
    @Override
    public void onRefresh() {

        getTeamDetailsWebApi(teamId);
        getTeamCostRevenue(team);
    }

    /**
     * Bound to the history row by ButterKnife. Opens the history screen for the current team id.
     */
    @OnClick(R.id.ll_project_history)
    public void openTeamHoistory() {
        Bundle args = new Bundle();
        args.putInt("teamId", team.getTeamId());
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ProjectHistoryFragment(), args);
    }

    /**
     * Sends the access token from the activity's intent extras and asks APIHelper to retry up to 3
     * times. On success the response refills every view, recomputes permissions, resolves labels
     * and redraws the toolbar. Both success and HTTP error then redraw the avatars, label count
     * and tags from whatever team holds.
     */
    public void getTeamDetailsWebApi(int teamId) {

        APIHelper.enqueueWithRetry(RestClient.getClient().getTeamDetails(getActivity().getIntent().getExtras().getString("accessToken"), teamId),3, new retrofit2.Callback<Team>() {
            @Override
            public void onResponse(Call<Team> call, Response<Team> response) {
                // The callback can arrive after the fragment has been removed, and getActivity()
                // would then be null.
                if (!isAdded()) {
                    return;
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    historyCount.setText(response.body().getHistoryCount());
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    // From here on, every handler works on the server copy instead of the argument
                    // copy.
                    team = response.body();
                    // Mirrored into a global so other screens can read the team's costing setting.
                    ConstantsUtil.IS_COSTING_ENABLED = team.isCostingOptionIsMandatory();
                    if (!team.isCostingOptionIsMandatory())
                        costing.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icon_control_toggle_off));
                    else
                        costing.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_toggle_on));
                    GarnoRixSharedPreferencesManager pref = new GarnoRixSharedPreferencesManager(getActivity());
                    Userid = pref.getUser().getUserId();
                    // Tapping flips the local flag and the icon at once, then sends 1 for on and 0
                    // for off. For example, when the flag is true, a tap shows the off icon,
                    // stores false and sends 0. The icon and flag keep the new state whatever
                    // UpdateCosting returns.
                    costing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (team.isCostingOptionIsMandatory()) {
                                costing.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_icon_control_toggle_off));
                                team.setCostingOptionIsMandatory(false);
                                UpdateCosting(team.getTeamId(), Userid, 0);

                            } else {
                                costing.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_toggle_on));
                                team.setCostingOptionIsMandatory(true);
                                UpdateCosting(team.getTeamId(), Userid, 1);

                            }

                        }
                    });
                    setProjectStatus(team);
                    if (team.getCloseDate() != null) {
                        String closeDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMY()
                                .format(CalendarUtil.obtainDateFromString(team.getCloseDate()));
                        projectCloseDatetValue.setText(closeDate);
                    } else {
                        projectCloseDatetValue.setText(getString(R.string.none));
                    }

                    // The toolbar colour reflects whether the team is enabled.
                    if (!team.isTeamEnabled()) {
                        ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), false);
                    } else {

                        ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
                    }
                    //Setup the Allowed Actions for the Team
                    checkAllowedActions((ArrayList<AllowedAction>) team.getAllowedActions());

                    // The state text and its colored rounded background are set only when the
                    // selected state has text. The total value is formatted with an empty second
                    // argument, so a total of 1500 shows as "1500 " with a trailing space.
                    if (TeamDetailsSecondScreenFragment.this.team != null) {

                        teamSignatureCount.setText(String.valueOf(TeamDetailsSecondScreenFragment.this.team.getSignatureCount()));
                        if (team.getSelectedState() != null && team.getSelectedState().getStateText() != null) {

                            projectStateValue.setText(TeamDetailsSecondScreenFragment.this.team.getSelectedState() != null
                                    ? TeamDetailsSecondScreenFragment.this.team.getSelectedState().getStateText()
                                    : getString(R.string.none));
                            projectStateValue.setBackgroundDrawable(DrawableUtil.generateDrawable(0, team.getSelectedState().getColor(), DimentionUtil.pxFromDp(10)));
                        }

                        projectIdValue.setText(team.getTeamReference());
                        projectCategoryValue.setText(TeamDetailsSecondScreenFragment.this.team.getSelectedCategory().getText());
                        projectTotalValue.setText(String.format("%s %s", String.valueOf(TeamDetailsSecondScreenFragment.this.team.getTeamTotalValue()), ""));

                    }
                    if (team.isNavigationType()) {
                        navigationTypeValue.setText(getString(R.string.yes_));
                    } else {
                        navigationTypeValue.setText(getString(R.string.No_));
                    }


                    if (TeamDetailsSecondScreenFragment.this.team != null) {
                        projectAttachmentsCount.setText(String.valueOf(TeamDetailsSecondScreenFragment.this.team.getAttachmentCount()));
                    }

                    // The static flag is set by the edit screen. The toast uses the functionLabel
                    // from the previous response, because labels are resolved further down. When
                    // that label is still null no toast shows, but the flag is cleared anyway.
                    if (EditTeamFragment.isTeamEdited && isAdded()) {
                        if (functionLabel != null) {
                            CustomToast.showToast(getActivity(), String.format("%s %s", functionLabel,
                                    getString(R.string.edited)));
                        }
                        EditTeamFragment.isTeamEdited = false;
                    }

                    if (StringCustomFunctions.getInstance().removeWhiteSpaces(team.getTeamPurpose()) != null)
                        if (StringCustomFunctions.getInstance().removeWhiteSpaces(team.getTeamPurpose()).equals("")) ;

                    // The owner's picture, full name ("first last") and email are copied onto the
                    // team, and the owner row shows the name. The response must include a user.
                    User teamAdmin = team.getUser();


                    // A non-null parent team id takes precedence. Otherwise the beneficiary id is
                    // used as the parent for a later move.
                    if (team.getTeamParentTeamId() != null) {
                        parentTeamId = team.getTeamParentTeamId();
                    } else {
                        parentBeneficiaryId = team.getTeamBeneficiaryBeneficiaryId();
                    }

                    TeamDetailsSecondScreenFragment.this.team.setTeamProfilePictureUrl(teamAdmin.getUserProfilePictureUrl());
                    TeamDetailsSecondScreenFragment.this.team.setTeamLeadName(teamAdmin.getUserFirstName() + " " + teamAdmin.getUserLastName());
                    TeamDetailsSecondScreenFragment.this.team.setTeamLeadEmailId(teamAdmin.getUserEmailAddress());
                    functionOwnerValue.setText(TeamDetailsSecondScreenFragment.this.team.getTeamLeadName());


                    // The due date goes into teamFunctionType and the start date into teamWeight,
                    // both as day-month-year in upper case. If formatting throws, for example on a
                    // missing date, the view keeps its previous text.
                    if (isAdded()) {

                        try

                        {
                            DateFormat formatterTime = FormatsUtil.getInstance().getTextViewFormatDateAsDMY();
                            String strTime = formatterTime.format(TeamDetailsSecondScreenFragment.this.team.getProjectDueDate()).toUpperCase();
                            teamFunctionType.setText(strTime);
                        } catch (
                                Exception e)

                        {
                        }


                    }

                    // "%d" needs the relation count to be an integer type. Any other type throws
                    // an IllegalFormatConversionException here.
                    relationsCount.setText(String.format("%d", TeamDetailsSecondScreenFragment.this.team.getRelationCount()));

                    try

                    {
                        DateFormat formatterTime = FormatsUtil.getInstance().getTextViewFormatDateAsDMY();
                        String strTime = formatterTime.format(TeamDetailsSecondScreenFragment.this.team.getProjectStartDate()).toUpperCase();
                        teamWeight.setText(strTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TeamDetailsSecondScreenFragment.this.team.getTeamName() != null) {
                        headertitle.setText(TeamDetailsSecondScreenFragment.this.team.getTeamName());
                    } else {
                        headertitle.setText(" - ");
                    }
                    expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(team.getTeamPurpose()));
                    expandableTextView.setOnExpandStateChangeListener(TeamDetailsSecondScreenFragment.this);
                    // Roll-up codes 0 to 3 map to current list, child lists, current and child
                    // lists, and selected list. Any other value leaves the text as it was.
                    rollUpValueTextView = (CustomTextView) view.findViewById(R.id.function_roll_up_value);
                    if (getResources() != null) {
                        if (TeamDetailsSecondScreenFragment.this.team.getRollupType() == 0) {
                            rollUpValueTextView.setText(getResources().getString(R.string.current_list));
                        } else
                        if (TeamDetailsSecondScreenFragment.this.team.getRollupType() == 1) {
                            rollUpValueTextView.setText(getResources().getString(R.string.child_lists));
                        } else
                        if (TeamDetailsSecondScreenFragment.this.team.getRollupType() == 2) {
                            rollUpValueTextView.setText(getResources().getString(R.string.current_and_child_lists));
                        } else
                        if (TeamDetailsSecondScreenFragment.this.team.getRollupType() == 3) {
                            rollUpValueTextView.setText(getResources().getString(R.string.selected_list));
                        }
                    }
                    labelGroupTextView = (CustomTextView) view.findViewById(R.id.function_label_group_value);
                    if (isAdded()) {
                        // updateStringResources must return a numeric string for this group, or
                        // parseInt throws NumberFormatException.
                        labelGroupId = Integer.parseInt(((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().labelGroupId));

                        // The right-to-left branch resolves the Ar variants of each key. The
                        // left-to-right branch and the pre-API-17 branch use the plain keys. The
                        // pre-API-17 branch leaves both stakeholder labels unchanged. Direction is
                        // read from the application context, not from the activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1

                                ) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr);
                                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr);
                                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr);
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                                teamLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                                stackholdersLable = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().StakeholdersAr);
                                stackholderLable = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().StakeholderAr);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr);
                                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr);

                            } else {
                                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                teamLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                stackholdersLable = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Stakeholders);
                                stackholderLable = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Stakeholder);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);

                            }
                        } else {
                            functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                            beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                            teamLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Function);
                            functionLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Function);
                            functionsLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                            tacticLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                            tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                            objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                            objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(TeamDetailsSecondScreenFragment.this.team.getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);

                        }


                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    // Must run after labelGroupTextView is looked up above. The stakeholders label
                    // shown next comes from the branch just taken.
                    setupLabelGroup();
                    stackholdersLableTextview.setText(stackholdersLable);
                    // Relation adding is allowed when action ID 20 is present in the current team.
                    // EntityType 10 and the resolved labels go along to the relations screen.
                    linearLayoutBeneficiaryRelations.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAdded()) {
                                Bundle args = new Bundle();
                                boolean canAddRelation = false;
                                if (team != null) {
                                    for (AllowedAction allowedAction : team.getAllowedActions()) {
                                        if (allowedAction.getActionID() == 20)
                                            canAddRelation = true;
                                    }
                                }
                                args.putBoolean("canAddRelation", canAddRelation);
                                args.putInt("EntityId", teamId);
                                args.putInt("EntityType", 10);
                                args.putString("objectiveLabel", objectiveLabel);
                                args.putString("objectivesLabel", objectivesLabel);
                                args.putString("tacticLabel", tacticLabel);
                                args.putString("tacticsLabel", tacticsLabel);
                                args.putString("functionLabel", functionLabel);

                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllRelationsFragment(), args);

                            }
                        }
                    });
                    // Called after checkAllowedActions so the overflow button and costing row
                    // match the new flags.
                    AddToolBar();
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
                // Also runs after an unsuccessful response, using the team already held.
                generateStackeholdersImages(TeamDetailsSecondScreenFragment.this.team);
                // A null or non-positive system label count shows "0".
                if (team.getSystemLabelCount() != null && team.getSystemLabelCount() > 0) {
                    team_labels_count_value.setText("" + team.getSystemLabelCount());
                } else {
                    team_labels_count_value.setText("0");
                }

                // A non-empty tag list gets a fresh adapter that reports gradient hints back to
                // this fragment, scrolled to the first tag. An empty list shows the no-tags text.
                // The tag list must be non-null.
                if (isAdded()) {
                    if (TeamDetailsSecondScreenFragment.this.team.getTags().size() > 0) {
                        NoTagsTextView.setVisibility(View.GONE);
                        gradientLayoutContainer.setVisibility(View.VISIBLE);
                        ItemDetailsTagsAdapter mAdapter = new ItemDetailsTagsAdapter(TeamDetailsSecondScreenFragment.this.team.getTags(), TeamDetailsSecondScreenFragment.this);
                        projectTagsRecyclerView.setAdapter(mAdapter);
                        projectTagsRecyclerView.scrollToPosition(0);
                    } else {
                        NoTagsTextView.setVisibility(View.VISIBLE);
                        if (projectTagsRecyclerView.getVisibility() != View.VISIBLE) {
                            NoTagsTextView.setVisibility(View.VISIBLE);
                        }

                    }
                }


            }

            // Network failure only hides the progress dialog. The views keep the argument data.
            @Override
            public void onFailure(Call<Team> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Configures the activity's shared toolbar for this screen. The start drawer is unlocked, the
     * end drawer is locked closed, and the title reads "<teamLabel> <detail>". The overflow button
     * shows only when editing or deleting is allowed, and the back arrow calls
     * onBackButtonPressed. The costing row is visible exactly when canCost is true.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", teamLabel, getString(R.string.detail)));
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            if (canDeleteTeam || canEditTeam) {
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).setFunctionOverflowImageButton(R.drawable.ic_dots_vertical_white_24dp);
            } else {
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            }
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
            if (canCost) {
                costing_row.setVisibility(View.VISIBLE);

            } else {
                costing_row.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Clears the five close, bind and recognized flags, then sets flags from the action IDs: 2 for
     * edit plus cost, 3 for delete, 29 for bind state, 30 for recognized, 33 for close, 37 for
     * cancel close and 36 for resend. For example, [2, 33] turns on edit, cost and close. Edit,
     * delete and cost are never cleared here. The list must be non-null.
     */
    public void checkAllowedActions(ArrayList<AllowedAction> allowedActions) {
        canAddRecognized = false;
        canResendCloseProject = canCancelCloseProject = canCloseProject = canBindState= canAddRecognized = false;

        for (AllowedAction allowedAction : allowedActions) {
            if (allowedAction.getActionID() == 2) {
                canEditTeam = true;
                canCost = true;


            }
            if (allowedAction.getActionID() == 3) {
                canDeleteTeam = true;


            }

            if (allowedAction.getActionID() == 29) {
                canBindState = true;


            }


            if (allowedAction.getActionID() == 30) {
                canAddRecognized = true;


            }

            if (allowedAction.getActionID() == 33) {
                canCloseProject = true;


            }

            if (allowedAction.getActionID() == 37) {
                canCancelCloseProject = true;


            }

            if (allowedAction.getActionID() == 36) {
                canResendCloseProject = true;


            }
        }

    }

    /**
     * Attached to the toolbar overflow button and anchors the popup to it.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPopup(v);
        }
    };

    /**
     * Positive button of the delete confirmation. It opens the password dialog, whose answer
     * returns through onDialogPositiveClick or onDialogNegativeClick.
     */
    DialogInterface.OnClickListener deleteTeamListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            DeleteDialogFragment.newInstance("delete Dialog", TeamDetailsSecondScreenFragment.this, functionLabel)
                    .show(fm, "fragment_delete_dialog");
        }
    };

    /**
     * Item visibility is set in sequence, and later rules override earlier ones. The move item is
     * first hidden for external users, then the edit-permission check decides it again. For
     * example, an external user with action 2 still sees move, and anyone without action 2 never
     * does.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.TOP);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.project_details_context_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(item);
            }
        }

        if (garnoRixSharedPreferencesManager.IsExternalUser())
            menu.findItem(R.id.move_team).setVisible(false);
        else
            menu.findItem(R.id.move_team).setVisible(true);

        if (canEditTeam) {
            menu.findItem(R.id.edit_team).setVisible(true);
            menu.findItem(R.id.move_team).setVisible(true);
        } else {
            menu.findItem(R.id.edit_team).setVisible(false);
            menu.findItem(R.id.move_team).setVisible(false);
        }
        if (canDeleteTeam) {
            menu.findItem(R.id.delete_team).setVisible(true);
        } else {
            menu.findItem(R.id.delete_team).setVisible(false);
        }


        if (canCloseProject) {
            menu.findItem(R.id.close_project).setVisible(true);
        } else {
            menu.findItem(R.id.close_project).setVisible(false);
        }


        if (canCancelCloseProject) {
            menu.findItem(R.id.cancel_close_project).setVisible(true);
        } else {
            menu.findItem(R.id.cancel_close_project).setVisible(false);
        }

        if (canResendCloseProject) {
            menu.findItem(R.id.resend_close_project).setVisible(true);
        } else {
            menu.findItem(R.id.resend_close_project).setVisible(false);
        }


        // The listener is attached right after show(). Menu clicks are handled on the main thread
        // after this method returns, so it is in place before any click.
        popup.show();
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // Edit, delete and move check their permission again and show a not-authorized dialog
            // otherwise. Close and resend first load the shared members. Cancel-close opens its
            // screen directly. Unknown items return false so the menu is not consumed.
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {


                    case R.id.edit_team:
                        if (canEditTeam) {
                            openEditTeamView();
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        return true;

                    case R.id.delete_team:
                        if (canDeleteTeam) {
                            DeleteTeam();
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        return true;

                    case R.id.move_team:
                        if (canEditTeam) {
                            moveTeam();
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        return true;

                    case R.id.close_project:
                        getProjectSharedMembers(teamId, false, false,true);
                        return true;


                    case R.id.cancel_close_project:

                        Bundle bundle = new Bundle();
                        bundle.putInt("teamId", team.getTeamId());
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new CancelCloseProjectFragment(), bundle);

                        return true;
                    case R.id.resend_close_project:

                        getProjectSharedMembers(teamId, true, false,false);



                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Counts authorized signatories in the list. Null or empty gives false. For example, three
     * members with one signatory gives true.
     */
    private boolean checkProjectHasSignitury(ArrayList<ExternalUser>users) {
       return  users != null &&  StreamSupport.stream(users).filter(user -> user.isAuthorizedSignatory()).count() > 0;

    }

    /**
     * Shows the progress dialog and requests the shared members, always with the fixed flags false
     * and true. The dialog is hidden after any response or failure, and what opens next depends on
     * isClose and isResend.
     */
    public void getProjectSharedMembers(int projectId, boolean isResend, boolean isInternalVisible,boolean isClose) {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        RestClient.getClient().getProjectSharedMembers(((HomeActivity) getActivity()).getIntent().getExtras().getString("accessToken"), projectId, false, true).enqueue(new retrofit2.Callback<ArrayList<ExternalUser>>() {
            @Override
            public void onResponse(Call<ArrayList<ExternalUser>> call, Response<ArrayList<ExternalUser>> response) {


                if (response.isSuccessful()) {

                    // Only a member marked as authorized signatory counts as a signatory.
                    isHasAuthrizedSignitury = checkProjectHasSignitury(response.body());

                    // Closing needs at least one authorized signatory, otherwise an alert is shown.
                    // Resending opens the close view even for an empty list. When both isClose and
                    // isResend are false, a successful response only hides the dialog.
                    if (isClose) {
                        if (isHasAuthrizedSignitury)
                            openCloseProjectView(team, response.body(), isResend);
                        else
                            showNoSignituryAlert();
                    } else {

                        if (isResend)
                            openCloseProjectView(team, response.body(), isResend);
                    }
                }
                ((HomeActivity) getActivity()).hideDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<ExternalUser>> call, Throwable t) {
                ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Shown when a close is requested but no shared member is an authorized signatory.
     */
    private void showNoSignituryAlert() {
        AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.no_authrized_signitory), getString(R.string.ok), null, null, null);
    }

    /**
     * Tells RequestCloseProjectFragment whether this is a resend or a new request. It passes the
     * shared-member list, the team and a new CloseProject carrying only the team id.
     */
    private void openCloseProjectView(Team team, ArrayList<ExternalUser> allSharedMembers, boolean isResend) {
        Bundle bundle = new Bundle();
        if (isResend)
            bundle.putInt("teamAction", RequestCloseProjectFragment.ACTION_RESEND);
        else
            bundle.putInt("teamAction", RequestCloseProjectFragment.ACTION_ADD);
        bundle.putParcelableArrayList("usersList", allSharedMembers);
        bundle.putParcelable("team", team);
        CloseProject closeProject = new CloseProject();
        closeProject.setProjectId(team.getTeamId());
        bundle.putParcelable("closeProject", closeProject);
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new RequestCloseProjectFragment(), bundle);
    }



    /**
     * When offline, only the network dialog shows. When online, the confirmation title is the
     * delete prefix plus functionLabel and the message is formatted with functionsLabel. OK
     * continues to the password dialog, and Cancel has no listener.
     */
    public void DeleteTeam() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {

            if (getActivity() != null) {
                AlertDialogUtil.getInstance().showMessage(getActivity(), getString(R.string.delete_space) + functionLabel,
                        String.format(getString(R.string.delete_message), functionsLabel),
                        getString(R.string.ok), deleteTeamListener, getString(R.string.CANCEL), null);
            }
        }
    }

    /**
     * Uses the key "Team" with a capital T. It clears the roll-up list's static cache so the edit
     * screen loads it fresh. The edit screen replaces the main container under the tag "EditTeam"
     * with custom animations and goes on the back stack.
     */
    private void openEditTeamView() {
        Bundle args = new Bundle();
        args.putParcelable("Team", team);
        args.putString("functionLabel", functionLabel);
        args.putString("functionOwnerLabel", functionOwnerLabel);

        if (getActivity() != null) {
            FragmentManager fm = ((HomeActivity) getActivity()).getSupportFragmentManager();
            Fragment editTeamFragment = EditTeamFragment.newInstance();
            RollUpTypeListFragment.rollupModels= null;
            editTeamFragment.setArguments(args);
            fm.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, editTeamFragment, "EditTeam").addToBackStack(null).commit();
        }
    }


    /**
     * Requires a connection before opening the destination picker.
     */
    private void moveTeam() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {

            openMoveTeamView();


        }
    }


    /**
     * Opens the organization picker in move mode. The current parent team id is passed as
     * "teamId", together with the parent team id when non-zero, or else the parent beneficiary id.
     */
    private void openMoveTeamView() {
        Bundle args = new Bundle();
        args.putString("ItemType", "isSearchForMoveFunction");
        args.putInt("teamId", teamParentId);

        if (parentTeamId != 0)
            args.putInt("parentTeamId", parentTeamId);
        else args.putInt("parentBeneficiaryId", parentBeneficiaryId);

        args.putString("beneficiaryLabel", beneficiaryLabel);
        args.putString("functionLabel", functionLabel);

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new OrganizationItemSelectionFragment(), args);
    }


    /**
     * When offline, only the network dialog shows and the user stays on this screen. When online,
     * it clears the cost and revenue cache and then pops one back-stack entry, if any exists.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            projectCRMFinantial = null;
            if (isAdded() && ((HomeActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            }
        }
    }


    /**
     * Reads the password from the dialog's view. It must be non-empty and longer than 6
     * characters: "abcdefg" passes and "abcdef" shows the invalid-password toast. The password is
     * verified by a fresh password-grant login for the stored user name. Success continues to
     * updateTeamList, and failure shows the server's error_description or a generic message.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (isAdded()) {

            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }
        EditText mEtPassword = (EditText) dialog.getDialog().findViewById(R.id.password);
        if (!TextUtils.isEmpty(mEtPassword.getText().toString())) {
            if (isPasswordValid(mEtPassword.getText().toString())) {
                HomeActivity.isNotificationCall = true;
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                String grantType = "password";
                RestClient.getClient().getUserDetails(grantType, garnoRixSharedPreferencesManager.getUserName(), mEtPassword.getText().toString(), getResources().getString(R.string.client_id), getResources().getString(R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1").enqueue(new retrofit2.Callback<Login>() {
                    @Override
                    public void onResponse(Call<Login> call, Response<Login> response) {
                        if (response.isSuccessful()) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            updateTeamList();
                        } else {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response.errorBody().string());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                CustomToast.showToast(Global.getAppContext(), jsonObject.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                });
            } else {
                CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));
            }
        } else {
            CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));
        }
    }

    /**
     * Cancelling only hides the keyboard, so the team stays undeleted.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }


    }

    /**
     * Despite its name, this performs the deletion: when online it shows the dialog and sends team
     * action 3 for the current team. When offline it shows a snackbar and stops.
     */
    public void updateTeamList() {
        if (isAdded()) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                deleteTeamWebApi(3, team);
            } else {
                if (getView() != null) {
                    Snackbar.make(getView(),
                            getString(R.string.please_connect_to_the_internet),
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The action is sent through the edit endpoint as a TeamDoAction with no team body and up to 3
     * retries. Every response, successful or not, marks the team list modified and posts a sticky
     * ForceReloadEvent, so screens that register later still receive it.
     */
    public void deleteTeamWebApi(int action, Team team) {
        final TeamDoAction teamDoAction = new TeamDoAction();
        teamDoAction.setTeamId(team.getTeamId());
        teamDoAction.setTeamAction(action);
        teamDoAction.setTeam(null);

        if (isAdded()) {
            APIHelper.enqueueWithRetry(RestClient.getClient().editTeam(getActivity().getIntent().getExtras().getString("accessToken"), teamDoAction),3, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AllTeamsFragment.isTeamModified = true;
                    EventBus.getDefault().postSticky(new ForceReloadEvent());
                    if (response.isSuccessful()) {
                        HomeActivity.isOrgChartUpdated = true;
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Team", null);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (getView() != null) {
                            Snackbar.make(getView(),
                                    functionLabel + getString(R.string._deleted),
                                    Snackbar.LENGTH_SHORT).show();
                        }

                        // After 300 ms, pops back from the deleted team. From the org chart it
                        // pops 2 entries, plus 1 when reached via organization search, which also
                        // clears that flag. Otherwise it pops 2, plus 1 when isNavigationFunction
                        // is set. For example, org chart via search gives 3 pops.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HomeActivity.isFromOrgChart) {
                                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();

                                    if (HomeActivity.isFromSearchOrganization) {
                                        ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                        HomeActivity.isFromSearchOrganization = false;
                                    }
                                } else {
                                    for (int i = 0; i < 2; i++) {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                        }
                                    }
                                    if (HomeActivity.isNavigationFunction)
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                        }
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
     * Only length is checked: 7 or more characters pass.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 6;
    }

    /**
     * "expand" makes the view visible and slides it down from minus its height to 0. Any other
     * string slides it up by its height and sets it GONE when the animation ends. The view needs a
     * measured height, or the slide covers 0 px. For example, at 120 px it slides between -120 and
     * 0 over 300 ms.
     */
    public void expandOrCollapse(final View target, String ExpandOrCollapse) {
        TranslateAnimation anim = null;
        if (ExpandOrCollapse.equals("expand")) {
            anim = new TranslateAnimation(0.0f, 0.0f, -target.getHeight(), 0.0f);
            target.setVisibility(View.VISIBLE);
        } else {
            anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -target.getHeight());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hide view
                    target.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator(0.5f));
        target.startAnimation(anim);

    }


    /**
     * The bundle keys "id", "team", "teamId", "type" and "isFromTeamDetails" are shared with
     * OpenLabelsFragment. Only the destination screen differs.
     */
    private void OpenTagsFragment() {
        Bundle teamTagsBundle = new Bundle();
        teamTagsBundle.putInt("id", team.getTeamId());
        teamTagsBundle.putParcelable("team", team);
        teamTagsBundle.putInt("teamId", team.getTeamId());
        teamTagsBundle.putString("type", "Team");
        teamTagsBundle.putBoolean("isFromTeamDetails", true);

        if (isAdded()) {

            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTagsFragment(), teamTagsBundle);
        }
    }

    private void OpenLabelsFragment() {
        Bundle teamTagsBundle = new Bundle();
        teamTagsBundle.putInt("id", team.getTeamId());
        teamTagsBundle.putParcelable("team", team);
        teamTagsBundle.putInt("teamId", team.getTeamId());
        teamTagsBundle.putString("type", "Team");
        teamTagsBundle.putBoolean("isFromTeamDetails", true);

        if (isAdded()) {

            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllLabelsFragment(), teamTagsBundle);
        }
    }

    /**
     * Called by the tags adapter while binding. The start flag takes precedence, so (true, true)
     * shows the left gradient and leaves the right one as it was. Only (false, false) hides both.
     */
    @Override
    public void showHideGradientOnBindViewHolder(boolean showStartGradient, boolean showEndGradient) {
        if (showStartGradient) {
            leftGradientView.setVisibility(View.VISIBLE);
        } else if (showEndGradient) {
            rightGradientView.setVisibility(View.VISIBLE);
        } else {
            leftGradientView.setVisibility(View.GONE);
            rightGradientView.setVisibility(View.GONE);
        }
    }


    /**
     * Bound to the signatures row. Viewing requires action ID 31 or 32 in the current team.
     */
    @OnClick(R.id.linear_team_signatures)
    public void openTeamSigniture() {
        boolean canViewSigniture = false;

        for (AllowedAction allowedAction : team.getAllowedActions()) {
            if (allowedAction.getActionID() == 31
                    || allowedAction.getActionID() == 32)
                canViewSigniture = true;
        }

        if (canViewSigniture)
            OpenSignaturesFragment();
        else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    }

    /**
     * Checks connectivity before opening the signatures screen for the current team.
     */
    private void OpenSignaturesFragment() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            Bundle teamSignatureBundle = new Bundle();
            teamSignatureBundle.putInt("id", team.getTeamId());
            teamSignatureBundle.putParcelable("team", team);

            if (isAdded()) {

                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllSignaturesFragment(), teamSignatureBundle);
            }
        }
    }

    /**
     * Sends the new costing option with a single retry. The response does not change the screen,
     * because the toggle has already updated the icon and flag.
     */
    private void UpdateCosting(int TeamId, int UserId, int cost) {


        APIHelper.enqueueWithRetry(RestClient.getClient().UpdateCostingOption(getActivity().getIntent().getExtras().getString("accessToken"), TeamId, UserId, cost), 1, new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }
}
