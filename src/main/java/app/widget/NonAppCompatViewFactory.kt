/*
 * Makes layout inflation build plain framework views instead of the replacements an AppCompat
 * factory would substitute. Both inflater callbacks ignore the parent and call one shared method.
 * That method constructs six known tag names directly and hands any other name to the inflater's
 * own createView.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

class NonAppCompatViewFactory : LayoutInflater.Factory2 {
    override fun onCreateView(
        parent: View?, name: String, context: Context, attrs: AttributeSet
    ): View? {
        return createView(name, context, attrs)
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return createView(name, context, attrs)
    }

    companion object {
        private fun createView(name: String, context: Context, attrs: AttributeSet): View? {
            return try {
                // Tags are matched by exact bare name. Any other name goes to createView with a
                // null prefix, so it loads only when written fully qualified, such as
                // android.widget.Button.
                return when (name) {
                    "TextView" -> TextView(context, attrs)
                    "ImageView" -> ImageView(context, attrs)
                    "FrameLayout" -> FrameLayout(context, attrs)
                    "LinearLayout" -> LinearLayout(context, attrs)
                    "RelativeLayout" -> RelativeLayout(context, attrs)
                    "ViewStub" -> ViewStub(context, attrs)
                    else -> LayoutInflater.from(context).createView(name, null, attrs)
                }
            } catch (e: ClassNotFoundException) {
                Log.e("NonAppCompatViewFactory", "Class not found: $name", e)
                // Returning null instead of throwing lets the inflater fall back to creating the
                // view its own way.
                null
            } catch (e: Exception) {
                Log.e("NonAppCompatViewFactory", "Error inflating view: $name", e)
                null
            }
        }
    }
}
