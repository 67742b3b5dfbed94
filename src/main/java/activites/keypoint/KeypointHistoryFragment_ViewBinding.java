/*
 * Ties KeypointHistoryFragment to its inflated layout by finding the history list and the
 * no-records label by id and storing them in the fragment. unbind clears both and may be called
 * only once.
 */
package activites.keypoint;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class KeypointHistoryFragment_ViewBinding implements Unbinder {
  private KeypointHistoryFragment target;

  @UiThread
  public KeypointHistoryFragment_ViewBinding(KeypointHistoryFragment target, View source) {
    this.target = target;

    // Throws with the quoted field name if the layout lacks this id or holds another view type.
    target.historiesRecycleView = Utils.findRequiredViewAsType(source, R.id.rc_histories, "field 'historiesRecycleView'", RecyclerView.class);
    target.noRecords = Utils.findRequiredViewAsType(source, R.id.tv_no_records, "field 'noRecords'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeypointHistoryFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here rather than silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historiesRecycleView = null;
    target.noRecords = null;
  }
}
