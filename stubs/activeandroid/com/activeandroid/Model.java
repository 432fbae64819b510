// Stand-in for ActiveAndroid, written for this project (not the real library).
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base class of the app's stored rows. Subclasses carry @Table and @Column annotations and a
 * no-argument constructor. Every row has an integer key column "Id".
 */
public abstract class Model {
    /** The row's Id; null until the model is saved or when it was built by hand. */
    Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /** Inserts the row (first save) or updates it by Id, and returns the Id. */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = info.toValues(this);
        String table = TableInfo.quote(info.getName());
        if (id != null) {
            int updated = db.update(table, values, TableInfo.ID + "=?", new String[] {id.toString()});
            if (updated > 0) {
                return id;
            }
            values.put(TableInfo.ID, id); // the row was deleted meanwhile: insert it again
        }
        id = db.insertOrThrow(table, null, values);
        return id;
    }
}
