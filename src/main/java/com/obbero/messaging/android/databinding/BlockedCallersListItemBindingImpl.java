/*
 * Binds one blocked-caller row to its data and click listener. setData and setListener store the
 * value, set a dirty bit (0x2 for data, 0x1 for listener), notify observers and request a rebind.
 * executeBindings later copies and clears the flags under the lock and reads name, number, spam
 * and withheld status from data. It then updates the texts and visibilities, and attaches the
 * click wrappers only on the full-rebind bit 0x4. Clicks go through two OnClickListener wrappers
 * with source ids 1 and 2 into _internalCallbackOnClick, which reads mListener and mData when the
 * click happens.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbero.messaging.android.R;

public class BlockedCallersListItemBindingImpl extends BlockedCallersListItemBinding implements com.obbero.messaging.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The card and avatar have ids but no expressions, so they take slots 5 and 6 after the
        // tagged views in slots 0 to 4.
        sViewsWithIds.put(R.id.iv_contact_image_outter, 5);
        sViewsWithIds.put(R.id.iv_contact_image, 6);
    }
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public BlockedCallersListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, matching the highest index 6 used in the constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BlockedCallersListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0: no observable fields are tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (com.obbero.messaging.android.widget.HmAvatarView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (com.chauthai.swipereveallayout.SwipeRevealLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the mapping tags on the views that carry expressions.
        this.spamBtn.setTag(null);
        this.swipeReveal.setTag(null);
        this.tvContactName.setTag(null);
        this.tvContactPhonenumber.setTag(null);
        this.unblockBtn.setTag(null);
        setRootTag(root);
        // Source id 1 routes spamBtn clicks to spamClick in _internalCallbackOnClick.
        mCallback1 = new com.obbero.messaging.android.generated.callback.OnClickListener(this, 1);
        // Source id 2 routes unblockBtn clicks to blockClick.
        mCallback2 = new com.obbero.messaging.android.generated.callback.OnClickListener(this, 2);
        // Called after the wrappers exist, so the first pass (bit 0x4) can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, which executeBindings alone uses to attach click
                // listeners.
                mDirtyFlags = 0x4L;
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
        // 2 is the id of the listener variable, 1 the id of the data variable
        if (2 == variableId) {
            setListener((com.obbero.messaging.android.settings.greeting.callprotection.BlockItemClickListener) variable);
        }
        else if (1 == variableId) {
            setData((com.obbero.messaging.android.settings.greeting.callprotection.HmCLIGreetingWithContact) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.obbero.messaging.android.settings.greeting.callprotection.BlockItemClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 alone passes neither the 0x6 test nor the 0x4 test, so a new listener
            // changes no view and takes effect on the next click.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of this binding that variable id 2 changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.obbero.messaging.android.settings.greeting.callprotection.HmCLIGreetingWithContact Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 is part of the 0x6 mask, so the next pass recomputes every text and
            // visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during this pass sets bits
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obbero.messaging.android.settings.greeting.callprotection.BlockItemClickListener listener = mListener;
        com.obbero.messaging.android.settings.greeting.callprotection.HmCLIGreetingWithContact data = mData;
        java.lang.String dataDisplayPhoneNumber = null;
        boolean dataSpam = false;
        boolean dataIsWithheld = false;
        java.lang.String dataName = null;
        int dataSpamViewGONEViewVISIBLE = 0;
        int dataIsWithheldViewGONEViewVISIBLE = 0;
        java.lang.String dataSpamSpamBtnAndroidStringNotSpamSpamBtnAndroidStringSpam = null;

        // 0x6 covers a data change (0x2) or a full rebind (0x4); a change to the listener alone
        // skips the view work.
        if ((dirtyFlags & 0x6L) != 0) {



                // With null data the defaults stand: texts null, Spam and withheld false, so both
                // buttons are VISIBLE and spamBtn shows the spam string.
                if (data != null) {
                    // read data.DisplayPhoneNumber
                    dataDisplayPhoneNumber = data.DisplayPhoneNumber;
                    // read data.Spam
                    dataSpam = data.Spam;
                    // read data.isWithheld()
                    dataIsWithheld = data.isWithheld();
                    // read data.Name
                    dataName = data.Name;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(dataSpam) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(dataIsWithheld) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read data.Spam ? View.GONE : View.VISIBLE
                dataSpamViewGONEViewVISIBLE = ((dataSpam) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read data.Spam ? spamBtn.android.string.not_spam : spamBtn.android.string.spam
            dataSpamSpamBtnAndroidStringNotSpamSpamBtnAndroidStringSpam = ((dataSpam) ? (spamBtn.getResources().getString(R.string.not_spam)) : (spamBtn.getResources().getString(R.string.spam)));
            // read data.isWithheld() ? View.GONE : View.VISIBLE
            dataIsWithheldViewGONEViewVISIBLE = ((dataIsWithheld) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: Spam true and not withheld gives spamBtn VISIBLE with not_spam and unblockBtn
        // GONE; a withheld number hides spamBtn whatever Spam is.
        if ((dirtyFlags & 0x6L) != 0) {

            // spamBtn visibility follows isWithheld(), not Spam.
            this.spamBtn.setVisibility(dataIsWithheldViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.spamBtn, dataSpamSpamBtnAndroidStringNotSpamSpamBtnAndroidStringSpam);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactName, dataName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactPhonenumber, dataDisplayPhoneNumber);
            // The unblock button is shown only when the entry is not marked as spam.
            this.unblockBtn.setVisibility(dataSpamViewGONEViewVISIBLE);
        }
        // The wrappers never change, so they are set once on a full rebind rather than on every
        // data change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.spamBtn.setOnClickListener(mCallback1);
            this.unblockBtn.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Read at click time, so the handler sees the latest listener and data even before a
        // rebind has run.
        com.obbero.messaging.android.settings.greeting.callprotection.BlockItemClickListener listener = mListener;
        com.obbero.messaging.android.settings.greeting.callprotection.HmCLIGreetingWithContact data = mData;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        switch(sourceId) {
            case 1: {
                // With a null listener the click does nothing; data is passed on as is, even when
                // null.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.spamClick(data);
                }
                break;
            }
            case 2: {
                // Same null check as case 1, so an unset listener makes the unblock button inert.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.blockClick(data);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
