/*
 * Binds the hint view in the activity's layout to its field and clears that field again on unbind.
 */
package activites;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class ApproveRejectSprintActivity_ViewBinding implements Unbinder {
  private ApproveRejectSprintActivity target;

  public ApproveRejectSprintActivity_ViewBinding(ApproveRejectSprintActivity target) {
    // With no source view given, the view lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ApproveRejectSprintActivity_ViewBinding(ApproveRejectSprintActivity target, View source) {
    this.target = target;

    target.hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'hint'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    ApproveRejectSprintActivity target = this.target;
    // unbind may be called only once; a second call throws because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
  }
}
