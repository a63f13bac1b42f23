/*
 * Builds a subscription detail screen for one product item passed in through the fragment
 * arguments. onCreate reads the item back from the arguments, and onCreateView fills a vertical
 * list from it. First comes a status section chosen from three cases: product migration, premium
 * subscriber, or not premium. Then comes a business section shared by all three cases, whose
 * buttons show monthly and yearly prices from the item's Products map, and last a footer that is
 * also picked by the migration flag. onStart reports a screen view and onResume sets the action
 * bar title.
 */
package com.obbero.messaging.android.holo.billing;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.webapi.billing.HmXMLProductList.HmListItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HmHoloAddonsSubDetailFragment  extends Fragment {
	
	private final static String ARG_PRODUCT_ITEM = "product.item";
	HmListItem productItem; 
	
	private static final String SCREEN_NAME = "Product detail [Subscription]";
	
	/**
	 * The item is stored as a Serializable under ARG_PRODUCT_ITEM so the framework can recreate
	 * the fragment with the same arguments; onCreate reads it back under that key.
	 */
	public static HmHoloAddonsSubDetailFragment newInstance(HmListItem productItem) {
		HmHoloAddonsSubDetailFragment panelDetailFragment = new HmHoloAddonsSubDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_PRODUCT_ITEM, productItem);
		panelDetailFragment.setArguments(bundle);
		return panelDetailFragment;
	}
	
	/**
	 * A public no-argument constructor is needed because the framework re-creates fragments by
	 * reflection; all data comes from the arguments bundle.
	 */
	public HmHoloAddonsSubDetailFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// productItem must be set here, before onCreateView reads it; without arguments from
		// newInstance, getArguments returns null.
		productItem = (HmListItem) bundle.getSerializable(ARG_PRODUCT_ITEM);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rooView = inflater.inflate(R.layout.holo_addons_subscription_detail, container, false);
		LinearLayout list = (LinearLayout) rooView.findViewById(R.id.addons_sub_list);
		
		// The view is inflated with list only for layout params and is not attached yet; it is
		// added after the branch so it always sits below the premium section.
		View business = inflater.inflate(R.layout.holo_addons_sub_business, list, false);
		// Migration is checked first, so it wins over premium state; in that case no premium or
		// not-premium section is added, only the business one with centred text.
		if(HmApplication.isProductMigration()) {
			TextView businessTitle = (TextView) business.findViewById(R.id.addons_sub_business_title);
			businessTitle.setText(R.string.migration_addons_sub_none_business_title);
			TextView businessSummary = (TextView) business.findViewById(R.id.addons_sub_business_summary);
			businessSummary.setText(R.string.migration_addons_sub_business_summary);
			businessSummary.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if(productItem.isSubscriptionPremium()) {
			View isPremium = inflater.inflate(R.layout.holo_addons_sub_is_premium, list, false);
			// The result is discarded; the next line does the lookup that is used.
			isPremium.findViewById(R.id.addons_sub_purchase_premium);
			Button yearly = (Button) isPremium.findViewById(R.id.addons_sub_purchase_premium);
			// Products is keyed by SKU, and the entry's Text is inserted as the price into the
			// yearly button label.
			yearly.setText( getString(R.string.addons_sub_button_yearly, productItem.Products.get(HmHoloAddonsActivity.SKU_PREMIUM_1_YEAR).Text) );
			// Default date style for the device locale, shared by the start and renewal lines.
			DateFormat dateFormat = SimpleDateFormat.getDateInstance();
			
			// StartDate is a boxed value read as epoch milliseconds; when it is null the line is
			// made INVISIBLE, so it keeps its space in the layout.
			if(productItem.StartDate != null) {
				TextView isPremiumStart = (TextView)  isPremium.findViewById(R.id.addons_sub_is_premium_start);
				isPremiumStart.setText( getString(R.string.addons_sub_member_since, dateFormat.format(new Date(productItem.StartDate.longValue()))) );
			} else {
				isPremium.findViewById(R.id.addons_sub_is_premium_start).setVisibility(View.INVISIBLE);
			}
			
			TextView isPremiumEnd = (TextView)  isPremium.findViewById(R.id.addons_sub_is_premium_renew);
			// RenewDate is converted the same way as StartDate, from epoch milliseconds to a
			// locale date.
			isPremiumEnd.setText( getString(R.string.addons_sub_renewel_date, dateFormat.format(new Date(productItem.RenewDate.longValue()))) );
			list.addView(isPremium);
			
			// Setup business
			TextView businessTitle = (TextView) business.findViewById(R.id.addons_sub_business_title);
			businessTitle.setText(R.string.addons_sub_premium_business_title);
			TextView businessSummary = (TextView) business.findViewById(R.id.addons_sub_business_summary);
			businessSummary.setText( getString(R.string.addons_sub_business_summary, 
					productItem.Products.get(HmHoloAddonsActivity.SKU_BUSINESS_1_MONTH).Text, 
					productItem.Products.get(HmHoloAddonsActivity.SKU_BUSINESS_1_YEAR).Text) );
		} else {
			View isNotPremium = inflater.inflate(R.layout.holo_addons_sub_not_premium, list, false);
			Button yearly = (Button) isNotPremium.findViewById(R.id.addons_sub_purchase_premium);
			yearly.setText( getString(R.string.addons_sub_button_yearly, productItem.Products.get(HmHoloAddonsActivity.SKU_PREMIUM_1_YEAR).Text) );
			list.addView(isNotPremium);
			TextView businessSummary = (TextView) business.findViewById(R.id.addons_sub_business_summary);
			businessSummary.setText( getString(R.string.addons_sub_business_summary, 
					productItem.Products.get(HmHoloAddonsActivity.SKU_BUSINESS_1_MONTH).Text, 
					productItem.Products.get(HmHoloAddonsActivity.SKU_BUSINESS_1_YEAR).Text) );
			TextView businessTitle = (TextView) business.findViewById(R.id.addons_sub_business_title);
			businessTitle.setText(R.string.addons_sub_none_business_title);
			
		}
		
		// Setup business part
		Button monthly = (Button) business.findViewById(R.id.addons_sub_business_monthly_btn);
		// This runs after every branch, so the business buttons always show the monthly and yearly
		// business SKU prices.
		monthly.setText( getString(R.string.addons_sub_button_monthly, productItem.Products.get(HmHoloAddonsActivity.SKU_BUSINESS_1_MONTH).Text) );
		
		Button yearly = (Button) business.findViewById(R.id.addons_sub_business_yearly_btn);
		yearly.setText( getString(R.string.addons_sub_button_yearly, productItem.Products.get(HmHoloAddonsActivity.SKU_BUSINESS_1_YEAR).Text) );
		list.addView(business);
		
		if(HmApplication.isProductMigration()) {
			// Both footers are inflated with container for layout params but added to list, after
			// the business section.
			list.addView(inflater.inflate(R.layout.holo_addons_sub_footer_migration, container, false) );
		} else {
			list.addView(inflater.inflate(R.layout.holo_addons_sub_footer, container, false) );
		}
		return rooView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on each return to the screen, so a screen view is sent every time it
		// becomes visible.
		HmApplication.sendScreenView(getActivity(), SCREEN_NAME);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Casts the host to AppCompatActivity and uses its support action bar without a null
		// check.
		AppCompatActivity host = (AppCompatActivity) getActivity();
		ActionBar actionbar = host.getSupportActionBar();
		actionbar.setTitle( R.string.addons_list_no_sub_title );
	}
}
