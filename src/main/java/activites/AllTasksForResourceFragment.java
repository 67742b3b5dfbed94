/*
 * Shows the tasks (indicators) of one tactic as a paged list, fetched from the server 30 at a
 * time, under a header of effort, task and overdue counts. Users can add tasks, filter, reorder by
 * drag, and sign, revoke or bundle selected tasks into a completion document. onCreateView reads
 * the arguments and builds the view. initializeData then resets the list and paging and calls
 * GetIndicatorsByTactic, whose callback appends each page to the shared indicators list and hands
 * it to initializeAdapterFromTactic. The sign menu filters indicators by their allowed actions,
 * swaps in a checkbox adapter through PopulateAdapterAccoringly and relabels action_button, and
 * action_listner then acts according to that label text.
 */
package activites;

import activites.tasks.AddTaskForAllFragment;

import adapters.AllTasksForResourceAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.garnorix.engpro.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.CompletionDocumentDAO;
import pojo.CompletionDocumentTasksDAO;
import pojo.CreateDocumentPOST;
import pojo.DoActionIndicatorModelV2;
import pojo.GetIndicatorsByCheckPoint;
import pojo.Indicator;
import pojo.PostSignRevokeIndicators;
import pojo.ReOrderIndicator;
import pojo.Tactic;
import pojo.projectextras.GeneralDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomButton;
import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;
import utils.GarnoRixSharedPreferencesManager;

public class AllTasksForResourceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AllTasksForResourceAdapter.ReOrderIndicatorCallback {
    /**
     * Static, so every instance shares the same date range. Nothing in this class assigns these
     * fields. GetIndicatorsByTactic sends each one with spaces turned into "T", or sends an empty
     * string when the field is empty.
     */
    public static String DueDate = "";
    public static String StartDate = "";
    /**
     * Built in onCreateView with page size 30 and page 0. initializeData resets it, and every page
     * handled by initializeAdapterFromTactic reattaches it with a listener that requests the next
     * page.
     */
    private RecycleViewPagination recycleViewPagination;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the indicator removed by deleteIndicator so that restoreIndicator can put it back when
     * the server call fails or is rejected.
     */
    private Indicator deleteIndicator;
    private String headerTitle;
    /**
     * Filled from each page response and looped over to decide whether the add action is allowed.
     */
    private ArrayList<AllowedAction> parentAllowedActions;
    private boolean isAttachedToDragManager;
    /**
     * argsReceived is this fragment's own argument bundle. argsToBeSent is one Bundle per view
     * creation that several navigation paths write into, so keys put by one path are still there
     * when another path sends it.
     */
    Bundle argsReceived, argsToBeSent;
    AlertDialog.Builder addIndicatorOptionsDialog;
    AlertDialog.Builder addTacticOptionsDialog;
    CharSequence[] addIndicatorsOptions;
    CharSequence[] addTacticOptions;
    String beneficiaryOwnerName;
    int beneficiaryOwnerId;
    int beneficiaryId;
    String beneficiaryName;
    String teamOwnerName;
    int teamOwnerId;
    int teamId;
    String teamName;
    /**
     * Cached root view. onCreateView inflates and wires it only when this is null; later calls
     * reuse it and only reload data and rebuild the sign dialog.
     */
    View view;
    MenuItem addItem;
    MenuItem searchItem;
    MenuItem filterItem;
    MenuItem signItem;
    String indicatorLabel;
    String tacticLabel;
    String tacticsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String functionLabel;
    Tactic tactic;
    LinearLayout addNewIndicatorDemoView;
    Snackbar indicatorDeletedMessage;
    /**
     * Position of this page in its pager, read from "position". The check point detail screen
     * receives it as "checkPointPosition".
     */
    private int currentItemPosition;
    private ArrayList<CheckPoint> checkPoints;
    private boolean canReadCheckPoint;
    boolean mAllowedToRemove;
    /**
     * True while the list shows selection checkboxes. The toolbar navigation click then leaves
     * selection mode instead of going back.
     */
    boolean isSignedClicked;
    String indicatorsLabel;
    AllTasksForResourceAdapter AllTasksForResourceAdapter;
    /**
     * Public flag set to true after the server accepts a delete.
     */
    public boolean AllIndicatorsListIsIndicatorDeleted;
    private ProgressBar loadMoreProgress;
    /**
     * Together with indicatorDeletedPosition, marks a pending delete taken from the "User"
     * argument. It is run once the first adapter exists, then cleared.
     */
    public boolean isIndicatorDeleted;
    public int indicatorDeletedPosition;
    /**
     * Read from the arguments. When true, the sign dialog gets a third option for issuing a
     * completion document.
     */
    boolean CreateCollectionDocument;
    /**
     * Starts false and is switched on when a page response lists action 6. Nothing in the shown
     * code turns it back off, so it stays true for this instance after the first such page.
     */
    public boolean canAddIndicator;
    CustomTextView noExpectationsLabelTextView, effort_dashboard_text_view, task_dashboard_text_view, overdue_dashboard_text_view, effor_unit;
    LinearLayout my_task_top_view;
    LinearLayout action_button_row;
    CustomButton action_button;
    Call<ResponseBody> reOrderMeasureCall;
    /**
     * Tasks picked for a completion document. CreateDucomentAllSelectedTasks sets this list, and
     * the "Confirm" branch of action_listner reads it.
     */
    ArrayList<Indicator> selected_indicators_for_document;
    private CustomTextView header_title;
    private ImageButton ibCheckPointDetail;

    /**
     * Number of tasks requested per page. A response holding fewer than this marks the last page.
     */
    private int PAGE_SIZE = 30;
    private int currentPageNumber = 0;
    RecyclerViewDragDropManager dragMgr;
    /**
     * False after initializeData and true once the first page has arrived. While true and an
     * adapter exists, initializeAdapterFromTactic appends pages to that adapter instead of
     * building a new one.
     */
    boolean isPaginationApplied = false;
    Call<GetIndicatorsByCheckPoint> getIndicatorsByCheckPointCall;
    /**
     * Sets the defaults that onCreateView and later calls rely on. A position of -1 means no item,
     * and every permission and mode flag starts off.
     */
    public AllTasksForResourceFragment() {
        currentItemPosition = -1;
        checkPoints = new ArrayList<>();
        mAllowedToRemove = true;
        canReadCheckPoint = false;
        isSignedClicked = false;
        AllIndicatorsListIsIndicatorDeleted = false;
        isIndicatorDeleted = false;
        indicatorDeletedPosition = -1;
        selected_indicators_for_document = null;
        CreateCollectionDocument = false;
        canAddIndicator = false;
    }

