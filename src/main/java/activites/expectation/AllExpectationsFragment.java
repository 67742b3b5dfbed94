/*
 * Shows the expectations of one beneficiary, team or organization, chosen by the IDs in the
 * arguments bundle, by loading them over REST and giving them to an AllExpectationsAdapter wrapped
 * for long-press drag-and-drop reordering. Team lists outside a journey are fetched ten at a time
 * as the list scrolls, and each request carries the search text and the journey and tag IDs of the
 * static filtrationModel. The group-by popup can replace the list with tag or journey group lists.
 * The fields expectations, groupById, isGrouped and isGroupedByClicked carry state between
 * lifecycle callbacks, network replies, search listeners and back navigation. Setting expectations
 * to null before a team fetch makes the reply replace the list rather than append to it.
 */
package activites.expectation;

import activites.HomeActivity;
import activites.wishlistFiltration.WishlistFilterationFragment;

import adapters.AllExpectationsAdapter;
import adapters.wishListFiltrationAdapters.FilterWishlistByJourneysAdapters;
import adapters.wishListFiltrationAdapters.FilterWishlistByProjectTagsAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.garnorix.engpro.R;

import eventbus.ConvertWishlistEvent;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pojo.AllowedAction;
import pojo.DoActionExpectationModel;
import pojo.Expectation;
import pojo.GetAllBeneficiaryExpectations;
import pojo.GetAllExpectation;
import pojo.GetAllOrganizationExpectations;
import pojo.GetAllTeamExpectation;
import pojo.Journey;
import pojo.ReOrderExpectation;
import pojo.Tag;
import pojo.WishlistFiltration;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;

/**
 * Implements the adapter's ReOrderExpectationCallback, whose moves are sent to the server in
 * reOrderExpectation, and SwipeRefreshLayout.OnRefreshListener, whose pulls land in onRefresh;
 * initializeAdapter passes this fragment to the adapter constructor twice.
 */
