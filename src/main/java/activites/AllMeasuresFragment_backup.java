/*
 * Shows the measures that belong to either a key point or a key result, loaded over REST, with
 * long-press drag reordering and a delayed delete that puts the row back if the server rejects it.
 * onCreateView copies the arguments bundle into fields: the parent item, the beneficiary or team
 * context, the display labels and the list position. It then wires the views and toolbar and calls
 * initializeData, which picks the key-point or key-result request. Each response handler replaces
 * measures, works out canAddMeasure from the returned allowed actions, and then either builds a
 * drag-wrapped adapter or refills the one it already has. A "User" index in the arguments marks a
 * row for deletion; deleteMeasure runs it as soon as an adapter exists, and restoreMeasure undoes
 * it when the server call fails.
 */
package activites;

import adapters.AllIMeasuresFromKeyResultAdapter;
import adapters.AllMeasuresAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import pojo.DoActionMeasureModel;
import pojo.GetMeasuresByKeyPoint;
import pojo.KeyPoint;
import pojo.KeyResult;
import pojo.Measure;
import pojo.ReOrderMeasure;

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
 * Acts as the reorder callback for both list adapters and as the pull-to-refresh listener, so drag
 * results and refresh gestures come back into this fragment's network methods.
 */
public class AllMeasuresFragment_backup extends Fragment implements AllMeasuresAdapter.ReOrderMeasureCallback ,AllIMeasuresFromKeyResultAdapter.ReOrderMeasureCallback,SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so it outlives this instance; it is set to true just before AddMeasureFragment is
     * opened from the add button.
     */
    public static boolean isFromAllMeasuresScreen;

    int beneficiaryOwnerId;
    int teamOwnerId;
    Activity parentActivity;
    Bundle argsReceived;
    Bundle argsToBeSent;
    /**
     * Used for the key-point list. Only one of the two adapters is built for a given source, and
     * activeAdapter picks whichever is non-null.
     */
    AllMeasuresAdapter adapter;
    /**
     * Used for the key-result list; it is built by initializeAdapterMeasureFromKeyResult.
     */
    AllIMeasuresFromKeyResultAdapter allIMeasuresFromKeyResultAdapter;
    LinearLayout addNewMeasureDemoView;
    /**
     * Kept in a field so onDestroyView can drop the reference to the key-point request.
     */
    Call<GetMeasuresByKeyPoint> getMeasuresByKeyPointCall;
    Call<GetMeasuresByKeyPoint> getMeasuresByKeyResultCall;
    /**
     * Created in onCreateView only when parentActivity is set; drags start on long press, not on
     * move.
     */
    RecyclerViewDragDropManager dragMgr;
    boolean mAllowedToRemove = true;
    String beneficiaryOwnerName;
    String teamOwnerName;
    KeyPoint keyPoint;
    KeyResult keyResult;
    private String headerTitle;
    private RecyclerView recyclerView;
    private TextView noMeasureLabelTextView;
    private CustomTextView header_title;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to true only after the server has accepted a delete request.
     */
    public boolean AllMeasuresListIsMeasureDeleted = false;
    /**
     * Pending-delete flag taken from the "User" argument. It is cleared once the delayed removal
     * in deleteMeasure has run.
     */
    public boolean isMeasureDeleted = false;
    /**
     * Index of the row being deleted; -1 means none, and restoreMeasure returns at once when it is
     * negative.
     */
    public  int measureDeletedPosition = -1;
    /**
     * Becomes true when an allowed action with ID 6 comes back. For key points, any signed measure
     * sets it back to false. The add button's listener checks it.
     */
    public boolean canAddMeasure=false;
    /**
     * Holds the removed measure so restoreMeasure can put it back, and so deleteMeasureWebApi can
     * read its id and owner.
     */
    private Measure deleteMeasure;
    private ArrayList<AllowedAction> parentAllowedActions;
    int beneficiaryId = 0, teamId = 0;
    private String beneficiaryName;
    String measuresLabel;
    String measureLabel;
    String keyPointLabel;
    String keyPointsLabel;
    String keyResultLabel;
    String keyResultsLabel;
    String objectiveLabel;
    String objectivesLabel;
    /**
     * Set only by checkAllowedAction and never set back to false, so once granted it stays true
     * for this fragment.
     */
    private boolean canReadKeyPoint=false;
    /**
     * Taken from the "position" argument; initializeData uses it as an index into keyPoints.
     */
    private int currentItemPosition = -1;
    public ArrayList<KeyPoint> keyPoints = new ArrayList<>();


    private String teamName;
    /**
     * Two dialog entries: index 0 means create and the other means cancel. The click handler
     * relies on this order.
     */
    CharSequence[] selectKeyPoints;

    AlertDialog.Builder selectKeyPointsOptionsDialog;
    private ImageButton ibKeyPointDetail;
    /**
     * Stays null until a non-empty response arrives; each such response replaces the whole list.
     */
    private ArrayList<Measure> measures = null;
    Call<ResponseBody> reOrderMeasureCall;
    /**
     * Kept so the pending-delete snackbar can be dismissed on back navigation or when the view is
     * torn down.
     */
    Snackbar measureDeletedMessage;

    public AllMeasuresFragment_backup() {
        // Required empty public constructor
    }

    /**
     * The Bundle copy constructor gives a new bundle with the same entries, so putting "position"
     * into it leaves the caller's bundle unchanged.
     */
    public static AllMeasuresFragment_backup newInstance(int id, Bundle bundle) {
        AllMeasuresFragment_backup fragment = new AllMeasuresFragment_backup();
        Bundle args = new Bundle(bundle);
        args.putInt("position", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_measures, container, false);
        // Covers all of the view setup. An exception here skips the rest of the wiring, but
        // initializeData below still runs.
        try{
            argsReceived = getArguments();
            argsToBeSent = new Bundle();
            // A key point wins over a key result; the key-result argument is read only when there
            // is no key point.
            if (argsReceived.getParcelable("KeyPoint") != null) {
                keyPoint = argsReceived.getParcelable("KeyPoint");
                headerTitle= keyPoint != null ? keyPoint.getTitle() : ConstantsUtil.getInstance().KeyPoint;
            } else if (argsReceived.getParcelable("KeyResult") != null) {
                keyResult = argsReceived.getParcelable("KeyResult");
                headerTitle= keyResult != null ? keyResult.getTitle() : ConstantsUtil.getInstance().KeyResult;
            }

            // Bundle.getInt returns 0 for a missing key, so 0 means no beneficiary. A beneficiary
            // context wins over a team context.
            if (argsReceived.getInt("beneficiaryId") != 0) {
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
                beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
                beneficiaryName = argsReceived.getString("beneficiaryName");
            } else if (argsReceived.getInt("teamId") != 0) {
                teamId = argsReceived.getInt("teamId");
                teamOwnerName = argsReceived.getString("teamOwnerName");
                teamOwnerId = argsReceived.getInt("teamOwnerId");
                teamName = argsReceived.getString("teamName");
            }

            // Defaults to 0 when the key is absent, which selects the first entry of keyPoints in
            // initializeData.
            currentItemPosition = argsReceived.getInt("position");

            // May be null when the caller sent no list; initializeData then falls back to the
            // single KeyPoint or KeyResult argument.
            keyPoints = argsReceived.getParcelableArrayList("keyPointsList");

            measureLabel = argsReceived.getString("measureLabel");
            System.out.println(measureLabel);
            measuresLabel = argsReceived.getString("measuresLabel");
            keyPointLabel = argsReceived.getString("keyPointLabel");
            keyPointsLabel = argsReceived.getString("keyPointsLabel");
            keyResultLabel = argsReceived.getString("keyResultLabel");
            keyResultsLabel = argsReceived.getString("keyResultsLabel");
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");

            addNewMeasureDemoView = view.findViewById(R.id.add_new_measure_demo_view);
            CustomTextView noMeasureLabel = view.findViewById(R.id.no_measures_label_text_view);
            // Builds text such as the localized "No" prefix followed by the plural label. Both
            // label strings come straight from the arguments.
            noMeasureLabel.setText(String.format("%s%s", this.getString(R.string.No_), measuresLabel));
            CustomTextView addMeasureLabel = view.findViewById(R.id.add_measure_label);
            addMeasureLabel.setText(String.format("%s %s", this.getString(R.string.to_add), measureLabel));
            header_title = view.findViewById(R.id.header_title);
            header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
            ibKeyPointDetail = (ImageButton) view.findViewById(R.id.ib_key_point_detail);
            // The detail button shows only inside the container screen; in that case the toolbar
            // setup below is skipped as well.
            if (argsReceived.getBoolean("isFromAllMeasuresContainerFragment")) {
                ibKeyPointDetail.setVisibility(View.VISIBLE);
            } else {
                ibKeyPointDetail.setVisibility(View.GONE);
            }
            ibKeyPointDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Must run before canReadKeyPoint is read. It needs keyPoint and its
                    // allowed-action list to be non-null.
                    checkAllowedAction(keyPoint);
                    if (canReadKeyPoint) {
                        Bundle args = new Bundle();
                        args.putParcelable("KeyPoint", keyPoint);
                        args.putString("headerTitle", headerTitle);
                        args.putInt("keyPointPosition", currentItemPosition);
                        args.putParcelableArrayList("keyPointsList", keyPoints);
                        args.putString("ItemType", "KeyPoint");
                        // Forwards the same context that onCreateView read: beneficiary fields
                        // when beneficiaryId is non-zero, otherwise team fields.
                        if (beneficiaryId != 0) {
                            args.putInt("beneficiaryId", beneficiaryId);
                            args.putString("beneficiaryName", beneficiaryName);
                            args.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                            args.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        } else if (teamId != 0) {
                            args.putInt("teamId", teamId);
                            args.putString("teamName", teamName);
                            args.putInt("beneficiaryId", beneficiaryId);
                            args.putString("beneficiaryName", beneficiaryName);
                            args.putInt("teamOwnerId", teamOwnerId);
                            args.putString("teamOwnerName", teamOwnerName);
                        }
                        args.putString("keyPointLabel", keyPointLabel);
                        args.putString("keyPointsLabel", keyPointsLabel);
                        args.putString("measureLabel", measureLabel);
                        args.putString("measuresLabel", measuresLabel);
                        args.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);
                        args.putString("objectiveLabel", objectiveLabel);
                        args.putString("objectivesLabel", objectivesLabel);
                        args.putString("keyResultLabel", keyResultLabel);
                        args.putString("keyResultsLabel", keyResultsLabel);

                        // isAdded guards the cast: after detach getActivity can be null. The host
                        // is assumed to be a HomeActivity.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new KeyPointsDetailsContainerFragment(), args, "KeyPointContainer");
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }
                }
            });

            // parentActivity comes from onAttach, which runs before onCreateView. When it is null,
            // the list, refresh layout and drag manager are left unset.
            if (parentActivity != null) {

                // Reads and then resets the static flag set by the add screen, so the "added"
                // message appears once and is not shown again when this view is rebuilt.
                if (AddMeasureFragment.isMeasureAdded) {
                    CustomSnackBar.showToast(view, measureLabel + getString(R.string._added));
                    AddMeasureFragment.isMeasureAdded = false;
                }

                // Outside the container screen this fragment owns the toolbar; inside it, the
                // toolbar is left alone.
                if (!argsReceived.getBoolean("isFromAllMeasuresContainerFragment")) {
                    AddToolbar();
                }

                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_measures);
                swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_measure);
                swipeRefreshLayout.setOnRefreshListener(this);
                // Spinner colors are taken from this app's resources and from the resources of two
                // libraries.
                swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);


                dragMgr = new RecyclerViewDragDropManager();
                dragMgr.setInitiateOnMove(false);
                dragMgr.setInitiateOnLongPress(true);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
                // Any value other than -1, including the 0 that getInt returns for an absent key,
                // marks that index for deletion once the adapter is built.
                if (argsReceived.getInt("User") != -1) {
                    measureDeletedPosition = argsReceived.getInt("User");
                    // Writes -1 back into the same arguments bundle, so a later rebuild of this
                    // view does not delete the same row again.
                    argsReceived.putInt("User", -1);
                    isMeasureDeleted = true;
                    // Scrolls to the row above the deleted one; for example, position 3 scrolls to
                    // 2, and position 0 asks for -1.
                    mLayoutManager.scrollToPosition(measureDeletedPosition - 1);
                }
                recyclerView.setLayoutManager(mLayoutManager);

            }
            // Prepares the create/cancel chooser. The builder is configured here but not shown in
            // this method.
            selectKeyPoints = new CharSequence[]{String.format("%s %s", this.getString(R.string.create), measuresLabel), this.getString(R.string.cancel)};
            selectKeyPointsOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            selectKeyPointsOptionsDialog.setTitle(null);

            selectKeyPointsOptionsDialog.setItems(selectKeyPoints, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The create choice needs keyResult to be set, because its title and parcel
                    // are forwarded.
                    if (which == 0) {
                        Bundle args = new Bundle();
                        args.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                        args.putInt("beneficaryId", beneficiaryId);
                        args.putInt("teamId", teamId);
                        args.putString("headerTitle", keyResult.getTitle());
                        args.putParcelable("KeyResult", keyResult);
                        args.putString("measureLabel", measureLabel);
                        args.putString("measuresLabel", measuresLabel);
                        args.putString("keyPointLabel", keyPointLabel);
                        args.putString("keyPointsLabel", keyPointsLabel);
                        args.putString("objectiveLabel", objectiveLabel);
                        args.putString("objectivesLabel", objectivesLabel);
                        args.putString("keyResultLabel", keyResultLabel);
                        args.putString("keyResultsLabel", keyResultsLabel);
                        // Passes -1 so the next screen does not treat its arguments as a pending
                        // deletion.
                        args.putInt("User", -1);
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectKeyPointsFragment(), args);
                    } else {
                        dialog.cancel();
                    }
                }


            });
        }catch(Exception ex){

        }

        // Runs after the try block whether or not setup succeeded, and starts the first data load.
        initializeData();

        return view;
    }

    /**
     * Handler for the add button. With no KeyPoint argument, the key-result path opens
     * SelectKeyPointsFragment; with a KeyPoint argument, it opens AddMeasureFragment. Either way
     * canAddMeasure must be true, otherwise the host shows its not-authorized dialog.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (argsReceived.getParcelable("KeyPoint") == null) {
                if (canAddMeasure) {
                    Bundle args = new Bundle();
                    args.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                    args.putInt("beneficaryId", beneficiaryId);
                    args.putInt("teamId", teamId);
                    args.putString("headerTitle", keyResult.getTitle());
                    args.putParcelable("KeyResult", keyResult);
                    args.putString("measureLabel", measureLabel);
                    args.putString("measuresLabel", measuresLabel);
                    args.putString("keyPointLabel", keyPointLabel);
                    args.putString("keyPointsLabel", keyPointsLabel);
                    args.putString("objectiveLabel", objectiveLabel);
                    args.putString("objectivesLabel", objectivesLabel);
                    args.putString("keyResultLabel", keyResultLabel);
                    args.putString("keyResultsLabel", keyResultsLabel);
                    args.putInt("User", -1);
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectKeyPointsFragment(), args);
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }

            } else {
                // The key-point path does nothing at all when the fragment is detached.
                if (parentActivity != null) {
                    if (canAddMeasure) {
                        // argsToBeSent is a field created once per view, so entries put on earlier
                        // clicks are still there on later ones.
                        if (argsReceived.getParcelable("KeyPoint") != null) {
                            argsToBeSent.putParcelable("KeyPoint", keyPoint);
                        }
                        if (argsReceived.getParcelable("KeyResult") != null) {
                            argsToBeSent.putParcelable("KeyResult", keyResult);
                        }
                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                            argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                        } else {
                            if (argsReceived.getInt("teamId") != 0) {
                                argsToBeSent.putString("teamOwnerName", teamOwnerName);
                                argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                            }
                        }
                        argsToBeSent.putString("measureLabel", measureLabel);
                        argsToBeSent.putString("measuresLabel", measuresLabel);
                        argsToBeSent.putString("keyPointLabel", keyPointLabel);
                        argsToBeSent.putString("keyPointsLabel", keyPointsLabel);
                        argsToBeSent.putString("objectiveLabel", objectiveLabel);
                        argsToBeSent.putString("objectivesLabel", objectivesLabel);
                        argsToBeSent.putString("keyResultLabel", keyResultLabel);
                        argsToBeSent.putString("keyResultsLabel", keyResultsLabel);

                        // Set before navigating so the add screen can read it when it opens.
                        AllMeasuresFragment_backup.isFromAllMeasuresScreen = true;
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddMeasureFragment(), argsToBeSent, "AddMeasure");
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }

                }
            }
        }
    };

    /**
     * Scans the key point's allowed actions for ID 99 and sets canReadKeyPoint on a match; it
     * never clears the flag.
     */
    private void checkAllowedAction(KeyPoint keyPoint) {
        for (AllowedAction action : keyPoint.getAllowedActions()) {
            if (action.getActionID() == 99) {
                canReadKeyPoint=true;
            }
        }
    }

    /**
     * Sets up the host toolbar for this list: title from measuresLabel, add icon wired to
     * listener, and a back icon that calls onBackButtonPressed.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbar().setTitle(measuresLabel);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            // The back icon goes through the same online check as onBackButtonPressed.
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }


    /**
     * When offline, shows the host's network dialog and stays on this screen. When online and
     * attached, refreshPreviousScreens pops the back stack.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        if (parentActivity != null) {
            refreshPreviousScreens();
        }
    }


    /**
     * Stops any refresh spinner, resets the toolbar add icon, and builds the key-result adapter
     * from the current measures list and labels. The adapter is wrapped by dragMgr before it is
     * set, and only after the adapter exists can a pending delete be run.
     */
    private void initializeAdapterMeasureFromKeyResult() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            // The toolbar listener is rebound only outside the container screen, matching the
            // choice made in onCreateView.
            if (!argsReceived.getBoolean("isFromAllMeasuresContainerFragment")) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            }
            ((HomeActivity) getActivity()).getToolbar().setTitle(measuresLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        if(argsReceived.getParcelable("KeyPoint")!=null){
            keyPoint=argsReceived.getParcelable("KeyPoint");
        }

        allIMeasuresFromKeyResultAdapter = new AllIMeasuresFromKeyResultAdapter(objectiveLabel, objectivesLabel, keyResultLabel, keyResultsLabel, keyPointLabel, keyPointsLabel, measureLabel, measuresLabel, measures,headerTitle, parentActivity,keyPoint, this);
        // The RecyclerView receives the wrapper, not the raw adapter, so that drag-and-drop events
        // go through dragMgr.
        recyclerView.setAdapter(dragMgr.createWrappedAdapter(allIMeasuresFromKeyResultAdapter));
        dragMgr.attachRecyclerView(recyclerView);

        // Deletion waits until this point because deleteMeasure notifies activeAdapter about the
        // removed row. Any exception it throws is caught here.
        if (isMeasureDeleted) {
            try {
                deleteMeasure();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Refresh path for the key-result list: replaces the adapter's contents with the new list and
     * stops the spinner, without building a new adapter.
     */
    private void updateAdapterMeasureFromKeyResult(ArrayList<Measure> list) {
        allIMeasuresFromKeyResultAdapter.clear();
        allIMeasuresFromKeyResultAdapter.addAll(list);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Same setup as initializeAdapterMeasureFromKeyResult, but builds the key-point adapter, which
     * activeAdapter returns first.
     */
    private void initializeAdapter() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            if (!argsReceived.getBoolean("isFromAllMeasuresContainerFragment")) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            }
            ((HomeActivity) getActivity()).getToolbar().setTitle(measuresLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        if(argsReceived.getParcelable("KeyPoint")!=null){
            keyPoint=argsReceived.getParcelable("KeyPoint");
        }

        adapter = new AllMeasuresAdapter(objectiveLabel, objectivesLabel, keyResultLabel, keyResultsLabel, keyPointLabel, keyPointsLabel, measureLabel, measuresLabel, measures,headerTitle, parentActivity,keyPoint, this);
        recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));
        dragMgr.attachRecyclerView(recyclerView);

        // A pending deletion runs only after the adapter has been attached to the list.
        if (isMeasureDeleted) {
            try {
                deleteMeasure();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Refresh path for the key-point list, used when a spinner is active and the adapter already
     * exists.
     */
    private void updateAdapter(ArrayList<Measure> list) {
        adapter.clear();
        adapter.addAll(list);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void saveDeletedMeasure(Measure measure) {
        deleteMeasure = measure;
    }

    /**
     * Returns the key-point adapter when it exists, otherwise the key-result adapter, which may
     * also be null if no list has been built yet.
     */
    private RecyclerView.Adapter<?> activeAdapter() {
        if (adapter != null) {
            return adapter;
        }
        return allIMeasuresFromKeyResultAdapter;
    }

    /**
     * Sends the delete to the edit endpoint using the id and owner of the saved measure, with the
     * given action code and a null measure body. deleteMeasure passes 3. A successful response
     * switches between the empty view and the list. A failed or unsuccessful response calls
     * restoreMeasure.
     */
    public void deleteMeasureWebApi(int action) {
        Measure measure = null;
        DoActionMeasureModel doActionMeasureModel = new DoActionMeasureModel();
        doActionMeasureModel.setId(deleteMeasure.getId());
        doActionMeasureModel.setAction(action);
        doActionMeasureModel.setOwnerId(deleteMeasure.getOwnerId());
        doActionMeasureModel.setMeasure(measure);

        // When detached the request is not sent, and the row already removed from the list stays
        // removed.
        if (parentActivity != null) {

            // The access token is read from the host activity's intent extras, so that intent must
            // carry an "accessToken" string.
            APIHelper.enqueueWithRetry(RestClient.getClient().editMeasureV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionMeasureModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Measure", null);
                        }
                        // The row has already been removed from measures, so an empty list here
                        // means the last measure was deleted: hide the list and show the add
                        // prompt.
                        if (measures.isEmpty()) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            if(argsReceived.getParcelable("KeyPoint")!=null){
                                header_title.setText(keyPoint.getTitle().toUpperCase());
                            }
                            addNewMeasureDemoView.setVisibility(View.VISIBLE);
                        } else if (measures.size() > 0) {
                            if (addNewMeasureDemoView.getVisibility() == View.VISIBLE) {
                                addNewMeasureDemoView.setVisibility(View.GONE);
                            }
                            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }

                        }
                        // Marked only on success, so this flag reflects deletes the server
                        // accepted.
                        AllMeasuresListIsMeasureDeleted = true;
                    } else {
                        restoreMeasure();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    restoreMeasure();
                }
            });

        }
    }

    /**
     * Saves the measure at measureDeletedPosition, then shows a short snackbar. 100 ms after it
     * appears, the row is removed and the server call is made. Example: with 5 measures and
     * position 2, item 2 is saved and removed, notifyItemRemoved(2) is sent, and rows are
     * refreshed from 2 using the new count of 4.
     */
    private void deleteMeasure() {
        // Locks the list object, as restoreMeasure does, around reading the row.
        synchronized (measures) {
            saveDeletedMeasure(measures.get(measureDeletedPosition));
        }
        measureDeletedMessage = Snackbar.make(recyclerView, measureLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);

        measureDeletedMessage.setCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar sb) {
                // The Handler is bound to the thread running onShown. The removal therefore
                // happens only after the snackbar has been shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {
                        measures.remove(measureDeletedPosition);
                        activeAdapter().notifyItemRemoved(measureDeletedPosition);
                        activeAdapter().notifyItemRangeChanged(measureDeletedPosition, activeAdapter().getItemCount());
                        // The local list is changed before the server answers; restoreMeasure
                        // reverses it if the call fails.
                        deleteMeasureWebApi(3);

                        // Cleared only after the removal, so an adapter rebuilt before this point
                        // would start the same delete again.
                        isMeasureDeleted = false;

                    }
                }, 100);

            }

            @Override
            public void onDismissed(Snackbar sb, int event) {

            }

        });
        measureDeletedMessage.show();

    }

    /**
     * Puts deleteMeasure back into measures. An index still inside the list inserts it at the same
     * place; otherwise it is appended and the index moves to the new last slot. Example: deleting
     * index 2 of 3 leaves a size of 2, so 2 < 2 fails, the item is appended, and the index becomes
     * 2.
     */
    private void restoreMeasure() {
        synchronized (measures) {

            if (measureDeletedPosition < 0) {
                return;
            }
            if (measureDeletedPosition < measures.size()) {
                // Only when the restored row is the first one does the list scroll back to the
                // top.
                if (measureDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(measureDeletedPosition);
                }
                measures.add(measureDeletedPosition, deleteMeasure);

            } else {
                measures.add(deleteMeasure);
                recyclerView.getLayoutManager().scrollToPosition(measureDeletedPosition);
                measureDeletedPosition = measures.size() - 1;
            }
        }
        // Uses the index after any change from the append branch, so the insert notice points at
        // the row that was actually added.
        activeAdapter().notifyItemInserted(measureDeletedPosition);
        activeAdapter().notifyItemRangeChanged(measureDeletedPosition, activeAdapter().getItemCount());

    }

    /**
     * When online, shows the host progress dialog (not during pull-to-refresh) and picks the
     * source: an entry of keyPoints at currentItemPosition first, then the KeyPoint argument, then
     * the KeyResult argument. When offline, it only shows a toast.
     */
    private void initializeData() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded() && !swipeRefreshLayout.isRefreshing()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            // When a key-point list was passed, it takes precedence over any single KeyPoint
            // argument.
            if (keyPoints != null && keyPoints.size() > 0) {
                keyPoint = keyPoints.get(currentItemPosition);
                GetMeasuresByKeyPoint();
            } else if (argsReceived.getParcelable("KeyPoint") != null) {
                keyPoint = argsReceived.getParcelable("KeyPoint");
                GetMeasuresByKeyPoint();
            } else if (argsReceived.getParcelable("KeyResult") != null) {
                keyResult = argsReceived.getParcelable("KeyResult");
                GetMeasuresByKeyKeyResult();
            }
        } else {
            if (isAdded()) {
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
            }
        }

    }

    /**
     * Requests the measures of keyPoint by its id, passing an empty integer list, and handles the
     * result in the callback below.
     */
    private void GetMeasuresByKeyPoint() {

        // Needs parentActivity to be set, because the token is read from its intent.
        getMeasuresByKeyPointCall = RestClient.getClient().GetMeasuresByKeyPoint(parentActivity.getIntent().getExtras().getString("accessToken"), keyPoint.getId(), new ArrayList<Integer>());
        APIHelper.enqueueWithRetry(getMeasuresByKeyPointCall, 3, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {
                if (response.isSuccessful()) {
                    // The non-empty branch replaces measures and either refills or builds the
                    // adapter; the empty branch only shows the add prompt.
                    if (response.body().getMeasures().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        header_title.setText(keyPoint.getTitle().toUpperCase());
                        measures = (ArrayList<Measure>) response.body().getMeasures();
                        parentAllowedActions= (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        // An allowed action with ID 6 enables adding and shows the add icon at
                        // full opacity.
                        for (AllowedAction allowedAction: parentAllowedActions) {
                            if(allowedAction.getActionID()== 6){
                                canAddMeasure=true;
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                                }
                            }
                        }
                        // Runs after the allowed-action loop, so one signed measure turns adding
                        // off even when ID 6 was granted.
                        for (Measure measure:measures) {
                            if(measure.isSigned()){
                                canAddMeasure=false;
                            }
                        }
                        // A disallowed add button is dimmed to 0.8 opacity, but it stays clickable
                        // so the listener can show the not-authorized dialog.
                        if(!canAddMeasure){
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                            }
                        }
                        // Refills the existing adapter only during a pull-to-refresh; the first
                        // load, or a missing adapter, builds a new one and runs any pending
                        // delete.
                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(measures);
                        } else {
                            initializeAdapter();
                        }

                    } else {
                        // An empty result leaves measures as it was and does not touch the list's
                        // visibility; it only updates permissions, the header and the add prompt.
                        parentAllowedActions= (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction allowedAction: parentAllowedActions) {
                            if(allowedAction.getActionID()== 6){
                                canAddMeasure=true;
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                                }
                            }
                        }
                        if(!canAddMeasure){
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                            }
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }

                        header_title.setText(keyPoint.getTitle().toUpperCase());
                        addNewMeasureDemoView.setVisibility(View.VISIBLE);
                    }

                    // Success, an unsuccessful response and failure all hide the progress dialog
                    // and stop the spinner, so the screen never stays busy.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMeasuresByKeyPoint> call, Throwable t) {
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
     * Same flow as GetMeasuresByKeyPoint, keyed by keyResult's id and using the key-result
     * adapter. Here the add permission comes only from allowed actions; there is no check for
     * signed measures.
     */
    private void GetMeasuresByKeyKeyResult() {

        // Needs parentActivity to be set, because the token is read from its intent.
        getMeasuresByKeyResultCall = RestClient.getClient().GetMeasuresByKeyResult(parentActivity.getIntent().getExtras().getString("accessToken"),  keyResult.getId());
        APIHelper.enqueueWithRetry(getMeasuresByKeyResultCall, 3, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {
                if (response.isSuccessful()) {
                    if (response.body().getMeasures().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                        header_title.setText(keyResult.getTitle().toUpperCase());
                        measures = (ArrayList<Measure>) response.body().getMeasures();
                        parentAllowedActions= (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction allowedAction: parentAllowedActions) {
                            if(allowedAction.getActionID()== 6){
                                canAddMeasure=true;
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);

                                }
                            }
                        }
                        if(!canAddMeasure){
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                            }
                        }
                        // Rebuilds the adapter unless a refresh is running and the key-result
                        // adapter already exists.
                        if (swipeRefreshLayout.isRefreshing() && allIMeasuresFromKeyResultAdapter != null) {
                            updateAdapterMeasureFromKeyResult(measures);
                        } else {
                            initializeAdapterMeasureFromKeyResult();
                        }

                    } else {
                        // An empty result leaves measures unchanged and shows the add prompt under
                        // the key-result title.
                        parentAllowedActions= (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction allowedAction: parentAllowedActions) {
                            if(allowedAction.getActionID()== 6){
                                canAddMeasure=true;
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1);
                                }
                            }
                        }

                        if(!canAddMeasure){
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                            }
                        }

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }

                        header_title.setText(keyResult.getTitle().toUpperCase());
                        addNewMeasureDemoView.setVisibility(View.VISIBLE);
                    }

                    // Every outcome hides the progress dialog and stops the spinner.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMeasuresByKeyPoint> call, Throwable t) {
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
     * Sends the from/to positions to the server. The response only records analytics and hides the
     * dialog; the local list is not changed here.
     */
    public void reOrderMeasureWebApi(ReOrderMeasure reOrderMeasure) {
        reOrderMeasureCall = RestClient.getClient().ReOrderMeasure(parentActivity.getIntent().getExtras().getString("accessToken"), reOrderMeasure);
        APIHelper.enqueueWithRetry(reOrderMeasureCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort Measures", null);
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

    /**
     * Stores the host activity. Many steps check this field before touching the network or views.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    /**
     * Hides the dialog, drops the stored key-point request reference and dismisses the delete
     * snackbar before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Sets the field to null; the request object is not called here.
        if (getMeasuresByKeyPointCall != null) {
            getMeasuresByKeyPointCall = null;
        }
        if (measureDeletedMessage != null) {
            measureDeletedMessage.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Clearing parentActivity makes the guarded steps skip work once the fragment has left its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }


    /**
     * Dismisses any delete snackbar, then pops the back stack only when attached, online and the
     * stack is not empty, and clears the toolbar's right image.
     */
    public void refreshPreviousScreens() {

        if (measureDeletedMessage != null) {
            measureDeletedMessage.dismiss();
        }
        if (parentActivity != null && NetworkReceiver.getInstance().isOnline()) {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }

        }
    }

    /**
     * Called by either adapter after a drag. The positions and the caller code are passed to the
     * server unchanged.
     */
    @Override
    public void reOrderMeasure(int fromPosition, int toPosition, int caller) {
        ReOrderMeasure reOrderMeasure = new ReOrderMeasure(fromPosition, toPosition, caller);

        reOrderMeasureWebApi(reOrderMeasure);

    }

    /**
     * When offline the spinner stops at once and initializeData shows the connection toast. When
     * online the spinner keeps running until a response handler stops it, and initializeData skips
     * the progress dialog because a refresh is in progress.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        initializeData();
    }
}