    /**
     * @param index - Index of Fragment in ViewPager
     * @param args  - Arguments to be passed to the fragment on addition in the pager.
     * @return - Desired ChildFragment that is to be added to the pager.
     */
    public static AllTasksForResourceFragment newInstance(int index, Bundle args) {
        AllTasksForResourceFragment fragment = new AllTasksForResourceFragment();
        // Copies the caller's bundle before adding "position", so the caller's own bundle is left
        // without that key.
        Bundle b = new Bundle(args);
        b.putInt("position", index);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, including when the cached view is reused after returning from the
        // back stack, so the toolbar title, icons and listeners are applied again. On first
        // creation indicatorsLabel is not read yet, so the second call further down is the one
        // that shows the label.
        AddToolbar();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_tasks_resources, container, false);
            argsReceived = getArguments();
            argsToBeSent = new Bundle();
            // Beneficiary fields win over team fields. When beneficiaryOwnerId is non-zero the
            // team fields keep their defaults of 0 and null, and the team fields are read only
            // when teamOwnerId is non-zero.
            CreateCollectionDocument = argsReceived.getBoolean("CreateCollectionDocument");

            if (argsReceived.getInt("beneficiaryOwnerId") != 0) {
                beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
                beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                beneficiaryName = argsReceived.getString("beneficiaryName");
            } else {
                if (argsReceived.getInt("teamOwnerId") != 0) {
                    teamOwnerName = argsReceived.getString("teamOwnerName");
                    teamOwnerId = argsReceived.getInt("teamOwnerId");
                    teamId = argsReceived.getInt("teamId");
                    teamName = argsReceived.getString("teamName");
                }
            }

            currentItemPosition = argsReceived.getInt("position");
            checkPoints = argsReceived.getParcelableArrayList("checkPointsList");
            indicatorLabel = argsReceived.getString("indicatorLabel");
            indicatorsLabel = argsReceived.getString("indicatorsLabel");
            tacticLabel = argsReceived.getString("tacticLabel");
            tacticsLabel = argsReceived.getString("tacticsLabel");
            checkPointLabel = argsReceived.getString("checkPointLabel");
            checkPointsLabel = argsReceived.getString("checkPointsLabel");
            functionLabel = argsReceived.getString("functionLabel");
            // The header shows the tactic title when a Tactic was passed, and otherwise falls back
            // to the tactic label.
            tactic = argsReceived.getParcelable("Tactic");

