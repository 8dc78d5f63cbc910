/*
 * ColorSpec variant that holds one float, stored in its dp field.
 */
package app.color;

public final class FixedSize extends ColorSpec {
    public final float dp;

    public FixedSize(float f) {
        this.dp = f;
    }
}
