/*
 * Reads one kind of cached weather record through Room and maps cursor rows to model objects, with
 * the mapping chosen by an integer kind fixed at construction. Each branch runs the stored query
 * against the DAO's database and resolves column indexes by name. It then builds either one object
 * from the first row or a list from every row, and closes the cursor and releases the query in a
 * finally. Single-row branches return null on an empty result, the list branch returns an empty
 * list, and the integer branch returns null for no row or a NULL value. The query is released at
 * the end, so one instance serves one call.
 */
package app.widget.forecast;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements the raw Callable, so call() hands back Object and the caller must cast it to the type
 * its kind produces, such as a DailyForecast or an ArrayList of HourlyForecastTimestep.
 */
public final class ForecastReadCallable implements Callable {
    public final int kind;  // 0 -> location info, 1 -> hourly list, 2 -> observations, 3 -> single integer, 4 -> hazard, other -> daily forecast
    public final WeatherCacheDao dao;
    /**
     * Every branch releases this in its finally block, so after call() the caller must not run or
     * release it again.
     */
    public final RoomSQLiteQuery query;

    public ForecastReadCallable(WeatherCacheDao dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Java picks the matching case regardless of source order, so the default block listed
        // first runs only for kinds 5 and above or negative values. Each block ends by returning
        // or throwing, so none falls through.
        switch (kind) {
            default: {
                Cursor cursor = DBUtil.query(dao.database, query, false);
                try {
                    // Each named column is resolved once, before any row is read, and
                    // getColumnIndexOrThrow throws if the result set lacks it.
                    int geohash = CursorUtil.getColumnIndexOrThrow(cursor, "geohash");
                    int date = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    int isNight = CursorUtil.getColumnIndexOrThrow(cursor, "isNight");
                    int nowLabel = CursorUtil.getColumnIndexOrThrow(cursor, "nowLabel");
                    int laterLabel = CursorUtil.getColumnIndexOrThrow(cursor, "laterLabel");
                    int tempNow = CursorUtil.getColumnIndexOrThrow(cursor, "tempNow");
                    int tempLater = CursorUtil.getColumnIndexOrThrow(cursor, "tempLater");
                    int rainMin = CursorUtil.getColumnIndexOrThrow(cursor, "rainMin");
                    int rainMax = CursorUtil.getColumnIndexOrThrow(cursor, "rainMax");
                    int rainUnits = CursorUtil.getColumnIndexOrThrow(cursor, "rainUnits");
                    int fetchedAt = CursorUtil.getColumnIndexOrThrow(cursor, "fetchedAt");
                    int shortText = CursorUtil.getColumnIndexOrThrow(cursor, "shortText");
                    int iconDescriptor = CursorUtil.getColumnIndexOrThrow(cursor, "iconDescriptor");
                    // Only the first row is mapped, and an empty result yields null. Nullable
                    // columns go through isNull first so that SQL NULL becomes a Java null.
                    // isNight becomes true for any non-zero integer, so 1 gives true, 0 gives
                    // false and NULL gives null. fetchedAt is read with no isNull check and passes
                    // as a primitive long.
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
                    // The cursor is closed and the query released whether mapping returns or throws.
                    cursor.close();
                    query.release();
                }
            }
            case 1: {
                Cursor cursor = DBUtil.query(dao.database, query, false);
                try {
                    int geohash = CursorUtil.getColumnIndexOrThrow(cursor, "geohash");
                    int time = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    int temp = CursorUtil.getColumnIndexOrThrow(cursor, "temp");
                    int isNight = CursorUtil.getColumnIndexOrThrow(cursor, "isNight");
                    int iconDescriptor = CursorUtil.getColumnIndexOrThrow(cursor, "iconDescriptor");
                    int fetchedAt = CursorUtil.getColumnIndexOrThrow(cursor, "fetchedAt");
                    // The list is sized from getCount so it need not grow, and a query with no
                    // rows returns this empty list rather than null.
                    ArrayList list = new ArrayList(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row in
                    // query order.
                    while (cursor.moveToNext()) {
                        // Unlike the daily branch, isNight has no null check here and gives a
                        // plain boolean, and temp is read as an integer rather than a double.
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
                    query.release();
                }
            }
            case 2: {
                Cursor cursor = DBUtil.query(dao.database, query, false);
                try {
                    int geohash = CursorUtil.getColumnIndexOrThrow(cursor, "geohash");
                    int temp = CursorUtil.getColumnIndexOrThrow(cursor, "temp");
                    int tempFeelsLike = CursorUtil.getColumnIndexOrThrow(cursor, "tempFeelsLike");
                    int fetchedAt = CursorUtil.getColumnIndexOrThrow(cursor, "fetchedAt");
                    // temp and tempFeelsLike stay null when NULL, fetchedAt is read directly as a
                    // long, and a result with no row yields null.
                    return cursor.moveToFirst()
                            ? new Observations(
                            cursor.isNull(geohash) ? null : cursor.getString(geohash),
                            cursor.isNull(temp) ? null : cursor.getDouble(temp),
                            cursor.isNull(tempFeelsLike) ? null : cursor.getDouble(tempFeelsLike),
                            cursor.getLong(fetchedAt)
                    ) : null;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            case 3: {
                Cursor cursor = DBUtil.query(dao.database, query, false);
                try {
                    // Reads column 0 of the first row by position, with no name lookup. It returns
                    // null when there is no row or the value is NULL, so a stored 0 comes back as
                    // 0, not null.
                    return cursor.moveToFirst() && !cursor.isNull(0)
                            ? cursor.getInt(0)
                            : null;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            case 4: {
                Cursor cursor = DBUtil.query(dao.database, query, false);
                try {
                    int geohash = CursorUtil.getColumnIndexOrThrow(cursor, "geohash");
                    int count = CursorUtil.getColumnIndexOrThrow(cursor, "count");
                    int fetchedAt = CursorUtil.getColumnIndexOrThrow(cursor, "fetchedAt");
                    // count has no null check.
                    return cursor.moveToFirst()
                            ? new HazardCount(
                            cursor.isNull(geohash) ? null : cursor.getString(geohash),
                            cursor.getInt(count),
                            cursor.getLong(fetchedAt)
                    ) : null;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            case 0: {
                Cursor cursor = DBUtil.query(dao.database, query, false);
                try {
                    int geohash = CursorUtil.getColumnIndexOrThrow(cursor, "geohash");
                    int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int state = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int latitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int timezone = CursorUtil.getColumnIndexOrThrow(cursor, "timezone");
                    int fetchedAt = CursorUtil.getColumnIndexOrThrow(cursor, "fetchedAt");
                    // latitude and longitude are read as primitive doubles without isNull checks,
                    // unlike the string columns beside them. With no row the result is null.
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
                    query.release();
                }
            }
        }
    }
}
