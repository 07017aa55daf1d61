// Part of the ActiveAndroid stand-in: a SELECT * of one Model table with an optional WHERE (values
// bound as parameters) and ORDER BY, run into objects of that class.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Only where and orderBy are offered here; ActiveAndroid's From also has limit, offset, groupBy
 * and joins.
 */
public final class From<T extends Model> {
    private final TableInfo table;
    private String where;
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<T> type) {
        table = TableInfo.of(type);
    }

    /** A clause with '?' for each argument; arguments are stored-form values (booleans as 1/0 etc.). */
    public From<T> where(String clause, Object... args) {
        where = clause;
        arguments.clear();
        for (Object arg : args) {
            Object value = TableInfo.toSqlValue(arg);
            arguments.add(value != null ? value.toString() : null);
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        return run(null);
    }

    /** The first matching row, or null. */
    public T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private ArrayList<T> run(String limit) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        table.ensureCreated(db);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.quotedName);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        ArrayList<T> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), arguments.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                rows.add(table.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
