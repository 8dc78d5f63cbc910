/*
 * Stores a value, a ratio and three ints so that invoke can repeat one C_2.b call with the given
 * Composer.
 */
package app.compose.internal;

import A8.UnitValue;
import com.facebook.react.devsupport.C_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

public final class SizedLambda implements Function2<Composer, Integer, UnitValue> {

    public final Double value;
    public final float ratio;
    public final int boxA;
    public final int boxB;
    public final int gap;
    public SizedLambda(Double value, float ratio, int boxA, int boxB, int gap) {
        this.value = value;
        this.ratio = ratio;
        this.boxA = boxA;
        this.boxB = boxB;
        this.gap = gap;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {
        Composer composerLocal = (Composer) composer;

        // The flags come from boxB with bit 0 set, not from boxA; boxA goes in as an ordinary
        // argument and gap as the last one.
        int dirty = ComposerUtils.updateChangedFlags(boxB | 1);

        C_2.b(
                value,
                ratio,
                boxA,
                composerLocal,
                dirty,
                gap
        );

        return UnitValue.INSTANCE;
    }
}
