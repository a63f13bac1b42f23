/*
 * Concrete binding for scheduled_greetings_fragment. It gathers the root and its 24 id-bearing
 * children in one mapBindings pass, using a static table from resource id to array slot, then
 * passes them to the parent constructor by slot. The layout declares no variables and no
 * observable fields, so binding state reduces to one dirty bit. The constructor sets it through
 * invalidateAll, which requests a rebind, and executeBindings only clears it. Reads and writes of
 * that flag happen under the instance lock.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;

public class ScheduledGreetingsFragmentBindingImpl extends ScheduledGreetingsFragmentBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 24 are taken by ids; slot 0 is reserved for the root, which is why the array
        // size passed to mapBindings is 25.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container_greeting, 1);
        sViewsWithIds.put(R.id.tv_greeting_title, 2);
        sViewsWithIds.put(R.id.tv_greeting_info, 3);
        sViewsWithIds.put(R.id.tv_greeting_name, 4);
        sViewsWithIds.put(R.id.container_manual, 5);
        sViewsWithIds.put(R.id.tv_manual_title, 6);
        sViewsWithIds.put(R.id.btn_manual_switch, 7);
        sViewsWithIds.put(R.id.chk_manual_switch, 8);
        sViewsWithIds.put(R.id.container_schedule, 9);
        sViewsWithIds.put(R.id.tv_schedule_title, 10);
        sViewsWithIds.put(R.id.btn_schedule_switch, 11);
        sViewsWithIds.put(R.id.chk_schedule_switch, 12);
        sViewsWithIds.put(R.id.container_from, 13);
        sViewsWithIds.put(R.id.tv_from_title, 14);
        sViewsWithIds.put(R.id.tv_from_value, 15);
        sViewsWithIds.put(R.id.container_to, 16);
        sViewsWithIds.put(R.id.tv_to_title, 17);
        sViewsWithIds.put(R.id.tv_to_value, 18);
        sViewsWithIds.put(R.id.container_weekdays, 19);
        sViewsWithIds.put(R.id.tv_weekdays_title, 20);
        sViewsWithIds.put(R.id.tv_weekdays_info, 21);
        sViewsWithIds.put(R.id.tv_weekdays_value, 22);
        sViewsWithIds.put(R.id.container_weekdays_info, 23);
        sViewsWithIds.put(R.id.btn_save, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ScheduledGreetingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is one more than the highest slot. Example: R.id.btn_save maps to 24 in the table, so
        // bindings[24] is the save button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ScheduledGreetingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Each cast reads the slot from the table;
        // for example, bindings[7] is btn_manual_switch and feeds the first view parameter,
        // btnManualSwitch.
        super(bindingComponent, root, 0
            , (com.obbero.messaging.android.widget.HmToggleButton) bindings[7]
            , (android.widget.Button) bindings[24]
            , (com.obbero.messaging.android.widget.HmToggleButton) bindings[11]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            );
        // Slot 0 is the layout's root. The cast requires that root to be a LinearLayout, otherwise
        // construction throws ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so a later bind or lookup on the same view can find it
        // instead of mapping again.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is ever used, since there are no variables or fields that need
                // their own bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means a rebind is still pending, so the result turns false only after
            // executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding step. No view is written, so values that code
            // sets on these views are never overwritten by a rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
