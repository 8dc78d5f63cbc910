// Stand-in: ArcGIS Runtime (not served by any registry): the runtime environment. No licence key is valid here, so the runtime runs in its unlicensed mode.
package com.esri.arcgisruntime;

public final class ArcGISRuntimeEnvironment {
  private ArcGISRuntimeEnvironment() {}

  public static LicenseResult setLicense(String licenseKey) {
    return new LicenseResult(LicenseStatus.INVALID);
  }
}
