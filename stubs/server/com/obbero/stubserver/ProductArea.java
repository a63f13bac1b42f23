/*
 * Stand-in of the app's web API server: the product area. The plans the service sells, each with its
 * store SKU id, go into the "ProductData" part of every settings document (the shape of the app's
 * Hm2Settings.ProductData). POST /api/iap/android is the purchase check: a purchase can only be
 * verified with the store, which can't be had here, so every purchase sent is kept and refused, and
 * the account stays unpaid.
 */
package com.obbero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductArea {

    /** One plan on sale: the app's product data id, the store's SKU id and the class of service it gives. */
    public static class Product {
        public final String id;
        public final String marketId;
        public final String cos;
        public final String title;
        public final String description;

        public Product(String id, String marketId, String cos, String title, String description) {
            this.id = id;
            this.marketId = marketId;
            this.cos = cos;
            this.title = title;
            this.description = description;
        }
    }

    /** Classes of service from the lowest up; a plan is an upgrade when its class ranks higher. */
    private static final List<String> COS_RANK = List.of("free", "trial", "paid", "business");

    /** The plans on sale, in the order the app shows them. */
    public final List<Product> products = new CopyOnWriteArrayList<>(List.of(
            new Product("lite-month", "com.obbero.paid.android.1month.auto", "paid", "LITE monthly",
                    "<b>10 voicemails transcribed</b> per month<br><br>Custom greetings for your callers"),
            new Product("lite-year", "com.obbero.paid.android.1year.auto.v4", "paid", "LITE yearly",
                    "<b>10 voicemails transcribed</b> per month<br><br>Custom greetings for your callers"),
            new Product("pro-month", "com.obbero.business.android.1month.auto", "business", "PRO monthly",
                    "<b>Unlimited voicemails transcribed</b><br><br>Blocked callers, search, out of office greetings"),
            new Product("pro-year", "com.obbero.business.android.1year.auto", "business", "PRO yearly",
                    "<b>Unlimited voicemails transcribed</b><br><br>Blocked callers, search, out of office greetings")));

    /** The purchases each account sent for verification (marketid, purchasetoken, ...), all refused. */
    public final Map<Accounts.Account, List<Map<String, String>>> refused = new ConcurrentHashMap<>();

    private final StubServer server;

    ProductArea(StubServer server) {
        this.server = server;
        server.accounts.settingsParts.add(this::productData);
        server.route("POST", "/api/iap/android", this::verifyPurchase);
    }

    /** Replaces the settings document's ProductData with the plans on sale as they stand for the account. */
    private void productData(Accounts.Account account, Map<String, Object> settings) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> order = new ArrayList<>();
        String currentId = null;
        String upgradeId = null;
        int rank = COS_RANK.indexOf(account.cos);
        for (Product product : products) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Id", product.id);
            item.put("MarketId", product.marketId);
            item.put("Title", product.title);
            item.put("Description", product.description);
            list.add(item);
            order.add(product.id);
            if (currentId == null && product.cos.equals(account.cos) && "ACTIVE".equals(account.subscriptionStatus)) {
                currentId = product.id;
            }
            if (upgradeId == null && COS_RANK.indexOf(product.cos) > rank) {
                upgradeId = product.id;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Android", Map.of("Products", list));
        data.put("ProductOrder", String.join(",", order));
        data.put("CurrentId", currentId);
        data.put("UpgradeId", upgradeId);
        settings.put("ProductData", data);
    }

    /**
     * The app's body is a RequestPurchase as JSON: {"purchaselist":[{"purchasetoken":..,"marketid":..,
     * "purchasetimemillis":..}]}. Each purchase is kept, then refused: no store can confirm it here.
     */
    private StubServer.Reply verifyPurchase(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        JsonArray purchases;
        try {
            JsonElement body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8));
            purchases = body.getAsJsonObject().getAsJsonArray("purchaselist");
        } catch (RuntimeException e) {
            throw new StubServer.Fail(400, "InvalidRequest", "No purchase list: " + e.getMessage());
        }
        if (purchases == null || purchases.isEmpty()) {
            throw new StubServer.Fail(400, "MissingParameter", "Missing purchaselist");
        }
        List<Map<String, String>> kept = refused.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>());
        for (JsonElement element : purchases) {
            JsonObject purchase = element.getAsJsonObject();
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : purchase.entrySet()) {
                fields.put(field.getKey(), field.getValue().isJsonNull() ? null : field.getValue().getAsString());
            }
            kept.add(fields);
        }
        throw new StubServer.Fail(422, "PurchaseNotVerified", "The purchase could not be verified with the store");
    }
}
