/*
 * Shows the tags for one item (an expectation, objective, tactic, team, key result, journey or
 * measure) and lets the user bind or unbind each tag with a checkbox. onCreateView reads the item
 * and its id from the fragment arguments and decides from the item's allowed actions whether
 * checkboxes are enabled. It then sets up the shared HomeActivity toolbar, asks the server for tag
 * permissions and calls initializeData. initializeData picks the loader for the first nonzero id,
 * and each loader fills the list through initializeAdapter, or through updateAdapter during a
 * pull-to-refresh. Checkbox changes reach onCheckBoxSelect, which sends a per-item create or
 * delete request and sets the tag's checked flag from the server's answer.
 */
package activites;

import activites.expectation.AllExpectationsFragment;

import adapters.AllTagsAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.CreateExpectationTagModel;
import pojo.CreateGoobTagModel;
import pojo.CreateTacticTagModel;
import pojo.Expectation;
import pojo.Journey;
import pojo.KeyResult;
import pojo.Measure;
import pojo.Tactic;
import pojo.Tag;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.NetworkReceiver;

/**
 * Serves as the adapter's row-click listener, its checkbox listener and the SwipeRefreshLayout
 * listener, so taps, checkbox changes and pull-to-refresh all come back into onItemSelect,
 * onCheckBoxSelect and onRefresh on this fragment.
 */
public class AllTagsFragment extends Fragment implements AllTagsAdapter.OnItemSelectList, SwipeRefreshLayout.OnRefreshListener, AllTagsAdapter.OnCheckBoxSelect {

    RecyclerView tagsRecyclerView;
    LinearLayout addNewTagView;
    ArrayList<Tag> tagArrayList;
    Bundle argsReceived;
    String type;
    /**
     * Only the id that matches the "type" argument is set, and the others stay 0. initializeData
     * and onCheckBoxSelect treat 0 as "not this kind of item" and act on the first nonzero id, in
     * the order expectation, objective, tactic, team, key result, journey, measure.
     */
    int expectationId = 0;
    int objectiveId = 0;
    int tacticId = 0;
    int teamId = 0;
    int keyResultId = 0;
    int journeyId = 0;
    int measureId = 0;

    /**
     * These three permission flags start false and only getAddTagAllowedActions sets them, and
     * only ever to true. Until that response arrives, the add button stays hidden and tapping a
     * tag shows the not-authorized dialog instead of opening the editor.
     */
    private boolean canAddTag = false;
    private boolean canEditTag = false;
    private boolean canDeleteTag = false;
    /**
     * Starts true, so checkboxes are enabled unless checkAllowedActions runs over a non-empty
     * action list with none of its three accepted IDs. The value is handed to the adapter through
     * setCheckBoxStatus each time the list is filled or refreshed.
     */
    private boolean isBindAllowed = true;
    private boolean isFromUserStory;
    private Team team;
    private KeyResult keyResult;
    private Expectation expectation;
    private Tactic tactic;
    private Journey journey;

    private Measure measure;

    private SwipeRefreshLayout swipeRefreshLayout;
    AllTagsAdapter adapter;
    PopupMenu popup;
    /**
     * The team id sent with the tag-permission request. It comes from the "teamId" argument, or,
     * on a key result screen where that is 0, from the key result's GOOB team id.
     */
    int tempTeamId;
    View topLineDividerTags;
    /**
     * The tag most recently passed to onItemSelect. onBackButtonPressed clears its selection when
     * the toolbar is in the dots-icon state.
     */
    Tag currentTag;

    /**
     * These fields keep the latest enqueued call of each kind. The key result and journey loaders
     * also store their calls in getTeamTagsCall, and the measure loader stores its call in
     * getObjectiveTagsCall, so each field holds whichever of those was assigned last.
     */
    Call<ArrayList<Tag>> getExpectationTagsCall;
    Call<ArrayList<Tag>> getObjectiveTagsCall;
    Call<ArrayList<Tag>> getTacticsTagsCall;
    Call<ArrayList<Tag>> getTeamTagsCall;

    Call<ArrayList<AllowedAction>> getAddNewTagAllowedActions;

