/*
 * Lets a component name the stores it watches and receive their update notices.
 */
package au.gov.mivator.metview.widget.stores

import android.content.Context

interface Observer {
    fun observedStores(): Array<StoreName>
    fun onReceiveStoreUpdate(context: Context, appWidgetId: Int, storeName: StoreName)
}
