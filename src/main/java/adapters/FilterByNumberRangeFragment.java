/*
 * A fragment for picking a min–max range on a SeekBarRangedView, stored in the shared
 * OrganizationChartFragment.filtrationModel. The "requestFrom" argument chooses the target range:
 * 3 for progress index, 4 for satisfaction index, any other value for overall index. onCreateView
 * binds the views and the listener and reads the argument, then calls AddToolbar. AddToolbar sets
 * up the HomeActivity toolbar and loads any stored range into the bar. After that, each thumb
 * movement updates the on-screen numbers and the chosen range in the model.
 */
package adapters;

import activites.HomeActivity;
import activites.OrganizationChartFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import pojo.OrgFiltration;

import uicomponents.CustomTextView;
import uicomponents.SeekBarRangedView;

public class FilterByNumberRangeFragment extends Fragment {

    private CustomTextView startValue;
    private CustomTextView endValue;
    private SeekBarRangedView seekBarRangedView;
    /**
     * Stays 0 when no arguments are supplied, which selects the overall-index branch.
     */
    private int requestFrom;

    /**
     * Both callbacks write to the model, so the stored range follows the thumbs during a drag as
     * well as on release.
     */
    SeekBarRangedView.OnSeekBarRangedChangeListener rangeListener = new SeekBarRangedView.OnSeekBarRangedChangeListener() {

        @Override
        public void onChanged(SeekBarRangedView seekBarRangedView, float minValue, float maxValue) {
            validateAndSetFilterData((int) minValue, (int) maxValue);
        }

        @Override
        public void onChanging(SeekBarRangedView seekBarRangedView, float minValue, float maxValue) {
            validateAndSetFilterData((int) minValue, (int) maxValue);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_by_number_range, container, false);
        seekBarRangedView = view.findViewById(R.id.sb_range_number);
        startValue = view.findViewById(R.id.tv_start_value);
        endValue = view.findViewById(R.id.tv_end_value);
        seekBarRangedView.setOnSeekBarRangedChangeListener(rangeListener);
        {
            // requestFrom must be read before AddToolbar, because it picks the toolbar title and
            // which stored range loads into the bar.
            if (null != getArguments()) {
                Bundle bundle = getArguments();
                requestFrom = bundle.getInt("requestFrom");
            }
            AddToolbar();
            return view;
        }
    }

    /**
     * Casts the host activity to HomeActivity throughout, so this fragment must be shown inside
     * HomeActivity. It hides three toolbar buttons, sets the title for the chosen index, and makes
     * the back icon pop the back stack.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        if (requestFrom == 3) {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Progress Index");
            // A stored range is loaded only when present; otherwise the bar keeps whatever values
            // its layout gives it.
            if (null != getFilter().getProgressIndex()) {
                seekBarRangedView.setSelectedMinValue(getFilter().getProgressIndex().From, false, false);
                seekBarRangedView.setSelectedMaxValue(getFilter().getProgressIndex().To, false, false);
            }
        } else if (requestFrom == 4) {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Satisfaction Index");
            // The satisfaction branch reads the model once into a local; the other two branches
            // call the getter again for each bound.
            OrgFiltration.SatisfactionIndex index = getFilter().getSatisfactionIndex();
            if (index != null) {
                seekBarRangedView.setSelectedMinValue(index.From, false, false);
                seekBarRangedView.setSelectedMaxValue(index.To, false, false);
            }
        } else {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Overall Index");
            if (null != getFilter().getOverAllIndex()) {
                seekBarRangedView.setSelectedMinValue(getFilter().getOverAllIndex().From, false, false);
                seekBarRangedView.setSelectedMaxValue(getFilter().getOverAllIndex().To, false, false);
            }
        }
        seekBarRangedView.refreshValues();
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack; the range chosen so far is already in the shared model.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * The float thumb values are cast to int, which truncates, so 42.9 becomes 42. Any callback
     * sets isFilterApplied, even one that leaves the range unchanged.
     */
    private void validateAndSetFilterData(int minValue, int maxValue) {
        startValue.setText(String.valueOf(minValue));
        endValue.setText(String.valueOf(maxValue));
        getFilter().isFilterApplied = true;
        if (requestFrom == 3) {
            getFilter().setProgressIndex(minValue, maxValue);
        } else if (requestFrom == 4) {
            getFilter().setSatisfactionIndex(minValue, maxValue);
        } else {
            getFilter().setOverAllIndex(minValue, maxValue);
        }
    }

    /**
     * Returns the static model owned by OrganizationChartFragment, so writes here are seen
     * wherever that model is read.
     */
    private OrgFiltration getFilter() {
        return OrganizationChartFragment.filtrationModel;
    }
}
