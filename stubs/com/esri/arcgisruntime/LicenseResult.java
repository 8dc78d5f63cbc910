// Stand-in: ArcGIS Runtime (not served by any registry): the answer to setLicense.
package com.esri.arcgisruntime;

public final class LicenseResult {
  private final LicenseStatus licenseStatus;

  LicenseResult(LicenseStatus licenseStatus) {
    this.licenseStatus = licenseStatus;
  }

  public LicenseStatus getLicenseStatus() {
    return licenseStatus;
  }
}
