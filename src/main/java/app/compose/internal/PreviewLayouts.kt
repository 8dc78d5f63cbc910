/*
 * Draws fixed preview layouts into a composition by holding one integer and switching on it each
 * time the object is called as a three-argument function. The companion creates one shared
 * instance for each variant from 0 to 29, and callers pass those instances where a scoped content
 * lambda is expected. invoke casts its untyped arguments to a layout scope, a Composer and a
 * Number. It then makes a short run of composable calls, all given the same composer. Only variant
 * 0 reads state from the composition, namely the theme's onSurface color; every other branch uses
 * constant sizes and PreviewContent entries.
 */
package app.compose.internal

import com.facebook.imagepipeline.nativecode.b_2
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.M1_2
import app.coroutines.UnitValue
import dimension.ColorUtils
import image.IconLabel
import layout.ColumnScope
import layout.RowScope
import runtime.Composer
import util.MapStyleHelpers
import text.FontWeightSpec
import text.TextStyleSpec
import theme.ThemeValues
import unit.ColorBrush
import unit.DpValue
import widget.ColorTint
import widget.ColorWrapper
import widget.Locals
import widget.ModifierFactory
import widget.PainterResource

/**
 * Composable preview content shared as singletons; [variant] selects which layout is drawn.
 * Row variants expect a [RowScope] receiver, column variants a [ColumnScope] receiver.
 */
