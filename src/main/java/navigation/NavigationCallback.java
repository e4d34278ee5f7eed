package navigation;

import android.content.Intent;

import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/** Runs when the paywall's closing ad is gone: opens the screen held in the Ref and finishes. */
public final class NavigationCallback implements Function0<Unit> {
    private final SubscriptionActivity activity;
    private final Ref.ObjectRef nextActivity;

    public NavigationCallback(SubscriptionActivity activity, Ref.ObjectRef nextActivity) {
        this.activity = activity;
        this.nextActivity = nextActivity;
    }

    @Override
    public Unit invoke() {
        this.activity.startActivity((Intent) this.nextActivity.element);
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
