/*
 * Shows a paged list of indicators that can be reordered by dragging, for either a check point or
 * a tactic, and sends add, sign/revoke, detail and delete actions to other screens or to the REST
 * client. onCreateView inflates the layout once, reads the argument bundle and calls
 * initializeData. initializeData clears the list and calls GetIndicatorsByCheckPoint or
 * GetIndicatorsByTactic; the first page builds the matching adapter and later pages are appended.
 * The fields `indicators`, `canAddIndicator`, the cached menu items and the drag manager are
 * shared by these steps, and list responses call addItem.setVisible, so they rely on
 * onCreateOptionsMenu having already set addItem. A pending delete position passed under "User" is
 * removed after the first load, sent to the server, and put back if that call fails.
 */
package activites;

import activites.tasks.AddTaskForAllFragment;

import adapters.AllIndicatorsAdapter;
import adapters.AllIndicatorsFromTacticAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.garnorix.engpro.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.DoActionIndicatorModelV2;
import pojo.GetIndicatorsByCheckPoint;
import pojo.Indicator;
import pojo.PostSignRevokeIndicators;
import pojo.ReOrderIndicator;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;

/**
 * Implements both adapters' ReOrderIndicatorCallback, so whichever adapter is shown reports a
 * finished drag to reOrderIndicator. As the swipe-refresh listener, a pull reloads the list from
 * page 0 through onRefresh.
 */
public class AllIndicatorsFragment extends Fragment implements AllIndicatorsAdapter.ReOrderIndicatorCallback, SwipeRefreshLayout.OnRefreshListener, AllIndicatorsFromTacticAdapter.ReOrderIndicatorCallback {
    /**
     * Cached root view. onCreateView inflates and wires everything only while this is null. When
     * the fragment comes back from the back stack, it reuses the same views and fields and only
     * redoes the toolbar and reloads the data.
     */
    View view;
    /**
     * Display labels read from the arguments in onCreateView. They are used in on-screen text and
     * copied into the bundles of the screens this one opens.
     */
    String indicatorLabel;
    String indicatorsLabel;
    String tacticLabel;
    String tacticsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String functionLabel;

    /**
     * Set only when no "CheckPoint" argument was given; the tactic flow loads and adds indicators
     * by this tactic's id.
     */
    Tactic tactic;

    /**
     * Check point whose indicators are listed. When a non-empty "checkPointsList" argument is
     * present, initializeData replaces it with the entry at currentItemPosition before each load.
     */
    CheckPoint checkPoint;
    LinearLayout addNewIndicatorDemoView;
    /**
     * Team and beneficiary identity. onCreateView fills the beneficiary group when
     * beneficiaryOwnerId is non-zero, otherwise the team group when teamOwnerId is non-zero; the
     * other group keeps 0 and null.
     */
    int teamId;
    String teamName;
    int teamOwnerId;
    String teamOwnerName;
    int beneficiaryId;
    String beneficiaryName;
    int beneficiaryOwnerId;
    String beneficiaryOwnerName;
    /**
     * The fragment's own argument bundle. It is kept because later code re-reads "CheckPoint" and
     * "Tactic" from it, and onCreateView writes -1 back under "User" so a pending delete is taken
     * only once.
     */
    Bundle argsReceived;
    /**
     * One bundle reused by every navigation path that fills it, so keys put for one destination
     * remain in it when a later destination is opened.
     */
    Bundle argsToBeSent;
    /**
     * The three texts of the add-options dialog; the dialog's click handler branches on index 0, 2
     * or any other index.
     */
    CharSequence addIndicatorsOptions[];
    private String headerTitle;

    private CustomTextView header_title;

    /**
     * Index from the "position" argument. It selects the check point out of checkPoints in
     * initializeData and is forwarded as "checkPointPosition" to the detail screen.
     */
    private int currentItemPosition = -1;

    /**
     * Drag-and-drop manager wrapping the shown adapter. Each adapter build releases the old one
     * and creates a new manager that starts a drag only on long press.
     */
    RecyclerViewDragDropManager dragMgr;
    private RecyclerView recyclerView;
    AllIndicatorsAdapter adapter;
    AllIndicatorsFromTacticAdapter allIndicatorsFromTacticAdapter;
    /**
     * Indicators backing the shown adapter. null means the next list response is a first page and
     * must build a new adapter; non-null means the response's items are appended to this same list
     * object.
     */
    private ArrayList<Indicator> indicators;
    /**
     * Set true only after the tactic adapter is attached to the drag manager.
     */
    private boolean isAttachedToDragManager;

    /**
     * Replaced in onCreateView by the "checkPointsList" argument, which can be null when that key
     * is absent; initializeData tests for null and empty.
     */
    private ArrayList<CheckPoint> checkPoints = new ArrayList<CheckPoint>();

    MenuItem addItem;
    MenuItem searchItem;
    MenuItem filterItem;
    MenuItem signItem;
    MenuItem actionSign;
    MenuItem actionRevoke;

    /**
     * Set true by checkAllowedAction; nothing in this class sets it back to false.
     */
    private boolean canReadCheckPoint = false;

    /**
     * Allowed actions from the most recent successful list response, scanned for the add right.
     */
    private ArrayList<AllowedAction> parentAllowedActions;

    private ImageButton ibCheckPointDetail;

    /**
     * Snackbar shown while an indicator is being deleted. It is dismissed in onDestroyView and
     * refreshPreviousScreens so it does not outlive the screen.
     */
    Snackbar indicatorDeletedMessage;

    private ProgressBar loadMoreProgress;
    /**
     * Page size sent with every list request. A response with fewer than 30 indicators marks the
     * pagination as finished.
     */
    private final int PAGE_SIZE = 30;
    /**
     * Page last requested; 0 is the first page, and only pages above 0 show the bottom
     * loadMoreProgress spinner.
     */
    private int currentPageNumber = 0;
    private RecycleViewPagination recycleViewPagination;
    /**
     * Holds the latest list call from either flow, since GetIndicatorsByTactic also stores its
     * call here.
     */
    Call<GetIndicatorsByCheckPoint> getIndicatorsByCheckPointCall;
    Call<ResponseBody> reOrderMeasureCall;

    /**
     * Dashboard text views filled from the header of each successful list response.
     */
    CustomTextView effort_dashboard_text_view;
    CustomTextView task_dashboard_text_view;
    CustomTextView overdue_dashboard_text_view;
    CustomTextView effor_unit;


    /**
     * Builder for the add-options dialog, created in onCreateView with the three option texts and
     * a click handler.
     */
    AlertDialog.Builder addIndicatorOptionsDialog;

    private SwipeRefreshLayout swipeRefreshLayout;

