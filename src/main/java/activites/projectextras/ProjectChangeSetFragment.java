/*
 * Shows a team's project change requests in a list that is fetched from the server and narrowed
 * locally by a title search box. onAttach stores the activity. onCreateView then reads the team
 * and status type from the arguments, wires the views, builds one PostFilterDAO and calls
 * getRecordsFromServer. GetRecords turns that filter into a request, and each reply replaces
 * actualList and gets a fresh adapter. Row actions from the adapter arrive in mResultSecltion,
 * which either deletes a request and refetches or opens an edit or detail screen on the back
 * stack. The category choice lives in the shared filter field: LoadDialog shows the current
 * choice, and LoadCategorFilter writes a new one and refetches.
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
import android.view.Gravity;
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

/**
 * Row taps from ProjectChangeSetSearchAdapter come in through mResultSecltion and pull gestures on
 * the swipe layout through onRefresh; this instance is registered for both in onCreateView and
 * initializeAdapter.
 */
public class ProjectChangeSetFragment extends Fragment implements ProjectChangeSetSearchAdapter.mResultCallback, SwipeRefreshLayout.OnRefreshListener {


    private Toolbar toolbar;
    Activity parentActivity;
    Bundle arguments;
    /**
     * Stays 0 when no arguments are given; it reaches the request only when the filter is first
     * built in onCreateView.
     */
    int teamId=0;
    private Team team;
    /**
     * The list request that may be in flight; GetRecords cancels any earlier one and replaces it
     * before issuing a new request.
     */
    Call<List<ProjectChangeSetDAO>> getResourcePoolDAOList = null;
    RecyclerView searchRecyclerView;
    private CustomEditText searchUser;
    private LinearLayout overlayLayout;
    RelativeLayout noSearchLayout;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    MenuItem addItem;
    MenuItem filterItem;
    ProjectChangeSetSearchAdapter adapter;
    /**
     * Last list from the server, null until the first successful response. LocalSearchRecords
     * always filters this list, never the adapter's current rows, so deleting search text brings
     * every row back.
     */
    List<ProjectChangeSetDAO> actualList=null;
    private String searchQuery = "";
    int position;
    Handler handler;
    /**
     * Status selector from the arguments. GetRecords maps only All, Open, Approved and Rejected;
     * any other value, null included, leaves the status list as it was.
     */
    String type="";
    /**
     * Created only when still null, so if this same instance builds its view again, its category
     * and status choices are kept.
     */
    PostFilterDAO filter=null;
    /**
     * Set by CanCreate and never reset to false here; it decides the add item's visibility and is
     * passed to every adapter.
     */
    boolean canCreateRisk=false;


    public static ProjectChangeSetFragment newInstance() {
        return new ProjectChangeSetFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_changeset, container, false);
        // All four values are optional: missing ones leave team and type null and teamId and
        // position 0.
        arguments = getArguments();
        if (arguments != null) {

            team=arguments.getParcelable("team");
            teamId=arguments.getInt("teamId");
            type=arguments.getString("type");
            position=arguments.getInt("position");
        }

