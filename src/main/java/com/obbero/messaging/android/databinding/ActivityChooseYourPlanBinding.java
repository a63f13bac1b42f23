/*
 * Gives typed access to the activity_choose_your_plan layout, whose single exposed member is the
 * binding of an included content layout rather than a plain view. The inflate overloads inflate
 * the layout through ViewDataBinding.inflateInternal, and the bind overloads wrap an existing root
 * view. The overloads without a component delegate to the @Deprecated ones, passing
 * DataBindingUtil.getDefaultComponent(). The runtime creates the concrete subclass, which supplies
 * the content binding to the constructor.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;

public abstract class ActivityChooseYourPlanBinding extends ViewDataBinding {
  @NonNull
  public final ContentActivityChooseYourPlanBinding content;

  protected ActivityChooseYourPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentActivityChooseYourPlanBinding content) {
    super(_bindingComponent, _root, _localFieldCount);
    // Stored before the subclass registers it as a contained binding, so the field is non-null by
    // the time rebinds run.
    this.content = content;
  }

  @NonNull
  public static ActivityChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id here must match the one used in bind, or the runtime cannot pair the view with
    // this binding type.
    return ViewDataBinding.<ActivityChooseYourPlanBinding>inflateInternal(inflater, R.layout.activity_choose_your_plan, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent with attachToRoot false returns a detached root that the caller attaches.
    return ViewDataBinding.<ActivityChooseYourPlanBinding>inflateInternal(inflater, R.layout.activity_choose_your_plan, null, false, component);
  }

  public static ActivityChooseYourPlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChooseYourPlanBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime choosing the binding class from
    // R.layout.activity_choose_your_plan.
    return (ActivityChooseYourPlanBinding)bind(component, view, R.layout.activity_choose_your_plan);
  }
}
