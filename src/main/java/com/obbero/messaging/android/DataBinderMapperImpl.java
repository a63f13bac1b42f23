/*
 * Maps this module's layout resources to their generated binding classes for the data-binding
 * library. getDataBinder translates a resource id through INTERNAL_LAYOUT_ID_LOOKUP into a local
 * number from 1 to 13, checks the root view's tag against the one tag string accepted for that
 * layout, and constructs the matching binding. getLayoutId runs the other way, from tag string to
 * resource id, and convertBrIdToString turns BR variable ids back into names. Layouts this mapper
 * does not know yield null or 0, and collectDependencies lists two further mappers for the
 * framework to consult.
 */
package com.obbero.messaging.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obbero.messaging.android.databinding.ActivityAddonsBindingImpl;
import com.obbero.messaging.android.databinding.ActivityChooseYourPlanBindingImpl;
import com.obbero.messaging.android.databinding.BlockedCallersListItemBindingImpl;
import com.obbero.messaging.android.databinding.ContentActivityChooseYourPlanBindingImpl;
import com.obbero.messaging.android.databinding.ContentHoloMessageListItemBindingImpl;
import com.obbero.messaging.android.databinding.ContentSwipeRevealOptionsBindingImpl;
import com.obbero.messaging.android.databinding.FragmentMessageListBindingImpl;
import com.obbero.messaging.android.databinding.FragmentMessageListMainBindingImpl;
import com.obbero.messaging.android.databinding.GreetingSettingsFragmentBindingImpl;
import com.obbero.messaging.android.databinding.HoloMessageDetailContactCardBindingImpl;
import com.obbero.messaging.android.databinding.HoloMessageListItemBindingImpl;
import com.obbero.messaging.android.databinding.ScheduledGreetingsFragmentBindingImpl;
import com.obbero.messaging.android.databinding.SubscriptionPlanItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and fixed when the class loads, so instances hold nothing of their own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * can only mean an unknown layout. The numbers must stay unique and must match the switch cases
   * below.
   */
  private static final int LAYOUT_ACTIVITYADDONS = 1;

  private static final int LAYOUT_ACTIVITYCHOOSEYOURPLAN = 2;

  private static final int LAYOUT_BLOCKEDCALLERSLISTITEM = 3;

  private static final int LAYOUT_CONTENTACTIVITYCHOOSEYOURPLAN = 4;

  private static final int LAYOUT_CONTENTHOLOMESSAGELISTITEM = 5;

  private static final int LAYOUT_CONTENTSWIPEREVEALOPTIONS = 6;

  private static final int LAYOUT_FRAGMENTMESSAGELIST = 7;

  private static final int LAYOUT_FRAGMENTMESSAGELISTMAIN = 8;

  private static final int LAYOUT_GREETINGSETTINGSFRAGMENT = 9;

  private static final int LAYOUT_HOLOMESSAGEDETAILCONTACTCARD = 10;

  private static final int LAYOUT_HOLOMESSAGELISTITEM = 11;

  private static final int LAYOUT_SCHEDULEDGREETINGSFRAGMENT = 12;

  private static final int LAYOUT_SUBSCRIPTIONPLANITEM = 13;

  /**
   * The table is keyed by R.layout resource id, and its initial capacity of 13 matches the
   * thirteen entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Each put pairs a resource id with one local number, and a layout left out here is never
    // reached by either getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_addons, LAYOUT_ACTIVITYADDONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_your_plan, LAYOUT_ACTIVITYCHOOSEYOURPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blocked_callers_list_item, LAYOUT_BLOCKEDCALLERSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_activity_choose_your_plan, LAYOUT_CONTENTACTIVITYCHOOSEYOURPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_holo_message_list_item, LAYOUT_CONTENTHOLOMESSAGELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_swipe_reveal_options, LAYOUT_CONTENTSWIPEREVEALOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message_list, LAYOUT_FRAGMENTMESSAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message_list_main, LAYOUT_FRAGMENTMESSAGELISTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.greeting_settings_fragment, LAYOUT_GREETINGSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.holo_message_detail_contact_card, LAYOUT_HOLOMESSAGEDETAILCONTACTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.holo_message_list_item, LAYOUT_HOLOMESSAGELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scheduled_greetings_fragment, LAYOUT_SCHEDULEDGREETINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_plan_item, LAYOUT_SUBSCRIPTIONPLANITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table comes back as 0, which skips straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so an untagged view with an unrecognized
      // layout id returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the string literal, which tolerates a tag of any type. A tag
      // from another layout or configuration throws IllegalArgumentException naming the received
      // value.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDONS: {
          if ("layout/activity_addons_0".equals(tag)) {
            return new ActivityAddonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_addons is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEYOURPLAN: {
          if ("layout/activity_choose_your_plan_0".equals(tag)) {
            return new ActivityChooseYourPlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_your_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_BLOCKEDCALLERSLISTITEM: {
          if ("layout/blocked_callers_list_item_0".equals(tag)) {
            return new BlockedCallersListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for blocked_callers_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTACTIVITYCHOOSEYOURPLAN: {
          if ("layout/content_activity_choose_your_plan_0".equals(tag)) {
            return new ContentActivityChooseYourPlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_activity_choose_your_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTHOLOMESSAGELISTITEM: {
          // This layout accepts only the layout-v18 tag, so a view tagged with a plain layout/
          // prefix for the same file is rejected.
          if ("layout-v18/content_holo_message_list_item_0".equals(tag)) {
            return new ContentHoloMessageListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_holo_message_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTSWIPEREVEALOPTIONS: {
          if ("layout/content_swipe_reveal_options_0".equals(tag)) {
            return new ContentSwipeRevealOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_swipe_reveal_options is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGELIST: {
          // Likewise, only the layout-v21 tag is accepted here; for example, a tag of
          // layout/fragment_message_list_0 falls through to the throw below.
          if ("layout-v21/fragment_message_list_0".equals(tag)) {
            return new FragmentMessageListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGELISTMAIN: {
          if ("layout/fragment_message_list_main_0".equals(tag)) {
            return new FragmentMessageListMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_list_main is invalid. Received: " + tag);
        }
        case  LAYOUT_GREETINGSETTINGSFRAGMENT: {
          if ("layout/greeting_settings_fragment_0".equals(tag)) {
            return new GreetingSettingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for greeting_settings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_HOLOMESSAGEDETAILCONTACTCARD: {
          if ("layout/holo_message_detail_contact_card_0".equals(tag)) {
            return new HoloMessageDetailContactCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for holo_message_detail_contact_card is invalid. Received: " + tag);
        }
        case  LAYOUT_HOLOMESSAGELISTITEM: {
          if ("layout/holo_message_list_item_0".equals(tag)) {
            return new HoloMessageListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for holo_message_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHEDULEDGREETINGSFRAGMENT: {
          if ("layout/scheduled_greetings_fragment_0".equals(tag)) {
            return new ScheduledGreetingsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scheduled_greetings_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONPLANITEM: {
          if ("layout/subscription_plan_item_0".equals(tag)) {
            return new SubscriptionPlanItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_plan_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in the table, since every case above either returns
    // a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In this multi-root variant, null or empty input returns null before views[0] is indexed.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a missing tag still throws for a known layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so a known layout with a tagged first view also falls through to null.
      // None of the thirteen layouts is bound from several root views here.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    // This is the reverse of the tag checks above. For example, layout-v21/fragment_message_list_0
    // gives R.layout.fragment_message_list, while an unknown or differently prefixed tag gives 0
    // through the null check on the boxed value.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 5 mirror the BR constants, so for example 3 gives message; any other id yields null
    // from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added, and a new list is built on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Fresh mapper instances are created on each call. The first is the data-binding library's
    // base adapters mapper, and the second is a generated mapper from a separate package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.braberex.android.review.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because this is a nested holder class, the JVM builds its table only on the first call to
   * convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // The names must equal the BR field names for the same numbers, since this table is the
      // reverse of BR.
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "listener");
      sKeys.put(3, "message");
      sKeys.put(4, "position");
      sKeys.put(5, "swipeClickListener");
    }
  }

  /**
   * This holder is likewise initialized on the first getLayoutId call, and its keys must be the
   * same strings the getDataBinder cases accept.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_addons_0", com.obbero.messaging.android.R.layout.activity_addons);
      sKeys.put("layout/activity_choose_your_plan_0", com.obbero.messaging.android.R.layout.activity_choose_your_plan);
      sKeys.put("layout/blocked_callers_list_item_0", com.obbero.messaging.android.R.layout.blocked_callers_list_item);
      sKeys.put("layout/content_activity_choose_your_plan_0", com.obbero.messaging.android.R.layout.content_activity_choose_your_plan);
      // Two keys carry configuration-qualified prefixes, layout-v18 and layout-v21, matching the
      // tags required for those layouts in getDataBinder.
      sKeys.put("layout-v18/content_holo_message_list_item_0", com.obbero.messaging.android.R.layout.content_holo_message_list_item);
      sKeys.put("layout/content_swipe_reveal_options_0", com.obbero.messaging.android.R.layout.content_swipe_reveal_options);
      sKeys.put("layout-v21/fragment_message_list_0", com.obbero.messaging.android.R.layout.fragment_message_list);
      sKeys.put("layout/fragment_message_list_main_0", com.obbero.messaging.android.R.layout.fragment_message_list_main);
      sKeys.put("layout/greeting_settings_fragment_0", com.obbero.messaging.android.R.layout.greeting_settings_fragment);
      sKeys.put("layout/holo_message_detail_contact_card_0", com.obbero.messaging.android.R.layout.holo_message_detail_contact_card);
      sKeys.put("layout/holo_message_list_item_0", com.obbero.messaging.android.R.layout.holo_message_list_item);
      sKeys.put("layout/scheduled_greetings_fragment_0", com.obbero.messaging.android.R.layout.scheduled_greetings_fragment);
      sKeys.put("layout/subscription_plan_item_0", com.obbero.messaging.android.R.layout.subscription_plan_item);
    }
  }
}
