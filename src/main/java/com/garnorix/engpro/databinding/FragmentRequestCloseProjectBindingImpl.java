/*
 * Binds a CloseProject model and a CloseProjectViewListener to the views of the close-project
 * form. The constructor maps twelve inflated views, creates three click callbacks and calls
 * invalidateAll. Setters and property changes on the model set bits in mDirtyFlags and request a
 * rebind; executeBindings later snapshots and clears those bits and updates only the views they
 * affect. Bit 0x1 marks a new or wholly changed model, 0x2 the handler, 0x4, 0x8 and 0x10 single
 * property changes, and 0x20 a full refresh, while executeBindings derives bits 0x40 to 0x200 from
 * model values. Clicks reach the handler through _internalCallbackOnClick, which reads mHandler at
 * click time.
 */
package com.garnorix.engpro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnorix.engpro.R;
import com.garnorix.engpro.generated.callback.OnClickListener;

import interfaces.CloseProjectViewListener;

import pojo.CloseProject;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

public class FragmentRequestCloseProjectBindingImpl extends FragmentRequestCloseProjectBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are bound, so only plain views are mapped.
        sIncludes = null;
        // Views that have an id but no binding expression are mapped by id to their slot in the
        // bindings array, here slots 10 and 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear_send_to, 10);
        sViewsWithIds.put(R.id.iv_subject_lock, 11);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    /**
     * Clickable row whose clicks end in onAuthrizedClick.
     */
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Shows sendToUserName or, when that is null, getAuthrizedSignitory.
     */
    @NonNull
    private final CustomTextView mboundView2;
    /**
     * Shows fieldIcon, the same icon as mboundView6.
     */
    @NonNull
    private final ImageView mboundView3;
    /**
     * Shows the status text looked up from statusId.
     */
    @NonNull
    private final CustomTextView mboundView5;
    @NonNull
    private final ImageView mboundView6;
    /**
     * Clickable row whose clicks end in onStartDateClick.
     */
    @NonNull
    private final LinearLayout mboundView8;
    /**
     * Shows the model's closeDate.
     */
    @NonNull
    private final CustomTextView mboundView9;

    public FragmentRequestCloseProjectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a twelve-slot array, one slot per view the layout
        // marks for binding or lists in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentRequestCloseProjectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observable slot 0, which setCloseProject registers the
        // model in; the four views exposed by the parent class are passed up from their slots.
        super(bindingComponent, root, 1
            , (CustomEditText) bindings[7]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[10]
            );
        // Each captured view's tag is cleared once it is held in a field.
        this.etNote.setTag(null);
        this.linearCc.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (CustomTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (CustomTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (CustomTextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        mCallback10 = new OnClickListener(this, 3);
        mCallback9 = new OnClickListener(this, 2);
        // Sets only the full-refresh bit, so the first executeBindings attaches the three
        // listeners just created (source ids 1, 3 and 2) and fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the initial all-ones value and any pending
                // bits with 0x20, which every view-update group in executeBindings tests.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the handler bit 0x2, which triggers no view
            // update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 2 and 20 match the ids passed to notifyPropertyChanged for the model and the
        // handler; any other id returns false and changes nothing.
        boolean variableSet = true;
        if (2 == variableId) {
            setCloseProject((CloseProject) variable);
        }
        else if (20 == variableId) {
            setHandler((CloseProjectViewListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCloseProject(@Nullable CloseProject closeProject) {
        // Registering in slot 0 makes later property changes on this model arrive in onFieldChange
        // with localFieldId 0.
        updateRegistration(0, closeProject);
        this.mCloseProject = closeProject;
        synchronized(this) {
            // Bit 0x1 is in every model-dependent mask, so a new model refreshes all model-driven
            // views but not the click listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable CloseProjectViewListener handler) {
        // The handler is not registered as an observable; clicks read mHandler when they happen,
        // and bit 0x2 is in no mask executeBindings tests.
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCloseProject((CloseProject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCloseProject(CloseProject closeProject, int fieldId) {
        // Field id 0 means every property may have changed and is treated like a new model; ids 5,
        // 24 and 9 mark only the send-to text, the note text and the close date respectively.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Other property ids return false, so no rebind is requested for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means changes arriving while views update set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int closeProjectRightArrowIcon = 0;
        String closeProjectStatusById = null;
        CloseProject closeProject = mCloseProject;
        CloseProjectViewListener handler = mHandler;
        boolean isAllFieldsReadOnly = false;
        boolean isAllFieldsEditable = false;
        int closeProjectStatusId = 0;
        String closeProjectNotes = null;
        String closeProjectAuthrizedSignitory = null;
        String closeProjectCloseDate = null;
        String closeProjectSendToUserName = null;
        int closeProjectLockIcon = 0;
        int fieldIcon = 0;
        boolean closeProjectSendToUserNameBoolean = false;

        // 0x3d covers every source bit except the handler bit 0x2.
        if ((dirtyFlags & 0x3dL) != 0) {


            if ((dirtyFlags & 0x25L) != 0) {
                // With a null model the name stays null, so bit 0x40 is chosen, the signatory read
                // below is skipped too and the send-to text is set to null.
                if (closeProject != null) {
                    // read closeProject.sendToUserName
                    closeProjectSendToUserName = closeProject.getSendToUserName();
                }


                // read (closeProject.sendToUserName) != null
                closeProjectSendToUserNameBoolean = (closeProjectSendToUserName) != (null);
                if((dirtyFlags & 0x25L) != 0) {
                    // Bits 0x80 and 0x40 record which source the send-to text uses, so only the
                    // needed getter runs: any non-null name sets 0x80 and getAuthrizedSignitory is
                    // never called.
                    if(closeProjectSendToUserNameBoolean) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }


            if ((dirtyFlags & 0x29L) != 0) {
                if (closeProject != null) {
                    // read closeProject.notes
                    closeProjectNotes = closeProject.getNotes();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (closeProject != null) {
                    // read closeProject.closeDate
                    closeProjectCloseDate = closeProject.getCloseDate();
                }
            }


            // Read-only state, status and icons depend only on bit 0x1 or a full refresh, not on
            // the single-property bits.
            if ((dirtyFlags & 0x21L) != 0) {

                if (closeProject != null) {
                    // read closeProject.allFieldsReadOnly
                    isAllFieldsReadOnly = closeProject.isAllFieldsReadOnly();
                    // read closeProject.statusId
                    closeProjectStatusId = closeProject.getStatusId();
                }
                if((dirtyFlags & 0x21L) != 0) {
                    // 0x200 selects lockIcon and 0x100 rightArrowIcon, so only the icon that will
                    // be shown is read.
                    if(isAllFieldsReadOnly) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read !closeProject.allFieldsReadOnly
                isAllFieldsEditable = !isAllFieldsReadOnly;
                // With a null model, isAllFieldsReadOnly keeps its false default, so the note
                // stays enabled and the status text stays null.
                if (closeProject != null) {
                    // read closeProject.getStatusById(closeProject.statusId)
                    closeProjectStatusById = closeProject.getStatusById(closeProjectStatusId);
                }
            }
        }
        // batch finished

        if ((dirtyFlags & 0x100L) != 0) {
            if (closeProject != null) {
                // read closeProject.rightArrowIcon
                closeProjectRightArrowIcon = closeProject.rightArrowIcon;
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {
            if (closeProject != null) {
                // read closeProject.lockIcon
                closeProjectLockIcon = closeProject.lockIcon;
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {
            if (closeProject != null) {
                // read closeProject.getAuthrizedSignitory()
                closeProjectAuthrizedSignitory = closeProject.getAuthrizedSignitory();
            }
        }
        // Example: a read-only model set 0x200 above, so fieldIcon takes lockIcon; an editable one
        // takes rightArrowIcon; a null model leaves fieldIcon at 0.
        if ((dirtyFlags & 0x21L) != 0) {
            // read closeProject.allFieldsReadOnly ? closeProject.lockIcon : closeProject.rightArrowIcon
            fieldIcon = isAllFieldsReadOnly ? closeProjectLockIcon : closeProjectRightArrowIcon;
        }
        // The listeners never change after construction, so they are attached only on a full
        // refresh.
        if ((dirtyFlags & 0x20L) != 0) {
            this.linearCc.setOnClickListener(mCallback9);
            this.mboundView1.setOnClickListener(mCallback8);
            this.mboundView8.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            String closeProjectSendToText = null;
            // Mirrors the 0x80/0x40 choice made above.
            if (closeProjectSendToUserNameBoolean) {
                closeProjectSendToText = (closeProjectSendToUserName);
            }
            else {
                closeProjectSendToText = (closeProjectAuthrizedSignitory);
            }
            TextViewBindingAdapter.setText(this.mboundView2, closeProjectSendToText);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The note field is disabled whenever the model is read-only, and both icon views get
            // the same icon.
            this.etNote.setEnabled(isAllFieldsEditable);
            this.mboundView3.setImageResource(fieldIcon);
            TextViewBindingAdapter.setText(this.mboundView5, closeProjectStatusById);
            this.mboundView6.setImageResource(fieldIcon);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // Runs on bit 0x8, so a notes change does not reset the other views.
            TextViewBindingAdapter.setText(this.etNote, closeProjectNotes);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView9, closeProjectCloseDate);
        }
    }
    // callback impls
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback9;
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // sourceId is the id each OnClickListener got in the constructor: 1 for mboundView1, 2 for
        // linearCc, 3 for mboundView8.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                CloseProjectViewListener handler = mHandler;



                // mHandler is copied into a local and null-checked, so a click with no handler set
                // does nothing.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onAuthrizedClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                CloseProjectViewListener handler = mHandler;



                // Source id 3 comes from mboundView8 and calls onStartDateClick.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onStartDateClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                CloseProjectViewListener handler = mHandler;



                // Source id 2 comes from linearCc and calls onStatusClick.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onStatusClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
