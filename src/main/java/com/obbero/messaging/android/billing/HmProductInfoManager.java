/*
 * Supplies the subscription and top-up product catalogue for billing, and caches store price
 * details keyed by SKU. Product order and product list come from HmProductDataRepository when it
 * has entries, and fall back to the built-in defaults otherwise. The subscription SKU list comes
 * from that catalogue. Callers register store results through addSku before asking for per-SKU
 * details or the cheapest price, since both read only the cache. One lazily created shared
 * instance holds the cache.
 */
package com.obbero.messaging.android.billing;

import com.android.billingclient.api.SkuDetails;
import com.obbero.messaging.android.webapi.settings.productData.HmProduct;
import com.obbero.messaging.android.webapi.settings.productData.HmProductDataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HmProductInfoManager {
    /**
     * Built-in product ids in display order, used when the repository returns null or an empty
     * order.
     */
    private static String[] defaultProductOrder = new String[4];
    /**
     * Built-in catalogue entries in the same index order as defaultProductOrder, used when the
     * repository returns no products.
     */
    private static HmProductInfo[] defaultProductInfos = new HmProductInfo[4];
    public static final String skuSMS7Days = "com.obbero.sms.android.7day.v2";
    static {
        defaultProductOrder[0] = "lite-month";
        defaultProductOrder[1] = "lite-year";
        defaultProductOrder[2] = "pro-month";
        defaultProductOrder[3] = "pro-year";

        defaultProductInfos[0] = new HmProductInfo("lite-month", "com.obbero.paid.android.1month.auto", "ObbeRo™ LITE", "<b>10 voicemails transcribed</b> per month (up to 10 secs of audio each)<br><br>Copy your message to email<br><br>Record custom voicemail greetings for your friends, family and colleagues<br>br>");
        defaultProductInfos[1] = new HmProductInfo("lite-year", "com.obbero.paid.android.1year.auto.v4", "ObbeRo™ LITE", "<b>10 voicemails transcribed</b> per month (up to 10 secs of audio each)<br><br>Copy your message to email<br><br>Record custom voicemail greetings for your friends, family and colleagues<br>br>");
        defaultProductInfos[2] = new HmProductInfo("pro-month", "com.obbero.business.android.1month.auto", "ObbeRo™ PRO", "<b>Unlimited* voicemails transcribed</b> per month (up to 30 secs of audio each)<br><br>Plus more useful features:<br><br>Block unwanted callers from leaving you voicemails<br><br>Search Messages by caller or message content<br><br>Out of office voice greetings<br><br>*Subject to fair use policy<br><br>");
        defaultProductInfos[3] = new HmProductInfo("pro-year", "com.obbero.business.android.1year.auto", "ObbeRo™ PRO", "<b>Unlimited* voicemails transcribed</b> per month (up to 30 secs of audio each)<br><br>Plus more useful features:<br><br>Block unwanted callers from leaving you voicemails<br><br>Search Messages by caller or message content<br><br>Out of office voice greetings<br><br>*Subject to fair use policy<br><br>");
    }

    public static String defaultLiteMonthlyProductId = "lite-month";
    public static String defaultProMonthlyProductId = "pro-month";

    private static HmProductInfoManager INSTANCE = null;
    /**
     * Synchronized so concurrent first calls cannot create two managers, which would split the SKU
     * cache.
     */
    public static synchronized HmProductInfoManager instance() {
        if (INSTANCE == null) {
            INSTANCE = new HmProductInfoManager();
        }

        return INSTANCE;
    }

    /**
     * Store details keyed by SKU string; a second addSku for the same SKU replaces the earlier
     * entry.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    private HmProductInfoManager() {
    }

    public String getCurrentId() {
        return HmProductDataRepository.instance().getCurrentId();
    }

    public String getUpgradeId() {
        return HmProductDataRepository.instance().getUpgradeId();
    }

    public ArrayList<String> getProductOrder() {
        ArrayList<String> productOrder = HmProductDataRepository.instance().getProductOrder();

        // An empty list is treated like null, so an empty remote order never hides the defaults.
        if (productOrder != null && productOrder.size() != 0) {
            return productOrder;
        } else {
            //return sort by default
            return new ArrayList<>(Arrays.asList(defaultProductOrder));
        }
    }

    public List<HmProductInfo> getProductInfoList() {
        List<HmProduct> productInfos = HmProductDataRepository.instance().getProductList();
        if (productInfos != null && productInfos.size() != 0) {
            List<HmProductInfo> info = new ArrayList<>();
            for (HmProduct productInfo : productInfos) {
                // Each repository product is copied field by field into an HmProductInfo.
                info.add(new HmProductInfo(productInfo.id, productInfo.marketId, productInfo.title, productInfo.description));
            }

            return info;
        } else {
            // This list is fixed-size and backed by the shared static array, so callers must not
            // add or remove entries.
            return Arrays.asList(defaultProductInfos);
        }
    }

    public List<String> getSubscriptionSkuList() {
        List<String> skuList = new ArrayList<>();
        for (HmProductInfo productInfo : getProductInfoList()) {
            String marketId = productInfo.getMarketId();
            // Products with a null or empty market id are left out, because they cannot be queried
            // in the store.
            if ((marketId != null) && (marketId.length() > 0)) {
                skuList.add(marketId);
            }
        }

        return skuList;
    }

    /**
     * Scans the current catalogue and returns the formatted price of the cheapest product found in
     * the cache, or null if none is cached. For example, cached prices of 4990000 and 49990000
     * micros give the string of the 4990000 entry. On equal prices the earlier product in list
     * order wins, because the comparison is strict.
     */
    public String getMiminumSubscriptionPrice() {
        String minimumPriceString = null;
        long minimumPriceValue = Long.MAX_VALUE;

        for (HmProductInfo productInfo : getProductInfoList()) {
            SkuDetails skuDetails = skuDetailsMap.get(productInfo.getMarketId());
            if (skuDetails != null) {
                if (skuDetails.getPriceAmountMicros() < minimumPriceValue) {
                    minimumPriceValue = skuDetails.getPriceAmountMicros();
                    minimumPriceString = skuDetails.getPrice();
                }
            }
        }

        return minimumPriceString;
    }

    public List<String> getTopUpSkuList() {
        List<String> skuList = new ArrayList<>();
        // Top-ups always consist of this single fixed SKU, whatever the repository holds.
        skuList.add(skuSMS7Days);

        return skuList;
    }

    public void addSku(SkuDetails skuDetails) {
        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }
}
