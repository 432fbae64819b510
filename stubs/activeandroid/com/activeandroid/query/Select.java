// Stand-in for ActiveAndroid, written for this project (not the real library).
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a query: new Select().from(X.class)... */
public final class Select {
    public Select() {
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table, false);
    }
}
