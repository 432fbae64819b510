// Stand-in for ActiveAndroid, written for this project (not the real library).
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a Select or Delete on one model class. Clauses are pasted into the SQL as given;
 * values passed to where(clause, args) are bound to its "?" placeholders (a Boolean as 1/0,
 * anything else as its string form). Repeated where() calls are joined with AND.
 * A Select with join() reads only the from-table's columns: SELECT "t".* FROM "t" JOIN ...
 */
public final class From<T extends Model> {
    private final Class<T> type;
    private final boolean delete;
    private final StringBuilder joins = new StringBuilder();
    private final List<Class<? extends Model>> joined = new ArrayList<Class<? extends Model>>();
    private final List<String> wheres = new ArrayList<String>();
    private final List<Object> args = new ArrayList<Object>();
    private String groupBy;
    private String orderBy;

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** Inner join of another model's table; give the condition with on(). */
    public From<T> join(Class<? extends Model> table) {
        joined.add(table);
        joins.append(" JOIN ").append(quote(tableName(table)));
        return this;
    }

    public From<T> on(String condition) {
        joins.append(" ON ").append(condition);
        return this;
    }

    public From<T> where(String clause) {
        wheres.add(clause);
        return this;
    }

    public From<T> where(String clause, Object... values) {
        wheres.add(clause);
        if (values != null) {
            for (Object v : values) {
                args.add(v);
            }
        } else {
            args.add(null); // where("x=?", (Object[]) null) or a lone null argument
        }
        return this;
    }

    public From<T> groupBy(String group) {
        groupBy = group;
        return this;
    }

    public From<T> orderBy(String order) {
        orderBy = order;
        return this;
    }

    /** All matching rows (for a Delete: deletes them and returns an empty list). */
    public List<T> execute() {
        if (delete) {
            runDelete();
            return new ArrayList<T>();
        }
        return fetch(selectSql());
    }

    /** The first matching row, or null. */
    public T executeSingle() {
        List<T> rows = fetch(selectSql() + " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Number of rows the query would return. */
    public int count() {
        Cursor c = query("SELECT COUNT(*) FROM (" + selectSql() + ")");
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private String selectSql() {
        String table = quote(tableName(type));
        StringBuilder sql = new StringBuilder("SELECT ").append(table).append(".* FROM ").append(table);
        sql.append(joins);
        appendWhere(sql);
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    private void appendWhere(StringBuilder sql) {
        for (int i = 0; i < wheres.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(wheres.get(i)).append(')');
        }
    }

    private void runDelete() {
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(tableName(type)));
        appendWhere(sql);
        Object[] bind = new Object[args.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = toArg(args.get(i));
        }
        ActiveAndroid.getDatabase().execSQL(sql.toString(), bind);
    }

    private List<T> fetch(String sql) {
        TableInfo info = TableInfo.of(type);
        List<T> rows = new ArrayList<T>();
        Cursor c = query(sql);
        try {
            while (c.moveToNext()) {
                rows.add(info.<T>read(c));
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private Cursor query(String sql) {
        // make sure every table the statement names exists
        TableInfo.of(type);
        for (Class<? extends Model> j : joined) {
            TableInfo.of(j);
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        final String[] bind = new String[args.size()];
        boolean hasNull = false;
        for (int i = 0; i < bind.length; i++) {
            bind[i] = toArg(args.get(i));
            hasNull |= bind[i] == null;
        }
        if (!hasNull) {
            return db.rawQuery(sql, bind);
        }
        // rawQuery's selectionArgs cannot carry null, so bind SQL NULL by hand
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase d, SQLiteCursorDriver driver, String editTable, SQLiteQuery q) {
                for (int i = 0; i < bind.length; i++) {
                    if (bind[i] == null) {
                        q.bindNull(i + 1);
                    } else {
                        q.bindString(i + 1, bind[i]);
                    }
                }
                return new SQLiteCursor(driver, editTable, q);
            }
        }, sql, null, null);
    }

    private static String toArg(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "1" : "0";
        }
        return v.toString();
    }

    private static String tableName(Class<? extends Model> table) {
        return TableInfo.of(table).getName();
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }
}
