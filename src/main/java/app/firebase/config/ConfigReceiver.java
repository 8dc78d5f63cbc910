/*
 * Receiver built from a React application context and a string, passing both unchanged to
 * FilterReceiver.
 */
package app.firebase.config;

import com.facebook.react.bridge.ReactApplicationContext;

import receivers.FilterReceiver;

public final class ConfigReceiver extends FilterReceiver {
    public ConfigReceiver(ReactApplicationContext reactApplicationContext, String str) {
        super(reactApplicationContext, str);
    }
}
