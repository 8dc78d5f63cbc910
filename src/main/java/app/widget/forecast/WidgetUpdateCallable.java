package app.widget.forecast;

import A8.E_2;

import java.util.concurrent.Callable;

/**
 * Points one widget at a geohash through the DAO's update statement.
 */
public final class WidgetUpdateCallable implements Callable {
    public final ForecastDao dao;

    public final String geohash;
    public final int widgetId;

    public WidgetUpdateCallable(ForecastDao dao, String geohash, int widgetId) {
        this.dao = dao;
        this.geohash = geohash;
        this.widgetId = widgetId;
    }

    @Override
    public final Object call() {
        ForecastDao dao = this.dao;
        Q1.t_2 database = dao.database;
        X1.j statement = dao.updateGeohashStatement.k();
        // geohash binds at position 1 and widgetId at position 2, so the statement's placeholders
        // must follow that order. A null geohash takes Q(1).
        if (geohash == null) {
            statement.Q(1);
        } else {
            statement.i(1, geohash);
        }
        statement.x(2, widgetId);
        try {
            database.c();
            try {
                statement.d();
                database.o();
                return E_2.a;
            } finally {
                database.j();
            }
        } finally {
            dao.updateGeohashStatement.s(statement);
        }
    }
}
