package app.dispatch2

import activity.ComponentResultRegistry
import android.content.Intent
import android.content.IntentSender
import com.facebook.react.modules.toast.ToastModule
import contract.ImmediateResult
import java.io.Serializable

/**
 * Deferred work posted to a handler. [kind] picks what [run] does with [owner] and [payload]:
 * 0 hands the payload to a delegate, 1 delivers an immediate result to a result registry,
 * 2 reports a failed intent sender launch, anything else shows a toast.
 */
class DispatchRunnable(
    val requestCode: Int,
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : Runnable {

    /**
     * The casts are unchecked, so an owner or payload that does not match the type expected for
     * kind throws ClassCastException when the handler runs, not when the runnable is built.
     */
    override fun run() {
        when (kind) {
            0 -> {
                ((owner as Holder).delegate as Delegate).dispatch(
                    requestCode, payload as Serializable)
            }

            // Delivers the result to a registered callback, or stores it until one is registered.
            1 -> {
                val result = payload as ImmediateResult
                val reg = owner as ComponentResultRegistry
                // A request code with no registered key drops the result without any effect.
                val key = reg.keyToRequestCode[requestCode]
                if (key != null) {
                    val entry = reg.keyToLauncher[key]
                    val callback = entry?.callback
                    val results = result.value as Map<*, *>
                    if (callback == null) {
                        // With no callback yet, the result moves out of the pending map into the
                        // stored map, where a later registration can find it.
                        reg.pendingResults.remove(key)
                        reg.storedResults[key] = results
                    } else {
                        // The callback fires only if the key was still pending, so a key delivers
                        // at most once.
                        if (reg.pendingKeys.remove(key)) callback.onActivityResult(results)
                    }
                }
            }

            2 -> {
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        payload as IntentSender.SendIntentException
                    )
                (owner as ComponentResultRegistry).dispatchIntent(
                    requestCode, 0, intent)
            }

            else -> {
                ToastModule.a(owner as ToastModule, payload as String, requestCode)
            }
        }
    }

    /**
     * Toast form: duration travels in requestCode and kind 3 sends run into the toast branch.
     */
    constructor(nativeModule: ToastModule, content: String, duration: Int) : this(
        requestCode = duration,
        kind = 3,
        owner = nativeModule,
        payload = content
    )
}
