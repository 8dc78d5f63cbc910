/*
 * Color provider that stores only a resource id and resolves it to a packed long color through
 * ColorResolver each time getColor is called. Equality, hashing and the string form all depend on
 * the id alone.
 */
package app.color;

import text.StringConcat;

import android.content.Context;

public final class ResourceColorProvider implements ColorProvider {
    public final int resId;

    public ResourceColorProvider(int i) {
        this.resId = i;
    }

    /**
     * The int is widened to long before shifting, and the sign bits that widening adds are pushed
     * out, leaving the low 32 bits zero: 0xFF000000 becomes 0xFFFFFFFFFF000000, then
     * 0xFF00000000000000.
     */
    @Override
    public final long getColor(Context context) {
        // The resolved ARGB value goes into the upper 32 bits of the packed color.
        return ((long) ColorResolver.instance.resolveColor(context, this.resId)) << 32;
    }

    /**
     * Two providers with different ids are unequal even when both ids resolve to the same color.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResourceColorProvider)) {
            return false;
        }
        return this.resId == ((ResourceColorProvider) obj).resId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.resId);
    }

    @Override
    public final String toString() {
        return StringConcat.concat(new StringBuilder("ResourceColorProvider(resId="), this.resId, ')');
    }
}
