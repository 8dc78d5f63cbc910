/*
 * Wraps a Compose MutableState whose value is a nullable AppWidgetHostView.
 */
package app.widget.glance

import android.appwidget.AppWidgetHostView
import androidx.compose.runtime.MutableState

class StateHolder(val state: MutableState<AppWidgetHostView?>)
