/*
 * Parses a product listing's JSON text once and keeps the raw text, which toString prints after a
 * prefix, plus productId, the only parsed value a getter returns.
 */
package com.eldatra.statussaver.app.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    private final String json;

    private final String productId;

    /**
     * Throws JSONException when the text is not a JSON object; a missing key does not throw, since
     * each lookup uses an opt method.
     */
    public SkuDetails(String sku, String json) throws JSONException {
        this.json = json;
        JSONObject object = new JSONObject(this.json);

        productId = object.optString("productId");

        object.optString("type");
        object.optString("price");
        object.optLong("price_amount_micros");
        object.optString("price_currency_code");
        object.optString("title");
        object.optString("description");
    }


    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
