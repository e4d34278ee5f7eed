package actions;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;

import viewmodels.AdSettingsViewModel;

/**
 * Creates a screen's AdSettingsViewModel through Koin, kept in the store of the owner the supplier
 * gives. Every screen that uses it (selectors 0 and 6) asks for that view model.
 */
public final class LazyInitializer implements Function0<AdSettingsViewModel> {
    private final ComponentActivity activity;
    private final Function0<ViewModelStoreOwner> ownerSupplier;
    private final int selector;

    public LazyInitializer(ComponentActivity activity, Function0<ViewModelStoreOwner> ownerSupplier, int selector) {
        this.activity = activity;
        this.ownerSupplier = ownerSupplier;
        this.selector = selector;
    }

    @Override
    public AdSettingsViewModel invoke() {
        return (AdSettingsViewModel) ViewModelStoreOwnerExtKt.getViewModel(this.ownerSupplier.invoke(), null, Reflection.getOrCreateKotlinClass(AdSettingsViewModel.class), null);
    }
}
