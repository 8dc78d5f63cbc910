// Stand-in: ArcGIS Runtime (not served by any registry): linear unit ids.
package com.esri.arcgisruntime.geometry;

public enum LinearUnitId { METERS, KILOMETERS }
