/*
 * Typed binding for the send-invitation layout: it exposes one view with an id and holds a
 * bindable invitation. Static factories either inflate the layout or wrap an inflated view, and a
 * subclass does the actual binding.
 */
package com.garnorix.engpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnorix.engpro.R;

import pojo.AuthrizedInvitation;

public abstract class FragmentSendInvitationBinding extends ViewDataBinding {
  /**
   * The only view exposed by field. A subclass supplies it through the constructor from its
   * bindings array.
   */
  @NonNull
  public final LinearLayout linearSendTo;

  /**
   * Filled by the subclass's setInvitationInfo. getInvitationInfo returns it as is, including
   * null.
   */
  @Bindable
  protected AuthrizedInvitation mInvitationInfo;

  protected FragmentSendInvitationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearSendTo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearSendTo = linearSendTo;
  }

  public abstract void setInvitationInfo(@Nullable AuthrizedInvitation invitationInfo);

  @Nullable
  public AuthrizedInvitation getInvitationInfo() {
    return mInvitationInfo;
  }

  /**
   * The non-deprecated overloads pass the default binding component. All of them go through
   * inflateInternal with this layout, which returns the concrete subclass.
   */
  @NonNull
  public static FragmentSendInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSendInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSendInvitationBinding>inflateInternal(inflater, R.layout.fragment_send_invitation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSendInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSendInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the root view itself.
    return ViewDataBinding.<FragmentSendInvitationBinding>inflateInternal(inflater, R.layout.fragment_send_invitation, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one. The cast holds only if
   * the view comes from fragment_send_invitation.
   */
  public static FragmentSendInvitationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSendInvitationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSendInvitationBinding)bind(component, view, R.layout.fragment_send_invitation);
  }
}
