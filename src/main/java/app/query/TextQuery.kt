/*
 * Wraps a fixed SQL string as a query that binds no arguments, and also tests whether a text span
 * equals that string.
 */
package app.query

import android.text.TextUtils
import text.MatchState
import text.SpanMatcher

class TextQuery(override val query: String) : SqlQuery, SpanMatcher {

    override val self: TextQuery
        get() = this

    override fun bind(statement: SqlStatement) {
        // No arguments for this query
    }

    override fun matchSpan(
        src: CharSequence,
        index: Int,
        limit: Int,
        state: MatchState
    ): Boolean {
        if (TextUtils.equals(src.subSequence(index, limit), query)) {
            // An exact match clears every flag bit above the lowest two and sets bit 4; for
            // example, flags 9 become 5.
            state.flags = (state.flags and 3) or 4
            // A match returns false and any other span returns true.
            return false
        }
        return true
    }
}
