// Stand-in for ActiveAndroid, written for this project (not the real library).
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a delete: new Delete().from(X.class)[.where(...)].execute() */
public final class Delete {
    public Delete() {
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table, true);
    }
}
