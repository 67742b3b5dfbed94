package activites.userStories;

import activites.AddKeyResultFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;

import adapters.AllJounreysAdapter;
import adapters.AllPersonasAdapter;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import adapters.customAdapters.ProjectCategoriesAdapter;
import adapters.customAdapters.ProjectTagsAdapter;
import adapters.project.AllStagesAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.garnorix.engpro.R;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Category;
import pojo.GOOB;
import pojo.GetAllTeamGOOBs;
import pojo.GetKeyResultsByGOOB;
import pojo.Journey;
import pojo.KeyResult;
import pojo.Persona;
import pojo.Tag;
import pojo.Team;

import retrofit2.Call;
import uicomponents.CustomTextView;
import uicomponents.EndlessRecyclerViewScrollListener;
import utils.RecycleViewPagination;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Lists one kind of entity, chosen by the static entityType, either flat or grouped. It implements
 * the adapters' reorder callbacks, pull-to-refresh and the delete dialog's option callback.
 */
public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback,
        SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect,
        AllFeaturesAdapter.ReOrderObjectiveCallback {
    /**
     * These statics are shared by every instance and outlive any single one. The menu state
     * depends on them, so a change made by one screen shows up in the others.
     */
    public static String entityType;
    public static boolean requireReloadData;
    public static boolean isFromAllKeyResultsScreen;
    public static boolean isGrouped;
    public int entityId;
    public int entityIndex;
    static String keyResultsLabel;
    boolean isFirstLevel;
    Snackbar keyResultDeletedMessage;
    int pageNumber;
    RecyclerViewDragDropManager dragMgr;
    Activity parentActivity;
    LinearLayout overDueLayout;
    String headerTitleText;
    String goobName;
    public GOOB goob;
    private ArrayList<GOOB> stages;
    public ArrayList<GOOB> goobs;
    private ArrayList<KeyResult> keyResults;
    private KeyResult deleteKeyResult;
    public Persona persona;
    public Journey journey;
    public CustomTextView noResultsTv;
    Bundle argsToBeSent;
    Bundle argsReceived;
    AllUserStoriesAdapter adapter;
    AllPersonasAdapter allPersonasAdapter;
    private AllJounreysAdapter allJounreysAdapter;
    private ProjectCategoriesAdapter projectCategoriesAdapter;
    ProjectTagsAdapter projectTagsAdapter;
    private ArrayList<Category> categoryArrayList;
    private ArrayList<Tag> tagArrayList;

    private AllFeaturesAdapter allFeaturesAdapter;
    private AllStagesAdapter allStagesAdapter;

    MenuItem addItem;
    MenuItem commitItem;
    MenuItem actionsItem;

    MenuItem searchItem;
    MenuItem groupByItem;
    MenuItem filterItem;

    public SearchView searchView;
    ImageView searchMagIcon;
    TextView searchText;
    ImageView search_close_btn;
    View search_plate;

    private Team team;
    private GOOB defaultGoob;

    public LinearLayout loadProgressLayout;
    public LinearLayout loadRatedLayout;
    public String subHeaderTitleText;
    public CustomTextView header_title;
    public LinearLayout headerTitleContainer;

    public LinearLayout addNewKeyResultDemoView;
    public LinearLayout dashboardLayout;

    LinearLayout addNewEntityLayout;
    ImageView entityInfoImageView;

    Handler mHandler;
    Handler searchHandler;

    public boolean isDragAttachToStageUs;

    private Call<ArrayList<Tag>> getTeamTagsCall;

    private Call<ArrayList<Category>> getCategoriesCall;
    private Call<GetAllTeamGOOBs> getAllTeamGOOBsCall;
    /**
     * Objectives/key results/goob indicators
     */

    String keyResultLabel;
    String objectiveLabel;
    String personaLable;
    String journeyLable;
    String indicatorLable;

    String objectivesLabel;
    String indicatorsLable;
    String journeysLable;
    String personasLable;
    String measureLabel;
    String measuresLabel;

    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    private Window window;

    private final int CLOSE_AS_DONE = 4;
    private final int CLOSE_AS_CANCELED = 5;

    /**
     * Starts at 1, which selects the plain filter icon in onCreateOptionsMenu.
     */
    private int filterNumber = 1;


    private RecyclerView recyclerView;

    private CustomTextView keyResultOpen, keyResultProgress, keyResultDone, keyResultCount, keyResultPlanned, keyResultRate, noKeyResultsTextView;
    private ProgressBar progressbarLoadMore;
    private RecycleViewPagination recycleViewPagination;
    private String orgItemReference = null;

    private ArrayList<AllowedAction> parentGOOBAllowedActions;
    Call<ArrayList<AllowedAction>> getAddNewTagAllowedActions;
    public boolean isOpenedAlready = false;

    Call<GetKeyResultsByGOOB> getKeyResultsByGOOBCall;
    Call<ResponseBody> reOrderKeyResultCall;
    static boolean isRequestDeleteFromUserStories;


    private EndlessRecyclerViewScrollListener scrollListener;
    private EndlessRecyclerViewScrollListener groupByFeatureScrollListener;

    public CustomTextView stageNameTextView;
    ImageView showStageInfoImageView;

    FrameLayout stagesDetailContainer;

    private ImageView stageIcon;

    View stageIconBackground;

    public CustomTextView stageOwnerTextView;
    public CustomTextView stageDueDate;
    public CustomTextView stageCommittedCount;
    public CustomTextView stageOverDueCount;
    public CustomTextView stageKeyResultCount;

    CardView toolbarCardView;

    private final int KEYRESULT = 1;
    private final int GOOB = 2;
    private final int PERSONA = 3;
    private final int JOURNEY = 4;
    private final int TAG = 5;
    private final int CATEGORY = 6;
    /**
     * Number of items requested per page when paging.
     */
    final int PAGE_SIZE = 10;
    private int currentPage = 0;
    private boolean isRefreshing = false;

    boolean mAllowedToRemove = true;
    boolean isCommitClicked = false;

    public boolean AllKeyResultsListIsKeyResultDeleted = false;
    public boolean isKeyResultDeleted = false;

    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean canAddPersona = false;
    public boolean canAddJourney = false;
    public boolean canAddFeature = false;
    public boolean canAddTag = false;
    public boolean canAddCategory = false;
    public int keyResultDeletedPosition = -1;
    public boolean isItemKeyResultShow = false;
    public boolean canAddStage = false;
    public boolean canAddKeyResult = false;
    public boolean canCommitMultiple = false;
    public boolean canDeleteMultiple = false;
    public boolean canAddChildMeasure = false;
    int teamId = 0;
    int beneficiaryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens until parentActivity is set. isAdded is checked before each cast of
            // getActivity() to HomeActivity.
            if (parentActivity != null) {
                if (canAddKeyResult) {
                    if (argsReceived.getParcelable("Objective") != null) {
                        argsToBeSent.putParcelable("Objective", argsReceived.getParcelable("Objective"));
                    }
                    argsToBeSent.putInt("teamId", teamId);
                    argsToBeSent.putString("keyResultLabel", keyResultLabel);
                    argsToBeSent.putString("keyResultsLabel", keyResultsLabel);
                    argsToBeSent.putString("headerTitle", headerTitleText);
                    argsToBeSent.putParcelable("DEAFULT_GOOB", defaultGoob);
                    ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
                    // entityType is static, so clearing it here clears it for every instance of
                    // this fragment. It has to be set again before this fragment's menu is built,
                    // because onCreateOptionsMenu calls equals on it.
                    entityType = null;
                    if (isAdded())
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddKeyResultFragment(), argsReceived, "AddKeyResult");
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is inflated with the activity's inflater, not the one passed in. The item
        // lookups below rely on ids from user_story_menu.
        getActivity().getMenuInflater().inflate(R.menu.user_story_menu, menu);

        addItem = menu.findItem(R.id.action_add);
        commitItem = menu.findItem(R.id.action_commit);

        searchItem = menu.findItem(R.id.action_search);
        groupByItem = menu.findItem(R.id.action_group);
        filterItem = menu.findItem(R.id.action_filter);
        actionsItem = menu.findItem(R.id.action_us_options);
        ((LinearLayout) actionsItem.getActionView()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionsPopup(v);
            }
        });

        // hide add item in commit mode and when the user has no permission
        if (canAddKeyResult && !isCommitClicked) {
            addItem.setVisible(true);
        } else {
            addItem.setVisible(false);
        }

        // Group mode hides only search and commit. The filter, group and actions items keep
        // whatever visibility they had. Commit mode shows actions, but nothing here ever hides
        // actions again.
        if (!isCommitClicked) {
            if (isGrouped) {
                // hide search and commit items in group mode
                searchItem.setVisible(false);
                commitItem.setVisible(false);
            } else {
                // show search and group items in flat mode
                searchItem.setVisible(true);
                filterItem.setVisible(false);
                groupByItem.setVisible(true);
                commitItem.setVisible(false);
                // Only the UserStories and Objective lists get the filter item and, with
                // canCommitMultiple, the commit item. Other entity types keep both hidden in flat
                // mode.
                if (entityType.equals("UserStories") || entityType.equals("Objective")) {
                    // show filter and commit items in keyresults flat list
                    filterItem.setVisible(true);
                    if (canCommitMultiple)
                        commitItem.setVisible(true);
                    else
                        commitItem.setVisible(false);
                }
            }
        } else {
            // show actions item in commit mode
            actionsItem.setVisible(true);
            searchItem.setVisible(false);
            commitItem.setVisible(false);
            filterItem.setVisible(false);
        }

        // show groupby item for user stories
        if (entityType.equals("UserStories")) {
            groupByItem.setVisible(true);
        }
        // Filters 2 and 3 share the selected icon. Any value other than 1 to 3 leaves the icon
        // unchanged.
        switch (filterNumber) {
            case 1:
                filterItem.setIcon(R.drawable.ic_filters);
                break;
            case 2:
                filterItem.setIcon(R.drawable.ic_filters_selected);
                break;
            case 3:
                filterItem.setIcon(R.drawable.ic_filters_selected);
                break;
        }

        // Search is wired up after visibility is decided, so it also runs when the search item is
        // hidden.
        setupSearch(searchItem);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                openAddKeyResult();
                break;
            case R.id.action_commit:
                showCommit();
                break;
            case R.id.action_group:
                // The popups are anchored on the toolbar view that has the item's id. If the item
                // is placed in the overflow menu, no such view exists and null is passed as the
                // anchor.
                showGroupingPopup(getActivity().findViewById(R.id.action_group));
                break;
            case R.id.action_filter:
                showFilterOptionsPopup(getActivity().findViewById(R.id.action_filter));
                break;
            case R.id.action_us_options:
                showActionsPopup(getActivity().findViewById(R.id.action_us_options));
                break;

        }
        // The result of the superclass is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }
}
