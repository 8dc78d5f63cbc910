package app.widget.glance

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.LocalSize
import androidx.glance.currentState
import app.widget.forecast.WidgetConfig
import kotlin.jvm.internal.Ref

@Composable
internal fun WidgetSelectorLambda(
  glance: GlanceWidget<*>,
  configRef: Ref.ObjectRef<WidgetConfig?>,
  widgetIdRef: Ref.IntRef,
  context: Context,
) {
  val currentState = currentState<WidgetState<*>>()
  // The widget size must exactly equal one variationMap entry in both width and height. Otherwise
  // first throws NoSuchElementException, and on ties the earliest entry in iteration order wins.
  val width = LocalSize.current.width
  val height = LocalSize.current.height

  // Pick the variant whose size matches the current widget size
  val matchedVariant = glance.variationMap.entries.first { (_, props) ->
    width == props.width &&
      height == props.height
  }.key

  // States that carry a config supply it. All other states fall back to configRef, which may hold
  // null.
  val config: WidgetConfig? = when (currentState) {
    is WidgetStatePreviewLoading -> currentState.widgetConfig
    is WidgetStatePreviewError -> currentState.widgetConfig
    is WidgetStateAvailable -> (currentState.data as WidgetData).widgetConfig
    else -> configRef.element
  }
  val appearance = config?.appearance ?: "App default"

  // The theme gets the raw nullable appearance, not the "App default" fallback passed to the
  // content.
  glance.WidgetTheme(config?.appearance) {
    WidgetStateContentLambda(
      currentState = currentState,
      widget = glance,
      config = config,
      widgetIdRef = widgetIdRef,
      configVariant = matchedVariant,
      appearance = appearance,
      context = context,
    )
  }
}
