/*
 * Binds a suspend StateHolder action to one holder, so it can be called later with no arguments.
 */
package app.widget.glance

internal class WidgetStateLambda(
    private val function: suspend StateHolder.() -> Unit,
    private val session: StateHolder,
) {
    suspend operator fun invoke() {
        session.function()
    }
}
