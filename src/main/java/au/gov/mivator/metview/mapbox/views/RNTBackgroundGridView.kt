/*
 * Draws a square grid of fixed cell size, centred in the view, over a solid background, with the
 * colours and cell size taken from app resources. The two paints are built once per view on first
 * draw, while the grid path is rebuilt on every onDraw.
 */
package au.gov.mivator.metview.mapbox.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import au.gov.mivator.metview.R
import kotlin.math.ceil

class RNTBackgroundGridView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    private val backgroundPaint by lazy {
        Paint().apply {
            color = context.getColor(R.color.gridBackground)
            style = Paint.Style.FILL
        }
    }

    private val strokePaint by lazy {
        Paint().apply {
            color = context.getColor(R.color.gridColor)
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val path = Path()

        // Cell size in pixels, read from the dimension resource on each draw.
        val fixedGridSize = context.resources.getDimension(R.dimen.map_fixed_grid_size)

        // the leftover space is split evenly so the grid sits centred in the view
        ceil(width / fixedGridSize).let { gridCount ->
            ((width - (gridCount - 1) * fixedGridSize) / 2).let { delta ->
                for (i in 0 until gridCount.toInt()) {
                    // With width 100 and a cell size of 30, ceil gives 4 lines and delta is (100 -
                    // 3 * 30) / 2 = 5, so vertical lines fall at x = 5, 35, 65 and 95.
                    path.moveTo(delta + i * fixedGridSize, 0F)
                    path.lineTo(delta + i * fixedGridSize, height.toFloat())
                }
            }
        }

        ceil(height / fixedGridSize).let { gridCount ->
            ((height - (gridCount - 1) * fixedGridSize) / 2).let { delta ->
                for (i in 0 until gridCount.toInt()) {
                    // Rows are placed the same way along the height, spanning the full width.
                    path.moveTo(0f, delta + i * fixedGridSize)
                    path.lineTo(width.toFloat(), delta + i * fixedGridSize)
                }
            }
        }

        canvas.apply {
            // The background fills the whole canvas first, so the grid stroked next stays on top.
            drawPaint(backgroundPaint)
            drawPath(path, strokePaint)
        }
    }
}
