/*
 * Binds and releases the three views of a PeriodsViewHolder: the constructor looks up the start
 * date, end date and selection icon in the row view and stores them on the holder, and unbind sets
 * them back to null.
 */
package adapters.project;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class AllPeriodsAdapter$PeriodsViewHolder_ViewBinding implements Unbinder {
  private AllPeriodsAdapter.PeriodsViewHolder target;

  public AllPeriodsAdapter$PeriodsViewHolder_ViewBinding(AllPeriodsAdapter.PeriodsViewHolder target,
      View source) {
    this.target = target;

    target.startDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'startDate'", CustomTextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'endDate'", CustomTextView.class);
    target.selectPeriod = Utils.findRequiredViewAsType(source, R.id.iv_select_period, "field 'selectPeriod'", ImageView.class);
  }

  @Override
  public void unbind() {
    AllPeriodsAdapter.PeriodsViewHolder target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startDate = null;
    target.endDate = null;
    target.selectPeriod = null;
  }
}
