package au.gov.mivator.metview.widget.stores

/**
 * Fixed errors with codes 0 to 2, used to report why the current location could not be obtained.
 */
object GeolocationErrors {
    val PERMISSION_DENIED = ErrorModel("There was a problem getting your current location: permission denied", 0)
    val LOCATION_UNAVAILABLE = ErrorModel("There was a problem getting your current location: location unavailable", 1)
    val POSITION_UNAVAILABLE = ErrorModel("There was a problem getting your current location: unavailable", 2)
}
