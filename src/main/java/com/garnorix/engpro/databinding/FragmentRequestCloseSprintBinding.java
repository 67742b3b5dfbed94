/*
 * Declares the public shape of the close-sprint form binding: the twelve views a concrete subclass
 * passes to the constructor, the two bindable variables with their getters, and static factories.
 * Each inflate overload ends in ViewDataBinding.inflateInternal with layout
 * fragment_request_close_sprint, and each bind overload casts the binding for an already inflated
 * view. Overloads without a component use DataBindingUtil.getDefaultComponent(). The setters are
 * abstract, so storing new values and updating views on a change is left to the subclass.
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

import interfaces.CloseSprintViewListener;

import pojo.CloseSprint;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

public abstract class FragmentRequestCloseSprintBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText etCloseComments;

  @NonNull
  public final CustomEditText etComment;

  @NonNull
  public final CustomTextView etCurrentContribution;

  @NonNull
  public final CustomTextView etLastContribution;

  @NonNull
  public final CustomEditText etSprintContribution;

  @NonNull
  public final CustomEditText etSubject;

  @NonNull
  public final ImageView ivExpectation;

  @NonNull
  public final ImageView ivSendToArrow;

  @NonNull
  public final ImageView ivSprintContributionLock;

  @NonNull
  public final ImageView ivSubjectLock;

  @NonNull
  public final LinearLayout linearCc;

  @NonNull
  public final LinearLayout linearSendTo;

  /**
   * Protected so the subclass setter can store the model; getCloseSprint returns it as last
   * stored, or null before any set.
   */
  @Bindable
  protected CloseSprint mCloseSprint;

  /**
   * Stored by the subclass setter and returned as is by getHandler.
   */
  @Bindable
  protected CloseSprintViewListener mHandler;

  protected FragmentRequestCloseSprintBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomEditText etCloseComments, CustomEditText etComment,
      CustomTextView etCurrentContribution, CustomTextView etLastContribution,
      CustomEditText etSprintContribution, CustomEditText etSubject, ImageView ivExpectation,
      ImageView ivSendToArrow, ImageView ivSprintContributionLock, ImageView ivSubjectLock,
      LinearLayout linearCc, LinearLayout linearSendTo) {
    // _localFieldCount tells the base class how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.etCloseComments = etCloseComments;
    this.etComment = etComment;
    this.etCurrentContribution = etCurrentContribution;
    this.etLastContribution = etLastContribution;
    this.etSprintContribution = etSprintContribution;
    this.etSubject = etSubject;
    this.ivExpectation = ivExpectation;
    this.ivSendToArrow = ivSendToArrow;
    this.ivSprintContributionLock = ivSprintContributionLock;
    this.ivSubjectLock = ivSubjectLock;
    this.linearCc = linearCc;
    this.linearSendTo = linearSendTo;
  }

  public abstract void setCloseSprint(@Nullable CloseSprint closeSprint);

  @Nullable
  public CloseSprint getCloseSprint() {
    return mCloseSprint;
  }

  public abstract void setHandler(@Nullable CloseSprintViewListener handler);

  @Nullable
  public CloseSprintViewListener getHandler() {
    return mHandler;
  }

  @NonNull
  public static FragmentRequestCloseSprintBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view is not attached and no parent layout parameters are
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRequestCloseSprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot only takes effect when root is not null, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRequestCloseSprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component, when given, is the source of binding adapters for this binding.
    return ViewDataBinding.<FragmentRequestCloseSprintBinding>inflateInternal(inflater, R.layout.fragment_request_close_sprint, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentRequestCloseSprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRequestCloseSprintBinding>inflateInternal(inflater, R.layout.fragment_request_close_sprint, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_request_close_sprint instead of inflating a new
   * one.
   */
  public static FragmentRequestCloseSprintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRequestCloseSprintBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from this layout.
    return (FragmentRequestCloseSprintBinding)bind(component, view, R.layout.fragment_request_close_sprint);
  }
}
