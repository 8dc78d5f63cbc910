package app.predicate

/**
 * A composite [Predicate] of two parts. Its [fold] runs through the first part and then
 * the second.
 */
internal class CombinedPredicate(
    private val first: Predicate,
    private val second: Predicate,
) : Predicate {
    /**
     * The first part's result becomes the second part's initial value, so order is preserved.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        second.fold(first.fold(initial, operation), operation)

    override fun allMatch(predicate: (Element) -> Boolean) =
        first.allMatch(predicate) && second.allMatch(predicate)

    override fun equals(other: Any?) =
        other is CombinedPredicate && first == other.first && second == other.second

    /**
     * Order matters: swapping the parts changes both the hash and equality.
     */
    override fun hashCode() = first.hashCode() + 31 * second.hashCode()

    /**
     * Two elements a and b render as "[a, b]".
     */
    override fun toString() = "[" + fold("", ElementJoiner) + ']'
}
