/*
 * Connects a MeasureDetailsFragment to its inflated view: seven fields get their views, taps on
 * the tasks layout call openAddTasks, and unbind clears all of them.
 */
package activites;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class MeasureDetailsFragment_ViewBinding implements Unbinder {
  private MeasureDetailsFragment target;

  private View view7f0a05ce;

  /**
   * Every lookup is required: an id missing from source makes Utils throw, naming the field or
   * method from the description string.
   */
  public MeasureDetailsFragment_ViewBinding(final MeasureDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.leftGradientView = Utils.findRequiredView(source, R.id.gradient_drawable_Start, "field 'leftGradientView'");
    target.rightGradientView = Utils.findRequiredView(source, R.id.gradient_drawable_End, "field 'rightGradientView'");
    // The AsType lookups also cast to the given class, so an id bound to a different view type
    // fails here instead of at first use.
    target.measureTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.measures_tags_recycler_view, "field 'measureTagsRecyclerView'", RecyclerView.class);
    target.measureTasksCount = Utils.findRequiredViewAsType(source, R.id.measure_task_value, "field 'measureTasksCount'", CustomTextView.class);
    target.measuresTags = Utils.findRequiredViewAsType(source, R.id.linear_layout_tags_measure, "field 'measuresTags'", LinearLayout.class);
    target.NoTagsTextView = Utils.findRequiredViewAsType(source, R.id.no_tags_measure_detail_text_view, "field 'NoTagsTextView'", CustomTextView.class);
    target.gradientLayoutContainer = Utils.findRequiredViewAsType(source, R.id.gradient_container_linear_layout, "field 'gradientLayoutContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.measure_tasks_layout, "method 'openAddTasks'");
    view7f0a05ce = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap calls openAddTasks
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAddTasks();
      }
    });
  }

  @Override
  public void unbind() {
    MeasureDetailsFragment target = this.target;
    // unbind is one-shot: target is cleared before the fields, so calling it again throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftGradientView = null;
    target.rightGradientView = null;
    target.measureTagsRecyclerView = null;
    target.measureTasksCount = null;
    target.measuresTags = null;
    target.NoTagsTextView = null;
    target.gradientLayoutContainer = null;

    // The click listener is removed before the stored view is dropped, so the view no longer calls
    // into the fragment.
    view7f0a05ce.setOnClickListener(null);
    view7f0a05ce = null;
  }
}
