/*
 * Concrete binding for the contact card layout. A static id table assigns slots 1 to 8,
 * mapBindings fills a 9-slot array with the root ScrollView at slot 0, and the private constructor
 * passes the slots to the parent. Variable id 1 reaches setData through setVariable. The
 * dirty-flag word is set by invalidateAll, cleared by executeBindings and read by
 * hasPendingBindings, each under the instance lock.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbero.messaging.android.R;

public class HoloMessageDetailContactCardBindingImpl extends HoloMessageDetailContactCardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view2, 1);
        sViewsWithIds.put(R.id.detail_status, 2);
        sViewsWithIds.put(R.id.detail_from, 3);
        sViewsWithIds.put(R.id.detail_number, 4);
        sViewsWithIds.put(R.id.detail_type, 5);
        sViewsWithIds.put(R.id.detail_date, 6);
        sViewsWithIds.put(R.id.detail_transcription, 7);
        sViewsWithIds.put(R.id.detail_contact_badge, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public HoloMessageDetailContactCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots = 8 mapped ids + the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HoloMessageDetailContactCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to fit the parent's parameters; for example, slot 8
        // (detail_contact_badge) comes first and slot 1 (view2) comes last.
        super(bindingComponent, root, 0
            , (com.obbero.messaging.android.holo.messagelist.RoundedQuickContactBadge) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[1]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so that bind(view) on the same view returns it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit for a full invalidation in this layout; any non-zero value makes
                // hasPendingBindings true.
                mDirtyFlags = 0x2L;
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
        // Only id 1 is accepted, and its value is cast to MessageDetailGreeting, so a value of
        // another type under id 1 throws ClassCastException. Other ids return false and change
        // nothing.
        if (1 == variableId) {
            setData((com.obbero.messaging.android.room.MessageDetailGreeting) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.obbero.messaging.android.room.MessageDetailGreeting Data) {
        // Only stores the reference: no dirty bit is set and no rebind is requested.
        this.mData = Data;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view expressions exist, so running the bindings just clears the pending state.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
