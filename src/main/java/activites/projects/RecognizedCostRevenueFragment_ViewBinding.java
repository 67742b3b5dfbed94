/*
 * Connects the fragment's five view fields to the inflated layout for ButterKnife. The constructor
 * looks each view up by id in the source view and assigns it to the package-visible field;
 * Utils.findRequiredViewAsType throws when a view is absent or of the wrong type. unbind sets all
 * five fields back to null and can run only once.
 */
package activites.projects;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class RecognizedCostRevenueFragment_ViewBinding implements Unbinder {
  private RecognizedCostRevenueFragment target;

  public RecognizedCostRevenueFragment_ViewBinding(RecognizedCostRevenueFragment target,
      View source) {
    this.target = target;

    target.allocated = Utils.findRequiredViewAsType(source, R.id.tv_allocated, "field 'allocated'", CustomTextView.class);
    target.recognized = Utils.findRequiredViewAsType(source, R.id.tv_recognized, "field 'recognized'", CustomTextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.tv_balanced, "field 'balance'", CustomTextView.class);
    target.noRecords = Utils.findRequiredViewAsType(source, R.id.tv_no_records, "field 'noRecords'", CustomTextView.class);
    target.costRevenueRecycle = Utils.findRequiredViewAsType(source, R.id.rc_all_recognized_cost_revenue, "field 'costRevenueRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecognizedCostRevenueFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allocated = null;
    target.recognized = null;
    target.balance = null;
    target.noRecords = null;
    target.costRevenueRecycle = null;
  }
}
