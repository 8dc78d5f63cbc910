/*
 * Implements many callback interfaces from several libraries in one class, and the constructor's
 * mode selects behaviour inside the methods that branch on it. Those methods are toResult,
 * applyTransfer, run, getStatusCode and createComponents, and each sends any mode it does not list
 * to its else branch. encode, apply and get ignore the mode entirely. A caller must therefore
 * build the instance with the mode that matches the interface it will use it as.
 */
package app.dispatch

import app.tasks.EventEncoding

import app.components.ComponentCreator
import app.components.ComponentKey
import app.components.ComponentSource

import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import au.gov.mivator.metview.mapbox.settings.RNTMapboxSettingsModule

import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.mapbox.bindgen.Expected
import com.mapbox.common.TelemetryUtilsResponseCallback
import com.mapbox.maps.AsyncOperationResultCallback
import com.mapbox.maps.FeatureStateOperationCallback

import java.io.ByteArrayOutputStream
import java.io.IOException

import app.async.Task
import app.async.TaskHandler
import app.async.TaskStep
import app.callbacks.Continuation
import app.colorspace.ColorCurves
import app.colorspace.TransferFunction
import app.events.SessionEvent
import app.inject.ValueSupplier
import app.platform.VersionInfo
import app.platform.VersionPublisher
import app.platform.VersionRegistry
import app.tokens.TokenResult
import app.tokens.TokenResults
import app.transport.PayloadTransformer
import app.typeface.TypefaceHelper

class FallbackCallback(val mode: Int) : AsyncOperationResultCallback, FeatureStateOperationCallback, Continuation, TaskHandler, ValueSupplier, TelemetryUtilsResponseCallback, ComponentCreator, TaskStep, PayloadTransformer, TransferFunction {
    override fun toResult(input: Any): Task<*> {
        return when (mode) {
            // Modes 13 to 15 complete immediately with a null result; any other mode converts the
            // input, which must then be a TokenResult.
            13 -> TypefaceHelper.completedTask(null)
            14 -> TypefaceHelper.completedTask(null)
            15 -> TypefaceHelper.completedTask(null)
            else -> TypefaceHelper.completedTask(TokenResults.convert(input as TokenResult))
        }
    }

    override fun encode(value: Any?): Any? {
        val event = value as SessionEvent
        val encoder = EventEncoding.encoder
        // The whole event is encoded into an in-memory buffer and handed back as bytes.
        val stream = ByteArrayOutputStream()
        try {
            encoder.encode(event, stream)
        } catch (e: IOException) {
            // Encoding errors are ignored; whatever was written is returned
        }
        return stream.toByteArray()
    }

    override fun applyTransfer(linearColor: Double): Double {
        return when (mode) {
            // Sign-preserving sRGB curve, linear to encoded
            25 -> {
                // The curve works on the absolute value and copySign restores the input's sign, so
                // -x maps to the negative of the result for x, and -0.0 stays -0.0.
                val magnitude = if (linearColor < 0.0) -linearColor else linearColor
                // Below the threshold the linear segment applies; at or above it, the power
                // segment.
                Math.copySign(
                    if (magnitude >= 0.0031308049535603718) (Math.pow(magnitude, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                    else magnitude / 0.07739938080495357,
                    linearColor
                )
            }
            // Sign-preserving sRGB curve, encoded to linear
            26 -> {
                val magnitude = if (linearColor < 0.0) -linearColor else linearColor
                // Mirrors mode 25 with this direction's threshold: linear below it, power segment
                // at or above it, sign restored afterwards.
                Math.copySign(
                    if (magnitude >= 0.04045) Math.pow(0.9478672985781991 * magnitude + 0.05213270142180095, 2.4)
                    else 0.07739938080495357 * magnitude,
                    linearColor
                )
            }
            // Modes 27 and 28 apply the inverse and forward parametric curve with the same
            // parameters; any other mode uses the extended parameter set.
            27 -> ColorCurves.invert(ColorCurves.PARAMS, linearColor)
            28 -> ColorCurves.evaluate(ColorCurves.PARAMS, linearColor)
            else -> ColorCurves.evaluateExtended(ColorCurves.EXTENDED_PARAMS, linearColor)
        }
    }

    override fun apply(singleEmitter: Any?): Boolean {
        // Accepts every value, whatever the mode.
        return true
    }

    override fun run(result: Expected<String, Any>) {
        when(mode) {
            // Mode 0 forwards to the map cache-clear handler; any other mode goes to the telemetry
            // result handler.
            0 -> RNTMapBoxManager.onClearCacheResult(result)
            else -> RNTMapboxSettingsModule.onTelemetryResult(result)
        }
    }

    /**
     * Always throws, whatever the mode.
     */
    override fun get(): Any? = throw IllegalStateException()

    override fun getStatusCode(result: Task<*>): Any = when(mode) {
        // Mode 8 reports 403 and every other mode -1; the task argument is not read.
        8 -> 403
        else -> -1
    }

    override fun createComponents(container: ComponentSource): Any {
        return when(mode) {
            // Modes 20 and 21 and the default delegate to the registrars; only mode 12 builds its
            // component here.
            20 -> AbtRegistrar.a(container)
            21 -> FirebaseSessionsRegistrar.b(container)
            12 -> {
                // Gathers every registered VersionInfo for the publisher.
                val versions = container.getAll(ComponentKey.of(VersionInfo::class.java))
                // Lazily create the shared registry
                var registry = VersionRegistry.instance
                // Double-checked creation: the class-level lock and the second null check leave
                // concurrent callers with one shared registry.
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                VersionPublisher(versions, registry)
            }
            else -> FirebaseSessionsRegistrar.a(container)
        }
    }
}
