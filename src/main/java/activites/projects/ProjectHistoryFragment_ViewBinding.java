/*
 * Fills the fragment's RecyclerView and no-records label fields from the inflated layout by id,
 * and sets them back to null on unbind.
 */
package activites.projects;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class ProjectHistoryFragment_ViewBinding implements Unbinder {
  private ProjectHistoryFragment target;

  public ProjectHistoryFragment_ViewBinding(ProjectHistoryFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent from the layout or the view
    // has another type.
    target.historiesRecycleView = Utils.findRequiredViewAsType(source, R.id.rc_histories, "field 'historiesRecycleView'", RecyclerView.class);
    target.noRecords = Utils.findRequiredViewAsType(source, R.id.tv_no_records, "field 'noRecords'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    ProjectHistoryFragment target = this.target;
    // Because target is cleared just below, a second unbind call fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historiesRecycleView = null;
    target.noRecords = null;
  }
}
