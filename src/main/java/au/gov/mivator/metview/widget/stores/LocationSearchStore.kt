/*
 * Runs a location search for a widget: the stored search text becomes the endpoint parameter, and
 * the response's data array is parsed into result models and written back into the store state.
 * updateSearchValue builds a fresh model, so entering new text also clears earlier results.
 */
package au.gov.mivator.metview.widget.stores

import android.content.Context
import au.gov.mivator.metview.widget.api.Endpoint
import au.gov.mivator.metview.widget.api.WeatherEndpoint
import org.json.JSONArray
import org.json.JSONObject

class LocationSearchStore : ApiStore() {
    override val storeName = StoreName.LocationSearchStore
    override val defaultModel: Model = LocationSearchModel()
    override val fetchEndpoint: Endpoint = WeatherEndpoint.LocationSearch

    override fun fetchParameters(context: Context, appWidgetId: Int): Array<String> {
        val storeModel = getState(context, appWidgetId) as LocationSearchModel
        return arrayOf(storeModel.searchValue)
    }

    override fun update(response: JSONObject, context: Context, appWidgetId: Int) {
        val storeModel = getState(context, appWidgetId) as LocationSearchModel

        val locations = ArrayList<LocationSearchResultModel>()
        // A missing or non-array data field is treated as an empty list of results.
        val locationsJSON = response.optJSONArray("data") ?: JSONArray()

        for (i in 0 until locationsJSON.length()) {
            // getJSONObject throws if an element of the array is not an object.
            val locationJSON = locationsJSON.getJSONObject(i)

            locations.add(
                LocationSearchResultModel(
                    locationJSON.optNullString("geohash"),
                    locationJSON.optNullString("id"),
                    locationJSON.optNullString("name"),
                    locationJSON.optNullString("state"),
                    locationJSON.optNullString("postcode")
                )
            )
        }

        // copy keeps the search text; an empty result list is stored as null, matching the default
        // model.
        val newModel = storeModel.copy(results = if (locations.size == 0) null else locations)
        setState(context, appWidgetId, newModel)
    }

    fun updateSearchValue(context: Context, appWidgetId: Int, value: String) {
        val newModel = LocationSearchModel(searchValue = value)
        setState(context, appWidgetId, newModel)
    }
}
