/*
 * Connects a debounced click on the key-result tasks layout to
 * KeyResultsDetailsFragment.openAddTasks. The clicked view is kept in a field so that unbind can
 * remove its listener. A second unbind call throws IllegalStateException.
 */
package activites.userStories;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

public class KeyResultsDetailsFragment_ViewBinding implements Unbinder {
  private KeyResultsDetailsFragment target;

  private View view7f0a0497;

  public KeyResultsDetailsFragment_ViewBinding(final KeyResultsDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.key_result_tasks_layout, "method 'openAddTasks'");
    view7f0a0497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAddTasks();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener is removed before the field is cleared, because the anonymous listener holds a
    // reference to the target fragment.
    view7f0a0497.setOnClickListener(null);
    view7f0a0497 = null;
  }
}
