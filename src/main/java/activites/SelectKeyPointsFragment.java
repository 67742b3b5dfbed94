/*
 * Shows a selectable list for one of two wizards and passes the chosen items on to a
 * measure-creation screen. A "KeyResult" parcelable in the arguments selects key-point mode, where
 * key points are fetched for that key result; otherwise check points are fetched for the "Tactic"
 * argument. onCreateView reads the arguments and calls initializeData, and the REST callback fills
 * the list field and calls initializeAdapter. A header select-all check box and the per-row
 * adapter callbacks keep the isChecked flags of that shared list in step. The toolbar's right
 * image belongs to HomeActivity and is rewired here whenever the view is shown or reloaded; it
 * runs listener, which collects the checked items into MeasureSelectedKeyPoint entries and opens
 * CreateMeasuresFragment.
 */
package activites;

import adapters.SelectCheckPointsAdapter;
import adapters.SelectKeyPointsAdapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import pojo.GetCheckPointByParent;
import pojo.GetKeyPointByParent;
import pojo.KeyPoint;
import pojo.KeyResult;
import pojo.MeasureSelectedKeyPoint;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.NetworkReceiver;

/**
 * Acts as the row callback for both adapters and as the pull-to-refresh listener, but each
 * instance uses only one adapter and one list, chosen by isKeyPointWizard.
 */
