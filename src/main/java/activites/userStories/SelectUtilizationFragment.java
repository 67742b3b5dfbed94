/*
 * Shows a pickable list that works in one of two modes: key points of a key result, or checkpoints
 * of a beneficiary or team that act as utilization periods. onCreateView reads the arguments to
 * choose the mode, builds the toolbar and list, then calls initializeData, which fetches one list
 * over REST and binds it through initializeAdapter. In key point mode the user ticks several rows
 * and presses the toolbar's right image to open CreateMeasuresFragment with the ticked items. In
 * checkpoint mode a row tap picks one period. That period is then written into an AddUsMeasure
 * from the arguments or handed to the hosting activity through onUIUpdateListener, followed by a
 * back-stack pop or a move to AddUsMeasureTaskFragment. The row `isChecked` flags on the shared
 * keyPoints and checkPoints lists hold the selection that the adapters, the select-all box and the
 * toolbar listener all read and write.
 */
package activites.userStories;

import activites.CreateMeasuresFragment;
import activites.HomeActivity;

import adapters.SelectCheckPointsAdapter;
import adapters.SelectKeyPointsAdapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Iterator;

import pojo.CheckPoint;
import pojo.GetAllCheckPointByParent;
import pojo.GetKeyPointByParent;
import pojo.KeyPoint;
import pojo.KeyResult;
import pojo.MeasureSelectedKeyPoint;
import pojo.Tactic;
import pojo.databinding.AddUsMeasure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class SelectUtilizationFragment extends Fragment implements SelectKeyPointsAdapter.OnCheckBoxSelect, SelectCheckPointsAdapter.OnCheckBoxSelect, SwipeRefreshLayout.OnRefreshListener {
    public static boolean isFromAllKeyResultsScreen=false;
    LinearLayout selectAllLinearLayout, search_view_div;
    private TextView noKeyResultsTextView;
    AppCompatCheckBox appCompatCheckBox;
    private CustomTextView selectAllTextView,  header_title;
    LinearLayout headerTitle,addNewKeyResultDemoView;
    LinearLayout headerTitleWrapper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    SelectKeyPointsAdapter keyPointsAdapter;
    SelectCheckPointsAdapter checkPointsAdapter;
    Activity parentActivity;
    Snackbar snackbar;
    KeyResult keyResult = null;
    Tactic tactic = null;

    String keyPointsLabel,checkPointsLabel,indicatorsLabel,tacticLabel;
    private ArrayList<KeyPoint> keyPoints;
    private ArrayList<CheckPoint> checkPoints;
    private boolean isAtLeastOneKeyPointSelected = false;
    private boolean isAtLeastOneCheckPointSelected = false;
    /**
     * Inflated once and kept, so a return from the back stack reuses the same view tree and loaded
     * list instead of inflating and fetching again.
     */
    View view;
    Bundle argsReceived, argsToBeSent;
    /**
     * Zero means "not given"; beneficiaryId is taken over teamId when both arrive, so at most one
     * of them ends up non-zero.
     */
    int beneficiaryId = 0, teamId = 0;
    Handler handler;
    String measuresLabel, keyResultLabel;

    /**
     * True only when the arguments carry a KeyResult and `from_edit` is false; it picks the list,
     * labels, adapter and API call used everywhere below.
     */
    boolean isKeyPointWizard = false;
    private CustomEditText searchUser;
    boolean from_edit=false;


    Call<GetKeyPointByParent> getKeyPointByParentCall;
    Call<GetAllCheckPointByParent> getCheckPointByParentCall;
    /**
     * The attached activity cast in onAttach; checkpoint picks made without an AddUsMeasure
     * argument are reported to it.
     */
    onUIUpdateListener selectionlistener;
    /**
     * Bound to the toolbar's right image. In key point mode it gathers the ticked rows into
     * MeasureSelectedKeyPoint entries and opens CreateMeasuresFragment with the KeyResult and
     * labels. The checkpoint branch does the same with the Tactic. Any exception ends the tap with
     * no message.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (parentActivity != null) {
                    if (isKeyPointWizard) {
                        if (keyPoints != null) {
                            ArrayList<MeasureSelectedKeyPoint>measureSelectedKeyPoints=new ArrayList<>();
                            if (keyPoints.size() > 0) {
                                Iterator<KeyPoint> iterator = keyPoints.iterator();
                                while (iterator.hasNext()) {
                                    KeyPoint keyPoint = iterator.next();
                                    if (keyPoint.getIsSigned()) {

                                        // Signed key points are removed from keyPoints itself,
                                        // which is also the adapter's list, so they are dropped
                                        // from the screen as well as from what is sent. Example:
                                        // rows A (signed, ticked), B (ticked), C (unticked) leave
                                        // B and C, and only B is sent.
                                        iterator.remove();
                                    }

                                }
                            }
                            for (KeyPoint keyPoint : keyPoints) {

                                if (keyPoint.getIsChecked()) {
                                    isAtLeastOneKeyPointSelected = true;
                                    MeasureSelectedKeyPoint measureSelectedKeyPoint=new MeasureSelectedKeyPoint();
                                    measureSelectedKeyPoint.setTitle(keyPoint.getTitle());
                                    measureSelectedKeyPoint.setId(keyPoint.getId());
                                    // The due date is turned into text with the shared API date
                                    // format, so CreateMeasuresFragment receives a string and not
                                    // a Date.
                                    measureSelectedKeyPoint.setDueDate(FormatsUtil.getInstance().getApiFormatDate().format(keyPoint.getDueDate()));
                                    measureSelectedKeyPoints.add(measureSelectedKeyPoint);
                                }

                            }
                            if (isAtLeastOneKeyPointSelected) {
                                // The flag is a field, so it is cleared before leaving; otherwise
                                // a stale true from an earlier tap would let a later tap pass with
                                // nothing ticked.
                                isAtLeastOneKeyPointSelected = false;
                                if (isAdded()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("KeyResult", keyResult);
                                    bundle.putSerializable("MeasureSelectedKeyPoint", measureSelectedKeyPoints);
                                    bundle.putString("measuresLabel",measuresLabel);
                                    bundle.putString("keyResultLabel",keyResultLabel);


                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new CreateMeasuresFragment(), bundle, "CreateMeasures");
                                }


                            } else {


                                // Reached when the list loaded but no remaining row is ticked; the
                                // message ends with the configured key point label.
                                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.please_select_at_least_one) + " " + keyPointsLabel, getString(R.string.ok), null, null, null);

                            }
                        } else {

                            // keyPoints is still null until the key point response arrives, so a
                            // tap before loading gets the same prompt.
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.please_select_at_least_one) + " " + keyPointsLabel, getString(R.string.ok), null, null, null);

                        }
                    } else {
                        // Same gathering for checkpoints, except that signed rows are kept here.
                        if (checkPoints != null) {
                            ArrayList<MeasureSelectedKeyPoint>measureSelectedKeyPoints=new ArrayList<>();
                            for (CheckPoint checkPoint : checkPoints) {

                                if (checkPoint.getIsChecked()) {
                                    isAtLeastOneCheckPointSelected = true;
                                    MeasureSelectedKeyPoint measureSelectedKeyPoint=new MeasureSelectedKeyPoint();
                                    measureSelectedKeyPoint.setTitle(checkPoint.getTitle());
                                    measureSelectedKeyPoint.setId(checkPoint.getId());
                                    measureSelectedKeyPoint.setDueDate(FormatsUtil.getInstance().getApiFormatDate().format(checkPoint.getDueDate()));
                                    measureSelectedKeyPoints.add(measureSelectedKeyPoint);
                                }

                            }
                            if (isAtLeastOneCheckPointSelected) {
                                isAtLeastOneCheckPointSelected = false;
                                if (isAdded()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("Tactic", tactic);
                                    bundle.putSerializable("MeasureSelectedKeyPoint", measureSelectedKeyPoints);
                                    bundle.putString("indicatorsLabel",indicatorsLabel);
                                    bundle.putString("tacticLabel",tacticLabel);


                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new CreateMeasuresFragment(), bundle, "CreateMeasures");
                                }


                            } else {


                                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.please_select_at_least_one) + " " + checkPointsLabel, getString(R.string.ok), null, null, null);

                            }
                        } else {

                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.please_select_at_least_one) + " " + checkPointsLabel, getString(R.string.ok), null, null, null);

                        }
                    }

                }
            } catch (Exception ex) {


            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_key_results, container, false);
            argsReceived = getArguments();
            argsToBeSent = new Bundle();
            // Bundle.getParcelable returns null when the key is missing, so the mode depends only
            // on whether a KeyResult was passed.
            isKeyPointWizard = argsReceived.getParcelable("KeyResult") != null;
            from_edit = argsReceived.getBoolean("from_edit");
            // Edit mode always shows checkpoints, even when a KeyResult is present.
            if (argsReceived.getBoolean("from_edit")) {
                isKeyPointWizard = false;
            }
            if (isKeyPointWizard) {
                keyPointsLabel = argsReceived.getString("keyPointsLabel");
                measuresLabel= argsReceived.getString("measuresLabel");
                keyResultLabel= argsReceived.getString("keyResultLabel");

            }
            else{
                checkPointsLabel = argsReceived.getString("checkPointsLabel");
                indicatorsLabel= argsReceived.getString("indicatorsLabel");
                tacticLabel= argsReceived.getString("tacticLabel");
            }

            headerTitle = (LinearLayout) view.findViewById(R.id.linearLayout_overlay_headline);
            headerTitle.setVisibility(View.GONE);
            selectAllLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_select_all);
            selectAllLinearLayout.setVisibility(View.GONE);
            selectAllTextView = (CustomTextView) view.findViewById(R.id.select_all_text_view);
            appCompatCheckBox = (AppCompatCheckBox) view.findViewById(R.id.container_check_box);
            // Select-all box: ticking sets every row and notifies each changed position; unticking
            // clears them all.
            appCompatCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    // Only a user tap counts. onCheckBoxSelect calls setChecked on this box from
                    // code, and that must not tick or clear every row in turn.
                    if (buttonView.isPressed()) {
                        if (isChecked) {
                            if (isAdded()) {
                                if (isKeyPointWizard) {
                                    for (KeyPoint keyPoint : keyPoints) {
                                        keyPoint.setIsChecked(true);

                                        recyclerView.getAdapter().notifyItemChanged(keyPoints.indexOf(keyPoint));
                                    }
                                } else {
                                    for (CheckPoint checkPoint : checkPoints) {
                                        // In checkpoint mode select-all ticks only rows that are
                                        // unsigned and whose status is not 0, and clears the rest.
                                        // These are the same rows that
                                        // onCheckBoxSelect(CheckPoint) lets continue past its
                                        // early returns.
                                        if (!checkPoint.IsSigned && checkPoint.getStatus() != 0) {
                                            checkPoint.setIsChecked(true);
                                        }else{
                                            checkPoint.setIsChecked(false);
                                        }
                                        recyclerView.getAdapter().notifyItemChanged(checkPoints.indexOf(checkPoint));
                                    }
                                }
                            }

                        } else {
                            if (isKeyPointWizard) {
                                for (KeyPoint keyPoint : keyPoints) {

                                    keyPoint.setIsChecked(false);
                                    recyclerView.getAdapter().notifyItemChanged(keyPoints.indexOf(keyPoint));


                                }
                            } else {
                                for (CheckPoint checkPoint : checkPoints) {
                                    checkPoint.setIsChecked(false);
                                    recyclerView.getAdapter().notifyItemChanged(checkPoints.indexOf(checkPoint));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            });
            // Tints the select-all box with colorPrimary for the enabled state; if the colour
            // lookup throws, the default tint stays.
            try {
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                };

                int[] colors = new int[]{
                        getActivity().getResources().getColor(com.valrelia.R.color.colorPrimary),
                };
                ColorStateList colorStateList = new ColorStateList(states, colors);
                appCompatCheckBox.setSupportButtonTintList(colorStateList);
            } catch (Exception ex) {
            }
            headerTitleWrapper = (LinearLayout) view.findViewById(R.id.linearLayout_overlay_headline_wrapper);
            headerTitleWrapper.setVisibility(View.GONE);
            addNewKeyResultDemoView = (LinearLayout) view.findViewById(R.id.add_new_key_result_demo_view);
            noKeyResultsTextView = view.findViewById(R.id.no_key_results_label_text_view);
            if (isKeyPointWizard) {
                noKeyResultsTextView.setText(String.format("%s%s", getString(R.string.No_), keyPointsLabel));

            } else {
                noKeyResultsTextView.setText(String.format("%s%s", getString(R.string.No_), checkPointsLabel));

            }
            header_title = (CustomTextView) view.findViewById(R.id.header_title);
            header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
            // Without an attached activity the list, refresh layout and data load are not set up
            // at all.
            if (parentActivity != null) {
                AddToolbar();
                //assign view to object and build the adapter
                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_key_results);
                swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_key_result);
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
                // getInt returns 0 for a missing key, so a missing or set "User" value is
                // overwritten with -1 in the arguments bundle. That bundle is later passed on to
                // AddUsMeasureTaskFragment.
                if (argsReceived.getInt("User") != -1) {
                    argsReceived.putInt("User", -1);

                }
                if (argsReceived.getParcelable("KeyResult") != null) {
                    keyResult = (KeyResult) argsReceived.getParcelable("KeyResult");
                }
                if (argsReceived.getParcelable("Tactic") != null) {
                    tactic = (Tactic) argsReceived.getParcelable("Tactic");
                }

                // The argument key is read exactly as spelled here; a sender using another
                // spelling leaves beneficiaryId at 0 and falls through to teamId.
                if (argsReceived.getInt("beneficaryId") != 0) {
                    beneficiaryId = argsReceived.getInt("beneficaryId");

                } else if (argsReceived.getInt("teamId") != 0) {
                    teamId = argsReceived.getInt("teamId");

                }
                recyclerView.setLayoutManager(linearLayoutManager);
                // Runs after keyResult is read, because GetKeyPointByParent uses keyResult.getId()
                // when it builds the request.
                initializeData();


            }
            handler = new Handler();
            search_view_div = view.findViewById(R.id.search_view_div);
            searchUser = view.findViewById(R.id.search_view);
            // The search bar is shown only in edit mode, but its listeners are attached in every
            // mode.
            if (from_edit){
                search_view_div.setVisibility(View.VISIBLE);
            }

            // The search key only closes the keyboard and drops focus; filtering is driven by the
            // text watcher. Returning true consumes the action.
            searchUser.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    searchUser.clearFocus();
                    return true;
                }
                return false;
            });
            searchUser.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    // Filtering runs for non-empty text, or for any text once checkpoints have
                    // loaded, so clearing the field brings back the full list.
                    if (!TextUtils.isEmpty(s.toString()) || checkPoints != null) {
                        // Pending filter runs are dropped before posting a new one. With a 0 delay
                        // this collapses several edits made before the queue runs into the last
                        // one.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                searchResults(s.toString());
                            }
                        }, 0       );
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
        }else {
            // Reused view after a back-stack return: the toolbar is set up again and the right
            // image hidden, but no data is fetched and the list stays as it was left.
            AddToolbar();
            if (isAdded()){
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            }
            handler = new Handler();
            search_view_div = view.findViewById(R.id.search_view_div);
            searchUser = view.findViewById(R.id.search_view);
            if (from_edit){
                search_view_div.setVisibility(View.VISIBLE);
            }

            searchUser.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    searchUser.clearFocus();
                    return true;
                }
                return false;
            });
            searchUser.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString()) || checkPoints != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                searchResults(s.toString());
                            }
                        }, 0       );
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
        }
        return view;
    }

    /**
     * Filters checkpoints by a case-insensitive title substring and swaps in a new adapter.
     * Example: text "we" matches "Week 1" because both sides are lower-cased. Only the checkpoint
     * list is searched, whatever the mode.
     */
    private void searchResults(String text) {
        ArrayList<CheckPoint>filteredArray=new ArrayList<>();
        if (checkPoints!=null&&checkPoints.size()>0) {
            for (CheckPoint checkPoint : checkPoints) {
                if (checkPoint.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    filteredArray.add(checkPoint);

                }
            }
        }

        // Three outcomes: matches for non-empty text show a filtered adapter; no match for
        // non-empty text shows the empty-state view and hides the list; empty text rebinds the
        // full checkPoints list.
        if (filteredArray.size()>0&&text.length()>0) {
            checkPointsAdapter = new SelectCheckPointsAdapter(indicatorsLabel,filteredArray, this, parentActivity,from_edit);
            checkPointsAdapter.setHideAddSwitch(true);
            recyclerView.setAdapter(checkPointsAdapter);
            addNewKeyResultDemoView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else if (filteredArray.size()==0&&text.length()>0){
            addNewKeyResultDemoView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else if (text.length()==0){
            checkPointsAdapter = new SelectCheckPointsAdapter(indicatorsLabel,checkPoints, this, parentActivity,from_edit);
            checkPointsAdapter.setHideAddSwitch(true);
            recyclerView.setAdapter(checkPointsAdapter);
            addNewKeyResultDemoView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }





    }


    /**
     * Sets up the host toolbar for this screen. It hides the overflow and hierarchy buttons,
     * centres the title ("Select " plus the key point label, or a fixed period title), binds the
     * right image to `listener` but hides it, and routes the back arrow to onBackButtonPressed.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        if (isKeyPointWizard){
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getResources().getString(R.string.select_)+keyPointsLabel);

        }else {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Select Utilization Period");

        }
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackButtonPressed();
            }
        });


    }

    /**
     * When offline, the activity's network dialog is shown and the screen stays open; when online,
     * the screen is popped through refreshPreviousScreens.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {

            if (parentActivity != null) {
                refreshPreviousScreens();
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Called once a list has loaded: stops the refresh spinner, rebinds the right image to
     * `listener`, shows the list and binds a fresh adapter for the current mode over keyPoints or
     * checkPoints.
     */
    private void initializeAdapter() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The activity owns the toolbar, so the listener is bound again here in case the right
        // image now carries another screen's handler.
        if (isAdded()){
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

        }

        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if (isKeyPointWizard) {
            keyPointsAdapter = new SelectKeyPointsAdapter(measuresLabel,keyPoints, this, parentActivity);
            recyclerView.setAdapter(keyPointsAdapter);


        } else {
            checkPointsAdapter = new SelectCheckPointsAdapter(indicatorsLabel,checkPoints, this, parentActivity,from_edit);
            checkPointsAdapter.setHideAddSwitch(true);
            recyclerView.setAdapter(checkPointsAdapter);
        }

    }


    /**
     * Loads the owner's checkpoints. Exactly one of the beneficiary or team id is sent and the
     * other is null; with both at 0 the team branch sends 0. The access token comes from the host
     * activity's intent extras.
     */
    private void GetCheckPointByParent() {
        if (beneficiaryId != 0) {


            getCheckPointByParentCall = RestClient.getClient().getCheckPointByParent(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId, null, true);
        } else {
            getCheckPointByParentCall = RestClient.getClient().getCheckPointByParent(parentActivity.getIntent().getExtras().getString("accessToken"), null, teamId, true);
        }

        // APIHelper.enqueueWithRetry is given a retry count of 3 for the call. Each outcome below
        // hides the progress dialog and stops the spinner.
        APIHelper.enqueueWithRetry(getCheckPointByParentCall, 3, new Callback<GetAllCheckPointByParent>() {
            @Override
            public void onResponse(Call<GetAllCheckPointByParent> call, Response<GetAllCheckPointByParent> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCheckPoints().size() != 0) {
                        if (addNewKeyResultDemoView.getVisibility() == View.VISIBLE) {
                            addNewKeyResultDemoView.setVisibility(View.GONE);
                        }
                        if (isAdded()) {


                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // While a pull-to-refresh runs and an adapter already exists, the
                            // fetched list is not applied and the current list stays; on first
                            // load or a normal load it replaces checkPoints.
                            if (!swipeRefreshLayout.isRefreshing() || checkPointsAdapter == null) {

                                checkPoints = (ArrayList<CheckPoint>) response.body().getCheckPoints();
                                // Every server row starts unticked, so no earlier selection
                                // carries over to the new objects.
                                for (CheckPoint checkPoint:checkPoints){
                                    checkPoint.setIsChecked(false);
                                }
                                initializeAdapter();


                            }


                        } else {
                            addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                ((HomeActivity) getActivity()).getToolbar().setTitle(null);
                                ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
                                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getResources().getString(R.string.select_) + checkPointsLabel);
                            }

                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();

                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // An empty checkpoint list only ends the loading indicators; the
                        // empty-state view keeps whatever visibility it already had.
                        if (isAdded()) {

                            ((HomeActivity) getActivity()).hideDialog();

                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }

                } else {
                    // Unsuccessful HTTP status: nothing changes except the loading indicators.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            // Network or parse failure after the retries: same cleanup as an unsuccessful status.
            @Override
            public void onFailure(Call<GetAllCheckPointByParent> call, Throwable t) {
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
     * Loads the key points for the wizard's key result and shows the toolbar's next icon once any
     * successful response arrives.
     */
    private void GetKeyPointByParent() {
        // As for checkpoints, exactly one owner id is sent, with the key result of the wizard.
        if (beneficiaryId != 0) {
            getKeyPointByParentCall = RestClient.getClient().GetKeyPointForWizardByParent(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId, null, keyResult.getId());
        } else {
            getKeyPointByParentCall = RestClient.getClient().GetKeyPointForWizardByParent(parentActivity.getIntent().getExtras().getString("accessToken"), null, teamId, keyResult.getId());
        }

        APIHelper.enqueueWithRetry(getKeyPointByParentCall, 3, new Callback<GetKeyPointByParent>() {
            @Override
            public void onResponse(Call<GetKeyPointByParent> call, Response<GetKeyPointByParent> response) {
                if (response.isSuccessful()) {
                    // Key points are chosen in bulk and passed on with the next button.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_next));
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                    }
                    // A non-empty list replaces keyPoints, clears every tick and rebinds the
                    // adapter; an empty list shows the empty-state view.
                    if (response.body().getKeyPoints().size() != 0) {
                        addNewKeyResultDemoView.setVisibility(View.GONE);
                        keyPoints = (ArrayList<KeyPoint>) response.body().getKeyPoints();
                        for (KeyPoint keyPoint : keyPoints) {
                            keyPoint.setIsChecked(false);
                        }
                        initializeAdapter();
                    } else {
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after every response, successful or not, so the dialog and spinner never
                // stay up after a reply.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<GetKeyPointByParent> call, Throwable t) {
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
     * Starts the load for the current mode when online.
     */
    private void initializeData() {

        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                // During a pull-to-refresh the swipe spinner already shows progress, so the
                // blocking dialog is shown only for other loads.
                if (!swipeRefreshLayout.isRefreshing()) {
                    ((HomeActivity) getActivity()).showDialog();
                }

            }
            // Checkpoint mode fetches the owner's checkpoints, key point mode the key result's key
            // points.
            if (!isKeyPointWizard) {
                GetCheckPointByParent();
            } else {
                GetKeyPointByParent();
            }
        } else {
            // Offline: only a toast is shown and no request starts, so a caller that set the
            // spinner must stop it itself.
            if (isAdded()) {
                CustomToast.showToast(parentActivity, getString(R.string.please_connect_to_the_internet));

            }

        }

    }

    /**
     * Stores the activity and requires it to implement onUIUpdateListener; otherwise attaching
     * fails with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        parentActivity = activity;
        try {
            selectionlistener = (onUIUpdateListener) parentActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

    }


    /**
     * Hides the activity's progress dialog so a load still running does not leave it up after this
     * view goes, and dismisses the snackbar if one is set.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }

        super.onDestroyView();
    }

    /**
     * Clearing parentActivity makes the null checks in the click listener, onCreateView and back
     * handling skip work once detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;

    }


    /**
     * Pops this screen when online and something is on the back stack. It clears the right image's
     * icon first so the next icon set in key point mode does not stay on the previous screen.
     */
    public void refreshPreviousScreens() {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        if (parentActivity != null) {


            if (NetworkReceiver.getInstance().isOnline()) {
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

                }
            }
        }
    }


    /**
     * When offline, initializeData starts no request whose callback would stop the spinner, so it
     * is stopped here.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {

            swipeRefreshLayout.setRefreshing(false);
        }
        initializeData();

    }

    /**
     * Multi-select handler for key point rows; isPressed tells whether the row was ticked (true)
     * or unticked.
     */
    @Override
    public void onCheckBoxSelect(KeyPoint keyPoint, boolean isPressed) {
        if (isPressed) {
            keyPoint.setIsChecked(true);
            recyclerView.getAdapter().notifyItemChanged(keyPoints.indexOf(keyPoint));
            // After a tick, every row is checked; the select-all box is ticked only if none is
            // left unticked. Example: with 3 rows, 2 already ticked, ticking the third ticks the
            // box.
            boolean isSelectAll = true;
            for (KeyPoint key : keyPoints) {
                if (key.isChecked == false) {
                    isSelectAll = false;
                }

            }
            // This setChecked comes from code, so the select-all listener ignores it (buttonView
            // is not pressed) and no rows change.
            if (isSelectAll) {
                appCompatCheckBox.setChecked(true);
            }


        } else {
            // Unticking any row clears the select-all box without clearing the other rows, for the
            // same not-pressed reason.
            appCompatCheckBox.setChecked(false);
            keyPoint.setIsChecked(false);
            recyclerView.getAdapter().notifyItemChanged(keyPoints.indexOf(keyPoint));


        }

    }

    /**
     * Single-select handler for checkpoint rows: a tick picks this period, and what follows
     * depends on whether an AddUsMeasure came in the arguments.
     */
    @Override
    public void onCheckBoxSelect(CheckPoint checkPoint, boolean isPressed) {
        if (isPressed) {
            // Every other row is cleared before ticking this one, and the whole list is redrawn
            // because any row may have changed.
            for (CheckPoint listedCheckPoint : checkPoints){
                listedCheckPoint.setIsChecked(false);
            }

            checkPoint.setIsChecked(true);
            recyclerView.getAdapter().notifyDataSetChanged();
            // An AddUsMeasure under KEY_ADD_US_TASK means this screen was opened to pick its
            // period.
            AddUsMeasure addUsMeasure = argsReceived.getParcelable(ConstantsUtil.getInstance().KEY_ADD_US_TASK);
            if (addUsMeasure != null) {

                // The period id and title are set before the checks below, so a signed or status-0
                // pick is still written onto the object even though the screen then stays open.
                addUsMeasure.setPeriodId(checkPoint.getId());
                addUsMeasure.setPeriod(checkPoint.getTitle());
                // Signed periods, and unsigned ones with status 0, stop here without navigating.
                if (checkPoint.getIsSigned()){
                    return;
                }else {
                    if (checkPoint.getStatus()==0){
                        return;
                    }
                }





                // As a selection view the screen just pops back to its caller. Otherwise it moves
                // on to AddUsMeasureTaskFragment with the same arguments bundle.
                if (argsReceived.getBoolean("IS_SELECTION_VIEW")) {

                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();

                    }

                } else {
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddUsMeasureTaskFragment(), argsReceived, "AddKeyResultUsMeasure");


                }


            }else {




                // With no AddUsMeasure, the pick goes to the activity, and the screen pops only
                // when that listener is set.
                if (selectionlistener != null) {
                    selectionlistener.onUIUpdate(checkPoint);
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }


            }


        } else {
            // Unticking clears both the row and the select-all box; the other rows are left as
            // they are.
            appCompatCheckBox.setChecked(false);
            checkPoint.setIsChecked(false);
            recyclerView.getAdapter().notifyItemChanged(checkPoints.indexOf(checkPoint));
        }

    }



    /**
     * Implemented by the host activity (required in onAttach) to receive the checkpoint picked
     * when no AddUsMeasure was passed.
     */
    public interface onUIUpdateListener {
        public void onUIUpdate(CheckPoint keyResult);
    }








}
