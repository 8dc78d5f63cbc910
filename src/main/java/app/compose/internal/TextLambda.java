/*
 * Stores a string, a provider int and two flag ints so that invoke can repeat one C_2.m call. Both
 * kinds make the same call, so kind has no effect on the result.
 */
package app.compose.internal;

import A8.UnitValue;
import com.facebook.react.devsupport.C_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

public final class TextLambda implements Function2<Composer, Integer, UnitValue> {

    public final int kind;
    public final String value;
    public final int provider;
    public final int outer;
    public final int inner;
    /**
     * kind is the last parameter; the ints before it follow the field order.
     */
    public TextLambda(String value, int provider, int outer, int inner, int nativeFn) {
        this.kind = nativeFn;
        this.value = value;
        this.provider = provider;
        this.outer = outer;
        this.inner = inner;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {

        switch (this.kind) {
            case 0: {
                Composer composerLabel = (Composer) composer;

                // outer with bit 0 set becomes the flag argument, so outer = 6 passes 7; inner is
                // passed last, unchanged.
                int dirtyLabel = ComposerUtils.updateChangedFlags(outer | 1);

                C_2.m(value, provider, composerLabel, dirtyLabel, inner);

                return UnitValue.INSTANCE;
            }
            default: {
                Composer composerTimestamp = (Composer) composer;

                int dirtyTimestamp = ComposerUtils.updateChangedFlags(outer | 1);

                C_2.m(value, provider, composerTimestamp, dirtyTimestamp, inner);

                return UnitValue.INSTANCE;
            }
        }
    }
}
