/*
 * Shows one observed invitation's email, subject and body in three text views, and hides or shows
 * the row that holds them. The setter and the property-change callback OR bits into mDirtyFlags
 * and request a rebind. executeBindings takes those bits and clears them under the lock, re-reads
 * only the flagged getters, and writes only the matching views. Bit 0x1 (a new object or a
 * whole-object change) and 0x20 (full invalidation) refresh everything.
 */
package com.garnorix.engpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnorix.engpro.R;

/**
 * Unlike the close-sprint binding, it implements no click listener, because no view here has a
 * click binding.
 */
public class FragmentSendInvitationBindingImpl extends FragmentSendInvitationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // linear_send_to has only an id, so mapBindings stores it in slot 5. Slots 0 to 4 hold the
        // views kept in the mboundView fields.
        sViewsWithIds.put(R.id.linear_send_to, 5);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final uicomponents.CustomTextView mboundView2;
    @NonNull
    private final uicomponents.CustomTextView mboundView3;
    @NonNull
    private final uicomponents.CustomTextView mboundView4;

    public FragmentSendInvitationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the bindings array size, one slot for each index from 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSendInvitationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the invitation, watched in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (uicomponents.CustomTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (uicomponents.CustomTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (uicomponents.CustomTextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x20, so the first pass writes all four views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x20, so this bit re-reads and rewrites
                // everything.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 21 is known here. Any other id returns false.
        if (21 == variableId) {
            setInvitationInfo((pojo.AuthrizedInvitation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInvitationInfo(@Nullable pojo.AuthrizedInvitation InvitationInfo) {
        // Moves observation to the new object in slot 0. A null invitation leaves every text null
        // and hides the row.
        updateRegistration(0, InvitationInfo);
        this.mInvitationInfo = InvitationInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInvitationInfo((pojo.AuthrizedInvitation) object, fieldId);
        }
        return false;
    }
    /**
     * Property 38 sets 0x2 (row visibility), 13 sets 0x4 (email), 35 sets 0x8 (subject), 6 sets
     * 0x10 (body), and 0 sets 0x1 (everything). Unknown ids return false. Example: property 13
     * sets 0x4, so only the 0x25 blocks run and only mboundView2 is rewritten.
     */
    private boolean onChangeInvitationInfo(pojo.AuthrizedInvitation InvitationInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy-and-clear under the lock, so changes made during this pass remain for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        pojo.AuthrizedInvitation invitationInfo = mInvitationInfo;
        java.lang.String invitationInfoEmail = null;
        int invitationInfoVisibleViewVISIBLEViewGONE = 0;
        java.lang.String invitationInfoBody = null;
        boolean invitationInfoVisible = false;
        java.lang.String invitationInfoSubject = null;

        if ((dirtyFlags & 0x3fL) != 0) {

                    if ((dirtyFlags & 0x31L) != 0) {
                        if (invitationInfo != null) {
                            // read invitationInfo.body
                            invitationInfoBody = invitationInfo.getBody();
                        }
                    }
                    if ((dirtyFlags & 0x29L) != 0) {
                        if (invitationInfo != null) {
                            // read invitationInfo.subject
                            invitationInfoSubject = invitationInfo.getSubject();
                        }
                    }
                    // isVisible picks VISIBLE or GONE for mboundView1. Example: false makes the
                    // row GONE, hiding all three texts and freeing their space.
                    if ((dirtyFlags & 0x23L) != 0) {

                        if (invitationInfo != null) {
                            // read invitationInfo.visible
                            invitationInfoVisible = invitationInfo.isVisible();
                        }
                        if((dirtyFlags & 0x23L) != 0) {
                            if(invitationInfoVisible) {
                                    dirtyFlags |= 0x80L;
                            }
                            else {
                                    dirtyFlags |= 0x40L;
                            }
                        }


                        // read invitationInfo.visible ? View.VISIBLE : View.GONE
                        invitationInfoVisibleViewVISIBLEViewGONE = ((invitationInfoVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    }
                    if ((dirtyFlags & 0x25L) != 0) {
                        if (invitationInfo != null) {
                            // read invitationInfo.email
                            invitationInfoEmail = invitationInfo.getEmail();
                        }
                    }
        }
        // Each view write repeats its read mask: its own bit, 0x1 or 0x20.
        if ((dirtyFlags & 0x23L) != 0) {

            this.mboundView1.setVisibility(invitationInfoVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, invitationInfoEmail);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, invitationInfoSubject);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, invitationInfoBody);
        }
    }
    /**
     * All-ones start value, replaced by 0x20 in the constructor before any pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
