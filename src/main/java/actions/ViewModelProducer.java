package actions;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

/** The paywall's view model producers: 0 the factory, 1 the store, both the screen's own. */
public final class ViewModelProducer<T> implements Function0<T> {
    private final ComponentActivity activity;
    private final int selector;

    public ViewModelProducer(ComponentActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T invoke() {
        return (T) (this.selector == 0 ? this.activity.getDefaultViewModelProviderFactory() : this.activity.getViewModelStore());
    }
}
