/*
 * The constructor looks up the required RecyclerView in the inflated view and assigns it to the
 * fragment's field. unbind clears that field and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package activites.keypoint;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

/**
 * Wires SelectLogSatisfactionFragment's rate list to the inflated layout. ButterKnife.bind creates it.
 */
public class SelectLogSatisfactionFragment_ViewBinding implements Unbinder {
  private SelectLogSatisfactionFragment target;

  @UiThread
  public SelectLogSatisfactionFragment_ViewBinding(SelectLogSatisfactionFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rc_satisfaction_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLogSatisfactionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
