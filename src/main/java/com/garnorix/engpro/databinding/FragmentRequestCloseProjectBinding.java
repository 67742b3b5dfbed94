/*
 * Declares the abstract binding for the close-project request layout, with public fields for the
 * four views that carry ids, the bindable CloseProject model and CloseProjectViewListener handler,
 * and static factories. Each inflate and bind factory passes the layout id to ViewDataBinding and
 * casts the result to this type, and the overloads without a component supply DataBindingUtil's
 * default one. The two setters are abstract, so a concrete subclass decides how a new value
 * reaches the views.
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

import interfaces.CloseProjectViewListener;

import pojo.CloseProject;

import uicomponents.CustomEditText;

public abstract class FragmentRequestCloseProjectBinding extends ViewDataBinding {
    @NonNull
    public final CustomEditText etNote;
    @NonNull
    public final ImageView ivSubjectLock;
    @NonNull
    public final LinearLayout linearCc;
    @NonNull
    public final LinearLayout linearSendTo;
    /**
     * Protected so the subclass setters can store into them; the public getters return them as
     * stored.
     */
    @Bindable
    protected CloseProject mCloseProject;
    @Bindable
    protected CloseProjectViewListener mHandler;
    /**
     * _localFieldCount tells the base class how many observable slots to allocate for change
     * tracking.
     */
    protected FragmentRequestCloseProjectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CustomEditText etNote, ImageView ivSubjectLock, LinearLayout linearCc, LinearLayout linearSendTo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etNote = etNote;
        this.ivSubjectLock = ivSubjectLock;
        this.linearCc = linearCc;
        this.linearSendTo = linearSendTo;
    }
    public abstract void setCloseProject(@Nullable CloseProject closeProject);
    @Nullable
    public CloseProject getCloseProject() {
        return mCloseProject;
    }
    public abstract void setHandler(@Nullable CloseProjectViewListener handler);
    @Nullable
    public CloseProjectViewListener getHandler() {
        return mHandler;
    }

    @NonNull
    public static FragmentRequestCloseProjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentRequestCloseProjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // attachToRoot true adds the inflated view to root; with false, root only supplies layout
        // parameters.
        return (FragmentRequestCloseProjectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_request_close_project, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentRequestCloseProjectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentRequestCloseProjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return (FragmentRequestCloseProjectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_request_close_project, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentRequestCloseProjectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentRequestCloseProjectBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Creates the binding for a view already inflated from fragment_request_close_project,
        // instead of inflating a new one.
        return (FragmentRequestCloseProjectBinding)bind(bindingComponent, view, R.layout.fragment_request_close_project);
    }
}
