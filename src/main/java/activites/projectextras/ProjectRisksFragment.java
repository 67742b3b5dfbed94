/*
 * Shows a team's project risks in a list, loads them from the server with a shared filter, and
 * lets the user narrow the list by title, filter it by category, pull to refresh, and open add,
 * edit, detail or convert-to-issue screens. onCreateView reads the team, teamId and status type
 * from the arguments and builds the PostFilterDAO once. It then sets up the toolbar and the
 * category list and calls getRecordsFromServer, which checks connectivity before GetRecords fills
 * the status list and sends the request. Each successful response replaces actualList, which the
 * search box filters in memory through LocalSearchRecords and initializeAdapter. Row actions come
 * back from the adapter through mResultSecltion, and category choices come back through
 * LoadCategorFilter, which rewrites the filter's categories and reloads. parentActivity is set in
 * onAttach and cleared in onDetach, and most methods dereference it.
 */
package activites.projectextras;

import activites.HomeActivity;

import adapters.project.extras.ProjectRiskSearchAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import pojo.projectextras.ProjectIssuesDAO;
import pojo.projectextras.ProjectRiskDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Receives row actions from ProjectRiskSearchAdapter through mResultSecltion and pull-to-refresh
 * gestures through onRefresh.
 */
public class
ProjectRisksFragment extends Fragment implements
        ProjectRiskSearchAdapter.mResultCallback, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView searchRecyclerView;
    /**
     * Read from the arguments, where a missing key gives 0; it is copied into the filter's team id
     * only when the filter is first built.
     */
    int teamId;
    private CustomEditText searchUser;
    ProjectRiskSearchAdapter adapter;
    Bundle arguments;
    Handler handler;
    Activity parentActivity;
    RelativeLayout noSearchLayout;
    private LinearLayout overlayLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * These two arrays are parallel to cat_list: index k of the labels is the capitalised name of
     * cat_list entry k, and the checked array marks which labels are ticked in ShowCategoryChoise.
     */
    boolean[] auto_suggestions_cat_checked = null;
    String[] auto_suggestions_cat = null;
    List<PostCategoryDAO> cat_list = null;
    /**
     * Holds the risk list request in flight so that the next GetRecords can cancel it before it
     * starts another.
     */
    Call<List<ProjectRiskDAO>> getResourcePoolDAOList = null;
    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why most callers
     * null-check them before changing visibility.
     */
    MenuItem addItem, filterItem;
    private Team team;
    private Toolbar toolbar;
    /**
     * The last list the server returned; local title search always filters this list rather than
     * the adapter's current contents.
     */
    List<ProjectRiskDAO> actualList = null;
    /**
     * Handed to each new adapter together with the list; it starts out empty.
     */
    private String searchQuery = "";
    /**
     * Chooses the status filter in GetRecords ("All", "Active", "Postponed" or "Closed"); null or
     * any other value leaves the status list as it was.
     */
    String type = "";
    /**
     * Set by CanCreate from the team's allowed actions; it decides whether the add menu item shows
     * and is passed on to the adapter.
     */
    boolean canCreateRisk = false;
    /**
     * The request body shared by every load; it outlives the view while this instance sits on the
     * back stack, so category and status choices persist until onBackButtonPressed sets it to
     * null.
     */
    PostFilterDAO filter = null;
    /**
     * Read from the arguments and only logged here.
     */
    int position;

    /**
     * Returns an instance with no arguments; the caller must set a bundle with "team", "teamId"
     * and "type" before the fragment is shown, or those fields stay at their defaults.
     */
    public static ProjectRisksFragment newInstance() {
        return new ProjectRisksFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_risks, container, false);
        // getArguments is null when no bundle was set, in which case team stays null and type
        // keeps its empty default.
        arguments = getArguments();
        if (arguments != null) {
            team = arguments.getParcelable("team");
            teamId = arguments.getInt("teamId");
            type = arguments.getString("type");
            position = arguments.getInt("position");
            Log.e("In Framgent", position + " " + type);
        }

        // Without a team the permission check is skipped, so canCreateRisk stays false and the add
        // item stays hidden.
        if (team != null) {
            CanCreate();
        }

        handler = new Handler();
        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);

        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) view.findViewById(R.id.overlay_linear_layout);
        // Tapping the overlay that AddToolBar shows during search focus dismisses it and the
        // keyboard, which brings the list area back into view.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);

                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            }
        });

        // parentActivity is already set here because onAttach runs before onCreateView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // A positive dy means the content moved toward its end, i.e. the user is scrolling
                // down, so the keyboard is closed to uncover more rows.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        searchUser = (CustomEditText) view.findViewById(R.id.search_view);
        searchUser.setHint("Search Risk");

        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Filtering already runs on each text change, so the search key only closes the
                // keyboard and drops focus; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    searchUser.clearFocus();

                    return true;
                }

                return false;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_indicator);

        swipeRefreshLayout.setOnRefreshListener(ProjectRisksFragment.this);

        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit re-filters actualList locally and sends nothing to the server.
                LocalSearchRecords(editable.toString());
            }
        });

        // Built only when null, so coming back to this instance from the back stack keeps the
        // previous categories; page 1 with size 5000 asks for up to 5000 risks in a single page,
        // with an empty search string and empty category and status lists.
        if (filter == null) {

            filter = new PostFilterDAO();
            filter.setPageNo(1);
            filter.setPageSize(5000);
            filter.setTeamId(teamId);
            FilterDAO filterDAO = new FilterDAO();
            filterDAO.setCategory(new ArrayList<>());
            filterDAO.setStatus(new ArrayList<>());
            filterDAO.setSearchCriteria("");

            filter.setFilterInfo(filterDAO);

        }

        // The order matters: AddToolBar uses views found above, setUpCatUnit fills cat_list before
        // a filter dialog can read it, and the load needs both the filter and swipeRefreshLayout.
        AddToolBar();

        setUpCatUnit();

        getRecordsFromServer();

        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

        return view;
    }

    /**
     * Matches titles case-insensitively by substring; for example "sch" keeps "Schedule slip" and
     * "Reschedule review". With no loaded list the result stays null and the empty layout shows,
     * and empty text restores the full actualList.
     */
    private void LocalSearchRecords(String text) {
        if (text.length() > 0) {
            List<ProjectRiskDAO> local = null;

            if (actualList != null && actualList.size() > 0) {
                local = new ArrayList<>();
                for (ProjectRiskDAO beneficiaryDAO : actualList) {
                    if (beneficiaryDAO.getTitle().toLowerCase().contains(text.toLowerCase())) {
                        local.add(beneficiaryDAO);
                    }
                }
            }
            initializeAdapter(local);

        } else
            initializeAdapter(actualList);
    }


    /**
     * Stops the pull indicator first so it does not spin beside the progress bar; when offline no
     * request is made and, if still attached, HomeActivity shows its unavailable dialog.
     */
    private void getRecordsFromServer() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (NetworkReceiver.getInstance().isOnline()) {
            GetRecords();
        } else if (isAdded()) {
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }

    /**
     * Cancelling and clearing the previous call leaves only one risk list request outstanding at a
     * time.
     */
    private void GetRecords() {

        if (getResourcePoolDAOList != null) {
            getResourcePoolDAOList.cancel();
            getResourcePoolDAOList = null;
        }

        // The status list is edited in place on the shared filter: "All" sends it empty, the other
        // three send the single code commented on each branch.
        if (type != null) {
            if (type.equals("All")) {
                filter.getFilterInfo().getStatus().clear();

            } else if (type.equals("Active")) {
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(1); // Active 1

            } else if (type.equals("Postponed")) {
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(2); //Postponed - 2

            } else if (type.equals("Closed")) {
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(3); //Closed-3

            }
        }

        // The access token comes from the hosting activity's intent extras under "accessToken",
        // and the whole shared filter is sent as the body.
        getResourcePoolDAOList = RestClient.getClient().
                GetAllProjectRisksFiltered(parentActivity.getIntent().getExtras().getString("accessToken"), filter);

        // The search overlay is hidden and the progress bar shown so the load is visible; the
        // callback hides the bar again on every outcome.
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);

        }
        // The call is handed to APIHelper.enqueueWithRetry with 3 as the retry argument, while the
        // delete request below passes 0.
        APIHelper.enqueueWithRetry(getResourcePoolDAOList, 3, new Callback<List<ProjectRiskDAO>>() {
            @Override
            public void onResponse(@NonNull Call<List<ProjectRiskDAO>> call, @NonNull Response<List<ProjectRiskDAO>> response) {
                // A response that arrives after the fragment left its activity is dropped, because
                // the views and getActivity would no longer be usable.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    progressBar.setVisibility(View.GONE);
                    // actualList is replaced on every successful response, an empty one
                    // included, so local search filters the latest result.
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

                        actualList = response.body();
                        initializeAdapter(response.body());
                    } else {
                        actualList = response.body();
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(true);
                        }

                        if (noSearchLayout.getVisibility() == View.GONE) {

                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // The add item's visibility is re-applied after each successful load, because
                    // the menu may have been created before the permission was known.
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
                    progressBar.setVisibility(View.GONE);
                }
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            }

            @Override
            public void onFailure(@NonNull Call<List<ProjectRiskDAO>> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Builds a new adapter for each list rather than updating the old one; an empty or null list
     * also hides the SwipeRefreshLayout, so pull-to-refresh cannot be used until a later load
     * brings rows.
     */
    private void initializeAdapter(List<ProjectRiskDAO> list) {
        if (list != null && list.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
            adapter = new ProjectRiskSearchAdapter(list, searchQuery, parentActivity, this, canCreateRisk);
            searchRecyclerView.setAdapter(adapter);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Configures the shared HomeActivity toolbar for this screen: title "Risks", back icon, the
     * right image wired to AddNew but hidden, and the end drawer locked closed. If the search box
     * takes focus, the list and empty layout are hidden behind the overlay and the keyboard opens,
     * so the screen starts in search mode until the overlay is tapped or a load hides it.
     * setHasOptionsMenu runs even when parentActivity is null.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            getActionBar().setTitle("Risks");

            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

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
            (((HomeActivity) getActivity()).getToolbarCenterTextView()).setVisibility(View.GONE);
            (((HomeActivity) getActivity()).getToolbarRightImageView()).setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));

            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAdded())
                        AddNew();

                }
            });
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

            // The toolbar back arrow hides this screen's menu items before leaving, so they do not
            // linger over the previous screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addItem != null)
                        addItem.setVisible(false);
                    if (filterItem != null)
                        filterItem.setVisible(false);
                    onBackButtonPressed();
                }
            });

        }
        setHasOptionsMenu(true);

    }

    /**
     * Leaves the screen only when online and the back stack has an entry; nulling filter there
     * makes the next onCreateView build a fresh one with no categories. When offline the screen
     * stays and the unavailable dialog shows.
     */
    public void onBackButtonPressed() {
        if (addItem != null)
            addItem.setVisible(false);
        if (filterItem != null)
            filterItem.setVisible(false);
        setHasOptionsMenu(false);
        if (NetworkReceiver.getInstance().isOnline()) {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                filter = null;
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            }
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }

    /**
     * Casts to HomeActivity, so this works only while the fragment is attached to that activity.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference after detach is why late callbacks check isAdded before they
        // reach the activity.
        parentActivity = null;

    }

    /**
     * The adapter reports a risk and an action string; "delete", "edit", "detail" and "convert"
     * are each tested separately, a null risk is ignored, and any other string does nothing.
     */
    @Override
    public void mResultSecltion(ProjectRiskDAO projectRiskDAO, String action) {
        if (projectRiskDAO != null) {

            // The delete request goes out at once, with no confirmation step in this class.
            if (action.equals("delete")) {
                DeleteSelectedObject(projectRiskDAO.getProjectRiskId());

            }

            if (action.equals("edit")) {
                if (isAdded()) {
                    if (addItem != null)
                        addItem.setVisible(false);
                    if (filterItem != null)
                        filterItem.setVisible(false);
                    // Edit and detail both pass the team and the selected risk, replace the shared
                    // container and add to the back stack, so going back returns to this instance
                    // with its filter kept.
                    AddEditProjectRiskFragment addEditProjectRiskFragment
                            = new AddEditProjectRiskFragment();
                    Bundle bundle = new Bundle();

                    bundle.putInt("teamId", team.getTeamId());
                    bundle.putParcelable("team", team);
                    bundle.putSerializable("proj_risk", projectRiskDAO);

                    addEditProjectRiskFragment.setArguments(bundle);

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter,
                                    R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, addEditProjectRiskFragment,
                                    "AddEditProjectRisk")
                            .addToBackStack(null).commit();

                }

            }
            if (action.equals("detail")) {

                if (isAdded()) {
                    if (addItem != null)
                        addItem.setVisible(false);
                    if (filterItem != null)
                        filterItem.setVisible(false);
                    DetailProjectRiskFragment detailProjectRiskFragment
                            = new DetailProjectRiskFragment();
                    Bundle bundle = new Bundle();

                    bundle.putInt("teamId", team.getTeamId());
                    bundle.putParcelable("team", team);
                    bundle.putSerializable("proj_risk", projectRiskDAO);

                    detailProjectRiskFragment.setArguments(bundle);

                    // The detail screen is committed under the same "AddEditProjectRisk" tag as
                    // the edit screen.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter,
                                    R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, detailProjectRiskFragment,
                                    "AddEditProjectRisk")
                            .addToBackStack(null).commit();

                }
            }
            // Builds a new issue from the risk's fields and opens the issue editor with
            // "isConverted" set; for example, a risk with id 12 yields an issue with
            // convertedFromRiskId 12 and the risk's title, owner, priority, category and status.
            if (action.equals("convert")) {
                if (addItem != null)
                    addItem.setVisible(false);
                if (filterItem != null)
                    filterItem.setVisible(false);
                ProjectIssuesDAO edit = new ProjectIssuesDAO();

                edit.setTitle(projectRiskDAO.getTitle());
                edit.setDescription(projectRiskDAO.getDescription());
                edit.setIssueOwnerId(projectRiskDAO.getRiskOwnerId());
                edit.setIssueOwnerName(projectRiskDAO.getRiskOwnerName());
                edit.setIssueDate(projectRiskDAO.getCreationDate());
                edit.setIssuePriority(projectRiskDAO.getPriority());

                edit.setCategory(projectRiskDAO.getCategory());
                edit.setIssueStatus(projectRiskDAO.getRiskStatusId());
                edit.setEscalation("");
                edit.setRiskResponseDescription(projectRiskDAO.getRiskResponseDescription());
                edit.setConvertedFromRiskId(projectRiskDAO.getProjectRiskId());

                // The issue id is set to 0 while the source risk's id goes into
                // convertedFromRiskId.
                edit.setProjectIssueId(0);


                AddEditProjectIssueFragment
                        addEditProjectIssueFragment = new AddEditProjectIssueFragment();
                Bundle bundle = new Bundle();

                bundle.putInt("teamId", team.getTeamId());
                bundle.putParcelable("team", team);
                bundle.putBoolean("isConverted", true);
                bundle.putSerializable("proj_issue", edit);

                addEditProjectIssueFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter,
                                R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, addEditProjectIssueFragment,
                                "AddEditProjectIssue")
                        .addToBackStack(null).commit();


            }

        }
    }

    /**
     * On success the list is reloaded straight through GetRecords after an online check of its
     * own; a non-success status or a failure only hides the progress bar, leaving the deleted row
     * visible.
     */
    private void DeleteSelectedObject(int projectRiskId) {
        Call<String> deleteProjectRisk = RestClient.getClient().DeleteRisk(
                parentActivity.getIntent().getExtras().getString("accessToken"), projectRiskId);

        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);

        }

        APIHelper.enqueueWithRetry(deleteProjectRisk, 0, new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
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
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    @Override

    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Stores the activity for the view, dialog and keyboard calls made before onDetach clears
        // it.
        parentActivity = activity;
    }


    /**
     * Scans the team's allowed actions and stops at the first match; the flag is only ever set to
     * true here, so once granted it stays granted for this instance.
     */
    private void CanCreate() {
        if (team != null) {
            List<AllowedAction> list = team.getAllowedActions();
            // Allowed action 39 permits creating risks
            for (AllowedAction action : list) {
                if (action.getActionID() == 39) {
                    canCreateRisk = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The pull indicator is stopped at once, and the progress bar shows the reload instead.
        swipeRefreshLayout.setRefreshing(false);
        getRecordsFromServer();
    }

    /**
     * Inflates the shared menu through the activity's inflater; the add item follows
     * canCreateRisk, and both click listeners return false.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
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
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (isAdded())
                    AddNew();
                return false;
            }
        });

        filterItem = menu.findItem(R.id.action_filter);

        filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (isAdded())
                    LoadDialog();

                return false;
            }
        });

    }

    /**
     * Opens the risk editor with only the team and no risk in the bundle, which is what separates
     * creating a risk from editing one.
     */
    private void AddNew() {

        KeyboardUtil.getInstance().closeKeyBoard(getActivity());

        // Both menu items are hidden so they do not show over the editor.
        addItem.setVisible(false);
        filterItem.setVisible(false);


        AddEditProjectRiskFragment addEditProjectRiskFragment
                = new AddEditProjectRiskFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("teamId", team.getTeamId());
        bundle.putParcelable("team", team);


        addEditProjectRiskFragment.setArguments(bundle);

        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter,
                        R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, addEditProjectRiskFragment,
                        "AddEditProjectRisk")
                .addToBackStack(null).commit();

    }

    /**
     * Turns cat_list into a selectable list for GeneralSelectionFragment and pre-selects the
     * categories already in the filter; for example, filter categories [2, 5] pre-select
     * "Schedule" and "Other". The screen opens under the "category_filter" mode with multiple
     * selection on.
     */
    private void LoadDialog() {

        GeneralDAO generalDAO = new GeneralDAO();
        generalDAO.setPageTitle("Filter by Category");
        generalDAO.setSelectable(true);
        generalDAO.setMutipleSelection(true);
        List<GeneralListDAO> generalList = null;
        if (cat_list != null && cat_list.size() > 0) {
            generalList = new ArrayList<>();
            for (PostCategoryDAO dao : cat_list) {
                GeneralListDAO generalListDAO = new GeneralListDAO();
                generalListDAO.setId(dao.getId());
                generalListDAO.setTitle(dao.getName());
                generalListDAO.setSubtitle("");

                if (filter != null && filter.getFilterInfo() != null
                        && filter.getFilterInfo().getCategory() != null &&
                        filter.getFilterInfo().getCategory().contains(dao.getId())) {
                    generalListDAO.setSelected(true);

                }
                generalList.add(generalListDAO);

            }
        }
        generalDAO.setList(generalList);


        if (isAdded()) {
            if (addItem != null)
                addItem.setVisible(false);
            if (filterItem != null)
                filterItem.setVisible(false);
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());


            GeneralSelectionFragment generalSelectionFragment
                    = new GeneralSelectionFragment();
            Bundle bundle = new Bundle();

            bundle.putSerializable("proj_general", generalDAO);
            bundle.putString("whattodo", "category_filter");

            generalSelectionFragment.setArguments(bundle);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter,
                            R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, generalSelectionFragment,
                            "GeneralSelectionFragment")
                    .addToBackStack(null).commit();


        }

    }

    /**
     * Defines the five fixed categories with ids 1 to 5 and builds their display labels in the
     * same order, so label index k maps back to cat_list entry k.
     */
    private void setUpCatUnit() {
        cat_list = new ArrayList<>();
        cat_list.add(new PostCategoryDAO(1, "Scope"));
        cat_list.add(new PostCategoryDAO(2, "Schedule"));
        cat_list.add(new PostCategoryDAO(3, "Cost"));
        cat_list.add(new PostCategoryDAO(4, "Human Resource"));
        cat_list.add(new PostCategoryDAO(5, "Other"));

        auto_suggestions_cat = new String[cat_list.size()];
        int k = 0;
        for (PostCategoryDAO dao : cat_list) {
            auto_suggestions_cat[k] = CapFirstChar(dao.getName());
            k++;

        }
    }

    /**
     * Collapses double spaces, splits on single spaces, upper-cases each word's first letter,
     * lower-cases the rest and adds a space after each word; "human RESOURCE" becomes "Human
     * Resource " with a trailing space. An empty word, from a leading space for example, makes
     * substring throw, and the text built so far is returned.
     */
    public String CapFirstChar(String userName) {
        StringBuilder sb = new StringBuilder();
        try {
            String str[] = userName.replace("  ", " ").split(" ");

            for (String s : str) {

                String capString = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
                sb.append(capString + " ");

            }
        } catch (Exception sEx) {
            sEx.getStackTrace();
        }
        return sb.toString();
    }

    /**
     * Shows a multi-choice dialog over the given labels; ticks are written into the caller's
     * checked array as they happen.
     */
    private void ShowCategoryChoise(String[] auto_suggestions_cat, boolean[] auto_suggestions_cat_checked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle);
        final List categoryNameList = Arrays.asList(auto_suggestions_cat);
        final List cat_list_names = new ArrayList();

        builder.setMultiChoiceItems(auto_suggestions_cat, auto_suggestions_cat_checked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        auto_suggestions_cat_checked[which] = isChecked;
                        String currentItem = (String) categoryNameList.get(which);

                    }
                });

        builder.setCancelable(true);
        builder.setTitle("Filter by Categories");

        // Pressing "Filter" gathers the trimmed labels that are ticked, which strips the trailing
        // space CapFirstChar adds, and maps them back to ids by name; ticking "Cost" gives
        // category id 3.
        builder.setPositiveButton("Filter", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //loop to add selected items inside empty array list

                for (int k = 0; k < auto_suggestions_cat_checked.length; k++) {
                    if (auto_suggestions_cat_checked[k] == true) {
                        cat_list_names.add(categoryNameList.get(k).toString().trim());
                    } else {
                        cat_list_names.remove(categoryNameList.get(k).toString().trim());
                    }
                }

                List<Integer> cat_id_selected = new ArrayList<>();
                if (cat_list_names != null && cat_list_names.size() > 0 &&
                        cat_list != null && cat_list.size() > 0) {
                    for (PostCategoryDAO category : cat_list) {
                        if (cat_list_names.contains(category.getName().trim())) {
                            cat_id_selected.add(category.getId());
                        }
                    }
                }
                // When no category maps to an id, the category list is cleared, so the reload asks
                // for risks of every category.
                if (cat_id_selected.size() > 0) {
                    filter.getFilterInfo().getCategory().clear();
                    filter.getFilterInfo().setCategory(cat_id_selected);
                    getRecordsFromServer();

                } else {
                    filter.getFilterInfo().getCategory().clear();
                    getRecordsFromServer();
                }

            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Exposes the status type read from the arguments to other classes.
     */
    public String GetType() {
        return type;
    }

    /**
     * Takes the id of every entry it is given, whatever its selected flag; entries with ids 1 and
     * 3 set the filter categories to [1, 3] and reload, while a null or empty list clears the
     * categories and reloads. filter must be non-null, which holds from onCreateView until
     * onBackButtonPressed.
     */
    public void LoadCategorFilter(List<GeneralListDAO> list) {

        List<Integer> cat_id_selected = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (GeneralListDAO category : list) {
                cat_id_selected.add(category.getId());
            }
        }
        if (cat_id_selected.size() > 0) {
            filter.getFilterInfo().getCategory().clear();
            filter.getFilterInfo().setCategory(cat_id_selected);
            getRecordsFromServer();

        } else {
            filter.getFilterInfo().getCategory().clear();
            getRecordsFromServer();
        }
    }
}
