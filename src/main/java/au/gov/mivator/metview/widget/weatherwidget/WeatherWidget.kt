/*
 * Renders the weather widget from three stores: observations, the daily forecast and the location.
 * An update from any of them triggers a full redraw through updateAppWidget. That method reads
 * each store's state, writes texts, accessibility descriptions, icons and the background into the
 * active layout's RemoteViews, and pushes them to the app widget manager. Afterwards it derives a
 * day or night theme from the location, and if that theme differs from the stored one, it saves it
 * in WeatherLayout and requests a layout update.
 */
package au.gov.mivator.metview.widget.weatherwidget

import android.content.Context

import au.gov.mivator.metview.R
import au.gov.mivator.metview.helpers.getIconSVGFromDescriptor
import au.gov.mivator.metview.helpers.getIconTextFromDescriptor
import au.gov.mivator.metview.helpers.getWeatherMoodFromDescriptor
import au.gov.mivator.metview.widget.BOMWidget
import au.gov.mivator.metview.widget.stores.DailyForecastModel
import au.gov.mivator.metview.widget.stores.LocationModel
import au.gov.mivator.metview.widget.stores.ObservationsModel
import au.gov.mivator.metview.widget.stores.Observer
import au.gov.mivator.metview.widget.stores.StoreName
import au.gov.mivator.metview.widget.stores.WidgetStore

class WeatherWidget: BOMWidget(), Observer {

    companion object {
        /**
         * This dash is shown in place of any missing value on screen; the constant below is its
         * spoken counterpart in content descriptions.
         */
        const val MISSING_DATA = "\u2014"
        const val MISSING_DATA_CONTENT_DESCRIPTION = "No Data"
    }

    override val layoutManager = WeatherLayout

    /**
     * These are the same three stores whose state updateAppWidget reads.
     */
    override fun observedStores(): Array<StoreName> = arrayOf(
        StoreName.ObservationsStore,
        StoreName.DailyForecastStore,
        StoreName.LocationStore
    )

    /**
     * The store name is ignored, so a change to any observed store redraws every field of the
     * widget.
     */
    override fun onReceiveStoreUpdate(context: Context, appWidgetId: Int, storeName: StoreName) {
        updateAppWidget(context, appWidgetId)
    }

