/*
 * Lists contacts from a cursor, binding five columns of each row to views in contacts_row, and
 * offers buttons for adding a contact and showing all numbers. The cursor is supplied from outside
 * through swapCursor, and clicks are passed to listener classes that receive this fragment.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.norsafen.pingtune.framework.FragmentCommunication;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.prod.R;

import unnamed.AddContactClickListener;
import unnamed.ContactItemClickListener;
import unnamed.ShowAllNumbersClickListener;

public class ContactsFragment extends ListFragment {

    /**
     * Parallel to uiIdsAll: the column at each index is shown in the view whose id sits at the
     * same index, so both arrays must keep the same length and order. "_id" is the row-id column
     * that cursor adapters require.
     */
    public static final String[] projectionAll = {
            "_id",
            "displayName",
            "state",
            "derivedIsVip",
            "allNumbersAreBlocked"};
    public static final int[] uiIdsAll = {
            R.id.column_id,
            R.id.column_display_name,
            R.id.column_state,
            R.id.column_is_vip,
            R.id.column_is_blocked};

    public final FragmentCommunication<FragmentMessage> fragmentCommunication =
            new FragmentCommunication<ContactsFragment.FragmentMessage>();

    private SimpleCursorAdapter adapter;

    public enum FragmentMessage {
        ADD, SHOW_ALL_NUMBERS
    }

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    public void setMessageListener(FragmentCommunication$FragmentMessageListener<FragmentMessage> messageListener) {
        fragmentCommunication.setFragmentMessageListener(messageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.contacts_list, null);

        // The adapter starts with no cursor, so rows appear only after swapCursor supplies one.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.contacts_row, null, projectionAll, uiIdsAll, 0);
        setListAdapter(adapter);

        ((Button) frame.findViewById(R.id.add)).setOnClickListener(new AddContactClickListener(this));
        ((Button) frame.findViewById(R.id.phones)).setOnClickListener(new ShowAllNumbersClickListener(this));
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getListView works only once the view exists, so the item listener is set here rather
        // than in onCreateView.
        ListView listView = getListView();
        listView.setOnItemClickListener(new ContactItemClickListener(this));
    }

    public void swapCursor(Cursor cursor) {
        // A cursor that arrives before onCreateView has built the adapter is ignored.
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
    }

}
