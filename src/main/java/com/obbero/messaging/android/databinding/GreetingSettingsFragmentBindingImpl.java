/*
 * Concrete binding for the greeting settings layout. A static table maps each view id to a slot
 * number, mapBindings fills an array of that many slots by walking the root view, and the private
 * constructor passes the slots to the parent's fields. The layout has no variables and no observed
 * fields, so the only binding state is one dirty-flag word. invalidateAll sets it, executeBindings
 * clears it and hasPendingBindings reads it, each under the instance lock.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbero.messaging.android.R;

public class GreetingSettingsFragmentBindingImpl extends GreetingSettingsFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is taken by the root LinearLayout, so ids start at 1; 14 ids plus the root is why
        // mapBindings is asked for 15 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container_default_greeting, 1);
        sViewsWithIds.put(R.id.tv_default_greeting_title, 2);
        sViewsWithIds.put(R.id.tv_default_greeting_info, 3);
        sViewsWithIds.put(R.id.tv_default_greeting_name, 4);
        sViewsWithIds.put(R.id.container_saved_greetings, 5);
        sViewsWithIds.put(R.id.tv_saved_greeting_title, 6);
        sViewsWithIds.put(R.id.container_ooo, 7);
        sViewsWithIds.put(R.id.tv_ooo_title, 8);
        sViewsWithIds.put(R.id.btn_ooo_info, 9);
        sViewsWithIds.put(R.id.container_individual_greeting, 10);
        sViewsWithIds.put(R.id.container4, 11);
        sViewsWithIds.put(R.id.tv_individual_greeting_title, 12);
        sViewsWithIds.put(R.id.tv_individual_greeting_summary, 13);
        sViewsWithIds.put(R.id.btn_individual_greeting_info, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GreetingSettingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs inside the argument list because a constructor delegating with
        // this(...) cannot execute statements first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private GreetingSettingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing here is observed. The slot order must match
        // the parent constructor's parameters; for example, slot 14 (btn_individual_greeting_info)
        // comes first and slot 6 (tv_saved_greeting_title) comes last.
        super(bindingComponent, root, 0
            , (com.obbero.messaging.android.widget.HmButton) bindings[14]
            , (com.obbero.messaging.android.widget.HmButton) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view so that a later bind call on the same
        // view can find it.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings is true until the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used; any non-zero value counts as pending.
                mDirtyFlags = 0x1L;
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
        // No variables exist, so nothing is stored and true is returned for every variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to push into the views, so running the bindings only clears the
            // pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
