/*
 * Holds sunrise and sunset time strings, both null when absent.
 */
package au.gov.mivator.metview.widget.stores

data class AstronomicalModel(
        val sunriseTime: String? = null,
        val sunsetTime: String? = null
) : Model() {
    override val modelName: String = "AstronomicalModel"
}
