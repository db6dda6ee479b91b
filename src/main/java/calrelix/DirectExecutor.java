/*
 * Runs each command synchronously on the calling thread, before execute returns, through one
 * shared INSTANCE.
 */
package calrelix;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
