/*
 * Runs an organization search screen inside HomeActivity's toolbar, in one of four modes chosen
 * once from the fragment arguments: plain paged search, picking a team for a shortcut link,
 * picking a new parent for a move, or picking a rollup entity. onCreateOptionsMenu wires the
 * SearchView; keystrokes go through searchResults, which waits 500 ms on mHandler and then calls
 * searchOrgItems, which issues the mode's REST call and builds or extends the adapter. Selections
 * come back through the adapters' callback interfaces and lead to CreateShortCutLinkWebApi,
 * MoveFunctionWebApi or CanMakeRollUp. tintSystemBars and reverseTintSystemBars animate the bar
 * colours on entry and exit. mHandler is shared by the debounce, the tint delay and back
 * navigation, so clearing it in one place drops the others' pending runnables.
 */
package activites;

import adapters.SearchOrganizationItemsAdapter;
import adapters.SearchRollUpAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.OrgItem;
import pojo.RollupModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomButton;
import uicomponents.CustomToast;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;

/**
 * Implements both adapters' callback interfaces, which share the name
 * OnFunctionSelectionForLinkAndMove. That is why there are two overloads each of
 * onFunctionItemSelectionLink and onFunctionItemSelectionMove: one set takes an OrgItem and one
 * takes RollupModel data.
 */
public class OrganizationItemSelectionFragment extends Fragment implements MenuItemCompat.OnActionExpandListener, SearchOrganizationItemsAdapter.OnFunctionSelectionForLinkAndMove, SearchRollUpAdapter.OnFunctionSelectionForLinkAndMove {

    /**
     * Mutually exclusive placeholder layouts: noMatchesFound appears after an empty result,
     * noInternetConnectionLayout when searchResults finds the device offline, and noSearchLayout
     * in plain mode before any search has run.
     */
    public RelativeLayout noMatchesFound, noInternetConnectionLayout,
            noSearchLayout;
    public SearchView searchView;
    public RecyclerView searchRecyclerView;
    /**
     * Created on the first inflate in onCreateView. Every runnable in this class is posted here,
     * and each removeCallbacksAndMessages(null) call drops all of them, not only its own.
     */
    Handler mHandler;
    /**
     * view holds the inflated root, cached so that a return from the back stack reuses the
     * existing hierarchy and its state instead of inflating again.
     */
    View view, search_plate;
    SearchRollUpAdapter searchRollUpAdapter;
    SearchOrganizationItemsAdapter adapter;
    ImageView search_close_btn, searchNote, searchMagIcon;
    MenuItem searchItem;
    TextView searchText;
    CardView toolbarCardView;
    CustomButton retryButton;
    private ProgressBar progressBar;
    private ProgressBar progressbarLoadMore;
    /**
     * Serves both as the pagination threshold and as the pageSize sent to the server. A page
     * shorter than this marks the last page.
     */
    private final int PAGE_SIZE = 10;
    Activity parentActivity;
    /**
     * isClosedAlready is set by onBackButtonPressed so that the focus loss caused by leaving does
     * not trigger back navigation a second time.
     */
    private boolean isEmpty = false, isClosedAlready = false;
    /**
     * null means the next successful response starts a new list and adapter; non-null means later
     * pages are appended to this same list, which the adapter also holds.
     */
    ArrayList<OrgItem> organizationItems;
    ArrayList<RollupModel> searchedRoulup;
    private Window window;
    /**
     * The search call currently in flight. It is cancelled before any replacement, and the
     * response callback checks it so that results from an abandoned search are dropped.
     */
    Call<List<OrgItem>> getSearchOrgItems = null;
    Call<ArrayList<RollupModel>> getRollUpEntites = null;
    /**
     * Also reused by CanMakeRollUp for its own request.
     */
    Call<ResponseBody> createShortCutLinkFunction = null;
    Call<ResponseBody> moveFunction = null;
    RecycleViewPagination recycleViewPagination = new RecycleViewPagination(PAGE_SIZE, 0);
    boolean canAdd = false;
    /**
     * The last query text. null means nothing has been typed or the search was closed; it decides
     * what the close button and the keyboard action do.
     */
    private String orgItemReference = null;
    /**
     * At most one flag is set, and only in onCreateView from the "ItemType" argument. When all
     * three are false, the screen is in plain paged search mode.
     */
    boolean isSearchForLinkFunction = false, isSearchForMoveFunction = false, isSearchForRollUpFunction = false;
    /**
     * Nullable on purpose. CreateShortcut receives beneficiaryId and teamId with exactly one of
     * them null; Id is the item being moved, parentType is the chosen target's type, and entityId
     * and entityType drive the rollup query.
     */
    Integer beneficiaryId = null, teamId = null, Id = null, parentType = null, entityId = null, entityType = null;
    /**
     * Zero means "not set". MoveFunctionWebApi compares both against the chosen target to block a
     * move under the current parent.
     */
    int parentTeamId, parentBeneficiaryId;
    private String functionLabel, beneficiaryLabel;

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public OrganizationItemSelectionFragment() {
    }

