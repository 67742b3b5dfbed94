/*
 * Shows indicators on a horizontally scrolling drag board with one column per checkpoint from the
 * fragment arguments, fills each column from a server request, and sends server updates when an
 * indicator is dragged to another row or column. onCreateView reads labels, checkpoints and owner
 * data from the arguments and sets up the shared toolbar. LoadTaskList then builds one empty
 * column per checkpoint and requests each checkpoint's indicators; each response fills the column
 * at its checkpoint's index. currentItemPosition tracks the column in view and drives refresh,
 * sign/revoke and add actions. mCheckPoint is shared state that must be set before
 * GetIndicatorsByCheckPoint, which reads it when called. The options menu switches between a
 * normal mode and a sign mode, where row checkboxes appear and the selected indicators can be
 * signed or revoked in one request.
 */
package activites;

import activites.tasks.AddTaskForAllFragment;

import adapters.AllIndicatorsBoardDragAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.GetIndicatorsByCheckPoint;
import pojo.Indicator;
import pojo.PostSignRevokeIndicators;
import pojo.ReOrderIndicator;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.draglistview.BoardView;
import uicomponents.draglistview.CustomSwipeToRefresh;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

public class AllIndicatorsContainerFragment extends Fragment {
    BoardView mBoardView;
    String headerTitle;
    /**
     * Assigned in onCreateOptionsMenu. The sign-mode methods swap visibility between the normal
     * set (add, commit) and the sign set (sign, revoke).
     */
    MenuItem addItem, searchItem, filterItem, signItem, actionSign, actionRevoke;
    Call<CheckPoint> getCheckPointDetailsCall;
    /**
     * Held between onAttach and onDetach; onBackButtonPressed uses it to reach the activity's
     * fragment manager.
     */
    Activity parentActivity;
    /**
     * argsReceived is the fragment's own argument bundle. argsReceivedToBeSent is built fresh each
     * time an add action opens a new screen.
     */
    Bundle argsReceived, argsReceivedToBeSent;
    /**
     * Checkpoint that the next GetIndicatorsByCheckPoint call loads. It is also reassigned when
     * the board stops scrolling on a column.
     */
    CheckPoint mCheckPoint;
    /**
     * Order of this list is the column order: column i shows checkPoints.get(i), and responses are
     * routed to columns by their index here.
     */
    private ArrayList<CheckPoint> checkPoints;
    /**
     * addColumnList reassigns these for every column it adds, so after setup they point at the
     * header views of the most recently added column.
     */
    CustomTextView effort_dashboard_text_view, effor_unit, task_dashboard_text_view, overdue_dashboard_text_view;
    /**
     * Indicator list from the most recent successful response, whichever checkpoint it came from.
     * It is null before the first response and is reset to null before a refresh; the tab filters
     * return early while it is null.
     */
    ArrayList<Indicator> indicators;
    /**
     * Both values are sent with every indicator request. Nothing here changes currentPageNumber,
     * so each checkpoint gets page 0 with up to 30 items.
     */
    private int PAGE_SIZE = 30, currentPageNumber = 0;
    /**
     * mResponseCount counts indicator responses since LoadTaskList last reset it. mColumns is the
     * index the next added column will take.
     */
    private int mResponseCount = 0, mColumns;
    private CustomSwipeToRefresh mSwipeRefreshLayout;
    /**
     * Index of the column in view. Because it survives on the fragment instance, a recreated view
     * scrolls back to the column the user left.
     */
    private int currentItemPosition;
    /**
     * Set from the latest indicator response (action 6). It gates both add paths, and whichever
     * checkpoint answered last decides it for all columns.
     */
    boolean canAddIndicator;
    private boolean canEditCheckPoint = false;
    private boolean canDeleteCheckPoint = false;
    private boolean canReadCheckPoint = false;
    private boolean canReadIndicator = false;

    String beneficiaryOwnerName, teamName, beneficiaryName, teamOwnerName, indicatorLabel, tacticLabel, tacticsLabel, indicatorsLabel, checkPointLabel, functionLabel;
    int beneficiaryOwnerId, beneficiaryID, teamId, teamOwnerId;
    /**
     * Allowed actions from the latest indicator response, scanned for the add permission.
     */
    private ArrayList<AllowedAction> parentAllowedActions;
    View view;
    ProgressBar loadMore;
    private TabLayout tabLayoutFilterTasks;
    /**
     * Selected filter tab: 0 shows current indicators, 1 shows closed ones.
     */
    private int position = 0;
    private GarnoRixSharedPreferencesManager sharedPreferencesManager;
    /**
     * True while in sign mode. The toolbar navigation click uses it to leave sign mode instead of
     * going back.
     */
    boolean isSignedClicked = false;

