/*
 * Keeps the daily forecast for one widget. setGeohash stores a location and starts a fetch,
 * ApiStore sends the geohash to the daily forecasts endpoint, and update copies the first data
 * entry into the model. After each update the location store recomputes its night state.
 */
package au.gov.mivator.metview.widget.stores

import android.content.Context

import au.gov.mivator.metview.widget.api.Endpoint
import au.gov.mivator.metview.widget.api.WeatherEndpoint

import org.json.JSONArray
import org.json.JSONObject

class DailyForecastStore : ApiStore() {
    override val storeName: StoreName = StoreName.DailyForecastStore
    override val defaultModel: Model = DailyForecastModel()

    override fun fetchParameters(context: Context, appWidgetId: Int): Array<String> {
        val state = getState(context, appWidgetId) as DailyForecastModel
        return Array(1) {
            // A null geohash becomes an empty string, which makes fetch skip the request.
            state.geohash ?: ""
        }
    }

    override val fetchEndpoint: Endpoint = WeatherEndpoint.ForecastsDaily

    override fun update(response: JSONObject, context: Context, appWidgetId: Int) {
        val state = getState(context, appWidgetId) as DailyForecastModel
        // Missing data or now objects fall back to empty objects, so their fields become null
        // instead of throwing.
        val data = (response.optJSONArray("data") ?: JSONArray()).optJSONObject(0) ?: JSONObject()
        val astronomical = data.optJSONObject("astronomical")
        val now = data.optJSONObject("now") ?: JSONObject()

        // Astronomical stays null when the response has no such object, rather than holding a
        // model with null times.
        setState(context, appWidgetId, state.copy(
                iconDescriptor = data.optNullString("icon_descriptor"),
                shortText = data.optNullString("short_text"),
                nowLabel = now.optNullString("now_label"),
                nowTemp = now.optNullInt("temp_now"),
                laterLabel = now.optNullString("later_label"),
                laterTemp = now.optNullInt("temp_later"),
                isNight = now.optNullBoolean("is_night"),
                astronomical = if (astronomical != null) AstronomicalModel(sunriseTime = astronomical.optNullString("sunrise_time"), sunsetTime = astronomical.optNullString("sunset_time")) else null
        ))

        WidgetStore.location.updateIsNight(context, appWidgetId)
    }

    fun setGeohash(context: Context, appWidgetId: Int, geohash: String?) {
        val state = getState(context, appWidgetId) as DailyForecastModel
        setState(context, appWidgetId, state.copy(geohash = geohash))
        // Fetch runs after the store so fetchParameters reads the new geohash.
        fetch(context, appWidgetId)
    }
}