@SuppressWarnings("ALL")
public class AllExpectationsFragment extends Fragment implements AllExpectationsAdapter.ReOrderExpectationCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * These three values serve as the item IDs of the group-by popup built in generateGroupByMenu,
     * as the values of groupById and as the argument to filtrationModel.setGroupBy, so the switch
     * in showPopup can match item.getItemId() directly. FILTER_BY_WISHLIST is -1, the same -1 that
     * onBackButtonPressed writes into groupById when it leaves a grouping.
     */
    private static final int FILTER_BY_WISHLIST = -1;
    private static final int FILTER_BY_TAGS = 1;
    private static final int FILTER_BY_JOURNEYS = 2;
    /**
     * Set to true just before AddExpectationFragment is opened from the floating button or the
     * toolbar add button; it is static, so it outlives this fragment instance and other classes
     * can read it.
     */
    public static boolean isFromAllExpectationsScreen = false;
    /**
     * Static flag read on view creation: when true, onCreateView starts a new pagination state at
     * page 0, and onActivityCreated drops the kept list, clears the flag and closes the keyboard,
     * so the list is fetched again.
     */
    public static boolean isExpectationsModified;
    /**
     * Static, so the chosen filters and group-by mode outlive this fragment when it is recreated
     * or another screen is pushed on top. Its journey and tag IDs feed every team list, tag and
     * journey request. onBackButtonPressed resets it when it leaves a grouping or the screen.
     */
    public static WishlistFiltration filtrationModel = new WishlistFiltration();
    public LinearLayout addNewExpectationDemoView;
    /**
     * True from tintSystemBars until reverseTintSystemBars, that is while the search bar is open
     * and tinted; onBackButtonPressed uses it to collapse the search first instead of navigating.
     */
    public boolean isOpenedAlready = false;
    public RelativeLayout noMatchesFound;
    /**
     * Null means no list is held. A team reply then builds a new adapter from the page it returns;
     * when the list is not null, later pages are appended to it. The list is kept across view
     * recreation, so onActivityCreated can reuse it without a request.
     */
    public ArrayList<Expectation> expectations = null;
    /**
     * Set to true once a delete request has succeeded; this class never clears it.
     */
    public boolean AllExpectationsListIsExpectationDeleted = false;
    /**
     * Both are taken from the "User" and "Expectation" arguments in onCreateView. While the flag
     * is true, onActivityCreated and initializeAdapter run deleteExpectation. The flag is cleared
     * 100 ms after the deletion snackbar appears.
     */
    public boolean isExpectationDeleted = false;
    public int expectationDeletedPosition = -1;
    /**
     * Becomes true when any allowed action in a list reply has action ID 8. Only onRefresh sets it
     * back to false, so the permission is worked out again from the next reply. Both the floating
     * button and the toolbar add button check it before opening the add screen.
     */
    public boolean canAddExpectation = false;
    /**
     * Network related
     */
    Call<GetAllBeneficiaryExpectations> getAllBeneficiaryExpectationsCall;
    Call<GetAllTeamExpectation> getAllTeamExpectationCall;
    Call<GetAllOrganizationExpectations> getAllOrganizationExpectationCall;
    Call<ResponseBody> reOrderExpectationCall;
    /**
     * Intent references
     */
    Bundle argsReceived;
    Bundle argsToBeSent;
    /**
     * Beneficiary / Team / Organization information
     */
    int beneficiaryId;
    String beneficiaryName;
    String beneficiaryOwnerName;
    int beneficiaryOwnerId;
    int teamId;
    String teamName;
    String teamOwnerName;
    int teamOwnerId;
    int organizationId;
    String organizationName;
    String organizationOwnerName;
    int organizationOwnerId;
    /**
     * The singular and plural labels come from the arguments and are joined into the empty-list
     * texts, the toolbar title and the snackbar messages; the journey labels are read only for
     * teams.
     */
    String expectationLabel;
    String expectationsLabel;
    String journeyLable;
    String journeysLable;
    /**
     * Widgets
     */
    AllExpectationsAdapter adapter;
    ProgressBar loadMoreExpectation;
    CardView toolbarCardView;
    TextView searchText;
    View search_plate;
    ImageView searchMagIcon;
    public SearchView searchView;
    ImageView search_close_btn;
    MenuItem searchItem;
    Snackbar expectationDeletedMessage;
    FloatingActionButton fabAdd;
    /**
     * searchHandler debounces the search box by 500 ms. mHandler runs the short delayed toolbar
     * steps, and reverseTintSystemBars and refreshPreviousScreens clear its queue before posting
     * again.
     */
    Handler searchHandler;
    Handler mHandler;
    private RelativeLayout filtrationLayout;
    public RelativeLayout groupLayout;
    private LinearLayout filterationAndGroupLayout;
    boolean mAllowedToRemove = true;
    /**
     * isGrouped is true while tags or journeys are chosen in the group-by popup.
     * isGroupedByClicked is public and this class only ever clears it. When both are true,
     * onActivityCreated and onRefresh fetch expectations limited to the group's journey or tag IDs
     * instead of showing the group list.
     */
    public boolean isGroupedByClicked;
    public boolean isGrouped;
    FilterWishlistByJourneysAdapters filterWishlistByJourneysAdapters;
    /**
     * A fresh manager is built in onCreateView and again on every initializeAdapter call, after
     * the previous one is released; drags start on long press only, never on move.
     */
    RecyclerViewDragDropManager dragMgr;
    private RecyclerView recyclerView;
    /**
     * Public and kept across view recreation. onCreateView replaces it only when there is no list
     * to reuse or the list was marked modified, so a returning user keeps the pages already
     * loaded.
     */
    public RecycleViewPagination recycleViewPagination;
    // Project Header Informations
    private CustomTextView headertitle;
    private CustomTextView filterValue;
    private CustomTextView groupByValue;
    private CustomTextView filterLable;
    private CustomTextView groupByLable;
    public SwipeRefreshLayout swipeRefreshLayout;
    Activity parentActivity;
    private Expectation deletedExpectation;
    //Group By Informations
    private int groupById = FILTER_BY_WISHLIST;
    private String headerTitle;
    boolean isFromJourney;
    int journeyId;
    /**
     * The first list item, saved when the search opens or a grouping is chosen. After a fresh team
     * load it is copied to adapter.firstItem, and closing or clearing the search sets both back to
     * null.
     */
    private Expectation firstItem;
    String searchQuery = "";
    /**
     * Page size sent with each paged team request; a reply with fewer than 10 items marks the last
     * page. The literal 10 passed to attachPagination in onCreateView matches it.
     */
    private final int pageSize = 10;
    /**
     * Current search text, sent as the search field of each paged team request and handed to the
     * adapter after each reply. Null means no search is kept, which the close button, editor
     * action and focus listeners each treat differently from a kept query.
     */
    private String orgItemReference = null;
    private ArrayList<AllowedAction> parentTeamAllowedActions;
    private ArrayList<AllowedAction> parentBeneficiaryAllowedActions;
    private ArrayList<AllowedAction> parentOrganizationAllowedActions;
    private Call<ArrayList<Tag>> getTeamTagsCall;
    private Window window;
    /**
     * The isRegistered guards keep register and unregister from running twice, since
     * onBackButtonPressed also unregisters before onStop can.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered((Object) this)) {
            EventBus.getDefault().register((Object) this);
        }
    }
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered((Object) this)) {
            EventBus.getDefault().unregister((Object) this);
        }
        super.onStop();
    }
    /**
     * The subscription is sticky and runs on the main thread, so an event posted before this
     * fragment registers is still delivered when onStart registers it. The item at the event's
     * position gets status 0 and is moved: to the end when the last page is loaded, otherwise in
     * front of the first item that already has status 0. Example: statuses [1, 1, 0, 0] with
     * position 0 become [1, 0, 0] after removal; the first inactive index is 1, so the item is
     * inserted there and the list is [1, 0, 0, 0].
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWishlistConvertEvent(ConvertWishlistEvent event) {
        if(expectations != null){
            Expectation expectation = expectations.get(event.getItemPosition());
            expectation.setExpectationStatus(0);
            expectations.remove(event.getItemPosition());
            if (recycleViewPagination.isLastPage()) {
                expectations.add(expectations.size(), expectation);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // The item goes back into the list only when the first inactive position is above
                // 0; the helper returns 0 both when no item has status 0 and when the first one is
                // at index 0.
                if(expectations!=null&& getFirstInactiveItemPosition() != 0 )
                    expectations.add(getFirstInactiveItemPosition(), expectation);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Linear scan that returns the index of the first item whose status is 0, or 0 when none
     * matches; the caller cannot tell those two results apart.
     */
    private int getFirstInactiveItemPosition() {
        int firstInactiveItemPosition = 0;
        for (int x = 0 ; x < expectations.size() ; x++) {
            if(expectations.get(x).getExpectationStatus() == 0) {
                firstInactiveItemPosition = x;
                break;
            }
        }
        return firstInactiveItemPosition;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new pagination state, starting at page 0, unless the loaded pages are kept for reuse.
        if (recycleViewPagination == null || expectations == null || isExpectationsModified)
            recycleViewPagination = new RecycleViewPagination(pageSize, 0);
        View view = inflater.inflate(R.layout.fragment_all_expectations, container, false);
        mHandler = new Handler();
        searchHandler = new Handler();
        // receiving data from bundle
        argsReceived = getArguments();
        argsToBeSent = new Bundle();
        // The journey ID and the IsFromJourney flag are read whatever the owner type is; a missing
        // int key reads as 0 and a missing boolean as false.
        journeyId = argsReceived.getInt("JourneyId");
        isFromJourney = argsReceived.getBoolean("IsFromJourney");
        // One branch is taken, in the order beneficiary, team, organization, decided by whichever
        // ID is non-zero first. Only the team branch reads the journey labels. headerTitle is
        // later passed to the adapter.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            expectationLabel = argsReceived.getString("expectationLabel");
            expectationsLabel = argsReceived.getString("expectationsLabel");
            headerTitle = beneficiaryName;
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            expectationLabel = argsReceived.getString("expectationLabel");
            expectationsLabel = argsReceived.getString("expectationsLabel");
            journeyLable = argsReceived.getString("journeyLable");
            journeysLable = argsReceived.getString("journeysLable");
            headerTitle = teamName;
        } else if (argsReceived.getInt("organizationId") != 0) {
            organizationId = argsReceived.getInt("organizationId");
            organizationName = argsReceived.getString("organizationName");
            organizationOwnerName = argsReceived.getString("organizationOwnerName");
            organizationOwnerId = argsReceived.getInt("organizationOwnerId");
            expectationLabel = argsReceived.getString("expectationLabel");
            expectationsLabel = argsReceived.getString("expectationsLabel");
            headerTitle = organizationName;
        }
        // widgets
        noMatchesFound = (RelativeLayout) view.findViewById(R.id.no_match_view);
        fabAdd = (FloatingActionButton) view.findViewById(R.id.fab_add);
        loadMoreExpectation = (ProgressBar) view.findViewById(R.id.pb_load_more);
        addNewExpectationDemoView = (LinearLayout) view.findViewById(R.id.add_new_expectation_demo_view);
        filterationAndGroupLayout = (LinearLayout) view.findViewById(R.id.linear_filtration_and_group);
        CustomTextView noexpectationLable = (CustomTextView) view.findViewById(R.id.no_expectations_label_text_view);
        noexpectationLable.setText(getString(R.string.No_) + expectationsLabel);
        CustomTextView addexpectationLable = (CustomTextView) view.findViewById(R.id.add_expectation_label);
        addexpectationLable.setText(getString(R.string.to_add) + " " + expectationLabel);
        headertitle = (CustomTextView) view.findViewById(R.id.header_title);
        headertitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
        groupByValue = (CustomTextView) view.findViewById(R.id.tv_group_by_value);
        groupByLable = (CustomTextView) view.findViewById(R.id.tv_groupby_label);
        filterValue = view.findViewById(R.id.tv_filter_count);
        filterLable = view.findViewById(R.id.tv_filter_lable);
        filtrationLayout = (RelativeLayout) view.findViewById(R.id.relative_filtration_layout);
        groupLayout = (RelativeLayout) view.findViewById(R.id.relative_groupby_layout);
        filterLable.setBoldFont(getActivity());
        filterValue.setBoldFont(getActivity());
        groupByLable.setBoldFont(getActivity());
        groupByValue.setBoldFont(getActivity());
        // Shows the count already held by the static filter model, so filters chosen before this
        // view was built show at once.
        filterValue.setText(filtrationModel.getFormatedFiltersCount());
        groupLayout.setOnClickListener(view1 -> {
            ImageView groupByIcon = (ImageView) view1.findViewById(R.id.iv_group_by);
            showPopup(groupByIcon);
        });
        if (teamName != null)
            headertitle.setText(teamName.toUpperCase());
        // The filter and group bar appears only for a team list outside a journey, because only
        // getAllTeamExpectationsWebApi, getTeamTagsWebApi and getJourneysByTeam send the filter
        // model's IDs.
        if (teamId > 0 && !isFromJourney)
            filterationAndGroupLayout.setVisibility(View.VISIBLE);
        else
            filterationAndGroupLayout.setVisibility(View.GONE);
        // The filter screen gets the same bundle this fragment received, so it has the same owner
        // IDs and labels.
        filtrationLayout.setOnClickListener(view1 -> ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new WishlistFilterationFragment(), argsReceived));
        if (isAdded()) {
            // The flag is set by the add screen and used up here: the snackbar shows once, and
            // only when some view has focus, then the flag is cleared so recreating the view does
            // not show it again.
            if (AddExpectationFragment.isExpectationAdded && isAdded()) {
                if (getActivity().getCurrentFocus() != null)
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(),expectationLabel + getString(R.string._added));
                AddExpectationFragment.isExpectationAdded = false;
            }
            // Must run before the options menu is built, since it calls setHasOptionsMenu(true),
            // which leads to onCreateOptionsMenu and its search wiring.
            AddToolbar();
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_expectations);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_expectation);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
            dragMgr = new RecyclerViewDragDropManager();
            dragMgr.setInitiateOnMove(false);
            dragMgr.setInitiateOnLongPress(true);
            // Copies the owner's IDs, names and labels into argsToBeSent, using the same branch
            // order as the received bundle. The same Bundle is reused on every click, so keys
            // written by an earlier click stay in it. Without the add permission, a not-authorized
            // dialog is shown instead.
            fabAdd.setOnClickListener((View v) -> {
                if (canAddExpectation) {
                    if (argsReceived.getInt("beneficiaryId") != 0) {
                        argsToBeSent.putInt("beneficiaryId", beneficiaryId);
                        argsToBeSent.putString("beneficiaryName", beneficiaryName);
                        argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                        argsToBeSent.putString("expectationLabel", expectationLabel);
                        argsToBeSent.putString("expectationsLabel", expectationsLabel);
                    } else if (argsReceived.getInt("teamId") != 0) {
                        argsToBeSent.putInt("teamId", teamId);
                        argsToBeSent.putString("teamName", teamName);
                        argsToBeSent.putString("teamOwnerName", teamOwnerName);
                        argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                        argsToBeSent.putString("expectationLabel", expectationLabel);
                        argsToBeSent.putString("expectationsLabel", expectationsLabel);
                    } else if (argsReceived.getInt("organizationId") != 0) {
                        argsToBeSent.putInt("organizationId", organizationId);
                        argsToBeSent.putString("organizationName", organizationName);
                        argsToBeSent.putString("organizationOwnerName", organizationOwnerName);
                        argsToBeSent.putInt("organizationOwnerId", organizationOwnerId);
                        argsToBeSent.putString("expectationLabel", expectationLabel);
                        argsToBeSent.putString("expectationsLabel", expectationsLabel);
                    }
                    isFromAllExpectationsScreen = true;
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddExpectationFragment(), argsToBeSent, "AddExpectation");
                } else
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            });
            // Page 0 shows the blocking dialog and later pages show the bottom progress bar. Every
            // page goes through the ungrouped team request, so scrolled pages use the filter's own
            // journey and tag IDs, not the IDs of a group.
            recycleViewPagination.attachPagination(recyclerView, 10, new RecycleViewPagination.PaginationListener() {
                @Override
                public void onLoad(int currentPage) {
                    if (currentPage == 0) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).showDialog();
                    } else {
                        loadMoreExpectation.setVisibility(View.VISIBLE);
                    }
                    getAllTeamExpectationsWebApi(false, false, currentPage);
                }
            });
            if (isAdded()) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                // the position of a deleted expectation arrives under "User"
                if (argsReceived.getInt("User") != -1) {
                    deletedExpectation = argsReceived.getParcelable("Expectation");
                    expectationDeletedPosition = argsReceived.getInt("User");
                    // Writing -1 back into the received bundle keeps a later recreation of the
                    // view from replaying the same deletion.
                    argsReceived.putInt("User", -1);
                    isExpectationDeleted = true;
                    // Scrolls so the row just above the deleted position is brought into view
                    // before the list is filled.
                    linearLayoutManager.scrollToPosition(expectationDeletedPosition - 1);
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                if (isAdded()) {
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Only a downward scroll (positive dy) closes the keyboard; scrolling
                            // up leaves it open.
                            if (dy > 0) {
                                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            }
                        }
                    });
                }
            }
        }
        return view;
    }
    /**
     * Hides the HomeActivity toolbar extras, gives the hierarchy button an empty click handler,
     * and makes the toolbar's back icon call onBackButtonPressed instead of the default back
     * handling.
     */
    private void AddToolbar() {
        toolbarCardView = (CardView) getActivity().findViewById(R.id.toolbar_card_view);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setOnClickListener(view -> {
        });
        ((HomeActivity) getActivity()).getToolbar().setTitle(expectationsLabel);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(arg0 -> onBackButtonPressed());
        setHasOptionsMenu(true);
    }
    /**
     * Back handling follows one of three paths. Offline, only a network dialog appears and nothing
     * else changes. With the search open, the search collapses, the colors animate back, and after
     * 5 ms the toolbar is revealed again. Otherwise the grouping logic below decides between
     * reloading a list and leaving the screen.
     */
    public void onBackButtonPressed() {
        // EventBus registration ends on every back press, whichever path follows; onStop's guard
        // then skips a second unregister.
        EventBus.getDefault().unregister(this);
        if (!NetworkReceiver.getInstance().isOnline()) {
            if(isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else if (isOpenedAlready) {
            searchView.onActionViewCollapsed();
            reverseTintSystemBars();
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (isAdded())
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                }
            }, 5);
        } else {
            if (isAdded()){
                // For wishlist grouping this also clears both grouping flags and starts a page-0
                // fetch, so the final else branch pops the screen. For tags or journeys it reloads
                // that group list, except when a group list itself is being left.
                if (!isGrouped || isGroupedByClicked)
                    setupGroupByDefaultLable(groupById);
                // When a group's expectations are showing, back returns to that group's tag or
                // journey list, or to the plain page-0 list for wishlist grouping, and the clicked
                // state is cleared.
                if(isGroupedByClicked){
                    if (groupById == FILTER_BY_JOURNEYS) {
                        getJourneysByTeam(teamId);
                        if (searchItem != null)
                            searchItem.setVisible(false);
                    } else if (groupById == FILTER_BY_TAGS) {
                        getTeamTagsWebApi(teamId);
                        if (searchItem != null)
                            searchItem.setVisible(false);
                    } else if (groupById == FILTER_BY_WISHLIST){
                        filtrationModel.reset();
                        expectations = null;
                        if (searchItem != null)
                            searchItem.setVisible(true);
                        getAllTeamExpectationsWebApi(false, false, 0);
                    }
                    isGroupedByClicked = false;
                } else if (isGrouped) {
                    filtrationModel.reset();
                    groupById = -1;
                    recycleViewPagination.resetState();
                    expectations = null;
                    getAllTeamExpectationsWebApi(false, false, 0);
                    isGrouped = false;
                    groupByValue.setText("Wishlists");
                } else {
                    refreshPreviousScreens();
                    filtrationModel.reset();
                }
            }
            // The saved first item is cleared on both the fragment and the adapter, so the next
            // list load starts without one.
            if(adapter!=null)
                adapter.firstItem=null;
            firstItem = null;
            if(adapter!=null)
                adapter.firstItem=null;
        }
    }
    /**
     * Builds the search menu and wires every SearchView listener. Most of them read
     * orgItemReference to tell a kept query from an empty search.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        System.out.println("onCreateOptionsMenu");
        inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_list_with_search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchText = searchView.findViewById(R.id.search_src_text);
        // With no kept query, the editor action drops the list so the next team reply replaces it;
        // otherwise it only closes the keyboard. Returning false leaves the SearchView's own
        // submit handling in place.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                System.out.println("setOnEditorActionListener");
                if (orgItemReference == null) {
                    expectations = null;
                } else if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        MenuItem menuItem = menu.findItem(R.id.action_add);
        Drawable drawable = DrawableCompat.wrap(menuItem.getIcon());
        // The add icon is tinted only when a journey ID was passed; it is hidden entirely on
        // journey screens.
        if (journeyId > 0)
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getActivity(), R.color.white));
        if (isFromJourney)
            menu.findItem(R.id.action_add).setVisible(false);
        searchMagIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        searchMagIcon.setVisibility(View.GONE);
        // Integer.MAX_VALUE lets the expanded search field take the whole toolbar width. The
        // search plate is then given full-size layout params with a left margin of -9 px.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView.findViewById(R.id.search_plate);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        params1.setMargins(-9, params1.topMargin, params1.rightMargin, params1.bottomMargin);
        search_plate.setLayoutParams(params1);
        search_plate.requestLayout();
        search_close_btn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // The close button acts in one of three ways. With a kept query, it clears the text and
        // hides itself. With focus on the box and the list hidden, it runs the back handling.
        // Otherwise it pops this screen, reveals the toolbar and untints the bars.
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstItem = null;
                if (!(adapter == null))
                    adapter.firstItem = null;
                if (orgItemReference != null) {
                    orgItemReference = null;
                    searchText.setText(null);
                    search_close_btn.setVisibility(View.GONE);
                } else if (searchView.hasFocus()) {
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
        });
        // The close button starts hidden and reappears only when a non-empty query was kept from
        // an earlier search.
        search_close_btn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orgItemReference)) {
            search_close_btn.setVisibility(View.VISIBLE);
        }
        if (!(searchView == null)) {
            // Opening the search saves the first item and tints the bars. The toolbar is revealed
            // from its right edge and the action view expanded. setQuery with true resubmits any
            // kept query, which reaches onQueryTextSubmit and reloads the list.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(expectations == null) && expectations.size() > 0)
                        firstItem = expectations.get(0);
                    tintSystemBars();
                    animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                    (searchItem).expandActionView();
                    searchView.setQuery(orgItemReference, true);
                    search_close_btn.setVisibility(View.GONE);
                }
            });
        }
        // Clears the kept query and saved first item; returning false lets the SearchView carry
        // out its default close behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                orgItemReference = null;
                firstItem = null;
                if (!(adapter == null)) {
                    adapter.firstItem = null;
                }
                System.out.println("onClose");
                return false;
            }
        });
        // Losing focus with no kept query counts as a back press; with a kept query the search
        // stays as it is.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    if (orgItemReference != null) {
                        return;
                    }
                    onBackButtonPressed();
                }
            }
        });
        // Each submit or keystroke cancels the pending search and posts a new one 500 ms later, so
        // only text left unchanged for half a second triggers work. For example, typing "ab"
        // quickly posts and cancels the "a" search and runs only "ab". Journey lists are filtered
        // locally in the adapter; other lists drop the list, reset paging and fetch page 0 with
        // the new text.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                orgItemReference = query;
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFromJourney) {
                            adapter.filter(orgItemReference);
                        } else {
                            expectations = null;
                            recycleViewPagination.resetState();
                            getAllTeamExpectationsWebApi(false, false, 0);
                        }
                    }
                }, 500);
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                // Returning true tells the SearchView the submit was handled here, so it takes no
                // default action.
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                orgItemReference = newText;
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFromJourney) {
                            adapter.filter(orgItemReference);
                        } else {
                            expectations = null;
                            recycleViewPagination.resetState();
                            getAllTeamExpectationsWebApi(false, false, 0);
                        }
                    }
                }, 500);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Runs after onCreateView, so the views it uses already exist. Without a pending deletion, a
     * group's expectations are reused or fetched again with the group's journey or tag IDs (the
     * first or second boolean). An ungrouped list is reused or loaded through initializeData.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isExpectationsModified) {
            expectations = null;
            isExpectationsModified = false;
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }
        if (!isExpectationDeleted) {
            if(isGroupedByClicked && isGrouped){
                if (groupById == FILTER_BY_JOURNEYS) {
                    groupByValue.setText("Journeys");
                    if(expectations != null)
                        initializeAdapter(expectations);
                    else
                        getAllTeamExpectationsWebApi(true, false, 0);
                } else if (groupById == FILTER_BY_TAGS) {
                    groupByValue.setText(getString(R.string.tags));
                    if(expectations != null)
                        initializeAdapter(expectations);
                    else
                        getAllTeamExpectationsWebApi(false, true, 0);
                }
            } else {
                if(expectations != null)
                    initializeAdapter(expectations);
                else
                    initializeData();
            }
        } else
            deleteExpectation();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        window = parentActivity.getWindow();
    }
    //circular reveal animation of the toolbar
    private void animateRevealShow(View view, Boolean isCircularAppear) {
        // Example: for a 1080 × 168 toolbar with top 0, the centre is at the left edge when
        // appearing (x = left) or at the right edge when hiding, with y = (0 + 168) / 2 = 84, and
        // the radius grows from 0 to 1080. Below Lollipop anim stays null and no animation runs.
        final int x = isCircularAppear ? view.getLeft() : view.getRight();
        final int y = (view.getTop() + view.getBottom()) / 2;
        int startRadius = 0;
        int endRadius = Math.max(view.getWidth(), view.getHeight());
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius);
        }
        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }
    /**
     * Goes through the activity saved in onAttach, so it works inside animation callbacks without
     * calling getActivity.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }
    /**
     * Marks the search as open and repaints the toolbar for searching. While it is open, both
     * navigation drawers are locked closed. Over 500 ms the status bar blends from colorPrimary to
     * BDBDBD and the action bar from colorPrimaryDark to white. A task posted 500 ms later then
     * turns the toolbar card white.
     */
    public void tintSystemBars() {
        isOpenedAlready = true;
        if (getResources() != null) {
            toolbarCardView.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
            search_plate.setBackgroundColor(0);
            searchText.setHint(getString(R.string.Search));
            searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
            searchText.setTextColor(Color.parseColor("#000000"));
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            search_close_btn.setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
            final int statusBarColorFrom = getResources().getColor(R.color.colorPrimary);
            final int primaryDarkColorFrom = getResources().getColor(R.color.colorPrimaryDark);
            final int statusBarColorTo = getResources().getColor(R.color.BDBDBD);
            final int primaryDarkColorTo = getResources().getColor(R.color.white);
            ValueAnimator colorValueAnimation = ValueAnimator.ofFloat(0, 1);
            colorValueAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float position = animator.getAnimatedFraction();
                    int blendedStatusColor = blendColors(statusBarColorFrom, statusBarColorTo, position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity()!=null) {
                        getActivity().getWindow().setStatusBarColor(blendedStatusColor);
                    }
                    int blendedPrimaryDarkColor = blendColors(primaryDarkColorFrom, primaryDarkColorTo, position);
                    ColorDrawable colorDrawable = new ColorDrawable(blendedPrimaryDarkColor);
                    getActionBar().setBackgroundDrawable(colorDrawable);
                }
            });
            colorValueAnimation.setDuration(500).start();
            // reverseTintSystemBars clears mHandler, which cancels this step if the search closes
            // within the 500 ms.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (isAdded())
                        toolbarCardView.setCardBackgroundColor(getResources().getColor(R.color.white));
                }
            }, 500);
        }
    }
    /**
     * Linear per-channel blend: ratio 0 gives color1, ratio 1 gives color2, and alpha is dropped
     * because Color.rgb yields an opaque color. Example: red channel 255 → 0 at ratio 0.25 gives 0
     * × 0.25 + 255 × 0.75 = 191.25, cut to 191 by the int cast.
     */
    private int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color2) * ratio) + (Color.red(color1) * inverseRatio);
        float g = (Color.green(color2) * ratio) + (Color.green(color1) * inverseRatio);
        float b = (Color.blue(color2) * ratio) + (Color.blue(color1) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }
    /**
     * Marks the search as closed and cancels pending mHandler tasks, such as the delayed white
     * toolbar card. It then sets a white back icon and action bar and animates both colors back to
     * the primary colors over 500 ms. The status-bar update uses the window saved in onAttach.
     */
    public void reverseTintSystemBars() {
        isOpenedAlready = false;
        mHandler.removeCallbacksAndMessages(null);
        if (getActivity().getResources() != null && isAdded() && getActivity()!=null) {
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
            getActionBar().setBackgroundDrawable(colorDrawable);
            final int statusBarColorFrom = getResources().getColor(R.color.BDBDBD);
            final int primaryDarkColorFrom = getResources().getColor(R.color.white);
            final int statusBarColorTo = getResources().getColor(R.color.colorPrimaryDark);
            final int primaryDarkColorTo = getResources().getColor(R.color.colorPrimary);
            ValueAnimator colorValueAnimation = ValueAnimator.ofFloat(0, 1);
            colorValueAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float position = animator.getAnimatedFraction();
                    int blendedStatusColor = blendColors(statusBarColorFrom, statusBarColorTo, position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(blendedStatusColor);
                    }
                    int blendedPrimaryDarkColor = blendColors(primaryDarkColorFrom, primaryDarkColorTo, position);
                    ColorDrawable colorDrawable = new ColorDrawable(blendedPrimaryDarkColor);
                    getActionBar().setBackgroundDrawable(colorDrawable);
                }
            });
            colorValueAnimation.setDuration(500).start();
        }
    }
    /**
     * Initialize and Update Adapter on specific condition
     */
    private void initializeAdapter(ArrayList<Expectation> expectations) {
        if (isExpectationDeleted)
            deleteExpectation();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            if (((HomeActivity) getActivity()).getToolbar() != null)
                ((HomeActivity) getActivity()).getToolbar().setTitle(expectationsLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            adapter = new AllExpectationsAdapter(expectationLabel, expectationsLabel, expectations, headerTitle, getActivity(), beneficiaryId, teamId, organizationId, beneficiaryName, teamName, organizationName, this, this);
            adapter.setArgs(argsReceived);
            if (journeyId != 0) {
                adapter.isFromJourney(true);
                adapter.setJourneyId(journeyId);
                adapter.setUpAdapterForJourneyExpe(getActivity().getSupportFragmentManager(), getActivity());
            }
            WrapperAdapterUtils.releaseAll(adapter);
            dragMgr.release();
            try {
                dragMgr = new RecyclerViewDragDropManager();
                dragMgr.setInitiateOnMove(false);
                dragMgr.setInitiateOnLongPress(true);
                recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));
                dragMgr.attachRecyclerView(recyclerView);
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sets the group-by label from groupById; any value other than tags or journeys shows
            // the wishlist label.
            switch (groupById) {
                case FILTER_BY_TAGS:
                    groupByValue.setText(getString(R.string.tags));
                    break;
                case FILTER_BY_JOURNEYS:
                    groupByValue.setText("Journeys");
                    break;
                case FILTER_BY_WISHLIST :
                default:
                    groupByValue.setText("Wishlists");
                        break;
            }
        }
    }
    /**
     * Used on a pull-to-refresh of a non-paged list that already has an adapter: the adapter keeps
     * its instance and only its contents are swapped, then the spinner stops.
     */
    private void updateAdapter(ArrayList<Expectation> expectations) {
        adapter.clear();
        adapter.addAll(expectations);
        swipeRefreshLayout.setRefreshing(false);
    }
    private void saveDeletedExpectation(final Expectation expectation) {
        deletedExpectation = expectation;
    }
    /**
     * Sends an edit request that carries only the expectation ID and the given action code, with a
     * null expectation body. On success it drops the list, reloads through initializeData, logs an
     * analytics event and sets AllExpectationsListIsExpectationDeleted. A failure or unsuccessful
     * reply changes nothing. The access token comes from the hosting activity's intent extras, as
     * in every request here.
     */
    public void deleteExpectationWebApi( int action) {
        DoActionExpectationModel actionMod = new DoActionExpectationModel();
        actionMod.setExpectationId(deletedExpectation.getExpectationId());
        actionMod.setExpectationAction(action);
        actionMod.setExpectation(null);
        if (isAdded()) {
            Call<ResponseBody> editExpectationCall = RestClient.getClient().editExpectation(getActivity().getIntent().getExtras().getString("accessToken"), actionMod);
            APIHelper.enqueueWithRetry(editExpectationCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        expectations = null;
                        initializeData();
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Expectation", null);
                        AllExpectationsListIsExpectationDeleted = true;
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }
    /**
     * Shows the deletion snackbar. Once it is on screen, a handler waits 100 ms, sends action code
     * 3 for the deleted expectation and clears isExpectationDeleted. The request therefore goes
     * out while the snackbar is showing, not when it is dismissed.
     */
    private void deleteExpectation() {
        synchronized (deletedExpectation) {
            saveDeletedExpectation(deletedExpectation);
        }
        expectationDeletedMessage = Snackbar.make(recyclerView, expectationLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);
        expectationDeletedMessage.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }
            @Override
            public void onShown(Snackbar snackbar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteExpectationWebApi(3);
                        isExpectationDeleted = false;
                    }
                }, 100);
            }
        });
        expectationDeletedMessage.show();
    }
    /**
     * Puts deletedExpectation back into the list. A position inside the list inserts it there (for
     * example size 5, position 2 inserts at index 2); a larger position appends it and then sets
     * the position to the adapter's item count. A negative position does nothing. The adapter is
     * then told of the insertion and of the range after it.
     */
    private void restoreExpectation() {
        synchronized (expectations) {
            if (expectationDeletedPosition < 0)
                return;
            if (expectationDeletedPosition < expectations.size()) {
                if (expectationDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(expectationDeletedPosition);
                }
                expectations.add(expectationDeletedPosition, deletedExpectation);
            } else {
                expectations.add(deletedExpectation);
                recyclerView.getLayoutManager().scrollToPosition(expectationDeletedPosition);
                expectationDeletedPosition = adapter.getItemCount();
            }
        }
        adapter.notifyItemInserted(expectationDeletedPosition);
        adapter.notifyItemRangeChanged(expectationDeletedPosition, adapter.getItemCount());
    }
    /**
     * Call respective WebAPI based on argsReceived
     */
    public void initializeData() {
        // Offline, only a toast is shown; a refresh spinner already running is stopped by
        // onRefresh. The blocking dialog is skipped during a pull-to-refresh, since the spinner
        // already shows progress.
        if (NetworkReceiver.getInstance().isOnline()) {
            if(isAdded()) {
                if (!swipeRefreshLayout.isRefreshing())
                    ((HomeActivity) getActivity()).showDialog();
            }
            if (argsReceived.getInt("beneficiaryId") != 0) {
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                getAllBeneficiaryExpectationsWebApi();
            } else if (argsReceived.getInt("teamId") != 0 && journeyId == 0) {
                teamId = argsReceived.getInt("teamId");
                setupGroupByDefaultLable(groupById);
            } else if (argsReceived.getInt("organizationId") != 0) {
                organizationId = argsReceived.getInt("organizationId");
                getAllOrganizationExpectationsWebApi();
            } else {
                getAllTeamExpectationsForJourneyWebApi();
            }
        } else {
            if (isAdded())
               CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
        }
    }
    /**
     * WebAPI calls
     */
    public void getAllBeneficiaryExpectationsWebApi() {
        if(isAdded()) {
            getAllBeneficiaryExpectationsCall = RestClient.getClient().getBenenficaryExpectations(getActivity().getIntent().getExtras().getString("accessToken"), beneficiaryId);
            APIHelper.enqueueWithRetry(getAllBeneficiaryExpectationsCall, 3, new Callback<GetAllBeneficiaryExpectations>() {
                @Override
                public void onResponse(Call<GetAllBeneficiaryExpectations> call, Response<GetAllBeneficiaryExpectations> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getExpectations().size() != 0) {
                            expectations = (ArrayList<Expectation>) response.body().getExpectations();
                            headertitle.setText(beneficiaryName.toUpperCase());
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary Expectations List", null);
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                            }
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            expectations = (ArrayList<Expectation>) response.body().getExpectations();
                            parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                            // Any allowed action with ID 8 grants the add permission; other IDs
                            // leave the flag as it was, so it is never turned off here.
                            for (AllowedAction allowedAction : parentBeneficiaryAllowedActions) {
                                if (allowedAction.getActionID() == 8)
                                    canAddExpectation = true;
                            }
                            // Full names are built as "%s %s", so first name "Ann" and last name
                            // "Lee" give "Ann Lee".
                            for (int x = 0; x < expectations.size(); x++) {
                                expectations.get(x).getUser().setUserFullName(String.format("%s %s", expectations.get(x).getUser().getUserFirstName(), expectations.get(x).getUser().getUserLastName()));
                            }
                            if (isAdded()) {
                                getActivity().invalidateOptionsMenu();
                            }
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(expectations);
                            } else {
                                initializeAdapter(expectations);
                            }
                            addNewExpectationDemoView.setVisibility(View.GONE);
                        } else {
                            parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                            for (AllowedAction allowedAction : parentBeneficiaryAllowedActions) {
                                if (allowedAction.getActionID() == 8)
                                    canAddExpectation = true;
                            }
                            if (isAdded()) {
                                getActivity().invalidateOptionsMenu();
                            }
                            headertitle.setText(beneficiaryName.toUpperCase());
                            addNewExpectationDemoView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    if (!canAddExpectation) {
                    } else {
                    }
                }
                @Override
                public void onFailure(Call<GetAllBeneficiaryExpectations> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }
    /**
     * The two booleans decide where the journey and tag IDs come from: the group's IDs held in
     * filtrationModel's filterBy, or the filter's own prepared IDs. Search text, team ID, page
     * number and page size are sent with every request, and status is sent as null.
     */
    public void getAllTeamExpectationsWebApi( boolean isGroupByJourneys, boolean isGroupByTags, int pageNumber) {
        recycleViewPagination.activateScrollListener();
        if (searchItem != null) {
            searchItem.setVisible(true);
        }
        // Loading is set before the request and cleared when it ends, so the scroll listener does
        // not request the same page twice.
        recycleViewPagination.setLoading(true);
        GetAllExpectation getAllExpectationmodel = new GetAllExpectation();
        getAllExpectationmodel.setJourneyIds(isGroupByJourneys == true ? filtrationModel.getFilterBy().getGroupByJourneysIds() : filtrationModel.prepareJourneysIds());
        getAllExpectationmodel.setTagIds(isGroupByTags == true ? filtrationModel.getFilterBy().getGroupByTagsIds() : filtrationModel.prepareTagsIds());
        getAllExpectationmodel.setTeamId(teamId);
        getAllExpectationmodel.setPageNum(pageNumber);
        getAllExpectationmodel.setPageSize(pageSize);
        getAllExpectationmodel.setSearch(orgItemReference);
        getAllExpectationmodel.setStatus(null);
        if (isAdded()) {
            getAllTeamExpectationCall = RestClient.getClient().getTeamExpectations(getActivity().getIntent().getExtras().getString("accessToken"), getAllExpectationmodel);
            // requestCall holds this exact request. Each newer paged or journey request overwrites
            // the field, so the callback can tell whether it has been replaced. After
            // onDestroyView sets the field to null, the check lets a reply through.
            final Call<GetAllTeamExpectation> requestCall = getAllTeamExpectationCall;
            APIHelper.enqueueWithRetry(getAllTeamExpectationCall, 3, new Callback<GetAllTeamExpectation>() {
                @Override
                public void onResponse(Call<GetAllTeamExpectation> call, Response<GetAllTeamExpectation> response) {
                    // A reply to a request that a newer one has replaced is dropped.
                    if (getAllTeamExpectationCall != null && requestCall != getAllTeamExpectationCall)
                        return;
                    recycleViewPagination.setLoading(false);
                    if (isAdded()) {
                        if (loadMoreExpectation.getVisibility() == View.VISIBLE) {
                            loadMoreExpectation.setVisibility(View.GONE);
                        }
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.isSuccessful()) {
                        if (teamName != null)
                            headertitle.setText(teamName.toUpperCase());
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Team Expectations List", null);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction allowedAction : parentTeamAllowedActions) {
                            if (allowedAction.getActionID() == 8)
                                canAddExpectation = true;
                        }
                        // Later pages are appended to the held list; a null list is replaced and
                        // gets a new adapter. Example: page 0 returns 10 items and builds the
                        // adapter; a scroll to page 1 returns 4 items, the list grows to 14, and
                        // because 4 < 10 the pagination is marked as being on its last page.
                        if (expectations != null) {
                            expectations.addAll(response.body().getExpectations());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (adapter != null) {
                                adapter.clear();
                            }
                            expectations = (ArrayList<Expectation>) response.body().getExpectations();
                            initializeAdapter(expectations);
                            // Set after initializeAdapter because that method builds a new
                            // adapter, which would not carry the saved first item otherwise.
                            adapter.firstItem = firstItem;
                        }
                        adapter.searchQuery = orgItemReference;
                        if (response.body().getExpectations().size() < pageSize) {
                            recycleViewPagination.setLastPage(true);
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (!canAddExpectation) {
                        } else {
                        }
                        // The empty-state view shows only when the held list is empty after this
                        // reply, such as a page-0 reply with no items.
                        if (expectations != null) {
                            if (expectations.size() == 0) {
                                addNewExpectationDemoView.setVisibility(View.VISIBLE);
                            } else
                                addNewExpectationDemoView.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void onFailure(Call<GetAllTeamExpectation> call, Throwable t) {
                    // Clears the loading flag so the scroll listener is not left waiting on this
                    // request, hides both progress indicators and stops the spinner.
                    recycleViewPagination.setLoading(false);
                    if (isAdded())
                        loadMoreExpectation.setVisibility(View.GONE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
    /**
     * The whole list of a journey arrives at once, so scroll paging is switched off. This request
     * also overwrites getAllTeamExpectationCall, so a paged team reply still pending is dropped by
     * its stale-reply check. Replies are handled like the beneficiary list: non-empty lists
     * replace the held list, and empty ones only update permission, header and the empty-state
     * view.
     */
    public void getAllTeamExpectationsForJourneyWebApi() {
        recycleViewPagination.disableScrollListener();
        if(isAdded()) {
            getAllTeamExpectationCall = RestClient.getClient().getTeamExpectationsForJourney(getActivity().getIntent().getExtras().getString("accessToken"), teamId, journeyId);
            APIHelper.enqueueWithRetry(getAllTeamExpectationCall, 3, new Callback<GetAllTeamExpectation>() {
                @Override
                public void onResponse(Call<GetAllTeamExpectation> call, Response<GetAllTeamExpectation> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getExpectations().size() != 0) {
                            if (teamName != null)
                                headertitle.setText(teamName.toUpperCase());
                            if (isAdded())
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Team Expectations List", null);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            expectations = (ArrayList<Expectation>) response.body().getExpectations();
                            parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                            for (AllowedAction allowedAction : parentTeamAllowedActions) {
                                if (allowedAction.getActionID() == 8)
                                    canAddExpectation = true;
                            }
                            for (int x = 0; x < expectations.size(); x++) {
                                expectations.get(x).getUser().setUserFullName(String.format("%s %s", expectations.get(x).getUser().getUserFirstName(), expectations.get(x).getUser().getUserLastName()));
                            }
                            if (isAdded())
                                getActivity().invalidateOptionsMenu();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(expectations);
                            } else {
                                initializeAdapter(expectations);
                            }
                            addNewExpectationDemoView.setVisibility(View.GONE);
                        } else {
                            parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                            for (AllowedAction allowedAction : parentTeamAllowedActions) {
                                if (allowedAction.getActionID() == 8)
                                    canAddExpectation = true;
                            }
                            if (isAdded())
                                getActivity().invalidateOptionsMenu();
                            if (teamName != null)
                                headertitle.setText(teamName.toUpperCase());
                            addNewExpectationDemoView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
                @Override
                public void onFailure(Call<GetAllTeamExpectation> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
    /**
     * The request carries only the access token; organizationId is not sent. Replies are handled
     * like the beneficiary list, with the organization name as header.
     */
    public void getAllOrganizationExpectationsWebApi() {
        if (isAdded()){
            getAllOrganizationExpectationCall = RestClient.getClient().getOrganizationExpectations(getActivity().getIntent().getExtras().getString("accessToken"));
            APIHelper.enqueueWithRetry(getAllOrganizationExpectationCall, 3, new Callback<GetAllOrganizationExpectations>() {
                @Override
                public void onResponse(Call<GetAllOrganizationExpectations> call, Response<GetAllOrganizationExpectations> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getExpectations().size() != 0) {
                            if (organizationName != null)
                                headertitle.setText(organizationName.toUpperCase());
                            if (isAdded())
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Organization Expectations", null);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            expectations = (ArrayList<Expectation>) response.body().getExpectations();
                            parentOrganizationAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                            for (AllowedAction allowedAction : parentOrganizationAllowedActions) {
                                if (allowedAction.getActionID() == 8)
                                    canAddExpectation = true;
                            }
                            for (int x = 0; x < expectations.size(); x++) {
                                expectations.get(x).getUser().setUserFullName(String.format("%s %s", expectations.get(x).getUser().getUserFirstName(), expectations.get(x).getUser().getUserLastName()));
                            }
                            if (isAdded())
                                getActivity().invalidateOptionsMenu();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(expectations);
                            } else {
                                initializeAdapter(expectations);
                            }
                            addNewExpectationDemoView.setVisibility(View.GONE);
                        } else {
                            parentOrganizationAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                            for (AllowedAction allowedAction : parentOrganizationAllowedActions) {
                                if (allowedAction.getActionID() == 8)
                                    canAddExpectation = true;
                            }
                            if (isAdded())
                                getActivity().invalidateOptionsMenu();
                            headertitle.setText(organizationName.toUpperCase());
                            addNewExpectationDemoView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
                @Override
                public void onFailure(Call<GetAllOrganizationExpectations> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
    /**
     * A blocking dialog covers the request and is hidden on success, on an unsuccessful reply and
     * on failure; only success logs an analytics event. The held list is not changed here.
     */
    public void reOrderExpectationWebApi( ReOrderExpectation reOrderExpectationModel) {
        if (isAdded()){
            ((HomeActivity) getActivity()).showDialog();
            reOrderExpectationCall = RestClient.getClient().ReOrderExpectation(getActivity().getIntent().getExtras().getString("accessToken"), reOrderExpectationModel);
            APIHelper.enqueueWithRetry(reOrderExpectationCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort Expectations", null);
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
    }
    /**
     * Release resources
     */
    @Override
    public void onDestroyView() {
        // Only the references to the list requests are dropped; no call is cancelled here. Any
        // snackbar still showing is dismissed. Journey screens also run the back handling as their
        // view goes away.
        if(isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if (getAllBeneficiaryExpectationsCall != null)
            getAllBeneficiaryExpectationsCall = null;
        if (getAllTeamExpectationCall != null)
            getAllTeamExpectationCall = null;
        if (getAllOrganizationExpectationCall != null)
            getAllOrganizationExpectationCall = null;
        if (expectationDeletedMessage != null)
            expectationDeletedMessage.dismiss();
        if (isFromJourney)
            onBackButtonPressed();
        super.onDestroyView();
    }
    /**
     * Back navigation
     */
    public void refreshPreviousScreens() {
        // Leaves the screen only when attached and online. It untints an open search, cancels
        // pending mHandler tasks, and 5 ms later pops the back stack and clears the toolbar's
        // right image.
        if (expectationDeletedMessage != null)
            expectationDeletedMessage.dismiss();
        if (isAdded() && NetworkReceiver.getInstance().isOnline()) {
            if (isOpenedAlready)
                reverseTintSystemBars();
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        if (isOpenedAlready)
                            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                    }
                }
            }, 5);
        }
    }
    /**
     * Re-order expectations
     */
    @Override
    public void reOrderExpectation(int ExpectationId, int newOrder, int oldOrder) {
        // Called by the adapter after a drag; the expectation ID with its new and old order is
        // sent to the server as is.
        ReOrderExpectation reOrderExpectation = new ReOrderExpectation(ExpectationId, newOrder, oldOrder);
        reOrderExpectationWebApi(reOrderExpectation);
    }

    /**
     * Toolbar add button installed by initializeAdapter. It works like the floating button but
     * first checks that the fragment is attached, and it reuses the same argsToBeSent bundle.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                if (canAddExpectation) {
                    if (argsReceived.getInt("beneficiaryId") != 0) {
                        argsToBeSent.putInt("beneficiaryId", beneficiaryId);
                        argsToBeSent.putString("beneficiaryName", beneficiaryName);
                        argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                        argsToBeSent.putString("expectationLabel", expectationLabel);
                        argsToBeSent.putString("expectationsLabel", expectationsLabel);
                    } else if (argsReceived.getInt("teamId") != 0) {
                        argsToBeSent.putInt("teamId", teamId);
                        argsToBeSent.putString("teamName", teamName);
                        argsToBeSent.putString("teamOwnerName", teamOwnerName);
                        argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                        argsToBeSent.putString("expectationLabel", expectationLabel);
                        argsToBeSent.putString("expectationsLabel", expectationsLabel);
                    } else if (argsReceived.getInt("organizationId") != 0) {
                        argsToBeSent.putInt("organizationId", organizationId);
                        argsToBeSent.putString("organizationName", organizationName);
                        argsToBeSent.putString("organizationOwnerName", organizationOwnerName);
                        argsToBeSent.putInt("organizationOwnerId", organizationOwnerId);
                        argsToBeSent.putString("expectationLabel", expectationLabel);
                        argsToBeSent.putString("expectationsLabel", expectationsLabel);
                    }
                    isFromAllExpectationsScreen = true;
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddExpectationFragment(), argsToBeSent, "AddExpectation");
                } else {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };
    @Override
    public void onRefresh() {
        // The add permission is cleared so the reply can set it again. Offline, the spinner is
        // stopped, but the branches below still run.
        canAddExpectation = false;
        if (!NetworkReceiver.getInstance().isOnline())
            swipeRefreshLayout.setRefreshing(false);
        // Dropping the list makes the next team reply replace it. A group's expectations are
        // fetched again from page 0 with the group's IDs, a group list reloads its tags or
        // journeys, and an ungrouped list reloads through initializeData.
        expectations = null;
        if(isGroupedByClicked && isGrouped) {
            if(groupById == FILTER_BY_JOURNEYS) {
                getAllTeamExpectationsWebApi(true, false, 0);
            } else if(groupById == FILTER_BY_TAGS){
                getAllTeamExpectationsWebApi(false, true, 0);
            }
        } else if (isGrouped) {
            if (groupById == FILTER_BY_JOURNEYS) {
                getJourneysByTeam(teamId);
                if (searchItem != null)
                    searchItem.setVisible(false);
            } else if (groupById == FILTER_BY_TAGS) {
                getTeamTagsWebApi(teamId);
                if (searchItem != null)
                    searchItem.setVisible(false);
            }
        } else {
            initializeData();
        }
    }

    /**
     * Builds the three group-by items, applies the activity's menu font to each, and shows the
     * popup. The click listener is set after show, which is enough because clicks come later. Each
     * choice hides the empty-state view and shows the list area before it switches.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        Menu menu = popup.getMenu();
        generateGroupByMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ((HomeActivity) getActivity()).applyFontToMenuItem(item);
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                addNewExpectationDemoView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                switch (item.getItemId()) {
                    // Wishlist mode clears the grouping, marks no filter as applied, drops the
                    // list and fetches page 0 with the search item visible.
                    case FILTER_BY_WISHLIST:
                        filtrationModel.setGroupBy(FILTER_BY_WISHLIST);
                        filtrationModel.isFilterApplied = false;
                        groupByValue.setText("WishLists");
                        groupById = FILTER_BY_WISHLIST;
                        isGrouped = false;
                        expectations = null;
                        if (searchItem != null)
                            searchItem.setVisible(true);
                        getAllTeamExpectationsWebApi(false, false, 0);
                        return true;
                    // A tags or journeys choice marks a filter as applied and saves the current
                    // first item on the fragment and the adapter. It then loads the group list and
                    // hides the search item, since group lists are not searched.
                    case FILTER_BY_TAGS:
                        filtrationModel.setGroupBy(FILTER_BY_TAGS);
                        filtrationModel.isFilterApplied = true;
                        groupByValue.setText(getString(R.string.tags));
                        groupById = 1;
                        isGrouped = true;
                        if (expectations != null) {
                            firstItem = expectations.size() > 0 ? expectations.get(0) : null;
                            if (adapter != null)
                                adapter.firstItem = firstItem;
                        }
                        getTeamTagsWebApi(teamId);
                        if (searchItem != null)
                            searchItem.setVisible(false);
                        return true;
                    case FILTER_BY_JOURNEYS:
                        filtrationModel.setGroupBy(FILTER_BY_JOURNEYS);
                        filtrationModel.isFilterApplied = true;
                        groupByValue.setText("Journeys");
                        groupById = 2;
                        getJourneysByTeam(teamId);
                        isGrouped = true;
                        if (expectations != null) {
                            firstItem = expectations.size() > 0 ? expectations.get(0) : null;
                            if (adapter != null)
                                adapter.firstItem = firstItem;
                        }
                        if (searchItem != null)
                            searchItem.setVisible(false);
                        return true;
                }
                return false;
            }
        });
    }
    /**
     * groupLable and groupId are parallel arrays: item x gets label groupLable[x] and ID
     * groupId[x], so the popup's item IDs are the group constants. index always equals x.
     */
    private Menu generateGroupByMenu(Menu menu) {
        String[] groupLable = {"WishLists", getString(R.string.tags), "Journeys"};
        int[] groupId = {FILTER_BY_WISHLIST,FILTER_BY_TAGS, FILTER_BY_JOURNEYS};
        int index = 0;
        for (int x = 0; x < groupLable.length; x++) {
            String label = groupLable[x];
            menu.add(Menu.NONE, groupId[index], Menu.NONE, label);
            index++;
        }
        return menu;
    }
    /**
     * The wishlist and default cases both reset paging, drop the list and fetch page 0; only the
     * wishlist case also clears the journey and grouping flags. The tags and journeys cases only
     * load their group list and keep the grouping flags as they are.
     */
    private void setupGroupByDefaultLable(int groupById) {
        switch (groupById) {
            case FILTER_BY_WISHLIST:
                groupByValue.setText("Wishlists");
                recycleViewPagination.resetState();
                isFromJourney = false;
                isGroupedByClicked = false;
                isGrouped = false;
                expectations = null;
                getAllTeamExpectationsWebApi(false, false, 0);
                break;
            case FILTER_BY_TAGS:
                groupByValue.setText(getString(R.string.tags));
                getTeamTagsWebApi(teamId);
                break;
            case FILTER_BY_JOURNEYS:
                groupByValue.setText("Journeys");
                getJourneysByTeam(teamId);
                break;
            default:
                groupByValue.setText("Wishlists");
                recycleViewPagination.resetState();
                expectations = null;
                getAllTeamExpectationsWebApi(false, false, 0);
                break;
        }
    }
    /**
     * Scroll paging is switched off because a journey list is not paged; the toolbar's right
     * button is hidden and the blocking dialog shown. The team's journeys are requested with the
     * filter's journey and tag IDs as strings. When attached, the reply's body becomes a journey
     * adapter on the RecyclerView in place of the drag-wrapped expectations adapter, while the
     * adapter field keeps pointing at the expectations adapter.
     */
    private void getJourneysByTeam(int teamId) {
        recycleViewPagination.disableScrollListener();
        addNewExpectationDemoView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().getJourneysByProject(getActivity().getIntent().getExtras().getString("accessToken"), teamId, filtrationModel.getJourneysIdsAsString(), filtrationModel.getTagIdsAsString()).enqueue(new Callback<ArrayList<Journey>>() {
            @Override
            public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
                if (isAdded()) {
                    ArrayList<Journey> journeyes = response.body();
                    filterWishlistByJourneysAdapters = new FilterWishlistByJourneysAdapters(journeyes, 1, getActivity());
                    recyclerView.setAdapter(filterWishlistByJourneysAdapters);
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }
    /**
     * Scroll paging is switched off, and the blocking dialog is shown unless a pull-to-refresh
     * spinner is running. The team's tags are requested with the filter model's tags and journey
     * IDs. A successful reply installs a tag adapter on the RecyclerView. That adapter is a local
     * variable that hides the field of the same name, so the field still holds the expectations
     * adapter.
     */
    private void getTeamTagsWebApi(int teamId) {
        recycleViewPagination.disableScrollListener();
        addNewExpectationDemoView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if (!swipeRefreshLayout.isRefreshing())
            ((HomeActivity) getActivity()).showDialog();
        getTeamTagsCall = RestClient.getClient().getTeamTags(getActivity().getIntent().getExtras().getString("accessToken"), teamId, filtrationModel.getTags(), filtrationModel.getJourneysIds());
        APIHelper.enqueueWithRetry(getTeamTagsCall, 3, new Callback<ArrayList<Tag>>() {
            @Override
            public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                    ArrayList<Tag> tags = response.body();
                    FilterWishlistByProjectTagsAdapter adapter = new FilterWishlistByProjectTagsAdapter(tags, getActivity().getSupportFragmentManager(), 1);
                    recyclerView.setAdapter(adapter);
                }
                if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }
}
