/*
 * Picks, for each widget instance, which of four registered layouts the weather widget uses. There
 * is a 60dp and a 40dp variant, each in a day and a night version. registerLayouts binds each
 * WeatherLayoutResource to a view id inside each layout and keeps the day 60dp layout as the
 * default. setTheme stores a per-widget theme in memory and getTheme reads it back. updateLayout
 * combines that theme with the widget height to choose the active layout, so the theme must be set
 * before updateLayout runs for the choice to reflect it.
 */
package au.gov.mivator.metview.widget.weatherwidget

import au.gov.mivator.metview.R
import au.gov.mivator.metview.widget.layout.Layout
import au.gov.mivator.metview.widget.layout.LayoutManager

object WeatherLayout : LayoutManager() {

    override lateinit var defaultLayout: Layout

    /**
     * Holds the theme for each appWidgetId in this object's memory only; nothing here removes an
     * entry, so it stays until it is overwritten.
     */
    private val themes: MutableMap<Int, WeatherLayoutTheme> = mutableMapOf()

    fun setTheme(appWidgetId: Int, theme: WeatherLayoutTheme) {
        themes[appWidgetId] = theme
    }

    /**
     * A widget with no stored theme reads as DAY, so a newly added widget gets day layouts until
     * setTheme is called for it.
     */
    fun getTheme(appWidgetId: Int): WeatherLayoutTheme {
        return themes[appWidgetId] ?: WeatherLayoutTheme.DAY
    }

    override fun registerLayouts() {

        // The day 60dp layout is kept in a local so it can become the default once all four are
        // registered. (Layouts are added outside lambdas: a lambda in this object would reach it through
        // its INSTANCE field, which is still null while the base constructor runs this.)
        val layout = Layout(R.layout.weatherwidget_60dp, R.id.weatherwidget).apply {
            setResource(WeatherLayoutResource.OBS_TEMP, R.id.weatherwidget_temperature)
            setResource(WeatherLayoutResource.NOW_LABEL, R.id.weatherwidget_now_label)
            setResource(WeatherLayoutResource.NOW_TEMP, R.id.weatherwidget_now_temp)
            setResource(WeatherLayoutResource.NOW_VIEW, R.id.weatherwidget_now_container)
            setResource(WeatherLayoutResource.LATER_LABEL, R.id.weatherwidget_later_label)
            setResource(WeatherLayoutResource.LATER_TEMP, R.id.weatherwidget_temp_later)
            setResource(WeatherLayoutResource.LATER_VIEW, R.id.weatherwidget_later_container)
            setResource(WeatherLayoutResource.WEATHER_ICON, R.id.weatherwidget_weather_icon)
            setResource(WeatherLayoutResource.LOCATION_LABEL, R.id.weatherwidget_location)
            setResource(WeatherLayoutResource.LOCATION_ICON, R.id.weatherwidget_location_icon)
        }
        addLayout(layout)

        // The night 60dp layout binds the same ten resources to the same view ids as the day one,
        // so code that sets a resource works whichever theme is active.
        addLayout(Layout(R.layout.weatherwidget_60dp_night, R.id.weatherwidget).apply {
            setResource(WeatherLayoutResource.OBS_TEMP, R.id.weatherwidget_temperature)
            setResource(WeatherLayoutResource.NOW_LABEL, R.id.weatherwidget_now_label)
            setResource(WeatherLayoutResource.NOW_TEMP, R.id.weatherwidget_now_temp)
            setResource(WeatherLayoutResource.NOW_VIEW, R.id.weatherwidget_now_container)
            setResource(WeatherLayoutResource.LATER_LABEL, R.id.weatherwidget_later_label)
            setResource(WeatherLayoutResource.LATER_TEMP, R.id.weatherwidget_temp_later)
            setResource(WeatherLayoutResource.LATER_VIEW, R.id.weatherwidget_later_container)
            setResource(WeatherLayoutResource.WEATHER_ICON, R.id.weatherwidget_weather_icon)
            setResource(WeatherLayoutResource.LOCATION_LABEL, R.id.weatherwidget_location)
            setResource(WeatherLayoutResource.LOCATION_ICON, R.id.weatherwidget_location_icon)
        })

        // The 40dp layouts bind only four resources: the observed temperature, the weather icon,
        // and the location label and icon; the now and later resources are not mapped in them.
        addLayout(Layout(R.layout.weatherwidget_40dp, R.id.weatherwidget).apply {
            setResource(WeatherLayoutResource.OBS_TEMP, R.id.weatherwidget_temperature)
            setResource(WeatherLayoutResource.WEATHER_ICON, R.id.weatherwidget_weather_icon)
            setResource(WeatherLayoutResource.LOCATION_ICON, R.id.weatherwidget_location_icon)
            setResource(WeatherLayoutResource.LOCATION_LABEL, R.id.weatherwidget_location)
        })

        addLayout(Layout(R.layout.weatherwidget_40dp_night, R.id.weatherwidget).apply {
            setResource(WeatherLayoutResource.OBS_TEMP, R.id.weatherwidget_temperature)
            setResource(WeatherLayoutResource.WEATHER_ICON, R.id.weatherwidget_weather_icon)
            setResource(WeatherLayoutResource.LOCATION_ICON, R.id.weatherwidget_location_icon)
            setResource(WeatherLayoutResource.LOCATION_LABEL, R.id.weatherwidget_location)
        })


        defaultLayout = layout

    }

    /**
     * Height alone decides the size variant, and width is ignored: a height of 60 or 120 selects a
     * 60dp layout, while 59 selects a 40dp one. The theme then picks day or night within that
     * size. getValue throws NoSuchElementException for an unregistered key, so these ids must
     * match the ones added in registerLayouts.
     */
    override fun updateLayout(appWidgetId: Int, width: Int, height: Int) {

        if (height >= 60) {
            when (getTheme(appWidgetId)) {
                WeatherLayoutTheme.DAY -> {
                    setActiveLayout(
                        appWidgetId,
                        layouts.getValue(R.layout.weatherwidget_60dp)
                    )
                }
                WeatherLayoutTheme.NIGHT -> {
                    setActiveLayout(
                        appWidgetId,
                        layouts.getValue(R.layout.weatherwidget_60dp_night)
                    )
                }
            }
        } else {
            when (getTheme(appWidgetId)) {
                WeatherLayoutTheme.DAY -> {
                    setActiveLayout(
                        appWidgetId,
                        layouts.getValue(R.layout.weatherwidget_40dp)
                    )
                }
                WeatherLayoutTheme.NIGHT -> {
                    setActiveLayout(
                        appWidgetId,
                        layouts.getValue(R.layout.weatherwidget_40dp_night)
                    )
                }
            }
        }
    }
}
