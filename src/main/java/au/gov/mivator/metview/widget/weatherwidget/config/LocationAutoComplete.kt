package au.gov.mivator.metview.widget.weatherwidget.config

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import au.gov.mivator.metview.widget.stores.LocationModel
import au.gov.mivator.metview.widget.stores.LocationSearchModel
import au.gov.mivator.metview.widget.stores.LocationSearchResultModel
import au.gov.mivator.metview.widget.stores.WidgetStore

/**
 * This class APIs for the application to interact with the autocomplete view.
 */
class LocationAutoComplete(
    private val mContext: Context,
    private val mAppWidgetId: Int,
    private val mView: AutoCompleteTextView
) {
    // Keep track of when we should update the list of results for the autocomplete. This will get
    // set to false when we are choosing a location from the list (as we can't flush out the location
    // search store or else the location won't match anymore).
    private var mShouldUpdate: Boolean = true

    /**
     * Initialise an autocomplete view
     */
    init {
        mView.onItemClickListener = onItemClickListener()
        mView.addTextChangedListener(onTextChangedListener())
    }

    /**
     * Called when the autocomplete state is updated, so can redraw the dropdown.
     */
    fun updateAutoCompleteResults(
        searchResults: ArrayList<LocationSearchResultModel>?
    ): ArrayList<LocationModel> {
        // When searchResults is null, an empty list is returned and the current dropdown is left
        // untouched.
        val locations = ArrayList<LocationModel>()

        if (searchResults != null) {
            val count = searchResults.count()
            // Order is kept, so a dropdown position is also the index into the store's results,
            // which the click listener relies on.
            for (i in 0..count - 1) {
                val result = searchResults[i]
                locations.add(result.toLocationModel())
            }

            // Update the view
            val locationSearchAdapter =
                LocationSearchAdapter(mContext, android.R.layout.select_dialog_item, locations)
            mView.setAdapter(locationSearchAdapter)
            mView.showDropDown()
        }

        return locations
    }

    /**
     * Handle the result of the user picking a location from the auto complete list.
     */
    fun onItemClickListener(): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
            // Update the text value, but stop the autocomplete dropdown from being updated with the
            // new text value. If the store is updated, it will invalidate the location details stored
            // for the location we have picked. This means that every time we set the state is "uninitalised",
            // we need to re-fetch the location search results. But don't update text when choosing list
            // value, so will end up with result displayed.
            mShouldUpdate = false

            // Position is used against the store's current results, so those results must not have
            // changed since this adapter was built. results!! throws if they were cleared.
            val state = WidgetStore.locationSearch.getState(
                mContext,
                mAppWidgetId
            ) as LocationSearchModel
            val results = state.results!!
            val location = results[position]
            // setText fires the TextWatcher. The flag set above keeps it from replacing the search
            // value and invalidating the picked result.
            mView.setText(String.format("%s, %s", location.name, location.state))

            // The picked result must carry a geohash, or this throws.
            WidgetStore.location.setGeohash(mContext, mAppWidgetId, location.geohash!!)
        }
    }

    /**
     * Handle when the user types in new results for the auto complete search.
     */
    fun onTextChangedListener(): TextWatcher {
        return object : TextWatcher {
            override fun onTextChanged(query: CharSequence, start: Int, before: Int, count: Int) {
                // Only fetch results if we are supposed to (not while choosing
                // from list), and only <b>after</b> the value is updated
                // (isPerformingCompletion() is actually set this value while choosing from list
                if (mShouldUpdate && !mView.isPerformingCompletion) {
                    // The search value is stored on every change, but a fetch only starts when the
                    // model reports canSearch.
                    WidgetStore.locationSearch.updateSearchValue(
                        mContext,
                        mAppWidgetId,
                        query.toString()
                    )

                    val state =
                        WidgetStore.locationSearch.getState(mContext, mAppWidgetId) as LocationSearchModel

                    if (state.canSearch()) {
                        WidgetStore.locationSearch.fetch(mContext, mAppWidgetId)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        }
    }
}
