/*
 * Typed view references for the message-detail contact card layout, plus one bindable
 * MessageDetailGreeting value. Instances come from the static inflate and bind factories, which
 * fill in DataBindingUtil's default component and delegate to ViewDataBinding. The constructor
 * stores the views that a subclass has located. Writing the value is left to the subclass's
 * setData, while getData reads the protected field that the subclass writes.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.messagelist.RoundedQuickContactBadge;
import com.obbero.messaging.android.room.MessageDetailGreeting;

/**
 * Abstract so that view lookup and the handling of the data value live in a subclass.
 */
public abstract class HoloMessageDetailContactCardBinding extends ViewDataBinding {
  @NonNull
  public final RoundedQuickContactBadge detailContactBadge;

  @NonNull
  public final TextView detailDate;

  @NonNull
  public final TextView detailFrom;

  @NonNull
  public final TextView detailNumber;

  @NonNull
  public final ImageView detailStatus;

  @NonNull
  public final TextView detailTranscription;

  @NonNull
  public final TextView detailType;

  @NonNull
  public final CardView view2;

  @Bindable
  protected MessageDetailGreeting mData;

  /**
   * Stores each located view in its final field; the subclass passes them in the same order as
   * these parameters.
   */
  protected HoloMessageDetailContactCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RoundedQuickContactBadge detailContactBadge, TextView detailDate,
      TextView detailFrom, TextView detailNumber, ImageView detailStatus,
      TextView detailTranscription, TextView detailType, CardView view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailContactBadge = detailContactBadge;
    this.detailDate = detailDate;
    this.detailFrom = detailFrom;
    this.detailNumber = detailNumber;
    this.detailStatus = detailStatus;
    this.detailTranscription = detailTranscription;
    this.detailType = detailType;
    this.view2 = view2;
  }

  /**
   * Left abstract so the subclass decides what storing the value does to its dirty flags and
   * rebinding.
   */
  public abstract void setData(@Nullable MessageDetailGreeting data);

  @Nullable
  public MessageDetailGreeting getData() {
    // Returns null until setData, or setVariable with the matching id, supplies a value.
    return mData;
  }

  @NonNull
  public static HoloMessageDetailContactCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HoloMessageDetailContactCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when not null, supplies layout parameters, and it also becomes the parent when
    // attachToRoot is true.
    return ViewDataBinding.<HoloMessageDetailContactCardBinding>inflateInternal(inflater, R.layout.holo_message_detail_contact_card, root, attachToRoot, component);
  }

  @NonNull
  public static HoloMessageDetailContactCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HoloMessageDetailContactCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null root and false, so the caller must attach the returned root
    // view.
    return ViewDataBinding.<HoloMessageDetailContactCardBinding>inflateInternal(inflater, R.layout.holo_message_detail_contact_card, null, false, component);
  }

  public static HoloMessageDetailContactCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HoloMessageDetailContactCardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Correct only for a view inflated from holo_message_detail_contact_card; any other layout
    // makes the cast fail.
    return (HoloMessageDetailContactCardBinding)bind(component, view, R.layout.holo_message_detail_contact_card);
  }
}
