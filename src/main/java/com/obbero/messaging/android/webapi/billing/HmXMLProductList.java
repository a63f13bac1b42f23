/*
 * Holds a serializable product list made of subscription items, each of which can carry
 * purchasable products, and builds a one-item list from locally stored preferences. HmListItem
 * classifies itself by comparing ItemType and SubscriptionType against the constants here.
 * getFixedList fills only ItemType, SubscriptionType and StartDate, leaving every other field at
 * its default.
 */
package com.obbero.messaging.android.webapi.billing;

import com.obbero.messaging.android.HmApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HmXMLProductList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	protected static final String ITEM_TYPE_SUBSCRIPTION = "subscription";
	protected static final String SUBSCRIPTION_TYPE_PREMIUM = "paid";
	protected static final String SUBSCRIPTION_TYPE_BUSINESS = "business";

	/**
	 * One purchasable product inside a list item; Locked and ExpiresAfterPaid stay false unless
	 * set.
	 */
	public static class HmItemProduct implements Serializable {
		private static final long serialVersionUID = 1L;
		public String Text;
		public String MarketId;
		public Long Id;
		public boolean Locked = false;
		public boolean ExpiresAfterPaid = false;
		public String ProductInfoTitle;
		public String ProductInfoMessage;
		public String ProductInfoLink;
	}

	public static class HmListItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String SubscriptionType;
		public String InternalId;
		public String ItemType;

		public String DescriptionTitle;
		public String Description;
		public String DescriptionFooter;

		public Long Expires;
		public String Duration;
		public String RenewType;
		public Long RenewDate;
		public Long StartDate;

		public String Title;
		public String Header;
		public String Footer;

		public boolean TopUp = false;
		public boolean ExpireSoon = false;

		public List<HmItemProduct> Products;

		public String InfoTitle;
		public String InfoMessage;
		public String InfoLink;

		public String ItemId;

		/**
		 * The constant is the receiver of equals, so a null ItemType gives false instead of
		 * throwing; the two checks below work the same way.
		 */
		public boolean isSubscription() {
			return ITEM_TYPE_SUBSCRIPTION.equals(ItemType);
		}

		public boolean isSubscriptionBusiness() {
			return SUBSCRIPTION_TYPE_BUSINESS.equals(SubscriptionType);
		}
		
		public boolean isSubscriptionPremium() {
			return SUBSCRIPTION_TYPE_PREMIUM.equals(SubscriptionType);
		}
	}

	public List<HmListItem> ProductList;

    /**
     * Static and synchronized on the class, so concurrent callers build their lists one at a time.
     * Missing preferences give an empty pref_cos value and a start date of 0, and with an empty
     * value both isSubscriptionPremium and isSubscriptionBusiness return false.
     */
    public static synchronized HmXMLProductList getFixedList() {
        HmXMLProductList productList = new HmXMLProductList();
        productList.ProductList = new ArrayList<HmListItem>();

        HmListItem item = new HmListItem();
        item.ItemType = ITEM_TYPE_SUBSCRIPTION;
        item.SubscriptionType = HmApplication.prefs().getString("pref_cos", "");
        item.StartDate = HmApplication.prefs().getLong("pref_subscription_started", 0);

        productList.ProductList.add(item);
        return productList;
    }

}
