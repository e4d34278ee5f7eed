// Stand-in for the UMP consent SDK's consent state: consent is not required here, so ads may
// always be requested.
package consent;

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

    public void reset() {
        synchronized (lock) {
            isUpdateRequested = false;
        }
        requestParameters = null;
    }
}
