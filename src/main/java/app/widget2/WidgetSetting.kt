/*
 * Provides one object type whose variant number picks what its shared interface methods return or
 * do. get() reads a setting value chosen by variant, loadLibrary picks the native loader by
 * variant, create builds a FrameworkOpenHelper from a SupportConfiguration, elapsedRealtime reads
 * SystemClock, and accept sends a completion binder through a parcel transaction. The companion
 * holds prebuilt instances for variants 2 and 6 through 18, plus two static helpers. Instances
 * keep no state beyond variant, so the shared ones can be handed out freely.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.api.RemoteCall
import app.coroutines.Pair
import app.data.DataBuilder
import app.framework.FrameworkOpenHelper
import app.ipc.BaseProxy
import app.manager.WorkScheduler
import app.nativeload.LibraryLoader
import app.price.FlagRegistry
import app.price.ValueSupplier
import app.query.OpenHelper
import app.query.OpenHelperFactory
import app.query.SupportConfiguration
import app.remote.CompletionListener
import app.remote.ParcelCodec
import app.remote.RemoteServiceClient
import app.remote.RemoteServiceProxy
import app.room.DatabaseCallback
import app.room.RequestBuilder
import app.tasks.TaskCompletion
import app.time.Clock
import app.timing.TimeSource
import app.util.OneTimeRequest
import app.util.OneTimeRequestBuilder
import app.view.ZIndexedViewGroup
import app.widget.glance.WidgetTypeRegistry
import app.widget.location.ActiveWidget
import app.work.WorkSpec

import au.gov.mivator.metview.widget.WidgetUpdater
import au.gov.mivator.metview.widget.room.WidgetDatabase

import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.soloader.SoLoader
import com.google.android.gms.internal.measurement.B3_2
import com.google.android.gms.internal.measurement.C3_2
import com.google.android.gms.internal.measurement.D3_2
import com.google.android.gms.internal.measurement.Q3_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.V3_2
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.gms.internal.measurement.j3_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.l3_2

// variant selects which behaviour this shared instance provides
open class WidgetSetting(@JvmField val variant: Int) :
    RemoteCall, ValueSupplier, LibraryLoader, OpenHelperFactory, Clock, TimeSource {

    companion object {
        @JvmField val SETTING_2 = WidgetSetting(2)
        @JvmField val SETTING_6 = WidgetSetting(6)
        @JvmField val SETTING_7 = WidgetSetting(7)
        @JvmField val SETTING_8 = WidgetSetting(8)
        @JvmField val SETTING_9 = WidgetSetting(9)
        @JvmField val SETTING_10 = WidgetSetting(10)
        @JvmField val SETTING_11 = WidgetSetting(11)
        @JvmField val SETTING_12 = WidgetSetting(12)
        @JvmField val SETTING_13 = WidgetSetting(13)
        @JvmField val SETTING_14 = WidgetSetting(14)
        @JvmField val SETTING_15 = WidgetSetting(15)
        @JvmField val SETTING_16 = WidgetSetting(16)
        @JvmField val SETTING_17 = WidgetSetting(17)
        @JvmField val SETTING_18 = WidgetSetting(18)

        @JvmStatic
        fun parseIdFromPath(request: ImageRequest): Int {
            val path = request.sourceUri.path ?: throw IllegalStateException("Required value was null.")

            return path.substring(1).toInt()
        }

        @JvmStatic
        fun getChildAtZIndex(parent: ViewGroup, childViewIndex: Int): View {
            // A ZIndexedViewGroup may store children in a different order from the z-order, so its
            // mapping turns the index into the real child index first.
            if (parent is ZIndexedViewGroup) {
                return parent.getChildAt(parent.getZIndexMappedChildIndex(childViewIndex))
            }
            return parent.getChildAt(childViewIndex)
        }
    }

    /**
     * The view is not kept, and the instance always gets variant 5, which get() serves through its
     * else branch.
     */
    constructor(view: RecyclerView) : this(5)

    /**
     * True for an instance of SpecialSetting or one of its subclasses, and false for a plain
     * WidgetSetting.
     */
    open val isSpecial: Boolean get() = this is SpecialSetting

    /**
     * Uses only x. y and z are ignored, and the line always ends at height 0.
     */
    open fun applyOffset(x: Float, y: Float, z: Float, path: EdgePath) {
        path.lineTo(x, 0F)
    }

    /**
     * In each branch only the last expression is returned, and the lines above it are read only
     * for their effect. A stored value of the wrong type makes its cast throw ClassCastException.
     * Variants with no branch, such as 2, 5 and 18, use the else branch.
     */
    override fun get(): Any? {
        return when (variant) {
            6 -> {
                B3_2.v.u.u as C3_2
                D3_2.a.b() as Boolean
            }
            7 -> {
                FlagRegistry.flags
                g3_2.v.get()
                (i3_2.l0.b() as Long).toInt()
            }
            8 -> {
                FlagRegistry.flags
                g3_2.v.get()
                i3_2.T.b() as Long
            }
            9 -> {
                FlagRegistry.flags
                g3_2.v.get()
                i3_2.R.b() as Long
            }
            10 -> {
                FlagRegistry.flags
                g3_2.v.get()
                i3_2.z.b() as Long
            }
            11 -> {
                FlagRegistry.flags
                g3_2.v.get()
                i3_2.m.b() as Long
            }
            12 -> {
                FlagRegistry.flags
                Q3_2.v.get()
                S3_2.b.b() as Long
            }
            13 -> {
                FlagRegistry.flags
                g3_2.v.get()
                (i3_2.j0.b() as Long).toInt()
            }
            14 -> {
                FlagRegistry.flags
                g3_2.v.get()
                i3_2.k.b() as String?
            }
            15 -> {
                FlagRegistry.flags
                g3_2.v.get()
                i3_2.C.b() as Boolean
            }
            16 -> {
                FlagRegistry.flags
                j3_2.v.u.u as k3_2
                (l3_2.a.b() as Long).toInt()
            }
            17 -> {
                FlagRegistry.flags
                T3_2.v.get()
                V3_2.g.b() as Boolean
            }
            else -> {
                FlagRegistry.flags
                g3_2.v.get()
                i3_2.a.b() as Long
            }
        }
    }

    /**
     * The context and callback are cast, so a configuration holding other types throws here
     * instead of inside the helper.
     */
    override fun create(configuration: SupportConfiguration): OpenHelper =
        FrameworkOpenHelper(
            configuration.context as Context,
            configuration.name,
            configuration.callback as DatabaseCallback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery,
        )

    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    override fun loadLibrary(variable: String): Boolean {
        when (variant) {
            // Only variant 19 uses the platform loader, which either succeeds or throws, so it
            // always returns true. Every other variant returns SoLoader's own result.
            19 -> {
                System.loadLibrary(variable)
                return true
            }
            else -> return SoLoader.loadLibrary(variable, 0)
        }
    }

    /**
     * Both arguments are cast without checks, so a null or wrongly typed client or completion
     * throws before any parcel is built.
     */
    override fun accept(client: Any?, completion: Any?) {
        val actionListener = completion as TaskCompletion
        val binderParcel: BaseProxy = (client as RemoteServiceClient).getService() as RemoteServiceProxy
        val binder = CompletionListener(null, actionListener)

        val parcel2 = binderParcel.obtainParcel()
        ParcelCodec.version
        // The binder has to be written before transact, because the parcel is sent as it stands
        // when the call is made.
        parcel2.writeStrongBinder(binder)

        binderParcel.transact(parcel2, 67)
    }
}
