/*
 * Converts between enum constants and their names for parsing and for spinners. Spinner items
 * follow the order of the values array, so setSpinnerValue's use of the ordinal and
 * getSpinnerValue's use of the position line up only when that array is the enum's values() in
 * declared order.
 */
package com.norsafen.pingtune.utils;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class EnumUtils {
    /**
     * Names must match exactly, including case; no match returns null, and a null argument stops
     * the caller through Affirm.
     */
    public static <T extends Enum> T parse(Class<T> enumClass, String name) {
        Affirm.notNull(enumClass);
        Affirm.notNull(name);
        T[] values = enumClass.getEnumConstants();
        for(T v : values) {
            if (v.name().equals(name)) {
                return v;
            }
        }
        return null;
    }

    public static void setUpSpinner(Activity activity, Spinner spinner, Enum[] values) {
        List<String> list = new ArrayList<String>();
        for (Enum v : values)
            list.add(v.name());
        ArrayAdapter<String> dataAdapter
                = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    public static void setSpinnerValue(Spinner spinner, Enum value) {
        // The ordinal is used as the list position, which relies on the items having been added in
        // declared order.
        spinner.setSelection(value.ordinal());
    }

    public static <T> T getSpinnerValue(Spinner spinner, T[] values) {
        // When nothing is selected the position is -1, and indexing with it throws
        // ArrayIndexOutOfBoundsException.
        return values[spinner.getSelectedItemPosition()];
    }
}
