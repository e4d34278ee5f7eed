/*
 * Covers the paywall's store logic: the clicks on the plan rows and the purchase button, plus
 * static helpers shared by the start, price-binding and restore paths. ownsPlan decides ownership
 * from store purchases, restore queries the store and reports the outcome, and unlock records the
 * subscription and closes the paywall.
 */
package actions;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel;
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetails;
import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import java.util.Arrays;
import java.util.List;

import screens.ActivitySubscriptionBinding;

/**
 * The paywall's plan rows (0 monthly, 1 yearly) check their plan's radio; the purchase button (the
 * binding's dismissLayout) buys the checked plan through the billing client.
 */
public final class SubscriptionClickListener implements View.OnClickListener {
    public static final String MONTHLY_SKU = "mon_sub";
    public static final String YEARLY_SKU = "year_sub";
    /**
     * Both plan ids, monthly then yearly, used as the query list and as the filter for which
     * billing entries the paywall shows.
     */
    public static final List<String> PLANS = Arrays.asList(MONTHLY_SKU, YEARLY_SKU);

    private final ActivitySubscriptionBinding binding;
    private final SubscriptionActivity activity;
    private final int plan;

    public SubscriptionClickListener(ActivitySubscriptionBinding binding, SubscriptionActivity activity, int plan) {
        this.binding = binding;
        this.activity = activity;
        this.plan = plan;
    }

    /**
     * The purchase button's form: plan -1 matches neither row, so its clicks buy.
     */
    public SubscriptionClickListener(SubscriptionActivity activity, ActivitySubscriptionBinding binding) {
        this(binding, activity, -1);
    }

    @Override
    public void onClick(View view) {
        if (this.plan == 0) {
            this.binding.monthlyRadio.setChecked(true);
        } else if (this.plan == 1) {
            this.binding.yearlyRadio.setChecked(true);
        } else {
            SubscriptionViewModel viewModel = this.activity.getSubscriptionViewModel();
            // An unchecked monthly radio means yearly, so with neither radio checked the purchase
            // goes for the yearly plan.
            AugmentedSkuDetails details = viewModel.getSkuDetails(this.binding.monthlyRadio.isChecked() ? MONTHLY_SKU : YEARLY_SKU);
            // Missing details or missing original JSON stop here with a toast; makePurchase is
            // reached only when both are present.
            if (details == null || details.getOriginalJson() == null) {
                Toast.makeText(this.activity, R.string.sub_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            viewModel.makePurchase(this.activity, details);
        }
    }

    /** Whether the store's purchases hold one of the plans, paid. */
    public static boolean ownsPlan(List<Purchase> purchases) {
        // A null list counts as owning nothing.
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases do not count. For example, a purchase in PURCHASED state whose
            // products include year_sub returns true.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && (purchase.getSkus().contains(MONTHLY_SKU) || purchase.getSkus().contains(YEARLY_SKU))) {
                return true;
            }
        }
        return false;
    }

    /** Restore: an owned plan unlocks the app and closes the paywall; otherwise the user is told. */
    public static void restore(SubscriptionActivity activity) {
        activity.getSubscriptionViewModel().querySubscriptions(PLANS, (result, purchases) -> {
            if (ownsPlan(purchases)) {
                Toast.makeText(activity, R.string.sub_restore_done, Toast.LENGTH_SHORT).show();
                unlock(activity);
            } else {
                Toast.makeText(activity, R.string.sub_restore_none, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A plan is owned: the user is stored as subscribed (no ads) and the start chain goes on. */
    public static void unlock(SubscriptionActivity activity) {
        // Does nothing once the screen is finishing, so a later unlock neither writes nor
        // navigates.
        if (activity.isFinishing()) {
            return;
        }
        // apply updates the in-memory preferences at once and saves them to disk in the
        // background.
        activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE).edit().putBoolean("remove_ads", true).apply();
        activity.closeSubscription();
    }
}
