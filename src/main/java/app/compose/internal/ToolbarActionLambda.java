/*
 * Holds one DailyWidgetData and a kind, and on invoke passes the data, the composer and a flag
 * argument to one of twelve C_2 calls. Kinds 0 to 10 each pick one call, and any other value picks
 * C_2.p. ChoiceLambda's per-variant switch uses the same twelve calls in a different order, so a
 * kind here is not a Variant ordinal.
 */
package app.compose.internal;

import A8.UnitValue;
import U2.DailyWidgetData;
import com.facebook.react.devsupport.C_2;
import kotlin.jvm.functions.Function2;
import w.Composer;
import w.ComposerUtils;

// Restarts one of the detail rows for the captured widget data, chosen by kind.
public final class ToolbarActionLambda implements Function2<Composer, Integer, UnitValue> {

    /**
     * Kind 0 reaches C_2.t, 1 C_2.s, 2 C_2.q, 3 C_2.v, 4 C_2.o, 5 C_2.x, 6 C_2.w, 7 C_2.r, 8
     * C_2.n, 9 C_2.y and 10 C_2.u; anything else, negatives included, reaches C_2.p.
     */
    public final int kind;
    public final DailyWidgetData data;
    /**
     * kind comes from the last parameter, and the data is kept as given for every later invoke.
     */
    public ToolbarActionLambda(DailyWidgetData widgetData, int placeholder, int nativeFn) {
        this.kind = nativeFn;
        this.data = widgetData;
    }

    /**
     * Each branch gets its flag argument the same way, from updateChangedFlags(1), so the branches
     * differ only in which C_2 method they call.
     */
    @Override
    public UnitValue invoke(Composer composer, Integer i) {

        switch (this.kind) {
            // ChoiceLambda draws C_2.t for Variant ordinal 10, while here it is kind 0; converting
            // between the two needs the mapping on the kind field, not the ordinal.
            case 0: {
                int dirtyRowB = 0;
                Composer composerRowB = (Composer) composer;

                // ChoiceLambda's ordinal switch passes 0 as the last argument, but these calls
                // pass the result of updateChangedFlags(1).
                dirtyRowB = ComposerUtils.updateChangedFlags(1);

                C_2.t(
                        this.data,
                        composerRowB,
                        dirtyRowB
                );
                return UnitValue.INSTANCE;
            }
            case 1: {
                int dirtyRowC = 0;
                Composer composerRowC = (Composer) composer;

                dirtyRowC = ComposerUtils.updateChangedFlags(1);

                C_2.s(
                        this.data,
                        composerRowC,
                        dirtyRowC
                );
                return UnitValue.INSTANCE;
            }
            case 2: {
                int dirtyRowD = 0;
                Composer composerRowD = (Composer) composer;

                dirtyRowD = ComposerUtils.updateChangedFlags(1);

                C_2.q(
                        this.data,
                        composerRowD,
                        dirtyRowD
                );
                return UnitValue.INSTANCE;
            }
            case 3: {
                int dirtyRowE = 0;
                Composer composerRowE = (Composer) composer;

                dirtyRowE = ComposerUtils.updateChangedFlags(1);

                // C_2.v is also the call ChoiceLambda makes for Variant ordinal 0.
                C_2.v(
                        this.data,
                        composerRowE,
                        dirtyRowE
                );
                return UnitValue.INSTANCE;
            }
            case 4: {
                int dirtyRowF = 0;
                Composer composerRowF = (Composer) composer;

                dirtyRowF = ComposerUtils.updateChangedFlags(1);

                C_2.o(
                        this.data,
                        composerRowF,
                        dirtyRowF
                );
                return UnitValue.INSTANCE;
            }
            case 5: {
                int dirtyRowG = 0;
                Composer composerRowG = (Composer) composer;

                dirtyRowG = ComposerUtils.updateChangedFlags(1);

                C_2.x(
                        this.data,
                        composerRowG,
                        dirtyRowG
                );
                return UnitValue.INSTANCE;
            }
            case 6: {
                int dirtyRowH = 0;
                Composer composerRowH = (Composer) composer;

                dirtyRowH = ComposerUtils.updateChangedFlags(1);

                C_2.w(
                        this.data,
                        composerRowH,
                        dirtyRowH
                );
                return UnitValue.INSTANCE;
            }
            case 7: {
                int dirtyRowI = 0;
                Composer composerRowI = (Composer) composer;

                dirtyRowI = ComposerUtils.updateChangedFlags(1);

                C_2.r(
                        this.data,
                        composerRowI,
                        dirtyRowI
                );
                return UnitValue.INSTANCE;
            }
            case 8: {
                int dirtyRowJ = 0;
                Composer composerRowJ = (Composer) composer;

                dirtyRowJ = ComposerUtils.updateChangedFlags(1);

                // C_2.n is ChoiceLambda's call for ordinal 11, the last ordinal before the icon
                // preview branch.
                C_2.n(
                        this.data,
                        composerRowJ,
                        dirtyRowJ
                );
                return UnitValue.INSTANCE;
            }
            case 9: {
                int dirtyRowK = 0;
                Composer composerRowK = (Composer) composer;

                dirtyRowK = ComposerUtils.updateChangedFlags(1);

                C_2.y(
                        this.data,
                        composerRowK,
                        dirtyRowK
                );
                return UnitValue.INSTANCE;
            }
            case 10: {
                int dirtyRowL = 0;
                Composer composerRowL = (Composer) composer;

                dirtyRowL = ComposerUtils.updateChangedFlags(1);

                C_2.u(
                        this.data,
                        composerRowL,
                        dirtyRowL
                );
                return UnitValue.INSTANCE;
            }
            // Covers kind 11 and any out-of-range value; C_2.p is the call ChoiceLambda makes for
            // ordinal 6.
            default: {
                int dirtyRowM = 0;
                Composer composerRowM = (Composer) composer;

                dirtyRowM = ComposerUtils.updateChangedFlags(1);

                C_2.p(
                        this.data,
                        composerRowM,
                        dirtyRowM
                );
                return UnitValue.INSTANCE;
            }
        }
    }
}
