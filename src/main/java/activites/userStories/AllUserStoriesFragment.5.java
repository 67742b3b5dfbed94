package activites.userStories;

import activites.AddKeyResultFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.ObjectiveDetailContainerFragment;
import activites.journey.JourneyDetailsFragment;
import activites.personas.PersonaDetailsFragment;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garnorix.engpro.R;

import eventbus.BackClickEvent;
import eventbus.ForceReloadEvent;
import eventbus.ModifyEntityEvent;
import eventbus.MoveUserStoryEvent;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import pojo.GOOB;
import pojo.Journey;
import pojo.KeyResult;
import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.RecycleViewPagination;

/**
 * Lists key results for one scope chosen by entityType (all user stories, one objective, persona,
 * journey, tag or category) and keeps the list in step with events posted by detail, move and
 * commit screens.
 */
public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback,SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, AllFeaturesAdapter.ReOrderObjectiveCallback {
    private RecyclerView recyclerView;
    private ProgressBar progressbarLoadMore;
    MenuItem filterItem, addItem, actionsItem, groupByItem, searchItem, commitItem;
    boolean isCommitClicked;
    AllUserStoriesAdapter adapter;

    private ArrayList<KeyResult> keyResults;

    private final int GOOB;
    public GOOB goob;
    public Persona persona;
    public ArrayList<GOOB> goobs;
    public Journey journey;
    public int entityIndex;
    public int entityId;
    /**
     * Static, so the value is shared by every instance and outlives this fragment; the event
     * handlers and pagination branches read it without a null check.
     */
    public static String entityType;

    String headerTitleText;
    private GOOB defaultGoob;
    /**
     * Also static; openAddKeyResult sets isFromAllKeyResultsScreen, so its value survives until
     * the next time that method runs.
     */
    public static boolean isGrouped, isFromAllKeyResultsScreen;

    public LinearLayout addNewKeyResultDemoView;
    private String orgItemReference;
    private boolean isRefreshing;
    private KeyResult deleteKeyResult;
    public boolean isKeyResultDeleted, canAddKeyResult, canAddChildMeasure;
    private RecycleViewPagination recycleViewPagination;
    public SwipeRefreshLayout swipeRefreshLayout;
    static String keyResultsLabel;
    String keyResultLabel;
    String objectiveLabel;
    String objectivesLabel;
    String measureLabel;
    String measuresLabel;
    Bundle argsReceived, argsToBeSent;
    int teamId, beneficiaryId;
    Activity parentActivity;

    private void showJourneyDetails() {
        // This writes into the bundle this fragment received and hands that same bundle on, so
        // these keys stay in argsReceived after returning.
        this.argsReceived.putParcelable("JourneyObj", this.journey);
        this.argsReceived.putBoolean("IsFromUserStory", true);
        JourneyDetailsFragment fragment = new JourneyDetailsFragment();
        fragment.setArguments(this.argsReceived);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "JourneyDetails").addToBackStack(null).commit();
    }

    private void showPersonaDetails() {
        this.argsReceived.putInt("PersonaId", this.persona.getPersonaID());
        this.argsReceived.putParcelable("PersonaObj", this.persona);
        PersonaDetailsFragment fragment = new PersonaDetailsFragment();
        fragment.setArguments(this.argsReceived);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "PersonaDetails").addToBackStack(null).commit();
    }

    private void openObjectiveDetails() {
        Bundle bundle = new Bundle();
        bundle.putString("ItemType", "Objective");
        bundle.putParcelable("GOOB", goob);
        bundle.putString("headerTitle", headerTitleText);
        bundle.putInt("ObjectivePosition", entityIndex);
        bundle.putInt("position", entityIndex);
        bundle.putParcelableArrayList("objectivesList", goobs);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putInt("teamId", teamId);
        bundle.putBoolean("IsTeam", true);
        bundle.putBoolean("IsFromUserStory", true);
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ObjectiveDetailContainerFragment(), bundle);
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, and onStart runs on every return
        // to the foreground.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackClick(BackClickEvent event) {
        setSubTitle();
        if (isCommitClicked) {
            commitItem.setVisible(false);
            actionsItem.setVisible(true);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            addItem.setVisible(false);
            filterItem.setVisible(false);
            searchItem.setVisible(false);
            groupByItem.setVisible(false);
            adapter.showCheckBox(true);
        }
    }

    /**
     * Sticky, so a reload posted while this fragment was not registered is still delivered on the
     * next register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onForceReload(final ForceReloadEvent event) {
        // The event position must index keyResults directly; a DELETE with a stale position
        // removes the wrong row or throws.
        if (event.actionType == ForceReloadEvent.ActionType.DELETE)
            keyResults.remove(event.getItemPosition());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Clears the sticky copy after handling, otherwise every later register would replay the
        // same delete.
        ForceReloadEvent stickyEvent = EventBus.getDefault().getStickyEvent(ForceReloadEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStoryMoveEvent(MoveUserStoryEvent event) {
        setSubTitle();
        if (keyResults != null) {
            // Inside an objective the moved item leaves this list, so the objective's total drops
            // by one, and its overdue and planned counts drop only when the event says the item
            // was overdue or committed.
            if (this.goob != null) {
                this.keyResults.remove(event.getItemPosition());
                this.goob.setKeyResultCount(this.goob.getKeyResultCount() - 1);
                if (event.isOverDue())
                    this.goob.setOverdueKeyResultCount(this.goob.getOverdueKeyResultCount() - 1);
                if (event.isCommited())
                    this.goob.setPlannedKeyResultCount(this.goob.getPlannedKeyResultCount() - 1);
                setStageInfo(this.goob);
            } else {
                // For the all-stories scope the dashboard is refetched and the row is replaced in
                // place, except when the moved item's goob value is 4 or 5, where the row is
                // dropped.
                if (entityType.equals("UserStories")) {
                    getUserStoriesDashboard(teamId, 1);
                    if (event.getKeyResult() != null) {
                        if (event.getKeyResult().getGoobValue() == 4 || event.getKeyResult().getGoobValue() == 5)
                            this.keyResults.remove(event.getItemPosition());
                        else {
                            this.keyResults.remove(event.getItemPosition());
                            this.keyResults.add(event.getItemPosition(), event.getKeyResult());
                        }
                    }
                } else if (event.getKeyResult() != null) {
                    this.keyResults.remove(event.getItemPosition());
                    this.keyResults.add(event.getItemPosition(), event.getKeyResult());
                }
            }
            // The refresh layout stays visible in both cases so pull-to-refresh works on an empty
            // list too.
            if (this.keyResults.size() == 0) {
                addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                addNewKeyResultDemoView.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserStoryCommitEvent(ModifyEntityEvent event) {
        if (event != null) {
            // The planned count is raised only when the item was not already committed, so a
            // repeated commit event for the same row does not count twice; the check must run
            // before setCommitted below.
            if (this.goob != null && !keyResults.get(event.getPosition()).isCommitted()) {
                this.goob.setPlannedKeyResultCount(this.goob.getPlannedKeyResultCount() + 1);
                setStageInfo(this.goob);
            }
            keyResults.get(event.getPosition()).setCommitted(true);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        ModifyEntityEvent stickyEvent = EventBus.getDefault().getStickyEvent(ModifyEntityEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void openAddKeyResult() {
        // Without add permission no screen opens and the not-authorized dialog is shown instead.
        if (canAddKeyResult) {
            if (this.argsReceived.getParcelable("Objective") != null)
                this.argsToBeSent.putParcelable("Objective", this.argsReceived.getParcelable("Objective"));
            this.argsToBeSent.putInt("teamId", teamId);
            this.argsToBeSent.putString("keyResultLabel", keyResultLabel);
            this.argsToBeSent.putString("keyResultsLabel", keyResultsLabel);
            this.argsToBeSent.putString("headerTitle", headerTitleText);
            this.argsToBeSent.putParcelable("DEAFULT_GOOB", this.defaultGoob);
            ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
            // True only when a scope is set and the list is grouped.
            if (entityType != null && isGrouped)
                isFromAllKeyResultsScreen = true;
            else
                isFromAllKeyResultsScreen = false;
            // isAdded guards getActivity, which is null once the fragment is detached.
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddKeyResultFragment(), this.argsReceived, "AddKeyResult");
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }

    }



    private void getObjectiveDetailsWebApi() {
        // The access token comes from the host activity's launch intent extras; 3 is passed to the
        // retry helper.
        APIHelper.enqueueWithRetry(RestClient.getClient().getGOOBDetails(getActivity().getIntent().getExtras().getString("accessToken"), goob.getGOOBId()), 3, new Callback<GOOB>() {
            @Override
            public void onResponse(Call<GOOB> call, Response<GOOB> response) {

                // goob is replaced only by a successful, non-empty response, so the stage info
                // never reflects a null objective.
                if (response.isSuccessful() && response.body() != null) {
                    goob = response.body();
                    setStageInfo(response.body());
                }
            }

            @Override
            public void onFailure(Call<GOOB> call, Throwable t) {
            }
        });
    }

    /**
     * Toggles selection mode: when checkboxes are showing it clears them and restores the normal
     * menu, otherwise it hides the list actions and shows checkboxes with a close icon.
     */
    private void showCommit() {
        if (adapter != null) {
            if (adapter.isShowCheck()) {
                adapter.showCheckBox(false);
                adapter.unCheckAll();
                isCommitClicked = false;
                addItem.setVisible(true);
                commitItem.setVisible(true);
                if (entityType.equals("UserStories"))
                    groupByItem.setVisible(true);
                actionsItem.setVisible(false);
                searchItem.setVisible(true);
                commitItem.setIcon(R.drawable.ic_select_card);
                // The filter is offered only in the UserStories and Objective scopes; group-by
                // only in UserStories.
                if (!entityType.equals("UserStories")) {
                    if (!entityType.equals("Objective"))
                        filterItem.setVisible(false);
                    else
                        filterItem.setVisible(true);
                } else
                    filterItem.setVisible(true);
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            } else {
                isCommitClicked = true;
                commitItem.setVisible(false);
                actionsItem.setVisible(true);
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
                commitItem.setTitle(getString(R.string.cancel));
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                addItem.setVisible(false);
                filterItem.setVisible(false);
                searchItem.setVisible(false);
                groupByItem.setVisible(false);
                adapter.showCheckBox(true);

            }
        }
    }

    private void initializeAdapter() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        adapter = new AllUserStoriesAdapter(canAddKeyResult, canAddChildMeasure, keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel, measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, headerTitleText,parentActivity,this);
        adapter.setArguments(this.argsReceived);
        adapter.setSearchQuery(orgItemReference);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Pages are requested in steps of 10, with the offset chosen by the pagination helper.
        recycleViewPagination.attachPagination(recyclerView, 10, new RecycleViewPagination.PaginationListener() {
            @Override
            public void onLoad(int offset) {
                // Marked as loading before the request starts, so scrolling cannot trigger the
                // same page again.
                recycleViewPagination.setLoading(true);
                // Offset 0 is a full reload: a blocking dialog replaces the footer spinner and
                // keyResults is dropped so the response builds a new list.
                if (offset == 0) {
                    ((HomeActivity) getActivity()).showDialog();
                    progressbarLoadMore.setVisibility(View.GONE);
                    keyResults = null;
                    if (entityType.equals("UserStories"))
                        getAllKeyResultsWebApi(0, orgItemReference);
                    else if (entityType.equals("Objective"))
                        getAllKeyResultsByGoobWebApi(goob, goob.getGOOBId(), 0);
                    else if (entityType.equals("Personas"))
                        getKeyResultsByPersona(entityId, 0);
                    else if (entityType.equals("Journeys"))
                        getAllKeyResultsByJourneyWebApi(entityId, 0);
                    else if (entityType.equals("tags"))
                        getAllKeyResultsByTagWebApi(entityId, 0);
                    else if (entityType.equals("category"))
                        getAllKeyResultsByCategoryWebApi(entityId, 0);

                } else {
                    progressbarLoadMore.setVisibility(View.VISIBLE);
                    if (entityType.equals("UserStories"))
                        getAllKeyResultsWebApi(offset, orgItemReference);
                    else if (entityType.equals("Objective"))
                        getAllKeyResultsByGoobWebApi(goob, entityId, offset);
                    else if (entityType.equals("Personas"))
                        getKeyResultsByPersona(entityId, offset);
                    else if (entityType.equals("Journeys"))
                        getAllKeyResultsByJourneyWebApi(entityId, offset);
                    else if (entityType.equals("tags"))
                        getAllKeyResultsByTagWebApi(entityId, offset);
                    else if (entityType.equals("category"))
                        getAllKeyResultsByCategoryWebApi(entityId, offset);
                }
            }
        });
        // A deletion flagged before the adapter existed is applied only once the list is attached.
        if (isKeyResultDeleted)
            deleteKeyResult();
    }


    /**
     * Replaces the adapter contents rather than appending, and refreshes the add permission before
     * the items are shown.
     */
    private void updateAdapter(ArrayList<KeyResult> keyResultsPaginated) {
        adapter.clear();
        adapter.setCanAddKeyResult(canAddKeyResult);
        adapter.addAll(keyResultsPaginated);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Kept so the deletion can be applied after the list is rebuilt.
     */
    private void saveDeletedKeyResult(KeyResult deleteKeyResult) {
        this.deleteKeyResult = deleteKeyResult;
    }

}
