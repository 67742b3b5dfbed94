/*
 * Holds typed references to the views of the fragment_add_task_for_all layout, plus two bindable
 * variables: an AddUsMeasure model and an AddUsMeasureListener handler. A caller gets an instance
 * from one of the static inflate methods, which inflate the layout, or from bind, which attaches
 * to a view that is already inflated. Both paths end in ViewDataBinding, which builds the concrete
 * subclass and fills every view field through the constructor. The setters are abstract, so the
 * subclass decides how a new value triggers rebinding; the getters here return the last stored
 * value.
 */
package com.garnorix.engpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnorix.engpro.R;

import interfaces.AddUsMeasureListener;

import pojo.databinding.AddUsMeasure;

import uicomponents.CustomEditTextWatcher;
import uicomponents.CustomTextView;
import uicomponents.CustomTextViewWatcher;

public abstract class FragmentAddTaskForAllBinding extends ViewDataBinding {
  /**
   * View fields are final and marked NonNull. Each is assigned exactly once in the constructor, so
   * none of them changes for the life of this binding.
   */
  @NonNull
  public final CustomTextViewWatcher currencyValue;

  @NonNull
  public final View deiverLine;

  @NonNull
  public final LinearLayout descriptionDiv;

  @NonNull
  public final LinearLayout deviderDiv;

  @NonNull
  public final CustomTextView dividerSelected;

  @NonNull
  public final CustomEditTextWatcher etActualValue;

  @NonNull
  public final CustomEditTextWatcher etDescription;

  @NonNull
  public final ImageView ivDueDateLock;

  @NonNull
  public final ImageView ivStartDateLock;

  @NonNull
  public final ImageView ivSubjectLock;

  @NonNull
  public final View jobLine;

  @NonNull
  public final LinearLayout linearCc;

  @NonNull
  public final LinearLayout linearSendTo;

  @NonNull
  public final ImageView moreTaskJson;

  @NonNull
  public final LinearLayout ownerCc;

  @NonNull
  public final CustomTextViewWatcher ownerSelection;

  @NonNull
  public final ImageView periodArrow;

  @NonNull
  public final ImageView resourceArrow;

  @NonNull
  public final LinearLayout selectJobsDiv;

  @NonNull
  public final LinearLayout selectUserStoryDiv;

  @NonNull
  public final CustomTextViewWatcher selectedJob;

  @NonNull
  public final CustomTextViewWatcher selectedResource;

  @NonNull
  public final CustomTextViewWatcher selectedUs;

  @NonNull
  public final CustomTextViewWatcher selectedUtilization;

  @NonNull
  public final CustomEditTextWatcher taskTargetValueNew;

  @NonNull
  public final CustomTextViewWatcher taskUnitValue;

  @NonNull
  public final CustomTextViewWatcher tvDueDate;

  @NonNull
  public final CustomTextViewWatcher tvStartDate;

  @NonNull
  public final CustomTextView unitLable;

  @NonNull
  public final ImageView usArrow;

  @NonNull
  public final View usLine;

  /**
   * Protected so the subclass setters can write it directly. getAddUsMeasure returns whatever was
   * stored last, which is null until a setter runs.
   */
  @Bindable
  protected AddUsMeasure mAddUsMeasure;

  /**
   * Starts as null, so any code that reads the handler must allow for that.
   */
  @Bindable
  protected AddUsMeasureListener mHandler;

  /**
   * The views arrive in alphabetical field order, not in layout order, and each is stored straight
   * into the field with the same name, with no check. _localFieldCount tells ViewDataBinding how
   * many observable variables this binding tracks.
   */
  protected FragmentAddTaskForAllBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextViewWatcher currencyValue, View deiverLine, LinearLayout descriptionDiv,
      LinearLayout deviderDiv, CustomTextView dividerSelected,
      CustomEditTextWatcher etActualValue, CustomEditTextWatcher etDescription,
      ImageView ivDueDateLock, ImageView ivStartDateLock, ImageView ivSubjectLock, View jobLine,
      LinearLayout linearCc, LinearLayout linearSendTo, ImageView moreTaskJson,
      LinearLayout ownerCc, CustomTextViewWatcher ownerSelection, ImageView periodArrow,
      ImageView resourceArrow, LinearLayout selectJobsDiv, LinearLayout selectUserStoryDiv,
      CustomTextViewWatcher selectedJob, CustomTextViewWatcher selectedResource,
      CustomTextViewWatcher selectedUs, CustomTextViewWatcher selectedUtilization,
      CustomEditTextWatcher taskTargetValueNew, CustomTextViewWatcher taskUnitValue,
      CustomTextViewWatcher tvDueDate, CustomTextViewWatcher tvStartDate,
      CustomTextView unitLable, ImageView usArrow, View usLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currencyValue = currencyValue;
    this.deiverLine = deiverLine;
    this.descriptionDiv = descriptionDiv;
    this.deviderDiv = deviderDiv;
    this.dividerSelected = dividerSelected;
    this.etActualValue = etActualValue;
    this.etDescription = etDescription;
    this.ivDueDateLock = ivDueDateLock;
    this.ivStartDateLock = ivStartDateLock;
    this.ivSubjectLock = ivSubjectLock;
    this.jobLine = jobLine;
    this.linearCc = linearCc;
    this.linearSendTo = linearSendTo;
    this.moreTaskJson = moreTaskJson;
    this.ownerCc = ownerCc;
    this.ownerSelection = ownerSelection;
    this.periodArrow = periodArrow;
    this.resourceArrow = resourceArrow;
    this.selectJobsDiv = selectJobsDiv;
    this.selectUserStoryDiv = selectUserStoryDiv;
    this.selectedJob = selectedJob;
    this.selectedResource = selectedResource;
    this.selectedUs = selectedUs;
    this.selectedUtilization = selectedUtilization;
    this.taskTargetValueNew = taskTargetValueNew;
    this.taskUnitValue = taskUnitValue;
    this.tvDueDate = tvDueDate;
    this.tvStartDate = tvStartDate;
    this.unitLable = unitLable;
    this.usArrow = usArrow;
    this.usLine = usLine;
  }

  /**
   * Abstract so the concrete binding decides whether a new model marks bindings dirty and
   * schedules a rebind.
   */
  public abstract void setAddUsMeasure(@Nullable AddUsMeasure addUsMeasure);

  @Nullable
  public AddUsMeasure getAddUsMeasure() {
    return mAddUsMeasure;
  }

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
  public static FragmentAddTaskForAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddTaskForAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this fixed layout resource under root, attaching it only when
    // attachToRoot is true, and returns the binding for the inflated root.
    return ViewDataBinding.<FragmentAddTaskForAllBinding>inflateInternal(inflater, R.layout.fragment_add_task_for_all, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddTaskForAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddTaskForAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached and the
    // caller must add it to a hierarchy.
    return ViewDataBinding.<FragmentAddTaskForAllBinding>inflateInternal(inflater, R.layout.fragment_add_task_for_all, null, false, component);
  }

  /**
   * Binds to a view already inflated from fragment_add_task_for_all instead of inflating a new
   * one.
   */
  public static FragmentAddTaskForAllBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddTaskForAllBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by this layout id, and the cast assumes the view really came from this
    // layout.
    return (FragmentAddTaskForAllBinding)bind(component, view, R.layout.fragment_add_task_for_all);
  }
}
