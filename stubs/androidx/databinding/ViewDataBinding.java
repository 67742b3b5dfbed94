// Stand-in for androidx.databinding.ViewDataBinding (databinding runtime, not served here): the base of
// the generated com.garnorix.engpro.databinding.*BindingImpl classes.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the root view of a bound layout, observes the variables the binding registers, and runs
 * the subclass's executeBindings on the main thread after anything changed.
 */
public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout";

    private final View mRoot;
    private final DataBindingComponent mBindingComponent;
    private final Observable[] mObserved;
    private final Observable.OnPropertyChangedCallback[] mObservers;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
        mObserved = new Observable[localFieldCount];
        mObservers = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    /** Writes the changed values into the views; the subclass clears its dirty flags. */
    protected abstract void executeBindings();

    /** Marks the binding dirty for a change of property fieldId of the object in slot localFieldId. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Applies pending changes now, instead of on the next pass of the main loop. */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Schedules executePendingBindings on the root view's thread, once per batch of changes. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        if (!mRoot.post(mRebindRunnable)) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(mRebindRunnable);
        }
    }

    /**
     * Observes observable in slot localFieldId, dropping the one observed there before. Returns
     * whether the slot changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable old = mObserved[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null) {
            old.removeOnPropertyChangedCallback(mObservers[localFieldId]);
        }
        mObserved[localFieldId] = observable;
        mObservers[localFieldId] = null;
        if (observable != null) {
            final int slot = localFieldId;
            Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (mObserved[slot] == sender && onFieldChange(slot, sender, propertyId)) {
                        requestRebind();
                    }
                }
            };
            mObservers[localFieldId] = callback;
            observable.addOnPropertyChangedCallback(callback);
        }
        return true;
    }

    /** Lets DataBindingUtil.getBinding find this binding from its root view. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    static ViewDataBinding getBinding(View view) {
        Object tag = view == null ? null : view.getTag();
        return tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind(root, layoutId, (DataBindingComponent) bindingComponent);
    }

    /**
     * Collects the views of a bound layout into an array of numBindings slots: the root tagged
     * "layout/<name>_0" goes to slot 0, a view tagged "binding_N" to slot N, and an untagged view
     * whose id is in viewsWithIds to the slot given there.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            return; // a view that another binding already owns
        }
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean placed = false;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            int index = parseTagIndex(tag, tag.lastIndexOf('_') + 1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
                placed = true;
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            int index = parseTagIndex(tag, BINDING_TAG_PREFIX.length());
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
                placed = true;
            }
        }
        if (!placed && viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseTagIndex(String tag, int start) {
        int value = 0;
        if (start >= tag.length()) {
            return -1;
        }
        for (int i = start; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /** Layouts included with a binding of their own; none of the app's bound layouts has any. */
    protected static class IncludedLayouts {
    }
}
