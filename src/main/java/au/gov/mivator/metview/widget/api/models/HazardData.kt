/*
 * Holds one hazard warning entry that Gson builds from a JSON object, with each @SerializedName
 * mapping a snake_case key to a camelCase property. Issue and expiry times stay as raw strings,
 * and nothing here parses them.
 */
package au.gov.mivator.metview.widget.api.models

import com.google.gson.annotations.SerializedName

/**
 * String? properties accept a missing or null key; Gson sets fields by reflection, so the non-null
 * types are not checked while parsing.
 */
data class HazardData(@SerializedName("id")
                        val id: String,
                      @SerializedName("issue_time")
                        val issueTime: String?,
                      @SerializedName("expiry_time")
                        val expiryTime: String,
                      @SerializedName("state")
                        val state: String,
                      @SerializedName("area_id")
                        val areaId: String,
                      @SerializedName("phase")
                        val phase: String?,
                      @SerializedName("title")
                        val title: String?,
                      @SerializedName("short_title")
                        val shortTitle: String?,
                      @SerializedName("type")
                        val type: String,
                      @SerializedName("warning_group_type")
                        val warningGroupType: String)
