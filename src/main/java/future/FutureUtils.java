/*
 * Static helpers over CompletableFuture and CompletionStage that create a future, complete it with
 * Unit.INSTANCE, attach a handle callback, or cancel it.
 */
package future;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.BiFunction;

import kotlin.Unit;

public abstract class FutureUtils {

    public static CompletableFuture newFuture() {
        return new CompletableFuture();
    }

    public static void complete(CompletableFuture future) {
        future.complete(Unit.INSTANCE);
    }

    public static void handleFutureBi(CompletableFuture future, BiFunction function) {
        // The stage returned by handle is dropped, so the callback's return value is never read;
        // the callback runs when the future completes, or at once if it already has.
        future.handle(function);
    }

    public static void handleFutureHandler(CompletableFuture future, FutureHandler handler) {
        future.handle(handler);
    }

    public static void handleStageBi(CompletionStage future, BiFunction function) {
        future.handle(function);
    }

    public static void handleStageHandler(CompletionStage future, FutureHandler handler) {
        future.handle(handler);
    }

    public static void cancel(CompletableFuture future) {
        // An already completed future is left unchanged by cancel.
        future.cancel(false);
    }
}
