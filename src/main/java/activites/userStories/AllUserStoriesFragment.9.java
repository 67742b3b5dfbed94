package activites.userStories;
import activites.AddKeyResultFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import adapters.customAdapters.ProjectCategoriesAdapter;
import adapters.customAdapters.ProjectTagsAdapter;
import adapters.project.AllStagesAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import java.util.ArrayList;
import pojo.Category;
import pojo.GOOB;
import pojo.GetAllTeamGOOBs;
import pojo.GetKeyResultsByGOOB;
import pojo.KeyResult;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.RecycleViewPagination;

public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback, SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, AllFeaturesAdapter.ReOrderObjectiveCallback {

    public static String entityType;
    /**
     * Static, so the value is shared by every instance. It is true while a grouped list (stages,
     * tags, categories) is shown, and false for the key-result list.
     */
    public static  boolean isGrouped;
    static String keyResultsLabel;
    AllUserStoriesAdapter adapter;
    public LinearLayout addNewKeyResultDemoView;
    private AllStagesAdapter allStagesAdapter;
    Bundle argsReceived;
    private ArrayList<Category> categoryArrayList;
    public LinearLayout dashboardLayout;
    private  GOOB defaultGoob;
    RecyclerViewDragDropManager dragMgr;
    ImageView entityInfoImageView;
    private Call<GetAllTeamGOOBs> getAllTeamGOOBsCall;
    private Call<ArrayList<Category>> getCategoriesCall;
    Call<GetKeyResultsByGOOB> getKeyResultsByGOOBCall;
    private Call<ArrayList<Tag>> getTeamTagsCall;
    public GOOB goob;
    public LinearLayout headerTitleContainer;
    String headerTitleText;
    public boolean isDragAttachToStageUs;
    boolean isFirstLevel;
    String keyResultLabel;
    String measureLabel;
    String measuresLabel;
    public CustomTextView noResultsTv;
    String objectiveLabel;
    String objectivesLabel;
    Activity parentActivity;
    private  ProgressBar progressbarLoadMore;
    private ProjectCategoriesAdapter projectCategoriesAdapter;
    ProjectTagsAdapter projectTagsAdapter;
    private  RecycleViewPagination recycleViewPagination;
    private  RecyclerView recyclerView;
    private  ArrayList<GOOB> stages;
    FrameLayout stagesDetailContainer;
    public  SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<Tag> tagArrayList;
    private int filterNumber;
    private String orgItemReference;
    private final int GOOB;
    private boolean isRefreshing;
    public boolean canAddStage;
    public boolean canAddKeyResult;
    public boolean canAddChildMeasure;
    int teamId;
    int beneficiaryId;
    private ArrayList<KeyResult> keyResults;

    /**
     * Shows the grouped stage list for the team. Paging is switched off here because the whole
     * list arrives in one response, and the dashboard is requested for page 1.
     */
    public void getAllTeamObjectivesWebApi(){
        recycleViewPagination.disableScrollListener();
        isFirstLevel = true;
        // Cleared on return to the stage list, so no stage stays preset for adding a key result.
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
        // The hosting activity's intent must carry extras with an accessToken. getExtras()
        // returning null here throws.
        getAllTeamGOOBsCall=  RestClient.getClient().getTeamGOOBs(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);
        // The request is retried up to 3 times before onFailure runs.
        APIHelper.enqueueWithRetry(getAllTeamGOOBsCall,3,new Callback<GetAllTeamGOOBs>() {
            @Override
            public void onResponse(Call<GetAllTeamGOOBs> call, Response<GetAllTeamGOOBs> response) {
                if (response.isSuccessful()){
                    // Retrofit callbacks can arrive after the fragment is detached. In that case
                    // getActivity() returns null, so every activity call here is guarded by
                    // isAdded().
                    if (isAdded() ){
                        ((HomeActivity)getActivity()).hideDialog();
                    }
                    // An empty stage list leaves the recycler view showing whatever it had before.
                    // Only the dialog and the refresh spinner are cleared below.
                    if (response.body().getGOOBs().size() != 0){
                        if (isAdded() ) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Team Objectives List",null);
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        ArrayList<GOOB> gooBs = (ArrayList<GOOB>) response.body().getGOOBs();
                        for (GOOB goob: gooBs) {
                        // Builds the display name as first and last name joined by one space, e.g.
                        // "A" and "B" give "A B".
                        goob.getUser().setUserFullName(String.format("%s %s", goob.getUser().getUserFirstName(), goob.getUser().getUserLastName()));
                        }
                        checkAllowedActions((ArrayList) response.body().getAllowedActions());
                        // This runs before the adapter is built, so the default stage is first in
                        // the list the adapter receives.
                        processCollection(gooBs);
                        stages = (ArrayList<GOOB>) response.body().getGOOBs();
                        allStagesAdapter = new AllStagesAdapter((ArrayList<GOOB>) response.body().getGOOBs(), AllUserStoriesFragment.this.getActivity(), AllUserStoriesFragment.this, teamId, objectiveLabel, objectivesLabel, canAddStage);
                        if (isAdded() ){
                            allStagesAdapter.setFragmentManager(getActivity().getSupportFragmentManager());
                        }
                        allStagesAdapter.showUserStoreis(true);
                        allStagesAdapter.setDraggable(true);
                        try {
                            if (!dragMgr.isReleased()) {
                                WrapperAdapterUtils.releaseAll(allStagesAdapter);
                                dragMgr.release();
                            }
                            dragMgr = new RecyclerViewDragDropManager();
                            // Dragging starts only on long press, so a plain swipe still scrolls
                            // the list.
                            dragMgr.setInitiateOnMove(false);
                            dragMgr.setInitiateOnLongPress(true);
                            // The stage adapter is asked whether each drop target is allowed.
                            dragMgr.setCheckCanDropEnabled(true);
                            recyclerView.setAdapter(dragMgr.createWrappedAdapter(allStagesAdapter));
                            dragMgr.attachRecyclerView(recyclerView);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        if (isAdded() ){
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
                    // The pull-to-refresh spinner is stopped for both successful and unsuccessful
                    // responses.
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

    public void getAllKeyResultsByGoobWebApi(GOOB goob, int GoobID, final int pageNumber) {
        // Only the key-result list is paged, so the scroll listener is enabled here and disabled
        // by the grouped loaders.
        recycleViewPagination.activateScrollListener();
        isGrouped = false;
        isFirstLevel = false;
        setupGroupsUI(AllUserStoriesFragment.entityType);
        if (goob != null){
            setStageInfo(goob);
        }
        // Page 0 is a fresh load. Pagination state is reset, and the loading dialog shows only
        // when there is no search query and no pull-to-refresh already running.
        if (pageNumber == 0) {
            recycleViewPagination.resetState();
            if (orgItemReference == null) {
                if (! swipeRefreshLayout.isRefreshing()){
                    ((HomeActivity)getActivity()).showDialog();
                }
            }
            if (keyResults != null) {
                keyResults = null;
            }
        }
        if (adapter != null){
            adapter.setArguments(argsReceived);
        }
        // page size is 10
        getKeyResultsByGOOBCall = RestClient.getClient().GetKeyResultsByGOOB(parentActivity.getIntent().getExtras().getString("accessToken"), GoobID !=0 ? GoobID : goob.getGOOBId(), pageNumber, 10, orgItemReference, filterNumber);
        APIHelper.enqueueWithRetry(getKeyResultsByGOOBCall,3,new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {
                // The load-more bar is hidden on any HTTP response, whether it succeeded or not.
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
                    // keyResults is null only on the first page, because a page-0 call clears it.
                    // So page 0 builds a fresh adapter and drag manager, and later pages append to
                    // keyResults and notify the existing adapter.
                    if (keyResults == null) {
                        keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();
                        adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel, measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, headerTitleText, parentActivity, AllUserStoriesFragment.this);
                        adapter.setArguments(argsReceived);
                        adapter.setSearchQuery(orgItemReference);
                        try {
                            // The previous manager and every adapter it wrapped are released
                            // before a new manager wraps this adapter. This keeps a single drag
                            // manager attached to recyclerView.
                            if (! dragMgr.isReleased()) {
                                WrapperAdapterUtils.releaseAll(adapter);
                                WrapperAdapterUtils.releaseAll(allStagesAdapter);
                                dragMgr.release();
                            }
                            dragMgr = new RecyclerViewDragDropManager();
                            dragMgr.setInitiateOnMove(false);
                            dragMgr.setInitiateOnLongPress(true);
                            // Unlike the stage list, the key-result list does not ask the adapter
                            // whether a drop position is allowed.
                            dragMgr.setCheckCanDropEnabled(false);
                            recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));
                            dragMgr.attachRecyclerView(recyclerView);
                            isDragAttachToStageUs = true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        keyResults.addAll((ArrayList<KeyResult>) response.body().getKeyResults());
                        adapter.notifyDataSetChanged();
                    }
                    // A page shorter than the requested 10 marks the end. A full page of 10 lets
                    // one more request run, which may come back empty.
                    if (response.body().getKeyResults().size() < 10){
                        recycleViewPagination.setLastPage(true);
                    }
                    // Clearing the loading flag lets the scroll listener request the next page.
                    recycleViewPagination.setLoading(false);
                    // An empty result after the first page shows the demo view that invites adding
                    // a key result.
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
     * Both adapters are released, because either one may be the adapter currently wrapped by
     * dragMgr. The flag is set only when the entity type is not "Objective".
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
     * The tag list uses a plain adapter with no drag manager, and the toolbar's right image is
     * hidden.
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
                     // An empty tag list shows the no-results text but keeps the previous adapter
                     // on the recycler view.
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
                if (response.isSuccessful()) {

                    // The no-results text is shown only for an empty list. A non-empty list
                    // replaces the adapter and hides the demo view.
                    if (response.body().size() > 0) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        noResultsTv.setVisibility(View.GONE);
                        categoryArrayList = response.body();
                        projectCategoriesAdapter = new ProjectCategoriesAdapter(categoryArrayList,getActivity().getSupportFragmentManager(), argsReceived);
                        recyclerView.setAdapter(projectCategoriesAdapter);

                        if (isAdded() ) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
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
}
