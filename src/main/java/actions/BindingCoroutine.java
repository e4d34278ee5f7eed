/*
 * Observes the billing plan list for the paywall's lifetime and, on each emission, writes the
 * monthly price, the yearly price and the yearly trial line into the binding. invoke only
 * registers the observer and returns without suspending, so the updates go on after the coroutine
 * body has finished.
 */
package actions;

import android.view.View;

import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetails;
import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import screens.ActivitySubscriptionBinding;

/**
 * Binds the plans as billing knows them: the monthly and yearly store prices and the yearly plan's
 * free trial; a plan that became owned (bought here) unlocks the app.
 */
public final class BindingCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final SubscriptionActivity activity;
    private final ActivitySubscriptionBinding binding;

    public BindingCoroutine(SubscriptionActivity activity, ActivitySubscriptionBinding binding, Continuation<? super Unit> completion) {
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        this.activity.getSubscriptionViewModel().getSkuDetailsList().observe(this.activity, list -> {
            if (list == null) {
                return;
            }
            // Only the two plan ids count. A plan that can no longer be bought ends this pass at
            // once, and a plan with no price yet waits for a later emission.
            for (AugmentedSkuDetails details : list) {
                if (!SubscriptionClickListener.PLANS.contains(details.getSku())) {
                    continue;
                }
                if (!details.getCanPurchase()) {
                    SubscriptionClickListener.unlock(this.activity);
                    return;
                }
                if (details.getPrice() == null) {
                    continue;
                }
                // The spinner is hidden as soon as any plan has a price.
                this.binding.pbPlan.setVisibility(View.GONE);
                if (SubscriptionClickListener.MONTHLY_SKU.equals(details.getSku())) {
                    this.binding.txtPriceOne.setText(details.getPrice());
                } else {
                    this.binding.txtPriceTwo.setText(details.getPrice());
                    // A non-empty trial value fills the sub_free_trial text. A null or empty value
                    // blanks the line, so a trial shown earlier does not linger.
                    String trial = details.getFreeTrialPeriod();
                    this.binding.txtPriceThree.setText(trial == null || trial.isEmpty() ? "" : this.activity.getString(R.string.sub_free_trial, trial));
                }
            }
        });
        return Unit.INSTANCE;
    }
}
