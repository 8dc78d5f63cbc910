/*
 * Fetches the current temperature for each widget's geohash. setGeohash stores the geohash and
 * always fetches at once; fetchParameters passes it to the Observations endpoint, or an empty
 * string when none is set; and update copies data.temp into the model while keeping the geohash.
 */
package au.gov.mivator.metview.widget.stores

import android.content.Context

import au.gov.mivator.metview.widget.api.Endpoint
import au.gov.mivator.metview.widget.api.WeatherEndpoint

import org.json.JSONObject

class ObservationsStore : ApiStore() {
    override val storeName = StoreName.ObservationsStore
    override val defaultModel: Model = ObservationsModel()
    override val fetchEndpoint: Endpoint = WeatherEndpoint.Observations

    override fun fetchParameters(context: Context, appWidgetId: Int): Array<String> {
        val model = getState(context, appWidgetId) as ObservationsModel
        return arrayOf(model.geohash ?: "")
    }

    override fun update(response: JSONObject, context: Context, appWidgetId: Int) {
        val model = getState(context, appWidgetId) as ObservationsModel
        // A response without a data object is read as empty; only temp is replaced.
        val data = response.optJSONObject("data") ?: JSONObject()

        setState(
            context,
            appWidgetId,
            model.copy(
                temp = data.optNullDouble("temp")
            )
        )
    }

    fun setGeohash(
        context: Context,
        appWidgetId: Int,
        geohash: String
    ) {
        val model = getState(context, appWidgetId) as ObservationsModel
        setState(context, appWidgetId, model.copy(geohash = geohash))
        fetch(context, appWidgetId)
    }
}
