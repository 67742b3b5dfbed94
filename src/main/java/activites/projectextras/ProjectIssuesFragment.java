/*
 * Shows a team's project issues in a searchable list and lets the user filter them by status and
 * category, open an issue for detail or edit, add a new one, or delete one. onAttach stores the
 * host activity, and onCreateView then reads the team arguments, works out the create permission,
 * wires the views, builds the request filter once and fetches from the server. Each successful
 * response is kept in actualList, and typing in the search box filters that list in memory with no
 * new request. Row actions come back from the adapter through mResultSecltion. The menu items and
 * LoadCategorFilter change the filter and fetch again. The host must be a HomeActivity, which
 * supplies the toolbar, the drawer, the network dialog and the access token in its intent extras.
 */
package activites.projectextras;

import activites.HomeActivity;

import adapters.project.extras.ProjectIssueSearchAdapter;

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

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class ProjectIssuesFragment extends Fragment implements ProjectIssueSearchAdapter.mResultCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onAttach and cleared in onDetach, so code that runs after detach, such as late
     * callbacks, sees null here.
     */
    Activity parentActivity;
    private CustomEditText searchUser;
    Handler handler;
    RelativeLayout noSearchLayout;
    RecyclerView searchRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    Bundle arguments;
    private Toolbar toolbar;
    private LinearLayout overlayLayout;
    ProjectIssueSearchAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Read from the "teamId" argument and copied into the request filter the first time that
     * filter is built.
     */
    int teamId;
    private Team team;
    /**
     * Parallel arrays for the category choices: auto_suggestions_cat holds the display names built
     * by setUpCatUnit in cat_list order.
     */
    boolean[] auto_suggestions_cat_checked = null;
    String[] auto_suggestions_cat = null;
    /**
     * The fixed category table from setUpCatUnit, used to map names or selections back to numeric
     * category IDs.
     */
    List<PostCategoryDAO> cat_list = null;
    /**
     * Menu items captured in onCreateOptionsMenu; they stay null until the menu is created, so
     * every use checks for null first.
     */
    MenuItem addItem;
    MenuItem filterItem;
    /**
     * The request in flight, if any. GetRecords cancels it before starting a new one so an older
     * response cannot overwrite a newer filter's results.
     */
    Call<List<ProjectIssuesDAO>> getResourcePoolDAOList = null;
    /**
     * The last list returned by the server; local search always filters this and never a previous
     * search result.
     */
    List<ProjectIssuesDAO> actualList = null;
    private String searchQuery = "";
    String type = "";
    /**
     * Set by CanCreate when the team's allowed actions include ID 40. It controls the add menu
     * item and is passed to each new adapter.
     */
    boolean canCreateRisk = false;
    /**
     * Built once in onCreateView and then changed in place, so the status and category choices
     * last as long as this fragment instance.
     */
    PostFilterDAO filter = null;

    public ProjectIssuesFragment() {
        // Required empty public constructor
    }

    public static ProjectIssuesFragment newInstance() {
        return new ProjectIssuesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read before any view is wired because CanCreate must set canCreateRisk
        // before the menu and the adapter use it.
        View rootView = inflater.inflate(R.layout.fragment_project_issues, container, false);
        this.arguments = this.getArguments();
        if (arguments != null) {
            team = arguments.getParcelable("team");
            teamId = this.arguments.getInt("teamId");
            // Any value other than "All", "Active", "Postponed" or "Closed" (null included) leaves
            // the status filter unchanged in GetRecords.
            type=this.arguments.getString("type");
        }
        if (team != null) {
            CanCreate();
        }
        handler = new Handler();
        noSearchLayout = rootView.findViewById(R.id.no_search_layout);
        searchRecyclerView = rootView.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = rootView.findViewById(R.id.progressbar);
        overlayLayout = rootView.findViewById(R.id.overlay_linear_layout);
        // The overlay covers the list while the search box has focus, as shown by AddToolBar.
        // Tapping it hides the overlay and dismisses the keyboard.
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
        // Only a downward scroll (positive dy) closes the keyboard, so scrolling back up leaves it
        // as it is.
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });

        searchUser = rootView.findViewById(R.id.search_view);
        searchUser.setHint("Search Issue");
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's search action the query is already applied, because
                // afterTextChanged filters on every edit. So it only hides the keyboard and drops
                // focus, and returns true to consume the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    searchUser.clearFocus();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_indicator);
        swipeRefreshLayout.setOnRefreshListener(this);
        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters again from the full list. For example, "cost" keeps any issue
                // whose title contains "Cost" in any case.
                LocalSearchRecords(s.toString());

            }
        });
        // The null check keeps a filter from an earlier view creation, so categories chosen before
        // the view was rebuilt are not reset.
        if (filter == null) {
            filter = new PostFilterDAO();
            filter.setPageNo(1);
            // Page 1 with a page size of 5000 asks for one large page, so local search works on
            // everything that page returns.
            filter.setPageSize(5000);
            filter.setTeamId(teamId);
            FilterDAO sub_filter = new FilterDAO();
            sub_filter.setCategory(new ArrayList<>());
            sub_filter.setStatus(new ArrayList<>());
            sub_filter.setSearchCriteria("");
            filter.setFilterInfo(sub_filter);
        }
        // AddToolBar may show the search overlay and the keyboard, and getRecordsFromServer then
        // hides the overlay again when it starts a request while online.
        AddToolBar();
        setUpCatUnit();
        getRecordsFromServer();
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        return rootView;
    }

    private void LocalSearchRecords(String s) {
        // A case-insensitive substring match on the title. With an empty query the full server
        // list is shown again. If that list is null or empty, localList stays null and the
        // empty-result layout is shown.
        if (s.length() > 0) {
            List<ProjectIssuesDAO> localList = null;
            if (actualList != null && actualList.size() > 0) {
                localList = new ArrayList<>();
                for (ProjectIssuesDAO item : actualList) {
                    if (((item.getTitle().toLowerCase().contains(s.toLowerCase())))) {
                        localList.add(item);
                    }
                }
            }
            initializeAdapter(localList);
        } else {
            initializeAdapter(actualList);
        }
    }

    /**
     * Stops the swipe spinner at once, because progress during the request is shown with the
     * separate progress bar.
     */
    private void getRecordsFromServer() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // When offline, no request is made and the current list stays. The host's network dialog
        // is shown only if the fragment is still added.
        if (NetworkReceiver.getInstance().isOnline()) {
            GetRecords();
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }

    private void GetRecords() {
        if (this.getResourcePoolDAOList != null) {
            this.getResourcePoolDAOList.cancel();
            this.getResourcePoolDAOList = null;
        }
        // Maps the screen type to status codes: "All" clears the status list, and "Active",
        // "Postponed" and "Closed" replace it with 1, 2 and 3.
        if (type != null) {
            if (type.equals("All")) {
                filter.getFilterInfo().getStatus().clear();
            } else if (type.equals("Active")) {
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(1);
            } else if (type.equals("Postponed")) {
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(2);
            } else if (type.equals("Closed")) {
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(3);
            }
        }
        // The access token comes from the host activity's intent extras, and the same filter
        // object is sent each time with its current status and category lists.
        this.getResourcePoolDAOList = RestClient.getClient().GetAllProjectIssuesFiltered(parentActivity.getIntent().getExtras().getString("accessToken"),filter);
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Handed to APIHelper.enqueueWithRetry with the argument 3. The delete call uses 0.
        APIHelper.enqueueWithRetry(this.getResourcePoolDAOList, 3, new Callback<List<ProjectIssuesDAO>>() {
            @Override
            public void onResponse(Call<List<ProjectIssuesDAO>> call, Response<List<ProjectIssuesDAO>> response) {
                // The response can arrive after the fragment is removed. Returning early avoids
                // touching views and the activity when it is no longer added.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    // actualList, the source for local search, is replaced on every successful
                    // response, including an empty one.
                    if (response.body().size() > 0) {
                        // A non-empty result hides the no-results layout and the overlay before
                        // the adapter is rebuilt from the new list.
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
                        // An empty result clears the adapter, so the old rows do not stay visible
                        // under the no-results layout.
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The add item's visibility is set again after each successful load, so it
                    // matches canCreateRisk even after other screens hid it.
                    if(canCreateRisk)
                    {
                        if(addItem !=null){
                            addItem.setVisible(true);
                        }

                    }else {
                        if(addItem !=null){
                            addItem.setVisible(false);
                        }
                    }
                } else {
                    // An unsuccessful HTTP status only hides the progress bar. The previous list
                    // and actualList are kept.
                    progressBar.setVisibility(View.GONE);

                }
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }

            @Override
            public void onFailure(Call<List<ProjectIssuesDAO>> call, Throwable t) {


                // A failed or cancelled call also only hides the progress bar and leaves the
                // current list in place.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A fresh adapter is made for each list rather than updating the old one. An empty or null
     * list also hides the swipe layout, so pull-to-refresh is not available while nothing is
     * shown.
     */
    private void initializeAdapter(List<ProjectIssuesDAO> resourceList) {
        if (resourceList != null && resourceList.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
            adapter = new ProjectIssueSearchAdapter(resourceList, searchQuery, parentActivity, this,canCreateRisk);
            searchRecyclerView.setAdapter(adapter);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.VISIBLE);
        }

    }

    public void AddToolBar() {
        // Toolbar set-up needs the activity, so it is skipped before onAttach or after onDetach.
        // setHasOptionsMenu still runs in either case.
        if (parentActivity != null) {
            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            getActionBar().setTitle("Issues");
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            // Focus is requested so the screen opens in search mode: the list and the no-results
            // layout are hidden behind the overlay and the keyboard is opened.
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
                public void onClick(View view) {
                    if (isAdded())
                        AddNew();
                }
            });
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }
        setHasOptionsMenu(true);
    }

    /**
     * Hides this screen's menu items before leaving so they do not show on the previous screen.
     * When offline it stays here and shows the network dialog instead of popping.
     */
    public void onBackButtonPressed() {
        if(addItem!=null) {
            addItem.setVisible(false);
        }
        if(filterItem!=null)
        filterItem.setVisible(false);
        setHasOptionsMenu(false);
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            // Pops only when the back stack has an entry, so on an empty stack the back arrow does
            // nothing apart from hiding the menu.
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    @Override
    public void mResultSecltion(ProjectIssuesDAO accList, String type_of_action) {
        if (accList != null) {

            if (type_of_action.equals("delete")) {
                DeleteSelectedObject(accList.getProjectIssueId());
            }
            if (type_of_action.equals("edit")) {
                if (isAdded()) {
                    if(addItem !=null) {
                        addItem.setVisible(false);
                    }
                    if(filterItem !=null)
                    filterItem.setVisible(false);

                    AddEditProjectIssueFragment addEditResource = new AddEditProjectIssueFragment();
                    Bundle bundle = new Bundle();
                    // Needs team to be non-null, because its ID and the team itself are passed on
                    // with the selected issue under "proj_issue".
                    bundle.putInt("teamId", team.getTeamId());
                    bundle.putParcelable("team", team);
                    bundle.putSerializable("proj_issue", accList);
                    addEditResource.setArguments(bundle);
                    this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, addEditResource, "AddEditProjectIssue").addToBackStack(null).commit();
                }
            }

            if (type_of_action.equals("detail")) {
                if (isAdded()) {
                    if(addItem !=null) {
                        addItem.setVisible(false);
                    }
                    if(filterItem !=null)
                    filterItem.setVisible(false);

                    // Same bundle as the edit case, but opens the detail fragment under a
                    // different tag.
                    DetailProjectIssueFragment addEditResource = new DetailProjectIssueFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("teamId", team.getTeamId());
                    bundle.putParcelable("team", team);
                    bundle.putSerializable("proj_issue", accList);
                    addEditResource.setArguments(bundle);
                    this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, addEditResource, "DetailProjectIssue").addToBackStack(null).commit();
                }
            }

        }
    }

    private void DeleteSelectedObject(int obj_id) {
        // The list is not changed locally. After a successful delete, the records are fetched
        // again so the list reflects the server.
        Call<String> submitAccounts = RestClient.getClient().DeleteIssue(parentActivity.getIntent().getExtras().getString("accessToken"), obj_id);
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Passed 0 as the retry argument, unlike the 3 used for fetching.
        APIHelper.enqueueWithRetry(submitAccounts, 0, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The refetch happens only if the fragment is still added and online.
                    // Otherwise the progress bar shown above stays visible, and the network dialog
                    // appears if the fragment is still added.
                    if (isAdded() && NetworkReceiver.getInstance().isOnline()) {
                        GetRecords();
                    } else {
                        if (isAdded())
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    private void CanCreate() {
        if (team != null) {
            // Stops at the first allowed action with ID 40. canCreateRisk is never reset here, so
            // a true value stays true.
            for (AllowedAction element : team.getAllowedActions()) {
                if (element.getActionID() == 40) {
                    canCreateRisk = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The built-in spinner is stopped at once, and getRecordsFromServer shows the progress bar
        // while loading.
        swipeRefreshLayout.setRefreshing(false);

        getRecordsFromServer();
    }

    /**
     * Opens the add/edit fragment with only the team and teamId and no "proj_issue" entry, unlike
     * the edit path. Needs team to be non-null.
     */
    private void AddNew() {
        if(addItem !=null) {
            addItem.setVisible(false);
        }
        if(filterItem !=null)
        filterItem.setVisible(false);
        KeyboardUtil.getInstance().closeKeyBoard(getActivity());

        AddEditProjectIssueFragment addEditResource = new AddEditProjectIssueFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("teamId", team.getTeamId());
        bundle.putParcelable("team", team);
        addEditResource.setArguments(bundle);
        this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, addEditResource, "AddEditProjectIssue").addToBackStack(null).commit();

    }

    private void setUpCatUnit() {
        // A fixed table with IDs 1 to 5. The IDs are what the category filter sends to the server,
        // and the names are for display.
        cat_list = new ArrayList<>();
        cat_list.add(new PostCategoryDAO(1, "Scope"));
        cat_list.add(new PostCategoryDAO(2, "Schedule"));
        cat_list.add(new PostCategoryDAO(3, "Cost"));
        cat_list.add(new PostCategoryDAO(4, "Human Resource"));
        cat_list.add(new PostCategoryDAO(5, "Other"));
        // Fills auto_suggestions_cat in the same order as cat_list, so index i in both refers to
        // the same category.
        auto_suggestions_cat = new String[cat_list.size()];
        int ni = 0;
        for (PostCategoryDAO item : cat_list) {
            auto_suggestions_cat[ni] = CapFirstChar(item.getName());
            ni = ni + 1;
        }

    }

    /**
     * Each word gets an upper-case first letter and a lower-case rest: "human resource" becomes
     * "Human Resource ". Only one pass collapses double spaces, so three spaces in a row still
     * leave an empty word. Its substring call then throws, the exception is caught, and the words
     * built so far are returned. A null name returns an empty string.
     */
    public String CapFirstChar(String name) {
        StringBuilder sb = new StringBuilder();
        try {
            String[] strArray = name.replace("  ", " ").split(" ");
            for (String w : strArray) {
                String cap = w.substring(0, 1).toUpperCase() + w.substring(1).toLowerCase();
                sb.append(cap + " ");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return sb.toString();
    }

    /**
     * checkedCategories is updated in place, so the checked state carries over to the next time the
     * dialog is shown. Names are trimmed before matching because CapFirstChar adds a trailing
     * space. For example, "Cost " becomes "Cost", which matches ID 3.
     */
    private void ShowCategoryChoise(String[] categoryNames, boolean[] checkedCategories) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle);
        // categoryNameList wraps the names array, so its index i matches checkedCategories[i] and
        // the dialog's item index.
        final List<String> categoryNameList = Arrays.asList(categoryNames);
        final List<String> cat_list_names = new ArrayList<>();
        builder.setMultiChoiceItems(categoryNames, checkedCategories, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedCategories[which] = isChecked;
                String currentItem = categoryNameList.get(which);
            }
        });
        builder.setCancelable(true);
        builder.setTitle("Filter by Categories");
        builder.setPositiveButton("Filter", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Worked example: with checks [false, true, true, false, false] over Scope,
                // Schedule, Cost, Human Resource and Other, the names become "Schedule" and
                // "Cost", and the loop below maps them to IDs 2 and 3.
                for (int i = 0; i < checkedCategories.length; i++) {
                    if (checkedCategories[i]) {
                        cat_list_names.add(categoryNameList.get(i).trim());
                    } else {
                        cat_list_names.remove(categoryNameList.get(i).trim());
                    }
                }
                List<Integer> cat_list_names_int = new ArrayList<>();

                if (cat_list_names != null && cat_list_names.size() > 0 && cat_list != null && cat_list.size() > 0) {
                    for (PostCategoryDAO item : cat_list) {
                        if (cat_list_names.contains(item.getName().trim())) {
                            cat_list_names_int.add(item.getId());
                        }
                    }
                }
                // A non-empty selection replaces the category list. No selection clears it, so the
                // request that follows has no category restriction.
                if (cat_list_names_int.size() > 0) {
                    filter.getFilterInfo().getCategory().clear();
                    filter.getFilterInfo().setCategory(cat_list_names_int);
                    getRecordsFromServer();
                } else {
                    filter.getFilterInfo().getCategory().clear();
                    getRecordsFromServer();
                }
            }

        });
        AlertDialog dialog = builder.create();
        // show alert dialog
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Uses the activity's menu inflater and captures both items. canCreateRisk, set in
        // onCreateView, decides whether add is visible.
        getActivity().getMenuInflater().inflate(R.menu.all_in_one_menu, menu);
         addItem = menu.findItem(R.id.action_add);
        if(canCreateRisk){
            addItem.setVisible(true);}
        else{
            addItem.setVisible(false);
        }
        addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded())
                    AddNew();
                // Returning false leaves the click unconsumed, so the normal options-item handling
                // still runs after AddNew.
                return false;
            }
        });

         filterItem = menu.findItem(R.id.action_filter);
        filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded())
                    LoadDialog();
                return false;
            }
        });

    }

    /**
     * Builds a multi-select list of the fixed categories for the shared selection screen. Each
     * entry is preselected when its ID is already in the filter. For example, with category [3]
     * only "Cost" starts selected.
     */
    private void LoadDialog() {
        GeneralDAO dao = new GeneralDAO();
        dao.setPageTitle("Filter by Category");
        dao.setSelectable(true);
        dao.setMutipleSelection(true);
        List<GeneralListDAO> listDAOS = null;
        // If there are no categories, the list passed on stays null.
        if (cat_list != null && cat_list.size() > 0) {
            listDAOS = new ArrayList<>();
            for (PostCategoryDAO listitem : cat_list) {
                GeneralListDAO item = new GeneralListDAO();
                item.setId(listitem.getId());
                item.setTitle(listitem.getName());
                item.setSubtitle("");
                if (filter != null
                        && filter.getFilterInfo() != null
                        && filter.getFilterInfo().getCategory() != null
                        && filter.getFilterInfo().getCategory().contains(listitem.getId())) {
                    item.setSelected(true);
                }
                listDAOS.add(item);
            }
        }
        dao.setList(listDAOS);
        // The menu items are hidden before navigating so they do not show over the selection
        // screen. The "whattodo" value "category_filter" goes with the data.
        if (isAdded()) {
            if(addItem !=null) {
                addItem.setVisible(false);
            }
            if(filterItem !=null)
            filterItem.setVisible(false);
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            GeneralSelectionFragment addEditResource = new GeneralSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("proj_general", dao);
            bundle.putString("whattodo", "category_filter");
            addEditResource.setArguments(bundle);
            this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, addEditResource, "GeneralSelectionFragment").addToBackStack(null).commit();
        }

    }
    /**
     * Only the IDs of the given items are used. A null or empty list clears the category
     * restriction. Either way the records are fetched again, which respects the offline check in
     * getRecordsFromServer.
     */
    public void LoadCategorFilter(List<GeneralListDAO> list){
        List<Integer> cat_list_names_int = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (GeneralListDAO item : list) {
                cat_list_names_int.add(item.getId());
            }
        }
        // The old category list is cleared before the new list replaces it, so the filter never
        // merges old and new IDs.
        if (cat_list_names_int.size() > 0) {
            filter.getFilterInfo().getCategory().clear();
            filter.getFilterInfo().setCategory(cat_list_names_int);
            getRecordsFromServer();
        } else {
            filter.getFilterInfo().getCategory().clear();
            getRecordsFromServer();
        }
    }
}
