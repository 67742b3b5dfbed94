/*
 * Shows the key results of one objective in a list that can be reordered by dragging and refreshed
 * by pulling down, and sends list changes to the server. onAttach stores the host activity,
 * onCreateView reads the objective, labels, team or beneficiary id and any pending deletion
 * position from the arguments, and onActivityCreated starts the fetch through initializeData. The
 * fetch either builds a new drag-wrapped adapter, swaps the rows of the existing one on a pull
 * refresh, or shows an empty-state view. A pending deletion removes its row after a snackbar
 * appears and then sends a delete request, putting the row back if the request fails. Static flags
 * on the add and edit screens, and this class's own static flag, carry state between those screens
 * and this one.
 */
package activites;

import adapters.AllKeyResultsAdapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionKeyResultModel;
import pojo.GOOB;
import pojo.GetKeyResultsByGOOB;
import pojo.KeyResult;
import pojo.ReOrderKeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.NetworkReceiver;

/**
 * Receives drag-reorder events from its adapter through reOrderKeyResult and pull-to-refresh
 * events through onRefresh; the host activity must be a HomeActivity, since every toolbar and
 * dialog call casts to it.
 */
public class AllKeyResultsFragment extends Fragment implements AllKeyResultsAdapter.ReOrderKeyResultCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stays null until the first initializeAdapter; getAllKeyResultsWebApi checks it to choose
     * between swapping rows and building a new adapter.
     */
    AllKeyResultsAdapter adapter;
    /**
     * Set only when the arguments carry "Objective"; initializeData calls the fetch only under
     * that same condition, and the fetch dereferences this field.
     */
    private GOOB objective;

    private RecyclerView recyclerView;
    private CustomTextView noKeyResultsTextView;
    LinearLayout addNewKeyResultDemoView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomTextView header_title;

    /*variables for custom labels */
    String keyResultLabel;
    String keyResultsLabel;
    String measuresLabel;
    String measureLabel;
    String objectivesLabel;
    String objectiveLabel;


    boolean mAllowedToRemove = true;

    /**
     * Becomes true only after the server accepts a delete request; it is public so other code can
     * read it.
     */
    public boolean AllKeyResultsListIsKeyResultDeleted = false;
    /**
     * Set in onCreateView when the "User" argument carries a row position, read by
     * initializeAdapter to start the removal, and cleared once the removal has run.
     */
    public boolean isKeyResultDeleted = false;
    /**
     * Static, so its value is shared by every instance and outlives this fragment; it is set just
     * before the add screen is opened.
     */
    public static boolean isFromAllKeyResultsScreen = false;

    Call<ResponseBody> reOrderKeyResultCall;
    /**
     * Kept in a field so onDestroyView can cancel a fetch that is still running.
     */
    Call<GetKeyResultsByGOOB> getKeyResultsByGOOBCall;

    Activity parentActivity;
    Snackbar keyResultDeletedMessage;

    RecyclerViewDragDropManager dragMgr;

    /**
     * Holds the removed row so restoreKeyResult can put the same object back when the delete
     * request fails.
     */
    private KeyResult deleteKeyResult;
    /**
     * A value of -1 means no deletion is pending; restoreKeyResult returns early when this is
     * negative.
     */
    public int keyResultDeletedPosition = -1;

    /**
     * Only ever set to true here, when the allowed actions include id 6, so once granted it stays
     * true for the life of the fragment.
     */
    public boolean canAddKeyResult = false;
    private ArrayList<AllowedAction> parentGOOBAllowedActions;

    /**
     * Null until a fetch returns rows; onActivityCreated resets it to null before each initial
     * load.
     */
    private ArrayList<KeyResult> keyResults = null;

    // Arguments
    Bundle argsReceived;
    Bundle argsToBeSent;

    /**
     * Only one of these two ids is filled: teamId when the arguments hold a non-zero team,
     * otherwise beneficiaryId. Both are passed on to the adapter.
     */
    int teamId = 0;
    int beneficiaryId = 0;

    public AllKeyResultsFragment() {
        isKeyResultDeleted = false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_key_results, container, false);

        // getArguments is used without a null check, so the fragment must always be created with
        // an arguments bundle.
        argsReceived = getArguments();
        argsToBeSent = new Bundle();

        /*initialize GOOB object to be saved and retrieved for future use if needed */
        if (argsReceived.getParcelable("Objective") != null) {
            objective = argsReceived.getParcelable("Objective");
        }

        keyResultLabel = argsReceived.getString("keyResultLabel");
        keyResultsLabel = argsReceived.getString("keyResultsLabel");

        measureLabel = argsReceived.getString("measureLabel");
        measuresLabel = argsReceived.getString("measuresLabel");

        objectiveLabel = argsReceived.getString("objectiveLabel");
        objectivesLabel = argsReceived.getString("objectivesLabel");


        // Example: with teamId 12 the team id becomes 12 and beneficiaryId stays 0; with teamId 0
        // the id is read from the "beneficaryId" key, spelled as it is stored.
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
        } else {
            beneficiaryId = argsReceived.getInt("beneficaryId");
        }

        addNewKeyResultDemoView = (LinearLayout) rootView.findViewById(R.id.add_new_key_result_demo_view);
        ((CustomTextView) rootView.findViewById(R.id.no_key_results_label_text_view)).setText(String.format("%s%s", getString(R.string.No_), keyResultsLabel));
        ((CustomTextView) rootView.findViewById(R.id.add_key_result_label)).setText(String.format("%s %s", getString(R.string.to_add), keyResultLabel));
        // setting fonts for Text View
        header_title = (CustomTextView) rootView.findViewById(R.id.header_title);
        header_title.setTypeface(
                Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

        // parentActivity is set in onAttach and cleared in onDetach. Without it this whole setup
        // is skipped, leaving recyclerView and swipeRefreshLayout null.
        if (parentActivity != null) {
            /*Showing a toast message when key result is edited*/
            if (EditKeyResultFragment.isKeyResultEdited) {
                if (getView() != null) {
                    CustomSnackBar.showToast(getView(), keyResultLabel + getString(R.string._edited));
                }
                EditKeyResultFragment.isKeyResultEdited = false;
            }

            /*Showing a toast message when key result is added*/
            if (AddKeyResultFragment.isKeyResultAdded) {
                CustomSnackBar.showToast(rootView, keyResultLabel + getString(R.string._added));
                AddKeyResultFragment.isKeyResultAdded = false;
            }

            AddToolbar();

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_key_results);

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_key_result);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);


            dragMgr = new RecyclerViewDragDropManager();
            // Dragging starts only on a long press, so ordinary swipes keep scrolling the list and
            // pulling to refresh.
            dragMgr.setInitiateOnMove(false);
            dragMgr.setInitiateOnLongPress(true);


            // To retain the scroll position after updating the list
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
            // restore RecyclerView state
            if (argsReceived.getInt("User") != -1) {
                keyResultDeletedPosition = argsReceived.getInt("User");
                argsReceived.putInt("User", -1);
                isKeyResultDeleted = true;
                linearLayoutManager.scrollToPosition(keyResultDeletedPosition - 1);
            }

            recyclerView.setLayoutManager(linearLayoutManager);
        }
        return rootView;
    }

    /**
     * Shows the add button in the toolbar, hides the other function buttons, titles the toolbar
     * with the plural label and routes the back arrow to onBackButtonPressed.
     */
    private void AddToolbar() {
        /*key results toolbar*/
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(keyResultsLabel);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * When offline, a dialog is shown and the screen stays put; when online and attached,
     * refreshPreviousScreens pops this screen off the back stack.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }

        if (parentActivity != null) {
            refreshPreviousScreens();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing the list first means the first fetch always goes through initializeAdapter and
        // not the refresh path.
        keyResults = null;
        initializeData();
    }

    /**
     * Opens AddKeyResultFragment when canAddKeyResult is true, otherwise shows the not-authorized
     * dialog. Until the fetch has set canAddKeyResult, a tap gets the dialog.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (parentActivity != null) {
                if (canAddKeyResult) {
                    if (argsReceived.getParcelable("Objective") != null)
                        argsToBeSent.putParcelable("Objective", argsReceived.getParcelable("Objective"));
                    argsToBeSent.putString("keyResultLabel", keyResultLabel);
                    argsToBeSent.putString("keyResultsLabel", keyResultsLabel);

                    // The static flag is set before the replacement, so the add screen can read it
                    // as soon as it starts.
                    isFromAllKeyResultsScreen = true;
                    if (isAdded())
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddKeyResultFragment(), argsReceived, "AddKeyResult");
                } else {
                    if (isAdded()) ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }

        }
    };


    /*creating adapter for listing all key results*/
    private void initializeAdapter() {
        // initializeAdapter can be reached from a pull refresh while adapter is still null, so the
        // spinner is stopped here too.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setTitle(keyResultsLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // The adapter gets all labels, both ids, the fetched list, the objective and this fragment
        // as its reorder callback.
        adapter = new AllKeyResultsAdapter(keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel, measureLabel, measuresLabel, beneficiaryId, teamId, keyResults, objective, parentActivity, this);
        // The drag manager wraps the adapter to handle drag gestures; attachRecyclerView is called
        // after setAdapter so it attaches to the view that already holds the wrapped adapter.
        RecyclerView.Adapter wrappedAdapter = dragMgr.createWrappedAdapter(adapter);

        recyclerView.setAdapter(wrappedAdapter);
        dragMgr.attachRecyclerView(recyclerView);


        // A pending deletion can only run here, once keyResults and the adapter exist, because
        // deleteKeyResult indexes the list and notifies the adapter.
        if (isKeyResultDeleted)
            deleteKeyResult();
    }

    /**
     * Used when a pull refresh returns rows and an adapter already exists, so the rows are
     * replaced without rebuilding the adapter or losing the drag wrapper.
     */
    private void updateAdapter(ArrayList<KeyResult> keyResult) {
        adapter.clear();
        adapter.addAll(keyResult);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void saveDeletedKeyResult(KeyResult keyResult) {
        deleteKeyResult = keyResult;
    }


    /**
     * Builds the request from the saved row's id and owner id plus the given action code, and
     * takes the access token from the host activity's intent extras. A success updates the empty
     * state; a non-success response or a network failure puts the row back through
     * restoreKeyResult.
     */
    public void deleteKeyResultWebApi(final int action) {
        DoActionKeyResultModel doActionKeyResultModel = new DoActionKeyResultModel();
        doActionKeyResultModel.setId(deleteKeyResult.getId());
        doActionKeyResultModel.setAction(action);
        doActionKeyResultModel.setOwnerId(deleteKeyResult.getOwnerId());
        if (parentActivity != null) {
                Call<ResponseBody> deleteKeyResultCall = RestClient.getClient().editKeyResultV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionKeyResultModel);

                APIHelper.enqueueWithRetry(deleteKeyResultCall, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (isAdded()) ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit KeyResults", null);
                            if (keyResults != null) {

                                // The row has already been removed locally, so an empty list here
                                // means the last key result was deleted; the list is hidden and
                                // the demo view shown under the objective's upper-cased name.
                                if (keyResults.isEmpty()) {
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                    if (argsReceived.getParcelable("Objective") != null)
                                        header_title.setText(((GOOB) argsReceived.getParcelable("Objective")).getGOOBName().toUpperCase());
                                    addNewKeyResultDemoView.setVisibility(View.VISIBLE);

                                } else if (keyResults.size() > 0) {
                                    if (addNewKeyResultDemoView.getVisibility() == View.VISIBLE) {
                                        addNewKeyResultDemoView.setVisibility(View.GONE);
                                    }
                                    if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            AllKeyResultsListIsKeyResultDeleted = true;
                        } else {
                            restoreKeyResult();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        restoreKeyResult();
                    }
                });
        }

    }

    /**
     * The row is saved before anything else so restoreKeyResult has it if the request fails.
     * Example: with keyResultDeletedPosition 2 and five rows, row 2 is saved; once the snackbar
     * shows it is removed, four rows remain, and rows from index 2 are rebound.
     */
    private void deleteKeyResult() {
        /*Method to remove key result from list of key results*/

        synchronized (keyResults) {
            saveDeletedKeyResult(keyResults.get(keyResultDeletedPosition));
        }

        keyResultDeletedMessage = Snackbar.make(recyclerView, keyResultLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT).setCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
                // The removal waits 100 ms after the snackbar appears and then runs on the looper
                // of the thread that created the Handler, here the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyResults.remove(keyResultDeletedPosition);
                        adapter.notifyItemRemoved(keyResultDeletedPosition);
                        // Rebinding from the removed index onward updates the positions held by
                        // every row that moved up.
                        adapter.notifyItemRangeChanged(keyResultDeletedPosition, adapter.getItemCount());
                        // The request is sent only after the local removal, so the success handler
                        // sees the list without the deleted row.
                        deleteKeyResultWebApi(3);
                        isKeyResultDeleted = false;
                    }
                }, 100);
            }
        });
        keyResultDeletedMessage.show();
    }

    private void restoreKeyResult() {
        /*Method to put the deleted key result back into the list when the delete fails*/

        int insertPosition;

        synchronized (keyResults) {
            if (keyResultDeletedPosition < 0) {
                return;
            }

            insertPosition = keyResultDeletedPosition;

            // Inside the list, the row goes back at its old index. Past the end, it is appended
            // and the stored position moves to the new last index. Example: the row was
            // removed at position 4 and 4 rows remain, so it is appended.
            if (insertPosition < keyResults.size()) {

                // When the row returns to the top, the list is scrolled there so the reinserted
                // row is visible.
                if (insertPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(keyResultDeletedPosition);
                }
                keyResults.add(insertPosition, deleteKeyResult);
            } else {
                keyResults.add(deleteKeyResult);
                recyclerView.getLayoutManager().scrollToPosition(keyResultDeletedPosition);
                insertPosition = keyResultDeletedPosition = keyResults.size() - 1;
            }
        }

        // The adapter is notified after leaving the synchronized block, using the index computed
        // inside it.
        adapter.notifyItemInserted(insertPosition);
        adapter.notifyItemRangeChanged(insertPosition, adapter.getItemCount());
    }

    /**
     * When online, a progress dialog is shown unless the pull-refresh spinner is already showing,
     * and the fetch starts only if an objective was passed. When offline, only a toast is shown.
     */
    private void initializeData() {

        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded() && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();

            if (argsReceived.getParcelable("Objective") != null) {
                header_title.setText(objective.getGOOBName().toUpperCase());
                getAllKeyResultsWebApi();
            }
        } else {
            if (isAdded())
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));

        }
    }

    public void getAllKeyResultsWebApi() {
        // The access token comes from the host activity's intent extras, and the request is keyed
        // by the objective's id; the call is enqueued through APIHelper.enqueueWithRetry with a
        // count of 3.
        getKeyResultsByGOOBCall = RestClient.getClient().GetKeyResultsByGOOB(parentActivity.getIntent().getExtras().getString("accessToken"), objective.getGOOBId());
        APIHelper.enqueueWithRetry(getKeyResultsByGOOBCall, 3, new Callback<GetKeyResultsByGOOB>() {

            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {
                if (response.isSuccessful()) {
                    // Non-empty result: the list is stored, the add permission is evaluated and
                    // the rows are shown.
                    if (response.body().getKeyResults().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyResults", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        keyResults = (ArrayList<KeyResult>) response.body().getKeyResults();
                        parentGOOBAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        // The add button's alpha signals permission: 1.0 when action 6 is allowed,
                        // 0.8 otherwise.
                        for (AllowedAction allowedAction : parentGOOBAllowedActions) {
                            // action id that permits adding a key result
                            if (allowedAction.getActionID() == 6) {
                                canAddKeyResult = true;
                                if (isAdded()) ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            }
                        }
                        if (!canAddKeyResult) {
                            if (isAdded()) ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        }

                        // A pull refresh with an existing adapter only swaps rows; a first load,
                        // or a refresh before any adapter exists, builds a new adapter.
                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(keyResults);
                        } else {
                            initializeAdapter();
                        }

                    } else {
                        // Empty result: permission is evaluated the same way, but keyResults is
                        // left untouched and the demo view is shown instead of the list.
                        parentGOOBAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction allowedAction : parentGOOBAllowedActions) {
                            if (allowedAction.getActionID() == 6) {
                                canAddKeyResult = true;
                                if (isAdded()) ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                            }
                        }
                        if (!canAddKeyResult) {
                            if (isAdded()) ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                    }
                    // For every server response, the progress dialog is hidden and the refresh
                    // spinner stopped.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);

                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }

            // A network failure only hides the indicators, so whatever list is on screen stays.
            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the move made by the drag to the server; every outcome only hides the progress dialog,
     * and a success is also tracked.
     */
    public void reOrderKeyResultWebApi(ReOrderKeyResult reOrderKeyResult) {
            reOrderKeyResultCall = RestClient.getClient().ReOrderKeyResult(parentActivity.getIntent().getExtras().getString("accessToken"), reOrderKeyResult);
            APIHelper.enqueueWithRetry(reOrderKeyResultCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort KeyResults", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here so that later callbacks can check whether the fragment is still attached
        // before using the activity.
        parentActivity = activity;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the running fetch and dismissing the delete snackbar keeps them from acting
        // on a view that is being torn down.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (getKeyResultsByGOOBCall != null)
            getKeyResultsByGOOBCall.cancel();

        if (keyResultDeletedMessage != null)
            keyResultDeletedMessage.dismiss();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, every branch guarded by parentActivity is skipped, including the delete
        // request.
        parentActivity = null;
    }

    /**
     * Dismisses any delete snackbar, then pops this screen only when attached, online and the back
     * stack is non-empty, and clears the toolbar's right image for the previous screen.
     */
    public void refreshPreviousScreens() {
        if (keyResultDeletedMessage != null) {
            keyResultDeletedMessage.dismiss();

        }

        if (parentActivity != null && NetworkReceiver.getInstance().isOnline() && ((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        }
    }

    /**
     * Called by the adapter after a drag, with the start and end positions and the id of the moved
     * key result.
     */
    @Override
    public void reOrderKeyResult(int fromPosition, int toPosition, int keyResutlId) {
        ReOrderKeyResult reOrderKeyResult = new ReOrderKeyResult(fromPosition, toPosition, keyResutlId);
        reOrderKeyResultWebApi(reOrderKeyResult);
    }



    @Override
    public void onRefresh() {
        // When offline, the spinner is stopped at once and initializeData then shows the
        // connection toast; when online, the spinner stays until the response arrives and the
        // progress dialog is skipped.
        if (!NetworkReceiver.getInstance().isOnline())
            swipeRefreshLayout.setRefreshing(false);
        initializeData();
    }
}
