/*
 * Fills a dropdown with location search results: the base ArrayAdapter builds or reuses each row,
 * then the row's text is swapped for the location's display name and its spoken description.
 */
package au.gov.mivator.metview.widget.weatherwidget.config

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import au.gov.mivator.metview.widget.stores.LocationModel

// Custom adapter that changes text view display to the location's display name
class LocationSearchAdapter(
    context: Context, textViewResourceId: Int, items: List<LocationModel>
) :
    ArrayAdapter<LocationModel>(context, textViewResourceId, items) {
    /**
     * Exposes the base getView so the override below can call it.
     */
    fun superGetView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = superGetView(position, convertView, parent)

        // Only TextView rows are relabelled; other views keep the base adapter's text.
        if (view is TextView) {
            val item = getItem(position)
            view.text = item?.displayName
            view.contentDescription = item?.displayNameContentDescription
        }

        return view
    }
}
