/*
 * Binds the holo message list item layout to a fixed set of views and binds no data. The public
 * constructor has mapBindings walk the inflated tree into a 10-slot array, using sViewsWithIds to
 * put each view that has an id at a fixed index. The private constructor casts those slots and
 * passes them to the superclass. The binding declares no variables, so the dirty-flag cycle is
 * just invalidateAll followed by one executeBindings that clears the flags.
 */
package com.obbero.messaging.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.widget.HmAvatarView;

public class ContentHoloMessageListItemBindingImpl extends ContentHoloMessageListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Index 0 is not listed here because it is left for the root view, which the private
        // constructor casts to RelativeLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contact_imageview_outter, 1);
        sViewsWithIds.put(R.id.contact_imageview, 2);
        sViewsWithIds.put(R.id.contact_imageviewLogo, 3);
        sViewsWithIds.put(R.id.message_progress, 4);
        sViewsWithIds.put(R.id.from_textview, 5);
        sViewsWithIds.put(R.id.message_type_textview, 6);
        sViewsWithIds.put(R.id.message_duration_textview, 7);
        sViewsWithIds.put(R.id.message_date_textview, 8);
        sViewsWithIds.put(R.id.message_transcription_textview, 9);
    }
    /**
     * -1L sets every bit, so the binding counts as pending until the constructor's invalidateAll
     * narrows the value to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ContentHoloMessageListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count: the root at 0 plus the nine ids above at 1 to 9. A slot that no
        // view fills stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ContentHoloMessageListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields. None are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (HmAvatarView) bindings[2]
            , (HmAvatarView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            );
        // Drops the tag the layout put on this view for mapping, then setRootTag links this
        // binding to root so it can be found from the view later.
        this.itemContentWrapper.setTag(null);
        setRootTag(root);
        // Raises the dirty flag and schedules a rebind, so executeBindings runs once for the first
        // frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock guards mDirtyFlags in hasPendingBindings and executeBindings, so a flag
        // raised here is not lost while a rebind clears the field.
        synchronized(this) {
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
        // There are no variables to set, so the id and value are ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so clearing the flags is the only work. After this,
            // hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
}
