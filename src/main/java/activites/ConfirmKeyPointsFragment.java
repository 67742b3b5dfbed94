/*
 * Shows a list of key points passed in the fragment arguments for confirmation and, when the done
 * icon in the host toolbar is tapped, posts them to the server as either check points or key
 * points. onCreateView copies the arguments into fields, builds the list and wires the toolbar.
 * The click listener then calls CreateKeyPoints, which reads those fields, so they must be set
 * before the tap. The static flag AddCheckPointFragment.isFromCheckPoint decides both the toolbar
 * label and which request is built. The host activity must be a HomeActivity, since every toolbar,
 * dialog and navigation call casts to it.
 */
package activites;

import activites.checkPoints.AddCheckPointFragment;

import adapters.ConfirmKeyPointAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.CreateCheckPointsModel;
import pojo.CreateKeyPointsModel;
import pojo.KeyPoints;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.NetworkReceiver;

public class ConfirmKeyPointsFragment extends Fragment {

    RecyclerView tagsRecyclerView;
    ConfirmKeyPointAdapter adapter;
    View topLineDividerTags;
    ArrayList<KeyPoints> keyPoints;
    int ownerid;
    /**
     * Only one of beneficiaryId and teamId is taken from the arguments; the other is forced to 0.
     * CreateKeyPoints treats a zero beneficiaryId as meaning the team is the target.
     */
    int beneficiaryId;
    int teamId;
    private int keyPointId;
    private boolean isGrouping;
    private String alertDate;
    private int plannedCompletion;
    private int actualCompletion;
    Bundle args;

    /**
     * Holds the request built by CreateKeyPoints; each tap replaces it with a new call.
     */
    Call<ResponseBody> createKeyPoints = null;

