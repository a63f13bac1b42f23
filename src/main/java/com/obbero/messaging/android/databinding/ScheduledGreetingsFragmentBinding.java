/*
 * Holds typed references to the id-bearing views of the scheduled_greetings_fragment layout, so
 * callers can use the switches, checkboxes, row containers and labels directly instead of looking
 * them up. The static factories go through the data binding runtime. The inflate variants supply
 * the default component when none is given, then call inflateInternal with this layout's id. The
 * bind variants attach to a view that is already inflated. A concrete subclass finds the views and
 * passes them to the protected constructor, which stores each one once; all fields are final, so
 * they stay fixed for the binding's lifetime.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.widget.HmToggleButton;

/**
 * Abstract, so instances come only from the factory methods below, which return the concrete
 * subclass the runtime maps to this layout.
 */
public abstract class ScheduledGreetingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final HmToggleButton btnManualSwitch;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final HmToggleButton btnScheduleSwitch;

  @NonNull
  public final CheckBox chkManualSwitch;

  @NonNull
  public final CheckBox chkScheduleSwitch;

  @NonNull
  public final RelativeLayout containerFrom;

  @NonNull
  public final RelativeLayout containerGreeting;

  @NonNull
  public final RelativeLayout containerManual;

  @NonNull
  public final RelativeLayout containerSchedule;

  @NonNull
  public final RelativeLayout containerTo;

  @NonNull
  public final RelativeLayout containerWeekdays;

  @NonNull
  public final RelativeLayout containerWeekdaysInfo;

  @NonNull
  public final TextView tvFromTitle;

  @NonNull
  public final TextView tvFromValue;

  @NonNull
  public final TextView tvGreetingInfo;

  @NonNull
  public final TextView tvGreetingName;

  @NonNull
  public final TextView tvGreetingTitle;

  @NonNull
  public final TextView tvManualTitle;

  @NonNull
  public final TextView tvScheduleTitle;

  @NonNull
  public final TextView tvToTitle;

  @NonNull
  public final TextView tvToValue;

  @NonNull
  public final TextView tvWeekdaysInfo;

  @NonNull
  public final TextView tvWeekdaysTitle;

  @NonNull
  public final TextView tvWeekdaysValue;

  /**
   * Views of the same type, such as the many TextViews, are matched only by parameter position, so
   * swapping two arguments compiles and silently wires the wrong label into a field.
   */
  protected ScheduledGreetingsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HmToggleButton btnManualSwitch, Button btnSave,
      HmToggleButton btnScheduleSwitch, CheckBox chkManualSwitch, CheckBox chkScheduleSwitch,
      RelativeLayout containerFrom, RelativeLayout containerGreeting, RelativeLayout containerManual,
      RelativeLayout containerSchedule, RelativeLayout containerTo, RelativeLayout containerWeekdays,
      RelativeLayout containerWeekdaysInfo, TextView tvFromTitle, TextView tvFromValue,
      TextView tvGreetingInfo, TextView tvGreetingName, TextView tvGreetingTitle,
      TextView tvManualTitle, TextView tvScheduleTitle, TextView tvToTitle, TextView tvToValue,
      TextView tvWeekdaysInfo, TextView tvWeekdaysTitle, TextView tvWeekdaysValue) {
    // _localFieldCount sizes the base class's tracking of observable fields; the concrete subclass
    // passes 0 because this layout observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnManualSwitch = btnManualSwitch;
    this.btnSave = btnSave;
    this.btnScheduleSwitch = btnScheduleSwitch;
    this.chkManualSwitch = chkManualSwitch;
    this.chkScheduleSwitch = chkScheduleSwitch;
    this.containerFrom = containerFrom;
    this.containerGreeting = containerGreeting;
    this.containerManual = containerManual;
    this.containerSchedule = containerSchedule;
    this.containerTo = containerTo;
    this.containerWeekdays = containerWeekdays;
    this.containerWeekdaysInfo = containerWeekdaysInfo;
    this.tvFromTitle = tvFromTitle;
    this.tvFromValue = tvFromValue;
    this.tvGreetingInfo = tvGreetingInfo;
    this.tvGreetingName = tvGreetingName;
    this.tvGreetingTitle = tvGreetingTitle;
    this.tvManualTitle = tvManualTitle;
    this.tvScheduleTitle = tvScheduleTitle;
    this.tvToTitle = tvToTitle;
    this.tvToValue = tvToValue;
    this.tvWeekdaysInfo = tvWeekdaysInfo;
    this.tvWeekdaysTitle = tvWeekdaysTitle;
    this.tvWeekdaysValue = tvWeekdaysValue;
  }

  @NonNull
  public static ScheduledGreetingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so this is equivalent to passing that
    // component explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.scheduled_greetings_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ScheduledGreetingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated view and the
    // view is not added to it, per LayoutInflater's usual contract.
    return ViewDataBinding.<ScheduledGreetingsFragmentBinding>inflateInternal(inflater, R.layout.scheduled_greetings_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ScheduledGreetingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form, with the default component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.scheduled_greetings_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ScheduledGreetingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the layout's root gets no layout parameters from a container
    // until it is added to one.
    return ViewDataBinding.<ScheduledGreetingsFragmentBinding>inflateInternal(inflater, R.layout.scheduled_greetings_fragment, null, false, component);
  }

  public static ScheduledGreetingsFragmentBinding bind(@NonNull View view) {
    // Uses the default component, mirroring the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ScheduledGreetingsFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind is told this layout id; the cast relies on the runtime returning the subclass
    // generated for that layout.
    return (ScheduledGreetingsFragmentBinding)bind(component, view, R.layout.scheduled_greetings_fragment);
  }
}
