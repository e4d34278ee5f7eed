/*
 * Gives the paywall's lazy preferences holder the app's PreferencesManager, fetched through
 * getInstance with the construction context each time it is invoked.
 */
package actions;

import android.content.Context;

import com.galtevik.scanner.qrcodescannerapp.PreferencesManager;

import kotlin.jvm.functions.Function0;

/** Supplies the app's preferences (the paywall's prefsLazy). */
public final class PrefsSupplier implements Function0<PreferencesManager> {
    private final Context context;

    public PrefsSupplier(Context context) {
        this.context = context;
    }

    @Override
    public PreferencesManager invoke() {
        return PreferencesManager.getInstance(this.context);
    }
}
