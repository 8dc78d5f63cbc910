package app.widget.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.layout.ColumnScope
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

/**
 * Composes loading UI. Uses a bold 12sp font and the widget's text color.
 */
@Composable
internal fun ColumnScope.LoadingScreenContent() {
  // Reads the text color from the theme provided by the enclosing composition, so the label tracks
  // theme changes.
  val primaryColor = LocalThemeCompositionLocal.current.widgetTextColor
  Text(
    text = "Loading...",
    style =
      TextStyle(
        color = primaryColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
      ),
  )
}
