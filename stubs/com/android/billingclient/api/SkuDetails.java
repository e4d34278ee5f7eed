// Stand-in for Play Billing's SkuDetails: a product's store details read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    /**
     * Accepts JSON whose productId or type is empty, unlike Play Billing, whose constructor throws
     * IllegalArgumentException then.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() { return json.optString("productId"); }
    public String getType() { return json.optString("type"); }
    public String getPrice() { return json.optString("price"); }
    public String getTitle() { return json.optString("title"); }
    public String getDescription() { return json.optString("description"); }
    public String getIntroductoryPrice() { return json.optString("introductoryPrice"); }
    public String getFreeTrialPeriod() { return json.optString("freeTrialPeriod"); }
    public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }
    public String getOriginalJson() { return originalJson; }

    @Override
    public String toString() { return "SkuDetails: " + originalJson; }
}
