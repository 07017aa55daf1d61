/*
 * Binds a contacts Cursor to list rows and to sticky section headers. The row's state column
 * chooses between two layouts, two picture sources and two header labels. One isFriend test drives
 * getItemViewType, newView, bindView and getHeaderId, so a recycled view always matches its row
 * kind. Check boxes are only read from the SendToModel fetched at construction; the adapter never
 * changes the model, so a new pick shows only once rows are bound again.
 */
package com.norsafen.pingtune.ui.sendto;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.prod.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The contacts of SendToFragment.projection in two sections: PingTune friends first, then every
 * other contact (the loader sorts them so). The check box of a row shows whether the contact is
 * picked in SendToModel.
 */
public class SendToAdapter extends CursorAdapter implements StickyListHeadersAdapter {
    /**
     * These serve both as view-type indices for the two layouts and as header ids, so they must
     * stay within 0 to getViewTypeCount()-1.
     */
    private static final int TYPE_FRIEND = 0;
    private static final int TYPE_NON_FRIEND = 1;

    private final LayoutInflater inflater;
    private final SendToModel sendToModel;

    /**
     * autoRequery is passed through to CursorAdapter unchanged.
     */
    public SendToAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        // Looked up once, through PingTuneApplication.get; bindView reads each row's selection
        // from it.
        sendToModel = PingTuneApplication.get(SendToModel.class);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // With no cursor, or a position the cursor cannot reach, IGNORE_ITEM_VIEW_TYPE is
        // returned, so ListView does not recycle a view for that position.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return isFriend(cursor) ? TYPE_FRIEND : TYPE_NON_FRIEND;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout must match the type getItemViewType gives for the same row, or a recycled
        // view of the wrong kind would be bound.
        return inflater.inflate(isFriend(cursor) ? R.layout.send_to_row_friends : R.layout.send_to_row_nonfriends,
                parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The _id column is the key that SendToModel matches against SelectedContact.dbId.
        long dbId = cursor.getLong(cursor.getColumnIndex("_id"));

        ((TextView) view.findViewById(R.id.find_friend_name))
                .setText(cursor.getString(cursor.getColumnIndex("displayName")));
        ((CheckBox) view.findViewById(R.id.send_to_check_box)).setChecked(sendToModel.isSelected(dbId));

        // Both branches find the same view id but cast it differently, so the friends layout must
        // hold a NetworkImageView under that id.
        if (isFriend(cursor)) {
            // A friend shows the picture of their PingTune profile.
            ((NetworkImageView) view.findViewById(R.id.find_friend_profile_pic_basic)).setImageUrl(
                    cursor.getString(cursor.getColumnIndex("derivedPingTuneUserThumbnailUrl")),
                    NetworkManager.getImageLoader());
        } else {
            // Anyone else shows the photo of their phone contact, if there is one.
            String photoUri = cursor.getString(cursor.getColumnIndex("phoneContactPhotoUri"));
            ImageView photo = (ImageView) view.findViewById(R.id.find_friend_profile_pic_basic);
            if (photoUri != null) {
                photo.setImageURI(Uri.parse(photoUri));
            } else {
                // Clearing is needed because a recycled row can still show the previous contact's
                // photo.
                photo.setImageDrawable(null);
            }
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) convertView;
        // Only a newly made header is styled; a recycled convertView keeps its styling and only
        // gets new text.
        if (header == null) {
            // A plain label: white on the app's purple.
            header = new TextView(parent.getContext());
            // 6dp in pixels; the horizontal padding is twice that, so 12dp at each side and 6dp at
            // top and bottom.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    parent.getResources().getDisplayMetrics());
            header.setPadding(2 * padding, padding, 2 * padding, padding);
            header.setBackgroundColor(parent.getResources().getColor(R.color.ping_tune_purple));
            header.setTextColor(parent.getResources().getColor(R.color.ping_tune_white));
        }
        // The label follows getHeaderId, so it always matches the section the row falls in.
        header.setText(getHeaderId(position) == TYPE_FRIEND ? R.string.friends : R.string.contacts_title);
        return header;
    }

    /**
     * 0 for the PingTune friends, 1 for the other contacts.
     */
    @Override
    public long getHeaderId(int position) {
        Cursor cursor = getCursor();
        // A position the cursor cannot reach is put in the contacts section.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return TYPE_NON_FRIEND;
        }
        return isFriend(cursor) ? TYPE_FRIEND : TYPE_NON_FRIEND;
    }

    private static boolean isFriend(Cursor cursor) {
        // Calling equals on the constant's name means a null state column simply counts as not a
        // friend.
        return PhoneNumber2.State.FRIEND.name().equals(cursor.getString(cursor.getColumnIndex("state")));
    }
}
