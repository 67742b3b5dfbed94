/*
 * Shows a paged list of indicators, fetched either by key result or by measure, above a dashboard
 * of effort, task and overdue counts. onCreateView reads the ids from the arguments and starts the
 * first page load. Each response either creates the adapter and attaches scroll pagination, or
 * appends to the shared indicators list. The pagination callback then asks for later pages through
 * the same endpoint choice. Swipe refresh and a successful sign or revoke set indicators to null
 * and reload page 0, so the next response rebuilds the adapter. The toolbar navigation button and
 * the menu items switch between browsing and a selection mode whose checked indicators go to the
 * sign or revoke endpoint.
 */
package activites.userStories;

import activites.HomeActivity;
import activites.tasks.AddTaskForAllFragment;

import adapters.userstory.AllUsMeasuresTasksAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.io.IOException;
import java.util.ArrayList;

import java8.util.stream.StreamSupport;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.GetIndicatorsByCheckPoint;
import pojo.Indicator;
import pojo.PostSignRevokeIndicators;
import pojo.databinding.AddUsMeasure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ActionsUtil;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;

/**
 * Fragment that owns the indicator list, its dashboard header and the selection mode used for bulk
 * sign and revoke; it is its own swipe-refresh listener, so onRefresh below runs on each
 * pull-down.
 */
