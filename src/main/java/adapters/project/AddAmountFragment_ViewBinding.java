/*
 * Binds AddAmountFragment's two input fields from the inflated layout and releases them again. The
 * constructor looks up each view by id and fails if it is missing or of another type. unbind nulls
 * the fields, and a second call throws IllegalStateException.
 */
package adapters.project;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomEditText;

public class AddAmountFragment_ViewBinding implements Unbinder {
  private AddAmountFragment target;

  @UiThread
  public AddAmountFragment_ViewBinding(AddAmountFragment target, View source) {
    this.target = target;

    target.targetValue = Utils.findRequiredViewAsType(source, R.id.et_target_value, "field 'targetValue'", CustomEditText.class);
    target.actualValue = Utils.findRequiredViewAsType(source, R.id.et_actual_value, "field 'actualValue'", CustomEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAmountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.targetValue = null;
    target.actualValue = null;
  }
}
