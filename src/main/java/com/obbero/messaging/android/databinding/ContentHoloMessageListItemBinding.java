/*
 * Gives typed access to the views of the content_holo_message_list_item row: two avatar views and
 * their card, sender, date, duration, type and transcription texts, a progress bar and a
 * RelativeLayout wrapper. It declares no bindable variables, so callers fill every view themselves
 * through these final fields. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal and the bind overloads wrap an existing root. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the @Deprecated ones.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.widget.HmAvatarView;

public abstract class ContentHoloMessageListItemBinding extends ViewDataBinding {
  @NonNull
  public final HmAvatarView contactImageview;

  @NonNull
  public final HmAvatarView contactImageviewLogo;

  @NonNull
  public final CardView contactImageviewOutter;

  /**
   * Each TextView field is a plain reference with no binding expression, so its text stays as
   * inflated until a caller sets it.
   */
  @NonNull
  public final TextView fromTextview;

  @NonNull
  public final RelativeLayout itemContentWrapper;

  @NonNull
  public final TextView messageDateTextview;

  @NonNull
  public final TextView messageDurationTextview;

  /**
   * ProgressBar reference; its visibility and progress are left to the caller.
   */
  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final TextView messageTranscriptionTextview;

  @NonNull
  public final TextView messageTypeTextview;

  protected ContentHoloMessageListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HmAvatarView contactImageview, HmAvatarView contactImageviewLogo,
      CardView contactImageviewOutter, TextView fromTextview, RelativeLayout itemContentWrapper,
      TextView messageDateTextview, TextView messageDurationTextview, ProgressBar messageProgress,
      TextView messageTranscriptionTextview, TextView messageTypeTextview) {
    // The argument order matches the field order here; the subclass must pass the views in this
    // order.
    super(_bindingComponent, _root, _localFieldCount);
    this.contactImageview = contactImageview;
    this.contactImageviewLogo = contactImageviewLogo;
    this.contactImageviewOutter = contactImageviewOutter;
    this.fromTextview = fromTextview;
    this.itemContentWrapper = itemContentWrapper;
    this.messageDateTextview = messageDateTextview;
    this.messageDurationTextview = messageDurationTextview;
    this.messageProgress = messageProgress;
    this.messageTranscriptionTextview = messageTranscriptionTextview;
    this.messageTypeTextview = messageTypeTextview;
  }

  @NonNull
  public static ContentHoloMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentHoloMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContentHoloMessageListItemBinding>inflateInternal(inflater, R.layout.content_holo_message_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContentHoloMessageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentHoloMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the caller attaches the returned root, for example when
    // a list creates a row.
    return ViewDataBinding.<ContentHoloMessageListItemBinding>inflateInternal(inflater, R.layout.content_holo_message_list_item, null, false, component);
  }

  public static ContentHoloMessageListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentHoloMessageListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the runtime choosing this binding type from the layout id, so the view
    // must come from content_holo_message_list_item.
    return (ContentHoloMessageListItemBinding)bind(component, view, R.layout.content_holo_message_list_item);
  }
}
