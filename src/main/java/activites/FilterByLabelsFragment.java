/*
 * Shows a checklist of labels fetched from the server. When the user taps the toolbar back arrow,
 * it writes the checked labels into the shared organization filter and then pops the back stack.
 * onCreateView marks that filter as applied, binds the list, reads the wishlist flag from the
 * arguments, starts the labels request and then reconfigures the host HomeActivity toolbar. The
 * adapter only exists once a response has been handled, so backing out earlier leaves the filter's
 * labels untouched. The filter object is the static filtrationModel held by
 * OrganizationChartFragment, so every screen that reads it sees these changes.
 */
package activites;

import activites.expectation.AllExpectationsFragment;

import adapters.FilterByLabelsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.List;

import pojo.LabelsResponse;
import pojo.OrgFiltration;
import pojo.WishlistFiltration;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterByLabelsFragment extends Fragment {

    RecyclerView filterByLabels;
    private FilterByLabelsAdapter filterByLabelsAdapter;
    /**
     * Copied from the "IsFromWishlist" argument and passed to the adapter when the labels arrive;
     * it stays false when no arguments are set.
     */
    private boolean isFromWishlist;

    public FilterByLabelsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before anything is fetched, so the filter counts as applied even if the user leaves
        // without checking anything.
        getFilter().isFilterApplied=true;
        View view = inflater.inflate(R.layout.fragment_filter_by_labels, container, false);
        filterByLabels = view.findViewById(R.id.rc_filter_by_tag);
        filterByLabels.setLayoutManager(new LinearLayoutManager(getActivity()));

        if(getArguments() != null){
            isFromWishlist = getArguments().getBoolean("IsFromWishlist");
        }

        getlabels();
        AddToolbar();
        return view;
    }


    public OrgFiltration getFilter() {
        return getOrganizationFilter();
    }

    /**
     * Hides the toolbar's right image, overflow and hierarchy buttons and centre text, then titles
     * the bar. It also makes the back arrow commit the checked labels and pop this fragment.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Labels");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1.0);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The adapter is null until the labels response has been handled; in that case
                // nothing is written to the filter.
                if (filterByLabelsAdapter != null) {
                    getOrganizationFilter().setLabels(filterByLabelsAdapter.getCheckedLabels());
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    private void getlabels() {

        ((HomeActivity) getActivity()).showDialog();
        // The access token comes from the extras of the intent that started the host activity, as
        // on the other filter screens here.
        String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        Call<List<LabelsResponse>> getTags;


        getTags = RestClient.getClient().getLabelsForFiltration(accessToken);
        getTags.enqueue(new Callback<List<LabelsResponse>>() {
            @Override
            public void onResponse(Call<List<LabelsResponse>> call, Response<List<LabelsResponse>> response) {
                // The fragment may have been detached while the request was in flight; returning
                // here avoids using a null activity.
                if (getActivity() == null) {
                    return;
                }
                // This runs for any HTTP response, not only successful ones, and hands the body
                // straight to the adapter.
                filterByLabelsAdapter = new FilterByLabelsAdapter(response.body(), isFromWishlist);
                filterByLabels.setAdapter(filterByLabelsAdapter);
                ((HomeActivity) getActivity()).hideDialog();
            }

            @Override
            public void onFailure(Call<List<LabelsResponse>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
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
