package au.gov.mivator.metview.widget.layout

/**
 * A basic Layout class that combines a single layout ID with n resources to manipulate.
 * Widgets can retrieve their layout and corresponding resource using LayoutManager methods or
 * directly via [id] and [layoutRootId].
 */
class Layout(val id: Int, val layoutRootId: Int) {

    /**
     * Holds one resource id per LayoutResource key.
     */
    private val resources = mutableMapOf<LayoutResource, Int>()

    /**
     * Sets a resource [name] with its associated [resourceId] to be accessed later using [getResource].
     */
    fun setResource(name : LayoutResource, resourceId : Int) {
        // Setting a name that is already present replaces its earlier id.
        resources[name] = resourceId
    }

    /**
     * Retrieves a resourceId by providing the [name] of resource that was assigned using [setResource].
     * If no resource is associated to the name provided null is returned.
     */
    fun getResource( name : LayoutResource ) : Int? {
        // Null means the name was never set; callers must handle it.
        return resources[name]
    }
}
