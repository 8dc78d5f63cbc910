package app.widget.glance

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.glance.state.GlanceStateDefinition
import app.datastore.DataStoreSerializer
import java.io.File
import kotlinx.serialization.KSerializer
import java.util.Locale

class WidgetStateStorage(glance: GlanceWidget<*>) : GlanceStateDefinition<WidgetState<*>> {
  @Suppress("UNCHECKED_CAST")
  val serializer = DataStoreSerializer(WidgetState.serializer(glance.contentTransform) as KSerializer<WidgetState<*>>, WidgetStateLoading<Any>())

  override fun getLocation(context: Context, fileKey: String): File {
    // Locale.ROOT keeps file names independent of the device locale. For example, key "Widget_A"
    // maps to "bom_widget_widget_a", shared with "WIDGET_a".
    val lowerKey = fileKey.lowercase(Locale.ROOT)
    return context.dataStoreFile("bom_widget_$lowerKey")
  }

  override suspend fun getDataStore(context: Context, fileKey: String): DataStore<WidgetState<*>> {
    return DataStoreFactory.create(
      serializer = serializer,
      produceFile = { getLocation(context, fileKey) },
    )
  }
}
