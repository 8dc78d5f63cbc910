package app.widget.forecast;

import A8.E_2;

import java.util.concurrent.Callable;

/**
 * Runs the DAO's delete-widget statement for one widget id through the same c, d, o, j sequence as
 * the other writers.
 */
public final class WidgetDeleteCallable implements Callable {
    public final ForecastDao dao;
    public final int widgetId;

    public WidgetDeleteCallable(ForecastDao dao, int widgetId) {
        this.dao = dao;
        this.widgetId = widgetId;
    }

    @Override
    public final Object call() {
        ForecastDao dao = this.dao;
        Q1.t_2 database = dao.database;
        X1.j statement = dao.deleteWidgetStatement.k();
        // widgetId is the only parameter, bound at position 1 before the statement runs.
        statement.x(1, widgetId);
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
            // s gets the statement back whether the inner block returns or throws.
            dao.deleteWidgetStatement.s(statement);
        }
    }
}
