package actions;

import android.widget.CompoundButton;

import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;

import screens.ActivitySubscriptionBinding;

/**
 * The paywall's plan radios (0 monthly, 1 yearly): checking one unchecks the other, so the checked
 * radio is the plan the purchase button buys.
 */
public final class PlanCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivitySubscriptionBinding binding;
    private final SubscriptionActivity activity;
    private final int plan;

    public PlanCheckListener(ActivitySubscriptionBinding binding, SubscriptionActivity activity, int plan) {
        this.binding = binding;
        this.activity = activity;
        this.plan = plan;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        if (this.plan == 0) {
            this.binding.yearlyRadio.setChecked(false);
        } else {
            this.binding.monthlyRadio.setChecked(false);
        }
    }
}
