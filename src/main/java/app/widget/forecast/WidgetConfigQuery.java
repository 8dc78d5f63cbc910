package app.widget.forecast;

import app.widget.glance.WidgetStore;

import android.database.Cursor;

import com.google.android.gms.internal.measurement.h2_2;

import e7.u0_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs the widget_config query held in query and maps rows to WidgetConfig. queryKind 0 returns
 * one row or null, and any other value returns a list.
 */
public final class WidgetConfigQuery implements Callable {
    public final int queryKind;  // 0 -> first row or null, otherwise -> all rows
    public final ForecastDao dao;

    public final Q1.x_2 query;

    public WidgetConfigQuery(ForecastDao dao, Q1.x_2 query, int queryKind) {
        this.queryKind = queryKind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        Q1.x_2 query = this.query;
        ForecastDao dao = this.dao;
        switch (queryKind) {
            case 0: {
                Cursor cursor = u0_2.t(dao.database, query, false);
                try {
                    // Column positions are looked up by name, so the query may select these
                    // columns in any order.
                    int id = h2_2.q(cursor, "id");
                    int appearance = h2_2.q(cursor, "appearance");
                    int variation = h2_2.q(cursor, "variation");
                    int displayName = h2_2.q(cursor, "displayName");
                    int name = h2_2.q(cursor, "name");
                    int state = h2_2.q(cursor, "state");
                    int postcode = h2_2.q(cursor, "postcode");
                    int followMe = h2_2.q(cursor, "followMe");
                    int geohash = h2_2.q(cursor, "geohash");
                    // Only the first row is read. An empty result returns null rather than
                    // throwing.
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
                    // This runs whether mapping returns or throws, so the cursor is closed and q()
                    // is called on every path.
                    cursor.close();
                    query.q();
                }
            }
            default: {
                Cursor cursor = u0_2.t(dao.database, query, false);
                try {
                    int id = h2_2.q(cursor, "id");
                    int appearance = h2_2.q(cursor, "appearance");
                    int variation = h2_2.q(cursor, "variation");
                    int displayName = h2_2.q(cursor, "displayName");
                    int name = h2_2.q(cursor, "name");
                    int state = h2_2.q(cursor, "state");
                    int postcode = h2_2.q(cursor, "postcode");
                    int followMe = h2_2.q(cursor, "followMe");
                    int geohash = h2_2.q(cursor, "geohash");
                    // The cursor starts before the first row, so moveToNext visits every row. An
                    // empty result gives an empty list, never null.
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
                    query.q();
                }
            }
        }
    }

    // Maps the stored variation text to its enum constant.
    private static WidgetStore toVariation(String value) {
        // variation is read without a null check. A NULL column makes this switch throw
        // NullPointerException, and any text other than these three exact names throws
        // IllegalArgumentException.
        switch (value) {
            case "TEMPERATURE":
                return WidgetStore.TEMPERATURE;
            case "DAILY":
                return WidgetStore.DAILY;
            case "HOURLY":
                return WidgetStore.HOURLY;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(value));
        }
    }
}
