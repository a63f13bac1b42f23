/*
 * Describes one row of the blocked-callers list: typed view fields for the avatar, its card, name
 * and number texts, the spam and unblock buttons and the SwipeRevealLayout. It also carries two
 * bindable variables, data (an HmCLIGreetingWithContact) and listener (a BlockItemClickListener).
 * The setters are abstract: the concrete subclass stores each value in mData or mListener and
 * schedules a rebind, while the getters read those fields directly. The inflate and bind overloads
 * work like the other bindings, with the component-free ones passing the default component.
 */
package com.obbero.messaging.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.settings.greeting.callprotection.BlockItemClickListener;
import com.obbero.messaging.android.settings.greeting.callprotection.HmCLIGreetingWithContact;
import com.obbero.messaging.android.widget.HmAvatarView;

public abstract class BlockedCallersListItemBinding extends ViewDataBinding {
  @NonNull
  public final HmAvatarView ivContactImage;

  @NonNull
  public final CardView ivContactImageOutter;

  @NonNull
  public final TextView spamBtn;

  @NonNull
  public final SwipeRevealLayout swipeReveal;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvContactPhonenumber;

  @NonNull
  public final TextView unblockBtn;

  protected BlockedCallersListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HmAvatarView ivContactImage, CardView ivContactImageOutter, TextView spamBtn,
      SwipeRevealLayout swipeReveal, TextView tvContactName, TextView tvContactPhonenumber,
      TextView unblockBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivContactImage = ivContactImage;
    this.ivContactImageOutter = ivContactImageOutter;
    this.spamBtn = spamBtn;
    this.swipeReveal = swipeReveal;
    this.tvContactName = tvContactName;
    this.tvContactPhonenumber = tvContactPhonenumber;
    this.unblockBtn = unblockBtn;
  }

  /**
   * The implementation stores the listener and requests a rebind, but clicks read it at click
   * time, so it can be set in any order relative to setData.
   */
  public abstract void setListener(@Nullable BlockItemClickListener Listener);

  @Nullable
  public BlockItemClickListener getListener() {
    // Returns the last value passed to setListener, or null if it was never set.
    return mListener;
  }

  /**
   * Setting new data marks the row dirty; the views update on the next bindings pass, not within
   * this call.
   */
  public abstract void setData(@Nullable HmCLIGreetingWithContact Data);

  @Nullable
  public HmCLIGreetingWithContact getData() {
    // Returns the field directly, so it is null until setData has been called.
    return mData;
  }

  /**
   * Written only by setData; the click handlers read it when a button is pressed.
   */
  @Bindable
  protected HmCLIGreetingWithContact mData;

  @Bindable
  protected BlockItemClickListener mListener;

  @NonNull
  public static BlockedCallersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so a row can be inflated without supplying one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BlockedCallersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BlockedCallersListItemBinding>inflateInternal(inflater, R.layout.blocked_callers_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static BlockedCallersListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BlockedCallersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: an adapter attaches the row itself.
    return ViewDataBinding.<BlockedCallersListItemBinding>inflateInternal(inflater, R.layout.blocked_callers_list_item, null, false, component);
  }

  public static BlockedCallersListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BlockedCallersListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be an inflated blocked_callers_list_item root for the cast to hold.
    return (BlockedCallersListItemBinding)bind(component, view, R.layout.blocked_callers_list_item);
  }
}
