/*
 * Keeps one static ComposableLambda around the empty SkippableLambda.oneInstance body.
 */
package app.compose.internal;

import E.ComposableLambda;

public abstract class ComposableLambdaHolderB {

    public static final ComposableLambda lambdaG = new ComposableLambda(
            SkippableLambda.oneInstance,
            false,
            792303665
    );
}
