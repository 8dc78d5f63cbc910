/*
 * Gson reads the "metadata" object into HazardsMetadata and each "data" array element into a
 * HazardData.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

data class HazardsResponse(@SerializedName("metadata")
                                val metadata: HazardsMetadata,
                          @SerializedName("data")
                                val data: List<HazardData>)
