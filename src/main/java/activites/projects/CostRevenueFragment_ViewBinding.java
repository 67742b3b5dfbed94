/*
 * Fills the three @BindView fields of CostRevenueFragment from its inflated view and clears them
 * again. The constructor runs from ButterKnife.bind in onCreateView and throws if a view id is
 * missing or has another type.
 */
package activites.projects;

import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class CostRevenueFragment_ViewBinding implements Unbinder {
    private CostRevenueFragment target;

    public CostRevenueFragment_ViewBinding(CostRevenueFragment target, View source) {
        this.target = target;

        target.loadingData = Utils.findRequiredViewAsType(source, R.id.linear_loadingData, "field 'loadingData'", LinearLayout.class);
        target.swipeCostRevenue = Utils.findRequiredViewAsType(source, R.id.swipe_reload_cost_revenue, "field 'swipeCostRevenue'", SwipeRefreshLayout.class);
        target.noRecords = Utils.findRequiredViewAsType(source, R.id.tv_no_records, "field 'noRecords'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        CostRevenueFragment target = this.target;
        // unbind nulls target below, so a second call fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingData = null;
        target.swipeCostRevenue = null;
        target.noRecords = null;
    }
}
