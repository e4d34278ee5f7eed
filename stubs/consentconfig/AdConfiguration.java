// Stand-in for the UMP consent SDK's request parameters (app id, under-age tag).
package consentconfig;

public class AdConfiguration {
    public String appId;
    public boolean tagForUnderAgeOfConsent;

    public AdConfiguration() {
    }

    public AdConfiguration(AdConfiguration builder) {
        this.appId = builder.appId;
        this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public boolean getTagForUnderAgeOfConsent() { return tagForUnderAgeOfConsent; }
    public void setTagForUnderAgeOfConsent(boolean tag) { this.tagForUnderAgeOfConsent = tag; }
}
