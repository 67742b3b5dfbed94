/*
 * Confirms a sprint close request. It reads the action type, key point, chosen satisfaction rate
 * and an admin flag from its arguments, then puts a title and a Send button in the host toolbar.
 * Send posts the action, the typed comments and the rate. Tapping the satisfaction row opens
 * SelectLogSatisfactionFragment with the same arguments bundle. After a successful reply the key
 * point's state is set and its close actions are removed, and any server reply pops the screen
 * half a second later. The host must be a HomeActivity whose intent extras hold an access token.
 */
package activites.keypoint;

import activites.HomeActivity;

import adapters.keypoint.SelectCustomerSatisfactionAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnorix.engpro.R;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.KeyPoint;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

import utils.CanvasUtils;
import utils.ConstantsUtil;
import utils.KeyboardUtil;

/**
 * The type Approve reject sprint fragment.
 */
public class ApproveRejectSprintFragment extends Fragment {

    /**
     * The Approve sprint.
     */
    public static int APPROVE_SPRINT = 1;
    /**
     * The Reject sprint.
     */
    public static int REJECT_SPRINT = 2;
    /**
     * Shows the title of the chosen rate; ApproveRejectSprintFragment_ViewBinding fills this field
     * and the comments field once the view is inflated.
     */
    @BindView(R.id.tv_statisfaction_rate)
    CustomTextView satisfactionRate;
    @BindView(R.id.ed_approve_reject_comments)
    CustomEditText comments;
    /**
     * Expected to be APPROVE_SPRINT (1) or REJECT_SPRINT (2); every value other than 1, including
     * the 0 that getInt returns for a missing key, takes the reject title and state -1.
     */
    private int actionType;
    private KeyPoint keyPoint;
    private Bundle argsRecived;
    /**
     * Changes only the toolbar title; the request and the state update still follow actionType.
     */
    private boolean isAdminClosingRequest = false;
    private SelectCustomerSatisfactionAdapter.CustomerSatisfaction satisfaction;
    /**
     * Created with the fragment, so the delayed pop in doAction runs on the looper of the thread
     * that built the fragment.
     */
    android.os.Handler mHandler = new android.os.Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so the bound views exist. It runs again whenever the view
        // is recreated, such as on returning from the back stack, so the rate label is re-read
        // from the arguments each time.
        super.onActivityCreated(savedInstanceState);
        argsRecived = getArguments();
        if (argsRecived != null) {

            actionType = argsRecived.getInt("KeypointAction");
            keyPoint = argsRecived.getParcelable("KeyPoint");
            // Null until a rate has been chosen; the label is then cleared, and the request sends
            // a null rate.
            satisfaction = argsRecived.getParcelable(ConstantsUtil.getInstance().KEY_SELECTED_SATISFACTION);
            isAdminClosingRequest = argsRecived.getBoolean("KeypointActionADMIN");

            if (satisfaction != null) {
                satisfactionRate.setText(satisfaction.getRateTitle());
            } else {
                satisfactionRate.setText(null);
            }
        }
        // Runs even without arguments; actionType is then 0 and the title falls to the reject
        // text.
        AddToolBar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_reject, container, false);
        // Binding must happen here so satisfactionRate and comments are set before
        // onActivityCreated writes to them.
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Open select satisfaction.
     */
    @OnClick(R.id.linear_satisfaction)
    public void openSelectSatisfaction() {
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectLogSatisfactionFragment(), argsRecived);
        // Hides any keyboard left open from typing comments once the picker screen is on its way
        // in.
        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
    }

    /**
     * Add tool bar.
     */
    public void AddToolBar() {

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);

        // Example: actionType 1 gives "Accept Close Sprint", 2 or 0 gives "Reject Close Sprint",
        // and when isAdminClosingRequest is true both give "Close Sprint".
        String title = (actionType == ApproveRejectSprintFragment.APPROVE_SPRINT) ? "Accept Close Sprint" : "Reject Close Sprint";
        if (isAdminClosingRequest) {
            title = "Close Sprint";
        }
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(title);
        ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap(getString(R.string.send), 14, Color.WHITE));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Send button in the shared toolbar is the only path to the server request.
                doAction();
            }
        });
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is on the host's toolbar and can fire after this fragment has been
                // removed, so popping is skipped when it is no longer attached.
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

    }

    private void doAction() {

        ((HomeActivity) getActivity()).showDialog();
        // The comments text is sent as typed, possibly empty, and the rate value is null when no
        // rate was picked.
        Call<ResponseBody> call = RestClient.getClient().sprintDoActionV3(getActivity().getIntent().getExtras().getString("accessToken"), keyPoint.getId(), actionType, comments.getText().toString(), satisfaction != null ? satisfaction.getRateValue() : null);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // UI calls are guarded because the reply can arrive after the user has left the
                // screen.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

                // Retrofit calls onResponse for every HTTP status, so the local state changes
                // below are made only when the server accepted the action. Approval sets state
                // 3 and anything else sets -1.
                if (actionType == APPROVE_SPRINT) {
                    if (keyPoint != null && response.isSuccessful())
                        keyPoint.setState(3);

                } else {
                    if (keyPoint != null && response.isSuccessful())
                        keyPoint.setState(-1);

                }

                // Drop the sprint close actions (13 and 14) now that the request has been handled
                if (keyPoint != null && response.isSuccessful()) {
                    // Example: allowed actions with IDs 5, 13 and 14 become a list holding only 5.
                    List<AllowedAction> listOfKeypointActions = StreamSupport.stream(keyPoint.getAllowedActions()).filter(allowedAction -> allowedAction.getActionID() != 13 && allowedAction.getActionID() != 14).collect(Collectors.toList());
                    keyPoint.setAllowedActions(listOfKeypointActions);
                }
                // The pop is scheduled for every server reply, successful or not, and checks
                // isAdded again because the fragment may be gone within those 500 ms.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (isAdded())
                            getActivity().getSupportFragmentManager().popBackStack();
                    }
                }, 500);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the screen stays open with its comments, so Send can be
                // pressed again.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
}
