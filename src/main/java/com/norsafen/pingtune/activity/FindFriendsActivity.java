package com.norsafen.pingtune.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.adapter.FindFriendsAdapter;
import com.norsafen.pingtune.contactsdb.ContactsContentProvider;
import com.norsafen.pingtune.contactsdb.TableContacts;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.model.legacy.People;
import com.norsafen.pingtune.network.request.UserSearchRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.FriendsManagerService;
import com.norsafen.pingtune.service.FriendsSynchroniserService;
import com.norsafen.pingtune.utils.L;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;

/**
 * The friends screen: the contacts database's people with their friend states (requests to
 * accept, PingTune users to add, friends, contacts to invite), kept current by a loader, and a
 * search by username to add a user by name. Opening it syncs the friend states with the server.
 */
public class FindFriendsActivity extends BaseActivity
        implements FindFriendsAdapter.ContactInvitedOrAddedListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = FindFriendsActivity.class.getSimpleName();

    public enum Mode {
        REGULAR
    }

    public static Intent build(Context context, Mode mode) {
        Intent intent = new Intent(context, FindFriendsActivity.class);
        intent.putExtra("m", mode.name());
        return intent;
    }

    private FindFriendsAdapter adapter;
    private ListView listView;
    private EditText searchField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first: the action bar shows the activity's title once the activity is created.
        setTitle(R.string.friends_title);
        super.onCreate(savedInstanceState);
        setupActionBar(true);
        setHasSearchDropDown(false);
        setMainButtonVisibility(false);
        getLayoutInflater().inflate(R.layout.find_friends, contentLayout, true);

        adapter = new FindFriendsAdapter(this, PingTuneApplication.get(FriendsManagerService.class), this);
        listView = (ListView) findViewById(R.id.list_friends);
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setAdapter(adapter);

        searchField = (EditText) findViewById(R.id.friends_search_user);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchUsers();
                return true;
            }
        });
        findViewById(R.id.add_friend_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchUsers();
            }
        });

        getSupportLoaderManager().initLoader(0, null, this);
        PingTuneApplication.get(FriendsSynchroniserService.class).synchroniseServerContacts();
    }

    /**
     * The requests are seen here, so the menu's contacts icon stops flagging them.
     */
    @Override
    public void onResume() {
        super.onResume();
        PingTuneApplication.get(People.class).setHasFriendRequestsOutstanding(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.friends, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add:
                showSoftKeyboard(searchField);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks the field's text up as a username; an empty field removes the found users.
     */
    private void searchUsers() {
        String term = searchField.getText().toString().trim();
        if (term.isEmpty()) {
            adapter.setFoundUsers(null);
            return;
        }
        hideSoftKeyboard();
        try {
            new UserSearchRequest(term, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    adapter.setFoundUsers(UserSearchRequest.digestResponse(response));
                    listView.setSelection(0);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    L.e(TAG, "User search failed", error);
                    Toast.makeText(FindFriendsActivity.this, R.string.failed_request_search, Toast.LENGTH_SHORT).show();
                }
            }, PingTuneApplication.get(NetworkGatewayProvider.class).<JSONArray>get()).startRequest();
        } catch (UnsupportedEncodingException e) {
            L.e(TAG, "Unable to encode the search term", e);
        }
    }

    /**
     * Brings the legacy people cache (the VIP list reads who is added from it) up to date.
     */
    @Override
    public void contactInvitedOrAdded() {
        PingTuneApplication.get(People.class).fetchPeopleFromServerAsync();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, ContactsContentProvider.CONTENT_CONTACTS_URI, FindFriendsAdapter.PROJECTION,
                null, null, TableContacts.COLUMN_DISPLAY_NAME + " COLLATE NOCASE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.setCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.setCursor(null);
    }
}
