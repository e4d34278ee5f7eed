// Stand-in for the UMP consent SDK's consent-information update: nothing to ask, so it ends the
// update and reports success.
package consent;

import android.app.Activity;

import consentconfig.AdConfiguration;

public class ConsentLoadRunnable implements Runnable {
    private final ConsentInfoProvider provider;
    private final Runnable onUpdated;

    public ConsentLoadRunnable(ConsentInfoProvider provider, Activity activity, AdConfiguration params,
                               Runnable onUpdated, Runnable onFailed, int kind) {
        this.provider = provider;
        this.onUpdated = onUpdated;
    }

    @Override
    public void run() {
        ConsentForm form = provider.consentInfoSupplier.get();
        synchronized (form.lock) {
            form.isUpdateRequested = false;
        }
        if (onUpdated != null) onUpdated.run();
    }
}
