/*
 * Shows a team's key results in one RecyclerView, either as a flat paged list, as the key results
 * of one objective, persona, journey, tag or category, or as grouped lists of those entities. The
 * static entityType string picks the scope and isGrouped tells whether an entity list or a
 * key-result list is showing. onCreateView, the group-by popup, back handling, pull-to-refresh and
 * search all branch on these two values and call the matching loader. Each key-result loader drops
 * keyResults on page 0, builds a fresh AllUserStoriesAdapter on the first response and appends
 * later pages of 10, with RecycleViewPagination asking for offsets as the list scrolls. A commit
 * mode toggled by showCommit puts checkboxes on the adapter and routes the selected ids to bulk
 * delete, commit or close calls, while EventBus handlers registered in onStart patch the list and
 * the objective header when move, commit or reload events arrive.
 */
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
import activites.AddEditCategoryFragment;
import activites.AddEditTagFragment;
import activites.AddObjectiveFragment;
import activites.EditKeyResultFragment;
import activites.LoginActivity;
import activites.ObjectiveDetailContainerFragment;
import activites.journey.AddJournyFragment;
import activites.journey.JourneyDetailsFragment;
import activites.personas.AddPersonaFragment;
import activites.personas.PersonaDetailsFragment;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import eventbus.BackClickEvent;
import eventbus.ForceReloadEvent;
import eventbus.ModifyEntityEvent;
import eventbus.MoveUserStoryEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import pojo.DoActionKeyResultModel;
import pojo.Login;
import pojo.ReOrderKeyResult;
import pojo.ReOrderObjective;
import pojo.UserStoryDashBoard;
import rest.RestClient;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomSnackBar;
import uicomponents.CustomToast;
import utils.APIHelper;
import utils.ActionsUtil;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.DimentionUtil;
import utils.DrawableUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Lists one kind of entity, chosen by the static entityType, either flat or grouped. It implements
 * the adapters' reorder callbacks, pull-to-refresh and the delete dialog's option callback.
 *
 * Lists the items of one grouping, selected by the "EntityType" argument (Objective, Personas,
 * Journeys, tags, category, UserStories). It also receives reorder, swipe-refresh and
 * delete-dialog callbacks.
 *
 * Lists user stories and can regroup them by objectives, personas, journeys, tags or categories.
 * Because entityType and isFromAllKeyResultsScreen are static, their values outlive this instance
 * and are seen by every other instance.
 *
 * Lists key results for one scope chosen by entityType (all user stories, one objective, persona,
 * journey, tag or category) and keeps the list in step with events posted by detail, move and
 * commit screens.
 *
 * Lists a team's key results as user stories, with paging, pull-to-refresh and snackbar-confirmed
 * deletes, and can switch to grouped persona or journey views. entityType and isGrouped are
 * static, so every instance shares them.
 *
 * Lists key results for a journey, a tag or a category, 10 per page. Each new page is appended to
 * one shared list and adapter.
 *
 * Lists key results for a team, either all of them or narrowed to one persona, journey, objective,
 * tag or category, and also shows grouped lists of those entities. The entity strings compared
 * throughout are exact, case-sensitive matches.
 */
