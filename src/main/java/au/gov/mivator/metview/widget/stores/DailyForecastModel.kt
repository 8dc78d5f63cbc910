/*
 * Holds one widget's daily forecast fields, each null when the response lacks it, plus the geohash
 * sent as the fetch parameter.
 */
package au.gov.mivator.metview.widget.stores

data class DailyForecastModel(
        val iconDescriptor: String? = null,
        val shortText: String? = null,
        val nowLabel: String? = null,
        val nowTemp: Int? = null,
        val laterLabel: String? = null,
        val laterTemp: Int? = null,
        val isNight: Boolean? = null,
        val astronomical: AstronomicalModel? = null,
        val geohash: String? = null
) : ApiModel() {
    override val modelName: String = "DailyForecastModel"

}
