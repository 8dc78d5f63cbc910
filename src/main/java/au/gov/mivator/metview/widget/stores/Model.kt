/*
 * Base type for every store's state, named through modelName.
 */
package au.gov.mivator.metview.widget.stores

abstract class Model {
    abstract val modelName: String
}
