package mapstyle

import com.mapbox.maps.extension.style.expressions.generated.Expression

/**
 * Expression blocks of the warning labels: kind 3 picks the icon by isActive, kind 4 steps the
 * cluster circle radius by point_count.
 */
class ExpressionBlock(val kind: Int) : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(p: Expression.ExpressionBuilder) {
        when (kind) {
            // Arguments are appended in order: a test, its icon, a second test, its icon, then a
            // trailing icon, which is again the active icon.
            3 -> {
                val c = p
                c.eq {
                    get("isActive")
                    literal(true)
                }
                c.literal("active-warnings-icon")
                c.eq {
                    get("isActive")
                    literal(false)
                }
                c.literal("cancelled-warnings-icon")
                c.literal("active-warnings-icon")
            }
            // Stop inputs must stay in ascending order (10 before 50). A point_count of 30 lies
            // between the two stops.
            4 -> {
                val c = p
                c.get("point_count")
                c.literal(16.0)
                c.stop {
                    literal(10L)
                    literal(20.0)
                }
                c.stop {
                    literal(50L)
                    literal(24.0)
                }
            }
        }
    }
}
