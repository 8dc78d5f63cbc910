/*
 * State of the observations store: a temperature and the geohash it belongs to.
 */
package au.gov.mivator.metview.widget.stores

data class ObservationsModel(
    val temp: Double? = null,
    val geohash: String? = null
) : ApiModel() {
    override val modelName = "ObservationsModel"
}
