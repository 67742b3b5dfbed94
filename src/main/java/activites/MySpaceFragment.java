/*
 * Shows the user's own items in a pull-to-refresh list that has two modes. The project mode comes
 * from getMySpace and drops entries of type 1. The weekly-task mode comes from
 * GetAllByWeekWithPaging and also fills three counters above the list. The mode is kept in the
 * static HomeActivity.isTasksMySpace, which each successful load sets, so initializeData and
 * onRefresh reload whichever mode was last shown. The filter spinner, the toolbar popup menu and
 * swipe refresh all lead into the same loaders, which rely on HomeActivity for the toolbar,
 * drawer, progress dialog and notification count, and on an accessToken extra on its intent.
 */
package activites;

import adapters.FilterByMySpaceAdapter;
import adapters.MySpaceExpectationsAdapter;
import adapters.MySpaceFunctionsAdapter;
import adapters.MySpaceObjectivesAdapter;
import adapters.MySpaceTacticsAdapter;
import adapters.MyWeeklyTaskAdapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.NavigableSet;
import java.util.TreeSet;

import pojo.CurrencyDAO;
import pojo.ExpecationMySpaceModel;
import pojo.MySpaceModel;
import pojo.ObjectiveMySpaceModel;
import pojo.PostWeeklyTask;
import pojo.ResponseWeeklyTaskDAO;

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
 * Registers itself with the swipe layout in onCreateView, so pulling the list down calls
 * onRefresh.
 */
