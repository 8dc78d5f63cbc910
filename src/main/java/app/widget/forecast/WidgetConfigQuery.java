/*
 * Reads widget configuration rows through Room and maps each to a WidgetConfig: the first row
 * alone, or every row as a list, depending on the kind set at construction. Both paths resolve the
 * same nine columns by name and convert the variation text through toVariation. Both close the
 * cursor and release the query in a finally, so an instance supports one call. An empty result
 * gives null on the single-row path and an empty list on the list path.
 */
package app.widget.forecast;

import au.gov.mivator.metview.widget.variations.WidgetVariation;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Raw Callable, so call() returns Object: a WidgetConfig or null for kind 0, and an ArrayList of
 * WidgetConfig otherwise.
 */
public final class WidgetConfigQuery implements Callable {
    public final int queryKind;  // 0 -> first row or null, otherwise -> all rows
    public final WidgetConfigDao dao;

    /**
     * Released at the end of call(), so the caller must not run or release it again.
     */
    public final RoomSQLiteQuery query;

    public WidgetConfigQuery(WidgetConfigDao dao, RoomSQLiteQuery query, int queryKind) {
        this.queryKind = queryKind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (queryKind) {
            case 0: {
                Cursor cursor = DBUtil.query(dao.database, query, false);
                try {
                    int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int appearance = CursorUtil.getColumnIndexOrThrow(cursor, "appearance");
                    int variation = CursorUtil.getColumnIndexOrThrow(cursor, "variation");
                    int displayName = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                    int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int state = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int postcode = CursorUtil.getColumnIndexOrThrow(cursor, "postcode");
                    int followMe = CursorUtil.getColumnIndexOrThrow(cursor, "followMe");
                    int geohash = CursorUtil.getColumnIndexOrThrow(cursor, "geohash");
                    // Only the first row is mapped. id and followMe are read as primitives without
                    // isNull checks, with followMe true for any non-zero value, while variation
                    // goes straight to toVariation.
                    return cursor.moveToFirst()
                            ? new WidgetConfig(
                            cursor.getInt(id),
                            cursor.isNull(appearance) ? null : cursor.getString(appearance),
                            toVariation(cursor.getString(variation)),
                            cursor.isNull(displayName) ? null : cursor.getString(displayName),
                            cursor.isNull(name) ? null : cursor.getString(name),
                            cursor.isNull(state) ? null : cursor.getString(state),
                            cursor.isNull(postcode) ? null : cursor.getString(postcode),
                            cursor.getInt(followMe) != 0,
                            cursor.isNull(geohash) ? null : cursor.getString(geohash)
                    ) : null;
                } finally {
                    // This runs whether mapping returns or throws, so the cursor is closed and the
                    // query released on every path.
                    cursor.close();
                    query.release();
                }
            }
            // Any queryKind other than 0, negatives included, takes the list path.
            default: {
                Cursor cursor = DBUtil.query(dao.database, query, false);
                try {
                    int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int appearance = CursorUtil.getColumnIndexOrThrow(cursor, "appearance");
                    int variation = CursorUtil.getColumnIndexOrThrow(cursor, "variation");
                    int displayName = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                    int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int state = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int postcode = CursorUtil.getColumnIndexOrThrow(cursor, "postcode");
                    int followMe = CursorUtil.getColumnIndexOrThrow(cursor, "followMe");
                    int geohash = CursorUtil.getColumnIndexOrThrow(cursor, "geohash");
                    // Capacity comes from getCount, and the loop then adds one WidgetConfig per
                    // row in cursor order.
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        list.add(new WidgetConfig(
                                cursor.getInt(id),
                                cursor.isNull(appearance) ? null : cursor.getString(appearance),
                                toVariation(cursor.getString(variation)),
                                cursor.isNull(displayName) ? null : cursor.getString(displayName),
                                cursor.isNull(name) ? null : cursor.getString(name),
                                cursor.isNull(state) ? null : cursor.getString(state),
                                cursor.isNull(postcode) ? null : cursor.getString(postcode),
                                cursor.getInt(followMe) != 0,
                                cursor.isNull(geohash) ? null : cursor.getString(geohash)
                        ));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }
    }

    // Maps the stored variation text to its enum constant.
    private static WidgetVariation toVariation(String value) {
        // A switch on a String calls hashCode on it, so a NULL variation column throws
        // NullPointerException before any case is tested. Matching is exact and case-sensitive:
        // HOURLY maps, but hourly does not.
        switch (value) {
            case "TEMPERATURE":
                return WidgetVariation.TEMPERATURE;
            case "DAILY":
                return WidgetVariation.DAILY;
            case "HOURLY":
                return WidgetVariation.HOURLY;
            default:
                // Unknown text throws instead of defaulting, for example WEEKLY yields the message
                // ending in WEEKLY. The exception leaves call() only after the finally has closed
                // the cursor.
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
        }
    }
}
