// Stand-in: ArcGIS Runtime (not served by any registry): viewpoint animation curves.
package com.esri.arcgisruntime.mapping.view;

public enum AnimationCurve { EASE_OUT_QUART }
