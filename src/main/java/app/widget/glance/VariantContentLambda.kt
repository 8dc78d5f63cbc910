/*
 * Draws a widget's error state as a padded, vertically centred column: an optional bold title,
 * then the description unless the variant is narrower than 130 dp in glance.variationMap.
 */
package app.widget.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

@Composable
internal fun VariantContentLambda(
  glance: GlanceWidget<*>,
  variant: Enum<*>,
  state: WidgetStateError<*>,
  appearance: String,
) {
  // A variant with no entry in the map makes the !! below throw NullPointerException. The cutoff
  // is strict: a 130 dp variant shows the description and a 129 dp one hides it.
  val variantSize = glance.variationMap[variant]
  // Narrow variants hide the description
  val isNarrow = variantSize?.width!! < 130.dp
  Column(
    modifier = GlanceModifier.padding(12.dp).fillMaxSize(),
    verticalAlignment = Alignment.CenterVertically,
    horizontalAlignment = Alignment.Start,
  ) {
    val error = state.error
    val title = error.title
    // A null title is skipped, leaving only the description.
    if (title != null) {
      Text(
        text = title,
        style = TextStyle(
          color = GlanceTheme.colors.onSurface,
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        ),
      )
    }
    if (isNarrow.not()) {
      // The 4 dp gap belongs to the description, so a title-only layout has no trailing space.
      Spacer(modifier = GlanceModifier.height(4.dp))
      Text(
        text = error.description,
        style = TextStyle(
          color = GlanceTheme.colors.onSurface,
          fontSize = 12.sp,
          fontWeight = FontWeight.Normal,
        ),
      )
    }
  }
}
