/*
 * Coroutine that mirrors its outcome into a CompletableFuture. A normal finish completes the
 * future with the value, and cancellation completes it exceptionally with the cause. Used as a
 * BiFunction, apply ignores both arguments and cancels the coroutine whenever it is called.
 */
package future;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.AbstractCoroutine;

public final class FutureCoroutine extends AbstractCoroutine implements BiFunction {

    public final CompletableFuture future;

    public FutureCoroutine(CoroutineContext context, CompletableFuture future) {
        super(context, true, true);
        this.future = future;
    }

    @Override
    public final Object apply(Object res, Object throwable) {
        // A null argument makes cancel use its default cancellation cause.
        this.cancel(null);
        return Unit.INSTANCE;
    }

    @Override
    public final void onCancelled(Throwable cause, boolean handled) {
        future.completeExceptionally(cause);
    }

    @Override
    public final void onCompleted(Object value) {
        future.complete(value);
    }
}
