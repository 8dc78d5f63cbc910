package app.widget.glance

import app.widget.forecast.LocationInfo
import app.widget.forecast.WidgetConfig

/** The data a widget kind draws: its config and its place. */
interface WidgetData {
    val widgetConfig: WidgetConfig
    val locationInfo: LocationInfo?
}
