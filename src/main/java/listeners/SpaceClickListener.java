/*
 * One listener class serves two texts, chosen by the action number given at construction; any
 * other number makes a click do nothing.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R;

/**
 * The paywall's close (4) and privacy (5) texts; the screen is found through the clicked view.
 */
public final class SpaceClickListener implements View.OnClickListener {
    private final int action;

    public SpaceClickListener(int action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (this.action == 4) {
            // A view's context can be a wrapper around the activity, so wrappers are peeled off
            // until the SubscriptionActivity or a plain context is reached; if none is found, the
            // click is ignored.
            while (context instanceof ContextWrapper && !(context instanceof SubscriptionActivity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof SubscriptionActivity) {
                ((SubscriptionActivity) context).closeSubscription();
            }
        } else if (this.action == 5) {
            try {
                // Opens the policy URL in whatever app handles it; with no such app the
                // ActivityNotFoundException is swallowed and nothing happens.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url))));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
