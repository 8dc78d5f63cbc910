/*
 * Fills Mapbox expression builders; each builder call appends the next argument, so the order of
 * calls is the order of the arguments.
 */
package mapstyle

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Expression blocks of the warning labels: kind 3 picks the icon by isActive, kind 4 steps the
 * cluster circle radius by point_count.
 */
class ExpressionBlock(val kind: Int) : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        // Any other kind leaves the builder empty.
        when (kind) {
            3 -> {
                builder.eq {
                    get("isActive")
                    literal(true)
                }
                builder.literal("active-warnings-icon")
                builder.eq {
                    get("isActive")
                    literal(false)
                }
                builder.literal("cancelled-warnings-icon")
                // The trailing value after both checks repeats the active icon.
                builder.literal("active-warnings-icon")
            }
            4 -> {
                builder.get("point_count")
                builder.literal(16.0)
                // With a base of 16.0, a cluster of 30 points passes the 10 stop but not the 50
                // one, so its radius is 20.0; 50 or more points give 24.0.
                builder.stop {
                    literal(10L)
                    literal(20.0)
                }
                builder.stop {
                    literal(50L)
                    literal(24.0)
                }
            }
        }
    }
}
