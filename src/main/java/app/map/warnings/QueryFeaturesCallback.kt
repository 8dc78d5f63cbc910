/*
 * Turns a tap on the warnings map into either a zoom into a cluster or a popup listing the
 * warnings under the tap, and closes that popup when the zoom level changes. A type 1 instance
 * holds the tapped Point in pointOrLastZoom, and a camera instance holds a shared last-zoom holder
 * there. Both cast their untyped fields, so each must be built with the matching kinds of objects.
 * A tap result is merged with the controller's featureProperties, sorted, built into a vertical
 * LinearLayout of rows, and anchored at the tap as a view annotation kept in
 * controller.annotationView. Rows close the popup through WarningItemClickListener, and the camera
 * callback closes it through removeAnnotation.
 */
package app.map.warnings

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch.ExpansionCallback
import au.gov.mivator.metview.R
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraChanged
import com.mapbox.maps.CameraChangedCallback
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedRenderedFeature
import com.mapbox.maps.QueryRenderedFeaturesCallback
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.ViewAnnotationAnchorConfig
import com.mapbox.maps.viewannotation.geometry
import com.mapbox.maps.viewannotation.viewAnnotationOptions
import kotlin.jvm.internal.Ref

/**
 * The warnings map's callbacks on the MapboxMap for the WarningFeatureController; pointOrLastZoom
 * is the tapped Point for a feature query, or the last zoom (a Ref) for camera changes.
 */
