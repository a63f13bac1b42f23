/*
 * Shows the store's add-on list from a product list passed in the fragment arguments. onCreateView
 * inflates one row per item. A subscription item's row is kept in subscriptionRow and filled by
 * setupSubscriptionRow, and every other item gets a title, an optional info button, a header, a
 * footer and an expiry line. onResume runs setupSubscriptionRow again for the first subscription
 * item, so the title suffix and footer follow the current application state each time the screen
 * returns. The subscription footer opens the plan chooser.
 */
package com.obbero.messaging.android.holo.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.billing.ActivityChooseYourPlan;
import com.obbero.messaging.android.billing.HmProductInfoManager;
import com.obbero.messaging.android.webapi.billing.HmXMLProductList;
import com.obbero.messaging.android.webapi.billing.HmXMLProductList.HmListItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HmHoloAddonslistFragment extends Fragment {
	
	public static final String EXTRA_PURCHASE_INFO = "billing.verify.purchase";
	
	private static final String ARG_PRODUCT_LIST = "productlist";
	protected HmXMLProductList productList;
	/**
	 * setupSubscriptionRow writes into this view rather than into a parameter, so it must be
	 * assigned before that method is called.
	 */
	protected View subscriptionRow;
	SimpleDateFormat dateFormatter;
	
	public static Fragment newInstance(HmXMLProductList productList) {
		HmHoloAddonslistFragment fragment = new HmHoloAddonslistFragment();
		
		Bundle args = new Bundle();
		args.putSerializable(ARG_PRODUCT_LIST, productList);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public HmHoloAddonslistFragment(){
		super();
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The date pattern comes from a string resource, so the layout follows localized
		// resources; the formatter is built here because onCreateView and setupSubscriptionRow
		// both use it.
		dateFormatter = new SimpleDateFormat(getString(R.string.numeric_default_date_setting));
		
		Bundle args = getArguments();
		productList = (HmXMLProductList) args.getSerializable(ARG_PRODUCT_LIST);
		
		// Needed for the framework to call onCreateOptionsMenu on this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.holo_addons_list, container, false);
		LinearLayout list = (LinearLayout) rootView.findViewById(R.id.addons_list_layout);
		HmApplication.prefs();
		for (HmListItem productItem : productList.ProductList) {
			// Find the subscription, so it can be invalidated if needed
			if(productItem.isSubscription()) {
				subscriptionRow = inflater.inflate(R.layout.holo_addons_list_item, null);
				// The item is stored as the tag of the main view, so a click handler can get the
				// item back from the clicked view.
				subscriptionRow.findViewById(R.id.addons_item_main).setTag(productItem);
				setupSubscriptionRow(productItem);
				list.addView(subscriptionRow);
				// continue skips the generic row setup below, so the subscription row is not
				// overwritten by it.
				continue;
			}
			
			View itemRow = inflater.inflate(R.layout.holo_addons_list_item, null);
			itemRow.findViewById(R.id.addons_item_main).setTag(productItem);
			
			TextView title = (TextView) itemRow.findViewById(R.id.addons_item_title);
			title.setText(productItem.Title);
			// A row with an InfoLink is not clickable as a whole; its info button appears only
			// when Expires is also null, and it carries the item as its tag.
			if(productItem.InfoLink != null) {
				itemRow.findViewById(R.id.addons_item_main).setClickable(false);
				
				if(productItem.Expires == null) {
					Button infoBtn = (Button) itemRow.findViewById(R.id.addons_item_info_btn);
					infoBtn.setVisibility(View.VISIBLE);
					infoBtn.setTag(productItem);
				}
			}
			
			// Setup header
			if(productItem.Header != null) {
				TextView header = (TextView) itemRow.findViewById(R.id.addons_item_header);
				header.setVisibility(View.VISIBLE);
				header.setText(productItem.Header);
			}
			// The footer
			if(productItem.Footer != null) {
				TextView footer = (TextView) itemRow.findViewById(R.id.addons_item_footer);
				footer.setVisibility(View.VISIBLE);
				footer.setText(productItem.Footer);
			}
			TextView purchased = (TextView) itemRow.findViewById(R.id.addons_item_title_info);
			// ExpireSoon wins over Expires: the line becomes visible in the warning colour but
			// keeps its layout text; Expires alone shows the date in green; with neither, the line
			// is GONE and takes no space.
			if(productItem.ExpireSoon) {
				purchased.setVisibility(View.VISIBLE);
				purchased.setTextColor(getResources().getColor(R.color.txt_store_item_expires_soon));
			} else if(productItem.Expires != null) {
				purchased.setVisibility(View.VISIBLE);
				purchased.setTextColor(getResources().getColor(R.color.txt_main_green));
				// Expires is treated as epoch milliseconds and shown with the resource-based
				// pattern.
				purchased.setText(getString(R.string.store_purchase_expires, 
						dateFormatter.format(new Date(productItem.Expires)) ));
			} else {
				purchased.setVisibility(View.GONE);
			}
			list.addView(itemRow);
		}
		return rootView;
	}
	
	private void setupSubscriptionRow(final HmListItem productItem) {
		// The suffix stays empty unless the application reports no subscription or an expired one;
		// it is then appended to the business or premium title.
		String suffix = "";
		if(HmApplication.isSubscriptionNoneOrExpired())
			suffix = getString(R.string.expired_suffix_with_comma);
		
		// Business is checked before premium; when neither applies, only the title changes to the
		// no-subscription text and the info and header views keep their layout state.
		if(productItem.isSubscriptionBusiness()) {
			TextView title = (TextView) subscriptionRow.findViewById(R.id.addons_item_title);
			title.setText(getText(R.string.addons_list_pro_subscription_title) + suffix);
			
			TextView memberSince = (TextView) subscriptionRow.findViewById(R.id.addons_item_title_info);
			// A StartDate of 0 counts as absent just like null; the info line is then INVISIBLE,
			// keeping its space.
			if(productItem.StartDate != null && productItem.StartDate.longValue() != 0) {
				memberSince.setText( getString(R.string.addons_list_member_since, dateFormatter.format(new Date(productItem.StartDate.longValue()))) );
				memberSince.setVisibility(View.VISIBLE);
			}
			else
				subscriptionRow.findViewById(R.id.addons_item_title_info).setVisibility(View.INVISIBLE);
			
			subscriptionRow.findViewById(R.id.addons_item_header).setVisibility(View.GONE);
		} else if(productItem.isSubscriptionPremium()) {
			TextView title = (TextView) subscriptionRow.findViewById(R.id.addons_item_title);
			title.setText(getText(R.string.addons_list_premium_title) + suffix);
			
			TextView memberSince = (TextView) subscriptionRow.findViewById(R.id.addons_item_title_info);
			if(productItem.StartDate != null && productItem.StartDate.longValue() != 0) {
				memberSince.setText( getString(R.string.addons_list_member_since, dateFormatter.format(new Date(productItem.StartDate.longValue()))) );
				memberSince.setVisibility(View.VISIBLE);
			}
			else
				subscriptionRow.findViewById(R.id.addons_item_title_info).setVisibility(View.INVISIBLE);
			
			subscriptionRow.findViewById(R.id.addons_item_header).setVisibility(View.GONE);
		} else
			((TextView) subscriptionRow.findViewById(R.id.addons_item_title)).setText(R.string.addons_list_no_sub_title);
		
		// The footer is always made visible on the subscription row, and only its text depends on
		// the migration flag.
		TextView footer = (TextView) subscriptionRow.findViewById(R.id.addons_item_footer);
		footer.setVisibility(View.VISIBLE);
		
		if(HmApplication.isProductMigration())
			footer.setText(R.string.migration_addons_list_no_sub_footer );
		else
			footer.setText( R.string.addons_list_no_sub_footer );
		
		footer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Both callers in this class pass only items for which isSubscription is true, so
				// this check passes for every click.
				if(productItem.isSubscription()) {
					// Show the "Choose your plan" activity
					ActivityChooseYourPlan.showChooseYourPlanActivity(getActivity(), HmProductInfoManager.instance().getUpgradeId());
				}
			}
		});
	}
	
	/**
	 * onResume runs after onCreateView, so subscriptionRow exists here; only the first
	 * subscription item in the list is used to refresh it.
	 */
	@Override public void onResume() {
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle( R.string.store_front_title );
		// Update manually
				// Setup the subscription
				for (HmListItem productItem : productList.ProductList) {
					// Find the subscription, so it can be invalidated if needed
					if(productItem.isSubscription()) {
						setupSubscriptionRow(productItem);
						break;
					}
				}
		
	}
	
	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that only the add-ons menu items are shown, not those
		// already added by the host or other fragments.
		menu.clear();
		inflater.inflate(R.menu.addons_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
