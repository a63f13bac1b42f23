/*
 * Base type for the swipe-reveal options row. It holds the eight action buttons and their wrapper
 * LinearLayout, plus four bindable inputs: list position, the message, a buttons listener and a
 * swipe-click listener. Callers get an instance through inflate or bind, which resolve the
 * content_swipe_reveal_options layout and cast the result to this type. The setters are abstract,
 * so the concrete class decides whether a change raises dirty bits and requests a rebind. The
 * getters return the last value a setter stored, or null or 0 before any set.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.messagelist.adapter.MessageListAdapter;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

public abstract class ContentSwipeRevealOptionsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView btnBlock;
    @NonNull
    public final android.widget.TextView btnBlockReportSpam;
    @NonNull
    public final android.widget.TextView btnDelete;
    @NonNull
    public final android.widget.TextView btnMarkAsRead;
    @NonNull
    public final android.widget.TextView btnMarkAsUnread;
    @NonNull
    public final android.widget.TextView btnNotSpam;
    @NonNull
    public final android.widget.TextView btnReportSpam;
    @NonNull
    public final android.widget.TextView btnUnblock;
    @NonNull
    public final android.widget.LinearLayout swipeOptionsWrapper;
    @Bindable
    protected int mPosition;
    /**
     * The message handed back with every swipe-button click. It stays null until setMessage runs.
     */
    @Bindable
    protected HmXMLMessage mMessage;
    @Bindable
    protected MessageListAdapter.OnButtonsClickedListener mListener;
    @Bindable
    protected MessageListAdapter.OnSwipeButtonClickListener mSwipeClickListener;

    /**
     * Receives views the subclass has already resolved from the inflated tree and stores each one
     * once in a final field. _localFieldCount goes to the base class unchanged.
     */
    protected ContentSwipeRevealOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView btnBlock
        , android.widget.TextView btnBlockReportSpam
        , android.widget.TextView btnDelete
        , android.widget.TextView btnMarkAsRead
        , android.widget.TextView btnMarkAsUnread
        , android.widget.TextView btnNotSpam
        , android.widget.TextView btnReportSpam
        , android.widget.TextView btnUnblock
        , android.widget.LinearLayout swipeOptionsWrapper
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBlock = btnBlock;
        this.btnBlockReportSpam = btnBlockReportSpam;
        this.btnDelete = btnDelete;
        this.btnMarkAsRead = btnMarkAsRead;
        this.btnMarkAsUnread = btnMarkAsUnread;
        this.btnNotSpam = btnNotSpam;
        this.btnReportSpam = btnReportSpam;
        this.btnUnblock = btnUnblock;
        this.swipeOptionsWrapper = swipeOptionsWrapper;
    }

    //getters

    public HmXMLMessage getMessage() {
        return mMessage;
    }
    public int getPosition() {
        return mPosition;
    }
    public MessageListAdapter.OnButtonsClickedListener getListener(){
        return mListener;
    }
    public MessageListAdapter.OnSwipeButtonClickListener getSwipeClickListener(){
        return mSwipeClickListener;
    }

    //setters
    public abstract void setPosition(int position);
    public abstract void setMessage(HmXMLMessage message);
    /**
     * Both listener setters accept null. In the concrete binding, a null swipe-click listener
     * makes every button click a no-op.
     */
    public abstract void setListener(@Nullable MessageListAdapter.OnButtonsClickedListener listener);
    public abstract void setSwipeClickListener(@Nullable MessageListAdapter.OnSwipeButtonClickListener listener);

    @NonNull
    public static ContentSwipeRevealOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component and forwards to the deprecated overload, so
        // both paths end in inflateInternal with the same layout id.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ContentSwipeRevealOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding. attachToRoot decides
        // whether the row is added to root or only takes its layout params from root.
        return (ContentSwipeRevealOptionsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.content_swipe_reveal_options, root, attachToRoot, component);
    }
    @NonNull
    public static ContentSwipeRevealOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // The single-argument form has no parent, so it forwards to the overload that inflates
        // without attaching.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ContentSwipeRevealOptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the returned row has no parent and gets no
        // layout params from one.
        return (ContentSwipeRevealOptionsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.content_swipe_reveal_options, null, false, component);
    }
    @NonNull
    public static ContentSwipeRevealOptionsBinding bind(@NonNull android.view.View view) {
        // Same default-component forwarding as inflate, for a view that is already inflated.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ContentSwipeRevealOptionsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Uses the layout id to pick the binding class for a view that was inflated elsewhere.
        return (ContentSwipeRevealOptionsBinding)bind(component, view, R.layout.content_swipe_reveal_options);
    }
}
