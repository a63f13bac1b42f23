/*
 * Gives typed access to the content_activity_choose_your_plan layout: a LinearLayout, a ViewPager
 * and two text views. The same layout is included by activity_choose_your_plan and reached there
 * through its content field. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap an existing root. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the @Deprecated ones.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.obbero.messaging.android.R;

public abstract class ContentActivityChooseYourPlanBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TextView tvSubscriptionYourPlanBottomDescription;

  @NonNull
  public final TextView tvTerms;

  protected ContentActivityChooseYourPlanBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearLayout, ViewPager pager,
      TextView tvSubscriptionYourPlanBottomDescription, TextView tvTerms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.pager = pager;
    this.tvSubscriptionYourPlanBottomDescription = tvSubscriptionYourPlanBottomDescription;
    // All four references are assigned once here and are final, so they stay tied to this inflated
    // instance.
    this.tvTerms = tvTerms;
  }

  @NonNull
  public static ContentActivityChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentActivityChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When inflated as an include, the parent binding maps this layout into its slot 1 instead of
    // calling this method.
    return ViewDataBinding.<ContentActivityChooseYourPlanBinding>inflateInternal(inflater, R.layout.content_activity_choose_your_plan, root, attachToRoot, component);
  }

  @NonNull
  public static ContentActivityChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentActivityChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false leave the returned root detached.
    return ViewDataBinding.<ContentActivityChooseYourPlanBinding>inflateInternal(inflater, R.layout.content_activity_choose_your_plan, null, false, component);
  }

  public static ContentActivityChooseYourPlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentActivityChooseYourPlanBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a content_activity_choose_your_plan layout for the cast to
    // succeed.
    return (ContentActivityChooseYourPlanBinding)bind(component, view, R.layout.content_activity_choose_your_plan);
  }
}
