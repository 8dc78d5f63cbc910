/*
 * Captures up to three arguments plus an int of flags so that invoke can repeat one composable
 * call later, with kind choosing the target. Kinds 0, 1 and 2 pass the stored flags, a fixed value
 * run through ComposerUtils.updateChangedFlags, and the HourlyWidgetData, Integer and String
 * fields to D1_2.J, D1_2.L or D1_2.I. Any other kind invokes a stored ComposableLambda with the
 * other two fields.
 */
package app.compose.internal;

import A8.UnitValue;
import E.ComposableLambda;
import V2.HourlyWidgetData;
import com.google.android.gms.internal.measurement.D1_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

public final class ArgumentLambda implements Function2<Composer, Integer, UnitValue> {

    /**
     * Selects the branch in invoke: 0 to 2 each pick a D1_2 call, and any other value takes the
     * ComposableLambda path.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int flags;
    /**
     * Only constructor that sets kind freely; pass 0, 1 or 2, since the default branch casts first
     * to ComposableLambda and this constructor stores a String there.
     */
    public ArgumentLambda(String first, Integer second, int secondArr, HourlyWidgetData third, int intVal, int nativeFn) {
        this.kind = nativeFn;
        this.first = first;
        this.second = second;
        this.flags = secondArr;
        this.third = third;
    }
    /**
     * Fixes kind at 1, so invoke reaches the D1_2.L branch every time.
     */
    public ArgumentLambda(int secondArr, int dhi, HourlyWidgetData data, Integer dlo, String nval) {
        this.kind = 1;
        this.first = nval;
        this.second = dlo;
        this.third = data;
        this.flags = secondArr;
    }
    /**
     * Fixes kind at 3, which falls to the default branch; first must be the lambda to call.
     */
    public ArgumentLambda(ComposableLambda lambda, Object firstArg, Object secondArg, int dirty) {
        this.kind = 3;
        this.first = lambda;
        this.second = firstArg;
        this.third = secondArg;
        this.flags = dirty;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {

        switch (this.kind) {
            case 0: {
                Composer c = (Composer) composer;

                int dirty = ComposerUtils.updateChangedFlags(385);

                D1_2.J(
                        flags,
                        dirty,
                        (HourlyWidgetData)third,
                        (Integer)second,
                        (String)first,
                        c
                );

                return UnitValue.INSTANCE;
            }
            case 1: {
                Composer c = (Composer) composer;

                // Differs from the other two D1_2 branches, which pass 385 here.
                int dirty = ComposerUtils.updateChangedFlags(3073);

                D1_2.L(
                        flags,
                        dirty,
                        (HourlyWidgetData)third,
                        (Integer)second,
                        (String)first,
                        c
                );

                return UnitValue.INSTANCE;
            }
            case 2: {
                Composer c = (Composer) composer;

                int dirty = ComposerUtils.updateChangedFlags(385);

                D1_2.I(
                        flags,
                        dirty,
                        (HourlyWidgetData)third,
                        (Integer)second,
                        (String)first,
                        c
                );

                return UnitValue.INSTANCE;
            }
            default: {
                Composer c = (Composer) composer;

                // Here flags goes through updateChangedFlags and then gets bit 0 set, unlike the
                // D1_2 branches, which pass flags unchanged as their first argument.
                int dirty = ComposerUtils.updateChangedFlags(flags) | 1;

                // Make the composable invocation
                ((ComposableLambda)first).invoke(second, third, c, dirty);

                return UnitValue.INSTANCE;
            }
        }
    }
}