        // CanCreate must run before the menu and the adapters read canCreateRisk.
        if(team!=null){
            CanCreate();
        }
        handler = new Handler();
        noSearchLayout = (RelativeLayout) rootView.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) rootView.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) rootView.findViewById(R.id.overlay_linear_layout);

        // AddToolBar shows this overlay while the search box has focus; tapping it hides the
        // overlay and closes the keyboard.
        overlayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        // Only downward scrolls (positive dy) close the keyboard; scrolling up leaves it open.
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });

        searchUser = (CustomEditText) rootView.findViewById(R.id.search_view);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard and drops focus, because the filtering
                // has already run on each text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    searchUser.clearFocus();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_indicator);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Every edit reruns the local title search, so typing never sends a request.
        searchUser.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                LocalSearchRecords(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The request asks for page 1 with a page size of 5000, so up to that many rows arrive at
        // once and the local search covers all of them.
        if(filter==null){
            filter=new PostFilterDAO();
            filter.setPageNo(1);
            filter.setPageSize(5000);
            filter.setTeamId(teamId);
            FilterDAO filterInfo=new FilterDAO();
            filterInfo.setCategory(new ArrayList<>());
            filterInfo.setStatus(new ArrayList<>());
            filterInfo.setSearchCriteria("");
            filter.setFilterInfo(filterInfo);
        }

        // AddToolBar reads searchUser, noSearchLayout and overlayLayout, so it has to follow the
        // findViewById calls above.
        AddToolBar();



        // Fills cat_list, which LoadDialog and ShowCategoryChoise read.
        setUpCatUnit();

        // The filter must exist before this call, since GetRecords dereferences its filter info.
        // When online, GetRecords hides the overlay that AddToolBar has just shown.
        getRecordsFromServer();
        // Hide Keyboard
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

        return rootView;
    }
    boolean[] auto_suggestions_cat_checked = null;
    /**
     * Display names of the categories, in cat_list order, each passed through CapFirstChar.
     */
    String[] auto_suggestions_cat = null;
    /**
     * Fixed categories with ids 1 to 5; they supply the rows of the category screens and the
     * name-to-id mapping.
     */
    List<PostCategoryDAO> cat_list=null;

    /**
     * Case-insensitive substring match on the title. For example, the text cost keeps a row titled
     * Cost Overrun, because cost overrun contains cost. Empty text shows actualList unchanged.
     * When actualList is null or empty, the result is null and initializeAdapter shows the
     * no-results layout.
     */
    private void LocalSearchRecords(String constraint) {
        if (constraint.length() > 0) {

            List<ProjectChangeSetDAO> list = null;
            if (actualList != null && actualList.size() > 0) {
                list = new ArrayList<>();

                for (ProjectChangeSetDAO obj : actualList) {
                    if (obj.getTitle().toLowerCase().contains(constraint.toLowerCase())) {
                        list.add(obj);
                    }
                }
            }
            initializeAdapter(list);
        } else {
            initializeAdapter(actualList);

        }
    }

    /**
     * Stops the swipe spinner first, so it also stops when offline. Offline, no request is sent,
     * and the network dialog appears only if this fragment is still added.
     */
    private void getRecordsFromServer() {
        if (swipeRefreshLayout.isRefreshing()) {

            swipeRefreshLayout.setRefreshing(false);
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            GetRecords();
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Shows the activity dialog and the progress bar, then sends the current filter with the
     * access token from the parent activity's intent extras. Both indicators are hidden again in
     * every reply and failure branch.
     */
    private void GetRecords() {
        final HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.showDialog();
        if (getResourcePoolDAOList != null) {
            getResourcePoolDAOList.cancel();
            getResourcePoolDAOList = null;
        }
        // Map the selected type to the status filter
        if(type!=null){
            // Example: Approved empties the status list and adds 2, so the request carries status
            // [2]; All sends an empty status list.
            if(type.equals("All")){
                filter.getFilterInfo().getStatus().clear();
            }
            else if(type.equals("Open")){
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(1);
            }
            else if(type.equals("Approved")){
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(2);
            }
            else if(type.equals("Rejected")){
                filter.getFilterInfo().getStatus().clear();
                filter.getFilterInfo().getStatus().add(3);
            }
        }

        // The filter is sent as it stands, so any category ids written by LoadCategorFilter or the
        // category dialog go along with the status set above.
        getResourcePoolDAOList = RestClient.getClient().GetAllProjectChangeRequests(parentActivity.getIntent().getExtras().getString("accessToken"), filter);
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {

            progressBar.setVisibility(View.VISIBLE);
        }
        // enqueueWithRetry gets a count of 3 here, while DeleteSelectedObject passes 0.
        APIHelper.enqueueWithRetry(getResourcePoolDAOList, 3, new Callback<List<ProjectChangeSetDAO>>() {
            @Override
            public void onResponse(Call<List<ProjectChangeSetDAO>> call, Response<List<ProjectChangeSetDAO>> response) {
                // A non-success status only hides the progress bar and leaves the shown list and
                // actualList as they were.
                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);
                    // actualList is replaced on every successful response, an empty one included,
                    // so text typed afterwards searches the latest rows.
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
                        // The full response is shown even if text is in the search box; the search
                        // applies again only on the next edit.
                        actualList = response.body();
                        initializeAdapter(response.body());

                    } else {
                        actualList = response.body();
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(true);
                        }
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            // Runs only while the no-results layout is hidden, so the adapter is
                            // cleared once on the switch to the empty state.
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    // The add item follows canCreateRisk again after each successful load, so an
                    // item hidden by a navigation becomes visible again when allowed. It is null
                    // until onCreateOptionsMenu runs.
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
                homeActivity.hideDialog();

                // Hide Keyboard
                KeyboardUtil.getInstance().closeKeyBoard(homeActivity);
            }

            // A failure only hides the indicators and keeps the current list.
            @Override
            public void onFailure(Call<List<ProjectChangeSetDAO>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                homeActivity.hideDialog();

            }
        });
    }

    /**
     * Builds a new adapter for every list instead of updating the old one, passing this fragment
     * as the row callback plus canCreateRisk. A null or empty list hides the swipe layout and the
     * list and shows the no-results layout.
     */
    private void initializeAdapter(List<ProjectChangeSetDAO> list) {
        if (list != null && list.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
            adapter = new ProjectChangeSetSearchAdapter(list, "", parentActivity, this, canCreateRisk);
            searchRecyclerView.setAdapter(adapter);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);

            searchRecyclerView.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets up the activity's shared toolbar for this screen. Everything except setHasOptionsMenu
     * is skipped when parentActivity is null, which is the case before onAttach and after
     * onDetach.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            Activity activity = parentActivity;
            toolbar = (Toolbar) activity.findViewById(com.valrelia.R.id.toolbar);
            // Hide Keyboard
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            //Load Toolbar
            getActionBar().setTitle("Change Requests");
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            // If the search box takes focus, the list and the no-results layout are hidden and the
            // overlay is shown with the keyboard open; tapping the overlay undoes this.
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
                // Show Keyboard
                KeyboardUtil.getInstance().openKeyBoard(parentActivity);
            }

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                // This handler is attached to the right image view even though the view was set to
                // GONE above; AddNew needs addItem and filterItem to be set already.
                @Override
                public void onClick(View v) {
                    AddNew();
                }
            });

            // Put Drawer Off
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            // The back arrow hides both menu items before onBackButtonPressed, which hides them
            // again and turns off the options menu.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addItem != null) {
                        addItem.setVisible(false);
                    }

                    if (filterItem != null) {
                        filterItem.setVisible(false);
                    }
                    onBackButtonPressed();
                }
            });
        }
        // Runs even when there is no activity, so the menu is requested on every view creation.
        setHasOptionsMenu(true);
    }

    /**
     * Turns off this fragment's menu, then pops the back stack only when online and at least one
     * entry exists. Offline, the screen stays and only the network dialog appears.
     */
    public void onBackButtonPressed() {

        if (addItem != null) {
            addItem.setVisible(false);
        }
        if (filterItem != null) {
            filterItem.setVisible(false);
        }
        setHasOptionsMenu(false);

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();


                // Hide Keyboard
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }
    /**
     * Requires parentActivity to be a non-null HomeActivity.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, methods that read parentActivity without a check, such as GetRecords and
        // DeleteSelectedObject, cannot run; AddToolBar checks for null.
        parentActivity = null;
    }

    /**
     * Dispatches a row action by its exact string: delete, edit or detail. Any other value does
     * nothing, a null row is ignored, and the action itself must not be null because equals is
     * called on it. Edit and detail call getTeamId, so team must be non-null. Both replace this
     * fragment in frameLayoutFragmentContainer with a back-stack entry, so back returns here.
     */
    @Override
    public void mResultSecltion(ProjectChangeSetDAO  projectChangeSetDAO, String action) {
        if (projectChangeSetDAO != null) {

            if (action.equals("delete")) {

                DeleteSelectedObject(projectChangeSetDAO.getProjectChangeRequestId());
            }
            if (action.equals("edit")) {
                if (isAdded()) {
                    if (addItem != null) {
                        addItem.setVisible(false);
                    }
                    if (filterItem != null) {
                        filterItem.setVisible(false);
                    }
                    // Unlike AddNew, this passes the row as proj_changeset along with the team.
                    AddEditProjectChangeSetFragment fragment = new AddEditProjectChangeSetFragment();
                    Bundle args = new Bundle();

                    args.putInt("teamId", team.getTeamId());

                    args.putParcelable("team", team);
                    args.putSerializable("proj_changeset", projectChangeSetDAO);

                    fragment.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "AddEditProjectChange")
                            .addToBackStack(null).commit();
                }

            }
            if (action.equals("detail")) {
                if (isAdded()) {
                    if (addItem != null) {
                        addItem.setVisible(false);
                    }
                    if (filterItem != null) {
                        filterItem.setVisible(false);
                    }
                    DetailChangeSetFragment fragment = new DetailChangeSetFragment();
                    Bundle args = new Bundle();

                    args.putInt("teamId", team.getTeamId());

                    args.putParcelable("team", team);
                    args.putSerializable("proj_changeset", projectChangeSetDAO);
                    fragment.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "DetailProjectChageset")
                            .addToBackStack(null).commit();
                }

            }
        }
    }
    /**
     * Deletes by id and, on success, reloads through GetRecords, which also hides the progress
     * bar. A failed status or an error only hides the progress bar. The activity dialog is not
     * shown for a delete.
     */
    private void DeleteSelectedObject(int requesId) {
        Call call = RestClient.getClient().DeleteChnageSet(parentActivity.getIntent().getExtras().getString("accessToken"), requesId);
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        APIHelper.enqueueWithRetry(call, 0, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The reload needs the fragment attached and online. Otherwise the progress
                    // bar shown above stays visible.
                    if (isAdded() && NetworkReceiver.getInstance().isOnline()) {
                        GetRecords();
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                        }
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
    public void onAttach(Activity parentActivity) {
        super.onAttach(parentActivity);
        this.parentActivity = parentActivity;
    }
    /**
     * Scans the team's allowed actions and sets canCreateRisk at the first one with action ID 41;
     * a team without that ID leaves the flag unchanged.
     */
    private void CanCreate() {
        if(team!=null){
            for (AllowedAction act:team.getAllowedActions()) {
                if(act.getActionID()==41){
                    canCreateRisk=true;
                    break;
                }

            }
        }
    }
    /**
     * Stops the spinner at once; getRecordsFromServer then shows the progress bar instead.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);

        getRecordsFromServer();
    }
    /**
     * Builds the five fixed categories and their display names. CapFirstChar adds a trailing
     * space, so Scope becomes Scope followed by a space, which is why the dialog code trims names
     * before comparing them.
     */
    private void setUpCatUnit() {

        cat_list = new ArrayList<>();
        cat_list.add(new PostCategoryDAO(1, "Scope"));
        cat_list.add(new PostCategoryDAO(2, "Schedule"));
        cat_list.add(new PostCategoryDAO(3, "Cost"));
        cat_list.add(new PostCategoryDAO(4, "Procurement"));
        cat_list.add(new PostCategoryDAO(5, "Resource"));

        auto_suggestions_cat = new String[cat_list.size()];


        int i = 0;
        for (PostCategoryDAO obj : cat_list) {
            auto_suggestions_cat[i] = CapFirstChar(obj.getName());
            i++;
        }
    }

    /**
     * Capitalizes each space-separated word. Double spaces become single, and each word gets an
     * upper-case first letter, a lower-case rest and one following space. For example, hello wORLD
     * gives Hello World plus a trailing space. An empty word, such as one from a leading space,
     * makes substring throw; the exception is caught and the text built so far is returned, so a
     * leading space gives an empty string, as does null.
     */
    public String CapFirstChar(String name) {
        StringBuilder FinalBuilder = new StringBuilder();
        try {
            String[] spitstring = name.replace("  ", " ").split(" ");
            for (String sp : spitstring) {
                String TampStr = sp.substring(0, 1).toUpperCase() + sp.substring(1).toLowerCase();
                FinalBuilder.append(TampStr + " ");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return FinalBuilder.toString();
    }

    /**
     * checkedCategories is the caller's array and is updated in place, so the caller's array keeps
     * the ticks after the dialog closes.
     */
    private void ShowCategoryChoise(String[] categoryNames, boolean[] checkedCategories) {
        // checkedCategories must have the same length as categoryNames, because the Filter button
        // indexes both with the same i.
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity, R.style.AppCompatAlertDialogStyle);
        final List categoryNameList = Arrays.asList(categoryNames);

        // Built once per dialog; on Filter it receives the trimmed names of the ticked rows.
        final List seleceted_category_list = new ArrayList();

        builder.setMultiChoiceItems(categoryNames, checkedCategories, new DialogInterface.OnMultiChoiceClickListener() {
            // This will checked the item when user clicks it
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {

                // Remember the checked state of the clicked item
                checkedCategories[which] = isChecked;

                // Get the clicked item
                String currentItem = (String) categoryNameList.get(which);

            }
        });


        builder.setCancelable(true);


        builder.setTitle("Filter by Categories");

        builder.setPositiveButton("Filter",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Example: with Cost and Resource ticked, the trimmed names map through
                        // cat_list to ids 3 and 5, which replace the filter's categories before
                        // the refetch.
                        for (int i = 0; i < checkedCategories.length; i++) {

                            if (checkedCategories[i]) {
                                seleceted_category_list.add(((String) categoryNameList.get(i)).trim());
                            } else {
                                seleceted_category_list.remove(((String) categoryNameList.get(i)).trim());
                            }

                        }
                        List<Integer> filtered_cat_id_list = new ArrayList<>();
                        if (seleceted_category_list != null && seleceted_category_list.size() > 0 && cat_list != null && cat_list.size() > 0) {
                            for (PostCategoryDAO obj : cat_list) {
                                if (seleceted_category_list.contains(obj.getName().trim())) {
                                    filtered_cat_id_list.add(obj.getId());

                                }
                            }
                        }

                        // Either branch refetches; with nothing ticked, the category list is
                        // emptied first.
                        if (filtered_cat_id_list.size() > 0) {
                            filter.getFilterInfo().getCategory().clear();
                            filter.getFilterInfo().setCategory(filtered_cat_id_list);
                            getRecordsFromServer();

                        } else {
                            filter.getFilterInfo().getCategory().clear();
                            getRecordsFromServer();

                        }

                    }
                });

        // Create the alert dialog and show it
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Inflates through the activity's inflater. The add item's visibility follows canCreateRisk,
     * and the filter item keeps its inflated state.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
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
                // Returning false lets normal menu handling continue after this listener.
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
     * Packs the categories into a multiple-selection GeneralDAO and marks rows whose id is already
     * in the filter; for example, a filter holding [2] preselects Schedule. With no categories the
     * list is null. Both menu items are hidden, and GeneralSelectionFragment replaces this screen
     * with whattodo set to category_filter.
     */
    private void LoadDialog() {
        List<GeneralListDAO> list = null;
        GeneralDAO obj = new GeneralDAO();
        obj.setPageTitle("Filter by Category");
        obj.setSelectable(true);
        obj.setMutipleSelection(true);
        if (cat_list != null && cat_list.size() > 0) {
            list = new ArrayList<>();
            for (PostCategoryDAO unit : cat_list) {
                GeneralListDAO subObj = new GeneralListDAO();
                subObj.setId(unit.getId());
                subObj.setTitle(unit.getName());
                subObj.setSubtitle("");

                if (filter != null && filter.getFilterInfo() != null) {
                    if (filter.getFilterInfo().getCategory() != null) {
                        if (filter.getFilterInfo().getCategory().contains(unit.getId())) {
                            subObj.setSelected(true);
                        }
                    }
                }

                list.add(subObj);
            }
        }

        obj.setList(list);

        if (isAdded()) {
            if (addItem != null) {
                addItem.setVisible(false);
            }
            if (filterItem != null) {
                filterItem.setVisible(false);
            }

            KeyboardUtil.getInstance().closeKeyBoard(getActivity());

            GeneralSelectionFragment fragment = new GeneralSelectionFragment();
            Bundle args = new Bundle();
            args.putSerializable("proj_general", obj);
            args.putString("whattodo", "category_filter");
            fragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "GeneralSelectionFragment")
                    .addToBackStack(null).commit();
        }

    }
    /**
     * Opens the add form with only the team. team must be non-null, and onCreateOptionsMenu must
     * already have set addItem and filterItem, since both are used without a null check.
     */
    private void AddNew() {
        if (isAdded()) {
            addItem.setVisible(false);

            filterItem.setVisible(false);

            // Hide Keyboard
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            AddEditProjectChangeSetFragment fragment = new AddEditProjectChangeSetFragment();

            Bundle args = new Bundle();
            args.putInt("teamId", team.getTeamId());

            args.putParcelable("team", team);
            fragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "AddEditProjectChange")
                    .addToBackStack(null).commit();
        }
    }

    /**
     * Public entry to the same row handling as the adapter callback.
     */
    public void ActionRequired(ProjectChangeSetDAO changeSetDAO, String action) {
        mResultSecltion(changeSetDAO, action);
    }

    /**
     * Replaces the filter's categories with the id of every entry in list and refetches; a null or
     * empty list clears them and still refetches. Example: entries with ids 1 and 4 make the
     * request carry categories [1, 4].
     */
    public void LoadCategorFilter(List<GeneralListDAO> list){
        List<Integer> cat_unit_ids = new ArrayList<>();


        if (list != null && list.size() > 0) {
            for (GeneralListDAO unit : list) {
                cat_unit_ids.add(unit.getId());
            }
        }

        if (cat_unit_ids.size() > 0) {
            filter.getFilterInfo().getCategory().clear();
            filter.getFilterInfo().setCategory(cat_unit_ids);
            getRecordsFromServer();

        } else {
            filter.getFilterInfo().getCategory().clear();
            getRecordsFromServer();

        }
    }
}
