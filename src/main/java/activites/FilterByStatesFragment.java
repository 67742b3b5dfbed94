/*
 * Fetches all states from the server and shows them in a list; the toolbar back arrow pops this
 * fragment and marks the shared organization filter as applied. onCreateView inflates the layout
 * and sets up the toolbar, then starts the request. The host's loading dialog stays up until a
 * response or failure arrives. The adapter gets the response list directly, and nothing in this
 * fragment reads a selection back from it.
 */
package activites;

import adapters.project.FilterProjectsByStatesAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.State;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterByStatesFragment extends Fragment {


    private RecyclerView statesRecycleView;

    public FilterByStatesFragment() {
    }

    /**
     * Hides the right image, overflow and hierarchy buttons and the centre text of the
     * HomeActivity toolbar, then titles the bar and installs a back arrow.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By States");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // popBackStack is asynchronous, so the applied flag on
                // OrganizationChartFragment.filtrationModel is set in the same click before the
                // pop actually runs.
                getActivity().getSupportFragmentManager().popBackStack();
                OrganizationChartFragment.filtrationModel.isFilterApplied=true;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_by_states, container, false);
        statesRecycleView = view.findViewById(R.id.rc_states);
        statesRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AddToolbar();
        getAllState();
        return view;

    }



    /**
     * Shows the host's loading dialog while attached and hides it again in both callbacks; a
     * non-successful response only closes the dialog.
     */
    private void getAllState() {
        if(isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        String accessToken = null;
        // The token comes from the extras of the intent that started the host activity.
        accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        Call<ArrayList<State>> getAllState = RestClient.getClient().getAllState(accessToken);
        getAllState.enqueue(new Callback<ArrayList<State>>() {
            @Override
            public void onResponse(Call<ArrayList<State>> call, Response<ArrayList<State>> response) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                // Only a successful response fills the list; otherwise the list is left without an
                // adapter.
                if (response.isSuccessful()) {
                    FilterProjectsByStatesAdapter adapter=new FilterProjectsByStatesAdapter(response.body());
                    statesRecycleView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<State>> call, Throwable t) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

            }
        });
    }


}