    override fun updateAppWidget(context: Context, appWidgetId: Int) {
        super.updateAppWidget(context, appWidgetId)
        // Each cast assumes the store returns the matching model type; any other type throws
        // ClassCastException.
        val observations =
            WidgetStore.location.observations.getState(context, appWidgetId) as ObservationsModel
        val dailyForecast =
            WidgetStore.location.dailyForecast.getState(context, appWidgetId) as DailyForecastModel
        val location =
            WidgetStore.location.getState(context, appWidgetId) as LocationModel
        val layout = layoutManager.getActiveLayout(appWidgetId)
        val views = getRemoteViews(appWidgetId)
        // This text is built before the null check, since a null temp would format as "null°", and
        // it is used only when temp is non-null. A temp of 21 gives "21°" and "Current Temp 21°";
        // a null temp gives the dash and "Current Temp No Data".
        val obsTempText = "${observations.temp}°"


        val noDataSymbol = MISSING_DATA
        val noDataPhrase = MISSING_DATA_CONTENT_DESCRIPTION

        if (views != null) {
            setLayoutTextViewText(
                views,
                appWidgetId,
                WeatherLayoutResource.OBS_TEMP,
                if (observations.temp != null) obsTempText else noDataSymbol
            )
        }

        if (views != null) {
            setLayoutContentDescription(
                views,
                appWidgetId,
                WeatherLayoutResource.OBS_TEMP,
                String.format("Current Temp %s", if (observations.temp != null) obsTempText else noDataPhrase)
            )
        }

        if (views != null) {
            setLayoutTextViewText(
                views,
                appWidgetId,
                WeatherLayoutResource.NOW_LABEL,
                dailyForecast.nowLabel ?: noDataSymbol
            )
        }

        val nowTempText = "${dailyForecast.nowTemp}°"

        if (views != null) {
            setLayoutTextViewText(
                views,
                appWidgetId,
                WeatherLayoutResource.NOW_TEMP,
                if (dailyForecast.nowTemp != null) nowTempText else noDataSymbol
            )
        }



        // The description goes on the whole now container. With label "Now" and temp 18 it reads
        // "Now 18°"; with a null temp it reads "Now, No Data", and a null label becomes "No Data".
        if (views != null) {
            setLayoutContentDescription(
                views,
                appWidgetId,
                WeatherLayoutResource.NOW_VIEW,
                if (dailyForecast.nowTemp != null) "${dailyForecast.nowLabel ?: noDataPhrase} $nowTempText" else "${dailyForecast.nowLabel ?: noDataPhrase}, $noDataPhrase"
            )
        }

        if (views != null) {
            setLayoutTextViewText(
                views,
                appWidgetId,
                WeatherLayoutResource.LATER_LABEL,
                dailyForecast.laterLabel ?: noDataSymbol
            )
        }

        val laterTempText = "${dailyForecast.laterTemp}°"

        if (views != null) {
            setLayoutTextViewText(
                views, appWidgetId, WeatherLayoutResource.LATER_TEMP,
                if (dailyForecast.laterTemp != null) laterTempText else noDataSymbol
            )
        }



        if (views != null) {
            setLayoutContentDescription(
                views,
                appWidgetId,
                WeatherLayoutResource.LATER_VIEW,
                if (dailyForecast.laterTemp != null) "${dailyForecast.laterLabel ?: noDataPhrase} $laterTempText" else "${dailyForecast.laterLabel ?: noDataPhrase}, $noDataPhrase"
            )
        }

        // The icon, its spoken text and the background all come from one forecast descriptor. The
        // icon and background also depend on location.isNight, the same flag that sets the theme
        // below.
        val icon = getIconSVGFromDescriptor(dailyForecast.iconDescriptor, location.isNight, true)
        val iconText = getIconTextFromDescriptor(dailyForecast.iconDescriptor)

        val background = getWeatherMoodFromDescriptor(dailyForecast.iconDescriptor, location.isNight)


        if (views != null) {
            setLayoutTextViewText(
                views,
                appWidgetId,
                WeatherLayoutResource.LOCATION_LABEL,
                location.displayName ?: noDataSymbol
            )
        }

        if (views != null) {
            setLayoutContentDescription(
                views,
                appWidgetId,
                WeatherLayoutResource.LOCATION_LABEL,
                location.displayNameContentDescription
            )
        }

        // A geolocation error takes priority over followMe, so a following widget shows the
        // disabled crosshair while its location fails; otherwise the crosshair means followMe and
        // the pin means a fixed location.
        val locationIcon = if (location.hasGeolocationError()) {
            R.drawable.ic_crosshair_disabled
        } else if (location.followMe) {
            R.drawable.ic_crosshair
        } else {
            R.drawable.ic_widget_pin
        }

        if (views != null) {
            setLayoutImageViewResource(
                views,
                context,
                appWidgetId,
                WeatherLayoutResource.LOCATION_ICON,
                locationIcon
            )
        }

        if (views != null) {
            setLayoutImageViewResource(
                views,
                context,
                appWidgetId,
                WeatherLayoutResource.WEATHER_ICON,
                icon
            )
        }

        if (views != null) {
            setLayoutContentDescription(views, appWidgetId, WeatherLayoutResource.WEATHER_ICON, iconText)
        }

        if (views != null) {
            // This invokes setBackgroundResource on the layout's root view, so the background
            // follows the forecast without switching layouts.
            views.setInt(layout.layoutRootId,"setBackgroundResource", background)
        }

        // All changes above are sent in one update, and nothing is sent when no manager is
        // returned.
        getAppWidgetManager(context)?.updateAppWidget(appWidgetId, views)

        // The theme is checked only after the update is sent, so this pass used the previous
        // theme's layout. setTheme runs before updateLayout so that getTheme returns the new
        // value. Once the stored theme matches, this branch is skipped, which stops repeated
        // layout updates.
        val theme = if (location.isNight) WeatherLayoutTheme.NIGHT else WeatherLayoutTheme.DAY
        if (theme != layoutManager.getTheme(appWidgetId)) {
            layoutManager.setTheme(appWidgetId, theme)
            updateLayout(context, appWidgetId)
        }
    }
}
