package app.predicate

/** Matches every element. */
internal object TrueLambda : (Element) -> Boolean {
    /**
     * Never rejects, whatever the element.
     */
    override fun invoke(element: Element): Boolean = true
}
