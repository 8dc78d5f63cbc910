/*
 * Maps animation progress onto a table of evenly spaced samples. Inputs at or beyond 0 and 1 are
 * clamped, and anything between is interpolated from the two samples around it. Expects at least
 * two values, since step is 1 / (length - 1).
 */
package app.animation;

import android.view.animation.Interpolator;

import app.math.MathUtils;

public abstract class TableInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public TableInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        float[] vals = this.values;
        // With 5 values, step is 0.25; input 0.6 gives i = min((int) 2.4, 3) = 2 and fraction (0.6
        // - 0.5) / 0.25 = 0.4. The min keeps i + 1 inside the table.
        int i = Math.min((int) ((vals.length - 1) * input), vals.length - 2);
        float step = this.step;
        return MathUtils.lerp(vals[i + 1], vals[i], (input - i * step) / step, vals[i]);
    }
}
