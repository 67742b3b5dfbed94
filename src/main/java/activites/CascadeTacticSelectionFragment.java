/*
 * Shows whether an indicator cascades, lets the user switch that on or off, and, while it is on,
 * lists the child items fetched for the indicator through SearchCascadeFunctionAdapter.
 * onCreateView reads the indicator and labels from the fragment arguments, sets the switch from
 * the indicator, and starts searchUser if it already cascades. Flipping the switch updates the
 * indicator in memory and sends it through EditIndicatorWebApi with action 2. On success, that
 * method reloads the list with searchUser or hides it. parentActivity holds the host from onAttach
 * to onDetach and is cast to HomeActivity for dialogs, toolbar and event tracking.
 */
package activites;

import adapters.SearchCascadeFunctionAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.DoActionIndicatorModelV2;
import pojo.GetMyChilde;
import pojo.Indicator;
import pojo.IndicatorDoActionUpdateModelV2;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class CascadeTacticSelectionFragment extends Fragment {

    private SwitchCompat cascadeTacticStatus;
    public CustomTextView cascadeTacticTextView;
    public CustomTextView cascadeTacticOwnerTextView;
    public RelativeLayout noSearchLayout;
    public RecyclerView searchRecyclerView;
    Activity parentActivity;
    private Toolbar toolbar;
    Bundle arguments;
    Indicator indicator;
    Handler handler;
    SearchCascadeFunctionAdapter adapter;
    ArrayList<GetMyChilde> getMyChildes;
    String functionLabel, tacticLabel, indicatorLabel, checkPointLabel;
    /**
     * Pending child-list request, kept so the next searchUser call can cancel it before issuing a
     * new one.
     */
    Call<List<GetMyChilde>> getMyChilde = null;

    private String initialStatusCascading = null;
    /**
     * Mirrors the switch position; the edit and search callbacks read it to decide whether the
     * list is shown.
     */
    private boolean cascadeIndicator = false;
    /**
     * Time, from SystemClock.elapsedRealtime, of the last touch that passed the one-second
     * throttle.
     */
    private long mLastClickTime = 0;

    public static CascadeTacticSelectionFragment newInstance() {
        return new CascadeTacticSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The "Indicator" parcelable is required, because onCreateView and later steps read
        // indicator directly.
        arguments = getArguments();

        {
            indicator = arguments.getParcelable("Indicator");
            functionLabel = arguments.getString("functionLabel");
            tacticLabel = arguments.getString("tacticLabel");
            indicatorLabel = arguments.getString("indicatorLabel");
            checkPointLabel = arguments.getString("checkPointLabel");
        }

        handler = new Handler();
        View rootView = inflater.inflate(R.layout.fragment_cascade_indicator_selection, container, false);
        noSearchLayout = rootView.findViewById(R.id.no_search_layout);
        searchRecyclerView = rootView.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        // onAttach runs before onCreateView, so parentActivity is already the host activity when
        // used as the layout manager's context.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll (positive dy) hides the keyboard; scrolling up leaves it
                // as it is.
                if (dy > 0) {
                    //closing keyboard
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        cascadeTacticTextView = rootView.findViewById(R.id.indicator_cascade_status_value);
        cascadeTacticOwnerTextView = rootView.findViewById(R.id.indicator_cascade_owner_value);

        cascadeTacticStatus = rootView.findViewById(R.id.indicator_cascade_tactic);
        cascadeTacticStatus.setChecked(indicator.isIndicatorIsCascading());
        cascadeTacticStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    // A touch at 5600 ms after an accepted one at 5000 ms gives 600 < 1000, so the
                    // timestamp is kept and the authorization check is skipped; returning false
                    // still lets the switch process the touch itself.
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // When the switch has been made non-clickable, a touch shows the activity's
                // not-authorized dialog instead.
                if(!cascadeTacticStatus.isClickable()) {
                    if(isAdded()) {
                        ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
                    }
                }
                return false;
            }
        });
        // The switch already holds the indicator's state when this is registered, so the initial
        // setChecked below does not fire it.
        cascadeTacticStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // When checked is true
                if (b) {
                    // Both branches set the same status text; only the flag, the indicator field,
                    // the request and the list visibility differ.
                    cascadeTacticTextView.setText(R.string.open_assignment);
                    cascadeIndicator = true;
                    indicator.setIndicatorIsCascading(true);
                    // Passing true as OwnerChanged sends a null actual value, and the list is
                    // reloaded only after the server accepts the edit.
                    EditIndicatorWebApi(2, indicator, true);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    cascadeTacticTextView.setText(R.string.open_assignment);
                    cascadeIndicator = false;
                    indicator.setIndicatorIsCascading(false);
                    // With false, the indicator's current actual value, if any, is sent unchanged.
                    EditIndicatorWebApi(2, indicator, false);
                    searchRecyclerView.setVisibility(View.GONE);
                }
                // The switch already holds b here, so this call changes nothing and does not fire
                // the listener again.
                cascadeTacticStatus.setChecked(b);
            }
        });
        // The switch gets the state it already holds, so no edit request is sent on startup; only
        // the child list is loaded when cascading.
        if (indicator.isIndicatorIsCascading()) {
            cascadeTacticTextView.setText(R.string.open_assignment);
            cascadeTacticStatus.setChecked(true);
            cascadeIndicator = true;
            searchRecyclerView.setVisibility(View.VISIBLE);
            searchUser();
        } else {
            cascadeTacticTextView.setText(R.string.open_assignment);
            cascadeTacticStatus.setChecked(false);
            searchRecyclerView.setVisibility(View.GONE);
        }
        AddToolBar();
        return rootView;
    }

    private void searchResults(String s) {
        adapter.filter(s);
    }

    private void searchUser() {
        // Cancels a request still in flight before a new one is built, so getMyChilde holds at
        // most one child-list request; the static RestClient interface field is cleared along with
        // it.
        if (getMyChilde != null) {
            getMyChilde.cancel();
            getMyChilde = null;
            RestClient.garnoRixWebApiInterface = null;
        }
        // The access token comes from the host activity's launch intent extras, and APIHelper is
        // given 3 as the retry count.
        getMyChilde = RestClient.getClient().GetMyChilde(parentActivity.getIntent().getExtras().getString("accessToken"), indicator.getId());
        APIHelper.enqueueWithRetry(getMyChilde, 3, new Callback<List<GetMyChilde>>() {
            @Override
            public void onResponse(Call<List<GetMyChilde>> call, Response<List<GetMyChilde>> response) {
                if (response.isSuccessful()) {
                    // Tracking runs only while attached, since getActivity returns null otherwise.
                    if(isAdded()) {
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Search User",  null);
                    }
                    // A non-empty list hides the empty-state layout and builds a new adapter; the
                    // check below re-shows the list only if cascading is on.
                    if (response.body().size() > 0) {
                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }
                        if(searchRecyclerView.getVisibility() != View.VISIBLE && cascadeIndicator) {
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        }
                        getMyChildes = (ArrayList<GetMyChilde>) response.body();
                        initializeAdapter(getMyChildes, cascadeTacticOwnerTextView);
                    } else {
                        // An empty list drops the adapter and shows the empty-state layout, only
                        // when that layout is currently hidden.
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // A failed request leaves the current list and layouts as they were.
            @Override
            public void onFailure(Call<List<GetMyChilde>> call, Throwable t) {


            }
        });
    }

    /**
     * Shows the list and sets a fresh adapter built from the fetched children, the labels, this
     * fragment, the indicator id and the owner text view.
     */
    private void initializeAdapter(ArrayList<GetMyChilde> getMyChildes, CustomTextView cascadeTacticOwnerTextView) {
        searchRecyclerView.setVisibility(View.VISIBLE);
        // The divider decoration needs a context, so it is added only while the fragment has one.
        if(getContext() != null) {
            searchRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), false));
        }
        adapter = new SearchCascadeFunctionAdapter(functionLabel, tacticLabel, indicatorLabel,getMyChildes, parentActivity, "", CascadeTacticSelectionFragment.this,indicator.getId(), cascadeTacticOwnerTextView);
        searchRecyclerView.setAdapter(adapter);
    }

    /**
     * Sets up the activity's shared toolbar for this screen: title, back icon, hidden centre text,
     * cleared right image and the end drawer locked closed; it does nothing when no activity is
     * attached.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null) {
                getActionBar().setTitle(getString(R.string.cascading_tactic));
            }
            toolbar.setNavigationIcon(((HomeActivity)getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity)getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
            //setting the back press event
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Offline, a network dialog is shown and the screen stays. Online, the title is cleared and
     * the top back-stack entry is popped, only when the back stack is not empty.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if(isAdded()) {
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            }
        } else {
            getActionBar().setTitle(null);
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }

    /**
     * Assumes the host is a HomeActivity and that parentActivity is set, which holds only between
     * onAttach and onDetach.
     */
    private ActionBar getActionBar() {
        return  ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Builds a DoActionIndicatorModelV2 from the action, the indicator's id and owner id, and an
     * update model copied from the indicator, then sends it with the launch-intent token. A
     * progress dialog is shown first and hidden on success, server error or failure.
     */
    public void EditIndicatorWebApi(Integer action, Indicator indicator, boolean OwnerChanged) {
        HomeActivity.isNotificationCall = true;
        if(isAdded()) {
            ((HomeActivity)getActivity()).showDialog();
        }
        DoActionIndicatorModelV2 doActionIndicatorModel = new DoActionIndicatorModelV2();
        doActionIndicatorModel.setId(indicator.getId());
        doActionIndicatorModel.setAction(action);
        doActionIndicatorModel.setOwnerId(indicator.getOwnerId());

        if(indicator != null) {
            IndicatorDoActionUpdateModelV2 indicatorDoActionUpdateModelV2 = new IndicatorDoActionUpdateModelV2();
            try {
                // OwnerChanged true sends a null actual value; otherwise the current actual value
                // is copied when present, and the target value is copied whenever present.
                if(OwnerChanged) {
                    indicatorDoActionUpdateModelV2.setActualValue(null);
                }else {
                    if(indicator.getActualValue() != null) {
                        indicatorDoActionUpdateModelV2.setActualValue(indicator.getActualValue());
                    }
                }
                if(indicator.getTargetValue() != null) {
                    indicatorDoActionUpdateModelV2.setTargetValue(indicator.getTargetValue());
                }
            }
            catch (Exception exception) {
            }
            // Description, tactic and checkpoint ids, status, the cascading flag just set by the
            // switch, and the id are copied in every case.
            indicatorDoActionUpdateModelV2.setDescription(indicator.getDescription());
            indicatorDoActionUpdateModelV2.setTacticTacticId(indicator.getTacticTacticId());
            indicatorDoActionUpdateModelV2.setStatus(indicator.getStatus());
            indicatorDoActionUpdateModelV2.setCheckPointCheckPointId(indicator.getCheckPointCheckPointId());
            indicatorDoActionUpdateModelV2.setIndicatorIsCascading(indicator.isIndicatorIsCascading());
            indicatorDoActionUpdateModelV2.setId(indicator.getId());
            doActionIndicatorModel.setIndicator(indicatorDoActionUpdateModelV2);
        }
        else {
            doActionIndicatorModel.setIndicator(null);
        }

        APIHelper.enqueueWithRetry(RestClient.getClient().editIndicatorV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionIndicatorModel), 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // cascadeIndicator is read when the reply arrives, so the outcome follows the
                    // latest switch position rather than the one that started the request.
                    if(cascadeIndicator) {
                        if(isAdded()) {
                            searchUser();
                        }
                        searchRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                    if(isAdded()) {
                        KeyboardUtil.getInstance().closeKeyBoardForced((HomeActivity) getActivity());
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Edit Indicator",  null);
                    }
                    if(parentActivity != null && isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if(isAdded()){
                        // The format gets the indicator label twice and then the checkpoint label,
                        // filling the resource's placeholders in that order.
                        CustomToast.showToast(getActivity(), String.format(getString(R.string.indicator_not_found), indicatorLabel, indicatorLabel, checkPointLabel));
                    }
                    if(isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request only closes the progress dialog; the switch and the in-memory
                // indicator keep the new state.
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept while attached because several methods use it as context and to read the access
        // token from its intent.
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; AddToolBar checks it for null before touching the toolbar.
        parentActivity = null;
    }
}
