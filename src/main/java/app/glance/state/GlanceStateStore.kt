/*
 * Caches one DataStore per file name behind a single mutex, so each name is opened only once.
 * getState and updateState both go through getDataStore, which opens the store on first use.
 * deleteDataStore drops the cached store and deletes its file while holding the same lock.
 */
package app.glance.state

import android.content.Context
import androidx.datastore.core.DataStore
import app.widget.glance.WidgetStateStorage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object GlanceStateStore : GlanceStateAccess {

    // Opened data stores, keyed by file name; guarded by the mutex
    private val dataStores: MutableMap<String, DataStore<*>> = mutableMapOf()
    private val mutex = Mutex()

    override suspend fun <T> getDataStore(
        context: Context,
        storage: GlanceStateDefinition,
        fileName: String
    ): DataStore<T> = mutex.withLock {
        // The first call for a name opens the store, and later calls reuse it even if they pass a
        // different definition or type.
        val dataStore = dataStores.getOrPut(fileName) {
            storage.readState<T>(context = context, fileName = fileName)
        }
        // The cast is unchecked, so asking for one name with two different T values fails only
        // when the data is used.
        @Suppress("UNCHECKED_CAST")
        dataStore as DataStore<T>
    }

    override suspend fun <T> updateState(
        context: Context,
        storage: GlanceStateDefinition,
        fileName: String,
        updateFn: suspend T.() -> T
    ): T {
        val dataStore = getDataStore<T>(context, storage, fileName)
        return dataStore.updateData(updateFn)
    }

    override suspend fun <T> getState(
        context: Context,
        storage: GlanceStateDefinition,
        fileName: String
    ): T = getDataStore<T>(context, storage, fileName).data.first()

    override suspend fun deleteDataStore(
        context: Context,
        storage: WidgetStateStorage,
        fileName: String
    ): Unit = mutex.withLock {
        dataStores.remove(fileName)
        // The map removal and the file deletion happen under one lock, so a concurrent
        // getDataStore cannot reopen this name in between.
        storage.fileFor(context, fileName).delete()
    }
}
