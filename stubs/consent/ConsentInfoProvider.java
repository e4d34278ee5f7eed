// Stand-in for the UMP consent SDK's per-app provider: hands out the one consent state and runs
// consent updates on the main thread.
package consent;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class ConsentInfoProvider {
    private static ConsentInfoProvider instance;

    public final Executor executor;
    public final Supplier<ConsentForm> consentInfoSupplier;
    private final ConsentForm consentForm;

    private ConsentInfoProvider(Context context) {
        executor = ContextCompat.getMainExecutor(context.getApplicationContext());
        consentForm = new ConsentForm(this);
        consentInfoSupplier = () -> consentForm;
    }

    public static synchronized ConsentInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInfoProvider(context);
        }
        return instance;
    }

    public Executor getExecutor() { return executor; }
    public Supplier<ConsentForm> getConsentInfoSupplier() { return consentInfoSupplier; }
}
