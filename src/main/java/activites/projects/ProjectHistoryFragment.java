/*
 * Shows the history entries of one project, fetched from the server, or a no-records label when
 * none come back. onCreateView inflates the layout and binds the two view fields first.
 * onActivityCreated then sets up the list, restyles the host's toolbar and, if arguments exist,
 * starts the request. The request runs asynchronously while the host shows a progress dialog, and
 * each callback checks isAdded before touching the activity. Every activity access casts to
 * HomeActivity, so the fragment works only inside that host.
 */
package activites.projects;

import activites.HomeActivity;

import adapters.project.AllProjectHistoryAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.CloseProject;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

/**
 * fragment showing the history of a project
 */
public class ProjectHistoryFragment extends Fragment {

    @BindView(R.id.rc_histories)
    RecyclerView historiesRecycleView;

    @BindView(R.id.tv_no_records)
    CustomTextView noRecords;

    private Bundle argsRecevied;
    private int projectId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because the RecyclerView field is only non-null
        // after the ButterKnife binding there has run.
        historiesRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        argsRecevied = getArguments();
        addToolBar();
        // Without arguments no request is sent, so neither the list nor the no-records label
        // appears.
        if (argsRecevied != null) {
            // The project id is stored under the key named teamId, so a caller must put it under
            // that same key. A missing key gives 0.
            projectId =  argsRecevied.getInt(ConstantsUtil.getInstance().teamId);
            getProjectHistory(projectId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keypoint_history, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * add toolbar in appBar of HomeActivity
     */

    private void addToolBar() {
        // Skipped when the fragment is detached, since getActivity would then give no host to
        // cast.
        if(isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("History");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> {
                // The click can arrive after the fragment has left its activity, so the back-stack
                // pop is guarded again.
                if (isAdded())
                    getActivity().getSupportFragmentManager().popBackStack();
            });
        }
    }

    private void getProjectHistory(int projectId) {
        if(isAdded())
            ((HomeActivity) getActivity()).showDialog();
        // The access token is read from the extras of the intent that launched the host activity,
        // under the key "accessToken".
        Call<ArrayList<CloseProject>> call = RestClient.getClient().getProjectHistory(getActivity().getIntent().getExtras().getString("accessToken"), projectId);
        call.enqueue(new Callback<ArrayList<CloseProject>>() {
            @Override
            public void onResponse(Call<ArrayList<CloseProject>> call, Response<ArrayList<CloseProject>> response) {
                // The response may arrive after the user has left the screen. In that case the
                // callback does nothing.
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    // A null body and an empty list are handled alike. For example, a body of []
                    // makes the label visible and sets no adapter.
                    if (response.body() != null && response.body().size() > 0) {
                        // The adapter also receives the fragment's own arguments bundle along with
                        // the entries.
                        AllProjectHistoryAdapter projectHistoryAdapter = new AllProjectHistoryAdapter(response.body(), argsRecevied);
                        historiesRecycleView.setAdapter(projectHistoryAdapter);
                    } else
                        noRecords.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<CloseProject>> call, Throwable t) {
                // On failure only the dialog is hidden. The no-records label stays hidden.
                if(isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

}
