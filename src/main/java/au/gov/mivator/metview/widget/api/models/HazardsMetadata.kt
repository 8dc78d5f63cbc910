package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * Both timestamps stay raw strings; nothing here parses or checks their format.
 */
data class HazardsMetadata(@SerializedName("response_timestamp")
                            val responseTimestamp: String,
                           @SerializedName("copyright")
                            val copyright: String)
