/*
 * Shows a chain of related items (teams up through their parents, then a beneficiary and an
 * organization) as a vertical list in a RecyclerView, with the topmost item first. onCreateView
 * reads the fragment arguments and picks one source: a team id, a beneficiary id or an
 * organization id each start a web call through APIHelper.enqueueWithRetry, while a serialized
 * Organization or Beneficiary builds the rows locally. Every path appends rows to
 * functionParentsModels starting from the requested item and moving upward, then copies that list
 * into models in reverse order and hands models to the adapter. A swipe refresh re-runs the team
 * call only when a team id was supplied, and then refills the existing adapter in place. Each web
 * callback hides the host HomeActivity's dialog when the fragment is still attached and stops any
 * running refresh spinner.
 */
package activites;

import adapters.AllFunctionParentsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Collections;

import pojo.Beneficiary;
import pojo.FunctionParents;
import pojo.FunctionParentsModel;
import pojo.GetOrganizationalDetailsModel;
import pojo.Organization;
import pojo.President;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.NetworkReceiver;

/**
 * The fragment is its own swipe-refresh listener, so onRefresh below is wired in onCreateView
 * through setOnRefreshListener(this).
 */
public class AllFunctionParentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //region ------------------------------------------------------Declarations-----------------------------------------------------------------------------------

    private ArrayList<FunctionParentsModel> functionParentsModels = new ArrayList<>();
    /**
     * Last team response body; getFunctionParentsWebApi overwrites it on every successful call,
     * including refreshes.
     */
    private FunctionParents functionParents;
    /**
     * Reversed copy of functionParentsModels that is given to the adapter, so the adapter never
     * holds the list that is being built; it is rebuilt on every load.
     */
    private ArrayList<FunctionParentsModel> models;
    private RecyclerView recyclerView;
    private AllFunctionParentsAdapter allFunctionParentsAdapter;
    private LinearLayout noFunctionParentsView;
    private TextView noFunctionParentsTextView;
    /**
     * Nonzero only when the team id argument was set; it selects the team path, marks which team
     * row is the requested one, and is the only case where onRefresh fetches again.
     */
    private int teamId;
    private int beneficiaryId;
    /**
     * Kept so the team call can be referenced later; a new Call is created on each fetch.
     */
    private Call<FunctionParents> getFunctionParents;
    private SwipeRefreshLayout swipeRefreshLayout;
    View view;
    Call<Beneficiary> getBeneficiaryDetailsCall;

    //endregion

    //region ------------------------------------------------------Fragment LifeCycle-----------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_function_parents, container, false);

        //addtoolbar
        if (isAdded())
            AddToolbar();

        //region ------------------------------------------------------Initialize Views-----------------------------------------------------------------------------------
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_function_parents);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_function_parents);
        noFunctionParentsView = (LinearLayout) view.findViewById(R.id.no_function_parents_view);
        noFunctionParentsTextView = (TextView) view.findViewById(R.id.no_parents_label_text_view);
        // Builds the empty-state label by joining two string resources with no separator between
        // them.
        noFunctionParentsTextView.setText(String.format("%s%s", getString(R.string.No_), getString(R.string.parents)));
        swipeRefreshLayout.setOnRefreshListener(this);
        // The three refresh colours come from three different generated R classes, so each
        // resource id must exist in its own package.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);
        // The layout manager needs the activity as its context, so it is only set while the
        // fragment is attached.
        if (isAdded()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        //endregion

        //region --------------------------------------------------Read the Fragment Arguments--------------------------------------------------------
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so 0 means the argument was not supplied;
            // the nested checks give priority in this order: team id, beneficiary id, organization
            // id, serialized Organization, then serialized Beneficiary.
            if (getArguments().getInt(ConstantsUtil.getInstance().teamId) != 0) {
                ((HomeActivity) getActivity()).showDialog();
                // Stored before the call because getFunctionParentsWebApi and the self check in
                // its callback read the field, not a parameter.
                teamId = getArguments().getInt(ConstantsUtil.getInstance().teamId);
                getFunctionParentsWebApi();
            } else {
                if (getArguments().getInt(ConstantsUtil.getInstance().beneficaryId) != 0) {
                    ((HomeActivity) getActivity()).showDialog();
                    beneficiaryId = getArguments().getInt(ConstantsUtil.getInstance().beneficaryId);
                    // The id is passed to the request; the loading dialog shown just above is
                    // hidden in the callback on success, error or failure.
                    getBeneficiaryDetailsWebApi(beneficiaryId);
                } else {
                    if (getArguments().getInt(ConstantsUtil.getInstance().organizationId) != 0) {
                        ((HomeActivity) getActivity()).showDialog();
                        // Only the access token goes to this request; the organization id argument
                        // is used solely to pick this branch.
                        getOrganizationDetailsWebApi();
                    } else {
                        // A serialized Organization needs a President under a separate argument
                        // key; together they yield exactly one row with no network call.
                        if (getArguments().getSerializable(ConstantsUtil.getInstance().organization) != null) {
                            Organization organization = (Organization) getArguments().getSerializable(ConstantsUtil.getInstance().organization);
                            // The president comes from its own argument key and is not taken from
                            // the organization object.
                            President president = (President) getArguments().getSerializable(ConstantsUtil.getInstance().president);
                            FunctionParentsModel functionParents = new FunctionParentsModel();
                            functionParents.setItemName(organization.getOrganizationName());
                            functionParents.setOwnerName(president.getUserFirstName() + " " + president.getUserLastName());
                            functionParents.setProfilePictureUrl(president.getUserProfilePictureUrl());
                            // Row type 0 is used for organization rows throughout this class, 1
                            // for beneficiary rows and 2 for team rows.
                            functionParents.setType(0);
                            // Here the score is set only when it is non-null; the other
                            // organization paths in this class call setScore without this check.
                            if (organization.getOrganizationScore() != null)
                                functionParents.setScore(organization.getOrganizationScore());
                            // The item the screen was opened for is flagged as self, so the
                            // adapter can tell it apart from its parents.
                            functionParents.setSelf(true);
                            functionParents.setLabelGroupId(organization.getLabelGroupId());
                            functionParentsModels.add(functionParents);
                            // Copy then reverse: with a single organization row the order stays
                            // the same, but the beneficiary branch below turns [beneficiary,
                            // organization] into [organization, beneficiary] so the parent is
                            // listed first.
                            models = new ArrayList<>(functionParentsModels);
                            Collections.reverse(models);
                            initializeAdapter();
                        } else {
                            // This branch reads the literal key "Beneficary" rather than a
                            // ConstantsUtil field, so the caller must put the Beneficiary under
                            // that exact string.
                            if (getArguments().getSerializable("Beneficary") != null) {
                                Beneficiary beneficiary = (Beneficiary) getArguments().getSerializable("Beneficary");
                                FunctionParentsModel beneficiaryObject = new FunctionParentsModel();
                                beneficiaryObject.setItemName(beneficiary.getBeneficiaryName());
                                // The owner of a beneficiary row is its VPUser's first and last
                                // name joined with a space.
                                beneficiaryObject.setOwnerName(beneficiary.getVPUser().getUserFirstName() + " " + beneficiary.getVPUser().getUserLastName());
                                beneficiaryObject.setProfilePictureUrl(beneficiary.getBeneficiaryProfilePictureUrl());
                                beneficiaryObject.setType(1);
                                beneficiaryObject.setScore(beneficiary.getBeneficiaryScore());
                                beneficiaryObject.setSelf(true);
                                beneficiaryObject.setLabelGroupId(beneficiary.getLabelGroupId());
                                functionParentsModels.add(beneficiaryObject);
                                // The organization row is optional; without it the list holds only
                                // the beneficiary row.
                                if (beneficiary.getOrganization() != null) {
                                    FunctionParentsModel organizationObject = new FunctionParentsModel();
                                    organizationObject.setItemName(beneficiary.getOrganization().getOrganizationName());
                                    organizationObject.setOwnerName(beneficiary.getOrganization().getPresident().getUserFirstName() + " " + beneficiary.getOrganization().getPresident().getUserLastName());
                                    organizationObject.setProfilePictureUrl(beneficiary.getOrganization().getPresident().getUserProfilePictureUrl());
                                    organizationObject.setType(0);
                                    organizationObject.setScore(beneficiary.getOrganization().getOrganizationScore());
                                    // Only the beneficiary the screen was opened for is self; its
                                    // organization is a parent row.
                                    organizationObject.setSelf(false);
                                    organizationObject.setLabelGroupId(beneficiary.getOrganization().getLabelGroupId());
                                    functionParentsModels.add(organizationObject);
                                }
                                models = new ArrayList<>(functionParentsModels);
                                Collections.reverse(models);
                                initializeAdapter();
                            }
                        }
                    }
                }
            }
        }
        //endregion

        return view;
    }

    //endregion

    //region ---------------------------------------------------Get Beneficiary Details Web Api---------------------------------------------------------------------
    public void getBeneficiaryDetailsWebApi(int beneficiaryId) {
        // The access token is read from the hosting activity's intent extras, so that activity
        // must have been started with it; the Call is kept in a field.
        getBeneficiaryDetailsCall = RestClient.getClient().getBeneficiaryDetails(getActivity().getIntent().getExtras().getString(ConstantsUtil.getInstance().accessToken), beneficiaryId);
        // Requests through APIHelper with 3 as its retry argument; the callback below runs once
        // the helper hands over a response or a failure.
        APIHelper.enqueueWithRetry(getBeneficiaryDetailsCall, 3, new Callback<Beneficiary>() {
            @Override
            public void onResponse(Call<Beneficiary> call, Response<Beneficiary> response) {
                // On success the same two rows are built as in the serialized-Beneficiary branch
                // of onCreateView: the beneficiary as self, then its organization if present.
                if (response.isSuccessful()) {
                    Beneficiary beneficiary = response.body();
                    FunctionParentsModel beneficiaryObject = new FunctionParentsModel();
                    beneficiaryObject.setItemName(beneficiary.getBeneficiaryName());
                    beneficiaryObject.setOwnerName(beneficiary.getVPUser().getUserFirstName() + " " + beneficiary.getVPUser().getUserLastName());
                    beneficiaryObject.setProfilePictureUrl(beneficiary.getBeneficiaryProfilePictureUrl());
                    beneficiaryObject.setType(1);
                    beneficiaryObject.setScore(beneficiary.getBeneficiaryScore());
                    beneficiaryObject.setSelf(true);
                    beneficiaryObject.setLabelGroupId(beneficiary.getLabelGroupId());
                    functionParentsModels.add(beneficiaryObject);
                    if (beneficiary.getOrganization() != null) {
                        FunctionParentsModel organizationObject = new FunctionParentsModel();
                        organizationObject.setItemName(beneficiary.getOrganization().getOrganizationName());
                        organizationObject.setOwnerName(beneficiary.getOrganization().getPresident().getUserFirstName() + " " + beneficiary.getOrganization().getPresident().getUserLastName());
                        organizationObject.setProfilePictureUrl(beneficiary.getOrganization().getPresident().getUserProfilePictureUrl());
                        organizationObject.setType(0);
                        organizationObject.setScore(beneficiary.getOrganization().getOrganizationScore());
                        organizationObject.setLabelGroupId(beneficiary.getOrganization().getLabelGroupId());
                        organizationObject.setSelf(false);
                        functionParentsModels.add(organizationObject);
                    }
                    // Reversed so the organization comes before the beneficiary, e.g.
                    // [beneficiary, organization] becomes [organization, beneficiary].
                    models = new ArrayList<>(functionParentsModels);
                    Collections.reverse(models);
                    // Logs a "View Hierarchy" event through the host activity's analytics tracker,
                    // only while attached.
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Hierarchy", null);

                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // The adapter is refilled in place only when a swipe refresh is running and an
                    // adapter already exists; otherwise a new adapter is created over models.
                    if (swipeRefreshLayout.isRefreshing() && allFunctionParentsAdapter != null) {
                        updateAdapter(models);
                    } else {
                        initializeAdapter();
                    }

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    // Stops the spinner if it is still running; on the initializeAdapter path it
                    // has already been stopped there.
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A non-success response shows the empty-state view and leaves the list as it
                    // was.
                    noFunctionParentsView.setVisibility(View.VISIBLE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<Beneficiary> call, Throwable t) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }
    //endregion

    //region -----------------------------------------------------Get Organization Details WebApi---------------------------------------------------------------------
    public void getOrganizationDetailsWebApi() {
        // The whole request depends on getActivity for the token, so nothing is sent when the
        // fragment is detached, and the dialog shown by onCreateView is then not hidden here.
        if (isAdded()) {
            APIHelper.enqueueWithRetry(RestClient.getClient().getOrganizationalDetails(getActivity().getIntent().getExtras().getString(ConstantsUtil.getInstance().accessToken)),
                    3, new Callback<GetOrganizationalDetailsModel>() {
                        @Override
                        public void onResponse(Call<GetOrganizationalDetailsModel> call, Response<GetOrganizationalDetailsModel> response) {
                            if (response.isSuccessful()) {
                                // The response body carries the organization and its president as
                                // separate objects, and both are read from the same body.
                                Organization organization = response.body().getOrganization();
                                President president = response.body().getPresident();
                                FunctionParentsModel functionParents = new FunctionParentsModel();
                                functionParents.setItemName(organization.getOrganizationName());
                                functionParents.setOwnerName(president.getUserFirstName() + " " + president.getUserLastName());
                                functionParents.setProfilePictureUrl(president.getUserProfilePictureUrl());
                                functionParents.setType(0);
                                functionParents.setScore(organization.getOrganizationScore());
                                functionParents.setLabelGroupId(organization.getLabelGroupId());
                                functionParents.setSelf(true);
                                functionParentsModels.add(functionParents);
                                models = new ArrayList<>(functionParentsModels);
                                Collections.reverse(models);
                                // This path always creates a new adapter, because onRefresh never
                                // calls getOrganizationDetailsWebApi.
                                initializeAdapter();
                                // The dialog is hidden and the view event logged together, only
                                // while attached.
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).hideDialog();
                                    ((HomeActivity) getActivity()).getMixPanelAPI().track("View Hierarchy", null);
                                }
                            } else {
                                // A non-success response only hides the dialog; no empty-state
                                // view is shown on this path.
                                if (isAdded())
                                    ((HomeActivity) getActivity()).hideDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<GetOrganizationalDetailsModel> call, Throwable t) {
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        }
                    });
        }
    }
    //endregion

    //region ------------------------------------------------------Get Function Parent APi------------------------------------------------------------------------------
    private void getFunctionParentsWebApi() {
        // Uses the teamId field, so both onCreateView and onRefresh must set it to a nonzero value
        // before calling.
        getFunctionParents = RestClient.getClient().GetFunctionParents(getActivity().getIntent().getExtras().getString(ConstantsUtil.getInstance().accessToken), teamId);
        APIHelper.enqueueWithRetry(getFunctionParents, 3, new Callback<FunctionParents>() {
            @Override
            public void onResponse(Call<FunctionParents> call, Response<FunctionParents> response) {
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Hierarchy", null);

                    // Cleared first so that a refresh rebuilds the chain instead of appending a
                    // second copy after the first.
                    functionParentsModels.clear();
                    functionParents = response.body();
                    // A successful response with an empty body shows the empty-state view instead
                    // of a list.
                    if (functionParents != null) {
                        // A team with a parent is walked by recursiveAddition, which adds the
                        // beneficiary and organization at the top; a team without a parent gets
                        // its single row here and then the same two extra rows.
                        if (functionParents.getParentTeam() != null)
                            recursiveAddition(functionParents);
                        else {
                            FunctionParentsModel functionParentsModel = new FunctionParentsModel();
                            functionParentsModel.setItemName(functionParents.getTeamName());
                            functionParentsModel.setOwnerName(functionParents.getUser().getUserFirstName().concat(" ").concat(functionParents.getUser().getUserLastName()));
                            functionParentsModel.setProfilePictureUrl(functionParents.getUserProfilePictureUrl());
                            functionParentsModel.setScore(functionParents.getTeamScore());
                            functionParentsModel.setLabelGroupId(functionParents.getLabelGroupId());
                            // Only the row whose team id equals the requested teamId is marked
                            // self; ancestor teams are not.
                            if (functionParents.getTeamId() == teamId)
                                functionParentsModel.setSelf(true);
                            else
                                functionParentsModel.setSelf(false);
                            // Team rows use type 2.
                            functionParentsModel.setType(2);

                            functionParentsModels.add(functionParentsModel);
                            AddBeneficiaryAndOrganization(functionParents);
                        }

                    // Example: requested team C under B under root A, whose beneficiary Be belongs
                    // to organization O, builds [C, B, A, Be, O], which is reversed to [O, Be, A,
                    // B, C] for display.
                    models = new ArrayList<>(functionParentsModels);
                    Collections.reverse(models);

                    // The list container is shown before the adapter is set or refilled.
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if (swipeRefreshLayout.isRefreshing() && allFunctionParentsAdapter != null) {
                        updateAdapter(models);
                    } else {
                        initializeAdapter();
                    }
                    } else
                        noFunctionParentsView.setVisibility(View.VISIBLE);


                // Runs for every successful response, whether or not a body came back.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A non-success response only hides the dialog and stops the spinner, leaving
                    // any earlier list in place.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(Call<FunctionParents> call, Throwable t) {
                // On failure only the spinner and the dialog are cleared; the earlier list stays.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    //endregion

    //region --------------------------------------------------Recursive Addition---------------------------------------------------------------------------
    private void recursiveAddition(FunctionParents functionParents) {
        // Adds one team row, then recurses into the parent team, so the call depth equals the
        // number of teams in the chain; at the root team it appends the beneficiary and
        // organization rows.
        FunctionParentsModel functionParentsModel = new FunctionParentsModel();
        functionParentsModel.setItemName(functionParents.getTeamName());
        functionParentsModel.setOwnerName(functionParents.getUser().getUserFirstName().concat(" ").concat(functionParents.getUser().getUserLastName()));
        functionParentsModel.setProfilePictureUrl(functionParents.getUserProfilePictureUrl());
        functionParentsModel.setScore(functionParents.getTeamScore());
        functionParentsModel.setLabelGroupId(functionParents.getLabelGroupId());
        // As in the callback, self is true only for the team whose id matches the requested
        // teamId.
        if (functionParents.getTeamId() == teamId)
            functionParentsModel.setSelf(true);
        else
            functionParentsModel.setSelf(false);
        functionParentsModel.setType(2);

        functionParentsModels.add(functionParentsModel);
        // Recursion ends at the team whose parent is null, and that root team is the one passed to
        // AddBeneficiaryAndOrganization.
        if (functionParents.getParentTeam() != null)
            recursiveAddition(functionParents.getParentTeam());
        else {
            // Beneficiary and organization rows are looked up only on the root team, never on
            // intermediate teams.
            AddBeneficiaryAndOrganization(functionParents);
        }
    }

    //endregion

    //region -----------------------------------------------------Add Beneficiary and Organization---------------------------------------------------------------------
    private void AddBeneficiaryAndOrganization(FunctionParents functionParents) {
        // Adds nothing when the team has no beneficiary; the organization row needs both a
        // beneficiary and that beneficiary's organization.
        if (functionParents.getBeneficiary() != null) {
            FunctionParentsModel functionParentsModel = new FunctionParentsModel();
            functionParentsModel.setItemName(functionParents.getBeneficiary().getBeneficiaryName());
            functionParentsModel.setOwnerName(functionParents.getBeneficiary().getVPUser().getUserFirstName() + " " + functionParents.getBeneficiary().getVPUser().getUserLastName());
            functionParentsModel.setProfilePictureUrl(functionParents.getBeneficiary().getBeneficiaryProfilePictureUrl());
            functionParentsModel.setType(1);
            functionParentsModel.setScore(functionParents.getBeneficiary().getBeneficiaryScore());
            // On the team path neither the beneficiary nor the organization is the requested item,
            // so both are marked not self.
            functionParentsModel.setSelf(false);
            // Both extra rows take the label group id of the team passed in, not one from the
            // beneficiary or the organization objects.
            functionParentsModel.setLabelGroupId(functionParents.getLabelGroupId());
            functionParentsModels.add(functionParentsModel);

            if (functionParents.getBeneficiary().getOrganization() != null) {
                FunctionParentsModel organizationModel = new FunctionParentsModel();
                organizationModel.setItemName(functionParents.getBeneficiary().getOrganization().getOrganizationName());
                organizationModel.setOwnerName(functionParents.getBeneficiary().getOrganization().getPresident().getUserFirstName() + " " + functionParents.getBeneficiary().getOrganization().getPresident().getUserLastName());
                organizationModel.setProfilePictureUrl(functionParents.getBeneficiary().getOrganization().getPresident().getUserProfilePictureUrl());
                organizationModel.setType(0);
                organizationModel.setLabelGroupId(functionParents.getLabelGroupId());
                organizationModel.setScore(functionParents.getBeneficiary().getOrganization().getOrganizationScore());
                organizationModel.setSelf(false);
                functionParentsModels.add(organizationModel);
            }
        }
    }
    //endregion

    //region -------------------------------------------------------------Initialize Adapter--------------------------------------------------------------------------
    private void initializeAdapter() {
        // Stops any spinner, shows the list and replaces the adapter with a new one over the
        // current models list.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // The adapter gets the models field, which was built as a fresh reversed copy just before
        // this call.
        allFunctionParentsAdapter = new AllFunctionParentsAdapter(models);
        recyclerView.setAdapter(allFunctionParentsAdapter);
    }

    /**
     * Reuses the existing adapter by calling its clear and then addAll with the new list; the
     * parameter shadows the models field, and callers pass that same field.
     */
    private void updateAdapter(ArrayList<FunctionParentsModel> models) {
        allFunctionParentsAdapter.clear();
        allFunctionParentsAdapter.addAll(models);
        // Stops the spinner here as well; callers also check isRefreshing afterwards.
        swipeRefreshLayout.setRefreshing(false);

    }
    //endregion

    //region ------------------------------------------------------------Swipe Refresh------------------------------------------------------------------------------------------
    @Override
    public void onRefresh() {
        // With no connection the spinner is stopped right away; the teamId check below still runs
        // after this.
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Only the team path can be refreshed; for the other sources the spinner is simply
        // stopped.
        if (teamId != 0)
            getFunctionParentsWebApi();
        else
            swipeRefreshLayout.setRefreshing(false);
    }
    //endregion

    //region ---------------------------------------------------------Add Toolbar-----------------------------------------------------------------------------------------------
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        (((HomeActivity) getActivity()).getToolbarRightImageView()).setImageDrawable(null);
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.hierarchy));
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon set on the toolbar navigates back through the same method as the
                // back button.
                onBackButtonPressed();
            }
        });
    }
    //endregion

    //region -------------------------------------------------------------OnBack Button Pressed---------------------------------------------------------------------------------------
    public void onBackButtonPressed() {
        // Pops the back stack only while online, attached and with at least one entry on the
        // stack, then removes the close icon and resets the right toolbar image that AddToolbar
        // cleared.
        if (NetworkReceiver.getInstance().isOnline() && isAdded())
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
    }
    //endregion

    @Override
    public void onDestroyView() {
        // Clears the toolbar title that AddToolbar set to the hierarchy string when this
        // fragment's view is destroyed.
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
    }
}
