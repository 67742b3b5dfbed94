/*
 * Keeps the close-sprint form's views in step with one observed close-sprint object and passes two
 * row clicks on to a listener. The setters and the property-change callback only OR bits into
 * mDirtyFlags and ask for a rebind. executeBindings later takes those bits and clears them under
 * the lock, calls only the getters the bits select, and writes only the views those values feed.
 * During that pass it adds higher bits of its own to mark which side of each conditional is
 * needed, so a getter on the other side is not called. The listener plays no part in binding and
 * is read only when a row is clicked.
 */
package com.garnorix.engpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnorix.engpro.R;

/**
 * Implementing the click wrapper's Listener lets the two wrappers built in the constructor route
 * clicks back into _internalCallbackOnClick with their source ids 1 and 2.
 */
public class FragmentRequestCloseSprintBindingImpl extends FragmentRequestCloseSprintBinding implements com.garnorix.engpro.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views listed here carry only an id, so mapBindings stores them in the given slots 16 to
        // 19 of the bindings array. The bound views fill slots 0 to 15.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linear_send_to, 16);
        sViewsWithIds.put(R.id.linear_cc, 17);
        sViewsWithIds.put(2131362449, 18);
        sViewsWithIds.put(2131362454, 19);
    }
    /**
     * The root ScrollView and the bound views the code reaches without an id are held only in
     * these mboundView fields. Each field's number matches its slot in the bindings array.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final uicomponents.CustomTextView mboundView10;
    @NonNull
    private final uicomponents.CustomTextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final uicomponents.CustomTextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.view.View mboundView9;

    public FragmentRequestCloseSprintBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 20 is the size of the bindings array, one slot for each index from 0 to 19 read in
        // the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentRequestCloseSprintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only the close-sprint object, watched in
        // slot 0 by setCloseSprint and onFieldChange. The casts must follow the parent
        // constructor's parameter order, or views land in the wrong fields.
        super(bindingComponent, root, 1
            , (uicomponents.CustomEditText) bindings[18]
            , (uicomponents.CustomEditText) bindings[14]
            , (uicomponents.CustomTextView) bindings[13]
            , (uicomponents.CustomTextView) bindings[19]
            , (uicomponents.CustomEditText) bindings[11]
            , (uicomponents.CustomEditText) bindings[6]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            );
        // A tag served only to let mapBindings find its view, so it is cleared once the view is
        // held in a field.
        this.etComment.setTag(null);
        this.etCurrentContribution.setTag(null);
        this.etSprintContribution.setTag(null);
        this.etSubject.setTag(null);
        this.ivExpectation.setTag(null);
        this.ivSendToArrow.setTag(null);
        this.ivSprintContributionLock.setTag(null);
        this.ivSubjectLock.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (uicomponents.CustomTextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (uicomponents.CustomTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (uicomponents.CustomTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        // setRootTag links the root view to this binding, so a later lookup on the view can return
        // the same binding.
        setRootTag(root);
        // listeners
        mCallback11 = new com.garnorix.engpro.generated.callback.OnClickListener(this, 1);
        mCallback12 = new com.garnorix.engpro.generated.callback.OnClickListener(this, 2);
        // invalidateAll overwrites the all-ones start value of mDirtyFlags with 0x400, so the
        // first pass fills every view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask that guards a first-stage getter read or a view write includes 0x400,
                // so this one bit re-reads and rewrites everything.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A set bit means a change was recorded that executeBindings has not yet consumed.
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
        // Only variable ids 20 and 3 are known here. Any other id returns false, which tells the
        // caller this layout has no such variable.
        if (20 == variableId) {
            setHandler((interfaces.CloseSprintViewListener) variable);
        }
        else if (3 == variableId) {
            setCloseSprint((pojo.CloseSprint) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable interfaces.CloseSprintViewListener Handler) {
        // The handler is stored but not observed. Bit 0x2 is set, yet no mask in executeBindings
        // tests it, because the click path reads mHandler directly.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setCloseSprint(@Nullable pojo.CloseSprint CloseSprint) {
        // updateRegistration moves observation from the previous object to this one in slot 0. Its
        // property changes then arrive in onFieldChange with localFieldId 0. With null, every
        // getter is skipped and the views receive the null, 0 or false defaults.
        updateRegistration(0, CloseSprint);
        this.mCloseSprint = CloseSprint;
        synchronized(this) {
            // Bit 0x1 is part of every first-stage mask, so a new object refreshes every value
            // taken from it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other local id returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeCloseSprint((pojo.CloseSprint) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id of the close-sprint object into its own dirty bit. Returning true makes
     * the base class schedule a rebind; an unknown id returns false and is dropped. Id 0 means the
     * whole object changed and maps to 0x1, like a new object. Example: property 35 sets 0x40,
     * which only the 0x441 masks test, so the next pass re-reads the subject and rewrites
     * etSubject alone.
     */
    private boolean onChangeCloseSprint(pojo.CloseSprint CloseSprint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copy-and-clear under the lock: a change recorded while this pass runs sets fresh bits in
        // mDirtyFlags for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The locals below start at null, 0 or false. When closeSprint is null these defaults are
        // what the views receive.
        interfaces.CloseSprintViewListener handler = mHandler;
        pojo.CloseSprint closeSprint = mCloseSprint;
        java.lang.String closeSprintSendToUserName = null;
        android.text.TextWatcher closeSprintSprintContributionTextWatcher = null;
        java.lang.String closeSprintDash = null;
        int closeSprintActionType = 0;
        int closeSprintRightArrowIcon = 0;
        java.lang.Integer closeSprintSprintContribution = null;
        boolean closeSprintSprintContributionNotNull = false;
        java.lang.String closeSprintNew = null;
        java.lang.String closeSprintFormatedCc = null;
        boolean closeSprintActionTypeInt3 = false;
        boolean closeSprintActionTypeInt4 = false;
        boolean closeSprintActionTypeInt3CloseSprintActionTypeInt4 = false;
        java.lang.String closeSprintFormatedCurrentProgress = null;
        boolean closeSprintIsAllFieldsReadOnly = false;
        boolean notCloseSprintIsAllFieldsReadOnly = false;
        int closeSprintIsAllFieldsReadOnlyViewVISIBLEViewGONE = 0;
        java.lang.String closeSprintSubject = null;
        java.lang.String closeSprintExpectations = null;
        java.lang.String closeSprintFormatedSprintProgress = null;
        int closeSprintLockIcon = 0;
        int closeSprintIsAllFieldsReadOnlyCloseSprintLockIconCloseSprintRightArrowIcon = 0;
        java.lang.String stringValueOfCloseSprintSprintContribution = null;
        java.lang.String readOnlySprintContributionText = null;
        java.lang.String editableSprintContributionText = null;
        java.lang.String sprintContributionText = null;
        boolean isCancelRequest = false;
        int isCancelRequestViewVISIBLEViewGONE = 0;
        java.lang.String closeSprintExpectationsCloseSprintDash = null;
        boolean closeSprintExpectationsBoolean = false;

        // Stage one. 0x7fd is every input bit except the handler's 0x2, so a change of handler
        // alone skips all reads.
        if ((dirtyFlags & 0x7fdL) != 0) {

                    if ((dirtyFlags & 0x405L) != 0) {
                        if (closeSprint != null) {
                            // read closeSprint.sendToUserName
                            closeSprintSendToUserName = closeSprint.getSendToUserName();
                        }
                    }
                    if ((dirtyFlags & 0x401L) != 0) {

                        if (closeSprint != null) {
                            // read closeSprint.formatedCc
                            closeSprintFormatedCc = closeSprint.getFormatedCc();
                            // read closeSprint.formatedSprintProgress
                            closeSprintFormatedSprintProgress = closeSprint.getFormatedSprintProgress();
                            // read closeSprint.sprintContributionTextWatcher
                            closeSprintSprintContributionTextWatcher = closeSprint.sprintContributionTextWatcher;
                            // read closeSprint.getExpectations()
                            closeSprintExpectations = closeSprint.getExpectations();
                        }


                        // read closeSprint.getExpectations() != null
                        closeSprintExpectationsBoolean = closeSprintExpectations != null;
                        // Non-null expectations mark 0x10000000. Null marks 0x8000000, so the
                        // action type and dash are read in stage two only when the comment text
                        // has to fall back.
                        if((dirtyFlags & 0x401L) != 0) {
                            if(closeSprintExpectationsBoolean) {
                                    dirtyFlags |= 0x10000000L;
                            }
                            else {
                                    dirtyFlags |= 0x8000000L;
                            }
                        }
                    }
                    // 0x539 collects every input that depends on the read-only state.
                    if ((dirtyFlags & 0x539L) != 0) {

                        if (closeSprint != null) {
                            // read closeSprint.isAllFieldsReadOnly
                            closeSprintIsAllFieldsReadOnly = closeSprint.isAllFieldsReadOnly();
                        }
                        // Only one icon getter is needed: the lock icon (0x4000) when read-only,
                        // the right arrow (0x2000) otherwise.
                        if((dirtyFlags & 0x439L) != 0) {
                            if(closeSprintIsAllFieldsReadOnly) {
                                    dirtyFlags |= 0x4000L;
                            }
                            else {
                                    dirtyFlags |= 0x2000L;
                            }
                        }
                        if((dirtyFlags & 0x409L) != 0) {
                            if(closeSprintIsAllFieldsReadOnly) {
                                    dirtyFlags |= 0x40000L;
                                    dirtyFlags |= 0x4000000L;
                            }
                            else {
                                    dirtyFlags |= 0x20000L;
                                    dirtyFlags |= 0x2000000L;
                            }
                        }
                        // 0x100000 selects the read-only contribution text and 0x80000 the
                        // editable one. Either bit makes stage two read the contribution number.
                        if((dirtyFlags & 0x509L) != 0) {
                            if(closeSprintIsAllFieldsReadOnly) {
                                    dirtyFlags |= 0x100000L;
                            }
                            else {
                                    dirtyFlags |= 0x80000L;
                            }
                        }
                        // Read-only disables the three edit fields and shows the four icons.
                        // Editable enables the fields and sets the icons to GONE.
                        if ((dirtyFlags & 0x409L) != 0) {

                            // read !closeSprint.isAllFieldsReadOnly
                            notCloseSprintIsAllFieldsReadOnly = !closeSprintIsAllFieldsReadOnly;
                            // read closeSprint.isAllFieldsReadOnly ? View.VISIBLE : View.GONE
                            closeSprintIsAllFieldsReadOnlyViewVISIBLEViewGONE = ((closeSprintIsAllFieldsReadOnly) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        }
                    }
                    // A cancel request shows mboundView8 and mboundView9. Otherwise both are GONE
                    // and take no space.
                    if ((dirtyFlags & 0x481L) != 0) {

                        if (closeSprint != null) {
                            // read closeSprint.isCancelRequest
                            isCancelRequest = closeSprint.isCancelRequest();
                        }
                        if((dirtyFlags & 0x481L) != 0) {
                            if(isCancelRequest) {
                                    dirtyFlags |= 0x40000000L;
                            }
                            else {
                                    dirtyFlags |= 0x20000000L;
                            }
                        }


                        // read isCancelRequest ? View.VISIBLE : View.GONE
                        isCancelRequestViewVISIBLEViewGONE = ((isCancelRequest) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    }
                    if ((dirtyFlags & 0x441L) != 0) {

                        if (closeSprint != null) {
                            // read closeSprint.subject
                            closeSprintSubject = closeSprint.getSubject();
                        }
                    }
                    if ((dirtyFlags & 0x601L) != 0) {

                        if (closeSprint != null) {
                            // read closeSprint.formatedCurrentProgress
                            closeSprintFormatedCurrentProgress = closeSprint.getFormatedCurrentProgress();
                        }
                    }
        }
        // Stage two runs only the getters chosen by stage-one branch bits. 0x8186000 is the union
        // of the lock-icon, right-arrow, expectations-fallback and both contribution-text bits.
        if ((dirtyFlags & 0x8186000L) != 0) {

                if ((dirtyFlags & 0x4000L) != 0) {
                    if (closeSprint != null) {
                        // read closeSprint.lockIcon
                        closeSprintLockIcon = closeSprint.getLockIcon();
                    }
                }
                // Reached only when expectations are null. Action type 3 marks 0x10000, and any
                // other value marks 0x8000, so the test for 4 runs only when 3 failed.
                if((dirtyFlags & 0x8000000L) != 0) {

                        if (closeSprint != null) {
                            // read closeSprint.getActionType()
                            closeSprintActionType = closeSprint.getActionType();
                        }


                        // read closeSprint.getActionType() == 3
                        closeSprintActionTypeInt3 = (closeSprintActionType) == (3);
                    if((dirtyFlags & 0x8000000L) != 0) {
                        if(closeSprintActionTypeInt3) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                }
                // Either contribution branch needs the number. For read-only, non-null sets 0x1000
                // and null sets 0x800, which fetches New. For editable, non-null sets 0x400000 and
                // null sets 0x200000.
                if ((dirtyFlags & 0x180000L) != 0) {

                        if (closeSprint != null) {
                            // read closeSprint.sprintContribution
                            closeSprintSprintContribution = closeSprint.getSprintContribution();
                        }


                        // read closeSprint.sprintContribution != null
                        closeSprintSprintContributionNotNull = (closeSprintSprintContribution) != (null);
                    if((dirtyFlags & 0x100000L) != 0) {
                        if(closeSprintSprintContributionNotNull) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                    if((dirtyFlags & 0x80000L) != 0) {
                        if(closeSprintSprintContributionNotNull) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                }
                if ((dirtyFlags & 0x2000L) != 0) {
                    if (closeSprint != null) {
                        // read closeSprint.rightArrowIcon
                        closeSprintRightArrowIcon = closeSprint.getRightArrowIcon();
                    }
                }
        }
        if ((dirtyFlags & 0x439L) != 0) {

                // read closeSprint.isAllFieldsReadOnly ? closeSprint.lockIcon : closeSprint.rightArrowIcon
                closeSprintIsAllFieldsReadOnlyCloseSprintLockIconCloseSprintRightArrowIcon = ((closeSprintIsAllFieldsReadOnly) ? (closeSprintLockIcon) : (closeSprintRightArrowIcon));
        }
        // The string form is needed only by the two non-null branches (0x1000 and 0x400000).
        if ((dirtyFlags & 0x401000L) != 0) {

                // read String.valueOf(closeSprint.sprintContribution)
                stringValueOfCloseSprintSprintContribution = java.lang.String.valueOf(closeSprintSprintContribution != null ? closeSprintSprintContribution.intValue() : 0);
        }
        if ((dirtyFlags & 0x8000L) != 0) {

                    // read closeSprint.getActionType() == 4
                    closeSprintActionTypeInt4 = (closeSprintActionType) == (4);
        }
        if ((dirtyFlags & 0x800L) != 0) {
            if (closeSprint != null) {
                // read closeSprint.New
                closeSprintNew = closeSprint.New;
            }
        }
        // Example, read-only: a contribution of 12 gives "12", and a null contribution gives
        // closeSprint.New.
        if ((dirtyFlags & 0x100000L) != 0) {

                readOnlySprintContributionText = ((closeSprintSprintContributionNotNull) ? (stringValueOfCloseSprintSprintContribution) : (closeSprintNew));
        }
        // Example: expectations null and action type 3 sets 0x10000, so this flag is true.
        // 0x1000000 is then set, the dash is read, and etComment shows it. With type 7, both tests
        // fail, 0x800000 is set, and the comment text is null.
        if ((dirtyFlags & 0x8000000L) != 0) {

                // read closeSprint.getActionType() == 3 || closeSprint.getActionType() == 4
                closeSprintActionTypeInt3CloseSprintActionTypeInt4 = ((closeSprintActionTypeInt3) ? (true) : (closeSprintActionTypeInt4));
                if((dirtyFlags & 0x8000000L) != 0) {
                    if(closeSprintActionTypeInt3CloseSprintActionTypeInt4) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
        }
        // Example, editable: 12 gives "12", and null gives null rather than New.
        if ((dirtyFlags & 0x80000L) != 0) {

                editableSprintContributionText = ((closeSprintSprintContributionNotNull) ? (stringValueOfCloseSprintSprintContribution) : (null));
        }
        // Read-only picks the read-only text from above, and editable picks the editable one.
        if ((dirtyFlags & 0x509L) != 0) {

                sprintContributionText = ((closeSprintIsAllFieldsReadOnly) ? (readOnlySprintContributionText) : (editableSprintContributionText));
        }
        if ((dirtyFlags & 0x1000000L) != 0) {

                    if (closeSprint != null) {
                        // read closeSprint.dash
                        closeSprintDash = closeSprint.dash;
                    }
        }
        // The comment text uses the expectations when present, else the dash for action types 3
        // and 4, else null.
        if ((dirtyFlags & 0x401L) != 0) {

                // read closeSprint.getExpectations() != null ? closeSprint.getExpectations() : (action type 3 or 4 ? closeSprint.dash : null)
                closeSprintExpectationsCloseSprintDash = ((closeSprintExpectationsBoolean) ? (closeSprintExpectations) : ((closeSprintActionTypeInt3CloseSprintActionTypeInt4) ? (closeSprintDash) : (null)));
        }
        // View writes follow. Each block uses the same mask as the reads that produced its values.
        if ((dirtyFlags & 0x409L) != 0) {

            this.etComment.setEnabled(notCloseSprintIsAllFieldsReadOnly);
            this.etSprintContribution.setEnabled(notCloseSprintIsAllFieldsReadOnly);
            this.etSubject.setEnabled(notCloseSprintIsAllFieldsReadOnly);
            this.ivExpectation.setVisibility(closeSprintIsAllFieldsReadOnlyViewVISIBLEViewGONE);
            this.ivSendToArrow.setVisibility(closeSprintIsAllFieldsReadOnlyViewVISIBLEViewGONE);
            this.ivSprintContributionLock.setVisibility(closeSprintIsAllFieldsReadOnlyViewVISIBLEViewGONE);
            this.ivSubjectLock.setVisibility(closeSprintIsAllFieldsReadOnlyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x401L) != 0) {

            // This 0x401 group changes only with a new object, property id 0, or full
            // invalidation, because no single property bit is tested here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etComment, closeSprintExpectationsCloseSprintDash);
            bindingAdapters.BindingAdapters.bindTextWatcher(this.etSprintContribution, closeSprintSprintContributionTextWatcher);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, closeSprintFormatedSprintProgress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, closeSprintFormatedCc);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etCurrentContribution, closeSprintFormatedCurrentProgress);
        }
        if ((dirtyFlags & 0x509L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etSprintContribution, sprintContributionText);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etSubject, closeSprintSubject);
        }
        // Read-only shows the lock icon on ivSendToArrow, and editable shows the right-arrow icon.
        if ((dirtyFlags & 0x439L) != 0) {

            this.ivSendToArrow.setImageResource(closeSprintIsAllFieldsReadOnlyCloseSprintLockIconCloseSprintRightArrowIcon);
        }
        // The listeners are attached only on full invalidation. Later passes leave the same
        // wrappers in place.
        if ((dirtyFlags & 0x400L) != 0) {

            this.mboundView1.setOnClickListener(mCallback11);
            this.mboundView4.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, closeSprintSendToUserName);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            this.mboundView8.setVisibility(isCancelRequestViewVISIBLEViewGONE);
            this.mboundView9.setVisibility(isCancelRequestViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
        // Source 1 comes from the send-to row (mboundView1), and source 2 from the cc row
        // (mboundView4). The handler is read at click time, and a click is dropped while it is
        // null.
        switch(sourceId) {
            case 1: {
                interfaces.CloseSprintViewListener handler = mHandler;
                if (handler != null) {
                    handler.onSendToClick(view);
                }
                break;
            }
            case 2: {
                interfaces.CloseSprintViewListener handler = mHandler;
                if (handler != null) {
                    handler.onCcClick(view);
                }
                break;
            }
        }
    }

    /**
     * Built once in the constructor and kept across rebinds.
     */
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;
    /**
     * All-ones start value. The constructor's invalidateAll replaces it with 0x400 before any pass
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
