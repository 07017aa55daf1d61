/*
 * Lists phone number database rows in a ListFragment, one row per cursor record. The adapter
 * starts with no cursor, and data arrives later through swapCursor, which does nothing if it is
 * called before onCreateView has created the adapter. Item clicks go to a
 * PhoneNumberItemClickListener built with this fragment.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.norsafen.pingtune.prod.R;

import unnamed.PhoneNumberItemClickListener;

public class PhoneNumbersFragment extends ListFragment {
    
    private SimpleCursorAdapter cursorAdapter;
    
    public static PhoneNumbersFragment newInstance() {
        return new PhoneNumbersFragment();
    }

    // projection specifies the db columns to map to UI widgets
    public static final String[] projectionAll = {
        "_id", 
        "unformattedNumber", 
        "pingTuneUserId",
        "pingTuneContactId",
        "state"
    };
      
    // UI widgets for displaying the specified data columns
    public static final int[] uiIdsAll = new int[]{
        R.id.column_id, 
        R.id.column_unformatted_number,
        R.id.column_user_id, 
        R.id.column_contact_id, 
        R.id.column_state 
    };
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    
        View rootView = inflater.inflate(R.layout.phonenumber_list, null);
        
        // Columns and view ids are paired by position, so projectionAll and uiIdsAll must keep the
        // same length and order. The "_id" column is required by CursorAdapter. Flag 0 registers
        // no content observer, so new data arrives only through swapCursor.
        cursorAdapter = new SimpleCursorAdapter(getActivity(),
                R.layout.phonenumber_row, null, projectionAll, uiIdsAll, 0);
        
        setListAdapter(cursorAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set here because getListView needs the view that onCreateView returned.
        getListView().setOnItemClickListener(new PhoneNumberItemClickListener(this));
    }
    
    public void swapCursor(Cursor cursor){
        if (cursorAdapter != null) cursorAdapter.swapCursor(cursor);
    }

}
