package activites;

import activites.keypoint.ApproveRejectSprintFragment;
import activites.measuresFiltration.FilterMeasuresByGoobFragment;
import activites.measuresFiltration.MeasuresGroupingFragment;

import adapters.AllMeasuresBoardDragAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import eventbus.ModifyEntityEvent;
import eventbus.MoveOrDeleteMeasureEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.GetMeasuresByKeyPoint;
import pojo.KeyPoint;
import pojo.KeyPointDashBoard;
import pojo.KeyResult;
import pojo.Measure;
import pojo.ReOrderMeasure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.draglistview.BoardView;
import uicomponents.draglistview.CustomSwipeToRefresh;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;

public class AllMeasuresContainerFragment extends Fragment {

    /**
     * Status codes sent with each fetch; getStatus maps the All, Done and Opened tabs (indices 0,
     * 1 and 2) to 0, 2 and 3.
     */
    private final int STATUS_ALL = 0;
    private final int STATUS_DONE = 2;
    private final int STATUS_NOT_DONE = 3;
    /**
     * Page size for every measures request; setUpPagination hands it to RecycleViewPagination, and
     * any reply with fewer measures than this marks the last page.
     */
    int pageSize = 10;
    AllMeasuresBoardDragAdapter listAdapter;
    BoardView mBoardView;
    CustomTextView progress;
    CustomTextView satisfaction;
    CustomTextView overal;
    /**
     * Owner context copied from the arguments. The beneficiary fields are filled when
     * beneficiaryId is non-zero, otherwise the team fields when teamId is non-zero; 0 means absent
     * because Bundle.getInt returns 0 for a missing key.
     */
    int teamId;
    String teamName;
    int teamOwnerId;
    String teamOwnerName;
    int beneficiaryID;
    String beneficiaryName;
    int beneficiaryOwnerId;
    String beneficiaryOwnerName;
    LinearLayout acceptSprint;
    LinearLayout bottomLayout;
    LinearLayout rejectSprint;
    LinearLayout logActual;
    private TextView logActualTextView;
    private ProgressBar loadMoreProgressBar;
    private TextView logSatisfactionTextView;
    KeyResult mKeyResult;
    RecycleViewPagination recycleViewPagination;
    View view;
    /**
     * Navigation level read by onBackButtonPressed: the ungrouped fetch sets first level, the
     * grouped fetches set second level, and choosing a grouping sets isFirstLevel without clearing
     * isSecondLevel.
     */
    public boolean isSecondLevel;
    public boolean isFirstLevel = false;
    LinearLayout loadProgressLayout;
    Bundle argsToBeSent, argsReceived;
    LinearLayout logSatisfaction;
    /**
     * Page last requested by the pagination listener; it is put back into RecycleViewPagination
     * when onCreateView reuses a cached allMeasures after the view is rebuilt.
     */
    private int currentPageNumber;
    /**
     * Accumulated measures for the column being paged. Null means the next reply starts a fresh
     * list instead of appending, which is why every reload and refresh sets it to null before
     * fetching.
     */
    private List<Measure> allMeasures;
    /**
     * Counts successful fetch replies; the dialog-hide check compares it with the number of key
     * points. Only a fresh board build in onCreateView resets it to 0.
     */
    private int mResponseCount = 0;
    /**
     * Number of columns added so far; addColumnList increments it and only prints it.
     */
    private int mColumns;
    /**
     * Index of the board column in view. It is -1 only until onCreateView first runs, then
     * onEndScroll and the header detail button keep it updated.
     */
    private int currentItemPosition = -1;
    /**
     * Row of the last tapped measure; new adapters receive it, and a rebuild from cached measures
     * scrolls back to it.
     */
    private int clickedItemPosition;
    /**
     * Key point id of the latest fetch reply, used to pick the column whose adapter receives the
     * page.
     */
    private int keyPointId;

    /**
     * Set in onAttach and cleared in onDetach. The fetch methods and getKeyPointDashboard read the
     * access token through it, so they need the fragment attached or they throw on the null
     * reference.
     */
    Activity parentActivity;
    Call<CheckPoint> getCheckPointDetailsCall;
    /**
     * Permission flags filled by checkAllowedAction from an allowed-actions list. Each call
     * replaces all of them, so they hold whatever key point or reply was checked most recently.
     */
    boolean canApprove;
    private boolean canEditKeyPoint;
    private ArrayList<AllowedAction> parentAllowedActions;
    boolean canReject;
    // header of the container
    String headerTitle;
    /**
     * Display labels for the entity names, read from the arguments in onCreateView and forwarded
     * to every screen this one opens.
     */
    String indicatorLable;
    String indicatorsLable;
    String measuresLabel;
    String measureLabel;
    String keyPointLabel;
    String keyPointsLabel;
    String objectiveLabel;
    String objectivesLabel;
    String keyResultLabel;
    String keyResultsLabel;
    private boolean canReadKeyPoint = false;
    private boolean canReadMeasure = false;
    boolean canAddMeasure = false;
    boolean canLogSatisfaction = false;
    boolean canLogActual = false;
    private TabLayout tabLayoutFilterUserStories;
    /**
     * Selected filter tab, static so the choice survives the fragment being recreated;
     * updateTabSelection restores it and getStatus turns it into the status sent with each fetch.
     */
    private static int position = 0;
    KeyPoint mKeyPoint;
    private CustomSwipeToRefresh mSwipeRefreshLayout;
    private ArrayList<KeyPoint> keyPoints;
    /**
     * Public static state shared by every instance: goob filter ids sent with most fetches, a flag
     * that forces a fresh fetch on the next view build, the active grouping type (null when
     * ungrouped) and the grouping entity id.
     */
    public static ArrayList<Integer> filterByGoobsIds = new ArrayList<>();
    public static boolean requireReload = false;
    public static String groupingType = null;
    public static int groupingEntityId;
    /**
     * Summary area of the most recently built column header; it stays null until the first
     * addColumnList call.
     */
    LinearLayout boardHeaderLayout;
    CustomTextView keypointStatus;


    /**
     * Ignores both parameters and returns a fragment with no arguments, while onCreateView reads
     * getArguments, so arguments must be set on the result before it is shown.
     */
    public static AllMeasuresContainerFragment newInstance(String param1, String param2) {
        return new AllMeasuresContainerFragment();
    }

    public AllMeasuresContainerFragment()
    {
    }

