/*
 * Ties ApproveRejectSprintFragment to its inflated layout. The constructor looks up the rate label
 * and comments field by id, stores them in the fragment, and routes clicks on the satisfaction row
 * to openSelectSatisfaction. unbind undoes all of this and works once; a second call throws.
 */
package activites.keypoint;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

public class ApproveRejectSprintFragment_ViewBinding implements Unbinder {
  private ApproveRejectSprintFragment target;

  /**
   * Kept so unbind can take the click listener off the satisfaction row.
   */
  private View view7f0a054b;

  @UiThread
  public ApproveRejectSprintFragment_ViewBinding(final ApproveRejectSprintFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has another type, and the quoted text
    // names the field in that error.
    target.satisfactionRate = Utils.findRequiredViewAsType(source, R.id.tv_statisfaction_rate, "field 'satisfactionRate'", CustomTextView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.ed_approve_reject_comments, "field 'comments'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.linear_satisfaction, "method 'openSelectSatisfaction'");
    view7f0a054b = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSelectSatisfaction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApproveRejectSprintFragment target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.satisfactionRate = null;
    target.comments = null;

    // Removing the listener stops the row from calling back into a fragment that has let go of its
    // views.
    view7f0a054b.setOnClickListener(null);
    view7f0a054b = null;
  }
}
