package com.obbero.messaging.android.webapi.settings.productData;

import android.text.TextUtils;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.messaging.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the product data of the last settings response: the product list in memory and in a
 * cache file, and the current, upgrade and order values in the preferences that
 * Hm2SettingsHandler writes.
 */
public class HmProductDataRepository {
    private static final String TAG = "HmProductDataRepository";
    private static final String CACHE_FILE = "product_list.cache";

    private static final String PREF_CURRENT_ID = "pref.product_data_current_id";
    private static final String PREF_UPGRADE_ID = "pref.product_data_upgrade_id";
    private static final String PREF_PRODUCT_ORDER = "pref.product_data_product_order";

    private static HmProductDataRepository manager;

    private final Object lock = new Object();

    private List<HmProduct> productList;

    /**
     * The repository is created on first use. The method is synchronized so that two threads
     * cannot each build one.
     */
    public static synchronized HmProductDataRepository instance() {
        if (manager == null) {
            manager = new HmProductDataRepository();
        }
        return manager;
    }

    private HmProductDataRepository() {
    }

    /**
     * Returns the list in memory, else the cached one; null when neither exists.
     */
    public List<HmProduct> getProductList() {
        synchronized (lock) {
            if (productList != null) {
                return productList;
            }
            try {
                // The file is read only while nothing is held in memory. Once a read succeeds it
                // is kept, but a null result is read again on the next call.
                Object o = HmLocalPersistence.readObjectFromFile(CACHE_FILE);
                if (o == null) {
                    return null;
                }
                // The cast checks ArrayList only, not the element type. A file holding another
                // type is logged and gives null, and it is read again next time.
                productList = (ArrayList<HmProduct>) o;
                return productList;
            } catch (ClassCastException e) {
                Log.e(TAG, "Product data of wrong type");
            }
            return null;
        }
    }

    public void setProductList(final List<HmProduct> newProductList) {
        synchronized (lock) {
            productList = newProductList;
            // A copy is written so the file always holds an ArrayList, the type getProductList
            // casts to, whatever list the caller passes. A null list throws here.
            HmLocalPersistence.writeObjectToFile(new ArrayList<>(newProductList), CACHE_FILE);
        }
    }

    public String getCurrentId() {
        // This is null until a value is stored under this key.
        return HmApplication.prefs().getString(PREF_CURRENT_ID, null);
    }

    public String getUpgradeId() {
        return HmApplication.prefs().getString(PREF_UPGRADE_ID, null);
    }

    /**
     * The product ids in display order, from the comma separated order of the settings response;
     * empty when none was given.
     */
    public ArrayList<String> getProductOrder() {
        ArrayList<String> productOrder = new ArrayList<>();
        String order = HmApplication.prefs().getString(PREF_PRODUCT_ORDER, null);
        if (!TextUtils.isEmpty(order)) {
            // For example, " a, ,b " gives [a, b]: blank entries are dropped and duplicates are
            // kept.
            for (String id : order.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    productOrder.add(id.trim());
                }
            }
        }
        return productOrder;
    }
}
