package app.widget.glance

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.glance.layout.Column
import app.util2.WidgetContent
import app.widget.forecast.WidgetConfig
import kotlin.jvm.internal.Ref

@Composable
internal fun WidgetStateContentLambda(
  currentState: WidgetState<*>,
  widget: GlanceWidget<*>,
  config: WidgetConfig?,
  widgetIdRef: Ref.IntRef,
  configVariant: Enum<*>,
  appearance: String,
  context: Context,
) {
  when (currentState) {
    is WidgetStateLoading -> {
      WidgetContent(
        content = { widget.VariantPlaceholder(configVariant, appearance) },
      )
    }

    is WidgetStateError -> {
      WidgetContent(
        content = {
          VariantContentLambda(widget, configVariant, currentState, appearance)
        },
      )
    }

    is WidgetStateAvailable -> {
      val background = widget.backgroundModifier(currentState)
      // Available states are expected to carry a WidgetData. Any other data throws
      // ClassCastException.
      val locationInfo = (currentState.data as WidgetData).locationInfo
      WidgetContent(
        background,
        config,
        locationInfo,
        content = {
          widget.VariantContent(
            configVariant,
            currentState,
          )
        },
      )
    }

    else -> {
      WidgetContent(
        content = { Column { LoadingScreenContent() } },
      )
      // Load the widget once a config is known and it is a placed widget
      if (config != null) {
        val widgetId = widgetIdRef.element
        // A widget id of -1 keeps the loading view without starting another load.
        if (widgetId != -1) {
          // Keyed on Unit, the load starts once when this branch enters composition. Recomposing
          // within the branch does not restart it; leaving and re-entering does.
          LaunchedEffect(Unit) {
            LoadWidgetSuspendLambda(
              widget,
              context,
              config,
              widgetIdRef,
            )
          }
        }
      }
    }
  }
}
