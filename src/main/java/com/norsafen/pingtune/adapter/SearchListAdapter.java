/*
 * Shows a list of Song items as rows, each with the song's artwork, loaded over the network
 * through the app's shared image loader, and the song's title. Rows are reused as the list
 * scrolls, so each call sets both fields again.
 */
package com.norsafen.pingtune.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.model.legacy.Song;
import com.norsafen.pingtune.prod.R;

import java.util.ArrayList;

/**
 * Rows of the music search results: the song's artwork and title.
 */
public class SearchListAdapter extends ArrayAdapter<Song> {

    public SearchListAdapter(Context context, ArrayList<Song> songs) {
        super(context, R.layout.list_row_song, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every row comes from list_row_song, so both child
        // views looked up below are always present.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_row_song, parent, false);
        Song song = getItem(position);
        ((NetworkImageView) row.findViewById(R.id.list_row_music_image)).setImageUrl(song.getArtwork_url(), NetworkManager.getImageLoader());
        ((TextView) row.findViewById(R.id.list_row_music_text)).setText(song.getTitle());
        return row;
    }
}
