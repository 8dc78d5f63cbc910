/*
 * Holds a fire danger label and its default and dark-mode colour strings, each possibly null.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class FireDangerCategory(
    @SerializedName("text")
    val text: String?,
    @SerializedName("default_colour")
    val defaultColour: String?,
    @SerializedName("dark_mode_colour")
    val darkModeColour: String?
)
