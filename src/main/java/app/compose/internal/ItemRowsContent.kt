/*
 * Lays out one box per hourly forecast timestep across a row, each filled by a DayRowContent that
 * gets the timestep, its position and the shared display settings. An empty list draws nothing.
 */
package app.compose.internal

import com.google.android.gms.internal.measurement.F1_2
import composition.ComposableLambdaFactory
import container.Containers
import app.widget.forecast.HourlyForecastTimestep
import layout.RowContentScope
import runtime.UiComposer
import ui.EmptyModifier
import app.widget.hourly.HourlyWidgetData

class ItemRowsContent(
    val dayForecast: List<HourlyForecastTimestep>,
    val iconSize: Float,
    val highlightBg: HourlyWidgetData,
    val showDetails: Boolean,
    val highlightFirst: Boolean,
    val isDark: Float,
) : Function3<RowContentScope, UiComposer, Int, Unit> {
    override fun invoke(
        rowScope: RowContentScope,
        composer: UiComposer,
        changed: Int,
    ) {
        var index = 0
        val iterator = dayForecast.iterator()
        while (iterator.hasNext()) {
            val hp = iterator.next()
            val next = index + 1
            // The index is checked before use, so a wrap past Int.MAX_VALUE throws instead of
            // handing DayRowContent a negative position.
            if (index < 0) throw ArithmeticException("Index overflow has happened.")
            // Every item gets the same modifier chain, so any difference between items, such as
            // for the first one, comes from DayRowContent through index and highlightFirst.
            val modifier = F1_2.f(rowScope.weighted(EmptyModifier.instance))
            Containers.box(
                modifier,
                null,
                ComposableLambdaFactory.composableLambda(
                    -494522575,
                    DayRowContent(
                        hp,
                        iconSize,
                        index,
                        highlightBg,
                        showDetails,
                        highlightFirst,
                        isDark,
                    ),
                    composer,
                ),
                composer,
                384,
            )
            index = next
        }
    }
}