    /**
     * Registers with the bus while started; the isRegistered check keeps a second onStart from
     * registering twice. Since the subscriber is sticky, a sticky event posted while stopped is
     * delivered as soon as this registration happens.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pairs with onStart so the handler only runs while the fragment is started; sticky events
     * posted in between wait for the next registration.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a measure moved or deleted elsewhere: removes that row from column 0, lowers the
     * count on column 0's key point by one, then posts a sticky update so the key point list
     * refreshes the entry at this screen's keyPointPosition.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoveOrDeleteMeasure(MoveOrDeleteMeasureEvent event)
    {

        // -1 means there is no row to remove here, but the update event below is still posted.
        if (event.getPosition()!=-1)
        {
            mBoardView.removeItem(0, event.getPosition());

            // The count is lowered on the key point held by column 0's adapter, the same column
            // the row was removed from.
            KeyPoint removedFrom = ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(0)).getKeyPoint();
            removedFrom.setKeyPointCount(removedFrom.getKeyPointCount() - 1);
        }

        ModifyEntityEvent eventnew = new ModifyEntityEvent();
        eventnew.entity = ModifyEntityEvent.Entities.UPDATE_LIST_LOCAL;
        // Relies on argsReceived, which onCreateView sets before any registration can deliver
        // events through onStart.
        eventnew.setPosition(argsReceived.getInt("keyPointPosition"));
        EventBus.getDefault().postSticky(eventnew);


        // Removing the consumed sticky event stops it from being delivered again at the next
        // onStart registration, which would remove another row.
        MoveOrDeleteMeasureEvent stickyEvent = EventBus.getDefault().getStickyEvent(MoveOrDeleteMeasureEvent.class);

        if (stickyEvent != null)
        {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new paginator for each view, page size 10 and starting at page 0; reloads reset it
        // rather than replacing it.
        recycleViewPagination = new RecycleViewPagination(pageSize, 0);
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dragging_board, container, false);

        logActual = (LinearLayout) view.findViewById(R.id.linear_log_actual);
        acceptSprint = (LinearLayout) view.findViewById(R.id.linear_accept);
        rejectSprint = (LinearLayout) view.findViewById(R.id.linear_reject);
        logActualTextView = (TextView) view.findViewById(R.id.tv_logActual);
        // Bottom spinner for later pages; the pagination listener shows it from page 1 on and each
        // successful reply hides it.
        loadMoreProgressBar = (ProgressBar) view.findViewById(R.id.pb_load_more);
        logSatisfactionTextView = (TextView) view.findViewById(R.id.tv_logSatisfaction);
        bottomLayout = (LinearLayout) view.findViewById(R.id.linear_bottom_layout);
        keypointStatus=(CustomTextView)view.findViewById(R.id.tv_sprint_status);
        tabLayoutFilterUserStories = (TabLayout) view.findViewById(R.id.tab_layout_filter_userstories);
        // The three filter tabs are built and wired to reloads, but the bar itself starts hidden.
        tabLayoutFilterUserStories.setVisibility(View.GONE);
        tabLayoutFilterUserStories.addTab(tabLayoutFilterUserStories.newTab().setText(getString(R.string.all)));
        tabLayoutFilterUserStories.addTab(tabLayoutFilterUserStories.newTab().setText(getString(R.string.done)));
        tabLayoutFilterUserStories.addTab(tabLayoutFilterUserStories.newTab().setText(getString(R.string.opened)));
        tabLayoutFilterUserStories.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // The indicator height is 2 dp in pixels, for example 6 px on a screen with density 3.
        tabLayoutFilterUserStories.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        tabLayoutFilterUserStories.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));

        // Restores the static tab choice before the selection listener is attached, so the restore
        // itself cannot trigger a reload.
        updateTabSelection(position);

        tabLayoutFilterUserStories.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab stores its index in the static position, shows the loading
                // dialog and reloads page 0 of the current grouping with the new status.
                position = tab.getPosition();
                if(isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                loadDataOrGroup(groupingType, -1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting runs the same reload, so tapping the active tab also refreshes the
                // column.
                position = tab.getPosition();
                if(isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                loadDataOrGroup(groupingType, -1);

            }
        });
        logSatisfaction = (LinearLayout) view.findViewById(R.id.linear_log_satisfaction);
        // The fragment needs arguments here. The Bundle is changed in place, so this flag and the
        // later KeyPoint and KeypointAction values become part of this fragment's own arguments.
        argsReceived = getArguments();
        argsReceived.putBoolean("isFromAllMeasuresContainerFragment", true);
        indicatorLable = argsReceived.getString("indicatorLabel");
        indicatorsLable = argsReceived.getString("indicatorsLabel");
        measuresLabel = argsReceived.getString("measuresLabel");
        measureLabel = argsReceived.getString("measureLabel");
        keyPointLabel = argsReceived.getString("keyPointLabel");
        keyPointsLabel = argsReceived.getString("keyPointsLabel");
        objectiveLabel = argsReceived.getString("objectiveLabel");
        objectivesLabel = argsReceived.getString("objectivesLabel");
        keyResultLabel = argsReceived.getString("keyResultLabel");
        keyResultsLabel = argsReceived.getString("keyResultsLabel");
        // Only the first build reads keyPointPosition into currentItemPosition, and the assignment
        // below sets it to 0 right after, so the board opens on its first column.
        if (currentItemPosition == -1)
            currentItemPosition = argsReceived.getInt("keyPointPosition");
        // keyPointsList provides the columns and KeyPoint the starting key point; the allowed
        // actions of KeyPoint then set the permission flags that the bottom bar and toolbar read
        // next.
        keyPoints = argsReceived.getParcelableArrayList("keyPointsList");
        mKeyPoint = argsReceived.getParcelable("KeyPoint");
        currentItemPosition = 0;
        checkAllowedAction((ArrayList<AllowedAction>) mKeyPoint.getAllowedActions());
        // On the first build boardHeaderLayout is still null, so this hides a header only when an
        // earlier view left one in the field; addColumnList sets each new header's visibility
        // itself.
        if(mKeyPoint.isGroupingBoard())
        {
            if (boardHeaderLayout != null)
                boardHeaderLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        else if (canApprove && canReject)
        {
            rejectSprint.setVisibility(View.VISIBLE);
            acceptSprint.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else
            bottomLayout.setVisibility(View.GONE);
        // States 3 and -1 override the choice above: the bottom bar is shown with only the status
        // text, and approve and reject are hidden.
        if(mKeyPoint.getState()==3 || mKeyPoint.getState()==-1)
        {
            bottomLayout.setVisibility(View.VISIBLE);
            rejectSprint.setVisibility(View.GONE);
            acceptSprint.setVisibility(View.GONE);
            keypointStatus.setVisibility(View.VISIBLE);
            if(mKeyPoint.getState()==3)
            {
                keypointStatus.setText("Closed");
            }
            else if(mKeyPoint.getState()==-1)
            {
                keypointStatus.setText("Rejected");
            }

        }

        // Runs after the bottom bar's visibility is settled, since the load-more spinner is placed
        // relative to that bar.
        setUpLoadMoreProgress();
        // A non-zero beneficiaryId takes precedence over teamId; when both are 0 neither set of
        // owner fields is filled and teamId stays 0, which keeps the team-only toolbar buttons
        // hidden.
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
        // Optional; when absent mKeyResult keeps its previous value and the add-measure bundle
        // only carries it if it is non-null.
        if (argsReceived.getParcelable("KeyResult") != null) {
            mKeyResult = argsReceived.getParcelable("KeyResult");
        }

        // AddToolBarPart reads canAddMeasure, so it must run after checkAllowedAction above.
        if (isAdded())
            AddToolBarPart();

        if (isAdded()) {
            setupSwipeRefreshView();
            setupBoardView();
            // An empty board means a full build: one empty column per key point, then data for the
            // first key point. A board that already has items is only cleared and refilled with
            // empty columns, with no fetch.
            if (mBoardView == null || mBoardView.getItemCount() == 0) {
                ((HomeActivity) getActivity()).showDialog();
                // Both counters start again because the replies and columns of this build are
                // counted from scratch.
                mResponseCount = 0;
                mColumns = 0;
                for (KeyPoint point : keyPoints) {
                    addColumnList(point, new ArrayList<Measure>());
                }
                // Posted with a 200 ms delay instead of run at once, so the scroll happens after
                // the board has had a chance to lay out the columns just added; with
                // currentItemPosition 0 it shows the first column.
                mBoardView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBoardView.scrollToColumn(currentItemPosition, false);
                    }
                }, 200);
                // With no cache or a forced reload, the first pass sets mKeyPoint to the first key
                // point; loadDataOrGroup clears the board and recreates column 0 for it, so
                // columns 1 onward are added again in order, paging is attached and the loop
                // breaks. With cached measures the loop does not break, so column 0 is refilled
                // once per key point and mKeyPoint ends on the last one.
                for (KeyPoint aKeyPoint : keyPoints) {
                    mKeyPoint = aKeyPoint;
                    // allMeasures is non-null only when this instance already loaded data before
                    // its view was rebuilt; requireReload forces a fresh fetch even then and is
                    // cleared so it applies once.
                    if (allMeasures == null || requireReload) {
                        requireReload = false;
                        loadDataOrGroup(groupingType, groupingEntityId);
                        for (int i = 1; i < keyPoints.size(); i++) {
                            addColumnList(keyPoints.get(i), new ArrayList<Measure>());
                        }
                        setUpPagination();
                        break;
                    } else {

                        ((HomeActivity) getActivity()).hideDialog();
                        ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(0)).setCanAddMeasure(canAddMeasure);
                        // Cached path: the stored list goes straight back into column 0, the
                        // paginator resumes at the saved page number, and the list scrolls to the
                        // row last tapped.
                        mBoardView.getAdapter(0).setItemList(allMeasures);
                        setUpPagination();
                        recycleViewPagination.setPageNumber(currentPageNumber);
                        mBoardView.getRecyclerView(0).scrollToPosition(clickedItemPosition);
                    }
                }
            } else {
                // Rebuilds the columns empty; their measures are not fetched on this path.
                mBoardView.clearBoard();
                for (KeyPoint point : keyPoints) {
                    addColumnList(point, new ArrayList<Measure>());
                }
            }
        }
        // Both log buttons use the column current at click time, not the one current when the view
        // was built.
        logActual.setOnClickListener(v -> showUpdateField(currentItemPosition, true));
        logSatisfaction.setOnClickListener(v -> showUpdateField(currentItemPosition, false));
        acceptSprint.setOnClickListener(v -> {
            // The current column's key point replaces KeyPoint in the received arguments, and the
            // whole Bundle is handed to the approve screen with the action code.
            argsReceived.putParcelable("KeyPoint", keyPoints.get(currentItemPosition));
            argsReceived.putInt("KeypointAction", ApproveRejectSprintFragment.APPROVE_SPRINT);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ApproveRejectSprintFragment(), argsReceived);
        });

        rejectSprint.setOnClickListener(v -> {
            argsReceived.putParcelable("KeyPoint", keyPoints.get(currentItemPosition));
            argsReceived.putInt("KeypointAction", ApproveRejectSprintFragment.REJECT_SPRINT);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ApproveRejectSprintFragment(), argsReceived);
        });
        return view;
    }

    /**
     * Places the load-more spinner at the bottom of the screen when the bottom bar is gone,
     * otherwise directly above it. addColumnList calls it again because each column can change the
     * bar's visibility.
     */
    private void setUpLoadMoreProgress() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadMoreProgressBar.getLayoutParams();
        if (bottomLayout.getVisibility() == View.GONE) {
            // RelativeLayout.removeRule exists from API 17; on older versions the ABOVE rule is
            // cleared by giving it anchor 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ABOVE);
            } else {
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.linear_bottom_layout);
        }
        // Setting the params back makes the layout apply the changed rules.
        loadMoreProgressBar.setLayoutParams(layoutParams);
    }

    /**
     * Restarts the data for mKeyPoint: drops cached measures, empties the board down to one column
     * for mKeyPoint, resets paging and marks it loading, then asks for page 0 with the status of
     * the current tab.
     */
    private void loadDataOrGroup(String groupingType, int id) {
        allMeasures = null;
        mBoardView.clearBoard();
        recycleViewPagination.resetState();

        recycleViewPagination.setLoading(true);
        addColumnList(mKeyPoint, new ArrayList<Measure>());
        // groupingType is compared with == against literals; showGroupingPopup assigns these same
        // string literals, which Java interns, so the values it sets match. A type that matches
        // none of them starts no fetch.
        if (groupingType == null)
            GetMeasuresByKeyPoint(0, getStatus(position));
        else if (groupingType == "category")
            GetMeasuresByCategory(0, getStatus(position));
        else if (groupingType == "tags")
            GetMeasuresByTags(0, getStatus(position));
        else if (groupingType == "Objective")
            GetMeasuresByFeature(0, getStatus(position));
        else if (groupingType == "Personas")
            GetMeasuresByPersona(0, getStatus(position));
    }

    /**
     * Attaches paging to the current column's list. Each load records the page number, shows the
     * bottom spinner from page 1 on, marks loading and fetches with the same grouping dispatch as
     * loadDataOrGroup, using the grouping and tab in effect at that moment.
     */
    private void setUpPagination() {
        recycleViewPagination.attachPagination(mBoardView.getCurrentRecyclerView(currentItemPosition), pageSize, new RecycleViewPagination.PaginationListener() {
            @Override
            public void onLoad(int pageNumber) {
                currentPageNumber = pageNumber;
                if (pageNumber > 0)
                    loadMoreProgressBar.setVisibility(View.VISIBLE);

                recycleViewPagination.setLoading(true);
                if (groupingType == null)
                    GetMeasuresByKeyPoint(pageNumber, getStatus(position));
                else if (groupingType == "category")
                    GetMeasuresByCategory(pageNumber, getStatus(position));
                else if (groupingType == "tags")
                    GetMeasuresByTags(pageNumber, getStatus(position));
                else if (groupingType == "Objective")
                    GetMeasuresByFeature(pageNumber, getStatus(position));
                else if (groupingType == "Personas")
                    GetMeasuresByPersona(pageNumber, getStatus(position));

            }
        });
    }

    /**
     * Moves the selected look and the indicator to currentTab by touching the tab views directly,
     * relying on the TabLayout's first child being the strip of tab views. currentTab must be a
     * valid tab index, 0 to 2 here.
     */
    void updateTabSelection(int currentTab) {
        LinearLayout tabStrip = ((LinearLayout) tabLayoutFilterUserStories.getChildAt(0));
        tabStrip.getChildAt(tabLayoutFilterUserStories.getSelectedTabPosition()).setSelected(false);
        tabStrip.getChildAt(currentTab).setSelected(true);
        tabLayoutFilterUserStories.setScrollPosition(currentTab, 0f, true);
    }

    /**
     * Pull-to-refresh reloads the current column without grouping: it points mKeyPoint at that
     * column, resets paging, drops cached measures so the reply replaces the list, reloads the
     * header figures and fetches page 0.
     */
    private void setupSwipeRefreshView() {
        mSwipeRefreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.swipe_refresh_layout_indicator);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         if(isAdded()){
                                                         mKeyPoint = keyPoints.get(currentItemPosition);
                                                         recycleViewPagination.resetState();
                                                         allMeasures = null;
                                                         // The dashboard reply fills whichever header views
                                                         // the shared progress, satisfaction and overall
                                                         // fields point at when this call is made.
                                                         getKeyPointDashboard(keyPoints.get(currentItemPosition).getId());
                                                         GetMeasuresByKeyPoint(0, getStatus(position));
                                                         // Cleared after the request is sent;
                                                         // GetMeasuresByKeyPoint does not read it, while
                                                         // later page loads and back navigation do.
                                                         groupingType = null;
                                                     }}
                                                 }
        );
    }

    /**
     * Configures the board so columns snap to the centre, and wires drag, drop and scroll handling
     * to the server calls and current-column state.
     */
    private void setupBoardView() {
        mBoardView = (BoardView) view.findViewById(R.id.board_view);
        // Each column is as wide as the screen in pixels, for example 1080 on a 1080-pixel-wide
        // display, so one key point fills the view at a time.
        int columnWidth = getResources().getDisplayMetrics().widthPixels;
        mBoardView.setColumnWidth(columnWidth);
        mBoardView.setHorizontalScrollBarEnabled(false);
        mBoardView.setSnapToColumnsWhenScrolling(true);
        mBoardView.setSnapToColumnWhenDragging(true);
        mBoardView.setSnapDragItemToTouch(true);
        mBoardView.setSnapToColumnInLandscape(false);
        mBoardView.setColumnSnapPosition(BoardView.ColumnSnapPosition.CENTER);

        mBoardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDragStarted(int column, int row) {
                // Pull-to-refresh is turned off during a drag so vertical movement is not taken as
                // a refresh, and back on when the drag ends.
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
                mSwipeRefreshLayout.setEnabled(true);
                // When this fires the item already sits at toRow in the destination adapter, so
                // the measure id and the target key point are read from there.
                if (fromColumn != toColumn) {


                    AllMeasuresBoardDragAdapter adapter = (AllMeasuresBoardDragAdapter) mBoardView.getAdapter(toColumn);

                    int keyPointId = adapter.getKeyPoint().getId();
                    int measureId = adapter.getItemList().get(toRow).getId();
                    // The source column is redrawn after losing the item; the move request then
                    // assigns the measure to the new key point and, on success, saves its order
                    // between the new neighbours.
                    mBoardView.getAdapter(fromColumn).notifyDataSetChanged();
                    if(isAdded()) {

                        ((HomeActivity) getActivity()).showDialog();
                        ReOrderMeasure reOrderMeasure = getReOrderMeasure(adapter, toRow);

                        moveMeasureToKeyPoint(measureId, keyPointId, reOrderMeasure);
                    }
                } else {
                    // Within one column only a changed row is saved; a drop back on the same row
                    // sends nothing.
                    if (fromRow != toRow) {

                        AllMeasuresBoardDragAdapter adapter = (AllMeasuresBoardDragAdapter) mBoardView.getAdapter(toColumn);
                        ReOrderMeasure reOrderMeasure = getReOrderMeasure(adapter, toRow);
                        reOrderMeasureWebApi(reOrderMeasure);
                    }
                }
            }

            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {

            }

            @Override
            public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {

            }
        });

        mBoardView.setBoardCallback(new BoardView.BoardCallback() {
            // Set by canDragItemAtPosition and read by canDropItemAtPosition, so the drop checks
            // depend on a drag check having run first for the same drag.
            Measure draggedMeasure = null;
            AllMeasuresBoardDragAdapter columnAdapter = null;

            @Override
            public boolean canDragItemAtPosition(int column, int dragPosition) {
                columnAdapter = (AllMeasuresBoardDragAdapter) mBoardView.getAdapter(column);
                draggedMeasure = columnAdapter.getItemList().get(dragPosition);
                // Measures with status 0 cannot be picked up.
                return draggedMeasure.getStatus() != 0;
            }

            @Override
            public boolean canDropItemAtPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
                System.out.println("draggedMeasure: " + draggedMeasure.getStatus());
                System.out.println("mKeyPoint.getSignatureCount(): " + mKeyPoint.getSignatureCount());
                // The header's detail button carries its column's KeyPoint as a tag, set in
                // addColumnList; a target key point with any signature refuses the drop.
                View headerView = mBoardView.getHeaderView(newColumn);

                if(headerView != null)
                {
                    ImageButton imageButton = headerView.findViewById(R.id.ib_check_point_detail);

                    if (((KeyPoint)imageButton.getTag()).getSignatureCount()>0)
                    {
                        return false;
                    }
                }

                // A signature on the current column's key point also blocks the drop; otherwise
                // only measures with non-zero status may land, matching the drag rule.
                if (mKeyPoint.getSignatureCount() > 0) {
                    return false;
                }
                if (draggedMeasure.getStatus() != 0) {
                    return true;
                }
                return false;
            }
        });

        mBoardView.setOnEndScrollListener(new BoardView.OnEndScrollListener() {
            @Override
            public void onEndScroll(int column) {
                System.out.println("FROM BOARD FRAG: " + column);
                // Keeps the current-column state in step with what is on screen; logging, adding,
                // grouping and refreshing all read these two fields.
                currentItemPosition = column;
                mKeyPoint = ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(column)).getKeyPoint();
            }
        });
    }

    /**
     * Builds the reorder request from the item at toRow and its two neighbours, with -1 for a
     * missing neighbour. For ids [5, 8, 9], toRow 0 gives (5, -1, 8), toRow 2 gives (9, 8, -1),
     * and a column with one item gives -1 on both sides.
     */
    private ReOrderMeasure getReOrderMeasure(AllMeasuresBoardDragAdapter adapter, int toRow) {
        int prevMeasureId, nextMeasureId;
        // An index of -1 or one past the end throws from the list and is caught, which is how the
        // ends of the column are detected.
        try {
            prevMeasureId = adapter.getItemList().get(toRow - 1).getId();
        } catch (Exception e) {
            prevMeasureId = -1;
        }
        try {
            nextMeasureId = adapter.getItemList().get(toRow + 1).getId();
        } catch (Exception e) {
            nextMeasureId = -1;
        }
        // The moved item's own id is read without a guard, so toRow must be a valid row.
        int measureId = adapter.getItemList().get(toRow).getId();
        return new ReOrderMeasure(measureId, prevMeasureId, nextMeasureId);
    }

    private void addColumnList(KeyPoint point, ArrayList<Measure> measures) {


        // Index of the column about to be added, used only for logging.
        final int columnCreated = mColumns;
        System.out.println("columnCreated: " + columnCreated);

        // The new adapter is stored in listAdapter, so that field refers to the last column added.
        listAdapter = new AllMeasuresBoardDragAdapter(point, measures, R.layout.all_measures_single_row, R.id.item_layout, true, argsReceived, clickedItemPosition);
        listAdapter.setListener(new AllMeasuresBoardDragAdapter.AdapterListener() {
            @Override
            public void onRowClicked(int position, Measure measure, KeyPoint point, ArrayList<Measure> measures) {
                // The tapped row is kept so a rebuild from cached measures can scroll back to it.
                clickedItemPosition = position;

                // canReadMeasure is only set to true by checkAllowedMeasureAction and only cleared
                // by checkAllowedAction.
                checkAllowedMeasureAction(measure);
                if (canReadMeasure) {
                    // The detail screen receives the tapped measure, its row, the whole column
                    // list, its key point, the owner and the labels, and is pushed on the back
                    // stack with the MeasuresContainer tag.
                    Bundle argsToBeSent = new Bundle();
                    argsToBeSent.putParcelable("Measure", measure);
                    argsToBeSent.putInt(ConstantsUtil.getInstance().KEY_MEASURE_ID, measure.getId());
                    argsToBeSent.putString("headerTitle", headerTitle);
                    argsToBeSent.putInt("measurePosition", position);
                    argsToBeSent.putInt("teamId", argsReceived.getInt("teamId"));
                    argsToBeSent.putParcelableArrayList("measuresList", measures);
                    argsToBeSent.putString("OwnerName", measure.getUser().getUserFullName());
                    argsToBeSent.putInt("OwnerId", measure.getOwnerId());
                    argsToBeSent.putParcelable("KeyPoint", point);
                    argsToBeSent.putString("ItemType", "Measure");
                    argsToBeSent.putBoolean("isFromNotificiation", true);
                    argsToBeSent.putString("measureLabel", measureLabel);
                    argsToBeSent.putString("measuresLabel", measuresLabel);
                    argsToBeSent.putString("keyPointLabel", keyPointLabel);
                    argsToBeSent.putString("keyPointsLabel", keyPointsLabel);
                    argsToBeSent.putString("objectiveLabel", objectiveLabel);
                    argsToBeSent.putString("objectivesLabel", objectivesLabel);
                    argsToBeSent.putString("keyResultLabel", keyResultLabel);
                    argsToBeSent.putString("keyResultsLabel", keyResultsLabel);
                    argsToBeSent.putString("indicatorLabel", argsReceived.getString("indicatorLabel"));
                    argsToBeSent.putString("indicatorsLabel", argsReceived.getString("indicatorsLabel"));
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new MeasureDetailsContainerFragment(), argsToBeSent, "MeasuresContainer");
                } else {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        });

            // Each column gets its own inflated header, titled with its key point.
            View mHeaderView = View.inflate(getActivity(), R.layout.layout_boardview_header, null);
            TextView headerTextView = (TextView) mHeaderView.findViewById(R.id.header_title);
            headerTextView.setText(point.getTitle());
            ImageButton headerDetailImageButton = (ImageButton) mHeaderView.findViewById(R.id.ib_check_point_detail);
            // The shared header fields are repointed at this column's header, so after the last
            // column is added they refer to the last header until updateColumnHeader repoints
            // them.
            boardHeaderLayout = (LinearLayout) mHeaderView.findViewById(R.id.linear_board_header_summery);
            progress = (CustomTextView) mHeaderView.findViewById(R.id.tv_keypoint_progress);
            loadProgressLayout = (LinearLayout) mHeaderView.findViewById(R.id.linear_loading_progress_layout);
            satisfaction = (CustomTextView) mHeaderView.findViewById(R.id.tv_customer_satisfaction);
            overal = (CustomTextView) mHeaderView.findViewById(R.id.tv_keypoint_overall);
            // The dashboard reply writes into the header fields as they point when the request is
            // made, which here is this column's header.
            getKeyPointDashboard(point.getId());
            // This replaces the permission flags with this key point's, so once all columns are
            // built the flags reflect the last key point added.
            checkAllowedAction((ArrayList<AllowedAction>) point.getAllowedActions());

            // Grouping boards hide the summary and the bottom bar; otherwise approve and reject
            // show only when both are allowed, and states 3 and -1 show the status text instead.
            // The bottom bar is shared by all columns, so the last column added decides its state.
            if(point.isGroupingBoard())
            {
                boardHeaderLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
            else
            {
                if (canApprove && canReject)
                {
                    rejectSprint.setVisibility(View.VISIBLE);
                    acceptSprint.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                else
                    bottomLayout.setVisibility(View.GONE);

                boardHeaderLayout.setVisibility(View.VISIBLE);
                if(point.getState()==3 || point.getState()==-1)
                {
                    bottomLayout.setVisibility(View.VISIBLE);
                    rejectSprint.setVisibility(View.GONE);
                    acceptSprint.setVisibility(View.GONE);
                    keypointStatus.setVisibility(View.VISIBLE);
                    if(mKeyPoint.getState()==3)
                    {
                        keypointStatus.setText("Closed");
                    }
                    else if(mKeyPoint.getState()==-1)
                    {
                        keypointStatus.setText("Rejected");

                    }

                }
            }
            // Called again because this column may have just changed the bottom bar's visibility.
            setUpLoadMoreProgress();
            // Shown until the dashboard reply replaces it: a score of 40 reads "40%", and a
            // missing score shows the New string.
            if (point.getScore()!=null)
                progress.setText(String.format("%s%s", String.valueOf(point.getScore()), "%"));
            else
                progress.setText(getString(R.string.New));
            // The KeyPoint tag lets this click handler and canDropItemAtPosition find the column's
            // key point from the header view alone.
            headerDetailImageButton.setTag(point);
            headerDetailImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyPoint tag = (KeyPoint) v.getTag();
                    // indexOf returns -1 when the tag is not found in keyPoints, and that value
                    // then becomes currentItemPosition and the keyPointPosition passed on.
                    currentItemPosition = keyPoints.indexOf(tag);
                    // Permissions are recomputed for the tapped key point before the read check,
                    // replacing the flags of the previous column.
                    checkAllowedAction((ArrayList<AllowedAction>) tag.getAllowedActions());
                    if (canReadKeyPoint) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);
                        bundle.putParcelable("KeyPoint", tag);
                        bundle.putString("headerTitle", headerTitle);
                        bundle.putInt("keyPointPosition", currentItemPosition);
                        bundle.putParcelableArrayList("keyPointsList", keyPoints);
                        bundle.putString("ItemType", "KeyPoint");
                        // Beneficiary ids take precedence. In the team branch beneficiaryID is
                        // necessarily 0, yet it is still put under beneficiaryId together with the
                        // team fields.
                        if (beneficiaryID != 0) {
                            bundle.putInt("beneficiaryId", beneficiaryID);
                            bundle.putString("beneficiaryName", beneficiaryName);
                            bundle.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                            bundle.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        } else if (teamId != 0) {
                            bundle.putInt("teamId", teamId);
                            bundle.putString("teamName", teamName);
                            bundle.putInt("beneficiaryId", beneficiaryID);
                            bundle.putString("beneficiaryName", beneficiaryName);
                            bundle.putInt("teamOwnerId", teamOwnerId);
                            bundle.putString("teamOwnerName", teamOwnerName);

                        }
                        bundle.putString("keyPointLabel", keyPointLabel);
                        bundle.putString("keyPointsLabel", keyPointsLabel);
                        bundle.putString("measureLabel", measureLabel);
                        bundle.putString("measuresLabel", measuresLabel);
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);




                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new KeyPointsDetailsContainerFragment(), bundle);

                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }

                }
            });

        // Empty-state view for the column: the No_ string followed by measuresLabel, and the
        // to_add string followed by measureLabel.
        View mEmptyView = View.inflate(getActivity(), R.layout.layout_empty_view_all_measures, null);
        TextView noMeasuresTextView = (TextView) mEmptyView.findViewById(R.id.no_measures_label_text_view);
        noMeasuresTextView.setText(String.format("%s%s", getString(R.string.No_), measuresLabel));
        CustomTextView addMeasureLabel = (CustomTextView) mEmptyView.findViewById(R.id.add_measure_label);
        addMeasureLabel.setText(String.format("%s %s", getString(R.string.to_add), measureLabel));
        // The board takes the adapter, header and empty view as one column, and mColumns then
        // counts it.
        mBoardView.addColumnList(listAdapter, mHeaderView, mEmptyView, false);
        mColumns++;
    }

    /**
     * Fetches one page of measures for mKeyPoint with the goob filters and status, and marks the
     * screen first level for back navigation. The reply goes to the column whose key point id
     * matches the request, not to whatever mKeyPoint holds by then.
     */
    private void GetMeasuresByKeyPoint(int pageNumber, int status) {

        isFirstLevel = true;
        isSecondLevel = false;
        HomeActivity.isNotificationCall=true;
        // The access token comes from the parent activity's launch intent extras, so the fragment
        // must be attached and the intent must carry extras.
        Call<GetMeasuresByKeyPoint> call = RestClient.getClient().GetMeasuresByKeyPoint(parentActivity.getIntent().getExtras().getString("accessToken"), mKeyPoint.getId(),filterByGoobsIds, status,pageNumber,pageSize, "");

        APIHelper.enqueueWithRetry(call, 1, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {

                // An unsuccessful status or a detached fragment skips all handling, leaving the
                // dialog and loading state as they were.
                if (response.isSuccessful() && isAdded()) {
                    recycleViewPagination.setLoading(false);

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    recycleViewPagination.setLoading(false);
                    // the key point id is the first form field of the request
                    keyPointId = Integer.parseInt(((FormBody) call.request().body()).encodedValue(0));

                    if (response.isSuccessful()) {

                        if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                            loadMoreProgressBar.setVisibility(View.GONE);
                        }
                        // Each successful reply counts toward the dialog-hide check further down.
                        mResponseCount++;
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        // The reply's allowed actions reset every permission flag, then any signed
                        // measure on this page turns adding off, and the toolbar add button is
                        // hidden when adding is off.
                        parentAllowedActions = (ArrayList<AllowedAction>)response.body().getAllowedActions();
                        checkAllowedAction(parentAllowedActions);
                        for(Measure measure:response.body().getMeasures())
                        {
                            if(measure.isSigned())
                                canAddMeasure=false;
                        }
                        if(!canAddMeasure)
                        {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
                            }
                        }
                        // Later pages: the page is appended and the whole accumulated list is set
                        // on the matching column, so 10 then 4 measures show 14 rows. During a
                        // refresh the current column is given the same list as well.
                        if (allMeasures != null) {
                            allMeasures.addAll(response.body().getMeasures());
                            for (int i = 0; i < keyPoints.size(); i++) {

                                if (keyPoints.get(i).getId() == keyPointId) {
                                    if (allMeasures != null) {
                                        ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                        mBoardView.getAdapter(i).setItemList(allMeasures);
                                    }
                                    break;
                                }
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                if (allMeasures != null) {
                                    ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).setCanAddMeasure(canAddMeasure);
                                    mBoardView.getAdapter(currentItemPosition).setItemList(allMeasures);
                                }
                            }
                        } else {
                            // First page after a reset: the reply's list becomes allMeasures, and
                            // later pages are appended to it.
                            allMeasures = response.body().getMeasures();
                            for (int i = 0; i < keyPoints.size(); i++) {
                                if (keyPoints.get(i).getId() == keyPointId) {
                                    ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                    mBoardView.getAdapter(i).setItemList(allMeasures);
                                    break;
                                }
                            }
                        }
                        // The dialog is hidden here once replies equal the key point count and no
                        // refresh is running; a running refresh is ended just below instead.
                        if (isAdded() && !mSwipeRefreshLayout.isRefreshing() && mResponseCount == keyPoints.size()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                    // A short page ends paging: 4 out of 10 marks the last page, while a full page
                    // of 10 needs one more request that returns fewer.
                    if(response.body().getMeasures().size() < pageSize)
                    {
                        recycleViewPagination.setLastPage(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMeasuresByKeyPoint> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }


    /**
     * Grouped requests use the key point of the column currently shown and the static
     * groupingEntityId. The column matching in the callback compares against the keyPointId field,
     * which each response sets to the key point it asked for.
     */
    public void GetMeasuresByCategory(int pageNumber, int status) {
        // Requests measures for the current column's key point within the category
        // groupingEntityId, with the goob filters and status, and marks the screen second level
        // for back navigation.
        isSecondLevel = true;
        isFirstLevel = false;
        // The column's key point is captured now, so the reply fills that column even if the user
        // scrolls to another one before it arrives.
        KeyPoint keyPoint = ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getKeyPoint();
        HomeActivity.isNotificationCall=true;

        Call<GetMeasuresByKeyPoint> call = RestClient.getClient().getMeasuresByCategory(parentActivity.getIntent().getExtras().getString("accessToken"), groupingEntityId,filterByGoobsIds, keyPoint.getId(), status,pageNumber,pageSize, "");

        APIHelper.enqueueWithRetry(call, 1, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {

                if (response.isSuccessful() && isAdded()) {
                    // keyPointId comes from the captured key point instead of the request body, so
                    // the routing loop below finds the column that made the request.
                    keyPointId = keyPoint.getId();
                    mResponseCount++;
                    ((HomeActivity) getActivity()).hideDialog();
                    recycleViewPagination.setLoading(false);
                    if (response.isSuccessful()) {
                        if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                            loadMoreProgressBar.setVisibility(View.GONE);
                        }
                        mResponseCount++;
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        parentAllowedActions = (ArrayList<AllowedAction>)response.body().getAllowedActions();
                        checkAllowedAction(parentAllowedActions);
                        for(Measure measure:response.body().getMeasures())
                        {
                            if(measure.isSigned())
                                canAddMeasure=false;
                        }
                        if(!canAddMeasure)
                        {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
                            }
                        }
                        // Same append-and-route logic as the ungrouped fetch, except that during a
                        // refresh the current column receives only this page, filtered by
                        // filterMeasures.
                        if (allMeasures != null) {
                            allMeasures.addAll(response.body().getMeasures());
                            for (int i = 0; i < keyPoints.size(); i++) {

                                if (keyPoints.get(i).getId() == keyPointId) {
                                    if (allMeasures != null) {
                                        ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                        mBoardView.getAdapter(i).setItemList(allMeasures);
                                    }
                                    break;
                                }
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                if (allMeasures != null) {
                                    ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).setCanAddMeasure(canAddMeasure);
                                    mBoardView.getAdapter(currentItemPosition).setItemList(filterMeasures(response.body().getMeasures()));
                                }
                            }
                        } else {
                            allMeasures = response.body().getMeasures();
                            for (int i = 0; i < keyPoints.size(); i++) {
                                if (keyPoints.get(i).getId() == keyPointId) {
                                    ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                    mBoardView.getAdapter(i).setItemList(allMeasures);
                                    break;
                                }
                            }
                        }
                        // The dialog-hide check here uses the same comparison of mResponseCount
                        // with the key point count as the ungrouped fetch.
                        if (isAdded() && !mSwipeRefreshLayout.isRefreshing() && mResponseCount == keyPoints.size()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                    // A page shorter than pageSize marks the last page, exactly as in the
                    // ungrouped fetch.
                    if(response.body().getMeasures().size() < pageSize)
                    {
                        recycleViewPagination.setLastPage(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMeasuresByKeyPoint> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Requests the current column's measures through the tags endpoint with groupingEntityId, the
     * goob filters and status, and marks the screen second level.
     */
    public void GetMeasuresByTags(int pageNumber, int status) {
        isSecondLevel = true;
        isFirstLevel = false;
        KeyPoint keyPoint = ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getKeyPoint();
        HomeActivity.isNotificationCall=true;

        Call<GetMeasuresByKeyPoint> call = RestClient.getClient().getMeasuresByTags(parentActivity.getIntent().getExtras().getString("accessToken"), groupingEntityId, filterByGoobsIds,keyPoint.getId(), status,pageNumber,pageSize,"");

        APIHelper.enqueueWithRetry(call, 1, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {

                // Unlike the category fetch, the dialog is dismissed before the status check, so
                // an error reply also hides it.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful() && isAdded()) {
                    keyPointId = keyPoint.getId();
                    recycleViewPagination.setLoading(false);
                    if (response.isSuccessful()) {
                        if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                            loadMoreProgressBar.setVisibility(View.GONE);
                        }
                        mResponseCount++;
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        parentAllowedActions = (ArrayList<AllowedAction>)response.body().getAllowedActions();
                        checkAllowedAction(parentAllowedActions);
                        for(Measure measure:response.body().getMeasures())
                        {
                            if(measure.isSigned())
                                canAddMeasure=false;
                        }
                        if(!canAddMeasure)
                        {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
                            }
                        }
                        if (allMeasures != null) {
                            allMeasures.addAll(response.body().getMeasures());
                            for (int i = 0; i < keyPoints.size(); i++) {

                                if (keyPoints.get(i).getId() == keyPointId) {
                                    if (allMeasures != null) {
                                        ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                        mBoardView.getAdapter(i).setItemList(allMeasures);
                                    }
                                    break;
                                }
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                if (allMeasures != null) {
                                    ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).setCanAddMeasure(canAddMeasure);
                                    // A refresh shows only this page through filterMeasures on the
                                    // current column, not the accumulated list.
                                    mBoardView.getAdapter(currentItemPosition).setItemList(filterMeasures(response.body().getMeasures()));
                                }
                            }
                        } else {
                            allMeasures = response.body().getMeasures();
                            for (int i = 0; i < keyPoints.size(); i++) {
                                if (keyPoints.get(i).getId() == keyPointId) {
                                    ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                    mBoardView.getAdapter(i).setItemList(allMeasures);
                                    break;
                                }
                            }
                        }
                        if (isAdded() && !mSwipeRefreshLayout.isRefreshing() && mResponseCount == keyPoints.size()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                    // Paging ends on a short page here as well.
                    if(response.body().getMeasures().size() < pageSize)
                    {
                        recycleViewPagination.setLastPage(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMeasuresByKeyPoint> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Requests the current column's measures through getMeasuresByGoob with groupingEntityId,
     * status and page; unlike the other grouped fetches it sends no goob filter ids.
     */
    public void GetMeasuresByFeature(int pageNumber, int status) {
        isSecondLevel = true;
        isFirstLevel = false;
        KeyPoint keyPoint = ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getKeyPoint();
        HomeActivity.isNotificationCall=true;

        // The captured key point's id goes into the request and is used again when routing the
        // reply.
        Call<GetMeasuresByKeyPoint> call = RestClient.getClient().getMeasuresByGoob(parentActivity.getIntent().getExtras().getString("accessToken"), groupingEntityId, keyPoint.getId(), status,pageNumber,pageSize, "");

        APIHelper.enqueueWithRetry(call, 1, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {

                // An error status leaves the dialog as it is; only a successful reply to an
                // attached fragment is handled.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        keyPointId = keyPoint.getId();
                        mResponseCount++;
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        recycleViewPagination.setLoading(false);
                        if (response.isSuccessful()) {
                            if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                                loadMoreProgressBar.setVisibility(View.GONE);
                            }
                            mResponseCount++;
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                            }
                            parentAllowedActions = (ArrayList<AllowedAction>)response.body().getAllowedActions();
                            checkAllowedAction(parentAllowedActions);
                            for(Measure measure:response.body().getMeasures())
                            {
                                if(measure.isSigned())
                                    canAddMeasure=false;
                            }
                            if(!canAddMeasure)
                            {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
                                }
                            }
                            if (allMeasures != null) {
                                // Appends and routes pages the same way as the other fetches.
                                allMeasures.addAll(response.body().getMeasures());
                                for (int i = 0; i < keyPoints.size(); i++) {

                                    if (keyPoints.get(i).getId() == keyPointId) {
                                        if (allMeasures != null) {
                                            ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                            mBoardView.getAdapter(i).setItemList(allMeasures);
                                        }
                                        break;
                                    }
                                }
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    if (allMeasures != null) {
                                        ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).setCanAddMeasure(canAddMeasure);
                                        mBoardView.getAdapter(currentItemPosition).setItemList(filterMeasures(response.body().getMeasures()));
                                    }
                                }
                            } else {
                                allMeasures = response.body().getMeasures();
                                for (int i = 0; i < keyPoints.size(); i++) {
                                    if (keyPoints.get(i).getId() == keyPointId) {
                                        ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                        mBoardView.getAdapter(i).setItemList(allMeasures);
                                        break;
                                    }
                                }
                            }
                            if (isAdded() && !mSwipeRefreshLayout.isRefreshing() && mResponseCount == keyPoints.size()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }

                        // A short page marks the last page, as in the other fetches.
                        if(response.body().getMeasures().size() < pageSize)
                        {
                            recycleViewPagination.setLastPage(true);
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMeasuresByKeyPoint> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Same flow as GetMeasuresByFeature, but through getMeasuresByPersonas and with the goob
     * filter ids included.
     */
    public void GetMeasuresByPersona(int pageNumber, int status) {
        isSecondLevel = true;
        isFirstLevel = false;
        KeyPoint keyPoint = ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getKeyPoint();
        HomeActivity.isNotificationCall=true;

        // groupingEntityId is the static id chosen on the grouping screen; the key point id comes
        // from the current column.
        Call<GetMeasuresByKeyPoint> call = RestClient.getClient().getMeasuresByPersonas(parentActivity.getIntent().getExtras().getString("accessToken"), groupingEntityId,filterByGoobsIds, keyPoint.getId(), status, pageNumber,pageSize,"");

        APIHelper.enqueueWithRetry(call, 1, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {

                // Only a successful reply to an attached fragment updates anything; an error
                // status leaves the dialog showing.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        keyPointId = keyPoint.getId();
                        mResponseCount++;
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        recycleViewPagination.setLoading(false);
                        if (response.isSuccessful()) {
                            if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                                loadMoreProgressBar.setVisibility(View.GONE);
                            }
                            mResponseCount++;
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                            }
                            parentAllowedActions = (ArrayList<AllowedAction>)response.body().getAllowedActions();
                            checkAllowedAction(parentAllowedActions);
                            for(Measure measure:response.body().getMeasures())
                            {
                                if(measure.isSigned())
                                    canAddMeasure=false;
                            }
                            if(!canAddMeasure)
                            {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
                                }
                            }
                            if (allMeasures != null) {
                                allMeasures.addAll(response.body().getMeasures());
                                for (int i = 0; i < keyPoints.size(); i++) {

                                    if (keyPoints.get(i).getId() == keyPointId) {
                                        if (allMeasures != null) {
                                            ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                            mBoardView.getAdapter(i).setItemList(allMeasures);
                                        }
                                        break;
                                    }
                                }
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    if (allMeasures != null) {
                                        ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).setCanAddMeasure(canAddMeasure);
                                        mBoardView.getAdapter(currentItemPosition).setItemList(filterMeasures(response.body().getMeasures()));
                                    }
                                }
                            } else {
                                allMeasures = response.body().getMeasures();
                                for (int i = 0; i < keyPoints.size(); i++) {
                                    if (keyPoints.get(i).getId() == keyPointId) {
                                        ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(i)).setCanAddMeasure(canAddMeasure);
                                        mBoardView.getAdapter(i).setItemList(allMeasures);
                                        break;
                                    }
                                }
                            }
                            if (isAdded() && !mSwipeRefreshLayout.isRefreshing() && mResponseCount == keyPoints.size()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }

                        if(response.body().getMeasures().size() < pageSize)
                        {
                            recycleViewPagination.setLastPage(true);
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMeasuresByKeyPoint> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Keeps measures by sub-status according to the static tab: on tab 0 only sub-status 2, on any
     * other tab everything except 2. For sub-statuses [2, 1, 2], tab 0 keeps two measures and tab
     * 1 keeps one.
     */
    private ArrayList<Measure> filterMeasures(List<Measure> measures)
    {
        ArrayList<Measure> newMeasures = new ArrayList<>();
        for(Measure measure:measures) {
            // The static tab index is read at call time, not a value passed in.
            if (position == 0) {
                if (measure.getSubStatus() == 2) {
                    newMeasures.add(measure);
                }
            } else {
                if (measure.getSubStatus() != 2) {
                    newMeasures.add(measure);
                }
            }
        }
        return newMeasures;
    }


    /**
     * Moves a measure to another key point and, only after the server accepts the move, saves its
     * order there. On failure the dialog closes and the board keeps the item where it was dropped.
     */
    private void moveMeasureToKeyPoint(int measureId, int keyPointId, ReOrderMeasure reOrderMeasure)
    {
        if(isAdded()) {
            Call<ResponseBody> call = RestClient.getClient().moveMeasureToKeyPoint(getActivity().getIntent().getExtras().getString("accessToken"), measureId, keyPointId);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Move Measure", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Chained inside the success branch so the order is saved against the key
                        // point the measure now belongs to.
                        reOrderMeasureWebApi(reOrderMeasure);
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
    }

    /**
     * Sends the measure with its new neighbours; when attached, the dialog is hidden on success,
     * error status and failure alike.
     */
    public void reOrderMeasureWebApi(ReOrderMeasure reOrderMeasure) {
        if(isAdded()) {
            Call<ResponseBody> call = RestClient.getClient().ReOrderMeasure(getActivity().getIntent().getExtras().getString("accessToken"), reOrderMeasure);

            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort Measure", null);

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
     * Repoints the shared header fields at the current column's header and rewrites its progress
     * text, for example a score of 40 as "40 %". The mBoardView parameter shadows the field of the
     * same name.
     */
    private void updateColumnHeader(BoardView mBoardView, KeyPoint keyPoint) {
        View headerView = mBoardView.getHeaderView(currentItemPosition);
        progress = (CustomTextView) headerView.findViewById(R.id.tv_keypoint_progress);
        loadProgressLayout = (LinearLayout) headerView.findViewById(R.id.linear_loading_progress_layout);
        satisfaction = (CustomTextView) headerView.findViewById(R.id.tv_customer_satisfaction);
        overal = (CustomTextView) headerView.findViewById(R.id.tv_keypoint_overall);
        if (keyPoint.getScore() != null)
            progress.setText(String.format("%s %s", String.valueOf(keyPoint.getScore()), "%"));
        else
            progress.setText(String.format("%s", getString(R.string.New)));
    }

    /**
     * Logs an actual value for keyPointId. On success the key point of the column current when the
     * reply arrives stores the value and its header is refreshed; the dialog is shown through
     * getActivity before the attached check.
     */
    public void LogActualValue(int keyPointId, Integer actualValue) {

        ((HomeActivity) getActivity()).showDialog();
        if(isAdded()) {
            Call<ResponseBody> call = RestClient.getClient().LogActualValue(getActivity().getIntent().getExtras().getString("accessToken"), keyPointId, actualValue);

            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful() && isAdded()) {
                        // actualValue may be null when the dialog input was empty, and is stored
                        // as received.
                        keyPoints.get(currentItemPosition).setKeyPointActualCompletion(actualValue);
                        mKeyPoint = keyPoints.get(currentItemPosition);
                        updateColumnHeader(mBoardView, mKeyPoint);
                        ((HomeActivity) getActivity()).hideDialog();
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
     * Mirror of LogActualValue for satisfaction, with the same current-column update on success.
     */
    public void LogSatisfactionValue(int keyPointId, Integer satisfactionValue) {

        ((HomeActivity) getActivity()).showDialog();
        if(isAdded()) {
            Call<ResponseBody> call = RestClient.getClient().LogSatisfaction(getActivity().getIntent().getExtras().getString("accessToken"), keyPointId, satisfactionValue);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful() && isAdded()) {
                        // The local key point gets the value sent, null included, before its
                        // header is redrawn.
                        keyPoints.get(currentItemPosition).setKeyPointCustomerSatisfaction(satisfactionValue);
                        mKeyPoint = keyPoints.get(currentItemPosition);

                        updateColumnHeader(mBoardView, mKeyPoint);
                        ((HomeActivity) getActivity()).hideDialog();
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
     * Clears the permission flags, then sets them from the action ids. Id 6 also shows the add
     * button in the toolbar. canReadKeyPoint and canLogActual are cleared as well. A null list
     * throws on the for-each.
     */
    private void checkAllowedAction(ArrayList<AllowedAction> allowedActions)
    {
        // canEditKeyPoint is reset here but only set again by showUpdateField.
        canReadKeyPoint = false;
        canLogActual = false;
        canReadMeasure = false;
        canLogSatisfaction = false;
        canEditKeyPoint = false;
        canAddMeasure = false;
        canReject=false;
        canApprove=false;
        // Each id is tested on its own, so repeated ids are harmless and several ids in one list
        // simply set several flags.
        for (AllowedAction allowedAction :allowedActions) {
            if (allowedAction.getActionID() == 99) {
                canReadKeyPoint = true;
            }
            if (allowedAction.getActionID() == 6) {
                canAddMeasure = true;
                // Showing the button here is one-way: a later list without id 6 does not hide it,
                // so callers that turn adding off hide the button themselves.
                if(isAdded()) {
                    ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
                }
            }
            if (allowedAction.getActionID() == 10) {
                canLogSatisfaction = true;
            }

            if (allowedAction.getActionID() == 11) {
                canLogActual = true;
            }
            if (allowedAction.getActionID() == 13) {
                canApprove = true;
            }
            if (allowedAction.getActionID() == 14) {
                canReject = true;
            }
        }
    }

    /**
     * Only ever sets canReadMeasure; a measure without id 99 leaves the flag as it was, and a null
     * allowed-actions list throws.
     */
    private void checkAllowedMeasureAction(Measure measures)
    {
        for (AllowedAction allowedAction : measures.getAllowedActions()) {
            if (allowedAction.getActionID() == 99) {
                canReadMeasure = true;
            }
        }
    }

    /**
     * Configures the shared activity toolbar for this screen: drawer unlocked, title from
     * measuresLabel, add button by canAddMeasure, grouping and filter buttons only when a team is
     * set, and back navigation through onBackButtonPressed.
     */
    private void AddToolBarPart() {

        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(measuresLabel);
        if(canAddMeasure)
        {
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
        }
        else
        {
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        }

        if (teamId != 0) {
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        } else {
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }
        ((HomeActivity) getActivity()).setFunctionOverflowImageButton(R.drawable.ic_add);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(listener);


        // The group-by icon shows its selected variant while the static groupingType is set.
        if (groupingType == null)
            ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by);
        else
            ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by_sel);

        // An empty list, or one containing -1, shows the plain filter icon; any other ids show the
        // selected icon with a background that onDestroyView removes.
        if (filterByGoobsIds != null) {
            if (filterByGoobsIds.contains(-1) || filterByGoobsIds.size() == 0) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_filters);
            } else if (filterByGoobsIds.size() > 0) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_filter_selected);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setBackgroundResource(R.drawable.filter_measures_background);
            }
        }


        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupingPopup(view);
            }
        });
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter screen receives only the team id.
                Bundle bundle = new Bundle();
                bundle.putInt("teamId", teamId);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new FilterMeasuresByGoobFragment(), bundle);
            }
        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Back undoes grouping before leaving. Ungrouped first level pops the back stack; grouped
     * first level reloads page 0 ungrouped; second level with a grouping reopens the grouping
     * screen for the same type. With no network only a dialog shows, and other flag combinations
     * do nothing.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if(isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {

            if (isFirstLevel && groupingType == null) {
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            } else if (isFirstLevel && groupingType != null) {
                // allMeasures is set to null so the ungrouped reply replaces the grouped list
                // instead of appending to it.
                recycleViewPagination.resetState();
                allMeasures = null;
                GetMeasuresByKeyPoint(0, getStatus(position));
                groupingType = null;
            } else if (isSecondLevel && groupingType != null) {
                // The bundle takes groupingType before it is cleared below, so the grouping screen
                // opens on the same grouping.
                Bundle bundle = new Bundle();
                bundle.putString("EntityType", groupingType);
                showGroupingFragment(bundle);
                isSecondLevel = false;
                isFirstLevel = true;
                groupingType = null;
            }
        }
    }

    /**
     * Add button handler: scans mKeyPoint's actions for id 6, which can only turn canAddMeasure
     * on, then opens the add screen with the key point, the optional key result, owner fields and
     * labels. Nothing happens while mKeyPoint is null.
     */
    View.OnClickListener listener = new View.OnClickListener()

    {
        @Override
        public void onClick(View view) {
            if (mKeyPoint != null) {
                for (int i = 0; i < mKeyPoint.getAllowedActions().size(); i++) {
                    if (mKeyPoint.getAllowedActions().get(i).getActionID() == 6) {
                        canAddMeasure = true;
                    }
                }
                if (canAddMeasure) {

                    argsToBeSent = new Bundle();
                    argsToBeSent.putParcelable("KeyPoint", mKeyPoint);

                    if (mKeyResult != null) {
                        argsToBeSent.putParcelable("KeyResult", mKeyResult);
                    }
                    // Owner fields follow the same precedence as onCreateView: beneficiary when
                    // its id is non-zero, otherwise team.
                    if (argsReceived.getInt("beneficiaryId") != 0) {
                        argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                    } else if (argsReceived.getInt("teamId") != 0) {
                        argsToBeSent.putString("teamOwnerName", teamOwnerName);
                        argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                    }
                    argsToBeSent.putString("measureLabel", measureLabel);
                    argsToBeSent.putString("measuresLabel", measuresLabel);
                    argsToBeSent.putString("keyPointLabel", keyPointLabel);
                    argsToBeSent.putString("keyPointsLabel", keyPointsLabel);
                    argsToBeSent.putString("objectiveLabel", objectiveLabel);
                    argsToBeSent.putString("objectivesLabel", objectivesLabel);
                    argsToBeSent.putString("keyResultLabel", keyResultLabel);
                    argsToBeSent.putString("keyResultsLabel", keyResultsLabel);
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddMeasureFragment(), argsToBeSent,"AddMeasure");
                } else {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

            // Kept so the fetch methods can read the access token from the activity's intent.
            parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached fragment no longer refers to the activity.
        parentActivity=null;
    }

    @Override
    public void onDestroyView() {
        // Hides the dialog, cancels the check-point call when one was made, and hides the toolbar
        // buttons and filter background this screen set up before its view goes away.
        if(isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if(getCheckPointDetailsCall!=null)
           getCheckPointDetailsCall.cancel();
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setBackground(null);

        super.onDestroyView();
    }

    /**
     * Opens the value dialog for the key point at keyPointPosition, prefilled with its actual
     * value (0 when it has none) or its satisfaction (-1 when it has none), when the flags allow;
     * otherwise the not-authorised dialog shows.
     */
    private void showUpdateField(final int keyPointPosition, final boolean isActual) {


        // Ids 2, 4 and 5 set canEditKeyPoint; nothing in this method reads it.
        for (AllowedAction allowedAction : keyPoints.get(keyPointPosition).getAllowedActions()) {
            if ((allowedAction.getActionID() == 2) || (allowedAction.getActionID() == 4) || (allowedAction.getActionID() == 5)) {
                canEditKeyPoint = true;
            }
        }

        String title = getString(isActual ? R.string.enter_actual_value : R.string.enter_satisfaction_value);
        String placeHolder = getString(isActual ? R.string.enter_actual_value_for : R.string.enter_satisfaction_value_for);
        // A stored value of 75 becomes BigDecimal 75; a key point with no value gets 0 for actual
        // and -1 for satisfaction.
        BigDecimal value = isActual ? (keyPoints.get(keyPointPosition).getKeyPointActualCompletion() != null
                ? new BigDecimal(keyPoints.get(keyPointPosition).getKeyPointActualCompletion()) : new BigDecimal(0)) : (
                keyPoints.get(keyPointPosition).getKeyPointCustomerSatisfaction() != null ?
                        new BigDecimal(keyPoints.get(keyPointPosition).getKeyPointCustomerSatisfaction()) : new BigDecimal(-1));
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        EnterActualValueDialogFragment enterActualValueDialogFragment = EnterActualValueDialogFragment.newInstance(title, placeHolder, true, new EnterActualValueDialogFragment.DialogOnOptionsSelect() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                String value;
                BigDecimal result;
                value = ((EnterActualValueDialogFragment) dialog).etActualValue.getText().toString();
                // Input is parsed as BigDecimal and cut to an int, so "12.7" is sent as 12. Empty
                // input sends null, and text that is not a number sends nothing.
                try {
                    result = value.length() != 0 ? new BigDecimal(value) : null;
                } catch (NumberFormatException e) {
                    KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
                    return;
                }
                // The value is sent for the key point at keyPointPosition, while the success
                // handler updates the column current when the reply arrives.
                if (isActual) {
                    LogActualValue(keyPoints.get(keyPointPosition).getId(), result != null ? result.intValue() : null);
                } else {
                    LogSatisfactionValue(keyPoints.get(keyPointPosition).getId(), result != null ? result.intValue() : null);
                }
                KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
            }
        }, keyPointLabel, value, true);
        // The dialog is built first and shown only when allowed: actual needs canLogActual and
        // satisfaction needs canLogSatisfaction, using the flags left by the last
        // checkAllowedAction call.
        if (isActual && !canLogActual) {
            if (isAdded())
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        } else if(isActual && canLogActual)
        {
            enterActualValueDialogFragment.show(fragmentManager, "fragment_enter_actual_value_dialog");
        }
        else if (canLogSatisfaction) {
            enterActualValueDialogFragment.show(fragmentManager, "fragment_enter_actual_value_dialog");
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        }
    }

    /**
     * Builds a popup of grouping choices whose titles are taken from groupTitles by menu position,
     * so the menu resource must list its items in that order and have at most six of them.
     */
    private void showGroupingPopup(View v) {
        final String categoriesLabel = getString(R.string.categories);
        final String tagsLabel = getString(R.string.tags);
        Bundle bundle = new Bundle();

        // Entry 0 is the heading; the rest are the category, tag, objective, persona and key
        // result choices in menu order.
        String[] groupTitles = {"Group By", categoriesLabel, tagsLabel, objectivesLabel,"Personas",keyResultsLabel};
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.measures_grouping_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spannableString = new SpannableString(groupTitles[i]);
            spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, spannableString.length(), 0);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black70)), 0, spannableString.length(), 0);
            ((HomeActivity) getActivity()).applyFontToMenuItem(item);
            item.setTitle(spannableString);
        }

        // The heading is given a lighter colour and disabled so it reads as a title and cannot be
        // chosen.
        final SpannableString spannableString = new SpannableString("Group By");
        spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, spannableString.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black30)), 0, spannableString.length(), 0);
        MenuItem item = menu.findItem(R.id.action_group_by);
        item.setEnabled(false);
        item.setTitle(spannableString);
        popup.show();
        // Each choice opens the grouping screen with its entity type, sets the static groupingType
        // and the icon; the user-story choice clears the grouping instead. Any click, including an
        // unmatched id, sets first level.
        popup.setOnMenuItemClickListener(menuItem -> {
                    switch (menuItem.getItemId()) {
                        case R.id.action_userstory:
                            bundle.putString("EntityType", "UserStories");
                            groupingType=null;
                            showGroupingFragment(bundle);
                            ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by);
                            break;
                        case R.id.action_categories:
                            bundle.putString("EntityType", "category");
                            // showGroupingFragment does not read groupingType, so setting it after
                            // the call has the same effect as setting it before.
                            showGroupingFragment(bundle);
                            groupingType = "category";
                            ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by_sel);
                            break;
                        case R.id.action_tags:
                            bundle.putString("EntityType", "tags");

                            showGroupingFragment(bundle);
                            groupingType = "tags";
                            ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by_sel);
                            break;
                        case R.id.action_features:
                            bundle.putString("EntityType", "Objective");
                            showGroupingFragment(bundle);
                            groupingType = "Objective";
                            ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by_sel);
                            break;
                        case R.id.action_persona:
                            bundle.putString("EntityType", "Personas");
                            showGroupingFragment(bundle);
                            groupingType = "Personas";
                            ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by_sel);
                            break;
                    }
                    isFirstLevel = true;
                    return true;

                }

        );
    }

    /**
     * Gives the grouping screen the current column's key point id, canAddMeasure and the team id.
     * A fragment already tagged MeasuresGrouping is reinitialised with the bundle; otherwise the
     * fragment in the container is removed and a new one added on the back stack.
     */
    private void showGroupingFragment(Bundle bundle) {
        KeyPoint keyPoint = ((AllMeasuresBoardDragAdapter) mBoardView.getAdapter(currentItemPosition)).getKeyPoint();
        bundle.putBoolean("canAddMeasure", canAddMeasure);
        bundle.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, keyPoint.getId());
        bundle.putInt("teamId", teamId);

        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("MeasuresGrouping");
        if (f != null) {
            if (f instanceof MeasuresGroupingFragment) {
                MeasuresGroupingFragment measuresGroupingFragment = (MeasuresGroupingFragment) f;
                measuresGroupingFragment.initializeAndLoadData(bundle);
            }
        } else {
            MeasuresGroupingFragment measuresGroupingFragment = new MeasuresGroupingFragment();
            measuresGroupingFragment.setArguments(bundle);
            // Removing the current fragment and adding the grouping one in one transaction, with
            // addToBackStack, lets back navigation restore this screen.
            getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer)).add(R.id.frameLayoutFragmentContainer, measuresGroupingFragment, "MeasuresGrouping").addToBackStack("").commit();

        }
        isFirstLevel = true;
    }

    /**
     * Shows the header spinner, then fills score, satisfaction and actual value from the dashboard
     * reply. The views are captured into locals before the call, so the reply updates the header
     * that was current at request time even if the shared fields are repointed meanwhile.
     */
    private void getKeyPointDashboard(int keyPointId) {
        final LinearLayout headerLoadProgressLayout = loadProgressLayout;
        final CustomTextView headerProgress = progress;
        final CustomTextView headerSatisfaction = satisfaction;
        final CustomTextView headerOveral = overal;
        headerLoadProgressLayout.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        Call<KeyPointDashBoard> call = RestClient.getClient().getKeyPointDashboard(parentActivity.getIntent().getExtras().getString("accessToken"), keyPointId);
        call.enqueue(new Callback<KeyPointDashBoard>() {
            @Override
            public void onResponse(Call<KeyPointDashBoard> call, Response<KeyPointDashBoard> response) {
                // A reply without a body, or one that arrives after the fragment is detached,
                // leaves the spinner showing and the progress hidden.
                if (isAdded() && response.body() != null) {
                    headerLoadProgressLayout.setVisibility(View.GONE);
                    headerProgress.setVisibility(View.VISIBLE);

                    // Score and satisfaction read like "40%", actual value like "40 %"; a missing
                    // satisfaction or actual value shows "-", a missing score the New string.
                    if (response.body().getScore() != null) {
                        headerProgress.setText(String.format("%s%s", String.valueOf(response.body().getScore()), "%"));
                    } else {
                        headerProgress.setText(getString(R.string.New));
                    }
                    if (response.body().getSatisfaction() != null) {
                        headerSatisfaction.setText(String.format("%s%s", String.valueOf(response.body().getSatisfaction()), "%"));
                    } else {
                        headerSatisfaction.setText(String.format("%s", "-"));
                    }
                    if (response.body().getActualValue() != null) {
                        headerOveral.setText(String.format("%s %s", String.valueOf(response.body().getActualValue()), "%"));
                    } else {
                        headerOveral.setText(String.format("%s", "-"));
                    }
                }
            }

            // A failed call changes nothing, so the spinner stays visible in place of the progress
            // text.
            @Override
            public void onFailure(Call<KeyPointDashBoard> call, Throwable t) {
            }
        });
    }

    /**
     * Tab index to server status: 1 gives 2, 2 gives 3, and any other index gives 0.
     */
    private int getStatus(int position)
    {
        switch (position)
        {
            case 1:
                return STATUS_DONE;
            case 2:
                return STATUS_NOT_DONE;
            default:
                return STATUS_ALL;
        }
    }

}
