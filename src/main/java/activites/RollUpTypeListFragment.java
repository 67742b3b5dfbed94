/*
 * Shows a list of roll-up entries for one entity and lets the user change an entry's weight or
 * drop an entry. onCreateView reads the entity and the chosen RollUp from the arguments, sets up
 * the list and toolbar, and then either calls invokeRollUpWebApi or shows the static rollupModels
 * list. The RollUp's display text picks the data: a server fetch of child or selected entries, one
 * entry built locally, or both combined. Tapping a row comes back through onItemSelection, which
 * remembers the row and opens a two-choice dialog. Choosing weight opens SetWeightDialogFragment,
 * whose OK button returns to onDialogPositiveClick to check and apply the new weight.
 */
package activites;

import adapters.RollUpTypeListAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Iterator;

import pojo.Beneficiary;
import pojo.RollUp;
import pojo.RollupModel;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomToast;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Serves as both the adapter's row listener and the weight dialog's button listener, so both kinds
 * of callback land in this instance's fields.
 */
public class RollUpTypeListFragment extends Fragment implements RollUpTypeListAdapter.OnItemSelect, SetWeightDialogFragment.DialogOnOptionsSelect {
 
    RecyclerView recyclerView;
    Handler handler;

    private ProgressBar progressBar;
    private Toolbar toolbar;
    Activity parentActivity;
    RollUpTypeListAdapter adapter;
    AlertDialog.Builder rollUpItemOptionsDialog;
    LinearLayout noSearchLayout;
    Bundle arguments;
    /**
     * Must be supplied in the arguments under "rollUp"; its text selects the mode in AddToolBar,
     * invokeRollUpWebApi and the response handler.
     */
    RollUp currentRollUp;
    /**
     * The entry for the current entity, built in the current-and-child mode and kept so the
     * response handler can put it first in the list.
     */
    RollupModel rollupModel;
    Team team;
    Beneficiary beneficiary;
    CustomEditText editText;
    /**
     * Row last tapped, set in onItemSelection; the options dialog and the weight dialog act on it,
     * so it must be set before either opens.
     */
    RollupModel currentRollUpModel;
    CharSequence[] rollUpItemOptions;
    /**
     * Static, so it outlives this fragment instance: when the view is created again, the
     * selected-list path finds it non-null and shows it without a new request. Weight edits and
     * removals change this list.
     */
    public static ArrayList<RollupModel> rollupModels;
    /**
     * An entityId of -1 skips invokeRollUpWebApi and shows rollupModels directly; both values are
     * 0 when the arguments lack them.
     */
    int entityId, entityType;

    public static RollUpTypeListFragment newInstance() {
        return new RollUpTypeListFragment();
    }

    /**
     * The request chosen by invokeRollUpWebApi; it stays null in the modes that return early.
     */
    Call<ArrayList<RollupModel>> getDataForRollup = null;

    /**
     * Wired to the toolbar's add icon only in the selected-list mode; it opens the organization
     * item selection screen on the back stack, passing this entity and the "isSearchForRollUp"
     * item type.
     */
    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                if (isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("EntityId", entityId);
                    bundle.putInt("EntityType", entityType);
                    bundle.putString("ItemType", "isSearchForRollUp");
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new OrganizationItemSelectionFragment(), bundle);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read first because entityId, entityType and currentRollUp drive AddToolBar and the data
        // path below; without arguments entityId stays 0, which still takes the fetch path.
        arguments = getArguments();
        if (arguments != null) {
            entityId = arguments.getInt("EntityId");
            entityType = arguments.getInt("EntityType");
            currentRollUp = arguments.getParcelable("rollUp");
        }
        handler = new Handler();
        View rootview = inflater.inflate(R.layout.fragment_roll_up_type_list, container, false);
        noSearchLayout = rootview.findViewById(R.id.no_match_found_view);
        recyclerView = rootview.findViewById(R.id.recycler_view);
        progressBar = rootview.findViewById(R.id.progressbar);
        // parentActivity was set in onAttach, which runs before onCreateView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll (positive dy) hides the keyboard; scrolling back up
                // leaves it as it is.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        AddToolBar();

