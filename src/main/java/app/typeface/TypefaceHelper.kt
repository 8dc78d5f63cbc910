/*
 * Turns font descriptions, input streams and resource font files into Typeface objects through an
 * abstract base. Subclasses supply the platform-specific creation, while the base provides
 * temp-file loading and closest-style matching as defaults. A companion object holds static
 * helpers that share no state with the font code: task combinators and blocking waits built on
 * TaskImpl completion sources, polymorphic serializer lookup, unsigned long formatting, listener
 * and event builders, and a widget session runner. The only shared mutable state is the delegate
 * field, which init must set before loadNativeLibrary is called. The blocking waits refuse to run
 * on the main thread.
 */
package app.typeface

import android.content.BroadcastReceiver
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.view.ViewGroup

import applier.NodeApplier

import bundles.ParcelableReader

import callbacks.CompletionHandler

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.android.gms.internal.measurement.b2_2
import com.google.android.gms.internal.measurement.h2_2

import content.StateRunner

import continuations.ContinuationProxy

import coroutines.CoroutineScopes
import coroutines.Dispatcher

import decoding.CompositeDecoder

import descriptors.SerialBuilder
import descriptors.SerialDescriptor
import descriptors.SerialDescriptorImpl
import descriptors.StructureKind

import encoding.Encoder

import eventdata.DataBuilder

import events.PooledEvent

import fontinfo.FontInfo

import fonts.FontFamilyEntry

import gestures.EventHandler

import glance.ConnectionCounter
import glance.GlanceWidget
import glance.ReceiverRunner

import keys.ListenerKey

import kinds.SerialKind

import latches.TaskLatch

import listeners.ListenerHolder

import parcels.SavedParcelable

import polymorphic.AbstractPolymorphicSerializer
import polymorphic.PolymorphicErrors

import preconditions.Preconditions

import runtime.CallbackHolder
import runtime.TaskScope

import screens.Screen
import screens.StackPresentation

import selection.FontSelector

import serializers.KSerializer
import serializers.SealedClassSerializer

import session.CollectorContext
import session.ConnectionStateSlot
import session.ConnectionWatcher
import session.Orientation
import session.RenderLoop
import session.ScopeHolder
import session.StateHolder

import tasks.CallRunnable
import tasks.Task
import tasks.TaskExecutors
import tasks.TaskImpl
import tasks.WhenAllCallback

import java.io.InputStream
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Subclasses implement the abstract creation methods and may override the temp-file and best-match
 * defaults; the class itself declares no instance fields.
 */
abstract class TypefaceHelper {
    init {
        ConcurrentHashMap<Any, Any>()
    }

