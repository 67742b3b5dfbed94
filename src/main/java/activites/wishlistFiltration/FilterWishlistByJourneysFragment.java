/*
 * Lets the user pick journeys of a team as a wishlist filter. onCreateView sets up the list, reads
 * "teamId" (it stays 0 without arguments), configures the toolbar and requests the journeys; the
 * response fills an adapter. Pressing back copies the adapter's checked journeys into the static
 * filtration model held by AllExpectationsFragment, marks expectations as modified and pops this
 * fragment. The expectations screen sees the new choice through that shared static state, not
 * through a result passed back.
 */
package activites.wishlistFiltration;

import activites.HomeActivity;
import activites.expectation.AllExpectationsFragment;

import adapters.wishListFiltrationAdapters.FilterWishlistByJourneysAdapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Journey;
import pojo.WishlistFiltration;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterWishlistByJourneysFragment extends Fragment {
    private RecyclerView filterByJourneysRecycle;
    private int teamId;
    /**
     * Null until the journeys response arrives; the back handler checks this before reading
     * selections.
     */
    FilterWishlistByJourneysAdapters filterWishlistByJourneysAdapters;

    public FilterWishlistByJourneysFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_filter_wishlist_by_journeys, container, false);
        filterByJourneysRecycle = (RecyclerView) currentView.findViewById(R.id.rc_journeys_recycle);
        filterByJourneysRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getArguments()!=null)
        {
            teamId=getArguments().getInt("teamId");
        }
        // The toolbar is set up before the request starts, so the back arrow works while the
        // journeys are still loading.
        AddToolbar();
        getJourneysByTeam(teamId);
        return currentView;
    }

    private void getJourneysByTeam(int teamId)
    {
        ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        // The dialog is shown only while the fragment is attached to its host.
        if (isAdded())
        {
            ((HomeActivity)getActivity()).showDialog();
        }
        // The token comes from the host activity's launch intent. The team id is sent to the
        // journeys-by-project endpoint.
        RestClient.getClient().getJourneysByProject(getActivity().getIntent().getExtras().getString("accessToken"),teamId).enqueue(new Callback<ArrayList<Journey>>() {
            @Override
            public void onResponse(Call<ArrayList<Journey>> call, Response<ArrayList<Journey>> response) {
                // When the user has left before the response arrives, all view and dialog work is
                // skipped, because getActivity() would then be null.
                if (isAdded()) {
                    ArrayList<Journey> journeys = response.body();
                    // The whole response body goes to the adapter as the selectable items, with
                    // the given 0 and the activity.
                    filterWishlistByJourneysAdapters = new FilterWishlistByJourneysAdapters(journeys, 0, getActivity());
                    filterByJourneysRecycle.setAdapter(filterWishlistByJourneysAdapters);
                    ((HomeActivity) getActivity()).hideDialog();

                }
          }

            @Override
            public void onFailure(Call<ArrayList<Journey>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    // Unlike a successful load, a failure also tells the user with a short toast.
                    Toast.makeText(getActivity(), "Could not load journeys", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void AddToolbar()
    {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Journeys");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set on every exit, even when no journeys loaded, so the expectations
                // screen treats the filter as changed.
                AllExpectationsFragment.isExpectationsModified=true;
                // The adapter is only set once the journeys have loaded
                if (filterWishlistByJourneysAdapters!=null)
                    getWishListFilter().setJourneysIds(filterWishlistByJourneysAdapters.getCheckedJourneys());
                // The model is updated before the pop, so it already holds the new journey ids
                // when the previous screen resumes.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Returns the shared static model itself. Changes made here are seen by every screen that
     * reads AllExpectationsFragment.filtrationModel.
     */
    private WishlistFiltration getWishListFilter()
    {
        return  AllExpectationsFragment.filtrationModel;
    }


}
