package activites;

import adapters.DueDateFiltrationAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

/**
 * Shows the due-date filter options as a list. It does not load any data; the options come
 * entirely from a DueDateFiltrationAdapter created with no arguments. When the view is created,
 * the host toolbar is set up: the right-hand, overflow and hierarchy buttons are hidden, the title
 * is set, and the toolbar is installed as the support action bar. Its back icon pops the fragment
 * back stack.
 */
public class FilterByDueDateFragment extends Fragment {
    private RecyclerView filterByDueDateRecycle;

    public FilterByDueDateFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_by_due_date,container,false);
        filterByDueDateRecycle = (RecyclerView)view.findViewById(R.id.rc_filter_by_dueDate);
        filterByDueDateRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets no data from this fragment, so any change to the options belongs in the
        // adapter.
        filterByDueDateRecycle.setAdapter(new DueDateFiltrationAdapter());
        AddToolbar();
        return view;
    }

    private void  AddToolbar(){
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Due Date");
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
}
