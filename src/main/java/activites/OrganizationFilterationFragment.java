/*
 * Shows the list of organization-chart filters, one row per filter with its current value, and
 * lets the user reset them. Filter state lives in the static
 * OrganizationChartFragment.filtrationModel, reached through getFilter; generateFilterAdapter
 * turns it into FiltrationOption rows for AllOrgFiltrationAdapter. onCreateView builds the list
 * and calls AddToolbar, whose Reset action clears the shared filter, marks
 * HomeActivity.isOrgChartUpdated and rebuilds the rows. Back navigation pops the back stack only
 * when the network is available.
 */
package activites;

import adapters.AllOrgFiltrationAdapter;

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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import pojo.FiltrationOption;
import pojo.OrgFiltration;

import utils.CanvasUtils;
import utils.FormatsUtil;
import utils.NetworkReceiver;
import utils.SeparatorDecoration;

public class OrganizationFilterationFragment extends Fragment {
    private RecyclerView filtrationRecycleView;
    private AllOrgFiltrationAdapter allOrgFiltrationAdapter;


    public OrganizationFilterationFragment() {
        // Required empty public constructor
    }

    public static OrganizationFilterationFragment newInstance() {
        return new OrganizationFilterationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_organization_filteration, container, false);
        filtrationRecycleView = (RecyclerView) view.findViewById(R.id.rc_filtration);
        filtrationRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getActivity is used without a check here and in AddToolbar, so the fragment must be
        // attached while its view is created.
        allOrgFiltrationAdapter = new AllOrgFiltrationAdapter(generateFilterAdapter(), getActivity().getSupportFragmentManager(), getActivity());
        // Draws a separator between rows in the lineDividerComments color, with 1f passed as its
        // size.
        SeparatorDecoration decoration = new SeparatorDecoration(getActivity(), ContextCompat.getColor(getActivity(), R.color.lineDividerComments), 1f);
        filtrationRecycleView.addItemDecoration(decoration);
        filtrationRecycleView.setAdapter(allOrgFiltrationAdapter);

        AddToolbar();


        return view;
    }

    /**
     * Reconfigures HomeActivity's shared toolbar for the filter list: a "Filters" title, a
     * right-side "Reset" image drawn from text at size 14 in white, hidden overflow, hierarchy and
     * centered-title views, and a back icon that calls onBackButtonPressed.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("Filters");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap("Reset", 14, Color.WHITE));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks HomeActivity.isOrgChartUpdated, clears the applied flag and resets the
                // shared filter, then rebuilds every row so the list shows the reset values.
                HomeActivity.isOrgChartUpdated = true;
                getFilter().isFilterApplied=false;
                getFilter().reset();
                allOrgFiltrationAdapter.updateFiltrationData(generateFilterAdapter());
            }
        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });

    }


    /**
     * Stays on this screen while offline and shows the activity's network dialog; otherwise pops
     * the top back-stack entry.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }
        ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();

    }


    /**
     * Builds one row per filter. The titles, values and icons arrays are matched by index and must
     * keep the same length, 10, because the loop uses titles.length.
     */
    private ArrayList<FiltrationOption> generateFilterAdapter() {
        ArrayList<FiltrationOption> filtrationOptions = new ArrayList<>();
        String[] titles = new String[]{
                "Territory",
                "Project Managers",
                "Due Date",
                "Progress Index",
                "Satisfaction Index",
                "Overall Index",
                "State",
                "Labels",
                "Category",
                "Tags",
        };
        // The due date row shows "All" unless a due-date filter is set: option 1 clears
        // FilterBy.DueDate and keeps "All", option 2 shows "Overdue", option 3 shows the
        // reformatted From date, and any other option keeps "All". Building the rows can therefore
        // change the shared filter.
        String dueDateValue = "All";
        if (getFilter().getDueDate() != null) {
            int option = getFilter().getDueDate().Option;
            if (option == 1) {
                getFilter().FilterBy.DueDate = null;
            } else if (option == 2) {
                dueDateValue = "Overdue";
            } else if (option == 3) {
                dueDateValue = getFilterableDate(getFilter().getDueDate().From);
            }
        }
        // Each formatted getter supplies the value text for the title at the same index.
        String[] values = new String[]{
                getFilter().getFormatedTerritoriesCount(),
                getFilter().getFormatedManagersCount(),
                dueDateValue,
                getFilter().getFormatedProgressIndex(),
                getFilter().getFormatedSatisfactionIndex(),
                getFilter().getFormatedOverallIndex(),
                getFilter().getFormatedStatesCount(),
                getFilter().getFormatedLabelsCount(),
                getFilter().getFormatedCategoryCount(),
                getFilter().getFormatedTagsCount(),
        };
        int[] icons = new int[]{
                R.drawable.ic_filter_territory,
                R.drawable.ic_filter_project_manager,
                R.drawable.ic_filter_date,
                R.drawable.ic_filter_chart,
                R.drawable.ic_filter_chart,
                R.drawable.ic_filter_chart,
                R.drawable.ic_filter_stage,
                R.drawable.ic_filter_tag,
                R.drawable.ic_filter_tag,
                R.drawable.ic_filter_tag,
        };
        for (int i = 0; i < titles.length; i++) {
            filtrationOptions.add(new FiltrationOption(titles[i], values[i], icons[i]));
        }
        return filtrationOptions;
    }

    /**
     * Parses the date with the API format and reformats it with the key-point title format; if
     * parsing fails, the stack trace is printed and the input string is returned unchanged.
     */
    private String getFilterableDate(String dateString) {
        try {
            Date fromMillis=FormatsUtil.getInstance().getApiFormatDate().parse(dateString);
            dateString=FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(fromMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns the static model held by OrganizationChartFragment, so changes made here are seen
     * there too; it must be non-null before this screen builds its rows.
     */
    private OrgFiltration getFilter(){
        return OrganizationChartFragment.filtrationModel;
    }


}
