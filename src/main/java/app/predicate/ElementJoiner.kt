package app.predicate

/** Joins the elements of a predicate into a comma-separated list. */
internal object ElementJoiner : (String, Element) -> String {
    /**
     * Only later elements get a separator, e.g. "a" then b gives "a, b".
     */
    override fun invoke(acc: String, element: Element): String {
        return if (acc.isEmpty()) element.toString() else acc + ", " + element
    }
}
