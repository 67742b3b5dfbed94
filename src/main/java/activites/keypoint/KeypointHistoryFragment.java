/*
 * Lists the close-sprint history of one key point. onActivityCreated sets up the list and the
 * toolbar, reads the key point id from the arguments and asks the server for that history. A
 * non-empty reply is shown through AllKeypointHistoryAdapter, which also receives the arguments
 * bundle, while an empty or missing body reveals the no-records label. The progress dialog is
 * shown before the call and hidden on reply or failure, only while the fragment is attached.
 */
package activites.keypoint;

import activites.HomeActivity;

import adapters.keypoint.AllKeypointHistoryAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.CloseSprint;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

/**
 * The type Keypoint history fragment.
 */
public class KeypointHistoryFragment extends Fragment {


    @BindView(R.id.tv_no_records)
    CustomTextView noRecords;
    @BindView(R.id.rc_histories)
    RecyclerView historiesRecycleView;
    /**
     * Comes from the arguments under KEY_KEY_POINT_ID; getInt yields 0 when the key is absent.
     */
    private int keypointId;
    private Bundle argsRecevied;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout manager is set first so the list can lay out items as soon as the adapter
        // arrives.
        historiesRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        argsRecevied = getArguments();
        // The toolbar is set up even without arguments; in that case no request is made and
        // neither the list nor the label changes.
        addToolBar();

        if (argsRecevied != null) {
            keypointId = argsRecevied.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID);
            getKeyPointHistory(keypointId);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_keypoint_history, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    /**
     * The toolbar belongs to the host and keeps whatever the previous screen set, so the overflow
     * and right-side buttons are hidden here and back navigation is rebound.
     */
    private void addToolBar() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("History");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(view -> {
                // Guarded because the host toolbar can outlive this fragment.
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }

    }

    private void getKeyPointHistory(int keypointId) {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        // The token comes from the host activity's intent extras, the same source
        // ApproveRejectSprintFragment uses.
        Call<ArrayList<CloseSprint>> call = RestClient.getClient().getSprintHistory(getActivity().getIntent().getExtras().getString("accessToken"), keypointId);
        call.enqueue(new Callback<ArrayList<CloseSprint>>() {
            @Override
            public void onResponse(Call<ArrayList<CloseSprint>> call, Response<ArrayList<CloseSprint>> response) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    // Retrofit gives a null body for non-success statuses, so those land on the
                    // label too. Example: a body of 3 entries fills the list with 3 rows, while a
                    // null or empty body shows the label.
                    if (response != null && response.body() != null && response.body().size() > 0) {
                        AllKeypointHistoryAdapter allKeypointHistoryAdapter = new AllKeypointHistoryAdapter(response.body(), argsRecevied);
                        historiesRecycleView.setAdapter(allKeypointHistoryAdapter);
                    } else {
                        noRecords.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CloseSprint>> call, Throwable t) {
                // On failure only the dialog is hidden; the list stays empty and the no-records
                // label stays in its layout state.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
}
