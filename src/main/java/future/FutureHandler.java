/*
 * BiFunction that forwards a stage's result and throwable to FutureKt.a when mode is 0 and to
 * FutureKt.b for any other mode.
 */
package future;

import java.util.function.BiFunction;

import k3.o_2;

import kotlinx.coroutines.a1_2;
import kotlinx.coroutines.future.FutureKt;

public final class FutureHandler implements BiFunction {

    public final Object target;
    public final int mode;

    public FutureHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object apply(Object res, Object throwable) {
        switch (mode) {
            case 0:
                // target has to be the type the mode expects, o_2 for 0 and a1_2 otherwise, or the
                // cast throws ClassCastException.
                return FutureKt.a((o_2) target, res, (Throwable) throwable);
            default:
                return FutureKt.b((a1_2) target, res, (Throwable) throwable);
        }
    }
}
