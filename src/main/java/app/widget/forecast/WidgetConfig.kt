/*
 * Holds one widget's serializable settings: appearance, variation, optional names, state and
 * postcode, follow-me flag and geohash.
 */
package app.widget.forecast

import au.gov.mivator.metview.widget.variations.WidgetVariation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("au.gov.mivator.metview.widget.room.dao.WidgetConfig") data class WidgetConfig(
    val id: Int,
    val appearance: String,
    val variation: WidgetVariation,
    val displayName: String?,
    val name: String?,
    val state: String?,
    val postcode: String?,
    val followMe: Boolean,
    val geohash: String
) {
    /**
     * Exact, case-sensitive match, so "transparent" in lower case returns false.
     */
    fun isTransparentOrSystemDefault () = appearance == "Transparent" || appearance == "System default"
}
