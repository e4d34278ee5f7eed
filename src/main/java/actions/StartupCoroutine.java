package actions;

import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The paywall's start: asks the billing client for the two plans and what the user owns; a user
 * who already owns a plan goes on at once.
 */
public final class StartupCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final SubscriptionActivity activity;

    public StartupCoroutine(SubscriptionActivity activity, Continuation<? super Unit> completion) {
        this.activity = activity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        this.activity.getSubscriptionViewModel().querySubscriptions(SubscriptionClickListener.PLANS, (result, purchases) -> {
            if (SubscriptionClickListener.ownsPlan(purchases)) {
                SubscriptionClickListener.unlock(this.activity);
            }
        });
        return Unit.INSTANCE;
    }
}