public class SelectKeyPointsFragment extends Fragment implements SelectKeyPointsAdapter.OnCheckBoxSelect , SelectCheckPointsAdapter.OnCheckBoxSelect ,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    SelectCheckPointsAdapter checkPointsAdapter;
    private ArrayList<CheckPoint> checkPoints;
    private CustomTextView header_title;
    Snackbar snackbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noKeyResultsTextView;
    /**
     * Cached root view, kept after onDestroyView so a return from the back stack reuses the
     * inflated layout and the loaded selections instead of fetching again.
     */
    View view;
    /**
     * Set in onAttach and cleared in onDetach; the set-up, back handling and toolbar listener
     * check it for null before using the activity.
     */
    Activity parentActivity;
    Bundle argsReceived, argsToBeSent;
    LinearLayout addNewKeyResultDemoView;
    public static boolean isFromAllKeyResultsScreen;
    LinearLayout headerTitle, selectAllLinearLayout, headerTitleWrapper;
    AppCompatCheckBox appCompatCheckBox;
    private CustomTextView selectAllTextView;
    SelectKeyPointsAdapter keyPointsAdapter;
    private ArrayList<KeyPoint> keyPoints;
    /**
     * Parent scope for the fetch: beneficiaryId wins when nonzero, and teamId is read from the
     * arguments only when beneficiaryId is 0.
     */
    int beneficiaryId = 0, teamId = 0;
    KeyResult keyResult = null;
    String keyPointsLabel, measuresLabel, keyResultLabel;
    Call<GetKeyPointByParent> getKeyPointByParentCall;
    Call<GetCheckPointByParent> getCheckPointByParentCall;
    String checkPointsLabel, indicatorsLabel, tacticLabel;
    Tactic tactic = null;
    /**
     * Raised by listener while scanning the checked items and reset to false right after a
     * selection is handed on, so each click starts from false.
     */
    private boolean isAtLeastOneKeyPointSelected = false;
    private boolean isAtLeastOneCheckPointSelected = false;
    /**
     * True exactly when the arguments carry a "KeyResult" parcelable; every branch between key
     * points and check points in this class tests it.
     */
    boolean isKeyPointWizard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The first call inflates, reads the arguments, wires the views and starts the first load. A
     * later call, with view still set after a back-stack return, only restores the shared toolbar
     * and keeps the list and its check states as they were.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        if (view == null) {

            //Create Main View
            view = inflater.inflate(R.layout.fragment_all_key_results, container, false);

            // The arguments are required, since the returned bundle is dereferenced without a null
            // check.
            argsReceived = getArguments();
            argsToBeSent = new Bundle();

            isKeyPointWizard = argsReceived.getParcelable("KeyResult") != null ? true : false;
            if (isKeyPointWizard) {
                // Only the labels of the active mode are read; the three label fields of the other
                // mode stay null.
                keyPointsLabel = argsReceived.getString("keyPointsLabel");
                measuresLabel = argsReceived.getString("measuresLabel");
                keyResultLabel = argsReceived.getString("keyResultLabel");
            } else {
                checkPointsLabel = argsReceived.getString("checkPointsLabel");
                indicatorsLabel = argsReceived.getString("indicatorsLabel");
                tacticLabel = argsReceived.getString("tacticLabel");
            }


            headerTitle = (LinearLayout) view.findViewById(R.id.linearLayout_overlay_headline);
            headerTitle.setVisibility(View.GONE);

            selectAllLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_select_all);
            selectAllLinearLayout.setVisibility(View.VISIBLE);

            selectAllTextView = (CustomTextView) view.findViewById(R.id.select_all_text_view);

            appCompatCheckBox = (AppCompatCheckBox) view.findViewById(R.id.container_check_box);
            // Select-all handler: checking marks items checked and refreshes each row by its
            // index; unchecking clears every item.
            appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Any exception while updating rows is caught and ignored, leaving whichever
                    // flags were already changed.
                    try {
                        // isPressed limits this to user taps. onCheckBoxSelect and the refresh
                        // path call setChecked themselves, and without this test unchecking one
                        // row would fire this handler and clear every other row.
                        if (button.isPressed()) {
                            if (isChecked) {
                                if (isAdded()) {
                                    if (isKeyPointWizard) {
                                        for (KeyPoint keyPoint : keyPoints) {
                                            keyPoint.setIsChecked(true);
                                            recyclerView.getAdapter().notifyItemChanged(keyPoints.indexOf(keyPoint));
                                        }
                                    } else {
                                        for (CheckPoint checkPoint : checkPoints) {
                                            // A check point is checked only when it is not signed
                                            // and its status is not 0; the others are forced
                                            // unchecked. Example: with three points, one of them
                                            // signed, select-all checks two.
                                            if (!checkPoint.IsSigned && checkPoint.getStatus() != 0) {
                                                checkPoint.setIsChecked(true);
                                            } else {
                                                checkPoint.setIsChecked(false);
                                            }
                                            recyclerView.getAdapter().notifyItemChanged(checkPoints.indexOf(checkPoint));
                                        }
                                    }
                                }
                            } else {
                                // Unchecking needs no isAdded test and applies no filter: every
                                // item in the active list is cleared.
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
                }
            });

            try {
                // A tint list with a single enabled state mapped to the primary color; if the
                // lookup throws, the check box keeps its default tint.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled}  // enabled

                };

                int[] colors = new int[]{
                        getActivity().getResources().getColor(com.valrelia.R.color.colorPrimary),
                };

                ColorStateList myColorStateList = new ColorStateList(states, colors);
                appCompatCheckBox.setSupportButtonTintList(myColorStateList);
            } catch (Exception ex) {

            }

            headerTitleWrapper = (LinearLayout) view.findViewById(R.id.linearLayout_overlay_headline_wrapper);
            headerTitleWrapper.setVisibility(View.GONE);

            addNewKeyResultDemoView = (LinearLayout) view.findViewById(R.id.add_new_key_result_demo_view);

            noKeyResultsTextView = (TextView) view.findViewById(R.id.no_key_results_label_text_view);
            // Empty-state text is the "No_" string followed directly by the label of the active
            // mode.
            if (isKeyPointWizard) {
                noKeyResultsTextView.setText(String.format("%s%s", getString(R.string.No_), keyPointsLabel));
            } else {
                noKeyResultsTextView.setText(String.format("%s%s", getString(R.string.No_), checkPointsLabel));
            }

            //Instantiate Header Title
            header_title = (CustomTextView) view.findViewById(R.id.header_title);
            header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

            // The list, the refresh layout and the first load are set up only while attached;
            // otherwise recyclerView and swipeRefreshLayout stay unassigned and nothing is
            // fetched.
            if (parentActivity != null) {

                // The toolbar is shared with other screens through HomeActivity, so it is
                // reconfigured before the list appears.
                AddToolbar();


                //initialize RecyclerView
                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_key_results);

                swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_key_result);
                swipeRefreshLayout.setOnRefreshListener(SelectKeyPointsFragment.this);
                // Colors of the pull-to-refresh spinner.
                swipeRefreshLayout.setColorSchemeResources(
                        R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

                LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);

                // Any "User" value other than -1 is overwritten with -1 in the argument bundle
                // itself. getInt returns 0 for a missing key, so a missing "User" is also written
                // as -1.
                if (argsReceived.getInt("User") != -1) {
                    argsReceived.putInt("User", -1);
                }
                // keyResult is read by GetKeyPointByParent and tactic by GetCheckPointByParent; a
                // missing parcelable leaves the field null.
                if(argsReceived.getParcelable("KeyResult") != null)
                {
                    keyResult = argsReceived.getParcelable("KeyResult");
                }
                if(argsReceived.getParcelable("Tactic") != null)
                {
                    tactic = argsReceived.getParcelable("Tactic");
                }
                // The key is spelled "beneficaryId" as the caller puts it; a zero or missing value
                // falls through to the "teamId" argument.
                if (argsReceived.getInt("beneficaryId") != 0) {
                    beneficiaryId = argsReceived.getInt("beneficaryId");
                } else if (argsReceived.getInt("teamId") != 0) {
                    teamId = argsReceived.getInt("teamId");
                }
                recyclerView.setLayoutManager(layoutManager);


                // Must come after the argument reads and setLayoutManager, because the fetch uses
                // the scope and parent fields and its callback sets the adapter.
                initializeData();

            }
        } else { //View already created, restore the toolbar
            // Reached after a back-stack return: only the toolbar is restored, and the right arrow
            // is shown again at full opacity.
            AddToolbar();
            if (isAdded()) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                // getLayoutDirection exists from API 17 (JELLY_BEAN_MR1). On right-to-left layouts
                // the mirrored ic_next_ar arrow is used, and older devices always get ic_next;
                // both fetch callbacks repeat this choice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next_ar));
                    } else {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                }

                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);

            }
        }


        return view;
    }

    /**
     * Hides the two function buttons, clears the title and shows "select_" plus the mode's label
     * in the center. It binds listener to the right image and routes the back icon to
     * onBackButtonPressed.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        if (isKeyPointWizard) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getResources().getString(R.string.select_) + keyPointsLabel);
        } else {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getResources().getString(R.string.select_) + checkPointsLabel);
        }
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbar()
                .setNavigationIcon(
                        ((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back)
                );
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onBackButtonPressed();
            }
        });
    }


    /**
     * Back navigation happens only while online; offline, HomeActivity's network dialog is shown
     * and the screen stays.
     */
    public void onBackButtonPressed() {

        //If there is internet connection
        if (NetworkReceiver.getInstance().isOnline()) {
            if (parentActivity != null) {
                refreshPreviousScreens();
            }
        }
        //If there is no internet connection
        else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Called only from the fetch callbacks after the list field has been replaced. Each call
     * builds a new adapter around the current list, so the previous adapter and its rows are
     * dropped. It also stops the spinner first and rebinds listener, because the toolbar may have
     * been reconfigured meanwhile.
     */
    private void initializeAdapter() {

        //Hide Swipe Refresh Layout Indicator
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        }

        swipeRefreshLayout.setVisibility(View.VISIBLE);

        // The adapter gets this fragment as its row callback, so row taps come back through
        // onCheckBoxSelect.
        if (isKeyPointWizard) {
            //Pass the array list to the adapter
            keyPointsAdapter = new SelectKeyPointsAdapter(measuresLabel,
                    keyPoints, this, parentActivity);

            //Set the adapter on the RecyclerView
            recyclerView.setAdapter(keyPointsAdapter);
        } else {
            //Pass the array list to the adapter
            checkPointsAdapter = new SelectCheckPointsAdapter(indicatorsLabel, checkPoints, this, parentActivity, false);

            //Set the adapter on the RecyclerView
            recyclerView.setAdapter(checkPointsAdapter);
        }
    }


    //Handle callback response
    private void GetKeyPointByParent() {
        // The access token comes from the hosting activity's "accessToken" intent extra. Only one
        // scope is sent and the other is passed as null: when beneficiaryId is 0, teamId is sent
        // even if it is also 0. keyResult is non-null here because key-point mode requires the
        // "KeyResult" parcelable.
        if (beneficiaryId != 0) {
            getKeyPointByParentCall = RestClient.getClient().GetKeyPointForWizardByParent(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId, null, keyResult.getId());
        } else {
            getKeyPointByParentCall = RestClient.getClient().GetKeyPointForWizardByParent(parentActivity.getIntent().getExtras().getString("accessToken"), null, teamId, keyResult.getId());
        }
        // The call is kept in a field and handed to APIHelper.enqueueWithRetry with 3; the
        // callback below handles the eventual response or failure.
        APIHelper.enqueueWithRetry(getKeyPointByParentCall, 3, new Callback<GetKeyPointByParent>() {

            @Override
            public void onResponse(Call<GetKeyPointByParent> call, Response<GetKeyPointByParent> response) {
                if (response.isSuccessful()) {

                    // A non-empty result hides the demo view, shows the next arrow, records a
                    // "View KeyPoints" analytics event and replaces the list.
                    if (response.body().getKeyPoints().size() != 0) {
                        //Set visibility false for Add New KeyResult Demo View
                        if (addNewKeyResultDemoView.getVisibility() == View.VISIBLE) {
                            addNewKeyResultDemoView.setVisibility(View.GONE);

                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next_ar));
                                } else {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                                }
                            } else {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                            }
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyPoints", null);
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        //If this is not a first time fetching Data
                        if (swipeRefreshLayout.isRefreshing() && keyPointsAdapter != null) {
                            // Refresh case: the spinner is active and an adapter already exists.
                            // The new list replaces the old one with every flag cleared, and the
                            // header box is unchecked so it does not stay on for the previous
                            // list. That setChecked is programmatic, so the select-all handler
                            // ignores it.
                            keyPoints = (ArrayList<KeyPoint>) response.body().getKeyPoints();
                            for (KeyPoint keyPoint : keyPoints) {
                                keyPoint.setIsChecked(false);
                            }
                            appCompatCheckBox.setChecked(false);
                            initializeAdapter();
                        }
                        //If this is a first time fetching Data
                        else {
                            // First-load case: the same reset of the flags, but the header box is
                            // left alone since nothing has been selected yet.
                            keyPoints = (ArrayList<KeyPoint>) response.body().getKeyPoints();

                            for (KeyPoint keyPoint : keyPoints) {
                                keyPoint.setIsChecked(false);
                            }

                            initializeAdapter();
                        }
                    } else {
                        // An empty result shows the demo view but leaves keyPoints and the adapter
                        // untouched, so after a refresh that returns nothing the previous items
                        // remain in the field listener reads. The toolbar is rewired here because
                        // initializeAdapter is not called.
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next_ar));
                                } else {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                                }
                            } else {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                            }
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
                            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
                            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getResources().getString(R.string.select_) + keyPointsLabel);
                        }
                    }

                    // Every success path ends by hiding the progress dialog and the spinner; after
                    // initializeAdapter the spinner test is already false.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        //Hide Swipe Refresh Layout Indicator
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // An unsuccessful status only hides the dialog and the spinner, and the list
                    // stays as it was.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        //Hide Swipe Refresh Layout Indicator
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetKeyPointByParent> call, Throwable t) {

                // A transport failure is handled like an unsuccessful status: indicators off, no
                // data change.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();

                }

                if (swipeRefreshLayout.isRefreshing()) {
                    //Hide Swipe Refresh Layout Indicator
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //Handle callback response
    private void GetCheckPointByParent() {
        // Same scope choice as GetKeyPointByParent, keyed by tactic.getTacticId(); tactic comes
        // from the "Tactic" argument.
        if (beneficiaryId != 0) {
            getCheckPointByParentCall = RestClient.getClient().GetForWizardByParent(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId, null, tactic.getTacticId());
        } else {
            getCheckPointByParentCall = RestClient.getClient().GetForWizardByParent(parentActivity.getIntent().getExtras().getString("accessToken"), null, teamId, tactic.getTacticId());
        }
        APIHelper.enqueueWithRetry(getCheckPointByParentCall, 3, new Callback<GetCheckPointByParent>() {

            @Override
            public void onResponse(Call<GetCheckPointByParent> call, Response<GetCheckPointByParent> response) {
                if (response.isSuccessful()) {

                    // A non-empty result follows the key-point path, with the analytics event
                    // "View Check Points".
                    if (response.body().getCheckPoints().size() != 0) {
                        //Set visibility false for Add New KeyResult Demo View
                        if (addNewKeyResultDemoView.getVisibility() == View.VISIBLE) {
                            addNewKeyResultDemoView.setVisibility(View.GONE);

                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next_ar));
                                } else {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                                }
                            } else {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                            }
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Check Points", null);
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        //If this is not a first time fetching Data
                        if (swipeRefreshLayout.isRefreshing() && checkPointsAdapter != null) {
                            // Refresh reset as in the key-point path: all flags cleared and the
                            // header box unchecked before a new adapter is built.
                            checkPoints = (ArrayList<CheckPoint>) response.body().getCheckPoints();
                            for (CheckPoint checkPoint : checkPoints) {
                                checkPoint.setIsChecked(false);
                            }
                            appCompatCheckBox.setChecked(false);
                            initializeAdapter();
                        }
                        //If this is a first time fetching Data
                        else {
                            checkPoints = (ArrayList<CheckPoint>) response.body().getCheckPoints();

                            for (CheckPoint checkPoint : checkPoints) {
                                checkPoint.setIsChecked(false);
                            }

                            initializeAdapter();
                        }
                    } else {
                        // Empty result: the demo view is shown and checkPoints and its adapter
                        // keep their previous contents.
                        addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next_ar));
                                } else {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                                }
                            } else {
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_next));
                            }
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
                            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
                            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getResources().getString(R.string.select_) + checkPointsLabel);
                        }
                    }

                    // Indicators are hidden on every success path.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        //Hide Swipe Refresh Layout Indicator
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // Unsuccessful status: indicators off, list unchanged.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        //Hide Swipe Refresh Layout Indicator
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCheckPointByParent> call, Throwable t) {

                // Failure: indicators off, list unchanged.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();

                }

                if (swipeRefreshLayout.isRefreshing()) {
                    //Hide Swipe Refresh Layout Indicator
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Online, it shows the progress dialog only when the pull-to-refresh spinner is not already
     * running, so a pull shows just one indicator. It then fetches the list of the active mode.
     * Offline, it shows a toast and fetches nothing.
     */
    private void initializeData() {

        //If there is internet connection
        if (NetworkReceiver.getInstance().isOnline()) {
            //Check if its already refreshing or not
            if (isAdded() && !swipeRefreshLayout.isRefreshing()) {
                //Show Progress Dialog
                ((HomeActivity) getActivity()).showDialog();
            }

            // getString returns null for a missing key, and toUpperCase would then throw a
            // NullPointerException, so "headerTitle" must be in the arguments.
            header_title.setText(argsReceived.getString("headerTitle").toUpperCase());

            if (!isKeyPointWizard) {
                GetCheckPointByParent();
            } else {
                GetKeyPointByParent();
            }

        }
        //If there is no internet connection
        else {

            if (isAdded()) {
                CustomToast.showToast(parentActivity, getString(R.string.please_connect_to_the_internet));
            }
        }

    }

    /**
     * Uses the Activity overload of onAttach and keeps the activity for REST calls, adapters and
     * navigation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //This is your activity
        parentActivity = activity;
    }

    /**
     * Hides the progress dialog in case a request is still pending, and dismisses the snackbar if
     * one is held. The view field survives, so the next onCreateView reuses it.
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that listener, back handling and refreshPreviousScreens skip their work once
        // detached.
        parentActivity = null;
    }

    /**
     * Pops this screen only when online and the back stack has at least one entry; otherwise only
     * the snackbar is dismissed.
     */
    public void refreshPreviousScreens() {

        if (snackbar != null) {
            snackbar.dismiss();
        }


        //If there is internet connection
        if (parentActivity != null && NetworkReceiver.getInstance().isOnline()) {

            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager()
                        .popBackStack();
            }
        }
    }


    @Override
    public void onRefresh() {
        //If there is no internet connection
        if (!NetworkReceiver.getInstance().isOnline()) {
            // Offline, the spinner is stopped at once; initializeData still runs and shows the
            // connectivity toast.
            swipeRefreshLayout.setRefreshing(false);
        }

        initializeData();
    }

    /**
     * Row callback for key points; it keeps the header box consistent with the row flags.
     */
    @Override
    public void onCheckBoxSelect(KeyPoint keyPoint, boolean isChecked) {
        if (isChecked) {

            keyPoint.setIsChecked(true);
            recyclerView.getAdapter().notifyItemChanged(keyPoints.indexOf(keyPoint));

            // Example: of three items two are checked and the user checks the third; the scan
            // finds no unchecked item, so the header box turns on. That setChecked is not a press,
            // so the select-all handler does nothing more.
            boolean allSelected = true;
            for (KeyPoint keyPointInfo : keyPoints) {
                if (!keyPointInfo.isChecked) {
                    allSelected = false;
                }
            }

            if (allSelected) {
                appCompatCheckBox.setChecked(true);
            }
        } else {
            // Unchecking any row turns the header box off first, then clears the item and redraws
            // its row.
            appCompatCheckBox.setChecked(false);
            keyPoint.setIsChecked(false);
            recyclerView.getAdapter().notifyItemChanged(keyPoints.indexOf(keyPoint));
        }
    }

    @Override
    public void onCheckBoxSelect(CheckPoint keyPoint, boolean isChecked) {
        if (isChecked) {

            keyPoint.setIsChecked(true);
            recyclerView.getAdapter().notifyItemChanged(checkPoints.indexOf(keyPoint));

            // The scan counts every check point, including the signed or status-0 ones that
            // select-all skips, so while such an item is present row taps alone never turn the
            // header box on.
            boolean allSelected = true;
            for (CheckPoint checkPointInfo : checkPoints) {
                if (!checkPointInfo.isChecked) {
                    allSelected = false;
                }
            }

            if (allSelected) {
                appCompatCheckBox.setChecked(true);
            }
        } else {
            // Same as the key-point case: the header box goes off, then the row is cleared.
            appCompatCheckBox.setChecked(false);
            keyPoint.setIsChecked(false);
            recyclerView.getAdapter().notifyItemChanged(checkPoints.indexOf(keyPoint));
        }
    }

    /**
     * Runs from the toolbar's right image. It turns the current selection into
     * MeasureSelectedKeyPoint entries and opens CreateMeasuresFragment on the back stack, or
     * alerts when nothing is selected.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            try {

                // All work needs an attached activity; any exception in the body is caught and
                // ignored.
                if (parentActivity != null) {
                    if (isKeyPointWizard) {
                        // keyPoints is null until the first successful non-empty fetch, and then
                        // the alert is shown.
                        if (keyPoints != null) {
                            ArrayList<MeasureSelectedKeyPoint> measureSelectedKeyPoints = new ArrayList<MeasureSelectedKeyPoint>();

                            // Signed key points are removed from the list in place, and the whole
                            // list is redrawn before the selection is collected. Example: three
                            // points, one signed and checked and two unchecked; the signed one
                            // disappears from the screen, nothing checked remains and the alert
                            // follows.
                            if (keyPoints.size() > 0) {
                                Iterator<KeyPoint> keyPointIterator = keyPoints.iterator();

                                while (keyPointIterator.hasNext()) {
                                    KeyPoint keyPointData = keyPointIterator.next();
                                    if (keyPointData.getIsSigned()) {
                                        keyPointIterator.remove();
                                    }
                                }
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }

                            // Each checked item becomes an entry with title, id and a due date
                            // formatted by the API date format, in list order.
                            for (KeyPoint keyPoint : keyPoints) {
                                if (keyPoint.getIsChecked()) {
                                    isAtLeastOneKeyPointSelected = true;
                                    MeasureSelectedKeyPoint measureSelectedKeyPoint = new MeasureSelectedKeyPoint();
                                    measureSelectedKeyPoint.setTitle(keyPoint.getTitle());
                                    measureSelectedKeyPoint.setId(keyPoint.getId());
                                    measureSelectedKeyPoint.setDueDate(FormatsUtil.getInstance().getApiFormatDate().format(keyPoint.getDueDate()));
                                    measureSelectedKeyPoints.add(measureSelectedKeyPoint);
                                }
                            }

                            if (isAtLeastOneKeyPointSelected) {
                                // Reset right away, so the next click collects again from false.
                                isAtLeastOneKeyPointSelected = false;

                                if (isAdded()) {

                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("KeyResult", keyResult);
                                    // The same "MeasureSelectedKeyPoint" key carries the selection
                                    // in both modes.
                                    bundle.putSerializable("MeasureSelectedKeyPoint", measureSelectedKeyPoints);
                                    bundle.putString("measuresLabel", measuresLabel);
                                    bundle.putString("keyResultLabel", keyResultLabel);
                                    // There is no tactic here, so isTimedResource and keyUnit
                                    // are passed on as this screen received them.
                                    bundle.putBoolean("isTimedResource", argsReceived.getBoolean("isTimedResource"));
                                    bundle.putString("keyUnit", argsReceived.getString("keyUnit"));
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new CreateMeasuresFragment(), bundle, "CreateMeasures");
                                }

                            } else {
                                // None of the remaining items is checked.
                                AlertDialogUtil.getInstance().showMessage(getActivity(), null,
                                        getString(R.string.please_select_at_least_one) + " " + keyPointsLabel,
                                        getString(R.string.ok), null, null, null);
                            }
                        } else {
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null,
                                    getString(R.string.please_select_at_least_one) + " " + keyPointsLabel,
                                    getString(R.string.ok), null, null, null);
                        }
                    } else {
                        // Check points are collected without removing any; signed items count if
                        // their flag is set.
                        if (checkPoints != null) {
                            ArrayList<MeasureSelectedKeyPoint> measureSelectedKeyPoints = new ArrayList<MeasureSelectedKeyPoint>();

                            for (CheckPoint checkPoint : checkPoints) {
                                if (checkPoint.getIsChecked()) {
                                    isAtLeastOneCheckPointSelected = true;
                                    MeasureSelectedKeyPoint measureSelectedCheckPoint = new MeasureSelectedKeyPoint();
                                    measureSelectedCheckPoint.setTitle(checkPoint.getTitle());
                                    measureSelectedCheckPoint.setId(checkPoint.getId());
                                    measureSelectedCheckPoint.setDueDate(FormatsUtil.getInstance().getApiFormatDate().format(checkPoint.getDueDate()));
                                    measureSelectedKeyPoints.add(measureSelectedCheckPoint);
                                }
                            }

                            if (isAtLeastOneCheckPointSelected) {
                                // Reset for the next click, as in the key-point path.
                                isAtLeastOneCheckPointSelected = false;

                                if (isAdded()) {

                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("Tactic", tactic);
                                    bundle.putSerializable("MeasureSelectedKeyPoint", measureSelectedKeyPoints);
                                    bundle.putString("indicatorsLabel", indicatorsLabel);
                                    bundle.putString("tacticLabel", tacticLabel);
                                    // isTimedResource is true exactly when the tactic type is 2,
                                    // and keyUnit is the tactic's unit, in place of the values
                                    // forwarded from the arguments in key-point mode.
                                    bundle.putBoolean("isTimedResource", tactic.getTacticType() == 2 ? true : false);
                                    bundle.putString("keyUnit", tactic.getUnit());
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new CreateMeasuresFragment(), bundle, "CreateMeasures");
                                }

                            } else {
                                // Nothing is checked; the alert names the check-point label.
                                AlertDialogUtil.getInstance().showMessage(getActivity(), null,
                                        getString(R.string.please_select_at_least_one) + " " + checkPointsLabel,
                                        getString(R.string.ok), null, null, null);
                            }
                        } else {
                            // No check points were ever loaded, so the same alert is shown.
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null,
                                    getString(R.string.please_select_at_least_one) + " " + checkPointsLabel,
                                    getString(R.string.ok), null, null, null);
                        }
                    }

                }

            } catch (Exception ex) {

            }
        }
    };
}
