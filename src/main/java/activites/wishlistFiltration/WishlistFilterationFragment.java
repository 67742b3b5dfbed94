/*
 * Builds the top-level wishlist filter menu with two rows, Tags and Journeys, each holding an icon
 * and a summary string from the static filtration model in AllExpectationsFragment. The adapter
 * also receives the fragment manager, the activity and this fragment's arguments. The shared
 * toolbar's right image becomes a "Reset" text button that clears the model and rebuilds the rows.
 * Back pops the screen only while the device is online; otherwise the host shows a
 * network-unavailable dialog.
 */
package activites.wishlistFiltration;

import activites.HomeActivity;
import activites.expectation.AllExpectationsFragment;

import adapters.wishListFiltrationAdapters.AllWishlistFiltrationAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.FiltrationOption;
import pojo.WishlistFiltration;

import utils.CanvasUtils;
import utils.NetworkReceiver;
import utils.SeparatorDecoration;

public class WishlistFilterationFragment extends Fragment {

    private RecyclerView filtrationRecycleView;
    private AllWishlistFiltrationAdapter allWishlistFiltrationAdapter;

    /**
     * Sets no arguments, so getArguments() is null when the adapter is built for an instance made
     * here.
     */
    public static WishlistFilterationFragment newInstance() {
        return new WishlistFilterationFragment();
    }
    public WishlistFilterationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View currentView=inflater.inflate(R.layout.fragment_organization_filteration, container, false);
        filtrationRecycleView=(RecyclerView)currentView.findViewById(R.id.rc_filtration);
        filtrationRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The rows are generated from the model's current state each time the view is created.
        allWishlistFiltrationAdapter=new AllWishlistFiltrationAdapter(generateFilterAdapter(),getActivity().getSupportFragmentManager(),getActivity(),getArguments());
        SeparatorDecoration separatorDecoration=new SeparatorDecoration(getActivity(), ContextCompat.getColor(getActivity(),R.color.lineDividerComments),1f);
        filtrationRecycleView.addItemDecoration(separatorDecoration);
        filtrationRecycleView.setAdapter(allWishlistFiltrationAdapter);
        AddToolbar();
        return currentView;
    }

    private void AddToolbar()
    {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("Filters");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap("Reset", 14, Color.WHITE));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the flags are set, the model is cleared, and only then are
                // the rows regenerated. Regenerating first would show the old counts.
                getFilter().isFilterApplied=true;
                AllExpectationsFragment.isExpectationsModified=true;
                getFilter().reset();
                allWishlistFiltrationAdapter.updateFiltrationData(generateFilterAdapter());
            }
        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackButtonPressed();
            }
        });
    }

    public void onBackButtonPressed()
    {
        // While offline the screen stays open. The dialog appears only if the fragment is still
        // attached.
        if (!NetworkReceiver.getInstance().isOnline())
        {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Builds the rows from three parallel arrays indexed together. For example, i=0 gives ("Tags",
     * the formatted tags count, ic_filter_tag). The loop bound 2 must match the array lengths, so
     * adding a row means extending all three arrays and the bound.
     */
    private ArrayList<FiltrationOption> generateFilterAdapter()
    {
        String[] titles= new String[]{"Tags","Journeys"};
        // The summary strings are read on each call, so a call made after reset reflects the
        // cleared model.
        String[] values= new String[]{getFilter().getFormatedTagsCount(),getFilter().getFormatedJourneysCount()};
        int[] icons=new int[]{R.drawable.ic_filter_tag,R.drawable.ic_filter_journey};
        ArrayList<FiltrationOption> filtrationOptionArrayList = new ArrayList<>();
        for (int i=0;i<2;i++)
        {
            FiltrationOption filtrationOption = new FiltrationOption(titles[i],values[i],icons[i]);

            filtrationOptionArrayList.add(filtrationOption);
        }
        return filtrationOptionArrayList;
    }

    /**
     * Returns the same static model the tag and journey screens write into, which is how their
     * choices reach these rows.
     */
    private WishlistFiltration getFilter()
    {
        return AllExpectationsFragment.filtrationModel;
    }
}
