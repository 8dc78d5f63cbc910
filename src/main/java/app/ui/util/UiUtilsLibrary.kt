// Library internals of UiUtils (ActionBar, Compose layout, motion easing, vector paths, sessions),
// moved out of UiUtils.kt unchanged.
package app.ui.util

import actions.ActionHandle

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.SizeF
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

import androidx.annotation.AttrRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember

import com.facebook.react.ReactActivity
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.SplashShowRunnable
import com.google.android.gms.internal.measurement.D1_2

import comparisons.SelectorComparator

import geometry.Bounds

import layout.Coordinates

import listeners.PreDrawDispatcher

import measure.MeasureMode

import node.LayoutNodeWrapper

import parsers.ParserUtils

import runtime.GroupReader
import runtime.NodeApplier

import serialization.ValueSerializer

import serializers.OptionalSerializer
import serializers.StringValueSerializer

import services.ServiceApp

import sessions.SessionsComponent
import sessions.SessionsComponentImpl
import sessions.SharedSessionRepository

import sizing.LocalSize

import splash.SplashController
import splash.SplashExitListener
import splash.SplashState
import splash.SplashStatus

import support.ActionCallback
import support.packSize

import units.WidgetSize

import vector.PathCommand

import widget.ExactSizeMode
import widget.LocalAppWidgetOptions
import widget.ResponsiveSizeMode
import widget.SingleSizeMode
import widget.SizeBox
import widget.WidgetSizeMode

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Base class for UI operations, together with static UI helpers.
 */
abstract class UiUtils {
    // Basic UI operations
    abstract fun setTitle(title: CharSequence?)

    abstract fun setSubtitle(subtitle: CharSequence?)

    abstract fun getDisplayOptions(): Int

    abstract fun setDisplayHomeUp(showHomeUp: Boolean)

    abstract fun setLogo(icon: Drawable?)

    abstract fun setHomeEnabled(enabled: Boolean)

    abstract fun setActionVisible(visible: Boolean)

    abstract fun setHasOptionsMenu(hasMenu: Boolean)

    abstract fun isShowing(): Boolean

    open fun isHeaderVisible(): Boolean = false

    open fun createAdapter(view: ActionCallback?): ActionHandle? = null

    // Context operations
    abstract fun getThemedContext(): Context

    // Transition operations
    open fun supportsTransition(): Boolean = false

    // Menu operations
    abstract fun invalidateMenu()

    // Menu key event handling
    abstract fun onMenuKeyEvent(
        featureId: Int,
        event: KeyEvent?,
    ): Boolean

    // Key shortcut operations
    open fun handleKeyEvent(event: KeyEvent?): Boolean = false

    // Overlay operations
    open fun isOverlayEnabled(): Boolean = false

    open fun onReset() {}

