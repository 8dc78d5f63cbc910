/*
 * Static helpers for map styling code: an ordinal-to-code mapping with a matching anchor-name
 * lookup, small arithmetic and hash-mixing formulas, string joining, Mapbox expression building
 * and one-line property setters for several layer types. None of them hold state, so they can be
 * called in any order. The file-level suppression lets these calls reach declarations that are not
 * normally visible from this module.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util

import com.facebook.imagepipeline.nativecode.b_2
import com.google.android.gms.internal.measurement.F1_2
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.LocationIndicatorLayer
import com.mapbox.maps.extension.style.layers.generated.ModelLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import core.ValidationResult
import ui.ComposeContext
import units.Dimension
import validation.Validator

import java.util.Locale

object MapStyleHelpers {

    /**
     * Adds one to ordinals 0 through 8, so 4 gives 5; any other ordinal throws. Its outputs 1 to 9
     * are exactly the codes anchorName accepts, so ordinal 0 leads to NONE.
     */
    @JvmStatic
    fun ordinalToValue(ordinal: Int): Int =
        when (ordinal) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 5
            5 -> 6
            6 -> 7
            7 -> 8
            8 -> 9
            else -> throw IllegalArgumentException("Unknown enum value: $ordinal")
        }

    /**
     * Shifts by from, scales, then offsets: value 10, from 2, scale 0.5, offset 1 gives 5.
     */
    @JvmStatic
    inline fun scaleAndOffset(value: Float, from: Float, scale: Float, offset: Float): Float =
        (value - from) * scale + offset

    /**
     * Each hash helper adds seed to the value's hashCode and multiplies by prime, with Int
     * overflow wrapping silently; an Int's hashCode is the value itself, so hashInt(3, 17, 31) is
     * 620. The Long and String variants take seed and prime first.
     */
    @JvmStatic
    inline fun hashFloat(value: Float, seed: Int, prime: Int): Int =
        (value.hashCode() + seed) * prime

    @JvmStatic
    inline fun hashInt(value: Int, seed: Int, prime: Int): Int =
        (value.hashCode() + seed) * prime

    @JvmStatic
    inline fun hashLong(seed: Int, prime: Int, value: Long): Int =
        (value.hashCode() + seed) * prime

    @JvmStatic
    inline fun hashString(seed: Int, prime: Int, value: String): Int =
        (value.hashCode() + seed) * prime

    /**
     * Validator.validate runs for its effect only; a new ValidationResult is returned whatever it
     * produces.
     */
    @JvmStatic
    fun createChecked(message: String): ValidationResult {
        Validator.validate(message)
        return ValidationResult()
    }

    /**
     * Returns an empty builder for the operator messageName; callers add the arguments themselves.
     */
    @JvmStatic
    inline fun newExpressionBuilder(
        args: Array<out Expression>,
        argsKey: String,
        messageName: String
    ): Expression.ExpressionBuilder =
        Expression.ExpressionBuilder(messageName)

    /**
     * The builder is created for operator factory, filled by block, then built, so the block
     * decides every argument.
     */
    @JvmStatic
    inline fun buildExpression(
        name: String,
        factory: String,
        block: Expression.ExpressionBuilder.() -> Unit
    ): Expression {
        val builder = Expression.ExpressionBuilder(factory)
        builder.block()
        return builder.build()
    }

    /**
     * Order is prefix, a, suffix, b: ("x", 1, 2, "-") gives x1-2.
     */
    @JvmStatic
    inline fun concatWithInts(prefix: String, a: Int, b: Int, suffix: String): String =
        prefix + a + suffix + b

    @JvmStatic
    inline fun concat(a: String, b: String): String =
        a + b

    /**
     * The result is factory upper-cased by the rules of locale, for example abc to ABC.
     */
    @JvmStatic
    fun toUpperCaseLocale(
        target: Locale,
        messageName: String,
        factory: String,
        locale: Locale,
        formatted: String
    ): String = factory.uppercase(locale)

    @JvmStatic
    fun startBuilder(prefix: String): StringBuilder =
        StringBuilder().append(prefix)

    /**
     * Returns the builder itself so more text can be appended before toString.
     */
    @JvmStatic
    inline fun concatFive(
        a: String, b: String, c: String,
        d: String, e: String
    ): StringBuilder =
        StringBuilder(a).append(b).append(c).append(d).append(e)

    /**
     * The float is wrapped in a Dimension and passed with the other arguments to F1_2.a.
     */
    @JvmStatic
    fun applyFloatParam(
        value: Float, min: Dimension,
        composer: ComposeContext, missing: Int, setter: Int
    ) {
        val wrapped = Dimension(value)
        F1_2.a(min, wrapped, composer, missing, setter)
    }

    /**
     * Each of the five ints goes to b_2.d, in argument order.
     */
    @JvmStatic
    inline fun checkNativeArgs(a: Int, b: Int, c: Int, d: Int, e: Int) {
        b_2.d(a); b_2.d(b); b_2.d(c); b_2.d(d); b_2.d(e)
    }

    // The third argument is the property name; the second only names the expression for null checks.
    @JvmStatic
    fun setFillExtrusionProperty(
        builder: Expression, property: String,
        value: String, current: Expression,
        target: FillExtrusionLayer
    ): Unit {
        // The PropertyValue pairs the name in value with the expression current and is applied to
        // target; the setters below repeat this for other layer types.
        target.setProperty(PropertyValue(value, current))
    }

    @JvmStatic
    fun setFillProperty(
        builder: Expression, property: String,
        value: String, current: Expression,
        target: FillLayer
    ): Unit {
        target.setProperty(PropertyValue(value, current))
    }

    @JvmStatic
    fun setLineProperty(
        builder: Expression, property: String,
        value: String, current: Expression,
        target: LineLayer
    ): Unit {
        target.setProperty(PropertyValue(value, current))
    }

    @JvmStatic
    fun setLocationIndicatorProperty(
        builder: Expression, property: String,
        value: String, current: Expression,
        target: LocationIndicatorLayer
    ): Unit {
        target.setProperty(PropertyValue(value, current))
    }

    @JvmStatic
    fun setModelProperty(
        builder: Expression, property: String,
        value: String, current: Expression,
        target: ModelLayer
    ): Unit {
        target.setProperty(PropertyValue(value, current))
    }

    @JvmStatic
    fun setSymbolProperty(
        builder: Expression, property: String,
        value: String, current: Expression,
        target: SymbolLayer
    ): Unit {
        target.setProperty(PropertyValue(value, current))
    }

    /**
     * Appends a, b, c, d in that order into the caller's builder; nothing is returned.
     */
    @JvmStatic
    inline fun appendAll(
        target: StringBuilder, a: String, b: String,
        c: String, d: String
    ) {
        target.append(a)
        target.append(b)
        target.append(c)
        target.append(d)
    }

    /**
     * Codes 1 to 9 name the anchors; 0 or any other code throws NullPointerException, unlike the
     * IllegalArgumentException from ordinalToValue.
     */
    @JvmStatic
    fun anchorName(anchor: Int): String = when(anchor) {
        1 -> "NONE"
        2 -> "LEFT"
        3 -> "TOP"
        4 -> "RIGHT"
        5 -> "BOTTOM"
        6 -> "BASELINE"
        7 -> "CENTER"
        8 -> "CENTER_X"
        9 -> "CENTER_Y"
        else -> throw NullPointerException()
    }
}
