/*
 * Builds one swipeable page per subscription plan and lets the user buy or manage a plan from its
 * page. The constructor takes a snapshot of the plans and their order from HmProductInfoManager.
 * Each instantiated page registers its price text, description scroll view, buy button and root
 * view in maps keyed by product data id. setSkuDetails later matches store SKU details to plans by
 * market id, drops plans with no match, fills in prices and asks the pager to refresh. Pages
 * created after that call pick up their price directly in instantiateItem.
 */
package com.obbero.messaging.android.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.billingclient.api.SkuDetails;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseYourPlanPagerAdapter extends PagerAdapter {

    private Context context;
    private ChooseYourPlanPagerAdapterListener listener;
    /**
     * Product data ids in display order; getItemPosition answers with an index into this list, and
     * setSkuDetails removes ids that got no store match.
     */
    private ArrayList<String> productOrderList = new ArrayList<>();
    /**
     * Filled only by setSkuDetails; a plan without an entry shows no price, and its buy button
     * does nothing unless it is the current active plan.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Root view of the page last inflated for each product data id, so getItemPosition can map a
     * page object back to its product.
     */
    private Map<String, View> layoutVewMap = new HashMap<>();
    private Map<String, ScrollView> descriptionScrollViewMap = new HashMap<>();
    private Map<String, TextView> priceTextViewMap = new HashMap<>();
    private Map<String, Button> buyButtonMap = new HashMap<>();

    /**
     * Backs getCount, page titles and page contents by position; setSkuDetails shrinks it when a
     * plan has no matching SKU.
     */
    public List<HmProductInfo> productInfoList = new ArrayList<>();

    public interface ChooseYourPlanPagerAdapterListener {
        void onBuyButtonClick(SkuDetails skuDetails);
    }


    /**
     * Both lists are copied element by element, so later changes to the manager's own lists do not
     * reach this adapter.
     */
    public ChooseYourPlanPagerAdapter(Context context) {
        this.context = context;
        productOrderList.addAll(HmProductInfoManager.instance().getProductOrder());
        productInfoList.addAll(HmProductInfoManager.instance().getProductInfoList());
    }


    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.subscription_plan_item, collection, false);

        // Out-of-range positions get an empty page that is returned without being added to the
        // container.
        if (productInfoList.size() <= position) {
            return layout;
        }

        HmProductInfo subscriptionPlan = productInfoList.get(position);

        if (subscriptionPlan == null) {
            return layout;
        }

        TextView titleTextView = (TextView) layout.findViewById(R.id.tv_title);
        if (titleTextView != null) {
            titleTextView.setText(subscriptionPlan.getTitle());
        }

        TextView descriptionTextView = (TextView) layout.findViewById(R.id.tv_description);
        if (descriptionTextView != null) {
            descriptionTextView.setText(Html.fromHtml(subscriptionPlan.getDescription()));
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float width = metrics.widthPixels;
            float density = metrics.density;
            ViewGroup.LayoutParams tvParams = descriptionTextView.getLayoutParams();
            // The description is 70% of the screen width in pixels, e.g. a 1080 px wide screen
            // gives a 756 px wide description.
            tvParams.width = (int)(width * 0.7d);
            descriptionTextView.setLayoutParams(tvParams);
        }

        TextView subTitleTextView = (TextView) layout.findViewById(R.id.tv_sub_title);
        if (subTitleTextView != null) {
            // The price text is not set here; updateSubscriptionUIs fills it in once SkuDetails
            // for this plan exist.
            priceTextViewMap.put(subscriptionPlan.getProductDataId(), subTitleTextView);
        }

        ScrollView scrollView = (ScrollView) layout.findViewById(R.id.sv_description);
        if (scrollView != null) {
            descriptionScrollViewMap.put(subscriptionPlan.getProductDataId(), scrollView);
        }

        Button buyButton = (Button) layout.findViewById(R.id.btn_buy);

        if (buyButton != null) {
            String code = HmProductInfoManager.instance().getCurrentId();
            // Plans are matched to the current id case-insensitively; the button reads "manage"
            // only while that subscription is neither none nor expired.
            boolean isCurrentSubscription = (subscriptionPlan.getProductDataId().equalsIgnoreCase(code));
            if (isCurrentSubscription && !HmApplication.isSubscriptionNoneOrExpired()) {
                buyButton.setText(R.string.subscription_subscribed_manage_subscriptions_button);
            }
            buyButtonMap.put(subscriptionPlan.getProductDataId(), buyButton);
            // For the active current plan a click opens the store's subscription page, narrowed to
            // this SKU and package when details are known. Any other plan needs both SKU details
            // and a listener; the "subscription.started" event is logged only when the user has no
            // active subscription.
            buyButton.setOnClickListener((View view) -> {
                SkuDetails skuDetails = skuDetailsMap.get(subscriptionPlan.getProductDataId());
                if (isCurrentSubscription && !HmApplication.isSubscriptionNoneOrExpired()) {
                    if (skuDetails == null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/account/subscriptions"));
                        context.startActivity(intent);
                        return;
                    }
                    String packageName = context.getPackageName();
                    String skuId = skuDetails.getSku();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + skuId+ "&package=" + packageName));
                    context.startActivity(intent);
                    return;
                }
                if (skuDetails == null) {
                    return;
                }
                if (listener == null) {
                    return;
                }

                if (HmApplication.isSubscriptionNoneOrExpired()) {
                    HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "subscription.started");
                }
                listener.onBuyButtonClick(skuDetails);
            });
        }

        // Covers pages created after setSkuDetails has already run; before that it returns early
        // because no details are stored.
        updateSubscriptionUIs(subscriptionPlan.getProductDataId());

        collection.addView(layout);

        layoutVewMap.put(subscriptionPlan.getProductDataId(), layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return productInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages whose product was removed by setSkuDetails are no longer in layoutVewMap or
     * productOrderList, so they get POSITION_NONE and the pager drops them on
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object){
        for(Map.Entry<String, View> entry : layoutVewMap.entrySet()) {
            String key = entry.getKey();
            View view = entry.getValue();
            if (object == view && productOrderList.contains(key)) {
                return productOrderList.indexOf(key);
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle (int position) {
        // Falls back to the app name for positions with no plan.
        if (productInfoList.size() <= position) {
            return context.getString(R.string.app_name_with_tm);
        }

        HmProductInfo subscriptionPlan = productInfoList.get(position);

        if (subscriptionPlan == null) {
            return context.getString(R.string.app_name_with_tm);
        }

        return subscriptionPlan.getTitle();
    }

    public void flashPageScrollView(int position) {
        if (productInfoList.size() <= position) {
            return;
        }

        HmProductInfo subscriptionPlan = productInfoList.get(position);

        if (subscriptionPlan == null) {
            return;
        }
        ScrollView scrollView = descriptionScrollViewMap.get(subscriptionPlan.getProductDataId());
        if (scrollView != null) {
            // The two scrolls cancel out, so the position is unchanged and only the side effects
            // of scrolling, such as the scroll bars showing, remain.
            scrollView.scrollBy(0, 1);
            scrollView.scrollBy(0, -1);
        }
    }

    public void setBuyButtonListener(ChooseYourPlanPagerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * A null list removes every page. Otherwise each plan keeps the first SKU whose id equals its
     * market id ignoring case. For example, with plans A, B and C but details only for A and C, B
     * is removed from the order list, the plan list and the layout map, so its page disappears.
     */
    public void setSkuDetails(List<SkuDetails> skuDetails) {
        if (skuDetails == null) {
            this.productInfoList.clear();
            notifyDataSetChanged();
            return;
        }
        // The loop walks a copy because plans are removed from productInfoList inside it; removing
        // from the list being iterated would throw ConcurrentModificationException.
        List<HmProductInfo> skusToAvoidCopy = new ArrayList<>();
        skusToAvoidCopy.addAll(this.productInfoList);
        for (HmProductInfo subscriptionPlan : skusToAvoidCopy) {
            String code = subscriptionPlan.getMarketId();
            Boolean found = false;
            for (SkuDetails skuDetail : skuDetails) {
                String responseSku = skuDetail.getSku();
                if (code.equalsIgnoreCase(responseSku)) {
                    skuDetailsMap.put(subscriptionPlan.getProductDataId(), skuDetail);
                    found = true;
                    break;
                }
            }
            if (!found) {
                productOrderList.remove(subscriptionPlan.getProductDataId());
                productInfoList.remove(subscriptionPlan);
                layoutVewMap.remove(subscriptionPlan.getProductDataId());
            }
        }

        // Refreshes every plan that has details, including pages that were created before the
        // details arrived.
        Set<String> keys = skuDetailsMap.keySet();
        for(String key: keys){
            updateSubscriptionUIs(key);
        }

        notifyDataSetChanged();
    }

    private void updateSubscriptionUIs(String productId) {
        SkuDetails skuDetails = skuDetailsMap.get(productId);
        if (skuDetails == null) {
            return;
        }

        TextView priceTextView = priceTextViewMap.get(productId);
        if (priceTextView != null) {

            // Only the "P1M" period uses the monthly price text; every other period value uses the
            // yearly one.
            if (skuDetails.getSubscriptionPeriod().equals("P1M")) {
                priceTextView.setText(context.getString(R.string.subscription_price_monthly, skuDetails.getPrice()));
            } else {
                priceTextView.setText(context.getString(R.string.subscription_price_yearly, skuDetails.getPrice()));
            }
        }

        Button buyButton = buyButtonMap.get(productId);
        // Context.getDrawable exists only from API 21, so older devices keep the button's default
        // background.
        if (buyButton != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buyButton.setBackground(context.getDrawable(R.drawable.subscription_plan_pager_item_rounded_button));
        }
    }
}
