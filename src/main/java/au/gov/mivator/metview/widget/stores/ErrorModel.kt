/*
 * Carries an error message and an optional numeric code.
 */
package au.gov.mivator.metview.widget.stores

data class ErrorModel(
        val message: String? = null,
        val code: Int? = null
) : Model() {
    override val modelName: String = "ErrorModel"

}
