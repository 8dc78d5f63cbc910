/*
 * Maximum temperature value and its time; either may be null when absent.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObsMaxTemp(
    @SerializedName("value") val value: Double?,
    @SerializedName("time") val time: String?
)
