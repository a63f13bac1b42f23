/*
 * Gives typed access to the activity_addons layout: the static inflate overloads inflate that
 * layout through ViewDataBinding.inflateInternal, and the bind overloads wrap a view that is
 * already inflated. In both cases the data binding runtime builds the concrete subclass, and the
 * subclass fills the final view fields through the protected constructor. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the @Deprecated overloads that take one.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;

public abstract class ActivityAddonsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addonsActivityLayout;

  protected ActivityAddonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addonsActivityLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addonsActivityLayout = addonsActivityLayout;
  }

  @NonNull
  public static ActivityAddonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot only has effect with a non-null root; with a null root the view comes back
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.activity_addons tells the runtime which layout to inflate and which binding class
    // to build for it.
    return ViewDataBinding.<ActivityAddonsBinding>inflateInternal(inflater, R.layout.activity_addons, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAddonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view to a
    // hierarchy itself.
    return ViewDataBinding.<ActivityAddonsBinding>inflateInternal(inflater, R.layout.activity_addons, null, false, component);
  }

  public static ActivityAddonsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddonsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_addons layout, because the layout id
    // decides which binding the runtime returns before the cast.
    return (ActivityAddonsBinding)bind(component, view, R.layout.activity_addons);
  }
}
