/*
 * Base model that records whether an API fetch finished and any error.
 */
package au.gov.mivator.metview.widget.stores

abstract class ApiModel : Model() {
    var hasFetched: Boolean = false
    var apiFetchError: ErrorModel? = null

    fun hasFetchError(): Boolean {
        return this.apiFetchError != null
    }
}
