/*
 * Shows a paged, searchable list of beneficiaries fetched from the server, and lets the user add
 * one or delete one whose row position arrives in the fragment arguments. onCreateView looks up
 * organization-specific labels through HomeActivity and sets up the toolbar and layout manager.
 * onActivityCreated then either rebuilds the adapter from a list this instance already holds or
 * starts the first fetch. getAllBeneficiariesWebApi feeds each response into initializeAdapter or
 * the existing adapter; the scroll listener, search box and swipe refresh all call it with a page
 * number and the static searchQuery. A pending deletion runs through deleteBeneficiary,
 * deleteBeneficiaryWebApi and restoreBeneficiary, which share deletedBeneficiary,
 * beneficiaryDeletedPosition and the static isBeneficiaryModified flag.
 */
package activites.beneficiary;

import activites.HomeActivity;
import activites.RollUpTypeListFragment;

import adapters.AllBeneficiariesAdapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Beneficiary;
import pojo.DoActionBeneficiaryModel;
import pojo.GetAllBeneficiariesModel;
import pojo.User;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.EndlessRecyclerViewScrollListener;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;

/**
 * This is a fragment showing list of all Beneficiaries.
 */
public class AllBeneficiariesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to true when a list response carries allowed action 3, and never set back to false in
     * this class, so it stays granted for the life of the instance. The toolbar icon, the popup
     * menu and the options menu all check it before opening the add screen.
     */
    public boolean canAddBeneficiary = false;

    //Android variables
    Snackbar snackbar;
    /**
     * Parsed from the string that updateStringResources returns, and passed to the add screen
     * under "id". It is the first lookup inside the try block, so if parsing throws, it stays 0
     * and all three labels stay null.
     */
    int labelGroupId;
    /**
     * Plural label used for the toolbar title, the search hint and the empty-state text.
     * onCreateView picks it by layout direction.
     */
    String beneficiariesLabel;
    /**
     * Singular label used in the deletion snackbar, in addedLable and in the add screen's
     * arguments.
     */
    String beneficiaryLabel;
    /**
     * Passed to the add screen under "VPLabel"; chosen by layout direction like the other labels.
     */
    String vpLabel;
    View view;

    // Action menu items
    private MenuItem addCustomerMenuItem;

    // UI variables
    AllBeneficiariesAdapter adapter;

    /**
     * Debounces searching: searchBeneficiaries clears this queue before posting, so only the last
     * query typed within 500 ms reaches the server.
     */
    private Handler handler;

    /**
     * Footer spinner, shown while a page after the first loads and hidden when any list response
     * arrives.
     */
    private ProgressBar progressbarLoadMore;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by the recycler view and the endless scroll listener. onCreateView may scroll it
     * toward a pending deletion before the adapter exists.
     */
    private LinearLayoutManager llm;

    /**
     * Assigned in onCreateOptionsMenu; the posted setQuery call uses it to restore a saved query.
     */
    private SearchView searchView;

    // Webapi variables
    Call<GetAllBeneficiariesModel> getAllBeneficiariesModelCall = null;
    /**
     * The list the adapter was built from; null until the first successful response. The field
     * outlives the view, so when the same instance gets a new view, onActivityCreated can rebuild
     * the adapter without fetching again. A page-0 response on an existing adapter clears it in
     * place.
     */
    private ArrayList<Beneficiary> beneficiaries = null;
    /**
     * Replaced by every successful list response, and scanned there for action 3.
     */
    private ArrayList<AllowedAction> parentOrganizationAllowedActions;
    private List<User> users;

    // Variables required to delete and restore beneficiary
    private Beneficiary deletedBeneficiary;
    /**
     * Set in onCreateView when the arguments carry a row position. initializeAdapter checks it so
     * that deletion starts only after the list exists, and deleteBeneficiary clears it once the
     * row is removed locally.
     */
    public boolean isBeneficiaryDeleted = false;
    /**
     * Index of the row being deleted; -1 means none, and restoreBeneficiary returns early for any
     * negative value. restoreBeneficiary may reassign it to the index of an appended row.
     */
    public int beneficiaryDeletedPosition = -1;
    LinearLayout addNewBeneficiaryDemoView;

    // Pagination variables
    EndlessRecyclerViewScrollListener scrollListener;

    // Search variables
    public static String searchQuery = "";

    // Variables in case need to update beneficiary list
    public static boolean isBeneficiaryModified;
    /**
     * The same Bundle that getArguments returns. It is read for the pending deletion, and written
     * with the loaded list and its "TotalCount" so that onActivityCreated can rebuild the adapter
     * later.
     */
    Bundle argsReceived;
    /**
     * Built in onActivityCreated, after onCreateView has set beneficiaryLabel.
     */
    private String addedLable;
    /**
     * Kept so that onBackButtonPressed and onDestroyView can dismiss an open popup.
     */
    PopupMenu popup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView, so the labels, swipeRefreshLayout, llm and argsReceived are already
     * set. A non-null list means this instance loaded data before its view was rebuilt. The
     * adapter is then recreated from that list and the "TotalCount" that initializeAdapter stored
     * in the arguments, with no network call. Otherwise the first page is fetched.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Java string concatenation turns a null beneficiaryLabel into the text "null" here
        // instead of throwing.
        addedLable = beneficiaryLabel + getString(R.string._added);
        if (beneficiaries != null) {
            ((HomeActivity) getActivity()).hideDialog();
            initializeAdapter(beneficiaries, argsReceived.getInt("TotalCount"));
        } else {
            initializeData();
        }
    }

    /**
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu run for this fragment, which wires
     * up search and the add item.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_all_beneficaries, container, false);
        progressbarLoadMore = view.findViewById(R.id.progressbarLoadMore);

        if (savedInstanceState != null){
            // Overwrites the static searchQuery with the value onSaveInstanceState stored under
            // "Query", so the restored query drives the first fetch.
            searchQuery = savedInstanceState.getString("Query");
            Toast.makeText(getActivity(), searchQuery, Toast.LENGTH_SHORT).show();
        }

        // Created on the main thread, since lifecycle callbacks run there, so debounced searches
        // also run on the main thread.
        handler = new Handler();

        try {
            if(isAdded()){
                // If this parse or any lookup throws, the empty catch skips every statement after
                // it, and the labels keep their previous values, null on first creation.
                labelGroupId = Integer.parseInt(((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().labelGroupId));

                // getLayoutDirection exists only from API 17 (JELLY_BEAN_MR1). Older devices
                // always use the non-Ar keys.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
//                        In arbic
                        beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().BeneficiariesAr);
                        beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().BeneficiaryAr);
                        vpLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().VPAr);
                    } else {
//                        In english
                        beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Beneficiaries);
                        beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Beneficiary);
                        vpLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().VP);
                    }
                } else {
//                    In english
                    beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Beneficiaries);
                    beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Beneficiary);
                    vpLabel = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().VP);
                }
            }
        } catch (Exception ex) {}

        addNewBeneficiaryDemoView = view.findViewById(R.id.add_new_beneficiary_demo_view);
        CustomTextView noMemberlabel = view.findViewById(R.id.no_teams_label_text_view);
        // "%s%s" joins the No_ string and the plural label with no space, so any spacing must come
        // from the resource.
        noMemberlabel.setText(String.format("%s%s", getString(R.string.No_), beneficiariesLabel));

        CustomTextView addMemberlabel = view.findViewById(R.id.add_team_label);
        addMemberlabel.setText(String.format("%s %s", getString(R.string.to_add), beneficiaryLabel));

        // Must come after the label lookup, because it sets the toolbar title from
        // beneficiariesLabel.
        AddAllBeneficiaryToolBar();

        // Clears the static flag that AddBeneficiaryFragment sets. view was just inflated, so the
        // inner check always passes here.
        if (AddBeneficiaryFragment.isBeneficiaryAdded) {
            if(view != null){
                AddBeneficiaryFragment.isBeneficiaryAdded = false;
            }
        }

        recyclerView = view.findViewById(R.id.recycler_view);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_beneficiary);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
        // Bundle.getInt returns 0 for a missing key, and 0 is not -1. A caller that wants no
        // deletion must therefore put "User" as -1, or row 0 gets deleted.
        argsReceived = getArguments();
        if(isAdded()){
            llm = new LinearLayoutManager(getActivity());

            // Used for deleting the beneficiary whose position was passed in the arguments
            if (argsReceived.getInt("User") != -1) {
                beneficiaryDeletedPosition = argsReceived.getInt("User");
                // Writing -1 back into the shared Bundle stops the same row from being deleted
                // again if the view is created again.
                argsReceived.putInt("User", -1);
                isBeneficiaryDeleted = true;
                // Scrolls to the row above the target. For example, position 5 scrolls to 4, so
                // the removal happens on screen.
                llm.scrollToPosition(beneficiaryDeletedPosition - 1);
            }

            recyclerView.setLayoutManager(llm);
        }

        return view;
    }

    /**
     * Shows the query saved under "Query", the same value onCreateView already restored into
     * searchQuery.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null){
            Toast.makeText(getActivity(), savedInstanceState.getString("Query"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method is to add all beneficiary toolbar
     */
    public void AddAllBeneficiaryToolBar() {
        // The right image view is hidden but still gets full alpha and the click listener, so it
        // works as soon as it becomes visible. A list response granting action 3 sets its alpha to
        // 1 again. The navigation icon sends back presses through onBackButtonPressed.
        if(isAdded()){
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
            ((HomeActivity) getActivity()).getToolbar().setTitle(beneficiariesLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }

    }

    /**
     * To handle click on navigation back button
     */
    public void onBackButtonPressed() {
        // While offline, back navigation is blocked and only the network dialog shows; an open
        // popup stays open.
        if(!NetworkReceiver.getInstance().isOnline()){
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        if(popup != null){
            popup.dismiss();
        }
        if(isAdded()){
            // searchQuery is static and outlives this instance, so it is cleared here to make the
            // next opening of the list unfiltered.
            searchQuery = "";
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * To show the beneficiary popup menu
     *
     * @param view anchor view of the popup
     */
    public void showPopup(View view) {
        if(isAdded()){
            // Uses the same menu resource as the options menu. Only the add item is handled, and
            // other items return false so the click passes on.
            popup = new PopupMenu(getActivity(), view, Gravity.TOP);
            popup.getMenuInflater().inflate(R.menu.all_beneficary_context_menu, popup.getMenu());
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mi = menu.getItem(i);
                if (isAdded()) {
                    ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
                }
            }
            popup.show();
            // Setting the listener after show() still catches every click, because items can only
            // be tapped after the popup appears.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.add_new_beneficary: {
                            if (canAddBeneficiary) {
                                openAddBeneficiaryView();
                            } else {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                }
                            }
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * This method used to Open Add Beneficairy view
     */
    private void openAddBeneficiaryView() {
        // Packs the labels and labelGroupId for the add screen, and sets them both through
        // setArguments and through HomeActivity's replace call. It also clears the static
        // RollUpTypeListFragment.rollupModels first, so the add screen does not start from a list
        // held there.
        if(isAdded()){
            Bundle args = new Bundle();
            args.putString("VPLabel", vpLabel);
            args.putString("beneficiaryLabel", beneficiaryLabel);
            args.putInt("id", labelGroupId);
            RollUpTypeListFragment.rollupModels = null;
            Fragment addBeneficiaryFragment = AddBeneficiaryFragment.newInstance();
            addBeneficiaryFragment.setArguments(args);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(addBeneficiaryFragment, args, "AddBeneficiary");
        }
    }

    /**
     * Handles taps on the toolbar's right image. When the shown drawable's constant state equals
     * that of ic_add, the tap opens the add screen after the permission check. Any other icon
     * opens the popup anchored to the tapped view.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                Drawable.ConstantState shownIconState = ((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState();
                Drawable.ConstantState addIconState = getResources().getDrawable(R.drawable.ic_add).getConstantState();
                if (shownIconState.equals(addIconState)) {
                    if (canAddBeneficiary) {
                        openAddBeneficiaryView();
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }
                } else {
                    showPopup(view);
                }
            }
        }
    };

    /**
     * To check connectivity and get all Beneficiaries from API
     */
    private void initializeData() {
        // During a swipe refresh, the blocking dialog is skipped because the refresh indicator
        // already shows progress. Both branches fetch page 0 with the current query. Offline, no
        // fetch happens and only a toast appears.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded() && !swipeRefreshLayout.isRefreshing()) {
                ((HomeActivity) getActivity()).showDialog();
                getAllBeneficiariesWebApi(0, searchQuery);
            } else {
                getAllBeneficiariesWebApi(0, searchQuery);
            }
        } else {
            if(isAdded()){
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
            }
        }

    }

    /**
     * To  initialize AllBeneficiariesAdapter
     *
     * @param beneficiaryObjects beneficiaries
     * @param totalCount         number of records
     */
    private void initializeAdapter(ArrayList<Beneficiary> beneficiaryObjects, int totalCount) {
        // Each call builds a new adapter when attached and saves the list and total count into the
        // arguments. It then attaches a new endless scroll listener bound to llm.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if(isAdded()){
            adapter = new AllBeneficiariesAdapter(beneficiaryObjects, getActivity(), searchQuery);
        }
        // totalCount comes from the response's total records or, on a rebuild, from the arguments.
        adapter.initializeLablesArrays(totalCount);
        argsReceived.putParcelableArrayList("Beneficiaries", beneficiaryObjects);
        argsReceived.putInt("TotalCount", totalCount);
        recyclerView.setAdapter(adapter);

        // Page 0 shows the full-screen dialog and hides the footer spinner. Later pages show only
        // the footer spinner. Each page uses the static searchQuery as it is when the scroll
        // triggers.
        scrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if(isAdded()){
                    if (page == 0) {
                        ((HomeActivity) getActivity()).showDialog();
                        progressbarLoadMore.setVisibility(View.GONE);
                    } else {
                        progressbarLoadMore.setVisibility(View.VISIBLE);
                    }
                }
                getAllBeneficiariesWebApi(page, searchQuery);
            }

            @Override
            public int getFooterViewType(int position) {
                // Returns the position unchanged as the footer view type.
                return position;
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // Deletion waits until now because deleteBeneficiary reads
        // beneficiaries.get(beneficiaryDeletedPosition), which needs the loaded list.
        if (isBeneficiaryDeleted && isAdded()) {
            deleteBeneficiary();
        }

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.all_beneficary_context_menu, menu);
        // Kept so that each list response can show or hide the add item to match
        // canAddBeneficiary.
        addCustomerMenuItem = menu.findItem(R.id.add_new_beneficary);

        // Search button code
        final MenuItem mSearch = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(mSearch);
        searchView.setQueryHint(String.format("%s %s%s", "Search", beneficiariesLabel, "!"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A null query becomes "". Submitting and every keystroke both go through the
                // debounced search, so a submit within 500 ms of typing replaces the pending
                // request instead of adding one.
                searchQuery = query == null ? "" : query;
                searchBeneficiaries(searchQuery);
                // Returning false leaves the SearchView's own handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText == null ? "" : newText;
                searchBeneficiaries(searchQuery);
                return false;
            }
        });

        // A non-empty restored query expands the search view. setQuery is posted so it runs after
        // the action view is attached, and false means it does not trigger a submit.
        if (searchQuery != null && !searchQuery.equals("")) {
            searchView.setIconified(false);
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.setQuery(searchQuery, false);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Applies the same permission gate as the toolbar icon and the popup.
            case R.id.add_new_beneficary: {
                if (canAddBeneficiary) {
                    openAddBeneficiaryView();
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * To search beneficiaries against the query parameter from API
     */
    private void searchBeneficiaries(final String query) {
        // Resetting the scroll listener restarts pagination from the first page for the new query.
        // removeCallbacksAndMessages(null) drops any search still waiting. For example, typing "a"
        // then "b" within 500 ms cancels the fetch for "a", and only "ab" is requested.
        if (scrollListener != null) {
            scrollListener.resetState();
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the query captured when the search was posted, not the static field's value
                // at run time.
                getAllBeneficiariesWebApi(0, query);
            }
        }, 500);
    }

    /**
     * To update Adapter with new Records when see more loads data
     */
    private void updateAdapter(ArrayList<Beneficiary> beneficiaryObjects) {
        // Adds one page of rows to the adapter and also stops the swipe refresh indicator.
        adapter.addAll(beneficiaryObjects);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * To save deleted beneficiary so as to delete it from server or update it in list in case deletion fails on server
     *
     * @param deletedBeneficiary beneficiary to be deleted
     */
    private void saveDeletedBeneficiary(Beneficiary deletedBeneficiary) {
        // This saved row is what deleteBeneficiaryWebApi sends to the server and what
        // restoreBeneficiary puts back.
        this.deletedBeneficiary = deletedBeneficiary;
    }

    /**
     * To delete/undo beneficiary from server
     *
     * @param actionToBePerformed delete or undo action to be performed on server
     */
    public void deleteBeneficiaryWebApi(final int actionToBePerformed) {
        // Sends the saved beneficiary with the given action code, using the access token from the
        // activity's intent extras and passing 3 to APIHelper.enqueueWithRetry. Its callbacks
        // decide whether the row returns to the list.
        final DoActionBeneficiaryModel doActionBeneficiaryModel = new DoActionBeneficiaryModel();
        doActionBeneficiaryModel.setBeneficiaryAction(actionToBePerformed);
        doActionBeneficiaryModel.setBeneficiary(deletedBeneficiary);

        if (isAdded()) {

            APIHelper.enqueueWithRetry(RestClient.getClient().deleteBeneficiary(getActivity().getIntent().getExtras().getString("accessToken"), doActionBeneficiaryModel), 3,
                    new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                // Sets a static flag on HomeActivity after any successful action.
                                HomeActivity.isOrgChartUpdated = true;

                                if (isAdded()) {
                                    ((HomeActivity)getActivity()).getMixPanelAPI().track("Edit Beneficiary",null);
                                }

                                // With code 13, the row goes back only on success. With any other
                                // code, the row goes back on a server error or a network failure.
                                // For example, a failed delete (code 3) restores it.
                                if (actionToBePerformed == 13) {
                                    restoreBeneficiary();
                                }

                                // Switches between the empty-state view and the list based on how
                                // many rows remain locally.
                                if (beneficiaries.isEmpty()) {
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                    addNewBeneficiaryDemoView.setVisibility(View.VISIBLE);
                                } else if (beneficiaries.size() > 0) {
                                    if (addNewBeneficiaryDemoView.getVisibility() == View.VISIBLE) {
                                        addNewBeneficiaryDemoView.setVisibility(View.GONE);
                                    }
                                    if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (actionToBePerformed != 13) {
                                    restoreBeneficiary();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (actionToBePerformed != 13) {
                                restoreBeneficiary();
                            }
                        }
                    });
        }
    }

    /**
     * To save, delete beneficiary from list and call to delete beneficiary part of api call
     */
    private void deleteBeneficiary() {
        // Saves the row at the pending position, then shows a snackbar. 100 ms after the snackbar
        // appears, the row is removed locally, the adapter is notified, and the server delete
        // (code 3) starts. isBeneficiaryModified is true from the start and goes back to false 300
        // ms after the removal.
        isBeneficiaryModified = true;
        // Locks on the list object itself, the same monitor restoreBeneficiary uses.
        synchronized (beneficiaries) {
            saveDeletedBeneficiary(beneficiaries.get(beneficiaryDeletedPosition));
        }

        snackbar = Snackbar.make(recyclerView, beneficiaryLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);

        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
                // A no-argument Handler binds to the current thread's looper, the main thread
                // here, so the list and adapter change on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is checked again because it is read 100 ms after the snackbar
                        // appears.
                        if (beneficiaries != null) {

                            // Remove deleted beneficiary from the list
                            beneficiaries.remove(beneficiaryDeletedPosition);
                            adapter.notifyItemRemoved(beneficiaryDeletedPosition); //Notify Adapter

                            // This code is to update count of beneficiaries after deleting a beneficiary in adapter
                            adapter.notifyItemRangeChanged(beneficiaryDeletedPosition, adapter.getItemCount());


                            // Do actual deletion on server
                            deleteBeneficiaryWebApi(3);//delete from server
                            // Cleared so that a later initializeAdapter call does not start a
                            // second deletion.
                            isBeneficiaryDeleted = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isBeneficiaryModified = false;
                                }
                            }, 300);
                        }
                    }
                }, 100);

            }
        });
        snackbar.show();
    }

    /**
     * To restore beneficiary in case deletion api call fails from server
     */
    private void restoreBeneficiary() {
        // Puts deletedBeneficiary back at its old index or at the end, notifies the adapter from
        // that index onward, and clears isBeneficiaryModified after 300 ms.
        isBeneficiaryModified = true;
        synchronized (beneficiaries) {
            if (beneficiaryDeletedPosition < 0){
                return;
            }

            // If the old index still fits, the row returns to its old place. Otherwise it is
            // appended, and the position becomes the appended row's index. For example, if 4 rows
            // remain and the saved position was 6, the row goes to index 4 and the notifications
            // below use index 4 instead of 6.
            if (beneficiaryDeletedPosition < beneficiaries.size()) {
                // When the row returns as the first item, the list scrolls to the top so it is
                // visible.
                if (beneficiaryDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(beneficiaryDeletedPosition);
                }
                beneficiaries.add(beneficiaryDeletedPosition, deletedBeneficiary);
            } else {
                beneficiaries.add(deletedBeneficiary);
                // Scrolls using the old index, before the index is updated to the appended row's.
                recyclerView.getLayoutManager().scrollToPosition(beneficiaryDeletedPosition);
                beneficiaryDeletedPosition = beneficiaries.size() - 1;
            }
        }

        // Uses the possibly updated index, so the inserted row and every row after it rebind.
        adapter.notifyItemInserted(beneficiaryDeletedPosition);
        adapter.notifyItemRangeChanged(beneficiaryDeletedPosition, adapter.getItemCount());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBeneficiaryModified = false;
            }
        }, 300);
    }

    /**
     * To get All beneficiaries through API
     * @param pageNumber page number in pagination case it pass 0 to just get firstpage of data
     * @param searchQuery search query term to find beneficiaries against
     */
    public void getAllBeneficiariesWebApi(final int pageNumber, final String searchQuery) {

        if (isAdded()) {

            // Requests pages of 10 with the given page number and query, using the access token
            // from the intent extras. The call is kept in a field that onDestroyView clears.
            getAllBeneficiariesModelCall = RestClient.getClient().getBeneficiariesList(getActivity().getIntent().getExtras().getString("accessToken"), pageNumber, 10, searchQuery);
            APIHelper.enqueueWithRetry(getAllBeneficiariesModelCall, 3, new Callback<GetAllBeneficiariesModel>() {
                @Override
                public void onResponse(Call<GetAllBeneficiariesModel> call, Response<GetAllBeneficiariesModel> response) {
                    // The footer spinner, the refresh indicator and the dialog are cleared before
                    // the success check, so a failed response also stops every progress indicator.
                    progressbarLoadMore.setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.isSuccessful()) {
                        users = response.body().getUsers();
                        // The allowed actions are cast to ArrayList and scanned; any entry with ID
                        // 3 grants adding.
                        parentOrganizationAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction action : parentOrganizationAllowedActions) {
                            // Action 3 allows adding beneficiaries
                            if (action.getActionID() == 3) {
                                canAddBeneficiary = true;
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                                }
                            }
                        }

                        if (isAdded()) {
                            if (canAddBeneficiary) {
                                // addCustomerMenuItem is set in onCreateOptionsMenu, so this
                                // assumes the options menu was created before the response
                                // arrived.
                                addCustomerMenuItem.setVisible(true);
                            } else {
                                addCustomerMenuItem.setVisible(false);
                            }
                        }

                        // If the adapter already exists, a new page is merged into the existing
                        // list. The list is cleared first for page 0, so that fresh results
                        // replace the old rows instead of following them.
                        if(adapter != null){
                            if (pageNumber == 0
                                    && beneficiaries != null){
                                beneficiaries.clear();
                            }
                            // An adapter whose list field is null is treated as a first load: the
                            // response list becomes the list and a new adapter is built.
                            if(beneficiaries == null){
                                beneficiaries = (ArrayList<Beneficiary>) response.body().getBeneficiaries();
                                initializeAdapter(beneficiaries, response.body().getTotalRecords());
                            }
                            else{
                                // The adapter receives the query these rows answer, and its own
                                // list is stored in the arguments.
                                adapter.searchQuery = searchQuery;
                                adapter.addAll( (ArrayList<Beneficiary>) response.body().getBeneficiaries());
                                argsReceived.putParcelableArrayList("Beneficiaries", adapter.beneficiaries);
                            }
                        }
                        else{
                            // On a first load, the response's list object itself becomes the
                            // field, and initializeAdapter builds a new adapter from it.
                            beneficiaries = (ArrayList<Beneficiary>) response.body().getBeneficiaries();
                            initializeAdapter(beneficiaries, response.body().getTotalRecords());
                        }

                        // An empty result only shows the demo view, and leaves the swipe layout's
                        // visibility as it was.
                        if (beneficiaries.size() == 0){
                            addNewBeneficiaryDemoView.setVisibility(View.VISIBLE);
                        }
                        else{
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            addNewBeneficiaryDemoView.setVisibility(View.GONE);
                        }
                    }else {
                        // An unsuccessful response leaves the list, permissions and menu
                        // unchanged.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                // A network failure, once the retries passed to enqueueWithRetry end, only hides
                // the dialog.
                @Override
                public void onFailure(Call<GetAllBeneficiariesModel> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }

            });
        }

    }

    /**
     * The snackbar is dismissed on detach, on destroy and when the view is destroyed, so it never
     * stays on screen after the fragment has gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (snackbar != null){
            snackbar.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null){
            snackbar.dismiss();
        }
    }

    /**
     * Hides the dialog, drops the stored call reference, dismisses the snackbar and popup, and
     * releases the view. The beneficiaries list is kept, so onActivityCreated can rebuild the
     * adapter from it.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        if (getAllBeneficiariesModelCall != null) {
            getAllBeneficiariesModelCall = null;
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }

        if (view != null) {
            view = null;
        }

        if(popup != null){
            popup.dismiss();
        }

        super.onDestroyView();

    }

    /**
     * Offline, the indicator stops at once and initializeData shows the toast. Online, the
     * indicator stays until the response arrives, and because it is refreshing, no dialog is
     * shown.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        initializeData();
    }

    /**
     * Saves the static query under "Query", which onCreateView reads back into searchQuery.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Query", searchQuery);
    }

}
