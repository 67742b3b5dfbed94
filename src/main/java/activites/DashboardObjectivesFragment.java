/*
 * Shows one dashboard objective's name and animated score ring, then loads its key results into a
 * pull-to-refresh list. onCreateView reads the id, organization, type, name and score from the
 * arguments, builds the views and starts one request chosen by type: 2 loads team objectives, 1
 * loads beneficiary objectives, and any other value loads nothing. Each response drops entries
 * without a score, then either builds a new adapter or refills the existing one during a refresh.
 * The host must be a HomeActivity whose intent extras hold "accessToken", since every request and
 * toolbar call casts getActivity() to it.
 */
package activites;

import adapters.AllDashboardSubItemsAdapter;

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

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Iterator;

import pojo.DashboardObjectiveKeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleProgressView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;

public class DashboardObjectivesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Localized heading from the host activity, reused as the toolbar title and after the "No"
     * prefix on the empty-state label.
     */
    private String Objectives = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Rows handed to a newly built adapter; on a refresh with an existing adapter the adapter is
     * refilled and this list is not reassigned.
     */
    ArrayList<DashboardObjectiveKeyResult> dashboardModels = new ArrayList<DashboardObjectiveKeyResult>();
    private AllDashboardSubItemsAdapter allDashboardSubItemsAdapter;
    Call<ArrayList<DashboardObjectiveKeyResult>> getDashboardTeamObjectives;
    Call<ArrayList<DashboardObjectiveKeyResult>> getDashboardBeneficiaryObjectives;
    /**
     * Objective id read from the "id" argument and sent with both requests.
     */
    int goobId;
    Bundle argsReceived;
    LinearLayout NoObjectivesView;
    private TextView noObjectivesLabelTextView;
    private TextView functionTitle;
    private CircleProgressView scoreProgressView;
    private String objectiveName;
    int objectiveScore, organizationId;
    View view;

    /**
     * Stays -1 until onCreateView reads the "type" argument; onCreateView and onRefresh both
     * branch on it to pick the request.
     */
    private int type = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dash_board_objectives, container, false);
        argsReceived = getArguments();
        // getArguments() must be non-null here; the fragment has to be created with a Bundle
        // holding these keys.
        goobId = argsReceived.getInt("id");
        organizationId = argsReceived.getInt("organizationId");
        type = argsReceived.getInt("type");


        // Layout direction exists only from API 17, so older devices always get the non-Arabic
        // heading; from 17 on, an RTL configuration picks the Arabic variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                Objectives = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().TeamObjectivesAr);
            else
                Objectives = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().TeamObjectives);
        } else {
            Objectives = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().TeamObjectives);
        }

        objectiveName = argsReceived.getString("Name");
        objectiveScore = argsReceived.getInt("Score");
        NoObjectivesView = (LinearLayout) view.findViewById(R.id.no_objectives_view);
        noObjectivesLabelTextView = (TextView) view.findViewById(R.id.no_objectives_label_text_view);
        // Prefix and heading are joined with no space between them, e.g. a prefix "No " and
        // heading "Team Objectives" give "No Team Objectives".
        noObjectivesLabelTextView.setText(String.format("%s%s", getString(R.string.No_), Objectives));
        functionTitle = (TextView) view.findViewById(R.id.name_text_view);
        scoreProgressView = (CircleProgressView) view.findViewById(R.id.score_text_view);
        // Toolbar, list and loading dialog are set up only while attached, but the request below
        // is started either way.
        if (isAdded()) {
            functionTitle.setText(objectiveName);
            animateScore(scoreProgressView, objectiveScore);
            AddToolbar();
            recyclerView = (RecyclerView) view.findViewById(R.id.dashboard_objectives_key_results_recycler_view);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_objective);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // With the measurement cache off, the layout manager measures items again on each
            // layout pass.
            layoutManager.setMeasurementCacheEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            ((HomeActivity) getActivity()).showDialog();
        }
        // Fields read by the callbacks, such as swipeRefreshLayout, are assigned in the isAdded()
        // block above, so the request starts only after that setup.
        if (type == 2)
            getAllTeamObjectivesWebApi();
        else if (type == 1)
            getAllBeneficiaryObjectivesWebApi();

        return view;
    }

    /**
     * Points the shared activity toolbar at this screen: heading as title, center text hidden, the
     * end drawer locked shut, and a back icon that pops this fragment.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbar().setTitle(Objectives);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Hides the loading dialog and pops the back stack only while attached, so the host activity
     * is present for both calls.
     */
    public void onBackButtonPressed() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void getAllTeamObjectivesWebApi() {
        // The token comes from the host activity's launch intent extras, not from this fragment's
        // arguments; the call is handed to APIHelper.enqueueWithRetry with a count of 3.
        getDashboardTeamObjectives = RestClient.getClient().GetDashboardTeamObjectives(getActivity().getIntent().getExtras().getString("accessToken"), goobId);
        APIHelper.enqueueWithRetry(getDashboardTeamObjectives, 3, new Callback<ArrayList<DashboardObjectiveKeyResult>>() {
            @Override
            public void onResponse(Call<ArrayList<DashboardObjectiveKeyResult>> call, Response<ArrayList<DashboardObjectiveKeyResult>> response) {
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Dashboard Objectives", null);
                    // An empty body shows the no-objectives view and leaves the list as it was; a
                    // non-empty one makes the list visible.
                    if (response.body().size() != 0) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        ArrayList<DashboardObjectiveKeyResult> scores = new ArrayList<>();
                        scores.addAll(response.body());
                        if (scores.size() > 0) {
                            // Entries with a null score are removed before display, e.g. five
                            // results with two null scores show three rows.
                            Iterator<DashboardObjectiveKeyResult> iterator = scores.iterator();
                            while (iterator.hasNext()) {
                                DashboardObjectiveKeyResult keyResult = iterator.next();
                                if (keyResult.getScore() == null)
                                    iterator.remove();
                            }
                        }
                        // A plain load, or a refresh before any adapter exists, builds a new
                        // adapter; only a refresh with an adapter already present clears and
                        // refills it.
                        if (!swipeRefreshLayout.isRefreshing() || allDashboardSubItemsAdapter == null) {
                            dashboardModels = scores;
                            initializeAdapter();
                        } else {
                            updateAdapter(scores);
                        }
                    } else
                        NoObjectivesView.setVisibility(View.VISIBLE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DashboardObjectiveKeyResult>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Mirrors getAllTeamObjectivesWebApi step for step; only the endpoint differs.
     */
    public void getAllBeneficiaryObjectivesWebApi() {
        getDashboardBeneficiaryObjectives = RestClient.getClient().GetDashboardBeneficiaryObjectives(getActivity().getIntent().getExtras().getString("accessToken"), goobId);
        APIHelper.enqueueWithRetry(getDashboardBeneficiaryObjectives, 3, new Callback<ArrayList<DashboardObjectiveKeyResult>>() {
            @Override
            public void onResponse(Call<ArrayList<DashboardObjectiveKeyResult>> call, Response<ArrayList<DashboardObjectiveKeyResult>> response) {
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Dashboard Objectives", null);
                    if (response.body().size() != 0) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        ArrayList<DashboardObjectiveKeyResult> scores = new ArrayList<>();
                        scores.addAll(response.body());
                        if (scores.size() > 0) {
                            Iterator<DashboardObjectiveKeyResult> iterator = scores.iterator();
                            while (iterator.hasNext()) {
                                DashboardObjectiveKeyResult keyResult = iterator.next();
                                if (keyResult.getScore() == null)
                                    iterator.remove();
                            }
                        }
                        if (!swipeRefreshLayout.isRefreshing() || allDashboardSubItemsAdapter == null) {
                            dashboardModels = scores;
                            initializeAdapter();
                        } else {
                            updateAdapter(scores);
                        }
                    } else
                        NoObjectivesView.setVisibility(View.VISIBLE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DashboardObjectiveKeyResult>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Stops any spinner, sets the title again while attached and shows a new adapter over
     * dashboardModels; the literal 1 and the organization id are passed straight to the adapter.
     */
    private void initializeAdapter() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (isAdded())
            ((HomeActivity) getActivity()).getToolbar().setTitle(Objectives);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        allDashboardSubItemsAdapter = new AllDashboardSubItemsAdapter(dashboardModels, 1, organizationId);
        recyclerView.setAdapter(allDashboardSubItemsAdapter);
    }

    /**
     * Reached only while refreshing with an adapter already set, so allDashboardSubItemsAdapter is
     * non-null here.
     */
    private void updateAdapter(ArrayList<DashboardObjectiveKeyResult> scores) {
        allDashboardSubItemsAdapter.clear();
        allDashboardSubItemsAdapter.addAll(scores);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once, but the request below is still started.
        if (NetworkReceiver.getInstance().isOnline() == false) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (type == 2)
            getAllTeamObjectivesWebApi();
        else if (type == 1)
            getAllBeneficiaryObjectivesWebApi();
    }

    /**
     * Colours the ring by score band and animates from 0 to the score over 1000 ms: 0–50 red,
     * 51–70 orange, 71–100 green, e.g. 65 is orange and 71 green. Outside 0–100 only the bar is
     * set red and the text colour is left unchanged.
     */
    private void animateScore(CircleProgressView progressBar, Integer score) {
        if (score != null) {
            if (score >= 0 && score <= 50) {
                progressBar.setTextColor(getActivity().getResources().getColor(R.color.DashboardRed));
                progressBar.setBarColor(getActivity().getResources().getColor(R.color.DashboardRed));
            } else if (score > 50 && score <= 70) {
                progressBar.setTextColor(getActivity().getResources().getColor(R.color.DashboardOrange));
                progressBar.setBarColor(getActivity().getResources().getColor(R.color.DashboardOrange));
            } else if (score > 70 && score <= 100) {
                progressBar.setTextColor(getActivity().getResources().getColor(R.color.DashboardGreen));
                progressBar.setBarColor(getActivity().getResources().getColor(R.color.DashboardGreen));
            } else progressBar.setBarColor(getActivity().getResources().getColor(R.color.DashboardRed));
            progressBar.setValueAnimated(0, score, 1000);
        } else {
            progressBar.setBarColor(getActivity().getResources().getColor(R.color.LightGrey));
        }
    }
}
