/*
 * Base binding for the message list screen. It exposes the scroll-up button, recycler view,
 * loading spinner, pull-to-refresh container and empty-state text as final non-null fields, each
 * set once in the constructor. Callers get an instance from inflate or bind, which resolve the
 * fragment_message_list layout and cast the result to this type. The overloads without a component
 * argument supply the default DataBindingComponent and delegate to the deprecated ones.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;

public abstract class FragmentMessageListBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton buttonScrollUp;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView messageListRecyclerView;
    @NonNull
    public final android.widget.ProgressBar progressCircular;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final android.widget.TextView textviewEmpty;

    /**
     * Views arrive already resolved by the subclass from the inflated tree. _localFieldCount is
     * passed to the base class unchanged.
     */
    protected FragmentMessageListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.floatingactionbutton.FloatingActionButton buttonScrollUp
        , androidx.recyclerview.widget.RecyclerView messageListRecyclerView
        , android.widget.ProgressBar progressCircular
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout
        , android.widget.TextView textviewEmpty
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonScrollUp = buttonScrollUp;
        this.messageListRecyclerView = messageListRecyclerView;
        this.progressCircular = progressCircular;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.textviewEmpty = textviewEmpty;
    }

    @NonNull
    public static FragmentMessageListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated tree is added to root. With false, root only
        // supplies layout params.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMessageListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_message_list and returns its binding, which is cast to
        // this abstract type.
        return (FragmentMessageListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message_list, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentMessageListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Forwards with the default component to the overload that inflates with no parent and no
        // attachment.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMessageListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the root view's layout attributes have no parent to build layout
        // params from.
        return (FragmentMessageListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message_list, null, false, component);
    }
    @NonNull
    public static FragmentMessageListBinding bind(@NonNull android.view.View view) {
        // Same default-component forwarding as inflate, for a view that is already inflated.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMessageListBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Uses the layout id to choose the binding class for a view that was inflated elsewhere.
        return (FragmentMessageListBinding)bind(component, view, R.layout.fragment_message_list);
    }
}
