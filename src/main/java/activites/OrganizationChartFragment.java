/*
 * Shows a paged list of beneficiary groups fetched from the server, with totals for open, executed
 * and completed projects, a group-by selector, a filter screen link, search, notifications and an
 * add-customer action. Shared static state in filtrationModel holds the group-by code, filter
 * flags, page number and page size, and it is the request body for every chart call. onCreateView
 * wires the views and either reloads page 0 or rebuilds the adapter from the cached list.
 * onActivityCreated attaches pagination, which calls getOrganizationChartV3WebApi with later page
 * numbers. Each response either starts a new list and adapter or appends to the current one.
 */
package activites;

import activites.beneficiary.AddBeneficiaryFragment;

import adapters.OrganizationChartAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pojo.AllowedAction;
import pojo.BeneficiaryOrgChart;
import pojo.CurrencyDAO;
import pojo.CustomTypefaceSpan;
import pojo.GetOrganizationalDetailsModel;
import pojo.OrgFiltration;
import pojo.OrganizationChartBeneficiaryOrTeamItem;
import pojo.OrganizationChartModel;
import pojo.TeamOrgChart;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;
import utils.ToolBarHelper;

public class OrganizationChartFragment extends Fragment implements MenuItemCompat.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent to the server as the page size, and also used as the last-page threshold: a page with
     * fewer than 10 items ends paging.
     */
    private final int PAGE_SIZE = 10;
    public SearchView searchView;
    Activity parentActivity;
    RecyclerView OrganizationChartRecyclerView;
    RelativeLayout groupLayout, filtrationLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    CustomTextView noRecordsView, opendProjects, completedProjects, executedProjects, groupByValue, groupByLable, filterValue, filterLable;
    LinearLayoutManager linearLayoutManager;
    Handler mHandler;
    /**
     * Stay null until the first successful chart response fills them, and are passed into each new
     * adapter.
     */
    String beneficiariesLabel = null, beneficiaryLabel = null;
    String functionsLable, functionLable;
    /**
     * Holds the items gathered across pages. Null means the next response starts a fresh list and
     * a fresh adapter. Page 0 requests reset it to null.
     */
    ArrayList<BeneficiaryOrgChart> benefeciaries;
    /**
     * Static, so one adapter is shared by all instances of this fragment. It is replaced whenever
     * a first page arrives.
     */
    static OrganizationChartAdapter adapterChart;
    View view;
    private String objectivesLabel;
    private String objectiveLabel;
    private String tacticsLabel;
    private String tacticLabel;
    private String vpLabel;
    private String teamsLabel;
    private ProgressBar progressbarLoadMore;
    /**
     * The group-by codes serve both as popup menu item ids and as the value stored in
     * filtrationModel. A stored 0 means unset and is turned into FILTER_BY_STATE.
     */
    public static final int FILTER_BY_CUSTOMER = 1;
    public static final int FILTER_BY_PM = 2;
    public static final int FILTER_BY_MONTH = 3;
    public static final int FILTER_BY_QUARTS = 4;
    public static final int FILTER_BY_YEARS = 5;
    public static final int FILTER_BY_TERRITORIES = 6;
    public static final int FILTER_BY_STATE = 7;
    public static boolean isFilterApplied = false;
    int groupedById = 1;
    /**
     * The latest chart request is kept so onDestroyView can cancel it.
     */
    Call<OrganizationChartModel> getOrganizationSortedChart = null;
    int Level = 0;
    private boolean canAddCustomer = false;
    public static CustomTextView notificationsCountTextView;
    /**
     * Static, so the group-by choice, filter counts and isFilterApplied survive while this
     * fragment is recreated or the filter screen is on top.
     */
    public static OrgFiltration filtrationModel = new OrgFiltration();
    /**
     * Stays -1 until a chart response supplies the label group id. It is sent with the
     * add-customer bundle and passed to the adapter.
     */
    public static int LabelGroupId = -1;
    MenuItem searchItem;
    MenuItem addCustomerItem;
    /**
     * Tracks paging state: the loading flag, the last-page flag and the page number. It starts at
     * page 0 with PAGE_SIZE items per page.
     */
    RecycleViewPagination recycleViewPagination = new RecycleViewPagination(PAGE_SIZE, 0);


    public OrganizationChartFragment() {

    }

    /**
     * Takes no arguments, since all input comes from static state and the host intent.
     */
    public static OrganizationChartFragment newInstance() {
        return new OrganizationChartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Host-dependent setup only runs while the fragment is attached, but the view lookups
        // further down use view, which is inflated only inside this block.
        if (isAdded()) {
            ToolBarHelper.setUpToolbarColor(((HomeActivity) getActivity()), true);
            ((HomeActivity) getActivity()).hideDialog();
            view = inflater.inflate(R.layout.fragment_organization_chart, container, false);
            noRecordsView = (CustomTextView) view.findViewById(R.id.tv_no_records);
            progressbarLoadMore = (ProgressBar) view.findViewById(R.id.progressbarLoadMore);
            mHandler = new Handler();
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle("Projects");
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
            setHasOptionsMenu(true);
        }
        // parentActivity is only set by onAttach(Activity) and cleared in onDetach.
        if (parentActivity != null) {
            ((HomeActivity) parentActivity).SetUpToolbarToggle();
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        }
        opendProjects = (CustomTextView) view.findViewById(R.id.tv_opened_projects);
        executedProjects = (CustomTextView) view.findViewById(R.id.tv_executed_projects);
        completedProjects = (CustomTextView) view.findViewById(R.id.tv_completed_projects);
        groupByValue = (CustomTextView) view.findViewById(R.id.tv_group_by_value);
        groupByLable = (CustomTextView) view.findViewById(R.id.tv_groupby_label);
        filterValue = (CustomTextView) view.findViewById(R.id.tv_filter_count);
        filterLable = (CustomTextView) view.findViewById(R.id.tv_filter_lable);
        groupLayout = (RelativeLayout) view.findViewById(R.id.relative_groupby_layout);
        filtrationLayout = (RelativeLayout) view.findViewById(R.id.relative_filtration_layout);

        filterLable.setBoldFont(getActivity());
        filterValue.setBoldFont(getActivity());
        groupByLable.setBoldFont(getActivity());
        groupByValue.setBoldFont(getActivity());
        // With no group-by chosen yet, the default is State both on screen and in the request
        // model.
        if (filtrationModel.getGroupBy() == 0)
        {
            groupByValue.setText("State");
            filtrationModel.setGroupBy(FILTER_BY_STATE);
        }
        // Shows how many filters the filter screen has set in the shared model.
        filterValue.setText(filtrationModel.getFormatedFiltersCount());
        // Rewrites groupByValue from the model code and sets the toolbar subtitle, so it must run
        // after the default above is stored.
        setupGroupByDefaultLable();
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored on the row's icon rather than the whole row.
                ImageView anchor = (ImageView) view.findViewById(R.id.iv_group_by);
                showPopup(anchor);
            }
        });
        // The filter screen goes on the back stack, so coming back re-runs onCreateView and the
        // load decision below.
        filtrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new OrganizationFilterationFragment(), null);
            }
        });
        OrganizationChartRecyclerView = (RecyclerView) view.findViewById(R.id.organization_chart_recycler_view);
        // The layout manager uses the host activity as its context.
        linearLayoutManager = new LinearLayoutManager(parentActivity);
        OrganizationChartRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_organization_chart);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary,
                com.daprlabs.cardstack.R.color.colorPrimaryDark);
        // Page 0 is reloaded when the host flags the chart as updated or a filter was just
        // applied. A surviving list is shown again without a request when the view is recreated. A
        // first request is made when there is no list yet.
        if (HomeActivity.isOrgChartUpdated && !filtrationModel.isFilterApplied) {
            try {
                getOrganizationChartV3WebApi(0);
            } catch (Exception e) {
            }
        } else if (filtrationModel.isFilterApplied) {
            try {
                getOrganizationChartV3WebApi(0);
            } catch (Exception e) {
            }
        } else if (null != benefeciaries) {
            setupOrganizationChartAdapterData();
        } else {
            getOrganizationChartV3WebApi(0);
        }
        // Both flags are cleared after use, so the next view recreation reuses the cached list
        // unless something sets them again.
        HomeActivity.isOrgChartUpdated = false;
        filtrationModel.isFilterApplied = false;
        // Organization details and the default currency are fetched again on every view creation.
        // Both run on their own and do not touch the list.
        getOrganizationDetailsWebApi();
        getCurrencyAPIWebApi();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps the stored group-by code to its display text, then sets the toolbar title and a
     * subtitle of the "by" string plus that text. For example, code 7 gives "State". An unknown
     * code leaves groupByValue unchanged.
     */
    private void setupGroupByDefaultLable()
    {
        switch (filtrationModel.getGroupBy()) {
            case FILTER_BY_CUSTOMER:
                groupByValue.setText("Customers");
                break;
            case FILTER_BY_PM:
                groupByValue.setText("Project Managers");
                break;
            case FILTER_BY_MONTH:
                groupByValue.setText(capitalizeString(getString(R.string.months)));
                break;
            case FILTER_BY_QUARTS:
                groupByValue.setText("Quarters");
                break;
            case FILTER_BY_YEARS:
                groupByValue.setText(capitalizeString(getString(R.string.years)));
                break;
            case FILTER_BY_STATE:
                groupByValue.setText(capitalizeString("State"));
                break;
            case FILTER_BY_TERRITORIES:
                groupByValue.setText(capitalizeString("Territories"));
                break;
        }

        ((HomeActivity) getActivity()).getToolbar().setTitle("Projects");

        ((HomeActivity) getActivity()).getToolbar().setSubtitle(getString(R.string.by) +" "+ groupByValue.getText());
    }

    /**
     * Shows the add menu item if any allowed action has id 3 and hides it otherwise, so an empty
     * list hides it. A null list throws in the for-each. addCustomerItem is set only in
     * onCreateOptionsMenu, so the menu must exist before a chart response arrives.
     */
    private void checkAllowedAction(ArrayList<AllowedAction> allowedActions) {
        canAddCustomer = false;
        for (AllowedAction allowedAction : allowedActions) {
            if (allowedAction.getActionID() == 3) {
                canAddCustomer = true;
            }
        }
        if (canAddCustomer) {
            addCustomerItem.setVisible(true);
        } else {
            addCustomerItem.setVisible(false);
        }
    }

    /**
     * Reads the access token from the host intent extras. A successful response replaces the
     * app-wide default currency. Error responses and failures leave the previous value in place.
     */
    private void getCurrencyAPIWebApi() {
        Call<CurrencyDAO> call = RestClient.getClient()
                .GetDefaultCurrency(parentActivity.getIntent().getExtras().getString("accessToken"));
        call.enqueue(new Callback<CurrencyDAO>() {
            @Override
            public void onResponse(Call<CurrencyDAO> call, Response<CurrencyDAO> response) {

                if (response.isSuccessful()) {
                    ConstantsUtil.defaultCurrency = response.body();
                }
            }

            @Override
            public void onFailure(Call<CurrencyDAO> call, Throwable t) {

            }
        });

    }

    /**
     * Fetches one page of the chart for the current filtrationModel. Page 0 starts over, and later
     * pages append. The callback updates the totals, the labels and the list.
     */
    public void getOrganizationChartV3WebApi(final int pageNumber) {
        // Same default as onCreateView, because this can be called from refresh or pagination
        // before any group-by is set.
        if(filtrationModel.getGroupBy() == 0)
            filtrationModel.setGroupBy(FILTER_BY_STATE);
        // Page 0 discards the gathered list so the response builds a new adapter. The blocking
        // dialog is skipped when the swipe spinner is already showing progress.
        if (pageNumber == 0) {
            benefeciaries = null;
            if (isAdded() && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();
            recycleViewPagination.resetState();
        }
        // Marks a request as in flight before it is sent. The callbacks clear this on success,
        // error or failure.
        recycleViewPagination.setLoading(true);
        // The page number and size are written into the shared model, which itself is the request
        // body.
        filtrationModel.setPageNum(pageNumber);
        filtrationModel.setPageSize(PAGE_SIZE);
        getOrganizationSortedChart =
                RestClient.getClient().getOrganizationSortedChartV3(parentActivity.getIntent().getExtras().getString("accessToken"), filtrationModel);
        // The call is handed to APIHelper with a retry count of 3. Only the final outcome reaches
        // this callback.
        APIHelper.enqueueWithRetry(getOrganizationSortedChart, 3, new Callback<OrganizationChartModel>() {
            @Override
            public void onResponse(Call<OrganizationChartModel> call, Response<OrganizationChartModel> response) {
                ((HomeActivity) getActivity()).getToolbar().setTitle("Projects");
                // Spinner and footer cleanup runs before the success check, so it happens for
                // error responses too.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                recycleViewPagination.setLoading(false);
                if (progressbarLoadMore.getVisibility() == View.VISIBLE) {
                    progressbarLoadMore.setVisibility(View.GONE);
                }
                if (response.isSuccessful()) {
                    checkAllowedAction(response.body().getParentOrganizationAllowedActions());
                    LabelGroupId = response.body().getLabelGroupId();
                    checkAllowedAction(response.body().getParentOrganizationAllowedActions());
                    // -1 from the server means no value and is shown as "--". Any other total is
                    // formatted through FormatsUtil with an "AED" suffix.
                    if (response.body().getTotalCompleted() != -1)
                        completedProjects.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(new BigDecimal(response.body().getTotalCompleted())), "AED"));
                    else
                        completedProjects.setText("--");
                    if (response.body().getTotalOpen() != -1)
                        opendProjects.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(new BigDecimal(response.body().getTotalOpen())), "AED"));
                    else
                        opendProjects.setText("--");
                    if (response.body().getTotalExecuted() != -1)
                        executedProjects.setText(String.format("%s %s", FormatsUtil.getInstance().getFormatedValue(new BigDecimal(response.body().getTotalExecuted())), "AED"));
                    else
                        executedProjects.setText("--");
                    HomeActivity.isOrgChartUpdated = false;
                    // Any exception while setting labels only hides the dialog. The list update
                    // below still runs.
                    try {
                        if (isAdded()) {
                            // Layout direction is only read on API 17 and above. On older versions
                            // the non-RTL constants are always used.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // For a right-to-left configuration, the labels, the organization
                                // title and the nav menu title come from the Ar-suffixed constant
                                // sets for this label group.
                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    LabelGroupId = response.body().getLabelGroupId();
                                    ((HomeActivity) getActivity()).setOrganizationTitle(((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().OrganizationAr));
                                    ((HomeActivity) getActivity()).getNavigationViewLeft().getMenu().findItem(R.id.nav_company).setTitle(((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId().intValue(), ConstantsUtil.getInstance().FunctionsAr));
                                    // The menu item title was just replaced, so the custom font
                                    // span is applied again to the new text.
                                    applyFontToMenuItem(((HomeActivity) getActivity()).getNavigationViewLeft().getMenu().findItem(R.id.nav_company));
                                    beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiariesAr);
                                    beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr);
                                    functionLable = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                                    functionsLable = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                                    vpLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().VPAr);
                                    ((HomeActivity) getActivity()).setOrganizationId(response.body().getLabelGroupId());
                                } else {
                                    LabelGroupId = response.body().getLabelGroupId();
                                    vpLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().VP);
                                    ((HomeActivity) getActivity()).setOrganizationTitle(((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Organization));
                                    ((HomeActivity) getActivity()).getNavigationViewLeft().getMenu().findItem(R.id.nav_company).setTitle(((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId().intValue(), ConstantsUtil.getInstance().Functions));
                                    applyFontToMenuItem(((HomeActivity) getActivity()).getNavigationViewLeft().getMenu().findItem(R.id.nav_company));
                                    beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                    beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                    functionLable = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                    functionsLable = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                    ((HomeActivity) getActivity()).setOrganizationId(response.body().getLabelGroupId());
                                }
                            } else {
                                LabelGroupId = response.body().getLabelGroupId();
                                ((HomeActivity) getActivity()).setOrganizationTitle(((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Organization));
                                ((HomeActivity) getActivity()).getNavigationViewLeft().getMenu().findItem(R.id.nav_company).setTitle(((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId().intValue(), ConstantsUtil.getInstance().Functions));
                                applyFontToMenuItem(((HomeActivity) getActivity()).getNavigationViewLeft().getMenu().findItem(R.id.nav_company));
                                vpLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().VP);
                                beneficiariesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiaries);
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary);
                                functionLable = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                functionsLable = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                                ((HomeActivity) getActivity()).setOrganizationId(response.body().getLabelGroupId());
                            }
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Organization Chart", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        ((HomeActivity) getActivity()).getToolbar().setTitle(functionsLable);
                    } catch (Exception e) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    // The first page takes the response list as the backing list and builds a new
                    // adapter. Later pages append to it and notify the shared adapter.
                    if (benefeciaries == null) {
                        benefeciaries = (ArrayList<BeneficiaryOrgChart>) response.body().getBeneficiaries();
                        setupOrganizationChartAdapterData();
                    } else {
                        benefeciaries.addAll(response.body().getBeneficiaries());
                        adapterChart.notifyDataSetChanged();
                    }
                    // The empty message depends on the total gathered so far, not on this page
                    // alone.
                    if (benefeciaries.size() == 0) {
                        noRecordsView.setVisibility(View.VISIBLE);
                    } else {
                        noRecordsView.setVisibility(View.GONE);
                    }
                    // For example, page sizes 10, 10 and 4 end paging on the third page. If the
                    // last page holds exactly 10, one more request that returns 0 items ends it.
                    if (response.body().getBeneficiaries().size() < PAGE_SIZE) {
                        recycleViewPagination.setLastPage(true);
                    }
                } else {
                    // On an error response the list is left as it was and the no-records view is
                    // shown.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    noRecordsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<OrganizationChartModel> call, Throwable t) {
                recycleViewPagination.setLoading(false);
                if (progressbarLoadMore != null) {
                    progressbarLoadMore.setVisibility(View.GONE);
                }
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                noRecordsView.setVisibility(View.VISIBLE);
                // swipeRefreshLayout is nulled in onDestroyView, so a null here means the view is
                // gone, and the recycler's adapter is detached.
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                } else {
                    OrganizationChartRecyclerView.setAdapter(null);
                }
            }
        });
    }


    /**
     * Picks a font asset by layout direction: the Arabic asset for RTL on API 17 and above, the
     * other asset in all other cases. It then spans that font over the whole title. An empty title
     * gets a zero-length span.
     */
    public void applyFontToMenuItem(MenuItem mi) {
        Typeface font = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoKufiArabic-Regular.ttf");
            } else {
                font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
            }
        } else {
            font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
        }
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }


    /**
     * Builds the adapter from the current labels, label group id and list. It is only attached to
     * the recycler while the fragment has a host and a view, otherwise it just waits in the static
     * field.
     */
    private void setupOrganizationChartAdapterData() {
        adapterChart = new OrganizationChartAdapter(beneficiariesLabel, beneficiaryLabel, functionLable, functionsLable, vpLabel, LabelGroupId, benefeciaries);
        adapterChart.setFilterModel(filtrationModel);
        if ((parentActivity != null) && (OrganizationChartRecyclerView != null)) {
            OrganizationChartRecyclerView.setAdapter(adapterChart);
        }

    }

    private void updateOrganizationChartAdapterData(OrganizationChartModel organizationChartModel) {
        adapterChart.setFilterModel(filtrationModel);
        adapterChart.addItems((ArrayList<BeneficiaryOrgChart>) organizationChartModel.getBeneficiaries());
        swipeRefreshLayout.setRefreshing(false);
    }

    private void recursiveAddition(List<TeamOrgChart> childTeamsList, OrganizationChartBeneficiaryOrTeamItem currentTeam, List<OrganizationChartBeneficiaryOrTeamItem> listOfAllTeamsAndBeneficiaries, String whoToNot) {
        childTeamsList = childTeamsList == null ? null : childTeamsList;
        if (null != childTeamsList && !childTeamsList.isEmpty()) {
            ++Level;
            for (int i = 0; i < childTeamsList.size(); i++) {
                OrganizationChartBeneficiaryOrTeamItem newTeamOrBeneficiary = new OrganizationChartBeneficiaryOrTeamItem(childTeamsList.get(i).getId(), childTeamsList.get(i).getName(), false, Level);
                listOfAllTeamsAndBeneficiaries.add(newTeamOrBeneficiary);
                currentTeam.addChild(newTeamOrBeneficiary);
                recursiveAddition(childTeamsList.get(i).getChildTeamsList(), newTeamOrBeneficiary, listOfAllTeamsAndBeneficiaries, whoToNot);
            }
            --Level;
        }
    }

    /**
     * Keeps the host for the inflater, layout manager and access-token lookups. onDetach clears
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * Pagination is attached here because the recycler exists only after onCreateView. Page 0
     * reloads with the blocking dialog, and later pages show the footer spinner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recycleViewPagination.attachPagination(OrganizationChartRecyclerView, PAGE_SIZE, new RecycleViewPagination.PaginationListener() {
            @Override
            public void onLoad(int pageNumber) {
                if (pageNumber == 0) {
                    ((HomeActivity) getActivity()).showDialog();
                    benefeciaries = null;
                    getOrganizationChartV3WebApi(0);
                } else {
                    progressbarLoadMore.setVisibility(View.VISIBLE);
                    getOrganizationChartV3WebApi(pageNumber);
                }
            }

        });
    }

    /**
     * The add action opens the add-customer screen, and the event is still passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            addCustomer();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the current labels and LabelGroupId to the add screen, and resets the shared rollup
     * models before opening it. The screen replaces the fragment container with custom animations
     * on the back stack, so Back recreates this view and shows the cached list.
     */
    private void addCustomer() {
        Bundle bundle = new Bundle();
        bundle.putString("beneficiaryLabel", beneficiaryLabel);
        bundle.putString("functionsLabel", teamsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectivesLabel);
        bundle.putString("tacticLabel", tacticLabel);
        bundle.putString("tacticsLabel", tacticsLabel);
        bundle.putString("VPLabel", vpLabel);
        bundle.putString("beneficiaryLabel", beneficiaryLabel);
        bundle.putInt("id", LabelGroupId);
        RollUpTypeListFragment.rollupModels = null;

        Fragment addBeneficiaryFragment = AddBeneficiaryFragment.newInstance();
        addBeneficiaryFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().
                beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter,
                R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, addBeneficiaryFragment, "AddBeneficiary").addToBackStack(null).commit();
    }

    /**
     * Inflated through the host's inflater. The search and add items are cached for
     * checkAllowedAction and the search handler.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu2, MenuInflater menuInflater) {
        parentActivity.getMenuInflater().inflate(R.menu.menu_organization_chart, menu2);
        searchItem = menu2.findItem(R.id.action_search);
        addCustomerItem = menu2.findItem(R.id.action_add);
        FrameLayout rootView = (FrameLayout) menu2.findItem(R.id.action_notification).getActionView();
        // Tapping the notification action opens the drawer on the END side.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).getDrawer().openDrawer(GravityCompat.END);
            }
        });
        notificationsCountTextView = (CustomTextView) rootView.findViewById(R.id.expectations_badge_count_text_view);
        // The badge is hidden when the count is -1 or 0 and shows the number otherwise.
        if (HomeActivity.notificationsCount == -1 || HomeActivity.notificationsCount == 0) {
            notificationsCountTextView.setVisibility(View.GONE);
        } else {
            notificationsCountTextView.setVisibility(View.VISIBLE);
            notificationsCountTextView.setText(HomeActivity.notificationsCount + "");
        }
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Tapping search does not search in place. It stops any refresh, opens the item selection
        // screen, and collapses the search view back to its icon.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded())
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new OrganizationItemSelectionFragment(), null);
                searchView.setIconified(true);
            }
        });
    }

    /**
     * Builds the popup from two parallel arrays, index for index, so each title's item id is its
     * FILTER code and the click switch matches it. For example, index 0 adds "Territories" with id
     * 6.
     */
    private Menu generateGroupByMenu(Menu mMenu)
    {
        String title[] = new String[]{"Territories", "State", "Customers", "Project Managers", capitalizeString(getString(R.string.months)), "Quarters", capitalizeString(getString(R.string.years))};
        int id[] = new int[]{FILTER_BY_TERRITORIES, FILTER_BY_STATE, FILTER_BY_CUSTOMER, FILTER_BY_PM, FILTER_BY_MONTH, FILTER_BY_QUARTS,  FILTER_BY_YEARS};
        int ref = 0;
        for (int i = 0; i < title.length; i++) {
            String titleItem = title[i];
            mMenu.add(Menu.NONE, id[ref], Menu.NONE, titleItem);
            ref++;
        }
        return mMenu;
    }

    /**
     * Upper-cases only the first character, so "quarters" becomes "Quarters". An empty string
     * throws from substring.
     */
    private String capitalizeString(String string)
    {
        return (string.substring(0, 1).toUpperCase() + string.substring(1));
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        return false;
    }

    /**
     * Tells pagination the view is gone if a request is in flight. It then clears the subtitle,
     * drops the swipe layout reference so callbacks skip it, and cancels the pending chart call.
     */
    @Override
    public void onDestroyView() {

        if (null != recycleViewPagination && recycleViewPagination.isLoading())
            recycleViewPagination.setParentViewDestroyed(true);
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout = null;
        }
        if (null != getOrganizationSortedChart) {
            getOrganizationSortedChart.cancel();
        }
        System.out.println("On Destroy");

        super.onDestroyView();
    }

    /**
     * Forces onCreateOptionsMenu to run again, so the badge count and menu items are refreshed on
     * each resume.
     */
    @Override
    public void onResume() {
        getActivity().invalidateOptionsMenu();
        super.onResume();
    }

    /**
     * Offline stops the spinner at once, but the request is still sent and ends in onFailure.
     * Exceptions from starting it are ignored.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        try {
            getOrganizationChartV3WebApi(0);
        } catch (Exception e) {
        }
    }
    /**
     * Fills a popup with the group-by items, using the host's font on each. The click listener is
     * set after show, which still precedes any user tap.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        Menu menu = popup.getMenu();
        generateGroupByMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ((HomeActivity) getActivity()).applyFontToMenuItem(item);
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each case stores the new code, updates the label and reloads from page 0. The
                // two calls run in either order, and the label is set synchronously before any
                // response arrives. An unknown id is not handled and returns false.
                switch (item.getItemId()) {

                    case FILTER_BY_CUSTOMER:
                        filtrationModel.setGroupBy(FILTER_BY_CUSTOMER);
                        setupGroupByDefaultLable();
                        getOrganizationChartV3WebApi(0);
                        return true;

                    case FILTER_BY_PM:
                        filtrationModel.setGroupBy(FILTER_BY_PM);
                        setupGroupByDefaultLable();
                        getOrganizationChartV3WebApi(0);
                        return true;

                    case FILTER_BY_YEARS:
                        filtrationModel.setGroupBy(FILTER_BY_YEARS);
                        getOrganizationChartV3WebApi(0);
                        setupGroupByDefaultLable();
                        return true;

                    case FILTER_BY_MONTH:
                        filtrationModel.setGroupBy(FILTER_BY_MONTH);
                        setupGroupByDefaultLable();
                        getOrganizationChartV3WebApi(0);
                        return true;

                    case FILTER_BY_STATE:
                        filtrationModel.setGroupBy(FILTER_BY_STATE);
                        getOrganizationChartV3WebApi(0);
                        setupGroupByDefaultLable();
                        return true;

                    case FILTER_BY_QUARTS:
                        filtrationModel.setGroupBy(FILTER_BY_QUARTS);
                        setupGroupByDefaultLable();
                        getOrganizationChartV3WebApi(0);
                        return true;

                    case FILTER_BY_TERRITORIES:
                        filtrationModel.setGroupBy(FILTER_BY_TERRITORIES);
                        getOrganizationChartV3WebApi(0);
                        setupGroupByDefaultLable();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Fetches organization details with a retry count of 3. It sets the app-wide IsEMP flag only
     * when both the body and its organization are present. Failures change nothing.
     */
    public void getOrganizationDetailsWebApi() {

        APIHelper.enqueueWithRetry(
                RestClient.getClient()
                        .getOrganizationalDetails(getActivity().getIntent().getExtras().getString("accessToken")),
                3,
                new Callback<GetOrganizationalDetailsModel>() {
                    @Override
                    public void onResponse(Call<GetOrganizationalDetailsModel> call,
                                           Response<GetOrganizationalDetailsModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getOrganization() != null) {
                                ConstantsUtil.IsEMP = response.body().getOrganization().isEPMIntegrated();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetOrganizationalDetailsModel> call, Throwable t) {
                    }
                });
    }
}