    companion object {

        /**
         * Set at most once through init and read by loadNativeLibrary, both while holding the lock
         * on the TypefaceHelper class object.
         */
        @JvmField
        var delegate: ComposableSingletons? = null

        // Runs the composition for the widget until the content has been provided, then releases everything.
        @JvmStatic
        suspend fun runCoroutine(
            scope: CoroutineScope,
            context: Context,
            glanceWidget: GlanceWidget,
            state: StateHolder,
            contextProvider: () -> Job
        ) {
            val holder = ScopeHolder(scope)
            // Launched before the try so that the finally block can cancel it however the session
            // ends.
            val launched = scope.launch(block = Orientation(2, null) as suspend CoroutineScope.() -> Unit)
            val conn = ConnectionCounter(50)
            val flag = MutableStateFlow(false)
            val ctx = CollectorContext(scope, glanceWidget, context)
            val job = contextProvider()
            // Registers a handler on the scope's own Job, carrying the job from contextProvider;
            // if the scope's context has no Job, nothing is registered.
            scope.coroutineContext[Job]?.invokeOnCompletion(CompletionHandler(20, job) as (Throwable?) -> Unit)
            // In a CoroutineContext sum, later elements replace earlier ones with the same key, so
            // job takes the place of the scope's own Job and ctx is added alongside it.
            val sessionContext = scope.coroutineContext + job + ctx
            val taskScope = TaskScope(sessionContext)
            val nodeApplier = NodeApplier(conn)
            val callback = CallbackHolder(taskScope, nodeApplier)
            try {
                // Launched with holder as an extra context element, unlike the render loop below.
                scope.launch(
                    holder,
                    block = ConnectionWatcher(callback, glanceWidget, context, taskScope, scope, null)
                        as suspend CoroutineScope.() -> Unit
                )
                scope.launch(
                    block = RenderLoop(taskScope, glanceWidget, flag, context, conn, scope, state, null)
                        as suspend CoroutineScope.() -> Unit
                )
                // Suspends until flag emits a value the ConnectionStateSlot predicate accepts;
                // flag starts as false and is otherwise only handed to RenderLoop.
                flag.first(ConnectionStateSlot(2, null) as suspend (Boolean) -> Boolean)
                // Reached only after that wait, so content is provided once the flag condition has
                // been met.
                glanceWidget.provideContent(context, StateRunner(scope, state, holder, 2))
            } finally {
                // Runs whether the session returns, throws or is cancelled: it disposes the
                // callback first, then cancels holder, the first launched coroutine and the task
                // scope.
                callback.dispose()
                holder.cancel()
                launched.cancel(null)
                taskScope.cancel()
            }
        }

        // Reads the bits of the long as an unsigned value.
        @JvmStatic
        fun unsignedLongToDouble(value: Long): Double {
            // Shifting right by 11 leaves at most 53 bits, which a double holds exactly; scaling
            // by 2048 and adding the low 11 bits rebuilds the unsigned value, e.g. -1 gives
            // 9007199254740991 * 2048 + 2047, which rounds to about 1.8446744073709552E19.
            return (value ushr 11).toDouble() * 2048 + (value and 2047)
        }

        // Formats the bits of the long as an unsigned value in the given radix.
        @JvmStatic
        fun unsignedLongToString(radix: Int, value: Long): String {
            // Non-negative values print the same signed or unsigned.
            if (value >= 0) {
                return value.toString(radix)
            }
            val divisor = radix.toLong()
            // Shifting right by one makes the dividend non-negative so signed division works, and
            // doubling leaves a quotient at most one too small. For radix 10 and -1: quotient
            // 1844674407370955160, the product wraps to -16, remainder 15, which the next check
            // turns into 5 with quotient 1844674407370955161.
            var quotient = (value.ushr(1) / divisor).shl(1)
            var remainder = value - (quotient * divisor)
            if (remainder >= divisor) {
                remainder -= divisor
                quotient += 1
            }
            // The remainder is below the radix, so it adds exactly one digit, e.g.
            // "1844674407370955161" + "5" = "18446744073709551615".
            return quotient.toString(radix) + remainder.toString(radix)
        }

        @JvmStatic
        fun isFormSheet(screen: Screen): Boolean {
            return screen.stackPresentation == StackPresentation.FORM_SHEET
        }

        @JvmStatic
        fun whenAllSucceed(list: List<Task<*>>?): TaskImpl<Any?> {
            // A null list and an empty list both yield a task already completed with a null
            // result.
            if (list != null) {
                if (!(list as Collection<*>).isEmpty()) {
                    val iterator: Iterator<*> = list.iterator()
                    // Every element is checked before any listener is attached, so a null element
                    // throws without leaving some tasks registered.
                    while (iterator.hasNext()) {
                        if (iterator.next() == null) {
                            throw NullPointerException("null tasks are not accepted")
                        }
                    }
                    val completionSource = TaskImpl<Any?>()
                    // One callback is shared by all tasks and all three outcomes, and is told to
                    // expect list.size completions before settling completionSource.
                    val resultsCallback = WhenAllCallback(
                        list.size,
                        completionSource
                    )
                    val taskIterator: Iterator<*> = list.iterator()
                    while (taskIterator.hasNext()) {
                        val task = taskIterator.next() as Task<*>
                        // The DIRECT executor runs the listener on whichever thread completes the
                        // task.
                        task.addOnSuccessListener(TaskExecutors.DIRECT, resultsCallback)
                        task.addOnFailureListener(TaskExecutors.DIRECT, resultsCallback)
                        task.addOnCanceledListener(TaskExecutors.DIRECT, resultsCallback)
                    }
                    return completionSource
                }
            }
            return completedTask(null)
        }

        @JvmStatic
        fun whenAllComplete(vararg tasks: Task<*>): Task<*> {
            // Returns an empty-list result directly, whereas whenAllSucceed would complete with
            // null.
            if (tasks.isEmpty()) {
                return completedTask(Collections.emptyList<Any>())
            }
            val list = Arrays.asList(*tasks) as List<Task<*>>
            val callback = TaskExecutors.MAIN_THREAD
            return if (list.isNotEmpty()) {
                // The continuation runs on the main-thread executor and receives the original task
                // list.
                whenAllSucceed(list).continueWithTask(
                    callback,
                    ContinuationProxy(16, list)
                )
            } else {
                completedTask(Collections.emptyList<Any>())
            }
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getTaskResult(task: Task<*>): Any? {
            // Success is tested first and cancellation second; any other state is reported as a
            // failure wrapping task.exception, so callers here call it only once the task is
            // complete.
            if (task.isSuccessful) {
                return task.result
            }
            if (task.isCanceled) {
                throw CancellationException("Task is already canceled")
            } else {
                throw ExecutionException(task.exception)
            }
        }

        @JvmStatic
        fun escapeBytes(bytes: b2_2): String {
            // The capacity is only a starting size; escapes grow the builder as needed.
            val builder = StringBuilder(bytes.d())
            for (i in 0..<bytes.d()) {
                val value = bytes.b(i)
                // Control characters that have C-style short escapes, the two quote characters and
                // the backslash each become a two-character escape.
                when (value.toInt()) {
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    else -> if (value >= 32 && value <= 126) {
                        builder.append(Char(value.toUShort()))
                    } else {
                        // Everything else becomes a backslash plus three octal digits from bits
                        // 6–7, 3–5 and 0–2: 0 gives \000, 127 gives \177, and -56 gives \310
                        // because the masks read only the low eight bits.
                        builder.append('\\')
                        builder.append((48 + ((value.toInt() ushr 6) and 3)).toChar())
                        builder.append((48 + ((value.toInt() ushr 3) and 7)).toChar())
                        builder.append((48 + (Integer.valueOf(7) and value.toInt())).toChar())
                    }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        @Throws(InterruptedException::class, ExecutionException::class)
        fun awaitTask(task: Task<*>): Any? {
            // Blocking would stall the main thread, so the call is rejected up front; the next
            // check also rejects a looper thread named GoogleApiHandler.
            Preconditions.checkNotMainThread("Must not be called on the main application thread")
            val myLooper = Looper.myLooper()
            if (myLooper != null && Objects.equals(myLooper.thread.name, "GoogleApiHandler")) {
                throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
            }
            Preconditions.checkNotNull(task, "Task must not be null")
            // An already finished task is answered at once without a latch.
            if (task.isComplete) {
                return getTaskResult(task)
            }
            // The latch is registered for success, failure and cancellation so the wait ends on
            // any outcome; an interrupt during the wait propagates as InterruptedException.
            val latch = TaskLatch(14)
            task.addOnSuccessListener(TaskExecutors.DIRECT, latch)
            task.addOnFailureListener(TaskExecutors.DIRECT, latch)
            task.addOnCanceledListener(TaskExecutors.DIRECT, latch)
            (latch.target as CountDownLatch).await()
            // The task is complete after the wait, so this returns the result or throws the
            // matching exception.
            return getTaskResult(task)
        }

        @JvmStatic
        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun awaitTaskTimeout(task: Task<*>, timeout: Long, unit: TimeUnit): Any? {
            Preconditions.checkNotMainThread("Must not be called on the main application thread")
            val myLooper = Looper.myLooper()
            if (myLooper != null && Objects.equals(myLooper.thread.name, "GoogleApiHandler")) {
                throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
            }
            Preconditions.checkNotNull(task, "Task must not be null")
            Preconditions.checkNotNull(unit, "TimeUnit must not be null")
            if (task.isComplete) {
                return getTaskResult(task)
            }
            val latch = TaskLatch(14)
            task.addOnSuccessListener(TaskExecutors.DIRECT, latch)
            task.addOnFailureListener(TaskExecutors.DIRECT, latch)
            task.addOnCanceledListener(TaskExecutors.DIRECT, latch)
            // await returns false if the timeout elapses first; the task keeps running and this
            // method does not remove the listeners it attached.
            if ((latch.target as CountDownLatch).await(timeout, unit)) {
                return getTaskResult(task)
            } else {
                throw TimeoutException("Timed out waiting for Task")
            }
        }

        @JvmStatic
        fun buildSerialDescriptor(
            serialName: String,
            kind: SerialKind,
            typeParameters: Array<SerialDescriptor>,
            builder: (SerialBuilder) -> Unit
        ): SerialDescriptorImpl {
            // isBlank rejects both empty and whitespace-only names.
            if (serialName.isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            // Class descriptors must come from buildClassSerialDescriptor instead.
            if (kind == StructureKind.CLASS) {
                throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
            }
            val classBuilder = SerialBuilder(serialName)
            // The lambda runs first so the element count taken from elementNames includes every
            // element it added.
            builder.invoke(classBuilder)
            return SerialDescriptorImpl(
                serialName,
                kind,
                classBuilder.elementNames.size,
                typeParameters.toList(),
                classBuilder
            )
        }

        @JvmStatic
        fun callAsync(callable: Callable<*>, executor: Executor): TaskImpl<Any?> {
            Preconditions.checkNotNull(executor, "Executor must not be null")
            val completionSource = TaskImpl<Any?>()
            // Returns before the callable runs; CallRunnable settles completionSource on the
            // executor's thread.
            executor.execute(CallRunnable(2, completionSource, callable, false))
            return completionSource
        }

        @JvmStatic
        fun createStateEvent(dataBuilder: DataBuilder, state: Int, oldState: Int): WritableMap {
            val map = Arguments.createMap()
            // The builder writes first, so the state and oldState entries replace any same-named
            // keys it set.
            dataBuilder.build(map)
            map.putInt("state", state)
            map.putInt("oldState", oldState)
            return map
        }

        @JvmStatic
        fun createListenerHolder(looper: Looper, listener: Any, type: String): ListenerHolder {
            // The looper variant delivers to a Looper, while the executor variant below delivers
            // through an Executor.
            Preconditions.checkNotNull(listener, "Listener must not be null")
            Preconditions.checkNotNull(looper, "Looper must not be null")
            return ListenerHolder(looper, listener, type)
        }

        @JvmStatic
        fun createExecutorListenerHolder(listener: Any, type: String, executor: Executor): ListenerHolder {
            Preconditions.checkNotNull(listener, "Listener must not be null")
            Preconditions.checkNotNull(executor, "Executor must not be null")
            return ListenerHolder(listener, type, executor)
        }

        @JvmStatic
        fun createListenerKey(listener: Any, type: String): ListenerKey {
            Preconditions.checkNotNull(listener, "Listener must not be null")
            // Unlike the two holder factories, this one also requires a non-empty type.
            Preconditions.checkNotEmpty(type, "Listener type must not be empty")
            return ListenerKey(listener, type)
        }

        @JvmStatic
        fun findPolymorphicSerializer(
            baseClass: AbstractPolymorphicSerializer<*>,
            decoder: CompositeDecoder,
            string: String?
        ): KSerializer<*> {
            // The base serializer must be a SealedClassSerializer, otherwise the cast throws
            // ClassCastException.
            val sealed = baseClass as SealedClassSerializer<*>
            // Lookup order is the sealed serializer's name map, then the module's named
            // serializers for the base class, then the module's default deserializer provider
            // called with the name; the first non-null result wins, and a null name is looked up
            // as an ordinary key.
            var serializer = (sealed.serialName2Serializer as Map<*, *>)[string] as KSerializer<*>?
            if (serializer == null) {
                val module = decoder.getModule()
                val base = sealed.baseClass
                val named = (module.namedSerializers as Map<*, *>)[base] as Map<*, *>?
                serializer = named?.get(string) as KSerializer<*>?
                if (serializer == null) {
                    val provider = (module.defaultDeserializerProviders as Map<*, *>)[base]
                    // A provider that is not a function of this shape becomes null through the
                    // safe cast and is treated as absent.
                    val block = provider as? (String?) -> Any?
                    serializer = block?.invoke(string) as KSerializer<*>?
                }
            }
            if (serializer == null) {
                // Reached only when every source came up empty; reports the name together with the
                // base class.
                PolymorphicErrors.throwSubtypeNotRegistered(string, sealed.baseClass)
            }
            return serializer
        }

        @JvmStatic
        fun findPolymorphicEncoderSerializer(
            scope: AbstractPolymorphicSerializer<*>,
            encoder: Encoder,
            value: Any
        ): KSerializer<*> {
            val sealed = scope as SealedClassSerializer<*>
            // Keyed by the value's runtime class, not its declared type.
            var serializer = (sealed.class2Serializer as Map<*, *>)[value::class] as KSerializer<*>?
            if (serializer == null) {
                val module = encoder.module
                val base = sealed.baseClass
                // The module's maps are consulted only when the value is an instance of the base
                // class; otherwise lookup goes straight to the error.
                if (!base.isInstance(value)) {
                    serializer = null
                } else {
                    val classSerializers = (module.classSerializers as Map<*, *>)[base] as Map<*, *>?
                    serializer = classSerializers?.get(value::class) as KSerializer<*>?
                    if (serializer == null) {
                        val provider = (module.defaultSerializerProviders as Map<*, *>)[base]
                        val block = provider as? (Any) -> Any?
                        serializer = block?.invoke(value) as KSerializer<*>?
                    }
                }
            }
            if (serializer == null) {
                val subClass = value::class
                PolymorphicErrors.throwSubtypeNotRegistered(
                    subClass.simpleName ?: subClass.toString(),
                    sealed.baseClass
                )
            }
            return serializer
        }

        @JvmStatic
        fun failedTask(exception: Exception): TaskImpl<Any?> {
            val completionSource = TaskImpl<Any?>()
            // The task is completed before it is returned, with no executor involved.
            completionSource.setException(exception)
            return completionSource
        }

        @JvmStatic
        fun completedTask(result: Any?): TaskImpl<Any?> {
            val completionSource = TaskImpl<Any?>()
            completionSource.setResult(result)
            return completionSource
        }

        @JvmStatic
        fun getParcelableCompat(key: String, bundle: Bundle): Any? {
            // From API 34 reading goes through ParcelableReader; older versions use the untyped
            // getParcelable.
            if (Build.VERSION.SDK_INT >= 34) {
                return ParcelableReader.getParcelable(key, bundle)
            } else {
                val parcelable = bundle.getParcelable<Parcelable>(key)
                // A missing key or a parcelable of any other type yields null.
                if (parcelable !is SavedParcelable) {
                    return null
                } else {
                    return parcelable
                }
            }
        }

        @JvmStatic
        fun launchInReceiver(
            receiver: BroadcastReceiver,
            context: Dispatcher,
            block: (Any?, Any?) -> Unit
        ) {
            // The scope gets a fresh job and the given dispatcher, so it is not a child of any
            // caller's scope.
            val emptyScope = CoroutineScopes.create(
                h2_2.I(CoroutineScopes.newJob(), context)
            )
            // goAsync must be called while onReceive is running; the returned pending result keeps
            // the broadcast alive after onReceive returns and is handed to ReceiverRunner with the
            // block and scope.
            val result = receiver.goAsync()
            emptyScope.launch(
                block = ReceiverRunner(block, emptyScope, result, null) as suspend CoroutineScope.() -> Unit
            )
        }

        @JvmStatic
        fun init(nativeLoader: ComposableSingletons) {
            // If a delegate is already set, the call returns silently and keeps the existing one.
            val initialized = synchronized(TypefaceHelper::class.java) { delegate != null }
            if (!initialized) {
                synchronized(TypefaceHelper::class.java) {
                    // Catches another thread setting delegate between the two locked blocks; only
                    // then does init throw.
                    if (delegate != null) {
                        throw IllegalStateException("Cannot re-initialize NativeLoader.")
                    }
                    delegate = nativeLoader
                }
            }
        }

        @JvmStatic
        fun isLaidOutOrSized(group: ViewGroup): Boolean {
            // True once a layout pass has completed or when either dimension is already positive.
            return group.isLaidOut || group.height > 0 || group.width > 0
        }

        @JvmStatic
        fun hasSingleLargeDetent(screen: Screen): Boolean {
            if (screen.stackPresentation == StackPresentation.FORM_SHEET) {
                // Requires exactly one detent equal to -1.0; the size check runs first, so first()
                // never sees an empty list.
                if (screen.sheetDetents.size == 1 && (screen.sheetDetents.first() as Number).toDouble() == -1.0) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun loadNativeLibrary(name: String): Boolean {
            // The lock covers only reading delegate; loadLibrary runs outside it, so concurrent
            // loads are not serialized here.
            val loader = synchronized(TypefaceHelper::class.java) {
                delegate
                    ?: throw IllegalStateException("NativeLoader has not been initialized.  To use standard native library loading, call NativeLoader.init(new SystemDelegate()).")
            }
            return loader.loadLibrary(name)
        }

        @JvmStatic
        fun obtainPooledEvent(
            handler: EventHandler,
            state: Int,
            oldState: Int,
            dataBuilder: DataBuilder
        ): PooledEvent {
            // A pooled instance is reused when one is available, and a new one is created only
            // when the pool returns null.
            var event = PooledEvent.pool.acquire() as PooledEvent?
            if (event == null) {
                event = PooledEvent()
            }
            // init assigns the handler, states and builder whether the event is reused or new.
            PooledEvent.init(event, handler, state, oldState, dataBuilder)
            return event
        }
    }

    /**
     * Subclasses build a Typeface from the given font descriptions and style flags.
     */
    abstract fun createFromFontInfo(context: Context, fonts: Array<FontInfo>, style: Int): Typeface?

    open fun createFromFontInfoWithFallback(
        fonts: List<*>,
        context: Context,
        style: Int
    ): Typeface? {
        // The base version always throws; only an overriding subclass can create a typeface with
        // fallback.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Subclasses build a Typeface from a font family entry and the given resources.
     */
    abstract fun createFromFontFamilyEntry(context: Context, entry: FontFamilyEntry, resources: Resources, style: Int): Typeface?

    open fun createFromInputStream(context: Context, stream: InputStream): Typeface? {
        // Without a temp file the method returns null before reading the stream.
        val file = SerialKind.getTempFile(context)
        if (file == null) {
            return null
        }
        try {
            if (!SerialKind.copyToFile(file, stream)) {
                return null
            }
            // The Typeface is created before the finally block deletes the file; deletion runs
            // after success, failure and exceptions alike.
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    open fun createFromResourcesFontFile(context: Context, resources: Resources, resourceId: Int, path: String, style: Int): Typeface? {
        val file = SerialKind.getTempFile(context)
        if (file == null) {
            return null
        }
        try {
            // Same flow as createFromInputStream, but the bytes come from the resource id; path
            // and style are not used here.
            if (!SerialKind.copyToFile(file, resources, resourceId)) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    open fun findBestFont(fonts: Array<FontInfo>, style: Int): FontInfo? {
        FontSelector(3)
        // Style bit 1 selects a desired weight of 700 instead of 400, and bit 2 selects italic.
        val desiredWeight = if ((style and 1) == 0) 400 else 700
        val desiredItalic = (style and 2) != 0
        var bestFont: FontInfo? = null
        var bestScore = Int.MAX_VALUE
        for (font in fonts) {
            // The weight gap is doubled and italic mismatch adds only 1, so weight dominates. For
            // style 3 (700 italic), a 600-weight italic font scores 200 while a 700-weight upright
            // font scores 1 and wins.
            val score = abs(font.weight - desiredWeight) * 2 + if (font.italic == desiredItalic) 0 else 1
            // The strict comparison keeps the earliest font among equal scores; an empty array
            // returns null.
            if (bestFont == null || bestScore > score) {
                bestFont = font
                bestScore = score
            }
        }
        return bestFont
    }

    /**
     * Subclasses implement reset.
     */
    abstract fun reset()
}
