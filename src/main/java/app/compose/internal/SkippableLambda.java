/*
 * Supplies two shared empty bodies, zeroInstance and oneInstance, which ComposableLambdas.lambdaD
 * and ComposableLambdaHolderB.lambdaG wrap. Both kinds run the same check, so the two instances
 * behave alike and differ only in kind.
 */
package app.compose.internal;

import A8.UnitValue;
import kotlin.jvm.functions.Function2;
import w.Composer;

// Composable body with no content: it only skips when nothing changed and the composer allows it.
public final class SkippableLambda implements Function2<Composer, Integer, UnitValue> {

    public final int kind;
    public SkippableLambda(int nativeFn) {
        this.kind = nativeFn;
    }

    @Override
    public UnitValue invoke(Composer composer, Integer i) {

        switch (this.kind) {
            case 0: {
                Composer composerTest = (Composer) composer;

                // i = 2 or i = 6 leaves 2 in the low bits and lets the composer skip; i = 0, 1 or
                // 3 never skips, and the body then just returns.
                if (((i.intValue() & 3) == 2) && composerTest.isSkipping()) {
                    composerTest.skipToGroupEnd();
                }

                return UnitValue.INSTANCE;
            }
            default: {
                Composer composerAfter = (Composer) composer;

                if (((i.intValue() & 3) == 2) && composerAfter.isSkipping()) {
                    composerAfter.skipToGroupEnd();
                }

                return UnitValue.INSTANCE;
            }
        }
    }
    public static final SkippableLambda zeroInstance
            = new SkippableLambda(0);
    public static final SkippableLambda oneInstance
            = new SkippableLambda(1);
}
