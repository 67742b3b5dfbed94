package activites.userStories;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.util.ArrayList;
import pojo.GetKeyResultsByGOOB;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.RecycleViewPagination;

/**
 * Lists key results for a journey, a tag or a category, 10 per page. Each new page is appended to
 * one shared list and adapter.
 */
public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback,
        SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, AllFeaturesAdapter.ReOrderObjectiveCallback{

    private RecyclerView recyclerView;
    AllUserStoriesAdapter adapter;
    Bundle argsReceived;
    /**
     * isGrouped is static, so its value is shared by every instance of this fragment.
     */
    public static boolean isGrouped = false;
    private String orgItemReference;
    private boolean isRefreshing;
    public boolean canAddKeyResult, canAddChildMeasure, canCommitMultiple;
    public static String entityType;
    String keyResultLabel, measureLabel, objectiveLabel, measuresLabel, objectivesLabel, headerTitleText;
    static String keyResultsLabel;
    private ArrayList<KeyResult> keyResults;
    boolean isFirstLevel;
    private RecycleViewPagination recycleViewPagination;
    Activity parentActivity;
    int teamId, beneficiaryId;
    MenuItem commitItem, actionsItem, searchItem, filterItem, groupByItem;
    ImageView entityInfoImageView;
    public CustomTextView noResultsTv;
    public LinearLayout addNewKeyResultDemoView;

    LinearLayout addNewEntityLayout;
    public LinearLayout dashboardLayout;
    public LinearLayout headerTitleContainer;
    public SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressbarLoadMore;


    public void getAllKeyResultsByJourneyWebApi(int journeyId, int pageIndex)
    {
        recycleViewPagination.activateScrollListener();
        isGrouped = false;
        isFirstLevel = false;

        // showToolBarMenuItems reads entityType, which is set only when a response arrives. This
        // call therefore sees the value left by the previous load.
        showToolBarMenuItems(true);
        // These lines run after showToolBarMenuItems and override it: journey lists always hide
        // commit and actions.
        searchItem.setVisible(true);
        commitItem.setVisible(false);
        actionsItem.setVisible(false);
        stopDragDrop();
        dashboardLayout.setVisibility(View.GONE);
        headerTitleContainer.setVisibility(View.VISIBLE);

        checkCanCommitMultiple();

        // The info icon is shown for journeys; the tag and category lists hide it.
        entityInfoImageView.setVisibility(View.VISIBLE);
        addNewEntityLayout.setVisibility(View.GONE);

        // Page 0 starts a new list. It clears the pagination state and drops keyResults, so the
        // response builds a new adapter instead of appending to the old rows.
        if(pageIndex == 0) {
            recycleViewPagination.resetState();
            // The blocking dialog is shown only for a first page with no search text and no
            // pull-to-refresh, so the refresh spinner and the dialog never appear together.
            if(orgItemReference == null && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();
            if(keyResults != null)
                keyResults = null;
        }

        // The access token comes from the extras of the intent that started the host activity.
        Call<GetKeyResultsByGOOB> call = RestClient.getClient().getKeyResultsByJourney(getActivity().getIntent()
                .getExtras().getString("accessToken"),  journeyId, pageIndex, 10, orgItemReference);

        APIHelper.enqueueWithRetry(call, 3, new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, final Response<GetKeyResultsByGOOB> response) {
                ((HomeActivity)getActivity()).hideDialog();
                entityType = "Journeys";

                if(response.isSuccessful()) {

                    setCounterData(response.body());
                    progressbarLoadMore.setVisibility(View.GONE);

                    // A null list means this is the first page since a reset. Later pages go to
                    // the else branch and are appended.
                    if(keyResults == null) {
                        // This cast succeeds only if the response list is really an ArrayList;
                        // otherwise it throws ClassCastException.
                        keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();

                        adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel,
                                measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, headerTitleText, parentActivity, AllUserStoriesFragment.this);

                        adapter.setArguments(argsReceived);
                        adapter.setSearchQuery(orgItemReference);
                        recyclerView.setAdapter(adapter);
                    }
                    else {
                        keyResults.addAll(response.body().getKeyResults());

                        // Another adapter may have been set on the RecyclerView since the first
                        // page. This one is attached again so the appended rows are shown.
                        if(!(recyclerView.getAdapter() instanceof AllUserStoriesAdapter))
                            recyclerView.setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                    }

                    // The page size is 10, so a page with fewer than 10 items marks the last page.
                    // For example, 23 results arrive as pages 0 and 1 with 10 each, then page 2
                    // with 3, which stops further paging.
                    if(response.body().getKeyResults().size() < 10) {
                        recycleViewPagination.setLastPage(true);
                    }

                    // Clearing the loading flag after the rows are in place lets the scroll
                    // listener request the next page.
                    recycleViewPagination.setLoading(false);

                    // The views below are touched only while the fragment is attached, because the
                    // response can arrive after it has been removed.
                    if (isAdded()) {

                        if(swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);

                        // An empty first page shows the add-new demo view. noResultsTv is only
                        // ever hidden here, never shown.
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
            // On failure only the dialog is hidden, and only while the fragment is attached.
            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {

                if (isAdded()) {
                    ((HomeActivity)getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Sets toolbar item visibility from the current entityType. Commit is shown only for
     * UserStories or Objective when canCommitMultiple is set. Filter stays visible only for
     * UserStories and Objective.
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

            // This overrides the filter visibility set just above.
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

        // Group-by is also shown for UserStories when isShow is true.
        if(entityType.equals("UserStories"))
            groupByItem.setVisible(true);

        ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
    }

    /**
     * Loads the same kind of list as the journey loader, but for a tag. This loader does not
     * override the commit visibility set by showToolBarMenuItems.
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

                ((HomeActivity)getActivity()).hideDialog();
                setCounterData(response.body());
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
     * Loads the same kind of list as the journey loader, but for a category.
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

                ((HomeActivity)getActivity()).hideDialog();
                setCounterData(response.body());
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

}
