/*
 * Shows the key results of one objective. It reads the objective id, organization id, name and
 * score from the fragment arguments, draws the score ring and sets up the host HomeActivity
 * toolbar. It then fetches the list through the REST client, passing a retry count of 3. The
 * response callback drops items whose score is null, then either builds a new adapter or, during a
 * pull-to-refresh with an existing adapter, replaces that adapter's contents. Every callback path
 * hides the host's progress dialog when the fragment is attached and stops the refresh spinner.
 */
package activites;

import adapters.AllDashboardSubItemsAdapter;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

/**
 * The fragment casts its activity to HomeActivity throughout, so it must be hosted by one.
 */
public class DashboardKeyResultsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    View view;
    Bundle argsReceived;
    int objectiveId;
    int organizationId;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * List handed to the adapter when it is first built; it is replaced by the filtered response
     * on each such build.
     */
    ArrayList<DashboardObjectiveKeyResult> dashboardModels = new ArrayList<>();
    private AllDashboardSubItemsAdapter allDashboardSubItemsAdapter;
    /**
     * Localized label used for the toolbar title and the empty-state text; it stays empty when no
     * objective id was passed.
     */
    private String keyResults = "";
    private String objectiveName;

    Integer objectiveScore;
    private TextView objectiveTitle;
    private CircleProgressView scoreProgressView;

    LinearLayout NoObjectivesView;
    private TextView noObjectivesLabelTextView;
    ImageView imageView;
    /**
     * Reassigned on every fetch, so it holds the most recent call only.
     */
    Call<ArrayList<DashboardObjectiveKeyResult>> getDashboardKeyResults;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dash_board_objectives, container, false);
        argsReceived = getArguments();
        // getInt yields 0 for a missing key, so 0 means no objective: no label lookup happens here
        // and no fetch runs below. The arguments bundle must be present.
        if (argsReceived.getInt("objectiveId") != 0) {
            objectiveId = argsReceived.getInt("objectiveId");
            organizationId = argsReceived.getInt("organizationId");
            // getLayoutDirection is only available from API 17, so older devices always get the
            // non-RTL label.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() ==
                        android.util.LayoutDirection.RTL) {
                    keyResults = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().KeyResultsAr);
                } else {
                    keyResults = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().KeyResults);
                }
            } else {
                keyResults = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().KeyResults);
            }

        }
        objectiveName = argsReceived.getString("Name");
        // Score is stored as a Serializable so it can be absent; a null value reaches
        // animateScore, which then greys the ring.
        objectiveScore = (Integer) argsReceived.getSerializable("Score");

        NoObjectivesView = view.findViewById(R.id.no_objectives_view);
        noObjectivesLabelTextView = view.findViewById(R.id.no_objectives_label_text_view);
        // The two strings are joined with no separator between them.
        noObjectivesLabelTextView.setText(String.format("%s%s", getString(R.string.No_), keyResults));
        imageView = view.findViewById(R.id.no_objectives_image_view);
        imageView.setBackgroundResource(R.drawable.empty_keyresults);

        objectiveTitle = view.findViewById(R.id.name_text_view);
        scoreProgressView = view.findViewById(R.id.score_text_view);
        // The list views and refresh listener are assigned only inside this block, so they exist
        // only when the fragment is attached at this point.
        if (isAdded()) {
            objectiveTitle.setText(objectiveName);
            animateScore(scoreProgressView, objectiveScore);
            AddToolbar();
            recyclerView = view.findViewById(R.id.dashboard_objectives_key_results_recycler_view);
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_objective);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // With the cache off, the layout manager remeasures rows on every layout pass instead
            // of reusing cached sizes.
            linearLayoutManager.setMeasurementCacheEnabled(false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            // The dialog is shown only when a fetch will actually start, because only the fetch
            // callbacks hide it.
            if (objectiveId != 0) {
                ((HomeActivity) getActivity()).showDialog();
            }
        }
        if (objectiveId != 0) {
            getAllKeyResultsWebApi();
        }
        return view;
    }

    /**
     * Sets the title, hides the centered toolbar text, keeps the end drawer locked closed and
     * turns the navigation icon into a back arrow that pops this fragment.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbar().setTitle(keyResults);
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
     * Hides the dialog before popping so that a fetch still in flight does not leave it showing;
     * when detached, this does nothing.
     */
    public void onBackButtonPressed() {
        if (this.isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    public void getAllKeyResultsWebApi() {
        // The access token comes from the host activity's launch intent extras, which must contain
        // it.
        getDashboardKeyResults =
                RestClient.getClient().GetDashboardKeyResults(getActivity().getIntent().getExtras().getString("accessToken"), objectiveId);
        APIHelper.enqueueWithRetry(getDashboardKeyResults, 3, new Callback<ArrayList<DashboardObjectiveKeyResult>>() {
            @Override
            public void onResponse(Call<ArrayList<DashboardObjectiveKeyResult>> call, Response<ArrayList<DashboardObjectiveKeyResult>> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Dashboard KeyResults", null);
                    }
                    // An empty body shows the empty-state view and leaves the list area as it was.
                    if (response.body().size() != 0) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        ArrayList<DashboardObjectiveKeyResult> dashboardObjectives = new ArrayList<>();
                        dashboardObjectives.addAll(response.body());
                        if (dashboardObjectives.size() > 0) {
                            // key results without a score are not shown
                            Iterator<DashboardObjectiveKeyResult> kpisModelIterator = dashboardObjectives.iterator();
                            while (kpisModelIterator.hasNext()) {
                                DashboardObjectiveKeyResult dashboardModel = kpisModelIterator.next();
                                if (dashboardModel.getScore() == null) {
                                    kpisModelIterator.remove();
                                }
                            }
                        }
                        // A pull-to-refresh with an existing adapter updates that adapter in
                        // place. A first load, or a refresh before any adapter exists, stores the
                        // list and builds a new adapter.
                        if (swipeRefreshLayout.isRefreshing() && allDashboardSubItemsAdapter != null) {
                            updateAdapter(dashboardObjectives);
                        } else {
                            dashboardModels = dashboardObjectives;
                            initializeAdapter();
                        }
                    } else {
                        NoObjectivesView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    // Stops the spinner after either branch; initializeAdapter and updateAdapter
                    // may already have done so.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // A non-2xx response changes nothing on screen apart from clearing the dialog
                    // and the spinner.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DashboardObjectiveKeyResult>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });


    }

    /**
     * Stops the spinner, restores the toolbar title and makes the list visible before attaching a
     * fresh adapter built from dashboardModels with organizationId.
     */
    private void initializeAdapter() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(keyResults);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        allDashboardSubItemsAdapter = new AllDashboardSubItemsAdapter(dashboardModels, 2, organizationId);
        recyclerView.setAdapter(allDashboardSubItemsAdapter);
    }

    /**
     * Empties the current adapter and refills it from the new list. dashboardModels is not
     * reassigned here.
     */
    private void updateAdapter(ArrayList<DashboardObjectiveKeyResult> dashboardObjectives) {
        allDashboardSubItemsAdapter.clear();
        allDashboardSubItemsAdapter.addAll(dashboardObjectives);
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onRefresh() {

        // When offline, the spinner is stopped at once, but the fetch below is still issued; its
        // failure path also clears the spinner.
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (objectiveId != 0) {
            getAllKeyResultsWebApi();
        }

    }

    /**
     * Colors text and bar by band: 0 to 50 is red, 51 to 70 orange and 71 to 100 green, so 65
     * gives orange. A value outside 0 to 100, for example 120, only sets a red bar and leaves the
     * text color unchanged. Any non-null value is then animated from 0 with a duration argument of
     * 1000.
     */
    private void animateScore(CircleProgressView scoreProgressView, Integer scoreValue) {
        if (scoreValue != null) {
            if (0 <= scoreValue && scoreValue <= 50) {
                scoreProgressView.setTextColor(getActivity().getResources().getColor(R.color.DashboardRed));
                scoreProgressView.setBarColor(getActivity().getResources().getColor(R.color.DashboardRed));
            } else if (50 < scoreValue && scoreValue <= 70) {
                scoreProgressView.setTextColor(getActivity().getResources().getColor(R.color.DashboardOrange));
                scoreProgressView.setBarColor(getActivity().getResources().getColor(R.color.DashboardOrange));
            } else if (70 < scoreValue && scoreValue <= 100) {
                scoreProgressView.setTextColor(getActivity().getResources().getColor(R.color.DashboardGreen));
                scoreProgressView.setBarColor(getActivity().getResources().getColor(R.color.DashboardGreen));
            } else {
                scoreProgressView.setBarColor(getActivity().getResources().getColor(R.color.DashboardRed));
            }
            scoreProgressView.setValueAnimated(0, scoreValue, 1000);

        } else {
            // Without a score, the ring gets a grey bar and no animation.
            scoreProgressView.setBarColor(getActivity().getResources().getColor(R.color.LightGrey));
        }


    }
}
