/*
 * Represents one search hit and converts it to a LocationModel, dropping the postcode and leaving
 * the follow-me, error and night flags at their defaults.
 */
package au.gov.mivator.metview.widget.stores

data class LocationSearchResultModel(
    val geohash: String? = null,
    val id: String? = null,
    val name: String? = null,
    val state: String? = null,
    val postcode: String? = null
) : Model() {
    override val modelName: String = "LocationSearchResultModel"

    fun toLocationModel(): LocationModel {
        return LocationModel(geohash, id, name, state)
    }
}
