// Stand-in for ActiveAndroid's Model: the base of stored classes; save() inserts or updates the row
// by its "Id", delete() removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    /** The row's "Id"; null until first saved. Transient so JSON parsing leaves it alone. */
    private transient Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts a new row, or updates the row with this Id (putting it back if it was deleted).
     * Model-typed fields go as their Id.
     */
    public void save() {
        // save returns nothing in this stub, unlike ActiveAndroid's save, which returns the row's
        // Id.
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        table.ensureCreated(db);
        ContentValues values = table.toValues(this);
        if (mId == null) {
            mId = db.insertOrThrow(table.quotedName, null, values);
        } else if (db.update(table.quotedName, values, "Id = ?", new String[]{String.valueOf(mId)}) == 0) {
            values.put("Id", mId);
            db.insertOrThrow(table.quotedName, null, values);
        }
    }

    public void delete() {
        if (mId == null) {
            return;
        }
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        table.ensureCreated(db);
        db.delete(table.quotedName, "Id = ?", new String[]{String.valueOf(mId)});
    }

    static void setId(Model model, Long id) {
        model.mId = id;
    }
}
