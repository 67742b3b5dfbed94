/*
 * Shows the tag names fetched from the server as a checklist. When the toolbar back arrow is
 * tapped, it stores the checked tags in the organization filter shared through
 * OrganizationChartFragment, then pops the back stack. onCreateView marks that filter as applied,
 * binds the list, reads the wishlist flag from the arguments, starts the tags request and
 * reconfigures the host toolbar. The host's loading dialog is shown while the request runs and
 * hidden on a response or a failure.
 */
package activites;

import activites.expectation.AllExpectationsFragment;

import adapters.FilterByTagsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.OrgFiltration;
import pojo.WishlistFiltration;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterByTagFragment extends Fragment {

    RecyclerView filterByTags;
    private FilterByTagsAdapter filterByTagsAdapter;
    /**
     * Taken from the "IsFromWishlist" argument and handed to the adapter; it is false when no
     * arguments are given.
     */
    private boolean isFromWishlist;

    public FilterByTagFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marked before the tags load, so the filter counts as applied even if the user leaves
        // without choosing anything.
        getFilter().isFilterApplied=true;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_by_tag, container, false);
        filterByTags = view.findViewById(R.id.rc_filter_by_tag);
        filterByTags.setLayoutManager(new LinearLayoutManager(getActivity()));

       if(getArguments() != null){
           isFromWishlist = getArguments().getBoolean("IsFromWishlist");
       }

        getTags();
        AddToolbar();

        return view;
    }

    public OrgFiltration getFilter() {
        return getOrganizationFilter();
    }


    /**
     * Hides the toolbar controls this screen does not use and titles the bar "Filter By Tags". It
     * also makes the back arrow commit the checked tags and pop this fragment.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Tags");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The adapter exists only after a response; leaving before that keeps the filter's
                // current tags.
                if (filterByTagsAdapter != null) {
                    getOrganizationFilter().setTags(filterByTagsAdapter.getCheckedTags());
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    private void getTags() {

        ((HomeActivity) getActivity()).showDialog();
        // The access token is read from the extras of the intent that started the host activity.
        String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        Call<ArrayList<String>> getTags;


        // Tags come back as plain strings, each shown as one row.
        getTags = RestClient.getClient().getTagsForFiltration(accessToken);
        getTags.enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                // This runs for any HTTP response, not only successful ones, and the body is
                // passed to the adapter as is.
                filterByTagsAdapter = new FilterByTagsAdapter(response.body(), isFromWishlist);
                filterByTags.setAdapter(filterByTagsAdapter);
                ((HomeActivity) getActivity()).hideDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    private OrgFiltration getOrganizationFilter() {
        return OrganizationChartFragment.filtrationModel;
    }

    private WishlistFiltration getWishListFilter() {
        return AllExpectationsFragment.filtrationModel;
    }

}
