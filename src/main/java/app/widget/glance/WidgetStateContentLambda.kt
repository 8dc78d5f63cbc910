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
  viewModel: GlanceWidget<*>,
  widgetUpdate: WidgetConfig?,
  retryCount: Ref.IntRef,
  configVariant: Enum<*>,
  appearance: String,
  context: Context,
) {
  when (currentState) {
    is WidgetStateLoading -> {
      WidgetContent(
        content = { viewModel.composeEnumNamedState(configVariant, appearance) },
      )
    }

    is WidgetStateError -> {
      WidgetContent(
        content = {
          VariantContentLambda(viewModel, configVariant, currentState, appearance)
        },
      )
    }

    is WidgetStateAvailable -> {
      val variantInfo = viewModel.composeStateContent(currentState)
      // Available states are expected to carry an ImageSource. Any other data throws
      // ClassCastException.
      val values = (currentState.data as ImageSource).locationInfo
      WidgetContent(
        variantInfo,
        widgetUpdate,
        values,
        content = {
          viewModel.composeEnumState(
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
