// Part of the ActiveAndroid stand-in: reads a Model class's @Table/@Column annotations, makes its
// table, and turns objects into rows and rows back into objects.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> infos = new HashMap<>();
    private static final Set<String> createdTables = new HashSet<>();

    public final String quotedName;
    private final Class<? extends Model> type;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        quotedName = quote(table != null ? table.name() : type.getSimpleName());
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = infos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            infos.put(type, info);
        }
        return info;
    }

    static synchronized void forgetCreatedTables() {
        createdTables.clear();
    }

    /** Makes the table and its indexes the first time this class is used on this database. */
    public void ensureCreated(SQLiteDatabase db) {
        synchronized (TableInfo.class) {
            if (!createdTables.add(quotedName)) {
                return;
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quotedName
                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        for (Field field : fields) {
            if (field.getAnnotation(Column.class).index()) {
                String column = columnName(field);
                db.execSQL("CREATE INDEX IF NOT EXISTS " + quote("index_" + unquoted() + "_" + column)
                        + " ON " + quotedName + " (" + quote(column) + ")");
            }
        }
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = toSqlValue(field.get(model));
                String key = quote(columnName(field));
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof Long) {
                    values.put(key, (Long) value);
                } else if (value instanceof Double) {
                    values.put(key, (Double) value);
                } else {
                    values.put(key, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Builds an object from the cursor's current row (a SELECT * of this table). */
    @SuppressWarnings("unchecked")
    public <T extends Model> T load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Each call builds a new object, so a row loaded twice gives two objects;
            // ActiveAndroid instead hands back the object it has cached for that Id.
            Model model = constructor.newInstance();
            Model.setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
            for (Field field : fields) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    if (!field.getType().isPrimitive()) {
                        field.set(model, null);
                    }
                    continue;
                }
                field.set(model, readValue(cursor, index, field.getType()));
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load " + type.getName(), e);
        }
    }

    /** A value as it is stored: numbers as Long/Double, Models as their Id, the rest as text. */
    public static Object toSqlValue(Object value) {
        if (value == null || value instanceof String) {
            return value;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
        } else if (Model.class.isAssignableFrom(type)) {
            return loadById((Class<? extends Model>) type, cursor.getLong(index));
        }
        // Types outside this list fail here, while ActiveAndroid can store further types through
        // registered TypeSerializer classes.
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    private static Model loadById(Class<? extends Model> type, long id) {
        TableInfo info = of(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        info.ensureCreated(db);
        Cursor cursor = db.rawQuery("SELECT * FROM " + info.quotedName + " WHERE Id = ? LIMIT 1",
                new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? info.load(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == Date.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private String unquoted() {
        return quotedName.substring(1, quotedName.length() - 1);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
