// Stand-in for ActiveAndroid, written for this project (not the real library).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the stand-in knows about one Model class: its table name (@Table) and its columns
 * (@Column fields). Builds the CREATE TABLE statement, turns a model into ContentValues and a
 * cursor row back into a model.
 */
public final class TableInfo {
    /** Name of the key column every table gets. */
    public static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<String> columns = new ArrayList<String>();

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        this.type = type;
        this.name = table.name();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column != null) {
                    f.setAccessible(true);
                    // Any other field type, such as a Model reference or a Date, throws here when
                    // the class is first used; ActiveAndroid stores a Model field as the
                    // referenced row's Id and a Date through its built-in type serializers.
                    sqlType(f.getType()); // fail early on a type the stand-in cannot store
                    fields.add(f);
                    columns.add(column.name());
                }
            }
        }
    }

    /** The info for a model class; also makes sure its table exists in the open database. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        // Tables are created here on first use of each model class, whereas ActiveAndroid creates
        // every model's table when it creates the database.
        ActiveAndroid.createTableOnce(info.name, info.createSql());
        return info;
    }

    public String getName() {
        return name;
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < fields.size(); i++) {
            sb.append(", ").append(quote(columns.get(i))).append(' ')
                    .append(sqlType(fields.get(i).getType()));
        }
        return sb.append(')').toString();
    }

    static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        throw new IllegalArgumentException("Unsupported @Column type: " + t.getName());
    }

    /** The model's column values, without the Id. */
    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                String column = columns.get(i);
                Object v = fields.get(i).get(model);
                if (v == null) {
                    values.putNull(column);
                } else if (v instanceof String) {
                    values.put(column, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(column, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Character) {
                    values.put(column, v.toString());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(column, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(column, ((Number) v).longValue());
                } else if (v instanceof byte[]) {
                    values.put(column, (byte[]) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds a model from the cursor's current row, matching columns by name. */
    public <T extends Model> T read(Cursor cursor) {
        try {
            Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Model model = ctor.newInstance();
            int idIndex = cursor.getColumnIndex(ID);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                model.id = cursor.getLong(idIndex);
            }
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndex(columns.get(i));
                if (index >= 0) {
                    readField(fields.get(i), model, cursor, index);
                }
            }
            @SuppressWarnings("unchecked")
            T result = (T) model;
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + type.getName() + " from a row", e);
        }
    }

    private static void readField(Field f, Object target, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(target, null);
            }
            return; // primitives keep their default value
        }
        if (t == String.class) {
            f.set(target, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            f.set(target, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(target, c.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(target, c.getLong(i) != 0);
        } else if (t == short.class || t == Short.class) {
            f.set(target, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            f.set(target, (byte) c.getInt(i));
        } else if (t == float.class || t == Float.class) {
            f.set(target, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(target, c.getDouble(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (!s.isEmpty()) {
                f.set(target, s.charAt(0));
            }
        } else if (t == byte[].class) {
            f.set(target, c.getBlob(i));
        }
    }
}
