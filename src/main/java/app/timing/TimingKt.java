package app.timing;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TimingKt {
    // Runs the code and returns the elapsed time in milliseconds
    public static final double measureMillis(Function0<Unit> code) {
        // System.nanoTime is monotonic, so wall-clock changes cannot skew the result; dividing by
        // 1,000,000.0 keeps fractions, e.g. 1,500,000 ns gives 1.5 ms.
        long startTime = System.nanoTime();
        code.invoke();
        return ((System.nanoTime() - startTime)) / 1000000.0;
    }

    // Runs the code and returns its result together with the elapsed time in milliseconds
    public static final <T> Pair<T, Double> measureWithResult(Function0<? extends T> code) {
        // If the code throws, the exception propagates and no timing is returned.
        long startTime = System.nanoTime();
        T result = code.invoke();
        return new Pair<T, Double>(result, ((System.nanoTime() - startTime)) / 1000000.0);
    }
}
