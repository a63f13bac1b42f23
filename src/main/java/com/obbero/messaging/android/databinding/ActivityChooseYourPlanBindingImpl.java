/*
 * Builds the choose-your-plan screen binding from a ConstraintLayout root that holds one included
 * content layout. The static sIncludes table lets mapBindings put the root in slot 0 and the
 * included layout's binding in slot 1. The constructor then stores the child, registers it as
 * contained and invalidates everything. Bit 0x1 of mDirtyFlags marks a change reported by the
 * child and bit 0x2 marks a full rebind. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each pass their work on to the child, so driving this binding also drives the
 * included one.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbero.messaging.android.R;

public class ActivityChooseYourPlanBindingImpl extends ActivityChooseYourPlanBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 2 to match the binding slots: slot 0 for the root and slot 1 for the include.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        // Index 0 is the parent view holding the include, and {1} is the slot that receives the
        // child binding for content_activity_choose_your_plan.
        sIncludes.setIncludes(0, 
            new String[] {"content_activity_choose_your_plan"},
            new int[] {1},
            new int[] { R.layout.content_activity_choose_your_plan});
        // No other views in this layout are looked up by id, so mapping uses the include table
        // only.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityChooseYourPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of 2 entries, which the private
        // constructor reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityChooseYourPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves one observed field, local id 0, which is the content binding
        // handled in onFieldChange.
        super(bindingComponent, root, 1
            , (com.obbero.messaging.android.databinding.ContentActivityChooseYourPlanBinding) bindings[1]
            );
        // Links the child to this binding so the child's rebinds are handled together with this
        // one.
        setContainedBinding(this.content);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the runtime used to find the view during mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-rebind state so the first frame is bound without waiting for a variable
        // change.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the full-rebind bit 0x2, because a full rebind already
                // covers a pending child change (0x1).
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well; otherwise its own views would keep stale values.
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first, so the child is asked only when this binding has
            // nothing pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared here; the value is ignored and every id is reported as set.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout uses the same lifecycle owner as the outer one.
        content.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the content binding registered in the constructor; any other id
                // is not observed.
                return onChangeContent((com.obbero.messaging.android.databinding.ContentActivityChooseYourPlanBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContent(com.obbero.messaging.android.databinding.ContentActivityChooseYourPlanBinding Content, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of any property
            case 0: {
                synchronized(this) {
                        // Marks the child-change bit; returning true tells the runtime a rebind is
                        // needed.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before running the child, so a change reported during the child's
            // pass sets a fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings now instead of waiting for its own scheduled pass.
        executeBindingsOn(content);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): null
    flag mapping end*/
}
