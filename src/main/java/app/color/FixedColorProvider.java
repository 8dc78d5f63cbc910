/*
 * Color provider that returns one packed long color fixed at construction, with value-based
 * equality, hashing and a readable string form.
 */
package app.color;

import colors.ColorUtils;

import android.content.Context;

public final class FixedColorProvider implements ColorProvider {
    public final long color;

    public FixedColorProvider(long j) {
        this.color = j;
    }

    /**
     * The Context is ignored, so every call returns the same stored packed value.
     */
    @Override
    public final long getColor(Context context) {
        return this.color;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FixedColorProvider)) {
            return false;
        }
        // Equality of two distinct instances is decided by ColorUtils.colorEquals on the packed
        // colors, not by plain long comparison.
        return ColorUtils.colorEquals(this.color, ((FixedColorProvider) obj).color);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.color);
    }

    @Override
    public final String toString() {
        return "FixedColorProvider(color=" + ColorUtils.colorToString(this.color) + ')';
    }
}
