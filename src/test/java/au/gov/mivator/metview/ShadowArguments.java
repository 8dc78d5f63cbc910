package au.gov.mivator.metview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The event payloads native code builds for JS, as Java maps: React Native's own maps live in its native library,
 * which tests do not load. Used with {@code instrumentedPackages = "com.facebook.react.bridge.Arguments"}.
 */
@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
