package tasks;

import android.view.View;

import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;

import screens.ActivitySubscriptionBinding;

/** Posted by the paywall: shows the close text a moment after the screen opens. */
public final class OnClickListenerWithArgs implements Runnable {
    private final SubscriptionActivity activity;
    private final ActivitySubscriptionBinding binding;

    public OnClickListenerWithArgs(SubscriptionActivity activity, ActivitySubscriptionBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            this.binding.closeButton.setVisibility(View.VISIBLE);
        }
    }
}
