/*
 * Shows the additional field values of one entity in a pull-to-refresh list, and lets users with
 * write permission open a screen to add a field. The fragment's arguments supply a type label and
 * an id. onCreateView stores them, sets up the list and the host toolbar, and loads data only when
 * online. initializeData shows a progress dialog and calls getEditForAllWebApi, which maps the
 * label to a numeric type, requests the fields, sets the add and edit flags from the allowed
 * actions, and fills or refreshes the adapter. The host activity is cast to HomeActivity for the
 * toolbar, the dialogs and navigation.
 */
package activites;

import adapters.AllAdditionalFieldsAdapter;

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

import pojo.AllowedAction;
import pojo.FieldValueGetAllForEditViewModel;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.NetworkReceiver;

public class AllAdditionalFieldsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView additionalFieldsRecyclerView;
    AllAdditionalFieldsAdapter adapter;
    LinearLayout addNewAdditionalFieldView;
    /**
     * entityId stays 0 unless the type argument matches a known label. entityTypeInt is set only
     * in getEditForAllWebApi on the online path, and the add button sends whatever value it last
     * held.
     */
    int entityId = 0,entityTypeInt;
    String entityType;
    /**
     * Both flags start false and are set true together when the server lists the WriteFieldValue
     * action; no shown code sets them back to false, so they persist across refreshes.
     */
    private boolean canAddField = false;
    private boolean canEditField = false;
    Bundle argsReceived;
    /**
     * Holds the latest response that had at least one field; empty or failed responses leave it
     * unchanged.
     */
    FieldValueGetAllForEditViewModel getAllForEditViewModels;
    private SwipeRefreshLayout swipeRefreshLayout;
    Call<FieldValueGetAllForEditViewModel> arrayListCall;

    /**
     * Cleared by onBackButtonPressed when the toolbar's right icon is the dots icon.
     */
    Tag currentTag;
    PopupMenu popup;
    public AllAdditionalFieldsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_additional_fields, container, false);

        // Only an exact, case-sensitive match with one of the eight labels copies the label and
        // the id. For example, "Key Result" is stored as is, while "key result" matches nothing.
        argsReceived = getArguments();
        if (getArguments() != null) {
            if((argsReceived.getString("type").equals("Expectation"))){
                entityType = "Expectation";
                entityId = argsReceived.getInt("id");
            }else {
                if ((argsReceived.getString("type").equals("Objective"))){
                    entityType = "Objective";
                    entityId = argsReceived.getInt("id");
                }else {
                    if ((argsReceived.getString("type").equals("Tactic"))){
                        entityType = "Tactic";
                        entityId = argsReceived.getInt("id");
                    }else {
                        if ((argsReceived.getString("type").equals("Key Result"))){
                            entityType = "Key Result";
                            entityId = argsReceived.getInt("id");
                        }else {
                            if ((argsReceived.getString("type").equals("Key Point"))){
                                entityType = "Key Point";
                                entityId = argsReceived.getInt("id");
                            }else {
                                if ((argsReceived.getString("type").equals("Check Point"))){
                                    entityType = "Check Point";
                                    entityId = argsReceived.getInt("id");
                                }else {
                                    if ((argsReceived.getString("type").equals("Indicator"))){
                                        entityType = "Indicator";
                                        entityId = argsReceived.getInt("id");
                                    }else {
                                        if ((argsReceived.getString("type").equals("Measure"))){
                                            entityType = "Measure";
                                            entityId = argsReceived.getInt("id");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        additionalFieldsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_tags);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_beneficiary);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these three colors while a pull-to-refresh is active.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);
        // A vertical, non-reversed list, so fields appear top to bottom in the order the adapter
        // holds them.
        LinearLayoutManager llm = new LinearLayoutManager(additionalFieldsRecyclerView.getContext()
                , LinearLayoutManager.VERTICAL, false);
        additionalFieldsRecyclerView.setLayoutManager(llm);
        addNewAdditionalFieldView = view.findViewById(R.id.add_new_tag_demo_view);

        // The add icon and its listener are installed before any data loads; the response later
        // shows or hides the icon according to canAddField.
        AddToolbar();



        // Offline, no request is made and the host's network dialog is shown, so the placeholder
        // view stays in its layout default state.
        if(NetworkReceiver.getInstance().isOnline()){
            initializeData();
        } else {
            if (isAdded()){
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            }
        }

        return view;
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
     * Puts the screen title in the centre text view, turns the navigation icon into a back arrow
     * wired to onBackButtonPressed, shows the add icon on the right, and clears the toolbar's own
     * title so only the centre text shows.
     */
    private void AddToolbar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        }
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.additional_fields));
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        if(((HomeActivity) getActivity()).getToolbar() != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        }
    }

    View.OnClickListener backButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            onBackButtonPressed();
        }
    };

    /**
     * The right icon doubles as a mode flag. If it is the dots icon, back leaves selection mode:
     * it deselects currentTag and restores the add icon instead of leaving the screen. Otherwise
     * it pops this fragment off the back stack.
     */
    public void onBackButtonPressed() {
        if(((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources()
                .getDrawable(R.drawable.ic_dots_vertical_white_24dp).getConstantState())) {
            currentTag.setSelected(false);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        }else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Users without the add flag get the not-authorized dialog. With the flag, a tap acts only
     * while the icon is the add icon.
     */
    View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            if (isAdded()){
                if(canAddField){
                if(((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getActivity()
                        .getResources().getDrawable(R.drawable.ic_add).getConstantState())) {
                    // FieldSelectionFragment receives the entity id and the numeric type under the
                    // keys "id" and "EntityType".
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", entityId);
                    bundle.putInt("EntityType", entityTypeInt);
                    ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new FieldSelectionFragment(), bundle);
                }
            }else{
                ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
            }
            }
        }};



    /**
     * Maps the label to its numeric type, requests all field values for editing, and updates
     * permissions, the toolbar icon and the list from the reply. Every outcome hides the progress
     * dialog and stops the spinner.
     */
    private void getEditForAllWebApi() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            // The placeholder appears only if no list is already visible, so an earlier list stays
            // on screen when a refresh happens offline.
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                addNewAdditionalFieldView.setVisibility(View.VISIBLE);
            }
        } else {

            // The numbers do not follow the order of the labels. For example, "Check Point" maps
            // to 3 and "Key Point" to 4, while "Measure" maps to 6.
            switch (entityType) {
                case "Expectation":
                    entityTypeInt = 0;
                    break;
                case "Objective":
                    entityTypeInt = 1;
                    break;
                case "Tactic":
                    entityTypeInt = 2;
                    break;
                case "Key Result":
                    entityTypeInt = 5;
                    break;
                case "Measure":
                    entityTypeInt = 6;
                    break;
                case "Indicator":
                    entityTypeInt = 7;
                    break;
                case "Key Point":
                    entityTypeInt = 4;
                    break;
                case "Check Point":
                    entityTypeInt = 3;
                    break;
                default:
                    break;
            }
            HomeActivity.isNotificationCall = true;
            // The access token comes from the extras of the host activity's launching intent, so
            // that intent must carry an "accessToken" string.
            arrayListCall = RestClient.getClient().GetAllForEdit(
                    getActivity().getIntent().getExtras().getString("accessToken"), entityId, entityTypeInt);
            // APIHelper is given the call with a retry count of 3; the callback below handles the
            // final success or failure.
            APIHelper.enqueueWithRetry(arrayListCall, 3, new Callback<FieldValueGetAllForEditViewModel>() {
                @Override
                public void onResponse(Call<FieldValueGetAllForEditViewModel> call, Response<FieldValueGetAllForEditViewModel> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                        }

                        // Scans every allowed action; a WriteFieldValue entry anywhere in the list
                        // grants both adding and editing.
                        for (AllowedAction allowedAction : response.body().getAllowedActions()) {
                            if (allowedAction.getActionName().equals("WriteFieldValue")) {
                                canAddField = true;
                                canEditField = true;
                            }
                        }

                        // The add icon is shown only when adding is allowed and is hidden
                        // otherwise, but only while the fragment is still attached.
                        if(canAddField && isAdded()){
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                        }else if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                        }


                        // A non-empty reply shows the list. During a pull-to-refresh with an
                        // existing adapter, the data is swapped in place; otherwise a new adapter
                        // is built.
                        if((response.body().getFields().size() > 0)) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            getAllForEditViewModels = response.body();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(getAllForEditViewModels);
                            } else {
                                initializeAdapter(getAllForEditViewModels);
                            }
                        } else {
                            // An empty reply shows the placeholder only when no list is visible
                            // yet, so a refresh that returns nothing keeps the old rows.
                            if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                                addNewAdditionalFieldView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        // Unsuccessful HTTP replies are treated like an empty result: placeholder
                        // if no list is showing, dialog hidden, spinner stopped.
                        if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                            addNewAdditionalFieldView.setVisibility(View.VISIBLE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                // Network failures after the retries end the same way as unsuccessful replies.
                @Override
                public void onFailure(Call<FieldValueGetAllForEditViewModel> call, Throwable t) {
                    if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                        addNewAdditionalFieldView.setVisibility(View.VISIBLE);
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
     * Replaces the adapter's rows with the new fields and keeps the existing adapter, so
     * canEditField stays as it was when the adapter was built.
     */
    private void updateAdapter(FieldValueGetAllForEditViewModel getAllForEditViewModels) {
        adapter.clear();
        adapter.addAll(getAllForEditViewModels.getFields());
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Initializing the additional fields adapter which will be used to populate recycler view
     */
    private void initializeAdapter(FieldValueGetAllForEditViewModel getAllForEditViewModels) {
        // Hides the placeholder, adds a thin divider decoration when a context exists, and passes
        // the whole response, the ids and the current edit flag to a new adapter.
        addNewAdditionalFieldView.setVisibility(View.GONE);
        if (getContext() != null) {
            ThinDividerItemDecoration dividerItemDecoration = new ThinDividerItemDecoration(getContext(), false);
            additionalFieldsRecyclerView.addItemDecoration(dividerItemDecoration);
        }
        adapter = new AllAdditionalFieldsAdapter(getAllForEditViewModels,entityId,entityTypeInt,canEditField);

        additionalFieldsRecyclerView.setAdapter(adapter);
    }

    /**
     * Showing the progress dialog and requesting the additional fields
     */
    private void initializeData() {
        // The blocking dialog is skipped during a pull-to-refresh because the spinner already
        // shows progress; every callback path hides it again.
        if (isAdded()) {
            if (!swipeRefreshLayout.isRefreshing()) {
                ((HomeActivity) getActivity()).showDialog();
            }
        }
        getEditForAllWebApi();
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped here because no response will arrive to stop it.
        // initializeData runs first, while the spinner still shows, to show the placeholder.
        initializeData();
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Restores full opacity on the shared toolbar icon so the next screen does not inherit a
        // dimmed state.
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
    }


}
