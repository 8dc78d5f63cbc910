/*
 * Registers RNTBackgroundGridView as a React Native view named "RNTBackgroundGridView", building
 * each instance from the themed context with null as the second argument and exposing no props.
 */
package au.gov.mivator.metview.mapbox.manager

import au.gov.mivator.metview.mapbox.views.RNTBackgroundGridView
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class RNTBackgroundGridViewManager : SimpleViewManager<RNTBackgroundGridView>() {
    override fun getName(): String {
        return "RNTBackgroundGridView"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RNTBackgroundGridView {
        return RNTBackgroundGridView(reactContext, null)
    }
}
