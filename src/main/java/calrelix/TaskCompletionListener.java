/*
 * Bridges a Play services Task to a waiting Kotlin continuation: on completion it resumes the
 * continuation with the result or a failure, or cancels it.
 */
package calrelix;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CancellableContinuation;

public final class TaskCompletionListener implements OnCompleteListener {
    public final CancellableContinuation continuation;

    public TaskCompletionListener(CancellableContinuationImpl continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public final void onComplete(Task task) {
        Exception exception;
        // The exception is checked first, so a failed task resumes with a createFailure value; a
        // successful result is passed to resumeWith unwrapped, and a cancelled one cancels with a
        // null cause.
        if ((exception = task.getException()) == null) {
            if (task.isCanceled()) {
                this.continuation.cancel(null);
            } else {
                this.continuation.resumeWith(task.getResult());
            }
        } else {
            this.continuation.resumeWith(ResultKt.createFailure(exception));
        }
    }
}
