/*
 * Routes a paywall button by its action code: 0 asks the store to restore a plan, and every other
 * code closes the paywall without buying.
 */
package actions;

import android.view.View;

import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;

/** The paywall's restore (0) and skip (1) buttons. */
public final class ActionClickListener implements View.OnClickListener {
    private final SubscriptionActivity activity;
    private final int action;

    public ActionClickListener(SubscriptionActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Restore runs asynchronously and closes the paywall later only if an owned plan is found.
        if (this.action == 0) {
            SubscriptionClickListener.restore(this.activity);
        } else {
            this.activity.closeSubscription();
        }
    }
}
