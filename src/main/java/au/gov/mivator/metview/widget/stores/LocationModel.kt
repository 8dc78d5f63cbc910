/*
 * Holds one widget's chosen location with its follow-me and error flags, and derives text for
 * display and accessibility. The visible label keeps the state code, while the content description
 * swaps in the full state name from stateMap. toRNLocation serialises only the four identifying
 * fields as JSON.
 */
package au.gov.mivator.metview.widget.stores

import org.json.JSONObject

data class LocationModel(
    val geohash: String? = null,
    val id: String? = null,
    val name: String? = null,
    val state: String? = null,
    val timezone: String? = null,
    val followMe: Boolean = false,
    val error: ErrorModel? = null,
    val isNight: Boolean = false
) : ApiModel() {

    override val modelName: String = "LocationModel"
    private val stateMap = mapOf(
        "VIC" to "Victoria",
        "NSW" to "New South Wales",
        "SA" to "South Australia",
        "ACT" to "Australian Capital Territory",
        "WA" to "Western Australia",
        "QLD" to "Queensland",
        "NT" to "Northern Territory",
        "TAS" to "Tasmania",
        "OT" to "Overseas Territory"
    )

    val displayName: String? get() {
        return if (name == null || state == null) {
            null
        } else {
            "$name, $state"
        }
    }

    val displayNameContentDescription: String get() {
        // Needs both name and state; unlike displayName it falls back to an empty string rather
        // than null.
        return if (name == null || state == null) {
            ""
        } else {
            "$name, ${stateMap[state]}"
        }
    }

    fun hasGeolocationError(): Boolean {
        // An error only counts as a geolocation error when the location follows the device.
        return followMe && error != null
    }

    fun toRNLocation(): String {
        val jsonObj = JSONObject().apply {
            // putOpt skips null values, so absent fields are left out of the JSON instead of
            // written as null.
            putOpt("geohash", geohash)
            putOpt("id", id)
            putOpt("name", name)
            putOpt("state", state)
        }

        return jsonObj.toString()
    }
}
