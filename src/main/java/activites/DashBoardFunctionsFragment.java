/*
 * Shows a dashboard list of scored entries, fetched from one of two endpoints chosen by a two-tab
 * filter, with swipe-to-refresh and an empty-state view. onCreateView inflates the layout once and
 * caches it, builds the tabs with a per-organization label, then starts the first load; later view
 * creations only reset the host toolbar. initializeData checks connectivity and sends tab 0 to
 * getMySpaceWebApi and tab 1 to getMySubTeamWebApi. Both share one Call field, so each new request
 * cancels the previous one. Responses drop entries whose score is null, then either build a new
 * adapter or refill the existing one during a refresh.
 */
package activites;

import adapters.AllDashboardFunctionsAdapter;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Iterator;

import pojo.DashboardTeam;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;

public class DashBoardFunctionsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cached root view, kept across onCreateView calls so the layout, tabs and first load are set
     * up only once per fragment instance.
     */
    View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView dashboardFunctionsRecyclerView;
    TabLayout tabLayoutFilterMyTeam;
    private LinearLayout noItemsView;
    TextView noItemsTextView;
    /**
     * The single in-flight request shared by both load methods; each load cancels it before
     * replacing it, and onFailure ignores cancelled calls.
     */
    Call<ArrayList<DashboardTeam>> getDashboardFunctions;
    /**
     * Null until initializeAdapter first runs; updateAdapter needs it non-null, so callers check
     * it before choosing that path.
     */
    AllDashboardFunctionsAdapter adapter;

    /**
     * Both parameters are ignored; the fragment is created with no arguments.
     */
    public static DashBoardFunctionsFragment newInstance(String param1, String param2) {

        return new DashBoardFunctionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // First creation only. When the view is already cached, the else branch just reinstalls
        // the toolbar and keeps the existing tabs, adapter and data.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dash_board_functions, container,
                    false);
            noItemsView = view.findViewById(R.id.no_items_view);
            noItemsTextView = view.findViewById(R.id.no_items_view_text_view);
            dashboardFunctionsRecyclerView = view.findViewById(R.id.recycler_view_dashboard_functions);
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_dashboard_functions);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                    com.valrelia.R.color.colorPrimary,
                    com.daprlabs.cardstack.R.color.colorPrimaryDark);

            // The layout manager needs the activity as its context, so it is only set while the
            // fragment is attached.
            if (isAdded()) {
                final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                dashboardFunctionsRecyclerView.setLayoutManager(mLayoutManager);
            }
            tabLayoutFilterMyTeam = view.findViewById(R.id.tab_layout_filter_my_fucntions);
            if (isAdded()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    final String functions;
                    // Configuration.getLayoutDirection returns 1 for right-to-left layouts. That
                    // value selects the FunctionsAr key; any other value selects the Functions
                    // key.
                    int layoutDirection = Global.getAppContext().getResources().getConfiguration().getLayoutDirection();
                    // Exceptions from the host casts, lookups or formatting are caught and
                    // ignored, so view creation goes on with whatever tabs were added before the
                    // failure.
                    try {
                        if (layoutDirection == 1) {
                            // The host resolves an organization-specific label. The same label
                            // fills the empty-state message and both tab titles, each built as
                            // "<prefix> <label>" in the current locale.
                            functions = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().FunctionsAr);
                            noItemsTextView.setText(String.format(getActivity().getResources().getString(R.string.no_chart_results), functions));
                            tabLayoutFilterMyTeam.addTab(tabLayoutFilterMyTeam.newTab().setText(String.format(getActivity().getResources().getConfiguration().locale, "%s %s", getString(R.string.my), functions)));
                            tabLayoutFilterMyTeam.addTab(tabLayoutFilterMyTeam.newTab().setText(String.format(getActivity().getResources().getConfiguration().locale, "%s %s", getString(R.string.sub_functions), functions)));

                        } else {
                            functions = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Functions);
                            noItemsTextView.setText(String.format(getActivity().getResources().getString(R.string.no_chart_results), functions));
                            tabLayoutFilterMyTeam.addTab(tabLayoutFilterMyTeam.newTab().setText(String.format(getActivity().getResources().getConfiguration().locale, "%s %s", getString(R.string.my), functions)));
                            tabLayoutFilterMyTeam.addTab(tabLayoutFilterMyTeam.newTab().setText(String.format(getActivity().getResources().getConfiguration().locale, "%s %s", getString(R.string.sub_functions), functions)));

                        }
                    } catch (Exception exception) {

                    }
                } else {
                    // Before JELLY_BEAN_MR1 there is no layout direction to read, so the
                    // left-to-right Functions key is always used.
                    try {
                        final String functions = ((HomeActivity) getActivity()).updateStringResources(((HomeActivity) getActivity()).getOrganizationId(), ConstantsUtil.getInstance().Functions);
                        noItemsTextView.setText(String.format(getActivity().getResources().getString(R.string.no_chart_results), functions));
                        tabLayoutFilterMyTeam.addTab(tabLayoutFilterMyTeam.newTab().setText(String.format(getActivity().getResources().getConfiguration().locale, "%s %s", getString(R.string.my), functions)));
                        tabLayoutFilterMyTeam.addTab(tabLayoutFilterMyTeam.newTab().setText(String.format(getActivity().getResources().getConfiguration().locale, "%s %s", getString(R.string.sub_functions), functions)));

                    } catch (Exception exception) {

                    }
                }

            }
            tabLayoutFilterMyTeam.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
            // Indicator height is 2 dp converted to pixels; for example, a density of 3.0 gives 6
            // px.
            tabLayoutFilterMyTeam.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
            // Unselected tab text is white with alpha 0x76 (about 46% opacity); the selected tab
            // is fully white.
            tabLayoutFilterMyTeam.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));
            // Marks tab 0 selected before the listener is attached, so this does not trigger a
            // load of its own.
            updateTabSelection(0);
            tabLayoutFilterMyTeam.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 loads the main list and position 1 the sub-team list. isFromSwipe
                    // is false here, so the progress dialog is shown.
                    if (tabLayoutFilterMyTeam.getSelectedTabPosition() == 0) {
                        initializeData(false, false);
                    } else if (tabLayoutFilterMyTeam.getSelectedTabPosition() == 1) {
                        initializeData(true, false);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // AddToolbar ends by hiding the dialog, so the dialog is shown again afterwards for
            // the initial load.
            if (isAdded()) {
                AddToolbar();
                ((HomeActivity) getActivity()).showDialog();
            }
            // The initial load always uses tab 0's endpoint, matching the tab selected above.
            initializeData(false, false);
        } else {
            if (isAdded())
                AddToolbar();
        }

        return view;
    }

    /**
     * isSubTeamses picks the endpoint. isFromSwipe suppresses the progress dialog because the
     * swipe spinner already shows progress. When offline, only a toast is shown and no request is
     * made; onRefresh stops the spinner itself in that case.
     */
    private void initializeData(boolean isSubTeamses, boolean isFromSwipe) {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (!isFromSwipe) {
                if (isAdded())
                    ((HomeActivity) getActivity()).showDialog();
            }
            if (!isSubTeamses) {
                getMySpaceWebApi();
            } else {
                getMySubTeamWebApi();
            }

        } else {
            if (isAdded())
                CustomToast.showToast(getContext(), getString(R.string.please_connect_to_the_internet));
        }

    }

    /**
     * Loads the tab 1 list from the GetMyTeams endpoint, with response handling identical to
     * getMySpaceWebApi. Does nothing while the fragment is detached.
     */
    public void getMySubTeamWebApi() {
        if (isAdded()) {
            if (getDashboardFunctions != null)
                getDashboardFunctions.cancel();
            // The access token is read from the host activity's launch intent extras under
            // "accessToken", so those extras must be present.
            getDashboardFunctions = RestClient.getClient().GetMyTeams(getActivity().getIntent().getExtras().getString("accessToken"));
            // The call is handed to APIHelper.enqueueWithRetry with a limit of 3 rather than
            // enqueued directly.
            APIHelper.enqueueWithRetry(getDashboardFunctions, 3, new Callback<ArrayList<DashboardTeam>>() {
                @Override
                public void onResponse(Call<ArrayList<DashboardTeam>> call, Response<ArrayList<DashboardTeam>> response) {
                    // A successful non-empty body shows the list; an empty body or an unsuccessful
                    // status shows the empty view instead. Each path hides the dialog, and most
                    // also stop the spinner.
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Dashboard Functions", null);
                        }
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);
                            if (dashboardFunctionsRecyclerView.getVisibility() == View.GONE)
                                dashboardFunctionsRecyclerView.setVisibility(View.VISIBLE);
                            // During a refresh with an existing adapter, the data is replaced in
                            // place. Otherwise a new adapter is built and replaces any earlier
                            // one, such as after switching tabs.
                            if (swipeRefreshLayout.isRefreshing()) {
                                if (adapter != null)
                                    updateAdapter(response.body());
                                else {
                                    initializeAdapter(response.body());

                                }
                            } else {
                                initializeAdapter(response.body());
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            // An empty result stops the spinner here because neither adapter
                            // method is called on this path.
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            dashboardFunctionsRecyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();

                        }
                    } else {
                        dashboardFunctionsRecyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override

                public void onFailure(Call<ArrayList<DashboardTeam>> callStage, Throwable t) {
                    // A cancelled call has been superseded by a newer request, so returning early
                    // keeps it from hiding the newer request's dialog or spinner.
                    if (callStage.isCanceled())
                        return;
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }

    }

    /**
     * Loads the tab 0 list from the GetDashboardFunctions endpoint. It uses the same
     * cancel-then-replace handling of the shared call and logs the same tracking event on success.
     */
    public void getMySpaceWebApi() {
        if (isAdded()) {
            if (getDashboardFunctions != null)
                getDashboardFunctions.cancel();
            getDashboardFunctions = RestClient.getClient().GetDashboardFunctions(getActivity().getIntent().getExtras().getString("accessToken"));
            APIHelper.enqueueWithRetry(getDashboardFunctions, 3, new Callback<ArrayList<DashboardTeam>>() {
                @Override
                public void onResponse(Call<ArrayList<DashboardTeam>> call, Response<ArrayList<DashboardTeam>> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Dashboard Functions", null);
                        }
                        // Same branching as the sub-team load: a non-empty body fills the list,
                        // and an empty body falls through to the empty view.
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);
                            if (dashboardFunctionsRecyclerView.getVisibility() == View.GONE)
                                dashboardFunctionsRecyclerView.setVisibility(View.VISIBLE);
                            if (swipeRefreshLayout.isRefreshing()) {
                                if (adapter != null)
                                    updateAdapter(response.body());
                                else {
                                    initializeAdapter(response.body());

                                }
                            } else {
                                initializeAdapter(response.body());
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        } else {
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            dashboardFunctionsRecyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();

                        }
                    } else {
                        dashboardFunctionsRecyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);

                    }

                }

                @Override

                public void onFailure(Call<ArrayList<DashboardTeam>> callStage, Throwable t) {
                    // Ignores cancellations caused by a newer request replacing this one in the
                    // shared field.
                    if (callStage.isCanceled())
                        return;
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Reaches into the TabLayout's first child, the tab strip, and flips the selected state
     * directly on the tab views. It then moves the indicator to the given position with no offset.
     * The position must be below the number of tabs added.
     */
    void updateTabSelection(int currentSelectedPosition) {

        // Assumes the TabLayout's first child is the LinearLayout that holds the tab views.
        LinearLayout tabStrip = ((LinearLayout) tabLayoutFilterMyTeam.getChildAt(0));
        tabStrip.getChildAt(tabLayoutFilterMyTeam.getSelectedTabPosition()).setSelected(false);
        tabStrip.getChildAt(currentSelectedPosition).setSelected(true);
        tabLayoutFilterMyTeam.setScrollPosition(currentSelectedPosition, 0f, true);

    }

    /**
     * Removes null-score entries from the response list itself through the iterator, which avoids
     * a ConcurrentModificationException. For example, 3 entries with one null score leave 2 for
     * the adapter.
     */
    private void initializeAdapter(ArrayList<DashboardTeam> dashboardFunctionsArrayList) {
        if (dashboardFunctionsArrayList.size() > 0) {
            for (Iterator<DashboardTeam> it = dashboardFunctionsArrayList.iterator(); it.hasNext(); ) {
                DashboardTeam e = it.next();
                if (e.getScore() == null) {
                    it.remove();
                }
            }
        }
        // If filtering leaves nothing, the empty view is shown, but an adapter is still created
        // below with the empty list.
        if (dashboardFunctionsArrayList.size() == 0) {
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            dashboardFunctionsRecyclerView.setVisibility(View.GONE);
            noItemsView.setVisibility(View.VISIBLE);
        }


        adapter = new AllDashboardFunctionsAdapter(dashboardFunctionsArrayList);

        dashboardFunctionsRecyclerView.setAdapter(adapter);
    }

    /**
     * Applies the same null-score filter, then clears and refills the existing adapter instead of
     * replacing it, so the adapter must already exist.
     */
    private void updateAdapter(ArrayList<DashboardTeam> dashboardFunctionsArrayList) {
        if (dashboardFunctionsArrayList.size() > 0) {
            for (Iterator<DashboardTeam> it = dashboardFunctionsArrayList.iterator(); it.hasNext(); ) {
                DashboardTeam e = it.next();
                if (e.getScore() == null) {
                    it.remove();
                }
            }
        }
        if (dashboardFunctionsArrayList.size() == 0) {
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            dashboardFunctionsRecyclerView.setVisibility(View.GONE);
            noItemsView.setVisibility(View.VISIBLE);
        }
        adapter.clear();
        adapter.addAll(dashboardFunctionsArrayList);

        // Always stops the spinner, because this method is only reached from a swipe refresh.
        swipeRefreshLayout.setRefreshing(false);
    }


    public void onBackButtonPressed() {

    }

    /**
     * Sets up the host toolbar for this screen: the dashboard title, the right image view shown
     * with its drawable cleared, the function buttons hidden, and the end drawer locked closed. It
     * runs on every onCreateView while attached.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).hideDialog();
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.dashboard));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(null);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        ((HomeActivity) getActivity()).SetUpToolbarToggle();
        ((HomeActivity) getActivity()).hideDialog();

    }

    @Override
    public void onRefresh() {
        // Offline, initializeData makes no request, so the spinner is stopped here; otherwise it
        // would keep spinning.
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Reloads the list for the currently selected tab. isFromSwipe is true, so the progress
        // dialog is skipped and the responses use the in-place update path.
        if (tabLayoutFilterMyTeam.getSelectedTabPosition() == 0) {
            initializeData(false, true);
        } else {
            initializeData(true, true);
        }
    }

}
