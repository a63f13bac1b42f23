/*
 * Concrete binding for the message list row that also drives its two included child bindings.
 * sIncludes tells mapBindings to place the options layout's binding at slot 3 inside the view at
 * slot 1, and the main content binding at slot 4 inside the view at slot 2. The constructor passes
 * those slots to the parent and registers both children as contained bindings. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each act on this binding and then on
 * both children, and a change reported by a child sets that child's bit in the dirty flags.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbero.messaging.android.R;

public class HoloMessageListItemBindingImpl extends HoloMessageListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 5 slots: the root, the two container views, and the two included bindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        // The include under slot 1 (optionsWrapper) gets its binding at slot 3; the one below does
        // the same for slot 2 and slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"content_swipe_reveal_options"},
            new int[] {3},
            new int[] {R.layout.content_swipe_reveal_options});
        sIncludes.setIncludes(2, 
            new String[] {"content_holo_message_list_item"},
            new int[] {4},
            new int[] {R.layout.content_holo_message_list_item});
        // No id table is needed, because every slot is reached through the layout's own binding
        // markers or through the include table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView2;

    public HoloMessageListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HoloMessageListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives one observed slot per child binding, matching
        // localFieldId 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2
            , (com.obbero.messaging.android.databinding.ContentHoloMessageListItemBinding) bindings[4]
            , (com.chauthai.swipereveallayout.SwipeRevealLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (com.obbero.messaging.android.databinding.ContentSwipeRevealOptionsBinding) bindings[3]
            );
        // Registering the child makes this binding its container, so the child's rebind requests
        // are routed through this row.
        setContainedBinding(this.mainItemContent);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.messageItemContainer.setTag(null);
        this.optionsWrapper.setTag(null);
        setContainedBinding(this.swipeOptionsContent);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is this binding's own invalidation bit; bits 0x1 and 0x2 are reserved for
                // child changes.
                mDirtyFlags = 0x4L;
        }
        // Invalidates both children as well, so a full invalidate refreshes the whole row and not
        // just the outer layout.
        swipeOptionsContent.invalidateAll();
        mainItemContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The row is pending if its own flags or either child has pending work; the checks run in
        // order and stop at the first true.
        if (swipeOptionsContent.hasPendingBindings()) {
            return true;
        }
        if (mainItemContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The row declares no variables, so nothing is stored and true is returned for every id.
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The children get the same owner so that they observe under the same lifecycle as the
        // row.
        super.setLifecycleOwner(lifecycleOwner);
        swipeOptionsContent.setLifecycleOwner(lifecycleOwner);
        mainItemContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is mainItemContent and 1 is swipeOptionsContent; any other id is ignored
        // and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMainItemContent((com.obbero.messaging.android.databinding.ContentHoloMessageListItemBinding) object, fieldId);
            case 1 :
                return onChangeSwipeOptionsContent((com.obbero.messaging.android.databinding.ContentSwipeRevealOptionsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMainItemContent(com.obbero.messaging.android.databinding.ContentHoloMessageListItemBinding MainItemContent, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 sets the child's bit and reports a change; any other field id returns
            // false.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSwipeOptionsContent(com.obbero.messaging.android.databinding.ContentSwipeRevealOptionsBinding SwipeOptionsContent, int fieldId) {
        switch (fieldId) {
            // Same rule as for the main content, but it sets bit 0x2.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change that arrives while a child
            // executes sets a fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        // Runs the children's pending bindings in order: options first, then the main content.
        executeBindingsOn(swipeOptionsContent);
        executeBindingsOn(mainItemContent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): mainItemContent
        flag 1 (0x2L): swipeOptionsContent
        flag 2 (0x4L): null
    flag mapping end*/
}
