/*
 * Holds shared text constants for an em dash and a degree sign.
 */
package au.gov.mivator.metview.helpers

object Unicode {
     const val EMDASH = "—"
     const val DEGREES = "°"
}
