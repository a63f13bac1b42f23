/*
 * Holds typed references to the views of the greeting settings layout and offers static factories
 * that either inflate that layout or attach to a view that is already inflated. Each factory
 * without a component argument calls its sibling with DataBindingUtil's default component. The
 * component variants hand the layout resource to ViewDataBinding, which returns the concrete
 * binding. The constructor only stores the views it is given; the subclass has already found them
 * in the view tree.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.widget.HmButton;

/**
 * Abstract so that view lookup lives in a subclass; callers get instances through inflate or bind
 * rather than through the constructor.
 */
public abstract class GreetingSettingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final HmButton btnIndividualGreetingInfo;

  @NonNull
  public final HmButton btnOooInfo;

  @NonNull
  public final LinearLayout container4;

  @NonNull
  public final RelativeLayout containerDefaultGreeting;

  @NonNull
  public final LinearLayout containerIndividualGreeting;

  @NonNull
  public final RelativeLayout containerOoo;

  @NonNull
  public final RelativeLayout containerSavedGreetings;

  @NonNull
  public final TextView tvDefaultGreetingInfo;

  @NonNull
  public final TextView tvDefaultGreetingName;

  @NonNull
  public final TextView tvDefaultGreetingTitle;

  @NonNull
  public final TextView tvIndividualGreetingSummary;

  @NonNull
  public final TextView tvIndividualGreetingTitle;

  @NonNull
  public final TextView tvOooTitle;

  @NonNull
  public final TextView tvSavedGreetingTitle;

  /**
   * Every view argument is stored as-is in a final field, so the references are fixed for the
   * binding's life. _localFieldCount goes to ViewDataBinding to size its tracking of observed
   * fields.
   */
  protected GreetingSettingsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HmButton btnIndividualGreetingInfo, HmButton btnOooInfo,
      LinearLayout container4, RelativeLayout containerDefaultGreeting,
      LinearLayout containerIndividualGreeting, RelativeLayout containerOoo,
      RelativeLayout containerSavedGreetings, TextView tvDefaultGreetingInfo,
      TextView tvDefaultGreetingName, TextView tvDefaultGreetingTitle,
      TextView tvIndividualGreetingSummary, TextView tvIndividualGreetingTitle,
      TextView tvOooTitle, TextView tvSavedGreetingTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnIndividualGreetingInfo = btnIndividualGreetingInfo;
    this.btnOooInfo = btnOooInfo;
    this.container4 = container4;
    this.containerDefaultGreeting = containerDefaultGreeting;
    this.containerIndividualGreeting = containerIndividualGreeting;
    this.containerOoo = containerOoo;
    this.containerSavedGreetings = containerSavedGreetings;
    this.tvDefaultGreetingInfo = tvDefaultGreetingInfo;
    this.tvDefaultGreetingName = tvDefaultGreetingName;
    this.tvDefaultGreetingTitle = tvDefaultGreetingTitle;
    this.tvIndividualGreetingSummary = tvIndividualGreetingSummary;
    this.tvIndividualGreetingTitle = tvIndividualGreetingTitle;
    this.tvOooTitle = tvOooTitle;
    this.tvSavedGreetingTitle = tvSavedGreetingTitle;
  }

  @NonNull
  public static GreetingSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GreetingSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given it supplies layout parameters for the inflated layout, and it also
    // becomes the parent if attachToRoot is true.
    return ViewDataBinding.<GreetingSettingsFragmentBinding>inflateInternal(inflater, R.layout.greeting_settings_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static GreetingSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GreetingSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the layout is inflated detached and without parent layout
    // parameters; the caller must add the returned root view itself.
    return ViewDataBinding.<GreetingSettingsFragmentBinding>inflateInternal(inflater, R.layout.greeting_settings_fragment, null, false, component);
  }

  public static GreetingSettingsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GreetingSettingsFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from greeting_settings_fragment, because
    // ViewDataBinding resolves the binding class from that layout id.
    return (GreetingSettingsFragmentBinding)bind(component, view, R.layout.greeting_settings_fragment);
  }
}
