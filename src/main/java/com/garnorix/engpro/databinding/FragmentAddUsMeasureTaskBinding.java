/*
 * Holds typed references to the views of the fragment_add_us_measure_task layout, plus an
 * AddUsMeasure model and an AddUsMeasureListener handler as bindable variables. The views include
 * an AutoCompleteTextView for the unit, a SwitchCompat for the indicator status and three lock
 * ImageViews. Instances come from the static inflate methods or from bind, and all of them go
 * through ViewDataBinding with this layout's resource id. ViewDataBinding creates the concrete
 * subclass, whose constructor supplies every view. Variables are set through the abstract setters,
 * and the getters return the stored value.
 */
package com.garnorix.engpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnorix.engpro.R;

import interfaces.AddUsMeasureListener;

import pojo.databinding.AddUsMeasure;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

public abstract class FragmentAddUsMeasureTaskBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, and callers get it with its
   * declared widget type without casting.
   */
  @NonNull
  public final CustomTextView currencyValue;

  @NonNull
  public final CustomEditText etActualValue;

  @NonNull
  public final CustomEditText etDescription;

  @NonNull
  public final CustomEditText etTargetValue;

  @NonNull
  public final AutoCompleteTextView etUnitValue;

  @NonNull
  public final CustomTextView indicatorStatus;

  /**
   * A SwitchCompat rather than a text view, so the indicator status is read and set as a checked
   * state.
   */
  @NonNull
  public final SwitchCompat indicatorStatusValue;

  @NonNull
  public final ImageView ivDueDateLock;

  @NonNull
  public final ImageView ivStartDateLock;

  @NonNull
  public final ImageView ivSubjectLock;

  @NonNull
  public final LinearLayout linearCc;

  @NonNull
  public final LinearLayout linearSendTo;

  @NonNull
  public final LinearLayout selectUserStoryDiv;

  @NonNull
  public final CustomTextView selectedUs;

  @NonNull
  public final CustomTextView tvDueDate;

  @NonNull
  public final CustomTextView tvStartDate;

  @NonNull
  public final ImageView usArrow;

  /**
   * Null until the subclass setter stores a model; getAddUsMeasure returns it unchanged.
   */
  @Bindable
  protected AddUsMeasure mAddUsMeasure;

  @Bindable
  protected AddUsMeasureListener mHandler;

  /**
   * Parameters follow alphabetical field order, and each is copied into the field with the same
   * name. Swapping two views of the same type, such as the CustomEditText fields, would still
   * compile but bind the wrong widget.
   */
  protected FragmentAddUsMeasureTaskBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView currencyValue, CustomEditText etActualValue,
      CustomEditText etDescription, CustomEditText etTargetValue,
      AutoCompleteTextView etUnitValue, CustomTextView indicatorStatus,
      SwitchCompat indicatorStatusValue, ImageView ivDueDateLock, ImageView ivStartDateLock,
      ImageView ivSubjectLock, LinearLayout linearCc, LinearLayout linearSendTo,
      LinearLayout selectUserStoryDiv, CustomTextView selectedUs, CustomTextView tvDueDate,
      CustomTextView tvStartDate, ImageView usArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currencyValue = currencyValue;
    this.etActualValue = etActualValue;
    this.etDescription = etDescription;
    this.etTargetValue = etTargetValue;
    this.etUnitValue = etUnitValue;
    this.indicatorStatus = indicatorStatus;
    this.indicatorStatusValue = indicatorStatusValue;
    this.ivDueDateLock = ivDueDateLock;
    this.ivStartDateLock = ivStartDateLock;
    this.ivSubjectLock = ivSubjectLock;
    this.linearCc = linearCc;
    this.linearSendTo = linearSendTo;
    this.selectUserStoryDiv = selectUserStoryDiv;
    this.selectedUs = selectedUs;
    this.tvDueDate = tvDueDate;
    this.tvStartDate = tvStartDate;
    this.usArrow = usArrow;
  }

  public abstract void setAddUsMeasure(@Nullable AddUsMeasure addUsMeasure);

  @Nullable
  public AddUsMeasure getAddUsMeasure() {
    return mAddUsMeasure;
  }

  /**
   * The subclass stores the handler and decides how a change triggers a rebind.
   */
  public abstract void setHandler(@Nullable AddUsMeasureListener handler);

  @Nullable
  public AddUsMeasureListener getHandler() {
    return mHandler;
  }

  /**
   * Uses DataBindingUtil's default component, which is null unless one was installed with
   * setDefaultComponent.
   */
  @NonNull
  public static FragmentAddUsMeasureTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddUsMeasureTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_add_us_measure_task under root, attaching it only when attachToRoot is
    // true, and returns the binding for the inflated root.
    return ViewDataBinding.<FragmentAddUsMeasureTaskBinding>inflateInternal(inflater, R.layout.fragment_add_us_measure_task, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddUsMeasureTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddUsMeasureTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view comes back detached and without layout params from a
    // parent.
    return ViewDataBinding.<FragmentAddUsMeasureTaskBinding>inflateInternal(inflater, R.layout.fragment_add_us_measure_task, null, false, component);
  }

  public static FragmentAddUsMeasureTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddUsMeasureTaskBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from this layout rather than inflating a new one; the cast
    // assumes the view came from fragment_add_us_measure_task.
    return (FragmentAddUsMeasureTaskBinding)bind(component, view, R.layout.fragment_add_us_measure_task);
  }
}
