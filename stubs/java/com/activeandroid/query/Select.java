// Part of the ActiveAndroid stand-in: the start of a query, new Select()[.all()].from(Model.class).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    /** Every column; the same as a plain Select(). */
    public Select all() {
        // ActiveAndroid's Select also takes column lists and has distinct(), which are absent
        // here.
        return this;
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
