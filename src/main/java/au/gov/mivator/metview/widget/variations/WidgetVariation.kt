package au.gov.mivator.metview.widget.variations

/** The kind of a Glance widget; stored by name in widget_config.variation. */
enum class WidgetVariation { TEMPERATURE, DAILY, HOURLY }
