/*
 * Lambda-or-continuation object like LambdaImpl, but built on InterceptedContinuation, whose
 * one-argument constructor takes the context from completion; with a null completion, reading
 * context throws.
 */
package app.coroutines2

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class SuspendLambdaImpl(
    override val arity: Int,
    completion: Continuation<Any?>?,
) : InterceptedContinuation(completion), FunctionBase<Any?> {

    override fun toString(): String {
        if (completion == null)
            return Reflection.renderLambdaToString(this) // this is lambda
        return super.toString() // this is continuation
    }
}
