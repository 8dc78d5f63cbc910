/*
 * Builds six ComposableLambda constants when the class initializes: five around
 * WidgetContentLambda bodies and one around the empty SkippableLambda.zeroInstance. Each gets its
 * own int constant and false, and callers share these instances rather than building new ones.
 */
package app.compose.internal;

import E.ComposableLambda;

/**
 * Holds shared composable lambda instances.
 */
public abstract class ComposableLambdas {

    public static final ComposableLambda lambdaA = new ComposableLambda(
            WidgetContentLambda.TooSmallRow,
            false,
            -167091454
    );

    public static final ComposableLambda lambdaB = new ComposableLambda(
            WidgetContentLambda.EmptyColumn,
            false,
            -1991659802
    );

    public static final ComposableLambda lambdaC = new ComposableLambda(
            WidgetContentLambda.TitleRow,
            false,
            966123114
    );

    /**
     * Wraps a body that draws nothing and at most skips to its group end.
     */
    public static final ComposableLambda lambdaD = new ComposableLambda(
            SkippableLambda.zeroInstance,
            false,
            -585220336
    );

    public static final ComposableLambda lambdaE = new ComposableLambda(
            WidgetContentLambda.FooterRow,
            false,
            1627773236
    );

    public static final ComposableLambda lambdaF = new ComposableLambda(
            WidgetContentLambda.ErrorColumn,
            false,
            1163192931
    );
}
