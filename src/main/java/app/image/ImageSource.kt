/*
 * Resolves an image source string to a Uri: a string with a scheme is parsed as given, while a
 * string without one, or a null, is looked up as a drawable name through ResourceResolver and
 * marked local. Equality and hashing cover the resolved uri, the original string, the scale
 * product, the local flag and the cache control.
 */
package app.image

import android.content.Context
import android.net.Uri
import com.facebook.react.modules.fresco.ImageCacheControl
import java.util.Objects

class ImageSource @JvmOverloads constructor(context: Context, val uriString: String?, scaleX: Double = 0.0, scaleY: Double = 0.0, val cacheControl: ImageCacheControl = ImageCacheControl.DEFAULT) {
    /**
     * Only the product is kept, so scales of (2.0, 3.0) and (3.0, 2.0) both give 6.0 and compare
     * equal.
     */
    val scale = scaleX * scaleY
    private var local = false
    /**
     * The local field must be declared above this initializer, because uri's initializer sets it
     * and a later `= false` would reset it.
     */
    val uri = try {
        // A string without a scheme names a local drawable resource
        val parsedUri = Uri.parse(uriString)
        if (parsedUri.scheme == null) {
            local = true
            ResourceResolver.toResourceUri(context, uriString)
        } else {
            parsedUri
        }
    } catch (e: NullPointerException) {
        local = true
        ResourceResolver.toResourceUri(context, uriString)
    }

    override fun equals(other: Any?) = if (this === other) true else if (other !is ImageSource) false else other.scale.compareTo(scale) == 0 && other.local == local && other.uri == uri && other.uriString == uriString && other.cacheControl == cacheControl

    override fun hashCode() = Objects.hash(uri, uriString, scale, local, cacheControl)
}
