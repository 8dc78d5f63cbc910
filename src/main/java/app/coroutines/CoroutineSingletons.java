/*
 * Static handle to the COROUTINE_SUSPENDED constant, shared by all callers.
 */
package app.coroutines;

public abstract class CoroutineSingletons {
    public static final D8.a_2 suspendedMarker = D8.a_2.COROUTINE_SUSPENDED;
}
