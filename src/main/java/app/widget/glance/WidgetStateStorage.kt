/*
 * Keeps each Glance widget's state as JSON in its own DataStore file. The state serializer is
 * built from the widget's dataSerializer. The Json module registers the data classes that can sit
 * behind the polymorphic data field. getDataStore builds a DataStore whose file path comes from
 * getLocation.
 */
package app.widget.glance

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.glance.state.GlanceStateDefinition
import app.datastore.DataStoreSerializer
import app.widget.daily.DailyWidgetData
import app.widget.hourly.HourlyWidgetData
import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import temperature.TemperatureData
import java.util.Locale

class WidgetStateStorage(glance: GlanceWidget<*>) : GlanceStateDefinition<WidgetState<*>> {
  /** The sealed state's serializer hands its data to the polymorphic one of Any: these are its kinds. */
  private val json: Json = Json {
    serializersModule = SerializersModule {
      // Data of a class not registered here cannot be encoded or decoded through the polymorphic
      // Any serializer.
      polymorphic(Any::class) {
        subclass(DailyWidgetData::class, DailyWidgetData.serializer())
        subclass(HourlyWidgetData::class, HourlyWidgetData.serializer())
        subclass(TemperatureData::class, TemperatureData.serializer())
      }
    }
  }

  @Suppress("UNCHECKED_CAST")
  val serializer = DataStoreSerializer(WidgetState.serializer(glance.dataSerializer) as KSerializer<WidgetState<*>>, WidgetStateLoading<Any>(), json)

  override fun getLocation(context: Context, fileKey: String): File {
    // Locale.ROOT keeps the name independent of the device locale. Keys that differ only in case
    // share a file: "A1" and "a1" both give bom_widget_a1.
    val lowerKey = fileKey.lowercase(Locale.ROOT)
    return context.dataStoreFile("bom_widget_$lowerKey")
  }

  override suspend fun getDataStore(context: Context, fileKey: String): DataStore<WidgetState<*>> {
    // DataStore calls produceFile lazily, so the path is resolved on first access.
    return DataStoreFactory.create(
      serializer = serializer,
      produceFile = { getLocation(context, fileKey) },
    )
  }
}
