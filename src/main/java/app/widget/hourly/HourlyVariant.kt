package app.widget.hourly

/** The hourly widget's layouts: height class and number of hour columns. */
enum class HourlyVariant(val columns: Int) {
    TOO_SMALL_2COL(2),
    SMALL_3COL(3), SMALL_4COL(4), SMALL_5COL(5), SMALL_7COL(7), SMALL_9COL(9),
    MEDIUM_3COL(3), MEDIUM_4COL(4), MEDIUM_5COL(5), MEDIUM_7COL(7), MEDIUM_9COL(9),
    LARGE_3COL(3), LARGE_4COL(4), LARGE_5COL(5), LARGE_7COL(7), LARGE_9COL(9),
}
