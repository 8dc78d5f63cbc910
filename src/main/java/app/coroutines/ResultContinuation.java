/*
 * Continuation whose context is always the same constant. On resume it stores the value it was
 * given in result and drops its delegate reference.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

public final class ResultContinuation implements C8.e_2 {
    public f9.r_2 context;
    public C8.e_2 delegate;
    public Object result;

    @Override
    public final CoroutineContext getContext() {
        return C8.k_2.u;
    }

    @Override
    public final void resumeWith(Object result) {
        delegate = null;
        this.result = result;
    }
}
