/*
 * Shows a list of category names for filtering the organization chart. Opening the view sets
 * isFilterApplied on the static OrganizationChartFragment.filtrationModel, so the flag is shared
 * with that screen. It then fetches the category strings over REST, using the access token from
 * the host activity's intent, and binds them to a FilterByCategoryAdapter. A progress dialog
 * covers the request, and the toolbar back icon pops the back stack.
 */
package activites;

import adapters.FilterByCategoryAdapter;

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

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterByCategoryFragment extends Fragment {
    private RecyclerView filterBycCategory;

    public FilterByCategoryFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // The flag is set as soon as this screen opens, before any category is chosen.
       // filtrationModel must already exist at this point.
       getFilter().isFilterApplied =true;
        View view = inflater.inflate(R.layout.fragment_filter_by_category,container,false);
        filterBycCategory = (RecyclerView)view.findViewById(R.id.rc_filter_by_category);
        filterBycCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        getCategories();
        AddToolbar();
        return view;
    }
    private void AddToolbar(){
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Category");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private OrgFiltration getFilter(){
        return OrganizationChartFragment.filtrationModel;
    }

    private void getCategories(){
        ((HomeActivity)getActivity()).showDialog();
        // This is a single enqueue without retries. The response is bound as it arrives, with no
        // isSuccessful check.
        RestClient.getClient().getCategoryForFiltration(getActivity().getIntent().getExtras().getString("accessToken")).enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                // When the fragment is no longer attached, the callback returns without touching
                // views or the dialog.
                if (getActivity() == null) {
                    return;
                }
                filterBycCategory.setAdapter(new FilterByCategoryAdapter(response.body()));
                ((HomeActivity)getActivity()).hideDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ((HomeActivity)getActivity()).hideDialog();
            }
        });
    }
}