    public AllIndicatorsContainerFragment() {
        // -1 means no column has been chosen yet
        currentItemPosition = -1;
    }

    /**
     * The parameters are not stored. The caller must attach an argument bundle before the view is
     * created, because onCreateView reads getArguments() directly.
     */
    public static AllIndicatorsContainerFragment newInstance(String beneficiaryName, String beneficiaryOwnerName) {
        return new AllIndicatorsContainerFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so the tab filters do nothing until a fresh response arrives for this view.
        indicators = null;
        view = inflater.inflate(R.layout.fragment_dragging_board, container, false);
        loadMore = view.findViewById(R.id.pb_load_more);

        // Re-pins the load-more spinner to the bottom of its parent; see setUpLoadMoreProgress.
        setUpLoadMoreProgress();

        sharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());

        tabLayoutFilterTasks = (TabLayout) view.findViewById(R.id.tab_layout_filter_userstories);
        tabLayoutFilterTasks.setVisibility(View.VISIBLE);

        tabLayoutFilterTasks.addTab(tabLayoutFilterTasks.newTab().setText(getString(R.string.current)));
        tabLayoutFilterTasks.addTab(tabLayoutFilterTasks.newTab().setText(getString(R.string.closed)));
        tabLayoutFilterTasks.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // The indicator is 2 dp converted to pixels. For example, a density of 3.0 gives a height
        // of 6 px.
        tabLayoutFilterTasks.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        // Unselected tab text uses white with a reduced alpha channel; selected tab text is fully
        // opaque white.
        tabLayoutFilterTasks.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));
        // position is 0 on the first creation, or the last chosen tab when the view is rebuilt.
        // This call only restores the tab visually and applies no filter.
        updateTabSelection(position);

        // Select and reselect run the same filtering, so tapping the active tab applies its filter
        // again.
        tabLayoutFilterTasks.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();
                if (position == 0) {
                    updateAdapterForCurrentIndicators();
                } else {
                    updateAdapterForClosedIndicators();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                position = tab.getPosition();
                if (position == 0) {
                    updateAdapterForCurrentIndicators();
                } else {
                    updateAdapterForClosedIndicators();
                }
            }
        });


        argsReceived = getArguments();
        // Writes the flag into the fragment's own argument bundle, so it stays with the arguments
        // for later reads.
        argsReceived.putBoolean("isFromAllIndicatorsContainerFragment", true);
        indicatorsLabel = argsReceived.getString("indicatorsLabel");
        indicatorLabel = argsReceived.getString("indicatorLabel");
        tacticLabel = argsReceived.getString("tacticLabel");
        tacticsLabel = argsReceived.getString("tacticsLabel");
        checkPointLabel = argsReceived.getString("checkPointLabel");
        // Later overwritten by LoadTaskList, which assigns each checkpoint in turn.
        mCheckPoint = argsReceived.getParcelable("CheckPoint");
        headerTitle = argsReceived.getString("headerTitle");
        checkPoints = argsReceived.getParcelableArrayList("checkPointsList");
        // Only the first view creation moves to column 0. Later creations keep the column the user
        // last viewed or opened a row from.
        if (currentItemPosition == -1)
            currentItemPosition = 0;
        functionLabel = argsReceived.getString("functionLabel");

        // Bundle.getInt returns 0 for a missing key. Beneficiary data therefore takes precedence,
        // and team data is read only when no non-zero beneficiaryId is present.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryID = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            teamOwnerName = argsReceived.getString("teamOwnerName");
        }
        // AddToolBarPart casts and calls into the host activity, so it runs only while the
        // fragment is attached.
        if (isAdded()) {
            AddToolBarPart();
        }
        LoadTaskList();
        return view;
    }

    /**
     * Wires the refresh view and the board on every call. Columns are built and indicators
     * requested only when the board holds no items.
     */
    private void LoadTaskList() {
        if (isAdded()) {

            // Runs on each call because the view may have been re-inflated and the listeners must
            // be attached to the new views.
            setupSwipeRefreshView();
            setupBoardView();
            if (mBoardView == null || mBoardView.getItemCount() == 0) { // Only if there's no data. Avoid unnecessary reload when back
                ((HomeActivity) getActivity()).showDialog();
                // Resetting both counters makes the new columns take indices 0..n-1 and makes the
                // completion check count from zero.
                mResponseCount = 0;
                mColumns = 0;
                // Columns start with empty lists and are added in checkPoints order, so column
                // indices match list indices.
                for (CheckPoint checkPoint : checkPoints) {
                    addColumnList(checkPoint, new ArrayList<Indicator>());
                }
                // Restores the remembered column without animation. The scroll is posted 200 ms
                // later instead of running at once.
                mBoardView.postDelayed(() -> mBoardView.scrollToColumn(currentItemPosition, false), 200);
                //BEGIN SHOULD BE THE LAST TASK
                for (CheckPoint checkPoint : checkPoints) {
                    // mCheckPoint must be set right before each call, because
                    // GetIndicatorsByCheckPoint reads it synchronously for the column index and
                    // checkpoint id. The loop leaves it at the last checkpoint.
                    mCheckPoint = checkPoint;
                    GetIndicatorsByCheckPoint();
                }
            }
        }
    }

    /**
     * The tab strip is the TabLayout's first child. The selected flag moves from the currently
     * selected tab view to the one at position, then the indicator moves there with zero offset.
     * No tab is actually selected, so the selection listener does not fire.
     */
    void updateTabSelection(int position) {
        LinearLayout tabStrip = ((LinearLayout) tabLayoutFilterTasks.getChildAt(0));
        tabStrip.getChildAt(tabLayoutFilterTasks.getSelectedTabPosition()).setSelected(false);
        tabStrip.getChildAt(position).setSelected(true);

        tabLayoutFilterTasks.setScrollPosition(position, 0f, true);
    }

    /**
     * A pull-to-refresh reloads only the column in view: mCheckPoint is taken from
     * currentItemPosition and that checkpoint is requested again.
     */
    private void setupSwipeRefreshView() {
        mSwipeRefreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.swipe_refresh_layout_indicator);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isAdded()) {
                    // Clearing the list makes the tab filters skip until the refreshed response
                    // replaces it.
                    indicators = null;
                    mCheckPoint = checkPoints.get(currentItemPosition);
                    GetIndicatorsByCheckPoint();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Inflated through the host activity's inflater. The menu items are looked up right after,
        // so the menu resource must define all six ids used below.
        getActivity().getMenuInflater().inflate(R.menu.all_indicators_list_menu, menu);
        addItem = menu.findItem(R.id.action_add);
        addItem.setVisible(true);

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);

        filterItem = menu.findItem(R.id.action_filter);
        signItem = menu.findItem(R.id.action_commit);
        actionSign = menu.findItem(R.id.action_sign);
        actionRevoke = menu.findItem(R.id.action_revoke);

        // Each listener returns false, so the click is not consumed and normal menu item handling
        // still follows.
        addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (isAdded()) {
                    AddNew();
                }
                return false;
            }
        });

        signItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (isAdded()) {
                    signItemClicked();
                }
                return false;
            }
        });

        actionSign.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (isAdded()) {
                    SignAllSelectedTasks();
                }
                return false;
            }
        });

        actionRevoke.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (isAdded()) {
                    RevokeAllSelectedTasks();
                }
                return false;
            }
        });
    }

    /**
     * Enters sign mode. Checkboxes appear only in the column in view, add and commit are hidden,
     * sign and revoke are shown, and the navigation icon becomes a close icon.
     */
    private void signItemClicked() {
        if (mBoardView.getAdapter(currentItemPosition) != null) {
            ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).showCheckBox(true);
        }
        addItem.setVisible(false);
        isSignedClicked = true;
        searchItem.setVisible(false);
        signItem.setVisible(false);
        actionSign.setVisible(true);
        actionRevoke.setVisible(true);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));

    }
    /**
     * Leaves sign mode by reversing signItemClicked: checkboxes hidden in the column in view, add
     * and commit shown again, back icon restored.
     */
    private void setSignItemResetCloseClicked() {
        if (mBoardView.getAdapter(currentItemPosition) != null) {
            ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).showCheckBox(false);
        }
        addItem.setVisible(true);
        isSignedClicked = false;
        searchItem.setVisible(false);
        signItem.setVisible(true);
        actionSign.setVisible(false);
        actionRevoke.setVisible(false);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

    }

    /**
     * Filters the last loaded list to states 1 and 2 and writes the result into column 0,
     * whichever column is in view. For example, states [1, 3, 2] leave the first and third
     * indicators.
     */
    private void updateAdapterForCurrentIndicators() {
        if (indicators == null)
            return;
        ArrayList<Indicator> brief = new ArrayList<Indicator>();
        for (Indicator indicator : indicators) {
            CalendarUtil.getInstance().getDate(indicator.getStartDate());
            CalendarUtil.getInstance().getDate(indicator.getDueDate());
            if (indicator.getState() == 1 || indicator.getState() == 2) {
                brief.add(indicator);
            }

            ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(0)).setCanAddIndicator(canAddIndicator);
            // The filtered list replaces column 0's data; canAddIndicator is pushed to that
            // adapter just before.
            mBoardView.getAdapter(0).setItemList(brief);
        }
    }

    /**
     * Hides every toolbar action except add.
     */
    private void HideAllActionIfNoRecord() {
        searchItem.setVisible(false);
        filterItem.setVisible(false);
        signItem.setVisible(false);
        actionSign.setVisible(false);
        actionRevoke.setVisible(false);
    }

    /**
     * Gets the ids that the visible column's adapter reports for revoke (flag false). A null or
     * empty result shows a message instead of sending a request.
     */
    private void RevokeAllSelectedTasks() {
        if (mBoardView.getAdapter(currentItemPosition) != null) {
            ArrayList<Integer> indicatorIds = ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getSelectedIds( /*Revoke*/false);
            if (indicatorIds != null && indicatorIds.size() > 0) {
                getSignOrRevokeIndicators( /*Revoke*/false, indicatorIds);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Revoke", "You can not revoke task!", "Ok", null, null, null);
            }
        }
    }

    /**
     * Same flow as RevokeAllSelectedTasks with the sign flag true and the sign endpoint.
     */
    private void SignAllSelectedTasks() {
        if (mBoardView.getAdapter(currentItemPosition) != null) {
            ArrayList<Integer> indicatorIds = ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getSelectedIds( /*Sign*/true);
            if (indicatorIds != null && indicatorIds.size() > 0) {
                getSignOrRevokeIndicators( /*Sign*/true, indicatorIds);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Sign", "You can not sign task!", "Ok", null, null, null);
            }
        }
    }

    /**
     * Logs the ids, leaves sign mode and calls LoadTaskList without any server request.
     * LoadTaskList reloads only when the board holds no items.
     */
    public void getSignOrRevokeIndicatorsB(boolean isSign, ArrayList<Integer> indicatorIds) {
        Log.e("TAG", indicatorIds.toString());
        setSignItemResetCloseClicked();
        LoadTaskList();
    }

    /**
     * Sends all ids in one request body; isSign chooses the multiple-sign or multiple-revoke
     * endpoint. On success it leaves sign mode and reloads only the column in view. On an error
     * response it toasts the server's error_description.
     */
    public void getSignOrRevokeIndicators(boolean isSign, ArrayList<Integer> indicatorIds) {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            final Call<ResponseBody> responseBodyCall;
            PostSignRevokeIndicators postSignRevokeIndicators = new PostSignRevokeIndicators();
            postSignRevokeIndicators.setIndicatorId(indicatorIds);
            if (isSign) {
                // The access token comes from the host activity's intent extras, as in every
                // request here.
                responseBodyCall = RestClient.getClient().MultipleSignIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            } else {
                responseBodyCall = RestClient.getClient().MultipleRevokeIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            }

            // Passes 3 to APIHelper.enqueueWithRetry for this request.
            APIHelper.enqueueWithRetry(responseBodyCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // The dialog is hidden for every response, before its status is examined.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            setSignItemResetCloseClicked();
                            indicators = null;
                            // Reloads the column in view so the signed or revoked states show;
                            // mCheckPoint must be set before the call.
                            mCheckPoint = checkPoints.get(currentItemPosition);
                            GetIndicatorsByCheckPoint();
                        }
                    } else {
                        // If the error body cannot be read or is not JSON, jObjError stays null
                        // and no toast is shown.
                        JSONObject jObjError = null;
                        try {
                            jObjError = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (jObjError != null) {
                            try {
                                // Uses the application context, so the toast does not depend on
                                // the fragment still being attached.
                                CustomToast.showToast(Global.getAppContext(), jObjError.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only hides the dialog; sign mode and the selection are
                    // left as they were.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }

    /**
     * Filters the last loaded list for closed indicators, meaning state 3 or status 0, and writes
     * the result into column 0. An indicator with state 1 and status 0 passes both this filter and
     * the current filter.
     */
    private void updateAdapterForClosedIndicators() {
        if (indicators == null)
            return;
        ArrayList<Indicator> brief = new ArrayList<Indicator>();
        for (Indicator indicator : indicators) {
            CalendarUtil.getInstance().getDate(indicator.getStartDate());
            CalendarUtil.getInstance().getDate(indicator.getDueDate());
            if (indicator.getState() == 3 || indicator.getStatus() == 0) {
                brief.add(indicator);
            }

            ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(0)).setCanAddIndicator(canAddIndicator);
            mBoardView.getAdapter(0).setItemList(brief);
        }
    }

    private void setupBoardView() {
        mBoardView = (BoardView) view.findViewById(R.id.board_view);
        // Each column is as wide as the screen, so one column fills the view and center snapping
        // lands on whole columns.
        mBoardView.setColumnWidth(getResources().getDisplayMetrics().widthPixels);

        mBoardView.setHorizontalScrollBarEnabled(false);
        mBoardView.setSnapToColumnsWhenScrolling(true);
        mBoardView.setSnapToColumnWhenDragging(true);
        mBoardView.setSnapDragItemToTouch(true);
        // Column snapping is turned off in landscape.
        mBoardView.setSnapToColumnInLandscape(false);
        mBoardView.setColumnSnapPosition(BoardView.ColumnSnapPosition.CENTER);
        mBoardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDragStarted(int column, int row) {
                // Pull-to-refresh is disabled while dragging, so the drag gesture is not read as a
                // refresh pull.
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {

            }

            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
                mSwipeRefreshLayout.setEnabled(true);
                // A drop in another column triggers a move followed by a reorder. A drop in a
                // different row of the same column triggers a reorder only. A drop in the same
                // cell sends nothing.
                if (fromColumn != toColumn) {
                    final AllIndicatorsBoardDragAdapter toColumnAdapter =
                            (AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(toColumn);
                    // Both ids are read from the destination adapter at toRow, where the dropped
                    // indicator now sits.
                    final int checkPointId = toColumnAdapter.getmCheckPoint().getId();
                    final int indicatorId = toColumnAdapter.getItemList().get(toRow).getId();
                    // Redraws the source column, which has lost the dragged row.
                    mBoardView.getAdapter(fromColumn).notifyDataSetChanged();
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                        final ReOrderIndicator reOrderIndicator = getOrderIndicator(toColumnAdapter, toRow);
                        moveIndicatorToCheckPoint(indicatorId, checkPointId, reOrderIndicator);
                    }
                } else if (fromRow != toRow) {
                    final AllIndicatorsBoardDragAdapter toColumnAdapter =
                            (AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(toColumn);
                    // No dialog is shown for a same-column reorder, although its callbacks still
                    // call hideDialog.
                    final ReOrderIndicator reOrderIndicator = getOrderIndicator(toColumnAdapter, toRow);
                    reOrderIndicatorWebApi(reOrderIndicator);
                }
            }
        });
        // Stores the indicator picked up in canDragItemAtPosition, so the drop check can read its
        // status. Every item may be picked up.
        mBoardView.setBoardCallback(new BoardView.BoardCallback() {
            Indicator draggedIndicator = null;
            AllIndicatorsBoardDragAdapter columnAdapter = null;

            @Override
            public boolean canDragItemAtPosition(int column, int row) {
                columnAdapter =
                        (AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(column);
                draggedIndicator = columnAdapter.getItemList().get(row);
                return true;
            }

            @Override
            public boolean canDropItemAtPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
                System.out.println("draggedIndicator: " + draggedIndicator.getStatus());
                /*
                 * Status :0 indicates inactive Indicator
                 * Inactive Indicators cannot be moved.*/
                return (draggedIndicator.getStatus() != 0) ? true : false;
            }
        });

        // When scrolling settles, the column in view becomes current, mCheckPoint follows it, and
        // the add item's visibility follows that column's adapter flag. The toolbar's right image
        // is hidden in both branches.
        mBoardView.setOnEndScrollListener(new BoardView.OnEndScrollListener() {

            @Override
            public void onEndScroll(int newColumn) {
                System.out.println("FROM BOARD FRAG: " + newColumn);
                currentItemPosition = newColumn;
                mCheckPoint = ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(newColumn)).getmCheckPoint();
                if (isAdded()) {
                    if (((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).isCanAddIndicator()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                        addItem.setVisible(true);
                    } else {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                        addItem.setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Builds the reorder request from the dropped item and its neighbours in the destination list.
     * For ids [10, 20, 30], toRow 0 gives (10, -1, 20) and toRow 2 gives (30, 20, -1). An
     * out-of-range get throws, and the catch leaves -1.
     */
    private ReOrderIndicator getOrderIndicator(AllIndicatorsBoardDragAdapter columnAdapter, int toRow) {
        // -1 marks a missing neighbour
        int previousId;
        int nextId = -1;
        try {
            previousId = columnAdapter.getItemList().get(toRow - 1).getId();
        } catch (Exception e) {
            previousId = -1;
        }
        try {
            nextId = columnAdapter.getItemList().get(toRow + 1).getId();
        } catch (Exception e) {
        }
        // No catch here: toRow must be a valid index in the destination list.
        int currentId = columnAdapter.getItemList().get(toRow).getId();
        return new ReOrderIndicator(currentId, previousId, nextId);
    }

    /**
     * Adds one column at index mColumns. The given indicators are copied into a new list that the
     * column's adapter keeps.
     */
    private void addColumnList(CheckPoint checkPoint, ArrayList<Indicator> checkPointWiseIndicators) {
        final int columnCreated = mColumns;
        System.out.println("columnCreated: " + columnCreated);

        final ArrayList<Indicator> indicatorArrayList = new ArrayList<>();
        for (int i = 0, size = checkPointWiseIndicators.size(); i < size; i++) {
            indicatorArrayList.add(checkPointWiseIndicators.get(i));
        }

        final AllIndicatorsBoardDragAdapter listAdapter
                = new AllIndicatorsBoardDragAdapter(checkPoint, indicatorArrayList, R.layout.all_indicators_single_row, R.id.item_layout, true);
        // On a row click, the read permission (action 99) is recomputed from that row's own
        // indicator. If it is present, the details screen opens with the column's list and labels;
        // otherwise a not-authorized dialog is shown.
        listAdapter.setListener(new AllIndicatorsBoardDragAdapter.AdapterListener() {

            @Override
            public void onRowClicked(int position, Indicator indicator, CheckPoint checkPoint, ArrayList<Indicator> indicators) {
                checkAllowedIndicatiorAction(indicator);
                if (canReadIndicator) {
                    Bundle args = new Bundle();
                    args.putParcelable("Indicator", indicator);
                    args.putString("headerTitle", headerTitle);
                    args.putInt("indicatorPosition", position);
                    args.putParcelableArrayList("indicatorsList", indicators);
                    args.putParcelable("CheckPoint", checkPoint);  //with back pressed
                    args.putString("ItemType", "Indicator");

                    args.putBoolean("isFromNotificiation", true);

                    args.putString("indicatorLabel", indicatorLabel);
                    args.putString("indicatorsLabel", indicatorsLabel);
                    args.putString("checkPointLabel", checkPointLabel);
                    args.putString("tacticLabel", tacticLabel);
                    args.putString("tacticsLabel", tacticsLabel);
                    args.putString("functionLabel", functionLabel);

                    // The adapter holds the same CheckPoint object taken from checkPoints, so
                    // indexOf finds its column. That column is restored when the user comes back.
                    currentItemPosition = checkPoints.indexOf(checkPoint);
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new IndicatorDetailsContainerFragment(), args, "IndecatorsContainer");
                } else {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }

            }

        });

        // Header with the totals for this column. The fields assigned below are replaced on each
        // call, so the response handler writes totals into the last column's header.
        final View header = View.inflate(getActivity(), R.layout.task_header_totals, null);
        effort_dashboard_text_view = (CustomTextView) header.findViewById(R.id.effort_dashboard_text_view);
        task_dashboard_text_view = (CustomTextView) header.findViewById(R.id.task_dashboard_text_view);
        overdue_dashboard_text_view = (CustomTextView) header.findViewById(R.id.overdue_dashboard_text_view);
        effor_unit = (CustomTextView) header.findViewById(R.id.effor_unit);

        View emptyView = View.inflate(getActivity(), R.layout.layout_empty_view_all_indicators, null);
        TextView messageTextView = emptyView.findViewById(R.id.no_indicators_label_text_view);
        // %s%s joins the string resource and indicatorsLabel without a separator, while the add
        // message below puts a space between its two parts.
        messageTextView.setText(String.format("%s%s", getString(R.string.No_), indicatorsLabel));

        CustomTextView addMessageTextView = emptyView.findViewById(R.id.add_indicator_label);
        addMessageTextView.setText(String.format("%s %s", getString(R.string.to_add), indicatorLabel));
        // Registers the column with its header and empty views; the board's column index is the
        // value held in columnCreated.
        mBoardView.addColumnList(listAdapter, header, emptyView, false);
        mColumns++; // increment index for the next column
    }

    /**
     * Requests one page of indicators for mCheckPoint. The target column is computed now from
     * mCheckPoint, so later reassignments do not change where this response lands.
     */
    private void GetIndicatorsByCheckPoint() {
        if (isAdded()) {
            HomeActivity.isNotificationCall = true;
            final int column = checkPoints.indexOf(mCheckPoint);
            final Call<GetIndicatorsByCheckPoint> getIndicatorsByCheckPointCall = RestClient.getClient()
                    .GetIndicatorsByCheckPoint(getActivity().getIntent().getExtras().getString("accessToken")
                            , mCheckPoint.getId(), currentPageNumber, PAGE_SIZE, null);
            // Passes 1 as the retry argument to APIHelper.enqueueWithRetry.
            APIHelper.enqueueWithRetry(getIndicatorsByCheckPointCall, 1, new Callback<GetIndicatorsByCheckPoint>() {
                @Override
                public void onResponse(Call<GetIndicatorsByCheckPoint> call, Response<GetIndicatorsByCheckPoint> response) {
                    // Every response counts, successful or not; the completion check below
                    // compares this count with the number of checkpoints.
                    mResponseCount++;
                    Integer.parseInt(((FormBody) call.request().body()).encodedValue(0));
                    if (response.isSuccessful()) {

                        if (response != null) {
                            if (response.body() != null) {
                                if (response.body().getHeader() != null) {
                                    // Totals from the response header go into the header views
                                    // held in the fields, so each column's response writes into
                                    // the same header.
                                    effort_dashboard_text_view.setText(response.body().getHeader().getEffort() + "");
                                    if (response.body().getHeader().getUnit() != null) {
                                        effor_unit.setText(response.body().getHeader().getUnit() + "");
                                    }
                                    effor_unit.setText("hrs");
                                    task_dashboard_text_view.setText(response.body().getHeader().getTotalTasks() + "");
                                    overdue_dashboard_text_view.setText(response.body().getHeader().getOverdueCount() + "");
                                }
                            }
                        }
                        // Reset first, so the permission is true only when this response lists
                        // action 6.
                        canAddIndicator = false;
                        parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction action : parentAllowedActions) {
                            // 6 is the add-indicator action
                            if (action.getActionID() == 6)
                                canAddIndicator = true;
                        }
                        if (isAdded()) {
                            addItem.setVisible(true);
                        }

                        // Replaces the shared list, so the tab filters then work on this
                        // checkpoint's indicators.
                        indicators = (ArrayList<Indicator>) response.body().getIndicators();

                        /*
                         * Data to Adapter*/
                        mBoardView.getAdapter(column).setItemList(indicators);
                        mBoardView.getAdapter(column).notifyDataSetChanged();
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                            addItem.setVisible(true);
                        }
                    }
                    // The blocking dialog is hidden only when every checkpoint request has
                    // answered, counted by mResponseCount against checkPoints.size().
                    // During a swipe refresh the refresh spinner stands in for it. A failed
                    // request hides the dialog directly in onFailure and does not count.
                    if (isAdded() && !mSwipeRefreshLayout.isRefreshing() && mResponseCount == checkPoints.size())
                        ((HomeActivity) getActivity()).hideDialog();

                    // A refresh spinner stops on any response, successful or not.
                    if (mSwipeRefreshLayout.isRefreshing())
                        mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<GetIndicatorsByCheckPoint> call, Throwable t) {
                    // The dialog is hidden on the first failure, even while other checkpoint
                    // requests are still pending.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }

    /**
     * Drops any ABOVE rule from the load-more spinner and pins it to the parent's bottom.
     * removeRule needs API 17; older versions clear the rule by setting its anchor to 0.
     */
    private void setUpLoadMoreProgress() {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) loadMore.getLayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rl.removeRule(RelativeLayout.ABOVE);
        } else {
            rl.addRule(RelativeLayout.ABOVE, 0);
        }

        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loadMore.setLayoutParams(rl);

    }

    /**
     * Call moveCheckPoint API on task move from one column to another
     */
    private void moveIndicatorToCheckPoint(int indicatorId, int checkPointId, ReOrderIndicator reOrderIndicator) {
        // Moves the indicator to the target checkpoint. Only a successful move records the
        // analytics event and sends the reorder request with the neighbours computed at drop time.
        // Any other outcome just hides the dialog.
        if (isAdded()) {
            final Call<ResponseBody> responseBodyCall = RestClient.getClient().moveIndicatorToCheckPoint(getActivity().getIntent().getExtras()
                    .getString("accessToken"), indicatorId, checkPointId);
            APIHelper.enqueueWithRetry(responseBodyCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Move Indicator", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        reOrderIndicatorWebApi(reOrderIndicator); //Calls only if Call to Move Indicator  is authenticated
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }

    /**
     * Replace Indicators with new List order
     **/
    public void reOrderIndicatorWebApi(ReOrderIndicator indicator) {
        // Sends the reorder request. Each outcome hides the dialog, and only a success records the
        // analytics event.
        if (isAdded()) {
            final Call<ResponseBody> responseBodyCall = RestClient.getClient().ReOrderIndicator(getActivity().getIntent().getExtras()
                            .getString("accessToken")
                    , indicator);
            APIHelper.enqueueWithRetry(responseBodyCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort Indicator", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }


    /**
     * Only ever sets canReadCheckPoint to true and never clears it, so once set it stays true for
     * this fragment instance.
     */
    private void checkAllowedAction(CheckPoint mCheckPoint) {
        for (AllowedAction allowedAction : mCheckPoint.getAllowedActions()) {
            // 99 is the read action
            if (allowedAction.getActionID() == 99) {
                canReadCheckPoint = true;
            }
        }
    }

    private void checkAllowedIndicatiorAction(Indicator indicator) {
        // Reset before the scan, so each row click is judged only by that row's indicator.
        canReadIndicator = false;
        for (AllowedAction allowedAction : indicator.getAllowedActions()) {
            // 99 is the read action
            if (allowedAction.getActionID() == 99) {
                canReadIndicator = true;
            }
        }
    }

    /**
     * Configures the host activity's shared toolbar. The drawer is unlocked, the title is the
     * indicators label, and the right image is hidden but wired to listener. setHasOptionsMenu
     * makes the options menu and its items available.
     */
    private void AddToolBarPart() {

        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        //custom toolbar implementation
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(indicatorsLabel);
        ((HomeActivity) getActivity()).getToolbar().setSubtitle("");
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In sign mode the navigation button leaves sign mode; otherwise it goes back.
                if (isSignedClicked){
                    setSignItemResetCloseClicked();
                }else{
                onBackButtonPressed();
                }
            }
        });
        setHasOptionsMenu(true);
    }

    /**
     * Click handler for the toolbar's right image. It follows the same checks as AddNew but opens
     * AddIndicatorFragment, omits teamId and passes no back stack tag.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                if (canAddIndicator) {
                    CheckPoint mCheckPoint = null;
                    if (mBoardView != null) {
                        // The new indicator's checkpoint is the column in view, taken from that
                        // column's adapter.
                        mCheckPoint = ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getmCheckPoint();
                    }
                    argsReceivedToBeSent = new Bundle();
                    if (mCheckPoint != null) //for beneficairy and team
                        argsReceivedToBeSent.putParcelable("CheckPoint", mCheckPoint);

                    argsReceivedToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                    argsReceivedToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                    argsReceivedToBeSent.putString("teamOwnerName", teamOwnerName);
                    argsReceivedToBeSent.putInt("teamOwnerId", teamOwnerId);
                    argsReceivedToBeSent.putString("indicatorLabel", indicatorLabel);
                    argsReceivedToBeSent.putString("tacticLabel", tacticLabel);
                    argsReceivedToBeSent.putString("tacticsLabel", tacticsLabel);
                    argsReceivedToBeSent.putString("checkPointLabel", checkPointLabel);

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddIndicatorFragment(), argsReceivedToBeSent);
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.parentActivity = null;
    }

    /**
     * When offline, shows a dialog and stays on this screen. When online, pops the back stack if
     * it has entries, then clears the right toolbar image and hides the add item.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            // Uses parentActivity, which onAttach sets and onDetach clears.
            int count = ((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                addItem.setVisible(false);
            }
        }
    }

    /**
     * Opens the add screen from the menu for the column in view. Permission comes from
     * canAddIndicator, set by the latest indicator response.
     */
    private void AddNew() {
        if (isAdded()) {
            if (canAddIndicator) {
                CheckPoint mCheckPoint = null;
                if (mBoardView != null) {
                    mCheckPoint = ((AllIndicatorsBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getmCheckPoint();
                }
                argsReceivedToBeSent = new Bundle();
                if (mCheckPoint != null) //for beneficairy and team
                    argsReceivedToBeSent.putParcelable("CheckPoint", mCheckPoint);

                argsReceivedToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                argsReceivedToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                argsReceivedToBeSent.putString("teamOwnerName", teamOwnerName);
                argsReceivedToBeSent.putInt("teamOwnerId", teamOwnerId);
                argsReceivedToBeSent.putString("indicatorLabel", indicatorLabel);
                argsReceivedToBeSent.putString("tacticLabel", tacticLabel);
                argsReceivedToBeSent.putString("tacticsLabel", tacticsLabel);
                argsReceivedToBeSent.putString("checkPointLabel", checkPointLabel);
                // for teams only
                argsReceivedToBeSent.putInt("teamId", teamId);

                if (isAdded()) {
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddTaskForAllFragment(), argsReceivedToBeSent, "AddTask");
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the blocking dialog, so it is not left showing when requests still pending can no
        // longer hide it once the fragment is detached.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Cancels that call only when it has been assigned.
        if (getCheckPointDetailsCall != null) {
            getCheckPointDetailsCall.cancel();
        }
        super.onDestroyView();
    }
}