class QueryFeaturesCallback(
    val map: Any?,
    val featureController: Any?,
    val pointOrLastZoom: Any?,
    val callbackType: Int
) : CameraChangedCallback, QueryRenderedFeaturesCallback {

    /**
     * Type 1 handles features queried at a tap.
     */
    override fun run(expected: Expected<String, List<QueriedRenderedFeature>>) {
        // Any other callbackType makes this method do nothing.
        when (callbackType) {
            1 -> {
                var queriedFeatures =
                    expected.value
                // A missing value and an empty list are both turned into null, so the single check
                // below covers both and no popup is built.
                if (queriedFeatures.isNullOrEmpty()) {
                    queriedFeatures = null
                }

                if (queriedFeatures != null) {
                    // Only the first queried feature decides whether the tap hit a cluster.
                    val feature = queriedFeatures.first().queriedFeature.feature
                    val properties = feature.properties()
                    if (properties != null && properties.has("point_count")) {
                        // Clustered
                        val mapboxMap = map as MapboxMap
                        // The cluster step is skipped only when the zoom is exactly 9.0. At 8.7 or
                        // 9.2 the tap eases into the cluster and no popup is shown. At 9.0 the
                        // code falls through and lists the queried features like any other tap.
                        if (mapboxMap.cameraState.zoom != 9.0) {
                            val point = feature.geometry() as Point
                            // The expansion zoom arrives later in ExpansionCallback, which eases
                            // the camera to the cluster's point at that zoom.
                            mapboxMap.getGeoJsonClusterExpansionZoom(
                                "symbol_layer_source",
                                feature,
                                ExpansionCallback(
                                    2,
                                    point,
                                    mapboxMap
                                )
                            )
                            // Returning here means no popup is built for a cluster tap.
                            return
                        }
                    }
                    // featureController must be a WarningFeatureController here, or the cast
                    // throws.
                    val controller = featureController as WarningFeatureController
                    val items =
                        mutableListOf<TempButtonData>()
                    queriedFeatures.iterator().forEach {
                        // Title, hazardId and phase come from the controller's
                        // featureProperties for this feature id. The feature's own
                        // properties are used when there is no entry, or, for phase, when the
                        // entry has none.
                        val entry = controller
                            .featureProperties
                            .get(it.queriedFeature.feature.id())
                        var title: String? = null
                        if (entry != null) {
                            title = entry.shortTitle
                        } else {
                            val jsonPrimitive =
                                it.queriedFeature.feature.getProperty("shortTitle")
                            title = jsonPrimitive?.asString
                        }

                        var hazardId: String? = null
                        if (entry != null) {
                            hazardId = entry.hazardId
                        } else {
                            hazardId = it.queriedFeature.feature.getStringProperty("hazardId")
                        }
                        var active = false
                        // The entry's phase wins only when the entry exists and has a phase.
                        // Otherwise the feature's own phase is used. Only "cancelled" counts as
                        // inactive, so a phase missing from both sources leaves the item active.
                        if (entry?.phase !== null) {
                            active = entry?.phase != "cancelled"
                        } else {
                            active = it.queriedFeature.feature.getStringProperty("phase") != "cancelled"
                        }
                        // A feature missing either a title or a hazardId is dropped, so the popup
                        // can have fewer rows than queried features, or none.
                        if (title != null && hazardId != null) {
                            items.add(
                                TempButtonData(
                                    hazardId,
                                    title,
                                    active
                                )
                            )
                        }
                    }
                    // Active items sort first, then by the hazard's position in
                    // styleState.features. indexOfFirst gives -1 for a hazard that is not listed,
                    // so it comes before the listed ones in its group. For example, A (active,
                    // index 3), B (cancelled, index 0) and C (active, not listed) sort as C, A, B.
                    items.sortWith(
                        compareBy<TempButtonData>(
                            { !it.isActive },
                            { button -> controller.styleState.features.indexOfFirst { f -> f.hazardId == button.hazardId } }
                        )
                    )

                    val mapBoxManager: RNTMapBoxManager = controller
                        .mapBoxManager
                    // The layout wraps its content in both directions, so the annotation takes the
                    // size of its rows.
                    val layout =
                        LinearLayout(mapBoxManager.context)
                            .apply {
                                this.orientation = LinearLayout.VERTICAL
                                this.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                            }

                    // Dividers go only between rows, so n rows get n-1 dividers.
                    var isFirst = true
                    items.forEach { item ->

                        if (isFirst) {
                            isFirst = false
                        } else {
                            // Thin divider between consecutive items
                            val divider = View(mapBoxManager.context).apply {
                                // Both sizes are converted from dp to pixels with the display
                                // density. At density 2.0, the 248dp width becomes 496px and the
                                // 1dp height becomes 2px.
                                this.layoutParams = LinearLayout.LayoutParams(
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        248.0f, context.resources.displayMetrics
                                    ).toInt(),
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        1f, context.resources.displayMetrics
                                    ).toInt()
                                ).apply {
                                    this.gravity = Gravity.CENTER_HORIZONTAL
                                }
                                this.setBackgroundColor(Color.parseColor("#DEDEDE"))
                                this.visibility = View.VISIBLE
                            }
                            layout.addView(divider)
                        }
                        // The row is inflated against layout without attaching, so it gets
                        // layout's params but is added only below, after its divider.
                        val view = LayoutInflater.from(mapBoxManager.context).inflate(R.layout.item_warning, layout, false).apply {
                            this.findViewById<TextView>(R.id.text)?.text = item.shortTitle
                            this.findViewById<ImageView>(R.id.icon)?.setImageResource(
                                if (item.isActive) R.drawable.ic_active_dot else R.drawable.ic_inactive_dot
                            )
                            // Each listener captures its own item, so a tap reports that row's
                            // hazardId.
                            this.setOnClickListener(WarningItemClickListener(controller, item))
                        }


                        layout.addView(view)
                    }
                    // A divider is only added before a row, so childCount is above zero only when
                    // at least one item exists. An empty list leaves no popup and annotationView
                    // unchanged.
                    if (layout.childCount > 0) {
                        // The triangle is added last, so it sits at the bottom of the vertical
                        // layout, under the rows.
                        val triangleWarning = ImageView(mapBoxManager.context).apply {
                            this.layoutParams =
                                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                    this.gravity = Gravity.CENTER_HORIZONTAL
                                }
                            this.setImageResource(R.drawable.triangle_warning)
                        }

                        layout.addView(triangleWarning)

                        // If mapView or its viewAnnotationManager is null, nothing is shown, yet
                        // annotationView is still set below.
                        mapBoxManager.mapView?.apply {
                            this.viewAnnotationManager?.apply {
                                addViewAnnotation(
                                    layout,
                                    viewAnnotationOptions {
                                        // allowOverlap lets the popup draw over other annotations.
                                        this.geometry(pointOrLastZoom as Point)
                                        this.allowOverlap(true)
                                        // The BOTTOM anchor puts the layout's bottom edge, with
                                        // the triangle, at the point held in pointOrLastZoom.
                                        variableAnchors(
                                            listOf(
                                                ViewAnnotationAnchorConfig.Builder()
                                                    .anchor(ViewAnnotationAnchor.BOTTOM)
                                                    .build()
                                            )
                                        )
                                        visible(true)
                                    }
                                )
                            }
                        }

                        // Kept on the controller so removeAnnotation can take this popup away
                        // later.
                        controller.annotationView = layout
                    }
                }
            }
        }
    }

    /**
     * Runs on every camera change but acts only when the zoom changes, so panning at a constant
     * zoom keeps the popup open.
     */
    override fun run(cameraChanged: CameraChanged) {
        val zoom = (map as MapboxMap).cameraState.zoom
        // The holder keeps the last zoom between calls. A null element is unequal to any zoom, so
        // the first camera event closes any popup.
        val lastZoom = pointOrLastZoom as Ref.ObjectRef<Double?>
        if (lastZoom.element != zoom) {
            (featureController as WarningFeatureController).removeAnnotation()
            // The zoom is recorded after removal, so later events at the same zoom do nothing. For
            // example, a change from 10.0 to 10.5 removes the popup once, and repeated 10.5 events
            // are ignored.
            lastZoom.element = zoom
        }
    }
}