public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback,
        SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect,
        AllFeaturesAdapter.ReOrderObjectiveCallback {
    /**
     * These statics are shared by every instance and outlive any single one. The menu state
     * depends on them, so a change made by one screen shows up in the others.
     *
     * Static, so the value is shared by every instance and outlives this fragment; the event
     * handlers and pagination branches read it without a null check.
     *
     * Static, so the value is shared by every instance of this fragment.
     */
    public static String entityType;
    /**
     * These statics are shared by every instance and outlive this fragment. When requireReloadData
     * is set, the next onCreateView reloads instead of reusing keyResults, and then clears the
     * flag.
     *
     * Static and shared across instances. It is reset to false at the end of initializeData.
     */
    public static boolean requireReloadData;
    /**
     * Set by the open-add methods before they replace this screen, so that when the user comes
     * back onCreateView loads the grouped list for entityType instead of key results; each grouped
     * branch there clears it again. A null EntityType argument also sets it. "UserStories" has no
     * grouped branch in onCreateView, so in that scope the flag stays true until another method
     * changes it.
     */
    public static boolean isFromAllKeyResultsScreen;
    /**
     * Also static; openAddKeyResult sets isFromAllKeyResultsScreen, so its value survives until
     * the next time that method runs.
     *
     * False while the flat, paged list is shown; the persona and journey views set it to true.
     *
     * isGrouped is static, so its value is shared by every instance of this fragment.
     *
     * Static and shared across instances. The list loaders set it to false when showing a flat
     * list.
     *
     * Static, so the value is shared by every instance. It is true while a grouped list (stages,
     * tags, categories) is shown, and false for the key-result list.
     */
    public static boolean isGrouped;
    // Filtration Data
    public int entityId;
    public int entityIndex;
    /**
     * Plural key-result label used in titles, messages and adapters. onCreateView overwrites it
     * only when the argument is present, so an earlier instance's value carries over into one
     * whose arguments lack it.
     */
    static String keyResultsLabel;
    /**
     * True while a grouped entity list (objectives, personas, journeys, tags, categories) is
     * showing; those loaders set it and the entity-scoped key-result loaders clear it.
     * onBackButtonPressed pops the whole fragment when it is true instead of returning to a
     * grouped list.
     */
    boolean isFirstLevel;
    /**
     * Snackbar raised by deleteKeyResult; the row removal and the server call run from its onShown
     * callback. onDestroyView and refreshPreviousScreens dismiss it.
     */
    Snackbar keyResultDeletedMessage;
    int pageNumber;
    /**
     * Drag-and-drop manager for long-press reordering. getAllTeamObjectivesWebApi and
     * getAllKeyResultsByGoobWebApi each release the old manager and wrap their adapter in a new
     * one; stopDragDrop releases it when another list takes over.
     */
    RecyclerViewDragDropManager dragMgr;
    /**
     * Host activity, stored by onAttach(Activity) and cleared by onDetach. Most requests read the
     * access token from its intent extras, so those calls need the fragment attached.
     */
    Activity parentActivity;
    /**
     * Overdue counter row of the objective header; setStageInfo hides it when the objective has no
     * overdue key results.
     */
    LinearLayout overDueLayout;
    String headerTitleText;
    String goobName;
    /**
     * Objective whose key results are listed, or null in other scopes. The move and commit event
     * handlers only adjust header counts when it is set, and the group-by popup clears it for
     * every choice except objectives.
     */
    public GOOB goob;
    private ArrayList<GOOB> stages;
    /**
     * Objective list handed to the objective details screen as "objectivesList", alongside
     * entityIndex as the position in it.
     */
    public ArrayList<GOOB> goobs;
    /**
     * Key results loaded so far for the current scope. Loaders set it to null before page 0, take
     * the first response's list as the new value and build a fresh adapter with it, then append
     * later pages with addAll and notify the adapter. The delete, move and commit flows index into
     * it by adapter position.
     */
    private ArrayList<KeyResult> keyResults;
    /**
     * Key result taken out by the single-delete flow, held until the server answers so
     * restoreKeyResult can put it back on failure.
     */
    private KeyResult deleteKeyResult;
    /**
     * Persona and journey opened from the info icon. showPersonaDetails reads the persona's id
     * directly, so it must be set before the icon is tapped in persona scope.
     */
    public Persona persona;
    public Journey journey;
    /**
     * No-results text for grouped lists, shown when an entity request returns an empty list and
     * hidden again when a key-result page has rows.
     */
    public CustomTextView noResultsTv;
    Bundle argsToBeSent;
    /**
     * This fragment's own arguments. The class writes EntityType, sub_headerTitle, User,
     * SELECTED_IDS and other keys back into it and passes the same bundle to the screens it opens,
     * so those values are seen by later screens and by a rebuilt view of this fragment.
     */
    Bundle argsReceived;
    /**
     * Adapter for key-result lists. Each loader's first page replaces it; while a grouped adapter
     * is on the RecyclerView it stays in this field, so the append paths can put it back.
     */
    AllUserStoriesAdapter adapter;
    /**
     * Adapters for the grouped lists; each entity loader builds a new one from its response and
     * sets it on the RecyclerView in place of the key-result adapter.
     */
    AllPersonasAdapter allPersonasAdapter;
    private AllJounreysAdapter allJounreysAdapter;
    private ProjectCategoriesAdapter projectCategoriesAdapter;
    ProjectTagsAdapter projectTagsAdapter;
    private ArrayList<Category> categoryArrayList;
    private ArrayList<Tag> tagArrayList;

    private AllFeaturesAdapter allFeaturesAdapter;
    private AllStagesAdapter allStagesAdapter;

    /**
     * Toolbar items found in onCreateOptionsMenu. Many methods toggle them directly, so those
     * calls assume the menu has already been created.
     */
    MenuItem addItem;
    MenuItem commitItem;
    MenuItem actionsItem;

    MenuItem searchItem;
    MenuItem groupByItem;
    MenuItem filterItem;

    /**
     * SearchView and its inner parts, found by id in setupSearch every time the menu is built;
     * tintSystemBars and the close button work on them.
     */
    public SearchView searchView;
    ImageView searchMagIcon;
    TextView searchText;
    ImageView search_close_btn;
    View search_plate;

    /**
     * Team parcel from the "team" argument; only its allowed actions are read, to set the persona,
     * journey and feature flags.
     */
    private Team team;
    /**
     * Default objective from the "DEAFULT_GOOB" argument, forwarded to the add-key-result screen.
     */
    private GOOB defaultGoob;

    /**
     * Loading placeholders for the rated and progress counters; a successful dashboard response
     * hides both.
     */
    public LinearLayout loadProgressLayout;
    public LinearLayout loadRatedLayout;
    public String subHeaderTitleText;
    public CustomTextView header_title;
    public LinearLayout headerTitleContainer;

    /**
     * Empty-state view asking the user to add a key result; shown when a key-result list has no
     * rows and hidden for grouped lists.
     */
    public LinearLayout addNewKeyResultDemoView;
    /**
     * Summary of open, planned and done counts filled by setUserStoryDashboard; grouped loaders
     * show it and entity-scoped key-result lists hide it.
     */
    public LinearLayout dashboardLayout;

    /**
     * Add-new row above grouped lists. initAddEntityView sets its text, its visibility from the
     * can-add flags and the screen a tap opens.
     */
    LinearLayout addNewEntityLayout;
    ImageView entityInfoImageView;

    /**
     * Main-thread handler for short UI delays: the toolbar reveal after closing search and the
     * card color reset after tinting. Callers clear its queue before posting, so an older pending
     * step does not run after a newer one.
     */
    Handler mHandler;
    /**
     * Debounce handler for search: each query change or submit removes any pending search and
     * posts a new one 500 ms later, so typing "abc" quickly sends one request for "abc".
     */
    Handler searchHandler;

    /**
     * Set once drag has been attached to an objective's key-result list, and by stopDragDrop
     * outside objective scope; refresh and the reload path in onCreateView clear it.
     */
    public boolean isDragAttachToStageUs;

    private Call<ArrayList<Tag>> getTeamTagsCall;

    private Call<ArrayList<Category>> getCategoriesCall;
    private Call<GetAllTeamGOOBs> getAllTeamGOOBsCall;
    /**
     * Objectives/key results/goob indicators
     */

    String keyResultLabel;
    /**
     * Singular and plural display labels for each entity kind, read from the arguments in
     * onCreateView; they feed titles, the group-by popup, add-row text and every key-result
     * adapter.
     */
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

    /**
     * Preferences helper created in onCreateView; onDialogPositiveClick reads the stored user name
     * from it to confirm a bulk delete.
     */
    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * Activity window, taken in onAttach(Context); reverseTintSystemBars animates its status bar
     * color.
     */
    private Window window;

    private final int CLOSE_AS_DONE = 4;
    private final int CLOSE_AS_CANCELED = 5;

    /**
     * Active filter: 1 all, 2 planned, 3 unplanned, as chosen in the filter popup. It is sent with
     * team-wide and objective key-result requests, picks the filter icon, and back navigation
     * resets it to 1.
     */
    private int filterNumber = 1;


    private RecyclerView recyclerView;

    private CustomTextView keyResultOpen, keyResultProgress, keyResultDone, keyResultCount, keyResultPlanned, keyResultRate, noKeyResultsTextView;
    /**
     * Footer spinner shown while a page after the first is loading; key-result responses hide it.
     */
    private ProgressBar progressbarLoadMore;
    /**
     * Paging helper: it calls onLoad with an offset as the list nears its end. Loaders call
     * setLoading(false) when a page arrives, setLastPage(true) when a page has fewer than 10 rows,
     * and resetState before reloading from page 0. Grouped loaders disable its scroll listener and
     * key-result loaders turn it back on.
     */
    private RecycleViewPagination recycleViewPagination;
    /**
     * Current search text, or null when the box is empty. Entity-scoped loaders send it with each
     * request and skip the blocking dialog while it is set; new adapters receive it through
     * setSearchQuery.
     */
    private String orgItemReference = null;

    private ArrayList<AllowedAction> parentGOOBAllowedActions;
    Call<ArrayList<AllowedAction>> getAddNewTagAllowedActions;
    /**
     * True while search is expanded and tinted; set by tintSystemBars and cleared by
     * reverseTintSystemBars. Back handling checks it first and closes search instead of leaving
     * the list.
     */
    public boolean isOpenedAlready = false;

    /**
     * Last team-wide or objective key-result request, kept so onDestroyView can cancel it.
     * Persona, journey, tag and category requests are held only in locals and are not cancelled
     * there.
     */
    Call<GetKeyResultsByGOOB> getKeyResultsByGOOBCall;
    Call<ResponseBody> reOrderKeyResultCall;
    static boolean isRequestDeleteFromUserStories;


    private EndlessRecyclerViewScrollListener scrollListener;
    private EndlessRecyclerViewScrollListener groupByFeatureScrollListener;

    /**
     * Objective header views, filled by setStageInfo from the current objective.
     */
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

    /**
     * Card behind the toolbar, looked up in the activity by AddToolbar; tintSystemBars recolors
     * it, so AddToolbar must have run first.
     */
    CardView toolbarCardView;

    private final int KEYRESULT = 1;
    private final int GOOB = 2;
    private final int PERSONA = 3;
    private final int JOURNEY = 4;
    private final int TAG = 5;
    private final int CATEGORY = 6;
    final int PAGE_SIZE = 10;
    private int currentPage = 0;
    private boolean isRefreshing = false;

    boolean mAllowedToRemove = true;
    /**
     * True while commit (multi-select) mode is on, with checkboxes shown. Menu building,
     * permission checks and back handling read it; bulk actions that succeed turn it off.
     */
    boolean isCommitClicked = false;

    public boolean AllKeyResultsListIsKeyResultDeleted = false;
    /**
     * True when the "User" argument carried a position to delete; initializeAdapter then starts
     * the delete flow, and the flow clears this once the row is removed.
     */
    public boolean isKeyResultDeleted = false;

    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Permission flags. canAddPersona, canAddJourney and canAddFeature come from the team's
     * allowed actions, canAddTag and canAddCategory from their own requests, and the rest from
     * each key-result or objective response through checkAllowedActions.
     */
    public boolean canAddPersona = false;
    public boolean canAddJourney = false;
    public boolean canAddFeature = false;
    public boolean canAddTag = false;
    public boolean canAddCategory = false;
    /**
     * Index of the key result being deleted, or -1 when none; restoreKeyResult returns early on a
     * negative value.
     */
    public int keyResultDeletedPosition = -1;
    public boolean isItemKeyResultShow = false;
    public boolean canAddStage = false;
    public boolean canAddKeyResult = false;
    public boolean canCommitMultiple = false;
    public boolean canDeleteMultiple = false;
    public boolean canAddChildMeasure = false;
    /**
     * onCreateView reads teamId from the arguments and, only when that is 0, reads beneficiaryId
     * from "beneficaryId" instead; most requests here send teamId.
     */
    int teamId = 0;
    int beneficiaryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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

    /**
     * Inflates the toolbar menu, keeps its items and sets their visibility from commit mode,
     * isGrouped, entityType and permissions. The framework calls it again after
     * invalidateOptionsMenu, which the objectives loader triggers, so these rules are reapplied
     * with the current state. entityType must be non-null when it runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.user_story_menu, menu);

        addItem = menu.findItem(R.id.action_add);
        commitItem = menu.findItem(R.id.action_commit);

        searchItem = menu.findItem(R.id.action_search);
        groupByItem = menu.findItem(R.id.action_group);
        filterItem = menu.findItem(R.id.action_filter);
        // The actions item has a custom action view, and taps on such a view are not routed to
        // onOptionsItemSelected, so it gets its own click listener.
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

        // Outside commit mode, grouped lists hide search and commit; flat lists show search and
        // group-by and decide filter and commit by scope below.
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
                // Only the all-key-results and objective scopes have filter and bulk commit;
                // commit also needs canCommitMultiple.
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
        // Values 2 and 3 share one icon, so the icon only tells whether any filter is active; 1
        // shows the plain icon.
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

        // Runs last because it needs searchItem found above; it rebuilds the search view's
        // listeners on every menu build.
        setupSearch(searchItem);

    }

    /**
     * Routes toolbar taps. The group-by and filter popups are anchored to the item's view, looked
     * up in the activity by menu id.
     */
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
                showGroupingPopup(getActivity().findViewById(R.id.action_group));
                break;
            case R.id.action_filter:
                showFilterOptionsPopup(getActivity().findViewById(R.id.action_filter));
                break;
            case R.id.action_us_options:
                showActionsPopup(getActivity().findViewById(R.id.action_us_options));
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the view and reads labels, ids and scope from the arguments. It then takes one of
     * three paths: reuse the kept keyResults and rebuild only the adapter and UI, reload page 0 of
     * the scope, or, when isFromAllKeyResultsScreen is set, load the grouped entity list. Views
     * and the first adapter are created before any loader runs, because loaders and their
     * callbacks write to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // A new view starts outside commit mode, whatever state the previous view had.
        isCommitClicked = false;
        mHandler = new Handler();
        searchHandler = new Handler();
        // Paging helper for 10 items per page, starting at currentPage; each key-result loader
        // resets it before page 0.
        recycleViewPagination = new RecycleViewPagination(10, currentPage);
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        // Clears the default objective another screen may have left in the edit screen's static
        // field.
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
        // Starts hidden with a placeholder title; the grouped branches below and later loaders set
        // the real text and visibility.
        initAddEntityView(View.GONE, "Add New Feature", AllUserStoriesFragment.entityType);
        headerTitleContainer.setVisibility(View.GONE);
        entityInfoImageView.setVisibility(View.GONE);
        entityInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntityInfo(AllUserStoriesFragment.entityType);
            }
        });


        // The arguments bundle is required here; team, ids, labels and scope all come from it.
        argsReceived = getArguments();
        team = argsReceived.getParcelable("team");
        if (team != null) {
            // Team-level permissions set canAddPersona, canAddJourney and canAddFeature; without a
            // team parcel they stay false.
            checkGroupAllowedActions(team.getAllowedActions());
        }

        swipeRefreshLayout.setEnabled(true);
        if (argsReceived.getParcelable("DEAFULT_GOOB") != null) {
            defaultGoob = argsReceived.getParcelable("DEAFULT_GOOB");
        }

        keyResultLabel = argsReceived.getString("keyResultLabel");
        // Only a present argument overwrites the static plural label, so the previous value
        // carries over otherwise.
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
        stageIconBackground = view.findViewById(R.id.view_stage_background);
        stageIcon = (ImageView) view.findViewById(R.id.iv_stage_icon);
        initializeAdapter();
        header_title = (CustomTextView) view.findViewById(R.id.header_title);
        header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

        if (parentActivity != null) {
            // Clears the shared edited flag after returning from the edit screen, so a later view
            // does not react to it again.
            if (EditKeyResultFragment.isKeyResultEdited) {
                if (getView() != null) {
                    CustomSnackBar.showToast(getView(), keyResultLabel + getString(R.string._edited));
                }
                EditKeyResultFragment.isKeyResultEdited = false;
            }

            AddToolbar();
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

            // Drag starts only on long press, not on movement, so ordinary scrolling is not taken
            // as a drag. Loaders replace this manager before attaching one to the list.
            dragMgr = new RecyclerViewDragDropManager();
            dragMgr.setInitiateOnMove(false);
            dragMgr.setInitiateOnLongPress(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);

            // A "User" argument other than -1 carries the position of a key result to delete. The
            // bundle value is reset to -1 so a rebuilt view does not repeat the delete, and the
            // list scrolls one row above it: position 5 scrolls to 4.
            if (argsReceived.getInt("User") != -1) {
                keyResultDeletedPosition = argsReceived.getInt("User");
                argsReceived.putInt("User", -1);
                isKeyResultDeleted = true;
                linearLayoutManager.scrollToPosition(keyResultDeletedPosition - 1);
            }
            recyclerView.setLayoutManager(linearLayoutManager);
            if (isAdded()) {
                // Closes the soft keyboard when the list scrolls down (dy > 0), so it does not
                // cover rows.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0)
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    }
                });
            }

        }


        // Chooses team or beneficiary context; teamId must be set before the permission requests
        // below, which send it.
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
        } else {
            beneficiaryId = argsReceived.getInt("beneficaryId");
        }


        // canAddTag and canAddCategory become true only when these responses arrive;
        // initAddEntityView reads them at the moment it runs, so the add row reflects whatever has
        // arrived by then.
        getAddTagAllowedActions();
        getAddCategoryAllowedActions();

        argsToBeSent = new Bundle();

        if (argsReceived != null) {
            // With no EntityType argument the screen opens on the objective grouping: the bundle
            // gets "Objective" and the grouped-load flag is set.
            if (argsReceived.getString("EntityType") == null) {
                argsReceived.putString("EntityType", "Objective");
                entityType = "Objective";
                isFromAllKeyResultsScreen = true;
            }

            // Taken from the bundle, which now always holds a value, so entityType is non-null
            // below.
            entityType = argsReceived.getString("EntityType");

            if (entityType != null) {
                headerTitleContainer.setVisibility(View.VISIBLE);
                header_title.setText(subHeaderTitleText);
                argsReceived.putString("sub_headerTitle", subHeaderTitleText);
                setSubTitle();
                if (!isFromAllKeyResultsScreen) {
                    // Reuse path: keyResults is still set from an earlier view of this instance
                    // and no reload was asked for, so only the UI and a new adapter over the kept
                    // list are built. Otherwise page 0 of the scope is loaded.
                    if (keyResults != null && !requireReloadData) {
                        setupGroupsUI(entityType);
                        initializeAdapter();
                    } else {
                        try {
                            // Scrolls back to the top 200 ms after posting, so a reloaded list
                            // starts at the first row.
                            new Handler().postDelayed(() -> recyclerView.scrollToPosition(0), 200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared before the load; initializeData clears it again at its end.
                        requireReloadData = false;
                        isDragAttachToStageUs = false;
                        initializeData(entityType);
                    }
                }
            }
        }


        // Grouped path: each branch loads the entity list for the scope, shows the add row per
        // permission and clears the flag. "UserStories" has no branch here, so for that scope the
        // flag stays set.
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

                // groupByItem is null until the options menu exists, hence the check.
                if (groupByItem != null) groupByItem.setVisible(true);
                headerTitleContainer.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Adjusts header, menu and drag state for a key-result list in the given scope; called by the
     * team-wide and objective loaders and by the reuse path in onCreateView. It touches menu
     * items, so the menu must exist, and entityType must be non-null.
     */
    private void setupGroupsUI(String entityType) {
        if (entityType.equals("UserStories")) {
            headerTitleContainer.setVisibility(View.GONE);
            stopDragDrop();
            showToolBarMenuItems(true);
        } else if (entityType.equals("Objective")) {

            // Objective scope shows the objective header instead of the summary and the entity
            // header, and makes this objective the add screen's default.
            setStageInfo(goob);
            showToolBarMenuItems(true);
            headerTitleContainer.setVisibility(View.GONE);
            stagesDetailContainer.setVisibility(View.VISIBLE);
            dashboardLayout.setVisibility(View.GONE);


            // The add-key-result screen's static default objective; getAllTeamObjectivesWebApi
            // clears it again.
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
            // Entity-scoped lists hide the commit-mode actions item and keep group-by available.
            actionsItem.setVisible(false);
            groupByItem.setVisible(true);

        }

    }

    /**
     * Sets the toolbar title to the plural key-result label and, for grouped scopes, a subtitle
     * built by concatStringWithBy, so "Journeys" gives the by-string, a space, then "Journeys".
     * "UserStories" matches no branch and keeps the previous subtitle. It also points the
     * navigation icon at onBackButtonPressed. entityType must be non-null.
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
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });

    }

    /**
     * check group allowed actions
     *
     * @param allowedActions allowed actions
     */
    private void checkGroupAllowedActions(List<AllowedAction> allowedActions) {
        // Flags are only turned on here, never off; a list without ids 26 or 10 leaves them as
        // they were.
        for (AllowedAction action : allowedActions) {
            // action 26 allows adding personas and journeys
            if (action.getActionID() == 26) {
                canAddPersona = true;
                canAddJourney = true;
            }
            // action 10 allows adding features
            if (action.getActionID() == 10) {
                canAddFeature = true;
            }
        }
    }

    /**
     * Positive answer from the delete dialog. The typed password is checked locally first, then by
     * requesting login details with the stored user name; only a successful response deletes the
     * adapter's selected ids. An error response shows the server's "error_description" when its
     * body parses as JSON, and every branch of the callback hides the loading dialog.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());

        // The dialog layout must contain an EditText with id password.
        EditText password = (EditText) dialog.getDialog().findViewById(R.id.password);
        if (!TextUtils.isEmpty(password.getText().toString()) &&
                FormatsUtil.isPasswordValid(password.getText().toString())) {
            HomeActivity.isNotificationCall = true;
            if (isAdded())
                ((HomeActivity) getActivity()).showDialog();

            String platformID = "1";
            // Re-authenticates with the password grant for the stored user name, so a bulk delete
            // needs the user's current password.
            Call<Login> call = RestClient.getClient().getUserDetails("password", garnoRixSharedPreferencesManager.getUserName(), password.getText().toString(),
                    getResources().getString(R.string.client_id), getResources().getString(R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), platformID);

            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        deleteMultipleUserStories(adapter.getSelectedIds());
                    } else {
                        JSONObject jObjError = null;
                        try {
                            jObjError = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A body that is not JSON leaves jObjError null, so no message is shown.
                        if (jObjError != null) {
                            try {
                                CustomToast.showToast(Global.getAppContext(), jObjError.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                }
            });
        } else {
            CustomToast.showToast(Global.getAppContext(),
                    getString(R.string.not_a_valid_password));
        }
    }

    /**
     * Open the add objective screen
     */
    public void openAddObjective() {
        // Set so that onCreateView reloads the grouped list when the user returns from the add
        // screen.
        isFromAllKeyResultsScreen = true;
        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
        if (isAdded())
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddObjectiveFragment(),
                    argsReceived, "AddObjective");
    }

    /**
     * Show delete key result alert
     */
    private void showDeleteKeyResultsAlert() {
        // Two-step confirmation: OK opens DeleteDialogFragment with this fragment as its listener,
        // which answers in onDialogPositiveClick (password check, then bulk delete) or
        // onDialogNegativeClick.
        AlertDialogUtil.getInstance().showMessage(getActivity(), getString(R.string.delete_space) + keyResultsLabel,
                String.format(getResources().getString(R.string.delete_confirmation), keyResultsLabel), getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        DeleteDialogFragment menuDialogFragment = DeleteDialogFragment.newInstance("delete Dialog", AllUserStoriesFragment.this, keyResultLabel);
                        menuDialogFragment.show(fm, "fragment_delete_dialog");
                    }
                }, getString(R.string.CANCEL), null);


    }

    /***
     * Hide toolbar options
     */
    private void HideToolBar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).setFunctionOverflowImageButton(R.drawable.ic_add);
        ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_select_card);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entityType == null)
                    ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
            }
        });

    }

    /**
     * Add items in tool bar
     */
    private void AddToolbar() {
        // Looks up the toolbar card in the activity layout; tintSystemBars and its delayed reset
        // recolor it later.
        toolbarCardView = (CardView) getActivity().findViewById(R.id.toolbar_card_view);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(keyResultsLabel);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Show grouping popup
     *
     * @param v view
     */
    private void showGroupingPopup(View v) {

        // Titles are set by position, so this order must match the item order in
        // userstory_grouping_menu; a menu with more than six items would read past the array.
        final String[] title = {
                keyResultsLabel,
                objectivesLabel,
                personasLable,
                journeysLable,
                getString(R.string.tags),
                getString(R.string.categories)
        };

        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        popupMenu.getMenuInflater().inflate(R.menu.userstory_grouping_menu, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();

        // set menu item titles
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles and fonts are applied only while attached, since applyFontToMenuItem lives on
            // HomeActivity.
            if (isAdded()) {
                item.setTitle(title[i]);
                ((HomeActivity) getActivity()).applyFontToMenuItem(item);
            }
        }

        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Detaches the current adapter before a branch starts loading, so the old rows do
                // not stay up while new data arrives.
                recyclerView.setAdapter(null);
                FilterUserStoriesFragment filterUserStoriesFragment = new FilterUserStoriesFragment();
                switch (item.getItemId()) {
                    // All key results: clears the objective, turns paging back on from page 0 and
                    // reloads the list and counts. The bundle's EntityType and sub-header are
                    // updated so a rebuilt view restores this scope.
                    case R.id.action_userstory:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        entityType = "UserStories";
                        ((HomeActivity) getActivity()).showDialog();
                        addNewEntityLayout.setVisibility(View.GONE);
                        recycleViewPagination.activateScrollListener();
                        recycleViewPagination.resetState();
                        getAllKeyResultsWebApi(0, "");
                        getUserStoriesDashboard(teamId, 1);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
                        argsReceived.putString("sub_headerTitle", null);
                        argsReceived.putString("EntityType", "UserStories");
                        break;
                    // Objectives: the scope is recorded in the bundle and the static field, and
                    // getAllTeamObjectivesWebApi sets the grouped state and the drag adapter.
                    case R.id.action_features:
                        dashboardLayout.setVisibility(View.VISIBLE);
                        argsReceived.putString("EntityType", "Objective");
                        entityType = "Objective";
                        addNewEntityLayout.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).showDialog();
                        getAllTeamObjectivesWebApi();
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy(objectivesLabel));
                        break;
                    case R.id.action_persona:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        addNewEntityLayout.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy("Personas"));
                        ((HomeActivity) getActivity()).showDialog();
                        getAllPersonas(teamId);
                        argsReceived.putString("EntityType", "Personas");
                        entityType = "Personas";
                        // 0 is View.VISIBLE; initAddEntityView then overrides it from
                        // canAddPersona.
                        initAddEntityView(0, generateAddViewTitle(personaLable) , entityType);
                        break;

                    case R.id.action_journyes:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        entityInfoImageView.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy("Journeys"));
                        ((HomeActivity) getActivity()).showDialog();
                        getJourneysByTeam(teamId);
                        argsReceived.putString("EntityType", "Journeys");
                        entityType = "Journeys";
                        initAddEntityView(0, generateAddViewTitle(journeyLable), entityType);
                        break;
                    case R.id.action_categories:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        addNewEntityLayout.setVisibility(View.GONE);
                        entityInfoImageView.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy(getString(R.string.categories)));
                        // The bundle's EntityType is written before the request, as in the other
                        // branches, so a rebuilt view reopens the same grouping.
                        argsReceived.putString("EntityType", "category");
                        ((HomeActivity) getActivity()).showDialog();
                        getProjectCategories();
                        entityType = "category";
                        initAddEntityView(0, generateAddViewTitle(getString(R.string.category)), entityType);
                        break;
                    case R.id.action_tags:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        addNewEntityLayout.setVisibility(View.GONE);
                        entityInfoImageView.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy(getString(R.string.tags)));
                        ((HomeActivity) getActivity()).showDialog();
                        getTeamTagsWebApi();
                        argsReceived.putString("EntityType", "tags");
                        entityType = "tags";
                        initAddEntityView(0, generateAddViewTitle(getString(R.string.tag)), entityType);
                        break;
                }

                return false;
            }
        });

    }


    /**
     * Commit-mode actions menu: select or deselect all, delete, commit, close as done and close as
     * canceled, each acting on the adapter's selected ids after validateIds. It needs the adapter
     * to exist.
     */
    private void showActionsPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.userstories_actions_menu, popup.getMenu());

        Menu menu = popup.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }

        MenuItem menuItem = menu.findItem(com.valrelia.R.id.action_delete);

        MenuItem actionCommit = menu.findItem(R.id.action_commit);
        MenuItem actionCloseAsDone = menu.findItem(R.id.action_close_as_done);
        MenuItem actionCloseAsCancel = menu.findItem(R.id.action_close_as_cancel);

        // Close and commit actions are hidden for an objective whose goobValue is 4 or 5, the same
        // values held by CLOSE_AS_DONE and CLOSE_AS_CANCELED.
        if (goob != null) {
            if (goob.getGoobValue() != null) {
                if (goob.getGoobValue() == 4 || goob.getGoobValue() == 5) {
                    actionCloseAsDone.setVisible(false);
                    actionCloseAsCancel.setVisible(false);
                    actionCommit.setVisible(false);
                }
            }
        }


        MenuItem selectItem = menu.findItem(R.id.action_select);
        // The delete title is drawn red by a span that covers the whole string.
        SpannableString s = new SpannableString(getString(R.string.delete));
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.Red)), 0,
                s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        menuItem.setTitle(s);

        // The title names the next toggle: a full selection offers Deselect All. With zero rows
        // the sizes match (0 == 0), so it reads Deselect All.
        if (adapter.getSelectedIds().size() != adapter.getItemCount()) {
            selectItem.setTitle("Select All");
        } else {
            selectItem.setTitle("Deselect All");

        }

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {


                    case R.id.action_select:
                        if (adapter != null) {
                            // Same test as when the menu was built: a full selection is cleared,
                            // anything less selects all.
                            if (adapter.getSelectedIds().size() == adapter.getItemCount()) {
                                adapter.unCheckAll();
                                selectItem.setTitle("Select All");
                            } else {
                                adapter.checkAll();
                                selectItem.setTitle("Deselect All");

                            }
                        }

                        break;


                    case com.valrelia.R.id.action_delete:
                        // Delete goes through two confirmations, the alert and then the password
                        // dialog, before any server call.
                        if (validateIds()) {
                            showDeleteKeyResultsAlert();
                        }
                        break;


                    case R.id.action_commit:
                        // Commit opens the sprint picker with the selected ids rather than calling
                        // the server here.
                        if (validateIds()) {
                            multipleCommit();
                        }


                        break;


                    case R.id.action_close_as_done:

                        // Close as done sends 23 and close as canceled sends 24 to the bulk-action
                        // endpoint for every selected id.
                        if (validateIds())
                            doActionMultiple(23);
                        break;


                    case R.id.action_close_as_cancel:
                        if (validateIds())
                            doActionMultiple(24);
                        break;
                }

                return false;
            }
        });

    }

    /**
     * True only when the adapter exists and at least one id is selected; an empty selection also
     * shows a toast, while a null adapter returns false silently.
     */
    private boolean validateIds() {
        if (adapter != null) {
            if (adapter.getSelectedIds().size() == 0) {
                Toast.makeText(getActivity(), "Please select user story", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Sends one bulk action for all selected ids. On success it leaves commit mode, restores the
     * menu and back icon and reloads page 0 of the current scope; on a non-successful response
     * only the dialog is hidden.
     */
    private void doActionMultiple(int action) {
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();

        RestClient.getClient()
                .DoActionMultiple(getActivity().getIntent().getExtras().getString("accessToken"), action, adapter.getSelectedIds())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();

                        if (response.isSuccessful()) {
                            isCommitClicked = false;
                            commitItem.setVisible(false);
                            actionsItem.setVisible(false);
                            commitItem.setIcon(R.drawable.ic_select_card);

                            // After commit mode ends, group-by is offered only in the
                            // all-key-results scope.
                            if (entityType.equals("UserStories"))
                                groupByItem.setVisible(true);
                            else
                                groupByItem.setVisible(false);
                            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

                            initializeData(entityType);

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Puts the selected ids and values into argsReceived and opens AllProjectSprintsFragment in
     * place of this screen, on the back stack. Nothing happens with an empty selection. Because
     * argsReceived is this fragment's own arguments bundle, the ids remain in it afterwards.
     */
    private void multipleCommit() {
        if (adapter != null) {
            if (adapter.getSelectedIds().size() > 0) {
                ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);

                argsReceived.putIntegerArrayList("SELECTED_IDS", adapter.getSelectedIds());
                argsReceived.putIntegerArrayList("SELECTED_VALUES", adapter.getSelectedValues());

                AllProjectSprintsFragment fragment = new AllProjectSprintsFragment();
                fragment.setArguments(argsReceived);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment, "AllProjectSprintsFragment")
                        .addToBackStack(null)
                        .commit();

            }
        }
    }


    /**
     * Filter popup: all, planned or unplanned. Planned and unplanned also release drag and drop.
     * Every choice, including the one already active, reloads the list.
     */
    private void showFilterOptionsPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.user_story_filter_menu, popup.getMenu());

        Menu menu = popup.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }


        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_all:
                        filterNumber = 1;
                        filterItem.setIcon(R.drawable.ic_filters);

                        break;
                    case R.id.action_planned:
                        filterNumber = 2;

                        stopDragDrop();

                        filterItem.setIcon(R.drawable.ic_filters_selected);

                        break;


                    case R.id.action_unplanned:

                        stopDragDrop();
                        filterNumber = 3;
                        filterItem.setIcon(R.drawable.ic_filters_selected);
                        break;


                }


                // Reload runs after the icon and filterNumber are updated, so the request carries
                // the new value.
                filterUserStories();

                return false;
            }
        });

    }


    // reloads the list of the current entity type after the filter changed
    private void filterUserStories() {
        // Only the objective and all-key-results scopes use the filter; other scopes make no
        // request here.
        if (entityType.equals("Objective")) {

            recycleViewPagination.resetState();
            // Reloads page 0 of the objective's key results with the new filterNumber and
            // refreshes the objective header; an entityId of 0 makes the loader use goob's own id.
            getAllKeyResultsByGoobWebApi(this.goob, entityId, 0);

            getObjectiveDetailsWebApi();

        } else if (entityType.equals("UserStories")) {
            // Team-wide scope reloads the counts and page 0 with an empty search text.
            getUserStoriesDashboard(teamId, 1);

            getAllKeyResultsWebApi(0, "");

        }
    }


    private void showMultipleSelectActionsPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.user_story_actions_context_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }


        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

    }


    /**
     * Builds the add-row title from three parts joined by spaces. The add string is upper-cased
     * and "ADD" is replaced by "Add", so a resource of "add" or "ADD" both start the title with
     * "Add".
     */
    private String generateAddViewTitle(String label) {
        return String.format("%s %s %s", getString(R.string.add).toLowerCase().toUpperCase().replace("ADD", "Add"), getString(R.string.New), label);
    }

    /**
     * Sets the add row's text and visibility and the screen a tap opens. The visibility argument
     * only stands for a null entity or a type without a rule below: objectives are always hidden,
     * and personas, journeys, tags and categories follow their can-add flags at call time.
     */
    private void initAddEntityView(int visibility, String title, String entity) {
        addNewEntityLayout.setVisibility(visibility);
        TextView title_name = addNewEntityLayout.findViewById(R.id.add_entity_lable);
        title_name.setText(title);
        if (entity != null) {

            if (entity.equals("Objective"))
                addNewEntityLayout.setVisibility(View.GONE);
            if (entity.equals("Personas")) {
                if (canAddPersona)
                    addNewEntityLayout.setVisibility(View.VISIBLE);
                else
                    addNewEntityLayout.setVisibility(View.GONE);
            }

            if (entity.equals("Journeys")) {

                if (canAddJourney)
                    addNewEntityLayout.setVisibility(View.VISIBLE);
                else
                    addNewEntityLayout.setVisibility(View.GONE);
            }

            if (entity.equals("tags")) {

                if (canAddTag)
                    addNewEntityLayout.setVisibility(View.VISIBLE);
                else
                    addNewEntityLayout.setVisibility(View.GONE);
            }

            if (entity.equals("category")) {
                if (canAddCategory)
                    addNewEntityLayout.setVisibility(View.VISIBLE);
                else
                    addNewEntityLayout.setVisibility(View.GONE);
            }
        }

        // The tap target comes from the entity argument captured here, not from the current
        // entityType.
        addNewEntityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);

                if (entity.equals("Objective")) {
                    openAddObjective();
                } else if (entity.equals("Personas")) {
                    openAddPersona();
                } else if (entity.equals("tags")) {
                    openAddTags();
                } else if (entity.equals("category")) {
                    openAddCategory();
                } else if (entity.equals("Journeys"))
                    openAddJourney();
            }
        });
    }

    private void openAddJourney() {

        // Marks the grouped list for reload on return, and puts IS_SELECTION_VIEW into the shared
        // bundle, where it remains for later screens that receive that bundle.
        isFromAllKeyResultsScreen = true;
        if (isAdded())
            argsReceived.putBoolean("IS_SELECTION_VIEW", true);

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddJournyFragment(), argsReceived, "AddJourney");

    }

    /**
     * Marks the grouped list for reload on return and opens the tag editor with the shared bundle.
     */
    private void openAddTags() {
        isFromAllKeyResultsScreen = true;
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddEditTagFragment(), argsReceived);

    }

    private void openAddCategory() {
        isFromAllKeyResultsScreen = true;
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddEditCategoryFragment(), argsReceived);
    }


    /**
     * Same as the other add screens but builds the transaction directly, with slide animations and
     * the "AddPersona" tag.
     */
    private void openAddPersona() {
        isFromAllKeyResultsScreen = true;
        AddPersonaFragment fragment = new AddPersonaFragment();
        fragment.setArguments(argsReceived);
        ((HomeActivity) parentActivity).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, fragment, "AddPersona")
                .addToBackStack(null)
                .commit();
    }


    /**
     * Returns the by-string and the given text joined by one space.
     */
    private String concatStringWithBy(String userName) {
        return String.format("%s %s", getString(R.string.by), userName);
    }

    /**
     * Back handling, first match wins: offline shows a dialog and stops; open search is closed;
     * commit mode is left; at first level the fragment unregisters and pops; a non-grouped list
     * with a scope goes back to that scope's grouped list or reloads the team-wide list; otherwise
     * the fragment unregisters and pops. The first-level, return and pop paths reset filterNumber
     * to 1.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }

        // Search is open: hide the close button, rebuild the menu, collapse the view and undo the
        // tint.
        if (isOpenedAlready) {
            if (search_close_btn != null) {
                search_close_btn.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
            }

            searchView.onActionViewCollapsed();

            reverseTintSystemBars();

            // Clears pending steps, then runs the toolbar reveal 5 ms later, after the collapse.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isAdded())
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                }
            }, 5);

        } else {
            // showCommit toggles, so here it leaves commit mode.
            if (isCommitClicked)
                showCommit();
            else {

                if (isFirstLevel) {
                    // Unregisters before popping so events posted during the exit do not reach
                    // this instance.
                    EventBus.getDefault().unregister(this);
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
                    filterNumber = 1;
                    getActivity().getSupportFragmentManager().popBackStack();

                } else if (entityType != null && !isGrouped) {

                    // Returning from an entity's key results to its grouped list: the filter
                    // resets and the key-result adapter is detached before a grouped loader
                    // attaches its own.
                    filterNumber = 1;

                    recyclerView.setAdapter(null);

                    // Each branch reloads the grouped list for entityType; the final else covers
                    // the team-wide scope.
                    if (entityType.equals("Objective")) {
                        getAllTeamObjectivesWebApi();
                        initAddEntityView(View.GONE, generateAddViewTitle(objectiveLabel), entityType);

                    } else if (entityType.equals("Personas")) {
                        getAllPersonas(teamId);
                        initAddEntityView(View.VISIBLE, generateAddViewTitle(personaLable), entityType);


                    } else if (entityType.equals("Journeys")) {
                        getJourneysByTeam(teamId);
                        initAddEntityView(View.VISIBLE, generateAddViewTitle(journeyLable), entityType);


                    } else if (entityType.equals("tags")) {
                        getTeamTagsWebApi();
                        initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.tag)), entityType);


                    } else if (entityType.equals("category")) {
                        getProjectCategories();
                        initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.category)), entityType);

                    } else {

                        if (pageNumber == 0) {
                            keyResults = null;
                            getAllKeyResultsWebApi(pageNumber, "");

                        } else {
                            recyclerView.setAdapter(adapter);

                        }

                    }


                    // Counts are reloaded on this path whatever the scope, and the entity header
                    // is hidden.
                    getUserStoriesDashboard(teamId, 1);

                    header_title.setText(headerTitleText);

                    headerTitleContainer.setVisibility(View.GONE);

                } else {
                    // Remaining case, a null scope or a grouped list not marked first level: the
                    // fragment closes.
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
                    filterNumber = 1;
                    EventBus.getDefault().unregister(this);
                    getActivity().getSupportFragmentManager().popBackStack();

                }

            }

        }


    }

    /**
     * Opens the details screen for the current objective, persona or journey; tags and categories
     * have no details screen here, though the subtitle is still cleared.
     */
    private void showEntityInfo(String entity) {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        if (entity != null) {
            if (entity.equals("Objective"))
                openObjectiveDetails();
            else if (entity.equals("Personas"))
                showPersonaDetails();
            else if (entity.equals("Journeys"))
                showJourneyDetails();

            ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
        }

    }

    /**
     * Writes the journey and a from-key-results marker into the shared bundle and opens journey
     * details on the back stack.
     */
    private void showJourneyDetails() {
        this.argsReceived.putParcelable("JourneyObj", this.journey);
        this.argsReceived.putBoolean("IsFromUserStory", true);
        JourneyDetailsFragment fragment = new JourneyDetailsFragment();
        fragment.setArguments(this.argsReceived);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "JourneyDetails").addToBackStack(null).commit();
    }

    /**
     * The persona must be non-null: its id is read directly before the shared bundle is passed on.
     */
    private void showPersonaDetails() {
        this.argsReceived.putInt("PersonaId", this.persona.getPersonaID());
        this.argsReceived.putParcelable("PersonaObj", this.persona);
        PersonaDetailsFragment fragment = new PersonaDetailsFragment();
        fragment.setArguments(this.argsReceived);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "PersonaDetails").addToBackStack(null).commit();
    }

    /**
     * Uses a fresh bundle, unlike the persona and journey paths, so the objective screen receives
     * only these keys; entityIndex fills both position keys.
     */
    private void openObjectiveDetails() {
        Bundle bundle = new Bundle();
        bundle.putString("ItemType", "Objective");
        bundle.putParcelable("GOOB", goob);
        bundle.putString("headerTitle", headerTitleText);
        bundle.putInt("ObjectivePosition", entityIndex);
        bundle.putInt("position", entityIndex);
        bundle.putParcelableArrayList("objectivesList", goobs);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putInt("teamId", teamId);
        bundle.putBoolean("IsTeam", true);
        bundle.putBoolean("IsFromUserStory", true);
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ObjectiveDetailContainerFragment(), bundle);
    }


    /**
     * Registers on each start; the isRegistered check matters because EventBus throws when the
     * same subscriber registers twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters only here and on back exits, not in onStop, so move, commit and reload events
     * posted while another screen covers this one still reach it.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Another screen's back signal: restores title and subtitle and, when commit mode is on,
     * reapplies its menu state and checkboxes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackClick(BackClickEvent event) {
        setSubTitle();
        if (isCommitClicked) {
            commitItem.setVisible(false);
            actionsItem.setVisible(true);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            addItem.setVisible(false);
            filterItem.setVisible(false);
            searchItem.setVisible(false);
            groupByItem.setVisible(false);
            adapter.showCheckBox(true);
        }
    }

    /**
     * Sticky, so an event posted before registration is delivered when this subscriber registers.
     * For DELETE the row at the event's position is removed from keyResults; the sticky copy is
     * then dropped so the next registration does not repeat the removal.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onForceReload(final ForceReloadEvent event) {
        if (event.actionType == ForceReloadEvent.ActionType.DELETE)
            keyResults.remove(event.getItemPosition());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ForceReloadEvent stickyEvent = EventBus.getDefault().getStickyEvent(ForceReloadEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Keeps the list in step after another screen moved a key result. In objective scope the row
     * leaves the list and the header counts drop; in the team-wide scope a row whose new goobValue
     * is 4 or 5 is removed and other rows are replaced in place; in other entity scopes the row is
     * replaced. Nothing happens before a list exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStoryMoveEvent(MoveUserStoryEvent event) {
        setSubTitle();
        if (keyResults != null) {
            // Total count drops by one, overdue and planned only when the event says so: 10 total,
            // 2 overdue and 4 planned become 9, 1 and 3 for an overdue, committed item.
            if (this.goob != null) {
                this.keyResults.remove(event.getItemPosition());
                this.goob.setKeyResultCount(this.goob.getKeyResultCount() - 1);
                if (event.isOverDue())
                    this.goob.setOverdueKeyResultCount(this.goob.getOverdueKeyResultCount() - 1);
                if (event.isCommited())
                    this.goob.setPlannedKeyResultCount(this.goob.getPlannedKeyResultCount() - 1);
                setStageInfo(this.goob);
            } else {
                if (entityType.equals("UserStories")) {
                    getUserStoriesDashboard(teamId, 1);
                    if (event.getKeyResult() != null) {
                        // Items now at value 4 or 5 leave the team-wide list; others stay at the
                        // same index with the updated data.
                        if (event.getKeyResult().getGoobValue() == 4 || event.getKeyResult().getGoobValue() == 5)
                            this.keyResults.remove(event.getItemPosition());
                        else {
                            this.keyResults.remove(event.getItemPosition());
                            this.keyResults.add(event.getItemPosition(), event.getKeyResult());
                        }
                    }
                } else if (event.getKeyResult() != null) {
                    this.keyResults.remove(event.getItemPosition());
                    this.keyResults.add(event.getItemPosition(), event.getKeyResult());
                }
            }
            // An empty list shows the add prompt; the list container stays visible either way.
            if (this.keyResults.size() == 0) {
                addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                addNewKeyResultDemoView.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sticky handler for a commit done on another screen: marks the row at the event position
     * committed and, in objective scope, raises the planned count by one only when the row was not
     * committed yet, so a repeated event does not count twice. The sticky copy is removed
     * afterwards even when no list exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserStoryCommitEvent(ModifyEntityEvent event) {
        if (event != null && keyResults != null) {
            if (this.goob != null && !keyResults.get(event.getPosition()).isCommitted()) {
                this.goob.setPlannedKeyResultCount(this.goob.getPlannedKeyResultCount() + 1);
                setStageInfo(this.goob);
            }
            keyResults.get(event.getPosition()).setCommitted(true);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        ModifyEntityEvent stickyEvent = EventBus.getDefault().getStickyEvent(ModifyEntityEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Opens the add screen when canAddKeyResult is set, else shows the not-authorized dialog. The
     * flag records whether the user came from a grouped list, so onCreateView reloads that list on
     * return and otherwise rebuilds the key-result list.
     */
    private void openAddKeyResult() {
        if (canAddKeyResult) {
            if (this.argsReceived.getParcelable("Objective") != null)
                this.argsToBeSent.putParcelable("Objective", this.argsReceived.getParcelable("Objective"));
            this.argsToBeSent.putInt("teamId", teamId);
            this.argsToBeSent.putString("keyResultLabel", keyResultLabel);
            this.argsToBeSent.putString("keyResultsLabel", keyResultsLabel);
            this.argsToBeSent.putString("headerTitle", headerTitleText);
            this.argsToBeSent.putParcelable("DEAFULT_GOOB", this.defaultGoob);
            ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
            if (entityType != null && isGrouped)
                isFromAllKeyResultsScreen = true;
            else
                isFromAllKeyResultsScreen = false;
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddKeyResultFragment(), this.argsReceived, "AddKeyResult");
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }

    }



    /**
     * Fetches the current objective, replaces goob with the response and redraws the header; goob
     * must be non-null. Failures leave the header unchanged.
     */
    private void getObjectiveDetailsWebApi() {
        APIHelper.enqueueWithRetry(RestClient.getClient().getGOOBDetails(getActivity().getIntent().getExtras().getString("accessToken"), goob.getGOOBId()), 3, new Callback<GOOB>() {
            @Override
            public void onResponse(Call<GOOB> call, Response<GOOB> response) {

                if (response.isSuccessful() && response.body() != null) {
                    goob = response.body();
                    setStageInfo(response.body());
                }
            }

            @Override
            public void onFailure(Call<GOOB> call, Throwable t) {
            }
        });
    }

    /**
     * Toggles commit mode. Leaving hides and clears the checkboxes and restores add, commit,
     * search, the back icon and, by scope, filter and group-by. Entering shows checkboxes, the
     * actions item and a close icon, and hides add, filter, search and group-by. It needs the
     * adapter and the menu.
     */
    private void showCommit() {
        if (adapter != null) {
            if (adapter.isShowCheck()) {
                adapter.showCheckBox(false);
                adapter.unCheckAll();
                isCommitClicked = false;
                addItem.setVisible(true);
                commitItem.setVisible(true);
                if (entityType.equals("UserStories"))
                    groupByItem.setVisible(true);
                actionsItem.setVisible(false);
                searchItem.setVisible(true);
                commitItem.setIcon(R.drawable.ic_select_card);
                // Filter is shown again only in the all-key-results and objective scopes.
                if (!entityType.equals("UserStories")) {
                    if (!entityType.equals("Objective"))
                        filterItem.setVisible(false);
                    else
                        filterItem.setVisible(true);
                } else
                    filterItem.setVisible(true);
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            } else {
                isCommitClicked = true;
                commitItem.setVisible(false);
                actionsItem.setVisible(true);
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
                commitItem.setTitle(getString(R.string.cancel));
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                addItem.setVisible(false);
                filterItem.setVisible(false);
                searchItem.setVisible(false);
                groupByItem.setVisible(false);
                adapter.showCheckBox(true);

            }
        }
    }

    /**
     * Builds a new AllUserStoriesAdapter over keyResults (null on the first call from
     * onCreateView) and attaches pagination whose onLoad calls the loader for entityType. Offset 0
     * clears the list and shows the blocking dialog; later offsets show the footer spinner and
     * append.
     */
    private void initializeAdapter() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel, measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, headerTitleText,parentActivity,this);
        adapter.setArguments(this.argsReceived);
        adapter.setSearchQuery(orgItemReference);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Page size 10 matches the size every loader requests.
        recycleViewPagination.attachPagination(recyclerView, 10, new RecycleViewPagination.PaginationListener() {
            @Override
            public void onLoad(int offset) {
                recycleViewPagination.setLoading(true);
                // On offset 0 the objective loader gets goob's own id; later offsets pass
                // entityId.
                if (offset == 0) {
                    ((HomeActivity) getActivity()).showDialog();
                    progressbarLoadMore.setVisibility(View.GONE);
                    keyResults = null;
                    if (entityType.equals("UserStories"))
                        getAllKeyResultsWebApi(0, orgItemReference);
                    else if (entityType.equals("Objective"))
                        getAllKeyResultsByGoobWebApi(goob, goob.getGOOBId(), 0);
                    else if (entityType.equals("Personas"))
                        getKeyResultsByPersona(entityId, 0);
                    else if (entityType.equals("Journeys"))
                        getAllKeyResultsByJourneyWebApi(entityId, 0);
                    else if (entityType.equals("tags"))
                        getAllKeyResultsByTagWebApi(entityId, 0);
                    else if (entityType.equals("category"))
                        getAllKeyResultsByCategoryWebApi(entityId, 0);

                } else {
                    progressbarLoadMore.setVisibility(View.VISIBLE);
                    if (entityType.equals("UserStories"))
                        getAllKeyResultsWebApi(offset, orgItemReference);
                    else if (entityType.equals("Objective"))
                        getAllKeyResultsByGoobWebApi(goob, entityId, offset);
                    else if (entityType.equals("Personas"))
                        getKeyResultsByPersona(entityId, offset);
                    else if (entityType.equals("Journeys"))
                        getAllKeyResultsByJourneyWebApi(entityId, offset);
                    else if (entityType.equals("tags"))
                        getAllKeyResultsByTagWebApi(entityId, offset);
                    else if (entityType.equals("category"))
                        getAllKeyResultsByCategoryWebApi(entityId, offset);
                }
            }
        });
        // A delete carried in the arguments runs only once the adapter exists.
        if (isKeyResultDeleted)
            deleteKeyResult();
    }


    private void updateAdapter(ArrayList<KeyResult> keyResultsPaginated) {
        adapter.clear();
        adapter.setCanAddKeyResult(canAddKeyResult);
        adapter.addAll(keyResultsPaginated);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void saveDeletedKeyResult(KeyResult deleteKeyResult) {
        this.deleteKeyResult = deleteKeyResult;
    }

    /**
     * Sends the given action for the saved key result (deleteKeyResult passes 3). On success it
     * hides the commit items and reloads the team-wide list; on a non-successful response or a
     * failure the row is put back by restoreKeyResult. It needs parentActivity for the token.
     */
    public void deleteKeyResultWebApi(int action) {
        DoActionKeyResultModel doActionKeyResultModel = new DoActionKeyResultModel();
        doActionKeyResultModel.setId(deleteKeyResult.getId());
        doActionKeyResultModel.setAction(action);
        doActionKeyResultModel.setOwnerId(deleteKeyResult.getOwnerId());
        if (parentActivity != null)
            APIHelper.enqueueWithRetry(RestClient.getClient()
                    .editKeyResultV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionKeyResultModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        actionsItem.setVisible(false);
                        commitItem.setVisible(false);
                        initializeData();
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit KeyResults", null);
                        if (keyResults != null && keyResults.isEmpty()) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            if (argsReceived.getParcelable("Objective") != null) {
                                header_title.setText((((GOOB) argsReceived.getParcelable("Objective")).getGOOBName()).toUpperCase());
                            }
                            addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                        } else if (keyResults != null && keyResults.size() > 0) {
                            if (addNewKeyResultDemoView.getVisibility() == View.VISIBLE)
                                addNewKeyResultDemoView.setVisibility(View.GONE);
                            if (swipeRefreshLayout.getVisibility() == View.GONE)
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        AllKeyResultsListIsKeyResultDeleted = true;
                    } else {
                        restoreKeyResult();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    restoreKeyResult();
                }
            });
    }

    /**
     * Saves the row at keyResultDeletedPosition, which must be a valid index, shows a short
     * snackbar and, 100 ms after it appears, removes the row and calls the server with action 3.
     */
    private void deleteKeyResult() {
        synchronized (keyResults) {
            saveDeletedKeyResult(keyResults.get(keyResultDeletedPosition));
        }

        keyResultDeletedMessage =
                Snackbar.make(recyclerView, keyResultLabel + getString(R.string._deleted),
                        Snackbar.LENGTH_SHORT);

        Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar sb) {
                // remove the item shortly after the message appears, then delete it on the server
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        keyResults.remove(keyResultDeletedPosition);
                        adapter.notifyItemRemoved(keyResultDeletedPosition);
                        // Rebinds rows from the removed index to the end so their positions stay
                        // in step.
                        adapter.notifyItemRangeChanged(keyResultDeletedPosition, adapter.getItemCount());
                        deleteKeyResultWebApi(3);
                        isKeyResultDeleted = false;
                    }
                }, 100);

            }
        };
        keyResultDeletedMessage.setCallback(snackbarCallback);
        keyResultDeletedMessage.show();
    }

    /**
     * Puts the saved row back after a failed delete: at its old index when it still fits,
     * otherwise at the end, so old index 7 with 5 rows left appends. A negative index means
     * nothing to restore.
     */
    private void restoreKeyResult() {
        synchronized (keyResults) {
            if (keyResultDeletedPosition < 0)
                return;

            if (keyResultDeletedPosition < keyResults.size()) {
                if (keyResultDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(keyResultDeletedPosition);
                }
                keyResults.add(keyResultDeletedPosition, deleteKeyResult);
            } else {
                // Appending moves the stored index to the adapter's item count before the insert
                // is announced.
                keyResults.add(deleteKeyResult);
                //necessary for scrolling to the newly restored item
                recyclerView.getLayoutManager().scrollToPosition(keyResultDeletedPosition);
                keyResultDeletedPosition = adapter.getItemCount();
            }
        }
        adapter.notifyItemInserted(keyResultDeletedPosition);
        adapter.notifyItemRangeChanged(keyResultDeletedPosition, adapter.getItemCount());
    }

    /**
     * Reloads counts and page 0 of the team-wide list when online and a team id is set, with the
     * blocking dialog; offline it only shows a toast.
     */
    private void initializeData() {
        if ((NetworkReceiver.getInstance().isOnline())) {
            if (isAdded() && !swipeRefreshLayout.isRefreshing()) {
                if (swipeRefreshLayout.isRefreshing()) {
                    ((HomeActivity) getActivity()).hideDialog();
                } else {
                    ((HomeActivity) getActivity()).showDialog();
                }
            }
            if (teamId != 0) {
                header_title.setText(argsReceived.getString("headerTitle"));
                ((HomeActivity) getActivity()).showDialog();
                getUserStoriesDashboard(teamId, 1);
                getAllKeyResultsWebApi(0, "");
            }
        } else {
            if (isAdded()) {
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
            }
        }
    }

    /**
     * Loads one page of 10 of the team's key results. The second argument is the search text sent
     * with the request (callers pass "" or orgItemReference), and filterNumber goes along. Page 0
     * drops the list so the response builds a new adapter through initializeAdapter; later pages
     * append and notify. A page shorter than 10 marks the last page, so 23 items load as 10, 10
     * and 3.
     */
    public void getAllKeyResultsWebApi(final int pageNumber, String keyResultLabel) {

        // Clears grouped state and applies the key-result UI for entityType before the request, so
        // entityType must be non-null.
        isGrouped = false;
        setupGroupsUI(entityType);
        if (pageNumber == 0)
            keyResults = null;

        getKeyResultsByGOOBCall = RestClient.getClient().GetKeyResultsByTeam(parentActivity.getIntent().getExtras().getString("accessToken"), teamId, pageNumber, 10, keyResultLabel, filterNumber);
        APIHelper.enqueueWithRetry(getKeyResultsByGOOBCall, 0, new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {

                isRefreshing = false;
                recycleViewPagination.setLoading(false);
                if (response.isSuccessful()) {

                    if (progressbarLoadMore.getVisibility() == View.VISIBLE) {
                        progressbarLoadMore.setVisibility(View.GONE);
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    // Each response refreshes the permission flags from its allowed actions.
                    if (response.body() != null) {
                        parentGOOBAllowedActions = (ArrayList<AllowedAction>)response.body().getAllowedActions();
                        checkAllowedActions(parentGOOBAllowedActions);
                    }

                    if (!canAddKeyResult) {
                        if (isAdded()) {
                            addItem.setVisible(false);
                        }
                    } else {
                        if (isAdded()) {
                            addItem.setVisible(true);
                        }

                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyResults", null);
                    }

                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    if (keyResults == null) {
                        keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();
                        initializeAdapter();
                    } else {
                        keyResults.addAll((ArrayList<KeyResult>) response.body().getKeyResults());
                        adapter.notifyDataSetChanged();
                        // A grouped adapter may still be attached, so the key-result adapter is
                        // put back.
                        if (!(recyclerView.getAdapter() instanceof AllUserStoriesAdapter)) {
                            recyclerView.setAdapter(adapter);
                        }
                    }

                    if (response.body().getKeyResults().size() < 10) {
                        recycleViewPagination.setLastPage(true);
                    }
                    adapter.setCanAddKeyResult(canAddKeyResult);
                    swipeRefreshLayout.setRefreshing(false);
                    setCounterData(response.body());

                    if (keyResults.size() == 0) {
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                    } else {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Resets four permission flags and sets them from the action ids present, then applies them to
     * the add and commit items. canAddChildMeasure is only ever set, never reset here.
     */
    private void checkAllowedActions(ArrayList<AllowedAction> allowedActions) {
        canAddStage = false;
        canAddKeyResult = false;
        canDeleteMultiple = false;
        canCommitMultiple = false;
        for (AllowedAction action : allowedActions) {
            if(action.getActionID() == 23){
                canAddKeyResult = true;
            }
            if(action.getActionID() == 25){
                canCommitMultiple = true;
            }
            if(action.getActionID() == ActionsUtil.getInstance().CAN_ADD_CHILD_MEASURES){
                canAddChildMeasure = true;
            }
            if(action.getActionID() == 24){
                canDeleteMultiple = true;
            }
            if(action.getActionID() == 10){
                canAddStage = true;
            }
        }
        // hide add icon if user can't add key results or commit mode is on
        if(canAddKeyResult && !isCommitClicked){
            addItem.setVisible(true);
        }else{
            addItem.setVisible(false);
        }
        // commit icon only for user stories and objectives, shown with delete or edit permissions
        if(AllUserStoriesFragment.entityType.equals("UserStories")
                || AllUserStoriesFragment.entityType.equals("Objective") ){
            if(canDeleteMultiple || canCommitMultiple)
                commitItem.setVisible(true);
            else
                commitItem.setVisible(false);
        }
    }

    /**
     * Writes done, planned and open counts through the shared number formatter; the body must be
     * non-null.
     */
    private void setUserStoryDashboard(UserStoryDashBoard userStoryDashBoard) {
        keyResultDone.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(userStoryDashBoard.getDone())));
        keyResultPlanned.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(userStoryDashBoard.getPlanned())));
        keyResultOpen.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(userStoryDashBoard.getOpen())));
    }

    /**
     * Switches to the grouped persona list: disables paging, sets grouped and first-level state,
     * shows the summary and hides the header and list-only items, then sets a new
     * AllPersonasAdapter when the response arrives while attached. An empty list shows the
     * no-results text.
     */
    private void getAllPersonas(int projectId) {
        recycleViewPagination.disableScrollListener();
        isGrouped = true;
        isFirstLevel = true;
        dashboardLayout.setVisibility(View.VISIBLE);
        showToolBarMenuItems(false);
        entityInfoImageView.setVisibility(View.GONE);
        headerTitleContainer.setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        // The blocking dialog is skipped during pull-to-refresh, which shows its own spinner.
        if (!swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }

        Call<ArrayList<Persona>> call = RestClient.getClient().getProjectPersonas(parentActivity.getIntent().getExtras().getString("accessToken"), projectId);
        call.enqueue(new Callback<ArrayList<Persona>>() {
            @Override
            public void onResponse(Call<ArrayList<Persona>> call, Response<ArrayList<Persona>> response) {
                if (isAdded()) {
                    ArrayList<Persona> personaArrayList = response.body();
                    allPersonasAdapter = new AllPersonasAdapter(personaArrayList, argsReceived, getActivity().getSupportFragmentManager(), getActivity());
                    allPersonasAdapter.showUserStoreis(true);
                    recyclerView.setAdapter(allPersonasAdapter);
                    ((HomeActivity) getActivity()).hideDialog();
                    addNewKeyResultDemoView.setVisibility(View.GONE);
                    if (personaArrayList.size() == 0) {
                        noResultsTv.setVisibility(View.VISIBLE);
                    } else {
                        noResultsTv.setVisibility(View.GONE);
                    }
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Persona>> call, Throwable t) {

            }
        });

    }

    /**
     * Loads summary counts for ownerID and fills the dashboard on success. Every call in this
     * class passes 1 as the second argument, whose name shadows the static entityType inside this
     * method.
     */
    public void getUserStoriesDashboard(int ownerID, int entityType){
        keyResultRate.setVisibility(View.GONE);
        keyResultProgress.setVisibility(View.GONE);
        RestClient.getClient().getUserStoriesDashboardV2(parentActivity.getIntent().getExtras().getString("accessToken"), ownerID, entityType)
                .enqueue(new Callback<UserStoryDashBoard>() {
                    @Override
                    public void onResponse(Call<UserStoryDashBoard> call, Response<UserStoryDashBoard> response) {
                        if(response.isSuccessful()) {
                            loadProgressLayout.setVisibility(View.GONE);
                            loadRatedLayout.setVisibility(View.GONE);
                            setUserStoryDashboard(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserStoryDashBoard> call, Throwable t) {

                    }
                });
    }

    /**
     * Grouped journey list, built the same way as the persona list; the refresh spinner stops even
     * when the response arrives after detaching.
     */
    private void getJourneysByTeam(int projectId){

        recycleViewPagination.disableScrollListener();
        dashboardLayout.setVisibility(View.VISIBLE);
        isGrouped = true;
        isFirstLevel = true;
        showToolBarMenuItems(false);
        entityInfoImageView.setVisibility(View.GONE);
        headerTitleContainer.setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        if (!swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }

        Call<ArrayList<Journey>> call = RestClient.getClient().getJourneysByProject(parentActivity.getIntent().getExtras().getString("accessToken"), projectId);
        call.enqueue(new Callback<ArrayList<Journey>>() {
            @Override
            public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
                if (isAdded()) {
                    ArrayList<Journey> journeyArrayList = response.body();
                    allJounreysAdapter = new AllJounreysAdapter(journeyArrayList, argsReceived, getActivity().getSupportFragmentManager(), getActivity());
                    allJounreysAdapter.showKeyResults(true);
                    recyclerView.setAdapter(allJounreysAdapter);
                    ((HomeActivity) getActivity()).hideDialog();
                    addNewKeyResultDemoView.setVisibility(View.GONE);
                    if (journeyArrayList.size() == 0) {
                        noResultsTv.setVisibility(View.VISIBLE);
                    } else {
                        noResultsTv.setVisibility(View.GONE);
                    }

                }
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {

            }
        });
    }


    /**
     * Loads one page of a journey's key results with the search text. Page 0 resets paging, shows
     * the dialog only when not searching or refreshing, and drops the old list; the first response
     * builds a new adapter and later ones append. Paging stops when a page has fewer than 10 rows.
     */
    public void getAllKeyResultsByJourneyWebApi(int journeyId, int pageIndex)
    {
        recycleViewPagination.activateScrollListener();
        isGrouped = false;
        isFirstLevel = false;

        showToolBarMenuItems(true);
        searchItem.setVisible(true);
        commitItem.setVisible(false);
        actionsItem.setVisible(false);
        stopDragDrop();
        dashboardLayout.setVisibility(View.GONE);
        headerTitleContainer.setVisibility(View.VISIBLE);

        checkCanCommitMultiple();

        entityInfoImageView.setVisibility(View.VISIBLE);
        addNewEntityLayout.setVisibility(View.GONE);

        if(pageIndex == 0) {
            recycleViewPagination.resetState();
            if(orgItemReference == null && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();
            if(keyResults != null)
                keyResults = null;
        }

        Call<GetKeyResultsByGOOB> call = RestClient.getClient().getKeyResultsByJourney(getActivity().getIntent()
                .getExtras().getString("accessToken"),  journeyId, pageIndex, 10, orgItemReference);

        APIHelper.enqueueWithRetry(call, 3, new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, final Response<GetKeyResultsByGOOB> response) {
                if (isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
                // Set on every response so later paging and searches keep calling this loader.
                entityType = "Journeys";

                if(response.isSuccessful()) {

                    setCounterData(response.body());
                    progressbarLoadMore.setVisibility(View.GONE);

                    if(keyResults == null) {
                        keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();

                        adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel,
                                measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, headerTitleText, parentActivity, AllUserStoriesFragment.this);

                        adapter.setArguments(argsReceived);
                        adapter.setSearchQuery(orgItemReference);
                        recyclerView.setAdapter(adapter);
                    }
                    else {
                        keyResults.addAll(response.body().getKeyResults());

                        // A grouped adapter may still be attached, so the key-result adapter is
                        // put back before notifying.
                        if(!(recyclerView.getAdapter() instanceof AllUserStoriesAdapter))
                            recyclerView.setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                    }

                    if(response.body().getKeyResults().size() < 10) {
                        recycleViewPagination.setLastPage(true);
                    }

                    recycleViewPagination.setLoading(false);

                    if (isAdded()) {

                        if(swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);

                        if(keyResults.size() == 0){
                            addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                        }
                        else{
                            addNewKeyResultDemoView.setVisibility(View.GONE);
                            noResultsTv.setVisibility(View.GONE);
                        }

                    }
                }
            }
            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {

                if (isAdded()) {
                    ((HomeActivity)getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Menu state by list kind. With true, search shows, and commit (with canCommitMultiple) and
     * filter show only in the team-wide and objective scopes. With false, for a grouped list,
     * search, filter and commit hide and group-by shows. Group-by always shows in the team-wide
     * scope; entityType must be non-null.
     */
    private void showToolBarMenuItems(boolean isShow)
    {
        if(isShow) {
            searchItem.setVisible(true);

            filterItem.setVisible(true);

            if(entityType.equals("UserStories") || entityType.equals("Objective")) {
                if(canCommitMultiple)
                    commitItem.setVisible(true);
                else
                    commitItem.setVisible(false);
            }
            else
                commitItem.setVisible(false);

            if(!entityType.equals("UserStories"))
                if(entityType.equals("Objective"))
                    filterItem.setVisible(true);
                else
                    filterItem.setVisible(false);
            else filterItem.setVisible(true);
        }
        else {
            searchItem.setVisible(false);
            filterItem.setVisible(false);
            commitItem.setVisible(false);
            groupByItem.setVisible(true);
        }

        if(entityType.equals("UserStories"))
            groupByItem.setVisible(true);

        ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
    }

    /**
     * Loads one page of a tag's key results with the search text, with the same page-0 reset,
     * adapter creation and last-page rule as the journey loader; the info icon stays hidden since
     * tags have no details screen here.
     */
    public void getAllKeyResultsByTagWebApi(int tagId, int pageIndex)
    {
        recycleViewPagination.activateScrollListener();
        isGrouped = false;
        isFirstLevel = false;

        showToolBarMenuItems(true);
        dashboardLayout.setVisibility(View.GONE);

        stopDragDrop();

        actionsItem.setVisible(false);
        headerTitleContainer.setVisibility(View.VISIBLE);

        checkCanCommitMultiple();

        entityInfoImageView.setVisibility(View.GONE);
        addNewEntityLayout.setVisibility(View.GONE);

        if(pageIndex == 0) {
            recycleViewPagination.resetState();
            if(orgItemReference == null && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();
            if(keyResults != null)
                keyResults = null;
        }

        Call<GetKeyResultsByGOOB> call = RestClient.getClient().GetKeyResultsByTag(getActivity().getIntent()
                .getExtras().getString("accessToken"),  tagId, pageIndex, 10, orgItemReference);

        APIHelper.enqueueWithRetry(call, 3, new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {

                if (isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
                setCounterData(response.body());
                // Set on every response so paging and searches keep calling this loader.
                entityType = "tags";

                if(response.isSuccessful()) {

                    setCounterData(response.body());
                    progressbarLoadMore.setVisibility(View.GONE);

                    if(keyResults == null) {
                        keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();
                        adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel,
                                measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, headerTitleText, parentActivity, AllUserStoriesFragment.this);

                        adapter.setArguments(argsReceived);
                        adapter.setSearchQuery(orgItemReference);
                        recyclerView.setAdapter(adapter);
                    }
                    else {
                        keyResults.addAll(response.body().getKeyResults());

                        if(!(recyclerView.getAdapter() instanceof AllUserStoriesAdapter))
                            recyclerView.setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                    }

                    if(response.body().getKeyResults().size() < 10) {
                        recycleViewPagination.setLastPage(true);
                    }

                    recycleViewPagination.setLoading(false);


                    if(keyResults.size() == 0){
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                    }
                    else{
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        noResultsTv.setVisibility(View.GONE);
                    }

                }

                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {

                if (isAdded()) {
                    ((HomeActivity)getActivity()).hideDialog();
                }

            }
        });
    }

    /**
     * Loads one page of a category's key results the same way as the tag loader.
     */
    public void getAllKeyResultsByCategoryWebApi(int categoryId, int pageIndex)
    {
        recycleViewPagination.activateScrollListener();
        isGrouped = false;
        isFirstLevel = false;
        showToolBarMenuItems(true);

        headerTitleContainer.setVisibility(View.VISIBLE);
        dashboardLayout.setVisibility(View.GONE);
        stopDragDrop();
        checkCanCommitMultiple();

        actionsItem.setVisible(false);

        entityInfoImageView.setVisibility(View.GONE);
        addNewEntityLayout.setVisibility(View.GONE);

        if(pageIndex == 0) {
            recycleViewPagination.resetState();
            if(orgItemReference == null && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();

            if(keyResults != null)
                keyResults = null;
        }

        Call<GetKeyResultsByGOOB> call = RestClient.getClient().GetKeyResultsByCategory(getActivity().getIntent()
                .getExtras().getString("accessToken"),  categoryId, pageIndex, 10, orgItemReference);

        APIHelper.enqueueWithRetry(call, 3, new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {

                if (isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
                setCounterData(response.body());
                // Keeps paging and search routed to this loader.
                entityType = "category";

                if(response.isSuccessful()) {

                    setCounterData(response.body());
                    progressbarLoadMore.setVisibility(View.GONE);

                    if(keyResults == null) {
                        keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();
                        adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel,
                                measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, headerTitleText, parentActivity, AllUserStoriesFragment.this);

                        adapter.setArguments(argsReceived);
                        adapter.setSearchQuery(orgItemReference);
                        recyclerView.setAdapter(adapter);
                    }
                    else {
                        keyResults.addAll(response.body().getKeyResults());

                        if(!(recyclerView.getAdapter() instanceof AllUserStoriesAdapter))
                            recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    if(response.body().getKeyResults().size() < 10) {
                        recycleViewPagination.setLastPage(true);
                    }

                    recycleViewPagination.setLoading(false);

                    if(keyResults.size() == 0){
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                    }
                    else{
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        noResultsTv.setVisibility(View.GONE);
                    }
                }

                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity)getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * androidx's onAttach(Context) calls this overload from its super call, so parentActivity is
     * set before onAttach(Context) reads the window.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }


    /**
     * Marks the pagination helper when a page is still loading, hides the dialog, cancels the last
     * team-wide or objective request and dismisses the delete snackbar.
     */
    @Override
    public void onDestroyView() {
        if (recycleViewPagination != null && recycleViewPagination.isLoading())
            recycleViewPagination.setParentViewDestroyed(true);


        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        if (getKeyResultsByGOOBCall != null)
            getKeyResultsByGOOBCall.cancel();

        if (keyResultDeletedMessage != null)
            keyResultDeletedMessage.dismiss();

        super.onDestroyView();
    }

    /**
     * Clears the activity reference stored in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    // Get Filtration Data
    public void initializeData(String entity) {

        // initializeData(String) reloads page 0 for the given scope using entityId and goob; null
        // or an unrecognized value reloads the team-wide list and counts. The menu rules after it
        // read the static entityType, which must be non-null, and the method ends by clearing
        // requireReloadData.
        if (entity != null) {

            if (entity.equals("Personas")) {
                recycleViewPagination.resetState();
                getKeyResultsByPersona(entityId, 0);
            } else if (entity.equals("Journeys")) {
                getAllKeyResultsByJourneyWebApi(entityId, 0);
            } else if (entity.equals("Objective")) {
                recycleViewPagination.resetState();
                getAllKeyResultsByGoobWebApi(goob, entityId, 0);
                getObjectiveDetailsWebApi();
            } else if (entity.equals("tags")) {
                getAllKeyResultsByTagWebApi(entityId, 0);
            } else if (entity.equals("category")) {
                getAllKeyResultsByCategoryWebApi(entityId, 0);
            } else {

                keyResults = null;
                getAllKeyResultsWebApi(0, "");
                getUserStoriesDashboard(teamId, 1);

            }

        } else {
            getUserStoriesDashboard(teamId, 1);
            getAllKeyResultsWebApi(0, "");
        }

        // Filter and bulk commit exist only in the team-wide and objective scopes.
        if (entityType.equals("UserStories") || entityType.equals("Objective")) {
            filterItem.setVisible(true);
        } else
            filterItem.setVisible(false);

        searchItem.setVisible(true);

        if (entityType.equals("UserStories") || entityType.equals("Objective")) {
            if (canCommitMultiple)
                commitItem.setVisible(true);
            else commitItem.setVisible(false);
        } else commitItem.setVisible(false);

        requireReloadData = false;
    }

    /**
     * Dismisses the delete snackbar and, when attached and online, pops one back-stack entry if
     * any exists.
     */
    public void refreshPreviousScreens() {
        if (keyResultDeletedMessage != null)
            keyResultDeletedMessage.dismiss();

        if (parentActivity != null && NetworkReceiver.getInstance().isOnline()) {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0)
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Adapter callback after a row is dragged to a new place; the id and both indexes go to the
     * server, and the list is not reloaded.
     */
    @Override
    public void reOrderKeyResult(int keyResultId, int oldIndex, int newIndex) {
        reOrderKeyResultWebApi(new ReOrderKeyResult(keyResultId, oldIndex, newIndex));
    }

    /**
     * Reloads the data shown for the current entity type on swipe-to-refresh.
     */
    @Override
    public void onRefresh() {

        // Offline stops the spinner but still falls through to the reload below.
        if (!NetworkReceiver.getInstance().isOnline()) swipeRefreshLayout.setRefreshing(false);

        // A visible entity or objective header means a scoped key-result list, which reloads page
        // 0 of that scope.
        if (headerTitleContainer.getVisibility() == View.VISIBLE || stagesDetailContainer.getVisibility() == View.VISIBLE) {

            if (isAdded()) {
                actionsItem.setVisible(false);
                commitItem.setIcon(R.drawable.ic_select_card);
            }


            isDragAttachToStageUs = false;
            initializeData(entityType);

        } else if (entityType != null && isGrouped) {

            // A grouped list reloads its entity list and its add row.
            if (entityType.equals("Objective")) {
                getAllTeamObjectivesWebApi();
                // 8 is View.GONE, so the objective add row stays hidden.
                initAddEntityView(8, generateAddViewTitle(objectiveLabel), entityType);
            } else if (entityType.equals("Personas")) {
                getAllPersonas(teamId);
                initAddEntityView(View.VISIBLE, generateAddViewTitle(personaLable), entityType);
            } else if (entityType.equals("Journeys")) {
                getJourneysByTeam(teamId);
                initAddEntityView(View.VISIBLE, generateAddViewTitle(journeyLable), entityType);
            } else if (entityType.equals("tags")) {
                getTeamTagsWebApi();
                initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.tag)), entityType);

            } else if (entityType.equals("category")) {
                getProjectCategories();
                initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.category)), entityType);
            }
        } else {
            // Otherwise the team-wide list restarts paging and reloads with the current search
            // text.
            recycleViewPagination.activateScrollListener();
            recycleViewPagination.resetState();
            getUserStoriesDashboard(teamId, 1);
            getAllKeyResultsWebApi(0, orgItemReference);
        }

        isRefreshing = true;
    }

    /**
     * Shows commit in the team-wide and objective scopes with either bulk commit or bulk delete
     * permission, unlike showToolBarMenuItems, which needs commit permission; then sets add from
     * canAddKeyResult.
     */
    private void checkCanCommitMultiple() {

        if (entityType.equals("UserStories") || entityType.equals("Objective")) {
            if (canCommitMultiple || canDeleteMultiple)
                commitItem.setVisible(true);
            else commitItem.setVisible(false);
        }


        if (canAddKeyResult) {
            if (isAdded())
                addItem.setVisible(true);
        } else if (isAdded())
            addItem.setVisible(false);

    }

    /**
     * Loads one page of a persona's key results. The first parameter is the persona id (callers
     * pass entityId) and shadows the field, so the adapter is built with this.beneficiaryId
     * explicitly. Page 0 resets paging and drops the old list.
     */
    public void getKeyResultsByPersona(int beneficiaryId, int page) {

        recycleViewPagination.activateScrollListener();
        isGrouped = false;
        isFirstLevel = false;
        showToolBarMenuItems(true);
        headerTitleContainer.setVisibility(View.VISIBLE);
        dashboardLayout.setVisibility(View.GONE);
        checkCanCommitMultiple();

        entityInfoImageView.setVisibility(View.VISIBLE);
        addNewEntityLayout.setVisibility(View.GONE);

        actionsItem.setVisible(false);

        if (page == 0) {

            recycleViewPagination.resetState();

            if (orgItemReference == null && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();

            if (keyResults != null)
                keyResults = null;
        }

        Call<GetKeyResultsByGOOB> getKeyResultsByPersonaCall = RestClient.getClient().getKeyResultsByPersona(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId, page, 10, orgItemReference);
        getKeyResultsByPersonaCall.enqueue(new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {


                progressbarLoadMore.setVisibility(View.GONE);

                // A failed or empty response only hides the dialog; the list stays as it was.
                if (!response.isSuccessful() || response.body() == null) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    return;
                }

                if (keyResults == null) {
                    keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();
                    adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel, measureLabel, measuresLabel, AllUserStoriesFragment.this.beneficiaryId, AllUserStoriesFragment.this.teamId, keyResults, headerTitleText, parentActivity, AllUserStoriesFragment.this);
                    adapter.setArguments(argsReceived);
                    adapter.setSearchQuery(orgItemReference);
                    recyclerView.setAdapter(adapter);
                } else {
                    keyResults.addAll((ArrayList<KeyResult>) response.body().getKeyResults());
                    if (!(recyclerView.getAdapter() instanceof AllUserStoriesAdapter))
                        recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                setCounterData(response.body());

                if (response.body().getKeyResults().size() < 10) recycleViewPagination.setLastPage(true);
                recycleViewPagination.setLoading(false);
                if (isAdded()) {

                    if (keyResults.size() == 0)
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                    else {
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        noResultsTv.setVisibility(View.GONE);
                    }


                    ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Fills the objective header. Names, counts and the due date come from the field goob, the
     * icon and color from the parameter; every caller passes the current goob or a value just
     * stored in it.
     */
    public void setStageInfo(GOOB goob) {
        stageOwnerTextView.setText(this.goob.getUser().getUserFullName());
        stageNameTextView.setText(this.goob.getGOOBName());

        stageKeyResultCount.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(this.goob.getKeyResultCount())));
        stageOverDueCount.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(this.goob.getOverdueKeyResultCount())));

        // Overdue row hidden at 0, shown otherwise.
        if (this.goob.getOverdueKeyResultCount() == 0)
            overDueLayout.setVisibility(View.GONE);
        else overDueLayout.setVisibility(View.VISIBLE);

        stageCommittedCount.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(this.goob.getPlannedKeyResultCount())));

        if (this.goob.getGOOBDueDate() != null)
            stageDueDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(this.goob.getObjectiveDueDate()));

        if (goob.getGoobIcon() != null) {

            stageIcon.setImageResource(DrawableUtil.getDrawableByName(goob.getGoobIcon()));
            stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            // Icons whose name contains "card" keep their own size when goobValue is set; others
            // are forced to 16 dp square.
            if (goob.getGoobValue() != null && goob.getGoobIcon().contains("card")) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stageIcon.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                stageIcon.setLayoutParams(layoutParams);
            } else {
                stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stageIcon.getLayoutParams();
                layoutParams.width = DimentionUtil.pxFromDp(16);
                layoutParams.height = DimentionUtil.pxFromDp(16);
                stageIcon.setLayoutParams(layoutParams);
            }
        }

        // Oval background in the objective's color.
        stageIconBackground.setBackground(DrawableUtil.generateDrawable(GradientDrawable.OVAL, goob.getGoobColor(), 100));
    }

    /**
     * Sends a key-result reorder and hides the dialog in every outcome; success also logs an
     * analytics event.
     */
    public void reOrderKeyResultWebApi(ReOrderKeyResult reOrderKeyResult) {

        reOrderKeyResultCall = RestClient.getClient().ReOrderKeyResult(parentActivity.getIntent().getExtras().getString("accessToken"), reOrderKeyResult);
        APIHelper.enqueueWithRetry(reOrderKeyResultCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort KeyResults", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Sets canAddTag when any returned action is named "Create"; it never resets the flag. The
     * request sends teamId, so it runs after teamId is read.
     */
    private void getAddTagAllowedActions() {

        getAddNewTagAllowedActions = RestClient.getClient().getTagAllowedActions(getActivity().getIntent().getExtras().getString("accessToken"), teamId);

        APIHelper.enqueueWithRetry(getAddNewTagAllowedActions, 3, new Callback<ArrayList<AllowedAction>>() {
            @Override
            public void onResponse(Call<ArrayList<AllowedAction>> call, Response<ArrayList<AllowedAction>> response) {

                if (response.isSuccessful()) {

                    if (isAdded()) {

                        if (response.body().size() > 0) {

                            for (AllowedAction allowedAction : response.body()) {
                                if (allowedAction.getActionName().equals("Create"))
                                    canAddTag = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AllowedAction>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Same check for categories, setting canAddCategory.
     */
    private void getAddCategoryAllowedActions() {

        APIHelper.enqueueWithRetry(RestClient.getClient().getCategoryAllowedActions(getActivity().getIntent().getExtras().getString("accessToken"), teamId), 3, new Callback<ArrayList<AllowedAction>>() {
            @Override
            public void onResponse(Call<ArrayList<AllowedAction>> call, Response<ArrayList<AllowedAction>> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        if (response.body().size() > 0) {
                            for (AllowedAction allowedAction : response.body()) {
                                if (allowedAction.getActionName().equals("Create"))
                                    canAddCategory = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AllowedAction>> call, Throwable t) {

            }
        });
    }

    /**
     * Grouped objectives list: disables paging, clears the add screen's default objective, shows
     * the summary and reloads counts. A non-empty response rebuilds owner names, applies
     * permissions, moves the default objective first and sets an AllStagesAdapter wrapped in a new
     * drag manager with drop checks on.
     */
    public void getAllTeamObjectivesWebApi(){
        recycleViewPagination.disableScrollListener();
        isFirstLevel = true;
        AddKeyResultFragment.defaultGoob = null;
        isGrouped = true;
        stagesDetailContainer.setVisibility(View.GONE);
        dashboardLayout.setVisibility(View.VISIBLE);
        entityInfoImageView.setVisibility(View.GONE);
        headerTitleContainer.setVisibility(View.GONE);
        getUserStoriesDashboard(teamId, 1);
        if (! swipeRefreshLayout.isRefreshing()){
            ((HomeActivity)getActivity()).showDialog();
        }
        getAllTeamGOOBsCall=  RestClient.getClient().getTeamGOOBs(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(getAllTeamGOOBsCall,3,new Callback<GetAllTeamGOOBs>() {
            @Override
            public void onResponse(Call<GetAllTeamGOOBs> call, Response<GetAllTeamGOOBs> response) {
                if (response.isSuccessful()){
                    if (isAdded() ){
                        ((HomeActivity)getActivity()).hideDialog();
                    }
                    if (response.body().getGOOBs().size() != 0){
                        if (isAdded() ) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Team Objectives List",null);
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        ArrayList<GOOB> gooBs = (ArrayList<GOOB>) response.body().getGOOBs();
                        for (GOOB goob: gooBs) {
                        // Owner name becomes first name, a space, then last name.
                        goob.getUser().setUserFullName(String.format("%s %s", goob.getUser().getUserFirstName(), goob.getUser().getUserLastName()));
                        }
                        // Objective-level permissions also decide canAddStage, passed to the
                        // adapter below.
                        checkAllowedActions((ArrayList) response.body().getAllowedActions());
                        processCollection(gooBs);
                        stages = (ArrayList<GOOB>) response.body().getGOOBs();
                        allStagesAdapter = new AllStagesAdapter((ArrayList<GOOB>) response.body().getGOOBs(), AllUserStoriesFragment.this.getActivity(), AllUserStoriesFragment.this, teamId, objectiveLabel, objectivesLabel, canAddStage);
                        if (isAdded() ){
                            allStagesAdapter.setFragmentManager(getActivity().getSupportFragmentManager());
                        }
                        allStagesAdapter.showUserStoreis(true);
                        allStagesAdapter.setDraggable(true);
                        try {
                            // The old manager is released and the adapters unwrapped before a new
                            // one wraps this adapter, so one manager is attached at a time; errors
                            // here are printed, not thrown.
                            if (!dragMgr.isReleased()) {
                                WrapperAdapterUtils.releaseAll(allStagesAdapter);
                                dragMgr.release();
                            }
                            dragMgr = new RecyclerViewDragDropManager();
                            dragMgr.setInitiateOnMove(false);
                            dragMgr.setInitiateOnLongPress(true);
                            dragMgr.setCheckCanDropEnabled(true);
                            recyclerView.setAdapter(dragMgr.createWrappedAdapter(allStagesAdapter));
                            dragMgr.attachRecyclerView(recyclerView);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        if (isAdded() ){
                            // Rebuilds the menu so onCreateOptionsMenu applies grouped-mode
                            // visibility.
                            getActivity().invalidateOptionsMenu();
                        }
                        if (gooBs.size()==0){
                            noResultsTv.setVisibility(View.VISIBLE);
                        }else {
                            noResultsTv.setVisibility(View.GONE);
                        }
                    }
                    if (isAdded() ) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }else {
                    if (isAdded() ) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
            @Override
            public void onFailure(Call<GetAllTeamGOOBs> call, Throwable t) {
                if (isAdded() ) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    // Moves the default stage to the front of the list.
    private void processCollection(ArrayList<GOOB> arrayList) {
        if (arrayList !=null){
            GOOB defaultGOOB=null;
            // Moves the first default objective to index 0, keeping the others in order: [A, B, C]
            // with B default becomes [B, A, C].
            for (int i = 0; i <arrayList.size() ; i++) {
                if (arrayList.get(i).isDefault()){
                    defaultGOOB=arrayList.get(i);
                    arrayList.remove(i);
                    break;
                }
            }
            arrayList.add(0,defaultGOOB);
        }
    }

    /**
     * Loads one page of an objective's key results with the search text and filterNumber. GoobID 0
     * falls back to goob's id, so a goob with id 12 and arguments 0, 0 requests objective 12. The
     * first response gets a new adapter wrapped in a fresh drag manager, so rows can be reordered
     * by long press; later pages append.
     */
    public void getAllKeyResultsByGoobWebApi(GOOB goob, int GoobID, final int pageNumber) {
        recycleViewPagination.activateScrollListener();
        isGrouped = false;
        isFirstLevel = false;
        // UI setup reads the static entityType; a non-null goob redraws the header before the
        // request.
        setupGroupsUI(AllUserStoriesFragment.entityType);
        if (goob != null){
            setStageInfo(goob);
        }
        if (pageNumber == 0) {
            recycleViewPagination.resetState();
            // The blocking dialog is skipped while searching or refreshing.
            if (orgItemReference == null) {
                if (! swipeRefreshLayout.isRefreshing()){
                    ((HomeActivity)getActivity()).showDialog();
                }
            }
            if (keyResults != null) {
                keyResults = null;
            }
        }
        // The current adapter gets the current bundle before the new request.
        if (adapter != null){
            adapter.setArguments(argsReceived);
        }
        // page size is 10
        getKeyResultsByGOOBCall = RestClient.getClient().GetKeyResultsByGOOB(parentActivity.getIntent().getExtras().getString("accessToken"), GoobID !=0 ? GoobID : goob.getGOOBId(), pageNumber, 10, orgItemReference, filterNumber);
        APIHelper.enqueueWithRetry(getKeyResultsByGOOBCall,3,new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {
                progressbarLoadMore.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (isAdded() ) {
                        ((HomeActivity)getActivity()).hideDialog();
                    }
                    if (isAdded() ) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyResults",null);
                    }
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    addNewKeyResultDemoView.setVisibility(View.GONE);
                    if (keyResults == null) {
                        keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();
                        adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel, measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, headerTitleText, parentActivity, AllUserStoriesFragment.this);
                        adapter.setArguments(argsReceived);
                        adapter.setSearchQuery(orgItemReference);
                        try {
                            if (! dragMgr.isReleased()) {
                                WrapperAdapterUtils.releaseAll(adapter);
                                WrapperAdapterUtils.releaseAll(allStagesAdapter);
                                dragMgr.release();
                            }
                            dragMgr = new RecyclerViewDragDropManager();
                            dragMgr.setInitiateOnMove(false);
                            dragMgr.setInitiateOnLongPress(true);
                            // Drop checks are off for key-result rows, unlike the objective list.
                            dragMgr.setCheckCanDropEnabled(false);
                            recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));
                            dragMgr.attachRecyclerView(recyclerView);
                            isDragAttachToStageUs = true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // Later pages append to the same list; the drag wrapper stays on the
                        // RecyclerView.
                        keyResults.addAll((ArrayList<KeyResult>) response.body().getKeyResults());
                        adapter.notifyDataSetChanged();
                    }
                    if (response.body().getKeyResults().size() < 10){
                        recycleViewPagination.setLastPage(true);
                    }
                    recycleViewPagination.setLoading(false);
                    if (keyResults.size() == 0){
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                    }else {
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        noResultsTv.setVisibility(View.GONE);
                    }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {
                if (isAdded() ) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Releases the drag manager and unwraps both adapters when not yet released, and outside
     * objective scope sets isDragAttachToStageUs. Exceptions are printed rather than thrown.
     */
    private  void stopDragDrop(){
        try {
            if (! dragMgr.isReleased()) {
                WrapperAdapterUtils.releaseAll(allStagesAdapter);
                WrapperAdapterUtils.releaseAll(adapter);
                dragMgr.release();
                if (!entityType.equals("Objective")) {
                    isDragAttachToStageUs = true;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grouped tag list: disables paging and switches to grouped menu state, then sets a
     * ProjectTagsAdapter when tags come back.
     */
    private void getTeamTagsWebApi() {
        recycleViewPagination.disableScrollListener();
        dashboardLayout.setVisibility(View.VISIBLE);
        isFirstLevel = true;
        if (! swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        isGrouped = true;
        showToolBarMenuItems(false);
        entityInfoImageView.setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        getTeamTagsCall = RestClient.getClient().getTeamTags(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(getTeamTagsCall,3,new Callback<ArrayList<Tag>>() {
            @Override
            public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                if (isAdded() ) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful()) {
                    if (isAdded() ) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags",null);
                    }
                     // An empty list only shows the no-results text; whatever adapter was attached
                     // before stays.
                     if (response.body().size() > 0) {
                          swipeRefreshLayout.setVisibility(View.VISIBLE);
                          addNewKeyResultDemoView.setVisibility(View.GONE);
                          noResultsTv.setVisibility(View.GONE);
                          tagArrayList = response.body();
                          projectTagsAdapter = new ProjectTagsAdapter(tagArrayList, getActivity().getSupportFragmentManager(), argsReceived);
                          recyclerView.setAdapter(projectTagsAdapter);
                      } else {
                           noResultsTv.setVisibility(View.VISIBLE);
                      }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                if (isAdded() ) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Grouped category list, built the same way with ProjectCategoriesAdapter.
     */
    private  void getProjectCategories() {
        recycleViewPagination.disableScrollListener();
        dashboardLayout.setVisibility(View.VISIBLE);
        isFirstLevel = true;
        if (! swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        isGrouped = true;
        showToolBarMenuItems(false);
        entityInfoImageView.setVisibility(View.GONE);
        getCategoriesCall = RestClient.getClient().GetProjectCategories(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(getCategoriesCall,3,new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful()) {

                    if (response.body().size() > 0) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        noResultsTv.setVisibility(View.GONE);
                        categoryArrayList = response.body();
                        projectCategoriesAdapter = new ProjectCategoriesAdapter(categoryArrayList,getActivity().getSupportFragmentManager(), argsReceived);
                        recyclerView.setAdapter(projectCategoriesAdapter);
                    } else {
                        noResultsTv.setVisibility(View.VISIBLE);
                    }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                if (isAdded() ) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Bulk-deletes the ids after the password check; on success it leaves commit mode, reloads the
     * current scope and restores add, the back icon and the commit icon.
     */
    private void deleteMultipleUserStories(ArrayList<Integer> keyResultIds) {
        RestClient.getClient().DeleteMultipleKeyResults(getActivity().getIntent().getExtras().getString("accessToken"), keyResultIds).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    isCommitClicked = false;
                    initializeData(entityType);
                    addItem.setVisible(true);
                    actionsItem.setVisible(false);
                    ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
                    commitItem.setIcon(R.drawable.ic_select_card);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Cancelling the password dialog leaves the selection and commit mode as they are.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }


    private void setCounterData(GetKeyResultsByGOOB getKeyResultsByGOOB) {
    }

    /**
     * Reorder callback for a dragged objective; forwards its id and both indexes to the server.
     */
    @Override
    public void reOrderObjective(int goobId, int index1, int index2) {
        ReOrderObjective reOrderObjective = new ReOrderObjective(goobId, index1, index2);
        reOrderObjectiveWebApi(reOrderObjective);
    }

    /**
     * Sends the objective reorder and hides the dialog in every outcome; success also logs an
     * analytics event.
     */
    public void reOrderObjectiveWebApi(ReOrderObjective reOrderObjective) {
        Call<ResponseBody> reOrderObjectiveCall = RestClient.getClient().ReOrderObjective(parentActivity.getIntent().getExtras().getString("accessToken"), reOrderObjective);
        APIHelper.enqueueWithRetry(reOrderObjectiveCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort Objectives", null);
                        ((HomeActivity) getActivity()).hideDialog();

                    }
                }
                else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });

    }

    /**
     * Wires the SearchView each time the menu is built: editor action, close, open, focus and
     * debounced text listeners. An active query is restored and expanded so a menu rebuild does
     * not lose it.
     */
    private void setupSearch(MenuItem item) {


        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchText = (TextView) searchView.findViewById(com.valrelia.R.id.search_src_text);

        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));

        // Search key: with no query the list is dropped so the next load starts fresh; with a
        // query the keyboard closes. Returning false lets the SearchView handle the action as
        // well.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                System.out.println("setOnEditorActionListener");
                if (orgItemReference == null) {
                    keyResults = null;

                } else {
                    if (isAdded())
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }

                return false;
            }
        });


        // Hides the magnifier, lets the view take the full toolbar width and stretches the search
        // plate.
        searchMagIcon = (ImageView) searchView.findViewById(com.valrelia.R.id.search_mag_icon);
        searchMagIcon.setVisibility(View.GONE);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView.findViewById(com.valrelia.R.id.search_plate);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(-9, params.topMargin, params.rightMargin, params.bottomMargin);
        search_plate.setLayoutParams(params);
        search_plate.requestLayout();
        search_close_btn = (ImageView) searchView.findViewById(com.valrelia.R.id.search_close_btn);
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a query: clearing the text makes the SearchView report an empty change,
                // which nulls the query and reloads after the debounce.
                if (orgItemReference != null) {
                    orgItemReference = null;
                    searchText.setText(null);
                    search_close_btn.setVisibility(View.GONE);


                } else {
                    // Without a query: a focused view with a hidden list runs back handling; an
                    // unfocused one pops the back stack, replays the reveal and undoes the tint.
                    if (searchView.hasFocus()) {
                        if (recyclerView.getVisibility() == View.GONE) {
                            onBackButtonPressed();
                        }
                    } else {
                        if (isAdded()) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                        }
                        reverseTintSystemBars();

                    }
                }

            }
        });

        // Restores an active query after a menu rebuild; setQuery with submit true also fires
        // onQueryTextSubmit, so a debounced reload follows.
        if (orgItemReference != null && !TextUtils.isEmpty(orgItemReference)) {
            searchItem.expandActionView();
            tintSystemBars();
            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
            searchView.setQuery(orgItemReference, true);
            searchView.setIconified(false);

        }

        if (!TextUtils.isEmpty(orgItemReference)) {
            search_close_btn.setVisibility(View.VISIBLE);
        } else
            search_close_btn.setVisibility(View.GONE);

        if (searchView != null) {

            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Search only opens with the tinted look when the key-result adapter has rows.
                    if (adapter != null && adapter.getItemCount() != 0) {
                        tintSystemBars();
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                        searchItem.expandActionView();
                        search_close_btn.setVisibility(View.GONE);
                    }
                }
            });


        }

        // Closing clears the query without reloading.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                orgItemReference = null;
                System.out.println("onClose");
                return false;
            }
        });

        // Losing focus with an empty query acts like back and closes search.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (orgItemReference != null)
                        return;
                    onBackButtonPressed();
                }
            }
        });

        // Searches are debounced: each change restarts a half-second delay before querying
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                orgItemReference = query;

                if (TextUtils.isEmpty(orgItemReference)) {
                    orgItemReference = null;

                }
                // Any pending search is dropped before the new one is posted.
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each search restarts the current scope from page 0.
                        keyResults = null;
                        recycleViewPagination.resetState();
                        searchEntity(orgItemReference);
                    }
                }, 500L);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text is stored as null, which the entity loaders treat as no search.
                orgItemReference = newText;

                if (TextUtils.isEmpty(orgItemReference)) {
                    orgItemReference = null;

                }
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyResults = null;
                        recycleViewPagination.resetState();
                        searchEntity(orgItemReference);
                    }
                }, 500L);

                return true;
            }
        });

    }

    /**
     * Sends a search to the page-0 loader for entityType. Only the team-wide loader takes the text
     * as an argument; the others read orgItemReference, which holds the same text.
     */
    private void searchEntity(String searchText) {
        if (entityType != null) {

            if (entityType.equals("Objective")) {

                getAllKeyResultsByGoobWebApi(goob, entityId, 0);


            } else if (entityType.equals("UserStories")) {

                getAllKeyResultsWebApi(0, searchText);

            } else if (entityType.equals("Personas")
                    ) {

                getKeyResultsByPersona(entityId, 0);


            } else if (entityType.equals("Journeys")) {


                getAllKeyResultsByJourneyWebApi(entityId, 0);

            } else if (entityType.equals("tags")) {

                getAllKeyResultsByTagWebApi(entityId, 0);

            } else if (entityType.equals("category")) {

                getAllKeyResultsByCategoryWebApi(entityId, 0);

            }
        }
    }


    /**
     * Ends the search look: clears isOpenedAlready, restores the back icon and a white action bar,
     * then animates the status bar and action bar from the search colors back to the primary ones
     * over 500 ms.
     */
    public void reverseTintSystemBars() {

        isOpenedAlready = false;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500L);
        if (getActivity().getResources() != null && isAdded() && getActivity()!= null) {
            ((HomeActivity) this.getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) this.getActivity()).getToolbar().getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
            getActionBar().setBackgroundDrawable(colorDrawable);


            int statusBarColorStart = getResources().getColor(R.color.BDBDBD);
            final int statusBarColorEnd = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            int toolbarColorStart = getResources().getColor(com.valrelia.R.color.white);
            final int toolbarColorEnd = getResources().getColor(com.valrelia.R.color.colorPrimary);

            // Each frame blends both color pairs by the animated fraction, which runs from 0 to 1.
            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float position = animator.getAnimatedFraction();
                    int statusBarBlended = blendColors(statusBarColorStart, statusBarColorEnd, position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.setStatusBarColor(statusBarBlended);
                    int toolBarBlended = blendColors(toolbarColorStart, toolbarColorEnd, position);
                    ColorDrawable colorDrawable = new ColorDrawable(toolBarBlended);
                    getActionBar().setBackgroundDrawable(colorDrawable);
                }
            });
            colorAnimation.setDuration(500).start();
        }
    }

    /**
     * The super call also runs onAttach(Activity), which stores the parentActivity read here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        window = parentActivity.getWindow();
    }

    /**
     * Support action bar of the host; both tint animations recolor it on every frame.
     */
    private ActionBar getActionBar() {

        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Linear blend per RGB channel: ratio 0 gives from and 1 gives to. Black to white at 0.5 gives
     * 127.5 per channel, truncated to 127. Alpha is not blended; Color.rgb returns an opaque
     * color.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Circular reveal of the toolbar starting at its left edge when isHide is true, otherwise at
     * its right edge, at mid height, growing from 0 to the larger of width and height. A toolbar
     * at top 0, bottom 56 and width 1080 gives centre y 28 and radius 1080. Skipped below
     * Lollipop.
     */
    private void animateRevealShow(View viewRoot, Boolean isHide) {
        int cx = 0;
        int cy = 0;
        if (isHide) {
            cx = viewRoot.getLeft();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;

        } else {
            cx = viewRoot.getRight();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        }
        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim =
                    ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        }
        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }

    }

    /**
     * Starts the search look: sets isOpenedAlready, recolors the toolbar card, search plate and
     * text, locks both drawers closed, greys the back icon and animates status and action bars
     * from the primary colors to the search colors over 500 ms. After 500 ms the card turns white.
     */
    public void tintSystemBars() {
        isOpenedAlready = true;
        if (getResources() != null) {

            toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.colorPrimary));
            search_plate.setBackgroundColor(Color.TRANSPARENT);
            searchText.setHint(getString(R.string.Search));
            searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
            searchText.setTextColor(Color.parseColor("#000000"));
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            search_close_btn.setColorFilter((0xff757575), PorterDuff.Mode.MULTIPLY);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    Gravity.END);
            ((HomeActivity) this.getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) this.getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xff757575, PorterDuff.Mode.MULTIPLY);
            int statusBarColorStart = getResources().getColor(com.valrelia.R.color.colorPrimary);
            final int statusBarColorEnd = getResources().getColor(R.color.BDBDBD);
            int toolbarColorStart = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            final int toolbarColorEnd = getResources().getColor(com.valrelia.R.color.white);

            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float position = animator.getAnimatedFraction();
                    int statusBarBlended = blendColors(statusBarColorStart, statusBarColorEnd, position);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (getActivity() != null)
                            getActivity().getWindow().setStatusBarColor(statusBarBlended);
                    }
                    int toolBarBlended = blendColors(toolbarColorStart, toolbarColorEnd, position);
                    ColorDrawable colorDrawable = new ColorDrawable(toolBarBlended);
                    getActionBar().setBackgroundDrawable(colorDrawable);

                }
            });
            colorAnimation.setDuration(500).start();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.white));
                    }
                }
            }, 500L);
        }


    }
}
