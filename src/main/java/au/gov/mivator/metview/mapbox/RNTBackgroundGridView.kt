/*
 * Fills the view with a flat background colour and draws a square grid of lines over it, centred
 * so any leftover space is split evenly between opposite edges. Both paints are built lazily from
 * colour and dimension resources on first use. Each onDraw collects every vertical line and then
 * every horizontal line into one Path before drawing anything.
 */
package au.gov.mivator.metview.mapbox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import au.gov.mivator.metview.R
import kotlin.math.ceil

class RNTBackgroundGridView(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    private val backgroundPaintHolder: Lazy<Paint> =
        lazy { Paint().apply { color = context.getColor(R.color.rntMapboxMapBackground) } }

    private val backgroundPaint: Paint by backgroundPaintHolder

    private val strokePaintHolder: Lazy<Paint> = lazy {
        Paint().apply {
            strokeWidth = context.resources.getDimension(R.dimen.map_background_stroke_size)
            style = Paint.Style.STROKE
            color = context.getColor(R.color.rntMapboxMapGridLines)
        }
    }

    private val strokePaint: Paint by strokePaintHolder

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val path = Path()
        val spacing = context.resources.getDimension(R.dimen.map_background_grid_size)

        // Calculate centered starting position for vertical lines
        // Center the pattern by adjusting start position
        val verticalLineCount = ceil(width.toFloat() / spacing)
        val totalVerticalWidth = (verticalLineCount - 1) * spacing
        // Example: width 100 and spacing 30 give ceil(3.33) = 4 lines spanning 90, so startX = 5
        // and the lines fall at 5, 35, 65 and 95.
        val startX = (width - totalVerticalWidth) / 2f

        for (i in 0 until verticalLineCount.toInt()) {
            val x = startX + (i * spacing)
            path.moveTo(x, 0f)
            path.lineTo(x, height.toFloat())
        }

        // Calculate centered starting position for horizontal lines
        // Center the pattern by adjusting start position
        val horizontalLineCount = ceil(height.toFloat() / spacing)
        val totalHorizontalWidth = (horizontalLineCount - 1) * spacing
        val startY = (height - totalHorizontalWidth) / 2f

        // At zero height the count is 0, so no horizontal lines are added.
        for (i in 0 until horizontalLineCount.toInt()) {
            val y = startY + (i * spacing)
            path.moveTo(0f, y)
            path.lineTo(width.toFloat(), y)
        }

        // The fill covers the whole canvas, so it must come before the grid stroke or it would
        // hide the lines.
        canvas.drawPaint(backgroundPaint)
        canvas.drawPath(path, strokePaint)
    }
}