    public ConfirmKeyPointsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirm_keypoint, container, false);

        args = getArguments();
        ownerid = args.getInt("OwnerId");
        keyPointId = args.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID);
        isGrouping = args.getBoolean("IsGrouping");
        alertDate = args.getString("AlertDate");
        plannedCompletion = args.getInt("PlannedCompletion");
        actualCompletion = args.getInt("ActualCompletion");
        // The beneficiary wins when both ids are present. If both arguments are 0, neither branch
        // runs and both fields keep their current values (0 on a new instance), so the request
        // later sends a null beneficiary and a team id of 0.
        if (args.getInt("beneficiaryId") != 0) {
            beneficiaryId = args.getInt("beneficiaryId");
            teamId = 0;
        } else if (args.getInt("teamId") != 0) {
            teamId = args.getInt("teamId");
            beneficiaryId = 0;
        }
        /**
         * Tags
         */
        topLineDividerTags = view.findViewById(R.id.top_line_recycler_view_tags);
        tagsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_tags);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                tagsRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL,
                false
        );
        tagsRecyclerView.setLayoutManager(layoutManager);

        // AddToolbar reads args, so it must run after args is assigned above.
        AddToolbar();
        // The list is read from the arguments even offline, so the tick can send it once the
        // connection returns. Offline, the list is not shown.
        keyPoints = args.getParcelableArrayList("key_point_recurrence_model");
        // Online, the adapter is attached and the list appears. Offline, only the host's network
        // dialog is shown and the recycler view stays empty.
        if (NetworkReceiver.getInstance().isOnline()) {
            initializeData(keyPoints);
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * AddToolbar attaches this to the toolbar's right icon. Connectivity is checked again at tap
     * time because it may have changed since the view was created. The progress dialog is shown
     * before the request, and every outcome of the request hides it.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded())
                    ((HomeActivity) getActivity()).showDialog();
                CreateKeyPoints(keyPoints);
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    };

    private void AddToolbar() {
        if (isAdded())
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        // Both branches use the same "%s %s" layout: the confirm_measures string, a space, then
        // the check-point or key-point label from the arguments. For example, the label "Tasks"
        // gives "<confirm_measures text> Tasks".
        if (AddCheckPointFragment.isFromCheckPoint) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.confirm_measures), args.getString("checkPointsLabel")));
        } else {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.confirm_measures), args.getString("keyPointsLabel")));
        }
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        // Clears the toolbar's own title; the label is shown in the centre text view instead.
        if (((HomeActivity) getActivity()).getToolbar() != null)
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);

    }

    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackButtonPressed();
        }
    };

    /**
     * If the right icon currently shows the vertical-dots drawable, back only swaps it to the add
     * icon and stays on this screen. Any other icon, such as the done icon set by AddToolbar, pops
     * one back-stack entry. Drawables are compared by constant state, so any instance loaded from
     * the same resource matches.
     */
    public void onBackButtonPressed() {
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp).getConstantState()))
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        else
            getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * Both branches set the owner and exactly one of beneficiary or team (the other null), then
     * build the call with the token from the host activity's launch intent extras. The key-point
     * branch first writes the grouping flag, completion values, alert date and parent key point id
     * from the arguments onto every item of the passed list. The check-point branch sends the
     * items unchanged.
     */
    public void CreateKeyPoints(ArrayList<KeyPoints> keyPoints) {
        if (AddCheckPointFragment.isFromCheckPoint) {
            CreateCheckPointsModel createKeyPointsModel = new CreateCheckPointsModel();
            createKeyPointsModel.setKeyPointsArrayList(keyPoints);

            if (beneficiaryId != 0) {
                createKeyPointsModel.setBeneficiaryId(beneficiaryId);
                createKeyPointsModel.setTeamId(null);
            } else {
                createKeyPointsModel.setBeneficiaryId(null);
                createKeyPointsModel.setTeamId(teamId);
            }
            createKeyPointsModel.setOwnerId(ownerid);
            createKeyPoints = RestClient.getClient().CreateCheckPointsV2(getActivity().getIntent().getExtras().getString("accessToken"), createKeyPointsModel);
        } else {
            CreateKeyPointsModel createKeyPointsModel = new CreateKeyPointsModel();
            // Every item gets the same values. For example, with keyPointId 12 and three items,
            // all three are sent with parent 12.
            for (int i = 0; i < keyPoints.size(); i++) {
                keyPoints.get(i).setGroupingBoard(isGrouping);
                keyPoints.get(i).setKeyPointActualCompletion(actualCompletion);
                keyPoints.get(i).setKeyPointPlannedCompletion(plannedCompletion);
                keyPoints.get(i).setAlertDate(alertDate);
                keyPoints.get(i).setParentKeyPointId(keyPointId);
            }
            createKeyPointsModel.setKeyPointsArrayList(keyPoints);

            // A zero beneficiaryId means the team is the target: beneficiaryId 0 and teamId 7 send
            // beneficiary null and team 7.
            if (beneficiaryId != 0) {
                createKeyPointsModel.setBeneficiaryId(beneficiaryId);
                createKeyPointsModel.setTeamId(null);
            } else {
                createKeyPointsModel.setBeneficiaryId(null);
                createKeyPointsModel.setTeamId(teamId);
            }
            createKeyPointsModel.setOwnerId(ownerid);
            createKeyPointsModel.setKeypointId(keyPointId);

            createKeyPoints = RestClient.getClient().CreateKeyPointsV2(getActivity().getIntent().getExtras().getString("accessToken"), createKeyPointsModel);
        }
        // Unsuccessful HTTP responses and transport failures both just hide the dialog, leaving
        // the user on this screen with the list intact.
        APIHelper.enqueueWithRetry(createKeyPoints, 0, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Each callback branch checks isAdded because the response may arrive after
                    // the fragment is detached, when getActivity() returns null.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create KeyPoint", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        // Drops the static view reference held by KeyPointRecurrenceFragment.
                        if (KeyPointRecurrenceFragment.view != null) {
                            KeyPointRecurrenceFragment.view = null;
                        }
                        // Two pops move back two steps in one go instead of only to the previous
                        // entry.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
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

    private void initializeAdapter(ArrayList<KeyPoints> keyPoints) {
        // A new divider decoration is added on each call; it runs once per onCreateView.
        tagsRecyclerView.addItemDecoration(new ThinDividerItemDecoration(tagsRecyclerView.getContext()));
        adapter = new ConfirmKeyPointAdapter(keyPoints, false);
        tagsRecyclerView.setAdapter(adapter);
    }

    private void initializeData(final ArrayList<KeyPoints> keyPoints) {
        initializeAdapter(keyPoints);
    }

    @Override
    public void onDestroyView() {
        // The toolbar belongs to the host activity and outlives this view, so the right icon's
        // opacity is reset to full here rather than left as it was.
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
    }
}