    public AllTagsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_tags, container, false);
        // The bundle is kept because the add button passes this same bundle on to
        // AddEditTagFragment.
        argsReceived = getArguments();

        if (getArguments() != null) {
            // Bundle.getParcelable returns null for a key that was not supplied, so only the
            // objects the caller put in the arguments end up non-null here.
            keyResult = getArguments().getParcelable("KeyResult");
            expectation = getArguments().getParcelable("Expectation");
            tactic = getArguments().getParcelable("Tactic");
            team = getArguments().getParcelable("team");
            journey = getArguments().getParcelable("JourneyObject");
            measure = getArguments().getParcelable("Measure");
            // Bundle.getInt returns 0 for a missing key, which the key-result branch below treats
            // as "no team id given".
            tempTeamId = getArguments().getInt("teamId");


            // The allowed-action check runs only when the screen was opened from one of these
            // detail screens. Otherwise isBindAllowed keeps its default of true.
            if (getArguments().getBoolean("isFromUserStoryDetails") ||
                    getArguments().getBoolean("isFromExpectationDetails") ||
                    getArguments().getBoolean("isFromTacticDetails") ||
                    getArguments().getBoolean("isFromTeamDetails") ||
                    getArguments().getBoolean("isFromJourneyDetails")) {
                // The first non-null object in this chain supplies the actions. For example, if
                // both a key result and an expectation were passed, only the key result's list is
                // checked.
                if (keyResult != null) {
                    // Falls back to the team of the key result's GOOB, and to 0 when the key
                    // result has no GOOB.
                    if (tempTeamId == 0)
                        tempTeamId = keyResult.getGOOB() != null ? keyResult.getGOOB().getGOOBTeamTeamId() : 0;

                    // The cast needs the key result's action list to be an ArrayList at runtime,
                    // and the same holds for the expectation, tactic, team and measure branches
                    // below.
                    checkAllowedActions((ArrayList<AllowedAction>) keyResult.getAllowedActions());
                } else if (expectation != null) {
                    checkAllowedActions((ArrayList<AllowedAction>) expectation.getAllowedActions());
                } else if (tactic != null) {
                    checkAllowedActions((ArrayList<AllowedAction>) tactic.getAllowedActions());
                } else if (team != null) {
                    checkAllowedActions((ArrayList<AllowedAction>) team.getAllowedActions());
                } else if (journey != null) {
                    checkAllowedActions(journey.getAllowedActions());
                } else if (measure != null){
                    checkAllowedActions((ArrayList<AllowedAction>) measure.getAllowedActions());
                }
            }
        }

        // Unlike the block above, this reads argsReceived with no null check, so the screen
        // expects arguments to be set. For example, type "Tactic" with id 42 sets tacticId to 42,
        // and initializeData then calls getTacticsTagsWebApi. An unknown type leaves every id at
        // 0.
        if ("Expectation".equals(argsReceived.getString("type"))) {
            type = "Expectation";
            expectationId = argsReceived.getInt("id");
        } else if ("Objective".equals(argsReceived.getString("type"))) {
            type = "Objective";
            objectiveId = argsReceived.getInt("id");
        } else if ("Tactic".equals(argsReceived.getString("type"))) {
            type = "Tactic";
            tacticId = argsReceived.getInt("id");
        } else if ("Team".equals(argsReceived.getString("type"))) {
            type = "Team";
            teamId = argsReceived.getInt("id");
        } else if ("Key Result".equals(argsReceived.getString("type"))) {
            type = "Key Result";
            keyResultId = argsReceived.getInt("id");
        } else if ("Item Journey".equals(argsReceived.getString("type"))) {
            type = "Item Journey";
            journeyId = argsReceived.getInt("id");
        } else if ("Measure".equals(argsReceived.getString("type"))) {
            type = "Measure";
            measureId = argsReceived.getInt("id");
        }

        // The divider above the list is shown only once a non-empty tag list has arrived.
        topLineDividerTags = view.findViewById(R.id.top_line_recycler_view_tags);

        tagsRecyclerView = view.findViewById(R.id.recycler_view_tags);
        // The SwipeRefreshLayout's visibility also serves as a marker: once a non-empty list has
        // been shown it is VISIBLE, and the loaders use that to decide whether to reveal the
        // empty-state view.
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_beneficiary);
        // Registering this fragment makes a pull gesture call onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                R.color.colorPrimary, R.color.colorPrimaryDark);

        /**
         * Layout Manager to support the RecyclerView
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(tagsRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        tagsRecyclerView.setLayoutManager(layoutManager);

        // The empty-state view, shown when no tags could be listed and the list has not yet been
        // displayed. initializeAdapter hides it again.
        addNewTagView = view.findViewById(R.id.add_new_tag_demo_view);

        // The toolbar is set up before any request, so the right-hand add icon exists (hidden)
        // before the permission response decides whether to show it.
        AddToolbar();

        /**
         * Network available condition check to send the api request
         */
        if (NetworkReceiver.getInstance().isOnline()){

            // Measure screens skip the permission request, so canAddTag and canEditTag stay false
            // there. The add button stays hidden, and tapping a tag shows the not-authorized
            // dialog.
            if (measureId == 0)
                getAddTagAllowedActions();

            // Loads the tags. During this first load the spinner is not refreshing, so
            // initializeData shows the progress dialog.
            initializeData();

        }else {
            // When offline, no request is made at all, and the empty-state view stays in whatever
            // state the layout gives it.
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }

        return view;
    }

    /**
     * Sets isBindAllowed to true if any action has ID 11, 17 or 23, and to false otherwise. Each
     * non-matching item sets it false until a match sets it true and ends the loop. For IDs [5,
     * 17], 5 sets false and then 17 sets true. For [5, 9] the result is false. An empty list
     * leaves the flag unchanged.
     */
    private void checkAllowedActions(ArrayList<AllowedAction> allowedActions) {
        for (AllowedAction item : allowedActions) {
            if (item.getActionID() == 11 || item.getActionID() == 17 ||
                    item.getActionID() == 23) {
                isBindAllowed = true;
                break;
            }
            else
                isBindAllowed = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Configures the toolbar that HomeActivity shares between screens. Only the first line checks
     * isAdded; the rest call getActivity directly, so this must run while the fragment is
     * attached, as it does from onCreateView.
     */
    private void AddToolbar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        }
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.tags));
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        if (((HomeActivity) getActivity()).getToolbar() != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle("");
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("");
        }
    }

    /**
     * Loads the tags bound to the expectation. The other six loaders follow the same steps with
     * their own endpoint and id. On a non-empty success the list is shown and filled. On an empty,
     * unsuccessful or failed response, the empty-state view appears only if no list is on screen
     * yet. Every response path stops the refresh spinner.
     */
    private void getExpectationTagsWebApi() {

        // When offline, nothing is requested and the spinner is not stopped here; onRefresh stops
        // it in that case.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            // The access token is read from the hosting activity's intent extras, so those extras
            // must carry "accessToken".
            getExpectationTagsCall = RestClient.getClient().TagGetByExpectation(this.getActivity().getIntent().getExtras().getString("accessToken"), expectationId);
            // The call is handed to APIHelper.enqueueWithRetry with an argument of 3, and the
            // callback runs when it completes.
            APIHelper.enqueueWithRetry(getExpectationTagsCall, 3, new Callback<ArrayList<Tag>>() {

                @Override
                public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                    if (response.isSuccessful()) {
                        // In this loader the "View Tags" event is tracked only for successful
                        // responses.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                        }
                        // A refresh that returns no tags takes the else branch and leaves the
                        // previous rows on screen, because the adapter is not cleared.
                        if (response.body().size() > 0) {
                            topLineDividerTags.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            tagArrayList = response.body();
                            // The existing adapter is reused only for a pull-to-refresh after a
                            // first fill. A first load, or a refresh before any adapter exists,
                            // builds a new adapter through initializeAdapter.
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(tagArrayList);
                            } else {
                                initializeAdapter(tagArrayList);
                            }
                        } else {
                            // The SwipeRefreshLayout's visibility shows whether a list has already
                            // been displayed. If it has, the empty-state view stays hidden.
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    // Stops the spinner whatever the response was; this is the only place it stops
                    // for an online refresh that ends in an empty or unsuccessful result.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Loads tags for an objective by objectiveId through TagGetByGoob. The flow matches the
     * expectation loader.
     */
    private void getObjectiveTagsWebApi() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            getObjectiveTagsCall = RestClient.getClient().TagGetByGoob(this.getActivity().getIntent().getExtras().getString("accessToken"), objectiveId);
            APIHelper.enqueueWithRetry(getObjectiveTagsCall, 3, new Callback<ArrayList<Tag>>() {

                @Override
                public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                    // Here the "View Tags" event is tracked before the success check, so
                    // unsuccessful responses are tracked too, while failures that reach onFailure
                    // are not.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                    }
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            topLineDividerTags.setVisibility(View.VISIBLE);
                            tagArrayList = response.body();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(tagArrayList);
                            } else {
                                initializeAdapter(tagArrayList);
                            }
                        } else {
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }

    }

    /**
     * Loads tags for a measure by measureId through TagGetByMeasure, with the same flow as the
     * objective loader, including tracking before the success check.
     */
    private void getMeasureTagsWebApi() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            // The call is stored in getObjectiveTagsCall, replacing any objective call reference
            // held there.
            getObjectiveTagsCall = RestClient.getClient().TagGetByMeasure(this.getActivity().getIntent().getExtras().getString("accessToken"), measureId);
            APIHelper.enqueueWithRetry(getObjectiveTagsCall, 3, new Callback<ArrayList<Tag>>() {

                @Override
                public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                    }
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            topLineDividerTags.setVisibility(View.VISIBLE);
                            tagArrayList = response.body();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(tagArrayList);
                            } else {
                                initializeAdapter(tagArrayList);
                            }
                        } else {
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }

    }

    /**
     * Loads tags for a tactic by tacticId. The flow matches the expectation loader, with tracking
     * only on success.
     */
    private void getTacticsTagsWebApi() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            getTacticsTagsCall = RestClient.getClient().TagGetByTactic(this.getActivity().getIntent().getExtras().getString("accessToken"), tacticId);
            APIHelper.enqueueWithRetry(getTacticsTagsCall, 3, new Callback<ArrayList<Tag>>() {

                @Override
                public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                        }
                        if (response.body().size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            topLineDividerTags.setVisibility(View.VISIBLE);
                            tagArrayList = response.body();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(tagArrayList);
                            } else {
                                initializeAdapter(tagArrayList);
                            }
                        } else {
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }

    }

    /**
     * Loads tags for a team by teamId through getTeamTags, with tracking only on success.
     */
    private void getTeamTagsWebApi() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            getTeamTagsCall = RestClient.getClient().getTeamTags(this.getActivity().getIntent().getExtras().getString("accessToken"), teamId);
            APIHelper.enqueueWithRetry(getTeamTagsCall, 3, new Callback<ArrayList<Tag>>() {

                @Override
                public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                        }
                        if (response.body().size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            topLineDividerTags.setVisibility(View.VISIBLE);
                            tagArrayList = response.body();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(tagArrayList);
                            } else {
                                initializeAdapter(tagArrayList);
                            }
                        } else {
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }

    }

    /**
     * Loads tags for a key result by keyResultId, keeping the call in getTeamTagsCall.
     */
    private void getKeyResultTagsWebApi() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            getTeamTagsCall = RestClient.getClient().getKeyResultTags(this.getActivity().getIntent().getExtras().getString("accessToken"), keyResultId);
            APIHelper.enqueueWithRetry(getTeamTagsCall, 3, new Callback<ArrayList<Tag>>() {

                @Override
                public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                        }

                        if (response.body().size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            topLineDividerTags.setVisibility(View.VISIBLE);
                            tagArrayList = response.body();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(tagArrayList);
                            } else {
                                initializeAdapter(tagArrayList);
                            }
                        } else {
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }

    }

    /**
     * Loads tags for a journey by journeyId, also keeping the call in getTeamTagsCall.
     */
    private void getJourneyTagsWebApi() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                addNewTagView.setVisibility(View.VISIBLE);
            }
        } else {
            getTeamTagsCall = RestClient.getClient().getJourneyTags(this.getActivity().getIntent().getExtras().getString("accessToken"), journeyId);
            APIHelper.enqueueWithRetry(getTeamTagsCall, 3, new Callback<ArrayList<Tag>>() {

                @Override
                public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                        }

                        if (response.body().size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            topLineDividerTags.setVisibility(View.VISIBLE);
                            tagArrayList = response.body();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(tagArrayList);
                            } else {
                                initializeAdapter(tagArrayList);
                            }
                        } else {
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                                addNewTagView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                            addNewTagView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE){
                        addNewTagView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }

    }

    /**
     * Binds the tag to the expectation by sending a body model that holds the tag id and
     * expectationId. When the fragment is detached, nothing is sent and the checkbox keeps the
     * state the adapter gave it.
     */
    public void createExpectationTagWebApi(final Tag item) {

        if (isAdded()) {
            CreateExpectationTagModel tagsModel = new CreateExpectationTagModel(item.getId(), expectationId);
            Call<ResponseBody> createTagApi = RestClient.getClient().CreateTagExpectation(this.getActivity().getIntent().getExtras().getString("accessToken"), tagsModel);
            APIHelper.enqueueWithRetry(createTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // "Create Tags" is tracked for every response, successful or not, but not on
                    // failure.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);
                    }

                    if (response.isSuccessful()) {
                        // On success the flag is set to checked and the whole list is redrawn,
                        // whereas the other create methods redraw only the changed row.
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        // The server refused the bind, so the checkbox is reverted to unchecked
                        // and its row is redrawn.
                        item.setIsChecked(false);
                        // The row is found with ArrayList.indexOf, which matches by Tag.equals
                        // against the current tagArrayList.
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed request also reverts the checkbox to unchecked.
                    item.setIsChecked(false);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Binds the tag to the objective with a CreateGoobTagModel holding the tag id and objectiveId.
     */
    public void createObjectiveTagWebApi(final Tag item) {

        if (isAdded()) {
            CreateGoobTagModel tagsModel = new CreateGoobTagModel(item.getId(), objectiveId);
            Call<ResponseBody> createTagApi = RestClient.getClient().CreateTagGoob(this.getActivity().getIntent().getExtras().getString("accessToken"), tagsModel);
            APIHelper.enqueueWithRetry(createTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);
                    }

                    if (response.isSuccessful()) {
                        // The success update sits in a try block that drops any
                        // NullPointerException, for example one raised when the RecyclerView has
                        // no adapter at that point.
                        try {
                            item.setIsChecked(true);
                            tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                        }catch (NullPointerException ex) {}
                    } else {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(false);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Binds the tag to the tactic with a body model of tag id and tacticId, then marks the row
     * checked on success or reverts it otherwise.
     */
    public void createTacticTagWebApi(final Tag item) {

        if (isAdded()) {
            CreateTacticTagModel tagsModel = new CreateTacticTagModel(item.getId(), tacticId);
            Call<ResponseBody> createTagApi = RestClient.getClient().CreateTagTactic(this.getActivity().getIntent().getExtras().getString("accessToken"), tagsModel);
            APIHelper.enqueueWithRetry(createTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);
                    }
                    if (response.isSuccessful()) {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(false);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Binds the tag to the team. The tag id and teamId go to CreateTeamTags as separate arguments
     * rather than as a body model.
     */
    public void createTeamTagWebApi(final Tag item) {

        if (isAdded()) {

            Call<ResponseBody> createTagApi = RestClient.getClient().CreateTeamTags(this.getActivity().getIntent().getExtras().getString("accessToken"), item.getId(), teamId);
            APIHelper.enqueueWithRetry(createTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);
                    }

                    if (response.isSuccessful()) {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(false);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Binds the tag to the key result, passing the tag id and keyResultId directly. Success marks
     * the row checked; any other outcome reverts it.
     */
    public void createKeyResultTagWebApi(final Tag item) {

        if (isAdded()) {

            Call<ResponseBody> createTagApi = RestClient.getClient().CreateKeyResultTags(this.getActivity().getIntent().getExtras().getString("accessToken"), item.getId(), keyResultId);
            APIHelper.enqueueWithRetry(createTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);
                    }

                    if (response.isSuccessful()) {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(false);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Binds the tag to the journey, passing the tag id and journeyId directly, with the same
     * checked-or-revert handling.
     */
    public void createJourneyTagWebApi(final Tag item) {

        if (isAdded()) {

            Call<ResponseBody> createTagApi = RestClient.getClient().CreateJourneyTags(this.getActivity().getIntent().getExtras().getString("accessToken"), item.getId(), journeyId);
            APIHelper.enqueueWithRetry(createTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);
                    }

                    if (response.isSuccessful()) {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(false);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Binds the tag to the measure, passing the tag id and measureId directly, with the same
     * checked-or-revert handling.
     */
    public void createMeasureTagWebApi(final Tag item) {

        if (isAdded()) {

            Call<ResponseBody> createTagApi = RestClient.getClient().CreateMeasureTags(this.getActivity().getIntent().getExtras().getString("accessToken"), item.getId(), measureId);
            APIHelper.enqueueWithRetry(createTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);
                    }

                    if (response.isSuccessful()) {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(false);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Unbinds the tag from the expectation, using the same model type as the create call. This
     * mirrors the create methods: success leaves the box unchecked, and an unsuccessful response
     * or a failure restores it to checked.
     */
    public void deleteExpectationTagWebApi(final Tag item) {

        if (isAdded()) {
            CreateExpectationTagModel tagsModel = new CreateExpectationTagModel(item.getId(), expectationId);

            Call<ResponseBody> deleteExpectationTagApi = RestClient.getClient().DeleteTagExpectation(this.getActivity().getIntent().getExtras().getString("accessToken"), tagsModel);
            APIHelper.enqueueWithRetry(deleteExpectationTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // "Delete Tags" is tracked for every response, but not when the request fails.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);
                    }

                    if (response.isSuccessful()) {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        // The server kept the binding, so the checkbox goes back to checked.
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed request restores the checked state too.
                    item.setIsChecked(true);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Unbinds the tag from the objective with a CreateGoobTagModel of tag id and objectiveId,
     * restoring the checkbox if the request does not succeed.
     */
    public void deleteObjectiveTagWebApi(final Tag item) {

        if (isAdded()) {
            CreateGoobTagModel tagsModel = new CreateGoobTagModel(item.getId(), objectiveId);

            Call<ResponseBody> deleteObjectiveTagApi = RestClient.getClient().DeleteTagGoob(this.getActivity().getIntent().getExtras().getString("accessToken"), tagsModel);
            APIHelper.enqueueWithRetry(deleteObjectiveTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);
                    }

                    if (response.isSuccessful()) {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(true);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Unbinds the tag from the tactic with a CreateTacticTagModel of tag id and tacticId.
     */
    public void deleteTacticTagWebApi(final Tag item) {

        if (isAdded()) {
            CreateTacticTagModel tagsModel = new CreateTacticTagModel(item.getId(), tacticId);

            Call<ResponseBody> deleteTacticTagApi = RestClient.getClient().DeleteTagTactic(this.getActivity().getIntent().getExtras().getString("accessToken"), tagsModel);
            APIHelper.enqueueWithRetry(deleteTacticTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);
                    }
                    if (response.isSuccessful()) {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(true);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Unbinds the tag from the team, passing the tag id and teamId as separate arguments.
     */
    public void deleteTeamTagWebApi(final Tag item) {

        if (isAdded()) {

            Call<ResponseBody> deleteTeamTagApi = RestClient.getClient().DeleteTeamTag(this.getActivity().getIntent().getExtras().getString("accessToken"), item.getId(), teamId);
            APIHelper.enqueueWithRetry(deleteTeamTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);
                    }
                    if (response.isSuccessful()) {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(true);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Unbinds the tag from the key result, passing the tag id and keyResultId directly.
     */
    public void deleteKeyResultTagWebApi(final Tag item) {

        if (isAdded()) {

            Call<ResponseBody> deleteKeyResultTagApi = RestClient.getClient().DeleteKeyResultTag(this.getActivity().getIntent().getExtras().getString("accessToken"), item.getId(), keyResultId);
            APIHelper.enqueueWithRetry(deleteKeyResultTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);
                    }
                    if (response.isSuccessful()) {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(true);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Unbinds the tag from the journey, passing the tag id and journeyId directly.
     */
    public void deleteJourneyTagWebApi(final Tag item) {

        if (isAdded()) {

            Call<ResponseBody> deleteJourneyTagApi = RestClient.getClient().DeleteJourneyTag(this.getActivity().getIntent().getExtras().getString("accessToken"), item.getId(), journeyId);
            APIHelper.enqueueWithRetry(deleteJourneyTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);
                    }
                    if (response.isSuccessful()) {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(true);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Unbinds the tag from the measure, passing the tag id and measureId directly.
     */
    public void deleteMeasureTagWebApi(final Tag item) {

        if (isAdded()) {

            Call<ResponseBody> deleteMeasureTagApi = RestClient.getClient().DeleteMeasureTag(this.getActivity().getIntent().getExtras().getString("accessToken"), item.getId(), measureId);
            APIHelper.enqueueWithRetry(deleteMeasureTagApi, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);
                    }
                    if (response.isSuccessful()) {
                        item.setIsChecked(false);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    } else {
                        item.setIsChecked(true);
                        tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    item.setIsChecked(true);
                    tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(item));
                }
            });
        }
    }

    /**
     * Handles taps on the toolbar's right image. When the user may add tags and the icon is the
     * add drawable, it opens the tag editor. Without permission it shows the not-authorized
     * dialog.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                if (canAddTag) {
                    // Drawables are compared by ConstantState because a fresh getDrawable call
                    // returns a new object. With any other icon in place, an authorized tap does
                    // nothing here.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getActivity().getResources().getDrawable(R.drawable.ic_add).getConstantState())) {
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddEditTagFragment(), argsReceived);
                    }
                } else {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    /**
     * The toolbar's back arrow goes through onBackButtonPressed, so in the dots-icon state it
     * first leaves selection mode instead of closing the screen.
     */
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackButtonPressed();
        }
    };

    /**
     * If the toolbar shows the vertical-dots icon, the back press deselects currentTag, redraws
     * its row and restores the add icon. Otherwise it pops this fragment off the back stack. The
     * dots branch requires currentTag to have been set by onItemSelect.
     */
    public void onBackButtonPressed() {
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp).getConstantState())) {
            currentTag.setSelected(false);
            tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(currentTag));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Runs when a tag row is tapped. With edit permission it opens AddEditTagFragment with the tag
     * and a "delete" flag equal to canDeleteTag. Without it, it shows the not-authorized dialog
     * and clears the row's selection at pos.
     */
    @Override
    public void onItemSelect(Tag tag, int pos) {

        currentTag = tag;
        Bundle bundle = new Bundle();
        bundle.putParcelable("tag", currentTag);
        bundle.putBoolean("delete", canDeleteTag);
        if (canEditTag) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddEditTagFragment(), bundle);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
            // The adapter may already have marked the row as selected, so the selection is cleared
            // and the row redrawn to undo that.
            currentTag.setSelected(false);
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Initialize the AllTagsAdapter and set the adapter to recycler view
     *
     * @param tagArrayList list of tags to show
     */
    private void initializeAdapter(ArrayList<Tag> tagArrayList) {
        // Hides the empty-state view and attaches a new adapter. Each call also adds another
        // ThinDividerItemDecoration to the RecyclerView.
        addNewTagView.setVisibility(View.GONE);
        tagsRecyclerView.addItemDecoration(new ThinDividerItemDecoration(tagsRecyclerView.getContext()));
        adapter = new AllTagsAdapter(tagArrayList, this, this);
        // The checkbox status is set on the adapter before it is attached, so the first bind
        // already uses isBindAllowed.
        adapter.setCheckBoxStatus(isBindAllowed);
        tagsRecyclerView.setAdapter(adapter);
    }

    /**
     * Update the tagsRecyclerView Adapter for the swipe to refresh feature
     */
    private void updateAdapter(ArrayList<Tag> tagArrayList) {
        // Replaces the adapter's contents, so the scroll position and item decorations stay. It
        // also ends the refresh spinner.
        adapter.clear();
        adapter.addAll(tagArrayList);
        // isBindAllowed is applied again after the new rows are added, the same way
        // initializeAdapter does it.
        adapter.setCheckBoxStatus(isBindAllowed);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Handling the swipe to refresh functionality
     */
    @Override
    public void onRefresh() {
        // initializeData runs while the spinner still shows, so it shows no dialog; each loader
        // rechecks connectivity and handles the empty-state view. When offline, the spinner then
        // stops.
        initializeData();
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Calling WEB API to get the allowed tag actions (create/edit/delete) for the team
     */
    private void getAddTagAllowedActions() {

        // Shows the progress dialog when attached. Every response and failure path below hides it
        // again.
        if (isAdded()){
            ((HomeActivity) getActivity()).showDialog();
        }

        // tempTeamId may be 0 when neither the arguments nor a key result supplied a team.
        getAddNewTagAllowedActions = RestClient.getClient().getTagAllowedActions(this.getActivity().getIntent().getExtras().getString("accessToken"), tempTeamId);

        APIHelper.enqueueWithRetry(getAddNewTagAllowedActions, 3, new Callback<ArrayList<AllowedAction>>() {

            @Override
            public void onResponse(Call<ArrayList<AllowedAction>> call, Response<ArrayList<AllowedAction>> response) {
                if (response.isSuccessful()) {
                    if (isAdded()){
                        // The flags are only ever set to true, never reset, so an empty or partial
                        // list leaves the missing permissions false and the add button as
                        // AddToolbar left it, hidden.
                        if (response.body().size() > 0) {
                            for (AllowedAction item : response.body()) {
                                // Matching is by exact, case-sensitive action name, and any other
                                // name is ignored. For example, ["Create", "View"] sets only
                                // canAddTag and shows the add button.
                                if (item.getActionName().equals("Create")) {
                                    canAddTag = true;
                                } else if (item.getActionName().equals("Edit")) {
                                    canEditTag = true;
                                } else if (item.getActionName().equals("Delete")) {
                                    canDeleteTag = true;
                                }
                            }
                            // Shows the add button only when "Create" was granted, and otherwise
                            // keeps it hidden.
                            if (canAddTag) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                            } else {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        }
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AllowedAction>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });

    }

    /**
     * Loads the tags for whichever item (expectation/objective/tactic/team/key result/journey/measure) this screen was opened for
     */
    private void initializeData() {
        // The dialog is skipped during a pull-to-refresh, because the spinner already shows
        // progress there.
        if (isAdded()){
            if (!swipeRefreshLayout.isRefreshing()){
                ((HomeActivity) getActivity()).showDialog();
            }
        }

        // Only the first nonzero id is used, so exactly one loader runs. When every id is 0, no
        // tag request is made.
        if (expectationId != 0)
            getExpectationTagsWebApi();
        else if (objectiveId != 0)
            getObjectiveTagsWebApi();
        else if (tacticId != 0)
            getTacticsTagsWebApi();
        else if (teamId != 0)
            getTeamTagsWebApi();
        else if (keyResultId != 0)
            getKeyResultTagsWebApi();
        else if (journeyId != 0)
            getJourneyTagsWebApi();
        else if (measureId != 0)
            getMeasureTagsWebApi();
    }

    /**
     * Runs when a checkbox changes. Online, it sends a bind when the box was checked or an unbind
     * when it was cleared, for the first nonzero id. Offline, it reverts the box to its previous
     * state and shows the network-unavailable dialog.
     */
    @Override
    public void onCheckBoxSelect(Tag tag, boolean isSelected) {

        if (NetworkReceiver.getInstance().isOnline()){
            if (expectationId != 0) {
                if (isSelected)
                    createExpectationTagWebApi(tag);
                else
                    deleteExpectationTagWebApi(tag);

                // The static flag is set as soon as the request is sent, whether or not the server
                // later accepts the change.
                AllExpectationsFragment.isExpectationsModified = true;

            }else if (objectiveId != 0) {
                if (isSelected)
                    createObjectiveTagWebApi(tag);
                else
                    deleteObjectiveTagWebApi(tag);

            }else if (tacticId != 0) {
                if (isSelected)
                    createTacticTagWebApi(tag);
                else
                    deleteTacticTagWebApi(tag);

            }else if (teamId != 0) {
                if (isSelected)
                    createTeamTagWebApi(tag);
                else
                    deleteTeamTagWebApi(tag);

            }else if (keyResultId != 0) {
                if (isSelected)
                    createKeyResultTagWebApi(tag);
                else
                    deleteKeyResultTagWebApi(tag);

            }else if (journeyId != 0) {
                if (isSelected)
                    createJourneyTagWebApi(tag);
                else
                    deleteJourneyTagWebApi(tag);
            }else if (measureId != 0){
                if (isSelected)
                    createMeasureTagWebApi(tag);
                else
                    deleteMeasureTagWebApi(tag);
            }
        }else {
            // With no connection the change cannot be saved, so the box flips back: a check
            // becomes unchecked and a clear becomes checked again, and the row is redrawn.
            if (isSelected) {
                tag.setIsChecked(false);
                tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(tag));
            } else {
                tag.setIsChecked(true);
                tagsRecyclerView.getAdapter().notifyItemChanged(tagArrayList.indexOf(tag));
            }
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Resets the alpha of the shared toolbar image to fully opaque when this view goes away, so
     * the next screen that uses the image starts from that value.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
    }
}
