// Stand-in: ArcGIS Runtime (not served by any registry): licence states.
package com.esri.arcgisruntime;

public enum LicenseStatus { INVALID }
