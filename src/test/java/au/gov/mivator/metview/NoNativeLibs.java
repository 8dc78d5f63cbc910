package au.gov.mivator.metview;

import com.facebook.soloader.SoLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Robolectric's app has no native library folder: SoLoader runs in test mode before the Application starts. */
public class NoNativeLibs implements TestEnvironmentLifecyclePlugin {
  @Override public void onSetupApplicationState() { SoLoader.setInTestMode(); }
}
