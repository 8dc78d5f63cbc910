/*
 * Holds the search text and its results, and allows a search only once the text has at least three
 * characters, so "Mel" can search and "Me" cannot.
 */
package au.gov.mivator.metview.widget.stores

data class LocationSearchModel(
    val results: ArrayList<LocationSearchResultModel>? = null,
    val searchValue: String = ""
) : ApiModel() {
    companion object {
        private const val MIN_QUERY_LENGTH = 3
    }

    override val modelName: String = "LocationSearchModel"

    fun canSearch(): Boolean {
        return searchValue.length >= MIN_QUERY_LENGTH
    }
}
