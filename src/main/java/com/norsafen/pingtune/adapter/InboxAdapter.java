/*
 * Shows the inbox's conversations in the order that InboxService holds them, reading count and
 * items straight from the service. The adapter keeps no copy, so whoever changes the service must
 * call notifyDataSetChanged. Each row's fields are set on every bind, including the empty and read
 * cases, so recycled rows carry nothing over from the conversation they last showed.
 */
package com.norsafen.pingtune.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.InboxService;

/**
 * One list_conversation_row per conversation of the inbox, in the service's order: artwork,
 * title, members label, last sender, and a mark while unread.
 */
public class InboxAdapter extends BaseAdapter {
    private final Context context;
    private final Account account;
    private final InboxService inboxService;
    private final ImageLoader imageLoader;

    public InboxAdapter(Context context, Account account, InboxService inboxService, ImageLoader imageLoader) {
        this.context = context;
        this.account = account;
        this.inboxService = inboxService;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // The count comes straight from the service, so a change to it appears only when the list
        // is next told to refresh.
        return inboxService.size();
    }

    @Override
    public Conversation getItem(int position) {
        return inboxService.getConversation(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the service reorders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.list_conversation_row, parent, false);
        }
        Conversation conversation = getItem(position);

        NetworkImageView image = (NetworkImageView) row.findViewById(R.id.image);
        // The default image is set before the URL, so the logo shows while the artwork loads or
        // when there is none.
        image.setDefaultImageResId(R.drawable.logo_small);
        image.setImageUrl(conversation.thumbnailUrl, imageLoader);

        // A conversation made on the phone from a push has no title until the server sends it.
        TextView title = (TextView) row.findViewById(R.id.title);
        // A missing title falls back to the members label, which appears in both views in that
        // case.
        title.setText(isEmpty(conversation.title) ? label(conversation) : conversation.title);
        // Unread conversations are in bold; the typeface is set in both cases so that recycled
        // rows do not keep the other one.
        title.setTypeface(null, conversation.conversationRead ? Typeface.NORMAL : Typeface.BOLD);

        TextView members = (TextView) row.findViewById(R.id.user);
        members.setText(label(conversation));

        TextView sender = (TextView) row.findViewById(R.id.sender);
        // Setting an empty string, not skipping, clears any sender a recycled row still shows.
        sender.setText(isEmpty(conversation.sender) ? "" : conversation.sender);

        // INVISIBLE keeps the mark's space, so rows line up whether read or not.
        row.findViewById(R.id.read_status_image).setVisibility(conversation.conversationRead ? View.INVISIBLE : View.VISIBLE);
        return row;
    }

    private String label(Conversation conversation) {
        // The label is missing when it is null, empty, or the text "null"; all three show the
        // sender_unknown string.
        return isEmpty(conversation.inboxSenderLabel) || conversation.inboxSenderLabel.equals("null")
                ? context.getString(R.string.sender_unknown) : conversation.inboxSenderLabel;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
