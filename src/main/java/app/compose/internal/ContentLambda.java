/*
 * Stores the arguments of one C_2.k call (a value, an icon resource string, a label, a LayoutType
 * and an icon size) and repeats that call through invoke with the given Composer.
 */
package app.compose.internal;

import A8.UnitValue;
import com.facebook.react.devsupport.C_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

public final class ContentLambda implements Function2<Composer, Integer, UnitValue> {

    public final Object value;
    public final String iconRes;
    public final String label;
    public final LayoutType layoutType;
    public final float iconSize;
    public final int left;
    public ContentLambda(Object value, String iconRes, String label, LayoutType layoutType, float iconSize, int left) {
        this.value = value;
        this.iconRes = iconRes;
        this.label = label;
        this.layoutType = layoutType;
        this.iconSize = iconSize;
        this.left = left;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {
        Composer composerLocal = (Composer) composer;

        // left carries the caller's flags; OR-ing in 1 sets bit 0 before updateChangedFlags, so
        // left = 4 passes 5 and left = 5 still passes 5.
        int dirty = ComposerUtils.updateChangedFlags(left | 1);

        C_2.k(
                value,
                iconRes,
                label,
                layoutType,
                iconSize,
                composerLocal,
                dirty
        );

        return UnitValue.INSTANCE;
    }
}
