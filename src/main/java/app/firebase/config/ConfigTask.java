/*
 * Callback that delivers a finished task Result, together with a stored Promise, to one of nine
 * static handlers on ReactNativeFirebaseConfigModule. The handler is picked by the kind number
 * fixed at construction, so a single class serves every config operation. The module, promise and
 * kind are captured once and only read in run, which does nothing itself beyond choosing the
 * target.
 */
package app.firebase.config;

import tasks.Callback;
import tasks.Result;

import com.facebook.react.bridge.Promise;

import io.invertase.firebase.config.ReactNativeFirebaseConfigModule;

public final class ConfigTask implements Callback {
    // Selects which module handler receives the result.
    public final int kind;
    public final Promise promise;
    public final ReactNativeFirebaseConfigModule module;

    /**
     * The constructor takes the module first and the kind last, an order that differs from the
     * field declarations.
     */
    public ConfigTask(ReactNativeFirebaseConfigModule reactNativeFirebaseConfigModule, Promise promise, int i) {
        this.kind = i;
        this.module = reactNativeFirebaseConfigModule;
        this.promise = promise;
    }

    @Override
    public final void run(Result result) {
        int i = this.kind;
        Promise promise = this.promise;
        ReactNativeFirebaseConfigModule reactNativeFirebaseConfigModule = this.module;
        // Kinds 0 through 7 go to b, a, g, f, i, c, h and d in that order. Any other value, such
        // as 8 or -1, falls to the default and reaches e.
        switch (i) {
            case 0:
                ReactNativeFirebaseConfigModule.b(reactNativeFirebaseConfigModule, promise, result);
                return;
            case 1:
                ReactNativeFirebaseConfigModule.a(reactNativeFirebaseConfigModule, promise, result);
                return;
            case 2:
                ReactNativeFirebaseConfigModule.g(reactNativeFirebaseConfigModule, promise, result);
                return;
            case 3:
                ReactNativeFirebaseConfigModule.f(reactNativeFirebaseConfigModule, promise, result);
                return;
            case 4:
                ReactNativeFirebaseConfigModule.i(reactNativeFirebaseConfigModule, promise, result);
                return;
            case 5:
                ReactNativeFirebaseConfigModule.c(reactNativeFirebaseConfigModule, promise, result);
                return;
            case 6:
                ReactNativeFirebaseConfigModule.h(reactNativeFirebaseConfigModule, promise, result);
                return;
            case 7:
                ReactNativeFirebaseConfigModule.d(reactNativeFirebaseConfigModule, promise, result);
                return;
            default:
                ReactNativeFirebaseConfigModule.e(reactNativeFirebaseConfigModule, promise, result);
                return;
        }
    }
}
