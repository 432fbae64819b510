// Stand-in for ActiveAndroid, written for this project (not the real library).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the one open database of the process. initialize(Context) opens it for that context's
 * application; later code (also activities that never call initialize) uses the same database.
 * Tables are created lazily, the first time a model class is used (see TableInfo).
 */
public final class ActiveAndroid {
    static final String DATABASE_NAME = "sondok.db";

    private static Context openedFor;
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database file of the given context's application. Called again for the same
     * application it keeps the open database; for another application (a new test, say) it
     * closes the old one and opens the new one.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (database != null && database.isOpen() && openedFor == app) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        createdTables.clear();
        helper = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created lazily, per model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = helper.getWritableDatabase();
        openedFor = app;
    }

    /** The open database; throws if initialize was never called in this process. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return database;
    }

    /** Runs CREATE TABLE IF NOT EXISTS once per table for the currently open database. */
    static synchronized void createTableOnce(String table, String createSql) {
        SQLiteDatabase db = getDatabase();
        if (createdTables.add(table)) {
            db.execSQL(createSql);
        }
    }
}