    /**
     * Returns an instance with no arguments. The caller must call setArguments before the fragment
     * is shown; otherwise the screen opens in plain search mode.
     */
    public static OrganizationItemSelectionFragment newInstance() {
        return new OrganizationItemSelectionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On the first call, inflates the layout, reads the mode from the arguments and builds the
     * list; later calls reuse the cached view. Either way it hides the host dialog, re-enables the
     * options menu and reinstalls the toolbar back listener, because the toolbar belongs to the
     * activity and other screens may have replaced that listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_organization_item_selection, container, false);

            final Bundle bundle = getArguments();
            if (bundle != null) {
                functionLabel = bundle.getString("functionLabel");
                beneficiaryLabel = bundle.getString("beneficiaryLabel");
                // When arguments exist, they must contain "ItemType". Its value selects one of the
                // three picker modes, and any other value leaves the screen in plain search mode.
                if (bundle.getString("ItemType").equals("isSearchForLinkFunction")) {
                    // getInt returns 0 for a missing key, so 0 means "no beneficiary". In that
                    // case teamId is read instead, and it may itself be 0.
                    if (bundle.getInt("beneficaryId") != 0) {
                        this.beneficiaryId = bundle.getInt("beneficaryId");
                        this.teamId = null;
                    } else {
                        this.teamId = bundle.getInt("teamId");
                        this.beneficiaryId = null;
                    }
                    isSearchForLinkFunction = true;
                } else if (bundle.getString("ItemType").equals("isSearchForMoveFunction")) {

                    // A teamId of 0 leaves Id null.
                    if (bundle.getInt("teamId") != 0) {
                        this.Id = bundle.getInt("teamId");
                    }

                    // A non-zero parentTeamId takes precedence; only otherwise is
                    // parentBeneficiaryId read, and it is 0 when absent.
                    if (bundle.getInt("parentTeamId") != 0) {
                        this.parentTeamId = bundle.getInt("parentTeamId");
                    } else {
                        this.parentBeneficiaryId = bundle.getInt("parentBeneficiaryId");
                    }
                    isSearchForMoveFunction = true;
                } else if (bundle.getString("ItemType").equals("isSearchForRollUp")) {
                    // An EntityId of 0 leaves entityId null. For EntityType, -1 is the value that
                    // leaves entityType null; a missing key reads as 0, so entityType becomes 0.
                    if (bundle.getInt("EntityId") != 0) {
                        this.entityId = bundle.getInt("EntityId");
                    }
                    if (bundle.getInt("EntityType") != -1) {
                        this.entityType = bundle.getInt("EntityType");
                    }
                    isSearchForRollUpFunction = true;
                }
            }
            searchNote = view.findViewById(R.id.search_icon);
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            // parentActivity was stored in onAttach(Activity), which runs before this method.
            toolbarCardView = parentActivity.findViewById(R.id.toolbar_card_view);

            mHandler = new Handler();
            retryButton = view.findViewById(R.id.retryButton);
            // dialogClickListener is a field initializer, so it already exists when it is attached
            // here.
            retryButton.setOnClickListener(dialogClickListener);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
            // Required so that onCreateOptionsMenu runs; that method builds the whole SearchView
            // UI.
            setHasOptionsMenu(true);


            progressBar = view.findViewById(R.id.progressbar);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            noInternetConnectionLayout = view.findViewById(R.id.no_internet_connection_view);
            noMatchesFound = view.findViewById(R.id.no_match_view);
            noSearchLayout = view.findViewById(R.id.no_search_layout);
            progressbarLoadMore = view.findViewById(R.id.progressbarLoadMore);

