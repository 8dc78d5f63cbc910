/*
 * Writes a new geohash onto one widget config row through the DAO's shared update statement inside
 * a transaction. The statement is acquired and bound before the transaction opens, committed only
 * after the update executes, and released in the outer finally. Success returns Unit, and failures
 * propagate.
 */
package app.widget.forecast;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class WidgetUpdateCallable implements Callable {
    public final WidgetConfigDao dao;

    public final String geohash;
    public final int widgetId;

    public WidgetUpdateCallable(WidgetConfigDao dao, String geohash, int widgetId) {
        this.dao = dao;
        this.geohash = geohash;
        this.widgetId = widgetId;
    }

    @Override
    public final Object call() {
        RoomDatabase database = dao.database;
        SupportSQLiteStatement statement = dao.updateGeohashStatement.acquire();
        // geohash binds at position 1 and widgetId at position 2, so the statement's placeholders
        // must follow that order. A null geohash takes bindNull(1).
        if (geohash == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, geohash);
        }
        // bindLong widens the int widget id, and SQLite integers are 64-bit, so the value is
        // unchanged.
        statement.bindLong(2, widgetId);
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            dao.updateGeohashStatement.release(statement);
        }
    }
}
