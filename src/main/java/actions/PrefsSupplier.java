package actions;

import android.content.Context;

import com.galtevik.scanner.qrcodescannerapp.PreferencesManager;

import kotlin.jvm.functions.Function0;

/** Supplies the app's preferences (1: the paywall's prefsLazy). */
public final class PrefsSupplier implements Function0<PreferencesManager> {
    private final Context context;
    private final int selector;

    public PrefsSupplier(Context context, int selector) {
        this.context = context;
        this.selector = selector;
    }

    @Override
    public PreferencesManager invoke() {
        return PreferencesManager.getInstance(this.context);
    }
}
