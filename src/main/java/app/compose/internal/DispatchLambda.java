/*
 * Captures two objects and a kind so that invoke can repeat one of six composable calls. Kinds 0
 * to 4 each pick a call, and any other value picks ComposerUtils.withPayload. Each branch casts
 * the two stored objects, so their types must match the kind chosen at construction. Kinds 0 to 3
 * pass updateChangedFlags(1) as the flag argument, while the last two branches pass 49 and 57.
 */
package app.compose.internal;

import A8.UnitValue;
import E.ComposableLambda;
import E3.Payload;
import T2.WidgetStateAvailable;
import U2.Variant;
import V2.Style2;
import W2.Shape;
import W2.TemperatureData;
import androidx.datastore.preferences.protobuf.l0_2;
import com.facebook.react.devsupport.C_2;
import com.google.android.gms.internal.measurement.D1_2;
import com.google.android.gms.internal.measurement.h2_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

// Restarts one of several composables with the two captured arguments, chosen by kind.
public final class DispatchLambda implements Function2<Composer, Integer, UnitValue> {

    public final int kind;
    /**
     * Required type by kind: Variant for 0, Style2 for 1, Shape for 2 and 3, String for 4, and
     * Payload otherwise.
     */
    public final Object action;
    /**
     * Required type by kind: WidgetStateAvailable for 0 to 2, TemperatureData for 3, and
     * ComposableLambda for 4 and above.
     */
    public final Object state;
    /**
     * kind comes from the second int; element and altElement fill action and state in that order.
     */
    public DispatchLambda(int placeholder, int nativeFn, Object element, Object altElement) {
        this.kind = nativeFn;
        this.action = element;
        this.state = altElement;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {

        switch (this.kind) {
            case 0: {
                int dirtyVariant = 0;
                Composer composerVariant = (Composer) composer;

                dirtyVariant = ComposerUtils.updateChangedFlags(1);

                C_2.c(
                        (Variant) action,
                        (WidgetStateAvailable) state,
                        composerVariant,
                        dirtyVariant
                );
                return UnitValue.INSTANCE;
            }
            case 1: {
                int dirtyHourly = 0;
                Composer composerHourly = (Composer) composer;

                dirtyHourly = ComposerUtils.updateChangedFlags(1);

                D1_2.E(
                        (Style2) action,
                        (WidgetStateAvailable) state,
                        composerHourly,
                        dirtyHourly
                );
                return UnitValue.INSTANCE;
            }
            case 2: {
                int dirtyShape = 0;
                Composer composerShape = (Composer) composer;

                dirtyShape = ComposerUtils.updateChangedFlags(1);

                h2_2.a(
                        (Shape) action,
                        (WidgetStateAvailable) state,
                        composerShape,
                        dirtyShape
                );
                return UnitValue.INSTANCE;
            }
            // ChoiceLambda makes the same call in its default kind, but there it unwraps the
            // TemperatureData from a WidgetStateAvailable and passes 0 as the flag argument.
            case 3: {
                int dirtyShapeAlt = 0;
                Composer composerShapeAlt = (Composer) composer;

                dirtyShapeAlt = ComposerUtils.updateChangedFlags(1);

                h2_2.f(
                        (Shape) action,
                        (TemperatureData) state,
                        composerShapeAlt,
                        dirtyShapeAlt
                );
                return UnitValue.INSTANCE;
            }
            case 4: {
                int dirtyText = 0;
                Composer composerText = (Composer) composer;

                // The two branches that take a ComposableLambda as state use their own constants,
                // 49 here and 57 below, instead of 1.
                dirtyText = ComposerUtils.updateChangedFlags(49);

                l0_2.a(
                        (String) action,
                        (ComposableLambda) state,
                        composerText,
                        dirtyText
                );
                return UnitValue.INSTANCE;
            }
            // Any kind outside 0 to 4, negative values included, lands here, so action must then
            // be a Payload.
            default: {
                int dirtyAction = 0;
                Composer composerAction = (Composer) composer;

                dirtyAction = ComposerUtils.updateChangedFlags(57);

                ComposerUtils.withPayload(
                        (Payload) action,
                        (ComposableLambda) state,
                        composerAction,
                        dirtyAction
                );
                return UnitValue.INSTANCE;
            }
        }
    }
}