    /**
     * Static UI helpers.
     */
    companion object {
        /**
         * Cached shared session repository, resolved on first use.
         */
        lateinit var sharedSessionRepository: SharedSessionRepository

        /**
         * Moves the reader out of enclosing groups until [index] lies inside the current parent group,
         * notifying the applier for every node group that is left.
         */
        @JvmStatic
        fun advanceToIndex(
            reader: GroupReader,
            applier: NodeApplier,
            index: Int,
        ) {
            while (true) {
                // Stop once index lies strictly after the parent group's start and before its
                // current end. Index 0 can never be after a parent, so it is accepted only once
                // the reader is back at the root with parent 0.
                if (index > reader.parent && index < reader.currentEnd || reader.parent == 0 && index == 0) {
                    break
                }
                reader.skipToGroupEnd()
                // Each pass closes the innermost open group. The node check reads reader.parent,
                // so it has to run before endGroup moves the reader out of that group.
                if (reader.isNode(reader.parent)) {
                    applier.up()
                }
                reader.endGroup()
            }
        }

        /**
         * Resolves a theme attribute to an integer value.
         */
        @JvmStatic
        fun resolveThemeInt(
            context: Context,
            @AttrRes attrResId: Int,
            defaultValue: Int,
        ): Int {
            // Only a decimal integer value (TYPE_INT_DEC) is used. A missing value, a hex integer
            // or any other type returns defaultValue.
            val tv = D1_2.d0(context, attrResId)
            return if (tv != null && tv.type == TypedValue.TYPE_INT_DEC) {
                tv.data
            } else {
                defaultValue
            }
        }

        /**
         * Resolves motion easing attribute to a TimeInterpolator.
         * Supports both @interpolator resources and string format like "cubic-bezier(x1,y1,x2,y2)" or "path(d)".
         */
        @JvmStatic
        fun resolveMotionEasing(
            context: Context,
            @AttrRes attrRes: Int,
            defaultInterpolator: Interpolator?,
        ): TimeInterpolator? {
            val tv = TypedValue()
            // An unresolved attribute is not an error and returns the default, which may be null.
            val resolved = context.theme.resolveAttribute(attrRes, tv, true)
            if (!resolved) {
                return defaultInterpolator
            }
            // Any non-string value throws. A string that is not one of the two function forms is
            // treated as a resource reference and loaded through tv.resourceId.
            if (tv.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource " +
                        "for ?attr/motionEasing*Interpolator attributes or a string for " +
                        "?attr/motionEasing* attributes.",
                )
            }
            val easing = tv.string.toString()
            return if (easing.isFunctionCall("cubic-bezier") || easing.isFunctionCall("path")) {
                if (easing.isFunctionCall("cubic-bezier")) {
                    // Parse the function string, expected as "cubic-bezier(c1x, c1y, c2x, c2y)"
                    val points =
                        easing.substring(13, easing.length - 1).split(",")
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // Trailing empty pieces are dropped first, so "cubic-bezier(0.4,0,0.2,1,)"
                    // still yields 4 points. Empty pieces in the middle are kept and fail to parse
                    // as floats.
                    if (points.size != 4) {
                        throw IllegalArgumentException(
                            "Motion easing theme attribute must have 4 control points if using " +
                                "bezier curve format; instead got: ${points.size}",
                        )
                    }
                    val c1x = parseControlPoint(points, 0)
                    val c1y = parseControlPoint(points, 1)
                    val c2x = parseControlPoint(points, 2)
                    val c2y = parseControlPoint(points, 3)
                    PathInterpolator(c1x, c1y, c2x, c2y)
                } else if (easing.isFunctionCall("path")) {
                    // Parse the function string, expected as "path(pathData)"
                    val pathData = easing.substring(5, easing.length - 1)
                    val path = Path()
                    val commands = ParserUtils.parsePathCommands(pathData)
                    try {
                        // Only failures while applying commands are wrapped with the path data.
                        // Errors from parsePathCommands propagate unwrapped.
                        PathCommand.applyToPath(commands, path)
                    } catch (e: RuntimeException) {
                        throw RuntimeException("Error in parsing $pathData", e)
                    }
                    PathInterpolator(path)
                } else {
                    throw IllegalArgumentException("Invalid motion easing type: $easing")
                }
            } else {
                AnimationUtils.loadInterpolator(context, tv.resourceId)
            }
        }

        /**
         * Obtains the reverse natural order comparator; the result is not used.
         */
        @JvmStatic
        fun <T : Comparable<T>> ensureReverseOrder() {
            reverseOrder<T>()
        }

        /**
         * Obtains the serializer for strings from the String companion; the result is not used.
         */
        @JvmStatic
        fun String.Companion.validateCompanion() {
            @Suppress("UNUSED_EXPRESSION")
            StringValueSerializer
        }

