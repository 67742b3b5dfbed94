/*
 * Binds the five text views of one cost or revenue row to AllCostRevenueAdapter.CostRevenueHolder
 * and releases them. The constructor resolves each id within the row's item view and requires a
 * CustomTextView there. unbind clears the target reference before the fields, so a repeated call
 * finds it null and throws IllegalStateException.
 */
package adapters.project;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class AllCostRevenueAdapter$CostRevenueHolder_ViewBinding implements Unbinder {
  private AllCostRevenueAdapter.CostRevenueHolder target;

  @UiThread
  public AllCostRevenueAdapter$CostRevenueHolder_ViewBinding(
      AllCostRevenueAdapter.CostRevenueHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'title'", CustomTextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.tv_service_provider, "field 'desc'", CustomTextView.class);
    // These two fields are the ones the adapter fills with the recognized and allocated amounts
    // respectively.
    target.targetValue = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'targetValue'", CustomTextView.class);
    target.actualValue = Utils.findRequiredViewAsType(source, R.id.tv_actual, "field 'actualValue'", CustomTextView.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'currency'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCostRevenueAdapter.CostRevenueHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.targetValue = null;
    target.actualValue = null;
    target.currency = null;
  }
}
