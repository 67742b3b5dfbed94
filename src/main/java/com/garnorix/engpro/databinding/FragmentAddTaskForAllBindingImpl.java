/*
 * Concrete binding for fragment_add_task_for_all. It collects the layout's views into the base
 * fields, puts one click listener on the inner LinearLayout and forwards clicks to the handler
 * variable. All state flows through the mDirtyFlags bit set, guarded by synchronized(this):
 * setters and change callbacks OR bits in, requestRebind schedules executeBindings, and
 * executeBindings takes a snapshot of the bits and clears them before acting. The constructor has
 * to end with invalidateAll so the first pass attaches the listener. The model variable is stored,
 * but executeBindings reads nothing from it.
 */
package com.garnorix.engpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnorix.engpro.R;

import interfaces.AddUsMeasureListener;

import pojo.databinding.AddUsMeasure;

import uicomponents.CustomEditTextWatcher;
import uicomponents.CustomTextView;
import uicomponents.CustomTextViewWatcher;

public class FragmentAddTaskForAllBindingImpl extends FragmentAddTaskForAllBinding implements com.garnorix.engpro.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slots 0 and 1 have no
        // id entry here; they hold the root ScrollView and the inner LinearLayout, which are read
        // back in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.devider_div, 2);
        sViewsWithIds.put(R.id.divider_selected, 3);
        sViewsWithIds.put(R.id.deiver_line, 4);
        sViewsWithIds.put(R.id.select_user_story_div, 5);
        sViewsWithIds.put(R.id.selected_us, 6);
        sViewsWithIds.put(R.id.us_arrow, 7);
        sViewsWithIds.put(R.id.us_line, 8);
        sViewsWithIds.put(R.id.select_jobs_div, 9);
        sViewsWithIds.put(R.id.selected_job, 10);
        sViewsWithIds.put(R.id.job_line, 11);
        sViewsWithIds.put(R.id.linear_send_to, 12);
        sViewsWithIds.put(R.id.selected_utilization, 13);
        sViewsWithIds.put(R.id.period_arrow, 14);
        sViewsWithIds.put(R.id.linear_cc, 15);
        sViewsWithIds.put(R.id.selected_resource, 16);
        sViewsWithIds.put(R.id.resource_arrow, 17);
        sViewsWithIds.put(R.id.description_div, 18);
        sViewsWithIds.put(R.id.et_description, 19);
        sViewsWithIds.put(R.id.more_task_json, 20);
        sViewsWithIds.put(R.id.iv_subject_lock, 21);
        sViewsWithIds.put(R.id.tv_start_date, 22);
        sViewsWithIds.put(R.id.iv_start_date_lock, 23);
        sViewsWithIds.put(R.id.tv_due_date, 24);
        sViewsWithIds.put(R.id.iv_due_date_lock, 25);
        sViewsWithIds.put(R.id.unit_lable, 26);
        sViewsWithIds.put(R.id.task_unit_value, 27);
        sViewsWithIds.put(R.id.task_target_value_new, 28);
        sViewsWithIds.put(R.id.et_actual_value, 29);
        sViewsWithIds.put(R.id.currency_value, 30);
        sViewsWithIds.put(R.id.owner_cc, 31);
        sViewsWithIds.put(R.id.owner_selection, 32);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * One listener object, built once in the constructor and reused on every bind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public FragmentAddTaskForAllBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the length of the bindings array: slots 0 through 32, where 32 is the highest slot
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private FragmentAddTaskForAllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of locally observed fields, which is why onFieldChange handles only
        // id 0. The remaining arguments cast bindings slots into the base constructor's order; for
        // example, slot 30 (currency_value) becomes the first view argument.
        super(bindingComponent, root, 1
            , (CustomTextViewWatcher) bindings[30]
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[2]
            , (CustomTextView) bindings[3]
            , (CustomEditTextWatcher) bindings[29]
            , (CustomEditTextWatcher) bindings[19]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[31]
            , (CustomTextViewWatcher) bindings[32]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (CustomTextViewWatcher) bindings[10]
            , (CustomTextViewWatcher) bindings[16]
            , (CustomTextViewWatcher) bindings[6]
            , (CustomTextViewWatcher) bindings[13]
            , (CustomEditTextWatcher) bindings[28]
            , (CustomTextViewWatcher) bindings[27]
            , (CustomTextViewWatcher) bindings[24]
            , (CustomTextViewWatcher) bindings[22]
            , (CustomTextView) bindings[26]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[8]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Links this binding to the root view so that later lookups on that view find this
        // instance.
        setRootTag(root);
        // listeners
        mCallback7 = new com.garnorix.engpro.generated.callback.OnClickListener(this, 1);
        // Must run last. It sets bit 0x4, the only bit executeBindings acts on; without it the
        // click listener would never be attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so any pending bits are replaced by the single
                // full-refresh bit. For example, right after construction the flags go from all
                // ones to 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the handler bit 0x2 that executeBindings
            // ignores.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids other than the two listed return false, so a caller can tell that the variable does
        // not belong to this layout.
        boolean variableSet = true;
        // 1: addUsMeasure, 20: handler
        if (1 == variableId) {
            setAddUsMeasure((AddUsMeasure) variable);
        }
        else if (20 == variableId) {
            setHandler((AddUsMeasureListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAddUsMeasure(@Nullable AddUsMeasure AddUsMeasure) {
        // Only stores the model. Unlike setHandler, it sets no dirty bit, sends no notification
        // and schedules no rebind.
        this.mAddUsMeasure = AddUsMeasure;
    }
    public void setHandler(@Nullable AddUsMeasureListener Handler) {
        // The click callback reads mHandler when the click happens, so a new handler takes effect
        // on the next click even though executeBindings does nothing for bit 0x2.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAddUsMeasure((AddUsMeasure) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAddUsMeasure(AddUsMeasure AddUsMeasure, int fieldId) {
        // 0: change of the whole object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so a setter that runs during this pass
        // sets bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddUsMeasureListener handler = mHandler;

        // Only the full-refresh bit attaches the listener. Bits 0x1 and 0x2 are consumed here
        // without any view update.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler
        AddUsMeasureListener handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {



            handler.onDueDateClicked(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): addUsMeasure
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
