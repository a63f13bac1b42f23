/*
 * Base binding for the main message list screen, holding its TabLayout and ViewPager2 as final
 * non-null fields. inflate and bind resolve the fragment_message_list_main layout through the data
 * binding runtime and cast the returned binding to this type. Overloads without a component
 * argument fetch DataBindingUtil's default component and forward to the deprecated variants, so
 * each path ends in inflateInternal or bind with the same layout id.
 */
package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;

public abstract class FragmentMessageListMainBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.tabs.TabLayout messageListTabLayout;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 messageListViewPager;

    /**
     * Both views are supplied by a subclass after it maps the layout, and they are stored once.
     */
    protected FragmentMessageListMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.tabs.TabLayout messageListTabLayout
        , androidx.viewpager2.widget.ViewPager2 messageListViewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageListTabLayout = messageListTabLayout;
        this.messageListViewPager = messageListViewPager;
    }

    @NonNull
    public static FragmentMessageListMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout params and the tree is not added to
        // it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMessageListMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_message_list_main and returns its binding, cast here
        // to this abstract type.
        return (FragmentMessageListMainBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message_list_main, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentMessageListMainBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMessageListMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment.
        return (FragmentMessageListMainBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message_list_main, null, false, component);
    }
    @NonNull
    public static FragmentMessageListMainBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMessageListMainBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Uses the layout id to choose the binding class for a view that was inflated elsewhere.
        return (FragmentMessageListMainBinding)bind(component, view, R.layout.fragment_message_list_main);
    }
}
