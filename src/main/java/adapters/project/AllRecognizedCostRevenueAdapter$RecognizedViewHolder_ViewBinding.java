/*
 * Wires the row views of a recognized cost/revenue view holder to their layout ids and releases
 * them again. The constructor looks up each view in the row and stores it in the holder's fields.
 * unbind nulls those fields and the stored target, so it can run only once after construction.
 */
package adapters.project;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class AllRecognizedCostRevenueAdapter$RecognizedViewHolder_ViewBinding implements Unbinder {
  private AllRecognizedCostRevenueAdapter.RecognizedViewHolder target;

  public AllRecognizedCostRevenueAdapter$RecognizedViewHolder_ViewBinding(
      AllRecognizedCostRevenueAdapter.RecognizedViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row or the view has
    // another type, so the layout and the holder fields must stay in step.
    target.targetValue = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'targetValue'", CustomTextView.class);
    target.actualValue = Utils.findRequiredViewAsType(source, R.id.tv_actual, "field 'actualValue'", CustomTextView.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'currency'", CustomTextView.class);
    target.startDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'startDate'", CustomTextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'endDate'", CustomTextView.class);
    target.lockStatus = Utils.findRequiredViewAsType(source, R.id.iv_lock_states, "field 'lockStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    AllRecognizedCostRevenueAdapter.RecognizedViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.targetValue = null;
    target.actualValue = null;
    target.currency = null;
    target.startDate = null;
    target.endDate = null;
    target.lockStatus = null;
  }
}
