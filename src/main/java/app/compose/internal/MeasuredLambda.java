/*
 * Stores an amount, a pop value, a LayoutType and an icon size so that invoke can repeat one C_2.l
 * call with the given Composer.
 */
package app.compose.internal;

import A8.UnitValue;
import com.facebook.react.devsupport.C_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

public final class MeasuredLambda implements Function2<Composer, Integer, UnitValue> {

    public final Double amountMm;
    public final Double pop;
    public final LayoutType style;
    public final float iconSize;
    public MeasuredLambda(Double amountMm, Double pop, LayoutType style, float iconSize, int placeholder) {
        this.amountMm = amountMm;
        this.pop = pop;
        this.style = style;
        this.iconSize = iconSize;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {
        Composer composerLocal = (Composer) composer;

        // 1 | 384 equals 385, the same fixed value ArgumentLambda passes in kinds 0 and 2; nothing
        // from the constructor reaches the flags.
        int dirty = ComposerUtils.updateChangedFlags(1 | 384);

        C_2.l(
                amountMm,
                pop,
                style,
                iconSize,
                composerLocal,
                dirty
        );

        return UnitValue.INSTANCE;
    }
}
