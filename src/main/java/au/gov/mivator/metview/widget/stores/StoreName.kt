/*
 * Identifies each store when routing notifications to observers.
 */
package au.gov.mivator.metview.widget.stores

/**
 * Must be unique
 */
enum class StoreName {
    LocationStore, LocationSearchStore, ObservationsStore, DailyForecastStore
}
