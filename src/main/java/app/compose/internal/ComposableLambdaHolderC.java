/*
 * Keeps one static ComposableLambda around the WidgetContentLambda.ActionRow body, shared by every
 * caller.
 */
package app.compose.internal;

import E.ComposableLambda;

public abstract class ComposableLambdaHolderC {

    public static final ComposableLambda lambdaH = new ComposableLambda(
            WidgetContentLambda.ActionRow,
            false,
            -769452647
    );
}
