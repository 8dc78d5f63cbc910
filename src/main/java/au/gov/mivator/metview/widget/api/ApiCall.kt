package au.gov.mivator.metview.widget.api

import android.content.Context
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import org.json.JSONObject

/**
 * Creates API calls to the given endpoint.
 *
 * @param delegate the object to receive callbacks.
 * @param endpoint the endpoint to call.
 * @param params the ordered parameters to send with the request.
 */
class ApiCall(private var mDelegate: Response, private var mEndpoint: Endpoint, vararg params: String) {

    private val mParams: Array<out String> = params
    /**
     * Stays null, and the widget id stays 0, if execute() is called without setting them first.
     */
    private var mContext: Context? = null
    private var mAppWidgetId: Int = 0

    /**
     * Response for the {@link ApiCall}.
     * Either the {@link #onSuccessResponse(JSONObject, Endpoint, Context?, Int)} or
    {@link #onErrorResponse(JSONObject?, Exception?, Endpoint, Context?, Int)} methods will be called.
     */
    interface Response {
        fun onSuccessResponse(response: JSONObject, endpoint: Endpoint, context: Context?, appWidgetId: Int)
        fun onErrorResponse(response: JSONObject?, exception: Exception?, endpoint: Endpoint, context: Context?, appWidgetId: Int)
    }

    /**
     * Execute the REST call with the provided context and appWidgetId
     *
     * @param context the context of the caller.
     * @param appWidgetId the widget id for the caller.
     */
    fun execute(context: Context, appWidgetId: Int) {
        mContext = context
        mAppWidgetId = appWidgetId
        execute()
    }

    /**
     * Execute the REST call.
     * Context and AppWidgetId need to be set before execute if calling this method.
     */
    fun execute() {
        // Fills each %s in the endpoint URL with params in order, so Observations with "abc" gives
        // ".../locations/abc/observations". Too few params throws here, before any request is
        // made.
        val fullUrl = String.format(mEndpoint.url, *mParams)
        // The request runs asynchronously. The delegate is only called later, from onPostExecute.
        fullUrl.httpGet().responseString(onPostExecute)
    }

    /**
     * Handles POSTExecute for the REST call and returns the correct response to the delegate.
     */
    val onPostExecute = lambda@{ _: Request, _: com.github.kittinunf.fuel.core.Response, result: Result<String, FuelError> ->

        val jsonObject: JSONObject
        try {
            val (string, error) = result
            // On failure the string is null, so the error response body is parsed instead and API
            // error JSON still reaches the delegate.
            jsonObject = JSONObject(string ?: String(error!!.response.body().toByteArray()))
        } catch (e: Exception) {
            // Covers network failures and non-JSON bodies, both reported with a null response.
            mDelegate.onErrorResponse(null, e, mEndpoint, mContext, mAppWidgetId)
            return@lambda
        }
        if(jsonObject.optJSONArray("errors") == null) {
            mDelegate.onSuccessResponse(jsonObject, mEndpoint, mContext, mAppWidgetId)
        } else {
            mDelegate.onErrorResponse(jsonObject, null, mEndpoint, mContext, mAppWidgetId)
        }
    }
}
