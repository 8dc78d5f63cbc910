/*
 * Stores a value, an icon size and two ints so that invoke can repeat one C_2.j call with the
 * given Composer.
 */
package app.compose.internal;

import A8.UnitValue;
import com.facebook.react.devsupport.C_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

public final class IconLambda implements Function2<Composer, Integer, UnitValue> {

    public final Double value;
    public final float iconSize;
    public final int left;
    public final int right;
    public IconLambda(Double value, float iconSize, int left, int right) {
        this.value = value;
        this.iconSize = iconSize;
        this.left = left;
        this.right = right;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {
        Composer composerLocal = (Composer) composer;

        // left becomes the flag argument with bit 0 set, so left = 0 gives updateChangedFlags(1);
        // right is passed through unchanged as the last argument.
        int dirty = ComposerUtils.updateChangedFlags(left | 1);

        C_2.j(
                value,
                iconSize,
                composerLocal,
                dirty,
                right
        );

        return UnitValue.INSTANCE;
    }
}
