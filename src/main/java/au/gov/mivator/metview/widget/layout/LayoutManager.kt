package au.gov.mivator.metview.widget.layout

/**
 * Provides a basic interface to define Layouts for a collection of widgets.
 * This class uses a combination of App Widget Ids and layout to manage Layout resources.
 * Typical usage would involve creating a subclass to override [registerLayouts] and [updateLayout] to
 * define your layouts and assign them app default state or based on the screen size of the device.
 */
abstract class LayoutManager {

    val layouts = mutableMapOf<Int, Layout>()

    private val activeLayouts = mutableMapOf<Int, Layout>()

    /**
     * Runs before subclass property initializers, so registerLayouts must not rely on subclass
     * fields. The maps above are declared first so addLayout works here.
     */
    init {
        registerLayouts()
    }

    /**
     * Registers layouts to be made available to widgets to use.
     * The method should make all required calls to [addLayout] to register each layout that is to be used.
     * This method is called by the LayoutManager constructor upon instantiation.
     */
    protected abstract fun registerLayouts()

    /**
     * Provides a mechanism to determine which layout [Layout] to select for a given widget based on appWidgetId.
     * This should be called after [registerLayouts] and should make a call to [setActiveLayout] for each
     * layout that should be made available.
     */
    abstract fun updateLayout(appWidgetId: Int, width : Int, height : Int)

    /**
     * Provides a means to identify the app's default layout. This method allows the layout manager to identify
     * a layout for a newly created widget, allowing the caller to only updateLayout for specific widgets
     * that need to change at runtime.
     */
    protected abstract val defaultLayout: Layout

    /**
     * Gets the layout with the given ID.
     *
     * @param layoutId the layout ID to return.
     *
     * @throws NoSuchElementException if the layout id is not present.
     */
    fun getLayout(layoutId: Int): Layout {
        return layouts.getValue(layoutId)
    }

    /**
     * Provides a means to add a [Layout] instance to a list of available layouts that can be chosen from
     * for an App Widget using [setActiveLayout].
     * @param layout the layout for the layout manager to use.
     */
    fun addLayout( layout : Layout ) {
        // Keyed by id; adding a second layout with the same id replaces the first.
        layouts[layout.id] = layout
    }

    /**
     * Sets the layout to be used for the AppWidget with [appWidgetId] using [layout] to identify
     * which resources to use from [layouts].
     */
    fun setActiveLayout(appWidgetId: Int, layout: Layout) {
        // Stores the registered instance with the same id, not the argument. Throws
        // NoSuchElementException if that id was never added.
        activeLayouts[appWidgetId] = layouts.getValue(layout.id)
    }

    /**
     * Returns the currently active layout for the given appWidgetId.
     */
    fun getActiveLayout(appWidgetId: Int): Layout {
        return try {
            activeLayouts.getValue(appWidgetId)
        } catch (e: Exception) {
            // no widget with appWidgetId exists in map, must be newly created widget
            setActiveLayout(appWidgetId, defaultLayout)
            // defaultLayout is read again here, so the returned object may not be the one
            // just stored.
            defaultLayout
        }
    }

    /**
     * Removes the layout associated with the given appWidgetId from the active layouts.
     */
    fun removeActiveLayout(appWidgetId: Int) {
        // Unknown ids are ignored. The next getActiveLayout for this id falls back to the default.
        activeLayouts.remove(appWidgetId)
    }

}
