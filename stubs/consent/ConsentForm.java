// Stand-in for the UMP consent SDK's consent state: consent is not required here, so ads may
// always be requested, and no consent form is available.
package consent;

import android.app.Activity;

import consentconfig.AdConfiguration;

public class ConsentForm {
    public final Object lock = new Object();
    public final ConsentInfoProvider provider;
    public boolean isUpdateRequested;
    public AdConfiguration requestParameters;

    ConsentForm(ConsentInfoProvider provider) {
        this.provider = provider;
    }

    public boolean canRequestAds() { return true; }

    public boolean isConsentFormAvailable() { return false; }

    /** No form exists to load or show, so it ends as dismissed. */
    public void loadAndShow(Activity activity, Runnable onDismissed) {
        onDismissed.run();
    }

    public void reset() {
        synchronized (lock) {
            isUpdateRequested = false;
        }
        requestParameters = null;
    }
}