public class MySpaceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it points at the badge of the most recently inflated options menu even across
     * fragment instances; it stays null until onCreateOptionsMenu has run at least once.
     */
    public static CustomTextView notificationsCountTextView;
    /**
     * Assigned in onCreateView and read by setupFilterByMySpaceSpinner and onCreateOptionsMenu, so
     * it has to exist before either of them runs.
     */
    private GarnoRixSharedPreferencesManager sharedPreferencesManager;

    /**
     * Set once internal users have received their default spinner selection, so later view
     * creations on the same fragment instance skip it.
     */
    private boolean isFirstTime = false;
    /**
     * Counters in the weekly-task header, written only by initializeAdapterMySpaceKeyPoints.
     */
    CustomTextView effort_dashboard_text_view, task_dashboard_text_view, overdue_dashboard_text_view, effor_unit;
    /**
     * Every label field is resolved in setupFilterByMySpaceSpinner through
     * HomeActivity.updateStringResources; within this file only functionsLabel, measuresLabel and
     * indicatorsLabel are read back, to build the spinner entries.
     */
    String objectiveLabel;
    String objectiveLabels;
    String beneficiaryLabel;
    String functionOwnerLabel;
    String keyResultLabel;
    String keyResultsLabel;
    String measureLabel;
    String measuresLabel;
    String expectationLabel;
    String expectationsLabel;
    String functionLabel;
    /**
     * Public and static, so its value, including the "Projects" override for external users, is
     * shared with other code and carries over between instances.
     */
    public static String functionsLabel;
    String tacticLabel;
    String tacticsLabel;
    String indicatorLabel;
    String indicatorsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String keyPointLabel;
    String keyPointsLabel;

    /**
     * Root view inflated in onCreateView; every findViewById call runs against it.
     */
    View view;
    /**
     * These adapters take turns on the single recyclerView. getMySpaceWebApi checks which of them
     * are non-null to decide whether it may build a new project adapter.
     */
    MySpaceFunctionsAdapter mySpaceFunctionsAdapter;
    MySpaceObjectivesAdapter mySpaceObjectivesAdapter;
    MySpaceTacticsAdapter mySpaceTacticsAdapter;
    MySpaceExpectationsAdapter mySpaceExpectationsAdapter;
    MyWeeklyTaskAdapter mySpaceKeyPointsAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Each loader stores its newest call here, replacing the previous handle.
     */
    Call<ArrayList<MySpaceModel>> getMySpaceCall;
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceObjectiveCall;
    Call<ArrayList<ExpecationMySpaceModel>> getMySpaceExpectationCall;
    Spinner filterByMySpaceTypeSpinner;

    /**
     * Last lists delivered by each loader, written just before the matching adapter is built or
     * refilled.
     */
    ArrayList<MySpaceModel> mySpaceModels;
    /**
     * Holds the whole weekly-task response, including its counters and week list, stored by
     * getMySpaceCheckPointWebApi.
     */
    ResponseWeeklyTaskDAO objectiveMySpaceModels;
    ArrayList<ExpecationMySpaceModel> expecationMySpaceModels;
    /**
     * my_task_top_view holds the weekly counters: the project loader hides it and the weekly
     * loader shows it. noItemsView is the empty-state view shown in place of the list.
     */
    private LinearLayout noItemsView, my_task_top_view;
    Call<ResponseWeeklyTaskDAO> getMyweeklyCall;

    public MySpaceFragment() {

    }

    /**
     * Takes no arguments; the access token is read from the host activity's intent, not from
     * fragment arguments.
     */
    public static MySpaceFragment newInstance() {
        return new MySpaceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the menu with its notification item, routes taps on that item to the activity
     * drawer's END side, sets the badge from HomeActivity.notificationsCount and unlocks that
     * drawer side.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_space_menu, menu);
        final MenuItem notificationsMenuItem = menu.findItem(R.id.action_notification);

        // The item's action view must be a FrameLayout, or this cast throws. Taps on a custom
        // action view are not delivered through onOptionsItemSelected, so a click listener is
        // attached directly.
        final FrameLayout rootView = (FrameLayout) notificationsMenuItem.getActionView();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((HomeActivity) getActivity()).getDrawer().openDrawer(GravityCompat.END);

            }
        });

        notificationsCountTextView = rootView.findViewById(R.id.expectations_badge_count_text_view);

        // Both -1 and 0 hide the badge. Any other count, such as 5, is shown as the text "5".
        if (HomeActivity.notificationsCount == -1 || HomeActivity.notificationsCount == 0) {
            notificationsCountTextView.setVisibility(View.GONE);
        } else {
            notificationsCountTextView.setVisibility(View.VISIBLE);
            notificationsCountTextView.setText("" + HomeActivity.notificationsCount);
        }
        // Only external users see the notification item, yet the drawer below is unlocked for
        // every user.
        if (sharedPreferencesManager.IsExternalUser()) {
            notificationsMenuItem.setVisible(true);
        } else {
            notificationsMenuItem.setVisible(false);
        }
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
    }

    /**
     * Builds the screen in a fixed order: prepare the toolbar, set up the spinner, look up the
     * list views, then start the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Without this call the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
        ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
        // Created before setupFilterByMySpaceSpinner is called a few lines down, which reads it.
        sharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        HomeActivity.isNotificationCall = false;
        view = inflater.inflate(R.layout.fragment_my_space, container, false);
        // From here on, every getActivity() result is cast to HomeActivity, so the fragment only
        // works when hosted there.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            AddToolbar();
            noItemsView = (LinearLayout) view.findViewById(R.id.no_items_view);
            filterByMySpaceTypeSpinner = (Spinner) view.findViewById(R.id.filter_by_my_space_type);
            // setDropDownWidth needs API 16. The width is 96% of the screen, rounded, so a display
            // 1080 pixels wide gives Math.round(1036.8) = 1037 pixels.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && isAdded()) {
                {
                    Resources resources = getActivity().getResources();
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    int width = metrics.widthPixels;

                    filterByMySpaceTypeSpinner.setDropDownWidth(Math.round(0.96f * width));
                }
            }
            if (isAdded()) {

                // Runs before recyclerView and swipeRefreshLayout are looked up below; the
                // spinner's item listener uses both, so it relies on them being assigned by the
                // time a selection is delivered.
                setupFilterByMySpaceSpinner();
            }
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_teams);
            my_task_top_view = (LinearLayout) view.findViewById(R.id.my_task_top_view);
            effort_dashboard_text_view = (CustomTextView) view.findViewById(R.id.effort_dashboard_text_view);
            task_dashboard_text_view = (CustomTextView) view.findViewById(R.id.task_dashboard_text_view);
            overdue_dashboard_text_view = (CustomTextView) view.findViewById(R.id.overdue_dashboard_text_view);
            effor_unit = (CustomTextView) view.findViewById(R.id.effor_unit);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_my_space);
            // Pulling the list now calls this fragment's onRefresh.
            swipeRefreshLayout.setOnRefreshListener(this);

            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);

            if (isAdded()) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
            }
        }
        System.out.println("Hello World");
        // Runs after all the views above exist, because the loaders' callbacks write to them.
        initializeData();
        return view;
    }

    /**
     * Sets up the shared HomeActivity toolbar for this screen. It sets the title, shows the
     * view-as button that opens ShowMenu, and hides the buttons and centre text that other screens
     * use.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.my_space));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_view_as));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowMenu(v);
            }
        });
        ((HomeActivity) getActivity()).SetUpToolbarToggle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Starts the first load for the mode held in HomeActivity.isTasksMySpace and, alongside it,
     * the currency lookup; while offline nothing is requested.
     */
    private void initializeData() {
        if (NetworkReceiver.getInstance().isOnline()) {
            // Each loader sets this static flag when it succeeds, so coming back to the screen
            // reopens the same mode.
            if (HomeActivity.isTasksMySpace) {
                getMySpaceCheckPointWebApi();
            } else {
                getMySpaceWebApi();
            }
            getCurrencyAPIWebApi();
        }
    }

    /**
     * Saves the default currency into the static ConstantsUtil.defaultCurrency for use elsewhere.
     * An unsuccessful response or a failure leaves the previous value in place.
     */
    private void getCurrencyAPIWebApi() {
        // Requires the activity intent to carry extras with an accessToken string; with no extras
        // at all, getExtras() returns null and this line throws.
        Call<CurrencyDAO> getCurrencyCall = RestClient.getClient().GetDefaultCurrency(getActivity().getIntent().getExtras().getString("accessToken"));
        getCurrencyCall.enqueue(new Callback<CurrencyDAO>() {
            @Override
            public void onResponse(Call<CurrencyDAO> call, Response<CurrencyDAO> response) {
                if (response.isSuccessful()) {
                    ConstantsUtil.defaultCurrency = (response.body());
                }
            }

            @Override
            public void onFailure(Call<CurrencyDAO> call, Throwable t) {


            }
        });


    }

    /**
     * Loads the project list. It sets the toolbar subtitle and shows the activity dialog, and
     * every path of the callback hides the dialog again. Nothing happens while the fragment is not
     * attached.
     */
    public void getMySpaceWebApi() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("Projects");
            getMySpaceCall = RestClient.getClient().getMySpace(getActivity().getIntent().getExtras().getString("accessToken"));
            // Passes 3 as the count argument to APIHelper.enqueueWithRetry, together with the
            // callback that handles the response.
            APIHelper.enqueueWithRetry(getMySpaceCall, 3, new Callback<ArrayList<MySpaceModel>>() {
                @Override
                public void onResponse(Call<ArrayList<MySpaceModel>> call, Response<ArrayList<MySpaceModel>> response) {

                    // A successful load records project mode in the static flag, so later
                    // refreshes and view creations stay in it.
                    if (response.isSuccessful()) {
                        if (isAdded()) {

                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                            ((HomeActivity) getActivity()).isTasksMySpace = false;
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Moves the spinner to position 1 to match the loaded mode, but only once
                        // the spinner holds a selection.
                        if (filterByMySpaceTypeSpinner.getSelectedItem() != null) {
                            filterByMySpaceTypeSpinner.setSelection(1);
                        }
                        // An empty body swaps the list for the empty-state view, and the existing
                        // adapter is left as it was.
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE) {
                                noItemsView.setVisibility(View.GONE);
                            }
                            // The weekly counters belong only to task mode, so they are hidden
                            // here.
                            my_task_top_view.setVisibility(View.GONE);
                            if (recyclerView.getVisibility() == View.GONE) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            ArrayList<MySpaceModel> mySpaceModelsList = new ArrayList<MySpaceModel>();
                            if (response.body() != null) {

                                // Entries of type 1 are not listed here
                                for (int i = 0; i < response.body().size(); i++) {
                                    // For entries with types 0, 1, 2 and 1 in that order, only the
                                    // 0 and 2 entries are kept, in their original order.
                                    if (response.body().get(i).getMySpaceType() != 1) {

                                        mySpaceModelsList.add(response.body().get(i));
                                    }
                                }
                            }
                            if (swipeRefreshLayout.isRefreshing() && mySpaceFunctionsAdapter != null) {
                                mySpaceModels = mySpaceModelsList;
                                updateAdapterMySpaceFunctions(mySpaceModelsList);
                            } else {
                                // A new project adapter is built when the spinner sits at position
                                // 1, or when no expectation, objective or tactic adapter has been
                                // created yet. Otherwise neither mySpaceModels nor the attached
                                // adapter changes. Before any of those three adapters exists, the
                                // adapter is built whatever the spinner shows.
                                if ((filterByMySpaceTypeSpinner.getSelectedItemPosition() == 1)
                                        || (mySpaceExpectationsAdapter == null && mySpaceObjectivesAdapter == null && mySpaceTacticsAdapter == null)
                                ) {
                                    mySpaceModels = mySpaceModelsList;
                                    initializeAdapterMySpaceFunctions(mySpaceModelsList);
                                }
                            }
                            // The dialog is hidden on every outcome of both callbacks, matching
                            // the showDialog at the start of the method.
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    } else {
                        // A response outside the 2xx range is handled like an empty list: the list
                        // is hidden, the empty-state view is shown, and both indicators stop.
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }


                // A network or conversion failure only stops the indicators; the list and
                // empty-state view keep whatever they last showed.
                @Override
                public void onFailure(Call<ArrayList<MySpaceModel>> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            });
        }
    }

    /**
     * Loads expectations into the same recyclerView. Unlike the other two loaders, it does not
     * show the dialog, change the toolbar subtitle or set the static mode flag, although its
     * callbacks still hide the dialog.
     */
    public void getMySpaceExpectationWebApi() {
        if (isAdded()) {
            getMySpaceExpectationCall = RestClient.getClient().getMySpaceExpectation(getActivity().getIntent().getExtras().getString("accessToken"));
            APIHelper.enqueueWithRetry(getMySpaceExpectationCall, 3, new Callback<ArrayList<ExpecationMySpaceModel>>() {
                @Override
                public void onResponse(Call<ArrayList<ExpecationMySpaceModel>> call, Response<ArrayList<ExpecationMySpaceModel>> response) {

                    if (response.isSuccessful()) {
                        if (isAdded()) {

                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                        }
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE) {
                                noItemsView.setVisibility(View.GONE);
                            }
                            if (recyclerView.getVisibility() == View.GONE) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // During a pull-to-refresh, if any list adapter exists, the
                            // expectations adapter is refilled in place.
                            // updateAdapterMySpaceExpectations catches any exception from that
                            // refill and stops the spinner either way.
                            if (swipeRefreshLayout.isRefreshing() && (mySpaceFunctionsAdapter != null || mySpaceExpectationsAdapter != null || mySpaceObjectivesAdapter != null || mySpaceTacticsAdapter != null)) {
                                expecationMySpaceModels = response.body();
                                updateAdapterMySpaceExpectations(response.body());
                            } else {
                                // Otherwise a new expectations adapter replaces whichever adapter
                                // is attached.
                                expecationMySpaceModels = response.body();
                                initializeAdapterMySpaceExpectations(response.body());

                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }


                @Override
                public void onFailure(Call<ArrayList<ExpecationMySpaceModel>> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            });
        }
    }

    /**
     * Loads the weekly tasks for the user saved in shared preferences and switches the screen into
     * task mode, showing the dialog and the "Weekly Tasks" subtitle while the call runs.
     */
    public void getMySpaceCheckPointWebApi() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("Weekly Tasks");
            // The user id is the only field of the request body that this code sets.
            PostWeeklyTask getWeekTasks = new PostWeeklyTask();
            // Relies on a user already being stored in preferences, since getUserId() is called
            // straight on the result of getUser().
            getWeekTasks.setUserId(new GarnoRixSharedPreferencesManager(getActivity()).getUser().getUserId());
            getMyweeklyCall = RestClient.getClient().GetAllByWeekWithPaging(getActivity().getIntent().getExtras().getString("accessToken"), getWeekTasks);
            // Passes 1 as the count argument here, while the other two loaders pass 3.
            APIHelper.enqueueWithRetry(getMyweeklyCall, 1, new Callback<ResponseWeeklyTaskDAO>() {
                @Override
                public void onResponse(Call<ResponseWeeklyTaskDAO> call, Response<ResponseWeeklyTaskDAO> response) {

                    if (response.isSuccessful()) {
                        if (isAdded()) {

                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                            ((HomeActivity) getActivity()).isTasksMySpace = true;
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Selects position 3 only when the spinner has more than three entries, so
                        // a shorter spinner, such as the single-entry one for external users,
                        // keeps its selection.
                        if (filterByMySpaceTypeSpinner.getSelectedItem() != null && filterByMySpaceTypeSpinner.getCount() > 3) {
                            filterByMySpaceTypeSpinner.setSelection(3);
                        }
                        // Unlike the project loader, this checks only for a null body, so a
                        // response whose week list is empty still shows the list and the counters.
                        if (response.body() != null) {
                            if (noItemsView.getVisibility() == View.VISIBLE) {
                                noItemsView.setVisibility(View.GONE);
                            }
                            // Shows the effort, task and overdue counters that
                            // initializeAdapterMySpaceKeyPoints fills in just below.
                            my_task_top_view.setVisibility(View.VISIBLE);
                            if (recyclerView.getVisibility() == View.GONE) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // Both branches store the response and build a fresh weekly adapter,
                            // so a refresh replaces the adapter the same way a first load does.
                            if (swipeRefreshLayout.isRefreshing() && (mySpaceFunctionsAdapter != null || mySpaceExpectationsAdapter != null || mySpaceObjectivesAdapter != null || mySpaceTacticsAdapter != null)) {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceKeyPoints(response.body());
                            } else {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceKeyPoints(response.body());

                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseWeeklyTaskDAO> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            });
        }
    }

    /**
     * Resolves the display labels, builds the spinner entries for the current user type, and
     * attaches the wrapped adapter and both listeners. It then applies a default selection, which
     * the item listener turns into a load.
     */
    private void setupFilterByMySpaceSpinner() {
        ArrayList<String> myFunctionsLabels = new ArrayList<>();
        // Configuration.getLayoutDirection needs API 17, so older devices always take the
        // left-to-right constants in the outer else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Right-to-left layouts resolve each label from the Ar-suffixed constants and
            // left-to-right layouts from the plain ones, all under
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
            // Same assignments as the left-to-right branch above, for devices below API 17.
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
        // External users get one entry, and its label is forced to "Projects", which overwrites
        // the static functionsLabel. Internal users get three entries: functions, monthly measures
        // and weekly indicators, each prefixed with R.string.my.
        if (sharedPreferencesManager.IsExternalUser()) {
            functionsLabel = "Projects";
            myFunctionsLabels.add(getActivity().getResources().getString(R.string.my) + " " + functionsLabel);

        } else {
            myFunctionsLabels.add(getActivity().getResources().getString(R.string.my) + " " + functionsLabel);
            myFunctionsLabels.add(getActivity().getResources().getString(R.string.my) + " " + getActivity().getResources().getString(R.string.monthly) + " " + measuresLabel);

            myFunctionsLabels.add(getActivity().getResources().getString(R.string.my) + " " + getActivity().getResources().getString(R.string.weekly) + " " + indicatorsLabel);
        }

        // The adapter takes separate layouts for the drop-down rows and the selected view. It is
        // then wrapped by CustomMySpaceSpinner with a third layout, and the wrapper becomes the
        // spinner's adapter.
        FilterByMySpaceAdapter filterByFuncetionTypeAdapter = new FilterByMySpaceAdapter(getActivity(), R.layout.filter_key_result_by_objective_row_drop_down_view, R.layout.filter_my_space_by_objective_selected_view, myFunctionsLabels);

        CustomMySpaceSpinner customFilterByMySpaceTypeSpinner = new CustomMySpaceSpinner(filterByFuncetionTypeAdapter, R.layout.filter_my_space_by_type_selected_view, getActivity());
        filterByMySpaceTypeSpinner.setAdapter(customFilterByMySpaceTypeSpinner);
        // PorterDuff CLEAR with a transparent colour stops the spinner's default background from
        // being drawn.
        filterByMySpaceTypeSpinner.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Returning false lets the spinner still handle the touch and open its drop-down; the
        // listener only closes the soft keyboard first.
        filterByMySpaceTypeSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAdded()) {

                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        filterByMySpaceTypeSpinner.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (filterByMySpaceTypeSpinner.getSelectedItem() != null) {
                            Log.e("SELCTED POSITION", position + "");
                            // Position 1 reloads the project list and position 3 the weekly tasks.
                            // Any other position is ignored and the current list stays.
                            switch (position) {

                                case 1: {

                                    // The dialog is skipped while the swipe spinner is showing, so
                                    // the two progress indicators do not appear together.
                                    if (isAdded()) {
                                        if (!swipeRefreshLayout.isRefreshing()) {
                                            ((HomeActivity) getActivity()).showDialog();

                                        }
                                    }
                                    getMySpaceWebApi();
                                    break;
                                }
                                case 3: {

                                    if (isAdded()) {
                                        if (!swipeRefreshLayout.isRefreshing()) {
                                            ((HomeActivity) getActivity()).showDialog();

                                        }
                                    }
                                    getMySpaceCheckPointWebApi();
                                    break;
                                }

                                default: {

                                    break;
                                }
                            }
                        }
                    }


                    public void onNothingSelected(AdapterView<?> parent) {


                    }
                });
        // External users are moved to position 1 every time the spinner is set up. Internal users
        // are moved to position 3 only on the first setup for this fragment instance.
        if (sharedPreferencesManager.IsExternalUser()) {

            filterByMySpaceTypeSpinner.setSelection(EXTERNAL_DEFAULT_SELECTION);
        } else {
            if (!isFirstTime) {
                filterByMySpaceTypeSpinner.setSelection(DEFAULT_SELECTION);
                isFirstTime = true;
            }
        }
    }

    /**
     * Instance fields with initializers are assigned during construction, before any method runs,
     * so declaring these after setupFilterByMySpaceSpinner makes no difference. Position 3 is used
     * for internal users and position 1 for external users.
     */
    private
    int DEFAULT_SELECTION = 3;
    private
    int EXTERNAL_DEFAULT_SELECTION = 1;

    /**
     * Builds a new adapter and attaches it, replacing whichever adapter recyclerView held before.
     */
    private void initializeAdapterMySpaceFunctions(ArrayList<MySpaceModel> mySpaceModels) {
        mySpaceFunctionsAdapter = new MySpaceFunctionsAdapter(mySpaceModels);
        recyclerView.setAdapter(mySpaceFunctionsAdapter);
    }

    /**
     * Refills the existing adapter in place. Any exception, including the one raised when the
     * adapter is still null, is swallowed, and the swipe spinner is stopped either way.
     */
    private void updateAdapterMySpaceFunctions(ArrayList<MySpaceModel> mySpaceModels) {
        try {
            mySpaceFunctionsAdapter.clear();
            mySpaceFunctionsAdapter.addAll(mySpaceModels);
        } catch (Exception ex) {
        }
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Builds a new expectations adapter and attaches it; from then on its non-null field counts in
     * getMySpaceWebApi's adapter check.
     */
    private void initializeAdapterMySpaceExpectations(ArrayList<ExpecationMySpaceModel> mySpaceModels) {
        mySpaceExpectationsAdapter = new MySpaceExpectationsAdapter(mySpaceModels);
        recyclerView.setAdapter(mySpaceExpectationsAdapter);
    }

    /**
     * Same in-place refill as updateAdapterMySpaceFunctions, applied to the expectations adapter.
     */
    private void updateAdapterMySpaceExpectations(ArrayList<ExpecationMySpaceModel> mySpaceModels) {
        try {
            mySpaceExpectationsAdapter.clear();
            mySpaceExpectationsAdapter.addAll(mySpaceModels);
        } catch (Exception ex) {
        }
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Fills the three header counters from the response and attaches a new weekly adapter built
     * from its week list. The response must be non-null; the weekly loader only calls this after
     * checking that.
     */
    private void initializeAdapterMySpaceKeyPoints(ResponseWeeklyTaskDAO mySpaceModels) {

        // The (int) cast drops any fraction from the effort sum, so a sum of 7.9 is shown as 7.
        effort_dashboard_text_view.setText((int) mySpaceModels.getEffortSum() + "");
        task_dashboard_text_view.setText(mySpaceModels.getIndicatorCount() + "");
        overdue_dashboard_text_view.setText(mySpaceModels.getOverdueCount() + "");
        // The unit text is the fixed string "hrs" and does not come from resources.
        effor_unit.setText("hrs");
        mySpaceKeyPointsAdapter = new MyWeeklyTaskAdapter(mySpaceModels.getWeeks(), 0, 0);
        recyclerView.setAdapter(mySpaceKeyPointsAdapter);
    }

    /**
     * Does not reorder the list. It scrolls recyclerView to the item whose tactic due date is the
     * latest one strictly before now. With due days 1, 5 and 10 and now on day 7, lower(now) gives
     * day 5 and the list scrolls to that item. If every date is at or after now, lower returns
     * null and the list scrolls to the top. When several items share that date, each one scrolls
     * again, so the last match in list order wins.
     */
    private void sortListByDate(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        Date now = new Date();
        // TreeSet keeps the dates sorted and drops duplicates. Every due date must be non-null,
        // because a TreeSet using natural ordering throws NullPointerException on null.
        NavigableSet<Date> dates = new TreeSet<Date>();
        for (ObjectiveMySpaceModel objectiveMySpaceModel : mySpaceModels
                ) {
            dates.add(objectiveMySpaceModel.getTacticDueDate());
        }
        Date startDate = dates.lower(now);
        for (ObjectiveMySpaceModel objectiveMySpaceModel : mySpaceModels
                ) {
            if (startDate == null) {
                recyclerView.scrollToPosition(0);
            } else if (objectiveMySpaceModel.getTacticDueDate().compareTo(startDate) == 0) {
                recyclerView.scrollToPosition(mySpaceModels.indexOf(objectiveMySpaceModel));
            }
        }

    }

    /**
     * Builds a new objectives adapter and attaches it; from then on its non-null field counts in
     * getMySpaceWebApi's adapter check.
     */
    private void initializeAdapterMySpaceObjectives(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        mySpaceObjectivesAdapter = new MySpaceObjectivesAdapter(mySpaceModels);
        recyclerView.setAdapter(mySpaceObjectivesAdapter);
    }

    /**
     * Same in-place refill as updateAdapterMySpaceFunctions, applied to the objectives adapter.
     */
    private void updateAdapterMySpaceObjectives(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        try {
            mySpaceObjectivesAdapter.clear();
            mySpaceObjectivesAdapter.addAll(mySpaceModels);
        } catch (Exception ex) {
        }
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Builds a new tactics adapter and attaches it; from then on its non-null field counts in
     * getMySpaceWebApi's adapter check.
     */
    private void initializeAdapterMySpaceTactics(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        mySpaceTacticsAdapter = new MySpaceTacticsAdapter(mySpaceModels);
        recyclerView.setAdapter(mySpaceTacticsAdapter);
    }

    /**
     * Same in-place refill as updateAdapterMySpaceFunctions, applied to the tactics adapter.
     */
    private void updateAdapterMySpaceTactics(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        try {
            mySpaceTacticsAdapter.clear();
            mySpaceTacticsAdapter.addAll(mySpaceModels);
        } catch (Exception ex) {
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
     * Closes the activity dialog when this view goes away, so it does not stay up over the next
     * screen while a load started here is still pending.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pull-to-refresh handler, which reloads the mode held in HomeActivity.isTasksMySpace.
     */
    @Override
    public void onRefresh() {
        // When offline, the spinner is stopped at once. The request below is still issued, and
        // because isRefreshing() is now false, the blocking dialog is shown for it.
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (HomeActivity.isTasksMySpace) {
            if (isAdded()) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
            }
            getMySpaceCheckPointWebApi();
        } else {
            if (isAdded()) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
            }

            getMySpaceWebApi();
        }
    }


    /**
     * Opens the view-as popup from the toolbar button, letting the user switch between the project
     * list and the weekly tasks.
     */
    private void ShowMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Projects first moves the spinner to position 1, if it holds a selection, and
                // then loads the project list directly.
                if (itemId == R.id.action_projects) {
                    if (filterByMySpaceTypeSpinner.getSelectedItem() != null) {
                        filterByMySpaceTypeSpinner.setSelection(1);
                    }
                    if (isAdded()) {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            ((HomeActivity) getActivity()).showDialog();
                        }
                    }
                    getMySpaceWebApi();
                } else if (itemId == R.id.action_weekly) {
                    if (isAdded()) {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            ((HomeActivity) getActivity()).showDialog();
                        }
                    }
                    getMySpaceCheckPointWebApi();
                }
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                }
                // Returns false, so the click is reported as not consumed.
                return false;
            }
        });

        // The popup items come from R.menu.my_space_new_menu, and the popup is anchored to the
        // tapped toolbar view v.
        popup.inflate(R.menu.my_space_new_menu);
        popup.show();
    }


}
