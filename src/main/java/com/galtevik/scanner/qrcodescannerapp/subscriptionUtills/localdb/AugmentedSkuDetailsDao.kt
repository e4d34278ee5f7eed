package com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.android.billingclient.api.SkuDetails

/**
 * The SKU cache. AugmentedSkuDetailsDaoImpl holds the SQL; the two insertOrUpdate bodies here run
 * inside its transactions.
 */
@Dao
interface AugmentedSkuDetailsDao {

    @Query("SELECT * FROM AugmentedSkuDetails")
    fun getAllPurchasedSkuDetails(): LiveData<List<AugmentedSkuDetails>>

    @Query("SELECT * FROM AugmentedSkuDetails WHERE type = 'inapp'")
    fun getInappSkuDetails(): LiveData<List<AugmentedSkuDetails>>

    @Query("SELECT * FROM AugmentedSkuDetails WHERE type = 'subs'")
    fun getSubscriptionSkuDetails(): LiveData<List<AugmentedSkuDetails>>

    @Query("SELECT * FROM AugmentedSkuDetails WHERE sku = :sku")
    fun getById(sku: String?): AugmentedSkuDetails?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(augmentedSkuDetails: AugmentedSkuDetails)

    @Query("UPDATE AugmentedSkuDetails SET canPurchase = :canPurchase WHERE sku = :sku")
    fun update(sku: String?, canPurchase: Boolean)

    @Query("DELETE FROM AugmentedSkuDetails")
    fun deleteAll()

    /** Stores the store details, keeping the purchase state already known for the sku. */
    @Transaction
    fun insertOrUpdate(skuDetails: SkuDetails): SkuDetails {
        val canPurchase = getById(skuDetails.sku)?.canPurchase ?: true
        insert(
            AugmentedSkuDetails(
                canPurchase, skuDetails.sku, skuDetails.type, skuDetails.price, skuDetails.title,
                skuDetails.description, skuDetails.originalJson, skuDetails.introductoryPrice,
                skuDetails.freeTrialPeriod, skuDetails.priceCurrencyCode
            )
        )
        return skuDetails
    }

    /** Records the purchase state of a sku, adding a bare row when the store details are not known yet. */
    @Transaction
    fun insertOrUpdate(sku: String, canPurchase: Boolean) {
        if (getById(sku) != null) {
            update(sku, canPurchase)
        } else {
            insert(AugmentedSkuDetails(canPurchase, sku, null, null, null, null, null, null, null, null))
        }
    }
}
