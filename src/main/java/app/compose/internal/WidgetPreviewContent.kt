package app.compose.internal

import android.appwidget.AppWidgetHostView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import app.widget.glance.StateHolder
import app.widget.glance.WidgetPreviewView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hosts the preview of [view]'s widget, as a home screen hosts a widget, and starts its first draw. */
@Composable
fun WidgetPreviewContent(view: WidgetPreviewView) {
    val session = remember { StateHolder(mutableStateOf(null)) }
    AndroidView(factory = { AppWidgetHostView(it).also { host -> session.state.value = host } })
    LaunchedEffect(session) {
        view.session = session
        withContext(Dispatchers.IO) { view.refreshWidget(true) }
    }
}
