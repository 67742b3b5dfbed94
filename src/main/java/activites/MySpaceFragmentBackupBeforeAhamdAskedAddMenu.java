/*
 * Shows the user's space as a list inside HomeActivity. The list is either projects or weekly
 * check points, chosen through a filter spinner, a toolbar popup menu or pull-to-refresh. Each
 * list comes from a REST call built with the access token in the activity's intent and handed to
 * APIHelper.enqueueWithRetry. Its callback toggles the empty view, decides whether to build a new
 * adapter or refill the existing one, and closes the activity dialog and the refresh indicator.
 * The inflated root view is kept in a field, so coming back to the fragment reuses it unless
 * HomeActivity.isNotificationCall asks for a rebuild. Filter labels come from
 * HomeActivity.updateStringResources, with separate keys for right-to-left layouts.
 */
package activites;

import adapters.FilterByMySpaceAdapter;
import adapters.MySpaceExpectationsAdapter;
import adapters.MySpaceFunctionsAdapter;
import adapters.MySpaceKeyPointsAdapter;
import adapters.MySpaceObjectivesAdapter;
import adapters.MySpaceTacticsAdapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

import pojo.ExpecationMySpaceModel;
import pojo.IndicatorsModel;
import pojo.MySpaceModel;
import pojo.ObjectiveMySpaceModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomMySpaceSpinner;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.ToolBarHelper;

/**
 * Fragment that is also the swipe-to-refresh listener, so onRefresh reruns the request for the
 * current spinner position. The five adapter fields act as shared state for every response
 * callback. A non-null adapter means that list type has been shown by this instance, and the
 * callbacks use this to choose between refilling an adapter in place and creating a new one.
 */
