/*
 * Shows one My Space list screen inside HomeActivity: either measures due on a given date or
 * weekly indicators, optionally narrowed to a beneficiary or team. The fragment arguments choose
 * the mode. onActivityCreated then builds a Retrofit call in initializeData, and the matching
 * web-api method runs it and hands the result to the RecyclerView adapter. The unfiltered result
 * is kept in objectiveMySpaceModels, which the toolbar search filters locally. A sign mode adds
 * checkboxes so selected indicators can be signed or revoked in one request, after which the list
 * reloads. Search mode recolours the status bar and toolbar with blended colour animations and
 * reverses them on exit.
 */
package activites;

import adapters.MySpaceMeasuresAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.IndicatorListModel;
import pojo.KeyPointDueDateModel;
import pojo.MySpaceMeasureModel;
import pojo.PostSignRevokeIndicators;
import pojo.WeeklyIndicatorModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Also acts as the pull-to-refresh listener, so a swipe on swipeRefreshLayout re-enters the same
 * load path through onRefresh.
 */
public class MySpaceMeasuresFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private RecyclerView recyclerView;
    private LinearLayout noItemsView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Runs the short delayed UI steps: toolbar reveals and the card colour reset. Several exit
     * paths clear it with removeCallbacksAndMessages(null) before posting, so earlier pending
     * posts are dropped.
     */
    Handler mHandler;
    /**
     * Current search query, set on each text change and reset to null when the text becomes empty
     * or the SearchView closes. When it is non-null, losing focus does not leave the screen, and
     * setupSearch restores it.
     */
    private String orgItemReference = null;
    /**
     * True from the first search click or text change until one of the close paths restores the
     * full list. The navigation click and onBackButtonPressed use it to decide whether to collapse
     * the search first.
     */
    private boolean isSearching = false;
    CustomTextView task_dashboard_text_view;
    CustomTextView effor_unit;
    CustomTextView effort_dashboard_text_view;
    CustomTextView overdue_dashboard_text_view;
    Bundle argsReceived;
    public SearchView searchView;
    /**
     * Unfiltered list from the last successful load. Search results are built from it, and each
     * exit from search passes a copy of it back to the adapter.
     */
    ArrayList<MySpaceMeasureModel> objectiveMySpaceModels;
    CardView toolbarCardView;
    View search_plate;
    TextView searchText;
    /**
     * Cached in onAttach, so reverseTintSystemBars can colour the status bar from animation
     * callbacks without calling getActivity each frame.
     */
    private Window window;
    /**
     * Both calls are only built in initializeData and must exist before the matching web-api
     * method enqueues them.
     */
    Call<ArrayList<MySpaceMeasureModel>> getMeasures;
    Call<IndicatorListModel> getIndicators;
    /**
     * True while sign mode is on, meaning checkboxes are shown and the sign and revoke actions
     * replace the commit item. The navigation click leaves sign mode before anything else.
     */
    boolean isSignedClicked = false;
    MySpaceMeasuresAdapter mySpaceMeasuresAdapter;
    MenuItem addItem;
    MenuItem searchItem;
    MenuItem filterItem;
    MenuItem signItem, actionSign, actionRevoke;
    /**
     * type 1 means measures by due date; any other value means weekly indicators for week and
     * year.
     */
    int type, week, year;
    /**
     * Zero means no filter. Bundle.getInt returns 0 for a missing key, so leaving these out of the
     * arguments keeps the personal indicator endpoint and a non-member adapter.
     */
    int BeneficiaryId = 0, TeamId = 0;
    ImageView searchMagIcon;
    ImageView search_close_btn;
    Handler searchHandler;
    Date dueDate;
    public static MySpaceFragment newInstance() {
        return new MySpaceFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both handlers are created here on the main thread, so runnables posted to them touch
        // views on the UI thread.
        mHandler = new Handler();
        searchHandler = new Handler();

        /* Initialize Data */
        View rootView = inflater.inflate(R.layout.fragment_my_space_measurements, container, false);
        // Arguments are read here, so getArguments must be non-null and carry "type" before the
        // fragment is shown.
        if(isAdded()) {

            argsReceived = getArguments();
            type = argsReceived.getInt("type");

            // Only type 1 reads the due date; every other type reads the weekly key, year and
            // optional beneficiary and team ids instead.
            if(type == 1)
                 dueDate = (Date) argsReceived.getSerializable(ConstantsUtil.getInstance().KEY_DUE_DATE);

            else {
                week = argsReceived.getInt(ConstantsUtil.getInstance().KEY_WEEK);
                year = argsReceived.getInt(ConstantsUtil.getInstance().KEY_YEAR);
                // Note the key spelling "beneficaryId"; the caller must use exactly this string or
                // the filter silently stays at 0.
                BeneficiaryId = argsReceived.getInt("beneficaryId");
                TeamId = argsReceived.getInt("teamId");
            }

            /* Toolbar Settings */
            AddToolbar();
            // AddToolbar runs before these lookups, but it only touches the activity toolbar, not
            // views in rootView.
            noItemsView = (LinearLayout) rootView.findViewById(R.id.no_items_view);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_teams);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_my_space);
            effort_dashboard_text_view = (CustomTextView) rootView.findViewById(R.id.effort_dashboard_text_view);
            task_dashboard_text_view = (CustomTextView) rootView.findViewById(R.id.task_dashboard_text_view);
            overdue_dashboard_text_view = (CustomTextView) rootView.findViewById(R.id.overdue_dashboard_text_view);
            effor_unit = (CustomTextView)  rootView.findViewById(R.id.effor_unit);
            // Registering this fragment means a swipe calls onRefresh, which clears the spinner
            // and reloads.
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                    com.valrelia.R.color.colorPrimary,
                    com.daprlabs.cardstack.R.color.colorPrimaryDark);
            if(isAdded()) {
                // Needs the activity as context, hence the isAdded guard.
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(llm);
            }
        }
        return rootView;
    }

    /**
     * Points the shared HomeActivity toolbar at this screen. It hides the right image and the
     * function buttons, titles it from the "measureLabel" argument and installs a back arrow. The
     * host activity must be a HomeActivity or the casts throw. The navigation listener is a
     * three-way switch: leave sign mode, else leave search, else leave the screen.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbar().setSubtitle("");
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        toolbarCardView = (CardView) getActivity().findViewById(R.id.toolbar_card_view);
        ((HomeActivity) getActivity()).getToolbar().setTitle(argsReceived.getString("measureLabel"));
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sign mode has priority: a press with checkboxes visible only hides them and
                // restores the menu, without popping the fragment.
                if (isSignedClicked) {
                    setSignItemResetCloseClicked();
                } else {
                    // Leaving search collapses the SearchView, reverses the colour tint and
                    // restores the unfiltered list, all without leaving the fragment.
                    if (isSearching) {
                        if(search_close_btn != null){
                            search_close_btn.setVisibility(View.GONE);
                            getActivity().invalidateOptionsMenu();
                        }
                        searchView.onActionViewCollapsed();
                        reverseTintSystemBars();
                        // Cancels pending tint runnables, then plays the circular reveal from the
                        // toolbar's left edge 5 ms later, after the collapse and colour reversal
                        // calls have returned.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(isAdded())
                                    animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                            }
                        }, 5);

                        // The adapter receives a fresh copy so its clear-then-addAll never takes
                        // the master list itself as its argument. If objectiveMySpaceModels is
                        // still null here, addAll throws.
                        ArrayList<MySpaceMeasureModel> _teams = new ArrayList<>();
                        _teams.addAll(objectiveMySpaceModels);
                        updateAdapterMySpaceObjectives(_teams);
                        mySpaceMeasuresAdapter.AddSearchText(null);
                        isSearching = false;
                    } else {
                        // Not in sign mode and not searching, so the press leaves the screen.
                        onBackButtonPressed();
                    }
                }
            }
        });
        // Without this call onCreateOptionsMenu is never invoked, and the menu item fields and
        // search setup stay null.
        setHasOptionsMenu(true);
    }

    /**
     * Leaves the screen. It first collapses an open search so the tint is reversed, then pops this
     * fragment off the back stack and asks HomeActivity to restore its drawer toggle. It is also
     * reached when the search field loses focus with no query.
     */
    public void onBackButtonPressed() {

        if(isAdded()) {
            // Collapsing here runs reverseTintSystemBars, so the status bar and toolbar are not
            // left in search colours after the pop.
            if (isSearching) {
                if (search_close_btn != null) {
                    search_close_btn.setVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                }
                searchView.onActionViewCollapsed();
                reverseTintSystemBars();
            }

            // Checked again because the search collapse above can run listeners that change
            // attachment.
            if(isAdded()) {
                ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).SetUpToolbarToggle();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Loading starts here rather than in onCreateView, after the views and arguments are in
        // place.
        super.onActivityCreated(savedInstanceState);
        initializeData();
    }

    /**
     * Loads the measures (by due date) or the weekly indicators from the API.
     */
    private void initializeData()
    {
        // Offline means nothing is requested and no dialog is shown, so the previous list or an
        // empty view stays.
        if(NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                // While the pull-to-refresh spinner is showing, the load is skipped. onRefresh
                // clears the spinner before calling here so a swipe still reloads.
                if (!swipeRefreshLayout.isRefreshing()) {
                    ((HomeActivity) getActivity()).showDialog();
                    // type 1 builds a measure call from the due date. Any other type builds an
                    // indicator call from week and year.
                    if(type == 1) {
                        KeyPointDueDateModel keyPointDueDateModel = new KeyPointDueDateModel();
                        keyPointDueDateModel.setDueDate(dueDate);
                        // The access token comes from the hosting activity's intent extras under
                        // "accessToken". The call is only created here and is run by
                        // getMySpaceMeasureWebApi on the next line.
                        getMeasures = RestClient.getClient().getMySpaceMeasure(getActivity().getIntent().getExtras().getString("accessToken"), keyPointDueDateModel);
                        getMySpaceMeasureWebApi();
                    } else {
                        WeeklyIndicatorModel weeklyIndicatorModel = new WeeklyIndicatorModel();
                        weeklyIndicatorModel.setWeek(week);
                        weeklyIndicatorModel.setYear(year);
                        // Ids are only sent when positive. For example, BeneficiaryId 0 and TeamId
                        // 7 sets only the team id, turns on excludeSigned and uses the utilization
                        // endpoint.
                        if (BeneficiaryId > 0) weeklyIndicatorModel.setBeneficiaryId(BeneficiaryId);
                        if (TeamId > 0) weeklyIndicatorModel.setTeamId(TeamId);
                        if (BeneficiaryId > 0 || TeamId > 0)
                            weeklyIndicatorModel.setExcludeSigned(true);

                        // Any member filter switches to GetMySpaceForUtilization; otherwise the V2
                        // indicator endpoint is used.
                        if (BeneficiaryId > 0 || TeamId > 0)
                            getIndicators = RestClient.getClient().GetMySpaceForUtilization(getActivity().getIntent().getExtras().getString("accessToken"), weeklyIndicatorModel);
                        else
                            getIndicators = RestClient.getClient().getMySpaceIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"), weeklyIndicatorModel);
                        // The old adapter is emptied and dropped so the response always builds a
                        // new one through initializeAdapterMySpaceObjectives, with the current
                        // member flag.
                        if (mySpaceMeasuresAdapter != null) {
                            mySpaceMeasuresAdapter.clear();
                            mySpaceMeasuresAdapter = null;
                        }

                        getMySpaceIndicatorsWebApi();
                    }
                }
            }
        }
    }

    /**
     * Builds a new adapter for the given view type and list, and swaps it into the RecyclerView.
     * An empty list leaves the adapter field untouched and shows the no-items view, hiding the
     * whole swipe layout. isMember is true whenever a beneficiary or team filter is set, the same
     * rule initializeData uses to pick the utilization endpoint.
     */
    private void initializeAdapterMySpaceObjectives(int viewType, ArrayList<MySpaceMeasureModel> mySpaceGoalModels)
    {
        if(mySpaceGoalModels.size() != 0) {
            boolean isMember = (BeneficiaryId > 0 || TeamId > 0);
            mySpaceMeasuresAdapter = new MySpaceMeasuresAdapter(viewType, mySpaceGoalModels, isMember);
            recyclerView.setAdapter(mySpaceMeasuresAdapter);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            noItemsView.setVisibility(View.GONE);
        } else {
            noItemsView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the existing adapter: clears it, adds the given rows and stops the refresh spinner.
     * mySpaceMeasuresAdapter must already be non-null, so this is only used after a load has built
     * one. Search and its exits reach it this way.
     */
    private void updateAdapterMySpaceObjectives(ArrayList<MySpaceMeasureModel> mySpaceGoalModels)
    {
        recyclerView.setVisibility(View.VISIBLE);
        noItemsView.setVisibility(View.GONE);
        mySpaceMeasuresAdapter.clear();
        mySpaceMeasuresAdapter.addAll(mySpaceGoalModels);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // getActivity is already set inside onAttach, so the window can be cached this early for
        // later status-bar animation.
        window = getActivity().getWindow();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Hides any progress dialog still up for an in-flight request when the view goes away; the
        // callbacks themselves guard their dialog calls with isAdded.
        if(isAdded())
            ((HomeActivity) getActivity()).hideDialog();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRefresh()
    {
        NetworkReceiver.getInstance().isOnline();

        // The spinner is cleared first because initializeData does nothing while isRefreshing is
        // true; initializeData then shows the blocking dialog instead.
        swipeRefreshLayout.setRefreshing(false);
        initializeData();
    }

    /**
     * Same flow as getMySpaceMeasureWebApi, except that an empty successful list does not hide the
     * menu actions.
     */
    public void getMySpaceMeasureWebApi_backUppal()
    {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();

            APIHelper.enqueueWithRetry(getMeasures, 3, new Callback<ArrayList<MySpaceMeasureModel>>() {
                @Override
                public void onResponse(Call<ArrayList<MySpaceMeasureModel>> request, retrofit2.Response<ArrayList<MySpaceMeasureModel>> response) {

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);

                    if (response.body().size() != 0) {
                        if (noItemsView.getVisibility() == View.VISIBLE)
                            noItemsView.setVisibility(View.GONE);
                        if (recyclerView.getVisibility() == View.GONE)
                            recyclerView.setVisibility(View.VISIBLE);

                        if (swipeRefreshLayout.isRefreshing()) {
                            if(mySpaceMeasuresAdapter != null) {
                                objectiveMySpaceModels = response.body();
                                updateAdapterMySpaceObjectives(response.body());
                            } else {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceObjectives(type, response.body());
                            }
                        } else {
                            objectiveMySpaceModels = response.body();
                            initializeAdapterMySpaceObjectives(type, response.body());
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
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
                public void onFailure(Call<ArrayList<MySpaceMeasureModel>> request, Throwable t)
                {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);

                }
            });
        }

    }

    /**
     * Runs getIndicators and shows the progress dialog while it is pending. A successful body
     * fills the effort, task and overdue counters from its header, then shows the indicator list
     * or the empty view. An HTTP error or a transport failure hides the menu actions and shows the
     * empty view. Every outcome hides the dialog when still attached.
     */
    public void getMySpaceIndicatorsWebApi()
    {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();

            APIHelper.enqueueWithRetry(getIndicators, 3, new Callback<IndicatorListModel>() {
                @Override
                public void onResponse(Call<IndicatorListModel> request, retrofit2.Response<IndicatorListModel> response) {
                    // Any response ends the pull-to-refresh spinner first, whatever the outcome.
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);

                    if (response.isSuccessful()) {
                        // The header is optional: without it the dashboard counters keep their old
                        // text. The "" + prefix turns the numeric values into strings for setText.
                        if(response != null && response.body() != null && response.body().getHeader() != null) {
                            effort_dashboard_text_view.setText("" + response.body().getHeader().getEffort());
                            if(response.body().getHeader().getUnit() != null)
                            effor_unit.setText(""+response.body().getHeader().getUnit());
                            effor_unit.setText("hrs");
                            task_dashboard_text_view.setText(""+ response.body().getHeader().getTotalTasks());
                            overdue_dashboard_text_view.setText(""+ response.body().getHeader().getOverdueCount());
                        }

                        // The "View My Space" analytics event is tracked once per successful
                        // response, before the list is examined.
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);

                    // An empty indicator list on a successful response shows the empty view but
                    // keeps the menu actions visible, unlike an HTTP error.
                    if (response.body().getIndicatorList().size() != 0) {
                        if (noItemsView.getVisibility() == View.VISIBLE)
                            noItemsView.setVisibility(View.GONE);
                        if (recyclerView.getVisibility() == View.GONE)
                            recyclerView.setVisibility(View.VISIBLE);

                    // The master list is a copy, while the adapter gets the response list itself,
                    // so the adapter and the search source are separate list objects.
                    objectiveMySpaceModels = new ArrayList<>(response.body().getIndicatorList());
                    initializeAdapterMySpaceObjectives(type, response.body().getIndicatorList());
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                } else {
                    // Reached when the successful body has no indicators.
                    recyclerView.setVisibility(View.GONE);
                    noItemsView.setVisibility(View.VISIBLE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }}
             else{
                    // On a non-2xx response, search, filter, commit, sign and revoke are all
                    // hidden. This needs the menu to exist already.
                    HideAllActionIfNoRecord();
                    recyclerView.setVisibility(View.GONE);
                    noItemsView.setVisibility(View.VISIBLE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
        }

                @Override
                public void onFailure(Call<IndicatorListModel> request, Throwable t) {
                    // A failure such as no connection or an exhausted call leaves the same state
                    // as an HTTP error: no actions and the empty view.
                    HideAllActionIfNoRecord();
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    recyclerView.setVisibility(View.GONE);
                    noItemsView.setVisibility(View.VISIBLE);
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);

                }
            });
        }

    }

    /**
     * Runs getMeasures, the due-date variant. A non-empty successful list becomes both the master
     * list and a new adapter, and an empty one hides the menu actions. Unlike the indicator path,
     * the master list and the adapter share the response list object here.
     */
    public void getMySpaceMeasureWebApi()
    {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();

            APIHelper.enqueueWithRetry(getMeasures, 3, new Callback<ArrayList<MySpaceMeasureModel>>() {
                @Override
                public void onResponse(Call<ArrayList<MySpaceMeasureModel>> request, retrofit2.Response<ArrayList<MySpaceMeasureModel>> response) {

                    // The spinner is stopped before the branches below check isRefreshing.
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);

                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);

                        // Uses the body size directly, so a successful response must carry a JSON
                        // array.
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);
                            if (recyclerView.getVisibility() == View.GONE)
                                recyclerView.setVisibility(View.VISIBLE);

                            // An existing adapter is refilled in place; otherwise a new one is
                            // built for type.
                            if (swipeRefreshLayout.isRefreshing()) {
                                if(mySpaceMeasuresAdapter != null) {
                                    objectiveMySpaceModels = response.body();
                                    updateAdapterMySpaceObjectives(response.body());
                                } else {
                                    objectiveMySpaceModels = response.body();
                                    initializeAdapterMySpaceObjectives(type, response.body());
                                }
                            } else {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceObjectives(type, response.body());
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            // No measures for the date, so actions that need rows are hidden
                            // before the empty view is shown.
                            HideAllActionIfNoRecord();
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        // On an HTTP error the actions stay visible; only the list is swapped for
                        // the empty view.
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<MySpaceMeasureModel>> request, Throwable t)
                {
                    // A failure only hides the dialog and spinner; the list and the visibility of
                    // the empty view are left as they were.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Debug variant of the sign action. It logs the ids, leaves sign mode and reloads without
     * sending any request.
     */
    public void getSignOrRevokeIndicatorsB(boolean isSign, ArrayList<Integer> indicatrosID){
        Log.e("TAG", indicatrosID.toString());
        setSignItemResetCloseClicked();
        initializeData();
    }
    /**
     * Sends the selected indicator ids to the multiple-sign or multiple-revoke endpoint, depending
     * on isSign. The dialog stays up until the call ends. Success leaves sign mode and reloads the
     * list through initializeData. An error body is read as JSON, and its "error_description" is
     * shown as a toast. A transport failure only hides the dialog, so sign mode stays on.
     */
    public void getSignOrRevokeIndicators(boolean isSign, ArrayList<Integer> indicatrosID)
    {
        if (isAdded())
        {
            ((HomeActivity) getActivity()).showDialog();

            // One request carries every selected id, for example [12, 15, 31].
            PostSignRevokeIndicators postSignRevokeIndicators = new PostSignRevokeIndicators();
            postSignRevokeIndicators.setIndicatorId(indicatrosID);

            Call<ResponseBody> getSignAndRequestIndicator;
            // true signs and false revokes; both use the same request body and the same callback.
            if (isSign) {
                getSignAndRequestIndicator  = RestClient.getClient().MultipleSignIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            } else {
                getSignAndRequestIndicator  = RestClient.getClient().MultipleRevokeIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            }


            // The dialog is hidden at the start of onResponse, before either branch runs.
            APIHelper.enqueueWithRetry(getSignAndRequestIndicator, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> request, Response<ResponseBody> response) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                    // Leaving sign mode before the reload means the new adapter is built without
                    // checkboxes.
                    if (response.isSuccessful()) {
                       setSignItemResetCloseClicked();
                       initializeData();
                    } else {
                        // Unreadable or non-JSON error bodies are only printed, so jObjError stays
                        // null and no toast is shown.
                        JSONObject jObjError = null;
                        try {
                            jObjError = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // A JSON error without "error_description" makes getString throw, and that
                        // is also only printed.
                        if (jObjError != null) {
                            try {
                                CustomToast.showToast(Global.getAppContext(), jObjError.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            }

                @Override
                public void onFailure(Call<ResponseBody> request, Throwable t) {

                    // No toast and no reset on failure, so the user stays in sign mode with the
                    // selection intact.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });
        }
    }

    /**
     * Runs whenever the menu is built, including after each invalidateOptionsMenu call in the
     * search paths. Each run re-reads the items and reruns setupSearch, so the item fields always
     * point at the current menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);

        // Inflated through the activity's inflater rather than the one passed in; both add the
        // same items to menu.
        getActivity().getMenuInflater().inflate(R.menu.all_indicators_list_menu, menu);
        addItem = menu.findItem(R.id.action_add);
        searchItem = menu.findItem(R.id.action_search);
        filterItem = menu.findItem(R.id.action_filter);
        signItem = menu.findItem(R.id.action_commit);
        actionSign= menu.findItem(R.id.action_sign);
        actionRevoke = menu.findItem(R.id.action_revoke);

        // The commit item enters sign mode. Each listener below checks isAdded because menu clicks
        // can arrive during teardown.
        signItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (isAdded()) { signItemClicked(); }
                // Returning false lets the click continue to the normal options-item handling.
                return false;
            }
        });

        // Sign acts only on ids the adapter reports for signing.
        actionSign.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (isAdded()) {
                    SignAllSelectedTasks();
                }
                return false;
            }
        });

        // Revoke mirrors sign, asking the adapter for its revocable selection with false.
        actionRevoke.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (isAdded()) {
                    RevokeAllSelectedTasks();
                }
                return false;
            }
        });

        // Passes the item, though setupSearch reads the searchItem field assigned above.
        setupSearch(searchItem);
    }

    /**
     * Hides every action that needs rows. It relies on the item fields set in onCreateOptionsMenu.
     */
    private void HideAllActionIfNoRecord(){
        searchItem.setVisible(false);
        filterItem.setVisible(false);
        signItem.setVisible(false);
        actionSign.setVisible(false);
        actionRevoke.setVisible(false);
    }

    /**
     * Without an adapter nothing happens. An empty or null selection shows an alert instead of
     * sending a request.
     */
    private void RevokeAllSelectedTasks(){
        if (mySpaceMeasuresAdapter != null) {
            // getSelectedIds(false) is the revoke-side selection and getSelectedIds(true) the
            // sign-side one, passed straight to getSignOrRevokeIndicators.
            ArrayList<Integer> signableTasks = mySpaceMeasuresAdapter.getSelectedIds(false);
            if(signableTasks != null && signableTasks.size() > 0) {
                getSignOrRevokeIndicators(false, signableTasks);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Revoke", "You can not revoke task!", "Ok",null, null, null);
            }
        }
    }

    /**
     * Same guard as revoke: no adapter means nothing happens, and an empty selection shows the
     * "Sign" alert.
     */
    private void SignAllSelectedTasks(){
        if (mySpaceMeasuresAdapter != null) {
            ArrayList<Integer> signableTasks = mySpaceMeasuresAdapter.getSelectedIds(true);
            if(signableTasks != null && signableTasks.size() > 0) {
                getSignOrRevokeIndicators(true, signableTasks);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Sign", "You can not sign task!", "Ok",null, null, null);
            }
        }
    }

    /**
     * Enters sign mode. Checkboxes appear, search and commit are hidden, and sign and revoke are
     * shown. The navigation icon becomes a close icon, so the navigation click now exits sign
     * mode.
     */
    private void signItemClicked() {
        if ( mySpaceMeasuresAdapter != null) {
            mySpaceMeasuresAdapter.showCheckBox(true);
        }
        isSignedClicked = true;
        searchItem.setVisible(false);
        signItem.setVisible(false);
        actionSign.setVisible(true);
        actionRevoke.setVisible(true);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
    }

    /**
     * Leaves sign mode and undoes signItemClicked, restoring the back icon. Search stays hidden
     * afterwards, so it only reappears when the menu is rebuilt.
     */
    private void setSignItemResetCloseClicked() {
        if (mySpaceMeasuresAdapter != null) {
            mySpaceMeasuresAdapter.showCheckBox(false);
        }
        isSignedClicked = false;
        // Both this and signItemClicked hide the search item.
        searchItem.setVisible(false);
        signItem.setVisible(true);
        actionSign.setVisible(false);
        actionRevoke.setVisible(false);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
    }

    /**
     * Configures the action-view SearchView and all its listeners. Text changes drive
     * searchCustomer. The close button and the nav button restore the full list. A pending query
     * in orgItemReference is reapplied, which is how a search survives the menu being rebuilt.
     */
    private void setupSearch(MenuItem item)
    {
        // The action view must be an androidx SearchView, as the cast requires.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchText = (TextView) searchView.findViewById(com.valrelia.R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                System.out.println("setOnEditorActionListener");
                // The keyboard is only closed when a query has been typed. Returning false leaves
                // the default editor action in place.
                if (orgItemReference != null) {
                    if(isAdded())
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        searchMagIcon = (ImageView)searchView.findViewById(com.valrelia.R.id.search_mag_icon);
        searchMagIcon.setVisibility(View.GONE);
        // Integer.MAX_VALUE removes the width cap so the expanded field can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView.findViewById(com.valrelia.R.id.search_plate);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Replaces the plate's layout params with match-parent width and height and a negative
        // left margin, shifting it left within its parent.
        layoutParams.setMargins(-9, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        search_plate.setLayoutParams(layoutParams);
        search_plate.requestLayout();

        // The stock close button is taken over, so the listener below rather than the SearchView
        // decides what a tap does.
        search_close_btn = (ImageView)searchView.findViewById(com.valrelia.R.id.search_close_btn);
        search_close_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps outside search mode do nothing.
                if(isSearching) {
                    // The commit item comes back before the menu is invalidated, then
                    // invalidateOptionsMenu rebuilds the whole menu.
                    signItem.setVisible(true);
                    if (search_close_btn != null) {
                        search_close_btn.setVisibility(View.GONE);
                        getActivity().invalidateOptionsMenu();
                    }
                    searchView.onActionViewCollapsed();
                    reverseTintSystemBars();

                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded())
                                animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                        }
                    }, 5);
                    // Unlike the navigation path, this one checks objectiveMySpaceModels for null,
                    // so an empty copy is passed before any load has finished.
                    ArrayList<MySpaceMeasureModel> _mySpaceMeasureModels = new ArrayList<>();
                    if (objectiveMySpaceModels != null)
                        _mySpaceMeasureModels.addAll(objectiveMySpaceModels);

                    updateAdapterMySpaceObjectives(_mySpaceMeasureModels);
                    mySpaceMeasuresAdapter.AddSearchText(null);
                    isSearching = false;
                }
            }
        });

        // Restore a pending search query
        if (orgItemReference != null && !TextUtils.isEmpty(orgItemReference))
        {
            // Reached when the menu is rebuilt while a query is pending. Expanding, tinting,
            // revealing from the right edge and setQuery with submit true put the screen back into
            // its search state.
            searchItem.expandActionView();
            tintSystemBars();
            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
            searchView.setQuery(orgItemReference, true);
            searchView.setIconified(false);
        }

        // The close button shows only when a non-empty query is pending.
        search_close_btn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orgItemReference)) {
            search_close_btn.setVisibility(View.VISIBLE);
        }

        if(searchView != null) {
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Search mode is flagged even on an empty list, but the tint, reveal and
                    // expand only run when the adapter has rows.
                    isSearching = true;
                    if (mySpaceMeasuresAdapter != null && mySpaceMeasuresAdapter.getItemCount() != 0) {
                        tintSystemBars();
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                        searchItem.expandActionView();
                        search_close_btn.setVisibility(View.GONE);
                    }
                }
            });
        }

        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                // Clearing the query here lets a later focus loss leave the screen. Returning
                // false keeps the SearchView's own close handling.
                orgItemReference = null;
                System.out.println("onClose");
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus with no query in orgItemReference leaves the fragment through
                // onBackButtonPressed; with a query, focus loss is ignored.
                if (!hasFocus)
                {
                    if (orgItemReference != null) {
                        return;
                    } else {
                        onBackButtonPressed();
                    }
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Filtering already happens on each keystroke, so submit is left to the
                // SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // An empty string is stored as null so every check on orgItemReference treats
                // cleared text like no query.
                orgItemReference = newText;

                isSearching = true;
                if ("".equals(orgItemReference)) {
                    orgItemReference = null;
                }

                isSearching = true;
                // Filters on every change, including the clearing change, which restores the full
                // list.
                searchCustomer(newText);
                return true;
            }
        });
    }

    /**
     * Filters objectiveMySpaceModels by key result title or parent name and pushes the matches
     * into the existing adapter with the query for highlighting. Empty or null text restores the
     * full list instead. No matches, or no master list, show the empty view and leave the
     * adapter's rows unchanged.
     */
    private void searchCustomer(String strSearchTxt)
    {
        ArrayList<MySpaceMeasureModel> _captions = new ArrayList<>();

        // A null or empty query takes the restore branch, the path a cleared field follows.
        if (strSearchTxt != null && strSearchTxt.length() > 0) {

            if (objectiveMySpaceModels != null && objectiveMySpaceModels.size() > 0) {

                for (MySpaceMeasureModel mySpaceMeasureModel : objectiveMySpaceModels)
                {
                    // Matches when the raw title or name, or its lowercase form, contains the
                    // query as typed. For example, "sales" matches "Sales Report" through the
                    // lowercase form, but "Sales" does not match "sales report". Both getters must
                    // be non-null.
                    if (mySpaceMeasureModel.getKeyResultTitle().contains(strSearchTxt) ||
                            mySpaceMeasureModel.getKeyResultTitle().toLowerCase().contains(strSearchTxt) ||
                            mySpaceMeasureModel.getParentName().contains(strSearchTxt) ||
                            mySpaceMeasureModel.getParentName().toLowerCase().contains(strSearchTxt)) {
                        _captions.add(mySpaceMeasureModel);
                    }
                }

                // The search text is set before the rows, so the refilled adapter gets the query
                // along with them.
                if (_captions.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noItemsView.setVisibility(View.GONE);
                    // mySpaceMeasuresAdapter must already exist; the master list check above only
                    // holds after a load has built one.
                    mySpaceMeasuresAdapter.AddSearchText(strSearchTxt);
                    updateAdapterMySpaceObjectives(_captions);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noItemsView.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                noItemsView.setVisibility(View.VISIBLE);
            }
        } else {

            // A copy of the master list goes to the adapter, as on the other exit paths, with the
            // highlight text cleared.
            if (objectiveMySpaceModels != null && objectiveMySpaceModels.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noItemsView.setVisibility(View.GONE);
                ArrayList<MySpaceMeasureModel> _mySpaceMeasures = new ArrayList<>();
                _mySpaceMeasures.addAll(objectiveMySpaceModels);
                mySpaceMeasuresAdapter.AddSearchText(null);
                updateAdapterMySpaceObjectives(_mySpaceMeasures);
            } else {
                recyclerView.setVisibility(View.GONE);
                noItemsView.setVisibility(View.VISIBLE);
            }
        }
    }

    /* Circular reveal animation, from the left or the right edge of the view */
    private void animateRevealShow(View viewRoot, Boolean isOrigin)
    {
        int cx;
        int cy;

        // true grows the circle from the vertical middle of the left edge (closing search); false
        // grows it from the right edge (opening search).
        if (isOrigin) {
            cx = viewRoot.getLeft();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        } else {
            cx = viewRoot.getRight();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        }

        // The end radius is the larger side. For a 1080x168 toolbar that is 1080, which covers the
        // view from either edge horizontally.
        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());

        Animator anim = null;
        // ViewAnimationUtils.createCircularReveal needs Lollipop, so older devices get no
        // animation.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)) {
            anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        }

        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }

    /* Animates the status bar and toolbar colors into search mode */
    public void tintSystemBars()
    {
        // Switches to search colours. It locks both drawers closed, tints the back arrow and close
        // button grey, and styles the hint and text. A 500 ms animation then blends the status bar
        // and toolbar backgrounds, and the card background turns white once it finishes.
        if(getResources() != null) {
            toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.colorPrimary));
            search_plate.setBackgroundColor(Color.TRANSPARENT);
            searchText.setHint(getString(R.string.Search));
            searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
            searchText.setTextColor(Color.parseColor("#000000"));
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            search_close_btn.setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
            // Status bar goes from primary to grey BDBDBD; toolbar background goes from
            // primary-dark to white.
            final int statusBarColor = getResources().getColor(com.valrelia.R.color.colorPrimary);
            final int statusBarToColor = getResources().getColor(R.color.BDBDBD);
            final int toolbarColor = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            final int toolbarToColor = getResources().getColor(com.valrelia.R.color.white);

            // The animator only supplies a 0 to 1 fraction. Each frame blends both colour pairs
            // with it through blendColors.
            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    float mFraction = animator.getAnimatedFraction();
                    int blendedStatusBarColor = blendColors(statusBarColor, statusBarToColor, mFraction);
                    // The status bar colour is set only on Lollipop or later and while an activity
                    // is attached.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                        getActivity().getWindow().setStatusBarColor(blendedStatusBarColor);
                    }

                    int blendedToolbarColor = blendColors(toolbarColor, toolbarToColor, mFraction);
                    ColorDrawable toolbarColorDrawable = new ColorDrawable(blendedToolbarColor);
                    if (isAdded())
                    ((HomeActivity) getActivity()).getToolbar().setBackgroundDrawable(toolbarColorDrawable);
                }
            });

            colorAnimation.setDuration(500).start();

            // Posted with the same 500 ms as the animation, so the card background turns white as
            // the colour blend ends.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    if (isAdded()) {
                        toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.white));
                    }
                }
            }, 500);
        }
    }

    public void reverseTintSystemBars()
    {

        // Clears every pending post on mHandler, including the card-whitening runnable from
        // tintSystemBars, so it cannot fire after the tint is reversed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run()
            {

            }
        }, 500);

        // Calls getActivity() before checking it, so the activity must still be attached here.
        if(getActivity().getResources() != null && isAdded() && getActivity() != null) {

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);

            // The toolbar jumps to white immediately, then the animation below fades it from white
            // to primary over 500 ms.
            ColorDrawable whiteColorDrawable = new ColorDrawable(0xFFFFFFFF);
            ((HomeActivity) getActivity()).getToolbar().setBackgroundDrawable(whiteColorDrawable);

            // The reverse of tintSystemBars: status bar from grey to primary-dark, toolbar from
            // white to primary.
            final int statusBarColor = getResources().getColor(R.color.BDBDBD);
            final int statusBarToColor = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            final int toolbarColor = getResources().getColor(com.valrelia.R.color.white);
            final int toolbarToColor = getResources().getColor(com.valrelia.R.color.colorPrimary);

            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    float mFraction = animator.getAnimatedFraction();
                    int blendedStatusBarColor = blendColors(statusBarColor, statusBarToColor, mFraction);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Uses the window cached in onAttach rather than calling getActivity each
                        // frame.
                        window.setStatusBarColor(blendedStatusBarColor);
                    }

                    int blendedToolbarColor = blendColors(toolbarColor, toolbarToColor, mFraction);
                    ColorDrawable toolbarColorDrawable = new ColorDrawable(blendedToolbarColor);
                    if(isAdded())
                    ((HomeActivity) getActivity()).getToolbar().setBackgroundDrawable(toolbarColorDrawable);
                }
            });

            colorAnimation.setDuration(500).start();
        }
    }

    /**
     * Interpolates each RGB channel linearly by ratio, where 0 gives from and 1 gives to. For
     * black to white at 0.5 each channel is 255*0.5 + 0*0.5 = 127.5, truncated to 127.
     */
    private int blendColors(int from, int to, float ratio)
    {
        final float inverseRatio = 1f - ratio;
        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;
        // Color.rgb always returns an opaque colour, so any alpha in the inputs is discarded.
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