public class AllUsMeasuresTasks extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rc_tasks)
    RecyclerView tasksRecycle;
    AllUsMeasuresTasksAdapter allUsMeasuresTasksAdapter;
    ArrayList<Indicator> indicators;
    @BindView(R.id.linear_no_tasks)
    LinearLayout noTasksLayout;

    private SwipeRefreshLayout swipeRefreshLayout;
    private int teamId;
    private int keyResultId;
    private int measureId;
    /**
     * Serves both as the request page size and as the last-page test: a response with fewer than
     * 10 items marks the pagination as finished.
     */
    private final int PAGE_SIZE = 10;
    private RecycleViewPagination recycleViewPagination;
    /**
     * Page number most recently requested by the scroll callback; it starts at 0, and its value at
     * view creation seeds the new RecycleViewPagination.
     */
    private int currentPageNumber = 0;
    MenuItem filterItem;
    MenuItem addItem;
    MenuItem searchItem;
    CustomTextView effort_dashboard_text_view;
    CustomTextView task_dashboard_text_view;
    CustomTextView overdue_dashboard_text_view;
    CustomTextView effor_unit;
    MenuItem signItem;
    MenuItem actionSign;
    MenuItem actionRevoke;
    @BindView(R.id.pb_load_more)
    ProgressBar loadMoreProgress;
    boolean isFromUs = false;
    /**
     * Allowed actions from the latest successful response; only action id 16 is read here, to
     * decide whether the add item is shown.
     */
    private ArrayList<AllowedAction> parentAllowedActions;
    private String keyResultTitle;
    private String measureTitle;
    private AddUsMeasure addUsMeasure = new AddUsMeasure();
    /**
     * True while selection mode is on; the toolbar navigation handler reads it to choose between
     * leaving selection mode and popping the back stack.
     */
    boolean isSignedClicked = false;

    /**
     * Runs after onCreateView, so the views bound there already exist. Clearing indicators makes
     * the next successful response build a fresh adapter instead of appending to a list from an
     * earlier view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        indicators = null;
        if (recycleViewPagination != null)
            recycleViewPagination.resetState();
        // Only the layout manager is set here; the adapter is attached later, from
        // initializeAdapter inside a load response.
        tasksRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        AddToolBarPart();
    }

    public AllUsMeasuresTasks() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new pagination helper is made for every view, starting at the current page number.
        recycleViewPagination = new RecycleViewPagination(PAGE_SIZE, currentPageNumber);

        // The same keys are written back into the arguments in AddNew, so a key renamed here must
        // be renamed there too.
        if (getArguments() != null) {
            teamId = getArguments().getInt("teamId");
            keyResultId = getArguments().getInt("KeyResultId");
            measureId = getArguments().getInt(ConstantsUtil.getInstance().KEY_MEASURE_ID);
            isFromUs = getArguments().getBoolean("isFromUs");
            keyResultTitle = getArguments().getString("KeyResulttitle");
            measureTitle = getArguments().getString(ConstantsUtil.getInstance().KEY_MEASURE_TITLE);
        }


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_us_measures_tasks, container, false);
        ButterKnife.bind(this, view);
        initializeData();
        effort_dashboard_text_view = view.findViewById(R.id.effort_dashboard_text_view);
        task_dashboard_text_view = view.findViewById(R.id.task_dashboard_text_view);
        overdue_dashboard_text_view = view.findViewById(R.id.overdue_dashboard_text_view);
        effor_unit = view.findViewById(R.id.effor_unit);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_my_space);
        swipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    /**
     * Loads page 0 and picks the endpoint from the ids read in onCreateView; the pagination
     * callback in initializeAdapter uses the same rule, so the two must change together.
     */
    private void initializeData() {
        // When both ids are set, the measure endpoint wins. With no arguments both ids stay 0, and
        // the measure endpoint is called with 0.
        if (keyResultId != 0 && measureId != 0) {
            GetIndicatorsByMeasure(measureId, 0);
        } else if (keyResultId != 0) {
            GetIndicatorsByKeyResult(keyResultId, 0);
        } else {
            GetIndicatorsByMeasure(measureId, 0);
        }

    }

    /**
     * Leaves selection mode and reloads page 0 without sending any sign or revoke request; the
     * sign flag is not read and the ids are only logged.
     */
    public void getSignOrRevokeIndicatorsB(boolean sign, ArrayList<Integer> indicatorIds) {
        Log.e("TAG", indicatorIds.toString());
        setSignItemResetCloseClicked();
        initializeData();
    }

    /**
     * Sends the selected indicator ids to the bulk sign or revoke endpoint while the activity's
     * progress dialog is shown; nothing happens if the fragment is not attached.
     */
    public void getSignOrRevokeIndicators(boolean sign, ArrayList<Integer> indicatorIds) {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();

            PostSignRevokeIndicators postSignRevokeIndicators = new PostSignRevokeIndicators();

            postSignRevokeIndicators.setIndicatorId(indicatorIds);

            // The access token is read from the host activity's launch intent extras, as in the
            // list loads below.
            Call<ResponseBody> Call;
            if (sign)
                Call = RestClient.getClient().MultipleSignIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            else
                Call = RestClient.getClient().MultipleRevokeIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);

            // Passes 3 as the retry argument of APIHelper.enqueueWithRetry, whereas the list loads
            // pass 1.
            APIHelper.enqueueWithRetry(Call, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                    // On success the fragment leaves selection mode and drops the list, so the
                    // page-0 response from initializeData rebuilds the adapter with the list as
                    // the server now returns it.
                    if (response.isSuccessful()) {
                        setSignItemResetCloseClicked();
                        indicators = null;
                        initializeData();

                    } else {
                        // An error body is read as JSON with an error_description field; if
                        // reading or parsing fails, the stack trace is printed and no toast
                        // appears.
                        JSONObject jsonObjectError = null;
                        try {
                            jsonObjectError = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (jsonObjectError != null) {
                            try {
                                CustomToast.showToast(Global.getAppContext(), jsonObjectError.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed call only hides the dialog; selection mode and the checked items
                    // stay as they were.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });
        }
    }

    /**
     * Items are looked up once here and kept in fields, so the mode-switch methods below depend on
     * this having run first.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.all_indicators_list_menu, menu);

        addItem = menu.findItem(R.id.action_add);
        addItem.setVisible(true);

        searchItem = menu.findItem(R.id.action_search);
        filterItem = menu.findItem(R.id.action_filter);

        signItem = menu.findItem(R.id.action_commit);
        actionSign = menu.findItem(R.id.action_sign);
        actionRevoke = menu.findItem(R.id.action_revoke);

        // Each listener returns false, so the click is not consumed and the normal menu handling
        // still runs after it.
        addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded())
                    AddNew();

                return false;
            }
        });

        signItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded())
                    signItemClicked();

                return false;
            }
        });

        actionSign.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded())
                    SignAllSelectedTasks();
                return false;
            }
        });

        actionRevoke.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded())
                    RevokeAllSelectedTasks();

                return false;
            }
        });

    }

    private void HideAllActionIfNoRecord() {
        searchItem.setVisible(false);
        filterItem.setVisible(false);
        signItem.setVisible(false);
        actionSign.setVisible(false);
        actionRevoke.setVisible(false);
    }

    /**
     * Takes the ids from getSelectedIds(false); an empty or null result shows an alert instead of
     * sending a request, and with no adapter yet the click does nothing.
     */
    private void RevokeAllSelectedTasks() {
        if (allUsMeasuresTasksAdapter != null) {
            ArrayList<Integer> selectedIds = allUsMeasuresTasksAdapter.getSelectedIds(false);
            if (selectedIds != null && selectedIds.size() > 0) {
                getSignOrRevokeIndicators(false, selectedIds);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Revoke", "You can not revoke task!", "Ok", null, null, null);
            }
        }

    }

    /**
     * Works like RevokeAllSelectedTasks, but takes the ids from getSelectedIds(true) and calls the
     * sign endpoint.
     */
    private void SignAllSelectedTasks() {
        if (allUsMeasuresTasksAdapter != null) {
            ArrayList<Integer> selectedIds = allUsMeasuresTasksAdapter.getSelectedIds(true);
            if (selectedIds != null && selectedIds.size() > 0) {
                getSignOrRevokeIndicators(true, selectedIds);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Sign", "You can not sign task!", "Ok", null, null, null);
            }
        }
    }

    /**
     * Enters selection mode: checkboxes on, add, search and sign hidden, sign and revoke shown,
     * and the navigation icon switched to a close icon.
     */
    private void signItemClicked() {
        if (allUsMeasuresTasksAdapter != null) {
            allUsMeasuresTasksAdapter.showCheckBox(true);
        }
        isSignedClicked = true;
        addItem.setVisible(false);
        searchItem.setVisible(false);
        signItem.setVisible(false);
        actionSign.setVisible(true);
        actionRevoke.setVisible(true);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));

    }

    /**
     * Leaves selection mode; the navigation icon goes back to the back arrow, and because
     * isSignedClicked is false the next navigation click pops the back stack.
     */
    private void setSignItemResetCloseClicked() {
        if (allUsMeasuresTasksAdapter != null) {
            allUsMeasuresTasksAdapter.showCheckBox(false);
        }
        isSignedClicked = false;
        addItem.setVisible(true);
        searchItem.setVisible(false);
        signItem.setVisible(true);
        actionSign.setVisible(false);
        actionRevoke.setVisible(false);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

    }

    /**
     * Writes the current ids and titles into this fragment's own arguments bundle and passes that
     * same bundle to AddTaskForAllFragment, which goes on the back stack under the tag AddTask.
     */
    private void AddNew() {

        getArguments().putInt("teamId", teamId);
        getArguments().putInt("KeyResultId", keyResultId);
        getArguments().putString("KeyResulttitle", keyResultTitle);
        getArguments().putInt(ConstantsUtil.getInstance().KEY_MEASURE_ID, measureId);
        getArguments().putString(ConstantsUtil.getInstance().KEY_MEASURE_TITLE, measureTitle);

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddTaskForAllFragment(), getArguments(), "AddTask");
    }

    /**
     * Sets up the shared HomeActivity toolbar for this screen: drawer unlocked, center text and
     * right image hidden, and the title taken from the indicatorsLabel argument.
     */
    private void AddToolBarPart() {
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(getArguments().getString("indicatorsLabel"));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(view -> {

        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(view -> {
            // In selection mode the toolbar's navigation button only leaves that mode; otherwise
            // it pops this screen.
            if (isAdded() && isSignedClicked) {
                setSignItemResetCloseClicked();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        // Without this call onCreateOptionsMenu is not invoked for this fragment, and the menu
        // item fields stay null.
        setHasOptionsMenu(true);

    }

    /**
     * Loads one page of indicators for a key result. Page 0 shows the blocking dialog; later pages
     * rely on the loadMoreProgress bar that the pagination callback shows.
     */
    private void GetIndicatorsByKeyResult(int keyResultId, int pageNumber) {
        if (isAdded()) {
            if (pageNumber == 0)
                ((HomeActivity) getActivity()).showDialog();

            HomeActivity.isNotificationCall = true;

            // The last argument here is an empty string, while the measure request passes null.
            Call<GetIndicatorsByCheckPoint> Call = RestClient.getClient().GetIndicatorsByKeyResult(getActivity().getIntent().getExtras().getString("accessToken"),
                    keyResultId, pageNumber, PAGE_SIZE, "");

            APIHelper.enqueueWithRetry(Call, 1, new Callback<GetIndicatorsByCheckPoint>() {
                @Override
                public void onResponse(Call<GetIndicatorsByCheckPoint> call, Response<GetIndicatorsByCheckPoint> response) {
                    // Stops the swipe-refresh spinner on every response, successful or not.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // The response header fills the dashboard with the effort, total task and
                    // overdue counts.
                    if (response != null && response.body() != null) {
                        if (response.body().getHeader() != null) {
                            effort_dashboard_text_view.setText("" + response.body().getHeader().getEffort());
                            if (response.body().getHeader().getUnit() != null) {
                                effor_unit.setText("" + response.body().getHeader().getUnit());
                            }
                            effor_unit.setText("hrs");
                            task_dashboard_text_view.setText("" + response.body().getHeader().getTotalTasks());
                            overdue_dashboard_text_view.setText("" + response.body().getHeader().getOverdueCount());
                        }
                    }

                    loadMoreProgress.setVisibility(View.GONE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    Integer.parseInt(((FormBody) call.request().body()).encodedValue(0));
                    // Clears the loading flag that the pagination callback sets before each page
                    // request.
                    recycleViewPagination.setLoading(false);
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Indicator", null);
                            addItem.setVisible(false);
                        }

                        // The add item is hidden first and shown again only when the response
                        // lists action id 16.
                        parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        // 16 is the action that allows adding tasks
                        if (StreamSupport.stream(parentAllowedActions).anyMatch(t -> t.getActionID() == 16)) {
                            addItem.setVisible(true);
                        }


                        // The first page's list object becomes the adapter's backing list, and
                        // later pages are appended to it in place, so notifyDataSetChanged is
                        // enough to show them. For example, a page of 10 and then a page of 4 give
                        // 14 rows.
                        if (indicators == null) {
                            indicators = (ArrayList<Indicator>) response.body().getIndicators();
                            initializeAdapter();

                        } else {
                            indicators.addAll(response.body().getIndicators());
                            allUsMeasuresTasksAdapter.notifyDataSetChanged();

                        }
                        if (indicators.size() == 0) {
                            noTasksLayout.setVisibility(View.VISIBLE);
                        } else {
                            noTasksLayout.setVisibility(View.GONE);
                        }
                        // Example: with 23 indicators, pages 0 and 1 return 10 each and page 2
                        // returns 3, which sets the last page; with exactly 20, the stop comes
                        // only when page 2 returns 0.
                        if (response.body().getIndicators().size() < PAGE_SIZE) {
                            recycleViewPagination.setLastPage(true);
                        }


                    } else {
                        // For an unsuccessful response the empty layout is shown, even if rows
                        // from earlier pages are still in the list.
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        noTasksLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Unlike in the measure load, a failed key-result request also shows the empty
                // layout.
                @Override
                public void onFailure(Call<GetIndicatorsByCheckPoint> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                        noTasksLayout.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    /**
     * Builds the adapter over the shared indicators list and attaches scroll pagination. It is
     * called only when a response arrives while indicators is null, so each refresh creates a new
     * adapter and a new attachment.
     */
    private void initializeAdapter() {
        allUsMeasuresTasksAdapter = new AllUsMeasuresTasksAdapter(indicators, getArguments(), isFromUs);
        tasksRecycle.setAdapter(allUsMeasuresTasksAdapter);
        // The callback's currentPageNumber parameter shadows the field; storing it in the field
        // carries the value into the pagination helper of the next view.
        recycleViewPagination.attachPagination(tasksRecycle, PAGE_SIZE, currentPageNumber -> {
            recycleViewPagination.setLoading(true);
            this.currentPageNumber = currentPageNumber;
            // Page 0 already has the dialog from the request method, so the bottom progress bar is
            // shown only for later pages.
            if (currentPageNumber > 0)
                loadMoreProgress.setVisibility(View.VISIBLE);

            recycleViewPagination.setLoading(true);
            // Uses the same endpoint rule as initializeData: the key-result endpoint only when
            // there is a key result and no measure.
            if (this.keyResultId != 0 && this.measureId == 0)
                GetIndicatorsByKeyResult(this.keyResultId, this.currentPageNumber);
            else
                GetIndicatorsByMeasure(this.measureId, this.currentPageNumber);
        });
    }

    /**
     * Measure counterpart of GetIndicatorsByKeyResult, with the same dialog, dashboard, add-item
     * and paging handling.
     */
    private void GetIndicatorsByMeasure(int measureId, int pageNumber) {

        if (isAdded()) {
            if (pageNumber == 0)
                ((HomeActivity) getActivity()).showDialog();
            HomeActivity.isNotificationCall = true;
            Call<GetIndicatorsByCheckPoint> Call = null;

            // Passes null as the last argument, where the key-result request passes an empty
            // string.
            Call = RestClient.getClient().GetIndicatorsByMeasure(getActivity().getIntent().getExtras().getString("accessToken"),
                    measureId, pageNumber, PAGE_SIZE, null);

            APIHelper.enqueueWithRetry(Call, 1, new Callback<GetIndicatorsByCheckPoint>() {
                @Override
                public void onResponse(Call<GetIndicatorsByCheckPoint> call, Response<GetIndicatorsByCheckPoint> response) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }


                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    loadMoreProgress.setVisibility(View.GONE);
                    recycleViewPagination.setLoading(false);
                    // Unlike in the key-result load, the dashboard is filled only for successful
                    // responses.
                    if (response.isSuccessful()) {

                        if (response != null && response.body() != null) {
                            if (response.body().getHeader() != null) {
                                effort_dashboard_text_view.setText("" + response.body().getHeader().getEffort());
                                if (response.body().getHeader().getUnit() != null) {
                                    effor_unit.setText("" + response.body().getHeader().getUnit());
                                }
                                effor_unit.setText("hrs");
                                task_dashboard_text_view.setText("" + response.body().getHeader().getTotalTasks());
                                overdue_dashboard_text_view.setText("" + response.body().getHeader().getOverdueCount());
                            }
                        }

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Indicator", null);
                            addItem.setVisible(false);
                        }

                        parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        // 16 is the action that allows adding tasks
                        if (StreamSupport.stream(parentAllowedActions).anyMatch(t -> t.getActionID() == 16)) {
                            addItem.setVisible(true);
                        }

                        // Same replace-or-append rule as in the key-result load; after a refresh
                        // indicators is null, so this page replaces the old rows.
                        if (indicators == null) {
                            indicators = (ArrayList<Indicator>) response.body().getIndicators();
                            initializeAdapter();

                        } else {
                            indicators.addAll(response.body().getIndicators());
                            allUsMeasuresTasksAdapter.notifyDataSetChanged();

                        }
                        if (indicators.size() == 0) {
                            noTasksLayout.setVisibility(View.VISIBLE);
                        } else {
                            noTasksLayout.setVisibility(View.GONE);
                        }
                        if (response.body().getIndicators().size() < PAGE_SIZE) {
                            recycleViewPagination.setLastPage(true);
                        }


                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        noTasksLayout.setVisibility(View.VISIBLE);
                    }
                }

                // A failed measure request only hides the dialog; the list and the empty layout
                // keep their current state.
                @Override
                public void onFailure(Call<GetIndicatorsByCheckPoint> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });
        }
    }

    /**
     * Pull-to-refresh reloads from page 0 only when the device is online; when offline, no request
     * is sent.
     */
    @Override
    public void onRefresh() {
        if (NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setOnRefreshListener(this);
            // Dropping the list makes the page-0 response create a new adapter instead of
            // appending the same rows again.
            indicators = null;
            initializeData();
        }
    }
}
