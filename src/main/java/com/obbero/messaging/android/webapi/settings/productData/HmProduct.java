package com.obbero.messaging.android.webapi.settings.productData;

import com.obbero.messaging.android.webapi.Hm2Settings;

import java.io.Serializable;

/**
 * One subscription product offered to the user, as listed in the Android product data of the
 * settings response.
 */
public class HmProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String marketId;
    public String title;
    public String description;

    /**
     * This copies the four fields of the settings entry. The class is Serializable because lists
     * of it are written to the product cache file.
     */
    public HmProduct(Hm2Settings.Product product) {
        this.id = product.Id;
        this.marketId = product.MarketId;
        this.title = product.Title;
        this.description = product.Description;
    }
}
