/*
 * Lets the user choose team tags as a wishlist filter. Opening the screen marks the shared
 * filtration model as applied. When arguments exist, it requests the team's tags through
 * APIHelper.enqueueWithRetry with a count of 3. On success it logs a "View Tags" analytics event
 * and builds the tag adapter. Pressing back copies the checked tags into the static model in
 * AllExpectationsFragment, flags expectations as modified and pops the fragment.
 */
package activites.wishlistFiltration;

import activites.HomeActivity;
import activites.expectation.AllExpectationsFragment;

import adapters.wishListFiltrationAdapters.FilterWishlistByProjectTagsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Tag;
import pojo.WishlistFiltration;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;

public class FilterWishlistByTagsFragment extends Fragment {
    private RecyclerView filterByTags;
    private FilterWishlistByProjectTagsAdapter projectTagsAdapter;
    private Call<ArrayList<Tag>> getTeamTagsCall;
    public FilterWishlistByTagsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getFilter().isFilterApplied=true;
        View currentView = inflater.inflate(R.layout.fragment_filter_wishlist_by_tags, container, false);
        filterByTags = (RecyclerView) currentView.findViewById(R.id.rc_filter_by_tag);
        filterByTags.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without arguments no request is made, the list stays empty and projectTagsAdapter stays
        // null.
        if (getArguments()!=null)
        {
            getTeamTagsWebApi(getArguments().getInt("teamId"));

        }
        AddToolbar();
        return currentView;
    }

    /**
     * Public accessor for the static model shared with the other filter screens. It returns the
     * model itself, so edits through it are visible everywhere.
     */
    public WishlistFiltration getFilter()
    {
        return AllExpectationsFragment.filtrationModel;
    }
    private void AddToolbar()
    {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Tags");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllExpectationsFragment.isExpectationsModified=true;
                // When the tags never loaded, the earlier tag selection in the model is kept
                // unchanged rather than cleared.
                if (projectTagsAdapter!=null)
                    getFilter().setTags(projectTagsAdapter.getCheckedTags());

                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void getTeamTagsWebApi(int teamId)
    {
        ((HomeActivity)getActivity()).showDialog();
        // The assignment inside the argument keeps the created call in getTeamTagsCall while
        // handing it to the retry helper.
        APIHelper.enqueueWithRetry(getTeamTagsCall=  RestClient.getClient().getTeamTags(getActivity().getIntent().getExtras().getString("accessToken"),teamId),3,new Callback<ArrayList<Tag>>() {
            @Override
            public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {

                // The dialog is hidden for any response, successful or not, as long as the
                // fragment is still attached.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                // For an unsuccessful HTTP status nothing is shown and the adapter stays null.
                // Back then leaves the tag filter untouched.
                if (response.isSuccessful() && isAdded())
                {
                    if (isAdded())
                    {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Tags", null);
                    }


                    ArrayList<Tag> teamTags=response.body();
                    // The adapter receives the tag list, the activity's fragment manager and the
                    // given 0.
                    projectTagsAdapter=new FilterWishlistByProjectTagsAdapter(teamTags,getActivity().getSupportFragmentManager(),0);
                    filterByTags.setAdapter(projectTagsAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                // On failure only the dialog is hidden; the list stays empty.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
}
