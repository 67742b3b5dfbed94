/*
 * Shows one beneficiary's or team's work in one of three modes: check points grouped by
 * utilization period, a weekly summary, or a paged list of all tasks. Which mode runs is kept in
 * three flags on HomeActivity (isUtiliztions, isTasksMySpace, isAllTasks). onCreateView reads
 * them, the overflow popup switches between them and onRefresh reloads whichever is active. Each
 * loader sends a Retrofit request with the access token from the activity's intent extras. Its
 * callback fills the three dashboard counters and either installs an adapter on the shared
 * RecyclerView or shows the "add new" demo view. A check point position passed in the arguments is
 * removed with a Snackbar, deleted on the server and put back if the request fails.
 */
package activites;

import activites.checkPoints.AddCheckPointFragment;

import adapters.AllCheckPointsAdapter;
import adapters.MyCheckPointTasksAdapter;
import adapters.MyWeeklyTaskAdapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.CheckPointsIndicatorListModel;
import pojo.DoActionCheckPointModel;
import pojo.GetAllCheckPointByParent;
import pojo.Indicator;
import pojo.ResponseWeeklyTaskDAO;
import pojo.WeeklyIndicatorModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.EndlessRecyclerViewScrollListener;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Fragment hosted by HomeActivity, which it casts to throughout; attaching it to any other
 * activity fails at the first cast. It also serves as the pull-to-refresh listener of its own
 * SwipeRefreshLayout.
 */
