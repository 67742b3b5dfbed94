package activites.userStories;
import activites.DeleteDialogFragment;
import activites.HomeActivity;

import adapters.AllJounreysAdapter;
import adapters.AllPersonasAdapter;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;
import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionKeyResultModel;
import pojo.GOOB;
import pojo.GetKeyResultsByGOOB;
import pojo.Journey;
import pojo.KeyResult;
import pojo.Persona;
import pojo.UserStoryDashBoard;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ActionsUtil;
import utils.FormatsUtil;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;

/**
 * Lists a team's key results as user stories, with paging, pull-to-refresh and snackbar-confirmed
 * deletes, and can switch to grouped persona or journey views. entityType and isGrouped are
 * static, so every instance shares them.
 */
public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback,
        SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect,
        AllFeaturesAdapter.ReOrderObjectiveCallback {
    public static String entityType;
    /**
     * False while the flat, paged list is shown; the persona and journey views set it to true.
     */
    public static boolean isGrouped = false;
    /**
     * Has the same name as the imported pojo.GOOB type, but casts such as (GOOB) still resolve to
     * the type.
     */
    private final int GOOB;
    public boolean canAddChildMeasure;
    public boolean canAddKeyResult;
    public boolean canAddStage;
    public boolean canCommitMultiple;
    public boolean canDeleteMultiple;
    public CustomTextView header_title;
    public LinearLayout headerTitleContainer;
    public CustomTextView noResultsTv;
    public int keyResultDeletedPosition;
    public LinearLayout addNewKeyResultDemoView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean AllKeyResultsListIsKeyResultDeleted;
    public boolean isKeyResultDeleted;
    public LinearLayout loadProgressLayout;
    public LinearLayout loadRatedLayout;
    public LinearLayout dashboardLayout;
    AllPersonasAdapter allPersonasAdapter;
    AllUserStoriesAdapter adapter;
    MenuItem addItem;
    MenuItem commitItem;
    ImageView entityInfoImageView;
    boolean isFirstLevel;
    String keyResultLabel;
    MenuItem actionsItem;
    int teamId;
    boolean isCommitClicked;
    Activity parentActivity;
    Call<GetKeyResultsByGOOB> getKeyResultsByGOOBCall;
    Bundle argsReceived;
    private RecyclerView recyclerView;
    private ProgressBar progressbarLoadMore;
    private RecycleViewPagination recycleViewPagination;
    private ArrayList<KeyResult> keyResults;
    private int filterNumber;
    private ArrayList<AllowedAction> parentGOOBAllowedActions;
    private boolean isRefreshing;
    private CustomTextView keyResultDone, keyResultPlanned, keyResultOpen, keyResultRate, keyResultProgress;
    private AllJounreysAdapter allJounreysAdapter;
    private KeyResult deleteKeyResult;
    Snackbar keyResultDeletedMessage;

    /**
     * Sends the delete for deleteKeyResult, which must already be saved. If parentActivity is
     * null, no request is sent and nothing is restored.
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
                    // Only a successful response keeps the row removed. An error status or a
                    // failed call puts it back in the list.
                    if (response.isSuccessful()) {
                        actionsItem.setVisible(false);
                        commitItem.setVisible(false);
                        initializeData();
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit KeyResults", null);
                        // initializeData may have just reset keyResults to null while it loads a
                        // fresh first page, so both branches check for null first.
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
                        // This flag stays set after a successful delete and is never cleared here.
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
     * Saves the row before the snackbar appears, so it can be put back if the server delete fails.
     */
    private void deleteKeyResult() {
        // The lock is taken on whichever list object keyResults holds at this moment.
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
                        // Rebinds every row after the removed index so the shifted rows show their
                        // new positions.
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
     * Puts the saved row back after a failed delete. A negative position means there is nothing to
     * restore.
     */
    private void restoreKeyResult() {
        synchronized (keyResults) {
            if (keyResultDeletedPosition < 0)
                return;

            // If the list has shrunk below the saved index, the row is appended instead. For
            // example, with 5 rows and a saved position of 7, it lands at index 5.
            if (keyResultDeletedPosition < keyResults.size()) {
                // The view scrolls to the top only when the restored row was the first one.
                if (keyResultDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(keyResultDeletedPosition);
                }
                keyResults.add(keyResultDeletedPosition, deleteKeyResult);
            } else {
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
     * Does nothing but show a toast when offline. With teamId 0 it may show the loading dialog but
     * loads nothing.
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
                // Requests the dashboard counters with type 1 at the same time as the first page
                // of the list.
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
     * Loads one page of 10 key results. Page 0 replaces the list, and later pages are appended to
     * it.
     */
    public void getAllKeyResultsWebApi(final int pageNumber, String keyResultLabel) {

        // Returns to the flat list mode, which the grouped views turned off.
        isGrouped = false;
        setupGroupsUI(entityType);
        // Setting the list to null makes the response build a new adapter instead of appending to
        // the old one.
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

                    if (response.body() != null) {
                        // Allowed actions and menu visibility are refreshed on every page
                        // response, not just the first one.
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
                        // A grouped view may have swapped in its own adapter, so the list adapter
                        // is set again when appending.
                        if (!(recyclerView.getAdapter() instanceof AllUserStoriesAdapter)) {
                            recyclerView.setAdapter(adapter);
                        }
                    }

                    // A page with fewer than 10 rows is the last one. For example, 23 rows load as
                    // pages of 10, 10 and 3, and page 2 stops paging.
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
     * Rebuilds the permission flags from the server's action IDs. canAddChildMeasure is not reset
     * here, so once it is true it stays true.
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

    private void setUserStoryDashboard(UserStoryDashBoard userStoryDashBoard) {
        keyResultDone.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(userStoryDashBoard.getDone())));
        keyResultPlanned.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(userStoryDashBoard.getPlanned())));
        keyResultOpen.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(userStoryDashBoard.getOpen())));
    }

    /**
     * Switches to the grouped persona view. The paging scroll listener is turned off because this
     * list is loaded in one request.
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
        // While pull-to-refresh is spinning, its own indicator shows the load, so the dialog is
        // not opened.
        if (!swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }

        Call<ArrayList<Persona>> call = RestClient.getClient().getProjectPersonas(parentActivity.getIntent().getExtras().getString("accessToken"), projectId);
        call.enqueue(new Callback<ArrayList<Persona>>() {
            @Override
            public void onResponse(Call<ArrayList<Persona>> call, Response<ArrayList<Persona>> response) {
                // The response is ignored once the fragment is detached, because the adapter needs
                // the activity.
                if (isAdded()) {
                    ArrayList<Persona> personaArrayList = response.body();
                    allPersonasAdapter = new AllPersonasAdapter(personaArrayList, argsReceived, getActivity().getSupportFragmentManager(), getActivity());
                    allPersonasAdapter.showUserStoreis(true);
                    recyclerView.setAdapter(allPersonasAdapter);
                    ((HomeActivity) getActivity()).hideDialog();
                    addNewKeyResultDemoView.setVisibility(View.GONE);
                    // An empty persona list shows the no-results text instead of the add-new demo
                    // view.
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
     * The int entityType parameter hides the static String field of the same name inside this
     * method.
     */
    public void getUserStoriesDashboard(int ownerID, int entityType){
        // Only the done, planned and open counters are filled in, so the rate and progress
        // counters are hidden.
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
     * Works like getAllPersonas, but loads the project's journeys into the grouped view.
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
                // Unlike the persona view, this stops the refresh spinner even when the fragment
                // is detached.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {

            }
        });
    }
}
