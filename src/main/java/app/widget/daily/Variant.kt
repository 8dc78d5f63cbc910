package app.widget.daily

/** The daily widget's layouts: V_<width>_R<rows>; TOO_SMALL asks for a resize. */
enum class Variant {
    V_94_76, V_94_R1, V_172_R1, V_302_R1, V_482_R1, V_94_R2, V_172_R2, V_302_R2, V_94_R3, V_172_R3, V_302_R3, V_340_R3, TOO_SMALL
}
