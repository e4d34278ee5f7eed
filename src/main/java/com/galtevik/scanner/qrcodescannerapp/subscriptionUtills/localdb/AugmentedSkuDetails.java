/*
 * One row of the Room product cache, keyed by product id, holding the store's product details and
 * whether the product can still be bought. Rows are immutable; a change of state is written by
 * replacing or updating the row through the DAO. Rows created from a purchase alone carry only the
 * id and the flag, and every other field is null.
 */
package com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One cached Play product: its store details and whether it can still be bought (false once
 * owned).
 */
@Keep
@Entity
public final class AugmentedSkuDetails {
    /**
     * True until the store reports the product owned; the DAO's UPDATE changes only this column.
     */
    private final boolean canPurchase;
    @PrimaryKey
    @NonNull
    private final String sku;
    /**
     * The store's product type; the DAO's filtered queries compare it with 'inapp' and 'subs'.
     */
    private final String type;
    private final String price;
    private final String title;
    private final String description;
    /**
     * The store's raw JSON, from which a SkuDetails is rebuilt to start a purchase.
     */
    private final String originalJson;
    private final String introductoryPrice;
    private final String freeTrialPeriod;
    private final String priceCurrencyCode;

    public AugmentedSkuDetails(boolean canPurchase, @NonNull String sku, String type, String price, String title,
                               String description, String originalJson, String introductoryPrice,
                               String freeTrialPeriod, String priceCurrencyCode) {
        this.canPurchase = canPurchase;
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.originalJson = originalJson;
        this.introductoryPrice = introductoryPrice;
        this.freeTrialPeriod = freeTrialPeriod;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public final boolean getCanPurchase() {
        return canPurchase;
    }

    @NonNull
    public final String getSku() {
        return sku;
    }

    public final String getType() {
        return type;
    }

    public final String getPrice() {
        return price;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getOriginalJson() {
        return originalJson;
    }

    public final String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public final String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public final String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
