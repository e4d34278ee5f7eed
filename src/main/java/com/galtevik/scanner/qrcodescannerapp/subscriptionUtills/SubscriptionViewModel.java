/*
 * Keeps a Room cache of Play Billing products and whether each can still be bought, and starts
 * purchases. The constructor opens the cache and connects to billing. Once connected, it fetches
 * the remove-ads product's details and the current purchases, and purchase results arrive in
 * onPurchasesUpdated. Cache writes run one at a time on a single background thread, and readers
 * see them through the skuDetailsList LiveData. querySubscriptions does the same for subscription
 * plans on demand.
 */
package com.galtevik.scanner.qrcodescannerapp.subscriptionUtills;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs;
import com.galtevik.scanner.qrcodescannerapp.database.MyAppDataBase;
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetails;
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetailsDao;

import org.json.JSONException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * The in-app products and whether each can still be bought (false once owned), as Play Billing
 * reports them, kept in the AugmentedSkuDetails cache; and the purchase flow. The result screens
 * read the cache list and write MySubPref/remove_ads from it.
 */
public class SubscriptionViewModel extends AndroidViewModel
        implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final List<String> INAPP_SKUS = Collections.singletonList(AdsIDs.getRemoveAdsSku());

    private final AugmentedSkuDetailsDao skuDetailsDao;
    private final LiveData<List<AugmentedSkuDetails>> skuDetailsList;
    private final BillingClient billingClient;
    /**
     * Room rejects database access on the main thread by default, so every DAO write is sent here.
     */
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();

    public SubscriptionViewModel(@NonNull Application application) {
        super(application);
        skuDetailsDao = MyAppDataBase.getDatabase(application).skuDetailsDao();
        skuDetailsList = skuDetailsDao.getAllPurchasedSkuDetails();
        // This object is both the purchase listener and the connection listener, so setup and
        // purchase results come back to its own methods.
        billingClient = BillingClient.newBuilder(application).setListener(this)
                .enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    /** Every cached product with its purchase state. */
    public LiveData<List<AugmentedSkuDetails>> getSkuDetailsList() {
        return skuDetailsList;
    }

    /** The cached product with this id, or null while it is not known. */
    public AugmentedSkuDetails getSkuDetails(String sku) {
        // Reads the LiveData's last value without observing it; before any value is set this is
        // null, and a null sku matches nothing because equals(null) is false.
        List<AugmentedSkuDetails> list = skuDetailsList.getValue();
        if (list == null) return null;
        for (AugmentedSkuDetails details : list) {
            if (details.getSku().equals(sku)) return details;
        }
        return null;
    }

    /** Starts the store's purchase flow for the product; its answer reaches onPurchasesUpdated. */
    public void makePurchase(Activity activity, AugmentedSkuDetails augmentedSkuDetails) {
        // Rows added with only a purchase state have no store JSON, so a product can be bought
        // only after its details are cached.
        if (augmentedSkuDetails == null || augmentedSkuDetails.getOriginalJson() == null) return;
        try {
            // Rebuilds the store's SkuDetails from the cached JSON; malformed JSON throws, is only
            // logged, and no flow starts.
            SkuDetails skuDetails = new SkuDetails(augmentedSkuDetails.getOriginalJson());
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            // The returned result only tells whether the flow started; the purchase outcome comes
            // later through onPurchasesUpdated.
            BillingResult result = billingClient.launchBillingFlow(activity, params);
            Timber.d("launchBillingFlow: %s", result.getDebugMessage());
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(INAPP_SKUS)
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null) return;
            // Each detail write keeps the purchase state already cached for that product.
            diskIO.execute(() -> {
                for (SkuDetails skuDetails : details) skuDetailsDao.insertOrUpdate(skuDetails);
            });
        });
        // Runs alongside the details query. Either write may reach the thread first, and the DAO
        // methods keep or create the row either way.
        queryPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        Timber.d("Billing service disconnected");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            diskIO.execute(() -> {
                // Each owned product becomes not purchasable, with a bare row added if its details
                // are not cached yet.
                for (String sku : ownedSkus(purchases)) skuDetailsDao.insertOrUpdate(sku, false);
            });
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The store says the product is owned already, so the cache is corrected from the
            // store's purchase list.
            queryPurchases();
        } else {
            Timber.d("Purchase not made: %s", billingResult.getDebugMessage());
        }
    }

    /** Owned products become not purchasable; a product no longer owned can be bought again. */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
            Set<String> owned = ownedSkus(purchases);
            diskIO.execute(() -> {
                // Only the listed in-app product is touched: when owned it becomes false through
                // insertOrUpdate, and when not owned it becomes true through update, which changes
                // nothing if no row exists.
                for (String sku : INAPP_SKUS) {
                    if (owned.contains(sku)) {
                        skuDetailsDao.insertOrUpdate(sku, false);
                    } else {
                        skuDetailsDao.update(sku, true);
                    }
                }
            });
        });
    }

    private static Set<String> ownedSkus(List<Purchase> purchases) {
        Set<String> owned = new HashSet<>();
        for (Purchase purchase : purchases) {
            // Only completed purchases count, so a pending one is not owned: [a PURCHASED, b
            // PENDING] gives {a}. A purchase covering several products adds all of them.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) owned.addAll(purchase.getSkus());
        }
        return owned;
    }

    @Override
    protected void onCleared() {
        billingClient.endConnection();
        // Writes already queued still run after shutdown; new ones are refused.
        diskIO.shutdown();
    }

    /**
     * The paywall's subscription plans: their store details go into the cache, their purchase state
     * is refreshed from the store, and the store's answer reaches the listener.
     */
    public void querySubscriptions(List<String> skus, PurchasesResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus)
                .setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null) return;
            diskIO.execute(() -> {
                for (SkuDetails skuDetails : details) skuDetailsDao.insertOrUpdate(skuDetails);
            });
        });
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                Set<String> owned = ownedSkus(purchases);
                diskIO.execute(() -> {
                    // Every requested plan gets the store's state, but update only touches rows
                    // that already exist.
                    for (String sku : skus) skuDetailsDao.update(sku, !owned.contains(sku));
                });
            }
            // The listener is called even when the query failed, with the store's result code and
            // possibly null purchases.
            listener.onQueryPurchasesResponse(result, purchases);
        });
    }
}
