// Stand-in: ArcGIS Runtime (not served by any registry): a symbol.
package com.esri.arcgisruntime.symbology;

public abstract class Symbol {}
