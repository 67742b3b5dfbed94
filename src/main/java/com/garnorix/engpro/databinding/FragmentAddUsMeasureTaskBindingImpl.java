/*
 * Binds an AddUsMeasure model and an AddUsMeasureListener handler to the views of the add-measure
 * fragment layout. The constructor maps the inflated views into fields, clears their binding tags,
 * creates six click callbacks and forces a full rebind. Setters and property-change notifications
 * OR bits into mDirtyFlags under the object lock. executeBindings takes and clears those bits,
 * reads only the model properties whose bits are set, derives the edit-mode visibility and the
 * target and actual texts, and writes them to the views. Clicks on six LinearLayouts reach
 * _internalCallbackOnClick, which forwards each to whichever handler is set at that moment.
 */
package com.garnorix.engpro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorix.engpro.R;
import com.garnorix.engpro.generated.callback.OnClickListener;

/**
 * Implements the callback Listener so that each OnClickListener created in the constructor can
 * hand its click back here, tagged with its own source id.
 */
public class FragmentAddUsMeasureTaskBindingImpl extends FragmentAddUsMeasureTaskBinding implements com.garnorix.engpro.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings gets nothing to
     * resolve for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression get fixed slots 19 to 25 in the bindings
        // array, after the bound views at 0 to 18; the constructor casts those same indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.us_arrow, 19);
        sViewsWithIds.put(R.id.linear_send_to, 20);
        sViewsWithIds.put(R.id.iv_subject_lock, 21);
        sViewsWithIds.put(R.id.iv_start_date_lock, 22);
        sViewsWithIds.put(R.id.iv_due_date_lock, 23);
        sViewsWithIds.put(R.id.indicator_status, 24);
        sViewsWithIds.put(R.id.indicator_status_value, 25);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The mboundView fields hold bound views that have no id, so the base class exposes no public
     * field for them; each number is that view's slot in the bindings array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView16;
    @NonNull
    private final uicomponents.CustomTextView mboundView17;
    @NonNull
    private final android.widget.RelativeLayout mboundView18;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final uicomponents.CustomTextView mboundView4;
    @NonNull
    private final uicomponents.CustomTextView mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    // click callbacks
    private final android.view.View.OnClickListener mCallback6;
    /**
     * The digit in each callback name is the source id it reports, which selects the handler
     * method in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the root view tree and fills an array of 26 slots, 0 through 25, one per
     * bound or id-bearing view, which the private constructor then unpacks.
     */
    public FragmentAddUsMeasureTaskBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentAddUsMeasureTaskBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; slot 0 is the AddUsMeasure model
        // registered in setAddUsMeasure. Each cast must match the view type at that slot, or
        // construction fails with a ClassCastException.
        super(bindingComponent, root, 1
            , (uicomponents.CustomTextView) bindings[15]
            , (uicomponents.CustomEditText) bindings[14]
            , (uicomponents.CustomEditText) bindings[7]
            , (uicomponents.CustomEditText) bindings[13]
            , (android.widget.AutoCompleteTextView) bindings[12]
            , (uicomponents.CustomTextView) bindings[24]
            , (androidx.appcompat.widget.SwitchCompat) bindings[25]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[1]
            , (uicomponents.CustomTextView) bindings[2]
            , (uicomponents.CustomTextView) bindings[11]
            , (uicomponents.CustomTextView) bindings[9]
            , (android.widget.ImageView) bindings[19]
            );
        // Binding tags are cleared once the views are mapped, so the views no longer carry the
        // layout's placeholder tags.
        this.currencyValue.setTag(null);
        this.etActualValue.setTag(null);
        this.etDescription.setTag(null);
        this.etTargetValue.setTag(null);
        this.etUnitValue.setTag(null);
        this.linearCc.setTag(null);
        // Slot 0 is the root ScrollView of the layout.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (uicomponents.CustomTextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.RelativeLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (uicomponents.CustomTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (uicomponents.CustomTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.selectUserStoryDiv.setTag(null);
        this.selectedUs.setTag(null);
        this.tvDueDate.setTag(null);
        this.tvStartDate.setTag(null);
        // Marks the root view with this binding, so a later lookup of the binding from the root
        // finds this instance.
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 6);
        mCallback2 = new OnClickListener(this, 2);
        mCallback5 = new OnClickListener(this, 5);
        mCallback1 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // The first rebind attaches the callbacks to their views, so they must be assigned before
        // invalidateAll schedules it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x400 is the full-refresh bit, and every view-writing
                // group in executeBindings tests a mask containing it or a bit derived from it, so
                // the next pass reads every property and also attaches the click listeners, which
                // only this bit triggers.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the handler bit 0x2, even though that bit
            // updates no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 1 and 20, telling the caller this binding has no
        // such variable.
        boolean variableSet = true;
        // 1: addUsMeasure
        if (1 == variableId) {
            setAddUsMeasure((pojo.databinding.AddUsMeasure) variable);
        }
        // 20: handler
        else if (20 == variableId) {
            setHandler((interfaces.AddUsMeasureListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAddUsMeasure(@Nullable pojo.databinding.AddUsMeasure AddUsMeasure) {
        // Registers the model at local slot 0 so its property-change notifications arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, AddUsMeasure);
        this.mAddUsMeasure = AddUsMeasure;
        synchronized(this) {
            // Bit 0x1 means the whole model changed; every read group in executeBindings includes
            // it in its mask, so all properties are re-read.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable interfaces.AddUsMeasureListener handler) {
        // The handler is not registered for change tracking; it is read fresh on each click, and
        // its bit 0x2 appears in no view-writing mask.
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable; any other slot returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeAddUsMeasure((pojo.databinding.AddUsMeasure) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAddUsMeasure(pojo.databinding.AddUsMeasure AddUsMeasure, int fieldId) {
        // Field id 0 means all properties changed, so it sets the same 0x1 bit as replacing the
        // model. Going by the masks in executeBindings, the other ids map to one property each: 26
        // period, 27 resource, 11 description, 33 startDateText, 12 dueDateText, 37 unit, 36
        // editMode, 25 owner.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // An unknown field id returns false and leaves the flags unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change arriving during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String addUsMeasureCurrency_value = null;
        java.lang.String addUsMeasurePeriod = null;
        java.math.BigDecimal tempTargetValue = null;
        // The model and handler are copied into locals once, so a setter running mid-pass cannot
        // swap them halfway through.
        pojo.databinding.AddUsMeasure addUsMeasure = mAddUsMeasure;
        java.lang.String addUsMeasureKeyResultTitle = null;
        boolean addUsMeasureUnitEnabled = false;
        interfaces.AddUsMeasureListener handler = mHandler;
        java.lang.String addUsMeasureResource = null;
        android.text.SpannableString addUsMeasureStartDateText = null;
        android.text.SpannableString addUsMeasureDueDateText = null;
        boolean addUsMeasureEditMode = false;
        int addUsMeasureEditModeVISIBLEGONE = 0;
        boolean tempTargetValueNotNull = false;
        boolean addUsMeasureEditModeBoolean = false;
        java.math.BigDecimal tempActualValue = null;
        boolean tempActualValueNotNull = false;
        java.lang.String addUsMeasureUnit = null;
        java.lang.String addUsMeasureDescription = null;
        java.lang.String tempTargetValueText = null;
        java.lang.String tempActualValueText = null;
        java.lang.String addUsMeasureEditModeActualValueText = null;
        java.lang.String addUsMeasureOwner = null;

        // Mask 0x7fd covers every model bit plus 0x400 and leaves out only the handler bit 0x2.
        if ((dirtyFlags & 0x7fdL) != 0) {


            // unitEnabled, keyResultTitle, currency_value and the first editMode read have no
            // per-property bit, so only a new model, a field-id-0 notice or a full refresh
            // re-reads them.
            if ((dirtyFlags & 0x401L) != 0) {

                    // With a null model every local keeps its default of null or false, so the
                    // text views are cleared and mboundView18 becomes GONE.
                    if (addUsMeasure != null) {
                        // read addUsMeasure.unitEnabled
                        addUsMeasureUnitEnabled = addUsMeasure.isUnitEnabled();
                        // read addUsMeasure.keyResultTitle
                        addUsMeasureKeyResultTitle = addUsMeasure.getKeyResultTitle();
                        // read addUsMeasure.currency_value
                        addUsMeasureCurrency_value = addUsMeasure.getCurrency_value();
                        // read addUsMeasure.editMode
                        addUsMeasureEditModeBoolean = addUsMeasure.isEditMode();
                    }
                if((dirtyFlags & 0x401L) != 0) {
                    if(addUsMeasureEditModeBoolean) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read addUsMeasure.editMode ? VISIBLE : GONE
                    addUsMeasureEditModeVISIBLEGONE = ((addUsMeasureEditModeBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Each group below re-reads one property when its own bit or 0x401 is set. For
            // example, a period notice (field id 26) sets 0x4; only mask 0x405 then matches, so
            // period alone is read and mboundView4 alone is written.
            if ((dirtyFlags & 0x405L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.period
                        addUsMeasurePeriod = addUsMeasure.getPeriod();
                    }
            }
            if ((dirtyFlags & 0x409L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.resource
                        addUsMeasureResource = addUsMeasure.getResource();
                    }
            }
            if ((dirtyFlags & 0x421L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.startDateText
                        addUsMeasureStartDateText = addUsMeasure.getStartDateText();
                    }
            }
            if ((dirtyFlags & 0x481L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.unit
                        addUsMeasureUnit = addUsMeasure.getUnit();
                    }
            }
            // editMode is read again under 0x501 so that its own bit 0x100 can refresh the target
            // text. When true it sets 0x1000, which marks the target value for reading below.
            if ((dirtyFlags & 0x501L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.editMode
                        addUsMeasureEditMode = addUsMeasure.isEditMode();
                    }
                if((dirtyFlags & 0x501L) != 0) {
                    if(addUsMeasureEditMode) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // The actual value is marked (0x100000) only when edit mode is true and 0x401 is
                // set, so an editMode-only change leaves the actual-value path alone.
                if((dirtyFlags & 0x401L) != 0) {
                    if(addUsMeasureEditMode) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
            }
            if ((dirtyFlags & 0x411L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.description
                        addUsMeasureDescription = addUsMeasure.getDescription();
                    }
            }
            if ((dirtyFlags & 0x601L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.owner
                        addUsMeasureOwner = addUsMeasure.getOwner();
                    }
            }
            if ((dirtyFlags & 0x441L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.dueDateText
                        addUsMeasureDueDateText = addUsMeasure.getDueDateText();
                    }
            }
        }
        // Second stage: reads the values marked above, which only happens in edit mode.
        if ((dirtyFlags & 0x101000L) != 0) {

            if ((dirtyFlags & 0x100000L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.actualValue
                        tempActualValue = addUsMeasure.getActualValue();
                    }


                    // read addUsMeasure.actualValue != null
                    tempActualValueNotNull = (tempActualValue) != (null);
                // A non-null actual value sets 0x10000, which gates its text conversion below.
                if((dirtyFlags & 0x100000L) != 0) {
                    if(tempActualValueNotNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1000L) != 0) {

                    if (addUsMeasure != null) {
                        // read addUsMeasure.targetValue
                        tempTargetValue = addUsMeasure.getTargetValue();
                    }


                    // read addUsMeasure.targetValue != null
                    tempTargetValueNotNull = (tempTargetValue) != (null);
                if((dirtyFlags & 0x1000L) != 0) {
                    if(tempTargetValueNotNull) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }
        }

        // intValue drops the fraction, so an actual value of 12.7 becomes "12".
        if ((dirtyFlags & 0x10000L) != 0) {
            // read String.valueOf(tempActualValue.intValue())
            tempActualValueText = String.valueOf((tempActualValue != null) ? (tempActualValue.intValue()) : (0));
        }
        // Same conversion for the target: 250.9 becomes "250".
        if ((dirtyFlags & 0x40000L) != 0) {
            // read String.valueOf(tempTargetValue.intValue())
            tempTargetValueText = String.valueOf((tempTargetValue != null) ? (tempTargetValue.intValue()) : (0));
        }
        // Keeps the actual text only when it was read and non-null in this pass; otherwise it is
        // null, clearing the field rather than showing "0".
        if ((dirtyFlags & 0x100000L) == 0 || !tempActualValueNotNull) {
            tempActualValueText = null;
        }
        if ((dirtyFlags & 0x1000L) == 0 || !tempTargetValueNotNull) {
            tempTargetValueText = null;
        }
        // Traced: editMode false under 0x501 gives "100" whatever the model's target; editMode
        // true with a target of 250.9 gives "250", and with a null target gives null. When 0x501
        // is clean the text is null, but etTargetValue is not written in that case.
        if ((dirtyFlags & 0x501L) != 0) {
            // outside edit mode the target is fixed at 100
            if (!addUsMeasureEditMode) {
                tempTargetValueText = String.valueOf(100);
            }
        }
        else {
            tempTargetValueText = null;
        }
        // Outside edit mode this stays null, so etActualValue is cleared on each model change or
        // full refresh.
        if ((dirtyFlags & 0x401L) != 0 && addUsMeasureEditMode) {
            // the actual value is only shown in edit mode
            addUsMeasureEditModeActualValueText = tempActualValueText;
        }

        // These views change only on a new model or a full refresh; mboundView18 is shown only in
        // edit mode.
        if ((dirtyFlags & 0x401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currencyValue, addUsMeasureCurrency_value);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etActualValue, addUsMeasureEditModeActualValueText);
            this.etUnitValue.setEnabled(addUsMeasureUnitEnabled);
            this.mboundView18.setVisibility(addUsMeasureEditModeVISIBLEGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectedUs, addUsMeasureKeyResultTitle);
        }
        // Listeners are attached only on a full refresh, which the constructor triggers; the
        // callback objects never change, so later passes need not reattach them.
        if ((dirtyFlags & 0x400L) != 0) {

            this.linearCc.setOnClickListener(mCallback3);
            this.mboundView10.setOnClickListener(mCallback5);
            this.mboundView16.setOnClickListener(mCallback6);
            this.mboundView3.setOnClickListener(mCallback2);
            this.mboundView8.setOnClickListener(mCallback4);
            this.selectUserStoryDiv.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etDescription, addUsMeasureDescription);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etUnitValue, addUsMeasureUnit);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, addUsMeasureOwner);
        }
        // Uses the same 0x501 mask as the target-text logic, so an editMode change on its own
        // rewrites etTargetValue.
        if ((dirtyFlags & 0x501L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTargetValue, tempTargetValueText);
        }
        // mboundView4 shows the period, mboundView6 the resource and mboundView17 the owner.
        if ((dirtyFlags & 0x405L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, addUsMeasurePeriod);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, addUsMeasureResource);
        }
        if ((dirtyFlags & 0x441L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDueDate, addUsMeasureDueDateText);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStartDate, addUsMeasureStartDateText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each OnClickListener was built with: 1 selectUserStoryDiv, 2
        // mboundView3 (period), 3 linearCc (resource), 4 mboundView8 (start date), 5 mboundView10
        // (due date), 6 mboundView16 (owner).
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                interfaces.AddUsMeasureListener handler = mHandler;
                // With no handler set, the click is ignored without an exception; the same check
                // guards every case.
                boolean handlerIiNull4 = (handler != null);


                if (handlerIiNull4) {


                    handler.onSelectUSClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                interfaces.AddUsMeasureListener handler = mHandler;
                boolean handlerIiNull1 = (handler != null);


                if (handlerIiNull1) {


                    handler.onSelectPeriodClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                interfaces.AddUsMeasureListener handler = mHandler;
                boolean handlerIiNull5 = (handler != null);


                if (handlerIiNull5) {


                    handler.onSelectResourceClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                interfaces.AddUsMeasureListener handler = mHandler;
                boolean handlerIiNull2 = (handler != null);


                if (handlerIiNull2) {


                    handler.onStartDateClicked(callbackArg_0);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                interfaces.AddUsMeasureListener handler = mHandler;
                boolean handlerIiNull3 = (handler != null);


                if (handlerIiNull3) {


                    handler.onDueDateClicked(callbackArg_0);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                interfaces.AddUsMeasureListener handler = mHandler;
                boolean handlerIiNull6 = (handler != null);


                if (handlerIiNull6) {


                    handler.onSelectOwnerClicked(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
