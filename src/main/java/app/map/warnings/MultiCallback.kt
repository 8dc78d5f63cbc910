/*
 * Bundles several unrelated callback bodies into one class: the constructors store up to three
 * captured values and an integer type, and each interface method casts those values and, where it
 * branches, picks its body by the type. The apply path serves an SQLite event store: type 13
 * writes one event with its transport context, payload chunks and metadata, type 14 turns a query
 * cursor into stored events, and other types build a metrics snapshot from dropped-event counts.
 * execute starts the type 13 write through the store's transaction and then schedules the
 * destination. The remaining methods chain remote config and installation tasks, persist messaging
 * tokens to shared preferences, build an App Check component, and forward map snapshot and
 * annotation results to static handlers.
 */
package app.map.warnings

import app.appcheck.AppCheckComponent
import app.component.ComponentContainer
import app.component.ComponentFactory
import app.component.QualifiedType
import app.config.ConfigListener
import app.core.AppInstance
import app.dispatch.CallbackDispatcher
import app.dispatch.ExpansionCallback
import app.dispatch.SwitchFunction1
import app.encoding.Encoding
import app.events.DropReason
import app.events.DroppedEvent
import app.events.EventsByTransport
import app.events.GlobalMetrics
import app.events.LastUploadState
import app.events.MetricsSnapshot
import app.events.StorageSnapshot
import app.events.builder.EventBuilder
import app.events.model.Destination
import app.events.model.EncodedPayload
import app.events.model.EventData
import app.events.priority.PriorityMapping
import app.events.store.SqliteEventStore
import app.events.store.StoreLimits
import app.events.store.StoreTransaction
import app.events.store.StoredEvent
import app.installations.InstallationTokenResult
import app.log.Logging
import app.remoteconfig.ConfigContainer
import app.remoteconfig.RealtimeConfigClient
import app.remoteconfig.TaskHolder
import app.remoteconfig.api.ActivatedConfigsUpdater
import app.remoteconfig.api.ConfigClientException
import app.remoteconfig.api.RemoteConfig
import app.remoteconfig.api.RemoteConfigException
import app.rollouts.RolloutsNotifier
import app.rollouts.RolloutsParser
import app.rollouts.interop.RolloutsSubscriber
import app.rollouts.publish.RolloutsPublishTask
import app.scheduling.StoreHolder
import app.sql.CriticalSection
import app.tasks.EventMetricsBuilder
import app.tasks.IntentBroadcaster
import app.tasks.TokenRecord
import app.tasks.core.CancellationSource
import app.tasks.core.Continuation
import app.tasks.core.OnSuccessListener
import app.tasks.core.SuccessContinuation
import app.tasks.core.Task
import app.tasks.core.TaskCompletionSource
import app.tasks.core.TaskImpl
import app.tasks.util.TaskUtils
import app.tokens.TokenCache
import app.ui.util.UiUtils
import au.gov.mivator.metview.R
import au.gov.mivator.metview.mapbox.manager.RNTMapBoxManager
import com.facebook.react.bridge.NativeArray
import com.facebook.react.runtime.B_2
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance
import com.google.firebase.messaging.FirebaseMessaging
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraChanged
import com.mapbox.maps.CameraChangedCallback
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedRenderedFeature
import com.mapbox.maps.QueryRenderedFeaturesCallback
import com.mapbox.maps.SnapshotCompleteCallback
import com.mapbox.maps.SnapshotOverlayCallback
import com.mapbox.maps.SnapshotResultCallback
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.ViewAnnotationAnchorConfig
import com.mapbox.maps.plugin.annotation.AnnotationManagerImpl
import com.mapbox.maps.viewannotation.geometry
import com.mapbox.maps.viewannotation.viewAnnotationOptions
import io.invertase.firebase.appcheck.d_2
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.min