    boolean mAllowedToRemove = true;
    /**
     * Set true after the server confirms a delete made through deleteIndicatorWebApi.
     */
    public boolean AllIndicatorsListIsIndicatorDeleted = false;
    /**
     * True from the moment a "User" position is read until the delayed removal in deleteIndicator
     * runs. While it is true, building an adapter triggers deleteIndicator.
     */
    public boolean isIndicatorDeleted = false;
    /**
     * Position of the indicator being deleted; -1 means none, and restoreIndicator returns at once
     * for a negative value.
     */
    public int indicatorDeletedPosition = -1;
    boolean isFromUti=false;


    /**
     * Turned on when a list response contains action 6. It gates every add path and whether
     * addItem is shown, and the response handlers only ever set it to true.
     */
    public boolean canAddIndicator=false;

    /**
     * Copies the caller's bundle into a new Bundle and adds "position", so later writes to the
     * fragment's arguments (such as the "User" reset) do not change the caller's bundle.
     */
    public static AllIndicatorsFragment newInstance(int position, Bundle bundle) {
        AllIndicatorsFragment fragment =
                new AllIndicatorsFragment();


        Bundle args = new Bundle(bundle);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Configures the toolbar of the host, which must be a HomeActivity: the title is
     * indicatorsLabel, the center text and right image are hidden, and the right image gets the
     * add icon and `listener`. setHasOptionsMenu makes the framework call onCreateOptionsMenu for
     * this fragment.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbar().setTitle(indicatorsLabel);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In sign mode the navigation icon is the close icon, so a click leaves sign mode
                // and keeps the screen open instead of going back.
                if (isSignedClicked) {
                    setSignItemResetCloseClicked();
                } else {
                    onBackButtonPressed();
                }
            }
        });
        setHasOptionsMenu(true);
    }
    /**
     * Goes back only when online: offline it shows the activity's network-unavailable dialog and
     * stays, online it pops the back stack through refreshPreviousScreens.
     */
    public void onBackButtonPressed() {

        boolean online = NetworkReceiver.getInstance().isOnline();

        if (!online) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                refreshPreviousScreens();
            }
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Click handler of the toolbar's right image. Without a "CheckPoint" argument it opens
     * SelectKeyPointsFragment with a bundle built from the tactic; with one it opens
     * AddIndicatorFragment with argsToBeSent. Both paths show the not-authorized dialog when
     * canAddIndicator is false.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                // No check point argument means the tactic flow, so the new bundle is built from
                // the tactic fields.
                if (argsReceived.getParcelable("CheckPoint") == null) {

                    if (canAddIndicator) {

                        // Any exception thrown while building the bundle or navigating is caught
                        // and dropped, so the click then has no visible effect.
                        try {

                            Bundle args = new Bundle();
                            args.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                            // A beneficiary id on the tactic takes precedence; the team id is put
                            // only when the beneficiary id is null.
                            if (tactic.getTacticBeneficiaryBeneficiaryId() != null) {
                                args.putInt("beneficaryId", tactic.getTacticBeneficiaryBeneficiaryId());
                            } else {
                                args.putInt("teamId", tactic.getTacticTeamTeamId());
                            }
                            args.putString("headerTitle", tactic.getTacticTitle());
                            args.putParcelable("Tactic", tactic);
                            args.putString("indicatorLabel", indicatorLabel);
                            args.putString("indicatorsLabel", indicatorsLabel);
                            args.putString("checkPointLabel", checkPointLabel);
                            args.putString("checkPointsLabel", checkPointLabel);
                            args.putString("tacticLabel", tacticLabel);
                            args.putString("tacticsLabel", tacticsLabel);
                            args.putInt("User", -1);
                            args.putBoolean("isTimedResource", tactic.getTacticType() == 2);
                            args.putString("keyUnit",tactic.getUnit());

                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectKeyPointsFragment(), args);

                        } catch (Exception e) {
                        }

                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }


                } else {

                    // Check point flow: the check point, owner identities and labels are copied
                    // into the shared argsToBeSent before AddIndicatorFragment is opened.
                    if (canAddIndicator) {


                        if (argsReceived.getParcelable("CheckPoint") != null) {

                            argsToBeSent.putParcelable("CheckPoint", checkPoint);
                        }

                        argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                        argsToBeSent.putString("teamOwnerName", teamOwnerName);
                        argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                        argsToBeSent.putString("indicatorLabel", indicatorLabel);
                        argsToBeSent.putString("tacticLabel", tacticLabel);
                        argsToBeSent.putString("tacticsLabel", tacticsLabel);
                        argsToBeSent.putString("checkPointLabel", checkPointLabel);

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddIndicatorFragment(), argsToBeSent);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The first call inflates the layout, reads the arguments, wires the views, the drag manager
     * and the add dialog, and ends with initializeData. Later calls find `view` set, so they only
     * redo AddToolbar and reload the data through initializeData, which makes the next response
     * rebuild the adapter.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddToolbar();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_indicators, container, false);

            // Pagination starts at currentPageNumber, which is 0 on the first creation.
            recycleViewPagination = new RecycleViewPagination(PAGE_SIZE, currentPageNumber);

            argsReceived = getArguments();
            argsToBeSent = new Bundle();


            // Bundle.getInt returns 0 for a missing key, so 0 here means no owner. The beneficiary
            // group wins when both owner ids are present.
            if (argsReceived.getInt("beneficiaryOwnerId") != 0) {
                beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
                beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                beneficiaryName = argsReceived.getString("beneficiaryName");
            } else if (argsReceived.getInt("teamOwnerId") != 0) {
                teamOwnerName = argsReceived.getString("teamOwnerName");
                teamOwnerId = argsReceived.getInt("teamOwnerId");
                teamId = argsReceived.getInt("teamId");
                teamName = argsReceived.getString("teamName");
            }

            currentItemPosition = argsReceived.getInt("position");
            // Bundle.getParcelableArrayList returns null when the key is missing, which leaves
            // checkPoints null and makes initializeData fall back to the single "CheckPoint" or
            // "Tactic" argument.
            checkPoints = argsReceived.getParcelableArrayList("checkPointsList");
            indicatorLabel = argsReceived.getString("indicatorLabel");
            indicatorsLabel = argsReceived.getString("indicatorsLabel");
            tacticLabel = argsReceived.getString("tacticLabel");
            tacticsLabel = argsReceived.getString("tacticsLabel");
            checkPointLabel = argsReceived.getString("checkPointLabel");
            checkPointsLabel = argsReceived.getString("checkPointsLabel");
            functionLabel = argsReceived.getString("functionLabel");

            // The header title is the check point's title, otherwise the tactic's title, otherwise
            // the matching generic label when the parcelable is null.
            if (argsReceived.getParcelable("CheckPoint") != null) {
                checkPoint = argsReceived.getParcelable("CheckPoint");
                if (checkPoint != null) {
                    headerTitle = checkPoint.getTitle();
                } else {
                    headerTitle = checkPointLabel;
                }
            } else {
                tactic = argsReceived.getParcelable("Tactic");

                if (tactic != null) {
                    headerTitle = tactic.getTacticTitle();
                } else {
                    headerTitle = tacticLabel;
                }
            }


            // Dashboard views that the list responses fill with effort, task count and overdue
            // count.
            effort_dashboard_text_view=(CustomTextView)view.findViewById(R.id.effort_dashboard_text_view);
            task_dashboard_text_view=(CustomTextView)view.findViewById(R.id.task_dashboard_text_view);
            overdue_dashboard_text_view=(CustomTextView)view.findViewById(R.id.overdue_dashboard_text_view);
            effor_unit=(CustomTextView)view.findViewById(R.id.effor_unit);

            addNewIndicatorDemoView = (LinearLayout) view.findViewById(R.id.add_new_indicator_demo_view);
            loadMoreProgress = (ProgressBar) view.findViewById(R.id.pb_load_more);

            CustomTextView noIndicatorsLabel = (CustomTextView) view.findViewById(R.id.no_indicators_label_text_view);
            noIndicatorsLabel.setText(String.format("%s%s", getString(R.string.No_), indicatorsLabel));

            CustomTextView labelAddIndicator = (CustomTextView) view.findViewById(R.id.add_indicator_label);
            labelAddIndicator.setText(String.format("%s %s", getString(R.string.to_add), indicatorLabel));

            header_title = (CustomTextView) view.findViewById(R.id.header_title);
            header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

            ibCheckPointDetail = (ImageButton) view.findViewById(R.id.ib_check_point_detail);

            // The check point detail button is shown only when the arguments carry a true
            // "isFromAllIndicatorsContainerFragment"; a missing key reads as false.
            if (argsReceived.getBoolean("isFromAllIndicatorsContainerFragment")) {
                ibCheckPointDetail.setVisibility(View.VISIBLE);
            } else {
                ibCheckPointDetail.setVisibility(View.GONE);
            }

            // Opens the check point detail container, tagged "CheckPointFragment", only if the
            // check point grants action 99. It forwards the whole checkPoints list and
            // currentItemPosition along with the identity and labels, otherwise it shows the
            // not-authorized dialog.
            ibCheckPointDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check point's allowed actions are scanned on each click; this works on
                    // the field checkPoint, so the argument or the list entry chosen by
                    // initializeData must be set.
                    checkAllowedAction(checkPoint);

                    if (canReadCheckPoint) {
                        Bundle args = new Bundle();
                        args.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);
                        args.putParcelable("CheckPoint", checkPoint);
                        args.putString("headerTitle", headerTitle);
                        args.putInt("checkPointPosition", currentItemPosition);
                        args.putParcelableArrayList("checkPointsList", checkPoints);
                        args.putString("ItemType", "CheckPoint");

                        // Only one identity group is forwarded, beneficiary first, matching how
                        // onCreateView filled these fields.
                        if (beneficiaryId != 0) {
                            args.putInt("beneficiaryId", beneficiaryId);
                            args.putString("beneficiaryName", beneficiaryName);
                            args.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                            args.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        } else if (teamId != 0) {
                            args.putInt("teamId", teamId);
                            args.putString("teamName", teamName);
                            args.putInt("teamOwnerId", teamOwnerId);
                            args.putString("teamOwnerName", teamOwnerName);
                        }

                        args.putString("indicatorLabel", indicatorLabel);
                        args.putString("indicatorsLabel", indicatorsLabel);
                        args.putString("checkPointLabel", checkPointLabel);
                        args.putString("checkPointsLabel", checkPointsLabel);
                        args.putString("tacticLabel", tacticLabel);
                        args.putString("tacticsLabel", tacticsLabel);


                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new CheckPointsDetailsContainerFragment(), args, "CheckPointFragment");
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }
                }
            });

            if (isAdded()) {

                // Static flags raised by the add screens. The added message is shown once, and
                // each flag is cleared so that returning to this screen again does not repeat it.
                if (AddIndicatorFragment.isIndicatorAdded || AddIndicator.isIndicatorAdded) {
                    CustomSnackBar.showToast(view, indicatorLabel + getString(R.string._added));
                    if (AddIndicatorFragment.isIndicatorAdded) {
                        AddIndicatorFragment.isIndicatorAdded = false;
                    }
                    if (AddIndicator.isIndicatorAdded) {
                        AddIndicator.isIndicatorAdded = false;
                    }
                }
                AddToolbar();
                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_indicators);

                swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_indicator);
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);

                // Drags start only on long press and not on move, so plain scrolling and taps
                // never start a reorder.
                dragMgr = new RecyclerViewDragDropManager();
                dragMgr.setInitiateOnMove(false);
                dragMgr.setInitiateOnLongPress(true);

                if (isAdded()) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

                    // a position passed under "User" marks an indicator that is to be deleted
                    if (argsReceived.getInt("User") != -1) {

                        // Example: "User" = 5 gives indicatorDeletedPosition 5, raises
                        // isIndicatorDeleted and scrolls to row 4 so the affected row is near the
                        // top. Writing -1 back into the shared argument bundle makes a later read
                        // of "User" see no pending delete.
                        indicatorDeletedPosition = argsReceived.getInt("User");
                        argsReceived.putInt("User", -1);
                        isIndicatorDeleted = true;
                        layoutManager.scrollToPosition(indicatorDeletedPosition - 1);
                    }
                    recyclerView.setLayoutManager(layoutManager);
                }

            }

            if (isAdded()) {
                // Configuration.getLayoutDirection exists from API 17 (JELLY_BEAN_MR1), so
                // right-to-left layouts get a third option built from two strings placed around
                // tacticLabel. Older devices and left-to-right layouts use the "from new tactic"
                // wording.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                        addIndicatorsOptions = new CharSequence[]{getString(R.string.new_target_value),
                                getString(R.string.default_target_value),
                                String.format("%s%s %s", getString(R.string.add_indicator_1), tacticLabel, getString(R.string.add_indicator_2))};
                    } else {
                        addIndicatorsOptions = new CharSequence[]{getString(R.string.new_target_value), getString(R.string.default_target_value), String.format("%s %s", getString(R.string.from_new_tactic), tacticLabel)};
                    }
                } else {
                    addIndicatorsOptions = new CharSequence[]{getString(R.string.new_target_value), getString(R.string.default_target_value), String.format("%s %s", getString(R.string.from_new_tactic), tacticLabel)};
                }

            }

            addIndicatorOptionsDialog =
                    new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

            addIndicatorOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), indicatorLabel));
            // Index 2 opens AddIndicatorViaAddTacticFragment tagged "AddTacticVia", index 0 opens
            // AddIndicator tagged "AddIndicator", and any other index opens AddIndicatorFragment.
            // All three share argsToBeSent, so keys put by an earlier choice remain in it.
            addIndicatorOptionsDialog.setItems(addIndicatorsOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 2) {
                        if (argsReceived.getParcelable("CheckPoint") != null) {

                            argsToBeSent.putParcelable("CheckPoint", checkPoint);
                        }

                        if (isAdded()) {
                            argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                            argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                            argsToBeSent.putString("teamOwnerName", teamOwnerName);
                            argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                            argsToBeSent.putString("tacticLabel", tacticLabel);
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddIndicatorViaAddTacticFragment(), argsToBeSent, "AddTacticVia");
                        }
                    } else if (item == 0) {
                        if (argsReceived.getParcelable("CheckPoint") != null) {

                            argsToBeSent.putParcelable("CheckPoint", checkPoint);
                        }
                        if (argsReceived.getParcelable("Tactic") != null) {

                            argsToBeSent.putParcelable("Tactic", tactic);
                        }
                        argsToBeSent.putString("tacticLabel", tacticLabel);
                        argsToBeSent.putString("tacticsLabel", tacticsLabel);
                        argsToBeSent.putString("indicatorLabel", indicatorLabel);
                        argsToBeSent.putString("checkPointLabel", checkPointLabel);

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddIndicator(), argsToBeSent, "AddIndicator");
                        }
                    } else {
                        if (argsReceived.getParcelable("CheckPoint") != null) {
                            argsToBeSent.putParcelable("CheckPoint", checkPoint);
                        }
                        argsToBeSent.putString("tacticLabel", tacticLabel);
                        argsToBeSent.putString("tacticsLabel", tacticsLabel);
                        argsToBeSent.putString("checkPointLabel", checkPointLabel);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddIndicatorFragment(), argsToBeSent);
                        }
                    }
                }
            });

            // Data is requested only after every view used by the response handlers (swipe layout,
            // recycler view, progress bar, header views) has been looked up.
            initializeData();
            return view;
        }

        // Reused-view path: the existing views are kept and the list is reloaded from page 0.
        initializeData();
        return view;
    }

    /**
     * True while the list shows selection checkboxes for signing or revoking; the navigation click
     * and the menu state depend on it.
     */
    boolean isSignedClicked = false;

    /**
     * Takes the same ids as getSignOrRevokeIndicators but only logs them, then leaves sign mode
     * and reloads the list without calling the server.
     */
    public void getSignOrRevokeIndicatorsB(final boolean canSign, ArrayList<Integer> listID) {
        Log.e("TAG",listID.toString());
        setSignItemResetCloseClicked();
        initializeData();
    }

    /**
     * Posts the selected indicator ids to the multiple-sign endpoint when canSign is true,
     * otherwise to the multiple-revoke endpoint, through APIHelper.enqueueWithRetry with the
     * access token from the activity's intent extras. On success it leaves sign mode and reloads
     * from page 0; on an error response it shows the server's "error_description" as a toast.
     */
    public void getSignOrRevokeIndicators(final boolean canSign, ArrayList<Integer> listID) {

        if (isAdded()) {

            ((HomeActivity) getActivity()).showDialog();

            PostSignRevokeIndicators postSignRevokeIndicators = new PostSignRevokeIndicators();
            postSignRevokeIndicators.setIndicatorId(listID);

            Call<ResponseBody> responseBodyCall;

            if (canSign == true) {
                responseBodyCall = RestClient.getClient().MultipleSignIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            } else {
                responseBodyCall = RestClient.getClient().MultipleRevokeIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            }

            APIHelper.enqueueWithRetry(responseBodyCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // The progress dialog is hidden before branching, so it closes on both success
                    // and error responses.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.isSuccessful()) {

                        setSignItemResetCloseClicked();
                        initializeData();



                    } else {

                        // If the error body is not valid JSON or cannot be read, jsonObject stays
                        // null and no toast is shown; a body without "error_description" throws
                        // JSONException, which is only printed.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (jsonObject != null) {
                            try {
                                CustomToast.showToast(Global.getAppContext(), jsonObject.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // On a network failure only the dialog is hidden; sign mode and the checked rows
                // stay as they were, so the user can retry.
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
     * Inflates the menu with the activity's inflater and caches six items that other methods show
     * and hide. addItem is made visible here only if a list response has already granted the add
     * right; otherwise its visibility comes from the menu resource until a response sets it. Each
     * click listener returns false, so the click is not consumed and the normal options-item
     * handling still runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.all_indicators_list_menu, menu);
        addItem = menu.findItem(R.id.action_add);
        if (canAddIndicator) {
            addItem.setVisible(true);
        }

        searchItem = menu.findItem(R.id.action_search);
        filterItem = menu.findItem(R.id.action_filter);
        signItem = menu.findItem(R.id.action_commit);
        actionSign = menu.findItem(R.id.action_sign);
        actionRevoke = menu.findItem(R.id.action_revoke);

        addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    AddNew();
                }
                return false;
            }
        });

        signItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    signItemClicked();
                }
                return false;
            }
        });
        actionSign.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    SignAllSelectedTasks();
                }
                return false;
            }
        });

        actionRevoke.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    RevokeAllSelectedTasks();
                }
                return false;
            }
        });


    }

    /**
     * Hides all six cached menu items; it needs onCreateOptionsMenu to have run first.
     */
    private void HideAllActionIfNoRecord() {
        addItem.setVisible(false);
        searchItem.setVisible(false);
        filterItem.setVisible(false);
        signItem.setVisible(false);
        actionSign.setVisible(false);
        actionRevoke.setVisible(false);
    }

    /**
     * Asks each existing adapter for its selected ids with false and sends a revoke for a
     * non-empty list; an empty or null list shows a message instead.
     */
    private void RevokeAllSelectedTasks() {
        if (adapter != null) {
            ArrayList<Integer> revokableItemsID = adapter.getSelectedIds(false);

            if (revokableItemsID != null && revokableItemsID.size() > 0) {
                getSignOrRevokeIndicators(false, revokableItemsID);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Revoke", "You can not revoke task!", "Ok", null, null, null);
            }

        }
        if (allIndicatorsFromTacticAdapter != null) {
            ArrayList<Integer> revokableItemsID = allIndicatorsFromTacticAdapter.getSelectedIds(false);

            if (revokableItemsID != null && revokableItemsID.size() > 0) {
                getSignOrRevokeIndicators(false, revokableItemsID);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Revoke", "You can not revoke task!", "Ok", null, null, null);
            }

        }
    }

    /**
     * Same as the revoke path with true: each existing adapter's selected ids are sent as a sign
     * request, or a message is shown when none are returned.
     */
    private void SignAllSelectedTasks() {
        if (adapter != null) {
            ArrayList<Integer> signableItemsID = adapter.getSelectedIds(true);

            if (signableItemsID != null && signableItemsID.size() > 0) {
                getSignOrRevokeIndicators(true, signableItemsID);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Sign", "You can not sign task!", "Ok", null, null, null);
            }

        }
        if (allIndicatorsFromTacticAdapter != null) {
            ArrayList<Integer> signableItemsID = allIndicatorsFromTacticAdapter.getSelectedIds(true);

            if (signableItemsID != null && signableItemsID.size() > 0) {
                getSignOrRevokeIndicators(true, signableItemsID);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Sign", "You can not sign task!", "Ok", null, null, null);
            }

        }
    }

    /**
     * Enters sign mode: checkboxes appear in each existing adapter, add/search/commit are hidden,
     * sign and revoke are shown, and the navigation icon becomes a close icon that AddToolbar's
     * handler treats as "leave sign mode".
     */
    private void signItemClicked() {
        if (adapter != null) {
            adapter.showCheckBox(true);
        }
        if (allIndicatorsFromTacticAdapter != null) {
            allIndicatorsFromTacticAdapter.showCheckBox(true);
        }
        isSignedClicked = true;
        addItem.setVisible(false);
        searchItem.setVisible(false);
        signItem.setVisible(false);
        actionSign.setVisible(true);
        actionRevoke.setVisible(true);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
    }

    /**
     * Leaves sign mode, undoing signItemClicked: checkboxes are hidden, the add and commit items
     * are shown, sign/revoke are hidden and the back icon returns.
     */
    private void setSignItemResetCloseClicked() {
        if (adapter != null) {
            adapter.showCheckBox(false);
        }
        if (allIndicatorsFromTacticAdapter != null) {
            allIndicatorsFromTacticAdapter.showCheckBox(false);
        }

        isSignedClicked = false;
        addItem.setVisible(true);
        searchItem.setVisible(false);
        signItem.setVisible(true);
        actionSign.setVisible(false);
        actionRevoke.setVisible(false);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
    }

    /**
     * Scans the check point's allowed actions and only ever turns canReadCheckPoint on; a list
     * without action 99 leaves the previous value.
     */
    private void checkAllowedAction(CheckPoint checkPoint) {

        for (AllowedAction action: checkPoint.getAllowedActions()) {
            int actionID = action.getActionID();
            // action 99 grants reading the check point
            if (actionID == 99) {
                canReadCheckPoint = true;
            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Hides the activity's progress dialog so it does not stay over the next screen, and dismisses
     * a pending delete snackbar.
     */
    @Override
    public void onDestroyView() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        // Only the field is cleared; the call object itself is left as it is.
        if (getIndicatorsByCheckPointCall != null) {
            getIndicatorsByCheckPointCall = null;
        }

        if (indicatorDeletedMessage != null) {
            indicatorDeletedMessage.dismiss();
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dismisses the delete snackbar, then, if the fragment is attached, the device is online and
     * the activity's back stack has entries, pops one entry and hides addItem.
     */
    public void refreshPreviousScreens() {
        if (indicatorDeletedMessage != null) {
            indicatorDeletedMessage.dismiss();
        }

        if (isAdded()) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    addItem.setVisible(false);
                }
            }
        }
    }


    /**
     * Menu add action. In the tactic flow it opens AddTaskForAllFragment with this fragment's own
     * argument bundle and the tag "AddTask"; in the check point flow it fills argsToBeSent and
     * opens AddIndicatorFragment. Without the add right both paths show the not-authorized dialog,
     * and an exception on the tactic path is dropped.
     */
    private void AddNew() {
        if (argsReceived.getParcelable("CheckPoint") == null) {

            if (canAddIndicator) {

                try {

                    Bundle args = new Bundle();
                    args.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                    if (tactic.getTacticBeneficiaryBeneficiaryId() != null) {
                        args.putInt("beneficaryId", tactic.getTacticBeneficiaryBeneficiaryId());
                    } else {
                        args.putInt("teamId", tactic.getTacticTeamTeamId());
                    }
                    args.putString("headerTitle", tactic.getTacticTitle());
                    args.putParcelable("Tactic", tactic);
                    args.putString("indicatorLabel", indicatorLabel);
                    args.putString("indicatorsLabel", indicatorsLabel);
                    args.putString("checkPointLabel", checkPointLabel);
                    args.putString("checkPointsLabel", checkPointLabel);
                    args.putString("tacticLabel", tacticLabel);
                    args.putString("tacticsLabel", tacticsLabel);
                    args.putInt("User", -1);
                    args.putBoolean("isTimedResource", tactic.getTacticType() == 2);
                    args.putString("keyUnit",tactic.getUnit());


                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddTaskForAllFragment(), getArguments(), "AddTask");
                } catch (Exception e) {
                }


            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }


        } else {
            // Same check point branch as the toolbar listener: the shared argsToBeSent receives
            // the check point, owners and labels.
            if (canAddIndicator) {

                if (argsReceived.getParcelable("CheckPoint") != null) {

                    argsToBeSent.putParcelable("CheckPoint", checkPoint);
                }

                argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                argsToBeSent.putString("teamOwnerName", teamOwnerName);
                argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                argsToBeSent.putString("indicatorLabel", indicatorLabel);
                argsToBeSent.putString("tacticLabel", tacticLabel);
                argsToBeSent.putString("tacticsLabel", tacticsLabel);
                argsToBeSent.putString("checkPointLabel", checkPointLabel);


                if (isAdded()) {
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddIndicatorFragment(), argsToBeSent);
                }
            } else {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    }

    /**
     * Builds the check point adapter over the `indicators` list itself, so later pages appended to
     * that list show after notifyDataSetChanged. It then replaces the drag manager, attaches
     * pagination that loads later pages by check point, and runs a pending delete. It is called
     * only for a first page, when `indicators` was null.
     */
    private void initializeAdapter() {

        // The first page has arrived, so a pull-to-refresh spinner still running is stopped.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded()) {

            if (canAddIndicator) {
                addItem.setVisible(true);
            }

            argsReceived.getBoolean("isFromAllIndicatorsContainerFragment");

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            // Re-reads the check point from the arguments; when the list came from checkPointsList
            // without a "CheckPoint" argument, the field set by initializeData is kept.
            if (argsReceived.getParcelable("CheckPoint") != null) {
                checkPoint = argsReceived.getParcelable("CheckPoint");
            }

            // A missing "isFromUti" key reads as false.
            isFromUti = argsReceived.getBoolean("isFromUti");

            adapter = new AllIndicatorsAdapter(indicatorLabel, indicatorsLabel, tacticLabel, tacticsLabel, checkPointLabel, checkPointsLabel, functionLabel, indicators, headerTitle, getActivity(), checkPoint, this,isFromUti);
            adapter.notifyDataSetChanged();
            // The old drag manager is released and a new one wraps the adapter. If any step
            // throws, the exception message is logged and the plain adapter is set without drag
            // support.
            try {
                dragMgr.release();
                dragMgr = new RecyclerViewDragDropManager();
                dragMgr.setInitiateOnMove(false);
                dragMgr.setInitiateOnLongPress(true);
                recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));
                dragMgr.attachRecyclerView(recyclerView);
            } catch (Exception e) {
                Log.e("TAGE",e.getMessage().toString());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }


            // Called when the list scrolls near its end: it marks the pagination as loading,
            // records the page, shows the bottom spinner for pages above 0 and requests that page.
            // The response handler clears the loading flag.
            recycleViewPagination.attachPagination(recyclerView, PAGE_SIZE, page -> {
                recycleViewPagination.setLoading(true);
                currentPageNumber = page;
                if (currentPageNumber > 0) {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                }
                recycleViewPagination.setLoading(true);
                GetIndicatorsByCheckPoint(page);
            });

            // The delete runs only after the adapter exists, because deleteIndicator notifies the
            // shown adapter.
            if (isIndicatorDeleted) {
                deleteIndicator();
            }
        }

    }

    /**
     * Replaces all rows of the check point adapter with the given list and stops the refresh
     * spinner.
     */
    private void updateAdapter(ArrayList<Indicator> indicators) {

        adapter.clear();
        adapter.addAll(indicators);

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Tactic counterpart of initializeAdapter: it builds an AllIndicatorsFromTacticAdapter over
     * `indicators`, swaps in a fresh drag manager, marks it attached, attaches pagination that
     * loads later pages by tactic and runs a pending delete. Unlike the check point version it has
     * no fallback, so an exception from the drag manager propagates.
     */
    private void initializeAdapterFromTactic() {

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded()) {

            if (canAddIndicator) {
                addItem.setVisible(true);
            }

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            if (argsReceived.getParcelable("CheckPoint") != null) {
                checkPoint = argsReceived.getParcelable("CheckPoint");
            }
            allIndicatorsFromTacticAdapter = new AllIndicatorsFromTacticAdapter(indicatorLabel, indicatorsLabel, tacticLabel, tacticsLabel, checkPointLabel, checkPointsLabel, functionLabel, indicators, headerTitle, getActivity(), checkPoint, this);

            WrapperAdapterUtils.releaseAll(allIndicatorsFromTacticAdapter);
            dragMgr.release();
            // A new manager is created only when the old one reports itself released after
            // release().
            if (dragMgr.isReleased()) {

                dragMgr = new RecyclerViewDragDropManager();
                dragMgr.setInitiateOnMove(false);
                dragMgr.setInitiateOnLongPress(true);
            }

            // The adapter is set in its drag wrapper before the manager is attached to the
            // recycler view.
            recyclerView.setAdapter(dragMgr.createWrappedAdapter(allIndicatorsFromTacticAdapter));
            dragMgr.attachRecyclerView(recyclerView);
            isAttachedToDragManager = true;

            recycleViewPagination.attachPagination(recyclerView, PAGE_SIZE, page -> {
                recycleViewPagination.setLoading(true);
                currentPageNumber = page;
                if (currentPageNumber > 0) {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                }
                recycleViewPagination.setLoading(true);
                GetIndicatorsByTactic(page);
            });

            if (isIndicatorDeleted) {
                deleteIndicator();
            }
        }

    }

    /**
     * Replaces all rows of the tactic adapter with the given list and stops the refresh spinner.
     */
    private void updateAdapterFromTactic(ArrayList<Indicator> indicators) {

        allIndicatorsFromTacticAdapter.clear();
        allIndicatorsFromTacticAdapter.addAll(indicators);

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Indicator taken out of the list by deleteIndicator. Its id and owner id are sent to the
     * server, and restoreIndicator reinserts this same object if the server call fails.
     */
    private Indicator deleteIndicator;

    private void saveDeletedIndicator(Indicator indicator) {
        deleteIndicator = indicator;
    }


    /**
     * Sends editIndicatorV2 with the saved indicator's id and owner id, the given action code and
     * no indicator body; deleteIndicator passes 3. Success updates the empty/non-empty views and
     * sets AllIndicatorsListIsIndicatorDeleted; an error response or a network failure puts the
     * indicator back through restoreIndicator.
     */
    public void deleteIndicatorWebApi(int indicatorAction) {
        DoActionIndicatorModelV2 actionIndicatorModel = new DoActionIndicatorModelV2();
        actionIndicatorModel.setId(deleteIndicator.getId());
        actionIndicatorModel.setAction(indicatorAction);
        actionIndicatorModel.setOwnerId(deleteIndicator.getOwnerId());
        actionIndicatorModel.setIndicator(null);

        if (isAdded()) {

            APIHelper.enqueueWithRetry(RestClient.getClient().editIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"), actionIndicatorModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // The row has already been removed locally before this call, so success only
                    // needs to sync the empty-state views with the remaining list.
                    if (response.isSuccessful()) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Indicator", null);
                        }
                        // When the last row was deleted, the list is hidden and the "add new" view
                        // is shown, with the check point title in upper case when a check point
                        // argument exists.
                        if (indicators.isEmpty()) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            if (argsReceived.getParcelable("CheckPoint") != null) {
                                header_title.setText(checkPoint.getTitle().toUpperCase());
                            }

                            addNewIndicatorDemoView.setVisibility(View.VISIBLE);
                        } else {
                            if (indicators.size() > 0) {
                                if (addNewIndicatorDemoView.getVisibility() == View.VISIBLE) {
                                    addNewIndicatorDemoView.setVisibility(View.GONE);
                                }
                                if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                        AllIndicatorsListIsIndicatorDeleted = true;

                    } else {
                        // The server rejected the change, so the row removed locally is put back
                        // at its old position.
                        restoreIndicator();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    restoreIndicator();
                }
            });

        }
    }

    /**
     * Saves the indicator at indicatorDeletedPosition and shows a short "deleted" snackbar. About
     * 100 ms after the snackbar appears, it removes that row, notifies the shown adapter, calls
     * the server and clears isIndicatorDeleted. indicatorDeletedPosition must be a valid index of
     * `indicators`, or get() throws.
     */
    private void deleteIndicator() {
        synchronized (indicators) {
            saveDeletedIndicator(indicators.get(indicatorDeletedPosition));
        }

        // The snackbar is anchored on the recycler view, and onDestroyView and
        // refreshPreviousScreens dismiss it.
        indicatorDeletedMessage = Snackbar
                .make(recyclerView, indicatorLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);

        indicatorDeletedMessage.setCallback(new Snackbar.Callback() {
            public void onDismissed(Snackbar snackbar, int event) {

            }

            public void onShown(Snackbar snackbar) {
                // new Handler() uses the looper of the current thread, so the removal runs on the
                // same thread that called onShown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Example: with 10 rows and position 4, row 4 is removed,
                        // notifyItemRemoved(4) animates it out, and notifyItemRangeChanged rebinds
                        // from row 4 on, using the adapter's current item count as the length.
                        indicators.remove(indicatorDeletedPosition);
                        shownAdapter().notifyItemRemoved(indicatorDeletedPosition);
                        shownAdapter().notifyItemRangeChanged(indicatorDeletedPosition, shownAdapter().getItemCount());

                        deleteIndicatorWebApi(3);

                        isIndicatorDeleted = false;
                    }
                }, 100);

            }
        });
        indicatorDeletedMessage.show();

    }

    /** The adapter the list shows: the checkpoint's, or in the tactic flow the tactic's. */
    private RecyclerView.Adapter<?> shownAdapter() {
        return adapter != null ? adapter : allIndicatorsFromTacticAdapter;
    }

    /**
     * Reinserts the saved indicator and notifies the shown adapter. A negative index returns at
     * once; an index inside the list inserts there; any other index appends the indicator and
     * moves the index to the appended slot.
     */
    private void restoreIndicator() {
        synchronized (indicators) {
            // -1 means no delete is pending, so there is nothing to restore.
            if (indicatorDeletedPosition < 0) {

                return;
            }

            // Example: with 8 rows and index 3, the indicator goes back at 3 and the rows from 3
            // on shift down by one; index 0 also scrolls to the top so the restored first row is
            // visible.
            if (indicatorDeletedPosition < indicators.size()) {
                if (indicatorDeletedPosition == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(indicatorDeletedPosition);
                }
                indicators.add(indicatorDeletedPosition, deleteIndicator);

            } else {
                // Example: with 3 rows and index 5, the indicator is appended at 3 and the index
                // becomes 3, so the insert and range notifications point at the row actually
                // added.
                indicators.add(deleteIndicator);
                recyclerView.getLayoutManager().scrollToPosition(indicatorDeletedPosition);
                indicatorDeletedPosition = indicators.size() - 1;

            }

            // Notify item added
            shownAdapter().notifyItemInserted(indicatorDeletedPosition);

            // Notify item range changed
            shownAdapter().notifyItemRangeChanged(indicatorDeletedPosition, shownAdapter().getItemCount());

        }
    }



    /**
     * Starts a reload from page 0: setting `indicators` to null makes the next response build a
     * new adapter, and the pagination state is reset. Offline it only shows a toast, which is why
     * onRefresh stops the spinner itself.
     */
    private void initializeData() {
        indicators = null;
        recycleViewPagination.resetState();

        boolean online = NetworkReceiver.getInstance().isOnline();

        if (!online) {
            if (isAdded()) {
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
            }
        } else {

            // The blocking dialog is skipped during pull-to-refresh, where the swipe spinner
            // already shows progress.
            if (isAdded()) {
                //show progress dialog
                if (!swipeRefreshLayout.isRefreshing()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
            }
            // Example: with 5 check points and currentItemPosition 2, the third check point is
            // loaded. currentItemPosition must be below the list size, or get() throws.
            if (checkPoints != null && checkPoints.size() > 0) {
                checkPoint = checkPoints.get(currentItemPosition);
                GetIndicatorsByCheckPoint(0);
            } else {

                // Without a list, the single "CheckPoint" argument is used first and the "Tactic"
                // argument only when no check point was passed. Each path empties its existing
                // adapter before loading page 0.
                if (argsReceived.getParcelable("CheckPoint") != null) {
                    checkPoint = argsReceived.getParcelable("CheckPoint");

                    if (adapter != null) {
                        adapter.clear();
                    }

                    GetIndicatorsByCheckPoint(0);

                } else if (argsReceived.getParcelable("Tactic") != null) {
                    tactic = argsReceived.getParcelable("Tactic");

                    if (allIndicatorsFromTacticAdapter != null) {
                        allIndicatorsFromTacticAdapter.clear();
                    }
                    GetIndicatorsByTactic(0);

                }
            }

        }
    }

    /**
     * Requests one page of a check point's indicators, pageNumber in units of 30 (PAGE_SIZE). A
     * success fills the dashboard, applies the add right, and either builds the adapter (first
     * page) or appends. It then sets the empty or list views and marks the last page. Error
     * responses and failures only stop the spinners, the loading flag and the dialog.
     */
    private void GetIndicatorsByCheckPoint(int pageNumber) {

        if (isAdded()) {

            // Uses checkPoint.getId(), so checkPoint must be set by initializeData before any page
            // is requested.
            getIndicatorsByCheckPointCall = RestClient.getClient().GetIndicatorsByCheckPoint(getActivity().getIntent().getExtras().getString("accessToken"), checkPoint.getId(), pageNumber, PAGE_SIZE, null);
            APIHelper.enqueueWithRetry(getIndicatorsByCheckPointCall, 3, new Callback<GetIndicatorsByCheckPoint>() {
                @Override
                public void onResponse(Call<GetIndicatorsByCheckPoint> call, Response<GetIndicatorsByCheckPoint> response) {

                    if (response.isSuccessful()) {

                        // The header is optional; without it the dashboard texts keep their
                        // previous values.
                        if(response != null && response.body() != null && response.body().getHeader()!=null){

                            if(response.body().getHeader().getEffort()!=null){
                                effort_dashboard_text_view.setText(""+response.body().getHeader().getEffort());
                            }
                            if(response.body().getHeader().getUnit()!=null){
                                effor_unit.setText(""+response.body().getHeader().getUnit());
                            }

                            effor_unit.setText("hrs");
                            task_dashboard_text_view.setText(""+response.body().getHeader().getTotalTasks());
                            overdue_dashboard_text_view.setText(""+response.body().getHeader().getOverdueCount());


                        }

                        // Loading is cleared right away so the pagination listener can request the
                        // next page.
                        loadMoreProgress.setVisibility(View.GONE);
                        recycleViewPagination.setLoading(false);
                        // The body's lists are cast to ArrayList, so the parsed response must hold
                        // ArrayList instances; the cast list itself becomes `indicators` on a
                        // first page.
                        parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();


                        // Only a list containing action 6 turns the add right on; an earlier grant
                        // is kept because nothing here turns it off.
                        for (AllowedAction action: parentAllowedActions) {
                            int actionID = action.getActionID();
                            // action 6 grants adding indicators
                            if (actionID == 6) {
                                canAddIndicator = true;
                                if (isAdded()) {
                                    if (canAddIndicator) {
                                        addItem.setVisible(true);
                                    }
                                }
                            }

                        }

                        // Without the add right the add item is hidden, which also needs
                        // onCreateOptionsMenu to have set addItem.
                        if (canAddIndicator == false) {
                            if (isAdded()) {

                                addItem.setVisible(false);
                            }
                        }

                        // Example: the first page returns 30 items, `indicators` is null, the body
                        // list becomes `indicators` and the adapter is built. Scrolling then loads
                        // page 1 with 12 items, which are appended for 42 rows, and since 12 < 30
                        // the last page is marked.
                        if (indicators != null) {
                            indicators.addAll(response.body().getIndicators());

                            adapter.notifyDataSetChanged();


                        } else {

                            indicators = (ArrayList<Indicator>) response.body().getIndicators();

                            initializeAdapter();
                        }

                        // An empty list shows the "add new" view and keeps the add item visible
                        // when adding is allowed.
                        if (indicators.size() == 0) {
                            if (isAdded()) {
                                if (canAddIndicator) {
                                    addItem.setVisible(true);
                                }
                            }

                            if (argsReceived.getParcelable("CheckPoint") != null) {
                                header_title.setText(checkPoint.getTitle().toUpperCase());
                            }

                            addNewIndicatorDemoView.setVisibility(View.VISIBLE);

                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Indicator", null);

                                if (canAddIndicator) {
                                    addItem.setVisible(true);
                                }
                            }

                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // When it has a tactic, the first indicator of this response supplies
                            // the header title, which replaces the check point title.
                            if (response.body().getIndicators().get(0).getTactic() != null) {
                                header_title.setText(response.body().getIndicators().get(0).getTactic().getTacticTitle());
                            }


                        }

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                        // Example: 30 items may have a next page, 29 marks the end. A final page
                        // of exactly 30 leads to one more request, which returns 0 items and sets
                        // the flag.
                        if (response.body().getIndicators().size() < PAGE_SIZE) {
                            recycleViewPagination.setLastPage(true);
                        }

                    } else {

                        loadMoreProgress.setVisibility(View.GONE);
                        recycleViewPagination.setLoading(false);

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                }

                @Override
                public void onFailure(Call<GetIndicatorsByCheckPoint> call, Throwable t) {

                    // A network failure leaves the rows already loaded in place and lets a later
                    // scroll try the page again.
                    loadMoreProgress.setVisibility(View.GONE);
                    recycleViewPagination.setLoading(false);

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }


    /**
     * Tactic version of GetIndicatorsByCheckPoint: it requests a page by tactic id with two extra
     * string arguments, stores the call in the same field, and on a first page builds the tactic
     * adapter through initializeAdapterFromTactic. The success and error handling otherwise match
     * the check point version.
     */
    private void GetIndicatorsByTactic(int pageNumber) {

        if (isAdded()) {

            // Uses tactic.getTacticId(), so the tactic must have been read from the arguments by
            // initializeData.
            getIndicatorsByCheckPointCall = RestClient.getClient().GetIndicatorsByTactic(getActivity().getIntent().getExtras().getString("accessToken"), tactic.getTacticId(),pageNumber,PAGE_SIZE,null,"","");
            APIHelper.enqueueWithRetry(getIndicatorsByCheckPointCall, 3, new Callback<GetIndicatorsByCheckPoint>() {
                @Override
                public void onResponse(Call<GetIndicatorsByCheckPoint> call, Response<GetIndicatorsByCheckPoint> response) {

                    if (response.isSuccessful()) {

                        // Unlike the check point version, effort is written without a null check,
                        // so a missing value is shown as the text "null".
                        if(response != null && response.body() != null && response.body().getHeader()!=null){

                            effort_dashboard_text_view.setText(""+response.body().getHeader().getEffort());
                            if(response.body().getHeader().getUnit()!=null){
                                effor_unit.setText(""+response.body().getHeader().getUnit());
                            }
                            effor_unit.setText("hrs");

                            task_dashboard_text_view.setText(""+response.body().getHeader().getTotalTasks());
                            overdue_dashboard_text_view.setText(""+response.body().getHeader().getOverdueCount());


                        }

                        loadMoreProgress.setVisibility(View.GONE);
                        recycleViewPagination.setLoading(false);

                        parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();

                        for (AllowedAction action: parentAllowedActions) {
                            int actionID = action.getActionID();
                            // action 6 grants adding indicators
                            if (actionID == 6) {
                                canAddIndicator = true;
                                if (isAdded()) {
                                    if (canAddIndicator) {
                                        addItem.setVisible(true);
                                    }
                                }
                            }

                        }

                        if (canAddIndicator == false) {
                            if (isAdded()) {

                                addItem.setVisible(false);
                            }
                        }

                        // Later pages are appended to the same list the tactic adapter holds,
                        // followed by a full refresh of that adapter.
                        if (indicators != null) {
                            indicators.addAll(response.body().getIndicators());

                            allIndicatorsFromTacticAdapter.notifyDataSetChanged();


                        } else {

                            indicators = (ArrayList<Indicator>) response.body().getIndicators();

                            initializeAdapterFromTactic();
                        }

                        if (indicators.size() == 0) {
                            if (isAdded()) {
                                if (canAddIndicator) {
                                    addItem.setVisible(true);
                                }
                            }

                            if (argsReceived.getParcelable("CheckPoint") != null) {
                                header_title.setText(checkPoint.getTitle().toUpperCase());
                            }

                            addNewIndicatorDemoView.setVisibility(View.VISIBLE);

                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getMixPanelAPI().track("View Indicator", null);

                                if (canAddIndicator) {
                                    addItem.setVisible(true);
                                }
                            }

                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            if (response.body().getIndicators().get(0).getTactic() != null) {
                                header_title.setText(response.body().getIndicators().get(0).getTactic().getTacticTitle());
                            }


                        }

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                        // The same rule as the check point flow: fewer than 30 indicators in this
                        // response marks the last page.
                        if (response.body().getIndicators().size() < PAGE_SIZE) {
                            recycleViewPagination.setLastPage(true);
                        }

                    } else {

                        loadMoreProgress.setVisibility(View.GONE);
                        recycleViewPagination.setLoading(false);

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                }

                @Override
                public void onFailure(Call<GetIndicatorsByCheckPoint> call, Throwable t) {

                    loadMoreProgress.setVisibility(View.GONE);
                    recycleViewPagination.setLoading(false);

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }

    /**
     * Sends the moved positions to the reorder endpoint. On success it records a "Sort Indicator"
     * event through the activity's analytics object; on every outcome it hides the activity's
     * progress dialog. It does not change the local list; the rows keep the order the drag
     * produced.
     */
    public void reOrderIndicatorWebApi(ReOrderIndicator reOrderIndicator) {
        if (isAdded()) {

            reOrderMeasureCall = RestClient.getClient().ReOrderIndicator(getActivity().getIntent().getExtras().getString("accessToken"), reOrderIndicator);
            APIHelper.enqueueWithRetry(reOrderMeasureCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Only a successful response records the sort event; errors and failures just
                    // hide the dialog.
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
     * Callback from either adapter after a drag ends: it packs the old position, the new position
     * and the id the adapter passes into a ReOrderIndicator and sends it to the server.
     */
    @Override
    public void reOrderIndicator(int fromPosition, int toPosition, int checkPointId) {
        reOrderIndicatorWebApi(new ReOrderIndicator(fromPosition, toPosition, checkPointId));
    }


    /**
     * Offline, initializeData only shows a toast and never ends the refresh, so the spinner is
     * stopped here. Both cases still call initializeData, which online reloads from page 0 without
     * the blocking dialog.
     */
    @Override
    public void onRefresh() {

        boolean online = NetworkReceiver.getInstance().isOnline();
        if (!online) {
            swipeRefreshLayout.setRefreshing(false);
        }

        initializeData();
    }
}