            if (tactic != null) {
                headerTitle = tactic.getTacticTitle();
            } else {
                headerTitle = tacticLabel;
            }
            recycleViewPagination = new RecycleViewPagination(this.PAGE_SIZE, this.currentPageNumber);
            my_task_top_view = (LinearLayout) view.findViewById(R.id.my_task_top_view);
            effort_dashboard_text_view = (CustomTextView) view.findViewById(R.id.effort_dashboard_text_view);
            task_dashboard_text_view = (CustomTextView) view.findViewById(R.id.task_dashboard_text_view);
            overdue_dashboard_text_view = (CustomTextView) view.findViewById(R.id.overdue_dashboard_text_view);
            effor_unit = (CustomTextView) view.findViewById(R.id.effor_unit);
            addNewIndicatorDemoView = (LinearLayout) view.findViewById(R.id.add_new_indicator_demo_view);
            loadMoreProgress = (ProgressBar) view.findViewById(R.id.pb_load_more);
            action_button_row = (LinearLayout) view.findViewById(R.id.action_button_row);
            action_button = (CustomButton) view.findViewById(R.id.action_button);
            // One listener serves every mode of this button and chooses what to do from the
            // button's current text.
            action_button.setOnClickListener(action_listner);
            noExpectationsLabelTextView = (CustomTextView) view.findViewById(R.id.no_indicators_label_text_view);
            noExpectationsLabelTextView.setText(String.format("%s%s", getString(R.string.No_), indicatorsLabel));
            CustomTextView labelTextView = (CustomTextView) view.findViewById(R.id.add_indicator_label);
            labelTextView.setText(String.format("%s %s", getString(R.string.to_add), indicatorLabel));
            header_title = view.findViewById(R.id.header_title);
            header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, 0));
            ibCheckPointDetail = view.findViewById(R.id.ib_check_point_detail);

            // The check point detail button is visible only when the caller set
            // "isFromAllIndicatorsContainerFragment".
            if (argsReceived.getBoolean("isFromAllIndicatorsContainerFragment")) {
                ibCheckPointDetail.setVisibility(View.VISIBLE);
            } else {
                ibCheckPointDetail.setVisibility(View.GONE);
            }

            ibCheckPointDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens check point details with this page's position, the full check point
                    // list and the owner fields. When reading is not allowed, the not-authorized
                    // dialog is shown instead.
                    if (canReadCheckPoint) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);
                        bundle.putString("headerTitle", headerTitle);
                        bundle.putInt("checkPointPosition", currentItemPosition);
                        bundle.putParcelableArrayList("checkPointsList", checkPoints);
                        bundle.putString("ItemType", "CheckPoint");

                        // Only one owner kind is forwarded: beneficiary when its id is non-zero,
                        // otherwise team when its id is non-zero, and neither when both are 0.
                        if (beneficiaryId != 0) {
                            bundle.putInt("beneficiaryId", beneficiaryId);
                            bundle.putString("beneficiaryName", beneficiaryName);
                            bundle.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                            bundle.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                        } else if (teamId != 0) {
                            bundle.putInt("teamId", teamId);
                            bundle.putString("teamName", teamName);
                            bundle.putInt("teamOwnerId", teamOwnerId);
                            bundle.putString("teamOwnerName", teamOwnerName);
                        }
                        bundle.putString("indicatorLabel", indicatorLabel);
                        bundle.putString("indicatorsLabel", indicatorsLabel);
                        bundle.putString("checkPointLabel", checkPointLabel);
                        bundle.putString("checkPointsLabel", checkPointsLabel);
                        bundle.putString("tacticLabel", tacticLabel);
                        bundle.putString("tacticsLabel", tacticsLabel);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new CheckPointsDetailsContainerFragment(), bundle, "CheckPointFragment");
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }
                }
            });

            if (isAdded()) {
                // These static flags come from the add screens. Each is shown once and then
                // cleared, so the snackbar does not appear again on the next view creation.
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

                // Dragging starts only on long press, so ordinary touches scroll the list.
                // initializeAdapterFromTactic and PopulateAdapterAccoringly replace this manager
                // with one set up the same way.
                dragMgr = new RecyclerViewDragDropManager();
                dragMgr.setInitiateOnMove(false);
                dragMgr.setInitiateOnLongPress(true);

                if (isAdded()) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    // A "User" value other than -1 is the position of an indicator to delete once
                    // data loads. Bundle.getInt returns 0 for a missing key, so callers must pass
                    // -1 explicitly to request no delete. The key is reset to -1 in the stored
                    // arguments so that a recreated view does not delete again, and the list
                    // scrolls to the row just before that position.
                    if (argsReceived.getInt("User") != -1) {
                        indicatorDeletedPosition = argsReceived.getInt("User");
                        argsReceived.putInt("User", -1);
                        isIndicatorDeleted = true;
                        linearLayoutManager.scrollToPosition(indicatorDeletedPosition - 1);
                    }
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
            }

            if (isAdded()) {
                // In right-to-left layouts the third option is built from two string parts around
                // the tactic label. Otherwise it is "from new tactic" followed by the label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        addIndicatorsOptions = new CharSequence[]{
                                getString(R.string.new_target_value),
                                getString(R.string.default_target_value),
                                String.format("%s%s %s", getString(R.string.add_indicator_1), tacticLabel, getString(R.string.add_indicator_2)),
                        };
                    } else {
                        addIndicatorsOptions = new CharSequence[]{
                                getString(R.string.new_target_value),
                                getString(R.string.default_target_value),
                                String.format("%s %s", getString(R.string.from_new_tactic), tacticLabel),
                        };
                    }
                } else {
                    addIndicatorsOptions = new CharSequence[]{
                            getString(R.string.new_target_value),
                            getString(R.string.default_target_value),
                            String.format("%s %s", getString(R.string.from_new_tactic), tacticLabel),
                    };
                }
            }

            addIndicatorOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            addIndicatorOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), indicatorLabel));
            addIndicatorOptionsDialog.setItems(addIndicatorsOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Option indexes follow addIndicatorsOptions: 2 adds through a new tactic, 0
                    // opens AddIndicator with the tactic and labels, and any other index (1) opens
                    // AddIndicatorFragment.
                    if (item == 2) {
                        if (isAdded()) {
                            argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                            argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                            argsToBeSent.putString("teamOwnerName", teamOwnerName);
                            argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                            argsToBeSent.putString("tacticLabel", tacticLabel);
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddIndicatorViaAddTacticFragment(), argsToBeSent, "AddTacticVia");
                        }
                    } else if (item == 0) {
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
                        argsToBeSent.putString("tacticLabel", tacticLabel);
                        argsToBeSent.putString("tacticsLabel", tacticsLabel);
                        argsToBeSent.putString("checkPointLabel", checkPointLabel);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddIndicatorFragment(), argsToBeSent);
                        }
                    }
                }
            });
            // Both the first creation and a reuse of the cached view reload data and rebuild the
            // sign dialog, so the list is fetched again each time this view is requested.
            initializeData();
            SetUpDialog();
            return view;
        }
        initializeData();
        SetUpDialog();
        return view;
    }

    /**
     * The item index of the sign dialog maps to a filter key for GetFilteredIndicators: 0 is
     * "cansign", 1 is "canrevoke" and 2 is "candocument". Index 2 exists only when
     * CreateCollectionDocument is true, so the second branch handles just two items.
     */
    private void SetUpDialog() {
        if (CreateCollectionDocument) {
            addTacticOptions = new CharSequence[]{
                    "Sign",
                    "Revoke",
                    "Issue Completion Document",
            };
        } else {
            addTacticOptions = new CharSequence[]{
                    "Sign",
                    "Revoke",
            };
        }

        addTacticOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        addTacticOptionsDialog.setTitle("");
        addTacticOptionsDialog.setItems(addTacticOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (CreateCollectionDocument) {
                    if (item == 0) {
                        GetFilteredIndicators("cansign");
                    } else if (item == 1) {
                        GetFilteredIndicators("canrevoke");
                    } else if (item == 2) {
                        GetFilteredIndicators("candocument");
                    }
                } else {
                    if (item == 0) {
                        GetFilteredIndicators("cansign");
                    } else if (item == 1) {
                        GetFilteredIndicators("canrevoke");
                    }
                }
            }
        });
    }

    /**
     * Every page loaded so far, or null before the first page arrives. The filters, the delete and
     * restore steps and the toolbar close action all read this same list.
     */
    private ArrayList<Indicator> indicators = null;

    /**
     * Posts the given ids to the multiple-sign or multiple-revoke endpoint. Success leaves
     * selection mode and reloads from page 0. A rejected call shows the server's
     * "error_description", and a network failure only hides the progress dialog.
     */
    public void getSignOrRevokeIndicators(boolean sign, ArrayList<Integer> indicator_ids) {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            Call<ResponseBody> call = null;
            PostSignRevokeIndicators postSignRevokeIndicators = new PostSignRevokeIndicators();
            postSignRevokeIndicators.setIndicatorId(indicator_ids);
            if (sign) {
                call = RestClient.getClient().MultipleSignIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            } else {
                call = RestClient.getClient().MultipleRevokeIndicator(getActivity().getIntent().getExtras().getString("accessToken"), postSignRevokeIndicators);
            }

            // Retries once on failure before the callback runs.
            APIHelper.enqueueWithRetry(call, 1, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.isSuccessful()) {
                        // Checked again after hiding the dialog because the reset below needs the
                        // activity and the menu items.
                        if (!isAdded()) {
                            return;
                        }
                        setSignItemResetCloseClicked();
                        initializeData();
                    } else {
                        // The error body is parsed as JSON. If parsing fails or the
                        // "error_description" key is missing, the exception is printed and no
                        // toast appears.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (jsonObject != null) {
                                CustomToast.showToast(Global.getAppContext(), jsonObject.getString("error_description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The add item is made visible here only when canAddIndicator is already true. Otherwise
        // it keeps the menu resource's default until a page response updates it.
        getActivity().getMenuInflater().inflate(R.menu.all_task_for_resource_list_menu, menu);

        addItem = menu.findItem(R.id.action_add);
        if (canAddIndicator)
            addItem.setVisible(true);

        searchItem = menu.findItem(R.id.action_search);

        filterItem = menu.findItem(R.id.action_filter);
        filterItem.setVisible(true);

        signItem = menu.findItem(R.id.action_commit);

        addItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    AddNew();
                }
                // Returning false lets the normal menu handling run after the listener.
                return false;
            }
        });

        signItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    // The action button row is hidden before the dialog opens.
                    // GetFilteredIndicators shows it again only when the chosen filter matches at
                    // least one task.
                    action_button_row.setVisibility(View.GONE);
                    addTacticOptionsDialog.show();
                }
                return false;
            }
        });

        filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAdded()) {
                    LoadDialog();
                }
                return false;
            }
        });
    }

    /**
     * Opens the category filter as a replacement in the activity container with multiple selection
     * and adds it to the back stack, so going back returns here. The keyboard is closed first.
     */
    private void LoadDialog() {
        GeneralDAO dao = new GeneralDAO();
        dao.setPageTitle("Filter by Category");
        dao.setSelectable(true);
        dao.setMutipleSelection(true);
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ActivityFilterSelectionFragment frag = new ActivityFilterSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("proj_general", dao);
            bundle.putString("whattodo", "category_filter");
            frag.setArguments(bundle);

            // Adding fragment
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, frag, "GeneralSelectionFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    private void HideAllActionIfNoRecord() {
        addItem.setVisible(false);
        searchItem.setVisible(false);
        filterItem.setVisible(false);
        signItem.setVisible(false);
    }

    /**
     * Asks the adapter for selected ids with getSelectedIds(false) and sends them for revoking. An
     * empty or null result shows a message instead, and nothing happens when no adapter exists.
     */
    private void RevokeAllSelectedTasks() {
        if (AllTasksForResourceAdapter != null) {
            ArrayList<Integer> sign_selected_ids = AllTasksForResourceAdapter.getSelectedIds(false);
            if (sign_selected_ids != null && sign_selected_ids.size() > 0) {
                getSignOrRevokeIndicators(false, sign_selected_ids);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Revoke", "You can not revoke task!", "Ok", null, null, null);
            }
        }
    }

    /**
     * Same as the revoke path but uses getSelectedIds(true) and the sign endpoint.
     */
    private void SignAllSelectedTasks() {
        if (AllTasksForResourceAdapter != null) {
            ArrayList<Integer> sign_selected_ids = AllTasksForResourceAdapter.getSelectedIds(true);
            if (sign_selected_ids != null && sign_selected_ids.size() > 0) {
                getSignOrRevokeIndicators(true, sign_selected_ids);
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Sign", "You can not sign task!", "Ok", null, null, null);
            }
        }
    }

    /**
     * Enters selection mode: checkboxes appear, the add, search and sign items hide, and the back
     * icon becomes a close icon, which the navigation listener in AddToolbar then handles.
     */
    private void signItemClicked() {
        if (AllTasksForResourceAdapter != null) {
            AllTasksForResourceAdapter.showCheckBox(true);
        }
        isSignedClicked = true;
        this.addItem.setVisible(false);
        this.searchItem.setVisible(false);
        this.signItem.setVisible(false);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
    }

    /**
     * Leaves selection mode and restores the header, title, menu items and back icon. It uses the
     * menu items directly, so onCreateOptionsMenu must already have run.
     */
    private void setSignItemResetCloseClicked() {
        my_task_top_view.setVisibility(View.VISIBLE);
        action_button_row.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(indicatorsLabel);
        if (AllTasksForResourceAdapter != null) {
            AllTasksForResourceAdapter.showCheckBox(false);
        }
        isSignedClicked = false;
        this.addItem.setVisible(true);
        this.searchItem.setVisible(false);
        this.signItem.setVisible(true);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
    }

    /**
     * It adds tool bar to fragment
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
            public void onClick(View view) {
                // In selection mode the full loaded list is shown again with paging switched back
                // on. Otherwise the navigation click goes back.
                if (isSignedClicked) {
                    PopulateAdapterAccoringly(indicators, true);
                    setSignItemResetCloseClicked();
                } else {
                    onBackButtonPressed();
                }
            }
        });
        // Lets this fragment add its own items to the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Click handler for the toolbar's right image, which AddToolbar hides. Without a "CheckPoint"
     * argument it opens key point selection for the tactic; with one it opens
     * AddIndicatorFragment. Both need canAddIndicator.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                // No CheckPoint was passed in
                if (argsReceived.getParcelable("CheckPoint") == null) {
                    if (canAddIndicator) {
                        // Trying to add new Key Point from within a Tactic
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                            // Sends the beneficiary id when the tactic has one, and the team id
                            // otherwise. Any exception while building the bundle, such as a null
                            // tactic, ends the click without navigating.
                            if (tactic.getTacticBeneficiaryBeneficiaryId() != null) {
                                bundle.putInt("beneficaryId", tactic.getTacticBeneficiaryBeneficiaryId());
                            } else {
                                bundle.putInt("teamId", tactic.getTacticTeamTeamId());
                            }
                            bundle.putString("headerTitle", tactic.getTacticTitle());
                            bundle.putParcelable("Tactic", tactic);
                            bundle.putString("indicatorLabel", indicatorLabel);
                            bundle.putString("indicatorsLabel", indicatorsLabel);
                            bundle.putString("checkPointLabel", checkPointLabel);
                            bundle.putString("checkPointsLabel", checkPointLabel);
                            bundle.putString("tacticLabel", tacticLabel);
                            bundle.putString("tacticsLabel", tacticsLabel);
                            bundle.putInt("User", -1);
                            // True only when the tactic type is 2.
                            bundle.putBoolean("isTimedResource", tactic.getTacticType() != 2 ? false : true);
                            bundle.putString("keyUnit", tactic.getUnit());
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectKeyPointsFragment(), bundle);

                        } catch (Exception e) {
                        }
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }
                } else {
                    // A CheckPoint was passed in: add an indicator to it
                    if (canAddIndicator) {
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
    /**
     * The button text set by GetFilteredIndicators or CreateDucomentAllSelectedTasks decides the
     * action. Any other text does nothing.
     */
    View.OnClickListener action_listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (action_button.getText().toString().equals("Sign")) {
                SignAllSelectedTasks();
            } else if (action_button.getText().toString().equals("Revoke")) {
                RevokeAllSelectedTasks();
            } else if (action_button.getText().toString().equals("Issue Completion Document")) {
                CreateDucomentAllSelectedTasks();
            } else if (action_button.getText().toString().equals("Confirm")) {
                // "Confirm" builds one completion document from the tactic plus one task row per
                // selected indicator and posts it. Nothing is sent when no tasks are selected.
                if (selected_indicators_for_document != null && selected_indicators_for_document.size() > 0) {
                    CreateDocumentPOST createDocumentPOST = new CreateDocumentPOST();
                    CompletionDocumentDAO completionDocumentDAO = new CompletionDocumentDAO();
                    completionDocumentDAO.setDocumentCode("");
                    completionDocumentDAO.setNumberOfTasks(selected_indicators_for_document.size());
                    completionDocumentDAO.setResourceId(tactic.getTacticId());
                    completionDocumentDAO.setResourceName(tactic.getTacticTitle());
                    completionDocumentDAO.setActualValue(tactic.getActualValue());
                    // The cast drops any fraction, so a unit price of 12.75 is sent as 12.
                    completionDocumentDAO.setPricePerUnit((int) tactic.getUnitPrice());
                    completionDocumentDAO.setUnit(tactic.getUnit());
                    // The currency is set only when a default currency exists and has a non-empty
                    // code. Otherwise both currency fields are left unset.
                    if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
                        completionDocumentDAO.setCurrencyId(ConstantsUtil.defaultCurrency.getCurrencyId());
                        completionDocumentDAO.setCurrencyTitle(ConstantsUtil.defaultCurrency.getCurrencyCode());
                    }

                    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
                    // The creator id and name come from the user stored in shared preferences,
                    // with the name built as "first last".
                    completionDocumentDAO.setCreatedById(garnoRixSharedPreferencesManager.getUser().getUserId());
                    completionDocumentDAO.setCreatedByName(garnoRixSharedPreferencesManager.getUser().getFirstName() + " " + garnoRixSharedPreferencesManager.getUser().getLastName());
                    completionDocumentDAO.setCreatedOnDate(CalendarUtil.getInstance().getCurrentDateTimeString());
                    createDocumentPOST.setCompletionDocument(completionDocumentDAO);

                    List<CompletionDocumentTasksDAO> completionDocumentTasksDAOS = new ArrayList<CompletionDocumentTasksDAO>();
                    for (Indicator indicator : selected_indicators_for_document) {
                        CompletionDocumentTasksDAO completionDocumentTasksDAO = new CompletionDocumentTasksDAO();
                        completionDocumentTasksDAO.setCompletionDocumentId(0);
                        // The task's own id fills both the document task id and the task id.
                        completionDocumentTasksDAO.setCompletionDocumentTaskId(indicator.getId());
                        completionDocumentTasksDAO.setTaskId(indicator.getId());
                        completionDocumentTasksDAO.setTaskTitle(indicator.getDescription());
                        completionDocumentTasksDAO.setDescription(indicator.getDescription());
                        if (indicator.getUser() != null) {
                            // The owner name is set only when both first and last names are
                            // present.
                            if (indicator.getUser().getUserFirstName() != null && indicator.getUser().getUserLastName() != null) {
                                completionDocumentTasksDAO.setOwnerName(indicator.getUser().getUserFirstName() + " " + indicator.getUser().getUserLastName());
                            }
                        }
                        // The due date is written in day-month-year form and must not be null.
                        completionDocumentTasksDAO.setDueTime(FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(indicator.getTaskDueDate()));

                        // getTimeAgo returns text only when the task is at least one day past due.
                        // For example, three days late gives "(3 days overdue)", while on-time
                        // tasks get no overdue status.
                        String result = getTimeAgo(new Date(), indicator.getTaskDueDate());
                        if (result != null && result.length() > 0) {
                            completionDocumentTasksDAO.setDueTimeOverdueStatus("(" + result + ")");
                        }
                        if (indicator.getTargetValue() != null) {
                            // Values are formatted through their plain string form, so a value
                            // such as 1E+3 becomes 1000 before formatting. A missing value becomes
                            // "0".
                            BigDecimal bd = new BigDecimal(indicator.getTargetValue().toPlainString());
                            String targetValue = FormatsUtil.getInstance().getFormatedValue(bd);
                            completionDocumentTasksDAO.setTargetValue(targetValue);
                        } else {
                            completionDocumentTasksDAO.setTargetValue("0");
                        }

                        if (indicator.getActualValue() != null) {
                            BigDecimal bd = new BigDecimal(indicator.getActualValue().toPlainString());
                            String actualValue = FormatsUtil.getInstance().getFormatedValue(bd);
                            completionDocumentTasksDAO.setActualValue(actualValue);
                        } else {
                            completionDocumentTasksDAO.setActualValue("0");
                        }
                        completionDocumentTasksDAO.setUnit(indicator.getUnit());
                        // States 1 to 4 map to readable labels, and any other state gives an empty
                        // string.
                        String status = indicator.getState() == 1 ? "Not Started" : indicator.getState() == 2 ? "In Progress" : indicator.getState() == 3 ? "Completed" : indicator.getState() == 4 ? "Cancelled" : "";
                        completionDocumentTasksDAO.setStatus(status);
                        completionDocumentTasksDAO.setStatusValue(indicator.getScore() + "");
                        completionDocumentTasksDAO.setSignature(indicator.getSignedBy());
                        completionDocumentTasksDAOS.add(completionDocumentTasksDAO);
                    }
                    createDocumentPOST.setCompletionDocumentTasks(completionDocumentTasksDAOS);
                    CreateDocument(createDocumentPOST);
                }

            }
        }
    };

    /**
     * When offline, only the network dialog appears and the screen stays. When online,
     * refreshPreviousScreens pops the back stack.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else if (isAdded()) {
            refreshPreviousScreens();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    /**
     * Handler for the options-menu add item. Without a "CheckPoint" argument it opens
     * AddTaskForAllFragment with this fragment's own arguments. With one it opens
     * AddIndicatorFragment with owner and label fields. Without canAddIndicator, either path shows
     * the not-authorized dialog.
     */
    private void AddNew() {
        if (argsReceived.getParcelable("CheckPoint") == null) {
            if (canAddIndicator) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                    if (tactic.getTacticBeneficiaryBeneficiaryId() != null) {
                        bundle.putInt("beneficaryId", tactic.getTacticBeneficiaryBeneficiaryId());
                    } else {
                        bundle.putInt("teamId", tactic.getTacticTeamTeamId());
                    }

                    bundle.putString("headerTitle", tactic.getTacticTitle());
                    bundle.putParcelable("Tactic", tactic);
                    bundle.putString("indicatorLabel", indicatorLabel);
                    bundle.putString("indicatorsLabel", indicatorsLabel);
                    bundle.putString("checkPointLabel", checkPointLabel);
                    bundle.putString("checkPointsLabel", checkPointLabel);
                    bundle.putString("tacticLabel", tacticLabel);
                    bundle.putString("tacticsLabel", tacticsLabel);
                    bundle.putInt("User", -1);
                    bundle.putBoolean("isTimedResource", tactic.getTacticType() == 2);
                    bundle.putString("keyUnit", tactic.getUnit());
                    // This writes into this fragment's own argument bundle, so the key stays set
                    // for later reads of getArguments in this instance.
                    getArguments().putBoolean("fromresource", true);
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddTaskForAllFragment(), getArguments(), "AddTask");
                } catch (Exception e) {
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        } else {
            if (canAddIndicator) {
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
     * It initializes adapter for the list items
     */
    private void initializeAdapterFromTactic(ArrayList<Indicator> list) {
        // Stops the pull-to-refresh spinner, sets which view is visible, and then either appends
        // this page to the adapter or builds a new adapter wrapped for dragging. Each call
        // reattaches paging.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded()) {
            if (canAddIndicator) {
                addItem.setVisible(true);
            }
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            // The empty state depends on the accumulated indicators list, not on this page. A
            // short final page therefore still shows the list when earlier pages had tasks.
            if (this.indicators != null && this.indicators.size() > 0) {
                addNewIndicatorDemoView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                addNewIndicatorDemoView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }

            // After initializeData the first page arrives with isPaginationApplied true. If an
            // adapter is left from an earlier load, which initializeData has cleared, the page is
            // appended to it; only when no adapter exists yet is a new one built.
            if (isPaginationApplied && AllTasksForResourceAdapter != null) {
                AllTasksForResourceAdapter.addAll(list);
                AllTasksForResourceAdapter.notifyDataSetChanged();
            } else {
                AllTasksForResourceAdapter = new AllTasksForResourceAdapter(indicatorLabel, indicatorsLabel, tacticLabel, tacticsLabel, functionLabel, list, headerTitle, getActivity(), this);
                WrapperAdapterUtils.releaseAll(AllTasksForResourceAdapter);

                // release() leaves the manager released, so a fresh manager with the same
                // long-press settings is created before it wraps the new adapter and attaches to
                // the list.
                dragMgr.release();
                if (dragMgr.isReleased()) {
                    dragMgr = new RecyclerViewDragDropManager();
                    dragMgr.setInitiateOnMove(false);
                    dragMgr.setInitiateOnLongPress(true);
                }
                recyclerView.setAdapter(dragMgr.createWrappedAdapter(AllTasksForResourceAdapter));
                dragMgr.attachRecyclerView(recyclerView);
                isAttachedToDragManager = true;
            }
            // The page listener marks loading, records the page number, shows the bottom progress
            // bar only for pages after 0, and requests that page. The response callback clears
            // loading.
            recycleViewPagination.attachPagination(this.recyclerView, this.PAGE_SIZE, new RecycleViewPagination.RequestDataListener() {
                @Override
                public void loadData(int pageNumber) {
                    recycleViewPagination.setLoading(true);
                    currentPageNumber = pageNumber;
                    if (pageNumber > 0) {
                        loadMoreProgress.setVisibility(View.VISIBLE);
                    }
                    recycleViewPagination.setLoading(true);
                    GetIndicatorsByTactic(pageNumber);
                }
            });
            // A delete requested through the "User" argument runs only now, because it needs the
            // adapter and the loaded list.
            if (isIndicatorDeleted) {
                deleteIndicator();
            }
        }
    }

    /**
     * It saves the deleted indicator.
     */
    private void saveDeletedIndicator(Indicator indicator) {
        deleteIndicator = indicator;
    }

    /**
     * It sends the saved deleted indicator to the Web Api with the given action.
     */
    public void deleteIndicatorWebApi(int action) {
        // Sends the saved indicator's id and owner with the caller's action code, which
        // deleteIndicator sets to 3, and retries up to 3 times. On success the empty state is
        // refreshed from the already shortened list. A rejected or failed call puts the indicator
        // back through restoreIndicator.
        DoActionIndicatorModelV2 delete = new DoActionIndicatorModelV2();
        delete.setId(deleteIndicator.getId());
        delete.setAction(action);
        delete.setOwnerId(deleteIndicator.getOwnerId());
        delete.setIndicator(null);
        if (isAdded()) {
            APIHelper.enqueueWithRetry(RestClient.getClient().editIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"), delete), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Indicator", null);
                        }
                        if (indicators.isEmpty()) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            addNewIndicatorDemoView.setVisibility(View.VISIBLE);
                        } else if (indicators.size() > 0) {
                            if (addNewIndicatorDemoView.getVisibility() == View.VISIBLE) {
                                addNewIndicatorDemoView.setVisibility(View.GONE);
                            }
                            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        AllIndicatorsListIsIndicatorDeleted = true;
                    } else {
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
     * indicators must be loaded and indicatorDeletedPosition must be a valid index in it. The
     * indicator is saved first so that it can be restored.
     */
    private void deleteIndicator() {
        synchronized (indicators) {
            saveDeletedIndicator(indicators.get(indicatorDeletedPosition));
        }
        indicatorDeletedMessage = Snackbar.make(recyclerView, indicatorLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);
        indicatorDeletedMessage.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
                // Runs 100 ms after the snackbar appears. It removes the row from the list and the
                // adapter, renumbers the rows after it, calls the server, and then clears the
                // pending flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        indicators.remove(indicatorDeletedPosition);
                        AllTasksForResourceAdapter.notifyItemRemoved(indicatorDeletedPosition);
                        AllTasksForResourceAdapter.notifyItemRangeChanged(indicatorDeletedPosition, AllTasksForResourceAdapter.getItemCount());
                        deleteIndicatorWebApi(3);
                        isIndicatorDeleted = false;
                    }
                }, 100);
            }

        });
        indicatorDeletedMessage.show();
    }

    /**
     * Puts the saved indicator back at its old index when that index is still inside the list. For
     * example, position 2 in a list of 5 puts it back at index 2. A larger position appends it at
     * the end and then points the position at the adapter's item count.
     */
    private void restoreIndicator() {
        synchronized (indicators) {
            // A negative position means no delete is pending, so nothing is restored.
            if (indicatorDeletedPosition < 0)
                return;
            if (indicatorDeletedPosition < indicators.size()) {
                if (indicatorDeletedPosition == 0) {
                    (recyclerView.getLayoutManager()).scrollToPosition(indicatorDeletedPosition);
                }
                indicators.add(indicatorDeletedPosition, deleteIndicator);
            } else {
                indicators.add(deleteIndicator);
                (recyclerView.getLayoutManager()).scrollToPosition(indicatorDeletedPosition);
                indicatorDeletedPosition = AllTasksForResourceAdapter.getItemCount();
            }
        }
        AllTasksForResourceAdapter.notifyItemInserted(indicatorDeletedPosition);
        AllTasksForResourceAdapter.notifyItemRangeChanged(indicatorDeletedPosition, AllTasksForResourceAdapter.getItemCount());
    }

    /**
     * It initializes data from web API
     */
    private void initializeData() {
        // Drops the loaded pages, turns off append mode and resets paging, so the next response
        // starts a fresh list from page 0.
        this.indicators = null;
        isPaginationApplied = false;
        this.recycleViewPagination.resetState();
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                // The blocking progress dialog appears only when pull-to-refresh is not already
                // showing its own spinner.
                if (!swipeRefreshLayout.isRefreshing()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
            }
            // Data is fetched only when a Tactic was passed. The adapter is cleared so that the
            // first page refills it through the append path.
            if (argsReceived.getParcelable("Tactic") != null) {
                tactic = argsReceived.getParcelable("Tactic");
                if (AllTasksForResourceAdapter != null) {
                    AllTasksForResourceAdapter.clear();
                }
                GetIndicatorsByTactic(0);
            }
        } else {
            if (isAdded()) {
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
            }
        }
    }

    private void GetIndicatorsByTactic(int currentPageNumber) {
        if (isAdded()) {

            // Requests one page for the tactic with the shared date range. An empty date is sent
            // as an empty string, and a date with a space has it replaced by "T".
            getIndicatorsByCheckPointCall = RestClient.getClient().GetIndicatorsByTactic(getActivity().getIntent().getExtras().getString("accessToken"), tactic.getTacticId(),currentPageNumber,PAGE_SIZE, null, (StartDate.length() > 0) ? StartDate.replace(" ", "T") : "", (DueDate.length() > 0) ? DueDate.replace(" ", "T") : "");
            // Kept in a field and retried up to 3 times.
            APIHelper.enqueueWithRetry(getIndicatorsByCheckPointCall, 3, new Callback<GetIndicatorsByCheckPoint>() {
                @Override
                public void onResponse(Call<GetIndicatorsByCheckPoint> call, Response<GetIndicatorsByCheckPoint> response) {
                    if (response.isSuccessful()) {
                        if (response != null) {
                            // The header block is optional. When present it fills the effort,
                            // total task and overdue counts.
                            if (response.body() !=null &&  response.body().getHeader() != null) {
                                my_task_top_view.setVisibility(View.VISIBLE);
                                effort_dashboard_text_view.setText(response.body().getHeader().getEffort() + "");
                                if (response.body().getHeader().getUnit() != null)
                                    effor_unit.setText(response.body().getHeader().getUnit() + "");
                                effor_unit.setText("hrs");
                                task_dashboard_text_view.setText(response.body().getHeader().getTotalTasks() + "");
                                overdue_dashboard_text_view.setText(response.body().getHeader().getOverdueCount() + "");
                            }
                            // Hides the bottom progress bar and allows the next page request.
                            loadMoreProgress.setVisibility(View.GONE);
                            recycleViewPagination.setLoading(false);
                            parentAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                            for (AllowedAction allowedActionchild : parentAllowedActions) {
                                // action 6: add indicator
                                if (allowedActionchild.getActionID() == 6) {
                                    canAddIndicator = true;
                                    if (isAdded()) {
                                        if (canAddIndicator) {
                                            addItem.setVisible(true);
                                        }
                                    }
                                }
                            }
                            if (!canAddIndicator) {
                                if (isAdded()) {
                                    addItem.setVisible(false);
                                }
                            }

                            // The first page becomes the list and turns on append mode. Later
                            // pages are added to the end of that list.
                            if (indicators != null) {
                                indicators.addAll(response.body().getIndicators());
                            } else {
                                isPaginationApplied = true;
                                indicators = (ArrayList<Indicator>) response.body().getIndicators();
                            }
                            // Only this page is passed on, because an existing adapter adds it to
                            // its own items.
                            initializeAdapterFromTactic((ArrayList<Indicator>) response.body().getIndicators());
                            if (indicators.size() != 0) {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getMixPanelAPI().track("View Indicator", null);
                                    if (canAddIndicator) {
                                        addItem.setVisible(true);
                                    }
                                }

                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (isAdded()) {
                                    if (canAddIndicator) {
                                        addItem.setVisible(true);
                                    }
                                }
                                addNewIndicatorDemoView.setVisibility(View.VISIBLE);
                            }
                        }


                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // A full page of 30 may have more after it, while a page of 12 is treated
                        // as the last one and stops further requests.
                        if (response.body().getIndicators().size() < PAGE_SIZE) {
                            recycleViewPagination.setLastPage(true);
                        }
                    } else {
                        // A rejected response only stops the spinners. The list and paging state
                        // stay as they were.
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
     * Sends the new order after a drag, with up to 3 retries. The list is not reloaded, and a
     * failed call leaves the on-screen order unchanged.
     */
    public void reOrderIndicatorWebApi(ReOrderIndicator reOrderIndicator) {
        if (isAdded()) {
            reOrderMeasureCall = RestClient.getClient().ReOrderIndicator(getActivity().getIntent().getExtras().getString("accessToken"), reOrderIndicator);
            APIHelper.enqueueWithRetry(reOrderMeasureCall, 3, new Callback<ResponseBody>() {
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Hides the activity's progress dialog and dismisses any delete snackbar still showing
        // when the view goes away.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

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
     * Dismisses the delete snackbar, then pops one back stack entry only when attached, online and
     * at least one entry exists.
     */
    public void refreshPreviousScreens() {
        if (indicatorDeletedMessage != null) {
            indicatorDeletedMessage.dismiss();
        }
        if (isAdded() && NetworkReceiver.getInstance().isOnline()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                addItem.setVisible(false);
            }
        }
    }

    @Override
    public void reOrderIndicator(int id, int originalPosition, int newPosition) {
        // Called by the adapter after a drag ends, with the item id and its old and new positions.
        ReOrderIndicator editIndicator = new ReOrderIndicator(id, originalPosition, newPosition);
        reOrderIndicatorWebApi(editIndicator);
    }

    @Override
    public void ShowCounts() {
        // Shows the adapter's current selection count in the toolbar title, for example "3
        // Selected".
        if (AllTasksForResourceAdapter != null) {
            List<Integer> SelectedIds = AllTasksForResourceAdapter.getCountSelectedIds();
            ((HomeActivity) getActivity()).getToolbar().setTitle(SelectedIds.size() + " Selected");
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once. Selection mode is left in both cases, and
        // initializeData then shows the offline toast.
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        setSignItemResetCloseClicked();
        initializeData();
    }

    /**
     * Filters only the pages already loaded, and does nothing when none are. Matches replace the
     * list with a checkbox view and set the button label. No matches show a message in the empty
     * view and leave the list as it is.
     */
    private void GetFilteredIndicators(String filter) {
        if (this.indicators != null && this.indicators.size() > 0) {
            ArrayList<Indicator> all_filterd_indicators = new ArrayList<Indicator>();

            for (Indicator indicator : this.indicators) {
                if (filter.equals("cansign")) {
                    if (CanSignIndicator(indicator)) {
                        all_filterd_indicators.add(indicator);
                    }
                } else if (filter.equals("canrevoke")) {
                    if (CanRevokeIndicator(indicator)) {
                        all_filterd_indicators.add(indicator);
                    }
                } else if (filter.equals("candocument")) {
                    // A task qualifies for a document when its signer is set and not "none" in any
                    // letter case, and its completion document code is empty. That code must not
                    // be null.
                    if (indicator.getSignedBy() != null && !indicator.getSignedBy().toLowerCase().equals("none") && indicator.getCompletionDocumentCode().length() <= 0) {
                        all_filterd_indicators.add(indicator);
                    }
                }
            }

            if (all_filterd_indicators.size() > 0) {
                my_task_top_view.setVisibility(View.GONE);
                addNewIndicatorDemoView.setVisibility(View.GONE);
                PopulateAdapterAccoringly(all_filterd_indicators, false);
                signItemClicked();
                action_button_row.setVisibility(View.VISIBLE);
                if (filter.equals("cansign")) {
                    action_button.setText("Sign");
                } else if (filter.equals("canrevoke")) {
                    action_button.setText("Revoke");
                } else if (filter.equals("candocument")) {
                    action_button.setText("Issue Completion Document");
                }

            } else {
                if (filter.equals("cansign")) {
                    noExpectationsLabelTextView.setText("No Tasks available for Signature!");
                } else if (filter.equals("canrevoke")) {
                    noExpectationsLabelTextView.setText("No Tasks available for Revoke!");
                } else if (filter.equals("candocument")) {
                    noExpectationsLabelTextView.setText("No Tasks available for Comepletion Document!");
                }
                addNewIndicatorDemoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new adapter for the given list every time. The flag turns the paging scroll
     * listener on for the full list and off for filtered or selected subsets.
     */
    private void PopulateAdapterAccoringly(ArrayList<Indicator> list, boolean paginationActivated) {
        // Create new AllTasksForResourceAdapter instance
        if (AllTasksForResourceAdapter != null) {
            AllTasksForResourceAdapter = null;
        }
        if (paginationActivated) {
            this.recycleViewPagination.activateScrollListener();
        } else {
            this.recycleViewPagination.disableScrollListener();
        }
        AllTasksForResourceAdapter = new AllTasksForResourceAdapter(indicatorLabel, indicatorsLabel, tacticLabel, tacticsLabel, functionLabel, list, headerTitle, getActivity(), this);
        WrapperAdapterUtils.releaseAll(AllTasksForResourceAdapter);

        dragMgr.release();
        if (dragMgr.isReleased()) {
            dragMgr = new RecyclerViewDragDropManager();
            dragMgr.setInitiateOnMove(false);
            dragMgr.setInitiateOnLongPress(true);
        }
        recyclerView.setAdapter(dragMgr.createWrappedAdapter(AllTasksForResourceAdapter));
        dragMgr.attachRecyclerView(recyclerView);
        isAttachedToDragManager = true;
    }

    /**
     * Takes the selected indicators, shows only them without checkboxes, and changes the button to
     * "Confirm" so that the next press posts the document. An empty selection shows a message
     * instead.
     */
    private void CreateDucomentAllSelectedTasks() {
        if (AllTasksForResourceAdapter != null) {
            if (selected_indicators_for_document != null) {
                selected_indicators_for_document = null;
            }
            selected_indicators_for_document = AllTasksForResourceAdapter.getSelectedObject();
            if (selected_indicators_for_document != null && selected_indicators_for_document.size() > 0) {
                AllTasksForResourceAdapter.showCheckBox(false);
                PopulateAdapterAccoringly(selected_indicators_for_document, false);
                action_button.setText("Confirm");
                ((HomeActivity) getActivity()).getToolbar().setTitle("Completion Document");
            } else {
                AlertDialogUtil.getInstance().showMessage(getActivity(), "Completion Document", "You have not tasks!", "Ok", null, null, null);
            }
        }
    }

    /**
     * Returns true as soon as any allowed action has id 8. A null indicator or an empty or null
     * action list returns false.
     */
    private boolean CanSignIndicator(Indicator indicator) {
        if (indicator != null) {
            if (indicator.getAllowedActions() != null && indicator.getAllowedActions().size() > 0) {
                for (AllowedAction allowedAction : indicator.getAllowedActions()) {
                    // action 8: sign
                    if (allowedAction.getActionID() == 8) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check as CanSignIndicator, but for action id 9.
     */
    private boolean CanRevokeIndicator(Indicator indicator) {
        if (indicator != null) {
            if (indicator.getAllowedActions() != null && indicator.getAllowedActions().size() > 0) {
                for (AllowedAction allowedAction : indicator.getAllowedActions()) {
                    // action 9: revoke
                    if (allowedAction.getActionID() == 9) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts the document with no retries and reads the reply as a String. Success shows a toast,
     * leaves selection mode, reloads the list and sets the activity's isTacticsUpdated flag.
     */
    public void CreateDocument(CreateDocumentPOST createDocumentPOST) {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            APIHelper.enqueueWithRetry(RestClient.getClient().CreateCompleteDocument(getActivity().getIntent().getExtras().getString("accessToken"), createDocumentPOST), 0, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.isSuccessful()) {
                        if (!isAdded()) {
                            return;
                        }
                        CustomToast.showToast(getActivity(), "Completion Document Created");
                        setSignItemResetCloseClicked();
                        initializeData();
                        ((HomeActivity) getActivity()).isTacticsUpdated = true;
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The error toast appears only when the server sent a non-empty
                            // "error_description".
                            if (jsonObject != null && jsonObject.getString("error_description") != null && jsonObject.getString("error_description").length() > 0) {
                                CustomToast.showToast(Global.getAppContext(), jsonObject.getString("error_description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });
        }
    }

    /**
     * Returns an overdue phrase for how far second lies before first, counted in whole days.
     */
    private String getTimeAgo(Date first, Date second) {
        long time = second.getTime();
        // values below this are taken to be in seconds
        if (time < 1000000000000L) {
            // Example: a value of 1700000000 is read as seconds and becomes 1700000000000
            // milliseconds.
            time *= 1000;
        }
        long now = first.getTime();
        // A due time in the future, or a zero or negative time, gives an empty result.
        if (time > now || time <= 0) {
            return "";
        }
        final long diff = now - time;
        // Every gap under one day (86400000 ms) returns an empty string.
        if (diff < 60000L) {
            return "";
        } else if (diff < 120000L) {
            return "";
        } else if (diff < 3600000L) {
            return "";
        } else if (diff < 7200000L) {
            return "";
        } else if (diff < 86400000L) {
            return "";
        } else if (diff < 172800000L) {
            // A gap from one day up to two days gives the singular form.
            return "1 day overdue";
        } else {
            // Integer division keeps whole days, so a gap of 277200000 ms, three days and five
            // hours, gives "3 days overdue".
            return diff / 86400000L + " days overdue";
        }
    }
}
