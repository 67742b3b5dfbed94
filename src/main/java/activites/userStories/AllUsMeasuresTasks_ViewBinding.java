/*
 * Binds three views of an AllUsMeasuresTasks screen into its fields and releases them through the
 * Unbinder contract. The constructor looks up each view by id in the source view and assigns it to
 * the target. unbind drops the target reference before clearing the fields, so a second unbind
 * call throws IllegalStateException.
 */
package activites.userStories;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

public class AllUsMeasuresTasks_ViewBinding implements Unbinder {
  private AllUsMeasuresTasks target;

  public AllUsMeasuresTasks_ViewBinding(AllUsMeasuresTasks target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the quoted
    // field name is only used in that failure message.
    target.tasksRecycle = Utils.findRequiredViewAsType(source, R.id.rc_tasks, "field 'tasksRecycle'", RecyclerView.class);
    target.noTasksLayout = Utils.findRequiredViewAsType(source, R.id.linear_no_tasks, "field 'noTasksLayout'", LinearLayout.class);
    target.loadMoreProgress = Utils.findRequiredViewAsType(source, R.id.pb_load_more, "field 'loadMoreProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AllUsMeasuresTasks target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tasksRecycle = null;
    target.noTasksLayout = null;
    target.loadMoreProgress = null;
  }
}