        /**
         * Composable that adapts its content based on widget size.
         * Each size gets its own content instance for responsive layouts.
         */
        @Composable
        @JvmStatic
        fun ResponsiveContent(
            widget: WidgetSizeMode,
            requestedSize: WidgetSize,
            content: @Composable () -> Unit,
        ) {
            val supportedSizes: Collection<WidgetSize> =
                when (widget) {
                    is SingleSizeMode -> {
                        listOf(requestedSize)
                    }
                    is ExactSizeMode -> {
                        // On API 31+, use the reported widget sizes if available, otherwise the min/max
                        // dimensions from the options, and finally the requested size.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val optional = LocalAppWidgetOptions.current
                            // Remembered per requestedSize, so the lambda is rebuilt only when the
                            // requested size changes.
                            val getSize =
                                remember(requestedSize) {
                                    { requestedSize }
                                }
                            val widgetSizes = optional.getParcelableArrayList<SizeF>("appWidgetSizes")

                            // A null or empty list falls through to the min/max option keys.
                            if (!widgetSizes.isNullOrEmpty()) {
                                widgetSizes.map {
                                    val f = packSize(it.width, it.height)

                                    WidgetSize(f)
                                }
                            } else {
                                // Fallback to min/max dimensions
                                val minHeight = optional.getInt("appWidgetMinHeight", 0)
                                val maxHeight = optional.getInt("appWidgetMaxHeight", 0)
                                val minWidth = optional.getInt("appWidgetMinWidth", 0)
                                val maxWidth = optional.getInt("appWidgetMaxWidth", 0)

                                // A missing key reads as 0, so any absent or zero dimension drops
                                // straight to the requested size.
                                if (minHeight != 0 && maxHeight != 0 && minWidth != 0 && maxWidth != 0) {
                                    // Min width pairs with max height (portrait), and max width
                                    // pairs with min height (landscape). For example, a min of
                                    // 100x80 and a max of 200x160 give 100x160 and 200x80.
                                    listOf(
                                        WidgetSize(packSize(minWidth.toFloat(), maxHeight.toFloat())),
                                        WidgetSize(packSize(maxWidth.toFloat(), minHeight.toFloat())),
                                    )
                                } else {
                                    // Final fallback to the requested size
                                    listOf(getSize())
                                }
                            }
                        } else {
                            // On older versions, use the known sizes, falling back to the requested size
                            val optional = LocalAppWidgetOptions.current
                            val sizes = ParserUtils.readKnownSizes(optional)

                            sizes.ifEmpty { listOf(requestedSize) }
                        }
                    }
                    is ResponsiveSizeMode -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            widget.sizes
                        } else {
                            val availableSizes = widget.sizes
                            // Smallest size by width, then height. widget.sizes must not be empty,
                            // or indexing [0] throws.
                            val targetSize =
                                availableSizes.sortedWith(
                                    comparatorOf<WidgetSize>(WidgetSize::width, WidgetSize::height),
                                )[0]

                            val knownSizes = ParserUtils.readKnownSizes(LocalAppWidgetOptions.current)

                            // Map each known size to the closest available size that fits it
                            // (lowest squared euclidean distance), or to the smallest available size.
                            val mappedToAvailable =
                                knownSizes.map { knownSize ->
                                    availableSizes
                                        .mapNotNull { availableSize ->
                                            if (ceil(knownSize.width) + 1f > availableSize.width &&
                                                ceil(knownSize.height) + 1f > availableSize.height
                                            ) {
                                                // An available size fits when it is below
                                                // ceil(known) + 1 on both axes. For example, a known
                                                // width of 99.2 accepts available widths up to just
                                                // under 101. This allows a fractional overshoot of
                                                // one unit.
                                                val dx = knownSize.width - availableSize.width
                                                val dy = knownSize.height - availableSize.height
                                                availableSize to (dy * dy + dx * dx)
                                            } else {
                                                null
                                            }
                                        }.minByOrNull { it.second }
                                        ?.first
                                        ?: targetSize
                                }

                            // With no known sizes, the target is used twice; distinct() collapses
                            // it to a single item.
                            mappedToAvailable.ifEmpty { listOf(targetSize, targetSize) }
                        }
                    }
                }

            // Duplicate sizes are composed once. This relies on WidgetSize equality.
            for (size in supportedSizes.distinct()) {
                ResponsiveContentItem(size = size, widget = widget, content = content)
            }
        }

        @Composable
        @JvmStatic
        fun ResponsiveContentItem(
            size: WidgetSize,
            widget: WidgetSizeMode,
            content: @Composable () -> Unit,
        ) {
            // Provide this size to the content.
            CompositionLocalProvider(
                LocalSize provides size,
            ) {
                val width =
                    when (widget) {
                        is SingleSizeMode -> null
                        is ExactSizeMode ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) size.width else null
                        is ResponsiveSizeMode -> run {
                            // Below API 31 this mode gets no SizeBox, and the content is emitted
                            // directly.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return@run null

                            size.width
                        }
                    }

                val height =
                    when (widget) {
                        is SingleSizeMode -> null
                        is ExactSizeMode ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) size.height else null
                        is ResponsiveSizeMode -> run {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return@run null

                            size.height
                        }
                    }

                // SizeBox is added only when at least one dimension is known; otherwise the
                // content is not wrapped.
                if (height != null || width != null) {
                    SizeBox(width = width, height = height) {
                        content()
                    }
                } else {
                    content()
                }
            }
        }

        /**
         * Performs a binary search for a value in a long array.
         *
         * @param array The sorted array to search in
         * @param value The value to find
         * @return The index of the value if found, or -(insertion point + 1) if not found
         */
        @JvmStatic
        fun binarySearchLong(array: LongArray, value: Long): Int {
            // The array must be sorted ascending. With duplicate values, any one matching index
            // may be returned.
            var low = 0
            var high = array.size - 1

            while (low <= high) {
                val mid = (low + high) ushr 1  // unsigned right shift to avoid overflow
                val midVal = array[mid]

                when {
                    value > midVal -> low = mid + 1
                    value < midVal -> high = mid - 1
                    else -> return mid  // value found
                }
            }
            // For example, searching 25 in [10, 20, 30] ends with low = 2 and returns -3.
            return -(low + 1)  // value not found, return negative insertion point
        }

        /**
         * Bounds of these coordinates inside their parent, or the full own size when there is no parent.
         */
        @JvmStatic
        fun Coordinates.boundsInRoot(): Bounds {
            // size packs the width into the high 32 bits and the height into the low 32 as
            // integers. For example, (100 shl 32) or 50 means 100 wide and 50 high.
            return this.parentCoordinates?.boundingBoxOf(this, true)
                ?: Bounds(
                    0f,
                    0f,
                    (this.size shr 32).toInt().toFloat(),
                    (this.size and 0xffffffffL).toInt().toFloat(),
                )
        }

        /**
         * Get clipped absolute boundaries of a node with reference to the root.
         *
         * The bounds are clipped to the root size; if nothing remains, [Bounds.EMPTY] is returned.
         */
        @JvmStatic
        fun LayoutNodeWrapper.getClippedBounds(): Bounds {
            // Find root node
            val root = findRootLayoutNode(this)
            val rootHeight: Float
            val rootWidth: Float
            rootWidth = (root.size shr 32).toInt().toFloat()
            rootHeight = (root.size and 0xffffffffL).toInt().toFloat()
            val bounds = root.boundingBoxOf(this, true)
            // Each edge is clamped into 0..root size. A node lying entirely outside collapses two
            // opposite edges onto the same border. For example, left 120 and right 150 with a root
            // width of 100 both become 100.
            val left = bounds.left.coerceAtLeast(0f).coerceAtMost(rootWidth)
            val top = bounds.top.coerceAtLeast(0f).coerceAtMost(rootHeight)
            val right =
                bounds.right
                    .coerceAtLeast(0f)
                    .coerceAtMost(rootWidth)
            val bottom =
                bounds.bottom
                    .coerceAtLeast(0f)
                    .coerceAtMost(rootHeight)
            // A zero-width or zero-height clipped area returns EMPTY instead of being mapped.
            if (left == right || top == bottom) {
                return Bounds.EMPTY
            }
            return boundsInNode(
                root,
                left,
                top,
                right,
                bottom,
            )
        }

        /**
         * Maps the four corners of the rectangle [left, top, right, bottom] through [root] and returns
         * the minimal bounding rectangle around the mapped corners.
         */
        private fun boundsInNode(
            root: Coordinates,
            left: Float,
            top: Float,
            right: Float,
            bottom: Float,
        ): Bounds {
            // Positions are packed into one Long, with the x float bits in the high 32 bits and
            // the y float bits in the low 32. The mask on y keeps a negative y from sign-extending
            // over x.
            val topLeft =
                root.localToWindow(
                    (
                        (left.toRawBits().toLong() shl 32) or
                            (top.toRawBits().toLong() and 0xffffffffL)
                    ),
                )
            // All four corners are mapped because localToWindow may rotate or skew the rectangle.
            // Only the min and max over every corner give the enclosing box.
            val topRight =
                root.localToWindow(
                    (
                        (right.toRawBits().toLong() shl 32) or
                            (top.toRawBits().toLong() and 0xffffffffL)
                    ),
                )
            val bottomRight =
                root.localToWindow(
                    (
                        (right.toRawBits().toLong() shl 32) or
                            (bottom.toRawBits().toLong() and 0xffffffffL)
                    ),
                )
            val bottomLeft =
                root.localToWindow(
                    (
                        (left.toRawBits().toLong() shl 32) or
                            (bottom.toRawBits().toLong() and 0xffffffffL)
                    ),
                )
            val topLeftX = Float.fromBits((topLeft shr 32).toInt()) // 32 higher bits
            val topRightX = Float.fromBits((topRight shr 32).toInt()) // 32 higher bits
            val bottomLeftX = Float.fromBits((bottomLeft shr 32).toInt()) // 32 higher bits
            val bottomRightX = Float.fromBits((bottomRight shr 32).toInt()) // 32 higher bits
            val minX = min(topLeftX, min(topRightX, min(bottomLeftX, bottomRightX)))
            val maxX = max(topLeftX, max(topRightX, max(bottomLeftX, bottomRightX)))
            val topLeftY = Float.fromBits((topLeft and 0xffffffffL).toInt()) // 32 lower bits
            val topRightY = Float.fromBits((topRight and 0xffffffffL).toInt()) // 32 lower bits
            val bottomLeftY = Float.fromBits((bottomLeft and 0xffffffffL).toInt()) // 32 lower bits
            val bottomRightY = Float.fromBits((bottomRight and 0xffffffffL).toInt()) // 32 lower bits
            val minY = min(topLeftY, min(topRightY, min(bottomLeftY, bottomRightY)))
            val maxY = max(topLeftY, max(topRightY, max(bottomLeftY, bottomRightY)))
            return Bounds(minX, minY, maxX, maxY)
        }

        @JvmStatic
        fun requireNonNull(
            obj: Any?,
            message: String,
        ) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Creates a comparator that compares by the given selectors in order.
         */
        @JvmStatic
        fun <T> comparatorOf(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
            // Calling with no selectors throws IllegalArgumentException.
            require(selectors.size > 0)
            return SelectorComparator<T>(0, selectors)
        }

        /**
         * Compares two nullable values, ordering null first.
         */
        @JvmStatic
        fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
            // This also covers both values being null, which compare equal.
            if (a === b) {
                return 0
            }
            if (a == null) {
                return -1
            }
            if (b == null) {
                return 1
            }
            // Values of incompatible types fail inside compareTo, typically with
            // ClassCastException.
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }

        /**
         * Find the root of the given coordinates, following wrapping layout nodes up to the outermost one.
         *
         * @param currentNode inspected coordinates
         * @return the outermost coordinates
         */
        @JvmStatic
        fun findRootLayoutNode(currentNode: Coordinates): Coordinates {
            var node: Coordinates?
            var topNode: Coordinates = currentNode
            node = topNode.parentCoordinates
            while (node != null) {
                topNode = node
                node = topNode.parentCoordinates
            }
            // Coordinates that are not a LayoutNodeWrapper are returned as the top of the parent
            // chain. Otherwise the wrappedBy chain is climbed to the outermost wrapper.
            var root = topNode as? LayoutNodeWrapper ?: return topNode
            var next: LayoutNodeWrapper? = root.wrappedBy
            while (next != null) {
                root = next
                next = root.wrappedBy
            }
            return root
        }

        @JvmStatic
        fun parseControlPoint(points: Array<String>, index: Int): Float {
            // Text that is not a float throws NumberFormatException. The accepted range is 0 to 1
            // inclusive.
            val point = points[index].toFloat()
            if (point < 0 || point > 1) {
                throw IllegalArgumentException(
                    "Motion easing control point value must be between 0 and 1; " +
                        "instead got: $point",
                )
            }
            return point
        }

        @JvmStatic
        fun toMeasureSpec(
            size: Float,
            mode: MeasureMode,
        ): Int =
            // Ordinal 1 measures exactly, ordinal 2 at most; anything else is unspecified.
            when (mode.ordinal) {
                // The mapping depends on the declaration order of MeasureMode. The size is
                // truncated toward zero, so 99.9 becomes 99.
                1 ->
                    View.MeasureSpec.makeMeasureSpec(
                        size.toInt(),
                        View.MeasureSpec.EXACTLY,
                    )
                2 ->
                    View.MeasureSpec.makeMeasureSpec(
                        size.toInt(),
                        View.MeasureSpec.AT_MOST,
                    )
                else -> View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            }

        /**
         * Wraps the serializer so that it accepts null, unless its descriptor is already nullable.
         */
        @JvmStatic
        fun ValueSerializer.ensureDefault(): ValueSerializer =
            if (!this.descriptor.isNullable) OptionalSerializer(this) else this

        /**
         * Calculates a transformation Matrix that maps `viewBox` into `outputRect` according to
         * the [align] string (e.g. "xMidYMid") and the [scale] mode: 0 uses the smaller scale
         * factor, 1 the larger one (both only when [align] is not "none"), and 2 uses the smaller
         * scale factor and centers the content.
         */
        @JvmStatic
        fun computeViewBoxMatrix(
            viewBox: RectF,
            outputRect: RectF,
            align: String,
            scale: Int,
        ): Matrix {
            val vbX = viewBox.left.toDouble()
            val vbY = viewBox.top.toDouble()
            val vbWidth = viewBox.width().toDouble()
            val vbHeight = viewBox.height().toDouble()

            val eX = outputRect.left.toDouble()
            val eY = outputRect.top.toDouble()
            val eWidth = outputRect.width().toDouble()
            val eHeight = outputRect.height().toDouble()

            // A zero-width or zero-height viewBox does not throw here. It yields an infinite or
            // NaN scale in the matrix.
            var xScale = eWidth / vbWidth
            var yScale = eHeight / vbHeight

            var tX = eX - vbX * xScale
            var tY = eY - vbY * yScale

            // Mode 2 ignores align and always uses one uniform scale, the smaller of the two.
            if (scale == 2) {
                xScale = min(xScale, yScale)
                val extraHeight: Double
                if (xScale > 1.0) {
                    tX -= (eWidth / xScale - vbWidth) / 2.0
                    extraHeight = eHeight / xScale - vbHeight
                } else {
                    tX -= (eWidth - vbWidth * xScale) / 2.0
                    extraHeight = eHeight - vbHeight * xScale
                }
                tY -= extraHeight / 2.0
                yScale = xScale
            } else {
                // For example, viewBox 0,0,100,50 drawn into 0,0,200,200 with "xMidYMid" and scale
                // 0 gives xScale 2 and yScale 4. The smaller value, 2, is used for both. tX stays
                // 0 and tY becomes (200 - 100) / 2 = 50.
                if (align != "none" && scale == 0) {
                    xScale = min(xScale, yScale)
                    yScale = xScale
                } else if (align != "none" && scale == 1) {
                    xScale = max(xScale, yScale)
                    yScale = xScale
                }

                if (align.contains("xMid")) {
                    tX += (eWidth - vbWidth * xScale) / 2.0
                }
                if (align.contains("xMax")) {
                    // This has the same effect as adding the leftover width to tX, which pushes
                    // the content to the right edge.
                    tX = eWidth - vbWidth * xScale + tX
                }
                if (align.contains("YMid")) {
                    tY += (eHeight - vbHeight * yScale) / 2.0
                }
                if (align.contains("YMax")) {
                    tY += eHeight - vbHeight * yScale
                }
            }

            // postTranslate followed by preScale gives translate times scale. Points are therefore
            // scaled first and then shifted, so tX and tY are in output units.
            val matrix = Matrix()
            matrix.postTranslate(tX.toFloat(), tY.toFloat())
            matrix.preScale(xScale.toFloat(), yScale.toFloat())
            return matrix
        }

        /**
         * For example, "path()" also matches, with an empty argument.
         */
        @JvmStatic
        fun String.isFunctionCall(name: String): Boolean = startsWith("$name(") && endsWith(")")

        /**
         * Resolves the shared session repository from the component container if needed,
         * then starts it when it is active.
         */
        @JvmStatic
        fun initSharedSession() {
            // Any exception, including a failed cast or lookup, is swallowed. If the lookup fails,
            // the property stays uninitialized, so the next call tries again.
            try {
                // Resolved once and reused on later calls.
                if (!::sharedSessionRepository.isInitialized) {
                    sharedSessionRepository =
                        (ServiceApp.getInstance().get(SessionsComponent::class.java) as SessionsComponentImpl)
                            .sharedSessionRepositoryProvider
                            .get()
                }
                if (sharedSessionRepository.isActive) {
                    sharedSessionRepository.start()
                }
            } catch (e: Exception) {
                // Failures are ignored.
            }
        }
    }
}