        // Offline, nothing is loaded and the network dialog is shown instead.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (entityId != -1) {
                invokeRollUpWebApi();
            } else {
                // With entityId -1 there is no entity to query, so the shared list is shown as the
                // selected list (flag true). If it is null or empty, the no-match view is shown
                // instead, and a null list is replaced by an empty one so later edits have a list
                // to work on.
                if (rollupModels != null) {
                    if (rollupModels.size() > 0) {

                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }

                        if (recyclerView.getVisibility() != View.VISIBLE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        initializeAdapter(rollupModels, true);
                    } else {
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            recyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    rollupModels = new ArrayList<>();

                    if (noSearchLayout.getVisibility() == View.GONE) {
                        recyclerView.setAdapter(null);
                        noSearchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }

        // The order matters: the click handler treats index 0 as set weight and any other index as
        // remove.
        if (isAdded()) {
            rollUpItemOptions = new CharSequence[]{getString(R.string.set_weight),
                    getString(R.string.remove_from_list),
            };
        }
        // Only the builder is kept; each onItemSelection call shows a new dialog built from it.
        rollUpItemOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        rollUpItemOptionsDialog.setTitle(null);
        rollUpItemOptionsDialog.setItems(rollUpItemOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    if (parentActivity != null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // The tapped row's current weight fills the dialog's field, and this
                        // fragment is passed as its button listener.
                        SetWeightDialogFragment dialogFragment = SetWeightDialogFragment.newInstance("delete Dialog", RollUpTypeListFragment.this, "", currentRollUpModel.getWeight());
                        dialogFragment.show(fragmentManager, "fragment_delete_dialog");
                    }
                } else {
                    // Removal matches by entity id, so every entry sharing the tapped row's id is
                    // dropped; removing through the iterator avoids a
                    // ConcurrentModificationException during the loop.
                    ArrayList<RollupModel> lstModels = rollupModels;
                    Iterator<RollupModel> it = lstModels.iterator();
                    while (it.hasNext()) {
                        RollupModel models = it.next();
                        if (models.getEntityId() == currentRollUpModel.getEntityId())
                            it.remove();
                    }
                    // The selected list's adapter is built on rollupModels itself, so it sees the
                    // removal.
                    adapter.notifyDataSetChanged();

                    // Once the last row is gone, the adapter is detached and the no-match view
                    // replaces the list.
                    if (adapter.getItemCount() == 0 && noSearchLayout.getVisibility() == View.GONE) {
                        recyclerView.setAdapter(null);
                        noSearchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        return rootview;
    }

    /**
     * Chooses a request or a local list from the RollUp's display text. "Current list" builds one
     * row from the Beneficiary argument (entity type 1), or else from the team argument (entity
     * type 2), and returns without a request. "Child lists" and "current and child lists" both
     * request children; the latter also builds that same row to put first. Any other text is
     * treated as the selected list, which is fetched only when rollupModels is null.
     */
    private void invokeRollUpWebApi() {

        if (currentRollUp.getText().equals(getString(R.string.child_lists))) {
            // The access token comes from the hosting activity's intent extras.
            getDataForRollup = RestClient.getClient().GetChildForRollup(parentActivity.getIntent().getExtras().getString("accessToken"), entityId, entityType);
        } else if (currentRollUp.getText().equals(getString(R.string.current_list))) {
            RollupModel model = new RollupModel();
            // Beneficiary takes precedence over team; if neither argument is present, the model is
            // added with none of these fields set.
            if (arguments.getParcelable("Beneficiary") != null) {
                beneficiary = (Beneficiary
                        ) arguments.getParcelable("Beneficiary");
                model.setFullName(beneficiary.getBeneficaryVPName());
                model.setUserProfilePictureUrl(beneficiary.getBeneficiaryProfilePictureUrl());
                model.setWeight(beneficiary.getWeight());
                model.setTitle(beneficiary.getBeneficiaryName());
                model.setLabelGroupId(beneficiary.getLabelGroupId());
                model.setEnabled(true);
                model.setEntityType(1);
            } else {
                if (arguments.getParcelable("team") != null) {
                    team = (Team) arguments.getParcelable("team");
                    model.setFullName(team.getTeamLeadName());
                    model.setUserProfilePictureUrl(team.getTeamProfilePictureUrl());
                    model.setWeight(team.getWeight());
                    model.setTitle(team.getTeamName());
                    model.setLabelGroupId(team.getLabelGroupId());
                    model.setEnabled(true);
                    model.setEntityType(2);
                }
            }
            ArrayList<RollupModel> lstModels = new ArrayList<>();
            lstModels.add(model);
            // False tells the adapter this is not the selected list.
            initializeAdapter(lstModels,false);
            return;
        } else if (currentRollUp.getText().equals(getString(R.string.current_and_child_lists))) {
            rollupModel = new RollupModel();
            if (arguments.getParcelable("Beneficiary") != null) {
                beneficiary = (Beneficiary
                        ) arguments.getParcelable("Beneficiary");
                rollupModel.setFullName(beneficiary.getBeneficaryVPName());
                rollupModel.setUserProfilePictureUrl(beneficiary.getBeneficiaryProfilePictureUrl());
                rollupModel.setWeight(beneficiary.getWeight());
                rollupModel.setTitle(beneficiary.getBeneficiaryName());
                rollupModel.setLabelGroupId(beneficiary.getLabelGroupId());
                rollupModel.setEnabled(true);
                rollupModel.setEntityType(1);
            } else {
                if (arguments.getParcelable("team") != null) {
                    team = (Team) arguments.getParcelable("team");
                    rollupModel.setFullName(team.getTeamLeadName());
                    rollupModel.setUserProfilePictureUrl(team.getTeamProfilePictureUrl());
                    rollupModel.setWeight(team.getWeight());
                    rollupModel.setTitle(team.getTeamName());
                    rollupModel.setLabelGroupId(team.getLabelGroupId());
                    rollupModel.setEnabled(true);
                    rollupModel.setEntityType(2);
                }
            }
            getDataForRollup = RestClient.getClient().GetChildForRollup(parentActivity.getIntent().getExtras().getString("accessToken"), entityId, entityType);
        } else {
            // The selected list reuses rollupModels whenever it exists, even if empty, so only a
            // null list leads to a fetch; returning here skips the progress bar and the request.
            if (rollupModels != null) {
                if (rollupModels.size() > 0) {

                    if (noSearchLayout.getVisibility() == View.VISIBLE) {
                        noSearchLayout.setVisibility(View.GONE);
                    }

                    if (recyclerView.getVisibility() != View.VISIBLE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    initializeAdapter(rollupModels,true);
                } else {
                    if (noSearchLayout.getVisibility() == View.GONE) {
                        recyclerView.setAdapter(null);
                        noSearchLayout.setVisibility(View.VISIBLE);
                    }
                }
                return;
            } else {
                // A new list is created before the call so the response can addAll into it.
                rollupModels = new ArrayList<>();
            }
            getDataForRollup = RestClient.getClient().GetSelectedForRollup(parentActivity.getIntent().getExtras().getString("accessToken"), entityId, entityType);
        }
        // The progress bar is shown before the call is queued and hidden when the call ends.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // APIHelper.enqueueWithRetry is given the request, 3 and this callback. Both callback
        // methods return early once the fragment is no longer added, because the views and
        // getString need an attached fragment.
        APIHelper.enqueueWithRetry(getDataForRollup, 3, new Callback<ArrayList<RollupModel>>() {
            @Override
            public void onResponse(Call<ArrayList<RollupModel>> call, Response<ArrayList<RollupModel>> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body().size() > 0) {
                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }

                        if (recyclerView.getVisibility() != View.VISIBLE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // For the selected list, the fetched rows are appended to the shared
                        // rollupModels, and the adapter is built on that list so later removals
                        // and weight edits show up.
                        if (currentRollUp.getText().equals(getString(R.string.selected_list))) {
                            rollupModels.addAll(response.body());
                        }
                        // Example: a current-and-child fetch that returns rows A and B shows
                        // [current entity, A, B].
                        if(currentRollUp.getText().equals(getString(R.string.current_and_child_lists))){
                            ArrayList<RollupModel> lstCurrentModels =  new ArrayList<>();
                            lstCurrentModels.add(rollupModel);
                            lstCurrentModels.addAll(response.body());
                            initializeAdapter(lstCurrentModels,false);
                        }
                        else if((currentRollUp.getText().equals(getString(R.string.selected_list)))){
                            initializeAdapter(rollupModels,true);
                        }
                        else
                        initializeAdapter(response.body(),false);
                    } else {
                        // With no children, the current-and-child mode still shows the current
                        // entity alone; the other modes show the no-match view.
                        if(currentRollUp.getText().equals(getString(R.string.current_and_child_lists))){
                            ArrayList<RollupModel> lstCurrentModels =  new ArrayList<>();
                            lstCurrentModels.add(rollupModel);
                            initializeAdapter(lstCurrentModels,false);
                        }
                        else if (noSearchLayout.getVisibility() == View.GONE) {
                            recyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<RollupModel>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // After a failure, the no-match view is shown in every mode.
                if (noSearchLayout.getVisibility() == View.GONE) {
                    recyclerView.setAdapter(null);
                    noSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Makes the list visible and replaces the adapter. isSlectedList is passed to the adapter
     * together with the "fragmentType" argument, this fragment as row listener, and entityType. A
     * divider decoration is added on each call when a context is available.
     */
    private void initializeAdapter(ArrayList<RollupModel> models,boolean isSlectedList) {
        recyclerView.setVisibility(View.VISIBLE);
        if(getContext()!=null)
        recyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), true));
        adapter = new RollUpTypeListAdapter(isSlectedList,models, parentActivity, arguments.getString("fragmentType"), this, entityType);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets up the activity's shared toolbar for this screen and does nothing until onAttach has
     * set parentActivity. The title follows the RollUp's text, matched against four list names;
     * any other text leaves the title unchanged.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);

            // Only the selected list gets the add icon, which opens the selection screen through
            // addListener.
            if (currentRollUp.getText().equals(getString(R.string.selected_list))) {
                ((HomeActivity) parentActivity).getToolbarRightImageView().setImageDrawable(parentActivity.getResources().getDrawable(R.drawable.ic_add));
                ((HomeActivity) parentActivity).getToolbarRightImageView().setVisibility(View.VISIBLE);
                ((HomeActivity) parentActivity).getToolbarRightImageView().setOnClickListener(addListener);
                ((HomeActivity) parentActivity).getToolbarRightImageView().setAlpha((float) 1);
            }

            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null) {
                if (currentRollUp.getText().equals(getString(R.string.child_lists)))
                    getActionBar().setTitle(getString(R.string.child_lists));
                else if (currentRollUp.getText().equals(getString(R.string.selected_list)))
                    getActionBar().setTitle(getString(R.string.selected_list));
                else if (currentRollUp.getText().equals(getString(R.string.current_list)))
                    getActionBar().setTitle(getString(R.string.current_list));
                else if (currentRollUp.getText().equals(getString(R.string.current_and_child_lists)))
                    getActionBar().setTitle(getString(R.string.current_and_child_lists));
            }
            // A back icon replaces the navigation icon, and the end drawer is locked closed while
            // this screen is set up.
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Offline, the back arrow shows the network dialog and stays on this screen; online, it pops
     * the activity's back stack.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
        }
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured here, before onCreateView, which uses it for the layout manager and the
        // toolbar.
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface onUIUpdateListener {
        void onUIUpdate(RollupModel rollupModel, String weight, String label);
    }

    /**
     * Called by the adapter when a row is tapped; the row is stored before the options are shown
     * so the chosen action knows its target.
     */
    @Override
    public void onItemSelection(RollupModel rollUp) {
        currentRollUpModel = rollUp;
        rollUpItemOptionsDialog.show();
    }

    /**
     * Reads the weight field from the dialog's own view and accepts only a nonzero value no
     * greater than 10. Example: "7" sets weight 7 on each rollupModels entry with the tapped row's
     * entity id and refreshes that row. "0" or "12" clears the field and shows a toast, and empty
     * text only shows a toast.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        editText = dialog.getDialog().findViewById(R.id.weight);
        String weight = editText.getText().toString();
        if (!weight.equals("")) {
            int weightValue = Integer.parseInt(weight);
            if (weightValue == 0) {
                editText.setText("");
                if (isAdded())
                    CustomToast.showToast(getContext(), "Weight cannot be 0");

            } else if (weightValue <= 10) {
                editText.setText("" + weightValue);
                for (RollupModel model : rollupModels) {
                    if (model.getEntityId() == currentRollUpModel.getEntityId()) {
                        model.setWeight(weightValue);
                        // The index is looked up in rollupModels, which matches the adapter's rows
                        // when the adapter was built on that list.
                        adapter.notifyItemChanged(rollupModels.indexOf(model));
                    }
                }
            } else {
                editText.setText("");
                if (isAdded())
                    CustomToast.showToast(getContext(), "Weight cannot be more than 10");
            }
        } else {
            if (isAdded())
                CustomToast.showToast(getContext(), "Weight cannot be empty");
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if (isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }
}
