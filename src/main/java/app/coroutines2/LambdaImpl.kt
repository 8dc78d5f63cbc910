/*
 * Base for objects that act as both a lambda of a given arity and a continuation; toString tells
 * the two roles apart by whether completion is null.
 */
package app.coroutines2

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class LambdaImpl(
    override val arity: Int,
    completion: Continuation<Any?>?,
) : UninterceptedContinuation(completion), FunctionBase<Any?> {

    override fun toString(): String {
        if (completion == null)
            return Reflection.renderLambdaToString(this) // this is lambda
        return super.toString() // this is continuation
    }
}
