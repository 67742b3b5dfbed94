package activites.userStories;
import activites.AddKeyResultFragment;
import activites.DeleteDialogFragment;
import activites.EditKeyResultFragment;
import activites.HomeActivity;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.garnorix.engpro.R;
import java.util.ArrayList;
import pojo.GOOB;
import pojo.KeyResult;
import pojo.Team;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.RecycleViewPagination;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Lists the items of one grouping, selected by the "EntityType" argument (Objective, Personas,
 * Journeys, tags, category, UserStories). It also receives reorder, swipe-refresh and
 * delete-dialog callbacks.
 */
public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback,
        SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, AllFeaturesAdapter.ReOrderObjectiveCallback {
    /**
     * These statics are shared by every instance and outlive this fragment. When requireReloadData
     * is set, the next onCreateView reloads instead of reusing keyResults, and then clears the
     * flag.
     */
    public static boolean requireReloadData;
    public static String entityType;
    /**
     * Set when no "EntityType" argument arrives. It sends onCreateView down the web-API loading
     * branch. Each known type clears it again once its load starts.
     */
    public static boolean isFromAllKeyResultsScreen;
    /**
     * Static and overwritten only by a non-null argument, so a missing "keyResultsLabel" keeps the
     * previous screen's label.
     */
    static String keyResultsLabel;
    public boolean isDragAttachToStageUs;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout headerTitleContainer;
    public LinearLayout addNewKeyResultDemoView;
    public LinearLayout dashboardLayout;
    public CustomTextView header_title;
    public int keyResultDeletedPosition;
    public boolean isKeyResultDeleted;
    public CustomTextView stageKeyResultCount;
    public CustomTextView stageOverDueCount;
    public CustomTextView stageCommittedCount;
    public CustomTextView stageDueDate;
    public CustomTextView stageNameTextView;
    public CustomTextView stageOwnerTextView;
    public String subHeaderTitleText;
    public LinearLayout loadProgressLayout;
    public LinearLayout loadRatedLayout;
    public GOOB goob;
    public CustomTextView noResultsTv;
    Bundle argsReceived;
    Bundle argsToBeSent;
    String headerTitleText;
    FrameLayout stagesDetailContainer;
    View stageIconBackground;
    ImageView showStageInfoImageView;
    ImageView entityInfoImageView;
    MenuItem actionsItem, groupByItem;
    Handler mHandler;
    Handler searchHandler;
    RecyclerViewDragDropManager dragMgr;
    String keyResultLabel;
    String measureLabel, measuresLabel;
    String journeyLable, journeysLable;
    String personaLable, personasLable;
    String objectiveLabel, objectivesLabel;
    String indicatorLable, indicatorsLable;
    Activity parentActivity;
    int teamId, beneficiaryId;
    boolean isCommitClicked;
    LinearLayout addNewEntityLayout;
    LinearLayout overDueLayout;
    private CustomTextView keyResultCount;
    private CustomTextView keyResultDone;
    private CustomTextView keyResultPlanned;
    private CustomTextView keyResultOpen;
    private CustomTextView keyResultRate;
    private CustomTextView keyResultProgress;
    private ArrayList<KeyResult> keyResults;
    private ProgressBar progressbarLoadMore;
    private RecycleViewPagination recycleViewPagination;
    private Team team;
    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    private RecyclerView recyclerView;
    private ImageView stageIcon;
    private int currentPage;
    private final int GOOB;
    private GOOB defaultGoob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        isCommitClicked = false;
        mHandler = new Handler();
        searchHandler = new Handler();
        // Pages of 10 start at currentPage, which is 0 on a fresh instance.
        recycleViewPagination = new RecycleViewPagination(10, currentPage);
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        // Clears the goob that a previous screen left in EditKeyResultFragment so it is not
        // carried into this one.
        EditKeyResultFragment.defaultGoob = null;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_user_stories, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_key_result);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_key_results);
        entityInfoImageView = (ImageView) view.findViewById(R.id.iv_more_info);
        headerTitleContainer = (LinearLayout) view.findViewById(R.id.linear_header_container);
        noResultsTv = (CustomTextView) view.findViewById(R.id.tv_no_result);

        keyResultOpen = (CustomTextView) view.findViewById(R.id.tv_key_result_open);
        keyResultDone = (CustomTextView) view.findViewById(R.id.tv_keyresult_done);
        keyResultPlanned = (CustomTextView) view.findViewById(R.id.tv_keyresult_planned);
        addNewEntityLayout = (LinearLayout) view.findViewById(R.id.linear_add_new_feature);
        overDueLayout = (LinearLayout) view.findViewById(R.id.linear_overdude);
        progressbarLoadMore = (ProgressBar) view.findViewById(R.id.progressbarLoadMore);
        // Starts hidden. entityType is still the static value from the previous screen at this
        // point and is replaced further down.
        initAddEntityView(View.GONE, "Add New Feature", AllUserStoriesFragment.entityType);
        headerTitleContainer.setVisibility(View.GONE);
        entityInfoImageView.setVisibility(View.GONE);
        entityInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntityInfo(AllUserStoriesFragment.entityType);
            }
        });


        argsReceived = getArguments();
        team = argsReceived.getParcelable("team");
        if (team != null) {
            checkGroupAllowedActions(team.getAllowedActions());
        }

        swipeRefreshLayout.setEnabled(true);
        // The key is read with this exact spelling. A sender must use the same key or the default
        // goob stays unset.
        if (argsReceived.getParcelable("DEAFULT_GOOB") != null) {
            defaultGoob = argsReceived.getParcelable("DEAFULT_GOOB");
        }

        keyResultLabel = argsReceived.getString("keyResultLabel");
        if(argsReceived.getString("keyResultsLabel")!=null) {
            keyResultsLabel = argsReceived.getString("keyResultsLabel");
        }

        measureLabel = argsReceived.getString("measureLabel");
        measuresLabel = argsReceived.getString("measuresLabel");

        journeyLable = argsReceived.getString("journeyLable");
        journeysLable = argsReceived.getString("journeysLable");

        personaLable = argsReceived.getString("personaLable");
        personasLable = argsReceived.getString("personasLable");

        objectiveLabel = argsReceived.getString("objectiveLabel");
        objectivesLabel = argsReceived.getString("objectivesLabel");

        headerTitleText = argsReceived.getString("headerTitle");
        subHeaderTitleText = argsReceived.getString("sub_headerTitle");

        indicatorLable = argsReceived.getString("indicatorLabel");
        indicatorsLable = argsReceived.getString("indicatorsLabel");

        addNewKeyResultDemoView = (LinearLayout) view.findViewById(R.id.add_new_key_result_demo_view);
        loadRatedLayout = (LinearLayout) view.findViewById(R.id.linear_loading_rated_layout);
        loadProgressLayout = (LinearLayout) view.findViewById(R.id.linear_loading_progress_layout);
        dashboardLayout = (LinearLayout) view.findViewById(R.id.linear_summery);

        stageNameTextView = (CustomTextView) view.findViewById(R.id.tv_stage_title);
        showStageInfoImageView = (ImageView) view.findViewById(R.id.iv_show_stage_details);
        stageOwnerTextView = (CustomTextView) view.findViewById(R.id.tv_stage_owner_name);

        stageKeyResultCount = (CustomTextView) view.findViewById(R.id.tv_keyresult_count);
        stageOverDueCount = (CustomTextView) view.findViewById(R.id.tv_keyresult_overdue);
        stageCommittedCount = (CustomTextView) view.findViewById(R.id.tv_keyresult_commited);
        stageDueDate = (CustomTextView) view.findViewById(R.id.tv_stage_dueDate);


        showStageInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntityInfo(entityType);
            }
        });


        ((CustomTextView) view.findViewById(R.id.no_key_results_label_text_view))
                .setText(String.format("%s%s", getString(R.string.No_), keyResultsLabel));
        ((CustomTextView) view.findViewById(R.id.add_key_result_label))
                .setText(String.format("%s %s", getString(R.string.to_add), keyResultLabel));


        keyResultCount = (CustomTextView) view.findViewById(R.id.tv_keyresult_count);
        keyResultRate = (CustomTextView) view.findViewById(R.id.tv_keyresult_rated);
        keyResultProgress = (CustomTextView) view.findViewById(R.id.tv_keyresult_progress);
        stagesDetailContainer = (FrameLayout) view.findViewById(R.id.frame_stages_details_header);
        stageIconBackground = (View) view.findViewById(R.id.view_stage_background);
        stageIcon = (ImageView) view.findViewById(R.id.iv_stage_icon);
        initializeAdapter();
        header_title = (CustomTextView) view.findViewById(R.id.header_title);
        header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

        if (parentActivity != null) {
            // The edited flag is consumed here. The message is shown at most once and the flag is
            // then reset.
            if (EditKeyResultFragment.isKeyResultEdited) {
                if (getView() != null) {
                    CustomSnackBar.showToast(getView(), keyResultLabel + getString(R.string._edited));
                }
                EditKeyResultFragment.isKeyResultEdited = false;
            }

            AddToolbar();
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

            dragMgr = new RecyclerViewDragDropManager();
            // Dragging begins only after a long press, so ordinary swipes still scroll the list.
            dragMgr.setInitiateOnMove(false);
            dragMgr.setInitiateOnLongPress(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);

            // "User" carries the position of a deleted item and -1 means none. Writing -1 back
            // stops a recreated view from repeating the scroll. For example, a deletion at
            // position 5 scrolls to 4.
            if (argsReceived.getInt("User") != -1) {
                keyResultDeletedPosition = argsReceived.getInt("User");
                argsReceived.putInt("User", -1);
                isKeyResultDeleted = true;
                linearLayoutManager.scrollToPosition(keyResultDeletedPosition - 1);
            }
            recyclerView.setLayoutManager(linearLayoutManager);
            if (isAdded()) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Only a downward scroll (dy > 0) closes the keyboard.
                        if (dy > 0)
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    }
                });
            }

        }


        // A non-zero teamId wins. beneficiaryId is read only when teamId is 0, which is also what
        // getInt returns when the key is absent. The "beneficaryId" key is read with this
        // spelling.
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
        } else {
            beneficiaryId = argsReceived.getInt("beneficaryId");
        }


        getAddTagAllowedActions();
        getAddCategoryAllowedActions();

        argsToBeSent = new Bundle();

        if (argsReceived != null) {
            // No entity type defaults to "Objective" and switches to the web-API branch below.
            // That skips the cached-or-reload branch that follows.
            if (argsReceived.getString("EntityType") == null) {
                argsReceived.putString("EntityType", "Objective");
                entityType = "Objective";
                isFromAllKeyResultsScreen = true;
            }

            // Reassigned from the arguments, so the value written just above is read back here.
            entityType = argsReceived.getString("EntityType");

            if (entityType != null) {
                headerTitleContainer.setVisibility(View.VISIBLE);
                header_title.setText(subHeaderTitleText);
                argsReceived.putString("sub_headerTitle", subHeaderTitleText);
                setSubTitle();
                if (!isFromAllKeyResultsScreen) {
                    // Cached keyResults are reused only when no reload was requested. Otherwise
                    // the flags are cleared and the data for entityType is loaded again.
                    if (keyResults != null && !requireReloadData) {
                        setupGroupsUI(entityType);
                        initializeAdapter();
                    } else {
                        try {
                            // The post runs on the main looper after onCreateView has returned.
                            // The 200 ms delay lets the recycler exist in the view tree before it
                            // scrolls to the top.
                            new Handler().postDelayed(() -> recyclerView.scrollToPosition(0), 200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        requireReloadData = false;
                        isDragAttachToStageUs = false;
                        initializeData(entityType);
                    }
                }
            }
        }


        // Objective keeps the add view hidden and the other known types show it. An unrecognised
        // type leaves isFromAllKeyResultsScreen set for the next creation.
        if (isFromAllKeyResultsScreen) {
            if (entityType != null) {
                if (entityType.equals("Personas")) {
                    getAllPersonas(teamId);
                    initAddEntityView(View.VISIBLE, generateAddViewTitle(personaLable), entityType);
                    isFromAllKeyResultsScreen = false;
                } else if (entityType.equals("Objective")) {
                    getAllTeamObjectivesWebApi();
                    initAddEntityView(View.GONE, generateAddViewTitle(objectiveLabel), entityType);
                    isFromAllKeyResultsScreen = false;
                } else if (entityType.equals("tags")) {
                    getTeamTagsWebApi();
                    initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.tag)), entityType);
                    isFromAllKeyResultsScreen = false;
                } else if (entityType.equals("category")) {
                    getProjectCategories();
                    initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.category)), entityType);
                    isFromAllKeyResultsScreen = false;
                } else if (entityType.equals("Journeys")) {
                    getJourneysByTeam(teamId);
                    initAddEntityView(View.VISIBLE, generateAddViewTitle(journeyLable), entityType);
                    isFromAllKeyResultsScreen = false;
                }

                // The options menu may not have been built yet at this point, so the item is
                // null-checked.
                if (groupByItem != null) groupByItem.setVisible(true);
                headerTitleContainer.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Sets up the header, dashboard, add view and drag state for one entity type. A type not
     * listed here changes nothing. Drag-and-drop is stopped in every branch.
     */
    private void setupGroupsUI(String entityType) {
        if (entityType.equals("UserStories")) {
            headerTitleContainer.setVisibility(View.GONE);
            stopDragDrop();
            showToolBarMenuItems(true);
        } else if (entityType.equals("Objective")) {

            // The stage header is filled from goob, so goob must be set before the Objective case
            // runs.
            setStageInfo(goob);
            showToolBarMenuItems(true);
            headerTitleContainer.setVisibility(View.GONE);
            stagesDetailContainer.setVisibility(View.VISIBLE);
            dashboardLayout.setVisibility(View.GONE);


            // Hands the current goob to AddKeyResultFragment through its static field.
            AddKeyResultFragment.defaultGoob = goob;
            addNewEntityLayout.setVisibility(View.GONE);
            checkCanCommitMultiple();

            entityInfoImageView.setVisibility(View.VISIBLE);
            stopDragDrop();
        } else if (entityType.equals("Personas")
                || entityType.equals("Journeys")
                || entityType.equals("tags")
                || entityType.equals("category")) {


            headerTitleContainer.setVisibility(View.VISIBLE);
            showToolBarMenuItems(true);
            checkCanCommitMultiple();
            dashboardLayout.setVisibility(View.GONE);
            entityInfoImageView.setVisibility(View.GONE);
            addNewEntityLayout.setVisibility(View.GONE);
            stopDragDrop();
            // For the grouped types, the actions menu item is hidden and group-by is shown.
            actionsItem.setVisible(false);
            groupByItem.setVisible(true);

        }

    }

    /**
     * The title is the plural label. The subtitle depends on entityType, and a type not matched
     * below leaves the subtitle unchanged. The host activity must be a HomeActivity, and
     * entityType must be non-null. Objective uses its configured label, while the other types use
     * fixed text.
     */
    private void setSubTitle() {
        ((HomeActivity) getActivity()).getToolbar().setTitle(keyResultsLabel);


        if (AllUserStoriesFragment.entityType.equals("Personas")) {
            ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy("Personas"));
        } else if (AllUserStoriesFragment.entityType.equals("Journeys")) {
            ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy("Journeys"));
        } else if (AllUserStoriesFragment.entityType.equals("Objective")) {
            ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy(objectivesLabel));
        } else if (AllUserStoriesFragment.entityType.equals("tags")) {
            ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy("Tags"));
        } else if (AllUserStoriesFragment.entityType.equals("category")) {
            ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy("Categories"));
        }

        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            // The toolbar's navigation icon is routed to onBackButtonPressed instead of the
            // default behaviour.
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });

    }


}
