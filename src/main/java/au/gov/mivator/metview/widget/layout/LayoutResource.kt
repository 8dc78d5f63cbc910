package au.gov.mivator.metview.widget.layout

/**
 * Interface to enable devs to create enums or object types to implement this interface to create a collection of
 * resources required to inflate/update their AppWidget. View IDs can be identified at runtime by using the naming
 * strategy as outlined below. This interface requires no methods to be implemented and suggests each layout
 * resource will have one associated View to be inflated, however additional resources can be added using the
 * setResource method.
 *
 * <BR> Layout Resources should follow APP_SPECIFIC IDENTIFIER + "_" + VIEW_PURPOSE
 *
 * <BR> e.g
 *
 * APP_SPECIFIC IDENTIFIER == SmallWidget or SmallWidget1xN
 * VIEW_PURPOSE == LAYOUT_RESOURCE to use
 *
 * SmallWidget_ROOT will specify the root view for the SmallWidget activity
 * SmallWidget_ICON will specify the icon for the SmallWidget activity
 *
 * All resources to be returned from getResource MUST be of the view type expected,
 * inflating a resource ID of the wrong type may crash the app.
 *
 */
interface LayoutResource {
}
