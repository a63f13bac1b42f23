/*
 * Typed references for a message list row whose root is a SwipeRevealLayout. It holds a
 * FrameLayout for the options and two nested bindings for included layouts: the swipe options
 * content and the main item content. Static inflate and bind factories fill in the default
 * component and delegate to ViewDataBinding. The constructor stores whatever the subclass passes.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.obbero.messaging.android.R;

public abstract class HoloMessageListItemBinding extends ViewDataBinding {
  /**
   * A binding of its own layout, so the row's main views are reached through it rather than
   * through fields here.
   */
  @NonNull
  public final ContentHoloMessageListItemBinding mainItemContent;

  @NonNull
  public final SwipeRevealLayout messageItemContainer;

  @NonNull
  public final FrameLayout optionsWrapper;

  @NonNull
  public final ContentSwipeRevealOptionsBinding swipeOptionsContent;

  /**
   * The two nested bindings arrive already built by mapBindings from the include entries; this
   * constructor only stores them.
   */
  protected HoloMessageListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentHoloMessageListItemBinding mainItemContent, SwipeRevealLayout messageItemContainer,
      FrameLayout optionsWrapper, ContentSwipeRevealOptionsBinding swipeOptionsContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainItemContent = mainItemContent;
    this.messageItemContainer = messageItemContainer;
    this.optionsWrapper = optionsWrapper;
    this.swipeOptionsContent = swipeOptionsContent;
  }

  @NonNull
  public static HoloMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HoloMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when not null, supplies layout parameters, and it also becomes the parent when
    // attachToRoot is true.
    return ViewDataBinding.<HoloMessageListItemBinding>inflateInternal(inflater, R.layout.holo_message_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static HoloMessageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HoloMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent; the caller must attach the returned SwipeRevealLayout.
    return ViewDataBinding.<HoloMessageListItemBinding>inflateInternal(inflater, R.layout.holo_message_list_item, null, false, component);
  }

  public static HoloMessageListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HoloMessageListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is correct only for a view inflated from holo_message_list_item.
    return (HoloMessageListItemBinding)bind(component, view, R.layout.holo_message_list_item);
  }
}
