// Stand-in: Google Play services (not served).
package com.google.android.gms.common.api.internal;

public final class ListenerHolders {
    public static <L> ListenerHolder.ListenerKey<L> createListenerKey(L listener, String listenerType) {
        return new ListenerHolder.ListenerKey<>(listener, listenerType);
    }
}
