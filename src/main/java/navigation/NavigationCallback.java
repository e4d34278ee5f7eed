package navigation;

import android.content.Intent;

import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/** Runs when the paywall's closing ad is gone (1): opens the screen held in the Ref and finishes. */
public final class NavigationCallback implements Function0<Unit> {
    private final SubscriptionActivity activity;
    private final int action;
    private final Ref.ObjectRef nextActivity;

    public NavigationCallback(SubscriptionActivity activity, int action, Ref.ObjectRef nextActivity) {
        this.activity = activity;
        this.action = action;
        this.nextActivity = nextActivity;
    }

    @Override
    public Unit invoke() {
        this.activity.startActivity((Intent) this.nextActivity.element);
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
