/*
 * Stores the arguments of one C_2.z call so the call can be repeated through invoke: six values
 * for rain, snow, wind and clouds, a compact switch and two floats. Each invoke passes them in
 * declaration order with the given Composer.
 */
package app.compose.internal;

import A8.UnitValue;
import com.facebook.react.devsupport.C_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

public final class BoxedLambda implements Function2<Composer, Integer, UnitValue> {

    public final Double rain;
    public final String rainLabel;
    public final Double snow;
    public final String snowLabel;
    public final Double wind;
    public final Double clouds;
    public final boolean compact;
    public final float left;
    public final float right;
    public BoxedLambda(Double rain, String rainLabel, Double snow, String snowLabel, Double wind, Double clouds, boolean compact, float left, float right, int tail) {
        this.rain = rain;
        this.rainLabel = rainLabel;
        this.snow = snow;
        this.snowLabel = snowLabel;
        this.wind = wind;
        this.clouds = clouds;
        this.compact = compact;
        this.left = left;
        this.right = right;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {
        Composer composerLocal = (Composer) composer;

        // The flag argument is fixed: the same constant goes to updateChangedFlags on every call,
        // whatever Integer invoke receives.
        int dirty = ComposerUtils.updateChangedFlags(1 | 14155776);

        C_2.z(
                rain,
                rainLabel,
                snow,
                snowLabel,
                wind,
                clouds,
                compact,
                left,
                right,
                composerLocal,
                dirty
        );

        return UnitValue.INSTANCE;
    }
}
