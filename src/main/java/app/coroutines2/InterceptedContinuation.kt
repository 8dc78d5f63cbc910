/*
 * Base for continuations that carry their own context and cache the interceptor's wrapped form of
 * themselves: intercepted() asks the context's ContinuationInterceptor once and stores the result,
 * and releaseIntercepted() hands that wrapper back to the same interceptor and then marks the
 * cache as released.
 */
package app.coroutines2

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.Transient

internal abstract class InterceptedContinuation(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?,
) : BaseContinuation(completion) {

    @Transient
    private var intercepted: Continuation<Any?>? = null

    // This defaulted constructor just re-reads completion.context from the parent continuation.
    constructor(completion: Continuation<Any?>?): this(completion, completion?.context)

    override val context: CoroutineContext
        get() = _context!!

    /**
     * With no interceptor in the context the continuation itself is cached; after a release this
     * returns ReleasedContinuation.
     */
    fun intercepted(): Continuation<Any?> =
        intercepted ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
            .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = ReleasedContinuation
    }
}
