/*
 * Shows the list of key points under a beneficiary, a team or a parent key point, loaded from the
 * REST client into a RecyclerView adapter inside the host HomeActivity. onCreateView copies the
 * arguments into fields, sets up the toolbar and calls initializeData, which picks one of two
 * fetch methods by whether a parent key point id was passed. Each fetch callback fills the totals
 * row, sets canAddKeyPoint from the parent's allowed actions, and then builds a new adapter or
 * refills the existing one. A row position passed under "User" is removed after a short Snackbar
 * delay, sent to the server, and put back if that call fails. Sticky EventBus events, received
 * between onStart and onStop, remove rows or trigger reloads.
 */
package activites;

import adapters.AllKeyPointsAdapter;
import adapters.KeyPointRecurrenceAdapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import eventbus.ModifyEntityEvent;
import eventbus.MoveOrDeleteEntity;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pojo.AllowedAction;
import pojo.DoActionKeyPointModel;
import pojo.GetKeyPointByParent;
import pojo.KeyPoint;
import pojo.ReOpenSprint;
import pojo.TotalKeyPoints;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.NetworkReceiver;

public class AllKeyPointsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so these are shared by every instance of the class. onCreateView sets one and zeroes
     * the other. The see-more listener and GetKeyPointByParent then choose beneficiary or team
     * scope from them.
     */
    static int beneficiaryId;
    static int teamId;
    /**
     * Set to true in only one place: the success branch of deleteKeyPointWebApi, after the server
     * accepts a deletion.
     */
    public boolean AllKeyPointsListIsKeyPointDeleted = false;
    /**
     * True while a deletion requested through the arguments is still pending. initializeAdapter
     * checks it to start deleteKeyPoint, and the delayed removal in deleteKeyPoint sets it back to
     * false.
     */
    public boolean isKeyPointDeleted = false;
    /**
     * Index in keyPoints of the row being deleted, where -1 means none. It is read by the delayed
     * removal and by restoreKeyPoint, which returns at once when the value is negative.
     */
    public int keyPointDeletedPosition = -1;
    /**
     * Set to true by either fetch callback when the parent's allowed actions include
     * "CreateChildKeyPoint". It gates both the toolbar add button's visibility and the add
     * listener. The field lives on the fragment instance, so a recreated view keeps the last value
     * seen.
     */
    public boolean canAddKeyPoint = false;
    /**
     * Static flag set to true just before the add screen opens; no code in this class clears it.
     */
    public static boolean isFromAllKeyPointsScreen;
    /**
     * Instance copies of the scope ids, used for the list request, the adapter and the add-screen
     * bundle.
     */
    int BeneficiaryId, TeamId;
    String beneficiaryName, teamName;
    /**
     * Null until a fetch returns rows. Each such fetch replaces the reference with the response's
     * list, and initializeAdapter hands this same reference to the adapter constructor. The remove
     * and add calls elsewhere in the class act on whichever list is current.
     */
    private ArrayList<KeyPoint> keyPoints = null;
    AllKeyPointsAdapter adapter;
    /**
     * argsReceived holds the fragment arguments. argsToBeSent is created fresh in each
     * onCreateView and reused for every navigation to the add screen.
     */
    Bundle argsReceived;
    Bundle argsToBeSent;
    /**
     * Kept so that onDestroyView can drop the reference to the last list request.
     */
    Call<GetKeyPointByParent> getKeyPointByParentCall;
    private RecyclerView recyclerView;
    private TextView noKeyPointsLabelTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The Snackbar that sometimes pops up from the bottom that tells the user
     * they have just deleted an entry.
     */
    Snackbar keyPointDeletedMessage;
    /**
     * Opens the key point detail container. It is visible only when the "IsGrouping" argument is
     * true.
     */
    ImageButton keyPointSeeMore;
    /**
     * The removed row, kept by saveDeletedKeyPoint. deleteKeyPointWebApi sends its id, and
     * restoreKeyPoint reinserts it.
     */
    private KeyPoint deleteKeyPoint;

    /**
     * deleteKeyPointWebApi sends the beneficiary owner id when the "beneficiaryOwnerId" argument
     * is non-zero, and the team owner id otherwise.
     */
    int teamOwnerId, beneficiaryOwnerId;
    String teamOwnerName, beneficiaryOwnerName;
    /**
     * Allowed actions from the latest response, read only to search for "CreateChildKeyPoint".
     */
    private ArrayList<AllowedAction> parentTeamAllowedActions;
    private ArrayList<AllowedAction> parentBeneficiaryAllowedActions;

    /**
     * Set in onAttach and cleared in onDetach. Several steps skip their work while it is null,
     * including the whole list setup in onCreateView.
     */
    Activity parentActivity;

    /**
     * Totals from the latest response that carried them. They are passed to the adapter, and the
     * planning amount is forwarded to the add screen.
     */
    TotalKeyPoints Totals = null;
    /**
     * Read from the arguments. With no such key, Bundle.getInt gives 0, which selects the
     * beneficiary/team list instead of the children of one key point.
     */
    int keypointId;
    int currentItemPosition;
    /**
     * headerTitle is shown in upper case and may be replaced by a grouping board's title.
     * headerTitleToSend keeps the beneficiary or team name for the detail screen.
     */
    private String headerTitle, headerTitleToSend;
    KeyPoint keyPoint;
    /**
     * From the "IsGrouping" argument. It decides whether the see-more button shows and which list
     * the see-more bundle carries.
     */
    boolean isGroupingBoard;
    /**
     * Placeholder shown in place of the list when a response or a deletion leaves no rows.
     */
    LinearLayout addNewKeyPointDemoView;
    private CustomTextView header_title;
    /**
     * Position carried by an UPDATE_LIST_LOCAL event, stored just before the reload it triggers.
     */
    int keyPointIndex;

    // Demo Labels - For only beneficiary and team
    String objectiveLabel;
    String objectivesLabel;
    String keyResultLabel;
    String keyResultsLabel;
    String measureLabel;
    String measuresLabel;
    String keyPointLabel;
    String keyPointsLabel;

    // ////// On Add Icon Clicked //////////////
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to the toolbar's right image by AddToolbar and initializeAdapter. It does
            // nothing without a host activity. Without add permission it shows the host's
            // not-authorized dialog; with permission it packs the scope data into argsToBeSent and
            // opens AddKeyPointFragment.
            if (parentActivity != null) {
                if (canAddKeyPoint) {
                    // Beneficiary & Team labels
                    argsToBeSent.putString("teamDueDate", argsReceived.getString("teamDueDate"));
                    // The beneficiary id is checked first, so beneficiary fields win when both ids
                    // are present. Both branches forward the full set of display labels and the
                    // matching owner.
                    if (argsReceived.getInt("beneficiaryId") != 0) {
                        argsToBeSent.putInt("beneficiaryId", BeneficiaryId);
                        argsToBeSent.putString("beneficiaryName", beneficiaryName);
                        argsToBeSent.putString("keyPointLabel", keyPointLabel);
                        argsToBeSent.putString("keyPointsLabel", keyPointsLabel);
                        argsToBeSent.putString("measureLabel", measureLabel);
                        argsToBeSent.putString("measuresLabel", measuresLabel);
                        argsToBeSent.putString("keyResultLabel", keyResultLabel);
                        argsToBeSent.putString("keyResultsLabel", keyResultsLabel);
                        argsToBeSent.putString("objectiveLabel", objectiveLabel);
                        argsToBeSent.putString("objectivesLabel", objectivesLabel);

                        argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);

                    }
                    else if (argsReceived.getInt("teamId") != 0) {
                        argsToBeSent.putInt("teamId", TeamId);
                        argsToBeSent.putString("teamName", teamName);
                        argsToBeSent.putString("keyPointLabel", keyPointLabel);
                        argsToBeSent.putString("keyPointsLabel", keyPointsLabel);
                        argsToBeSent.putString("measureLabel", measureLabel);
                        argsToBeSent.putString("measuresLabel", measuresLabel);
                        argsToBeSent.putString("keyResultLabel", keyResultLabel);
                        argsToBeSent.putString("keyResultsLabel", keyResultsLabel);
                        argsToBeSent.putString("objectiveLabel", objectiveLabel);
                        argsToBeSent.putString("objectivesLabel", objectivesLabel);

                        argsToBeSent.putString("teamOwnerName", teamOwnerName);
                        argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                    }

                    // Non-zero only when this list shows the children of a parent key point.
                    argsToBeSent.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, keypointId);
                    // The planning amount is cast to int and forwarded only once totals have
                    // loaded; otherwise the key is left out.
                    if (Totals != null) {
                        argsToBeSent.putInt(ConstantsUtil.getInstance().PLANNED_ACTION, (int) Totals.getPlanningCheckAmount());
                    }
                    // Marks the add screen as opened from here and clears the shared recurrence
                    // end date, so the new form does not start with a value left from an earlier
                    // edit.
                    isFromAllKeyPointsScreen = true;
                    KeyPointRecurrenceAdapter.keyPointRecurrenceUntilDate = null;
                    // getActivity is null once the fragment is detached, so navigation happens
                    // only while it is added.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddKeyPointFragment(), argsToBeSent, "AddKeyPoint");
                    }
                } else {
                    // The toolbar button can be tapped before or without add permission; in that
                    // case the user gets the not-authorized dialog.
                    if (isAdded())
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }

            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     * Everything else arrives through the arguments.
     */
    public AllKeyPointsFragment() {
        isKeyPointDeleted = false;
    }

    /**
     * The order matters: arguments are copied into fields first, then views are bound, then the
     * toolbar and list are set up, and initializeData runs last. The fetch callbacks use
     * swipeRefreshLayout and header_title, so both must be bound before any response can arrive.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_key_points, container, false);

        keyPointSeeMore = view.findViewById(R.id.ib_key_point_detail);
        argsReceived = getArguments();
        argsToBeSent = new Bundle();
        if (argsReceived != null) {
            // KEY_KEY_POINT_ID decides which fetch runs. The "KeyPoint" parcelable feeds the
            // see-more button and the grouping-board header.
            keypointId = argsReceived.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID);
            keyPoint = argsReceived.getParcelable("KeyPoint");
            // The list the caller was showing. The see-more button forwards it again on grouping
            // boards.
            keyPointsToSend = argsReceived.getParcelableArrayList("keyPointsList");
            currentItemPosition = argsReceived.getInt("keyPointPosition");
            isGroupingBoard = argsReceived.getBoolean("IsGrouping");
            // The see-more button is only for grouping boards; it is hidden everywhere else.
            if (!isGroupingBoard)
                keyPointSeeMore.setVisibility(View.GONE);
            else
                keyPointSeeMore.setVisibility(View.VISIBLE);

        }

        // Scope selection: a non-zero beneficiary id wins. Otherwise a non-zero team id is used.
        // Each branch also zeroes the other static id, so later checks on beneficiaryId and teamId
        // agree with this screen.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            teamId = 0;
            BeneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            keyPointLabel = argsReceived.getString("keyPointLabel");
            keyPointsLabel = argsReceived.getString("keyPointsLabel");
            measureLabel = argsReceived.getString("measureLabel");
            measuresLabel = argsReceived.getString("measuresLabel");
            keyResultLabel = argsReceived.getString("keyResultLabel");
            keyResultsLabel = argsReceived.getString("keyResultsLabel");
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");

            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");

            // The header shows the scope's name. The same name is kept for the detail screen.
            headerTitle = beneficiaryName;
            headerTitleToSend = headerTitle;

        } else if (argsReceived.getInt("teamId") != 0) {
            // Team scope reads the same labels as beneficiary scope, plus the team owner.
            teamId = argsReceived.getInt("teamId");
            beneficiaryId = 0;
            TeamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            keyPointLabel = argsReceived.getString("keyPointLabel");
            keyPointsLabel = argsReceived.getString("keyPointsLabel");
            measureLabel = argsReceived.getString("measureLabel");
            measuresLabel = argsReceived.getString("measuresLabel");

            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            keyResultLabel = argsReceived.getString("keyResultLabel");
            keyResultsLabel = argsReceived.getString("keyResultsLabel");
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");
            headerTitle = teamName;
            headerTitleToSend = headerTitle;
        }


        // On a grouping board the header shows the board's own title, while headerTitleToSend
        // still holds the scope name.
        if (keyPoint != null) {
            if (keyPoint.isGroupingBoard()) {
                headerTitle = keyPoint.getTitle();
            }
        }
        // Before opening the detail container, checkAllowedAction looks for an allowed action with
        // id 99 on the shown key point, which sets canReadKeyPoint. Without it, the user gets the
        // not-authorized dialog.
        keyPointSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAllowedAction(keyPoint);
                if (canReadKeyPoint) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KeyPoint", keyPoint);
                    bundle.putString("headerTitle", headerTitleToSend);
                    bundle.putInt("keyPointPosition", currentItemPosition);
                    // Grouping boards forward the list they received. Any other case forwards the
                    // list fetched here, so the detail screen can page through the same rows.
                    bundle.putParcelableArrayList("keyPointsList", isGroupingBoard ? keyPointsToSend : keyPoints);
                    bundle.putString("ItemType", "KeyPoint");
                    // Scope data follows the static ids. The team branch also forwards the
                    // beneficiary fields.
                    if (beneficiaryId != 0) {
                        bundle.putInt("beneficiaryId", beneficiaryId);
                        bundle.putString("beneficiaryName", beneficiaryName);
                        bundle.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                        bundle.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                    } else if (teamId != 0) {
                        bundle.putInt("teamId", teamId);
                        bundle.putString("teamName", teamName);
                        bundle.putInt("beneficiaryId", beneficiaryId);
                        bundle.putString("beneficiaryName", beneficiaryName);
                        bundle.putInt("teamOwnerId", teamOwnerId);
                        bundle.putString("teamOwnerName", teamOwnerName);
                    }

                    bundle.putString("keyPointLabel", keyPointLabel);
                    bundle.putString("keyPointsLabel", keyPointsLabel);
                    bundle.putString("measureLabel", measureLabel);
                    bundle.putString("measuresLabel", measuresLabel);
                    // ISSTACKER is always true from this screen, along with every display label.
                    bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);
                    bundle.putString("objectiveLabel", objectiveLabel);
                    bundle.putString("objectivesLabel", objectivesLabel);
                    bundle.putString("keyResultLabel", keyResultLabel);
                    bundle.putString("keyResultsLabel", keyResultsLabel);
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new KeyPointsDetailsContainerFragment(), bundle, "KeyPointContainer");
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
            }
        });
        // The placeholder and the totals row are bound here; both fetch callbacks and
        // deleteKeyPointWebApi update them.
        addNewKeyPointDemoView = view.findViewById(R.id.add_new_key_point_demo_view);

        total_row = view.findViewById(R.id.total_row);
        total_date = view.findViewById(R.id.total_date);
        total_completion = view.findViewById(R.id.total_completion);
        total_satisfication = view.findViewById(R.id.total_satisfication);


        ((CustomTextView) view.findViewById(R.id.no_key_points_label_text_view)).setText(String.format("%s%s", getString(R.string.No_), keyPointsLabel));
        ((CustomTextView) view.findViewById(R.id.add_key_point_label)).setText(String.format("%s %s", getString(R.string.to_add), keyPointLabel));

        // The header uses a sans-serif typeface and shows the title in upper case.
        header_title = view.findViewById(R.id.header_title);
        header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
        header_title.setText(headerTitle.toUpperCase());

        // With no host activity, the toolbar, the list, the refresh control and the pending
        // deletion are all skipped.
        if (parentActivity != null) {

            // A static flag set by the add screen is consumed once. The confirmation is shown and
            // the flag is reset, so returning here again does not repeat it.
            if (AddKeyPointFragment.isKeyPointAdded) {
                CustomSnackBar.showToast(view, keyPointLabel + getString(R.string._added));
                AddKeyPointFragment.isKeyPointAdded = false;
            }
            // AddToolbar reads canAddKeyPoint, which still holds its value from an earlier load of
            // this instance, or false on the first one.
            AddToolbar();
            recyclerView = view.findViewById(R.id.recycler_view_key_points);
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_key_point);
            swipeRefreshLayout.setOnRefreshListener(this);
            // The spinner colours come from this app's resources and from two library resource
            // sets.
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

            // Set the layout manager to your recycler view
            LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
            // Any "User" value other than -1 is the position of a row to delete. The argument is
            // overwritten with -1 so a recreated view does not delete again. For position 5 the
            // list scrolls to 4, which brings the row just above the deleted one into view.
            if (argsReceived.getInt("User") != -1) {
                keyPointDeletedPosition = argsReceived.getInt("User");
                argsReceived.putInt("User", -1);
                isKeyPointDeleted = true;
                layoutManager.scrollToPosition(keyPointDeletedPosition - 1);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
        // A null adapter makes the first load build a fresh adapter for this view's RecyclerView,
        // instead of refilling one bound to a destroyed view.
        adapter = null;
        initializeData();
        return view;
    }

    /**
     * Sets the host toolbar for this screen. The add button shows only with add permission, the
     * overflow and hierarchy buttons are hidden, the title is the plural key point label, and the
     * back icon goes through onBackButtonPressed.
     */
    private void AddToolbar() {
        // The team due date is copied again, so the add bundle has it even when the add listener
        // takes neither scope branch.
        argsToBeSent.putString("teamDueDate", argsReceived.getString("teamDueDate"));
        if (canAddKeyPoint)
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        else
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(keyPointsLabel);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackButtonPressed();
            }
        });

    }

    /**
     * When offline, the user sees the host's network dialog and stays on this screen. When online,
     * the screen leaves through refreshPreviousScreens, which pops the back stack.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The registration check matters because EventBus throws when the same subscriber registers
     * twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Paired with onStart. Sticky events posted while the fragment is stopped are delivered again
     * on the next register.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sticky, so a removal posted before this fragment registered is still delivered once it
     * starts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeleteTimeline(MoveOrDeleteEntity event) {

        // A position of -1 means nothing to remove. Any other value indexes the current keyPoints
        // list, and is skipped while no list is bound yet, since the pending load brings fresh rows.
        if (event.getPosition() != -1 && keyPoints != null && adapter != null) {
            keyPoints.remove(event.getPosition());
            adapter.notifyDataSetChanged();
        }
        // The sticky copy is cleared after handling, so the same removal is not applied again on
        // the next onStart.
        MoveOrDeleteEntity stickyEvent = EventBus.getDefault().getStickyEvent(MoveOrDeleteEntity.class);
        if (stickyEvent != null)
            EventBus.getDefault().removeStickyEvent(stickyEvent);

    }

    /**
     * EDIT_KEYPOINT only redraws the current rows. UPDATE_LIST_LOCAL stores the event's position
     * and reloads from the server. Every other entity is ignored, though the sticky copy is still
     * cleared below.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onKeypointUpdated(ModifyEntityEvent event) {
        if (event != null) {
            if (event.entity == ModifyEntityEvent.Entities.EDIT_KEYPOINT) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                if (event.entity == ModifyEntityEvent.Entities.UPDATE_LIST_LOCAL) {
                    keyPointIndex = event.getPosition();
                    initializeData();
                }
            }
        }
        // As in onDeleteTimeline, the sticky event is consumed so a later onStart does not replay
        // it.
        ModifyEntityEvent modifyEntityEvent = EventBus.getDefault().getStickyEvent(ModifyEntityEvent.class);
        if (modifyEntityEvent != null) {
            EventBus.getDefault().removeStickyEvent(modifyEntityEvent);
        }
    }

    /**
     * Used when no usable adapter exists. It sets the toolbar add icon and title, shows the list,
     * and builds the adapter from every label, the scope ids, owners, arguments, totals and the
     * current keyPoints.
     */
    private void initializeAdapter() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            if (((HomeActivity) getActivity()).getToolbar() != null) {
                ((HomeActivity) getActivity()).getToolbar().setTitle(keyPointsLabel);
            }
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }

        swipeRefreshLayout.setVisibility(View.VISIBLE);

        adapter = new AllKeyPointsAdapter(objectiveLabel, objectivesLabel, keyResultLabel, keyResultsLabel, keyPointLabel, keyPointsLabel, measureLabel, measuresLabel, keyPoints, headerTitle, parentActivity, BeneficiaryId, TeamId, beneficiaryName, teamName, beneficiaryOwnerId, teamOwnerId, beneficiaryOwnerName, teamOwnerName, argsReceived, Totals);
        recyclerView.setAdapter(adapter);
        // The pending deletion can only start now, because deleteKeyPoint indexes keyPoints and
        // notifies this adapter.
        if (isKeyPointDeleted)
            deleteKeyPoint();
    }

    /**
     * Used on pull-to-refresh, and whenever a child-key-point load finds an adapter already
     * present. The adapter keeps its RecyclerView binding and scroll state. The spinner stops once
     * the rows are in.
     */
    private void updateAdapter(ArrayList<KeyPoint> todoList) {
        // A shallow copy is taken before clear. If the adapter still holds the very list passed
        // in, clearing first would empty it before addAll.
        ArrayList<KeyPoint> items = (ArrayList<KeyPoint>) todoList.clone();
        adapter.clear();
        adapter.addAll(items, Totals);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Holds the row so it can be sent to the server and restored if deletion fails.
     */
    private void saveDeletedKeyPoint(KeyPoint deleteKeyPoint) {

        this.deleteKeyPoint = deleteKeyPoint;
    }

    /**
     * Sends the given action code with the deleted row's id and an owner id chosen by the argument
     * check below. The key point body is set to null. The call is retried up to 3 times through
     * APIHelper. Success updates the placeholder and list visibility; an unsuccessful response or
     * a failure reinserts the row.
     */
    public void deleteKeyPointWebApi(int action) {
        DoActionKeyPointModel doActionKeyPointModel = new DoActionKeyPointModel();
        doActionKeyPointModel.setId(deleteKeyPoint.getId());
        doActionKeyPointModel.setAction(action);

        if (argsReceived.getInt("beneficiaryOwnerId") != 0) {
            doActionKeyPointModel.setOwnerId(beneficiaryOwnerId);
        } else {
            doActionKeyPointModel.setOwnerId(teamOwnerId);
        }

        doActionKeyPointModel.setKeyPoint(null);
        if (parentActivity != null) {
            // The access token comes from the host activity's launch intent extras, as in every
            // request here.
            APIHelper.enqueueWithRetry(RestClient.getClient().editKeyPointV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionKeyPointModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit KeyPoints", null);

                        // The local removal has already happened, so an empty list now swaps the
                        // list for the placeholder. Any remaining rows make sure the list is shown
                        // and the placeholder hidden.
                        if (keyPoints.isEmpty()) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            if (beneficiaryName != null)
                                header_title.setText(headerTitle);
                            else {
                                if (teamName != null)
                                    header_title.setText(headerTitle);
                            }
                            addNewKeyPointDemoView.setVisibility(View.VISIBLE);
                        } else if (keyPoints.size() > 0) {
                            if (addNewKeyPointDemoView.getVisibility() == View.VISIBLE)
                                addNewKeyPointDemoView.setVisibility(View.GONE);
                            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        // Raised only after the server has accepted the deletion.
                        AllKeyPointsListIsKeyPointDeleted = true;
                    } else {
                        restoreKeyPoint();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    restoreKeyPoint();
                }
            });
        }

    }


    /**
     * Deletes a KeyPoint from the server and changes the item
     */
    private void deleteKeyPoint() {
        // The row is captured before any removal, so restoreKeyPoint has something to reinsert.
        synchronized (keyPoints) {
            saveDeletedKeyPoint(keyPoints.get(keyPointDeletedPosition));

        }

        // The row is not removed at once. The Snackbar is shown, and 100 ms after it appears the
        // row is removed on the main thread's Handler.
        keyPointDeletedMessage = Snackbar.make(recyclerView,
                keyPointLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);
        keyPointDeletedMessage.setCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar sb) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is updated before the notifications, then the server call runs.
                        // For position 2 in five rows: remove index 2, notifyItemRemoved(2), then
                        // notifyItemRangeChanged(2, 4), so later rows rebind with their new
                        // positions.
                        keyPoints.remove(keyPointDeletedPosition);
                        adapter.notifyItemRemoved(keyPointDeletedPosition);
                        adapter.notifyItemRangeChanged(keyPointDeletedPosition, adapter.getItemCount());
                        deleteKeyPointWebApi(3);
                        isKeyPointDeleted = false;
                    }
                }, 100);
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {

            }
        });
        keyPointDeletedMessage.show();
    }

    /**
     * Restores the recently deleted KeyPoint when deleting it on the server fails.
     */
    private void restoreKeyPoint() {
        synchronized (keyPoints) {
            // A negative position means no deletion was recorded, so there is nothing to put back.
            if (keyPointDeletedPosition < 0) {
                return;
            }
            // If position already filled, restored and move to top.
            if (keyPointDeletedPosition < keyPoints.size()) {
                if (keyPointDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(keyPointDeletedPosition);
                }
                // Example: deleting position 2 from five rows leaves four, and 2 < 4, so the row
                // goes back at index 2.
                keyPoints.add(keyPointDeletedPosition, deleteKeyPoint);
            }
            // Else restored to end
            else {
                // Example: deleting position 4 from five rows leaves four, and 4 is not < 4, so
                // the row is appended at index 4.
                keyPoints.add(deleteKeyPoint);
                recyclerView.getLayoutManager().scrollToPosition(keyPointDeletedPosition);
                // Moves the stored position to the last index after the append, so the
                // following notifications start from that value.
                keyPointDeletedPosition = keyPoints.size() - 1;
            }
        }
        // The notifications use the final position, so both the restored row and every row after
        // it rebind.
        adapter.notifyItemInserted(keyPointDeletedPosition);
        adapter.notifyItemRangeChanged(keyPointDeletedPosition, adapter.getItemCount());
    }

    /**
     * When online, the blocking progress dialog shows only if the pull-to-refresh spinner is not
     * already running. A non-zero keypointId loads that key point's children; zero loads by
     * beneficiary or team. When offline, only a toast is shown.
     */
    private void initializeData() {

        if (NetworkReceiver.getInstance().isOnline()) {

            if (isAdded())
                if (!swipeRefreshLayout.isRefreshing())
                    ((HomeActivity) getActivity()).showDialog();

            if (keypointId != 0) {
                GetKeyPointsByParentKeyPoint();
            } else {
                GetKeyPointByParent();
            }
        } else {
            if (isAdded())
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
        }

    }

    /**
     * Exactly one scope id is sent and the other is null: the beneficiary id when the static
     * beneficiaryId is non-zero, otherwise the team id.
     */
    private void GetKeyPointByParent() {

        if (beneficiaryId != 0) {
            getKeyPointByParentCall = RestClient.getClient().getKeyPointByParent(parentActivity.getIntent().getExtras().getString("accessToken"), BeneficiaryId, null);
        } else {
            getKeyPointByParentCall = RestClient.getClient().getKeyPointByParent(parentActivity.getIntent().getExtras().getString("accessToken"), null, TeamId);
        }

        // Fills the totals, then either shows rows or shows the placeholder, and sets add
        // permission in both cases. The progress dialog and the spinner are stopped on every
        // outcome, including failure.
        Callback<GetKeyPointByParent> responseCallBack = new Callback<GetKeyPointByParent>() {
            @Override
            public void onResponse(Call<GetKeyPointByParent> call, Response<GetKeyPointByParent> response) {
                if (response.isSuccessful()) {

                    if (response.body().getTotals() != null) {
                        Totals = response.body().getTotals();
                        String MonthYear = null;
                        Integer YearPoint = 0;
                        try {
                            // Any parsing or formatting exception leaves MonthYear null and
                            // YearPoint 0, which makes the date cell show "-".
                            Date date = FormatsUtil.getInstance().getDateFromAllFormate(response.body().getTotals().getLastSignedOn());
                            MonthYear = FormatsUtil.getInstance().getMonthYearFormat().format(date);
                            YearPoint = Integer.parseInt(FormatsUtil.getInstance().getFullyearPointDate().format(date));
                        } catch (Exception e) {

                        }
                        // The date shows only if it formatted and its year is after 1800. For
                        // example, a date in year 1 gives YearPoint 1 and the cell shows "-".
                        if (MonthYear != null && MonthYear.length() != 0 && YearPoint > 1800) {
                            total_date.setText(MonthYear);
                        } else {
                            total_date.setText("-");
                        }
                        // The completion and satisfaction counts are shown with a "%" suffix, and
                        // are left unchanged when absent.
                        if (response.body().getTotals().getActualCompletionCount() != null) {
                            total_completion.setText(response.body().getTotals().getActualCompletionCount() + "%");
                        }
                        if (response.body().getTotals().getSatisfactionCount() != null) {
                            total_satisfication.setText(response.body().getTotals().getSatisfactionCount() + "%");
                        }
                    }

                    if (response.body().getKeyPoints().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyPoints", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // The cast requires the response list to be an ArrayList at runtime;
                        // otherwise a ClassCastException is thrown.
                        keyPoints = (ArrayList<KeyPoint>) response.body().getKeyPoints();

                        // The instance BeneficiaryId picks which parent's allowed actions grant
                        // "CreateChildKeyPoint". A match shows the toolbar add button; with no
                        // match it is hidden.
                        if (BeneficiaryId != 0) {

                            parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getParentBeneficiaryAllowedActions();
                            header_title.setText(headerTitle.toUpperCase());
                            // Any single match is enough. canAddKeyPoint is only ever set to true
                            // here, never cleared.
                            for (AllowedAction allowedAction : parentBeneficiaryAllowedActions) {
                                if (allowedAction.getActionName().equals("CreateChildKeyPoint")) {
                                    canAddKeyPoint = true;
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if (!canAddKeyPoint) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        } else {
                            parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getParentTeamAllowedActions();
                            header_title.setText(headerTitle.toUpperCase());
                            for (AllowedAction allowedAction : parentTeamAllowedActions) {
                                if (allowedAction.getActionName().equals("CreateChildKeyPoint")) {
                                    canAddKeyPoint = true;
                                    if (isAdded())
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                }
                            }
                            if (!canAddKeyPoint) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        }

                        // A pull-to-refresh with an existing adapter refills it. Any other case,
                        // such as the first load or a reload from an event or doAction, builds a
                        // new adapter, which also starts any pending deletion.
                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(keyPoints);
                        } else {
                            initializeAdapter();
                        }
                    } else {
                        // The response has no rows. Permissions are still applied and the
                        // placeholder is shown, but keyPoints is left as it was.
                        if (BeneficiaryId != 0) {
                            header_title.setText(headerTitle.toUpperCase());
                            parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getParentBeneficiaryAllowedActions();
                            for (AllowedAction allowedAction : parentBeneficiaryAllowedActions) {
                                if (allowedAction.getActionName().equals("CreateChildKeyPoint")) {
                                    canAddKeyPoint = true;
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if (!canAddKeyPoint) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        } else {
                            header_title.setText(headerTitle.toUpperCase());
                            parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getParentTeamAllowedActions();
                            for (AllowedAction allowedAction : parentTeamAllowedActions) {
                                if (allowedAction.getActionName().equals("CreateChildKeyPoint")) {
                                    canAddKeyPoint = true;
                                    if (isAdded())
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                }
                            }
                            if (!canAddKeyPoint) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        } if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        addNewKeyPointDemoView.setVisibility(View.VISIBLE);

                    }

                    // Both the progress dialog and the spinner are stopped, so neither stays up
                    // after a response.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                } else {
                    // An unsuccessful response changes no data and only stops the loading
                    // indicators.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetKeyPointByParent> call, Throwable t) {
                // A network failure is handled like an unsuccessful response.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        };

        // The call is stored in getKeyPointByParentCall and enqueued with up to 3 retries.
        APIHelper.enqueueWithRetry(getKeyPointByParentCall, 3, responseCallBack);
    }

    /**
     * Loads the children of keypointId, using the same totals, permission and placeholder handling
     * as GetKeyPointByParent. It refills the adapter whenever one exists, whether or not a refresh
     * is running.
     */
    private void GetKeyPointsByParentKeyPoint() {

        Callback<GetKeyPointByParent> responseCallBack = new Callback<GetKeyPointByParent>() {
            @Override
            public void onResponse(Call<GetKeyPointByParent> call, Response<GetKeyPointByParent> response) {
                if (response.isSuccessful()) {

                    if (response.body().getTotals() != null) {
                        Totals = response.body().getTotals();
                        String MonthYear = null;
                        Integer YearPoint = 0;
                        try {
                            Date date = FormatsUtil.getInstance().getDateFromAllFormate(response.body().getTotals().getLastSignedOn());
                            MonthYear = FormatsUtil.getInstance().getMonthYearFormat().format(date);
                            YearPoint = Integer.parseInt(FormatsUtil.getInstance().getFullyearPointDate().format(date));
                        } catch (Exception e) {

                        }
                        if (MonthYear != null && MonthYear.length() != 0 && YearPoint > 1800) {
                            total_date.setText(MonthYear);
                        } else {
                            total_date.setText("-");
                        }
                        if (response.body().getTotals().getActualCompletionCount() != null) {
                            total_completion.setText(response.body().getTotals().getActualCompletionCount() + "%");
                        }
                        if (response.body().getTotals().getSatisfactionCount() != null) {
                            total_satisfication.setText(response.body().getTotals().getSatisfactionCount() + "%");
                        }
                    }

                    if (response.body().getKeyPoints().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyPoints", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        keyPoints = (ArrayList<KeyPoint>) response.body().getKeyPoints();

                        if (BeneficiaryId != 0) {

                            parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getParentBeneficiaryAllowedActions();
                            header_title.setText(headerTitle.toUpperCase());
                            for (AllowedAction allowedAction : parentBeneficiaryAllowedActions) {
                                if (allowedAction.getActionName().equals("CreateChildKeyPoint")) {
                                    canAddKeyPoint = true;
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if (!canAddKeyPoint) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        } else {
                            parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getParentTeamAllowedActions();
                            header_title.setText(headerTitle.toUpperCase());
                            for (AllowedAction allowedAction : parentTeamAllowedActions) {
                                if (allowedAction.getActionName().equals("CreateChildKeyPoint")) {
                                    canAddKeyPoint = true;
                                    if (isAdded())
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                }
                            }
                            if (!canAddKeyPoint) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        }

                        // Unlike GetKeyPointByParent, this ignores the spinner state. An existing
                        // adapter is always refilled, and a new one is built only on the first
                        // load for this view.
                        if (adapter != null) {
                            updateAdapter(keyPoints);
                        } else {
                            initializeAdapter();
                        }
                    } else {
                        if (BeneficiaryId != 0) {
                            header_title.setText(headerTitle.toUpperCase());
                            parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getParentBeneficiaryAllowedActions();
                            for (AllowedAction allowedAction : parentBeneficiaryAllowedActions) {
                                if (allowedAction.getActionName().equals("CreateChildKeyPoint")) {
                                    canAddKeyPoint = true;
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if (!canAddKeyPoint) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        } else {
                            header_title.setText(headerTitle.toUpperCase());
                            parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getParentTeamAllowedActions();
                            for (AllowedAction allowedAction : parentTeamAllowedActions) {
                                if (allowedAction.getActionName().equals("CreateChildKeyPoint")) {
                                    canAddKeyPoint = true;
                                    if (isAdded())
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                }
                            }
                            if (!canAddKeyPoint) {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        } if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        addNewKeyPointDemoView.setVisibility(View.VISIBLE);
                    }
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
            public void onFailure(Call<GetKeyPointByParent> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        };

        // Sends keypointId with TeamId, which stays 0 under beneficiary scope.
        APIHelper.enqueueWithRetry(RestClient.getClient().GetKeyPointsByParentKeyPoint(parentActivity.getIntent().getExtras().getString("accessToken"), keypointId, TeamId), 3, responseCallBack);
    }


    /**
     * The deprecated Activity overload stores the host for the null checks used throughout the
     * class.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
    }

    /**
     * Restores the host toolbar icons for the next screen. It also clears the grouping type and
     * goob id filter held statically by AllMeasuresContainerFragment, and dismisses a showing
     * deletion Snackbar.
     */
    @Override
    public void onDestroyView() {
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        ((HomeActivity) getActivity()).setFunctionOverflowImageButton(R.drawable.ic_dots_vertical_white_24dp);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);
        ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_hierarchy_);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setBackground(null);
        AllMeasuresContainerFragment.groupingType = null;
        AllMeasuresContainerFragment.filterByGoobsIds.clear();

        if (getKeyPointByParentCall != null) {
            getKeyPointByParentCall = null;
        }
        if (keyPointDeletedMessage != null) {
            keyPointDeletedMessage.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * After this, parentActivity is null, so later callbacks skip the work that checks it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.parentActivity = null;
    }

    /**
     * Dismisses any deletion Snackbar. Then, only when online with a host and a non-empty back
     * stack, it pops one entry and clears the toolbar's right image.
     */
    public void refreshPreviousScreens() {
        if (keyPointDeletedMessage != null) {
            keyPointDeletedMessage.dismiss();
        }
        if (parentActivity != null) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    ((HomeActivity) parentActivity).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
    }

    /**
     * When online, the spinner keeps running until the callback stops it; that is also why
     * initializeData skips the progress dialog. When offline, the spinner stops at once and
     * initializeData shows its toast.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        initializeData();
    }

    /**
     * Bound in onCreateView and filled from the totals in either fetch callback.
     */
    CustomTextView total_date, total_completion, total_satisfication;
    LinearLayout total_row;
    /**
     * Set by checkAllowedAction, and decides whether the see-more button opens the detail
     * container.
     */
    private boolean canReadKeyPoint;

    /**
     * Scans the key point's allowed actions; any entry whose action id is 99 sets canReadKeyPoint.
     */
    private void checkAllowedAction(KeyPoint keyPoint) {
        for (AllowedAction allowedAction : keyPoint.getAllowedActions()) {
            if (allowedAction.getActionID() == 99) {
                canReadKeyPoint = true;
            }
        }
    }

    /**
     * Sends a sprint action built from the id, action, comments and satisfaction, with no retry.
     * Any response, successful or not, hides the dialog and reloads the list. A failure only hides
     * the dialog.
     */
    public void doAction(final ReOpenSprint reOpenSprint) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().sprintDoAction(getActivity().getIntent().getExtras().getString("accessToken"), reOpenSprint.getSprintId(), reOpenSprint.getAction(), reOpenSprint.getComments(), reOpenSprint.getSatisfaction()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                ((HomeActivity) getActivity()).hideDialog();
                // When offline, the spinner is stopped before the reload, since initializeData
                // then only shows a toast.
                if (!NetworkReceiver.getInstance().isOnline()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                initializeData();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }


    /**
     * Read from the "keyPointsList" argument and forwarded on grouping boards in place of the
     * fetched list.
     */
    private ArrayList<KeyPoint> keyPointsToSend;
}