public class MySpaceFragmentBackupBeforeAhamdAskedAddMenu extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created at the start of every onCreateView. The options menu is only built after
     * setHasOptionsMenu in onCreateView, so onCreateOptionsMenu can rely on this field being set.
     */
    private GarnoRixSharedPreferencesManager sharedPreferencesManager;

    /**
     * Last list passed to an adapter for each model type. Each is assigned in a response callback
     * just before the matching initialize or update method gets the same list.
     */
    ArrayList<MySpaceModel> mySpaceModels;
    ArrayList<ExpecationMySpaceModel> expecationMySpaceModels;
    ArrayList<ObjectiveMySpaceModel> objectiveMySpaceModels;

    /**
     * Most recent call of each kind. The objective, check-point and tactic requests all store into
     * getMySpaceObjectiveCall, so that field only holds whichever of the three ran last.
     */
    Call<ArrayList<MySpaceModel>> getMySpaceCall;
    Call<ArrayList<ExpecationMySpaceModel>> getMySpaceExpectationCall;
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceObjectiveCall;

    /**
     * Filter spinner whose position drives the requests. initializeData, onRefresh and the item
     * listener all switch on it: position 1 loads projects, position 3 loads check points, and any
     * other position starts no request.
     */
    Spinner filterByMySpaceTypeSpinner;
    private RecyclerView recyclerView;
    private LinearLayout noItemsView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Adapters for the five list types. Any non-null one is enough for the expectation, objective,
     * check-point and tactic callbacks to take their refresh branch during a swipe refresh.
     */
    MySpaceFunctionsAdapter mySpaceFunctionsAdapter;
    MySpaceExpectationsAdapter mySpaceExpectationsAdapter;
    MySpaceObjectivesAdapter mySpaceObjectivesAdapter;
    MySpaceTacticsAdapter mySpaceTacticsAdapter;
    MySpaceKeyPointsAdapter mySpaceKeyPointsAdapter;

    /**
     * Static badge text view, reassigned every time the options menu is created, so it always
     * refers to the badge of the most recently built menu.
     */
    public static CustomTextView notificationsCountTextView;
    /**
     * Becomes true once internal users have had DEFAULT_SELECTION applied. The field lives on the
     * fragment instance, not the view, so a later setup on a rebuilt view keeps whatever position
     * the spinner gets instead of forcing 3 again.
     */
    private boolean isFirstTime = false;

    /**
     * Position given to internal users on their first setup; the switches map 3 to the weekly
     * check-point request.
     */
    private int DEFAULT_SELECTION = 3;

    /**
     * Position given to external users on every setup; the switches map 1 to the projects request.
     */
    private int EXTERNAL_DEFAULT_SELECTION = 1;
    /**
     * Root view cached across onCreateView calls. The fragment instance outlives its view, so
     * returning to it hands back the same inflated tree with its adapters and data.
     */
    View view;
    String beneficiaryLabel;
    String functionOwnerLabel;
    String keyResultLabel;
    String measureLabel;
    String expectationLabel;
    String functionLabel;
    String indicatorLabel;
    String objectiveLabel;
    String keyResultsLabel;
    String measuresLabel;
    String expectationsLabel;
    /**
     * Static, so every instance shares it. setupFilterByMySpaceSpinner overwrites it with
     * "Projects" for external users.
     */
    public static String functionsLabel;
    String indicatorsLabel;
    String objectiveLabels;
    String tacticLabel;
    String tacticsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String keyPointLabel;
    String keyPointsLabel;

    /**
     * Takes no arguments and sets no bundle. The fragment gets the token from the hosting
     * activity's intent and the user type from shared preferences.
     */
    public static MySpaceFragmentBackupBeforeAhamdAskedAddMenu newInstance() {
        MySpaceFragmentBackupBeforeAhamdAskedAddMenu fragment = new MySpaceFragmentBackupBeforeAhamdAskedAddMenu();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Header row above the list. The check-point callback shows it and the projects callback hides
     * it.
     */
    private LinearLayout my_task_top_view;
    /**
     * Adds the notification action to the toolbar. Its badge mirrors
     * HomeActivity.notificationsCount, and tapping it opens the activity's END drawer.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_space_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_notification);
        // The cast requires the notification item's action layout to have a FrameLayout as its
        // root.
        final FrameLayout actionView = (FrameLayout) item.getActionView();
        // Gravity.END is the right side in left-to-right layouts and the left side in
        // right-to-left ones.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).getDrawer().openDrawer(Gravity.END);
            }
        });
        notificationsCountTextView = (CustomTextView) actionView.findViewById(R.id.expectations_badge_count_text_view);
        // The badge shows for any count other than -1 and 0. For example, a count of 4 becomes the
        // text "4" through string concatenation, while 0 or -1 hides the badge entirely.
        if (HomeActivity.notificationsCount != -1 && HomeActivity.notificationsCount != 0) {
            notificationsCountTextView.setVisibility(View.VISIBLE);
            notificationsCountTextView.setText(HomeActivity.notificationsCount + "");
        } else notificationsCountTextView.setVisibility(View.GONE);
        // Only external users see the notification item. Whatever the result, the END drawer is
        // then unlocked so it can also be opened by swiping.
        if (sharedPreferencesManager.IsExternalUser())
            item.setVisible(true);
        else
            item.setVisible(false);

        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                Gravity.END);
    }

    /**
     * Returns the cached view when possible. setHasOptionsMenu(true) is needed for
     * onCreateOptionsMenu to be called at all, and the toolbar is set up on every call because it
     * belongs to the activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ToolBarHelper.setUpToolbarColor(((HomeActivity) getActivity()), true);
        sharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        // The view is rebuilt on the first call or when HomeActivity.isNotificationCall is true.
        // The flag is cleared at once so the next return uses the cache. On the cached path no
        // request is made, and the list keeps its earlier data.
        if (view == null || HomeActivity.isNotificationCall == true) {
            HomeActivity.isNotificationCall = false;
            view = inflater.inflate(R.layout.fragment_my_space, container, false);


            // Views are looked up and wired only while the fragment is attached, since each step
            // casts getActivity() to HomeActivity.
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
                AddToolbar();
                noItemsView = (LinearLayout) view.findViewById(R.id.no_items_view);

                filterByMySpaceTypeSpinner = (Spinner) view.findViewById(R.id.filter_by_my_space_type);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isAdded()) {
                    // The drop-down is 96% of the screen width. For example, 1080 px times 0.96 is
                    // 1036.8, which Math.round turns into 1037. Setting the drop-down width needs
                    // API 16.
                    filterByMySpaceTypeSpinner.setDropDownWidth((int) Math.round(getActivity().getResources().getDisplayMetrics().widthPixels * 0.96f));
                }

                // The spinner gets its adapter, listeners and initial selection before the list,
                // header and refresh views are looked up below.
                if (isAdded())
                    setupFilterByMySpaceSpinner();

                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_teams);
                my_task_top_view = (LinearLayout) view.findViewById(R.id.my_task_top_view);


                swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_my_space);
                // The fragment itself handles pull-to-refresh. The three colors cycle in the
                // spinning indicator.
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);

                if (isAdded()) {
                    // A default LinearLayoutManager lays the rows out vertically.
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(llm);
                }
            }

            System.out.println("Hello World");

            // Starts the first load for whatever position the spinner now holds.
            initializeData();
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
                AddToolbar();
            }
        }
        return view;
    }

    /**
     * Reconfigures the activity's shared toolbar for this screen. It shows the right image as a
     * group-by button that opens the list-type popup, hides the other toolbar controls and the
     * center text, and sets the title. It runs on every onCreateView because the toolbar is owned
     * by the activity, not the fragment.
     */
    private void AddToolbar()
    {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.my_space));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().
                getDrawable(R.drawable.ic_group_by));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The popup menu is anchored to the tapped toolbar image.
               ShowMenu(v);
            }
        });
        ((HomeActivity) getActivity()).SetUpToolbarToggle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Does nothing when offline. With a selected item, only positions 1 and 3 start a request, and
     * the dialog is skipped if a swipe refresh is already running so two loading indicators aren't
     * shown at once. With no selected item, the projects request runs without a dialog.
     */
    private void initializeData() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (filterByMySpaceTypeSpinner.getSelectedItem() != null) {
                switch (filterByMySpaceTypeSpinner.getSelectedItemPosition()) {
                    case 1:
                        if (isAdded())
                            if (!swipeRefreshLayout.isRefreshing())
                                ((HomeActivity) getActivity()).showDialog();
                        getMySpaceWebApi();
                        break;
                    case 3:
                        if (isAdded())
                            if (!swipeRefreshLayout.isRefreshing())
                                ((HomeActivity) getActivity()).showDialog();
                        getMySpaceCheckPointWebApi();
                        break;
                }
            } else {
                getMySpaceWebApi();
            }
        }
    }

    /**
     * Loads the projects list. The call uses the "accessToken" extra of the activity's intent and
     * is enqueued through APIHelper with a retry count of 3. The toolbar subtitle is set before
     * the request starts.
     */
    public void getMySpaceWebApi() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("Project");
            getMySpaceCall = RestClient.getClient().getMySpace(getActivity().getIntent().getExtras().getString("accessToken"));

            APIHelper.enqueueWithRetry(getMySpaceCall, 3, new Callback<ArrayList<MySpaceModel>>() {
                @Override
                public void onResponse(Call<ArrayList<MySpaceModel>> call, Response<ArrayList<MySpaceModel>> response) {
                    // Any success status tracks the analytics event, even when the body turns out
                    // to be empty.
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                        // A non-empty body hides the empty view and the weekly header and shows
                        // the list.
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);
                            my_task_top_view.setVisibility(View.GONE);
                            if (recyclerView.getVisibility() == View.GONE)
                                recyclerView.setVisibility(View.VISIBLE);
                            // Drops entries whose type is 1. For example, a body with types 0, 1,
                            // 2, 1 keeps only the entries typed 0 and 2, in their original order.
                            ArrayList<MySpaceModel> mFunctionModelsArrayList = new ArrayList<>();
                            if (response.body() != null)
                                for (int i = 0; i < response.body().size(); i++) {
                                    if (response.body().get(i).getMySpaceType() != 1) {
                                        mFunctionModelsArrayList.add(response.body().get(i));
                                    }
                                }
                            // During a refresh with an existing functions adapter, the list is
                            // refilled in place, and that update also stops the indicator.
                            // Otherwise a new adapter is built when the spinner is on 1 or when no
                            // other adapter exists yet, because && binds tighter than ||. Example:
                            // spinner on 3, key-points adapter set, no refresh, so neither branch
                            // runs.
                            if (swipeRefreshLayout.isRefreshing() && mySpaceFunctionsAdapter != null) {
                                mySpaceModels = mFunctionModelsArrayList;
                                updateAdapterMySpaceFunctions(mFunctionModelsArrayList);
                            } else if (filterByMySpaceTypeSpinner.getSelectedItemPosition() == 1 || mySpaceExpectationsAdapter == null && mySpaceObjectivesAdapter == null && mySpaceTacticsAdapter == null && mySpaceKeyPointsAdapter == null) {
                                mySpaceModels = mFunctionModelsArrayList;
                                initializeAdapterMySpaceFunctions(mFunctionModelsArrayList);
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            // An empty body shows the empty view instead of the list and stops
                            // both loading indicators.
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // A non-success status is handled like an empty body: the list is hidden
                        // and the empty view is shown.
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<MySpaceModel>> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Loads expectations with the same token and retry pattern as the projects request, but it
     * does not touch the toolbar subtitle or the weekly header.
     */
    public void getMySpaceExpectationWebApi() {
        if (isAdded()) {
            getMySpaceExpectationCall = RestClient.getClient().getMySpaceExpectation(getActivity().getIntent().getExtras().getString("accessToken"));

            APIHelper.enqueueWithRetry(getMySpaceExpectationCall, 3, new Callback<ArrayList<ExpecationMySpaceModel>>() {
                @Override
                public void onResponse(Call<ArrayList<ExpecationMySpaceModel>> call, Response<ArrayList<ExpecationMySpaceModel>> response) {
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);
                            if (recyclerView.getVisibility() == View.GONE)
                                recyclerView.setVisibility(View.VISIBLE);
                            // Any one of the five adapters being non-null during a refresh chooses
                            // the in-place refill. updateAdapterMySpaceExpectations then stops the
                            // indicator whether or not its own adapter exists.
                            if (swipeRefreshLayout.isRefreshing() && (mySpaceFunctionsAdapter != null || mySpaceExpectationsAdapter != null || mySpaceObjectivesAdapter != null || mySpaceTacticsAdapter != null || mySpaceKeyPointsAdapter != null)) {
                                expecationMySpaceModels = response.body();
                                updateAdapterMySpaceExpectations(response.body());
                            } else {
                                expecationMySpaceModels = response.body();
                                initializeAdapterMySpaceExpectations(response.body());
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ExpecationMySpaceModel>> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Loads objectives with the same token and retry pattern. A refresh refills the objectives
     * adapter, and any other case builds a new one and sets it on the list.
     */
    public void getMySpaceObjectiveWebApi() {
        if (isAdded()) {
            getMySpaceObjectiveCall = RestClient.getClient().getMySpaceObjective(getActivity().getIntent().getExtras().getString("accessToken"));

            APIHelper.enqueueWithRetry(getMySpaceObjectiveCall, 3, new Callback<ArrayList<ObjectiveMySpaceModel>>() {
                @Override
                public void onResponse(Call<ArrayList<ObjectiveMySpaceModel>> call, Response<ArrayList<ObjectiveMySpaceModel>> response) {
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);
                            if (recyclerView.getVisibility() == View.GONE)
                                recyclerView.setVisibility(View.VISIBLE);
                            if (swipeRefreshLayout.isRefreshing() && (mySpaceFunctionsAdapter != null || mySpaceExpectationsAdapter != null || mySpaceObjectivesAdapter != null || mySpaceTacticsAdapter != null || mySpaceKeyPointsAdapter != null)) {
                                objectiveMySpaceModels = response.body();
                                updateAdapterMySpaceObjectives(response.body());
                            } else {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceObjectives(response.body());
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // On a non-success status this path hides the whole SwipeRefreshLayout,
                        // and with it the list inside, rather than only the RecyclerView.
                        swipeRefreshLayout.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ObjectiveMySpaceModel>> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Loads the weekly check points and sets the "Weekly Tasks" subtitle. The call is stored in
     * getMySpaceObjectiveCall because it returns the same model type as objectives.
     */
    public void getMySpaceCheckPointWebApi() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("Weekly Tasks");
            getMySpaceObjectiveCall = RestClient.getClient().getMySpaceCheckPoint(getActivity().getIntent().getExtras().getString("accessToken"));
            APIHelper.enqueueWithRetry(getMySpaceObjectiveCall, 3, new Callback<ArrayList<ObjectiveMySpaceModel>>() {
                @Override
                public void onResponse(Call<ArrayList<ObjectiveMySpaceModel>> call, Response<ArrayList<ObjectiveMySpaceModel>> response) {

                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);

                            // The weekly header is shown only with a non-empty check-point list.
                            my_task_top_view.setVisibility(View.VISIBLE);
                            if (recyclerView.getVisibility() == View.GONE)
                                recyclerView.setVisibility(View.VISIBLE);
                            // Both branches do the same thing: they always build a fresh
                            // key-points adapter of type 2, replacing whatever adapter the list
                            // had, whether or not a refresh is running.
                            if (swipeRefreshLayout.isRefreshing() && (mySpaceFunctionsAdapter != null || mySpaceExpectationsAdapter != null || mySpaceObjectivesAdapter != null || mySpaceTacticsAdapter != null || mySpaceKeyPointsAdapter != null)) {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceKeyPoints(2, response.body());
                            } else {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceKeyPoints(2, response.body());
                            }
                            // No update method runs on this path, so the refresh indicator has to
                            // be stopped here.
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);

                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);

                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ObjectiveMySpaceModel>> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Loads tactics with the same token and retry pattern. The call also goes into
     * getMySpaceObjectiveCall, replacing any objective or check-point call stored there.
     */
    public void getMySpaceTacticWebApi() {
        if (isAdded()) {
            getMySpaceObjectiveCall = RestClient.getClient().getMySpaceTactic(getActivity().getIntent().getExtras().getString("accessToken"));

            // A refresh with any adapter present refills the tactics adapter; otherwise a new
            // tactics adapter is set on the list.
            APIHelper.enqueueWithRetry(getMySpaceObjectiveCall, 3, new Callback<ArrayList<ObjectiveMySpaceModel>>() {
                @Override
                public void onResponse(Call<ArrayList<ObjectiveMySpaceModel>> call, Response<ArrayList<ObjectiveMySpaceModel>> response) {
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);
                            if (recyclerView.getVisibility() == View.GONE)
                                recyclerView.setVisibility(View.VISIBLE);
                            if (swipeRefreshLayout.isRefreshing() && (mySpaceFunctionsAdapter != null || mySpaceExpectationsAdapter != null || mySpaceObjectivesAdapter != null || mySpaceTacticsAdapter != null || mySpaceKeyPointsAdapter != null)) {
                                objectiveMySpaceModels = response.body();
                                updateAdapterMySpaceTactics(response.body());
                            } else {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceTactics(response.body());
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ObjectiveMySpaceModel>> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Resolves the labels, fills the spinner entries, installs the listeners and applies the
     * initial selection. The entry list depends on the user type, and the spinner's positions are
     * what every request switch reads.
     */
    private void setupFilterByMySpaceSpinner()
    {
        ArrayList<String> filters = new ArrayList<>();
        // getLayoutDirection needs API 17, so older devices always use the non-Arabic label keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Right-to-left layouts resolve the "Ar" variants of each label key. All lookups go
            // through HomeActivity.updateStringResources with
            // OrganizationChartFragment.LabelGroupId.
            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().BeneficiaryAr);
                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyResultAr);
                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyResultsAr);
                measureLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().MeasureAr);
                measuresLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().MeasuresAr);
                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                objectiveLabels = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                expectationLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().ExpectationAr);
                expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().ExpectationsAr);
                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().FunctionOwnerAr);
                functionLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().FunctionAr);
                functionsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().FunctionsAr);
                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().TacticAr);
                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().TacticsAr);
                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().IndicatorAr);
                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().IndicatorsAr);
                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().CheckPointAr);
                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().CheckPointsAr);
                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyPointAr);
                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyPointsAr);
            } else {
                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().FunctionOwner);
                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyResult);
                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyResults);
                measureLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Measure);
                measuresLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Measures);
                expectationLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Expectation);
                expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Expectations);
                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().BeneficiaryObjective);
                objectiveLabels = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().BeneficiaryObjectives);
                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Beneficiary);
                functionLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Function);
                functionsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Functions);
                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Tactic);
                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Tactics);
                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Indicator);
                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Indicators);
                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().CheckPoint);
                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().CheckPoints);
                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyPoint);
                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyPoints);
            }
        } else {
            functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().FunctionOwner);
            keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyResult);
            keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyResults);
            measureLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Measure);
            measuresLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Measures);
            expectationLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Expectation);
            expectationsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Expectations);
            objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().BeneficiaryObjective);
            objectiveLabels = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().BeneficiaryObjectives);
            beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Beneficiary);
            functionLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Function);
            functionsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Functions);
            tacticLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Tactic);
            tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Tactics);
            indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Indicator);
            indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().Indicators);
            checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().CheckPoint);
            checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().CheckPoints);
            keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyPoint);
            keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(OrganizationChartFragment.LabelGroupId, ConstantsUtil.getInstance().KeyPoints);
        }

        // External users get one entry, whose label is forced to "Projects". Internal users get
        // three entries: functions, monthly measures and weekly indicators.
        if (sharedPreferencesManager.IsExternalUser()) {
            functionsLabel = "Projects";
            // Each entry is the R.string.my text, a space, then the label. With functionsLabel set
            // to "Projects", the entry reads as that text followed by " Projects".
            filters.add(getActivity().getResources().getString(R.string.my) + " " + functionsLabel);
        } else {
            filters.add(getActivity().getResources().getString(R.string.my) + " " + functionsLabel);
            filters.add(getActivity().getResources().getString(R.string.my) + " " + getActivity().getResources().getString(R.string.monthly) + " " + measuresLabel);
            filters.add(getActivity().getResources().getString(R.string.my) + " " + getActivity().getResources().getString(R.string.weekly) + " " + indicatorsLabel);
        }

        // The row adapter uses separate drop-down and selected layouts. It is wrapped in
        // CustomMySpaceSpinner, which is given a third selected-view layout.
        FilterByMySpaceAdapter filterByMySpaceAdapter =
                new FilterByMySpaceAdapter(getActivity(),R.layout.filter_key_result_by_objective_row_drop_down_view, R.layout.filter_my_space_by_objective_selected_view, filters);
        filterByMySpaceTypeSpinner.setAdapter(new CustomMySpaceSpinner(filterByMySpaceAdapter, R.layout.filter_my_space_by_type_selected_view, getActivity()));

        // A CLEAR color filter makes the spinner's background drawable render transparent.
        filterByMySpaceTypeSpinner.getBackground().setColorFilter(0, PorterDuff.Mode.CLEAR);
        // Closes the soft keyboard on touch. Returning false leaves the event unconsumed, so the
        // spinner still opens.
        filterByMySpaceTypeSpinner.setOnTouchListener((v, event) -> {
            if (isAdded())
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            return false;
        });
        // Selections use the same mapping as initializeData: 1 loads projects and 3 loads check
        // points, with the dialog shown only when no refresh is running. The position is logged at
        // error level.
        filterByMySpaceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int positon, long id) {
                if (filterByMySpaceTypeSpinner.getSelectedItem() != null) {
                    Log.e("SELCTED POSITION", (positon + ""));
                    switch (positon) {
                        case 1:
                            if (isAdded())
                                if (!swipeRefreshLayout.isRefreshing())
                                    ((HomeActivity) getActivity()).showDialog();
                            getMySpaceWebApi();
                            break;
                        case 3:
                            if (isAdded())
                                if (!swipeRefreshLayout.isRefreshing())
                                    ((HomeActivity) getActivity()).showDialog();
                            getMySpaceCheckPointWebApi();
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // External users are set to position 1 on every setup. Internal users are set to position
        // 3 only on the first setup of this instance.
        if (sharedPreferencesManager.IsExternalUser()) {
            filterByMySpaceTypeSpinner.setSelection(EXTERNAL_DEFAULT_SELECTION);
        } else if (!isFirstTime) {
            filterByMySpaceTypeSpinner.setSelection(DEFAULT_SELECTION);
            isFirstTime = true;
        }
    }

    /**
     * Builds a new functions adapter and replaces whatever adapter the list had, so the list
     * switches to this type immediately.
     */
    private void initializeAdapterMySpaceFunctions(ArrayList<MySpaceModel> mySpaceModels) {
        mySpaceFunctionsAdapter = new MySpaceFunctionsAdapter(mySpaceModels);
        recyclerView.setAdapter(mySpaceFunctionsAdapter);
    }

    /**
     * Refills the existing functions adapter. Any exception from clear or addAll is swallowed, so
     * the refresh indicator is always stopped afterwards.
     */
    private void updateAdapterMySpaceFunctions(ArrayList<MySpaceModel> mySpaceModels) {
        try {
            mySpaceFunctionsAdapter.clear();
            mySpaceFunctionsAdapter.addAll(mySpaceModels);
        } catch (Exception e) {

        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Replaces the list's adapter with a new expectations adapter.
     */
    private void initializeAdapterMySpaceExpectations(ArrayList<ExpecationMySpaceModel> mySpaceModels) {
        mySpaceExpectationsAdapter = new MySpaceExpectationsAdapter(mySpaceModels);
        recyclerView.setAdapter(mySpaceExpectationsAdapter);
    }

    /**
     * Refills the expectations adapter. Exceptions are swallowed so the indicator still stops.
     */
    private void updateAdapterMySpaceExpectations(ArrayList<ExpecationMySpaceModel> mySpaceModels) {
        try {
            mySpaceExpectationsAdapter.clear();
            mySpaceExpectationsAdapter.addAll(mySpaceModels);
        } catch (Exception e) {

        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Attaches a fixed list of seven indicators, with counts 0, 3, 0, 5, 8, 2, 9, to the first
     * model only. This requires a non-empty list, which the callers guarantee through their size
     * check. It then picks a scroll target and sets a new key-points adapter of the given type.
     */
    private void initializeAdapterMySpaceKeyPoints(int type, ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        // Indicator list adding
        List<IndicatorsModel> list = new ArrayList<>();
        IndicatorsModel i0 = new IndicatorsModel();
        i0.setCount(0);
        list.add(i0);
        i0 = new IndicatorsModel();
        i0.setCount(3);
        list.add(i0);
        i0 = new IndicatorsModel();
        i0.setCount(0);
        list.add(i0);
        i0 = new IndicatorsModel();
        i0.setCount(5);
        list.add(i0);
        i0 = new IndicatorsModel();
        i0.setCount(8);
        list.add(i0);
        i0 = new IndicatorsModel();
        i0.setCount(2);
        list.add(i0);
        i0 = new IndicatorsModel();
        i0.setCount(9);
        list.add(i0);
        mySpaceModels.get(0).setIndicators(list);
        sortListByDate(mySpaceModels);
        mySpaceKeyPointsAdapter = new MySpaceKeyPointsAdapter(type, mySpaceModels);
        recyclerView.setAdapter(mySpaceKeyPointsAdapter);
    }

    /**
     * Does not reorder the list; it only picks a scroll position. A TreeSet sorts and
     * de-duplicates the due dates, and lower(now) returns the latest one strictly before this
     * moment. Example: due days 3, 10, 10, 20 with today being day 15 gives day 10. A null due
     * date makes TreeSet.add throw.
     */
    private void sortListByDate(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        Date dt = new Date();
        Date firstDate;
        NavigableSet<Date> Dates = new TreeSet<Date>();


        for (ObjectiveMySpaceModel model : mySpaceModels) {
            Dates.add(model.getTacticDueDate());
        }

        firstDate = Dates.lower(dt);

        // Scroll to the items due on the latest date before today
        for (ObjectiveMySpaceModel model : mySpaceModels) {
            // With no due date before now, every iteration scrolls to the top.
            if (firstDate == null) {
                recyclerView.scrollToPosition(0);
                continue;
            }

            // Every item due on the chosen date triggers a scroll, and the last call wins, so the
            // list ends at the last matching item. In the example that is the second day-10 entry.
            if (model.getTacticDueDate().compareTo(firstDate) == 0) {
                // indexOf returns the first element equal to the model. Without an equals override
                // in ObjectiveMySpaceModel, that is this element's own index.
                recyclerView.scrollToPosition(mySpaceModels.indexOf(model));
            }
        }
    }

    /**
     * Replaces the list's adapter with a new objectives adapter.
     */
    private void initializeAdapterMySpaceObjectives(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        mySpaceObjectivesAdapter = new MySpaceObjectivesAdapter(mySpaceModels);
        recyclerView.setAdapter(mySpaceObjectivesAdapter);
    }

    /**
     * Refills the objectives adapter. Exceptions are swallowed, and the indicator always stops.
     */
    private void updateAdapterMySpaceObjectives(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        try {
            mySpaceObjectivesAdapter.clear();
            mySpaceObjectivesAdapter.addAll(mySpaceModels);
        } catch (Exception e) {

        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Replaces the list's adapter with a new tactics adapter.
     */
    private void initializeAdapterMySpaceTactics(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        mySpaceTacticsAdapter = new MySpaceTacticsAdapter(mySpaceModels);
        recyclerView.setAdapter(mySpaceTacticsAdapter);
    }

    /**
     * Refills the tactics adapter. Exceptions are swallowed, and the indicator always stops.
     */
    private void updateAdapterMySpaceTactics(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        try {
            mySpaceTacticsAdapter.clear();
            mySpaceTacticsAdapter.addAll(mySpaceModels);
        } catch (Exception e) {

        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Closes the activity dialog while still attached, so a dialog opened for a pending request
     * doesn't outlive this view. Callbacks that arrive later still update the cached views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Offline, the indicator is stopped first, but the switch still runs. Since nothing is
     * refreshing by then, the dialog is shown and the request is sent. Online, the dialog is
     * skipped because the pull indicator is already spinning. Only positions 1 and 3 start a
     * request.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (filterByMySpaceTypeSpinner.getSelectedItem() != null) {
            switch (filterByMySpaceTypeSpinner.getSelectedItemPosition()) {
                case 1:
                    if (isAdded())
                        if (!swipeRefreshLayout.isRefreshing())
                            ((HomeActivity) getActivity()).showDialog();
                    getMySpaceWebApi();
                    break;
                case 3:
                    if (isAdded())
                        if (!swipeRefreshLayout.isRefreshing())
                            ((HomeActivity) getActivity()).showDialog();

                    getMySpaceCheckPointWebApi();
                    break;
            }
        }
    }
    /**
     * Popup with two choices that set the subtitle, move the spinner and load the matching list.
     * The choices mirror spinner positions 1 (projects) and 3 (weekly check points).
     */
    private void ShowMenu(View v)
    {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);

        // Set a listener so we are notified if a menu item is clicked
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.action_projects:
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle("Project");
                        if (isAdded())
                            if (!swipeRefreshLayout.isRefreshing())
                                ((HomeActivity) getActivity()).showDialog();
                        // The spinner is moved only when it has a selection. A change of position
                        // also reaches the spinner's item listener, which handles positions 1 and
                        // 3 as well.
                        if (filterByMySpaceTypeSpinner.getSelectedItem() != null) {
                            filterByMySpaceTypeSpinner.setSelection(1);
                        }
                        getMySpaceWebApi();
                        break;
                    case R.id.action_weekly:
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle("Weekly Tasks");
                        if (isAdded())
                            if (!swipeRefreshLayout.isRefreshing())
                                ((HomeActivity) getActivity()).showDialog();
                        if (filterByMySpaceTypeSpinner.getSelectedItem() != null) {
                            filterByMySpaceTypeSpinner.setSelection(3);
                        }
                        getMySpaceCheckPointWebApi();
                        break;
                }
                // The keyboard is closed after any menu click, including ids not handled by the
                // switch.
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
        // Inflate our menu from a resource file
        popupMenu.inflate(R.menu.my_space_new_menu);

        // Finally show the popup menu
        popupMenu.show();
    }

}
