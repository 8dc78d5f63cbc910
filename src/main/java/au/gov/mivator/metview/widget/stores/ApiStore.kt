/*
 * Runs a fetch-and-update cycle for stores backed by one endpoint: fetch clears the status and
 * calls the endpoint, and the response callbacks write results or an error into the widget's
 * ApiModel state. Subclasses supply the parameters, the endpoint and the parsing in update.
 */
package au.gov.mivator.metview.widget.stores

import android.content.Context

import au.gov.mivator.metview.widget.api.ApiCall
import au.gov.mivator.metview.widget.api.Endpoint

import org.json.JSONArray
import org.json.JSONObject

abstract class ApiStore : Store(), ApiCall.Response {

    fun fetch(context: Context, appWidgetId: Int) {
        val params = fetchParameters(context, appWidgetId)
        // An empty parameter, such as a missing geohash, skips the request and leaves the earlier
        // status unchanged.
        if (params.indexOf("") > -1) {
            return
        }

        val state = getState(context, appWidgetId) as ApiModel
        state.hasFetched = false
        state.apiFetchError = null
        // Status is reset and stored before the request, so reads during the request show it as
        // not yet fetched.
        setState(context, appWidgetId, state)

        fetchEndpoint.fetch(this, *params).execute(context, appWidgetId)
    }

    abstract fun fetchParameters(context: Context, appWidgetId: Int): Array<String>

    abstract fun update(response: JSONObject, context: Context, appWidgetId: Int)

    abstract val fetchEndpoint: Endpoint

    override fun onSuccessResponse(response: JSONObject, endpoint: Endpoint, context: Context?, appWidgetId: Int) {
        update(response, context!!, appWidgetId)
        // State is re-read because update may have stored a new copy.
        val state = getState(context, appWidgetId) as ApiModel
        state.hasFetched = true
        setState(context, appWidgetId, state, true)
    }

    override fun onErrorResponse(response: JSONObject?, exception: Exception?, endpoint: Endpoint, context: Context?, appWidgetId: Int) {
        // Default error handling, subclass can override.
        val state = getState(context!!, appWidgetId) as ApiModel

        if (exception != null) {
            state.apiFetchError = ErrorModel(exception.message, null)
        } else if (response != null) {
            // Only the first errors entry is used; a response with no errors leaves apiFetchError
            // null but still marks the fetch done.
            val firstError = (response.optJSONArray("errors") ?: JSONArray()).optJSONObject(0)
            if (firstError != null) {
                val message = firstError.optString("title")
                val code = firstError.optInt("status")
                state.apiFetchError = ErrorModel(message, code)
            }
        } else {
            state.apiFetchError = ErrorModel()
        }
        state.hasFetched = true
        setState(context, appWidgetId, state)
        // Hook runs after the error state is stored and before observers are notified.
        onErrorWillNotify(context, appWidgetId)
        notifyObservers(context, appWidgetId)
    }

    open fun onErrorWillNotify(context: Context, appWidgetId: Int) {

    }

}

fun JSONObject.optNullString(key: String): String? {
    // isNull is true for both a missing key and JSON null, so either yields null.
    if (isNull(key)) return null
    return this.optString(key, null)
}

/**
 * A value of the wrong type makes getInt throw, which is caught to give null.
 */
fun JSONObject.optNullInt(key: String) = try {
    if (isNull(key)) null else this.getInt(key)
} catch (ex: Exception) {
    null
}

fun JSONObject.optNullDouble(key: String) = try {
    if (isNull(key)) null else this.getDouble(key)
} catch (ex: Exception) {
    null
}

fun JSONObject.optNullBoolean(key: String) = try {
    if (isNull(key)) null else this.getBoolean(key)
} catch (ex: Exception) {
    null
}
