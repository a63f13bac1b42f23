package com.obbero.messaging.android.billing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.databinding.ActivityChooseYourPlanBinding;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.ExternalIntents;
import com.obbero.messaging.android.utils.Log;

import java.util.List;

/**
 * "Choose your plan": one pager page per product of {@link HmProductInfoManager}, priced and made
 * buyable by the store's SKU details from {@link BillingManager}. A completed purchase is sent to
 * the server for verification (HmCoreService.verifyPurchase); only the server's answer changes the
 * account's plan, and the purchase is acknowledged once the server has verified it.
 */
public class ActivityChooseYourPlan extends HmHoloBaseActivity implements BillingManager.BillingUpdatesListener,
        ChooseYourPlanPagerAdapter.ChooseYourPlanPagerAdapterListener {

    private static final String LOG_TAG = "ActivityChooseYourPlan";

    /** The product data id of the plan to show first (see HmProductInfoManager.getUpgradeId). */
    public static final String EXTRA_UPGRADE_ID = "com.obbero.messaging.android.billing.upgradeid";

    /**
     * Proration mode of a subscription replaced by this screen: the billing library's
     * IMMEDIATE_WITH_TIME_PRORATION (1), which the stand-in's ProrationMode does not declare.
     */
    private static final int PRORATION_MODE_IMMEDIATE_WITH_TIME_PRORATION = 1;

    private ActivityChooseYourPlanBinding binding;
    private ChooseYourPlanPagerAdapter adapter;
    private BillingManager billingManager;
    private String upgradeId;
    /** The subscription the store says the user owns, replaced by a new purchase; null if none. */
    private Purchase activeSubscription;
    private DialogFragment progressDialog;

    public static void showChooseYourPlanActivity(Activity activity, String upgradeId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityChooseYourPlan.class);
        intent.putExtra(EXTRA_UPGRADE_ID, upgradeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_your_plan);
        upgradeId = getIntent().getStringExtra(EXTRA_UPGRADE_ID);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.choose_your_plan_title);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        adapter = new ChooseYourPlanPagerAdapter(this);
        adapter.setBuyButtonListener(this);
        binding.content.pager.setAdapter(adapter);
        binding.content.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.flashPageScrollView(position);
            }
        });
        showUpgradePage();

        setupTerms();

        billingManager = new BillingManager(this, this);
    }

    @Override
    protected void onDestroy() {
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the pager to the page of the plan this screen was opened for, if it has one.
     */
    private void showUpgradePage() {
        if (upgradeId == null) {
            return;
        }
        for (int i = 0; i < adapter.productInfoList.size(); i++) {
            if (upgradeId.equalsIgnoreCase(adapter.productInfoList.get(i).getProductDataId())) {
                binding.content.pager.setCurrentItem(i, false);
                return;
            }
        }
    }

    private void setupTerms() {
        String termsText = getString(R.string.footer_terms_of_use);
        String privacyText = getString(R.string.footer_privacy);
        String text = getString(R.string.choose_your_plan_terms, termsText, privacyText);

        SpannableString ss = new SpannableString(text);
        setLinkSpan(ss, text, termsText, getString(R.string.footer_terms_of_use_url));
        setLinkSpan(ss, text, privacyText, getString(R.string.footer_privacy_url));

        binding.content.tvTerms.setText(ss);
        binding.content.tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        binding.content.tvTerms.setHighlightColor(Color.TRANSPARENT);
    }

    private void setLinkSpan(SpannableString ss, String text, String linkText, final String url) {
        int start = text.lastIndexOf(linkText);
        if (start < 0) {
            return;
        }
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ExternalIntents.sendToBrowser(ActivityChooseYourPlan.this, url);
            }
        }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // -----------------------------------------------------------------------------------------
    // BillingManager.BillingUpdatesListener
    // -----------------------------------------------------------------------------------------
    @Override
    public void onBillingClientSetupFinished() {
        // destroy() may already have dropped the manager's client when setup reports back.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Log.d(LOG_TAG, "Billing set up, querying subscriptions");
        billingManager.querySubscriptionDetails((billingResult, skuDetailsList) -> {
            if (isFinishing() || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(LOG_TAG, "Subscription details not available: " + billingResult.getResponseCode());
                return;
            }
            if (skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    HmProductInfoManager.instance().addSku(skuDetails);
                }
            }
            // Plans the store does not sell are dropped from the pager.
            adapter.setSkuDetails(skuDetailsList);
            showUpgradePage();
        });
        billingManager.queryForActiveSubscriptions(result -> {
            List<Purchase> purchases = result.getPurchasesList();
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null && !purchases.isEmpty()) {
                activeSubscription = purchases.get(0);
            } else {
                activeSubscription = null;
            }
        });
    }

    /**
     * A finished purchase flow: each purchase goes to the server, which verifies it and answers
     * through HmObserve (1701 progress, 1702 verified, 1703 failed).
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            Log.i(LOG_TAG, "Purchase of " + purchase.getSku() + " completed, verifying");
            HmCoreService.getInstance().verifyPurchase(purchase);
        }
    }

    @Override
    public void onError(BillingManager.BillingManagerErrorResult errorResult) {
        Log.w(LOG_TAG, "Billing error: " + errorResult);
        if (errorResult == BillingManager.BillingManagerErrorResult.USER_CANCELED) {
            return;
        }
        Toast.makeText(this, R.string.choose_your_plan_billing_error, Toast.LENGTH_LONG).show();
    }

    // -----------------------------------------------------------------------------------------
    // ChooseYourPlanPagerAdapter.ChooseYourPlanPagerAdapterListener
    // -----------------------------------------------------------------------------------------
    @Override
    public void onBuyButtonClick(SkuDetails skuDetails) {
        // An owned subscription of another plan is replaced rather than kept alongside.
        Purchase oldSubscription = null;
        if (activeSubscription != null && !skuDetails.getSku().equals(activeSubscription.getSku())) {
            oldSubscription = activeSubscription;
        }
        billingManager.purchaseSubscription(skuDetails, oldSubscription,
                oldSubscription != null ? PRORATION_MODE_IMMEDIATE_WITH_TIME_PRORATION : 0);
    }

    // -----------------------------------------------------------------------------------------
    // Service messages
    // -----------------------------------------------------------------------------------------
    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            // verifying a purchase: arg1 == 1 starts the progress, anything else ends it
            case HmObserve.ACT_BILLING_VERIFY_PURCHASE:
                if (msg.arg1 == 1) {
                    if (progressDialog == null) {
                        progressDialog = HmProgressDialogFragment.newInstance(R.string.choose_your_plan_verifying_progress, false).show(this);
                    }
                } else if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                    progressDialog = null;
                }
                return true;
            // the server verified the purchase and applied the new settings
            case HmObserve.EVT_BILLING_VERIFY_SUCCESS:
                if (msg.obj instanceof Purchase && billingManager != null) {
                    billingManager.acknowledgePurchase(((Purchase) msg.obj).getPurchaseToken());
                }
                Toast.makeText(this, R.string.choose_your_plan_verify_success, Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
                return true;
            case HmObserve.EVT_BILLING_VERIFY_FAILED:
                HmConfirmDialogFragment.newInstance(R.string.choose_your_plan_verify_failed_title,
                        R.string.choose_your_plan_verify_failed_message, 0, true, 0).show(this);
                return true;
            default:
                return false;
        }
    }
}
