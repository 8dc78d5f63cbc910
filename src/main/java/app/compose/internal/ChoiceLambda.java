/*
 * Draws widget content for an enum value and a data object, with kind choosing how. Kind 0
 * switches on the Variant ordinal and draws one of thirteen branches inside its own composer
 * group. Kind 1 wraps a new kind-0 ChoiceLambda in a ComposableLambda and hands it to
 * Surface.draw, so kind 1 is the outer shell of kind 0. Any other kind treats the enum as a Shape
 * and draws the TemperatureData held by a WidgetStateAvailable. Each kind first checks whether it
 * may skip.
 */
package app.compose.internal;

import A8.UnitValue;
import A8.UnmatchedBranchException;
import E.ComposableLambdaFactory;
import T2.WidgetStateAvailable;
import U2.DailyWidgetData;
import U2.Variant;
import W2.Shape;
import W2.TemperatureData;
import app.ui.util.Surface;
import com.facebook.imagepipeline.nativecode.b_2;
import com.facebook.react.devsupport.C_2;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.android.gms.internal.measurement.h2_2;
import kotlin.jvm.functions.Function2;
import n1.ModifierFactory;
import w.Composer;

public final class ChoiceLambda implements Function2<Composer, Integer, UnitValue> {

    /**
     * 0 selects the per-variant body, 1 the Surface wrapper, and any other value the Shape branch.
     */
    public final int kind;
    /**
     * Holds a Variant for kinds 0 and 1 and a Shape for the other kinds; invoke casts it to match.
     */
    public final Enum variant;
    /**
     * Holds DailyWidgetData for kinds 0 and 1, and a WidgetStateAvailable whose data is
     * TemperatureData for the other kinds.
     */
    public final Object state;
    public ChoiceLambda(Enum variantEnum, Object data, int nativeFn) {
        this.kind = nativeFn;
        this.variant = variantEnum;
        this.state = data;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {

        switch (this.kind) {
            case 0: {
                // Skips only when the low two bits of i equal 2 and the composer reports that it
                // is skipping: i = 6 gives 6 & 3 = 2 and may skip, while i = 7 gives 3 and draws.
                if ((i.intValue() & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                }
                else {
                    // Each variant draws its own detail row inside a separate group.
                    switch (((Variant) variant).ordinal()) {

                        // The ordinals reach the C_2 calls in their own order, and
                        // ToolbarActionLambda reaches the same calls under a different numbering,
                        // so ordinal k here and kind k there do not match; each call here gets 0
                        // as its last argument.
                        case 0:
                            composer.startGroup(2091625997);
                            C_2.v((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 1:
                            composer.startGroup(2091628109);
                            C_2.w((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 2:
                            composer.startGroup(2091630222);
                            C_2.o((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 3:
                            composer.startGroup(2091632366);
                            C_2.r((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 4:
                            composer.startGroup(2091634510);
                            C_2.u((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 5:
                            composer.startGroup(2091636653);
                            C_2.x((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 6:
                            composer.startGroup(2091638766);
                            C_2.p((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 7:
                            composer.startGroup(2091640910);
                            C_2.s((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 8:
                            composer.startGroup(2091643053);
                            C_2.y((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 9:
                            composer.startGroup(2091645166);
                            C_2.q((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 10:
                            composer.startGroup(2091647310);
                            C_2.t((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        case 11:
                            composer.startGroup(2091649453);
                            C_2.n((DailyWidgetData) state, composer, 0);
                            composer.endGroup(false);
                            break;
                        // Ordinal 12 is the only branch that ignores state; under its own group
                        // constant it passes fixed arguments built from ModifierFactory.EMPTY and
                        // IconPreviewSet.content to b_2.c.
                        case 12:
                            composer.startGroup(416752193);

                            b_2.c(
                                    C_2.P(F1_2.g(ModifierFactory.EMPTY), 10),
                                    1,
                                    0,
                                    IconPreviewSet.content,
                                    composer,
                                    0x0C00,
                                    0
                            );

                            composer.endGroup(false);
                            break;
                        // Any ordinal above 12 opens and closes an empty group, keeping start and
                        // end paired as in the other branches, and then throws
                        // UnmatchedBranchException.
                        default:
                            composer.startGroup(2091626273);
                            composer.endGroup(false);
                            throw new UnmatchedBranchException();
                    }
                }
                return UnitValue.INSTANCE;
            }

        case 1: {
                if ((i.intValue() & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                }

                else {
                    // Creates a new kind-0 ChoiceLambda on each draw with the same variant and
                    // state, so the Surface content runs the ordinal switch above.
                    Surface.draw(
                            F1_2.g(ModifierFactory.EMPTY),
                            null,
                            ComposableLambdaFactory.create(
                                    -2032540105,
                                    new ChoiceLambda((Variant) variant, (DailyWidgetData) state, 0),
                                    composer
                            ),
                            composer,
                            384
                    );
                }

                return UnitValue.INSTANCE;
            }

        // Makes the same call as DispatchLambda kind 3, which takes the TemperatureData directly
        // and passes flags from updateChangedFlags instead of 0.
        default: {
                if ((i.intValue() & 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd();
                }
                else {
                    WidgetStateAvailable stateTemp = (WidgetStateAvailable) state;

                    // state must be a WidgetStateAvailable whose data field holds TemperatureData,
                    // or the casts throw ClassCastException.
                    h2_2.f(
                            (Shape) variant,
                            (TemperatureData) stateTemp.data,
                            composer,
                            0
                    );
                }

                return UnitValue.INSTANCE;
            }
        }
    }
}
