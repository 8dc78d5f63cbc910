/*
 * Process-wide holder that creates one ComponentBuilder on the first get and returns that same
 * builder afterwards. The context passed to later calls is ignored once the builder exists.
 */
package app.platform;

import android.content.Context;

public final class ComponentHolder {
    public static final ComponentHolder instance;
    public ComponentBuilder component;

    static {
        ComponentHolder componentHolder = new ComponentHolder();
        componentHolder.component = null;
        instance = componentHolder;
    }

    public static ComponentBuilder get(Context context) {
        ComponentBuilder componentBuilder;
        ComponentHolder componentHolder = instance;
        // The lock covers both the null check and the assignment, so two threads making a first
        // call together still create only one builder.
        synchronized (componentHolder) {
            if (componentHolder.component == null) {
                // The application context is used when available; the given context is used only
                // when getApplicationContext returns null.
                Context context2 = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                ComponentBuilder componentBuilder2 = new ComponentBuilder();
                componentBuilder2.context = context2;
                componentHolder.component = componentBuilder2;
            }
            componentBuilder = componentHolder.component;
        }
        return componentBuilder;
    }
}
