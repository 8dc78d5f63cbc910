/*
 * Holds one UV forecast entry read by Gson, with every field nullable so missing JSON keys become
 * null.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class UV(
    @SerializedName("category")
    val category: String?,
    @SerializedName("max_index")
    val maxIndex: Double?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
)
