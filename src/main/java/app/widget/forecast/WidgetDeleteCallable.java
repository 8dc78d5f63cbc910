package app.widget.forecast;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

/**
 * Runs the DAO's delete-widget statement for one widget id through the same transaction sequence as
 * the other writers.
 */
public final class WidgetDeleteCallable implements Callable {
    public final WidgetConfigDao dao;
    public final int widgetId;

    public WidgetDeleteCallable(WidgetConfigDao dao, int widgetId) {
        this.dao = dao;
        this.widgetId = widgetId;
    }

    @Override
    public final Object call() {
        RoomDatabase database = dao.database;
        SupportSQLiteStatement statement = dao.deleteWidgetStatement.acquire();
        // widgetId is the only parameter, bound at position 1 before the statement runs.
        statement.bindLong(1, widgetId);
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
            // The statement is released whether the inner block returns or throws.
            dao.deleteWidgetStatement.release(statement);
        }
    }
}