class PreviewLayouts(@JvmField val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The parameters are untyped, so each branch casts them first. If the scope kind is wrong for
     * the variant, or composerObject or changed is null or of another type, invoke throws
     * ClassCastException or NullPointerException before any call reaches the composer. Every
     * branch that completes returns UnitValue.INSTANCE, never null.
     */
    override fun invoke(scope: Any?, composerObject: Any?, changed: Any?): Any? {
        // Variants 0 to 28 each have their own branch. Variant 29 and any other integer, negatives
        // included, fall to the else branch at the end.
        return when (variant) {
            0 -> {
                // Variant 0 is the only branch that draws an icon or text. It draws the tinted
                // icon, then makes an M1_2.d call with F1_2.B(EMPTY, 4f), then draws the two-word
                // label.
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                // Drawable resource id of the "too small" icon
                val icon = PainterResource(2131165344)
                val themeLocal = Locals.LocalThemeCompositionLocal
                // The theme is read through composer.consume on LocalThemeCompositionLocal. The
                // cast to ThemeValues throws if the provided value has another type.
                val iconColor = (composer.consume(themeLocal) as ThemeValues).onSurface
                // The color is wrapped twice, first in ColorTint and then in ColorWrapper.
                // IconLabel.image receives the outer wrapper, not the raw color.
                val tint = ColorTint(iconColor)
                val colorFilter = ColorWrapper(tint)
                val modifier = ModifierFactory.EMPTY
                // The same 16f goes through F1_2.B and then F1_2.o on the empty modifier, so
                // editing size changes both values together.
                val size = 16f
                // The literal "Too Small" is the second argument; the trailing integers are passed
                // to IconLabel.image unchanged.
                IconLabel.image(icon, "Too Small", F1_2.o(F1_2.B(modifier, size), size), 0, colorFilter, composer, 32816, 8)
                M1_2.d(F1_2.B(modifier, 4f), composer, 0)
                // The theme local is consumed a second time instead of reusing iconColor, so the
                // text color and the icon tint come from two separate reads.
                val textColor = (composer.consume(themeLocal) as ThemeValues).onSurface
                // Size 12 is converted by ColorUtils.sp and wrapped in ColorBrush. Together with
                // weight 400, textColor and 120, it builds the TextStyleSpec for the label.
                val fontSize = ColorUtils.sp(12)
                val textSize = ColorBrush(fontSize)
                val fontWeight = FontWeightSpec(400)
                // The label "Resize widget" is passed with a null second argument.
                M1_2.e("Resize widget", null, TextStyleSpec(textColor, textSize, fontWeight, 120), 0, composer, 6, 10)
                UnitValue.INSTANCE
            }
            1 -> {
                // Variants 1, 8 and 18 and the else branch all run this same body. It places one
                // placeholder, makes an M1_2.d call on F1_2.B(EMPTY, 4f), then calls F1_2.a with a
                // null first argument.
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val size = 12f
                // The same 12f is passed both as the float and inside DpValue, so the two
                // placeholder dimensions stay equal when size changes.
                MapStyleHelpers.placeholder(size, DpValue(size), composer, 54, 0)
                M1_2.d(F1_2.B(ModifierFactory.EMPTY, 4f), composer, 0)
                F1_2.a(null, DpValue(size), composer, 48, 1)
                UnitValue.INSTANCE
            }
            2 -> {
                // Variant 2 makes two placeholder calls with float 32f around F1_2.B(EMPTY, 8f).
                // The first has DpValue 32f and the second DpValue 96f. Variants 9 and 19 use the
                // same 32f and 8f but end with F1_2.a instead of a second placeholder.
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val size = 32f
                MapStyleHelpers.placeholder(size, DpValue(size), composer, 54, 0)
                M1_2.d(F1_2.B(ModifierFactory.EMPTY, 8f), composer, 0)
                MapStyleHelpers.placeholder(size, DpValue(96f), composer, 54, 0)
                UnitValue.INSTANCE
            }
            3 -> {
                // Variants 3, 4 and 5 have identical bodies: two placeholders of 14f and DpValue
                // 96f around M1_2.d on F1_2.o(EMPTY, 4f). A change to one does not carry over to
                // the other two.
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val barHeight = 14f
                val barWidth = 96f
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                // For the constant value given to M1_2.d, every row branch uses F1_2.B and every
                // column branch uses F1_2.o. Column branches that take their value from the scope
                // use defaultWeight instead.
                M1_2.d(F1_2.o(ModifierFactory.EMPTY, 4f), composer, 0)
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                UnitValue.INSTANCE
            }
            4 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val barHeight = 14f
                val barWidth = 96f
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                M1_2.d(F1_2.o(ModifierFactory.EMPTY, 4f), composer, 0)
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                UnitValue.INSTANCE
            }
            5 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val barHeight = 14f
                val barWidth = 96f
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                M1_2.d(F1_2.o(ModifierFactory.EMPTY, 4f), composer, 0)
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                UnitValue.INSTANCE
            }
            6 -> {
                // Variant 6 makes three b_2.c calls on separate PreviewContent entries. Between
                // them it makes two M1_2.d calls, each on a new F1_2.B(EMPTY, 12f). Variant 25 has
                // the same shape with gap 8f and the Second entries.
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                // The first argument is null and the last is 7 here. Variants 16 and 27 pass a
                // weighted modifier in that slot and 6 as the last argument.
                b_2.c(null, 0, 0, PreviewContent.threeTileStart, composer, 3072, 7)
                val modifier = ModifierFactory.EMPTY
                val gap = 12f
                M1_2.d(F1_2.B(modifier, gap), composer, 0)
                b_2.c(null, 0, 0, PreviewContent.threeTileMiddle, composer, 3072, 7)
                M1_2.d(F1_2.B(modifier, gap), composer, 0)
                b_2.c(null, 0, 0, PreviewContent.threeTileEnd, composer, 3072, 7)
                UnitValue.INSTANCE
            }
            7 -> {
                // Variant 7 follows each of three D1_2.K items with an M1_2.d call on
                // columnScope.defaultWeight(), so the scope builds the value passed between items.
                // It ends with a placeholder of 16f and DpValue 208f.
                val columnScope = scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                D1_2.K(null, 0, 0, PreviewContent.threeItemFirst, composer, 3072, 7)
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                D1_2.K(null, 0, 0, PreviewContent.threeItemSecond, composer, 3072, 7)
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                D1_2.K(null, 0, 0, PreviewContent.threeItemThird, composer, 3072, 7)
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                MapStyleHelpers.placeholder(16f, DpValue(208f), composer, 54, 0)
                UnitValue.INSTANCE
            }
            8 -> {
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val size = 12f
                MapStyleHelpers.placeholder(size, DpValue(size), composer, 54, 0)
                M1_2.d(F1_2.B(ModifierFactory.EMPTY, 4f), composer, 0)
                F1_2.a(null, DpValue(size), composer, 48, 1)
                UnitValue.INSTANCE
            }
            9 -> {
                // Variants 9 and 19 are identical: a 32f placeholder with DpValue 32f,
                // F1_2.B(EMPTY, 8f), then F1_2.a with DpValue 32f.
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val size = 32f
                MapStyleHelpers.placeholder(size, DpValue(size), composer, 54, 0)
                M1_2.d(F1_2.B(ModifierFactory.EMPTY, 8f), composer, 0)
                F1_2.a(null, DpValue(size), composer, 48, 1)
                UnitValue.INSTANCE
            }
            10 -> {
                // Variants 10, 15, 20 and 26 differ only in their PreviewContent entry. Each
                // places a single D1_2.K between two scope-weighted M1_2.d calls, then a trailing
                // placeholder.
                val columnScope = scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                D1_2.K(null, 0, 0, PreviewContent.singleItem, composer, 3072, 7)
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                // Unlike the other placeholder calls, this one passes a null second argument with
                // 48 and 1 rather than 54 and 0. Variant 22 makes only this call.
                MapStyleHelpers.placeholder(16f, null, composer, 48, 1)
                UnitValue.INSTANCE
            }
            11 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                // This is the only D1_2.K call that passes 1 and 1 as its second and third
                // arguments and 1 as its last.
                D1_2.K(null, 1, 1, PreviewContent.singleLine, composer, 3072, 1)
                UnitValue.INSTANCE
            }
            12 -> {
                // Variants 12, 13, 21, 23 and 24 are identical. They differ from variants 3 to 5
                // only in DpValue 98f instead of 96f and 8f instead of 4f for the F1_2.o value.
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val barHeight = 14f
                val barWidth = 98f
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                M1_2.d(F1_2.o(ModifierFactory.EMPTY, 8f), composer, 0)
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                UnitValue.INSTANCE
            }
            13 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val barHeight = 14f
                val barWidth = 98f
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                M1_2.d(F1_2.o(ModifierFactory.EMPTY, 8f), composer, 0)
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                UnitValue.INSTANCE
            }
            14 -> {
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                // Variant 14 draws two b_2.c tiles with null first arguments, joined by an M1_2.d
                // call on F1_2.B(EMPTY, 8f).
                b_2.c(null, 0, 0, PreviewContent.twoTileStart, composer, 3072, 7)
                M1_2.d(F1_2.B(ModifierFactory.EMPTY, 8f), composer, 0)
                b_2.c(null, 0, 0, PreviewContent.twoTileEnd, composer, 3072, 7)
                UnitValue.INSTANCE
            }
            15 -> {
                val columnScope = scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                D1_2.K(null, 0, 0, PreviewContent.singleItemSecond, composer, 3072, 7)
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                MapStyleHelpers.placeholder(16f, null, composer, 48, 1)
                UnitValue.INSTANCE
            }
            16 -> {
                // Variant 16 gives each tile rowScope.defaultWeight applied to its own
                // F1_2.f(EMPTY). The 32f value passed to M1_2.d between the tiles is not weighted.
                // Variant 27 repeats this with the Second entries.
                val rowScope = scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val modifier = ModifierFactory.EMPTY
                // A separate F1_2.f(modifier) is built for each tile instead of one shared value,
                // and the last argument is 6 rather than the 7 used by unweighted b_2.c calls.
                b_2.c(rowScope.defaultWeight(F1_2.f(modifier)), 0, 0, PreviewContent.weightedTileStart, composer, 3072, 6)
                M1_2.d(F1_2.B(modifier, 32f), composer, 0)
                b_2.c(rowScope.defaultWeight(F1_2.f(modifier)), 0, 0, PreviewContent.weightedTileEnd, composer, 3072, 6)
                UnitValue.INSTANCE
            }
            17 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                // Variant 17 passes null to the header item and F1_2.g(EMPTY) to the content item.
                // Variant 28 mirrors it with the Second entries.
                D1_2.K(null, 0, 0, PreviewContent.header, composer, 3072, 7)
                D1_2.K(F1_2.g(ModifierFactory.EMPTY), 0, 0, PreviewContent.fillContent, composer, 3072, 6)
                UnitValue.INSTANCE
            }
            18 -> {
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val size = 12f
                // This body matches variant 1.
                MapStyleHelpers.placeholder(size, DpValue(size), composer, 54, 0)
                M1_2.d(F1_2.B(ModifierFactory.EMPTY, 4f), composer, 0)
                F1_2.a(null, DpValue(size), composer, 48, 1)
                UnitValue.INSTANCE
            }
            19 -> {
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val size = 32f
                // This body matches variant 9.
                MapStyleHelpers.placeholder(size, DpValue(size), composer, 54, 0)
                M1_2.d(F1_2.B(ModifierFactory.EMPTY, 8f), composer, 0)
                F1_2.a(null, DpValue(size), composer, 48, 1)
                UnitValue.INSTANCE
            }
            20 -> {
                val columnScope = scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                // This is the same shape as variant 10, but with the third single-item entry.
                D1_2.K(null, 0, 0, PreviewContent.singleItemThird, composer, 3072, 7)
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                MapStyleHelpers.placeholder(16f, null, composer, 48, 1)
                UnitValue.INSTANCE
            }
            21 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val barHeight = 14f
                val barWidth = 98f
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                M1_2.d(F1_2.o(ModifierFactory.EMPTY, 8f), composer, 0)
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                UnitValue.INSTANCE
            }
            22 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                // Only one call is made here, but the ColumnScope cast still runs, so a RowScope
                // receiver throws.
                MapStyleHelpers.placeholder(16f, null, composer, 48, 1)
                UnitValue.INSTANCE
            }
            23 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val barHeight = 14f
                val barWidth = 98f
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                M1_2.d(F1_2.o(ModifierFactory.EMPTY, 8f), composer, 0)
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                UnitValue.INSTANCE
            }
            24 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val barHeight = 14f
                val barWidth = 98f
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                M1_2.d(F1_2.o(ModifierFactory.EMPTY, 8f), composer, 0)
                MapStyleHelpers.placeholder(barHeight, DpValue(barWidth), composer, 54, 0)
                UnitValue.INSTANCE
            }
            25 -> {
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                // Same shape as variant 6, but with gap 8f instead of 12f and the Second entries.
                b_2.c(null, 0, 0, PreviewContent.threeTileStartSecond, composer, 3072, 7)
                val modifier = ModifierFactory.EMPTY
                val gap = 8f
                M1_2.d(F1_2.B(modifier, gap), composer, 0)
                b_2.c(null, 0, 0, PreviewContent.threeTileMiddleSecond, composer, 3072, 7)
                M1_2.d(F1_2.B(modifier, gap), composer, 0)
                b_2.c(null, 0, 0, PreviewContent.threeTileEndSecond, composer, 3072, 7)
                UnitValue.INSTANCE
            }
            26 -> {
                val columnScope = scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                // Same shape as variant 10, but with the fourth single-item entry.
                D1_2.K(null, 0, 0, PreviewContent.singleItemFourth, composer, 3072, 7)
                M1_2.d(columnScope.defaultWeight(), composer, 0)
                MapStyleHelpers.placeholder(16f, null, composer, 48, 1)
                UnitValue.INSTANCE
            }
            27 -> {
                val rowScope = scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val modifier = ModifierFactory.EMPTY
                b_2.c(rowScope.defaultWeight(F1_2.f(modifier)), 0, 0, PreviewContent.weightedTileStartSecond, composer, 3072, 6)
                M1_2.d(F1_2.B(modifier, 32f), composer, 0)
                b_2.c(rowScope.defaultWeight(F1_2.f(modifier)), 0, 0, PreviewContent.weightedTileEndSecond, composer, 3072, 6)
                UnitValue.INSTANCE
            }
            28 -> {
                scope as ColumnScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                D1_2.K(null, 0, 0, PreviewContent.headerSecond, composer, 3072, 7)
                D1_2.K(F1_2.g(ModifierFactory.EMPTY), 0, 0, PreviewContent.fillContentSecond, composer, 3072, 6)
                UnitValue.INSTANCE
            }
            else -> {
                // This branch is reached through COMPACT_ICON_ROW_FOURTH (variant 29) and by any
                // integer outside 0 to 28. A new variant needs its own case above this one, or it
                // draws this row.
                scope as RowScope
                val composer = composerObject as Composer
                (changed as Number).toInt()
                val size = 12f
                MapStyleHelpers.placeholder(size, DpValue(size), composer, 54, 0)
                M1_2.d(F1_2.B(ModifierFactory.EMPTY, 4f), composer, 0)
                F1_2.a(null, DpValue(size), composer, 48, 1)
                UnitValue.INSTANCE
            }
        }
    }

    /**
     * The companion holds one instance per variant, 0 through 29. Entries with ordinal suffixes
     * are separate variants even where their bodies are identical, as with NARROW_TEXT_LINES,
     * _SECOND and _THIRD. Because variant is a public field, PreviewLayouts(n) built elsewhere
     * behaves exactly like the entry for n here.
     */
    companion object {
        @JvmField val TOO_SMALL_ROW = PreviewLayouts(0)
        @JvmField val COMPACT_ICON_ROW = PreviewLayouts(1)
        @JvmField val LARGE_ICON_ROW = PreviewLayouts(2)
        /**
         * Variants 3 to 5, 7, 10 to 13, 15, 17, 20 to 24, 26 and 28 cast to ColumnScope. All
         * others, including the else branch, cast to RowScope.
         */
        @JvmField val NARROW_TEXT_LINES = PreviewLayouts(3)
        @JvmField val NARROW_TEXT_LINES_SECOND = PreviewLayouts(4)
        @JvmField val NARROW_TEXT_LINES_THIRD = PreviewLayouts(5)
        @JvmField val THREE_TILE_ROW = PreviewLayouts(6)
        @JvmField val THREE_ITEM_COLUMN = PreviewLayouts(7)
        @JvmField val COMPACT_ICON_ROW_SECOND = PreviewLayouts(8)
        @JvmField val LARGE_ICON_CIRCLE_ROW = PreviewLayouts(9)
        @JvmField val SINGLE_ITEM_COLUMN = PreviewLayouts(10)
        @JvmField val SINGLE_LINE_COLUMN = PreviewLayouts(11)
        @JvmField val WIDE_TEXT_LINES = PreviewLayouts(12)
        @JvmField val WIDE_TEXT_LINES_SECOND = PreviewLayouts(13)
        @JvmField val TWO_TILE_ROW = PreviewLayouts(14)
        @JvmField val SINGLE_ITEM_COLUMN_SECOND = PreviewLayouts(15)
        @JvmField val WEIGHTED_TWO_TILE_ROW = PreviewLayouts(16)
        @JvmField val HEADER_AND_FILL_COLUMN = PreviewLayouts(17)
        @JvmField val COMPACT_ICON_ROW_THIRD = PreviewLayouts(18)
        @JvmField val LARGE_ICON_CIRCLE_ROW_SECOND = PreviewLayouts(19)
        @JvmField val SINGLE_ITEM_COLUMN_THIRD = PreviewLayouts(20)
        @JvmField val WIDE_TEXT_LINES_THIRD = PreviewLayouts(21)
        @JvmField val PLACEHOLDER_COLUMN = PreviewLayouts(22)
        @JvmField val WIDE_TEXT_LINES_FOURTH = PreviewLayouts(23)
        @JvmField val WIDE_TEXT_LINES_FIFTH = PreviewLayouts(24)
        @JvmField val THREE_TILE_ROW_SECOND = PreviewLayouts(25)
        @JvmField val SINGLE_ITEM_COLUMN_FOURTH = PreviewLayouts(26)
        @JvmField val WEIGHTED_TWO_TILE_ROW_SECOND = PreviewLayouts(27)
        @JvmField val HEADER_AND_FILL_COLUMN_SECOND = PreviewLayouts(28)
        /**
         * Variant 29 has no case of its own in invoke and is drawn by the else branch.
         */
        @JvmField val COMPACT_ICON_ROW_FOURTH = PreviewLayouts(29)
    }
}
