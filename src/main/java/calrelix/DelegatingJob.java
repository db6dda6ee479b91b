/*
 * Wraps a p_2 object and implements g0_2 by forwarding: every method except c() passes its
 * arguments unchanged to that delegate and returns its result. Active, cancelled and completed
 * state, children, parent, completion handlers and context lookups therefore all live in the
 * delegate. The wrapper holds no state besides the delegate reference, so two wrappers around the
 * same delegate behave identically.
 */
package calrelix;

import java.util.concurrent.CancellationException;

import k3.Function1;

import kotlin.coroutines.g_2;
import kotlin.coroutines.h_2;
import kotlin.coroutines.i_2;
import kotlin.sequences.k;

import kotlinx.coroutines.a1_2;
import kotlinx.coroutines.g0_2;
import kotlinx.coroutines.m_2;
import kotlinx.coroutines.n0_2;
import kotlinx.coroutines.o_2;
import kotlinx.coroutines.p_2;
import kotlinx.coroutines.q_2;

public final class DelegatingJob implements g0_2 {
    /**
     * Set once in the constructor; a null delegate is not checked here and would make each
     * forwarded call throw NullPointerException.
     */
    public final p_2 delegate;

    public DelegatingJob(p_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final m_2 attachChild(o_2 child) { return this.delegate.attachChild(child); }

    /**
     * Unlike the other methods, c() casts the delegate to q_2 before reading its completed value,
     * so a delegate of another p_2 type makes this call throw ClassCastException.
     */
    @Override
    public final Object c() { return ((q_2) this.delegate).getCompletedInternal$kotlinx_coroutines_core(); }

    @Override
    public final void cancel(CancellationException cause) { this.delegate.cancel(cause); }

    @Override
    public final Object fold(Object initial, k3.o_2 operation) { return this.delegate.fold(initial, operation); }

    @Override
    public final g_2 get(h_2 key) { return this.delegate.get(key); }

    @Override
    public final CancellationException getCancellationException() { return this.delegate.getCancellationException(); }

    @Override
    public final k getChildren() { return this.delegate.getChildren(); }

    @Override
    public final Throwable getCompletionExceptionOrNull() { return this.delegate.getCompletionExceptionOrNull(); }

    @Override
    public final h_2 getKey() { return this.delegate.getKey(); }

    @Override
    public final a1_2 getParent() { return this.delegate.getParent(); }

    @Override
    public final n0_2 invokeOnCompletion(Function1 handler) { return this.delegate.invokeOnCompletion(handler); }

    @Override
    public final boolean isActive() { return this.delegate.isActive(); }

    @Override
    public final boolean isCancelled() { return this.delegate.isCancelled(); }

    @Override
    public final boolean isCompleted() { return this.delegate.isCompleted(); }

    @Override
    public final Object join(kotlin.coroutines.e_2 continuation) { return this.delegate.join(continuation); }

    @Override
    public final i_2 minusKey(h_2 key) { return this.delegate.minusKey(key); }

    @Override
    public final i_2 plus(i_2 context) { return this.delegate.plus(context); }

    @Override
    public final boolean start() { return this.delegate.start(); }

    /**
     * Both invokeOnCompletion overloads forward, so the onCancelling and invokeImmediately flags
     * keep whatever meaning the delegate gives them.
     */
    @Override
    public final n0_2 invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Function1 handler) { return this.delegate.invokeOnCompletion(onCancelling, invokeImmediately, handler); }

}
