/*
 * Runs one of five geohash-keyed write statements held by the DAO, picked by kind, as a single
 * transaction. Each branch acquires a statement from its adapter, binds the geohash at position 1
 * and executes it between beginTransaction and endTransaction. Success is marked only after
 * execution, and the statement is released in an outer finally. The result is Unit on success, and
 * any failure reaches the caller as an exception with the transaction uncommitted.
 */
package app.widget.forecast;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

/**
 * Uses the raw Callable type, so call() returns Unit.INSTANCE as an Object.
 */
public final class GeohashDeleteCallable implements Callable {
    public final int kind; // picks the DAO statement to run

    /**
     * Supplies both the database for the transaction and the five statement adapters the branches
     * acquire from.
     */
    public final WeatherCacheDao dao;

    /**
     * Bound as the statement's only argument. Null is accepted and binds SQL NULL.
     */
    public final String geohash;

    public GeohashDeleteCallable(WeatherCacheDao dao, String geohash, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.geohash = geohash;
    }

    @Override
    public final Object call() {
        // Kinds 0 to 3 pick the hourly forecast, observations, hazard count and daily forecast
        // adapters in that order, and any other value, negatives included, uses the location info
        // adapter.
        switch (kind) {
            case 0: {
                RoomDatabase database = dao.database;
                SupportSQLiteStatement statement = dao.hourlyForecastUpdateAdapter.acquire();
                // A null geohash goes through bindNull(1) instead of bindString(1, geohash). Position 1
                // is the only placeholder bound.
                if (geohash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, geohash);
                }
                try {
                    // The statement runs inside the transaction. endTransaction sits in a finally, so it
                    // follows beginTransaction even when the statement throws.
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // setTransactionSuccessful comes after the execute, so a throw from
                        // executeUpdateDelete skips it and endTransaction then rolls the write
                        // back.
                        database.setTransactionSuccessful();
                        // Unit is returned only on success. Failures propagate as exceptions.
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    // This outer finally releases the acquired statement, whether the inner block
                    // returns or throws.
                    dao.hourlyForecastUpdateAdapter.release(statement);
                }
            }
            // Same acquire, bind, transaction and release sequence as kind 0, with the
            // observations adapter.
            case 1: {
                RoomDatabase database = dao.database;
                SupportSQLiteStatement statement = dao.observationsUpdateAdapter.acquire();
                if (geohash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, geohash);
                }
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
                    dao.observationsUpdateAdapter.release(statement);
                }
            }
            // Same sequence, using the hazard count adapter.
            case 2: {
                RoomDatabase database = dao.database;
                SupportSQLiteStatement statement = dao.hazardCountUpdateAdapter.acquire();
                if (geohash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, geohash);
                }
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
                    dao.hazardCountUpdateAdapter.release(statement);
                }
            }
            // Same sequence, using the daily forecast adapter.
            case 3: {
                RoomDatabase database = dao.database;
                SupportSQLiteStatement statement = dao.dailyForecastUpdateAdapter.acquire();
                if (geohash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, geohash);
                }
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
                    dao.dailyForecastUpdateAdapter.release(statement);
                }
            }
            // Reached by every kind other than 0 to 3, and runs the location info adapter through
            // the same sequence.
            default: {
                RoomDatabase database = dao.database;
                SupportSQLiteStatement statement = dao.locationInfoUpdateAdapter.acquire();
                if (geohash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, geohash);
                }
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
                    dao.locationInfoUpdateAdapter.release(statement);
                }
            }
        }
    }
}
