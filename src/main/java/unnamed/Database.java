/*
 * Keeps one shared SQLiteDatabase, opened through DatabaseHelper2, in static fields. Every
 * getDatabase caller and both transaction helpers therefore work on the same connection. The
 * constructor sets the static helper that open() later uses to prepare the database.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class Database {

    public static DatabaseHelper2 helper;
    public static SQLiteDatabase database;

    public Database(Context context) {
        helper = new DatabaseHelper2(context);
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        // Opens only when there is no database yet or the old one is closed. If opening throws,
        // the error is printed and the previous value is returned, which may be null.
        if (database == null || !database.isOpen()) {
            try {
                helper = new DatabaseHelper2(context);
                database = helper.getWritableDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return database;
    }

    public static void beginTransaction() {
        if (database != null && database.isOpen()) {
            database.beginTransaction();
        }
    }


    public static void endTransaction() {
        if (database != null && database.isOpen()) {
            // Success is marked before the transaction ends, so everything done since
            // beginTransaction is committed.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * An IOException from preparation is thrown on as an SQLException.
     */
    public Database open() throws SQLException {
        try {
            helper.prepareDatabase();
        } catch (IOException e) {
            throw new SQLException("Unable to prepare the database", e);
        }
        return this;
    }
}
