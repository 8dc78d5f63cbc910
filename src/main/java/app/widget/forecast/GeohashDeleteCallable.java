package app.widget.forecast;

import A8.E_2;

import java.util.concurrent.Callable;

/**
 * Runs one geohash-bound statement from the DAO, chosen by kind. 0 uses hourly, 1 observations, 2
 * hazard count and 3 daily forecast, and any other value uses location info.
 */
public final class GeohashDeleteCallable implements Callable {
    public final int kind; // picks the DAO statement to run

    public final ForecastDao2 dao;

    public final String geohash;

    public GeohashDeleteCallable(ForecastDao2 dao, String geohash, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.geohash = geohash;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                ForecastDao2 dao = this.dao;
                Q1.t_2 database = dao.database;
                X1.j statement = dao.hourlyForecastUpdateAdapter.k();
                // A null geohash goes through Q(1) instead of i(1, geohash). Position 1 is the
                // only placeholder bound.
                if (geohash == null) {
                    statement.Q(1);
                } else {
                    statement.i(1, geohash);
                }
                try {
                    // d runs between c and o. j sits in a finally, so it follows c even when d or
                    // o throws.
                    database.c();
                    try {
                        statement.d();
                        database.o();
                        // E_2.a is returned only on success. Failures propagate as exceptions.
                        return E_2.a;
                    } finally {
                        database.j();
                    }
                } finally {
                    // This outer finally hands the statement from k back through s, whether the
                    // inner block returns or throws.
                    dao.hourlyForecastUpdateAdapter.s(statement);
                }
            }
            // Cases 1 to 3 and the default repeat case 0 exactly. They differ only in which
            // adapter supplies the statement and receives it back.
            case 1: {
                ForecastDao2 dao = this.dao;
                Q1.t_2 database = dao.database;
                X1.j statement = dao.observationsUpdateAdapter.k();
                if (geohash == null) {
                    statement.Q(1);
                } else {
                    statement.i(1, geohash);
                }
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
                    dao.observationsUpdateAdapter.s(statement);
                }
            }
            case 2: {
                ForecastDao2 dao = this.dao;
                Q1.t_2 database = dao.database;
                X1.j statement = dao.hazardCountUpdateAdapter.k();
                if (geohash == null) {
                    statement.Q(1);
                } else {
                    statement.i(1, geohash);
                }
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
                    dao.hazardCountUpdateAdapter.s(statement);
                }
            }
            case 3: {
                ForecastDao2 dao = this.dao;
                Q1.t_2 database = dao.database;
                X1.j statement = dao.dailyForecastUpdateAdapter.k();
                if (geohash == null) {
                    statement.Q(1);
                } else {
                    statement.i(1, geohash);
                }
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
                    dao.dailyForecastUpdateAdapter.s(statement);
                }
            }
            default: {
                ForecastDao2 dao = this.dao;
                Q1.t_2 database = dao.database;
                X1.j statement = dao.locationInfoUpdateAdapter.k();
                if (geohash == null) {
                    statement.Q(1);
                } else {
                    statement.i(1, geohash);
                }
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
                    dao.locationInfoUpdateAdapter.s(statement);
                }
            }
        }
    }
}
