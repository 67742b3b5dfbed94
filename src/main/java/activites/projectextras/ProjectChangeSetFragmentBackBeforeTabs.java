/*
 * Lists a team's change requests fetched from the server, with a local title search, a category
 * filter and links to add, edit, detail and delete actions. onCreateView reads the team from the
 * arguments, wires up the views, prepares the shared static filter, sets up the toolbar and the
 * category list, and then starts the first fetch. Each successful fetch replaces actualList, which
 * the search box filters in memory without another request. Category choices are written into the
 * static filter, followed by a new fetch. The calls that need the host activity use
 * parentActivity, which is set in onAttach and cleared in onDetach.
 */
package activites.projectextras;

import activites.HomeActivity;

import adapters.project.extras.ProjectChangeSetSearchAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pojo.AllowedAction;
import pojo.Team;
import pojo.projectextras.FilterDAO;
import pojo.projectextras.GeneralDAO;
import pojo.projectextras.GeneralListDAO;
import pojo.projectextras.PostCategoryDAO;
import pojo.projectextras.PostFilterDAO;
import pojo.projectextras.ProjectChangeSetDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class ProjectChangeSetFragmentBackBeforeTabs extends Fragment implements ProjectChangeSetSearchAdapter.mResultCallback, SwipeRefreshLayout.OnRefreshListener {
    Handler handler;
    RelativeLayout noSearchLayout;
    private LinearLayout overlayLayout;
    private CustomEditText searchUser;
    private ProgressBar progressBar;
    /**
     * Parallel to auto_suggestions_cat: each flag holds the checked state of the category name at
     * the same index when the multi-choice dialog is used.
     */
    boolean[] auto_suggestions_cat_checked = null;
    /**
     * Display names built by setUpCatUnit from cat_list, in the same order as cat_list.
     */
    String[] auto_suggestions_cat = null;
    /**
     * The fixed categories (ids 1 to 5) used to turn chosen names or selections back into the ids
     * sent in the filter.
     */
    List<PostCategoryDAO> cat_list = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView searchRecyclerView;
    /**
     * The list request currently in flight, kept so that a new fetch can cancel it before
     * starting, so only the latest request updates the screen.
     */
    Call<List<ProjectChangeSetDAO>> getResourcePoolDAOList = null;
    /**
     * The last list the server returned, which local search filters; it stays null until the first
     * successful response.
     */
    List<ProjectChangeSetDAO> actualList = null;
    private String searchQuery = "";
    Activity parentActivity;
    private Toolbar toolbar;
    /**
     * Read from the "teamId" argument and copied into the filter on every onCreateView; it stays 0
     * when no arguments are supplied.
     */
    int teamId;
    private Team team;
    Bundle arguments;
    ProjectChangeSetSearchAdapter adapter;
    /**
     * True only when the team's allowed actions include the create permission (see CanCreate); it
     * controls the add menu item and is passed to each adapter.
     */
    boolean canCreateRisk = false;
    MenuItem addItem, filterItem;
    /**
     * Static, so one filter object is shared by every instance and outlives the fragment; selected
     * categories therefore still apply when the screen is opened again.
     */
    public static PostFilterDAO filter = null;

    /**
     * Creates the fragment with no arguments, so team stays null and teamId stays 0 unless
     * arguments are set before it is shown.
     */
    public static ProjectChangeSetFragmentBackBeforeTabs newInstance() {
        return new ProjectChangeSetFragmentBackBeforeTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_project_changeset, container, false);
        // The team must be read before CanCreate runs, because the permission check walks team's
        // allowed actions.
        arguments = this.getArguments();

        if (arguments != null) {
            team = arguments.getParcelable("team");
            teamId = arguments.getInt("teamId");
        }
        if (team != null) {
            CanCreate();
        }
        handler = new Handler();
        noSearchLayout = v.findViewById(R.id.no_search_layout);
        searchRecyclerView = v.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = v.findViewById(R.id.progressbar);
        overlayLayout = v.findViewById(R.id.overlay_linear_layout);
        // The overlay covers the list while the search box has focus; tapping it removes the
        // overlay, makes it non-clickable again and hides the keyboard.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the list scrolled toward later items, so the keyboard is
                // closed to show more of the list; scrolling back does nothing.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        searchUser = v.findViewById(R.id.search_view);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the search action is consumed (returning true); any other editor action
                // returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    searchUser.clearFocus();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout_indicator);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Each text change filters the in-memory actualList at once, with no network call and no
        // delay.
        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                LocalSearchRecords(query);
            }
        });

        // Built only when no filter exists yet; teamId is then set from this instance so a reused
        // filter always carries the current team.
        if (filter == null) {
            filter = new PostFilterDAO();
            filter.setPageNo(1);
            filter.setPageSize(5000);
            // The page size of 5000 on page 1 requests the whole list in one call, which is what
            // lets local search see every record.
            filter.setTeamId(teamId);
            FilterDAO filterDAO = new FilterDAO();
            filterDAO.setCategory(new ArrayList<Integer>());
            filterDAO.setStatus(new ArrayList<Integer>());
            filterDAO.setSearchCriteria("");
            filter.setFilterInfo(filterDAO);
        }
        filter.setTeamId(teamId);
        // The order matters: AddToolBar uses searchUser, noSearchLayout and overlayLayout, so it
        // must run after the views are found; the fetch comes last, once the filter holds the
        // current team.
        AddToolBar();
        setUpCatUnit();
        getRecordsFromServer();
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        return v;
    }

    /**
     * Filters actualList by a case-insensitive substring match on the title, so "sco" matches
     * "Scope change". An empty query shows the whole actualList again. A non-empty query with no
     * loaded list passes null, and initializeAdapter then shows the empty view.
     */
    private void LocalSearchRecords(String query) {
        if (query.length() > 0) {
            List<ProjectChangeSetDAO> tblSearchResults = null;
            if (actualList != null && actualList.size() > 0) {
                tblSearchResults = new ArrayList<>();
                for (ProjectChangeSetDAO projectChangeSetDAO : actualList) {
                    if (projectChangeSetDAO.getTitle().toLowerCase().contains(query.toLowerCase())) {
                        tblSearchResults.add(projectChangeSetDAO);
                    }
                }
            }
            initializeAdapter(tblSearchResults);
        } else {
            initializeAdapter(actualList);
        }
    }

    private void getRecordsFromServer() {
        // Stops any pull-to-refresh spinner first, so the indicator never stays on while the
        // offline dialog is shown.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            // Goes to the server only when NetworkReceiver reports a connection; when offline it
            // shows the host's network dialog, but only while the fragment is still attached.
            GetRecords();
        } else if (isAdded()) {
            (((HomeActivity) getActivity())).NetworkUnavailableDialog();
        }
    }

    /**
     * Posts the shared filter with the access token taken from the host activity's intent extras,
     * passing 3 as the retry count to APIHelper.enqueueWithRetry. The progress bar stays visible
     * until a response or failure arrives.
     */
    private void GetRecords() {

        // Cancelling the previous call stops an older, slower response from overwriting the result
        // of a newer fetch, for example after a quick refresh or filter change.
        if (getResourcePoolDAOList != null) {
            getResourcePoolDAOList.cancel();
            getResourcePoolDAOList = null;
        }
        getResourcePoolDAOList = RestClient.getClient().GetAllProjectChangeRequests(parentActivity.getIntent().getExtras().getString("accessToken"), filter);
        // Starting a fetch removes the search overlay that AddToolBar shows when it first focuses
        // the search box.
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        APIHelper.enqueueWithRetry(getResourcePoolDAOList, 3, new Callback<List<ProjectChangeSetDAO>>() {

            @Override
            public void onResponse(Call<List<ProjectChangeSetDAO>> call, Response<List<ProjectChangeSetDAO>> response) {
                // The callback can arrive after the fragment has left its activity; returning
                // early keeps it from touching the fragment's views at that point.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().size() > 0) {
                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(false);
                        }
                        if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // actualList is replaced on every successful response, so local search
                        // always works on the latest result.
                        actualList = response.body();
                        initializeAdapter(response.body());
                    } else {
                        // An empty result is still stored, so a later search runs over an empty
                        // list and shows the empty view instead of older records.
                        actualList = response.body();
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(true);
                        }
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            // Removing the adapter drops the rows of the previous result before
                            // the empty view is shown.
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The add item's visibility is set again after each successful load, since
                    // options-menu creation and this response can arrive in either order.
                    if (canCreateRisk) {
                        if (addItem != null) {
                            addItem.setVisible(true);
                        }
                    } else {
                        if (addItem != null) {
                            addItem.setVisible(false);
                        }

                    }

                } else {
                    // On an unsuccessful status or a network failure only the spinner is hidden;
                    // the list on screen and actualList are kept unchanged.
                    progressBar.setVisibility(View.GONE);
                }
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }

            @Override
            public void onFailure(Call<List<ProjectChangeSetDAO>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * A new adapter is built on every call, whether from a server response or a local search,
     * carrying the current canCreateRisk. A null or empty list hides the swipe layout and the
     * recycler view together and shows the no-results view.
     */
    private void initializeAdapter(List<ProjectChangeSetDAO> TaskSearchResults) {
        if (TaskSearchResults != null && TaskSearchResults.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
            adapter = new ProjectChangeSetSearchAdapter(TaskSearchResults, "", parentActivity, ProjectChangeSetFragmentBackBeforeTabs.this, canCreateRisk);
            searchRecyclerView.setAdapter(adapter);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes over the host's toolbar: it sets the title, sets a back icon that calls
     * onBackButtonPressed, hides the centre text and right image, and locks the end drawer closed.
     * When parentActivity is null, none of the toolbar setup runs, but the options menu is still
     * enabled.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            getActionBar().setTitle("Change Requests");

            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

            // Focusing the search box on entry shows the overlay and keyboard and hides both the
            // list and the empty view, until a fetch or a tap on the overlay removes it.
            searchUser.requestFocus();

            if (searchUser.hasFocus()) {
                if (noSearchLayout.getVisibility() == View.VISIBLE) {
                    noSearchLayout.setVisibility(View.GONE);
                }
                if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                    searchRecyclerView.setVisibility(View.GONE);
                }
                overlayLayout.setVisibility(View.VISIBLE);
                overlayLayout.setClickable(true);
                KeyboardUtil.getInstance().openKeyBoard(parentActivity);
            }

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddNew();
                }
            });
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
        // Enabling the options menu makes onCreateOptionsMenu run, which is where addItem and
        // filterItem are first assigned.
        setHasOptionsMenu(true);
    }

    /**
     * Hides both menu items and disables the options menu before leaving, so they do not remain on
     * the screen that appears next. The back stack is popped only when online and when it has an
     * entry; when offline the network dialog is shown instead and the fragment stays.
     */
    public void onBackButtonPressed() {
        if (addItem != null) {
            addItem.setVisible(false);
        }
        if (filterItem != null) {
            filterItem.setVisible(false);
        }
        setHasOptionsMenu(false);
        if (NetworkReceiver.getInstance().isOnline()) {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Casts parentActivity to HomeActivity, so this works only while attached to that activity.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * Adapter callback. The action strings are each compared on their own: "delete" removes the
     * record, while "edit" and "detail" open their screens with the team and the record as
     * arguments. Both of those read team.getTeamId(), so they rely on the "team" argument having
     * been supplied. A null result is ignored.
     */
    @Override
    public void mResultSecltion(ProjectChangeSetDAO result, String action) {
        if (result != null) {
            if (action.equals("delete")) {
                DeleteSelectedObject(result.getProjectChangeRequestId());
            }
            if (action.equals("edit")) {
                if (isAdded()) {
                    AddEditProjectChangeSetFragment addEditProjectChangeSetFragment = new AddEditProjectChangeSetFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("teamId", team.getTeamId());
                    arguments.putParcelable("team", team);
                    arguments.putSerializable("proj_changeset", result);
                    addEditProjectChangeSetFragment.setArguments(arguments);
                    // replace together with addToBackStack(null) lets back return to this list;
                    // the fragment's onCreateView then runs again and fetches a fresh list.
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, addEditProjectChangeSetFragment, "AddEditProjectChange").addToBackStack(null).commit();
                }
            }
            if (action.equals("detail")) {
                if (isAdded()) {
                    DetailChangeSetFragment detailChangeSetFragment = new DetailChangeSetFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("teamId", team.getTeamId());
                    arguments.putParcelable("team", team);
                    arguments.putSerializable("proj_changeset", result);
                    detailChangeSetFragment.setArguments(arguments);
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, detailChangeSetFragment, "DetailProjectChageset").addToBackStack(null).commit();
                }
            }
        }
    }

    /**
     * Deletes the record by id, passing 0 as the retry count to enqueueWithRetry. After a
     * successful delete it fetches the list again when attached and online, or shows the network
     * dialog when attached and offline.
     */
    private void DeleteSelectedObject(int resultId) {
        Call<String> deleteObj = RestClient.getClient().DeleteChnageSet(parentActivity.getIntent().getExtras().getString("accessToken"), resultId);
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        APIHelper.enqueueWithRetry(deleteObj, 0, new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // On success the spinner is left visible, because the GetRecords call that follows
                // shows it until the new list arrives.
                if (response.isSuccessful()) {
                    if (isAdded() && NetworkReceiver.getInstance().isOnline()) {
                        GetRecords();
                    } else if (isAdded()) {
                        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
    }

    private void CanCreate() {
        // Stops at the first matching action; canCreateRisk is only ever set to true here and is
        // never reset, so it stays true for the fragment's lifetime once found.
        if (team != null) {
            // Allowed action 41 grants permission to create change requests
            for (AllowedAction actions : team.getAllowedActions()) {
                if (actions.getActionID() == 41) {
                    canCreateRisk = true;
                    break;
                }
            }
        }
    }

    /**
     * Pull-to-refresh: the spinner is stopped at once and the list is fetched again with the
     * current filter, including the selected categories and team.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        getRecordsFromServer();
    }

    /**
     * Builds the five fixed categories and their display names. CapFirstChar turns "Scope" into
     * "Scope " with a trailing space, which is why the dialog's matching code trims names before
     * comparing.
     */
    private void setUpCatUnit() {
        cat_list = new ArrayList<>();
        cat_list.add(new PostCategoryDAO(1, "Scope"));
        cat_list.add(new PostCategoryDAO(2, "Schedule"));
        cat_list.add(new PostCategoryDAO(3, "Cost"));
        cat_list.add(new PostCategoryDAO(4, "Procurement"));
        cat_list.add(new PostCategoryDAO(5, "Resource"));
        auto_suggestions_cat = new String[cat_list.size()];
        int index = 0;
        for (PostCategoryDAO unit : cat_list) {
            auto_suggestions_cat[index] = CapFirstChar(unit.getName());
            index++;
        }
    }

    /**
     * Capitalises each space-separated word and lowercases the rest: "proCUREment plan" gives
     * "Procurement Plan ", with one space after every word. A double space is first reduced to
     * one. If an empty word reaches substring, the exception is caught and whatever was built up
     * to that point is returned.
     */
    public String CapFirstChar(String word) {
        StringBuilder rstring = new StringBuilder();
        try {

            String[] strings = word.replace("  ", " ").split(" ");

            for (String s : strings) {
                String newWord = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
                rstring.append(newWord + " ");
            }

        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return rstring.toString();
    }

    /**
     * Shows a multi-choice dialog over categoryNames. checkedCategories is updated in place as
     * boxes are ticked, so the choices remain in the caller's array after the dialog closes.
     */
    private void ShowCategoryChoise(String[] categoryNames, final boolean[] checkedCategories) {

        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle);

        final List<String> categoryNameList = Arrays.asList(categoryNames);
        final List<String> cat_list_names = new ArrayList<>();

        builder.setMultiChoiceItems(categoryNames, checkedCategories, new DialogInterface.OnMultiChoiceClickListener() {

            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                checkedCategories[which] = isChecked;

                String currentItem = categoryNameList.get(which);

            }
        });

        builder.setCancelable(true);

        builder.setTitle("Filter by Categories");

        builder.setPositiveButton("Filter", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Collects the trimmed names of the checked entries; because the list starts empty
                // on each press, the remove branch has nothing to remove.
                for (int i = 0; i < checkedCategories.length; i++) {
                    if (checkedCategories[i] == true) {
                        cat_list_names.add(categoryNameList.get(i).trim());
                    } else {
                        cat_list_names.remove(categoryNameList.get(i).trim());
                    }
                }

                // Converts the chosen names back to ids by matching each trimmed category name;
                // for example, ticking "Cost" and "Resource" gives [3, 5].
                List<Integer> categories = new ArrayList<>();
                if (cat_list_names != null && cat_list_names.size() > 0) {
                    if (cat_list != null && cat_list.size() > 0) {
                        for (PostCategoryDAO cat : cat_list) {
                            if (cat_list_names.contains(cat.getName().trim())) {
                                categories.add(cat.getId());
                            }
                        }
                    }
                }

                // An empty choice clears the category list in the shared filter and fetches again,
                // so no boxes ticked means no category restriction.
                if (categories.size() > 0) {
                    filter.getFilterInfo().getCategory().clear();
                    filter.getFilterInfo().setCategory(categories);
                    getRecordsFromServer();
                } else {
                    filter.getFilterInfo().getCategory().clear();
                    getRecordsFromServer();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Inflates the menu through the activity's inflater. The add item follows canCreateRisk. Both
     * click listeners return false, and each acts only while the fragment is attached.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.all_in_one_menu, menu);
        addItem = menu.findItem(R.id.action_add);
        if (canCreateRisk) {
            addItem.setVisible(true);
        } else {
            addItem.setVisible(false);
        }
        addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    AddNew();
                }
                return false;
            }
        });
        filterItem = menu.findItem(R.id.action_filter);
        filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    LoadDialog();
                }
                return false;
            }
        });
    }

    /**
     * Wraps the fixed categories as a selectable, multi-selection list titled for category
     * filtering. Entries whose id is already in the shared filter are marked as selected, so
     * earlier choices show as ticked. The list stays null if cat_list is empty.
     */
    private void LoadDialog() {

        GeneralDAO newObject = new GeneralDAO();

        newObject.setPageTitle("Filter by Category");
        newObject.setSelectable(true);
        newObject.setMutipleSelection(true);
        List<GeneralListDAO> theList = null;

        if (cat_list != null && cat_list.size() > 0) {
            theList = new ArrayList<>();
            for (PostCategoryDAO cat : cat_list) {

                GeneralListDAO DAO = new GeneralListDAO();
                DAO.setId(cat.getId());
                DAO.setTitle(cat.getName());
                DAO.setSubtitle("");
                if (filter != null && filter.getFilterInfo() != null && filter.getFilterInfo().getCategory() != null) {
                    if (filter.getFilterInfo().getCategory().contains(cat.getId())) {
                        DAO.setSelected(true);
                    }
                }
                theList.add(DAO);
            }
        }
        newObject.setList(theList);

        // The menu items are hidden before the selection screen replaces this fragment, so they do
        // not show over it; the back-stack entry lets the user return here.
        if (isAdded()) {
            if (addItem != null) {
                addItem.setVisible(false);
            }
            if (filterItem != null) {
                filterItem.setVisible(false);
            }
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            GeneralSelectionFragment generalSelectionFragment = new GeneralSelectionFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("proj_general", newObject);
            // The "whattodo" value tells the selection screen which task this list is for.
            arguments.putString("whattodo", "category_filter");
            generalSelectionFragment.setArguments(arguments);
            getActivity().getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, generalSelectionFragment, "GeneralSelectionFragment").addToBackStack(null).commit();
        }
    }

    /**
     * Opens the add screen with only the team arguments and no "proj_changeset" entry, unlike
     * edit, which passes the record as well. It reads team.getTeamId(), so a team is required.
     */
    private void AddNew() {
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            AddEditProjectChangeSetFragment addEditProjectChangeSetFragment = new AddEditProjectChangeSetFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("teamId", team.getTeamId());
            arguments.putParcelable("team", team);
            addEditProjectChangeSetFragment.setArguments(arguments);
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, addEditProjectChangeSetFragment, "AddEditProjectChange").addToBackStack(null).commit();
        }
    }

    /**
     * Public entry point that hands the record and action to the same handling as the adapter
     * callback.
     */
    public void ActionRequired(ProjectChangeSetDAO result, String action) {
        mResultSecltion(result, action);
    }

    /**
     * Applies a category selection given as GeneralListDAO entries by collecting their ids, for
     * example entries with ids 2 and 4 give [2, 4]. A null or empty list clears the categories.
     * Either way the list is fetched again with the shared filter.
     */
    public void LoadCategorFilter(List<GeneralListDAO> categories) {

        List<Integer> selectedCategory = new ArrayList<>();

        if (categories != null && categories.size() > 0) {
            for (GeneralListDAO DAO : categories) {
                selectedCategory.add(DAO.getId());
            }
        }
        if (selectedCategory.size() > 0) {
            // The old list is cleared before it is replaced, which empties it even for any other
            // code still holding a reference to it.
            filter.getFilterInfo().getCategory().clear();
            filter.getFilterInfo().setCategory(selectedCategory);
            getRecordsFromServer();
        } else {
            filter.getFilterInfo().getCategory().clear();
            getRecordsFromServer();
        }
    }
}
