package reactnative

import com.facebook.react.ReactHost

/** Holds the React host that MainApplication builds once for the process. */
object ReactHostHolder {
    var reactHost: ReactHost? = null
}
