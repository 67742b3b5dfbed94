/*
 * Binds AddUsMeasureTaskFragment's view fields to views in an inflated layout, using ButterKnife's
 * Unbinder contract. The constructor looks up each view by resource id, checks its type and
 * assigns it to the matching field. unbind() nulls every one of those fields and can be called
 * once.
 */
package activites.userStories;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

public class AddUsMeasureTaskFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind() can reach the fragment's fields; it becomes null after the first unbind.
   */
  private AddUsMeasureTaskFragment target;

  public AddUsMeasureTaskFragment_ViewBinding(AddUsMeasureTaskFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // field name only serves to identify the failing binding in that error.
    target.indicatorStatus = Utils.findRequiredViewAsType(source, R.id.indicator_status_value, "field 'indicatorStatus'", SwitchCompat.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'description'", CustomEditText.class);
    target.targetValue = Utils.findRequiredViewAsType(source, R.id.et_target_value, "field 'targetValue'", CustomEditText.class);
    target.actualValue = Utils.findRequiredViewAsType(source, R.id.et_actual_value, "field 'actualValue'", CustomEditText.class);
    target.currency_value = Utils.findRequiredViewAsType(source, R.id.currency_value, "field 'currency_value'", CustomTextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.et_unit_value, "field 'unit'", AutoCompleteTextView.class);
    target.select_user_story_div = Utils.findRequiredViewAsType(source, R.id.select_user_story_div, "field 'select_user_story_div'", LinearLayout.class);
    target.selected_us = Utils.findRequiredViewAsType(source, R.id.selected_us, "field 'selected_us'", CustomTextView.class);
    target.tv_due_date = Utils.findRequiredViewAsType(source, R.id.tv_due_date, "field 'tv_due_date'", CustomTextView.class);
    target.tv_start_date = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tv_start_date'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    AddUsMeasureTaskFragment target = this.target;
    // A second unbind call finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop references to a destroyed view hierarchy.
    target.indicatorStatus = null;
    target.description = null;
    target.targetValue = null;
    target.actualValue = null;
    target.currency_value = null;
    target.unit = null;
    target.select_user_story_div = null;
    target.selected_us = null;
    target.tv_due_date = null;
    target.tv_start_date = null;
  }
}
