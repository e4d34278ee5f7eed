package actions;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the owner whose ViewModelStore keeps a screen's view model: the screen itself.
 */
public final class ViewModelSupplier implements Function0<ViewModelStoreOwner> {
    private final ComponentActivity activity;
    private final int selector;

    public ViewModelSupplier(ComponentActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public ViewModelStoreOwner invoke() {
        return this.activity;
    }
}
