/*
 * Wraps a tile scheme string in a value type with two shared instances, XYZ and TMS, and compares
 * and hashes instances by that string.
 */
package com.mapbox.maps.extension.style.sources.generated

public class Scheme
private constructor(public val value: String) {
  public companion object {
    @JvmField
    public val XYZ: Scheme = Scheme("xyz")

    @JvmField
    public val TMS: Scheme = Scheme("tms")

    @JvmStatic
    public fun valueOf(`value`: String): Scheme = when (value) {
      "XYZ" -> XYZ
      "TMS" -> TMS
      else -> throw RuntimeException("Scheme.valueOf does not support [${value}]")
    }
  }

  public override fun equals(other: Any?): Boolean = (other as? Scheme)?.value == value

  public override fun hashCode(): Int = value.hashCode()

  public override fun toString(): String = "Scheme(value=${value})"
}
