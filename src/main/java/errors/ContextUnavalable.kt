package errors

import app.weather2.WeatherError

/** The configure screen could not tell the preview's place (an unknown location error code). */
class ContextUnavalable : WeatherError("Location unavailable", "Something went wrong finding your location.")