// One class serving several callback roles; callbackType selects which body runs
// and first/second/third hold the captured arguments for that role.
class MultiCallback : QueryRenderedFeaturesCallback,
    SuccessContinuation,
    Continuation,
    OnSuccessListener,
    ConfigListener,
    ComponentFactory,
    B_2,
    SnapshotCompleteCallback,
    CriticalSection,
    StoreTransaction {

    /**
     * The methods that branch on this value use different sets. apply runs 13, 14, or the metrics
     * body for any other value. then(Task) runs 3, 4, or the task-forwarding body otherwise. run
     * runs 10, or the annotation body otherwise. Methods without a branch ignore it.
     */
    val callbackType: Int
    /**
     * Every method casts these captured values to the types its body expects. A mismatch between
     * the callback type and what was stored therefore fails with a ClassCastException when the
     * method runs, not at construction.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor (first: Any?, second: Any?, third: Serializable?, callbackType: Int) {
        // Stores the arguments in the order given. The Serializable type of the third parameter is
        // what lets overload resolution prefer this constructor over the swapping one.
        this.callbackType = callbackType
        this.first = first
        this.second = second
        this.third = third
    }

    // The second argument is stored as [third] and the third as [second].
    constructor (first: Any?, third: Any?, second: Any?, callbackType: Int) {
        // execute passes eventData before dest when it builds the type 13 callback. Type 13 reads
        // the Destination from second and the EventData from third, which is the placement this
        // constructor produces.
        this.callbackType = callbackType
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Unpacks the captured values as the two strings and the NativeArray handed to
     * ReactHostImpl.h, together with the instance supplied by the caller.
     */
    override fun a(instance: ReactInstance) {
        val args = second as NativeArray
        ReactHostImpl.h(first as String, third as String, args, instance)
    }

    /**
     * Receives a database for type 13 and a cursor for every other type. The result is the new
     * event row id or -1, null for type 14, or a MetricsSnapshot for the remaining types.
     */
    override fun apply(value: Any?): Any? {
        return when (callbackType) {
            13 -> {
                val db = value as SQLiteDatabase
                val sqLiteEventStore = first as SqliteEventStore

                // Database size is page count times page size. For example, 100 pages of 4096
                // bytes gives 409,600 bytes, and that figure is compared against the store's limit
                // before anything is written.
                val pageCount: Long =
                    sqLiteEventStore.db().compileStatement("PRAGMA page_count")
                        .simpleQueryForLong()
                val pageSize: Long =
                    sqLiteEventStore.db().compileStatement("PRAGMA page_size")
                        .simpleQueryForLong()
                val storageBytes = pageCount * pageSize
                val eventData = third as EventData
                // At or above the limit nothing is inserted. One drop is recorded as CACHE_FULL
                // for this transport, and -1 is returned in place of a row id.
                if (storageBytes >= sqLiteEventStore.limits.maxStorageBytes) {
                    sqLiteEventStore.recordDrop(
                        1L, DropReason.CACHE_FULL,
                        eventData.transportName
                    )
                    -1L
                } else {
                    val dest = second as Destination
                    // Reuses an existing transport_contexts row for the destination when one is
                    // found. Otherwise a new row is inserted and its row id becomes the context
                    // id.
                    val existingContextId: Long? =
                        SqliteEventStore.findTransportContextId(db, dest)
                    val contextId: Long
                    if (existingContextId != null) {
                        contextId = existingContextId
                    } else {
                        val contextValues = ContentValues()
                        contextValues.put("backend_name", dest.backendName)
                        contextValues.put(
                            "priority",
                            PriorityMapping.toInt(dest.priority)
                        )
                        // A new context starts with next_request_ms set to 0. Extras are stored
                        // Base64-encoded only when present, so the column stays unset for
                        // destinations without extras.
                        contextValues.put("next_request_ms", 0)
                        val extras = dest.extras
                        if (extras != null) {
                            contextValues.put(
                                "extras",
                                Base64.encodeToString(extras, Base64.DEFAULT)
                            )
                        }
                        contextId = db.insert("transport_contexts", null, contextValues)
                    }
                    val encodedPayload = eventData.encodedPayload
                    val payloadBytes = encodedPayload.bytes
                    // Payloads of up to maxPayloadChunk bytes are kept in the events row itself.
                    // Larger ones leave an empty array there and are written to event_payloads
                    // below; the inline column records which case applies.
                    val inline = payloadBytes.size <= sqLiteEventStore.limits.maxPayloadChunk
                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", eventData.transportName)
                    values.put("timestamp_ms", eventData.eventMillis)
                    values.put("uptime_ms", eventData.uptimeMillis)
                    values.put("payload_encoding", encodedPayload.encoding.name)
                    values.put("code", eventData.code)
                    values.put("num_attempts", 0)
                    values.put("inline", inline)
                    if (inline) {
                        values.put("payload", payloadBytes)
                    } else {
                        values.put("payload", ByteArray(0))
                    }
                    values.put("product_id", eventData.productId)
                    values.put(
                        "pseudonymous_id",
                        eventData.pseudonymousId
                    )
                    values.put(
                        "experiment_ids_clear_blob",
                        eventData.experimentIdsClear
                    )
                    values.put(
                        "experiment_ids_encrypted_blob",
                        eventData.experimentIdsEncrypted
                    )
                    // The events row id is the key for the payload chunks and metadata rows, so
                    // this insert has to happen before them.
                    val eventId = db.insert("events", null, values)
                    if (!inline) {
                        // Oversized payloads are split into ordered chunks
                        val chunks = ceil(
                            payloadBytes.size.toDouble() / sqLiteEventStore.limits.maxPayloadChunk
                        ).toInt()
                        // sequence_num starts at 1, and type 14 reads the chunks back sorted by it
                        // to rebuild the payload in order.
                        for (sequenceNum in 1..chunks) {
                            val start: Int =
                                (sequenceNum - 1) * sqLiteEventStore.limits.maxPayloadChunk
                            // min caps the last chunk at the payload end, so copyOfRange never
                            // reads past the array.
                            val end: Int = min(
                                sequenceNum * sqLiteEventStore.limits.maxPayloadChunk,
                                payloadBytes.size
                            )
                            val chunk = Arrays.copyOfRange(payloadBytes, start, end)
                            val chunkValues = ContentValues()
                            chunkValues.put("event_id", eventId)
                            chunkValues.put("sequence_num", sequenceNum)
                            chunkValues.put("bytes", chunk)
                            db.insert("event_payloads", null, chunkValues)
                        }
                    }
                    // Each metadata entry is written as a separate event_metadata row keyed by the
                    // event id. An empty map writes no rows.
                    for (
                    entry in (
                            Collections.unmodifiableMap(
                                eventData.metadata
                            )
                            ).entries
                    ) {
                        val cv = ContentValues()
                        cv.put("event_id", eventId)
                        cv.put("name", entry.key as String)
                        cv.put("value", entry.value as String)
                        db.insert("event_metadata", null, cv)
                    }
                    // The new row id is the value of this block, which runInTransaction hands back
                    // to execute.
                    eventId
                }
            }

            // Converts every cursor row into a StoredEvent and appends it to the list captured in
            // third. Every event is tagged with the single Destination held in second.
            14 -> {
                val cursor = value as Cursor
                val store = first as SqliteEventStore

                // Columns are read by index: 0 id, 1 transport name, 2 and 3 event and uptime
                // millis, 4 encoding, 5 payload, 6 code, 7 the flag choosing the payload source,
                // and 8 to 11 the optional product id, pseudonymous id and experiment id blobs.
                // The query that produced the cursor has to keep this order.
                while (cursor.moveToNext()) {
                    val eventId: Long = cursor.getLong(0)
                    val oldSchema: Boolean = cursor.getInt(7) != 0
                    val builder = EventBuilder()
                    builder.metadata = HashMap<String, String>()
                    // A null transport name aborts the read with NullPointerException. Events
                    // already appended to the list stay there.
                    val transportName: String = cursor.getString(1)
                        ?: throw NullPointerException("Null transportName")
                    builder.transportName = transportName
                    builder.eventMillis = cursor.getLong(2)
                    builder.uptimeMillis = cursor.getLong(3)
                    // When column 7 is non-zero, the payload is taken directly from column 5.
                    // Otherwise it is reassembled from the event_payloads rows for this event id.
                    if (oldSchema) {
                        val encodingStr: String? = cursor.getString(4)
                        // A null encoding column falls back to SqliteEventStore.DEFAULT_ENCODING,
                        // in both branches.
                        val encoding =
                            if (encodingStr == null) SqliteEventStore.DEFAULT_ENCODING else Encoding(
                                encodingStr
                            )
                        builder.encodedPayload =
                            EncodedPayload(
                                encoding,
                                cursor.getBlob(5)
                            )
                    } else {
                        val encodingStr: String? = cursor.getString(4)
                        val encoding =
                            if (encodingStr == null) SqliteEventStore.DEFAULT_ENCODING else Encoding(
                                encodingStr
                            )
                        // The chunks come back sorted by sequence_num, matching the order in which
                        // type 13 wrote them.
                        val payloadCursor =
                            store.db().query(
                                "event_payloads",
                                arrayOf<String>("bytes"),
                                "event_id = ?",
                                arrayOf<String>(eventId.toString()),
                                null, null, "sequence_num"
                            )
                        val payloadBytes: ByteArray
                        try {
                            val bytesList: MutableList<ByteArray> =
                                ArrayList<ByteArray>()
                            // The first pass sums the chunk sizes so that one array of the exact
                            // size can be allocated. The second pass copies each chunk at a
                            // running offset: chunks of 1000, 1000 and 500 bytes land at offsets
                            // 0, 1000 and 2000 of a 2500-byte array. With no chunk rows, the
                            // payload is an empty array.
                            var totalBytes: Int = 0
                            while (payloadCursor.moveToNext()) {
                                val bytes: ByteArray =
                                    payloadCursor.getBlob(0)
                                bytesList.add(bytes)
                                totalBytes += bytes.size
                            }
                            payloadBytes = ByteArray(totalBytes)
                            var offset: Int = 0
                            var i: Int = 0
                            while (i < bytesList.size) {
                                val chunk: ByteArray = bytesList.get(i)
                                System.arraycopy(
                                    chunk,
                                    0,
                                    payloadBytes,
                                    offset,
                                    chunk.size
                                )
                                offset += chunk.size
                                ++i
                            }
                        } finally {
                            // Closing in finally releases the payload cursor even when a blob read
                            // throws.
                            payloadCursor.close()
                        }
                        builder.encodedPayload =
                            EncodedPayload(
                                encoding,
                                payloadBytes
                            )
                    }
                    // Nullable columns are copied only when present, so the builder's
                    // corresponding field stays unset for SQL NULL.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }
                    if (!cursor.isNull(8)) {
                        builder.productId = cursor.getInt(8)
                    }
                    if (!cursor.isNull(9)) {
                        builder.pseudonymousId = cursor.getString(9)
                    }
                    if (!cursor.isNull(10)) {
                        builder.experimentIdsClear = cursor.getBlob(10)
                    }
                    if (!cursor.isNull(11)) {
                        builder.experimentIdsEncrypted = cursor.getBlob(11)
                    }
                    (third as java.util.ArrayList<StoredEvent>).add(
                        StoredEvent(
                            eventId,
                            second as Destination,
                            builder.build()
                        )
                    )
                }
                // Results reach the caller only through the list in third.
                null
            }

            else -> {
                // Collects dropped-event counts per transport and builds the metrics snapshot
                val cursor = value as Cursor
                val store = first as SqliteEventStore
                // Groups drop records by transport name in the map captured in third. A null
                // transport name is a valid HashMap key and forms its own group.
                val droppedByTransport =
                    third as java.util.HashMap<String?, MutableList<DroppedEvent>>

                while (cursor.moveToNext()) {
                    val transportName: String? =
                        cursor.getString(0)
                    val reason: Int = cursor.getInt(1)
                    var logEventDroppedReason: DropReason =
                        DropReason.REASON_UNKNOWN
                    // Stored reason codes 0 to 6 map to DropReason values. Any other number is
                    // logged at debug level and kept as REASON_UNKNOWN, so an unrecognised code
                    // does not stop the loop.
                    when (reason) {
                        0 -> logEventDroppedReason =
                            DropReason.REASON_UNKNOWN

                        1 -> logEventDroppedReason =
                            DropReason.MESSAGE_TOO_OLD

                        2 -> logEventDroppedReason =
                            DropReason.CACHE_FULL

                        3 -> logEventDroppedReason =
                            DropReason.PAYLOAD_TOO_BIG

                        4 -> logEventDroppedReason =
                            DropReason.MAX_RETRIES_REACHED

                        5 -> logEventDroppedReason =
                            DropReason.INVALID_PAYLOD

                        6 -> logEventDroppedReason =
                            DropReason.SERVER_ERROR

                        else -> Logging.debug(
                            reason,
                            "SQLiteEventStore",
                            "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN"
                        )
                    }
                    val eventsCount: Long =
                        cursor.getLong(2)
                    // The transport's list is created the first time that transport appears, then
                    // the drop is appended. Two rows for one transport, say reasons 2 and 3, give
                    // one entry holding two DroppedEvent items.
                    if (!droppedByTransport.containsKey(transportName)) {
                        droppedByTransport.put(
                            transportName,
                            java.util.ArrayList<DroppedEvent>()
                        )
                    }
                    droppedByTransport.get(transportName)!!
                        .add(DroppedEvent(eventsCount, logEventDroppedReason))
                }

                // Each transport's list is wrapped read-only and appended to the builder's
                // eventsByTransport list.
                val metricsBuilder = second as EventMetricsBuilder
                val entries = droppedByTransport.entries.iterator()
                while (entries.hasNext()) {
                    val eventsByTransport = entries.next()
                    EventsByTransport.flag
                    java.util.ArrayList<Any?>()
                    (metricsBuilder.eventsByTransport as java.util.ArrayList<EventsByTransport>)
                        .add(
                            EventsByTransport(
                                eventsByTransport.key,
                                Collections.unmodifiableList(
                                    eventsByTransport.value
                                )
                            )
                        )
                }

                val now = store.clock.now()
                val database = store.db()
                // The last upload time is read in its own transaction. setTransactionSuccessful
                // runs only after the read finishes, and endTransaction in finally closes the
                // transaction on every path.
                database.beginTransaction()
                val lastUpload = try {
                    val uploadCursor = database.rawQuery(
                        "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                        arrayOf<String>()
                    )
                    val state = try {
                        uploadCursor.moveToNext()
                        // Pairs the stored last_metrics_upload_ms with the store clock's current
                        // time.
                        LastUploadState(uploadCursor.getLong(0), now)
                    } finally {
                        uploadCursor.close()
                    }
                    database.setTransactionSuccessful()
                    state
                } finally {
                    database.endTransaction()
                }
                metricsBuilder.lastUpload = lastUpload

                // Storage is measured as in type 13, page_count times page_size. The reported
                // limit, however, comes from StoreLimits.DEFAULT rather than the store's own
                // limits.
                val pageCount: Long =
                    store.db().compileStatement("PRAGMA page_count")
                        .simpleQueryForLong()
                val pageSize: Long =
                    store.db().compileStatement("PRAGMA page_size")
                        .simpleQueryForLong()
                val storageBytes = pageCount * pageSize
                metricsBuilder.storage = GlobalMetrics(
                    StorageSnapshot(
                        storageBytes,
                        StoreLimits.DEFAULT.maxStorageBytes
                    )
                )
                metricsBuilder.appVersion =
                    store.versionProvider.get() as String

                // The snapshot takes the builder's four fields, with eventsByTransport wrapped in
                // an unmodifiable list.
                MetricsSnapshot(
                    metricsBuilder.lastUpload as LastUploadState,
                    Collections.unmodifiableList(metricsBuilder.eventsByTransport as java.util.ArrayList<EventsByTransport>),
                    metricsBuilder.storage as GlobalMetrics,
                    metricsBuilder.appVersion as String
                )
            }
        }
    }

    /**
     * Reads the config from the captured task instead of the value passed in. A non-null result is
     * parsed into a rollouts state and published to the subscriber on the notifier's executor.
     */
    override fun onSuccess(value: Any?) {
        val task = third as Task<*>
        val subscriber = second as RolloutsSubscriber
        val activatedContainer = value as ConfigContainer?
        val notifier = first as RolloutsNotifier
        // A RemoteConfigException thrown while parsing or publishing is logged as a warning and
        // not rethrown.
        try {
            val configContainer = task.result as ConfigContainer?
            if (configContainer != null) {
                val rolloutsState = (notifier.parser as RolloutsParser).parse(configContainer)
                (notifier.executor as Executor).execute(
                    RolloutsPublishTask(subscriber, rolloutsState, 1)
                )
            }
        } catch (e: RemoteConfigException) {
            Log.w(
                "FirebaseRemoteConfig",
                "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.",
                e
            )
        }
    }

    /**
     * Inserts the event through the type 13 callback inside the store's transaction, then
     * schedules the destination. Because scheduling comes after runInTransaction returns, an
     * exception from the insert propagates before anything is scheduled.
     */
    override fun execute(): Any? {
        val instance = first as StoreHolder
        val sqLiteEventStore = instance.store as SqliteEventStore
        val dest = third as Destination
        val eventData = second as EventData
        val tag = Logging.tagOf("SQLiteEventStore")
        // The debug message is built only when debug logging is enabled for the store's tag.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(
                tag,
                "Storing event with priority=${dest.priority}, name=${eventData.transportName} for destination ${dest.backendName}"
            )
        }
        // The scheduler call below runs whether the insert returned a row id or -1 for a full
        // store.
        sqLiteEventStore.runInTransaction(
            MultiCallback(
                sqLiteEventStore,
                eventData,
                dest,
                13
            )
        ) as Long
        instance.scheduler.schedule(dest, 1, false)
        return null
    }

    /**
     * The task parameter is used only by the default body. Types 3 and 4 read the tasks captured
     * in second and third instead.
     */
    override fun then(task: Task<*>): Any? {
        return when (callbackType) {
            3 -> {
                val remoteConfig = first as RemoteConfig
                val fetchedTask = third as Task<*>
                // Activation is skipped with a false result in two cases: when the fetch failed or
                // produced nothing, or when the activated config has the same fetchTime as the
                // fetched one, so an unchanged fetch is not activated again.
                if (fetchedTask.isSuccessful && fetchedTask.result != null) {
                    val fetched = fetchedTask.result as ConfigContainer
                    val activatedTask = second as Task<*>
                    if (activatedTask.isSuccessful) {
                        val activated = activatedTask.result as ConfigContainer?
                        if (activated != null && fetched.fetchTime == activated.fetchTime) {
                            return TaskUtils.forResult(false)
                        }
                    }
                    // Otherwise the fetched config is put into the activated cache, and
                    // ActivatedConfigsUpdater continues on the remote config executor. The task of
                    // that continuation is returned.
                    remoteConfig.activatedConfigsCache.put(fetched)
                        .continueWith(remoteConfig.executor, ActivatedConfigsUpdater(remoteConfig))
                } else {
                    TaskUtils.forResult(false)
                }
            }

            4 -> {
                val client = first as RealtimeConfigClient
                val tokenTask = third as TaskImpl<*>
                // The token task's failure is checked before the id task's. Each failure is
                // wrapped in a ConfigClientException that carries the underlying exception as its
                // cause.
                if (!tokenTask.isSuccessful) {
                    TaskUtils.forException(
                        ConfigClientException(
                            "Firebase Installations failed to get installation auth token for config update listener connection.",
                            tokenTask.exception
                        )
                    )
                } else {
                    val idTask = second as TaskImpl<*>
                    if (!idTask.isSuccessful) {
                        TaskUtils.forException(
                            ConfigClientException(
                                "Firebase Installations failed to get installation ID for config update listener connection.",
                                idTask.exception
                            )
                        )
                    } else {
                        val connection: HttpURLConnection
                        try {
                            var url: URL?
                            try {
                                url = URL(client.getUrl(client.namespace))
                            } catch (e: MalformedURLException) {
                                Log.e("FirebaseRemoteConfig", "URL is malformed")
                                url = null
                            }
                            // The connection is configured with the installation id and the auth
                            // token. An IOException while opening or configuring it is returned as
                            // a failed task rather than thrown.
                            connection = url!!.openConnection() as HttpURLConnection
                            val token = (tokenTask.result as InstallationTokenResult).token
                            client.setRequestParams(connection, idTask.result as String, token)
                        } catch (e: IOException) {
                            return TaskUtils.forException(
                                ConfigClientException("Failed to open HTTP stream connection", e)
                            )
                        }
                        // On success, the returned task carries the configured HttpURLConnection.
                        TaskUtils.forResult(connection)
                    }
                }
            }

            else -> {
                // Forwards the outcome of the task to the completion source in first: its result
                // on success, or its exception on failure. The trySet calls leave an already
                // completed source unchanged.
                val successful = task.isSuccessful
                val completionSource = first as TaskCompletionSource<Any?>
                // A task that neither succeeded nor has an exception completes the cancellation
                // source's completion with null only when the flag in third was already true
                // before this call. getAndSet sets the flag in either case.
                if (successful) {
                    completionSource.trySetResult(task.result)
                } else if (task.exception != null) {
                    completionSource.trySetException(task.exception)
                } else if ((third as AtomicBoolean).getAndSet(true)) {
                    ((second as TaskHolder).source as CancellationSource).completion.trySetResult(null)
                }
                // Returns TaskUtils.forResult(null) on every path. The forwarded outcome travels
                // through the completion source instead.
                TaskUtils.forResult(null)
            }
        }
    }

    /**
     * Builds the App Check component from the container's app instance, a deferred d_2, and three
     * executors looked up by the qualified types in first, third and second, in that argument
     * order.
     */
    override fun create(container: ComponentContainer): Any {
        return AppCheckComponent(
            container.get(AppInstance::class.java) as AppInstance,
            container.getDeferred(d_2::class.java),
            container.getExecutor(first as QualifiedType) as Executor,
            container.getExecutor(third as QualifiedType) as Executor,
            container.getExecutor(second as QualifiedType) as Executor
        )
    }

    /**
     * Persists a freshly obtained token and returns it as a completed task. The new-token
     * broadcast happens only when the token differs from the cached record.
     */
    override fun then(value: Any?): Task<*> {
        val firebaseMessaging: FirebaseMessaging =
            first as FirebaseMessaging
        val authorizedEntity: String =
            third as String
        val cachedToken = second as TokenRecord?

        val token: String = value as String
        val tokenCache: TokenCache =
            FirebaseMessaging.d(firebaseMessaging.b)
        val subtype: String = firebaseMessaging.e()
        val appVersion: String = firebaseMessaging.i_2.b()

        // Writes are serialized on the token cache. commit writes synchronously, so the record is
        // stored before any broadcast below. When encode returns null, nothing is stored.
        synchronized(tokenCache) {
            val encodedRecord: String? =
                TokenRecord.encode(System.currentTimeMillis(), token, appVersion)
            if (encodedRecord != null) {
                val edit: SharedPreferences.Editor =
                    (tokenCache.prefs as SharedPreferences).edit()
                // The key combines the subtype with the authorized entity from third, so each pair
                // keeps a separate record.
                edit.putString(
                    TokenCache.key(subtype, authorizedEntity),
                    encodedRecord
                )
                edit.commit()
            }
        }

        // A missing cached record or a changed token triggers notification. An identical token
        // only refreshes the stored record and its timestamp.
        if (cachedToken == null || token != cachedToken.token) {
            val app: AppInstance = firebaseMessaging.a
            app.checkNotDeleted()
            // Only the app named [DEFAULT] broadcasts the NEW_TOKEN intent. Other apps get the
            // stored record but no broadcast.
            if ("[DEFAULT]" == app.name) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    app.checkNotDeleted()
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + app.name)
                }
                val intent = Intent("com.google.firebase.messaging.NEW_TOKEN")
                intent.putExtra("token", token)
                IntentBroadcaster(firebaseMessaging.b).broadcast(intent)
            }
        }
        return TaskUtils.forResult(token)
    }

    /**
     * Type 10 and any other type hand the result to Snapshotter.b and AnnotationManagerImpl.b
     * (type 1, the warnings tap, is QueryFeaturesCallback).
     */
    override fun run(expected: Expected<*, *>) {
        // Type 10 passes third before second to Snapshotter.b, while the other branch passes them
        // to AnnotationManagerImpl.b in field order.
        when (callbackType) {
            10 -> {
                Snapshotter.b(
                    first as Snapshotter,
                    third as SnapshotResultCallback,
                    second as SnapshotOverlayCallback,
                    expected
                )

            }
            else -> {
                AnnotationManagerImpl.b(
                    first as AnnotationManagerImpl<*, *, *, *, *, *, *>,
                    second as CountDownLatch,
                    third as Ref.ObjectRef<Any?>,
                    expected
                )
            }
        }
    }

}
