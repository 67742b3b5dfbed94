/*
 * Connects SelectProjectStatusFragment's RecyclerView field to the rc_project_status view on
 * construction, and clears the field again on unbind.
 */
package activites.projects;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

public class SelectProjectStatusFragment_ViewBinding implements Unbinder {
  private SelectProjectStatusFragment target;

  @UiThread
  public SelectProjectStatusFragment_ViewBinding(SelectProjectStatusFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks that id or the view there is not a RecyclerView.
    target.projectStatusRecycle = Utils.findRequiredViewAsType(source, R.id.rc_project_status, "field 'projectStatusRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectProjectStatusFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectStatusRecycle = null;
  }
}
