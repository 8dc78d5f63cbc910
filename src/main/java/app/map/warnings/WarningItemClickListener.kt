package app.map.warnings

import android.view.View

/** A tap on a warning in the popup closes the popup and tells JS which warning it was. */
class WarningItemClickListener(
    val controller: WarningFeatureController,
    val item: TempButtonData
) : View.OnClickListener {
    override fun onClick(view: View) {
        controller.removeAnnotation()
        controller.mapBox.dispatchHazardTap(item.hazardId)
    }
}
