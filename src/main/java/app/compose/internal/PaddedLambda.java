/*
 * Stores the ten arguments of one C_2.A call so that invoke can repeat it with the given Composer:
 * four Doubles with two label strings, a padding and an icon size, and two ints.
 */
package app.compose.internal;

import A8.UnitValue;
import com.facebook.react.devsupport.C_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

public final class PaddedLambda implements Function2<Composer, Integer, UnitValue> {

    public final Double value;
    public final String valueLabel;
    public final Double snow;
    public final String snowLabel;
    public final Double wind;
    public final Double clouds;
    public final float padding;
    public final float iconSize;
    public final int left;
    public final int right;
    /**
     * The value, snow, wind and cloud fields follow BoxedLambda's, but here the trailing ints
     * supply the flags in place of a fixed constant.
     */
    public PaddedLambda(Double value, String valueLabel, Double snow, String snowLabel, Double wind, Double clouds, float padding, float iconSize, int left, int right) {
        this.value = value;
        this.valueLabel = valueLabel;
        this.snow = snow;
        this.snowLabel = snowLabel;
        this.wind = wind;
        this.clouds = clouds;
        this.padding = padding;
        this.iconSize = iconSize;
        this.left = left;
        this.right = right;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {
        Composer composerLocal = (Composer) composer;

        // left with bit 0 set becomes the flag argument, while right is passed unchanged after the
        // Composer and the flags.
        int dirty = ComposerUtils.updateChangedFlags(left | 1);

        C_2.A(
                value,
                valueLabel,
                snow,
                snowLabel,
                wind,
                clouds,
                padding,
                iconSize,
                composerLocal,
                dirty,
                right
        );

        return UnitValue.INSTANCE;
    }
}
