/*
 * Minimum temperature value and its time; either may be null.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class ObsMinTemp(
    @SerializedName("value") val value: Double?,
    @SerializedName("time") val time: String?
)