public class AllCheckPointsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Adapter for the weekly mode, rebuilt from each weekly response in
     * initializeAdapterMySpaceKeyPoints.
     */
    MyWeeklyTaskAdapter mySpaceKeyPointsAdapter;
    /**
     * Adapter for the all-tasks mode. When null, the next task response is treated as page one: a
     * new adapter and scroll listener are built. When set, later pages are appended to it. Callers
     * reset it to null when they want to start paging over.
     */
    MyCheckPointTasksAdapter mySpaceMeasuresAdapter;
    boolean mAllowedToRemove = true;

    /**
     * Boolean data member flag to hold if check point is deleted or not.
     */
    public boolean AllCheckPointsListIsCheckPointDeleted = false;
    /**
     * Reference to check point custom adapter.
     */
    AllCheckPointsAdapter adapter;
    /**
     * Kept so onDestroyView can cancel the check-point request when the view goes away.
     */
    Call<GetAllCheckPointByParent> getAllCheckPointByParentCall;
    /**
     * Handle of the latest weekly request.
     */
    Call<ResponseWeeklyTaskDAO> getMyweeklyCall;
    /**
     * Handle of the latest all-tasks page request.
     */
    Call<CheckPointsIndicatorListModel> getIndicators;
    /**
     * Kept so the deletion Snackbar can be dismissed when the view is destroyed or the user
     * navigates back.
     */
    Snackbar checkPointDeletedMessage;
    /**
     * argsReceived comes from getArguments(). argsToBeSent is created once per view and filled in
     * addNew for the add screen.
     */
    Bundle argsReceived, argsToBeSent;
    private String headerTitle;
    /**
     * Request body shared by every all-tasks call. Its page number carries the paging state
     * between calls, so callers set it to 0 before loading page one.
     */
    WeeklyIndicatorModel post_activities = new WeeklyIndicatorModel();
    /**
     * Last weekly response body, stored on each successful weekly load.
     */
    ResponseWeeklyTaskDAO objectiveMySpaceModels;
    /**
     * Last all-tasks page body, stored on each successful page load.
     */
    CheckPointsIndicatorListModel objectiveMyTasksModels;
    /**
     * Layout manager created in onCreateView. It is shared by the RecyclerView and by the endless
     * scroll listener, which needs it to detect the end of the list.
     */
    LinearLayoutManager llm = null;
    /**
     * Endless-scroll listener currently attached for task paging. It is detached before a mode
     * switch or a new first page so that two listeners never load pages at once.
     */
    EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Reference to deleted check point.
     */
    private CheckPoint deleteCheckPoint;
    /**
     * Flag to hold if check point is deleted or not.
     */
    public boolean isCheckPointDeleted = false;
    /**
     * Position of deleted check point.
     */
    public int checkPointDeletedPosition = -1;
    /**
     * Boolean data member flag to check if user has rights to add check point.
     */
    public Boolean canAddCheckPoint = false;

    /**
     * Reference to user allowed actions for check point like add check point, etc...
     */
    private ArrayList<AllowedAction> parentBeneficiaryAllowedActions, parentTeamAllowedActions;

    /**
     * Flag set when the add check point screen is opened from this screen.
     */
    public static boolean isFromAllCheckPointsScreen = false;

    /**
     * Reference to swipe refresh layout object.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A zero id means "not given". onCreateView fills only the beneficiary id or only the team id,
     * and later code picks the request and the header text by testing which one is non-zero.
     */
    int beneficiaryId, teamId;
    /**
     * Display strings taken from the arguments. They are used for the toolbar, the empty-state
     * text and the Snackbar messages, and are handed on to the list adapter and the add screen.
     */
    String beneficiaryName, teamName, beneficiaryOwnerName, teamOwnerName,
            checkPointLabel, checkPointLabels, tacticLabel, tacticsLabel,
            indicatorLabel, indicatorLabels, functionLabel;
    /**
     * Owner ids taken from the arguments and passed to the list adapter and the add screen.
     */
    int beneficiaryOwnerId, teamOwnerId;
    /**
     * Reference to list of check point.
     */
    private ArrayList<CheckPoint> checkPoints = null;
    /**
     * Reference to add check point LinearLayout (demo add for check point which we show to user to press).
     */
    LinearLayout addNewCheckPointDemoView;

    /**
     * Reference to check point custom Team header title TextView.
     */
    private CustomTextView header_title;
    /**
     * Reference to check point custom TextView.
     */
    CustomTextView effort_dashboard_text_view, task_dashboard_text_view, overdue_dashboard_text_view;
    /**
     * Card that holds the task count. ShowTaskCount shows it in the utilization and weekly modes
     * and hides it for all tasks.
     */
    CardView task_count_row;
    CustomTextView tasks_count;
    /**
     * Reference to check point unit custom TextView.
     */
    CustomTextView effor_unit;
    /**
     * Reference to check point recycler view.
     */
    private RecyclerView recyclerView;
    /**
     * Menu items taken from the inflated options menu in onCreateOptionsMenu.
     */
    MenuItem addItem, action_group;
    /**
     * Flag set once the paginated tasks list has been set up.
     */
    private boolean isPagination = false;

    /**
     * Click listener that opens the add check point screen.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes through the same permission check as the toolbar add action.
            addNew();
        }
    };

    /**
     * Framework-required empty constructor. Clearing the flag here means a recreated instance
     * starts with no deletion pending until onCreateView reads the "User" argument.
     */
    public AllCheckPointsFragment() {
        isCheckPointDeleted = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View myFragmentView = inflater.inflate(R.layout.fragment_all_check_points, container, false);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        // The fragment must be created with an arguments Bundle; the reads below dereference it
        // without a null check.
        argsReceived = getArguments();
        argsToBeSent = new Bundle();

        // The beneficiary branch is checked first, so when both ids are non-zero the fragment
        // works as a beneficiary screen and the team arguments are ignored.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            headerTitle = beneficiaryName;
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            checkPointLabel = argsReceived.getString("checkPointLabel");
            checkPointLabels = argsReceived.getString("checkPointsLabel");
            tacticLabel = argsReceived.getString("tacticLabel");
            tacticsLabel = argsReceived.getString("tacticsLabel");
            indicatorLabel = argsReceived.getString("indicatorLabel");
            indicatorLabels = argsReceived.getString("indicatorsLabel");
            functionLabel = argsReceived.getString("functionLabel");
        } else if (argsReceived.getInt("teamId") != 0) {
            // Team branch: same labels as the beneficiary branch, plus the team's own name and
            // owner, and the team name becomes the header title.
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            headerTitle = teamName;
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            checkPointLabel = argsReceived.getString("checkPointLabel");
            checkPointLabels = argsReceived.getString("checkPointsLabel");
            tacticLabel = argsReceived.getString("tacticLabel");
            tacticsLabel = argsReceived.getString("tacticsLabel");
            indicatorLabel = argsReceived.getString("indicatorLabel");
            indicatorLabels = argsReceived.getString("indicatorsLabel");
            functionLabel = argsReceived.getString("functionLabel");
        }

        effort_dashboard_text_view = (CustomTextView) myFragmentView.findViewById(R.id.effort_dashboard_text_view);
        task_dashboard_text_view = (CustomTextView) myFragmentView.findViewById(R.id.task_dashboard_text_view);
        overdue_dashboard_text_view = (CustomTextView) myFragmentView.findViewById(R.id.overdue_dashboard_text_view);
        effor_unit = (CustomTextView) myFragmentView.findViewById(R.id.effor_unit);
        addNewCheckPointDemoView = (LinearLayout) myFragmentView.findViewById(R.id.add_new_check_point_demo_view);

        tasks_count = (CustomTextView) myFragmentView.findViewById(R.id.tasks_count);
        task_count_row = (CardView) myFragmentView.findViewById(R.id.task_count_row);
        CustomTextView no_check_points_label = (CustomTextView) myFragmentView.findViewById(R.id.no_check_points_label_text_view);
        // The empty-state text is the localized "No" prefix followed by the plural label, e.g.
        // prefix "No " and label "Tasks" give "No Tasks".
        String noCheckPoints = getString(R.string.No_) + checkPointLabels;
        no_check_points_label.setText(noCheckPoints);

        CustomTextView add_check_point_label = (CustomTextView) myFragmentView.findViewById(R.id.add_check_point_label);
        // Built as "<to_add text> <singular label>", separated by one space.
        add_check_point_label.setText(String.format("%s %s", getString(R.string.to_add), checkPointLabel));
        header_title = (CustomTextView) myFragmentView.findViewById(R.id.header_title);
        // Header text uses the sans-serif family held in ConstantsUtil.
        header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

        // to show toast if check point is added or not
        if (isAdded()) {
            // Static flag set by the add screen. It is cleared right after the message is shown so
            // that returning to this screen again does not repeat the message.
            if (AddCheckPointFragment.isCheckPointAdded) {
                if (myFragmentView != null)
                    CustomSnackBar.showToast(myFragmentView, checkPointLabel + getString(R.string._added));
                AddCheckPointFragment.isCheckPointAdded = false;
            }

            // show go back arrow symbol on action bar
            AddToolbar();

            recyclerView = (RecyclerView) myFragmentView.findViewById(R.id.recycler_view_check_points);

            swipeRefreshLayout = (SwipeRefreshLayout) myFragmentView.findViewById(R.id.swipe_refresh_layout_check_point);
            // Pull-to-refresh calls onRefresh on this fragment.
            swipeRefreshLayout.setOnRefreshListener(this);

            // The spinner cycles through these three colours.
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary,
                    R.color.colorPrimaryDark);

            if (isAdded()) {
                llm = new LinearLayoutManager(getActivity());
                // "User" carries the position of a check point to delete when the list first
                // loads. Any value other than -1 is taken as a position. The argument is then
                // overwritten with -1 so a later view creation from the same arguments does not
                // delete again.
                int focusedIndentedCheckPointPosition = argsReceived.getInt("User");
                if (focusedIndentedCheckPointPosition != -1) {
                    checkPointDeletedPosition = argsReceived.getInt("User");
                    argsReceived.putInt("User", -1);
                    isCheckPointDeleted = true;
                    // Scrolls to the row above the one being deleted. For position 5 the list
                    // opens at row 4, so the row that disappears stays in view.
                    llm.scrollToPosition(checkPointDeletedPosition - 1);
                }
                // The manager must be set before any adapter is installed by the loaders below.
                recyclerView.setLayoutManager(llm);
            }
        }
        // Reloads the mode that was last active on HomeActivity: utilizations first, then weekly,
        // then all tasks. If no flag is set, nothing is loaded.
        if (((HomeActivity) getActivity()).isUtiliztions) {
            LoadUtilizations();
        } else {
            if (((HomeActivity) getActivity()).isTasksMySpace) {
                getMySpaceCheckPointWebApi();
            } else if (((HomeActivity) getActivity()).isAllTasks) {
                // All-tasks mode always starts again from page 0 when the view is created.
                post_activities.setPageNum(0);
                getAllTasksWebApi();
            }
        }

        return myFragmentView;
    }

    /**
     * Sets the toolbar for this screen. It hides the activity's right-side image, function buttons
     * and centre text, shows the plural label as the title, and routes the back arrow to
     * onBackButtonPressed.
     */
    private void AddToolbar()
    {
        // hide team-image view in action bar
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(checkPointLabels);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Inflated through the activity's inflater. action_add and action_group are then looked up
        // so PlusButton and the popup can use them.
        getActivity().getMenuInflater().inflate(R.menu.utilization_new_menu, menu);
        addItem = menu.findItem(R.id.action_add);
        action_group = menu.findItem(R.id.action_group);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar add action goes through the same permission check as the demo view's
            // click listener.
            case R.id.action_add:
                addNew();
                break;
            case R.id.action_group:
                // The popup is anchored to the view of the group menu item, looked up in the
                // activity's layout.
                ShowMenu(getActivity().findViewById(R.id.action_group));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void PlusButton(boolean show) {
        // Looks up the add item's view in the activity. It may not exist yet if the menu has not
        // been laid out, and in that case the call does nothing.
        View addBtn = getActivity().findViewById(R.id.action_add);
        if (addBtn == null) {
            return;
        }
        if (show)
            addBtn.setVisibility(View.VISIBLE);
        else
            addBtn.setVisibility(View.GONE);
    }

    private void ShowMenu(View v) {
        // Popup listing the three modes; picking one detaches the paging listener and loads that
        // mode.
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Any earlier task list listener is detached so it stops loading pages.
                if (scrollListener != null)
                    recyclerView.removeOnScrollListener(scrollListener);
                // Utilization mode reloads check points from scratch through LoadUtilizations.
                if (id == R.id.action_utilization) {
                    LoadUtilizations();
                } else if (id == R.id.action_weekly) {
                    getMySpaceCheckPointWebApi();
                } else if (id == R.id.action_tasks) {
                    // Choosing all tasks restarts paging: page 0, no adapter and no pagination, so
                    // the first response builds a new adapter and listener.
                    post_activities.setPageNum(0);
                    if (mySpaceMeasuresAdapter != null)
                        mySpaceMeasuresAdapter = null;
                    isPagination = false;
                    getAllTasksWebApi();
                }
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        popup.inflate(R.menu.utilization_popup_new_menu);
        popup.show();
    }

    /**
     * Opens the add screen only while the fragment is attached and the last check-point response
     * granted the create permission; otherwise HomeActivity shows its not-authorized dialog.
     */
    private void addNew() {
        if (isAdded()) {

            if (canAddCheckPoint) {
                // The due date is passed on unchanged from the received arguments in both
                // branches.
                argsToBeSent.putString("teamDueDate",
                        argsReceived.getString("teamDueDate"));
                // Which branch runs depends on the received arguments, not on the stored fields,
                // so the add screen gets the same parent this screen was opened with.
                if (argsReceived.getInt("beneficiaryId") != 0) {
                    argsToBeSent.putInt("beneficiaryId",
                            beneficiaryId);
                    argsToBeSent.putString("beneficiaryOwnerName",
                            beneficiaryOwnerName);
                    argsToBeSent.putInt("beneficiaryOwnerId",
                            beneficiaryOwnerId);
                    argsToBeSent.putString("beneficiaryName",
                            beneficiaryName);
                    argsToBeSent.putString("checkPointLabel",
                            checkPointLabel);
                    argsToBeSent.putString("checkPointsLabel",
                            checkPointLabels);
                    argsToBeSent.putString("indicatorLabel",
                            indicatorLabel);
                    argsToBeSent.putString("indicatorsLabel",
                            indicatorLabels);
                } else if (argsReceived.getInt("teamId") != 0) {
                    // Team branch: it also passes the tactic and function labels, which the
                    // beneficiary branch does not send.
                    argsToBeSent.putInt("teamId",
                            teamId);
                    argsToBeSent.putString("teamName",
                            teamName);
                    argsToBeSent.putString("teamOwnerName",
                            teamOwnerName);
                    argsToBeSent.putInt("teamOwnerId",
                            teamOwnerId);

                    argsToBeSent.putString("checkPointLabel",
                            checkPointLabel);
                    argsToBeSent.putString("checkPointsLabel",
                            checkPointLabels);
                    argsToBeSent.putString("indicatorLabel",
                            indicatorLabel);
                    argsToBeSent.putString("indicatorsLabel",
                            indicatorLabels);
                    argsToBeSent.putString("tacticLabel",
                            tacticLabel);
                    argsToBeSent.putString("tacticsLabel",
                            tacticsLabel);
                    argsToBeSent.putString("functionLabel",
                            functionLabel);
                }


                // Static flag that lets the add screen know it was opened from here. The new
                // fragment goes on the back stack with tag "AddCheckPoint".
                isFromAllCheckPointsScreen = true;
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddCheckPointFragment(),
                        argsToBeSent, "AddCheckPoint");
            } else {
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    }

    /**
     * Method to go back to the previous screen if network is available.
     */
    public void onBackButtonPressed() {
        // Offline: shows HomeActivity's network dialog and stays on this screen instead of popping
        // the back stack.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        if (isAdded()) {
            refreshPreviousScreens();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Method to initialize check point custom adapter.
     */
    private void initializeAdapter() {
        // Builds the check-point adapter over the current checkPoints list. A deletion requested
        // through the "User" argument runs only once that adapter exists, because deleteCheckPoint
        // notifies it.
        if (isAdded()) {
            // set check-point label/title in action bar
            // to set it from here coz if empty demo loaded given list of data (in case,if no data found) then we won't have checkpointLabel to set title
            ((HomeActivity) getActivity()).getToolbar().setTitle(checkPointLabels);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            // make swipe refresh layout visible coz it might have invisible to  show empty data demo view
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            // The adapter receives the checkPoints list itself. Later removals and reinsertions in
            // deleteCheckPoint and restoreCheckPoint change this list and then notify the adapter.
            adapter = new AllCheckPointsAdapter(tacticLabel, tacticsLabel, checkPointLabel, checkPointLabels,
                    indicatorLabel, indicatorLabels, functionLabel, checkPoints, headerTitle, getActivity(), beneficiaryId, teamId, beneficiaryName, teamName, beneficiaryOwnerId, teamOwnerId, beneficiaryOwnerName, teamOwnerName);
            recyclerView.setAdapter(adapter);
            // A position passed in the arguments is deleted once the list has been loaded and
            // shown.
            if (isCheckPointDeleted) {
                deleteCheckPoint();
            }
        }
    }

    /**
     * Method to update data in check point limitation custom adapter.
     */
    private void updateAdapter(ArrayList<CheckPoint> newData) {
        // Used on pull-to-refresh when an adapter already exists: it swaps the rows in place
        // instead of creating a new adapter, then stops the spinner.
        adapter.clear();
        adapter.addAll(newData);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Method to save deleted check point.
     *
     * @param deletedCheckPoint reference to check point object which needs to be deleted.
     */
    private void saveDeletedCheckPoint(CheckPoint deletedCheckPoint) {
        deleteCheckPoint = deletedCheckPoint;
    }

    /**
     * Method to call delete check point web api call.
     */
    public void deleteCheckPointWebApi(int action) {
        // Request body for the check-point action call. It carries only the id, the action code
        // and the owner id; the check point object itself is sent as null.
        DoActionCheckPointModel checkPointModel = new DoActionCheckPointModel();
        checkPointModel.setId(deleteCheckPoint.getId());
        checkPointModel.setAction(action);
        checkPointModel.setCheckPoint(null);
        checkPointModel.setOwnerId(deleteCheckPoint.getOwnerId());
        if (isAdded()) {
            // The access token is read from the hosting activity's launch intent extras, as in
            // every request here.
            Call<ResponseBody> deleteCheckPointCall = RestClient.getClient()
                    .editCheckPointV2(this.getActivity().getIntent().getExtras().getString("accessToken"), checkPointModel);
            // Sent through APIHelper with 3 as its retry argument. A non-successful response and a
            // failure both put the check point back in the list.
            APIHelper.enqueueWithRetry(deleteCheckPointCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            // By now the delayed runnable in deleteCheckPoint has already removed
                            // the row. So an empty list means the last check point was deleted:
                            // the list is hidden and the demo add view is shown with the parent
                            // name as the header.
                            if (checkPoints.isEmpty()) {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                if (beneficiaryName != null) {
                                    header_title.setText(beneficiaryName.toUpperCase());
                                } else if (teamName != null) {
                                    header_title.setText(teamName.toUpperCase());
                                }

                                // show empty demo add check-point view
                                addNewCheckPointDemoView.setVisibility(View.VISIBLE);
                            } else if (checkPoints.size() > 0) {
                                // The list still has rows, so the demo view is hidden and the list
                                // made visible again, in case an earlier state showed the empty
                                // view.
                                if (addNewCheckPointDemoView.getVisibility() == View.VISIBLE) {
                                    addNewCheckPointDemoView.setVisibility(View.GONE);
                                }

                                if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        // Public flag raised after a successful server delete.
                        AllCheckPointsListIsCheckPointDeleted = true;
                    } else {
                        // The server refused the delete, so the row comes back at its old
                        // position.
                        restoreCheckPoint();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    restoreCheckPoint();
                }
            });
        }
    }

    /**
     * Method to delete check point and make web-api call shortly after the snack-bar is shown.
     */
    private void deleteCheckPoint() {
        // Saves the row to delete before removing it, so restoreCheckPoint can put it back.
        // checkPointDeletedPosition must be a valid index here, or get throws.
        synchronized (checkPoints) {
            saveDeletedCheckPoint(checkPoints.get(checkPointDeletedPosition));
        }
        Snackbar.Callback callback = new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
                // Removal starts 100 ms after the Snackbar appears, on a Handler bound to the
                // thread running onShown. The delay lets the message show before the row
                // disappears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the row, then tells the adapter which row went away so the
                        // removal is animated.
                        checkPoints.remove(checkPointDeletedPosition);
                        adapter.notifyItemRemoved(checkPointDeletedPosition);
                        // Rebinds every row from the removed position to the end, so rows that
                        // depend on their position stay correct.
                        adapter.notifyItemRangeChanged(checkPointDeletedPosition, adapter.getItemCount());
                        // Sends action code 3 for the saved check point, then clears the pending
                        // flag so the deletion is not repeated.
                        deleteCheckPointWebApi(3);
                        isCheckPointDeleted = false;
                    }
                }, 100);
            }
        };

        // Short Snackbar announcing the deletion; the callback above starts the actual removal
        // once it is shown.
        checkPointDeletedMessage = Snackbar.make(recyclerView, checkPointLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);
        checkPointDeletedMessage.setCallback(callback);
        checkPointDeletedMessage.show();
    }

    /**
     * Method to restore deleted check point if the delete call fails.
     */
    private void restoreCheckPoint() {
        synchronized (checkPoints) {
            // A negative position means no deletion was recorded, so there is nothing to put back.
            if (checkPointDeletedPosition < 0) return;
            // If the old index still fits, the row goes back where it was. For position 0 the list
            // is also scrolled to the top so the restored first row is visible.
            if (checkPointDeletedPosition < checkPoints.size()) {
                if (checkPointDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(checkPointDeletedPosition);
                }
                checkPoints.add(checkPointDeletedPosition, deleteCheckPoint);
            } else {
                // The list has shrunk below the old index, so the row is appended. The position
                // then becomes the new last index: with 3 rows left and an old position of 5, it
                // is appended at index 3 and the position becomes 3.
                checkPoints.add(deleteCheckPoint);
                recyclerView.getLayoutManager().scrollToPosition(checkPointDeletedPosition);
                checkPointDeletedPosition = checkPoints.size() - 1;
            }
        }
        // Notifies the insert at the final position, then rebinds from there to the end so
        // position-based rows are refreshed.
        adapter.notifyItemInserted(checkPointDeletedPosition);
        adapter.notifyItemRangeChanged(checkPointDeletedPosition, adapter.getItemCount());
    }

    @Override
    public void onPause() {
        // Clears the mode subtitle ("Weekly", "All Tasks" or "Utilization Period") so it does not
        // stay on the toolbar of the next screen.
        super.onPause();
        ((HomeActivity) getActivity()).getToolbar().setSubtitle("");

    }

    private void initializeAdapterMySpaceKeyPoints(ResponseWeeklyTaskDAO responseWeeklyModel) {
        // The effort sum is cast to int, so the fraction is dropped: 12.75 is shown as "12".
        effort_dashboard_text_view.setText("" + (int) responseWeeklyModel.getEffortSum());
        task_dashboard_text_view.setText("" + responseWeeklyModel.getIndicatorCount());
        overdue_dashboard_text_view.setText("" + responseWeeklyModel.getOverdueCount());
        // The weekly mode shows the task count card with the response's indicator count.
        ShowTaskCount(true, responseWeeklyModel.getIndicatorCount());
        // A new weekly adapter is built and installed on every weekly response; no rows are
        // appended to an earlier one.
        mySpaceKeyPointsAdapter = new MyWeeklyTaskAdapter(responseWeeklyModel.getWeeks(), this.beneficiaryId, this.teamId);
        recyclerView.setAdapter(mySpaceKeyPointsAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        addNewCheckPointDemoView.setVisibility(View.GONE);
    }

    private void initializeAdapterMyTasks(CheckPointsIndicatorListModel responseWeeklyModel) {
        // The dashboard counters are filled only when the page has a header; otherwise the
        // previous values stay.
        if (responseWeeklyModel != null && responseWeeklyModel.getHeader() != null) {
            effort_dashboard_text_view.setText("" + responseWeeklyModel.getHeader().getEffort());
            if (responseWeeklyModel.getHeader().getUnit() != null)
                effor_unit.setText("" + responseWeeklyModel.getHeader().getUnit());
            effor_unit.setText("hrs");
            task_dashboard_text_view.setText("" + responseWeeklyModel.getHeader().getTotalTasks());
            overdue_dashboard_text_view.setText("" + responseWeeklyModel.getHeader().getOverdueCount());
        }


        // A page with at least one indicator either starts the list or extends it. An empty or
        // missing page is handled in the else branch below.
        if (responseWeeklyModel != null && responseWeeklyModel.getIndicators() != null && responseWeeklyModel.getIndicators().size() > 0) {

            // A new listener is built only with the first page, and any earlier one is detached
            // from the list first.
            if (mySpaceMeasuresAdapter == null) {
                if (scrollListener != null)
                    recyclerView.removeOnScrollListener(scrollListener);
                // The listener is built around the shared layout manager and asks for the next
                // page when the user nears the end of the list.
                scrollListener = new EndlessRecyclerViewScrollListener(llm) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // The page index passed in is ignored. The next page comes from the page
                    // number kept in post_activities, which getAllTasksWebApi advances.
                    if (isAdded()) {
                        getAllTasksWebApi();
                    }
                }

                @Override
                public int getFooterViewType(int position) {
                    // Returns the position it is given.
                    return position;
                }
            };
            }


            // Later pages: the indicators are copied into a new list and appended to the existing
            // adapter, then the whole list is redrawn.
            if (mySpaceMeasuresAdapter != null) {
                ArrayList<Indicator> resultRecords = new ArrayList<Indicator>();
                resultRecords.addAll(responseWeeklyModel.getIndicators());
                mySpaceMeasuresAdapter.addAll(resultRecords);
                mySpaceMeasuresAdapter.notifyDataSetChanged();
            } else {
                ArrayList<Indicator> resultRecords = new ArrayList<Indicator>();
                resultRecords.addAll(responseWeeklyModel.getIndicators());
                // First page: the adapter is built from a copy of the indicators and installed.
                // The scroll listener is attached only here, and the pagination flag records that
                // a list is in place.
                mySpaceMeasuresAdapter = new MyCheckPointTasksAdapter(1, resultRecords, true);
                recyclerView.setAdapter(mySpaceMeasuresAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                addNewCheckPointDemoView.setVisibility(View.GONE);
                recyclerView.addOnScrollListener(scrollListener);
                isPagination = true;
            }
        } else {
            // An empty page before any list exists shows the demo view. After pagination has
            // started, an empty page means there is no more data, and the list already shown stays
            // as it is.
            if (!isPagination) {
                recyclerView.setVisibility(View.GONE);
                addNewCheckPointDemoView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDestroyView() {
        // Hides HomeActivity's progress dialog in case a request was still running when the view
        // goes away.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Dismissing the Snackbar here keeps its callback from starting a removal after the view
        // is gone.
        if (checkPointDeletedMessage != null) {
            checkPointDeletedMessage.dismiss();
        }
        // Cancels the check-point request if one was started, so its callback does not touch views
        // that no longer exist.
        if (getAllCheckPointByParentCall != null) {
            getAllCheckPointByParentCall.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dismisses any pending deletion message and, when online and there is a back stack entry,
     * pops back to the previous screen. It hides the add button and sets HomeActivity back to
     * utilization mode for the next time this fragment is shown.
     */
    public void refreshPreviousScreens() {
        if (checkPointDeletedMessage != null) {
            checkPointDeletedMessage.dismiss();
        }
        if (isAdded()) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    PlusButton(false);
                    ((HomeActivity) getActivity()).isUtiliztions = true;
                }
            }
        }
    }

    @Override
    public void onRefresh() {

        // Offline stops the spinner at once, but the reload below still runs for the active mode.
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (((HomeActivity) getActivity()).isUtiliztions) {
            LoadUtilizations();
        } else {
            if (((HomeActivity) getActivity()).isTasksMySpace) {
                getMySpaceCheckPointWebApi();
            } else if (((HomeActivity) getActivity()).isAllTasks) {
                // Refreshing all tasks restarts paging from page 0 with a new adapter, instead of
                // appending to the current list.
                post_activities.setPageNum(0);
                mySpaceMeasuresAdapter = null;
                isPagination = false;
                getAllTasksWebApi();
            }
        }
    }

//region Getting API data functions

    private void LoadUtilizations() {
        ((HomeActivity) getActivity()).isUtiliztions = true;
        ((HomeActivity) getActivity()).isTasksMySpace = false;
        ((HomeActivity) getActivity()).isAllTasks = false;
        // Both branches reach initializeData with checkPoints set to null; the list is replaced
        // when the response arrives.
        if (checkPoints == null) {
            initializeData();
        } else {
            checkPoints = null;
            initializeData();
        }
    }

    /**
     * Method to make network api call get my week.
     */
    public void getMySpaceCheckPointWebApi() {
        // The count card is shown at 0 until the weekly response fills it.
        ShowTaskCount(true, 0);
        ((HomeActivity) getActivity()).isUtiliztions = false;
        ((HomeActivity) getActivity()).isAllTasks = false;
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("Weekly");


            // A new request body is built each time, so weekly loads carry no paging state.
            WeeklyIndicatorModel post_params = new WeeklyIndicatorModel();

            if (beneficiaryId > 0) {
                post_params.setBeneficiaryId(beneficiaryId);
            }

            if (teamId > 0) {
                post_params.setTeamId(teamId);
            }

            // When the screen is tied to a beneficiary or a team, signed items are excluded from
            // the results.
            if (beneficiaryId > 0 || teamId > 0) {
                post_params.setExcludeSigned(true);
            }

            getMyweeklyCall = RestClient.getClient().GetAllUtilizationByWeekWithPaging(
                    this.getActivity().getIntent().getExtras().getString("accessToken"), post_params);

            // Sent through APIHelper with 3 as its retry argument. Only a successful response
            // marks weekly mode as active on HomeActivity.
            APIHelper.enqueueWithRetry(getMyweeklyCall, 3, new Callback<ResponseWeeklyTaskDAO>() {
                @Override
                public void onResponse(Call<ResponseWeeklyTaskDAO> call, Response<ResponseWeeklyTaskDAO> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).isTasksMySpace = true;
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // a successful response may still come with a null body
                        if (response.body() != null) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            addNewCheckPointDemoView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            // Both branches store the body and rebuild the weekly adapter in the
                            // same way, whether or not the spinner is still running.
                            if (swipeRefreshLayout.isRefreshing()) {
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
                            // A successful response with no body shows the demo view in place of
                            // the list.
                            recyclerView.setVisibility(View.GONE);
                            addNewCheckPointDemoView.setVisibility(View.VISIBLE);
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }

                    } else {
                        // A non-successful response also shows the demo view and stops the dialog
                        // and the spinner.
                        recyclerView.setVisibility(View.GONE);
                        addNewCheckPointDemoView.setVisibility(View.VISIBLE);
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
                    // On failure only the dialog and the spinner are stopped; the list and the
                    // flags stay as they were.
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
     * Method to make network api call get my tasks (measures).
     */
    public void getAllTasksWebApi() {
        // All-tasks mode hides the count card.
        ShowTaskCount(false, 0);
        ((HomeActivity) getActivity()).isUtiliztions = false;
        ((HomeActivity) getActivity()).isTasksMySpace = false;
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            ((HomeActivity) getActivity()).getToolbar().setSubtitle("All Tasks");


            // The ids and the exclusion flag are written into the shared body each time; its page
            // number is not changed here.
            if (beneficiaryId > 0) {
                post_activities.setBeneficiaryId(beneficiaryId);
            }

            if (teamId > 0) {
                post_activities.setTeamId(teamId);
            }

            if (beneficiaryId > 0 || teamId > 0) {
                post_activities.setExcludeSigned(true);
            }

            getIndicators = RestClient.getClient().GetAllTasksByUtilizationId(
                    this.getActivity().getIntent().getExtras().getString("accessToken"), post_activities);
            // Sent through APIHelper with 1 as its retry argument, fewer than the other requests
            // pass.
            APIHelper.enqueueWithRetry(getIndicators, 1, new Callback<CheckPointsIndicatorListModel>() {
                @Override
                public void onResponse(Call<CheckPointsIndicatorListModel> call, Response<CheckPointsIndicatorListModel> response) {
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).isAllTasks = true;
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // a successful response may still come with a null body
                        if (response.body() != null) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            addNewCheckPointDemoView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            // The spinner has already been stopped above, so isRefreshing is false
                            // here and the else branch runs.
                            if (swipeRefreshLayout.isRefreshing()) {
                                objectiveMyTasksModels = response.body();
                                initializeAdapterMyTasks(response.body());

                            } else {
                                objectiveMyTasksModels = response.body();
                                initializeAdapterMyTasks(response.body());
                                // The page number advances only after a page with a body has been
                                // shown: after page 0 loads, the next onLoadMore requests page 1.
                                post_activities.setPageNum(post_activities.getPageNum() + 1);
                            }

                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        } else {
                            // A successful response with no body shows the demo view, even if
                            // earlier pages are on screen.
                            recyclerView.setVisibility(View.GONE);
                            addNewCheckPointDemoView.setVisibility(View.VISIBLE);
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        addNewCheckPointDemoView.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckPointsIndicatorListModel> call, Throwable t) {
                    // On failure the page number is not advanced, so the next load asks for the
                    // same page again.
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
     * Method to initialize all initial data/view loading.
     */
    private void initializeData() {
        // Offline shows a toast and sends no request.
        if (NetworkReceiver.getInstance().isOnline()) {
            // The blocking dialog is skipped during pull-to-refresh, since the spinner already
            // shows progress.
            if (isAdded() && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();
            GetCheckPointByParent();
        } else {
            if (isAdded())
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
        }
    }

    /**
     * Method to make call to get my checkpoints based upon parent (beneficiary or team) id.
     */
    private void GetCheckPointByParent() {
        // The count card starts at 0 and is updated from the response's header totals.
        ShowTaskCount(true, 0);
        ((HomeActivity) getActivity()).getToolbar().setSubtitle("Utilization Period");

        if (isAdded()) {

            // The request is keyed by the beneficiary id when one is set; otherwise the team id is
            // used.
            if (beneficiaryId != 0) {
                getAllCheckPointByParentCall = RestClient.getClient().getCheckPointByParent(
                        this.getActivity().getIntent().getExtras().getString("accessToken"), beneficiaryId, null, false);
            } else {
                getAllCheckPointByParentCall = RestClient.getClient().getCheckPointByParent(
                        this.getActivity().getIntent().getExtras().getString("accessToken"), null, teamId, false);
            }

            // Sent through APIHelper with 3 as its retry argument. The callback fills the
            // counters, stores the list, works out the add permission and installs or updates the
            // adapter.
            APIHelper.enqueueWithRetry(getAllCheckPointByParentCall, 3, new Callback<GetAllCheckPointByParent>() {

                @Override
                public void onResponse(Call<GetAllCheckPointByParent> call,
                                       Response<GetAllCheckPointByParent> response) {
                    if (response.isSuccessful()) {
                        // A successful response first hides the demo view and shows the list; the
                        // empty-result branch below shows the demo view again.
                        addNewCheckPointDemoView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (response != null && response.body() != null) {
                            // Header totals fill the three counters and the task count card.
                            if (response.body().getHeaderTotals() != null) {
                                effort_dashboard_text_view.setText("" + response.body().getHeaderTotals().getEffort());
                                if (response.body().getHeaderTotals().getUnit() != null)
                                    effor_unit.setText("" + response.body().getHeaderTotals().getUnit());
                                effor_unit.setText("hrs");
                                task_dashboard_text_view.setText("" + response.body().getHeaderTotals().getTotalTasks());
                                ShowTaskCount(true, response.body().getHeaderTotals().getTotalTasks());
                                overdue_dashboard_text_view.setText("" + response.body().getHeaderTotals().getOverdueCount());
                            }
                        }

                        // A successful response without a body stops the dialog and the spinner
                        // and leaves the screen as it is.
                        if (response.body() == null) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            return;
                        }

                        // when no check points are returned, the demo add view is shown instead of the list
                        if (response.body().getCheckPoints().size() != 0) {
                            // A non-empty result replaces the stored check-point list with the
                            // list from the response.
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            checkPoints = (ArrayList<CheckPoint>) response.body().getCheckPoints();
                            // For a beneficiary, the header shows its name in upper case. The add
                            // button is shown only if the allowed actions include the action named
                            // "CreateChildCheckPoint".
                            if (beneficiaryId != 0) {
                                header_title.setText(beneficiaryName.toUpperCase());
                                parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getParentBeneficiaryAllowedActions();
                                for (AllowedAction actions : parentBeneficiaryAllowedActions) {
                                    if (actions.getActionName().equals("CreateChildCheckPoint")) {
                                        canAddCheckPoint = true;
                                        if (isAdded()) {
                                            PlusButton(true);
                                        }
                                    }
                                }
                                if (!canAddCheckPoint) {
                                    if (isAdded()) {
                                        PlusButton(false);
                                    }
                                }
                            } else {
                                // For a team, the same permission check is made against the team's
                                // allowed actions.
                                header_title.setText(teamName.toUpperCase());
                                parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getParentTeamAllowedActions();
                                for (AllowedAction actions : parentTeamAllowedActions) {
                                    if (actions.getActionName().equals("CreateChildCheckPoint")) {
                                        canAddCheckPoint = true;
                                        if (isAdded()) {
                                            PlusButton(true);
                                        }
                                    }
                                }

                                if (!canAddCheckPoint) {
                                    if (isAdded()) {
                                        PlusButton(false);
                                    }
                                }
                            }

                            // On pull-to-refresh with an existing adapter, the rows are swapped in
                            // place; otherwise a new adapter is built, which also runs any pending
                            // deletion.
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(checkPoints);
                            } else {
                                initializeAdapter();
                            }
                        } else {
                            // An empty result still checks the create permission, so the user can
                            // add the first check point.
                            if (beneficiaryId != 0) {
                                parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getParentBeneficiaryAllowedActions();
                                for (AllowedAction actions : parentBeneficiaryAllowedActions) {
                                    if (actions.getActionName().equals("CreateChildCheckPoint")) {
                                        canAddCheckPoint = true;
                                        PlusButton(true);
                                    }
                                }
                                if (!canAddCheckPoint) {
                                    if (isAdded()) {
                                        PlusButton(false);
                                    }
                                }
                            } else {
                                parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getParentTeamAllowedActions();
                                for (AllowedAction actions : parentTeamAllowedActions) {
                                    if (actions.getActionName().equals("CreateChildCheckPoint")) {
                                        canAddCheckPoint = true;
                                        PlusButton(true);
                                    }
                                }
                                if (!canAddCheckPoint) {
                                    if (isAdded()) {
                                        PlusButton(false);
                                    }
                                }
                            }

                            // With no check points, the header still shows the parent name in
                            // upper case above the demo add view.
                            if (beneficiaryId != 0) {
                                header_title.setText(beneficiaryName.toUpperCase());

                            } else {
                                header_title.setText(teamName.toUpperCase());
                            }
                            // show demo view coz (no data meaning no check points)
                            addNewCheckPointDemoView.setVisibility(View.VISIBLE);
                        }
                        // Every successful response, empty or not, ends by hiding the dialog and
                        // stopping the spinner.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    } else {
                        // A non-successful response only stops the dialog and the spinner; the
                        // list stays as it was.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override

                public void onFailure(Call<GetAllCheckPointByParent> call, Throwable t) {


                    // On failure only the dialog and the spinner are stopped, so the screen keeps
                    // whatever it showed before.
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
     * Shows the count card with the given number, or hides it and clears its text. The count is
     * written as text, e.g. 7 is shown as "7".
     */
    private void ShowTaskCount(boolean visible, int count) {
        if (visible) {
            task_count_row.setVisibility(View.VISIBLE);
            tasks_count.setText("" + count);
        } else {
            task_count_row.setVisibility(View.GONE);
            tasks_count.setText("");
        }
    }
    // endregion
}
