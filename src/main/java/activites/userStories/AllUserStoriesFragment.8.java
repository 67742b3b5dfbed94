package activites.userStories;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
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
import pojo.GOOB;
import pojo.GetKeyResultsByGOOB;
import pojo.KeyResult;
import pojo.ReOrderKeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.DimentionUtil;
import utils.DrawableUtil;
import utils.FormatsUtil;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;

/**
 * Lists key results for a team, either all of them or narrowed to one persona, journey, objective,
 * tag or category, and also shows grouped lists of those entities. The entity strings compared
 * throughout are exact, case-sensitive matches.
 */
public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback, SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, AllFeaturesAdapter.ReOrderObjectiveCallback {

    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static String entityType;

    public SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    public LinearLayout headerTitleContainer, dashboardLayout, addNewKeyResultDemoView;
    public CustomTextView noResultsTv, stageNameTextView, stageOwnerTextView, stageKeyResultCount, stageOverDueCount, stageCommittedCount, stageDueDate;
    /**
     * Static and shared across instances. The list loaders set it to false when showing a flat
     * list.
     */
    public static boolean isGrouped;
    /**
     * Static and shared across instances. It is reset to false at the end of initializeData.
     */
    public static boolean requireReloadData;
    boolean isFirstLevel;
    AllUserStoriesAdapter adapter;
    Activity parentActivity;
    private RecycleViewPagination recycleViewPagination;
    private ProgressBar progressbarLoadMore;
    public boolean isDragAttachToStageUs;
    Bundle argsReceived;
    Snackbar keyResultDeletedMessage;
    private final int GOOB;
    private boolean isRefreshing;
    public boolean canAddTag, canAddCategory, canAddKeyResult, canCommitMultiple, canDeleteMultiple, canAddChildMeasure;
    LinearLayout addNewEntityLayout;
    ImageView entityInfoImageView;
    String headerTitleText;
    Call<ArrayList<AllowedAction>> getAddNewTagAllowedActions;
    Call<GetKeyResultsByGOOB> getKeyResultsByGOOBCall;
    Call<ResponseBody> reOrderKeyResultCall;
    public GOOB goob;
    FrameLayout stagesDetailContainer;
    LinearLayout overDueLayout;
    View stageIconBackground;
    private ImageView stageIcon;
    private ArrayList<KeyResult> keyResults;
    String journeyLable, personaLable, measuresLabel, objectiveLabel, objectivesLabel, measureLabel, keyResultLabel;
    static String keyResultsLabel;
    MenuItem searchItem, filterItem, commitItem, addItem, actionsItem;
    // Filtration Data
    public int entityId;
    private String orgItemReference;
    int teamId, beneficiaryId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }


    @Override
    public void onDestroyView() {
        // The flag is set only while a page load is in flight. An idle paginator is left
        // untouched.
        if (recycleViewPagination != null && recycleViewPagination.isLoading())
            recycleViewPagination.setParentViewDestroyed(true);


        // getActivity() is null once detached, so the HomeActivity cast is guarded by isAdded().
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        // Cancelling makes Retrofit deliver onFailure instead of onResponse, so no response
        // updates views of a destroyed layout.
        if (getKeyResultsByGOOBCall != null)
            getKeyResultsByGOOBCall.cancel();

        if (keyResultDeletedMessage != null)
            keyResultDeletedMessage.dismiss();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. Callers such as refreshPreviousScreens check it for null before use.
        parentActivity = null;
    }

    // Get Filtration Data
    public void initializeData(String entity) {

        if (entity != null) {

            // Personas and Objective reset pagination here. Any unrecognised entity loads all key
            // results plus the dashboard.
            if (entity.equals("Personas")) {
                recycleViewPagination.resetState();
                getKeyResultsByPersona(entityId, 0);
            } else if (entity.equals("Journeys")) {
                getAllKeyResultsByJourneyWebApi(entityId, 0);
            } else if (entity.equals("Objective")) {
                recycleViewPagination.resetState();
                getAllKeyResultsByGoobWebApi(goob, entityId, 0);
                getObjectiveDetailsWebApi();
            } else if (entity.equals("tags")) {
                getAllKeyResultsByTagWebApi(entityId, 0);
            } else if (entity.equals("category")) {
                getAllKeyResultsByCategoryWebApi(entityId, 0);
            } else {

                // Clearing the list makes the next response create a new adapter rather than
                // append to stale results.
                keyResults = null;
                getAllKeyResultsWebApi(0, "");
                getUserStoriesDashboard(teamId, 1);

            }

        } else {
            getUserStoriesDashboard(teamId, 1);
            getAllKeyResultsWebApi(0, "");
        }

        // entityType is dereferenced here, so it must already be set even when entity is null.
        if (entityType.equals("UserStories") || entityType.equals("Objective")) {
            filterItem.setVisible(true);
        } else
            filterItem.setVisible(false);

        searchItem.setVisible(true);

        if (entityType.equals("UserStories") || entityType.equals("Objective")) {
            if (canCommitMultiple)
                commitItem.setVisible(true);
            else commitItem.setVisible(false);
        } else commitItem.setVisible(false);

        // Cleared as soon as the requests are issued, before any response arrives.
        requireReloadData = false;
    }

    public void refreshPreviousScreens() {
        if (keyResultDeletedMessage != null)
            keyResultDeletedMessage.dismiss();

        // Pops only when online and there is a back stack entry to pop.
        if (parentActivity != null && NetworkReceiver.getInstance().isOnline()) {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0)
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void reOrderKeyResult(int keyResultId, int oldIndex, int newIndex) {
        // The indices are forwarded unchanged from the adapter's drag callback.
        reOrderKeyResultWebApi(new ReOrderKeyResult(keyResultId, oldIndex, newIndex));
    }

    /**
     * Reloads the data shown for the current entity type on swipe-to-refresh.
     */
    @Override
    public void onRefresh() {

        // Offline, the spinner is stopped at once, but the reload below is still issued.
        if (!NetworkReceiver.getInstance().isOnline()) swipeRefreshLayout.setRefreshing(false);

        // Detail screens, shown by the header or stage container, reload their own entity. Grouped
        // screens reload the group list, and anything else reloads the full list.
        if (headerTitleContainer.getVisibility() == View.VISIBLE || stagesDetailContainer.getVisibility() == View.VISIBLE) {

            if (isAdded()) {
                actionsItem.setVisible(false);
                commitItem.setIcon(R.drawable.ic_select_card);
            }


            isDragAttachToStageUs = false;
            initializeData(entityType);

        } else if (entityType != null && isGrouped) {

            if (entityType.equals("Objective")) {
                getAllTeamObjectivesWebApi();
                // 8 is View.GONE, so the add view stays hidden for objectives but is shown for the
                // other groupings.
                initAddEntityView(8, generateAddViewTitle(objectiveLabel), entityType);
            } else if (entityType.equals("Personas")) {
                getAllPersonas(teamId);
                initAddEntityView(View.VISIBLE, generateAddViewTitle(personaLable), entityType);
            } else if (entityType.equals("Journeys")) {
                getJourneysByTeam(teamId);
                initAddEntityView(View.VISIBLE, generateAddViewTitle(journeyLable), entityType);
            } else if (entityType.equals("tags")) {
                getTeamTagsWebApi();
                initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.tag)), entityType);

            } else if (entityType.equals("category")) {
                getProjectCategories();
                initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.category)), entityType);
            }
        } else {
            recycleViewPagination.activateScrollListener();
            recycleViewPagination.resetState();
            getUserStoriesDashboard(teamId, 1);
            getAllKeyResultsWebApi(0, orgItemReference);
        }

        isRefreshing = true;
    }

    private void checkCanCommitMultiple() {

        // The commit item is shown when either committing or deleting is allowed. For other entity
        // types its visibility is left as it was.
        if (entityType.equals("UserStories") || entityType.equals("Objective")) {
            if (canCommitMultiple || canDeleteMultiple)
                commitItem.setVisible(true);
            else commitItem.setVisible(false);
        }


        if (canAddKeyResult) {
            if (isAdded())
                addItem.setVisible(true);
        } else if (isAdded())
            addItem.setVisible(false);

    }

    /**
     * Loads one page of key results for a persona and switches the screen to the flat, non-grouped
     * detail layout.
     */
    public void getKeyResultsByPersona(int beneficiaryId, int page) {

        recycleViewPagination.activateScrollListener();
        isGrouped = false;
        isFirstLevel = false;
        showToolBarMenuItems(true);
        headerTitleContainer.setVisibility(View.VISIBLE);
        dashboardLayout.setVisibility(View.GONE);
        checkCanCommitMultiple();

        entityInfoImageView.setVisibility(View.VISIBLE);
        addNewEntityLayout.setVisibility(View.GONE);

        actionsItem.setVisible(false);

        // Page 0 starts a fresh list. Pagination is reset and the list is dropped, so the response
        // builds a new adapter instead of appending. The blocking dialog is shown only when there
        // is no search query and no pull-to-refresh spinner is already visible.
        if (page == 0) {

            recycleViewPagination.resetState();

            if (orgItemReference == null && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();

            if (keyResults != null)
                keyResults = null;
        }

        Call<GetKeyResultsByGOOB> getKeyResultsByPersonaCall = RestClient.getClient().getKeyResultsByPersona(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId, page, 10, orgItemReference);
        getKeyResultsByPersonaCall.enqueue(new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {


                progressbarLoadMore.setVisibility(View.GONE);

                // A null list means this is the first page, so a new adapter is built around this
                // list. Later pages append to the same list the adapter holds and then notify it.
                if (keyResults == null) {
                    keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();
                    adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel, measureLabel, measuresLabel, AllUserStoriesFragment.this.beneficiaryId, AllUserStoriesFragment.this.teamId, keyResults, headerTitleText, parentActivity, AllUserStoriesFragment.this);
                    adapter.setArguments(argsReceived);
                    adapter.setSearchQuery(orgItemReference);
                    recyclerView.setAdapter(adapter);
                } else {
                    keyResults.addAll((ArrayList<KeyResult>) response.body().getKeyResults());
                    // The recycler may be showing a different adapter, such as a grouped one, so
                    // the key result adapter is attached again before notifying.
                    if (!(recyclerView.getAdapter() instanceof AllUserStoriesAdapter))
                        recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                setCounterData(response.body());

                // A page shorter than the requested size of 10 ends paging. For example, with 23
                // results, pages 0 and 1 return 10 each and page 2 returns 3, which marks the last
                // page.
                if (response.body().getKeyResults().size() < 10) recycleViewPagination.setLastPage(true);
                recycleViewPagination.setLoading(false);
                if (isAdded()) {

                    // An empty result shows the add-new demo view. noResultsTv is hidden only when
                    // there are results.
                    if (keyResults.size() == 0)
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                    else {
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        noResultsTv.setVisibility(View.GONE);
                    }


                    ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the stage header with name, owner, counts, due date, icon and color.
     */
    public void setStageInfo(GOOB goob) {
        stageOwnerTextView.setText(this.goob.getUser().getUserFullName());
        stageNameTextView.setText(this.goob.getGOOBName());

        stageKeyResultCount.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(this.goob.getKeyResultCount())));
        stageOverDueCount.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(this.goob.getOverdueKeyResultCount())));

        // The overdue row is hidden when the count is zero.
        if (this.goob.getOverdueKeyResultCount() == 0)
            overDueLayout.setVisibility(View.GONE);
        else overDueLayout.setVisibility(View.VISIBLE);

        stageCommittedCount.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(this.goob.getPlannedKeyResultCount())));

        if (this.goob.getGOOBDueDate() != null)
            stageDueDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(this.goob.getObjectiveDueDate()));

        if (goob.getGoobIcon() != null) {

            stageIcon.setImageResource(DrawableUtil.getDrawableByName(goob.getGoobIcon()));
            stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            // Card icons that have a value keep their natural size, while every other icon is
            // forced to 16dp square.
            if (goob.getGoobValue() != null && goob.getGoobIcon().contains("card")) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stageIcon.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                stageIcon.setLayoutParams(layoutParams);
            } else {
                stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stageIcon.getLayoutParams();
                layoutParams.width = DimentionUtil.pxFromDp(16);
                layoutParams.height = DimentionUtil.pxFromDp(16);
                stageIcon.setLayoutParams(layoutParams);
            }
        }

        stageIconBackground.setBackground(DrawableUtil.generateDrawable(GradientDrawable.OVAL, goob.getGoobColor(), 100));
    }

    public void reOrderKeyResultWebApi(ReOrderKeyResult reOrderKeyResult) {

        reOrderKeyResultCall = RestClient.getClient().ReOrderKeyResult(parentActivity.getIntent().getExtras().getString("accessToken"), reOrderKeyResult);
        APIHelper.enqueueWithRetry(reOrderKeyResultCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is hidden on success, error status and failure alike. The tracking
                // event is sent only on success.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort KeyResults", null);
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

    /**
     * Fetches the allowed tag actions for the team to decide whether tags may be created.
     */
    private void getAddTagAllowedActions() {

        getAddNewTagAllowedActions = RestClient.getClient().getTagAllowedActions(getActivity().getIntent().getExtras().getString("accessToken"), teamId);

        APIHelper.enqueueWithRetry(getAddNewTagAllowedActions, 3, new Callback<ArrayList<AllowedAction>>() {
            @Override
            public void onResponse(Call<ArrayList<AllowedAction>> call, Response<ArrayList<AllowedAction>> response) {

                if (response.isSuccessful()) {

                    if (isAdded()) {

                        // canAddTag is only ever set to true here. An empty list or a list without
                        // a "Create" action leaves it unchanged.
                        if (response.body().size() > 0) {

                            for (AllowedAction allowedAction : response.body()) {
                                if (allowedAction.getActionName().equals("Create"))
                                    canAddTag = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AllowedAction>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    private void getAddCategoryAllowedActions() {

        APIHelper.enqueueWithRetry(RestClient.getClient().getCategoryAllowedActions(getActivity().getIntent().getExtras().getString("accessToken"), teamId), 3, new Callback<ArrayList<AllowedAction>>() {
            @Override
            public void onResponse(Call<ArrayList<AllowedAction>> call, Response<ArrayList<AllowedAction>> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        // Same rule as for tags: only a "Create" action sets canAddCategory, and
                        // nothing resets it.
                        if (response.body().size() > 0) {
                            for (AllowedAction allowedAction : response.body()) {
                                if (allowedAction.getActionName().equals("Create"))
                                    canAddCategory = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AllowedAction>> call, Throwable t) {

            }
        });
    }


}
