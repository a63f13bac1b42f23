package com.obbero.messaging.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;

/**
 * Binding for one page of the plan chooser: the plan's title, price line, scrollable description
 * and buy button.
 */
public abstract class SubscriptionPlanItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnBuy;
    @NonNull
    public final android.widget.ScrollView svDescription;
    @NonNull
    public final android.widget.TextView tvDescription;
    @NonNull
    public final android.widget.TextView tvSubTitle;
    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Views arrive already cast from the subclass's binding slots, in this parameter order.
     */
    protected SubscriptionPlanItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnBuy
        , android.widget.ScrollView svDescription
        , android.widget.TextView tvDescription
        , android.widget.TextView tvSubTitle
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBuy = btnBuy;
        this.svDescription = svDescription;
        this.tvDescription = tvDescription;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    /**
     * Inflates subscription_plan_item with the default binding component. With attachToRoot true,
     * the new views are also added to root.
     */
    @NonNull
    public static SubscriptionPlanItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SubscriptionPlanItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only while this layout's binding class is this type or a subclass of it.
        return (SubscriptionPlanItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.subscription_plan_item, root, attachToRoot, component);
    }
    /**
     * With no parent, the root's layout_ attributes are not applied; use the overload with a
     * parent for them to take effect.
     */
    @NonNull
    public static SubscriptionPlanItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SubscriptionPlanItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (SubscriptionPlanItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.subscription_plan_item, null, false, component);
    }
    /**
     * The view must be the root of a subscription_plan_item layout, with the default component
     * used.
     */
    @NonNull
    public static SubscriptionPlanItemBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SubscriptionPlanItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Same layout id as inflate, so bind and inflate yield the same binding type.
        return (SubscriptionPlanItemBinding)bind(component, view, R.layout.subscription_plan_item);
    }
}
