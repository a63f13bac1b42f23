/*
 * Holds one plan's product data id, which the pager uses as its map key, plus the market id
 * matched against store SKUs and the title and HTML description shown on the page.
 */
package com.obbero.messaging.android.billing;

public class HmProductInfo {

    private String productDataId;
    private String marketId;
    private String title;
    private String description;

    public HmProductInfo(String productDataId, String marketId, String title, String description) {
        this.productDataId = productDataId;
        this.marketId = marketId;
        this.title = title;
        this.description = description;
    }

    public String getProductDataId() {
        return this.productDataId;
    }

    public String getMarketId() {
        return this.marketId;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Appends two HTML line breaks for Html.fromHtml, e.g. "Text" becomes "Text<br><br>".
     */
    public String getDescription() {
        String detailsText = this.description + "<br><br>";
        return detailsText;
    }
}
