package au.gov.mivator.metview.widget.api

/**
 * Interface for an endpoint URL.
 */
interface Endpoint {
    val url: String

    /**
     * Fetch this endpoint.
     * The caller will be responsible for receiving the response.
    {@link Endpoint} should only be used for generating the Api Call.
     *
     * @param delegate the object to receive callbacks.
     * @param params the ordered parameters to send with the request.
     */
    fun fetch(delegate: ApiCall.Response, vararg params: String): ApiCall {
        // Only builds the call. Nothing is sent until execute is called on the returned ApiCall.
        return ApiCall(delegate, this, *params)
    }
}
