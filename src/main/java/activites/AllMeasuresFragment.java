/*
 * Shows the measures of one key point or one key result in a swipe-to-refresh list and handles
 * adding, committing, deleting, restoring and reordering them. onCreateView reads the arguments,
 * sets up the header and list, then calls initializeData, which picks the key point or key result
 * and fetches its measures. The fetch result sets canAddMeasure, the header and either a new
 * adapter or an updated one. A pending deletion arrives as an argument position: the item is
 * removed after its snackbar shows and the backend is called, and the item is put back if that
 * call fails. Committing a key result, with a typed value when it is incremental, opens
 * AllProjectSprintsFragment with the selected ids and values.
 */
package activites;

import activites.userStories.AllProjectSprintsFragment;

import adapters.AllIMeasuresFromKeyResultAdapter;
import adapters.AllMeasuresAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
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
import utils.CanvasUtils;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * All Measures Fragment
 */

public class AllMeasuresFragment extends Fragment implements AllMeasuresAdapter.ReOrderMeasureCallback, AllIMeasuresFromKeyResultAdapter.ReOrderMeasureCallback,
        SwipeRefreshLayout.OnRefreshListener, EnterActualValueDialogFragment.DialogOnOptionsSelect {
    /**
     * Static flag set just before navigating to AddMeasureFragment, so code elsewhere can tell
     * that the add screen was opened from here; this class only sets it.
     */
    public static boolean isFromAllMeasuresScreen;
    Snackbar measureDeletedMessage;
    Bundle argsReceived;
    Bundle argsToBeSent;
    String objectiveLabel;
    String objectivesLabel;
    String keyResultLabel;
    String keyResultsLabel;
    String keyPointLabel;
    String keyPointsLabel;
    String measureLabel;
    String measuresLabel;
    Call<GetMeasuresByKeyPoint> getMeasuresByKeyPointCall;
    Call<GetMeasuresByKeyPoint> getMeasuresByKeyResultCall;
    Call<ResponseBody> reOrderMeasureCall;
    boolean mAllowedToRemove = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to true only after the backend confirms a deletion; nothing in this class reads it back.
     */
    public boolean AllMeasuresListIsMeasureDeleted = false;
    CharSequence[] selectKeyPoints;
    AlertDialog.Builder selectKeyPointsOptionsDialog;
    KeyPoint keyPoint;
    LinearLayout addNewMeasureDemoView;
    private RecyclerView recyclerView;
    private ImageButton ibKeyPointDetail;
    /*Measure removed from the list, kept for restoring.*/
    private Measure deleteMeasure;
    /* Parent Activity to get current access token.*/
    Activity parentActivity;
    /**
     * True while a deletion passed in through the "User" argument is still pending;
     * initializeAdapter and initializeAdapterMeasureFromKeyResult check it to start deleteMeasure,
     * and the delayed removal clears it.
     */
    public boolean isMeasureDeleted = false;
    /**
     * Index into measures of the item being deleted, or -1 when there is none; restoreMeasure
     * returns early on a negative value.
     */
    public int measureDeletedPosition = -1;
    private CustomTextView header_title;
    private TextView noMeasureLabelTextView;
    LinearLayout headerLayout;
    /**
     * Starts false and becomes true only when a fetch response lists an allowed action with ID 6;
     * a signed measure in a key-point response turns it back off.
     */
    public boolean canAddMeasure = false;
    /**
     * A value of 0 means "no beneficiary"; the owner fields are taken from the arguments only when
     * this is non-zero, and team fields are read only when it is 0.
     */
    int beneficiaryId = 0;
    int teamId = 0;
    private String headerTitle;
    private String beneficiaryName;
    private String teamName;
    /*KeyPoint Owners' name & IDs.*/
    String beneficiaryOwnerName;
    int beneficiaryOwnerId;
    String teamOwnerName;
    int teamOwnerId;

    /*Permissions flags for read actions on Key Points*/
    private boolean canReadKeyPoint = false;


    /*Current KeyPoint in View Pager.*/
    private int currentItemPosition = -1;
    private ArrayList<AllowedAction> parentAllowedActions;
    /**
     * Key points shown side by side by the parent pager; when non-empty, initializeData uses the
     * entry at currentItemPosition instead of the "KeyPoint" argument.
     */
    public ArrayList<KeyPoint> keyPoints = new ArrayList<>();
    /*Measures adapters.*/
    AllMeasuresAdapter adapter;
    AllIMeasuresFromKeyResultAdapter allIMeasuresFromKeyResultAdapter;
    /*List of measures to display in recycler view.*/
    private ArrayList<Measure> measures = null;

    /**
     * Fragments must have a no-argument constructor so the system can re-create them; all inputs
     * come through the argument bundle.
     */
    public AllMeasuresFragment() {
        // Required empty public constructor
    }

    /* @return A new instance of fragment AllMeasuresFragment.*/

    public static AllMeasuresFragment newInstance(int currentPosition, Bundle bundle) {
        // The caller's bundle is copied into a new Bundle, so adding "position" does not change
        // the caller's bundle object.
        AllMeasuresFragment fragmentFirst = new AllMeasuresFragment();
        Bundle args = new Bundle(bundle);
        args.putInt("position", currentPosition);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found and set up inside the try block below; any exception there is caught and
        // ignored, and initializeData still runs afterwards.
        final View view = inflater.inflate(R.layout.fragment_all_measures, container, false);
        headerLayout = (LinearLayout) view.findViewById(R.id.linearLayout_overlay_headline);
        try {
            argsReceived = getArguments();
            argsToBeSent = new Bundle();
            // When opened to show measures for sprints, the overlay headline is hidden.
            if (argsReceived.getBoolean("ShowMeasureSprints")) {
                headerLayout.setVisibility(View.GONE);
            }
            // A "KeyPoint" argument takes priority over "KeyResult"; headerTitle comes from
            // whichever is present, with the ConstantsUtil label as the fallback.
            if (argsReceived.getParcelable("KeyPoint") != null) {
                keyPoint = argsReceived.getParcelable("KeyPoint");
                if (keyPoint != null) {
                    headerTitle = keyPoint.getTitle();
                } else {
                    headerTitle = ConstantsUtil.getInstance().KeyPoint;
                }
            } else if (argsReceived.getParcelable("KeyResult") != null) {
                keyResult = argsReceived.getParcelable("KeyResult");
                if (keyResult != null) {
                    headerTitle = keyResult.getTitle();
                } else {
                    headerTitle = ConstantsUtil.getInstance().KeyResult;
                }
            }

            // Beneficiary details are read only for a non-zero beneficiaryId; team details are
            // read only when there is no beneficiary and teamId is non-zero.
            if (argsReceived.getInt("beneficiaryId") != 0) {
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
                beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
                beneficiaryName = argsReceived.getString("beneficiaryName");
            }

            else if (argsReceived.getInt("teamId") != 0) {
                teamId = argsReceived.getInt("teamId");
                teamOwnerName = argsReceived.getString("teamOwnerName");
                teamOwnerId = argsReceived.getInt("teamOwnerId");
                teamName = argsReceived.getString("teamName");
            }

            // "position" is the value newInstance added; it indexes keyPoints in initializeData
            // and is forwarded as "keyPointPosition".
            currentItemPosition = argsReceived.getInt("position");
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
            addNewMeasureDemoView = (LinearLayout) view.findViewById(R.id.add_new_measure_demo_view);
            CustomTextView noMeasureLabelTextView = (CustomTextView) view.findViewById(R.id.no_measures_label_text_view);
            // The empty-state texts are built from the configurable labels, for example
            // R.string.No_ followed directly by measuresLabel.
            noMeasureLabelTextView.setText(String.format("%s%s", getString(R.string.No_), measuresLabel));
            CustomTextView addMeasuresLabelTextView = (CustomTextView) view.findViewById(R.id.add_measure_label);
            addMeasuresLabelTextView.setText(String.format("%s %s", getString(R.string.to_add), measureLabel));
            header_title = (CustomTextView) view.findViewById(R.id.header_title);
            header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
            ibKeyPointDetail = (ImageButton) view.findViewById(R.id.ib_key_point_detail);

            // The key point detail button shows only when this fragment sits inside the
            // all-measures container; in that mode the activity toolbar is also left alone.
            if (argsReceived.getBoolean("isFromAllMeasuresContainerFragment")) {
                ibKeyPointDetail.setVisibility(View.VISIBLE);
            } else {
                ibKeyPointDetail.setVisibility(View.GONE);
            }

            ibKeyPointDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // checkAllowedAction can only set canReadKeyPoint to true, so once any key
                    // point grants the read action the flag stays true for later clicks.
                    checkAllowedAction(keyPoint);
                    if (canReadKeyPoint) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("KeyPoint", keyPoint);
                        bundle.putString("headerTitle", headerTitle);
                        bundle.putInt("keyPointPosition", currentItemPosition);
                        bundle.putParcelableArrayList("keyPointsList", keyPoints);
                        bundle.putString("ItemType", "KeyPoint");
                        // The owner context is forwarded to the detail screen; in the team case
                        // beneficiaryId and beneficiaryName are sent too, even though they are
                        // usually unset there.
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
                        bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);
                        // isAdded guards the HomeActivity cast, because getActivity returns null
                        // once the fragment is detached.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new KeyPointsDetailsContainerFragment(),
                                    bundle, "KeyPointContainer");
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }
                }
            });
            /*Show Snackbar message and set up SwipeRefreshLayout.*/
            if (parentActivity != null) {
                // AddMeasureFragment raises this static flag after a successful add; it is shown
                // once as a snackbar here and reset so that later view creations don't show it
                // again.
                if (AddMeasureFragment.isMeasureAdded) {
                    CustomSnackBar.showToast(view, measureLabel + getString(R.string._added));
                    AddMeasureFragment.isMeasureAdded = false;
                }
                // The fragment takes over the activity toolbar only when it is not inside the
                // container fragment.
                if (!argsReceived.getBoolean("isFromAllMeasuresContainerFragment")) {
                    AddToolbar();
                }
                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_measures);
                swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_measure);
                //implement listener
                swipeRefreshLayout.setOnRefreshListener(this);

                //set Refresh color scheme resources
                swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
                // Setup layout manager for items with orientation
                LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
                // Any value other than -1 in "User" is treated as the position of a measure to
                // delete. The argument is reset to -1 so that re-creating the view does not delete
                // it again. The list scrolls one row above it, so position 3 scrolls to 2.
                if (argsReceived.getInt("User") != -1) {
                    measureDeletedPosition = argsReceived.getInt("User");
                    argsReceived.putInt("User", -1);
                    isMeasureDeleted = true;
                    layoutManager.scrollToPosition(measureDeletedPosition - 1);
                }
                recyclerView.setLayoutManager(layoutManager);
            }
            // Two-entry option list: index 0 opens the key point selection screen and index 1
            // cancels, which the click handler below checks with which == 0.
            selectKeyPoints = new CharSequence[]{String.format("%s %s", getString(R.string.create), measuresLabel), getString(R.string.cancel)};
            selectKeyPointsOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            selectKeyPointsOptionsDialog.setTitle(null);
            /* Choice list dialog items.*/
            selectKeyPointsOptionsDialog.setItems(selectKeyPoints, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                        bundle.putInt("beneficaryId", beneficiaryId);
                        bundle.putInt("teamId", teamId);
                        // Option 0 reads keyResult, so it only works in key-result mode; the key
                        // is spelled "beneficaryId" here and in the toolbar listener, unlike
                        // "beneficiaryId" elsewhere.
                        bundle.putString("headerTitle", keyResult.getTitle());
                        bundle.putParcelable("KeyResult", keyResult);
                        bundle.putString("measureLabel", measureLabel);
                        bundle.putString("measuresLabel", measuresLabel);
                        bundle.putString("keyPointLabel", keyPointLabel);
                        bundle.putString("keyPointsLabel", keyPointsLabel);
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);
                        bundle.putInt("User", -1);
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectKeyPointsFragment(), bundle);
                    } else {
                        dialog.cancel();
                    }
                }
            });
        } catch (Exception ex) {
        }
        // Runs after the try block even when setup failed partway, so the fetch starts with
        // whatever state was set.
        initializeData();
        return view;
    }

    /**
     * checks the allowed actions.
     * @param keyPoint
     */
    private void checkAllowedAction(KeyPoint keyPoint) {
        // Sets canReadKeyPoint when any allowed action of the key point has ID 99; it never sets
        // it back to false.
        for (AllowedAction allowedAction : keyPoint.getAllowedActions()) {
            if (allowedAction.getActionID().intValue() == 99) {
                canReadKeyPoint = true;
            }
        }
    }
    /**
     * Implements toolbar title, icon, right icon..etc.
     */
    private void AddToolbar() {
        // The right toolbar image doubles as the add or commit button; it is visible only if
        // adding was already allowed, and the fetch callbacks update this later.
        if (canAddMeasure) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageBitmap(CanvasUtils.
                textAsBitmap("Commit", 14, Color.WHITE));
        ((HomeActivity) getActivity()).getToolbar().setTitle(measuresLabel);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Leaving the screen needs a connection: offline, a network dialog is shown and the back stack
     * is left unchanged.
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
/*Calling function on Action Bar right icon click.*/
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no "KeyPoint" argument the screen is in key-result mode and the button commits;
            // with one, it opens AddMeasureFragment.
            if (argsReceived.getParcelable("KeyPoint") == null) {
                /*Show commit view if measure can be added.*/
                if (canAddMeasure) {
                    // This bundle is filled the same way as the option-dialog one, but only
                    // showCommitView runs after it, and that method builds its own arguments from
                    // argsReceived.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                    bundle.putInt("beneficaryId", beneficiaryId);
                    bundle.putInt("teamId", teamId);
                    bundle.putString("headerTitle", keyResult.getTitle());
                    bundle.putParcelable("KeyResult", keyResult);
                    bundle.putString("measureLabel", measureLabel);
                    bundle.putString("measuresLabel", measuresLabel);
                    bundle.putString("keyPointLabel", keyPointLabel);
                    bundle.putString("keyPointsLabel", keyPointsLabel);
                    bundle.putString("objectiveLabel", objectiveLabel);
                    bundle.putString("objectivesLabel", objectivesLabel);
                    bundle.putString("keyResultLabel", keyResultLabel);
                    bundle.putString("keyResultsLabel", keyResultsLabel);
                    bundle.putInt("User", -1);
                    showCommitView();
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
            } else {
                if (parentActivity != null) {
                    if (canAddMeasure) {
                        // This check is always true inside this branch; both entities are copied
                        // into argsToBeSent when their arguments were present.
                        if (argsReceived.getParcelable("KeyPoint") != null) {
                            argsToBeSent.putParcelable("KeyPoint", keyPoint);
                        }
                        if (argsReceived.getParcelable("KeyResult") != null) {
                            argsToBeSent.putParcelable("KeyResult", keyResult);
                        }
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
                        // Set just before navigation so the add screen can see where it came from.
                        isFromAllMeasuresScreen = true;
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
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * To show the commit view.
     */
    private void showCommitView(){
        // Both lists are cleared first so that repeated commits send only the current key result:
        // ids becomes [keyResult id].
        ids.clear();
        userStoriesValues.clear();
        ids.add(keyResult.getId());
        /* to send the selected KeyResult Id.*/
        argsReceived.putIntegerArrayList("SELECTED_IDS", ids);
        // An incremental key result asks for a value first; onDialogPositiveClick finishes the
        // navigation once it gets one.
        if (keyResult.isIncremental()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            EnterActualValueDialogFragment dialog = EnterActualValueDialogFragment.newInstance("Set Commit Value", false, this, measureLabel, keyResult.getTargetValue());
            dialog.show(fragmentManager, "fragment_enter_actual_value_dialog");
        } else {
            // A non-incremental result sends its current value cut to an int, or null when there
            // is none; 7.9 becomes 7.
            userStoriesValues.add(keyResult.getValue() != null ? keyResult.getValue().intValue() : null);
            /* to send the selected KeyResult Value.*/
            argsReceived.putIntegerArrayList("SELECTED_VALUES", userStoriesValues);
            AllProjectSprintsFragment allProjectSprintsFragment = new AllProjectSprintsFragment();
            allProjectSprintsFragment.setArguments(argsReceived);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, allProjectSprintsFragment, "AllProjectSprintsFragment")
                    .addToBackStack(null).commit();
        }
    }
    /**
     * Builds the key-result adapter from the measures just fetched and installs it; it stops any
     * refresh spinner and restores the toolbar title and button handler.
     */
    private void initializeAdapterMeasureFromKeyResult() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded()) {
            // Inside the container fragment the toolbar is owned by the container, so the button
            // listener is not rebound.
            if (!argsReceived.getBoolean("isFromAllMeasuresContainerFragment")) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            }
            ((HomeActivity) getActivity()).getToolbar().setTitle(measuresLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if (argsReceived.getParcelable("KeyPoint") != null) {
            keyPoint = argsReceived.getParcelable("KeyPoint");
        }
        allIMeasuresFromKeyResultAdapter = new AllIMeasuresFromKeyResultAdapter(objectiveLabel, objectivesLabel, keyResultLabel,
                keyResultsLabel, keyPointLabel, keyPointsLabel, measureLabel, measuresLabel, measures, headerTitle, parentActivity,
                keyPoint, AllMeasuresFragment.this);
        recyclerView.setAdapter(allIMeasuresFromKeyResultAdapter);
        // The pending deletion is started only after the adapter exists, because deleteMeasure
        // notifies recyclerView's adapter; any exception it throws is ignored.
        if (isMeasureDeleted) {
            try {
                deleteMeasure();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Used on pull-to-refresh when the adapter already exists: it swaps the list contents instead
     * of creating a new adapter.
     */
    private void updateAdapterMeasureFromKeyResult(ArrayList<Measure> measuresList) {
        allIMeasuresFromKeyResultAdapter.clear();
        allIMeasuresFromKeyResultAdapter.addAll(measuresList);
        swipeRefreshLayout.setRefreshing(false);
    }
    /*adapter for All Measures.*/
    private void initializeAdapter() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded()) {
            if (!argsReceived.getBoolean("isFromAllMeasuresContainerFragment")) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            }
            ((HomeActivity) getActivity()).getToolbar().setTitle(measuresLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if (argsReceived.getParcelable("KeyPoint") != null) {
            keyPoint = argsReceived.getParcelable("KeyPoint");
        }
        adapter = new AllMeasuresAdapter(objectiveLabel, objectivesLabel, keyResultLabel, keyResultsLabel, keyPointLabel,
                keyPointsLabel, measureLabel, measuresLabel, measures, headerTitle, parentActivity,
                keyPoint, AllMeasuresFragment.this);
        recyclerView.setAdapter(adapter);
        if (isMeasureDeleted) {
            try {
                deleteMeasure();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Refresh path for key-point mode: clears the existing adapter and adds the new list, then
     * stops the spinner.
     */
    private void updateAdapter(ArrayList<Measure> measuresList) {
        adapter.clear();
        adapter.addAll(measuresList);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Keeps the removed Measure so that restoreMeasure can put it back if the backend call fails.
     */
    private void saveDeletedMeasure(Measure measure) {
        deleteMeasure = measure;
    }

    /*Delete the saved measure on the backend, restoring it on failure.*/
    public void deleteMeasureWebApi(int action) {
        // The request sends only the id, the action code and the owner id; the measure body is
        // left null.
        DoActionMeasureModel doActionMeasureModel = new DoActionMeasureModel();
        doActionMeasureModel.setId(deleteMeasure.getId());
        doActionMeasureModel.setAction(action);
        doActionMeasureModel.setOwnerId(deleteMeasure.getOwnerId());
        doActionMeasureModel.setMeasure(null);
        if (parentActivity != null) {
            // The access token comes from the parent activity's launch intent extras; nothing is
            // sent while detached.
            APIHelper.enqueueWithRetry(RestClient.getClient().editMeasureV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionMeasureModel), 3, new Callback<ResponseBody>() {
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Measure", null);
                        }
                        // Check if measures items is empty or not.
                        if (measures.isEmpty()) {
                            //hide measures list
                            swipeRefreshLayout.setVisibility(View.GONE);
                            //label key point title
                            if (argsReceived.getParcelable("KeyPoint") != null) {
                                header_title.setText(keyPoint.getTitle().toUpperCase());
                            }
                            //visible no item view
                            addNewMeasureDemoView.setVisibility(View.VISIBLE);
                        } else if (measures.size() > 0) {
                            // A non-empty list hides the empty-state view and shows the list again
                            // if either was toggled before.
                            if (addNewMeasureDemoView.getVisibility() == View.VISIBLE) {
                                addNewMeasureDemoView.setVisibility(View.GONE);
                            }
                            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);

                            }
                        }
                        AllMeasuresListIsMeasureDeleted = true;

                    } else {
                        // A non-success HTTP status and a network failure both re-insert the
                        // measure at its old position.
                        restoreMeasure();
                    }
                }

                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    restoreMeasure();
                }
            });
        }
    }

    /*Hiding deleted measure from the adapter and showing deleted message.*/
    private void deleteMeasure() {
        // The measure is saved before the snackbar shows; measureDeletedPosition must be a valid
        // index or get throws, which the callers' try blocks swallow.
        synchronized (measures) {
            saveDeletedMeasure(measures.get(measureDeletedPosition));
        }
        measureDeletedMessage = Snackbar.make(recyclerView, measureLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);
        measureDeletedMessage.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar sb) {
                // The item is removed from the list 100 ms after the snackbar appears, and the
                // backend call is made then with action code 3; onDismissed does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        measures.remove(measureDeletedPosition);
                        // After the item is removed, the adapter is told about the removed row and
                        // about the rows after it whose positions moved.
                        recyclerView.getAdapter().notifyItemRemoved(measureDeletedPosition);
                        recyclerView.getAdapter().notifyItemRangeChanged(measureDeletedPosition, recyclerView.getAdapter().getItemCount());
                        deleteMeasureWebApi(3);
                        isMeasureDeleted = false;
                    }
                }, 100);
            }
        });
        measureDeletedMessage.show();
    }

    /*Restoring the measure.*/
    private void restoreMeasure() {
        synchronized (measures) {
            // A negative position means no deletion is pending, so nothing is restored.
            if (measureDeletedPosition < 0) {
                return;
            }
            // If the old index still fits, the measure goes back there; the list only scrolls when
            // that index is 0.
            if (measureDeletedPosition < measures.size()) {
                if (measureDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(measureDeletedPosition);
                }
                measures.add(measureDeletedPosition, deleteMeasure);
            } else {
                // Otherwise it is appended and the position is rebased to the real index: with
                // position 5 and a list of size 3, the measure lands at index 3 and
                // measureDeletedPosition becomes 3.
                measures.add(deleteMeasure);
                recyclerView.getLayoutManager().scrollToPosition(measureDeletedPosition);
                measureDeletedPosition = measures.size() - 1;
            }
        }
        // Notifies the insertion at the rebased index and the range after it so that later rows
        // rebind.
        recyclerView.getAdapter().notifyItemInserted(measureDeletedPosition);
        recyclerView.getAdapter().notifyItemRangeChanged(measureDeletedPosition, recyclerView.getAdapter().getItemCount());
    }

    /*Fetching the measures array from Backend.*/
    private void initializeData() {
        // When offline, nothing is fetched and a toast asks for a connection; onRefresh relies on
        // this after stopping the spinner.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                // The blocking progress dialog is skipped during pull-to-refresh because the swipe
                // spinner already shows progress.
                if (!swipeRefreshLayout.isRefreshing()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
            }
            // Order of choice: the pager's key point at currentItemPosition, then the "KeyPoint"
            // argument, then the "KeyResult" argument; with none of them, nothing is fetched and
            // the dialog stays shown.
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

    /*To get measures by Key points id's.*/
    private void GetMeasuresByKeyPoint() {
        // The request sends the key point id with an empty list of integers.
        getMeasuresByKeyPointCall = RestClient.getClient().GetMeasuresByKeyPoint(parentActivity.getIntent().getExtras().getString("accessToken"),
                keyPoint.getId(), new ArrayList<Integer>());
        APIHelper.enqueueWithRetry(getMeasuresByKeyPointCall, 3, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {
                if (response.isSuccessful()) {
                    /*Checking the allowed actions.*/
                    parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                    // Any allowed action with ID 6 enables adding and shows the toolbar button.
                    for (AllowedAction action : parentAllowedActions) {
                        if (action.getActionID() == 6) {
                            canAddMeasure = true;
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // A non-empty response fills measures and shows the list; an empty one shows
                    // the empty-state view with the key point title as the header.
                    if (response.body().getMeasures().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        header_title.setText(keyPoint.getTitle().toUpperCase());
                        measures = (ArrayList<Measure>) response.body().getMeasures();
                        // A single signed measure turns canAddMeasure off again, even if the
                        // allowed actions enabled it.
                        for (Measure measure : measures) {
                            if (measure.isSigned()) {
                                canAddMeasure = false;
                            }
                        }
                        // When adding is not allowed the button stays visible but is dimmed to 0.8
                        // alpha.
                        if (!canAddMeasure) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                            }
                        }
                        // During pull-to-refresh with an existing adapter the list is updated in
                        // place; otherwise a new adapter is built, which also starts any pending
                        // deletion.
                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(measures);
                        } else {
                            initializeAdapter();
                        }
                    } else {
                        /*Checking the allowed actions.*/
                        parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction action : parentAllowedActions) {
                            if (action.getActionID() == 6) {
                                canAddMeasure = true;
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // In the empty case the button is hidden outright when adding is not
                        // allowed, instead of being dimmed.
                        if (!canAddMeasure) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        }
                        header_title.setText(keyPoint.getTitle().toUpperCase());
                        addNewMeasureDemoView.setVisibility(View.VISIBLE);
                    }
                    // Every outcome, success, error status or failure, hides the progress dialog
                    // and stops the refresh spinner.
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
    /*To get measures by Key results id's.*/
    private void GetMeasuresByKeyKeyResult() {
        // Key-result mode fetches by the key result id; the response type is the same as in
        // key-point mode.
        getMeasuresByKeyResultCall = RestClient.getClient().GetMeasuresByKeyResult(parentActivity.getIntent().getExtras().getString("accessToken"),
                keyResult.getId());
        APIHelper.enqueueWithRetry(getMeasuresByKeyResultCall, 3, new Callback<GetMeasuresByKeyPoint>() {
            @Override
            public void onResponse(Call<GetMeasuresByKeyPoint> call, Response<GetMeasuresByKeyPoint> response) {
                if (response.isSuccessful()) {
                    /*Checking IF the key result have measures or not.*/
                    if (response.body().getMeasures().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Measures", null);
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        header_title.setText(keyResult.getTitle().toUpperCase());
                        measures = (ArrayList<Measure>) response.body().getMeasures();
                        parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        // Unlike key-point mode, signed measures are not checked here, and the
                        // button is hidden rather than dimmed when adding is not allowed.
                        for (AllowedAction action : parentAllowedActions) {
                            if (action.getActionID() == 6) {
                                canAddMeasure = true;
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (!canAddMeasure) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        }
                        // Refresh with an existing key-result adapter updates it in place;
                        // otherwise a new adapter is built.
                        if (swipeRefreshLayout.isRefreshing() && allIMeasuresFromKeyResultAdapter != null) {
                            updateAdapterMeasureFromKeyResult(measures);
                        } else {
                            initializeAdapterMeasureFromKeyResult();
                        }
                    } else {
                        /*Checking the allowed actions.*/
                        parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction action : parentAllowedActions) {
                            if (action.getActionID() == 6) {
                                canAddMeasure = true;
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (!canAddMeasure) {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                            }
                        }
                        // An empty key result shows its title in the header and the empty-state
                        // view.
                        header_title.setText(keyResult.getTitle().toUpperCase());
                        addNewMeasureDemoView.setVisibility(View.VISIBLE);
                    }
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
     * Re Order the Measures.
     * @param reOrderMeasure
     */
    public void reOrderMeasureWebApi(ReOrderMeasure reOrderMeasure) {
        // Sends the move to the backend; the adapter has already changed the list on screen, and a
        // failure only hides the dialog, so the screen keeps the new order.
        reOrderMeasureCall = RestClient.getClient().ReOrderMeasure(parentActivity.getIntent().getExtras().getString("accessToken"),reOrderMeasure);
        APIHelper.enqueueWithRetry(reOrderMeasureCall, 3, new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // On success the "Sort Measures" event is tracked and the progress dialog
                    // closed; other outcomes only close the dialog.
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

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for reading the access token and guarding calls; onDetach clears it
        // so later callbacks skip their work.
        super.onAttach(activity);
        this.parentActivity = activity;
    }
    @Override
    public void onDestroyView() {
        // Hides the progress dialog so it does not stay on screen after this view is gone.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Clears the stored key-point call reference.
        if (getMeasuresByKeyPointCall != null) {
            getMeasuresByKeyPointCall = null;
        }
        // Dismisses any deletion snackbar still showing when the view goes away.
        if (measureDeletedMessage != null) {
            measureDeletedMessage.dismiss();
        }
        super.onDestroyView();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after the fragment detaches; the parentActivity null checks then skip network
        // and UI work.
        parentActivity = null;
    }
    /*Prev Screen.*/
    public void refreshPreviousScreens() {
        // Dismissing the snackbar first means no deletion message lingers over the previous
        // screen.
        if (measureDeletedMessage != null)
            measureDeletedMessage.dismiss();
        if (parentActivity != null) {
            if (NetworkReceiver.getInstance().isOnline()) {
                // The back stack is popped only when online and non-empty, and the "Commit" bitmap
                // is removed from the shared toolbar.
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
            }
        }
    }
    /**
     * Do action method to re order the measure position
     */
    @Override
    public void reOrderMeasure(int measureId, int previousPpstion, int newPosition) {
        // Adapter callback: wraps the measure id and its old and new positions in a ReOrderMeasure
        // and sends it to the backend.
        reOrderMeasureWebApi(new ReOrderMeasure(measureId,previousPpstion, newPosition));
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped here; initializeData then shows the connection toast.
        if(!NetworkReceiver.getInstance().isOnline())
            swipeRefreshLayout.setRefreshing(false);
        initializeData();
    }
    /**
     * Ids of the selected key results for the commit flow; showCommitView clears it and adds the
     * single current id.
     */
    ArrayList<Integer> ids = new ArrayList<>();


    /*KeyResult The selected KeyResult.*/
    KeyResult keyResult;
    /**
     * Committed values in the same order as ids; showCommitView clears it, then it gets the
     * current value or the value typed in the dialog.
     */
    ArrayList<Integer> userStoriesValues = new ArrayList<>();

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Reads the raw dialog text; an empty entry gives a null target value and no navigation,
        // while "12.7" becomes 12.7 and is sent as 12.
        String strEnteredValue = ((EnterActualValueDialogFragment) dialog).etActualValue.getText().toString();
        BigDecimal bigDecimalValue = null;
        if (strEnteredValue.length() != 0) {
            bigDecimalValue = new BigDecimal(strEnteredValue);
        }
        // The typed value overwrites the key result's target before it is sent, so the next screen
        // gets the same KeyResult object with that target.
        keyResult.setTargetValue(bigDecimalValue);
        KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        // Only a non-empty entry continues to the sprints screen; in that case the keyboard is
        // closed first so it does not stay over the next screen.
        if (bigDecimalValue != null) {
            userStoriesValues.add(keyResult.getTargetValue() != null ? keyResult.getTargetValue().intValue() : null);
            /* to send the selected KeyResult Value.*/
            argsReceived.putIntegerArrayList("SELECTED_VALUES", userStoriesValues);
            AllProjectSprintsFragment allProjectSprintsFragment = new AllProjectSprintsFragment();
            allProjectSprintsFragment.setArguments(argsReceived);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, allProjectSprintsFragment, "AllProjectSprintsFragment")
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Cancelling only closes the keyboard; the commit is dropped and nothing is sent.
        KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }
}
