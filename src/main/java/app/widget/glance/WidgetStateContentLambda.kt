package app.widget.glance

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.widget.forecast.WidgetConfig
import kotlin.jvm.internal.Ref

@Composable
internal fun WidgetStateContentLambda(
  currentState: WidgetState<*>,
  viewModel: GlanceWidget,
  widgetUpdate: WidgetConfig?,
  retryCount: Ref.IntRef,
  configVariant: Enum<*>,
  appearance: String,
  context: Context,
) {
  when (currentState) {
    is WidgetStateLoading -> {
      Surface(
        content = { WidgetContent(viewModel, configVariant, appearance) },
      )
    }

    is WidgetStateError -> {
      Surface(
        content = {
          VariantContentLambda(viewModel, configVariant, currentState, appearance)
        },
      )
    }

    is WidgetStateAvailable -> {
      val variantInfo = viewModel.composeStateContent(currentState)
      // Available states are expected to carry a WidgetStateAvailableDescriptor. Any other
      // descriptor throws ClassCastException.
      val values = (currentState.descriptor as WidgetStateAvailableDescriptor).values()
      Surface(
        variantInfo,
        widgetUpdate,
        values,
        content = {
          AvailableWidgetContent(
            viewModel,
            configVariant,
            currentState,
          )
        },
      )
    }

    else -> {
      Surface(
        content = { LoadingContent() },
      )
      // Load the widget once a config is known and there is a valid retry slot
      if (widgetUpdate != null) {
        val r = retryCount.element
        // A retry count of -1 keeps the loading view without starting another load.
        if (r != -1) {
          // Keyed on Unit, the load starts once when this branch enters composition. Recomposing
          // within the branch does not restart it; leaving and re-entering does.
          LaunchedEffect(Unit) {
            LoadWidgetSuspendLambda(
              viewModel,
              context,
              widgetUpdate,
              retryCount,
            )
          }
        }
      }
    }
  }
}
