/*
 * Routes every button click in the swipe-reveal options row to one swipe-click listener, along
 * with the bound message and position. The constructor maps nine views into slots, creates eight
 * click callbacks tagged with source ids 1 to 8, and calls invalidateAll. The first
 * executeBindings then attaches those callbacks to the buttons. Setters store values and raise
 * dirty bits. Clicks read the current fields at click time through _internalCallbackOnClick, so a
 * later setMessage or setPosition changes what the next click reports without reattaching
 * listeners.
 */
package com.obbero.messaging.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.generated.callback.OnClickListener;
import com.obbero.messaging.android.messagelist.adapter.MessageListAdapter;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

public class ContentSwipeRevealOptionsBindingImpl extends ContentSwipeRevealOptionsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, mapBindings places views by the tags the layout put on them rather
        // than by resource id. This is why each of the nine views has its tag cleared below.
        sViewsWithIds = null;
    }
    /**
     * Bits used here: 0x1 position, 0x2 message, 0x8 swipe listener, and 0x10 for a full
     * invalidate.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener mCallback10;
    /**
     * Each callback holds this binding and a source id, and the field number is two more than the
     * id. For example, mCallback3 carries id 1 and mCallback10 carries id 8.
     */
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;

    public ContentSwipeRevealOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the wrapper at 0 and the eight buttons at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ContentSwipeRevealOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order by button: 1 block-report-spam, 2 report-spam, 3 not-spam, 4 block, 5
        // unblock, 6 mark-as-read, 7 mark-as-unread, 8 delete.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clearing the tags used for mapping lets these views hold ordinary tags afterward.
        this.btnBlock.setTag(null);
        this.btnBlockReportSpam.setTag(null);
        this.btnDelete.setTag(null);
        this.btnMarkAsRead.setTag(null);
        this.btnMarkAsUnread.setTag(null);
        this.btnNotSpam.setTag(null);
        this.btnReportSpam.setTag(null);
        this.btnUnblock.setTag(null);
        this.swipeOptionsWrapper.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new OnClickListener(this, 8);
        mCallback9 = new OnClickListener(this, 7);
        mCallback7 = new OnClickListener(this, 5);
        mCallback8 = new OnClickListener(this, 6);
        mCallback5 = new OnClickListener(this, 3);
        mCallback6 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 2);
        // Raises 0x10, the only bit executeBindings acts on, so the first binding pass wires all
        // eight click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 alone triggers the full listener setup and
                // the other bits need no view work.
                mDirtyFlags = 0x10L;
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
            // Variable ids: 4 position, 3 message, 2 listener, 5 swipe listener. Any other id
            // leaves variableSet false, telling the caller this layout has no such variable. Id 4
            // needs a non-null Integer because the value is unboxed to int.
            if (4 == variableId) {
                setPosition((Integer) variable);
            }
            else if (3 == variableId) {
                setMessage((HmXMLMessage) variable);
            }
            else if (2 == variableId) {
                setListener((MessageListAdapter.OnButtonsClickedListener) variable);
            }
            else if (5 == variableId) {
                setSwipeClickListener((MessageListAdapter.OnSwipeButtonClickListener) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Stores the value, raises bit 0x1, notifies observers of property 4 and schedules a rebind.
     * The click handler reads mPosition directly, so the new value applies to the next click even
     * before the rebind runs.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Same pattern as setPosition, with bit 0x2 and property 3.
     */
    public void setMessage(HmXMLMessage Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setListener(@Nullable MessageListAdapter.OnButtonsClickedListener Listener) {
        this.mListener = Listener;
    }
    /**
     * Also raises bit 0x8 and notifies property 5. Passing null makes every button click do
     * nothing.
     */
    public void setSwipeClickListener(@Nullable MessageListAdapter.OnSwipeButtonClickListener SwipeClickListener) {
        this.mSwipeClickListener = SwipeClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A setter that runs during this pass then
        // raises fresh bits that cause another rebind instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int position = mPosition;
        MessageListAdapter.OnSwipeButtonClickListener swipeClickListener = mSwipeClickListener;
        HmXMLMessage message = mMessage;
        // Listeners are attached only on a full invalidate. Later bits such as 0x1 or 0x2 need no
        // view update because clicks read the fields live. Example: btnDelete gets mCallback10,
        // whose id 8 reaches case 8.
        if ((dirtyFlags & 0x10L) != 0) {
            this.btnBlock.setOnClickListener(mCallback6);
            this.btnBlockReportSpam.setOnClickListener(mCallback3);
            this.btnDelete.setOnClickListener(mCallback10);
            this.btnMarkAsRead.setOnClickListener(mCallback8);
            this.btnMarkAsUnread.setOnClickListener(mCallback9);
            this.btnNotSpam.setOnClickListener(mCallback5);
            this.btnReportSpam.setOnClickListener(mCallback4);
            this.btnUnblock.setOnClickListener(mCallback7);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // swipeClickListener
        MessageListAdapter.OnSwipeButtonClickListener swipeClickListener = mSwipeClickListener;
        // message
        HmXMLMessage message = mMessage;
        // position
        int position = mPosition;
        // swipeClickListener != null
        boolean swipeClickListenerJavaLangObjectNull = false;



        // Every case makes the same listener call, so the pressed button is identified by
        // callbackArg_0, the clicked view, not by sourceId. An id outside 1 to 8 makes no call.
        switch(sourceId) {
            case 1: {
                // swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position)

                swipeClickListenerJavaLangObjectNull = (swipeClickListener) != (null);
                // The null check tests the local copy taken at entry, so the call below always
                // uses the same reference that was checked.
                if (swipeClickListenerJavaLangObjectNull) {



                    swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position);
                }
                break;
            }
            case 2: {
                // swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position)

                swipeClickListenerJavaLangObjectNull = (swipeClickListener) != (null);
                if (swipeClickListenerJavaLangObjectNull) {



                    swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position);
                }
                break;
            }
            case 3: {
                // swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position)

                swipeClickListenerJavaLangObjectNull = (swipeClickListener) != (null);
                if (swipeClickListenerJavaLangObjectNull) {



                    swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position);
                }
                break;
            }
            case 4: {
                // swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position)

                swipeClickListenerJavaLangObjectNull = (swipeClickListener) != (null);
                if (swipeClickListenerJavaLangObjectNull) {



                    swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position);
                }
                break;
            }
            case 5: {
                // swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position)

                swipeClickListenerJavaLangObjectNull = (swipeClickListener) != (null);
                if (swipeClickListenerJavaLangObjectNull) {



                    swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position);
                }
                break;
            }
            case 6: {
                // swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position)

                swipeClickListenerJavaLangObjectNull = (swipeClickListener) != (null);
                if (swipeClickListenerJavaLangObjectNull) {



                    swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position);
                }
                break;
            }
            case 7: {
                // swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position)

                swipeClickListenerJavaLangObjectNull = (swipeClickListener) != (null);
                if (swipeClickListenerJavaLangObjectNull) {



                    swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position);
                }
                break;
            }
            case 8: {
                // swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position)

                swipeClickListenerJavaLangObjectNull = (swipeClickListener) != (null);
                if (swipeClickListenerJavaLangObjectNull) {



                    swipeClickListener.onSwipeButtonClicked(callbackArg_0, message, position);
                }
                break;
            }
        }
    }
}