            // Tapping the empty-state placeholder only dismisses the keyboard.
            noSearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            });

            searchRecyclerView = view.findViewById(R.id.organization_chart_search_recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
            searchRecyclerView.setLayoutManager(linearLayoutManager);

            // Only a downward scroll (dy > 0) hides the keyboard; an upward scroll leaves it open.
            searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    }
                }
            });

            // The listener reports the next page number. Link and move searches are not paged, so
            // their loads are ignored here.
            recycleViewPagination.attachPagination(searchRecyclerView, PAGE_SIZE, new RecycleViewPagination.PaginationListener() {
                @Override
                public void onLoad(int page) {
                    if (!isSearchForLinkFunction && !isSearchForMoveFunction) {
                        searchOrgItems(orgItemReference, page);
                    }
                }
            });


            // Picker modes fetch at once with a single space as the query, so the user sees
            // candidates before typing. Plain mode waits for input and shows the placeholder.
            if (isSearchForLinkFunction || isSearchForMoveFunction || isSearchForRollUpFunction) {
                searchOrgItems(" ", 0);
            } else {
                noSearchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            setHasOptionsMenu(true);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }

        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Caches the activity and its window. reverseTintSystemBars writes the status bar colour
     * through this cached window.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
        this.window = parentActivity.getWindow();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceSate) {
        super.onSaveInstanceState(savedInstanceSate);

    }

    /**
     * Runs each time the options menu is built. It configures the SearchView's internal views,
     * applies the search colours, restores the last query and then attaches the listeners that
     * drive searching.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        System.out.println("onCreateOptionsMenu");
        parentActivity.getMenuInflater().inflate(R.menu.menu_organization_chart, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // The query text field is an internal child of SearchView, found by id in a library's
        // resources.
        searchText = (TextView) searchView.findViewById(com.valrelia.R.id.search_src_text);

        // Layout direction is only available from API 17. RTL layouts get an Arabic font and all
        // other layouts get a Latin one; older devices always get the Latin font.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (parentActivity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                Typeface custom_font = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/NotoKufiArabic-Regular.ttf");
                searchText.setTypeface(custom_font);

            } else {
                Typeface custom_font = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
                searchText.setTypeface(custom_font);
            }
        } else {
            Typeface custom_font = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
            searchText.setTypeface(custom_font);
        }


        // When no query has been typed, the keyboard action resets the list, cancels any search
        // and fetches all candidates with " " at page 0. Otherwise it only hides the keyboard.
        // Returning false leaves the action unconsumed.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                System.out.println("setOnEditorActionListener");

                if (orgItemReference == null) {
                    organizationItems = null;
                    if (getSearchOrgItems != null) {
                        getSearchOrgItems.cancel();
                    }
                    searchOrgItems(" ", 0);
                } else {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
                return false;
            }
        });

        // Picks the note background that matches the layout direction; searchNote was found in
        // onCreateView.
        if (isAdded() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                searchNote.setBackgroundResource(R.drawable.search_note_bg_ar);
            } else {
                searchNote.setBackgroundResource(R.drawable.search_note_bg);
            }
        }
        // Hides the magnifier and lifts the width cap so that the field can span the whole
        // toolbar.
        searchMagIcon = searchView.findViewById(com.valrelia.R.id.search_mag_icon);
        searchMagIcon.setVisibility(View.GONE);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView.findViewById(com.valrelia.R.id.search_plate);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so this shifts the plate 9 px to the left while keeping its
        // other margins.
        params.setMargins(-9, params.topMargin, params.rightMargin, params.bottomMargin);
        search_plate.setLayoutParams(params);
        search_plate.requestLayout();
        search_close_btn = searchView.findViewById(com.valrelia.R.id.search_close_btn);
        // With a query, the button only clears the text and hides itself. Clearing fires
        // onQueryTextChange with an empty string, which stores "" and schedules a fresh search.
        // Without a query, a focused field closes the screen only when the list is hidden, and an
        // unfocused field pops the screen directly.
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgItemReference != null) {
                    orgItemReference = null;
                    searchText.setText(null);
                    search_close_btn.setVisibility(View.GONE);
                } else {
                    if (searchView.hasFocus()) {
                        if (searchRecyclerView.getVisibility() == View.GONE) {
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

        // The listeners set below are not attached yet, so setQuery here restores the earlier text
        // without starting a search through them.
        tintSystemBars();
        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
        searchItem.expandActionView();
        searchView.setQuery(orgItemReference, true);
        searchView.setIconified(false);
        // The close button is shown only for a restored query that is not empty.
        search_close_btn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orgItemReference)) {
            search_close_btn.setVisibility(View.VISIBLE);
        }
        if (searchView != null) {
            // Reopening from the icon hides the spinner, shows the placeholder and plays the entry
            // colour and reveal animations again.
            searchView.setOnSearchClickListener(view -> {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (noSearchLayout != null) {
                    noSearchLayout.setVisibility(View.VISIBLE);
                    noSearchLayout.setClickable(true);
                }
                tintSystemBars();
                animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
            });
        }


        // Forgets the query; returning false lets SearchView carry out its own close.
        searchView.setOnCloseListener(() -> {
            orgItemReference = null;
            return false;
        });


        // Losing focus closes the screen only when no query is present and onBackButtonPressed has
        // not already started closing it.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (orgItemReference != null) {
                    return;
                } else if (isClosedAlready) {
                    return;
                }

                System.out.println("setOnQueryTextFocusChangeListener");

                onBackButtonPressed();
            }
        });

        // Both submit and each keystroke reset the list and go through searchResults, whose
        // debounce turns rapid typing into a single request.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                organizationItems = null;
                orgItemReference = query;
                searchResults(orgItemReference);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("onQueryTextChange");
                isEmpty = false;
                organizationItems = null;
                orgItemReference = newText;
                searchResults(newText);
                return false;
            }


        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Offline, it hides the list and spinner and shows the no-connection layout. Online, it
     * cancels the search in flight, clears every pending mHandler runnable and schedules one run
     * 500 ms later. For example, typing "a", "ab", "abc" within half a second fetches only "abc".
     * Rollup mode filters the loaded list locally through the adapter instead of calling the
     * server.
     */
    private void searchResults(String orgItemReference) {
        // The parameter hides the field of the same name; this final copy is what the delayed
        // runnable captures.
        final String itemName = orgItemReference;

        if (NetworkReceiver.getInstance().isOnline()) {
            if (noInternetConnectionLayout.getVisibility() == View.VISIBLE) {
                noInternetConnectionLayout.setVisibility(View.GONE);
            }

            organizationItems = null;
            if (getSearchOrgItems != null) {
                getSearchOrgItems.cancel();
            }
            // Debounce: only search after typing pauses
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!isSearchForRollUpFunction) {
                        searchOrgItems(itemName, 0);
                    } else {
                        // Before the first rollup response arrives there is no adapter yet, so the
                        // typed text is ignored.
                        if (searchRollUpAdapter != null) {
                            searchRollUpAdapter.filter(itemName);
                        }
                    }
                }
            }, 500);

        } else {

            // The spinner is hidden in both branches so that none stays visible next to the
            // offline message.
            if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                searchRecyclerView.setVisibility(View.GONE);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            if (noInternetConnectionLayout.getVisibility() == View.GONE) {
                noInternetConnectionLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds the request for the current mode, shows the spinner and enqueues it through
     * APIHelper.enqueueWithRetry with 3 as its count argument. Page 0 starts a fresh search; a
     * higher page appends to the existing list. Rollup responses build a SearchRollUpAdapter, and
     * all other responses build or extend a SearchOrganizationItemsAdapter.
     */
    private void searchOrgItems(String orgItemName, final int pageNumber) {
        final String itemName = orgItemName;

        // Besides cancelling the old call, this clears RestClient's static garnoRixWebApiInterface
        // before getClient() is called below.
        if (getSearchOrgItems != null) {
            getSearchOrgItems.cancel();
            getSearchOrgItems = null;
            RestClient.garnoRixWebApiInterface = null;
        }

        // Page 0 starts a new search, so the pagination state and both result lists are reset.
        if (pageNumber == 0) {
            recycleViewPagination.resetState();
            organizationItems = null;
            searchedRoulup = null;
        }

        // Link searches send only the name under the key "teamName", with no paging fields.
        if (isSearchForLinkFunction) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("teamName", itemName);
            if (isAdded()) {
                ((HomeActivity) getActivity()).getMixPanelAPI().track("Search Teams", null);
            }
            // The access token comes from the hosting activity's launch intent extras under
            // "accessToken".
            getSearchOrgItems = RestClient.getClient().searchOrganizationTeams(parentActivity.getIntent().getExtras().getString("accessToken"), body);
        } else if (isSearchForMoveFunction) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("itemName", itemName);
            if (isAdded()) {
                ((HomeActivity) getActivity()).getMixPanelAPI().track("Search Teams", null);
            }
            getSearchOrgItems = RestClient.getClient().searchOrganizationMoveItems(parentActivity.getIntent().getExtras().getString("accessToken"), body);
        } else if (isSearchForRollUpFunction) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).getMixPanelAPI().track("Search Teams", null);
            }
            // An entityId of -1 is sent as 0; any other value is sent as it is.
            if (entityId == -1) {
                getRollUpEntites = RestClient.getClient().GetToSelectForRollup(parentActivity.getIntent().getExtras().getString("accessToken"), 0, entityType);

            } else {
                getRollUpEntites = RestClient.getClient().GetToSelectForRollup(parentActivity.getIntent().getExtras().getString("accessToken"), entityId, entityType);

            }
        } else {

            // Marking pagination as loading before the request stops the scroll listener from
            // asking for the same page again. For page 2 the body carries pageNum 2 and pageSize
            // 10.
            recycleViewPagination.setLoading(true);
            HashMap<String, Object> body = new HashMap<>();
            body.put("itemName", itemName);
            body.put("pageNum", pageNumber);
            body.put("pageSize", PAGE_SIZE);
            if (isAdded()) {
                ((HomeActivity) getActivity()).getMixPanelAPI().track("Search Organization", null);
            }
            getSearchOrgItems = RestClient.getClient().searchOrganizationItems(parentActivity.getIntent().getExtras().getString("accessToken"), body);
        }

        if (noSearchLayout.getVisibility() == View.VISIBLE) {
            noSearchLayout.setVisibility(View.GONE);
        }

        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (isSearchForRollUpFunction) {
            // Rollup results replace the list in full; there is no paging in this branch.
            APIHelper.enqueueWithRetry(getRollUpEntites, 3, new Callback<ArrayList<RollupModel>>() {
                @Override
                public void onResponse(Call<ArrayList<RollupModel>> call, Response<ArrayList<RollupModel>> response) {
                    // A response for a cancelled rollup call is ignored.
                    if (!getRollUpEntites.isCanceled()) {

                        if (response.isSuccessful()) {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (response.body().size() > 0) {

                                if (noSearchLayout.getVisibility() == View.VISIBLE) {
                                    noSearchLayout.setVisibility(View.GONE);
                                }
                                if (noMatchesFound.getVisibility() == View.VISIBLE) {
                                    noMatchesFound.setVisibility(View.GONE);
                                }
                                if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                                    searchRecyclerView.setVisibility(View.VISIBLE);
                                }

                                initializeAdapteForRollUp(response.body());
                            } else {

                                if (noSearchLayout.getVisibility() == View.VISIBLE) {
                                    noSearchLayout.setVisibility(View.GONE);
                                }

                                // The guard makes the switch to "no matches" happen once; if that
                                // layout is already visible, nothing changes.
                                if (noMatchesFound.getVisibility() == View.GONE) {
                                    searchRecyclerView.setAdapter(null);
                                    searchRecyclerView.setVisibility(View.GONE);
                                    noMatchesFound.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<RollupModel>> call, Throwable t) {
                    // A cancelled call also reports failure, so it is excluded to avoid a false
                    // network error dialog.
                    if (isAdded() && !call.isCanceled()) {
                        progressBar.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    }
                }
            });
        } else {
            // Later pages show the small bottom spinner rather than the full-screen one.
            if (pageNumber > 0) {
                progressbarLoadMore.setVisibility(View.VISIBLE);
            }
            APIHelper.enqueueWithRetry(getSearchOrgItems, 3, new Callback<List<OrgItem>>() {
                @Override
                public void onResponse(Call<List<OrgItem>> call, Response<List<OrgItem>> response) {
                    // Clears the loading state first, whatever the outcome, so that the next page
                    // can be requested.
                    if (isAdded()) {
                        progressbarLoadMore.setVisibility(View.GONE);
                        recycleViewPagination.setLoading(false);
                    }

                    // A page-0 response always builds a new adapter, even if an older search had
                    // appended pages.
                    if (pageNumber == 0) {
                        organizationItems = null;
                    }

                    // The response is dropped when the call held in getSearchOrgItems has been
                    // cancelled, for example by back navigation.
                    if (!getSearchOrgItems.isCanceled()) {
                        if (response.isSuccessful()) {
                            if (isAdded()) {
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (organizationItems == null) {
                                    organizationItems = (ArrayList<OrgItem>) response.body();

                                    // The mode flags map onto the adapter's (isMoveSearch,
                                    // isLinkSearch) arguments; plain mode passes false for both.
                                    if (isSearchForLinkFunction) {
                                        initializeAdapter(false, true, organizationItems, itemName);
                                    } else if (isSearchForMoveFunction) {
                                        initializeAdapter(true, false, organizationItems, itemName);
                                    } else {
                                        initializeAdapter(false, false, organizationItems, itemName);
                                    }
                                } else {
                                    // The adapter holds this same list, so appending and calling
                                    // notifyDataSetChanged shows the new page.
                                    organizationItems.addAll(response.body());
                                    adapter.notifyDataSetChanged();
                                }

                                // The check uses the accumulated list, so an empty later page does
                                // not switch to "no matches".
                                if (organizationItems.size() > 0) {
                                    if (noSearchLayout.getVisibility() == View.VISIBLE) {
                                        noSearchLayout.setVisibility(View.GONE);
                                    }
                                    if (noMatchesFound.getVisibility() == View.VISIBLE) {
                                        noMatchesFound.setVisibility(View.GONE);
                                    }
                                    if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                                        searchRecyclerView.setVisibility(View.VISIBLE);
                                    }
                                } else {

                                    if (noSearchLayout.getVisibility() == View.VISIBLE) {
                                        noSearchLayout.setVisibility(View.GONE);
                                    }

                                    if (noMatchesFound.getVisibility() == View.GONE) {
                                        searchRecyclerView.setAdapter(null);
                                        searchRecyclerView.setVisibility(View.GONE);
                                        noMatchesFound.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // A short page ends pagination. For example, 7 items against a
                            // PAGE_SIZE of 10 means no further onLoad calls.
                            if (response.body().size() < PAGE_SIZE) {
                                recycleViewPagination.setLastPage(true);
                            }
                        }


                    }
                }

                @Override
                public void onFailure(Call<List<OrgItem>> call, Throwable t) {
                    if (isAdded() && !call.isCanceled()) {
                        progressbarLoadMore.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        recycleViewPagination.setLoading(false);
                        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    }
                }
            });

        }

    }

    /**
     * Creates a new adapter for each first page, passing the mode booleans, the list, the query
     * and this fragment twice. It is skipped when the fragment has no context.
     */
    private void initializeAdapter(boolean isMoveSearch, boolean isLinkSearch, ArrayList<OrgItem> organizationItems, String itemName) {
        if (getContext() != null) {
            searchRecyclerView.setVisibility(View.VISIBLE);
            adapter = new SearchOrganizationItemsAdapter(isMoveSearch, isLinkSearch, organizationItems, parentActivity, itemName, this, this);
            searchRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Same as initializeAdapter but for rollup entities; it also adds a thin divider decoration to
     * the list.
     */
    private void initializeAdapteForRollUp(ArrayList<RollupModel> organizationItems) {
        if (getContext() != null) {
            searchRecyclerView.setVisibility(View.VISIBLE);
            searchRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), true));
            searchRollUpAdapter = new SearchRollUpAdapter(entityId, entityType, organizationItems, parentActivity, this, this);
            searchRecyclerView.setAdapter(searchRollUpAdapter);
        }
    }

    /**
     * Plays a circular reveal from radius 0 to the larger side of the view, centred on the
     * vertical middle of the left edge (isGoneAnimation) or of the right edge. For a toolbar with
     * left 0, right 1080, top 0, bottom 168 and width 1080, the reveal starts at (1080, 84) with
     * radius 1080. Below API 21 nothing plays.
     */
    private void animateRevealShow(View viewRoot, Boolean isGoneAnimation) {
        int cx, cy;
        if (isGoneAnimation) {
            cx = viewRoot.getLeft();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        } else {
            cx = viewRoot.getRight();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        }
        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        }
        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }

    }

    /**
     * Assumes the host activity is a HomeActivity.
     */
    private ActionBar getActionBar() {
        AppCompatActivity appCompatActivity = (HomeActivity) parentActivity;
        return appCompatActivity.getSupportActionBar();
    }

    /**
     * Switches the toolbar to the search look: search colours and hint, both drawers locked
     * closed, a grey back icon and the slide menu hidden. It then animates over 500 ms the status
     * bar from colorPrimary to BDBDBD and the action bar from colorPrimaryDark to white. The card
     * turns white after 500 ms through mHandler, so a clear of mHandler within that time cancels
     * that step.
     */
    public void tintSystemBars() {
        if (getResources() != null) {
            toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.colorPrimary));
            search_plate.setBackgroundColor(Color.TRANSPARENT);
            searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
            searchText.setTextColor(Color.parseColor("#000000"));
            searchText.setHint(getString(R.string.Search));
            ((HomeActivity) parentActivity).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
            ((HomeActivity) getActivity()).getSlideMenu().setVisibility(View.GONE);
            final int statusBarColor = getResources().getColor(com.valrelia.R.color.colorPrimary);
            final int toolbarColor = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            final int transparentColor = getResources().getColor(R.color.BDBDBD);
            final int darkTransparentColor = getResources().getColor(com.valrelia.R.color.white);

            final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {

                    // The animated fraction runs from 0 to 1 and feeds blendColors as the share of
                    // the end colour.
                    float factor = animator.getAnimatedFraction();

                    int colorUpdate = blendColors(statusBarColor, transparentColor, factor);
                    // Setting the status bar colour requires API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && parentActivity != null) {
                        parentActivity.getWindow().setStatusBarColor(colorUpdate);
                    }

                    int appbarColorUpdate = blendColors(toolbarColor, darkTransparentColor, factor);
                    ColorDrawable colorDrawable = new ColorDrawable(appbarColorUpdate);
                    getActionBar().setBackgroundDrawable(colorDrawable);
                }
            });
            colorAnimation.setDuration(500).start();

            // Runs after the 500 ms colour animation ends, and only while the fragment is still
            // attached.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.white));
                    }
                }
            }, 500);

        }

    }

    /**
     * Restores the normal toolbar look. It clears every pending mHandler runnable, posts a 500 ms
     * task that cancels the search and hides the spinner, makes the back icon white and the bar
     * white at once, and then animates the status bar from BDBDBD to colorPrimaryDark and the bar
     * from white to colorPrimary over 500 ms.
     */
    public void reverseTintSystemBars() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getSearchOrgItems != null) {
                    getSearchOrgItems.cancel();
                }
                if (progressBar != null) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }, 500);
        if (parentActivity.getResources() != null) {
            if (isAdded() && parentActivity != null) {
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) parentActivity).getDrawableCustom(R.drawable.ic_back));
                ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                ((HomeActivity) getActivity()).getSlideMenu().setVisibility(View.GONE);
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                getActionBar().setBackgroundDrawable(colorDrawable);
                final int statusBarColor = getResources().getColor(R.color.BDBDBD);

                final int toolbarColor = getResources().getColor(com.valrelia.R.color.white);
                final int transparentColor = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
                final int darkTransparentColor = getResources().getColor(com.valrelia.R.color.colorPrimary);

                final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {

                        float factor = animator.getAnimatedFraction();

                        int colorUpdate = blendColors(statusBarColor, transparentColor, factor);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            window.setStatusBarColor(colorUpdate);
                        }

                        int appbarColorUpdate = blendColors(toolbarColor, darkTransparentColor, factor);
                        ColorDrawable colorDrawable = new ColorDrawable(appbarColorUpdate);
                        getActionBar().setBackgroundDrawable(colorDrawable);
                    }
                });
                colorAnimation.setDuration(500).start();
            }
        }
    }

    /**
     * Mixes each RGB channel linearly: ratio 0 gives color1 and ratio 1 gives color2. Alpha is
     * dropped and the result is opaque. Blending black and white at 0.5 gives 127.5 per channel,
     * truncated to 127, which is 0x7F7F7F.
     */
    private int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color2) * ratio) + (Color.red(color1) * inverseRatio);
        float g = (Color.green(color2) * ratio) + (Color.green(color1) * inverseRatio);
        float b = (Color.blue(color2) * ratio) + (Color.blue(color1) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        return false;
    }

    /**
     * The retry action clears the list and searches again with the current query, going through
     * the online check and the debounce.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            organizationItems = null;
            searchResults(orgItemReference);
        }
    };

    /**
     * Marks the screen as closing, cancels the search and restores the colours. Clearing mHandler
     * after reverseTintSystemBars also drops the delayed cancel it posted, which is why the search
     * is cancelled directly above. The back stack is popped and the toolbar revealed from the left
     * 5 ms later.
     */
    public void onBackButtonPressed() {
        isClosedAlready = true;
        if (getSearchOrgItems != null) {
            getSearchOrgItems.cancel();
        }
        reverseTintSystemBars();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                }
            }
        }, 5);
    }

    /**
     * Creates a shortcut for the chosen id, sending beneficiaryId and teamId, of which exactly one
     * is null. On success it closes the screen and sets HomeActivity's static
     * isFromCreateShortCutlink. Any other response shows the "already created" toast formatted
     * with functionLabel.
     */
    public void CreateShortCutLinkWebApi(int id) {
        createShortCutLinkFunction = RestClient.getClient().CreateShortcut(getActivity().getIntent().getExtras().getString("accessToken"), id, beneficiaryId, teamId);
        APIHelper.enqueueWithRetry(createShortCutLinkFunction, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Shortcut", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                        // The static flag is set after popBackStack is requested; popBackStack is
                        // asynchronous, so the flag is in place before the pop runs.
                        HomeActivity.isFromCreateShortCutlink = true;
                    }
                } else {
                    try {
                        if (isAdded()) {
                            CustomToast.showToast(getActivity().getApplicationContext(), String.format(getActivity().getString(R.string.is_already_created), functionLabel));
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } catch (Exception e) {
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

    /**
     * Asks the server whether the two entities may form a rollup. On success it closes the screen
     * and, when canAdda is true, adds rollupModel to RollUpTypeListFragment's static list. A
     * rejection shows ActionCannotSelect, and a transport failure shows ActionUnAuthorizedDialog.
     */
    public void CanMakeRollUp(int firstId, int FirstType, int SecondId, int SecondType, boolean canAdda, RollupModel rollupModel) {
        createShortCutLinkFunction = RestClient.getClient().CanMakeRollUp(getActivity().getIntent().getExtras().getString("accessToken"), firstId, FirstType, SecondId, SecondType);
        APIHelper.enqueueWithRetry(createShortCutLinkFunction, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        reverseTintSystemBars();
                        // onBackButtonPressed calls reverseTintSystemBars again itself and pops
                        // the back stack only after 5 ms, so the list update below happens before
                        // the pop.
                        onBackButtonPressed();
                        if (canAdda) {
                            RollUpTypeListFragment.rollupModels.add(rollupModel);
                        }

                    }
                } else {
                    try {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                            ((HomeActivity) getActivity()).ActionCannotSelect();
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    ((HomeActivity) getActivity()).ActionUnAuthorizedDialog();
                }
            }
        });
    }

    /**
     * Shows the progress dialog, refuses a target equal to the current parent or to the item
     * itself, and otherwise sends the move. For example, with parentTeamId 12 and targetId 12 the
     * move is refused with the "cannot move under same" toast, and no request is made.
     */
    public void MoveFunctionWebApi(int targetId) {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        // An item cannot be moved under its current parent or under itself
        boolean notAllowed = ((parentBeneficiaryId != 0) && (parentBeneficiaryId == targetId));
        notAllowed = (parentTeamId != 0 && parentTeamId == targetId) || notAllowed;
        notAllowed = (Id == targetId) || notAllowed;
        if (notAllowed) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            // The toast names the beneficiary label when the current parent is a beneficiary, and
            // the function label otherwise.
            if (parentBeneficiaryId != 0) {
                CustomToast.showToast(getActivity().getBaseContext(), String.format(getActivity().getString(R.string.you_cannot_move_under_same), beneficiaryLabel));
            } else {
                CustomToast.showToast(getActivity().getBaseContext(), String.format(getActivity().getString(R.string.you_cannot_move_under_same), functionLabel));
            }
            return;
        }
        // parentType is the type of the chosen target, stored by onFunctionItemSelectionMove just
        // before this call.
        moveFunction = RestClient.getClient().MoveFunction(getActivity().getIntent().getExtras().getString("accessToken"), Id, targetId, parentType);
        APIHelper.enqueueWithRetry(moveFunction, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    // Set even if the fragment has already been detached, so the organization
                    // chart learns of the move.
                    HomeActivity.isOrgChartUpdated = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        reverseTintSystemBars();
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Move Team", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        // popBackStack is asynchronous, so each pass reads the count from before
                        // any of these pops run. If more than one entry exists at the start, all
                        // three pops are requested.
                        for (int i = 0; i < 3; i++) {
                            if (((HomeActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() > 1) {
                                ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                            }
                        }
                        // When HomeActivity.isNavigationFunction is set, one further pop is
                        // requested.
                        if (HomeActivity.isNavigationFunction) {
                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                        }
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                    }
                } else {
                    // The server's refusal is reported as an attempt to move the item under one of
                    // its own sub-levels, worded with functionLabel.
                    CustomToast.showToast(getContext(), "You can't Move a " + functionLabel + " under any of its Sub " + functionLabel + " Levels");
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

    /**
     * A chosen team becomes a shortcut only when online. HomeActivity's static isNotificationCall
     * is set first.
     */
    @Override
    public void onFunctionItemSelectionLink(OrgItem organizationItem) {
        if (NetworkReceiver.getInstance().isOnline()) {
            HomeActivity.isNotificationCall = true;
            CreateShortCutLinkWebApi(organizationItem.getId());
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * The target's type is stored before the online check so that MoveFunctionWebApi can send it.
     * Exceptions thrown while starting the move are swallowed.
     */
    @Override
    public void onFunctionItemSelectionMove(OrgItem organizationItem) {
        parentType = organizationItem.getType();
        if (NetworkReceiver.getInstance().isOnline()) {
            HomeActivity.isNotificationCall = true;
            try {
                MoveFunctionWebApi(organizationItem.getId());
            } catch (Exception ignored) {
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Skips adding to RollUpTypeListFragment's static list when an entry with the same entity id
     * already exists; the server check runs either way. The local canAdd hides the field of the
     * same name. A positive type is lowered by one, so 3 becomes 2, while 0 or a negative type is
     * passed unchanged.
     */
    @Override
    public void onFunctionItemSelectionLink(int position, int type, RollupModel rollupModel) {
        boolean canAdd = true;
        for (RollupModel existingModel : RollUpTypeListFragment.rollupModels) {
            if (existingModel.getEntityId() == rollupModel.getEntityId()) {
                canAdd = false;
            }
        }
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        CanMakeRollUp(position, type > 0 ? type - 1 : type, rollupModel.getEntityId(), rollupModel.getEntityType(), canAdd, rollupModel);
    }

    /**
     * The rollup adapter's move callback does nothing on this screen.
     */
    @Override
    public void onFunctionItemSelectionMove(RollupModel organizationItem) {

    }
}
