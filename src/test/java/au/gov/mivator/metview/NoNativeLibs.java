package au.gov.mivator.metview;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.soloader.SoLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric's app has no native library folder: SoLoader runs in test mode before the Application starts,
 * and React Native's feature flags are read from their Java defaults instead of the native side.
 */
public class NoNativeLibs implements TestEnvironmentLifecyclePlugin {
  @Override public void onSetupApplicationState() {
    SoLoader.setInTestMode();
    ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
  }
}
