/*
 * Resumes a coroutine continuation with the outcome of a finished future stage. apply receives the
 * stage's result and throwable, resumes cont with the plain value on success or with a failure
 * Result otherwise, and returns Unit because a BiFunction must return a value.
 */
package future;

import java.util.concurrent.CompletionException;
import java.util.function.BiFunction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmField;

import kotlinx.coroutines.CancellableContinuationImpl;

import org.jetbrains.annotations.Nullable;

public final class ContinuationResumer implements BiFunction {

    @Nullable
    @JvmField
    public volatile Continuation cont;

    public ContinuationResumer(CancellableContinuationImpl cont) {
        this.cont = cont;
    }

    @Override
    public final Object apply(Object res, Object throwable) {
        Throwable exception = (Throwable) throwable;
        Continuation c = this.cont;
        if (c != null) {
            if (exception == null) {
                c.resumeWith(res);
            } else {
                // Unwrap the CompletionException only when it carries a cause
                if (exception instanceof CompletionException) {
                    Throwable cause = exception.getCause();
                    if (cause != null) {
                        exception = cause;
                    }
                }
                // Example: a stage that failed with a CompletionException wrapping an IOException
                // resumes the continuation with the IOException itself, while a
                // CompletionException with no cause is passed on unchanged.
                c.resumeWith(ResultKt.createFailure(exception));
            }
        }
        return Unit.INSTANCE;
    }
}
