package app.widget.forecast;

import android.database.Cursor;

import au.gov.mivator.metview.widget.room.WidgetDatabase_Impl;

import com.google.android.gms.internal.measurement.h2_2;

import e7.u0_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one read query on the widget database and maps the result to the model selected by kind.
 */
public final class ForecastReadCallable implements Callable {
    public final int kind;  // 0 -> location info, 1 -> hourly list, 2 -> observations, 3 -> single integer, 4 -> hazard, other -> daily forecast
    public final ForecastDao2 dao;
    public final Q1.x_2 query;

    public ForecastReadCallable(ForecastDao2 dao, Q1.x_2 query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (kind) {
            // The default case is written first but still matches only kinds outside 0 to 4. Case
            // order in a Java switch does not change which case is chosen.
            default: {
                WidgetDatabase_Impl database = dao.database;
                Q1.x_2 query = this.query;
                Cursor cursor = u0_2.t(database, query, false);
                try {
                    // Column positions are resolved by name, so the selected column order does not
                    // matter.
                    int geohash = h2_2.q(cursor, "geohash");
                    int date = h2_2.q(cursor, "date");
                    int isNight = h2_2.q(cursor, "isNight");
                    int nowLabel = h2_2.q(cursor, "nowLabel");
                    int laterLabel = h2_2.q(cursor, "laterLabel");
                    int tempNow = h2_2.q(cursor, "tempNow");
                    int tempLater = h2_2.q(cursor, "tempLater");
                    int rainMin = h2_2.q(cursor, "rainMin");
                    int rainMax = h2_2.q(cursor, "rainMax");
                    int rainUnits = h2_2.q(cursor, "rainUnits");
                    int fetchedAt = h2_2.q(cursor, "fetchedAt");
                    int shortText = h2_2.q(cursor, "shortText");
                    int iconDescriptor = h2_2.q(cursor, "iconDescriptor");
                    // Only the first row is used, and an empty result gives null. isNight is
                    // boxed, so a NULL column stays null instead of becoming false. fetchedAt has
                    // no isNull check, unlike the other columns.
                    return cursor.moveToFirst()
                            ? new DailyForecast(
                            cursor.isNull(geohash) ? null : cursor.getString(geohash),
                            cursor.isNull(date) ? null : cursor.getString(date),
                            cursor.isNull(isNight) ? null : (cursor.getInt(isNight) != 0),
                            cursor.isNull(nowLabel) ? null : cursor.getString(nowLabel),
                            cursor.isNull(laterLabel) ? null : cursor.getString(laterLabel),
                            cursor.isNull(tempNow) ? null : cursor.getDouble(tempNow),
                            cursor.isNull(tempLater) ? null : cursor.getDouble(tempLater),
                            cursor.isNull(rainMin) ? null : cursor.getDouble(rainMin),
                            cursor.isNull(rainMax) ? null : cursor.getDouble(rainMax),
                            cursor.isNull(rainUnits) ? null : cursor.getString(rainUnits),
                            cursor.getLong(fetchedAt),
                            cursor.isNull(shortText) ? null : cursor.getString(shortText),
                            cursor.isNull(iconDescriptor) ? null : cursor.getString(iconDescriptor)
                    ) : null;
                } finally {
                    // The cursor is closed and q() is called whether mapping returns or throws.
                    cursor.close();
                    query.q();
                }
            }
            // Returns every row as an HourlyForecastTimestep, in the order the query yields them.
            case 1: {
                WidgetDatabase_Impl database = dao.database;
                Q1.x_2 query = this.query;
                Cursor cursor = u0_2.t(database, query, false);
                try {
                    int geohash = h2_2.q(cursor, "geohash");
                    int time = h2_2.q(cursor, "time");
                    int temp = h2_2.q(cursor, "temp");
                    int isNight = h2_2.q(cursor, "isNight");
                    int iconDescriptor = h2_2.q(cursor, "iconDescriptor");
                    int fetchedAt = h2_2.q(cursor, "fetchedAt");
                    // Capacity comes from getCount. moveToNext from the initial position visits
                    // every row, so an empty result yields an empty list, never null.
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Unlike the daily forecast, isNight here is read straight into a boolean
                        // with no null branch. temp is boxed as Integer, not Double.
                        list.add(new HourlyForecastTimestep(
                                cursor.isNull(geohash) ? null : cursor.getString(geohash),
                                cursor.isNull(time) ? null : cursor.getString(time),
                                cursor.isNull(temp) ? null : cursor.getInt(temp),
                                cursor.getInt(isNight) != 0,
                                cursor.isNull(iconDescriptor) ? null : cursor.getString(iconDescriptor),
                                cursor.getLong(fetchedAt)
                        ));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.q();
                }
            }
            case 2: {
                WidgetDatabase_Impl database = dao.database;
                Q1.x_2 query = this.query;
                Cursor cursor = u0_2.t(database, query, false);
                try {
                    int geohash = h2_2.q(cursor, "geohash");
                    int temp = h2_2.q(cursor, "temp");
                    int tempFeelsLike = h2_2.q(cursor, "tempFeelsLike");
                    int fetchedAt = h2_2.q(cursor, "fetchedAt");
                    // Returns a single Observations or null when there is no row. The two
                    // temperatures are boxed, so NULL columns stay null.
                    return cursor.moveToFirst()
                            ? new Observations(
                            cursor.isNull(geohash) ? null : cursor.getString(geohash),
                            cursor.isNull(temp) ? null : cursor.getDouble(temp),
                            cursor.isNull(tempFeelsLike) ? null : cursor.getDouble(tempFeelsLike),
                            cursor.getLong(fetchedAt)
                    ) : null;
                } finally {
                    cursor.close();
                    query.q();
                }
            }
            case 3: {
                WidgetDatabase_Impl database = dao.database;
                Q1.x_2 query = this.query;
                Cursor cursor = u0_2.t(database, query, false);
                try {
                    // Column 0 is read by position, not by name. The result is null when there is
                    // no row or the value is NULL, and otherwise a boxed Integer.
                    return cursor.moveToFirst() && !cursor.isNull(0)
                            ? cursor.getInt(0)
                            : null;
                } finally {
                    cursor.close();
                    query.q();
                }
            }
            case 4: {
                WidgetDatabase_Impl database = dao.database;
                Q1.x_2 query = this.query;
                Cursor cursor = u0_2.t(database, query, false);
                try {
                    int geohash = h2_2.q(cursor, "geohash");
                    int count = h2_2.q(cursor, "count");
                    int fetchedAt = h2_2.q(cursor, "fetchedAt");
                    // HazardCount takes count first, then geohash, then fetchedAt, which is not
                    // the lookup order above. count has no null check.
                    return cursor.moveToFirst()
                            ? new HazardCount(
                            cursor.getInt(count),
                            cursor.isNull(geohash) ? null : cursor.getString(geohash),
                            cursor.getLong(fetchedAt)
                    ) : null;
                } finally {
                    cursor.close();
                    query.q();
                }
            }
            case 0: {
                WidgetDatabase_Impl database = dao.database;
                Q1.x_2 query = this.query;
                Cursor cursor = u0_2.t(database, query, false);
                try {
                    int geohash = h2_2.q(cursor, "geohash");
                    int id = h2_2.q(cursor, "id");
                    int name = h2_2.q(cursor, "name");
                    int state = h2_2.q(cursor, "state");
                    int latitude = h2_2.q(cursor, "latitude");
                    int longitude = h2_2.q(cursor, "longitude");
                    int timezone = h2_2.q(cursor, "timezone");
                    int fetchedAt = h2_2.q(cursor, "fetchedAt");
                    // latitude and longitude are read as primitive doubles with no null check. The
                    // text columns keep null when NULL.
                    return cursor.moveToFirst()
                            ? new LocationInfo(
                            cursor.isNull(geohash) ? null : cursor.getString(geohash),
                            cursor.isNull(id) ? null : cursor.getString(id),
                            cursor.isNull(name) ? null : cursor.getString(name),
                            cursor.isNull(state) ? null : cursor.getString(state),
                            cursor.getDouble(latitude),
                            cursor.getDouble(longitude),
                            cursor.isNull(timezone) ? null : cursor.getString(timezone),
                            cursor.getLong(fetchedAt)
                    ) : null;
                } finally {
                    cursor.close();
                    query.q();
                }
            }
        }
    }
}
