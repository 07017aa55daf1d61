/*
 * Keeps no copy of the selection: count, items and ids are read from SendToModel on every call, so
 * the strip shows the current picks whenever the list view asks again.
 */
package com.norsafen.pingtune.ui.sendto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsafen.pingtune.prod.R;

/**
 * The "To:" strip of the send screen: one label per contact picked in SendToModel, in picking
 * order. An item's id is the contact's contacts-db id.
 */
public class ToListAdapter extends BaseAdapter {
    private final SendToModel sendToModel;
    private final LayoutInflater inflater;

    public ToListAdapter(SendToModel sendToModel, Context context) {
        this.sendToModel = sendToModel;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count can change between calls when the model changes, so positions are valid only
        // until the next change.
        return sendToModel.getSelectedCount();
    }

    @Override
    public SendToModel.SelectedContact getItem(int position) {
        return sendToModel.getSelectedContact(position);
    }

    @Override
    public long getItemId(int position) {
        // The contacts-db id, the same key deselectContact takes.
        return getItem(position).dbId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) convertView;
        // A recycled label is reused and only its text is replaced.
        if (label == null) {
            label = (TextView) inflater.inflate(R.layout.send_to_horizontal_list_row, parent, false);
        }
        label.setText(getItem(position).displayName);
        return label;
    }
}
